/*
 * Binds news stream items to their views, either one news per row or a two-column row holding up
 * to four news. Each news view caches its child views in a ViewHolderNews on its tag, then gets
 * its texts, first image, separators and three kinds of listeners. A tap opens the news detail
 * screen, a tap on the sport name opens the home screen on that sport's menu, and a long press
 * opens a share chooser. The adapter given to the constructor supplies the current menu item, the
 * full data list and the row count used for separators. The share suffix is formatted once in the
 * constructor and reused for every share.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamImage;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

public class NewsHelper {

    public static class ViewHolderColumns {
        public View left1;
        public View left2;
        public View right1;
        public View right2;
    }

    public static class ViewHolderNews {
        public AsyncImageView image;
        public TextView date;
        public TextView sportName;
        public TextView title;
        public TextView headline;
        public TextView text;
        public View topsep;
        public View bottomtsep;
        public Stream item;
    }

    private final Context mContext;
    private final StreamAdapter mAdapter;
    private final String mShareStream;

    public NewsHelper(Context context, StreamAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        // The share suffix is built from the store link once here, so getShareText only has to
        // append it.
        this.mShareStream = mContext.getString(R.string.share_stream, mContext.getString(R.string.google_store_url));
    }

    /**
     * Builds the layout with 2 columns items
     */
    public void doGetViewNewsColumns(View inflatedView, StreamWrapper item, int position) {
        ViewHolderColumns viewHolder = (ViewHolderColumns) inflatedView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolderColumns();

            viewHolder.left1 = inflatedView.findViewById(R.id.left1);
            viewHolder.left2 = inflatedView.findViewById(R.id.left2);
            viewHolder.right1 = inflatedView.findViewById(R.id.right1);
            viewHolder.right2 = inflatedView.findViewById(R.id.right2);

            inflatedView.setTag(viewHolder);
        }

        // Cells fill left then right on each line: index 0 and 1 on the first line, 2 and 3 on the
        // second. The index is also passed as extraPosition, so the detail screen can find this
        // news inside the row's wrapper.
        setNewsColumnItem(viewHolder.left1, item.getItemAt(0), position, 0);
        setNewsColumnItem(viewHolder.right1, item.getItemAt(1), position, 1);
        setNewsColumnItem(viewHolder.left2, item.getItemAt(2), position, 2);
        setNewsColumnItem(viewHolder.right2, item.getItemAt(3), position, 3);
    }

    /**
     * A missing item hides its cell; the cell is shown again when a later bind supplies an item,
     * since views are recycled.
     */
    private void setNewsColumnItem(View view, Stream item, int position, int extraPosition) {
        if (view != null) {
            if (item != null) {
                view.setVisibility(View.VISIBLE);
                doGetViewNews(view, item, position, extraPosition, true);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built the layout for some news in the stream
     *
     * @param inflatedView : layout which will be used to display a news
     * @param item         : News to display
     * @param position     : position of the row in the stream
     * @param extraPosition : for the normal news view, no extra position; otherwise, this is the position of this news in the column
     */
    public void doGetViewNews(View inflatedView, Stream item, int position, int extraPosition) {
        doGetViewNews(inflatedView, item, position, extraPosition, false);
    }

    /**
     * Built the layout for some news in the stream
     *
     * @param inflatedView : layout which will be used to display a news
     * @param item         : News to display
     * @param position     : position of the row in the stream
     * @param extraPosition : for the normal news view, no extra position; otherwise, this is the position of this news in the column
     * @param column uses the phone-sized picture, because the width is reduced in column
     */
    public void doGetViewNews(View inflatedView, Stream item, int position, int extraPosition, boolean column) {
        ViewHolderNews viewHolder = (ViewHolderNews) inflatedView
                .getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolderNews();
            viewHolder.sportName = (TextView) inflatedView
                    .findViewById(R.id.sports);
            viewHolder.title = (TextView) inflatedView.findViewById(R.id.ntitle);
            viewHolder.text = (TextView) inflatedView.findViewById(R.id.ntext);
            viewHolder.date = (TextView) inflatedView.findViewById(R.id.ndate);
            viewHolder.headline = (TextView) inflatedView
                    .findViewById(R.id.nheadline);
            viewHolder.topsep = inflatedView.findViewById(R.id.topsep);
            viewHolder.bottomtsep = inflatedView.findViewById(R.id.bottomsep);
            viewHolder.image = (AsyncImageView) inflatedView.findViewById(R.id.nimage);
            inflatedView.setTag(viewHolder);
        }

        inflatedView.setEnabled(false);

        // The long-click listener holds the holder rather than the item, so it always shares
        // whatever item the recycled view is showing at the time of the press.
        viewHolder.item = item;

        // Listeners are rebuilt on every bind because they capture the row position and column
        // index, which change when a view is recycled.
        final View.OnClickListener onClickListener = getOnclickListener(mAdapter.menuItem, position, extraPosition);
        final View.OnLongClickListener onLongClickListener = getOnLongClickListener(viewHolder);

        AppHelper.setOnClickListener(viewHolder.text, onClickListener);
        AppHelper.setOnClickListener(viewHolder.headline, onClickListener);
        AppHelper.setOnClickListener(viewHolder.title, onClickListener);
        AppHelper.setOnClickListener(viewHolder.image, onClickListener);

        AppHelper.setOnLongClickListener(viewHolder.text, onLongClickListener);
        AppHelper.setOnLongClickListener(viewHolder.headline, onLongClickListener);
        AppHelper.setOnLongClickListener(viewHolder.title, onLongClickListener);
        AppHelper.setOnLongClickListener(viewHolder.image, onLongClickListener);

        AppHelper.setTextSportName(viewHolder.sportName, item.stream_sport, mAdapter.menuItem,
                getOnclickListenerSport(item.stream_sport));

        AppHelper.setText(viewHolder.date, item.stream_published_formated, null, false);

        AppHelper.setText(viewHolder.title, item.stream_headline, null, false);

        // For the top stories menu the date is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (viewHolder.date != null) {
            if (mAdapter.menuItem != null
                    && "top stories".equalsIgnoreCase(mAdapter.menuItem.menu_name)) {
                viewHolder.date.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.date.setVisibility(View.VISIBLE);
            }
        }

        AppHelper.setText(viewHolder.headline, item.stream_subheadline, null, false);

        AppHelper.setText(viewHolder.text, item.stream_description, null, false);

        // In the column layout all four cells pass the same row position, so they share the same
        // separator choice.
        manageFullWidthSeparator(viewHolder.topsep, viewHolder.bottomtsep, position);

        if (viewHolder.image != null) {
            // Only the first image is ever used. Whether the image shows depends on image_url
            // alone, even in column mode where image_url_phone is the URL that gets loaded.
            if (item.stream_images != null && item.stream_images.size() > 0) {
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    AppHelper.setImageUrl(viewHolder.image, column ? img.image_url_phone : img.image_url, View.GONE);
                } else {
                    viewHolder.image.setVisibility(View.GONE);
                }
            } else {
                viewHolder.image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the click listener on the sport name, which opens the home screen
     * on the menu item of that sport
     */
    private View.OnClickListener getOnclickListenerSport(String SportName) {
        // The menu item is looked up once when the row is bound, not at tap time. If no menu item
        // matches the sport name, the tap does nothing.
        final MenuItem menuItem = CacheHelper.getMenuItemFromName(mContext, SportName);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != menuItem) {
                    Intent intent = IntentActionHelper.getHomeActionIntent(mContext);
                    // CLEAR_TOP clears the activities above an existing home screen in the task,
                    // and NO_ANIMATION skips the transition.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    intent.putExtra("menu_item", menuItem);
                    mContext.startActivity(intent);
                }
            }
        };
    }

    /**
     * The top separator is hidden for the first row or when the row above is full width; the
     * bottom one is hidden only for the last row. For example, with four rows, position 3 hides
     * its bottom separator, and if row 2 is full width it also hides its top one.
     */
    private void manageFullWidthSeparator(View top, View bottom, int position) {
        if (top != null) {
            StreamWrapper item = null;
            if (position > 0) {
                item = mAdapter.getItem(position - 1);
            }
            if ((position == 0) || ((item != null)
                    && (item.isFullWidth()))) {
                //First item, or the previous item is full width: no top separator
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }
        }

        if (bottom != null) {
            if (position == mAdapter.getCount() - 1) {
                bottom.setVisibility(View.GONE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Creates an OnClickListener to display the article
     */
    private View.OnClickListener getOnclickListener(final MenuItem menuItem,
            final int position, final int positionExtra) {
        // The detail screen receives the whole adapter data list with both positions, so it can
        // locate the tapped news and page through the others.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentActionHelper.getNewsDetailActionIntent(mContext);

                intent.putExtra("result",
                        mAdapter.getData());
                intent.putExtra("position", position);
                intent.putExtra("positionextra", positionExtra);
                intent.putExtra("previousPage", TrackingHelper.getPageName(menuItem, AppHelper.TRACKING_PAGE.STREAM_VIEW));
                intent.putExtra("menu_item", menuItem);
                mContext.startActivity(intent);
            }
        };
    }

    /**
     * Build the listener to display a share menu
     */
    private View.OnLongClickListener getOnLongClickListener(final ViewHolderNews holder) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press only when a share was started; with no
                // bound item it returns false and the press is not consumed.
                final boolean handled;
                if (holder != null
                        && holder.item != null) {
                    view.getContext()
                            .startActivity(Utils.getShareIntent(getShareText(holder.item),
                                    holder.item.stream_headline));
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        };
    }

    /**
     * build the string to share.
     */
    private String getShareText(Stream item) {
        // The web link is preferred and the headline is the fallback. The suffix is added only
        // when one of them is non-empty, so for example a missing link and a headline of "Cup
        // final" give "Cup final" followed by the share suffix. When both are empty, the value is
        // returned without a suffix.
        String text = item.link_web;
        if (TextUtils.isEmpty(text)) {
            text = item.stream_headline;
        }

        if (!TextUtils.isEmpty(text)) {
            text += mShareStream;
        }

        return text;
    }
}
