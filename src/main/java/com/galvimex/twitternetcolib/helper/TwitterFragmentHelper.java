/*
 * Static helpers shared by the tweet list and tweet-details screens, with no state of their own;
 * everything they touch is passed in by the caller. onItemClick opens a details dialog for a list
 * row and wires four callbacks that copy retweet and favorite changes back into that row.
 * afterViewCreated fills a details view with author, time, linkified text and a photo or web
 * preview. onClick turns button taps into confirmation, sign-in, reply or share actions.
 * onRequestFinishedSuccess and onRequestFinishedError then update that same view, the tweet object
 * and the progress dialog.
 */
package com.galvimex.twitternetcolib.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionActivity;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.MediaEntity;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.UrlEntity;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.fragments.SendTweetFragment;
import com.galvimex.twitternetcolib.fragments.TweetDetailsFragment;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.utils.CheckableImageButton;
import com.galvimex.utils.OnPageFinishedInterface;
import com.galvimex.utils.Utils;

public class TwitterFragmentHelper {
    /**
     * Request code used when TwitterConnexionActivity is started for a result, so the calling
     * activity's onActivityResult must compare against this same value.
     */
    public static final int REQUEST_CODE_TWITTER = 42;
    public static final String AROBASE = "@";
    /**
     * Tag under which the reply compose dialog is shown.
     */
    public static final String TWEET = "TWEET";
    public static final String HTTP = "http";
    /**
     * Tag of the details dialog; onItemClick looks it up to remove any details dialog that is
     * already showing.
     */
    public static final String TWITTER_DETAILS = "TwitterDetails";

