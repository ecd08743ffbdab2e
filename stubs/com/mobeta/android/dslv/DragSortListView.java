// Replacement of the drag-sort-listview library's DragSortListView: a ListView whose rows can be moved and removed.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Drags and removals are started by a {@link DragSortController} set as the touch listener;
 * positions handed to the listeners do not count header views.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        public void drop(int from, int to);
    }

    public interface RemoveListener {
        public void remove(int which);
    }

    /**
     * Marks what builds the dragged row's look; this list only dims the dragged row.
     */
    public interface FloatViewManager {
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private FloatViewManager mFloatViewManager;
    private boolean mDragEnabled = true;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        mFloatViewManager = manager;
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        mRemoveListener = l;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    boolean isDragEnabled() {
        return mDragEnabled;
    }

    /**
     * Number of rows that can be moved or removed (the adapter's rows less headers and footers).
     */
    int getItemRowCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    void drop(int from, int to) {
        if (mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    void removeItem(int which) {
        if (mRemoveListener != null) {
            mRemoveListener.remove(which);
        }
    }
}
