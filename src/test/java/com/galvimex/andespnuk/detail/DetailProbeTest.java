package com.galvimex.andespnuk.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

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
public class DetailProbeTest {

    static MenuItem find(ArrayList<MenuItem> items, String name) {
        for (MenuItem it : items) {
            if (it.menu_name.equalsIgnoreCase(name)) return it;
            MenuItem c = find(it.menu_items, name);
            if (c != null) return c;
        }
        return null;
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v.hasOnClickListeners() ? " CLICK" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }

    @Test
    public void probe() throws Exception {
        String q = System.getProperty("qualifiers");
        if (q != null && !q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
        AppHost.startServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
        ArrayList<MenuItem> menu = GetRightMenuDBWorker.start(RuntimeEnvironment.getApplication(), null).getParcelableArrayList("result");
        MenuItem item = find(menu, System.getProperty("probe.name", "Football"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("menu_item", item);
        Activity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        AppHost.runServices();
        System.out.println(AppHost.screenText(home));
        dump(home.getWindow().getDecorView(), "");
    }
}
