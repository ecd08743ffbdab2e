package com.galvimex.andespnuk.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.SplashActivity;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** The stream (Home) of one menu entry, as the user reaches it, and its rows. */
final class StreamScreen {

    private StreamScreen() {
    }

    /** Splash loads the menu; Home then opens on the named menu entry, as a tap in the menu does. */
    static ActivityController<? extends Activity> home(String menuName) {
        AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
        Intent intent = IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("menu_item", AppHost.menuItem(menuName));
        ActivityController<? extends Activity> home = Robolectric.buildActivity(AppHost.classOf(intent), intent).setup();
        AppHost.runServices();
        return home;
    }

    /** The stream row showing the text, scrolled into view. */
    static View row(Activity home, String text) {
        ListView list = (ListView) ((PullToRefreshBase<?>) home.findViewById(R.id.grid)).getRefreshableView();
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelectionFromTop(position, 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The TextView inside root showing the text. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles until what runs in the background (image loads, the spinner's items) has come back. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            AppHost.idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** Builds the activity the given one started, and runs what it asks of the services. */
    static Activity next(Activity from) {
        return AppHost.start(shadowOf(from).getNextStartedActivity());
    }
}
