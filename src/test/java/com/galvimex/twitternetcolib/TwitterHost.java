package com.galvimex.twitternetcolib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.galvimex.andespnuk.AppHost;
import com.galvimex.twitterexample.TwitterExampleActivity;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The user's part around the example host, against the replacement server: opening it, signing
 * in through the library's sign-in screen, finding rows, answering dialogs.
 */
final class TwitterHost {

    private TwitterHost() {
    }

    /** Opens the example host; signedIn stores testuser's token as an earlier sign-in left it. */
    static TwitterExampleActivity open(boolean signedIn, Intent intent) {
        AppHost.startServer();
        if (signedIn) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("oauth_token", "400-testtoken").putString("oauth_token_secret", "testsecret")
                    .putString("TwitterNameNetco", "Test User").putString("TwitterUsernameNetco", "testuser").commit();
        }
        TwitterExampleActivity host = Robolectric.buildActivity(TwitterExampleActivity.class, intent).setup().get();
        run();
        return host;
    }

    static TwitterExampleActivity open(boolean signedIn) {
        return open(signedIn, null);
    }

    /**
     * Signs in as screenName once the host has started the sign-in screen: the authorize page
     * (shown in the screen's WebView) answers a redirect to the callback, which the system hands
     * to the screen.
     */
    static void signIn(Activity host, String screenName) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<TwitterConnexionActivity> screen = Robolectric
                .buildActivity(TwitterConnexionActivity.class, started.intent).setup();
        WebView page = (WebView) screen.get().findViewById(R.id.webview);
        for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            AppHost.idle();
        }
        HttpGet authorize = new HttpGet(shadowOf(page).getLastLoadedUrl() + "&screen_name=" + screenName);
        authorize.setConfig(RequestConfig.custom().setRedirectsEnabled(false).build());
        HttpResponse answer = CommunicationHelper.getUserAgent().execute(authorize);
        String callback = answer.getFirstHeader("Location").getValue();
        EntityUtils.consume(answer.getEntity());

        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        for (int i = 0; i < 100 && !screen.get().isFinishing(); i++) {
            AppHost.idle();
        }
        shadowOf(host).receiveResult(started.intent, shadowOf(screen.get()).getResultCode(), null);
        run();
    }

    /**
     * Runs the services the host started. Here their answers reach the screens inside the
     * service, whose catch would hide a fault of a screen's handler: it is logged, so fail on it.
     */
    static void run() {
        AppHost.runServices();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TwitterService")) {
            if (item.type == Log.ERROR) {
                throw new AssertionError("fault while answering", item.throwable);
            }
        }
    }

    /** Another client posts a status for the user of the token. */
    static void postElsewhere(String token, String text) throws Exception {
        HttpPost post = new HttpPost("https://api.twitter.com/1.1/statuses/update.json");
        post.setHeader("Authorization", "OAuth oauth_token=\"" + token + "\"");
        post.setEntity(new StringEntity("status=" + Uri.encode(text), "UTF-8"));
        post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        EntityUtils.consume(CommunicationHelper.getUserAgent().execute(post).getEntity());
    }

    static void click(View view) {
        view.performClick();
        run();
    }

    /** The host's button with that label. */
    static View button(Activity host, String label) {
        ArrayList<View> found = new ArrayList<View>();
        host.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                return view;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The timeline shown. */
    static ListView list(Activity host) {
        return (ListView) host.findViewById(R.id.list);
    }

    /** Position of the first tweet whose text (or retweeted text) holds text; -1 if none. */
    static int find(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TwitterUpdate) {
                TwitterUpdate tweet = (TwitterUpdate) item;
                TwitterUpdate shown = tweet.retweeted_status != null ? tweet.retweeted_status : tweet;
                if (shown.text.contains(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Scrolls to the tweet holding text and returns its row. */
    static View row(ListView list, String text) {
        int position = find(list, text);
        if (position < 0) {
            throw new AssertionError("no row with " + text);
        }
        list.setSelection(position);
        run();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the tweet holding text. */
    static void tap(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        run();
    }

    /** Long-presses the tweet holding text (the list hands the press to its listener). */
    static void longPress(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        run();
    }

    static String dialogText(FragmentActivity host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? "" : AppHost.viewText(dialog.getDialog().getWindow().getDecorView());
    }

    static View dialogView(FragmentActivity host, String tag, int id) {
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /** Presses the positive button of the last alert, after checking its message. */
    static void confirm(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String shown = String.valueOf(shadowOf(alert).getMessage());
        if (!shown.equals(message)) {
            throw new AssertionError("alert says " + shown);
        }
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run();
    }
}
