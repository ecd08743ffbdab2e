/*
 * Requests pages of tweets for the inherited list loader under the GET_TWEETS worker type.
 * populateList turns the adapter's first or last tweet id into since_id or max_id, adds the limit,
 * and calls mListViewLoader.loadItems.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolib.abstracts.IListView;
import com.galvimex.twitternetcolib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService;

public class TwitterListView extends IListView {

    public TwitterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwitterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwitterListView(Context context) {
        super(context);
    }

    @Override
    public Bundle getRequestBundle(Bundle bundle) {
        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void populateList(int direction) {
        Bundle bundle = new Bundle();
        // An absent or empty adapter sends only the limit, so the first load has no id bound.
        if (getAdapter() != null && getAdapter().getCount() != 0) {
            ListAdapterWithLoader<TwitterUpdate> adapter = (ListAdapterWithLoader<TwitterUpdate>) getAdapter();
            if (direction != 0) {
                // Any non-zero direction pages backwards, asking for tweets up to the last shown
                // one's id.
                bundle.putLong("max_id", adapter.getLastItem().id);
            } else {
                TwitterUpdate item = adapter.getFirstItem();
                // The first item is null-checked, and when it is null no since_id is sent.
                if (item != null)
                    bundle.putLong("since_id", item.id);
            }
        }
        bundle.putInt("limit", getLimit());

        mListViewLoader.loadItems(getWorkerType(), getRequestBundle(bundle));
    }

    @Override
    protected TwitterService.WORKER_TYPE getWorkerType() {
        return TwitterService.WORKER_TYPE.GET_TWEETS;
    }

}
