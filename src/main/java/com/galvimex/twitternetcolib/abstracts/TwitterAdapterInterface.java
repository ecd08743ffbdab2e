/*
 * Each method receives the TwitterUpdate of the tweet row whose reply, retweet, favorite or more
 * button was tapped.
 */
package com.galvimex.twitternetcolib.abstracts;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

/**
 * Buttons of a tweet row.
 */
public interface TwitterAdapterInterface {

    public void onReplyClicked(TwitterUpdate update);

    public void onRetweetClicked(TwitterUpdate update);

    public void onFavoriteClicked(TwitterUpdate update);

    public void onMoreClicked(TwitterUpdate update);
}
