package com.galvimex.andespnuk.scores;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.SplashActivity;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.helpers.IntentActionHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** How a user reaches the scores screens, and what the tests read off them. */
final class ScoresScreens {

    private static StubServer sServer;

    private ScoresScreens() {
    }

    /** Splash against the sample content: the menu lands in the database. */
    static void startApp() {
        AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
    }

    /** A menu entry as the right menu holds it (the database tree). */
    static MenuItem item(String name) {
        MenuItem item = AppHost.menuItem(name);
        assertNotNull(name, item);
        return item;
    }

    /** Home for a menu entry (null: the default one), as the right menu starts it. */
    static Activity home(MenuItem item) {
        Intent intent = IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication());
        if (item != null) {
            intent.putExtra("menu_item", item);
        }
        return AppHost.start(intent);
    }

    /** Home for the menu entry, then its section spinner's "scores" entry. */
    static Activity openScores(String menuName) {
        return openFromSpinner(home(item(menuName)), R.id.spinner_menu_scores);
    }

    /** Selects the section spinner entry and opens the screen it starts. */
    static Activity openFromSpinner(Activity home, int entryId) {
        AdapterView<?> spinner = (AdapterView<?>) home.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerMenuItem) spinner.getItemAtPosition(i)).id == entryId) {
                shadowOf(home).clearNextStartedActivities();
                AppHost.select(spinner, i);
                return next(home);
            }
        }
        throw new AssertionError("no spinner entry " + entryId);
    }

    /** Builds the activity the given one started last, and lets it load. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return AppHost.start(intent);
    }

    /** The screen's visible texts, one a line. */
    static String text(Activity activity) {
        return AppHost.screenText(activity);
    }

    /** All rows of a list, shown or scrolled off, as a user scrolling it reads them. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), sb);
        }
        return sb.toString();
    }

    /** Picks the entry of a spinner (or list) whose row shows the text, as a user taps it. */
    static void select(AdapterView<?> spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, (ViewGroup) spinner.getParent());
            if (texts(row).contains(text.toUpperCase(Locale.UK))) {
                spinner.setSelection(i);
                AppHost.runServices();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** Taps the first row of a shown list whose texts hold the text. */
    static void tapRow(Activity activity, String text) {
        ListView list = list(activity, text);
        assertNotNull("no row " + text, list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text.toUpperCase(Locale.UK))) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** The shown list whose rows hold the text. */
    static ListView list(Activity activity, String text) {
        return shownList(activity.getWindow().getDecorView(), text.toUpperCase(Locale.UK));
    }

    private static ListView shownList(View view, String text) {
        if (view instanceof ListView && view.isShown() && texts(view).contains(text)) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = shownList(((ViewGroup) view).getChildAt(i), text);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString().toUpperCase(Locale.UK);
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The shown views with the id, in layout order (e.g. the lists of both tabs). */
    static List<View> views(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        views(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    private static void views(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** How many shown panels say "No results" / "Loading…". */
    static int noResults(Activity activity) {
        return views(activity, R.id.textNoResults).size();
    }

    static int loading(Activity activity) {
        return views(activity, R.id.loader_text).size();
    }

    /**
     * Points the app at a second server on a copy of the sample content where every scores and
     * tables feed is empty (the menu stays); restore() points it back.
     */
    static void serveEmptyScores() throws IOException {
        File dir = copyContent();
        write(dir, "soccer.json", "{\"feeds\":[]}");
        write(dir, "tennis.json", "{\"men\":[],\"women\":[]}");
        write(dir, "golf.json", "{\"feeds\":[]}");
        write(dir, "cricket.json", "{\"feeds\":[]}");
        write(dir, "rugby.json", "{\"matches\":[]}");
        write(dir, "f1-timings.json", "[]");
        write(dir, "f1-drivers.xml", "<standings><driverStandings/></standings>");
        write(dir, "f1-teams.xml", "<standings><teamStandings/></standings>");
        write(dir, "standings.json", "{}");
        serve(dir);
    }

    /** A copy of the sample content's files, to change. */
    static File copyContent() throws IOException {
        File dir = Files.createTempDirectory("scores").toFile();
        File sample = new File("stubs/content");
        for (String name : sample.list()) {
            if (new File(sample, name).isFile()) {
                Files.copy(new File(sample, name).toPath(), new File(dir, name).toPath());
            }
        }
        return dir;
    }

    /** Starts a server on the content folder and points the app at it. */
    static void serve(File content) {
        restore();
        sServer = StubServer.start(content, 0);
        System.setProperty("stubs.server", "localhost:" + sServer.getPort());
    }

    /** Stops the second server and points the app back at the sample content. */
    static void restore() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
        AppHost.startServer();
    }

    static void write(File dir, String name, String text) throws IOException {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Points the app at a port where nothing answers. */
    static void serveNothing() throws IOException {
        restore();
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("stubs.server", "localhost:" + socket.getLocalPort());
        }
    }
}
