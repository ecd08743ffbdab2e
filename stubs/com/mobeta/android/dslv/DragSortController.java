// Replacement of the drag-sort-listview library's DragSortController: the touch listener that starts drags and click removals.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch down on a row's drag handle starts a drag; lifting the finger over another row drops it
 * there (above the first row: first, below the last: last). A click on a row's remove view removes
 * it. Both need the list's drag to be enabled.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    public static final int CLICK_REMOVE = 0;

    private final DragSortListView mListView;
    private int mDragHandleId;
    private int mClickRemoveId;
    private boolean mRemoveEnabled;
    private boolean mSortEnabled = true;
    private int mDragInitMode = ON_DOWN;
    private int mRemoveMode = CLICK_REMOVE;

    private int mDragPosition = -1;
    private View mDragView;
    private int mRemovePosition = -1;

    public DragSortController(DragSortListView dslv) {
        mListView = dslv;
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        mClickRemoveId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    /**
     * Only ON_DOWN (drag starts when the handle is touched) is known.
     */
    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    /**
     * Only CLICK_REMOVE (a click on the remove view) is known.
     */
    public void setRemoveMode(int mode) {
        mRemoveMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!mListView.isDragEnabled() && mDragPosition < 0 && mRemovePosition < 0) {
            return false;
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            final int position = rowAt(y);
            if (position < 0) {
                return false;
            }
            if (mSortEnabled && mDragInitMode == ON_DOWN && hits(position, mDragHandleId, x, y)) {
                mDragPosition = position;
                mDragView = rowView(position);
                mDragView.setAlpha(0.5f);
                return true;
            }
            if (mRemoveEnabled && mRemoveMode == CLICK_REMOVE && hits(position, mClickRemoveId, x, y)) {
                mRemovePosition = position;
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            return mDragPosition >= 0 || mRemovePosition >= 0;
        case MotionEvent.ACTION_UP:
            if (mDragPosition >= 0) {
                final int from = mDragPosition;
                endDrag();
                mListView.drop(from, dropPosition(y));
                return true;
            }
            if (mRemovePosition >= 0) {
                final int which = mRemovePosition;
                mRemovePosition = -1;
                if (hits(which, mClickRemoveId, x, y)) {
                    mListView.removeItem(which);
                }
                return true;
            }
            return false;
        case MotionEvent.ACTION_CANCEL:
            final boolean handled = mDragPosition >= 0 || mRemovePosition >= 0;
            endDrag();
            mRemovePosition = -1;
            return handled;
        default:
            return mDragPosition >= 0 || mRemovePosition >= 0;
        }
    }

    private void endDrag() {
        if (mDragView != null) {
            mDragView.setAlpha(1f);
        }
        mDragView = null;
        mDragPosition = -1;
    }

    /**
     * The movable row under y (headers not counted), or -1.
     */
    private int rowAt(int y) {
        final int first = mListView.getFirstVisiblePosition();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            final View child = mListView.getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                final int row = first + i - mListView.getHeaderViewsCount();
                return row >= 0 && row < mListView.getItemRowCount() ? row : -1;
            }
        }
        return -1;
    }

    private int dropPosition(int y) {
        final int row = rowAt(y);
        if (row >= 0) {
            return row;
        }
        final int headers = mListView.getHeaderViewsCount();
        final int firstRow = Math.max(0, mListView.getFirstVisiblePosition() - headers);
        final int lastRow = Math.min(mListView.getItemRowCount() - 1, mListView.getLastVisiblePosition() - headers);
        final View top = rowView(firstRow);
        return top != null && y < top.getTop() ? firstRow : lastRow;
    }

    private View rowView(int row) {
        return mListView.getChildAt(row + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
    }

    /**
     * Whether (x, y), in list coordinates, falls on the shown view of the given id in that row.
     */
    private boolean hits(int row, int id, int x, int y) {
        final View rowView = rowView(row);
        final View target = rowView == null || id == 0 ? null : rowView.findViewById(id);
        if (target == null || !target.isShown()) {
            return false;
        }
        final Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        mListView.offsetDescendantRectToMyCoords(target, rect);
        return rect.contains(x, y);
    }
}
