/*
 * Exercises tweet actions in the example host signed in as testuser: the details dialog and its
 * share chooser, a reply and its counter, retweet and favourite after a confirmed alert, deleting
 * an own tweet, and a status opened from the launch intent. Dialogs are reached through fragment
 * tags, TWEET for compose and TwitterDetails for the details. Each tap or click runs the started
 * services before the asserts read lists, dialogs, toasts or started intents. The last case builds
 * a tweet from JSON and shows its details directly.
 */
package com.galvimex.twitternetcolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.fragments.TweetDetailsFragment;
import com.galvimex.twitterexample.TwitterExampleActivity;
import com.galvimex.utils.CheckableImageButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Details and share, reply with the counter, retweet, favourite and unfavourite, delete, one
 * status opened by id; signed in as testuser in the example host.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTweetsTest {

    /**
     * Fragment tag under which the details dialog is added, used to find the dialog and its views.
     */
    private static final String DETAILS = "TwitterDetails";

    @Test
    public void tappedTweetShowsItsDetailsAndShares() {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterHost.tap(TwitterHost.list(host), "Full time: Arsenal 2-1 Chelsea");

        String details = TwitterHost.dialogText(host, DETAILS);
        assertTrue(details, details.contains("SPORTS DESK\n"));
        assertTrue(details, details.contains("@sportsdesk\n"));
        assertTrue(details, details.contains("Full time: Arsenal 2-1 Chelsea sports.example/story/1001 #arsenal\n"));
        assertTrue(details, details.contains("42 reposts\n"));

        TwitterHost.click(TwitterHost.dialogView(host, DETAILS, R.id.plus_btn));
        // The share button starts a chooser that wraps the send intent, so the text and subject
        // are read from the intent in its EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Full time: Arsenal 2-1 Chelsea"));
        assertEquals("Sports Desk (@sportsdesk)", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void replyIsCountedPostedAndShownFirst() {
        TwitterExampleActivity host = TwitterHost.open(true);
        ListView list = TwitterHost.list(host);
        TwitterHost.click(TwitterHost.row(list, "Derby day").findViewById(R.id.replyBtn));

        EditText edit = (EditText) TwitterHost.dialogView(host, "TWEET", R.id.edittext);
        TextView counter = (TextView) TwitterHost.dialogView(host, "TWEET", R.id.car_count);
        // Replying prefills the author's handle followed by a space.
        assertEquals("@sportsdesk ", edit.getText().toString());
        edit.append("Who wins?");
        // The counter shows the length minus 140: the 21-character text gives -119.
        assertEquals(String.valueOf("@sportsdesk Who wins?".length() - 140), counter.getText().toString());

        TwitterHost.click(TwitterHost.dialogView(host, "TWEET", R.id.btn_send));
        assertEquals("Your message has been posted", ShadowToast.getTextOfLatestToast());
        // The posted reply is first in the list, and the compose dialog is removed once it is
        // sent.
        assertEquals(0, TwitterHost.find(list, "@sportsdesk Who wins?"));
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("TWEET"));

        // a reply that says "errors" is posted as well
        TwitterHost.click(TwitterHost.row(list, "Derby day").findViewById(R.id.replyBtn));
        ((EditText) TwitterHost.dialogView(host, "TWEET", R.id.edittext)).append("No errors today");
        TwitterHost.click(TwitterHost.dialogView(host, "TWEET", R.id.btn_send));
        assertEquals("Your message has been posted", ShadowToast.getTextOfLatestToast());
        // The second reply also lands at position 0, above the first.
        assertEquals(0, TwitterHost.find(list, "@sportsdesk No errors today"));
    }

    @Test
    public void retweetIsConfirmedAndShownFirst() {
        TwitterExampleActivity host = TwitterHost.open(true);
        ListView list = TwitterHost.list(host);
        TwitterHost.click(TwitterHost.row(list, "Kick-off at the Emirates").findViewById(R.id.retweetBtn));
        // confirm fails unless the latest alert shows exactly this message, and then presses its
        // positive button.
        TwitterHost.confirm("Repost this message?");

        // row also matches on retweeted text, so the first match for this text is the new retweet.
        View first = TwitterHost.row(list, "Kick-off at the Emirates");
        // The retweet is row 0, and its row names who reposted it and shows the retweeted mark.
        assertEquals(0, list.getPositionForView(first));
        assertEquals("Reposted by Test User", ((TextView) first.findViewById(R.id.retweeted_by)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.retweeted).getVisibility());
    }

    @Test
    public void favouriteFromTheDetailsThenUnfavourite() {
        TwitterExampleActivity host = TwitterHost.open(true);
        ListView list = TwitterHost.list(host);
        TwitterHost.tap(list, "Football Weekly");
        TwitterHost.click(TwitterHost.dialogView(host, DETAILS, R.id.star_btn));
        TwitterHost.confirm("Add this message to your favourites?");
        // After the confirm, the star button reads as checked.
        assertTrue(((CheckableImageButton) TwitterHost.dialogView(host, DETAILS, R.id.star_btn)).getChecked());
        TwitterHost.click(TwitterHost.dialogView(host, DETAILS, R.id.close_btn));
        // Once the details are closed, the list row shows the favourite mark.
        assertEquals(View.VISIBLE, TwitterHost.row(list, "Football Weekly").findViewById(R.id.favorited).getVisibility());

        // A long press on a favourited tweet asks to remove it from favourites.
        TwitterHost.longPress(list, "Football Weekly");
        TwitterHost.confirm("Remove from favourites?");
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, TwitterHost.row(list, "Football Weekly").findViewById(R.id.favorited).getVisibility());
    }

    @Test
    public void ownTweetIsDeleted() {
        TwitterExampleActivity host = TwitterHost.open(true);
        ListView list = TwitterHost.list(host);
        TwitterHost.click(TwitterHost.button(host, "Tweet"));
        ((EditText) TwitterHost.dialogView(host, "TWEET", R.id.edittext)).setText("Not my best tweet");
        TwitterHost.click(TwitterHost.dialogView(host, "TWEET", R.id.btn_send));
        assertEquals(0, TwitterHost.find(list, "Not my best tweet"));

        // Long-pressing an own tweet asks to delete it.
        TwitterHost.longPress(list, "Not my best tweet");
        TwitterHost.confirm("Delete this tweet?");
        assertEquals(-1, TwitterHost.find(list, "Not my best tweet"));
        // Other tweets stay, so only the deleted one has left the list.
        assertTrue(TwitterHost.find(list, "Great game today!") >= 0);
    }

    @Test
    public void statusOpenedByIdShowsInTheDetails() {
        // EXTRA_STATUS_ID in the launch intent makes the host open the details for that status
        // when it starts.
        Intent open = new Intent().putExtra(TwitterExampleActivity.EXTRA_STATUS_ID, 1786790000000000004L);
        TwitterExampleActivity host = TwitterHost.open(true, open);

        String details = TwitterHost.dialogText(host, DETAILS);
        assertTrue(details, details.contains("CLUB NEWS\n"));
        assertTrue(details, details.contains("Team news is in pic.twitter.example/pic1\n"));
    }

    @Test
    public void photoThenWebLinkShowTheirDisplayTexts() throws Exception {
        TwitterExampleActivity host = TwitterHost.open(true);
        TwitterUpdate tweet = new TwitterUpdate(new JSONObject("{\"id\":7,\"text\":\"Goal! https://t.co/pic7 more at https://t.co/web7\","
                + "\"created_at\":\"Sat May 04 15:02:00 +0000 2024\",\"user\":{\"screen_name\":\"clubnews\",\"name\":\"Club News\"},"
                + "\"entities\":{\"urls\":[{\"url\":\"https://t.co/web7\",\"expanded_url\":\"http://www.sports.example/story/1001\","
                + "\"display_url\":\"sports.example/story/1001\"}],\"media\":[{\"type\":\"photo\",\"url\":\"https://t.co/pic7\","
                + "\"expanded_url\":\"http://twitter.example/clubnews/status/7/photo/1\",\"display_url\":\"pic.twitter.example/pic7\","
                + "\"media_url\":\"http://img.sports.example/photo.png\"}]}}"));
        // The details are shown straight from a tweet parsed here rather than from a list row; run
        // then lets the dialog be created.
        TweetDetailsFragment.newInstance(tweet).show(host.getSupportFragmentManager(), DETAILS);
        TwitterHost.run();

        String details = TwitterHost.dialogText(host, DETAILS);
        // Each t.co link shows as its display_url: the photo's comes from entities.media and the
        // web link's from entities.urls.
        assertTrue(details, details.contains("Goal! pic.twitter.example/pic7 more at sports.example/story/1001\n"));
    }
}
