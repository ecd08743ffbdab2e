/*
 * Builds Intents that open the app's screens, choosing between two activity sets by the
 * R.bool.is_tablet resource. Unqualified class names come from the tablet package imports, while
 * the phone variants are written with their full package names. Most methods only pick the class.
 * getPicturesActionIntent also adds extras, and the home-scores and soccer match detail methods
 * delegate to each activity's getLaunchIntent, so those activities define their own extra keys.
 * getCricketAlertsActionIntent is the one method that ignores the flag. Callers start the returned
 * Intent themselves; nothing here starts an activity.
 */
package com.galvimex.andespnuk.helpers;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.phone.CricketAlertsActivity;
import com.galvimex.andespnuk.tablet.AboutActivity;
import com.galvimex.andespnuk.tablet.ContentFiltersActivity;
import com.galvimex.andespnuk.tablet.CricketScoresActivity;
import com.galvimex.andespnuk.tablet.FormulaAlertsActivity;
import com.galvimex.andespnuk.tablet.FormulaScoresTablesActivity;
import com.galvimex.andespnuk.tablet.GolfAlertsActivity;
import com.galvimex.andespnuk.tablet.GolfScoresTablesActivity;
import com.galvimex.andespnuk.tablet.HelpActivity;
import com.galvimex.andespnuk.tablet.HomeActivity;
import com.galvimex.andespnuk.tablet.HomeScoresActivity;
import com.galvimex.andespnuk.tablet.NewsDetailActivity;
import com.galvimex.andespnuk.tablet.PicturesActivity;
import com.galvimex.andespnuk.tablet.RugbyScoresActivity;
import com.galvimex.andespnuk.tablet.SoccerAlertsActivity;
import com.galvimex.andespnuk.tablet.SoccerLeagueScoresTablesActivity;
import com.galvimex.andespnuk.tablet.SoccerMatchDetailActivity;
import com.galvimex.andespnuk.tablet.SoccerMatchDetailWcActivity;
import com.galvimex.andespnuk.tablet.SoccerScoresActivity;
import com.galvimex.andespnuk.tablet.TennisAlertsActivity;
import com.galvimex.andespnuk.tablet.TennisScoresTablesActivity;
import com.galvimex.andespnuk.tablet.Tuto1Activity;
import com.galvimex.andespnuk.tablet.Tuto2Activity;
import com.galvimex.andespnuk.tablet.Tuto3Activity;
import com.galvimex.andespnuk.tablet.Tuto4Activity;
import com.galvimex.andespnuk.tablet.TutoHelpActivity;
import com.galvimex.andespnuk.tablet.VideoPlayerActivity;
import com.galvimex.andespnuk.tablet.WebViewActivity;

import java.util.ArrayList;

public class IntentActionHelper {

