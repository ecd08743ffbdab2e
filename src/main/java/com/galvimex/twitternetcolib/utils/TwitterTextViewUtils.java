/*
 * Turns mentions, hashtags and web addresses in a TextView's text into clickable links, using
 * Linkify with custom regex patterns and one shared transform filter that drops the leading
 * symbol.
 */
package com.galvimex.twitternetcolib.utils;

import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterTextViewUtils {

    private static Pattern sMentionPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
    private static String sMentionScheme = "http://www.twitter.com/";

    private static Pattern sHashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
    private static String sHashtagScheme = "http://www.twitter.com/search/";

    /**
     * Returns the first group, so the '@' or '#' is left out of the URL handed to Linkify.
     */
    private static Linkify.TransformFilter filter = new Linkify.TransformFilter() {
        @Override
        public final String transformUrl(final Matcher match, String url) {
            return match.group(1);
        }
    };
    

    public static void highlightsLinks(TextView textView) {
        Linkify.addLinks(textView, sMentionPattern, sMentionScheme, null, filter);
        Linkify.addLinks(textView, sHashtagPattern, sHashtagScheme, null, filter);
        Linkify.addLinks(textView, Patterns.WEB_URL, null, null, null);
    }
}
