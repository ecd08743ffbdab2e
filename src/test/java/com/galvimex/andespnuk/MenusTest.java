/*
 * Drives Home's two sliding menus through HomeScreen and checks the menu rows, the chips and the
 * stream after each action. The right menu drills from a sport to a league to a team. Long presses
 * and the header star add or remove favourites, which the left menu lists above its "Add a
 * favourite|Most Read" row. The left menu's edit mode reorders and removes them by simulated
 * touches and keeps them across a restart. Most actions are followed by s.follow(), whose returned
 * MenuItem is what the test asserts on.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.AppHelper.STREAM_TYPE;
import com.galvimex.andespnuk.phone.SoccerScoresActivity;
import com.galvimex.utils.CheckableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    @Test
    public void rightMenuDrillsDownFromSportToTeam() {
        HomeScreen s = HomeScreen.start();
        // Opens the right menu first so the test can check below that drilling down keeps it open
        // and only the team tap closes it.
        s.home.showSecondaryMenu();

        s.tap(s.rightMenu(), "Football");
        assertEquals("FOOTBALL", s.follow().menu_name);
        // The first row holds the path from ALL SPORTS down to the open sport, and the list ends
        // with an empty row.
        assertEquals(Arrays.asList("ALL SPORTS|FOOTBALL", "PREMIER LEAGUE", "WORLD CUP", ""), HomeScreen.menuRows(s.rightMenu()));
        // A stream row joins its cells with "|": competition and status, home side, score, dash,
        // score, away side and minute.
        assertTrue(s.rows().contains("PREMIER LEAGUE / LIVE|ARSENAL|2|-|1|CHELSEA|67'"));

        s.tap(s.rightMenu(), "Premier League");
        // Tapping a league switches the stream type to LEAGUE and lists its teams as the next
        // level.
        assertEquals(STREAM_TYPE.LEAGUE, s.follow().menu_stream_type);
        assertEquals(Arrays.asList("ALL SPORTS|FOOTBALL|PREMIER LEAGUE", "ARSENAL", "CHELSEA", "LIVERPOOL", "EVERTON", ""),
                HomeScreen.menuRows(s.rightMenu()));
        // Sport and league levels leave the menu open; only the team tap further down closes it.
        assertTrue(s.home.getSlidingMenu().isMenuShowing());

        // a team is a leaf: Home opens its stream and the menu closes
        s.tap(s.rightMenu(), "Arsenal");
        assertEquals(STREAM_TYPE.COMPETITOR, s.follow().menu_stream_type);
        assertFalse(s.home.getSlidingMenu().isMenuShowing());
        // The stream is flattened to one string so that a failing assertion prints every row.
        String stream = s.rows().toString();
        assertTrue(stream, stream.contains("Arsenal edge London derby"));
        assertFalse(stream, stream.contains("Liverpool ready for Everton"));

        // the first chip goes back to all sports
        s.home.showSecondaryMenu();
        s.chip("ALL SPORTS").performClick();
        s.settle();
        assertEquals(STREAM_TYPE.ALL, s.follow().menu_stream_type);
        // Back at the top level, the row under the path row is the first sport again.
        assertEquals("FOOTBALL", HomeScreen.menuRows(s.rightMenu()).get(1));
        assertTrue(s.rows().get(0).startsWith("Golf|Schauffele leads at Troon"));

        // the sport name of a row opens that sport, once
        s.row(0).findViewById(R.id.sports).performClick();
        assertEquals("GOLF", s.follow().menu_name);
        // s.followed must be 1, so the click on the sport name led to a single followed update and
        // not a repeated one.
        assertEquals(1, s.followed);
    }

    @Test
    public void favouriteAddedFromTheMenuAndTheStarThenRemoved() {
        HomeScreen s = HomeScreen.start();
        // On the first Home the header star is invisible.
        assertEquals(View.INVISIBLE, s.home.findViewById(R.id.isFav).getVisibility());

        // long press on a right menu row
        s.longPress(s.rightMenu(), "Football");
        assertEquals("FOOTBALL added to your favourites", toast());
        // The left menu lists favourites in the order they were added, then one row joining its
        // "Add a favourite" and "Most Read" lines.
        assertEquals(Arrays.asList("FOOTBALL", "Add a favourite|Most Read"), HomeScreen.menuRows(s.leftMenu()));

        // the star of the Home header
        s.home.showSecondaryMenu();
        s.tap(s.rightMenu(), "Tennis");
        s.follow();
        CheckableImageView star = (CheckableImageView) s.home.findViewById(R.id.isFav);
        assertFalse(star.getChecked());
        star.performClick();
        // The star's effects are read only after AppHost.runServices(), so the checked state, the
        // toast and the left menu are checked once that work has run.
        AppHost.runServices();
        assertTrue(star.getChecked());
        assertEquals("TENNIS added to your favourites", toast());
        assertEquals(Arrays.asList("FOOTBALL", "TENNIS", "Add a favourite|Most Read"), HomeScreen.menuRows(s.leftMenu()));

        // A second click on the same star removes TENNIS again and unchecks the star.
        star.performClick();
        AppHost.runServices();
        assertFalse(star.getChecked());
        assertEquals(Arrays.asList("FOOTBALL", "Add a favourite|Most Read"), HomeScreen.menuRows(s.leftMenu()));

        // the ALL SPORTS chip of the right menu, now on Tennis, is no favourite
        s.chip("ALL SPORTS").performLongClick();
        AppHost.runServices();
        assertEquals(Arrays.asList("FOOTBALL", "Add a favourite|Most Read"), HomeScreen.menuRows(s.leftMenu()));
    }

    @Test
    public void leftMenuEditsAndSavesTheFavourites() {
        HomeScreen s = HomeScreen.start();
        // Three long presses make FOOTBALL, TENNIS and GOLF the favourites, in that order.
        for (String name : new String[] {"Football", "Tennis", "Golf"}) {
            s.longPress(s.rightMenu(), name);
        }
        ListView left = s.leftMenu();
        // The left menu is shown and idled so its rows are laid out, which touch() needs in order
        // to find their positions.
        s.home.showMenu();
        AppHost.idle();

        // remove, then cancel: nothing changes
        s.home.findViewById(R.id.edit_button).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, s.home.findViewById(R.id.validate_button).getVisibility());
        // touch() with the same row as start and end is a plain tap, because the finger lifts
        // where it went down.
        touch(left, 0, R.id.click_remove, 0);
        assertEquals(Arrays.asList("TENNIS", "GOLF", "Add a favourite|Most Read"), HomeScreen.menuRows(left));
        // Cancel restores the list as it was when editing began.
        s.home.findViewById(R.id.cancel_button).performClick();
        assertEquals(Arrays.asList("FOOTBALL", "TENNIS", "GOLF", "Add a favourite|Most Read"), HomeScreen.menuRows(left));

        // move GOLF to the top, remove TENNIS, validate: saved
        s.home.findViewById(R.id.edit_button).performClick();
        AppHost.idle();
        // Dragging row 2's handle onto row 0 moves GOLF to the top, giving GOLF, FOOTBALL, TENNIS;
        // TENNIS is then at row 2, which the next tap removes.
        touch(left, 2, R.id.drag_handle, 0);
        touch(left, 2, R.id.click_remove, 2);
        s.home.findViewById(R.id.validate_button).performClick();
        AppHost.runServices();
        assertEquals(View.VISIBLE, s.home.findViewById(R.id.edit_button).getVisibility());

        // Destroying the first Home and starting a new one shows that the order was saved and not
        // just held by the old list.
        s.controller.pause().stop().destroy();
        HomeScreen again = HomeScreen.start();
        assertEquals(Arrays.asList("GOLF", "FOOTBALL", "Add a favourite|Most Read"), HomeScreen.menuRows(again.leftMenu()));

        // a favourite, and "most read", open Home for them; the favourites header no longer shows checked
        again.home.findViewById(R.id.image).performClick();
        again.follow();
        again.tap(again.leftMenu(), "Golf");
        assertEquals("GOLF", again.follow().menu_name);
        assertFalse(((CheckableImageView) again.home.findViewById(R.id.image)).getChecked());
        again.home.findViewById(R.id.linemost).performClick();
        assertEquals(STREAM_TYPE.MOST_READ, again.follow().menu_stream_type);
        assertTrue(again.rows().toString().contains("SPANISH GRAND PRIX"));
    }

    @Test
    public void sectionSpinnerOpensTheChosenSection() {
        HomeScreen s = HomeScreen.start();
        // The top-level Home offers News and Scores.
        assertEquals(Arrays.asList("News", "Scores"), entries(s));

        s.home.showSecondaryMenu();
        s.tap(s.rightMenu(), "Football");
        MenuItem football = s.follow();
        // Once a sport is open, Filters is added as a third entry.
        assertEquals(Arrays.asList("News", "Scores", "Filters"), entries(s));
        // Position 1, Scores, starts SoccerScoresActivity with the sport's MenuItem under
        // "menu_item" and a "previousPage" extra.
        AppHost.select(spinner(s), 1);
        Intent scores = shadowOf(s.home).getNextStartedActivity();
        assertEquals(SoccerScoresActivity.class.getName(), scores.getComponent().getClassName());
        assertEquals(football.menu_name, ((MenuItem) scores.getParcelableExtra("menu_item")).menu_name);
        assertTrue(scores.hasExtra("previousPage"));

        // favourites without scores hide "My Scores"
        s.home.findViewById(R.id.image).performClick();
        s.follow();
        // With no favourites yet, the favourites Home offers News only; once FOOTBALL is a
        // favourite, My Scores appears.
        assertEquals(Arrays.asList("News"), entries(s));
        s.longPress(s.rightMenu(), "Football");
        s.home.findViewById(R.id.image).performClick();
        s.follow();
        assertEquals(Arrays.asList("News", "My Scores"), entries(s));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletHomeShowsTheRightMenuBesideTheStream() {
        HomeScreen s = HomeScreen.start();
        // With the sw720dp-land qualifier the right menu sits in its own tablet frame and is
        // visible without being opened.
        assertEquals(View.VISIBLE, s.home.findViewById(R.id.menu_right_tablet).getVisibility());
        assertTrue(HomeScreen.menuRows(s.rightMenu()).contains("FOOTBALL"));
        // ads are medium rectangles on tablets
        assertEquals("IAB_MRECT", s.stream().getGroup(2).getItemAt(0).ad_size);

        s.tap(s.rightMenu(), "Tennis");
        assertEquals("TENNIS", s.follow().menu_name);
        s.tap(s.rightMenu(), "Wimbledon");
        assertEquals("WIMBLEDON", s.follow().menu_name);
        assertFalse(s.home.getSlidingMenu().isMenuShowing());
        // After the tournament tap the list stays at the sport's level, with WIMBLEDON still one
        // of its rows.
        assertEquals(Arrays.asList("ALL SPORTS|TENNIS", "WIMBLEDON", "FRENCH OPEN", ""), HomeScreen.menuRows(s.rightMenu()));
        assertTrue(s.rows().get(0).startsWith("Alcaraz leads Paul|"));
    }

    /**
     * Reads the trimmed text of the latest toast's view; if no toast was shown, getLatestToast()
     * gives null and this call fails.
     */
    private static String toast() {
        return AppHost.viewText(ShadowToast.getLatestToast().getView()).trim();
    }

    private static Spinner spinner(HomeScreen s) {
        return (Spinner) s.home.findViewById(R.id.spinner);
    }

    /**
     * Builds the labels from getDropDownView rather than from the items, so the list holds what
     * the open drop-down would show.
     */
    private static List<String> entries(HomeScreen s) {
        AppHost.idle(); // Home fills its spinner from a background thread
        Spinner spinner = spinner(s);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.add(AppHost.viewText(spinner.getAdapter().getDropDownView(i, null, spinner)).trim());
        }
        return entries;
    }

    /** A finger on a view of a row of the left menu, lifted over another row. */
    private static void touch(ListView list, int row, int viewId, int toRow) {
        View target = list.getChildAt(row).findViewById(viewId);
        // Maps the target's own bounds into list coordinates so the events land on its centre.
        Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
        list.offsetDescendantRectToMyCoords(target, r);
        View to = list.getChildAt(toRow);
        // When row differs from toRow, the finger lifts at the vertical centre of the toRow child;
        // for example, a 100 px child whose top is at 200 lifts at y 250.
        int y = row == toRow ? r.centerY() : to.getTop() + to.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time and come 50 ms apart, so the list receives them as
        // one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), y, 0));
        // Idles afterwards so the list's changes are applied before the caller reads it.
        AppHost.idle();
    }
}
