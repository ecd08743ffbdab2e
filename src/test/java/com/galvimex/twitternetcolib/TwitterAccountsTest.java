/*
 * Adds a second account, switches back to the first and signs out of both, using the accounts
 * dialog in the example host. Each step is checked through the screen's first line, the checked
 * row in the dialog list, or the cached user list, which must be empty at the end.
 */
package com.galvimex.twitternetcolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.twitterexample.TwitterExampleActivity;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.utils.CheckableRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Several accounts: add one, switch back, disconnect all, through the library's accounts
 * dialog in the example host.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterAccountsTest {

    /**
     * The tag under which dialogView finds the accounts dialog.
     */
    private static final String ACCOUNTS = "accounts";

    @Test
    public void addSwitchAndDisconnectAccounts() throws Exception {
        TwitterExampleActivity host = TwitterHost.open(false);
        TwitterHost.click(host.findViewById(R.id.twitter_login));
        TwitterHost.signIn(host, "testuser");

        TwitterHost.click(TwitterHost.button(host, "Accounts"));
        TwitterHost.click(TwitterHost.dialogView(host, ACCOUNTS, R.id.other_account));
        TwitterHost.signIn(host, "clubnews");
        assertTrue(AppHost.screenText(host).startsWith("Club News @clubnews\n"));

        TwitterHost.click(TwitterHost.button(host, "Accounts"));
        ListView accounts = (ListView) TwitterHost.dialogView(host, ACCOUNTS, R.id.accounts_list);
        assertEquals(2, accounts.getCount());
        // The cache order is not assumed. The test finds the first user's index, and with two
        // accounts the other one is at 1 - testuser.
        int testuser = TwitterCacheHelper.getTwitterUsers(host).get(0).screen_name.equals("testuser") ? 0 : 1;
        // The account added last is the checked row.
        assertTrue(((CheckableRelativeLayout) accounts.getChildAt(1 - testuser)).isChecked());
        // Tapping the first account's row switches to it. run() lets that work finish before the
        // screen is read.
        accounts.performItemClick(accounts.getChildAt(testuser), testuser, testuser);
        TwitterHost.run();
        assertTrue(AppHost.screenText(host).startsWith("Test User @testuser\n"));
        assertTrue(((CheckableRelativeLayout) accounts.getChildAt(testuser)).isChecked());

        // Disconnect asks for confirmation, and once confirmed it removes every cached user.
        TwitterHost.click(TwitterHost.dialogView(host, ACCOUNTS, R.id.deconnect));
        TwitterHost.confirm("Sign out of all accounts?");
        String screen = AppHost.screenText(host);
        assertTrue(screen, screen.startsWith("Not signed in\n"));
        assertTrue(screen, screen.contains("Sign in to read the tweets\n"));
        assertEquals(0, TwitterCacheHelper.getTwitterUsers(host).size());
    }
}
