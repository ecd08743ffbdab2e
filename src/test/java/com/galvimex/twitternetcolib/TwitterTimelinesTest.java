/*
 * Opens the host signed in as testuser and checks which tweets each timeline holds by searching
 * the adapter's items, picking tabs by their button label. The home test also posts from another
 * token, refreshes, and checks the new-tweets marker before and after scrolling back to the top.
 */
package com.galvimex.twitternetcolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.twitterexample.TwitterExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's timeline, the home timeline and its new-tweets marker, a list, a hashtag,
 * each opened from the example host's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTimelinesTest {

    /**
     * True when any item's own text, or for a retweet the retweeted text, contains the given text.
     */
    private static boolean shows(ListView list, String text) {
        return TwitterHost.find(list, text) >= 0;
    }

    @Test
    public void userTimelineShowsThatUsersTweets() {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterHost.click(TwitterHost.button(host, "@f1desk"));

        ListView list = TwitterHost.list(host);
        assertTrue(shows(list, "Practice times are out"));
        assertTrue(!shows(list, "Derby day"));
        assertTrue(AppHost.screenText(host).contains("F1 DESK\n"));
    }

    @Test
    public void homeTimelineMarksNewTweetsAboveTheScreen() throws Exception {
        TwitterExampleActivity host = TwitterHost.open(true);
        ListView list = TwitterHost.list(host);
        assertTrue(shows(list, "Derby day"));
        assertTrue(shows(list, "Great game today!"));
        assertTrue(!shows(list, "Practice times are out"));
        View marker = host.findViewById(R.id.is_new);

        // Scrolling to the Football Weekly row first means the new tweet lands above the visible
        // rows, which is what the marker signals.
        TwitterHost.row(list, "Football Weekly");
        // Posted with another token, so only the refresh brings it into this list.
        TwitterHost.postElsewhere("200-clubtoken", "Half time at the Emirates");
        TwitterHost.click(TwitterHost.button(host, "Refresh"));
        assertEquals(0, TwitterHost.find(list, "Half time at the Emirates"));
        assertEquals(View.VISIBLE, marker.getVisibility());

        // Scrolled back to the top (the list tells its listener when the scroll ends): the marker goes
        list.setSelection(0);
        // Lets the selection settle before the listener is told the scroll ended.
        AppHost.idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.INVISIBLE, marker.getVisibility());
    }

    @Test
    public void listTimelineShowsItsMembersTweets() {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterHost.click(TwitterHost.button(host, "football"));

        ListView list = TwitterHost.list(host);
        assertTrue(shows(list, "Derby day"));
        assertTrue(shows(list, "Kick-off at the Emirates"));
        assertTrue(!shows(list, "Practice times are out"));
        // This tweet is in the home timeline but not in this list, so the list tab does not show
        // the home timeline.
        assertTrue(!shows(list, "Great game today!"));
    }

    @Test
    public void hashtagTimelineShowsTheTweetsWithIt() {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterHost.click(TwitterHost.button(host, "#arsenal"));

        ListView list = TwitterHost.list(host);
        // Whole texts with the hashtag can be matched, since find uses contains on the tweet text.
        assertTrue(shows(list, "Kick-off at the Emirates! #arsenal"));
        assertTrue(shows(list, "Great game today! #arsenal"));
        assertTrue(!shows(list, "Derby day"));
    }

}
