/*
 * Binds a Stream item into a recycled list row that shows an audio story. The row's child views
 * are found once and kept in a holder stored in the view's tag, and the text fields are filled
 * through AppHelper. Two click actions are wired: the play button opens the item's audio link with
 * the system, and the sport label opens the home screen on the cached menu entry for that sport.
 * The separators above and below the row are shown or hidden from the row's position and the
 * neighbouring item in the StreamAdapter.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.AudioItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;

public class AudioHelper {

    private final Context mContext;

    public AudioHelper(final Context context) {
        mContext = context;
    }

    /**
     * The item is stored on the holder before the listener is attached, and the listener reads
     * viewHolder.item at click time, so a click plays the Stream bound most recently to this view.
     */
    public void doGetViewAudio(final View inflatedView, final Stream item, final int position, final StreamAdapter adapter) {
        final ViewHolder viewHolder = getViewHolder(inflatedView);
        viewHolder.item = item;
        viewHolder.btaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the clicked view, not from the one held by this helper.
                playAudio(v.getContext(), viewHolder.item.audio);
            }
        });
        // Each bind builds a fresh sport listener, which looks up the menu item in the cache
        // again.
        AppHelper.setTextSportName(viewHolder.sportName, item.stream_sport, adapter.menuItem, getOnclickListenerSport(item.stream_sport));
        AppHelper.setText(viewHolder.date, item.stream_published_formated);
        AppHelper.setText(viewHolder.title, item.stream_title);
        AppHelper.setText(viewHolder.headline, item.stream_headline);
        AppHelper.setText(viewHolder.text, item.stream_description, item.stream_story);

        manageFullWidthSeparator(viewHolder.topsep, viewHolder.bottomtsep, position, adapter);
    }

    /**
     * The menu item is looked up once, when the listener is built, and captured. If no item
     * matches the sport name, the click does nothing.
     */
    private View.OnClickListener getOnclickListenerSport(String SportName) {
        final MenuItem it = CacheHelper.getMenuItemFromName(mContext, SportName);

        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (it == null) {

                } else {
                    Intent i = IntentActionHelper.getHomeActionIntent(mContext);
                    // With CLEAR_TOP, when the home activity is already in the task, the
                    // activities above it are removed instead of a second copy being stacked.
                    // NO_ANIMATION suppresses the transition.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The menu item travels as an extra under "menu_item", so the key must match
                    // the one the home screen reads.
                    i.putExtra("menu_item", it);
                    mContext.startActivity(i);

                }
            }
        };
    }

    /**
     * The first bind of an inflated view does the findViewById lookups and stores the holder in
     * the tag, and later binds reuse it. The tag must be null or this ViewHolder type, or the cast
     * throws.
     */
    private ViewHolder getViewHolder(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.sportName = (TextView) v.findViewById(R.id.sports);
            viewHolder.title = (TextView) v.findViewById(R.id.ntitle);
            viewHolder.text = (TextView) v.findViewById(R.id.ntext);
            viewHolder.date = (TextView) v.findViewById(R.id.ndate);
            viewHolder.headline = (TextView) v.findViewById(R.id.nheadline);
            viewHolder.topsep = v.findViewById(R.id.topsep);
            viewHolder.bottomtsep = v.findViewById(R.id.bottomsep);
            viewHolder.btaudio = v.findViewById(R.id.btaudio);
            v.setTag(viewHolder);
        }
        return viewHolder;
    }


    private class ViewHolder {
        TextView sportName;
        TextView title;
        TextView headline;
        TextView text;
        TextView date;
        View topsep;
        View bottomtsep;
        View btaudio;

        Stream item;
    }


    private void playAudio(Context context, AudioItem audio) {
        if (audio != null && !TextUtils.isEmpty(audio.href)) {
            Intent playAudio = new Intent();
            playAudio.setAction(android.content.Intent.ACTION_VIEW);
            playAudio.setDataAndType(Uri.parse(audio.href), "audio/*");
            context.startActivity(playAudio);

        }
    }

    /**
     * The top separator is hidden on the first row and under any full-width row. The bottom
     * separator is hidden on the last row. For example, with five items, position 4 loses its
     * bottom separator. Position 2 loses its top separator when item 1 is full width. Null
     * separator views are skipped.
     */
    private void manageFullWidthSeparator(View topSep, View botSep, int position, StreamAdapter adapter) {
        if (topSep != null) {
            StreamWrapper lastItem = null;
            if (position > 0) {
                lastItem = adapter.getItem(position - 1);
            }

            if (position == 0 || (lastItem != null && lastItem.isFullWidth())) {
                topSep.setVisibility(View.GONE);
            } else {
                topSep.setVisibility(View.VISIBLE);
            }
        }

        if (botSep != null) {
            if (position == adapter.getCount() - 1) {
                botSep.setVisibility(View.GONE);
            } else {
                botSep.setVisibility(View.VISIBLE);
            }
        }
    }
}
