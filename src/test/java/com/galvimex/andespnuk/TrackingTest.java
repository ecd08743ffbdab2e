/*
 * Opens FOOTBALL from Home's right menu and hands the resulting intent back to the same Home
 * through pause, newIntent and resume. It then scans every service started since then for the last
 * TRACK_PAGE worker request and checks its menu item, page index and previous page. Finally it
 * runs that request directly through DataService with a result receiver and expects the success
 * code.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.DataService.WORKER_TYPE;
import com.galvimex.andespnuk.helpers.AppHelper.TRACKING_PAGE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void pageViewOfANewSectionReachesTheAnalyticsLibrary() {
        HomeScreen s = HomeScreen.start();
        s.home.showSecondaryMenu();
        s.tap(s.rightMenu(), "Football");
        Intent next = shadowOf(s.home).getNextStartedActivity();
        // Home is paused before newIntent and resumed after it, the lifecycle a running activity
        // goes through when it is reopened.
        s.controller.pause();
        s.controller.newIntent(next);
        s.controller.resume();

        // the page view Home sends for the section it now shows, naming the page left
        Intent track = null;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The loop drains the whole queue, so if several TRACK_PAGE requests were started, the
        // last one is kept.
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (i.getIntExtra(WorkerService.EXTRA_WORKER_TYPE, -1) == WORKER_TYPE.TRACK_PAGE.ordinal()) {
                track = i;
            }
        }
        assertEquals("FOOTBALL", ((MenuItem) track.getParcelableExtra("menu_item")).menu_name);
        assertEquals(TRACKING_PAGE.STREAM_VIEW.ordinal(), track.getIntExtra("index", -1));
        assertTrue(track.getStringExtra("previousPage"), track.getStringExtra("previousPage").endsWith(":top stories"));

        // run through the tracking helper to the analytics library
        final int[] answer = {-1};
        track.putExtra(WorkerService.EXTRA_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[0] = resultCode;
            }
        });
        // With a null handler the ResultReceiver delivers on the calling thread, so answer holds
        // the code as soon as onHandleIntent returns.
        Robolectric.buildService(DataService.class, track).create().get().onHandleIntent(track);
        assertEquals(WorkerService.SUCCESS_CODE, answer[0]);
    }
}
