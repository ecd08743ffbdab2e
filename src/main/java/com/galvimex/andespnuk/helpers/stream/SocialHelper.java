/*
 * Binds social entries from Stream items onto list rows and rewrites image URLs to ask for another
 * size. Each row kind keeps its looked-up child views in a holder stored in the view's tag. Group
 * rows call manageFullWidthSeparator, which asks the StreamAdapter about the previous item and the
 * total count to set separator visibility. doGetViewTwitter also reads the adapter's child count
 * to set the arrow and the enabled state. doGetViewChildTwitter gives the last child's arrow a
 * click handler that collapses a group. getFacebookQualityImage swaps the size marker inside a URL
 * for the marker of the requested IMAGE_QUALITY.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.FacebookItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamImage;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableImageView;

public class SocialHelper {

    /**
     * URL size markers searched by getFacebookQualityImage, and also carried by the matching
     * IMAGE_QUALITY constants.
     */
    private static final String IMAGE_BIG = "_n.";
    private static final String IMAGE_NORMAL = "_q.";
    private static final String IMAGE_SMALL = "_s.";

    private final Context mContext;

    public SocialHelper(Context context) {
        mContext = context;
    }

    /**
     * Shared by doGetViewChildTwitter and doGetViewTwitter, so any view passed to either must have
     * a null tag or a ViewHolderTwitter tag. Otherwise the cast throws.
     */
    private ViewHolderTwitter getTwitterHolder(View view) {
        ViewHolderTwitter viewHolder = (ViewHolderTwitter) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolderTwitter();
            viewHolder.text = (TextView) view.findViewById(R.id.ntext);
            viewHolder.date = (TextView) view.findViewById(R.id.ndate);
            viewHolder.user = (TextView) view.findViewById(R.id.nuser);
            viewHolder.topsep = view.findViewById(R.id.topsep);
            viewHolder.bottomtsep = view.findViewById(R.id.bottomsep);
            viewHolder.bottomtseplight = view.findViewById(R.id.bottomseplight);
            viewHolder.image = (AsyncImageView) view.findViewById(R.id.nimage);
            viewHolder.arrow = (CheckableImageView) view.findViewById(R.id.iconchecked);

            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Binds one child row. The top separator turns INVISIBLE on child 0, keeping its space, and
     * the bottom separator shows only on the last child. For example, with 3 children only child 2
     * gets a bottom separator.
     */
    public void doGetViewChildTwitter(View inflatedView, Stream item, final int position, StreamAdapter adapter, boolean isLastChild, final ViewGroup parent) {
        ViewHolderTwitter viewHolder = getTwitterHolder(inflatedView);
        AppHelper.setText(viewHolder.date, item.stream_published_formated);
        AppHelper.setText(viewHolder.user, item.type);
        AppHelper.setText(viewHolder.text, item.stream_story);

        int visible = View.VISIBLE;

        viewHolder.topsep.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        viewHolder.bottomtsep.setVisibility(isLastChild ? visible : View.GONE);
        viewHolder.bottomtseplight.setVisibility(View.GONE);

        if (viewHolder.text != null) {
            viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The image is hidden first and shown again only when the first stream image has a
        // non-empty URL. This keeps a recycled row from showing an earlier item's picture, and any
        // later images are ignored.
        if (viewHolder.image != null) {
            viewHolder.image.setVisibility(View.GONE);
            if (item.stream_images != null && item.stream_images.size() > 0) {
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setUrl(img.image_url);
                }
            }
        }
        // The arrow is visible and checked only on the last child. Its listener collapses group
        // index position, and only when the parent is an ExpandableListView.
        if (viewHolder.arrow != null) {
            visible = isLastChild ? View.VISIBLE : View.INVISIBLE;
            viewHolder.arrow.setVisibility(visible);
            viewHolder.arrow.setChecked(true);

            if (isLastChild) {
                viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parent instanceof ExpandableListView) {
                            ((ExpandableListView) parent).collapseGroup(position);
                        }
                    }
                });
            }
        }
    }

    public void doGetViewTwitter(View inflatedView, Stream item, final int groupPosition, StreamAdapter adapter, boolean isExpanded) {
        ViewHolderTwitter viewHolder = getTwitterHolder(inflatedView);
        AppHelper.setText(viewHolder.date, item.stream_published_formated);
        AppHelper.setText(viewHolder.user, item.type);
        AppHelper.setText(viewHolder.text, item.stream_story);

        // Order matters here. The line below overrides the bottom separator that
        // manageFullWidthSeparator just set, so the expanded state wins. For example, a collapsed
        // last group first gets GONE and then VISIBLE.
        manageFullWidthSeparator(viewHolder.topsep, viewHolder.bottomtsep, groupPosition, adapter);

        viewHolder.bottomtsep.setVisibility(isExpanded ? View.INVISIBLE : View.VISIBLE);
        viewHolder.bottomtseplight.setVisibility(View.INVISIBLE);

        if (viewHolder.text != null) {
            viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // With no children the arrow is hidden and the row is disabled. When expanded, the arrow
        // is visible but unchecked and the row is disabled. When collapsed with children, the
        // arrow is checked and the row is enabled. For example, a collapsed group with 3 children
        // gets a checked arrow and accepts clicks.
        if (viewHolder.arrow != null) {
            viewHolder.arrow.setChecked(false);
            int count = adapter.getChildrenCount(groupPosition);
            if (isExpanded || count == 0) {
                if (count == 0) {
                    viewHolder.arrow.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.arrow.setVisibility(View.VISIBLE);
                    viewHolder.arrow.setChecked(false);
                }
                inflatedView.setEnabled(false);
            } else {
                viewHolder.arrow.setChecked(true);
                viewHolder.arrow.setVisibility(View.VISIBLE);
                inflatedView.setEnabled(true);
            }
        }

        if (viewHolder.image != null) {
            viewHolder.image.setVisibility(View.GONE);
            if (item.stream_images != null && item.stream_images.size() > 0) {
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setUrl(img.image_url);
                }
            }
        }
    }

    private class ViewHolderTwitter {
        TextView text;
        TextView date;
        TextView user;
        CheckableImageView arrow;
        AsyncImageView image;
        View topsep;
        View bottomtsep;
        View bottomtseplight;
    }

    /**
     * The holder is built inline, so the tag must be null or a ViewHolderFacebook. When mFacebook
     * is null nothing is rebound, and the row keeps what it last showed.
     */
    public void doGetViewFacebook(View inflatedView, Stream itemStream, int groupPosition, StreamAdapter adapter) {
        ViewHolderFacebook viewHolder = (ViewHolderFacebook) inflatedView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolderFacebook();
            viewHolder.text = (TextView) inflatedView.findViewById(R.id.ntext);
            viewHolder.date = (TextView) inflatedView.findViewById(R.id.ndate);
            viewHolder.user = (TextView) inflatedView.findViewById(R.id.nuser);
            viewHolder.topsep = inflatedView.findViewById(R.id.topsep);
            viewHolder.bottomtsep = inflatedView.findViewById(R.id.bottomsep);
            viewHolder.imageUser = (AsyncImageView) inflatedView.findViewById(R.id.nuserimage);
            viewHolder.image = (AsyncImageView) inflatedView.findViewById(R.id.nimage);
            inflatedView.setTag(viewHolder);
        }

        FacebookItem item = itemStream.mFacebook;
        if (item != null) {
            if (viewHolder.text != null) {
                viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            AppHelper.setText(viewHolder.date, item.formated_date);
            AppHelper.setText(viewHolder.user, item.sender);
            AppHelper.setText(viewHolder.text, item.message);
            // Tapping the sender name opens item.url. When the URL is empty, a null listener is
            // passed instead.
            AppHelper.setOnClickListener(viewHolder.user, getSocialLinkClick(inflatedView.getContext(), item.url));
            manageFullWidthSeparator(viewHolder.topsep, viewHolder.bottomtsep, groupPosition, adapter);
            if (viewHolder.text != null) {
                viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
            }
            AppHelper.setImageUrl(viewHolder.image, item.picture, View.GONE);
            AppHelper.setImageUrl(viewHolder.imageUser, item.user_picture, View.GONE);
        }
    }


    /**
     * Returns null for a null or empty URL. Otherwise it returns a listener that opens the URL
     * through AppHelper.startWebViewActivity, using the captured context.
     */
    private View.OnClickListener getSocialLinkClick(final Context context, final String url) {
        return TextUtils.isEmpty(url) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.startWebViewActivity(context, url);
            }
        };
    }

    private class ViewHolderFacebook {
        TextView text;
        TextView date;
        TextView user;
        AsyncImageView image;
        AsyncImageView imageUser;
        View topsep;
        View bottomtsep;
    }

    /**
     * The top separator shows only when this is not the first row and the previous item is missing
     * or not full width. For example, row 3 after a full-width row 2 gets GONE. The bottom
     * separator is GONE only on the last row, so with a count of 10 that is row 9.
     */
    private void manageFullWidthSeparator(View topsep, View bottomtsep, int groupPosition, StreamAdapter adapter) {
        if (topsep != null) {
            StreamWrapper prevStream = null;
            if (groupPosition > 0) {
                prevStream = adapter.getItem(groupPosition - 1);
            }
            if (groupPosition != 0 && (prevStream == null || !prevStream.isFullWidth())) {
                topsep.setVisibility(View.VISIBLE);
            } else {
                topsep.setVisibility(View.GONE);
            }
        }
        if (bottomtsep != null) {
            if (groupPosition == adapter.getCount() - 1) {
                bottomtsep.setVisibility(View.GONE);
            } else {
                bottomtsep.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks the markers in the order small, normal, big and rewrites only the first kind found.
     * String.replace changes every occurrence of that kind. For example, a URL containing "_s."
     * asked for BIG gets "_n." in its place. A null or empty URL, a URL with no marker, or one
     * already at the requested size is returned unchanged.
     */
    public static String getFacebookQualityImage(String url, IMAGE_QUALITY quality) {
        if (!TextUtils.isEmpty(url)) {

            if (url.contains(SocialHelper.IMAGE_SMALL)) {
                if (quality != IMAGE_QUALITY.SMALL)
                    url = url.replace(SocialHelper.IMAGE_SMALL, quality.getQuality());
            } else if (url.contains(SocialHelper.IMAGE_NORMAL)) {
                if (quality != IMAGE_QUALITY.NORMAL)
                    url = url.replace(SocialHelper.IMAGE_NORMAL, quality.getQuality());
            } else {
                if (url.contains(IMAGE_BIG)) {
                    if (quality != IMAGE_QUALITY.BIG)
                        url = url.replace(SocialHelper.IMAGE_BIG, quality.getQuality());
                }
            }
        }
        return url;
    }

    /**
     * Each constant carries its URL marker, and getQuality returns it to getFacebookQualityImage
     * as the replacement text.
     */
    public enum IMAGE_QUALITY {
        SMALL(IMAGE_SMALL),
        NORMAL(IMAGE_NORMAL),
        BIG(IMAGE_BIG);

        private final String mQuality;

        IMAGE_QUALITY(String quality) {
            mQuality = quality;
        }

        public String getQuality() {
            return mQuality;
        }

    }
}
