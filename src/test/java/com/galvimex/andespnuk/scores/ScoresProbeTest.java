package com.galvimex.andespnuk.scores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.SplashActivity;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.workers.GetRightMenuDBWorker;
import com.galvimex.andespnuk.phone.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScoresProbeTest {

    static MenuItem find(ArrayList<MenuItem> items, String name) {
        for (MenuItem it : items) {
            if (it.menu_name.equalsIgnoreCase(name)) return it;
            MenuItem c = find(it.menu_items, name);
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void probe() throws Exception {
        String q = System.getProperty("qualifiers");
        if (q != null && !q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
        AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
        ArrayList<MenuItem> menu = GetRightMenuDBWorker.start(RuntimeEnvironment.getApplication(), null).getParcelableArrayList("result");
        for (String name : System.getProperty("probe.names", "Football").split(",")) {
            System.out.println("====== " + name);
            try {
                MenuItem item = find(menu, name);
                Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("menu_item", item);
                Activity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
                AppHost.runServices();
                Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
                int pos = -1;
                for (int p = 0; p < spinner.getAdapter().getCount(); p++) {
                    System.out.println("spinner " + p + ": " + spinner.getAdapter().getItem(p));
                    if (((com.galvimex.andespnuk.bo.SpinnerMenuItem) spinner.getAdapter().getItem(p)).id == R.id.spinner_menu_scores) pos = p;
                }
                spinner.setSelection(pos);
                AppHost.idle();
                Intent next = shadowOf(home).getNextStartedActivity();
                while (next != null && !next.getComponent().getClassName().contains("Score")) next = shadowOf(home).getNextStartedActivity();
                System.out.println("started " + next);
                Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                AppHost.runServices();
                AppHost.advance(1000);
                System.out.println(AppHost.screenText(a));
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
        }
    }
}
