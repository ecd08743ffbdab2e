/*
 * Binds recycled video rows of the stream list and wires their clicks. The title, headline and
 * text open the news detail screen with the adapter's whole data set and the row position. The
 * play icon opens the video player with the item's video, and the sport name opens the home screen
 * on the matching menu item. Every listener and the separator logic share the context and adapter
 * given to the constructor; the separator logic reads neighbouring items from that adapter.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageView;

public class VideoHelper {

    private final Context mContext;
    private final StreamAdapter mAdapter;

    public VideoHelper(Context context, StreamAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    /**
     * One listener instance serves the title, headline and text, and its positionextra is always 0
     * here. The play listener captures this item and puts item.stream_video into the "URL" extra
     * of the video player intent.
     */
    public void doGetViewVideo(View convertView, final Stream item, int position) {
        final ViewHolder holder = getViewHolder(convertView);

        View.OnClickListener listener = getOnclickListener(mAdapter.menuItem, position, 0);
        AppHelper.setOnClickListener(holder.title, listener);
        AppHelper.setOnClickListener(holder.headline, listener);
        AppHelper.setOnClickListener(holder.text, listener);
        AppHelper.setOnClickListener(holder.play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = IntentActionHelper.getVideoPlayerActionIntent(mContext);
                resultIntent.putExtra("URL", item.stream_video);
                mContext.startActivity(resultIntent);
            }
        });

        AppHelper.setTextSportName(holder.sportName, item.stream_sport, mAdapter.menuItem, getOnclickListenerSport(item.stream_sport));
        manageFullWidthSeparator(holder.topsep, holder.bottomtsep, position);
        AppHelper.setText(holder.date, item.stream_published_formated);
        AppHelper.setText(holder.title, item.stream_headline);
        AppHelper.setText(holder.headline, item.stream_subheadline);
        AppHelper.setText(holder.text, item.stream_description, item.stream_story);

        // With no stream_video there is no thumbnail to read, so null is passed instead.
        if (holder.image != null) {
            if (item.stream_video != null) {
                AppHelper.setImageUrl(holder.image, item.stream_video.video_thumbnail, View.GONE);
            } else {
                AppHelper.setImageUrl(holder.image, null, View.GONE);
            }
        }
    }

    /**
     * The menu item is looked up in the cache when the row is bound, not when it is clicked; if no
     * item matches the name, the listener does nothing. On a match, the home screen is started
     * with CLEAR_TOP and NO_ANIMATION and the item passed as "menu_item".
     */
    private View.OnClickListener getOnclickListenerSport(String name) {
        final MenuItem menuItem = CacheHelper.getMenuItemFromName(mContext, name);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItem != null) {
                    Intent resultIntent = IntentActionHelper.getHomeActionIntent(mContext);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    resultIntent.putExtra("menu_item", menuItem);
                    mContext.startActivity(resultIntent);
                }
            }
        };
    }

    /**
     * getData() is read inside onClick, so the detail screen receives the adapter's data as it is
     * at click time. position, positionextra and menuItem are fixed when the row is bound.
     */
    private View.OnClickListener getOnclickListener(final MenuItem menuItem, final int position, final int positionextra) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = IntentActionHelper.getNewsDetailActionIntent(mContext);
                resultIntent.putExtra("result", mAdapter.getData());
                resultIntent.putExtra("position", position);
                resultIntent.putExtra("positionextra", positionextra);
                resultIntent.putExtra("menu_item", menuItem);
                mContext.startActivity(resultIntent);
            }
        };
    }

    /**
     * Follows the same rule as the tennis rows: no top separator on position 0 or after a
     * full-width item, and no bottom separator on position getCount() - 1. With 3 items, for
     * example, position 2 hides its bottom line.
     */
    private void manageFullWidthSeparator(View top, View bottom, int position) {
        if (top != null) {
            StreamWrapper precedent = null;
            if (position > 0) {
                precedent = mAdapter.getItem(position - 1);
            }
            if (position == 0 || (precedent != null && precedent.isFullWidth())) {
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
     * Caches the looked-up views in the tag so a reused row skips findViewById. An id absent from
     * the layout leaves its field null, hence the null check before image is used.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.sportName = (TextView) convertView.findViewById(R.id.sports);
            holder.title = (TextView) convertView.findViewById(R.id.ntitle);
            holder.text = (TextView) convertView.findViewById(R.id.ntext);
            holder.date = (TextView) convertView.findViewById(R.id.ndate);
            holder.headline = (TextView) convertView.findViewById(R.id.nheadline);
            holder.topsep = convertView.findViewById(R.id.topsep);
            holder.bottomtsep = convertView.findViewById(R.id.bottomsep);
            holder.image = (AsyncImageView) convertView.findViewById(R.id.nimage);
            holder.play = convertView.findViewById(R.id.play_icon);
            convertView.setTag(holder);
        }

        return holder;
    }

    /**
     * Holds one field per view a video row may contain; play is a plain View because only its
     * click is used.
     */
    private class ViewHolder {
        AsyncImageView image;
        TextView title;
        TextView headline;
        TextView text;
        TextView date;
        TextView sportName;
        View topsep;
        View bottomtsep;
        View play;
    }
}
