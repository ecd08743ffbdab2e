/*
 * Robolectric tests that drive the alerts screens of several sports from start to finish. Each
 * test opens a screen through the home menu and the section spinner, or by a direct intent, then
 * clicks rows. It then validates or cancels from the list footer and checks both the alerts the
 * replacement server stores for this device and the rows shown when the same intent is started
 * again. The helpers lay a list out at a fixed size before reading its rows. They read the
 * server's preferences through DataUtil as category/type/filterValue strings.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.utils.CheckableImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The alerts screens, opened from a sport's section spinner, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before the splash activity starts, so that its requests have
        // something to answer them.
        AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
        // Alerts are cleared only after the splash activity and its services have run, so every
        // test starts with an empty server list.
        clearServerAlerts();
    }

    @Test
    public void soccerTeamAlertsAreSentAndShownAgainOnReopening() throws Exception {
        Activity screen = openAlerts("FOOTBALL", "PREMIER LEAGUE", "ARSENAL");
        assertEquals("phone.SoccerAlertsActivity", screen.getLocalClassName());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Row strings list the header first, then the news row, then one row per team, each as
        // text followed by :1 or :0 for its check.
        assertEquals("ARSENAL:0 Football news:0 ARSENAL:0 CHELSEA:0 LIVERPOOL:0 EVERTON:0", rows(list));

        // Position 3 is CHELSEA: 0 is the ARSENAL header, 1 is Football news and 2 is the ARSENAL
        // row. Checking it also turns the header on.
        list.performItemClick(null, 3, 0);
        assertEquals("ARSENAL:1 Football news:0 ARSENAL:0 CHELSEA:1 LIVERPOOL:0 EVERTON:0", rows(list));
        CheckableImageView on = (CheckableImageView) list.getChildAt(3).findViewById(R.id.check);
        CheckableImageView off = (CheckableImageView) list.getChildAt(2).findViewById(R.id.check);
        // Comparing state-list indices proves that the checked and unchecked rows really show
        // different images, not just different flags.
        assertNotEquals(look(off), look(on));

        validate(screen);
        assertEquals("[11/team/363]", serverAlerts().toString());
        // Starting the same intent again shows what the screen restores, which must match what was
        // sent.
        Activity again = reopen(screen);
        assertEquals("ARSENAL:1 Football news:0 ARSENAL:0 CHELSEA:1 LIVERPOOL:0 EVERTON:0", rows((ListView) again.findViewById(R.id.listview)));
    }

    @Test
    public void aChangeTheServerDidNotTakeIsNotKeptAsSent() throws Exception {
        Activity screen = openAlerts("FOOTBALL", "PREMIER LEAGUE", "ARSENAL");
        ((ListView) screen.findViewById(R.id.listview)).performItemClick(null, 3, 0);
        // Points the app at an address that nothing answers on, so the validate request cannot
        // reach the server.
        System.setProperty("stubs.server", "localhost:1");
        try {
            validate(screen);
        } finally {
            // Restored in finally so that later tests reach the server even if validate throws.
            AppHost.startServer();
        }
        // The change that failed to send must not be shown as checked when the screen is reopened.
        assertEquals("ARSENAL:0 Football news:0 ARSENAL:0 CHELSEA:0 LIVERPOOL:0 EVERTON:0", rows((ListView) reopen(screen).findViewById(R.id.listview)));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tennisHeaderTogglesAllAndSwitchingOneOffDeletesItOnTheServer() throws Exception {
        Activity screen = openAlerts("TENNIS");
        assertEquals("tablet.TennisAlertsActivity", screen.getLocalClassName());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Clicking the header at position 0 checks every alert row.
        list.performItemClick(null, 0, 0);
        assertEquals("TENNIS:1 TENNIS NEWS:1 GRAND SLAM RESULTS:1", rows(list));
        validate(screen);
        assertEquals("[20/news/850, 20/results/850]", serverAlerts().toString());

        Activity again = reopen(screen);
        list = (ListView) again.findViewById(R.id.listview);
        assertEquals("TENNIS:1 TENNIS NEWS:1 GRAND SLAM RESULTS:1", rows(list));
        // Position 1 is TENNIS NEWS; the header stays on because GRAND SLAM RESULTS is still
        // checked.
        list.performItemClick(null, 1, 0);
        assertEquals("TENNIS:1 TENNIS NEWS:0 GRAND SLAM RESULTS:1", rows(list));
        validate(again);
        // Only the results alert remains, so switching news off deleted it from the server.
        assertEquals("[20/results/850]", serverAlerts().toString());
        assertEquals("TENNIS:1 TENNIS NEWS:0 GRAND SLAM RESULTS:1", rows((ListView) reopen(again).findViewById(R.id.listview)));
    }

    @Test
    public void formulaOneLeagueAndSeasonAlerts() throws Exception {
        Activity screen = openAlerts("FORMULA 1");
        assertEquals("phone.FormulaAlertsActivity", screen.getLocalClassName());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Position 2 is RACE RESULTS; checking it also turns the FORMULA 1 header on.
        list.performItemClick(null, 2, 0);
        assertEquals("FORMULA 1:1 RACING NEWS:0 RACE RESULTS:1 QUALIFYING RESULTS:0", rows(list));
        validate(screen);
        assertEquals("[30/results/2030]", serverAlerts().toString());
        assertEquals("FORMULA 1:1 RACING NEWS:0 RACE RESULTS:1 QUALIFYING RESULTS:0", rows((ListView) reopen(screen).findViewById(R.id.listview)));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void golfNewsAndSeasonAlerts() throws Exception {
        Activity screen = openAlerts("GOLF", "PGA TOUR");
        assertEquals("tablet.GolfAlertsActivity", screen.getLocalClassName());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        assertEquals("PGA TOUR:0 GOLF NEWS:0 TOURNAMENT LEADER:0 TOURNAMENT RESULTS:0", rows(list));
        // Positions 1 and 3 are GOLF NEWS and TOURNAMENT RESULTS, which become two separate stored
        // alerts.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 3, 0);
        validate(screen);
        assertEquals("[40/news/1100, 41/results/1106]", serverAlerts().toString());
        assertEquals("PGA TOUR:1 GOLF NEWS:1 TOURNAMENT LEADER:0 TOURNAMENT RESULTS:1", rows((ListView) reopen(screen).findViewById(R.id.listview)));
    }

    @Test
    public void cancelSendsNothingAndUncheckingTheLastAlertClearsTheHeader() throws Exception {
        Activity screen = openAlerts("FOOTBALL", "WORLD CUP", "BRAZIL");
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Position 4 is ARGENTINA; checking it turns the BRAZIL header on.
        list.performItemClick(null, 4, 0);
        assertEquals("BRAZIL:1 Football news:0 BRAZIL:0 GERMANY:0 ARGENTINA:1 NETHERLANDS:0", rows(list));
        // Unchecking the only checked alert turns the header off again.
        list.performItemClick(null, 4, 0);
        assertEquals("BRAZIL:0 Football news:0 BRAZIL:0 GERMANY:0 ARGENTINA:0 NETHERLANDS:0", rows(list));
        // NETHERLANDS is checked just before cancelling, so cancel is tested with a pending
        // change.
        list.performItemClick(null, 5, 0);
        footer(list).findViewById(R.id.cancel_button).performClick();
        assertTrue(screen.isFinishing());
        // Pending services are run so that any request queued by cancel would have reached the
        // server before it is read.
        AppHost.runServices();
        assertEquals("[]", serverAlerts().toString());
        assertEquals("BRAZIL:0 Football news:0 BRAZIL:0 GERMANY:0 ARGENTINA:0 NETHERLANDS:0", rows((ListView) reopen(screen).findViewById(R.id.listview)));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void cricketAlertsCategoryRowTogglesTheSevenEventsAndValidateSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The cricket screen is started directly from its intent with the CRICKET menu item, not
        // through the spinner.
        Activity home = AppHost.start(IntentActionHelper.getHomeActionIntent(app));
        Intent intent = IntentActionHelper.getCricketAlertsActionIntent(home).putExtra("menu_item", find(home, "CRICKET"));
        Activity screen = AppHost.start(intent);
        assertEquals("phone.CricketAlertsActivity", screen.getLocalClassName());
        int[] events = {R.id.toss, R.id.wicket, R.id.innings, R.id.session_break, R.id.bat50, R.id.bat100, R.id.result};
        // One click on the category row checks all seven event views.
        screen.findViewById(R.id.category).performClick();
        for (int id : events) {
            assertTrue(check(screen.findViewById(id)).getChecked());
        }
        // The second category click clears them all; checking wicket alone then turns the category
        // back on while toss stays off.
        screen.findViewById(R.id.category).performClick();
        screen.findViewById(R.id.wicket).performClick();
        assertTrue(check(screen.findViewById(R.id.category)).getChecked());
        assertTrue(!check(screen.findViewById(R.id.toss)).getChecked());

        screen.findViewById(R.id.validate_button1).performClick();
        AppHost.runServices();
        // Unlike the list screens, this validate leaves the screen open and sends nothing to the
        // server.
        assertTrue(!screen.isFinishing());
        assertEquals("[]", serverAlerts().toString());
    }

    // ---- the way there

    /** As the right menu opens an item's Home, then the section spinner's "alerts" entry. */
    static Activity openAlerts(String... path) {
        Activity home = AppHost.start(IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication()));
        MenuItem item = find(home, path);
        // The section screen is the home activity started again with the chosen menu item as an
        // extra.
        Activity section = AppHost.start(IntentActionHelper.getHomeActionIntent(home).putExtra("menu_item", item));
        Spinner spinner = (Spinner) section.findViewById(R.id.spinner);
        int alerts = -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((SpinnerMenuItem) spinner.getAdapter().getItem(i)).id == R.id.spinner_menu_alerts) {
                alerts = i;
            }
        }
        // Passing false selects the entry without animation; the idle call below lets the
        // selection listener start the alerts screen.
        spinner.setSelection(alerts, false);
        AppHost.idle();
        Intent intent = nextStarted(section, "AlertsActivity");
        return AppHost.start(intent);
    }

    /** The next activity started whose class name ends with the given text (others skipped). */
    static Intent nextStarted(Activity from, String classEnd) {
        // Drains the started intents in order; each non-matching intent is consumed and lost.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent().getClassName().endsWith(classEnd)) {
                return next;
            }
        }
        throw new AssertionError("not started: " + classEnd);
    }

    /** The item at the given path of names in the right menu's tree. */
    static MenuItem find(Activity home, String... path) {
        // Tablet layouts hold the right menu in menu_right_tablet; phone layouts use
        // menu_frame_right.
        View frame = home.findViewById(R.id.menu_right_tablet);
        ListView list = (ListView) (frame != null ? frame : home.findViewById(R.id.menu_frame_right)).findViewById(R.id.listview);
        List<MenuItem> level = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only MenuItem entries are kept, so other adapter rows cannot match a name.
            if (list.getAdapter().getItem(i) instanceof MenuItem) {
                level.add((MenuItem) list.getAdapter().getItem(i));
            }
        }
        MenuItem found = null;
        for (String name : path) {
            found = null;
            // With duplicate names, the last match wins, because the loop keeps overwriting found.
            for (MenuItem it : level) {
                if (name.equals(it.menu_name)) {
                    found = it;
                }
            }
            // Fails with the missing name as the message.
            assertNotNull(name, found);
            // Descends into the found item's children for the next name in the path.
            level = found.menu_items;
        }
        return found;
    }

    private static void validate(Activity screen) {
        footer((ListView) screen.findViewById(R.id.listview)).findViewById(R.id.validate_button).performClick();
        AppHost.runServices();
        assertTrue(screen.isFinishing());
    }

    private static Activity reopen(Activity screen) {
        // Starts a new activity from the old screen's intent, so only the stored state decides
        // what it shows.
        return AppHost.start(screen.getIntent());
    }

    // ---- reading the screen and the server

    /** Every row of the list, header first: its text and whether its check is on. */
    static String rows(ListView list) {
        // Laying out first makes the list create its child views, which getChildAt reads.
        layOut(list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a check view, such as the footer, are skipped.
            if (row.findViewById(R.id.check) != null) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(R.id.text)).getText())
                        .append(check(row).getChecked() ? ":1" : ":0");
            }
        }
        return text.toString();
    }

    private static View footer(ListView list) {
        layOut(list);
        // The footer is the last child once everything is laid out.
        return list.getChildAt(list.getChildCount() - 1);
    }

    private static void layOut(ListView list) {
        // An exact 480x4000 size is meant to fit every row, because a ListView creates children
        // only for rows within its height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** Which image of its check's drawable the view shows. */
    private static int look(CheckableImageView check) {
        // The index of the state-list entry that matches the view's current drawable state.
        return ((StateListDrawable) check.getDrawable()).findStateDrawableIndex(check.getDrawableState());
    }

    private static CheckableImageView check(View row) {
        return (CheckableImageView) row.findViewById(R.id.check);
    }

    static String server(String pathAndQuery) throws Exception {
        return DataUtil.getStringFromUrl(RuntimeEnvironment.getApplication(), "http://api.espn.com" + pathAndQuery, false);
    }

    private static JSONArray serverPreferences() throws Exception {
        String udid = AppHelper.getUUID(RuntimeEnvironment.getApplication());
        // The udid is the same one the app sends, so this reads the alerts stored for this device.
        return new JSONObject(server("/alerts/preferences?udid=" + udid)).getJSONArray("preferences");
    }

    /** The alerts the server keeps for this device, as category/type/filterValue, sorted. */
    static List<String> serverAlerts() throws Exception {
        JSONArray preferences = serverPreferences();
        List<String> alerts = new ArrayList<>();
        for (int i = 0; i < preferences.length(); i++) {
            JSONObject p = preferences.getJSONObject(i).getJSONObject("properties");
            alerts.add(p.getString("category") + "/" + p.getString("type") + "/" + p.getString("filterValue"));
        }
        // Sorting makes the comparisons independent of the order the server returns alerts in.
        Collections.sort(alerts);
        return alerts;
    }

    /** The server outlives a test, the device id too: each test starts without alerts. */
    static void clearServerAlerts() throws Exception {
        String udid = AppHelper.getUUID(RuntimeEnvironment.getApplication());
        JSONArray preferences = serverPreferences();
        for (int i = 0; i < preferences.length(); i++) {
            // Deletes each stored preference by its id, one request per preference.
            server("/alerts/preferences?udid=" + udid + "&action=DELETE&recListId=" + preferences.getJSONObject(i).getString("id"));
        }
    }
}
