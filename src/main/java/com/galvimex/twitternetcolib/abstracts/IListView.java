/*
 * A ListView base that loads items page by page as the user scrolls. initListView attaches a
 * ListAdapterWithLoader, an item click listener and a ListViewLoader, then registers the view as
 * its own scroll listener. When the adapter's last row comes on screen, onScroll sets mIsLoading
 * and populateList asks the loader for the next page, built from getLimit and the subclass's
 * getRequestBundle and getWorkerType. Results come back through onRequestFinished, which appends
 * items, or prepends them during a reload, and decides whether more pages remain. The flags
 * mIsLoading, isReloading and mIsExtensible decide when a scroll may start a request.
 */
package com.galvimex.twitternetcolib.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.OnTopReachedListener;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.data.TwitterService;

import java.util.ArrayList;

public abstract class IListView extends ListView implements AbsListView.OnScrollListener {

    @Deprecated
    public static final int LIMIT = 20;
    public MenuItem.OnMenuItemClickListener itemClickListener;

    protected static final String SAVE_IS_EXTENSIBLE = "saveIsExtensible";
    protected static final String SAVE_IS_LOADING = "saveIsLoading";

    /**
     * Must be set before a scroll or reload reaches populateList, which calls it without a null
     * check.
     */
    protected ListViewLoader mListViewLoader;

    /**
     * mIsLoading is true from a scroll-triggered request until onRequestFinished handles its
     * result; mIsExtensible turns false once no further pages are expected.
     */
    protected volatile boolean mIsLoading = false;
    protected volatile boolean mIsExtensible = true;

    /**
     * -1 means the total is unknown; onRequestFinished fills it once, from the first result, and
     * ignores totals passed later.
     */
    protected int totalItems = -1;
    protected volatile boolean isReloading = false;
    private OnTopReachedListener mOnTopReached;

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IListView(Context context) {
        super(context);
    }

    public IListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter is set before the listeners so setAdapter can apply the current mIsExtensible
     * state; the scroll listener comes last, once the loader is in place.
     */
    public void initListView(ListAdapterWithLoader adapter, AdapterView.OnItemClickListener listener, ListViewLoader loader) {
        setAdapter(adapter);
        initializeListViewListeners(listener);
        setListViewLoader(loader);
        setOnScrollListener(this);
    }

    public void setListViewLoader(ListViewLoader loader) {
        mListViewLoader = loader;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setOnTopReachedListener(OnTopReachedListener listener) {
        mOnTopReached = listener;
    }

    public void setExtensible(boolean b) {
        mIsExtensible = b;
    }

    protected void populateList(int firstPosition) {
        final Bundle bundle = new Bundle();
        // Pages are 1-based: with limit 20 and 20 items plus the loader row, onScroll passes 20,
        // giving page 20/20+1 = 2; a first load from 0 gives page 1.
        bundle.putInt("page", (firstPosition / getLimit()) + 1);
        bundle.putInt("limit", getLimit());

        mListViewLoader.loadItems(getWorkerType(), getRequestBundle(bundle));
    }

    public int getLimit() {
        return LIMIT;
    }

    public abstract Bundle getRequestBundle(Bundle bundle);

    /**
     * @return the worker type used to load the list items
     */
    protected abstract TwitterService.WORKER_TYPE getWorkerType();

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // A list already marked non-extensible tells a newly set adapter at once, so it shows no
        // loader row; the cast assumes a ListAdapterWithLoader.
        if (!mIsExtensible) {
            ((ListAdapterWithLoader) adapter).setNoMoreResults();
        }
    }

    public void initializeListViewListeners(
            AdapterView.OnItemClickListener itemClickListener) {
        this.setOnItemClickListener(itemClickListener);

    }

    /**
     * Only the flags are cleared; the adapter's rows and totalItems stay as they were.
     */
    public void reset() {
        mIsExtensible = true;
        mIsLoading = false;
    }

