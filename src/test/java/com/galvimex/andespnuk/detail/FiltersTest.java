/*
 * untick() opens the Filters screen from a stream's spinner, clicks the given filter rows and
 * validates. It then feeds the intent that Filters starts back into Home, so the reloaded stream
 * can be checked. streamUrl() builds the first-page stream URL that GetStreamWorker gives for a
 * menu item; its filter suffix shows which content types are on. Together they check that unticked
 * types leave the football stream, and that filters saved from one menu apply to other menus but
 * not to top stories.
 */
package com.galvimex.andespnuk.detail;

import static com.galvimex.andespnuk.detail.StreamScreen.row;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Spinner;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.workers.GetStreamWorker;
import com.galvimex.andespnuk.helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /** Picks Filters in the stream's spinner, unticks the rows, saves, and lets the stream reload. */
    private static void untick(ActivityController<? extends Activity> home, int... rows) {
        Spinner spinner = (Spinner) home.get().findViewById(R.id.spinner);
        // The spinner is filled later, so the helper waits until it has entries before searching
        // them.
        StreamScreen.await(() -> spinner.getCount() > 0);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The Filters entry is found by its id rather than by position, since the spinner's
            // entries differ from menu to menu.
            if (((SpinnerMenuItem) spinner.getItemAtPosition(i)).id == R.id.spinner_menu_filters) {
                spinner.setSelection(i);
            }
        }
        AppHost.idle();
        Activity filters = StreamScreen.next(home.get());
        for (int row : rows) {
            filters.findViewById(row).performClick();
        }
        filters.findViewById(R.id.validate_button2).performClick();
        AppHost.runServices();
        // Home receives the Filters result as a new intent, and the following runServices lets it
        // reload the stream.
        home.newIntent(shadowOf(filters).getNextStartedActivity());
        AppHost.runServices();
    }

    private static String streamUrl(MenuItem item) {
        Bundle page = new Bundle();
        page.putInt("page", 1);
        page.putInt("limit", 10);
        page.putParcelable("menu_item", item);
        return new GetStreamWorker(RuntimeEnvironment.getApplication()).getUrl(page);
    }

    @Test
    public void filtersSavedFromTheStreamChangeWhatItShows() {
        ActivityController<? extends Activity> home = StreamScreen.home("Football");
        untick(home, R.id.videofilter, R.id.photosfilter);

        assertNull(row(home.get(), "Highlights: Arsenal 2-1 Chelsea"));
        assertNull(row(home.get(), "Derby day in pictures"));
        assertNotNull(row(home.get(), "Arsenal edge London derby"));
        assertNotNull(row(home.get(), "Football Weekly podcast"));
    }

    @Test
    public void topStoriesKeepTheirOwnFiltersWhileOtherMenusShareOneSet() {
        untick(StreamScreen.home("Football"), R.id.newsfilter, R.id.twitterfilter);

        // Unticking two rows from football turns the first and sixth of the seven flags off for
        // tennis too, while top stories keep all seven on.
        assertTrue(streamUrl(AppHost.menuItem("Tennis")).endsWith("filter=0-1-1-1-1-0-1"));
        assertTrue(streamUrl(AppHelper.getTopStoriesMenuItem(RuntimeEnvironment.getApplication())).endsWith("filter=1-1-1-1-1-1-1"));
    }
}