    /**
     * is_tablet is a resource boolean resolved for the current configuration; true selects the
     * tablet-package HomeActivity and false selects the phone one.
     */
    public static Intent getHomeActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, HomeActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.HomeActivity.class);
    }

    /**
     * The resource is read again on every call, so the choice follows the current configuration
     * instead of a cached value.
     */
    public static Intent getHelpActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, HelpActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.HelpActivity.class);
    }

    /**
     * Picks the tablet TutoHelpActivity when is_tablet is true and the phone one otherwise; no
     * extras are set.
     */
    public static Intent getTutoHelpActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, TutoHelpActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.TutoHelpActivity.class);
    }

    /**
     * The four tutorial methods are identical apart from the step number in the activity class
     * they target.
     */
    public static Intent getTuto1ActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, Tuto1Activity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.Tuto1Activity.class);
    }

    public static Intent getTuto2ActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, Tuto2Activity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.Tuto2Activity.class);
    }

    public static Intent getTuto3ActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, Tuto3Activity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.Tuto3Activity.class);
    }

    public static Intent getTuto4ActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, Tuto4Activity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.Tuto4Activity.class);
    }

    /**
     * Chooses the content filters screen for the current layout and adds no extras.
     */
    public static Intent getContentFilterActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, ContentFiltersActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.ContentFiltersActivity.class);
    }

    /**
     * Unlike the plain methods, this one attaches the picture set and a starting position, so both
     * activity variants must read the same "items" and "index" keys.
     */
    public static Intent getPicturesActionIntent(Context context, StreamWrapper items, int index) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        Intent intent = isLargeScreen ? new Intent(context, PicturesActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.PicturesActivity.class);
        // StreamWrapper goes through putExtra, so it has to be a type Intent accepts, such as
        // Serializable or Parcelable.
        intent.putExtra("items", items);
        // The value is stored as given; nothing here checks it against the number of items.
        intent.putExtra("index", index);
        return intent;
    }

    /**
     * Returns a bare Intent; no page address or other data is set here, so the caller adds
     * whatever the web view needs.
     */
    public static Intent getWebViewActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, WebViewActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.WebViewActivity.class);
    }

    public static Intent getAboutActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, AboutActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.AboutActivity.class);
    }

    /**
     * League tables map to SoccerLeagueScoresTablesActivity, which is a different target from the
     * SoccerScoresActivity used by getSoccerTablesActionIntent.
     */
    public static Intent getSoccerLeagueTablesActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, SoccerLeagueScoresTablesActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.SoccerLeagueScoresTablesActivity.class);
    }

    /**
     * Targets SoccerScoresActivity in whichever package the flag selects.
     */
    public static Intent getSoccerTablesActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, SoccerScoresActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.SoccerScoresActivity.class);
    }

    /**
     * No extras are added, so the news item to show has to be put on the Intent by the caller.
     */
    public static Intent getNewsDetailActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, NewsDetailActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.NewsDetailActivity.class);
    }

    /**
     * The formula, golf and tennis table methods follow the same pattern, each pairing a tablet
     * and a phone activity with the same simple name.
     */
    public static Intent getFormulaTablesActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, FormulaScoresTablesActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.FormulaScoresTablesActivity.class);
    }

    public static Intent getGolfTablesActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, GolfScoresTablesActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.GolfScoresTablesActivity.class);
    }

    public static Intent getTennisScoresTablesActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, TennisScoresTablesActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.TennisScoresTablesActivity.class);
    }

    /**
     * The soccer, tennis, formula and golf alert methods each switch on is_tablet; the cricket one
     * below does not.
     */
    public static Intent getSoccerAlertsActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, SoccerAlertsActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.SoccerAlertsActivity.class);
    }

    /**
     * CricketAlertsActivity is imported from the phone package, so tablets get the phone screen as
     * well, and is_tablet is never read.
     */
    public static Intent getCricketAlertsActionIntent(Context context) {
        return new Intent(context, CricketAlertsActivity.class);
    }

    public static Intent getTennisAlertsActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, TennisAlertsActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.TennisAlertsActivity.class);
    }

    public static Intent getFormulaAlertsActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, FormulaAlertsActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.FormulaAlertsActivity.class);
    }

    public static Intent getGolfAlertsActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, GolfAlertsActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.GolfAlertsActivity.class);
    }

    /**
     * Picks the video player screen; the media to play is not set here.
     */
    public static Intent getVideoPlayerActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, VideoPlayerActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.VideoPlayerActivity.class);
    }

    public static Intent getRugbyScoresActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, RugbyScoresActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.RugbyScoresActivity.class);
    }

    /**
     * Cricket scores do switch on is_tablet, unlike the cricket alerts method.
     */
    public static Intent getCricketScoresActionIntent(Context context) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? new Intent(context, CricketScoresActivity.class) : new Intent(context,
                com.galvimex.andespnuk.phone.CricketScoresActivity.class);
    }

    /**
     * Delegates construction to the chosen activity's static getLaunchIntent, so the menu item and
     * favorite-filter flag travel under keys that activity defines.
     */
    public static Intent getHomeAllScoresActionIntent(Context context, MenuItem menuItem, boolean isFilterFavorite) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? HomeScoresActivity.getLaunchIntent(context, menuItem, isFilterFavorite)
                : com.galvimex.andespnuk.phone.HomeScoresActivity.getLaunchIntent(context, menuItem, isFilterFavorite);
    }

    /**
     * Uses the same delegation for a single match; the tablet and phone SoccerMatchDetailActivity
     * each build their own Intent from menuItem and soccerMatch.
     */
    public static Intent getSoccerMatchDetailActionIntent(Context context, MenuItem menuItem, SoccerMatch soccerMatch) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? SoccerMatchDetailActivity.getLaunchIntent(context, menuItem, soccerMatch)
                : com.galvimex.andespnuk.phone.SoccerMatchDetailActivity.getLaunchIntent(context,
                menuItem, soccerMatch);

    }

    /**
     * Passes the match list and currentMatch unchanged to the chosen Wc detail activity's
     * getLaunchIntent; nothing here checks currentMatch against the list.
     */
    public static Intent getSoccerMatchDetailWcActionIntent(Context context, MenuItem menuItem, ArrayList<SoccerMatch>
            soccerMatches, int currentMatch) {
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.is_tablet);
        return isLargeScreen ? SoccerMatchDetailWcActivity.getLaunchIntent(context, menuItem,
                soccerMatches, currentMatch) : com.galvimex.andespnuk.phone
                .SoccerMatchDetailWcActivity.getLaunchIntent(context, menuItem, soccerMatches, currentMatch);

    }
}
