// Replacement of the pull-to-refresh library's base view: a vertical container holding a header and the refreshable list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A downward pull of at least {@link #PULL_THRESHOLD_DP} dp (the finger moves FRICTION times as far)
 * on the list while it shows its top calls the refresh listener. The header is child 0, the list
 * child 1.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public static enum Mode {
        DISABLED, PULL_FROM_START
    }

    /**
     * The header is not animated, so the style is not used.
     */
    public static enum AnimationStyle {
        ROTATE, FLIP
    }

    public static interface OnRefreshListener<V extends AbsListView> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float FRICTION = 2.0f;
    static final int PULL_THRESHOLD_DP = 64;

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final Mode mMode;
    private final int mTouchSlop;
    private final int mThreshold;

    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mShowViewWhileRefreshing = true;
    private boolean mRefreshing = false;
    private boolean mBeingPulled = false;
    private float mDownY;
    private int mPull = 0;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = Math.round(PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        mHeader = new LoadingLayout(context);
        mHeader.setVisibility(View.GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Builds the list; its touch events must go through {@link #onPullTouchEvent(MotionEvent)} first.
     */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mHeader;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    public final void setShowViewWhileRefreshing(boolean showView) {
        mShowViewWhileRefreshing = showView;
        if (mRefreshing) {
            showHeader(showView, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Marks the view as refreshing and shows the header; the refresh listener is not called.
     */
    public final void setRefreshing() {
        if (!mRefreshing) {
            mRefreshing = true;
            onRefreshing(true);
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setState(LoadingLayout.STATE_PULL);
            showHeader(false, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Called when refreshing starts; doScroll shows the header (if it is shown while refreshing).
     */
    protected void onRefreshing(boolean doScroll) {
        mHeader.setState(LoadingLayout.STATE_REFRESHING);
        showHeader(doScroll && mShowViewWhileRefreshing, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called at each step of a pull with the (non-positive) pulled distance in pixels, and with 0
     * when the pull ends.
     */
    protected void onPulled(int scrollValue) {
    }

    /**
     * Returns true when the event belongs to a pull and must not reach the list.
     */
    final boolean onPullTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getRawY();
            mBeingPulled = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            final float dy = event.getRawY() - mDownY;
            if (!mBeingPulled) {
                if (dy <= mTouchSlop || !isReadyForPull()) {
                    return false;
                }
                mBeingPulled = true;
            }
            setPull(Math.min(0, -Math.round(dy / FRICTION)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mBeingPulled) {
                return false;
            }
            mBeingPulled = false;
            final boolean release = event.getActionMasked() == MotionEvent.ACTION_UP && -mPull >= mThreshold;
            setPull(0);
            if (release) {
                mRefreshing = true;
                onRefreshing(true);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                }
            }
            return true;
        default:
            return mBeingPulled;
        }
    }

    final boolean isBeingPulled() {
        return mBeingPulled;
    }

    private boolean isReadyForPull() {
        final T view = mRefreshableView;
        if (view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    private void setPull(int value) {
        mPull = value;
        if (value < 0) {
            mHeader.setState(-value >= mThreshold ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
            showHeader(true, -value);
        } else {
            showHeader(false, LayoutParams.WRAP_CONTENT);
        }
        onPulled(value);
    }

    private void showHeader(boolean show, int height) {
        final LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mHeader.setLayoutParams(params);
        }
        mHeader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the events of a list to its pull-to-refresh parent first; a cancel tells the list when
     * a pull takes the gesture over.
     */
    static boolean dispatchPull(PullToRefreshBase<?> owner, MotionEvent event, View list) {
        final boolean wasPulled = owner.isBeingPulled();
        if (owner.onPullTouchEvent(event)) {
            if (!wasPulled) {
                final MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                list.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return false;
    }
}
