/*
 * Binds TwitterUpdate items into rows of the item_twitter layout and forwards row button clicks to
 * a TwitterAdapterInterface. doGetView fills a cached ViewHolder and shows the original author's
 * data when the item is a retweet. It also stamps each button with its row position, and the four
 * click listeners read that position back to find the tweet. A single-tweet mode makes the list
 * report exactly one row, and remove drops a tweet by id.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

public class TwitterListAdapter extends ListAdapterWithLoader<TwitterUpdate> {

    /**
     * Prefix put before a screen name to form the displayed handle.
     */
    protected static final String AROBASE = "@";

    /**
     * When true, both count methods report 1, so the list asks only for position 0; for example,
     * 20 loaded tweets still give one row.
     */
    protected boolean mSingleTweet = false;
    /**
     * Format string loaded from resources in every constructor; doGetView fills its argument with
     * the retweeting user's name.
     */
    protected String mRetweetedByString;
    /**
     * Receiver of the button callbacks; it may stay null, in which case clicks do nothing.
     */
    protected TwitterAdapterInterface mInterface;

    public TwitterListAdapter(Context context, int layoutLoader) {
        super(context, layoutLoader);

        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);
    }

    public TwitterListAdapter(Context context, int layoutLoader, int layoutMsg) {
        super(context, layoutLoader, layoutMsg);

        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);
    }

    public TwitterListAdapter(Context context, int layoutLoader,
            TwitterAdapterInterface inter) {
        super(context, layoutLoader);

        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);

        mInterface = inter;
    }

    public TwitterListAdapter(Context context, int layoutLoader, boolean singleTweet) {
        super(context, layoutLoader);

        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);

        mSingleTweet = singleTweet;
    }

    public TwitterListAdapter(Context context, int layoutLoader, boolean singleTweet, TwitterAdapterInterface inter) {
        super(context, layoutLoader);

        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);

        mSingleTweet = singleTweet;
        mInterface = inter;
    }

    @Override
    public int getItemCount() {
        // In single-tweet mode this returns 1 regardless of how many items are loaded, including
        // none.
        return mSingleTweet ? 1 : super.getCount();
    }

    @Override
    public int getCount() {
        return mSingleTweet ? 1 : super.getCount();
    }

    /**
     * One listener instance serves every row; it finds the tweet from the Integer position tag
     * that doGetView sets on the button at each bind. The other three listeners work the same way.
     */
    protected View.OnClickListener mOnReplyListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            TwitterUpdate tweet = getItem(pos);
            // A null tweet or an absent interface leaves the click ignored.
            if (tweet != null) {
                if (mInterface != null) {
                    mInterface.onReplyClicked(tweet);
                }
            }
        }
    };

    protected View.OnClickListener mOnRetweetListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            TwitterUpdate tweet = getItem(pos);
            if (tweet != null) {
                if (mInterface != null) {
                    mInterface.onRetweetClicked(tweet);
                }

            }
        }
    };

    protected View.OnClickListener mOnFavoriteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            TwitterUpdate tweet = getItem(pos);
            if (tweet != null) {
                if (mInterface != null) {
                    mInterface.onFavoriteClicked(tweet);
                }

            }

        }
    };

    protected View.OnClickListener mOnMoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            TwitterUpdate tweet = getItem(pos);
            if (tweet != null) {
                if (mInterface != null) {
                    mInterface.onMoreClicked(tweet);
                }

            }

        }
    };

    /**
     * Matches by id rather than by reference, so a different TwitterUpdate object with the same id
     * is removed. Only the first match goes, and the loop stops as soon as the list has been
     * changed. The adapter is refreshed even when no tweet matched.
     */
    public void remove(TwitterUpdate tweet) {
        for (TwitterUpdate t : mData) {
            if (tweet.id == t.id) {
                mData.remove(t);
                break;
            }
        }

        notifyDataSetChanged();
    }

    protected String getTimeString(Context context, long date) {
        return TimeAgoHelper.inWordsMillis(context, date);
    }

    @Override
    protected View doGetView(int type, int position, View view, ViewGroup parent) {

        TwitterUpdate update = getItem(position);

        ViewHolder holder = null;

        // A new row is inflated and its views are looked up once; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (view == null) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_twitter, parent, false);
            holder = new ViewHolder();

            holder.image = (AsyncImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.account = (TextView) view.findViewById(R.id.account);
            holder.retweetedBy = (TextView) view.findViewById(R.id.retweeted_by);
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.retweeted = (ImageView) view.findViewById(R.id.retweeted);
            holder.favorited = (ImageView) view.findViewById(R.id.favorited);

            // The action buttons are optional in the layout, so each is null-checked here and
            // again when tagged; the other views are used without checks.
            holder.replyButton = view.findViewById(R.id.replyBtn);
            holder.retweetButton = view.findViewById(R.id.retweetBtn);
            holder.favoriteButton = view.findViewById(R.id.favoriteBtn);
            holder.moreButton = view.findViewById(R.id.moreBtn);

            // Listeners are attached only when the row is created, since they do not depend on
            // position.
            if (holder.replyButton != null)
                holder.replyButton.setOnClickListener(mOnReplyListener);

            if (holder.retweetButton != null)
                holder.retweetButton.setOnClickListener(mOnRetweetListener);

            if (holder.favoriteButton != null)
                holder.favoriteButton.setOnClickListener(mOnFavoriteListener);

            if (holder.moreButton != null)
                holder.moreButton.setOnClickListener(mOnMoreListener);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        // For a retweet, the handle, text, time, avatar, name and photo marker come from the
        // original tweet, and the retweet line names the retweeting user.
        if (update.retweeted_status != null) {
            holder.account.setText(AROBASE + update.retweeted_status.user.screen_name);

            if (!TextUtils.isEmpty(update.retweeted_status.text)) {
                holder.text.setText(Html.fromHtml(update.retweeted_status.text));
            } else {
                // Empty text is set to null so a recycled row does not keep the previous tweet's
                // text.
                holder.text.setText(null);
            }
            String time = getTimeString(parent.getContext(), update.retweeted_status.created_at);
            holder.time.setText(time);

            holder.image.setUrl(update.retweeted_status.user.profile_image_url);
            if (!TextUtils.isEmpty(update.retweeted_status.user.name)) {
                holder.title.setText(update.retweeted_status.user.name.toUpperCase());
            } else {
                holder.title.setText(null);
            }

            // mRetweetedByString is used as a format string with update.user.name as its one
            // argument.
            holder.retweetedBy.setText(String.format(mRetweetedByString, update.user.name));
            holder.retweetedBy.setVisibility(View.VISIBLE);

            // The photo marker shows whenever the media list exists, even if that list is empty.
            holder.photo.setVisibility(update.retweeted_status.media_entities != null ? View.VISIBLE : View.GONE);

        } else {
            holder.account.setText(AROBASE + update.user.screen_name);

            if (!TextUtils.isEmpty(update.text)) {
                holder.text.setText(Html.fromHtml(update.text));
            } else {
                holder.text.setText(null);
            }
            String time = getTimeString(parent.getContext(), update.created_at);
            holder.time.setText(time);

            holder.image.setUrl(update.user.profile_image_url);
            // Hidden explicitly because a recycled row may have shown a retweet before.
            holder.retweetedBy.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(update.user.name)) {
                holder.title.setText(update.user.name.toUpperCase());
            } else {
                holder.title.setText(null);
            }

            holder.photo.setVisibility(update.media_entities != null ? View.VISIBLE : View.GONE);
        }

        // Retweet and favourite markers read the wrapping update, not the retweeted original.
        holder.retweeted.setVisibility(update.isRetweetedByUser() ? View.VISIBLE : View.GONE);
        holder.favorited.setVisibility(update.favorited ? View.VISIBLE : View.GONE);

        // Positions are set on every bind because a recycled row's buttons still carry the
        // position of the tweet it showed before.
        if (holder.replyButton != null)
            holder.replyButton.setTag(Integer.valueOf(position));

        if (holder.retweetButton != null)
            holder.retweetButton.setTag(Integer.valueOf(position));

        if (holder.favoriteButton != null)
            holder.favoriteButton.setTag(Integer.valueOf(position));

        if (holder.moreButton != null)
            holder.moreButton.setTag(Integer.valueOf(position));

        return view;
    }

    /**
     * Caches the row's child views in the row's tag so they are looked up once per inflated row.
     */
    private class ViewHolder {
        AsyncImageView image;
        TextView title;
        TextView time;
        TextView text;
        TextView account;
        TextView retweetedBy;
        ImageView retweeted;
        ImageView favorited;
        ImageView photo;

        View replyButton;
        View retweetButton;
        View favoriteButton;
        View moreButton;
    }

}
