package com.galvimex.twitternetcolib.abstracts;

import android.os.Bundle;

import com.galvimex.twitternetcolib.data.TwitterService;

/**
 * Loads the next items of an IListView.
 */
public interface ListViewLoader {

    public void loadItems(TwitterService.WORKER_TYPE type, Bundle bundle);
}
