// Replacement of the pull-to-refresh library's PullToRefreshExpandableListView: the pull container around an ExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        // Unlike the real library, this list gets neither the layout's AttributeSet nor the id
        // android.R.id.list.
        return new InternalExpandableListView(context, this);
    }

    private static class InternalExpandableListView extends ExpandableListView {

        private final PullToRefreshBase<?> mOwner;

        InternalExpandableListView(Context context, PullToRefreshBase<?> owner) {
            super(context);
            mOwner = owner;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return dispatchPull(mOwner, ev, this) || super.dispatchTouchEvent(ev);
        }
    }
}
