/*
 * Binds MiniStream entries to the rows of a news-details list. On first use, doGetView caches each
 * row's views in a ViewHolderNews stored as the row's tag. It then fills those views from the
 * Stream wrapped by the entry. addItemAt and removeItemAt edit the backing list mData directly.
 */
package com.galvimex.andespnuk.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MiniStream;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamImage;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class NewsDetailsMiniStreamAdapter extends ArrayListAdapter<MiniStream> {

    private Activity mContext;

    public NewsDetailsMiniStreamAdapter(Activity context, ArrayList<MiniStream> data) {
        super(data);
        mContext = context;
    }

    /**
     * Does nothing when the stream or the backing list is null. A position greater than the
     * current size makes ArrayList.add throw an IndexOutOfBoundsException.
     */
    public void addItemAt(int position, MiniStream stream) {
        if (stream != null && mData != null) {
            mData.add(position, stream);
        }
    }

    /**
     * A position at or beyond the list size is ignored, so removing from an empty list does
     * nothing.
     */
    public void removeItemAt(int position) {
        if (mData != null && position < mData.size()) {
            mData.remove(position);
        }
    }


    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, MiniStream mini) {
        // convertView must be non-null and built from the layout named by getLayoutId. A missing
        // tag means the row is being bound for the first time, so the findViewById lookups run
        // once per row view.
        ViewHolderNews holder = (ViewHolderNews) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolderNews();

            holder.sportName = (TextView) convertView.findViewById(R.id.sports);
            holder.title = (TextView) convertView.findViewById(R.id.ntitle);
            holder.date = (TextView) convertView.findViewById(R.id.ndate);
            holder.headline = (TextView) convertView.findViewById(R.id.nheadline);
            holder.image = (AsyncImageView) convertView.findViewById(R.id.nimage);
            convertView.setTag(holder);
        }

        Stream item = mini.stream;
        // Every row is disabled, whatever item it shows.
        convertView.setEnabled(false);

        holder.item = item;
        holder.sportName.setText(item.stream_sport);
        AppHelper.setText(holder.date, item.stream_published_formated, null);
        AppHelper.setText(holder.title, item.stream_headline, null);
        AppHelper.setText(holder.headline, item.stream_subheadline, null);

        // The image is hidden before any load, so a recycled row never keeps the previous item's
        // picture. Only the first image is used, and only when its URL is non-empty. For example,
        // a stream with no images, or a first image with an empty URL, leaves the view GONE.
        if (holder.image != null) {
            holder.image.setVisibility(View.GONE);
            if (item.stream_images != null && item.stream_images.size() > 0) {
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    AppHelper.setImageUrl(holder.image, img.image_url, View.GONE);
                }
            }
        }

        return convertView;
    }

    private void manageFullWidthSeparator(View topSep, View bottomSep, int position) {
        if (topSep != null) {
            StreamWrapper itemBefore = null;
            if (position > 0) {
                itemBefore = new StreamWrapper(((MiniStream) getItem(position - 1)).stream);
            }
            if (position != 0 && (itemBefore == null || !itemBefore.isFullWidth())) {
                topSep.setVisibility(View.VISIBLE);
            } else {
                topSep.setVisibility(View.GONE);
            }
        }
        if (bottomSep != null) {
            if (position == getCount() - 1) {
                bottomSep.setVisibility(View.GONE);
            } else {
                bottomSep.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the lookups for one row view, plus the Stream it last showed.
     */
    private class ViewHolderNews {
        Stream item;
        TextView title;
        TextView date;
        TextView headline;
        TextView sportName;
        AsyncImageView image;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news_details_mini_stream;
    }

}
