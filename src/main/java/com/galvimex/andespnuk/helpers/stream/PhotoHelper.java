/*
 * Binds a photo entry of the stream list and lets the user step through its pictures in place.
 * doGetViewPhoto is the entry point: it fetches or builds a ViewHolder cached in the row's tag,
 * resets the holder's photosIndex, and wires the click listeners and separators. It then fills the
 * row through setDatasSinglePhoto or setDatasMultiPhoto, depending on how many Stream items the
 * wrapper holds. The prev/next listeners share that holder's photosIndex with the image click
 * listener, so the pictures screen opens at whichever photo is currently shown. In single mode the
 * index walks the images of one Stream; in multi mode it walks the Stream items of the wrapper.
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
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableImageButton;

public class PhotoHelper {

    /**
     * Used to start activities from click listeners and to look up sport menu items in the cache.
     */
    private final Context mContext;

    /**
     * Supplies the menuItem handed to AppHelper.setTextSportName when the sport label is bound.
     */
    private final StreamAdapter mAdapter;

    /**
     * View lookups for one row, found once by getViewHolder and cached in the row's tag so
     * recycled rows skip findViewById. Several of these views are null-checked before use, so a
     * layout may omit image, photoImage or index.
     */
    private class ViewHolder {
        TextView text;
        TextView date;
        TextView title;
        TextView headline;
        TextView sportName;
        AsyncImageView image;
        View topsep;
        View bottomtsep;
        View countContener;
        CheckableImageButton nextPhotoBtn;
        CheckableImageButton prevPhotoBtn;
        View photoImage;
        TextView index;
        TextView count;
        /**
         * Kept in the holder, which is cached in the view tag, so it survives row recycling.
         * doGetViewPhoto resets it, so a reused row starts from the first photo.
         */
        int photosIndex = 0;
    }

    public PhotoHelper(Context context, StreamAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
    }

    /**
     * Fills the row for a wrapper with a single Stream, whose own stream_images are the pages. The
     * checked state of each arrow marks that end of the list: with three images and photosIndex 0,
     * prev is checked and next is not; at index 2 it is the reverse. With one image, both are
     * checked.
     */
    private void setDatasSinglePhoto(final ViewHolder viewHolder, Stream item) {
        if (viewHolder.photosIndex == 0) {
            viewHolder.prevPhotoBtn.setChecked(true);
        } else {
            viewHolder.prevPhotoBtn.setChecked(false);
        }
        if (viewHolder.photosIndex == item.stream_images.size() - 1) {
            viewHolder.nextPhotoBtn.setChecked(true);
        } else {
            viewHolder.nextPhotoBtn.setChecked(false);
        }

        AppHelper.setTextSportName(viewHolder.sportName, item.stream_sport,mAdapter.menuItem,
                getOnclickListenerSport(item.stream_sport));

        // The picture badge is made visible in single mode but only invisible, not gone, in multi
        // mode.
        if (viewHolder.photoImage != null) {
            viewHolder.photoImage.setVisibility(View.VISIBLE);
        }

        AppHelper.setText(viewHolder.date, item.stream_published_formated, View.GONE);
        AppHelper.setText(viewHolder.title, item.stream_title, View.GONE);
        AppHelper.setText(viewHolder.headline, item.stream_headline, View.GONE);
        AppHelper.setText(viewHolder.text, item.stream_description, item.stream_story);

        // In single mode the arrows and the counter are always hidden, and the first image is
        // shown, matching the photosIndex reset at bind time.
        viewHolder.prevPhotoBtn.setVisibility(View.GONE);
        viewHolder.nextPhotoBtn.setVisibility(View.GONE);
        viewHolder.countContener.setVisibility(View.GONE);

        if (viewHolder.image != null) {
            // Cleared first so a recycled row does not keep the previous entry's image when this
            // entry has no image or an empty URL.
            viewHolder.image.setUrl(null);
            // setUrl
            if (item.stream_images != null && item.stream_images.size() > 0) {
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setUrl(img.image_url);
                }
            }
        }
    }

    /**
     * Fills the row for the Stream at photosIndex within a wrapper of several. The counter reads
     * index + 1 over the wrapper's count, so with 4 items and photosIndex 2 it shows 3 and 4. The
     * arrows and counter appear only when the count exceeds one. Called both at bind time and from
     * the multi prev/next listeners, so the whole row, including title and text, is rebound on
     * every step.
     */
    private void setDatasMultiPhoto(final ViewHolder viewHolder, final StreamWrapper items, Stream item) {
        AppHelper.setText(viewHolder.count, String.valueOf(items.getCount()));
        // setIndex
        AppHelper.setText(viewHolder.index, String.valueOf(viewHolder.photosIndex + 1));

        if (viewHolder.photosIndex == 0) {
            viewHolder.prevPhotoBtn.setChecked(true);
        } else {
            viewHolder.prevPhotoBtn.setChecked(false);
        }

        // Next is checked on the last item: with 4 items, at photosIndex 3.
        if (viewHolder.photosIndex == items.getCount() - 1) {
            viewHolder.nextPhotoBtn.setChecked(true);
        } else {
            viewHolder.nextPhotoBtn.setChecked(false);
        }


        AppHelper.setTextSportName(viewHolder.sportName, item.stream_sport,mAdapter.menuItem,
                getOnclickListenerSport(item.stream_sport));

        if (viewHolder.photoImage != null) {
            // INVISIBLE hides the badge while keeping its space in the layout.
            viewHolder.photoImage.setVisibility(View.INVISIBLE);
        }

        AppHelper.setText(viewHolder.date, item.stream_published_formated, View.GONE);
        AppHelper.setText(viewHolder.title, item.stream_title, View.GONE);
        AppHelper.setText(viewHolder.headline, item.stream_headline, View.GONE);
        AppHelper.setText(viewHolder.text, item.stream_description, item.stream_story);

        if (items.getCount() <= 1) {
            if (viewHolder.prevPhotoBtn != null && viewHolder.nextPhotoBtn != null) {
                viewHolder.prevPhotoBtn.setVisibility(View.GONE);
                viewHolder.nextPhotoBtn.setVisibility(View.GONE);
                viewHolder.countContener.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.prevPhotoBtn != null && viewHolder.nextPhotoBtn != null) {
                viewHolder.prevPhotoBtn.setVisibility(View.VISIBLE);
                viewHolder.nextPhotoBtn.setVisibility(View.VISIBLE);
                viewHolder.countContener.setVisibility(View.VISIBLE);
            }

        }

        // Shows the first image of the Stream currently selected, not of the wrapper's first
        // Stream.
        if (viewHolder.image != null) {
            viewHolder.image.setUrl(null);
            // setUrl
            if (item.stream_images != null && item.stream_images.size() > 0) {
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setUrl(img.image_url);
                }
            }
        }
    }

    /**
     * photosIndex is reset before anything reads it, so a recycled row opens on the first photo.
     * The row itself is disabled, leaving clicks to the image and the arrows. The adapter argument
     * supplies the neighbouring rows for the separators, while mAdapter supplies the menu item.
     */
    public void doGetViewPhoto(View inflatedView, final StreamWrapper items, int position, final StreamAdapter adapter) {
        final ViewHolder viewHolder = getViewHolder(inflatedView);
        viewHolder.photosIndex = 0;
        inflatedView.setEnabled(false);
        final Stream item = items.getItemAt(0);

        if (viewHolder.image != null) {
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads photosIndex at click time, not at bind time, so the pictures screen
                    // opens at the photo the arrows last moved to.
                    mContext.startActivity(IntentActionHelper.getPicturesActionIntent(mContext, items, viewHolder.photosIndex));
                }
            });
        }

        // The listener choice counts items.items directly, while the data choice below uses
        // getCount(). With one item, the arrows page through that Stream's images instead of
        // across Streams.
        if (items.items.size() == 1) {
            AppHelper.setOnClickListener(viewHolder.prevPhotoBtn, getPrevSinglePhotoClick(item, viewHolder));
            AppHelper.setOnClickListener(viewHolder.nextPhotoBtn, getNextSinglePhotoClick(item, viewHolder));
        } else {
            AppHelper.setOnClickListener(viewHolder.prevPhotoBtn, getPrevMultiPhotoClick(items, viewHolder));
            AppHelper.setOnClickListener(viewHolder.nextPhotoBtn, getNextMultiPhotoClick(items, viewHolder));
        }

        manageFullWidthSeparator(viewHolder.topsep, viewHolder.bottomtsep, position, adapter);

        // Runs last, after listeners and separators are set, so the visible row reflects
        // photosIndex 0.
        if (items.getCount() > 1) {
            setDatasMultiPhoto(viewHolder, items, item);
        } else {
            setDatasSinglePhoto(viewHolder, item);
        }
    }

    /**
     * The menu item is looked up once, when the listener is built at bind time, not on each click.
     * A click does nothing if no menu item matches the sport name. Otherwise it returns to the
     * home screen with that item, clearing the activities above it without an animation.
     */
    private View.OnClickListener getOnclickListenerSport(String SportName) {
        final MenuItem it = CacheHelper.getMenuItemFromName(mContext, SportName);

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (it != null) {
                    Intent intent = IntentActionHelper.getHomeActionIntent(mContext);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("menu_item", it);
                    mContext.startActivity(intent);
                }
            }
        };
    }

    /**
     * Steps back through the wrapper's Streams, wrapping from the first to the last: with 3 items,
     * index 0 becomes -1 and then 2. The selected Stream is handed to setDatasMultiPhoto, which
     * also refreshes the counter and arrow states.
     */
    private View.OnClickListener getPrevMultiPhotoClick(final StreamWrapper item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.photosIndex--;
                if (viewHolder.photosIndex < 0) {
                    viewHolder.photosIndex = item.getCount() - 1;
                }
                if (viewHolder.photosIndex < item.getCount()) {
                    final Stream str = item.getItemAt(viewHolder.photosIndex);
                    setDatasMultiPhoto(viewHolder, item, str);
                }
            }
        };
    }

    /**
     * Steps back through one Stream's images with the same wrap-around. It updates only the image,
     * index text and arrow states instead of calling setDatasSinglePhoto, which would jump back to
     * the first image. If the target image's URL is empty, the previous picture stays on screen
     * while the index still moves.
     */
    private View.OnClickListener getPrevSinglePhotoClick(final Stream item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.photosIndex--;
                if (viewHolder.photosIndex < 0) {
                    viewHolder.photosIndex = item.stream_images.size() - 1;
                }
                if (viewHolder.photosIndex < item.stream_images.size()) {
                    final StreamImage img = item.stream_images.get(viewHolder.photosIndex);
                    if (!TextUtils.isEmpty(img.image_url)) {
                        viewHolder.image.setUrl(img.image_url);
                    }

                    // setIndex
                    if (viewHolder.index != null) {
                        viewHolder.index.setText(String.valueOf(viewHolder.photosIndex + 1));
                    }
                }

                // manage check
                if (viewHolder.photosIndex == 0) {
                    viewHolder.prevPhotoBtn.setChecked(true);
                } else {
                    viewHolder.prevPhotoBtn.setChecked(false);
                }
                if (viewHolder.photosIndex == item.stream_images.size() - 1) {
                    viewHolder.nextPhotoBtn.setChecked(true);
                } else {
                    viewHolder.nextPhotoBtn.setChecked(false);
                }
            }
        };
    }

    /**
     * Steps forward through the wrapper's Streams, wrapping past the last back to the first: with
     * 3 items, index 2 becomes 3 and then 0.
     */
    private View.OnClickListener getNextMultiPhotoClick(final StreamWrapper item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.photosIndex++;
                if (viewHolder.photosIndex >= item.getCount()) {
                    viewHolder.photosIndex = 0;
                }
                if (viewHolder.photosIndex < item.getCount()) {
                    final Stream str = item.getItemAt(viewHolder.photosIndex);
                    setDatasMultiPhoto(viewHolder, item, str);
                }
            }
        };

    }

    /**
     * Forward counterpart of getPrevSinglePhotoClick: it wraps past the last image back to index
     * 0, and leaves the old picture showing when the new image's URL is empty.
     */
    private View.OnClickListener getNextSinglePhotoClick(final Stream item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.photosIndex++;
                if (viewHolder.photosIndex >= item.stream_images.size()) {
                    viewHolder.photosIndex = 0;
                }
                final StreamImage img = item.stream_images.get(viewHolder.photosIndex);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setUrl(img.image_url);
                }

                // setIndex
                if (viewHolder.index != null) {
                    viewHolder.index.setText(String.valueOf(viewHolder.photosIndex + 1));
                }

                // manage check
                if (viewHolder.photosIndex == 0) {
                    viewHolder.prevPhotoBtn.setChecked(true);
                } else {
                    viewHolder.prevPhotoBtn.setChecked(false);
                }
                if (viewHolder.photosIndex == item.stream_images.size() - 1) {
                    viewHolder.nextPhotoBtn.setChecked(true);
                } else {
                    viewHolder.nextPhotoBtn.setChecked(false);
                }
            }
        };
    }

    /**
     * Hides the top separator on the first row or when the row above is full width, and hides the
     * bottom separator on the last row. With 5 rows, position 0 shows only the bottom line and
     * position 4 only the top line, unless row 3 is full width.
     */
    private void manageFullWidthSeparator(View top, View bottom, int position, StreamAdapter adapter) {
        if (top != null) {
            StreamWrapper item = null;
            if (position > 0) {
                item = adapter.getItem(position - 1);
            }
            if (position == 0 || (item != null && item.isFullWidth())) {
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }
        }
        if (bottom != null) {
            if (position == adapter.getCount() - 1) {
                bottom.setVisibility(View.GONE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the holder cached in the view's tag, building it on first use. The tag is cast
     * without a check, so it must hold only this ViewHolder type.
     */
    private ViewHolder getViewHolder(final View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.sportName = (TextView) view.findViewById(R.id.sports);
            viewHolder.title = (TextView) view.findViewById(R.id.ntitle);
            viewHolder.text = (TextView) view.findViewById(R.id.ntext);
            viewHolder.date = (TextView) view.findViewById(R.id.ndate);
            viewHolder.image = (AsyncImageView) view.findViewById(R.id.nimage);
            viewHolder.headline = (TextView) view.findViewById(R.id.nheadline);
            viewHolder.nextPhotoBtn = (CheckableImageButton) view.findViewById(R.id.nextphoto);
            viewHolder.prevPhotoBtn = (CheckableImageButton) view.findViewById(R.id.prevphoto);
            viewHolder.topsep = view.findViewById(R.id.topsep);
            viewHolder.bottomtsep = view.findViewById(R.id.bottomsep);
            viewHolder.countContener = view.findViewById(R.id.nphotosCount);
            viewHolder.index = (TextView) view.findViewById(R.id.nindex);
            viewHolder.count = (TextView) view.findViewById(R.id.ncount);
            viewHolder.photoImage = view.findViewById(R.id.ic_picture);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

}
