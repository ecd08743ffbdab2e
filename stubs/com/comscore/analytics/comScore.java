// Stand-in for the comScore analytics library: records nothing.
package com.comscore.analytics;

import android.content.Context;

public class comScore {

    public static void setAppContext(Context context) {
    }

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
