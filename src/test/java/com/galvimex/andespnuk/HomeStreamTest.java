/*
 * Drives Home against the stub server to check the stream end to end, with HomeScreen and AppHost
 * doing the navigation and the running of services. The screen tests cover a sport stream's rows,
 * paging through the last row, pull-to-refresh, the favourites stream and its request, and the
 * error banner. One test feeds built JSON straight into GetStreamWorker.parseJson to check
 * grouping and ad placement. After each action the tests run the started services, so that
 * background loads post their results before any rows are read.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.data.workers.GetStreamWorker;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeStreamTest {

    @Test
    public void sportStreamShowsEachKindOfRowThenPagesAndRefreshes() {
        HomeScreen s = HomeScreen.start();
        // The right menu must be open before its rows can be tapped. The tap starts a Home intent
        // for Football, which follow() hands to the running Home so that it loads that sport's
        // stream.
        s.home.showSecondaryMenu();
        s.tap(s.rightMenu(), "Football");
        s.follow();

        String[] page1 = {"Highlights: Arsenal 2-1 Chelsea|", "Arsenal edge London derby|", "Sports Desk|",
                "Derby day in pictures|", "Palmer levels|", "AD", "@sportsdesk|Full time at the Emirates",
                "PREMIER LEAGUE / LIVE|ARSENAL|2|-|1|CHELSEA|67'", "Liverpool ready for Everton|",
                "Football Weekly podcast|", "Inside Goodison's final season|", "AD"};
        // Page one holds 12 rows, two of them ads. page1 is reused after the refresh to show that
        // the refresh replaced the rows rather than appending to them.
        assertRows(s, page1);

        // "show more" asks for the next page, added under the first
        ListView list = s.list();
        // getView on the last adapter position builds the footer, and performClick fires its
        // listener. runServices then runs the page-two load, so 12 rows plus 2 gives the 14
        // checked below.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        AppHost.runServices();
        assertEquals(s.rows().toString(), 14, s.rows().size());
        assertTrue(s.rows().get(12).startsWith("WORLD CUP / LIVE|BRAZIL|1|-|5|GERMANY"));
        assertTrue(s.rows().get(13).startsWith("Brazil and Germany meet in Belo Horizonte|"));

        // pulling the list down reloads the first page
        pull(list);
        AppHost.runServices();
        assertRows(s, page1);
    }

    @Test
    public void favouritesStreamFollowsTheFavourites() {
        HomeScreen s = HomeScreen.start();
        // This view opens the favourites stream. With no favourites yet, the stream is empty and
        // only the message shows.
        s.home.findViewById(R.id.image).performClick();
        s.follow();
        assertEquals(0, s.rows().size());
        assertEquals("You have no favourites yet", ((TextView) s.home.findViewById(R.id.errorMoreText)).getText().toString());

        // favourites added from the right menu reload the favourites stream, with sport names
        s.longPress(s.rightMenu(), "Golf");
        s.longPress(s.rightMenu(), "Rugby");
        String stream = s.rows().toString();
        assertTrue(stream, s.rows().get(0).startsWith("Golf|Schauffele leads at Troon|"));
        assertTrue(stream, stream.contains("Rugby|England hold on against France|"));
        assertTrue(stream, !stream.contains("Tennis") && !stream.contains("Arsenal"));

        // the request keeps plain digits whatever the device's language
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            Bundle params = new Bundle();
            params.putParcelable("menu_item", AppHelper.getMyEspnMenuITem(s.home));
            params.putInt("limit", 10);
            params.putInt("page", 2);
            String url = new GetStreamWorker(s.home).getUrl(params);
            assertEquals("http://mobile.sportsfeed.example/MobileAPI/mystream?limit=10&page=2&filter=golf,1-1-1-1-1-1-1;rugby,1-1-1-1-1-1-1", url);
        } finally {
            // The default locale is restored in finally, so a failed assertion cannot leave Arabic
            // as the default for later tests in the same JVM.
            Locale.setDefault(device);
        }
    }

    @Test
    public void streamThatCannotLoadShowsTheErrorBanner() {
        HomeScreen s = HomeScreen.start();
        // Sending requests to port 1 makes the refresh fail. startServer in finally only resets
        // the property, because the server already exists, so later tests reach the stub again.
        System.setProperty("stubs.server", "localhost:1");
        try {
            pull(s.list());
            AppHost.runServices();
        } finally {
            AppHost.startServer();
        }
        assertEquals("Oops!\nSomething went wrong, please try again later\n",
                AppHost.viewText(s.home.findViewById(R.id.error_container)));
    }

    @Test
    public void parserGroupsRunsOfNewsPhotosAndTweetsAndPlacesAds() throws Exception {
        // There are 12 entries in all. The feeds are six news, three photos, two tweets and a
        // final news item.
        String[] kinds = {"news", "news", "news", "news", "news", "news", "photo", "photo", "photo", "tweet", "tweet", "news"};
        StringBuilder feeds = new StringBuilder("{\"feeds\":[");
        for (int i = 0; i < kinds.length; i++) {
            // The last entry gets an empty sport value; every other entry gets football. Headlines
            // are h0 to h11 by position.
            feeds.append(i == 0 ? "" : ",").append("{\"streamType\":\"").append(kinds[i]).append("\",\"sport\":\"")
                    .append(i == kinds.length - 1 ? "\"" : "football\"")
                    .append(",\"headline\":\"h").append(i).append("\"}");
        }
        Bundle params = new Bundle();
        Bundle result = new GetStreamWorker(RuntimeEnvironment.getApplication())
                .parseJson(new JSONObject(feeds.append("]}").toString()), params);

        // a first news stands alone, news go by four and an odd last one alone, a photo or tweet run
        // gives its first alone and the rest together; the last entry, without a sport, is left out; ads
        // come after the 5th and 10th rows
        assertEquals("[h0, h1h2h3h4, BANNER, h5, h6, h7h8, h9, h10, IAB_MRECT]", shown(result));
        // resultSize counts all 12 entries sent, including the one left out of the rows.
        assertEquals(12, result.getInt("resultSize"));
        assertEquals(0, result.getInt("ad_offset"));

        // a page that ended on the first ad goes on to the second; one that ends past 10 in a news run
        // still gets the large ad
        params.putInt("ad_offset", 5);
        Bundle next = new GetStreamWorker(RuntimeEnvironment.getApplication()).parseJson(new JSONObject(feeds.toString()), params);
        assertEquals("[h0, h1h2h3h4, IAB_MRECT, h5, h6, h7h8, h9, h10, BANNER]", shown(next));
        params.putInt("ad_offset", 7);
        next = new GetStreamWorker(RuntimeEnvironment.getApplication()).parseJson(new JSONObject(feeds.toString()), params);
        assertEquals("[h0, h1h2h3h4, IAB_MRECT, h5, h6, h7h8, h9, h10, BANNER]", shown(next));

        // JSON without a feeds array is reported through the error flag rather than as an empty
        // result.
        Bundle error = new GetStreamWorker(RuntimeEnvironment.getApplication()).parseJson(new JSONObject("{}"), params);
        assertTrue(error.getBoolean("error"));
    }

    /**
     * Each row's items are joined with ad_size for ads and the headline otherwise. A grouped row
     * of four news therefore reads h1h2h3h4, and an ad row reads as its size.
     */
    private static String shown(Bundle result) {
        ArrayList<StreamWrapper> rows = result.getParcelableArrayList("result");
        List<String> shown = new ArrayList<String>();
        for (StreamWrapper row : rows) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < row.getCount(); i++) {
                Stream item = row.getItemAt(i);
                text.append(item.ad_size != null ? item.ad_size : item.stream_headline);
            }
            shown.add(text.toString());
        }
        return shown.toString();
    }

    private static void assertRows(HomeScreen s, String[] expected) {
        List<String> rows = s.rows();
        assertEquals(rows.toString(), expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            // Ad rows show no text to compare, so they are checked by finding an AdView in the
            // row's view. Any other entry only has to be a prefix of the row text.
            if (expected[i].equals("AD")) {
                assertTrue(rows.get(i), hasAd(s.row(i)));
            } else {
                assertTrue(rows.get(i), rows.get(i).startsWith(expected[i]));
            }
        }
    }

    private static boolean hasAd(View view) {
        if (view instanceof AdView) {
            return true;
        }
        // The loop condition tests for ViewGroup on each pass, so a view that is not a ViewGroup
        // ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasAd(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A finger drags the list down from its top and lets go. */
    static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 450, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 450, 0));
    }
}
