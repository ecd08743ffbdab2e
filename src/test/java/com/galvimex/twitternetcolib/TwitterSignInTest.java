/*
 * Starts the host signed out and signs in as testuser through the sign-in screen. It then checks
 * the stored token, the cached user, the own profile at the top of the screen and the user's tweet
 * in the timeline.
 */
package com.galvimex.twitternetcolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.twitterexample.TwitterExampleActivity;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in through the library's sign-in screen, and the signed-in user's own profile.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterSignInTest {

    @Test
    public void signInStoresTheTokenAndShowsTheOwnProfile() throws Exception {
        TwitterExampleActivity host = TwitterHost.open(false);
        assertTrue(AppHost.screenText(host).contains("Not signed in\n"));

        TwitterHost.click(host.findViewById(R.id.twitter_login));
        // signIn takes the next activity started for a result, so the login click must come first
        // to start the sign-in screen.
        TwitterHost.signIn(host, "testuser");

        assertEquals("400-testtoken", TwitterPrefsHelper.getOauthToken(host));
        assertEquals("testuser", TwitterCacheHelper.getTwitterUsers(host).get(0).screen_name);
        String screen = AppHost.screenText(host);
        assertTrue(screen, screen.startsWith("Test User @testuser\n"));
        assertTrue(screen, TwitterHost.find(TwitterHost.list(host), "Derby day") >= 0);
    }
}
