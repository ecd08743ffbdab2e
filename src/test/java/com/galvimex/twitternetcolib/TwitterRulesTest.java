/*
 * Checks two rules of the example host's screens. With a stored token the server refuses, opening
 * a timeline switches back to the sign-in view, whose button starts the sign-in screen. The
 * compose dialog's counter passes zero at 140 characters and turns red once the text goes past it.
 */
package com.galvimex.twitternetcolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.twitterexample.TwitterExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules the Twitter screens rest on: a refused token (error 215) brings the sign-in view back; the
 * compose counter turns red past 140 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterRulesTest {

    @Test
    public void refusedTokenShowsTheSignInView() {
        // The token is written before the host opens, and open(false) leaves it in place, so the
        // timeline request goes out with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("oauth_token", "revoked-token").putString("oauth_token_secret", "secret").commit();
        TwitterExampleActivity host = TwitterHost.open(false);
        TwitterHost.click(TwitterHost.button(host, "@f1desk"));

        // Child 0 of the switcher is the sign-in view here, shown in place of the timeline.
        assertEquals(0, ((ViewSwitcher) host.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertTrue(AppHost.screenText(host).contains("Sign in to read the tweets\n"));
        TwitterHost.click(host.findViewById(R.id.twitter_login));
        assertEquals(TwitterConnexionActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void counterTurnsRedPast140Characters() {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterHost.click(TwitterHost.button(host, "Tweet"));
        EditText edit = (EditText) TwitterHost.dialogView(host, "TWEET", R.id.edittext);
        TextView counter = (TextView) TwitterHost.dialogView(host, "TWEET", R.id.car_count);
        int base = counter.getCurrentTextColor();
        // Builds 140 'a' characters: a new char array is filled with '\0', which replace turns
        // into 'a'.
        String text = new String(new char[140]).replace('\0', 'a');

        edit.setText(text);
        // The counter shows the length minus 140: 140 characters give 0 in the base colour, and
        // one more gives 1 in opaque red (0xFFFF0000).
        assertEquals("0", counter.getText().toString());
        assertEquals(base, counter.getCurrentTextColor());
        edit.append("a");
        assertEquals("1", counter.getText().toString());
        assertEquals(0xFFFF0000, counter.getCurrentTextColor());
    }
}
