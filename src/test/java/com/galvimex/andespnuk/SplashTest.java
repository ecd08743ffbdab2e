/*
 * Checks that SplashActivity, once set up and its services run, starts HomeActivity and finishes,
 * and that its later timer starts no second screen.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvimex.andespnuk.phone.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @Test
    public void splashLoadsTheMenuAndOpensHome() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.runServices();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // the splash timer ends later and opens nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null means nothing was started after the Home intent that was read above.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