    /**
     * Requests page 1 even while a scroll load is running; isReloading blocks further scroll loads
     * until onRequestFinished clears it.
     */
    public void reload() {
        if (!isReloading) {
            isReloading = true;
            populateList(0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mIsLoading && !isReloading && mIsExtensible) {
            if (getVisibility() == View.VISIBLE) {
                // Example: first visible 10 and 11 rows visible give 21, which equals a total of
                // 21, so the last row, the loader, is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // is the bottom item visible & not loading more?
                if (lastInScreen == totalItemCount) {
                    // Set before the request so the many onScroll calls of one scroll send only
                    // one request.
                    mIsLoading = true;

                    final int firstPosition;
                    if (totalItemCount == 0) {
                        firstPosition = 0;
                    } else {
                        firstPosition = totalItemCount - 1;
                    }

                    populateList(firstPosition);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses the image views in the visible rows; any other scroll state resumes them.
        searchAsyncImageViews(view, scrollState == SCROLL_STATE_FLING);

        // The top is reported only once scrolling has come to rest with the first row visible.
        if (scrollState == SCROLL_STATE_IDLE
                && view != null && view.getFirstVisiblePosition() == 0
                && mOnTopReached != null) {
            mOnTopReached.onTopReached();
        }
    }

    /**
     * Only direct children are checked, one per visible row, each searched for a view with id
     * R.id.image.
     */
    private void searchAsyncImageViews(ViewGroup viewGroup, boolean b) {
        final int lineCount = viewGroup.getChildCount();
        for (int i = 0; i < lineCount; i++) {
            View lineView = viewGroup.getChildAt(i);

            AsyncImageView imageView = (AsyncImageView) lineView.findViewById(R.id.image);
            if (imageView != null) {
                imageView.setPaused(b);
            }
        }
    }

    /**
     * Uses -1 for an unknown total and this view's page size as the limit.
     */
    public boolean onRequestFinished(final ArrayList items) {
        return onRequestFinished(items, -1, getLimit());
    }

    public boolean onRequestFinished(final ArrayList items, int limit) {
        return onRequestFinished(items, -1, limit);
    }

    /**
     * Returns true only when a reload delivered a non-null list; every path clears mIsLoading.
     */
    public boolean onRequestFinished(final ArrayList items, int total, int limit) {
        boolean hasNewItems = false;

        try {
            if (totalItems == -1) {
                totalItems = total;
            }

            ListAdapterWithLoader mAdapter = (ListAdapterWithLoader) IListView.this
                    .getAdapter();

            // An empty or null result outside a reload ends paging, and the adapter shows its
            // no-results row if it holds no data.
            if (!isReloading && (items == null || items.size() == 0 )) {
                mAdapter.setNoMoreResults();
                mIsExtensible = false;
                mIsLoading = false;
                if (isReloading) {
                    isReloading = false;
                }
            } else {
                // A null result during a reload only ends the reload; the list is left as it was.
                if (isReloading) {
                    if (items == null) {
                        isReloading = false;
                    } else {
                        // Example with limit 20: a reload returning 20 items replaces the old
                        // data, while 5 items are put ahead of the existing ones.
                        if (limit != -1 && items.size() == limit) {
                            mAdapter.clear();
                        }
                        isReloading = false;
                        mAdapter.addAllFirst(items);
                        // Brings the loader row back without deleting data, so scrolling can load
                        // more.
                        mAdapter.reset(false);

                        hasNewItems = true;
                    }
                } else {
                    mAdapter.addAll(items);

                    // getCount includes the loader row, so with totalItems 45 paging stops once 45
                    // items are shown (count 46).
                    if (totalItems != -1 && getCount() - 1 >= totalItems) {
                        mAdapter.setNoMoreResults();
                        mIsExtensible = false;
                    } else if (limit != -1 && items.size() < limit) {
                        mAdapter.setNoMoreResults();
                        mIsExtensible = false;
                    } else {
                        mAdapter.reset(false);
                    }
                }
                mIsLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListAdapterWithLoader mAdapter = (ListAdapterWithLoader) IListView.this
                    .getAdapter();
            mAdapter.setNoMoreResults();
            mIsExtensible = false;
            mIsLoading = false;
        }

        return hasNewItems;
    }
}
