/*
 * Extends the tweet adapter so that tweet text carries clickable links and rows can show a shared
 * photo. doGetView binds the same fields as the parent. getUpdateText then rewrites the plain text
 * of the shown tweet, which is the original one for a retweet. It swaps short urls for display
 * urls with spans that open the full url, and shows or hides the sharedImage view. Because the
 * text holds spans, LinkMovementMethod is set so they can be tapped.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.bo.MediaEntity;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.UrlEntity;

public class TwitterListCompleteAdapter extends TwitterListAdapter {
    public TwitterListCompleteAdapter(Context context, int layoutLoader,
            int layoutMsg) {
        super(context, layoutLoader, layoutMsg);
    }

    public TwitterListCompleteAdapter(Context context, int layoutLoader) {
        super(context, layoutLoader);
    }

    public TwitterListCompleteAdapter(Context context, int layoutLoader,
            TwitterAdapterInterface inter) {
        super(context, layoutLoader, inter);
    }

    public TwitterListCompleteAdapter(Context context, int layoutLoader,
            boolean singleTweet) {
        super(context, layoutLoader, singleTweet);
    }

    public TwitterListCompleteAdapter(Context context, int layoutLoader,
            boolean singleTweet, TwitterAdapterInterface inter) {
        super(context, layoutLoader, singleTweet, inter);
    }

    /**
     * Replaces the parent's binding; rows use this class's own ViewHolder, which adds sharedImage,
     * so the row tag holds a different type from the parent's.
     */
    @Override
    protected View doGetView(int type, int position, View view, ViewGroup parent) {

        TwitterUpdate update = getItem(position);

        ViewHolder holder = null;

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
            holder.replyButton = view.findViewById(R.id.replyBtn);
            holder.retweetButton = view.findViewById(R.id.retweetBtn);
            holder.favoriteButton = view.findViewById(R.id.favoriteBtn);
            holder.moreButton = view.findViewById(R.id.moreBtn);

            // sharedImage is optional; getUpdateText null-checks it before use.
            holder.sharedImage = (AsyncImageView) view.findViewById(R.id.sharedImage);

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

        // Unlike the parent, these branches leave the text alone; it is set once at the end from
        // the linked text.
        if (update.retweeted_status != null) {
            holder.account.setText(AROBASE + update.retweeted_status.user.screen_name);

            String time = getTimeString(parent.getContext(), update.retweeted_status.created_at);
            holder.time.setText(time);

            holder.image.setUrl(update.retweeted_status.user.profile_image_url);
            if (!TextUtils.isEmpty(update.retweeted_status.user.name)) {
                holder.title.setText(update.retweeted_status.user.name.toUpperCase());
            } else {
                holder.title.setText(null);
            }

            holder.retweetedBy.setText(String.format(mRetweetedByString, update.user.name));
            holder.retweetedBy.setVisibility(View.VISIBLE);

            holder.photo.setVisibility(update.retweeted_status.media_entities != null ? View.VISIBLE : View.GONE);

        } else {
            holder.account.setText(AROBASE + update.user.screen_name);

            String time = getTimeString(parent.getContext(), update.created_at);
            holder.time.setText(time);

            holder.image.setUrl(update.user.profile_image_url);
            holder.retweetedBy.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(update.user.name)) {
                holder.title.setText(update.user.name.toUpperCase());
            } else {
                holder.title.setText(null);
            }

            holder.photo.setVisibility(update.media_entities != null ? View.VISIBLE : View.GONE);
        }

        holder.retweeted.setVisibility(update.isRetweetedByUser() ? View.VISIBLE : View.GONE);
        holder.favorited.setVisibility(update.favorited ? View.VISIBLE : View.GONE);

        if (holder.replyButton != null)
            holder.replyButton.setTag(Integer.valueOf(position));

        if (holder.retweetButton != null)
            holder.retweetButton.setTag(Integer.valueOf(position));

        if (holder.favoriteButton != null)
            holder.favoriteButton.setTag(Integer.valueOf(position));

        if (holder.moreButton != null)
            holder.moreButton.setTag(Integer.valueOf(position));

        // From here on, update refers to the retweeted original when there is one, so links and
        // images come from the tweet whose text is shown.
        String updateText = EMPTY_STRING;
        if (update.retweeted_status != null)
            update = update.retweeted_status;

        if (!TextUtils.isEmpty(update.text)) {
            // Html.fromHtml decodes markup and entities, and toString keeps only the plain
            // characters, which getUpdateText then searches and edits.
            updateText = Html.fromHtml(update.text).toString();
        }

        SpannableStringBuilder ssb = getUpdateText(parent, update, holder, updateText);
        holder.text.setText(ssb);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        holder.text.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    private SpannableStringBuilder getUpdateText(ViewGroup parent, TwitterUpdate update, ViewHolder holder, String updateText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(updateText);
        boolean sharedImageSet = false;
        if (update.media_entities != null && update.media_entities.size() != 0) {
            for (final MediaEntity urlentity : update.media_entities) {
                // Only photo media are used; other media kinds neither set the image nor change
                // the text.
                if (!urlentity.isPhoto())
                    continue;
                final String url = urlentity.expanded_url;
                // The first photo becomes the shared image even if its url is not in the text;
                // later photos do not replace it.
                if (!sharedImageSet && holder.sharedImage != null) {
                    holder.sharedImage.setUrl(urlentity.media_url);
                    holder.sharedImage.setVisibility(View.VISIBLE);
                    sharedImageSet = true;
                }
                // indexOf finds only the first occurrence; when the url is absent, the loop goes
                // on to the next photo.
                int stringposition = updateText.indexOf(urlentity.url);
                if (stringposition != -1) {
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // The span starts the activity from the parent view's context.
                            parent.getContext().startActivity(intent);
                        }
                    };
                    ssb.replace(stringposition, stringposition + urlentity.url.length(), urlentity.display_url);
                    updateText = ssb.toString();
                    ssb.setSpan(span, stringposition, stringposition + urlentity.display_url.length(), 0);
                    // At most one photo url is turned into a link.
                    break;
                }
            }
        }

        if (update.url_entities != null && update.url_entities.size() != 0) {
            for (final UrlEntity urlentity : update.url_entities) {
                // Entities whose expanded url does not begin with "http" (a test that also admits
                // "https") are left as plain text.
                if (!urlentity.expanded_url.startsWith(HTTP))
                    continue;
                final String url = urlentity.expanded_url;
                int stringposition = updateText.indexOf(urlentity.url);
                if (stringposition != -1) {
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            parent.getContext().startActivity(intent);
                        }
                    };
                    // Every matching url entity is linked, unlike the single photo link above.
                    ssb.replace(stringposition, stringposition + urlentity.url.length(), urlentity.display_url);
                    updateText = ssb.toString();
                    ssb.setSpan(span, stringposition, stringposition + urlentity.display_url.length(), 0);
                }
            }
        }

        // With no photo, the image is cleared and hidden so a recycled row does not keep the
        // previous tweet's picture.
        if (!sharedImageSet && holder.sharedImage != null) {
            holder.sharedImage.setUrl(null);
            holder.sharedImage.setVisibility(View.GONE);
        }
        return ssb;
    }

    /**
     * Separate from the parent's private ViewHolder; doGetView casts row tags to this type.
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

        AsyncImageView sharedImage;
    }

    /**
     * HTTP is the prefix filter for url entities, and EMPTY_STRING is the text used when a tweet
     * has none.
     */
    public static final String HTTP = "http";
    public static final String EMPTY_STRING = "";
}
