/*
 * Tests for links that lead into the app's web view screen. A tap on the sender of a social row,
 * or on a link span in a tweet row, starts an intent, and the test then builds the activity that
 * intent names. openLink resolves a VIEW intent through the package manager, as the system would,
 * and builds the activity it picks. The URL the page loads is read back from the WebView's shadow.
 * The tablet test repeats the resolution under the sw720dp-land qualifier, where a tablet class
 * answers.
 */
package com.galvimex.andespnuk.detail;

import static com.galvimex.andespnuk.detail.StreamScreen.find;
import static com.galvimex.andespnuk.detail.StreamScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    /** Opens a link's VIEW intent in the activity the system picks for it. */
    private static Activity openLink(String link) {
        // resolveActivity returns null when no activity accepts the link, and the next line would
        // then throw.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        String activity = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Makes the intent explicit for the chosen activity name before the class is looked up and
        // built.
        intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        return Robolectric.buildActivity(AppHost.classOf(intent), intent).setup().get();
    }

    private static String loadedUrl(Activity web) {
        // Robolectric loads no page, so the shadow's last loadUrl argument is the only record of
        // what was opened.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void aFacebookSenderOpensThePostInTheWebView() {
        Activity home = StreamScreen.home("Football").get();
        // The tap goes to the nuser view inside the row that shows "Sports Desk", not to the row
        // itself.
        row(home, "Sports Desk").findViewById(R.id.nuser).performClick();
        Activity web = StreamScreen.next(home);

        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://www.facebook.example/sportsdesk/posts/1", loadedUrl(web));
        ViewSwitcher switcher = (ViewSwitcher) web.findViewById(R.id.viewSwitcher);
        // Child 0 stays on screen until a page finishes. The test calls onPageFinished on the
        // client that the activity registered itself, and the switcher then moves to child 1.
        assertEquals(0, switcher.getDisplayedChild());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loadedUrl(web));
        assertEquals(1, switcher.getDisplayedChild());

        web.findViewById(R.id.back).performClick();
        assertEquals(com.galvimex.andespnuk.phone.HomeActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void aLinkInATweetOpensInTheWebViewThroughTheAppScheme() {
        Activity home = StreamScreen.home("Football").get();
        // find compares the trimmed text as a whole, so the expected string must include the link.
        String tweet = "Full time at the Emirates: Arsenal 2-1 Chelsea http://www.sports.example/story/1001";
        TextView text = find(row(home, tweet), tweet);
        // URLSpan.onClick starts an ACTION_VIEW intent for the span's URL from the view's context,
        // so the intent is queued on Home.
        URLSpan link = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
        link.onClick(text);

        Intent view = shadowOf(home).getNextStartedActivity();
        // Whatever form the span's URL takes, the activity it resolves to must be the phone web
        // view, and that view must load the plain http address.
        Activity web = openLink(view.getDataString());
        assertEquals(com.galvimex.andespnuk.phone.WebViewActivity.class, web.getClass());
        assertEquals("http://www.sports.example/story/1001", loadedUrl(web));
    }

    @Test
    public void linkSchemesGiveHttpOrHttpsAndABadLinkIsRefused() {
        AppHost.startServer();
        // Html.fromHtml adds the link only as a span, so the visible text equals the input
        // sentence unchanged.
        Spanned text = Html.fromHtml(AppHelper.getUriSpannableString(RuntimeEnvironment.getApplication(),
                "Live: https://www.sports.example/live now"));
        assertEquals("Live: https://www.sports.example/live now", text.toString());
        String link = text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
        assertEquals("https://www.sports.example/live", loadedUrl(openLink(link)));

        // This link has the app's package as its scheme and an unusable remainder. It is sent
        // straight to the phone class, and that screen must show the toast and finish rather than
        // load anything.
        Intent bad = new Intent(Intent.ACTION_VIEW, Uri.parse("com.galvimex.andespnuk:nothing"));
        bad.setClass(RuntimeEnvironment.getApplication(), com.galvimex.andespnuk.phone.WebViewActivity.class);
        Activity web = Robolectric.buildActivity(com.galvimex.andespnuk.phone.WebViewActivity.class, bad).setup().get();
        assertEquals(web.getString(R.string.toast_impossible_d_ouvrir_cet_url), ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletLinksOpenInTheTabletWebView() {
        Spanned text = Html.fromHtml(AppHelper.getUriSpannableString(RuntimeEnvironment.getApplication(),
                "http://www.sports.example/a and https://www.sports.example/b"));
        // The spans come back in text order, so [0] is the http link and [1] the https one.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);

        Activity web = openLink(links[0].getURL());
        assertEquals(com.galvimex.andespnuk.tablet.WebViewActivity.class, web.getClass());
        assertEquals("http://www.sports.example/a", loadedUrl(web));
        assertEquals("https://www.sports.example/b", loadedUrl(openLink(links[1].getURL())));
    }
}
