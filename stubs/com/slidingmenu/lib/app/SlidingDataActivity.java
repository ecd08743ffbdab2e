// Replacement of SlidingDataActivity of the sliding menu library (a fork), written from its callers in this project.
package com.slidingmenu.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the sliding menu library's activity base (a fork; written from its callers): a
 * SherlockFragmentActivity whose SlidingMenu lies over the content, with the request side of the
 * request library (loadRequest, answers to onRequestFinishedSuccess / onRequestFinishedError
 * until the activity is destroyed).
 */
public abstract class SlidingDataActivity extends SherlockFragmentActivity {

    private SlidingMenu mSlidingMenu;
    private boolean mDestroyed;

    private final RequestManager mRequestManager = new RequestManager() {
        @Override
        protected Context getRequesterContext() {
            return SlidingDataActivity.this;
        }

        @Override
        protected boolean isRequesterAlive() {
            return !mDestroyed;
        }

        @Override
        protected void deliverResult(int workerType, boolean success, Bundle resultData) {
            if (success) {
                onRequestFinishedSuccess(workerType, resultData);
            } else {
                onRequestFinishedError(workerType, resultData);
            }
        }
    };

    /**
     * The menu is put over the content here; until then findViewById also looks in it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final SlidingMenu menu = getSlidingMenu();
        if (menu.getParent() == null) {
            ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).addView(menu,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null && mSlidingMenu != null) {
            view = mSlidingMenu.findViewById(id);
        }
        return view;
    }

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    /**
     * The left menu's layout.
     */
    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(layoutResID);
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showSecondaryMenu() {
        getSlidingMenu().showSecondaryMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    /**
     * The payload may be null; force skips the request in flight and the kept result.
     */
    public void loadRequest(int workerType, Bundle payload, boolean force) {
        mRequestManager.loadRequest(workerType, payload, force);
    }

    public void invalidateRequest(int workerType) {
        mRequestManager.invalidateRequest(workerType);
    }

    public abstract void onRequestFinishedSuccess(int workerType, Bundle resultData);

    public abstract void onRequestFinishedError(int workerType, Bundle resultData);

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }
}
