// Replacement of SlidingMenu of the sliding menu library (a fork), written from its callers in this project.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the sliding menu library's SlidingMenu (a fork; written from its callers): a left
 * menu and a right (secondary) menu laid over the content. A closed menu is INVISIBLE (still laid
 * out), an open one VISIBLE; there are no gestures or animations, so the touch and scroll settings
 * are only kept.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mMenu;
    private final FrameLayout mSecondaryMenu;
    /** The open menu, or null when the content shows. */
    private View mShowing;
    private int mMode = LEFT;
    private int mTouchModeAbove;
    private float mBehindScrollScale;
    private boolean mCloseMenuOnExit;
    private boolean mSlidingEnabled = true;
    private boolean mOnTouchShowMenu = true;
    private OnOpenedListener mOpenedListener;
    private OnClosedListener mClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = new FrameLayout(context);
        mSecondaryMenu = new FrameLayout(context);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        updateMenus();
    }

    public void setMenu(int layoutRes) {
        setFrameContent(mMenu, layoutRes);
    }

    public void setSecondaryMenu(int layoutRes) {
        setFrameContent(mSecondaryMenu, layoutRes);
    }

    private void setFrameContent(FrameLayout frame, int layoutRes) {
        frame.removeAllViews();
        frame.addView(LayoutInflater.from(getContext()).inflate(layoutRes, frame, false));
    }

    /**
     * LEFT has no secondary menu: an open one closes without callback.
     */
    public void setMode(int mode) {
        mMode = mode;
        if (mode != LEFT_RIGHT && mShowing == mSecondaryMenu) {
            mShowing = null;
            updateMenus();
        }
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Width of both menus.
     */
    public void setBehindWidthRes(int res) {
        final int width = getResources().getDimensionPixelSize(res);
        mMenu.getLayoutParams().width = width;
        mSecondaryMenu.getLayoutParams().width = width;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setCloseMenuOnExit(boolean closeMenuOnExit) {
        mCloseMenuOnExit = closeMenuOnExit;
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
    }

    /**
     * Opens the left menu at once, without callback.
     */
    public void setStartWithMenuOpen(boolean open) {
        mShowing = open ? mMenu : null;
        updateMenus();
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void disableOnTouchShowMenu() {
        mOnTouchShowMenu = false;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public void showMenu() {
        show(mMenu);
    }

    /**
     * Only in LEFT_RIGHT mode.
     */
    public void showSecondaryMenu() {
        if (mMode == LEFT_RIGHT) {
            show(mSecondaryMenu);
        }
    }

    public void showContent() {
        show(null);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * True when either menu is open.
     */
    public boolean isMenuShowing() {
        return mShowing != null;
    }

    public boolean isSecondaryMenuShowing() {
        return mShowing == mSecondaryMenu;
    }

    /**
     * Listeners run only when the state changes: onOpened when a menu opens, onClosed when the
     * content comes back.
     */
    private void show(View menu) {
        if (menu == mShowing) {
            return;
        }
        mShowing = menu;
        updateMenus();
        if (menu == null) {
            if (mClosedListener != null) {
                mClosedListener.onClosed();
            }
        } else if (mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    private void updateMenus() {
        mMenu.setVisibility(mShowing == mMenu ? VISIBLE : INVISIBLE);
        mSecondaryMenu.setVisibility(mShowing == mSecondaryMenu ? VISIBLE : INVISIBLE);
    }
}