    /**
     * Clicks at positions at or beyond the adapter's count are ignored. The adapter is cast to
     * TwitterListAdapter, so the list must be backed by one.
     */
    public static void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3, final ListView listView, FragmentActivity activity) {
        if (listView != null && listView.getAdapter() != null && position < listView.getAdapter().getCount()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Removing the previous dialog in the same transaction keeps at most one details
            // dialog under this tag.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TWITTER_DETAILS);
            if (fragment != null) {
                ft.remove(fragment);
            }
            // The transaction goes on the back stack, so popping it undoes both the removal and
            // the new dialog.
            ft.addToBackStack(null);
            final TwitterUpdate update = ((TwitterListAdapter) listView.getAdapter()).getItem(position);
            final TweetDetailsFragment detailsFragment = TweetDetailsFragment.newInstance(update);
            // Each of the four runnables captures the row position, not the item. They re-check
            // the bounds when run, because the adapter may have changed while the dialog was open.
            // If rows shifted, the flag lands on whichever item now sits at that index.
            detailsFragment.setOnRetweetRunnable(new Runnable() {
                @Override
                public void run() {
                    if (listView != null && listView.getAdapter() != null && position < listView.getAdapter().getCount()) {
                        TwitterListAdapter adapter = (TwitterListAdapter) listView.getAdapter();
                        ((TwitterUpdate) adapter.getItem(position)).retweeted = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            detailsFragment.setOnFavoriteRunnable(new Runnable() {
                @Override
                public void run() {
                    if (listView != null && listView.getAdapter() != null && position < listView.getAdapter().getCount()) {
                        TwitterListAdapter adapter = (TwitterListAdapter) listView.getAdapter();
                        ((TwitterUpdate) adapter.getItem(position)).favorited = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            detailsFragment.setUnFavoriteRunnable(new Runnable() {
                @Override
                public void run() {
                    if (listView != null && listView.getAdapter() != null && position < listView.getAdapter().getCount()) {
                        TwitterListAdapter adapter = (TwitterListAdapter) listView.getAdapter();
                        ((TwitterUpdate) adapter.getItem(position)).favorited = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            detailsFragment.setUnRetweetRunnable(new Runnable() {
                @Override
                public void run() {
                    if (listView != null && listView.getAdapter() != null && position < listView.getAdapter().getCount()) {
                        TwitterListAdapter adapter = (TwitterListAdapter) listView.getAdapter();
                        ((TwitterUpdate) adapter.getItem(position)).retweeted = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // DialogFragment.show with a transaction adds the fragment and commits the
            // transaction.
            detailsFragment.show(ft, TWITTER_DETAILS);
        }
    }

    /**
     * Dispatches on the finished worker type. Each of the four handled types reads the "result"
     * boolean. When it is true, the method updates the tweet flag and the matching button and then
     * runs the optional callback, which for list rows comes from onItemClick. When it is false, it
     * shows a connection-error toast. The dialog is dismissed in all four cases; any other type
     * leaves it open.
     */
    public static void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle resultData, Activity resourceActivity, View view, TwitterUpdate mTweet, Runnable mRetweetRunnable, ProgressDialog mDialog, Runnable mUnRetweetRunnable, Runnable mFavoriteRunnable, Runnable mUnFavoriteRunnable) {
        switch (workerType) {
            case RETWEET_TWEET:
                if (resultData.getBoolean("result")) {
                    mTweet.retweeted = true;
                    ((CheckableImageButton) view.findViewById(R.id.retweet_btn)).setChecked(true);
                    // The retweet count is taken from the status returned by the service. That
                    // status is also broadcast so other components can add it.
                    TwitterUpdate update = resultData.getParcelable("status");
                    setRetweetCount(update, resourceActivity, view);
                    Intent intent = new Intent("com.galvimex.andcanal.TweetAdded");
                    intent.putExtra("status", update);
                    resourceActivity.sendBroadcast(intent);
                    if (mRetweetRunnable != null) {
                        mRetweetRunnable.run();
                    }
                } else {
                    Toast.makeText(resourceActivity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                mDialog.dismiss();
                break;
            case DESTROY_TWEET:
                if (resultData.getBoolean("result")) {
                    mTweet.retweeted = false;
                    ((CheckableImageButton) view.findViewById(R.id.retweet_btn)).setChecked(false);
                    // The removed status is broadcast, but the count is redrawn from mTweet, which
                    // this branch does not change.
                    TwitterUpdate update = resultData.getParcelable("status");
                    setRetweetCount(mTweet, resourceActivity, view);
                    Intent intent = new Intent("com.galvimex.andcanal.TweetRemoved");
                    intent.putExtra("status", update);
                    resourceActivity.sendBroadcast(intent);
                    if (mUnRetweetRunnable != null) {
                        mUnRetweetRunnable.run();
                    }
                } else {
                    Toast.makeText(resourceActivity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                mDialog.dismiss();
                break;
            case STAR_TWEET:
                if (resultData.getBoolean("result")) {
                    ((CheckableImageButton) view.findViewById(R.id.star_btn)).setChecked(true);
                    mTweet.favorited = true;
                    if (mFavoriteRunnable != null) {
                        mFavoriteRunnable.run();
                    }
                } else {
                    Toast.makeText(resourceActivity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                // For star and unstar, any exception from dismiss is swallowed; the retweet
                // branches above call dismiss without this guard.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                break;
            case UNSTAR_TWEET:
                if (resultData.getBoolean("result")) {
                    ((CheckableImageButton) view.findViewById(R.id.star_btn)).setChecked(false);
                    mTweet.favorited = false;
                    if (mUnFavoriteRunnable != null) {
                        mUnFavoriteRunnable.run();
                    }
                } else {
                    Toast.makeText(resourceActivity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a positive count is drawn. The quantity picks the plural form and the count fills the
     * text, so 3 selects the "other" form formatted with 3. A zero or negative count leaves the
     * label and separator exactly as they were; nothing is hidden here.
     */
    public static void setRetweetCount(TwitterUpdate mTweet, Activity activity, View view) {
        if (mTweet.retweet_count > 0) {
            final TextView retweets = (TextView) view.findViewById(R.id.retweets);
            retweets.setText(activity.getResources().getQuantityString(R.plurals.twitter_dialog_details_retweets, mTweet.retweet_count, mTweet.retweet_count));
            retweets.setVisibility(View.VISIBLE);
            view.findViewById(R.id.separator_retweets).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same four worker types as the success path. Each dismisses the dialog, ignoring any
     * exception, and then shows the connection-error toast. Other types do nothing.
     */
    public static void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle resultData, ProgressDialog mDialog, Activity activity) {
        switch (workerType) {
            case RETWEET_TWEET:
            case DESTROY_TWEET:
            case STAR_TWEET:
            case UNSTAR_TWEET:
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                Toast.makeText(activity, R.string.connexion_error, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Two-button confirmation: the positive button runs the caller's listener, and the cancel
     * button only dismisses.
     */
    public static void showAlertDialog(Context context, String message, String okButton, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(okButton, listener);
        builder.setNegativeButton(R.string.dialog_annuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        builder.show();
    }

    /**
     * Activities that implement TwitterConnexionInterface handle sign-in themselves. Any other
     * activity starts TwitterConnexionActivity for a result with REQUEST_CODE_TWITTER. In both
     * cases the dialog is then dismissed.
     */
    public static void showAuthenticationDialog(final Activity activity) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.dialog_connection_needed);
        builder.setPositiveButton(R.string.twitter_s_identifier, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity instanceof TwitterConnexionInterface) {
                    ((TwitterConnexionInterface) activity).startAuthentication();
                } else {
                    Intent intent = new Intent(activity, TwitterConnexionActivity.class);
                    activity.startActivityForResult(intent, REQUEST_CODE_TWITTER);
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).setNegativeButton(R.string.dialog_annuler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        builder.show();
    }

    /**
     * Delegates using the view's id, so callers without a View can use the id overload directly.
     */
    public static void onClick(View v, FragmentActivity activity, TwitterUpdate tweet, DialogInterface.OnClickListener starListener, DialogInterface.OnClickListener retweetListener) {
        onClick(v.getId(), activity, tweet, starListener, retweetListener);
    }

    /**
     * Star asks for confirmation only when signed in and the tweet is not yet favorited; an
     * already favorited tweet gets no action. Retweet checks isRetweetedByUser before the sign-in
     * check, so an already retweeted tweet does nothing even when signed out. Share needs no
     * sign-in. Ids that match no branch are ignored.
     */
    public static void onClick(int id, FragmentActivity activity, TwitterUpdate mTweet, DialogInterface.OnClickListener starListener, DialogInterface.OnClickListener retweetListener) {
        if (id == R.id.star_btn) {
            if (TwitterUtils.isAuthenticated(activity)) {
                if (!mTweet.favorited) {
                    showAlertDialog(activity, activity.getString(R.string.dialog_star_confirmation), activity.getString(R.string.dialog_button_star), starListener);
                }
            } else {
                showAuthenticationDialog(activity);
            }
        } else if (id == R.id.reply_btn) {
            if (TwitterUtils.isAuthenticated(activity)) {
                // For a retweet, the reply is addressed to the original author rather than to the
                // retweeter, prefilled as "@name " with a trailing space.
                if (mTweet.retweeted_status != null) {
                    SendTweetFragment.newInstance(AROBASE + mTweet.retweeted_status.user.screen_name + " ").show(activity.getSupportFragmentManager(), TWEET);
                } else {
                    SendTweetFragment.newInstance(AROBASE + mTweet.user.screen_name + " ").show(activity.getSupportFragmentManager(), TWEET);
                }
            } else {
                showAuthenticationDialog(activity);
            }
        } else if (id == R.id.retweet_btn) {
            if (!mTweet.isRetweetedByUser()) {
                if (TwitterUtils.isAuthenticated(activity)) {
                    showAlertDialog(activity, activity.getString(R.string.dialog_retweet_confirmation), activity.getString(R.string.dialog_button_retweet), retweetListener);
                } else {
                    showAuthenticationDialog(activity);
                }
            }
        } else if (id == R.id.plus_btn) {
            // The shared text is the raw tweet text followed by a signature that includes the
            // package name; the subject carries the author's name and screen name.
            activity.startActivity(Utils.getShareIntent(mTweet.text + activity.getString(R.string.twitter_share_signature, activity.getPackageName()), activity.getString(R.string.twitter_share_title, mTweet.user.name, mTweet.user.screen_name), activity.getString(R.string.twitter_dialog_partager)));
        }
    }

    /**
     * A null tweet leaves the view untouched and returns hasContent unchanged. For a retweet, the
     * original status is displayed, but each button is checked if the wrapper or the original
     * carries the flag. The returned value is the input, except that it becomes false once a web
     * preview starts loading.
     */
    public static boolean afterViewCreated(TwitterUpdate mTweet, final Activity activity, View view, OnPageFinishedInterface pageFinished, boolean hasContent) {
        if (mTweet != null) {
            TwitterUpdate update;
            if (mTweet.retweeted_status != null) {
                update = mTweet.retweeted_status;
                ((CheckableImageButton) view.findViewById(R.id.retweet_btn)).setChecked(mTweet.retweeted || mTweet.retweeted_status.retweeted || mTweet.isRetweetedByUser());
                ((CheckableImageButton) view.findViewById(R.id.star_btn)).setChecked(mTweet.favorited || mTweet.retweeted_status.favorited);
                TextView label = (TextView) view.findViewById(R.id.retweeted_by);
                label.setText(activity.getString(R.string.twitter_item_retweet_par, mTweet.user.name));
                label.setVisibility(View.VISIBLE);
            } else {
                update = mTweet;
                ((CheckableImageButton) view.findViewById(R.id.retweet_btn)).setChecked(mTweet.isRetweetedByUser());
                ((CheckableImageButton) view.findViewById(R.id.star_btn)).setChecked(mTweet.favorited);
            }
            ((TextView) view.findViewById(R.id.account)).setText(AROBASE + update.user.screen_name);
            // Null or empty text stays "", so the entity searches below simply find nothing.
            // Otherwise HTML entities are decoded into plain text.
            String tweet = "";

            if (!TextUtils.isEmpty(update.text)) {
                tweet = Html.fromHtml(update.text).toString();
            }
            // tweet and builder receive identical replacements, so an offset found with indexOf in
            // tweet is also valid in builder.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(tweet);
            // Set once a photo is shown; it also blocks the web preview below.
            boolean firstUrl = false;
            // Only photo media count. The first photo's image is always shown. The loop stops
            // after the first photo whose url appears in the text. Example: a 20-character url at
            // index 5 replaced by a 15-character display_url gives a span over 5 to 20, and all
            // later text moves 5 places left.
            if (update.media_entities != null && update.media_entities.size() != 0) {
                for (final MediaEntity urlentity : update.media_entities) {
                    if (urlentity.isPhoto()) {
                        final String url = urlentity.expanded_url;
                        if (!firstUrl) {
                            AsyncImageViewWithLoader image = (AsyncImageViewWithLoader) view.findViewById(R.id.media_image);
                            image.setUrl(urlentity.media_url);
                            image.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.separator_image).setVisibility(View.VISIBLE);
                            firstUrl = true;
                        }
                        int start = tweet.indexOf(urlentity.url);
                        if (start != -1) {
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            };
                            // tweet is rewritten along with builder so that the url search in the
                            // next loop uses shifted offsets that still match.
                            tweet = tweet.substring(0, start) + urlentity.display_url + tweet.substring(start + urlentity.url.length());
                            builder.replace(start, urlentity.url.length() + start, urlentity.display_url);
                            builder.setSpan(clickableSpan, start, urlentity.display_url.length() + start, 0);
                            break;
                        }
                    }
                }
            }
            if (update.url_entities != null && update.url_entities.size() != 0) {
                // The web preview is only shown when no media image was set
                boolean webViewSet = firstUrl;
                // Only entities whose expanded url starts with "http" are handled, which includes
                // https. Unlike the media loop, this one never breaks, so every matching url in
                // the text is linkified. indexOf finds only the first occurrence of each url.
                for (final UrlEntity urlentity : update.url_entities) {
                    if (urlentity.expanded_url.startsWith(HTTP)) {
                        final String url = urlentity.expanded_url;
                        if (!webViewSet) {
                            // Starting a preview forces the return value to false, whatever the
                            // caller passed.
                            hasContent = false;
                            final ViewSwitcher switcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
                            switcher.setVisibility(View.VISIBLE);
                            WebView webView = (WebView) view.findViewById(R.id.webview);
                            Utils.initWebView(webView, true, pageFinished);
                            // The preview loads the short url, while the fullscreen button and the
                            // text link both open the expanded url.
                            webView.loadUrl(urlentity.url);
                            view.findViewById(R.id.separator_image).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.label_apercu).setVisibility(View.VISIBLE);
                            View fullscreen = view.findViewById(R.id.fullscreen);
                            fullscreen.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            });
                            webViewSet = true;
                        }
                        int start = tweet.indexOf(urlentity.url);
                        if (start != -1) {
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    activity.startActivity(intent);
                                }
                            };
                            tweet = tweet.substring(0, start) + urlentity.display_url + tweet.substring(start + urlentity.url.length());
                            builder.replace(start, urlentity.url.length() + start, urlentity.display_url);
                            builder.setSpan(clickableSpan, start, urlentity.display_url.length() + start, 0);
                        }
                    }
                }
            }
            TextView label = (TextView) view.findViewById(R.id.text);
            label.setText(builder);
            // Without LinkMovementMethod, the ClickableSpans added above would not receive taps.
            label.setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) view.findViewById(R.id.time)).setText(TimeAgoHelper.inWordsMillis(activity, update.created_at));
            ((AsyncImageView) view.findViewById(R.id.image)).setUrl(update.user.profile_image_url);
            // A null or empty name leaves the title's existing text in place.
            if (!TextUtils.isEmpty(update.user.name)) {
                ((TextView) view.findViewById(R.id.title)).setText(update.user.name.toUpperCase());
            }
            // For a retweet the count shown is the original status's count, not the wrapper's.
            setRetweetCount(update, activity, view);
        }
        return hasContent;
    }

}
