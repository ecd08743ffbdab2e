package com.galvimex.andespnuk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not a test: runs the app from its launcher against the replacement
 * server on the sample content, doing the host's part only, and prints each screen it reaches.
 * -Dqualifiers=sw720dp-land runs the tablet side.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        AppHost.startServer();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.runServices();
        for (int step = 0; step < 10; step++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(AppHost.classOf(next), next).setup().get();
            AppHost.advance(2000);
            System.out.println("=== Screen reached: " + activity.getClass().getName());
            System.out.println(AppHost.screenText(activity));
        }
    }
}
