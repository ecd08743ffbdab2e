package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.phone.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Before
    public void setUp() {
        AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
    }

    @Test
    public void explore() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.runServices();
        MenuItem arsenal = find(home, "FOOTBALL", "PREMIER LEAGUE", "ARSENAL");
        System.out.println("ITEM " + arsenal.menu_name + " " + arsenal.menu_sport_type + " " + arsenal.menu_stream_type);
        Intent i = new Intent(home, HomeActivity.class).putExtra("menu_item", arsenal);
        Activity team = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        AppHost.runServices();
        Spinner spinner = (Spinner) team.findViewById(R.id.spinner);
        System.out.println("SPINNER count " + spinner.getAdapter().getCount());
        spinner.setSelection(SpinnerMenuHelper.getAlertsPosition(arsenal));
        AppHost.idle();
        Intent next = shadowOf(team).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().contains("Alerts")) {
            System.out.println("STARTED " + next);
            next = shadowOf(team).getNextStartedActivity();
        }
        System.out.println("NEXT " + next);
        Activity alerts = build(next);
        AppHost.runServices();
        System.out.println(AppHost.screenText(alerts));
    }

    static Activity build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The item of the right menu's tree at the given path of names. */
    static MenuItem find(Activity home, String... path) {
        ListView list = (ListView) home.findViewById(R.id.menu_frame_right).findViewById(R.id.listview);
        ArrayList<MenuItem> level = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof MenuItem) {
                level.add((MenuItem) o);
            }
        }
        MenuItem found = null;
        for (String name : path) {
            found = null;
            for (MenuItem it : level) {
                if (name.equals(it.menu_name)) {
                    found = it;
                }
            }
            assertNotNull(name, found);
            level = found.menu_items;
        }
        return found;
    }
}
