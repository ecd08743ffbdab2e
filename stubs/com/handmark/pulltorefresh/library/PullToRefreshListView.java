// Replacement of the pull-to-refresh library's PullToRefreshListView: the pull container around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // Unlike the real library, this list gets neither the layout's AttributeSet nor the id
        // android.R.id.list.
        return new InternalListView(context, this);
    }

    private static class InternalListView extends ListView {

        private final PullToRefreshBase<?> mOwner;

        InternalListView(Context context, PullToRefreshBase<?> owner) {
            super(context);
            mOwner = owner;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return dispatchPull(mOwner, ev, this) || super.dispatchTouchEvent(ev);
        }
    }
}
