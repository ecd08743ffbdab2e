/*
 * Each test starts the sample server through AppHost and clears its alerts. The push tests then
 * feed the app intents built by push() and read the notification that receive() requires to be the
 * only one posted. The notification's content intent is started as an activity to see where it
 * leads. A "msg" push opens NotificationActivity, showing the server's text or, when the server
 * has none, the push text without markup; a push with no type opens SplashActivity; a
 * deleted_messages notice posts nothing. One test instead checks that Home's start stores a
 * registration id that the server records, and copies the server's alert preferences locally.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.PrefsHelper;
import com.galvimex.andpush.GCMPrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Push registration and alert sync at Home's start, a push received, and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Application context used by the helpers, set in setUp before each test.
     */
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        mApp = RuntimeEnvironment.getApplication();
        // Alerts are cleared so that a preference left on the server earlier cannot show up in
        // this test.
        AlertsTest.clearServerAlerts();
    }

    @Test
    public void homeRegistersThePushIdAndLoadsTheAlertsTheServerKeeps() throws Exception {
        // kept from an earlier install on this device
        String udid = AppHelper.getUUID(mApp);
        // Before Home starts, the team 363 preference exists only on the server and the
        // alerts-loaded flag is still false.
        AlertsTest.server("/alerts/preferences?udid=" + udid + "&action=PUT&type=team&category=11&filterName=teamId&filterValue=363");
        assertFalse(PrefsHelper.isAlertsLoaded(mApp));

        AppHost.start(IntentActionHelper.getHomeActionIntent(mApp));
        String registrationId = GCMPrefsHelper.getRegistrationId(mApp);
        assertFalse(registrationId.isEmpty());
        // The server's user record for this udid must carry the same token that Home registered.
        assertEquals(registrationId, new JSONObject(AlertsTest.server("/alerts/users?udid=" + udid)).getString("token"));
        assertTrue(PrefsHelper.isAlertsLoaded(mApp));
        // The server preference arrives locally under the key 11_TEAM_TEAMID_363, built from the
        // category, type, filter name and value of the URL above; team 359 stays unalerted.
        assertTrue(CacheHelper.isAlerted(mApp, "11_TEAM_TEAMID_363"));
        assertFalse(CacheHelper.isAlerted(mApp, "11_TEAM_TEAMID_359"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void aMessagePushOpensItsDetailFromTheServer() {
        Notification notification = receive(push("n-1", "GOAL! Arsenal 2-1", "msg"));
        // The notification title is the app name, and the push's alert becomes its text.
        assertEquals(mApp.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("GOAL! Arsenal 2-1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity detail = AppHost.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(NotificationActivity.class, detail.getClass());
        assertEquals("GOAL! Arsenal 2-1 Chelsea (58')\n\nKai Havertz heads in from a corner.", AppHost.screenText(detail).trim());
    }

    @Test
    public void anAlertPushOpensTheApp() {
        Notification notification = receive(push("n-2", "Full time: England 21-18 France", null));
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theDetailKeepsThePushTextWhenTheServerHasNone() {
        Notification notification = receive(push("n-404", "<b>Red card</b> for Arsenal", "msg"));
        Activity detail = AppHost.start(shadowOf(notification.contentIntent).getSavedIntent());
        // When the detail falls back to the push text, the markup tags are stripped from it.
        assertEquals("Red card for Arsenal", AppHost.screenText(detail).trim());
    }

    @Test
    public void aServiceNoticeIsNoMessage() {
        // A message_type of deleted_messages marks a service notice, and no notification may
        // follow it.
        mApp.sendBroadcast(push("n-1", "GOAL!", "msg").putExtra("message_type", "deleted_messages"));
        AppHost.runServices();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** A push as the push service delivers it to the app. */
    private static Intent push(String id, String alert, String type) {
        // The category matches the app's package so the broadcast reaches this app's push
        // receiver.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.galvimex.andespnuk")
                .putExtra("from", "push-sender").putExtra("id", id).putExtra("alert", alert);
        // For a push without a type the extra is left out entirely rather than set to null.
        return type == null ? push : push.putExtra("type", type);
    }

    private Notification receive(Intent push) {
        mApp.sendBroadcast(push);
        AppHost.runServices();
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // Exactly one notification must be posted for each push; none or several fails the test.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
