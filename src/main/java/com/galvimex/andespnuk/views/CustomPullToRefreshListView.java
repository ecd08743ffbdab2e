/*
 * A pull-to-refresh list that loads a stream of items one page at a time through a ListViewLoader.
 * Both showMore and reload call populateList, which sends page, limit and an optional menu item in
 * a Bundle with the GET_STREAM worker type. onRequestFinished takes each result, fills the adapter
 * and updates mIsLoading, mIsReloading and mIsExtensible, which decide whether later requests go
 * out.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.ListViewLoader;
import com.galvimex.andespnuk.abstracts.OnOverScrollListener;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class CustomPullToRefreshListView extends PullToRefreshListView {

    protected ListViewLoader mListViewLoader;

    protected MenuItem mMenuItem;

    /**
     * The page last requested, or 0 before any request, so the first showMore asks for page 1.
     */
    private int mCurPage = 0;
    private boolean mIsExtensible = true;
    public volatile boolean mIsReloading = false;
    /**
     * Guards showMore so that only one page request is pending at a time.
     */
    protected volatile boolean mIsLoading = false;

    private OnOverScrollListener mOverScroll;
    public static final int LIMIT = 10;

    public CustomPullToRefreshListView(Context context) {
        super(context);
    }

    public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public CustomPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    protected void populateList(final int pPage) {
        Bundle data = new Bundle();
        // populateList(n) requests page n + 1 and records it, e.g. after reload sends page 1,
        // showMore sends page 2.
        mCurPage = pPage + 1;
        data.putInt("page", mCurPage);
        data.putInt("limit", LIMIT);
        if (mMenuItem != null) {
            data.putParcelable("menu_item", mMenuItem);
        }
        if(mListViewLoader != null) {
            mListViewLoader.loadItems(getWorkerType(), data);
        }
    }

    public boolean showMore() {
        boolean canExtend = false;
        // Returns false without requesting when a page is pending, the view is hidden, or the last
        // page has arrived.
        if (!mIsLoading && getVisibility() == View.VISIBLE && mIsExtensible) {
            canExtend = true;
            mIsLoading = canExtend;
            this.populateList(mCurPage);
        }
        return canExtend;
    }

    /**
     * Null items or a pItemCount of 0 stop paging, fewer than LIMIT (e.g. 7 of 10) marks the last
     * page.
     */
    public void onRequestFinished(ArrayList<StreamWrapper> pItems, int pItemCount, StreamAdapter adapter) {
        if (pItems != null && pItemCount != 0) {
            // Clearing here, only once data has arrived, keeps the old items visible until the
            // reloaded first page replaces them.
            if (mIsReloading) {
                adapter.clear();
                mIsReloading = false;
                mIsExtensible = true;
            }

            if (pItemCount < LIMIT) {
                mIsExtensible = false;
            }

            adapter.addAll(pItems);
            mIsLoading = false;
        } else {
            // On an empty or missing result, paging stops; a pending reload also ends with an
            // empty list.
            mIsLoading = false;
            mIsExtensible = false;
            if (mIsReloading) {
                adapter.clear();
                mIsReloading = false;
            }
        }
    }

    public void setListViewLoader(ListViewLoader mListViewLoader) {
        this.mListViewLoader = mListViewLoader;
    }

    public void setMenuItem(MenuItem mMenuItem) {
        this.mMenuItem = mMenuItem;
    }

    /**
     * Unlike the expandable variant, this leaves the loading and reloading flags as they are.
     */
    public void initListView(final ListViewLoader listViewLoader, final MenuItem item) {
        setMenuItem(item);
        setListViewLoader(listViewLoader);
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
    }

    private DataService.WORKER_TYPE getWorkerType() {
        return DataService.WORKER_TYPE.GET_STREAM;
    }

    /**
     * Starts over at page 1 unless a reload is already pending; mIsLoading is neither checked nor
     * set here.
     */
    public void reload() {
        if (!mIsReloading) {
            mIsReloading = true;
            mIsExtensible = true;
            mCurPage = 0;
            populateList(mCurPage);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setOnOverScrollListener(OnOverScrollListener pView) {
        mOverScroll = pView;
    }

    @Override
    protected void onPulled(final int pOverScroll) {
        // Positive overscroll values are not forwarded.
        if (pOverScroll <= 0 && mOverScroll != null) {
            mOverScroll.onOverScrollListener(pOverScroll);
        }
    }

    /**
     * Sets the paused flag on the nimage AsyncImageView found in or under each direct child.
     */
    private void searchAsyncImageViews(final ViewGroup pViewGroup, final boolean pIsPaused) {
        final int count = pViewGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View v = pViewGroup.getChildAt(i);
            final AsyncImageView img = (AsyncImageView) v.findViewById(R.id.nimage);
            if (img != null) {
                img.setPaused(pIsPaused);
            }
        }
    }

}
