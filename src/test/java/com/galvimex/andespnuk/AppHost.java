package com.galvimex.andespnuk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.workers.GetRightMenuDBWorker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The host's part in tests and in the start command: the replacement server on the sample content,
 * the services the app starts (Robolectric only records startService), the main looper and clock.
 */
public final class AppHost {
    private static StubServer sServer;

    private AppHost() {
    }

    /** Starts the replacement server once and points the app's HTTP client at it. */
    public static synchronized void startServer() {
        if (sServer == null) {
            sServer = StubServer.start(new File("stubs/content"), 0);
        }
        System.setProperty("stubs.server", "localhost:" + sServer.getPort());
    }

    /** Runs the services the app started, and those they start, until none is left. */
    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200; i++) {
            idle();
            Intent intent = app.getNextStartedService();
            if (intent == null) {
                return;
            }
            runService(intent);
        }
    }

    private static void runService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(cls, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Runs what is due on the main looper, then whatever background loads posted back. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            for (int i = 0; i < 20; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Selects a spinner entry as a real spinner does: it tells its listener once, at the next layout. */
    public static void select(AdapterView<?> spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
            idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Moves the clock on, running the services started meanwhile. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runServices();
    }

    /** The activity class an intent names. */
    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the activity an intent starts, as the system would, and runs what it asks of the services. */
    public static Activity start(Intent intent) {
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        runServices();
        return activity;
    }

    /** The menu entry of that name (any level), once the splash has stored the menu; null if none. */
    public static MenuItem menuItem(String name) {
        ArrayList<MenuItem> menu = GetRightMenuDBWorker.start(RuntimeEnvironment.getApplication(), null)
                .getParcelableArrayList("result");
        return find(menu, name);
    }

    private static MenuItem find(ArrayList<MenuItem> items, String name) {
        for (MenuItem item : items) {
            MenuItem found = item.menu_name.equalsIgnoreCase(name) ? item : find(item.menu_items, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible texts of an activity's screen, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /** The visible texts under a view (e.g. a dialog's), one a line. */
    public static String viewText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.toString().trim().length() > 0) {
                text.append(value.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
