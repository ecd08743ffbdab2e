/*
 * A pull-to-refresh expandable list that pages a stream of items through a ListViewLoader. Both
 * showMore and reload go through populateList, which builds a Bundle with page, limit and an
 * optional menu item, then asks the loader for a GET_STREAM load. onRequestFinished takes each
 * page's result and updates the adapter and the paging flags. The flags mIsLoading, mIsReloading
 * and mIsExtensible decide whether the next showMore or reload sends a request. Group clicks go to
 * an optional listener, and only groups that have children expand.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.ListViewLoader;
import com.galvimex.andespnuk.abstracts.OnOverScrollListener;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class CustomPullToRefreshExpandableListView extends PullToRefreshExpandableListView {

    protected ListViewLoader mListViewLoader;

    protected MenuItem mMenuItem;

    /**
     * Number of the page last requested, starting at 1; it is 0 before any request, so the first
     * showMore asks for page 1.
     */
    private int mCurPage = 0;
    /**
     * Cleared once an empty or short page arrives, which stops showMore from requesting more.
     */
    public boolean mIsExtensible = true;
    /**
     * While true, the next result replaces the adapter contents instead of being appended.
     */
    public volatile boolean mIsReloading = false;
    /**
     * Set by showMore and cleared by onRequestFinished or initListView; it blocks a second
     * showMore request while one is pending.
     */
    protected volatile boolean mIsLoading = false;
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener;

    private OnOverScrollListener mOverScroll;
    /**
     * Page size sent with each request; a result count below it marks the last page.
     */
    public static final int LIMIT = 10;

    public CustomPullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public CustomPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    public CustomPullToRefreshExpandableListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    protected void populateList(final int pPage) {
        Bundle data = new Bundle();
        // The requested page becomes the current one: populateList(0) asks for page 1 and sets
        // mCurPage to 1, so the next showMore passes 1 and asks for page 2.
        mCurPage = pPage + 1;
        data.putInt("page", mCurPage);
        data.putInt("limit", LIMIT);
        if (mMenuItem != null) {
            data.putParcelable("menu_item", mMenuItem);
        }
        // With no loader set, nothing is requested, but a showMore call has already set
        // mIsLoading, so later showMore calls return false until the flag is reset.
        if(mListViewLoader != null) {
            mListViewLoader.loadItems(getWorkerType(), data);
        }
    }

    public boolean showMore() {
        boolean canExtend = false;
        // Requests a page only when none is pending, the view is visible and more pages remain;
        // the return value tells whether a request was sent.
        if (!mIsLoading && getVisibility() == View.VISIBLE && mIsExtensible) {
            canExtend = true;
            mIsLoading = canExtend;
            this.populateList(mCurPage);
        }
        return canExtend;
    }

    /**
     * Null items or a pItemCount of 0 stop paging, and fewer than LIMIT marks the last page, e.g. 7
     * with LIMIT 10.
     */
    public void onRequestFinished(ArrayList<StreamWrapper> pItems, int pItemCount, StreamAdapter adapter) {
        if (pItems != null && pItemCount != 0) {
            // A reload result replaces the old items and reopens paging before the short-page
            // check below.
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
            // An empty or missing page ends paging; during a reload it also empties the list, so
            // old items do not remain.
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

    public void initListView(final ListViewLoader listViewLoader, final MenuItem item) {
        setMenuItem(item);
        setListViewLoader(listViewLoader);
        // Resetting both flags lets showMore and reload start again even if an earlier request
        // never reported back.
        mIsReloading = false;
        mIsLoading = false;
    }

    public void setExpandableAdapter(final BaseExpandableListAdapter adapter){
        // getRefreshableView returns the inner ExpandableListView that holds the adapter.
        ExpandableListView mExpandableListView = getRefreshableView();
        if(adapter != null && mExpandableListView != null){
            mExpandableListView.setAdapter(adapter);
            // The stored listener is read at click time, so setOnGroupClickListener may be called
            // before or after this, and its return value is ignored. Returning false lets the list
            // expand a group that has children; returning true consumes clicks on empty groups.
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if(mOnGroupClickListener != null){
                        mOnGroupClickListener.onGroupClick(parent, v, groupPosition, id);
                    }
                    if(adapter != null && adapter.getChildrenCount(groupPosition) > 0){
                        return false;
                    }
                    return true;
                }
            });

        }
    }

    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener onGroupClickListener){
        mOnGroupClickListener = onGroupClickListener;
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
    }

    private DataService.WORKER_TYPE getWorkerType() {
        return DataService.WORKER_TYPE.GET_STREAM;
    }

    /**
     * Ignored while a reload is pending; otherwise it restarts from page 1. It neither checks nor
     * sets mIsLoading, so it can run while a showMore request is still pending.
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
        // Only zero or negative overscroll values are passed on; positive pulls are dropped.
        if (pOverScroll <= 0 && mOverScroll != null) {
            mOverScroll.onOverScrollListener(pOverScroll);
        }
    }

    /**
     * Pauses or resumes the AsyncImageView with id nimage inside each direct child; findViewById
     * also matches the child itself if it has that id.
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
