/*
 * Robolectric tests for the article detail screen that opens from a row of the Football stream.
 * Each test goes through openArticle, which builds Home with StreamScreen.home, taps the row's
 * headline and builds whatever activity that tap started. Fields are read as trimmed text by view
 * id, and the intents the screen starts are taken in order from its shadow's queue of started
 * activities. The tablet test runs under the sw720dp-land qualifier, so a different detail class
 * is built, and it lays out its side list by hand before counting rows.
 */
package com.galvimex.andespnuk.detail;

import static com.galvimex.andespnuk.detail.StreamScreen.find;
import static com.galvimex.andespnuk.detail.StreamScreen.row;
import static com.galvimex.andespnuk.detail.StreamScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    /**
     * Clicks the TextView whose trimmed text equals the headline inside the row that
     * StreamScreen.row scrolled into view. If no row shows that text, row and find both give null
     * and the click throws a NullPointerException.
     */
    private static Activity openArticle(String headline) {
        Activity home = StreamScreen.home("Football").get();
        find(row(home, headline), headline).performClick();
        // The click must come first, because next builds the intent that the click queued on
        // Home's shadow.
        return StreamScreen.next(home);
    }

    @Test
    public void tappingANewsRowOpensTheArticleWithTheAdInsideTheBody() {
        Activity detail = openArticle("Arsenal edge London derby");

        assertEquals("Arsenal edge London derby", text(detail, R.id.ntitle));
        assertEquals("Late winner at the Emirates", text(detail, R.id.nheadline));
        assertEquals("Staff Writer", text(detail, R.id.nauthor));
        // Only the "ago" suffix of the date is pinned, since the age in front of it would change
        // with when the test runs.
        assertTrue(text(detail, R.id.ndate).endsWith("ago"));
        assertEquals("Arsenal beat Chelsea 2-1 on Saturday afternoon in a tense derby.", text(detail, R.id.ntext));
        // The ad container must hold exactly one view, which sits between the first and the second
        // part of the body.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.containerAd)).getChildCount());
        assertEquals("The winner came in the 58th minute from a corner.", text(detail, R.id.ntext2));
        // A plain news item shows its image but no play icon, unlike the video item checked in the
        // next test.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nimage).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.play_icon).getVisibility());
    }

    /**
     * Starting from Arsenal, next goes Liverpool, then the Goodison feature, then the Highlights
     * video, and prev steps back one. The social and tweet rows of the same stream never appear in
     * this cycle.
     */
    @Test
    public void nextAndPreviousSkipOtherRowsAndWrapAround() {
        Activity detail = openArticle("Arsenal edge London derby");

        detail.findViewById(R.id.next).performClick();
        assertEquals("Liverpool ready for Everton", text(detail, R.id.ntitle));
        detail.findViewById(R.id.next).performClick();
        assertEquals("Inside Goodison's final season", text(detail, R.id.ntitle));
        detail.findViewById(R.id.next).performClick();
        assertEquals("Highlights: Arsenal 2-1 Chelsea", text(detail, R.id.ntitle));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_icon).getVisibility());
        detail.findViewById(R.id.prev).performClick();
        assertEquals("Inside Goodison's final season", text(detail, R.id.ntitle));
    }

    @Test
    public void eachArticleShowsItsOwnAuthorAndTextOnly() {
        Activity detail = openArticle("Arsenal edge London derby");

        // back from the first article wraps to the video: no author, no second part
        detail.findViewById(R.id.prev).performClick();
        assertEquals("Highlights: Arsenal 2-1 Chelsea", text(detail, R.id.ntitle));
        assertEquals(View.GONE, detail.findViewById(R.id.nauthor).getVisibility());
        assertEquals("All the goals from the Emirates", text(detail, R.id.ntext));
        assertEquals(View.GONE, detail.findViewById(R.id.ntext2).getVisibility());

        // a feature whose story is empty shows its description
        detail.findViewById(R.id.prev).performClick();
        assertEquals("Inside Goodison's final season", text(detail, R.id.ntitle));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nauthor).getVisibility());
        assertEquals("Everton prepare to leave Goodison Park.", text(detail, R.id.ntext));
    }

    /**
     * The shared text only has to start with the story's web address, so anything appended after
     * it does not matter.
     */
    @Test
    public void shareSendsTheWebLinkAndBackReturnsToTheStream() {
        Activity detail = openArticle("Arsenal edge London derby");

        detail.findViewById(R.id.share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.sports.example/story/1001"));
        assertEquals("Arsenal edge London derby", share.getStringExtra(Intent.EXTRA_SUBJECT));

        detail.findViewById(R.id.back).performClick();
        // getNextStartedActivity removes each intent it returns, so this second call yields the
        // intent started by back, not the share intent.
        Intent home = shadowOf(detail).getNextStartedActivity();
        // The stream was opened as "Football", but the menu entry sent back has the name
        // "FOOTBALL".
        assertEquals("FOOTBALL", ((MenuItem) home.getParcelableExtra("menu_item")).menu_name);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tappingAVideoRowOpensItsArticleWhosePlayIconStartsThePlayer() {
        Activity detail = openArticle("Highlights: Arsenal 2-1 Chelsea");
        assertEquals("All the goals from the Emirates", text(detail, R.id.ntext));

        detail.findViewById(R.id.play_icon).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.galvimex.andespnuk.phone.VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletTheOtherArticlesAreListedBesideAndOpenThere() {
        Activity detail = openArticle("Arsenal edge London derby");
        assertEquals(com.galvimex.andespnuk.tablet.NewsDetailActivity.class, detail.getClass());
        ListView list = (ListView) detail.findViewById(R.id.list);
        // The ListView only creates row views during layout, so it is laid out before find walks
        // its children.
        layout(list);
        assertEquals(3, list.getCount());
        assertNull(find(list, "Arsenal edge London derby"));

        // find returns the title TextView, and two getParent calls climb from it to the row that
        // is a direct child of the list. The child index equals the adapter position here only
        // because the list is not scrolled.
        int liverpool = list.indexOfChild((View) find(list, "Liverpool ready for Everton").getParent().getParent());
        list.performItemClick(list.getChildAt(liverpool), liverpool, 0);
        // Laid out again so that the rows are rebound after the list changed on the click.
        layout(list);
        // the article's own title (the list's rows hold the same ids)
        View article = detail.findViewById(R.id.scrollView);
        assertEquals("Liverpool ready for Everton", ((TextView) article.findViewById(R.id.ntitle)).getText().toString());
        // The list still holds three rows: the opened article leaves it and the one shown before
        // comes back.
        assertEquals(3, list.getCount());
        assertNull(find(list, "Liverpool ready for Everton"));
        assertTrue(find(list, "Arsenal edge London derby") != null);
    }

    /**
     * Measures and lays out with exact bounds of 480 by 1600 pixels, tall enough for all three
     * rows to get views.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
