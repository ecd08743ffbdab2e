package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.PrefsHelper;
import com.galvimex.andespnuk.phone.HomeActivity;
import com.galvimex.andespnuk.views.CustomPullToRefreshExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Home as a user reaches and drives it in the tests of the stream and the menus: from the launcher,
 * with the Home intents the app starts handed back to the running Home (it is singleTop).
 */
final class HomeScreen {
    final ActivityController<? extends HomeActivity> controller;
    final HomeActivity home;
    /** How many Home intents the last follow() handed on. */
    int followed;

    private HomeScreen(ActivityController<? extends HomeActivity> controller) {
        this.controller = controller;
        this.home = controller.get();
    }

    /** A returning user (no tutorial) starts the app: the splash loads the menu and opens Home. */
    static HomeScreen start() {
        AppHost.startServer();
        PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        HomeScreen screen = new HomeScreen(build(next));
        AppHost.runServices();
        // the splash's 3 s timer ends without opening Home again
        AppHost.advance(3000);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends HomeActivity> build(Intent intent) {
        try {
            Class<? extends HomeActivity> cls = (Class<? extends HomeActivity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets animations end and the services answer. */
    void settle() {
        AppHost.advance(1000);
    }

    /** The Home intents the app just started, handed in turn to the running Home; the last one's menu item. */
    MenuItem follow() {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            started.add(0, next); // the shadow gives the most recent first
        }
        followed = started.size();
        for (Intent next : started) {
            assertEquals(home.getClass().getName(), next.getComponent().getClassName());
            controller.pause();
            controller.newIntent(next);
            controller.resume();
            settle();
        }
        return started.get(started.size() - 1).getParcelableExtra("menu_item");
    }

    ExpandableListView list() {
        return ((CustomPullToRefreshExpandableListView) home.findViewById(R.id.grid)).getRefreshableView();
    }

    StreamAdapter stream() {
        return (StreamAdapter) list().getExpandableListAdapter();
    }

    /** The text of each stream row, as its view shows it. */
    List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < stream().getGroupCount(); i++) {
            rows.add(AppHost.viewText(row(i)).trim().replace('\n', '|'));
        }
        return rows;
    }

    View row(int group) {
        return stream().getGroupView(group, false, null, list());
    }

    ListView rightMenu() {
        return (ListView) home.findViewById(R.id.listview);
    }

    ListView leftMenu() {
        return (ListView) home.findViewById(android.R.id.list);
    }

    /** The texts of a menu's rows (header and footer included), one a row. */
    static List<String> menuRows(ListView menu) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            rows.add(AppHost.viewText(menu.getAdapter().getView(i, null, menu)).trim().replace('\n', '|'));
        }
        return rows;
    }

    /** Taps the row of a menu that holds the given item name. */
    void tap(ListView menu, String name) {
        int position = position(menu, name);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        AppHost.idle();
    }

    void longPress(ListView menu, String name) {
        int position = position(menu, name);
        menu.getOnItemLongClickListener().onItemLongClick(menu, menu.getAdapter().getView(position, null, menu), position, position);
        AppHost.runServices();
    }

    private static int position(ListView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            if (item instanceof MenuItem && name.equalsIgnoreCase(((MenuItem) item).menu_name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in " + menuRows(menu));
    }

    /** The breadcrumb chip of the right menu with the given text. */
    View chip(String text) {
        ViewGroup header = (ViewGroup) rightMenu().getAdapter().getView(0, null, rightMenu());
        for (int i = 0; i < header.getChildCount(); i++) {
            if (AppHost.viewText(header.getChildAt(i)).trim().equals(text)) {
                return header.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + AppHost.viewText(header));
    }
}
