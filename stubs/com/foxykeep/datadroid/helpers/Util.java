// Replacement of Util of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ViewAnimator;

import com.foxykeep.datadroid.R;

/**
 * Stand-in for the request library's view helpers. The view handed in holds (or is) a
 * ViewSwitcher @id/viewSwitcher whose child 0 is layout_loader (loading / no-results panel) and
 * child 1 the content. A missing view or switcher is ignored.
 */
public class Util {

    private static ViewAnimator getSwitcher(View view) {
        return view == null ? null : (ViewAnimator) view.findViewById(R.id.viewSwitcher);
    }

    private static void setVisibility(View parent, int id, int visibility) {
        View v = parent.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private static void showChild(ViewAnimator switcher, int child) {
        if (switcher != null && switcher.getDisplayedChild() != child) {
            switcher.setDisplayedChild(child);
        }
    }

    private static View getRoot(Activity activity) {
        return activity == null ? null : activity.findViewById(R.id.viewSwitcher);
    }

    private static View getRoot(Fragment fragment) {
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Shows child 0 with only the no-results text.
     */
    public static void setNoResults(View view) {
        ViewAnimator switcher = getSwitcher(view);
        if (switcher != null) {
            setVisibility(switcher, R.id.loader_progress, View.GONE);
            setVisibility(switcher, R.id.loader_text, View.GONE);
            setVisibility(switcher, R.id.textNoResults, View.VISIBLE);
            showChild(switcher, 0);
        }
    }

    public static void setNoResults(Activity activity) {
        setNoResults(getRoot(activity));
    }

    public static void setNoResults(Fragment fragment) {
        setNoResults(getRoot(fragment));
    }

    /**
     * Turns the panel of child 0 back to progress and loading text; does not switch.
     */
    public static void setLoadingViewSwitcher(View view) {
        ViewAnimator switcher = getSwitcher(view);
        if (switcher != null) {
            setVisibility(switcher, R.id.loader_progress, View.VISIBLE);
            setVisibility(switcher, R.id.loader_text, View.VISIBLE);
            setVisibility(switcher, R.id.textNoResults, View.GONE);
        }
    }

    public static void switchViewSwitcher(View view) {
        switchViewSwitcher(view, 1);
    }

    public static void switchViewSwitcher(View view, int child) {
        showChild(getSwitcher(view), child);
    }

    public static void switchViewSwitcher(Activity activity) {
        switchViewSwitcher(getRoot(activity), 1);
    }

    public static void switchViewSwitcher(Activity activity, int child) {
        switchViewSwitcher(getRoot(activity), child);
    }

    public static void switchViewSwitcher(Fragment fragment) {
        switchViewSwitcher(getRoot(fragment), 1);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
