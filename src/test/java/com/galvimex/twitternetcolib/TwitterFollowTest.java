/*
 * Drives the example host, signed in as testuser, through following and then unfollowing @f1desk.
 * It checks the follow button's visibility, the toasts, and whether that account's tweet reaches
 * the home timeline. Each click runs the started services before the asserts read the screen.
 */
package com.galvimex.twitternetcolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galvimex.twitterexample.TwitterExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Following from a user's timeline once the relationship check finds no follow, and unfollowing
 * from the example host.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterFollowTest {

    @Test
    public void followAfterTheRelationshipCheckThenUnfollow() {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterHost.click(TwitterHost.button(host, "@f1desk"));
        View follow = host.findViewById(R.id.btnFollow);
        assertEquals(View.VISIBLE, follow.getVisibility());

        TwitterHost.click(follow);
        assertEquals("You are now following f1desk", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, follow.getVisibility());
        TwitterHost.click(TwitterHost.button(host, "Home"));
        // The home timeline lacks this tweet before the follow (see the timelines test), so
        // finding it here shows the follow reached the server.
        assertTrue(TwitterHost.find(TwitterHost.list(host), "Practice times are out") >= 0);

        TwitterHost.click(TwitterHost.button(host, "Unfollow @f1desk"));
        assertEquals("You no longer follow @f1desk", ShadowToast.getTextOfLatestToast());
        TwitterHost.click(TwitterHost.button(host, "@f1desk"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.btnFollow).getVisibility());
    }
}
