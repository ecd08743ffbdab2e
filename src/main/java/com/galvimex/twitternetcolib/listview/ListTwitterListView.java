/*
 * Builds the paging request for a tweet list and hands it to the inherited loader under the
 * GET_TWEETS_LIST worker type. populateList asks for newer or older tweets using the ids of the
 * tweets at the adapter's two ends and adds the page size. It then lets getRequestBundle adjust
 * the bundle before calling mListViewLoader.loadItems.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolib.abstracts.IListView;
import com.galvimex.twitternetcolib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService;

public class ListTwitterListView extends IListView {

    public ListTwitterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListTwitterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListTwitterListView(Context context) {
        super(context);
    }

    @Override
    public Bundle getRequestBundle(Bundle bundle) {
        // Passes the bundle through unchanged; this is the hook where extra request parameters
        // would be added.
        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void populateList(int direction) {
        Bundle bundle = new Bundle();
        // With no adapter or an empty one, no id bound is sent, so the request carries only the
        // limit and fetches the first page.
        if (getAdapter() != null && getAdapter().getCount() != 0) {
            ListAdapterWithLoader<TwitterUpdate> adapter = (ListAdapterWithLoader<TwitterUpdate>) getAdapter();
            if (direction != 0) {
                // will load more tweets that have been posted before the last
                // item (ie older ones)
                bundle.putLong("max_id", adapter.getLastItem().id);
            } else {
                // will load tweets that have been posted after the first
                // item (ie newer ones)
                TwitterUpdate item = adapter.getFirstItem();
                if (item != null)
                    bundle.putLong("since_id", item.id);
            }
        }
        // Page size comes from the inherited getLimit and is sent with every request, whatever the
        // direction.
        bundle.putInt("limit", getLimit());

        mListViewLoader.loadItems(getWorkerType(), getRequestBundle(bundle));
    }

    @Override
    protected TwitterService.WORKER_TYPE getWorkerType() {
        return TwitterService.WORKER_TYPE.GET_TWEETS_LIST;
    }

}
