/*
 * Shows a picture viewer for a list of streams passed in the launching intent, with previous and
 * next buttons and a "position of total" counter. onCreate checks the list and the start index,
 * then doGetViewPhoto picks one of two modes. With several streams the buttons move between
 * streams; with a single stream they move between that stream's images. All paths share one cached
 * ViewHolder, and its photosIndex holds the current position, so the click listeners and the two
 * display methods read and write that same counter. The buttons' checked state marks the first and
 * last positions.
 */
package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamImage;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableImageButton;

/**
 * Presents pictures
 */
public class PicturesActivity extends NetcoDataActivity {

    /**
     * Stream list read from the intent's "items" extra. onCreate finishes the activity when it is
     * null or empty, so later code can count on at least one entry.
     */
    private StreamWrapper mItems;
    /**
     * Created on first use by getViewHolder and reused afterwards, so the photosIndex it carries
     * persists across button clicks.
     */
    private ViewHolder mViewHolder;

    @Override
    protected void onCreate(final Bundle savedInstanceState, final boolean aHasActionBar) {
        super.onCreate(savedInstanceState, aHasActionBar);

        mItems = getIntent().getParcelableExtra("items");

        if (mItems == null || mItems.getCount() == 0) {
            finish();
            return;
        }

        // An out-of-range start position falls back to the first entry instead of failing. For
        // example, an "index" of 5 with 3 items becomes 0, and so does -1.
        int index = getIntent().getIntExtra("index", 0);

        if ((index < 0) || (index >= mItems.getCount())) {
            index = 0;
        }

        doGetViewPhoto(mItems, index);

        // The back view is optional in the layout, so the listener is attached only when the view
        // is found.
        final View backView = findViewById(R.id.back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pictures_activity;
    }

    /**
     * Stores the position in photosIndex before filling the views, because the display methods
     * read it to set the counter and the buttons' checked state. The listener pair is chosen from
     * the size of the wrapper's items list, and the display method from getCount(). With one entry
     * the buttons step through that stream's images; with more than one they step through the
     * streams.
     */
    public void doGetViewPhoto(final StreamWrapper items, final int position) {

        final ViewHolder viewHolder = getViewHolder();

        final Stream item = items.getItemAt(position);

        viewHolder.photosIndex = position;

        if (items.items.size() == 1) {

            AppHelper.setOnClickListener(viewHolder.prevPhotoBtn, getPrevSinglePhotoClick(item, viewHolder));
            AppHelper.setOnClickListener(viewHolder.nextPhotoBtn, getNextSinglePhotoClick(item, viewHolder));

        } else {

            AppHelper.setOnClickListener(viewHolder.prevPhotoBtn, getPrevMultiPhotoClick(items, viewHolder));
            AppHelper.setOnClickListener(viewHolder.nextPhotoBtn, getNextMultiPhotoClick(items, viewHolder));

        }

        if (items.getCount() > 1) {

            setDatasMultiPhoto(viewHolder, items, item);

        } else {

            setDatasSinglePhoto(viewHolder, item);

        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE aRequestType, final Bundle aDataBundle) {
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE aRequestType, final Bundle aDataBundle) {
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    /**
     * Returns a listener that moves to the previous stream and wraps from the first to the last.
     * With 3 streams, photosIndex 0 becomes -1 and then 2. The bound check keeps getItemAt inside
     * the list before the views are refilled.
     */
    private View.OnClickListener getPrevMultiPhotoClick(final StreamWrapper item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                viewHolder.photosIndex--;

                if (viewHolder.photosIndex < 0) {
                    viewHolder.photosIndex = item.getCount() - 1;
                }

                if (viewHolder.photosIndex < item.getCount()) {
                    final Stream stream = item.getItemAt(viewHolder.photosIndex);
                    setDatasMultiPhoto(viewHolder, item, stream);
                }

            }
        };
    }

    /**
     * Returns a listener that moves to the previous image of the one stream and wraps to the last
     * image, so with 4 images 0 becomes 3. Only the picture and the counter change; the text
     * fields keep what was set earlier. The picture is swapped only when the image URL is
     * non-empty, so a blank URL leaves the previous picture showing.
     */
    private View.OnClickListener getPrevSinglePhotoClick(final Stream item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                viewHolder.photosIndex--;

                if (viewHolder.photosIndex < 0) {
                    viewHolder.photosIndex = item.stream_images.size() - 1;
                }
                if (viewHolder.photosIndex < item.stream_images.size()) {
                    final StreamImage img = item.stream_images.get(viewHolder.photosIndex);
                    if (!TextUtils.isEmpty(img.image_url)) {
                        viewHolder.image.setUrl(img.image_url);
                    }

                    if (viewHolder.index != null) {
                        viewHolder.index.setText(String.valueOf(viewHolder.photosIndex + 1));
                    }
                }

                // Checked state marks the ends: the previous button is checked on the first image
                // and the next button on the last. With a single image both are checked.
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
     * Returns a listener that moves to the next stream and wraps past the last back to the first.
     * With 3 streams, photosIndex 2 becomes 3 and then 0.
     */
    private View.OnClickListener getNextMultiPhotoClick(final StreamWrapper item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                viewHolder.photosIndex++;

                if (viewHolder.photosIndex >= item.getCount()) {
                    viewHolder.photosIndex = 0;
                }

                if (viewHolder.photosIndex < item.getCount()) {
                    final Stream stream = item.getItemAt(viewHolder.photosIndex);
                    setDatasMultiPhoto(viewHolder, item, stream);
                }

            }
        };
    }

    /**
     * Returns a listener that moves to the next image of the one stream and wraps from the last
     * image back to 0. The wrap keeps the get call inside the list, so no separate bound check
     * follows it.
     */
    private View.OnClickListener getNextSinglePhotoClick(final Stream item, final ViewHolder viewHolder) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                viewHolder.photosIndex++;

                if (viewHolder.photosIndex >= item.stream_images.size()) {
                    viewHolder.photosIndex = 0;
                }

                final StreamImage img = item.stream_images.get(viewHolder.photosIndex);
                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setUrl(img.image_url);
                }

                if (viewHolder.index != null) {
                    viewHolder.index.setText(String.valueOf(viewHolder.photosIndex + 1));
                }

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
     * Shows one stream and loads its first image. The arrows and the counter, which step through
     * the stream's images, are shown only when it holds more than one.
     */
    private void setDatasSinglePhoto(final ViewHolder viewHolder, final Stream item) {

        // The checked state comes from photosIndex against the image count, the same rule the
        // single-stream listeners apply after each click.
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

        AppHelper.setText(viewHolder.date, item.stream_published_formated, View.GONE);

        AppHelper.setText(viewHolder.title, item.stream_title, View.GONE);
        AppHelper.setText(viewHolder.headline, item.stream_headline, View.GONE);
        AppHelper.setText(viewHolder.text, item.stream_description, item.stream_story);

        final int navigation = item.stream_images.size() > 1 ? View.VISIBLE : View.GONE;
        AppHelper.setText(viewHolder.count, String.valueOf(item.stream_images.size()));
        // The counter is 1-based, so photosIndex 0 with 3 images reads 1 out of 3.
        AppHelper.setText(viewHolder.index, String.valueOf(viewHolder.photosIndex + 1));
        viewHolder.prevPhotoBtn.setVisibility(navigation);
        viewHolder.nextPhotoBtn.setVisibility(navigation);
        viewHolder.countContener.setVisibility(navigation);

        if (viewHolder.image != null) {
            // Clearing the URL first means that, when the first image has a blank URL or the
            // stream has no images, no picture is shown instead of the last one loaded.
            viewHolder.image.setUrl(null);

            if ((item.stream_images != null) && (item.stream_images.size() > 0)) {
                final StreamImage img = item.stream_images.get(0);

                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setUrl(img.image_url);
                }
            }
        }

    }

    /**
     * Fills the views for one stream while navigating between streams. The counter shows
     * photosIndex + 1 out of the number of streams, so the third of five reads 3 and 5. Only the
     * first image of each stream is shown in this mode.
     */
    private void setDatasMultiPhoto(final ViewHolder viewHolder, final StreamWrapper items, final Stream item) {

        AppHelper.setText(viewHolder.count, String.valueOf(items.getCount()));
        AppHelper.setText(viewHolder.index, String.valueOf(viewHolder.photosIndex + 1));

        if (viewHolder.photosIndex == 0) {
            viewHolder.prevPhotoBtn.setChecked(true);
        } else {
            viewHolder.prevPhotoBtn.setChecked(false);
        }

        // The next button is checked on the last stream, and the previous button on the first.
        if (viewHolder.photosIndex == items.getCount() - 1) {
            viewHolder.nextPhotoBtn.setChecked(true);
        } else {
            viewHolder.nextPhotoBtn.setChecked(false);
        }

        AppHelper.setText(viewHolder.date, item.stream_published_formated, View.GONE);

        AppHelper.setText(viewHolder.title, item.stream_title, View.GONE);

        AppHelper.setText(viewHolder.headline, item.stream_headline, View.GONE);

        AppHelper.setText(viewHolder.text, item.stream_description, item.stream_story);

        // Navigation is hidden when there is at most one stream and shown otherwise. The change is
        // made only when both buttons were found in the layout.
        if (items.getCount() <= 1) {

            if ((viewHolder.prevPhotoBtn != null) && (viewHolder.nextPhotoBtn != null)) {
                viewHolder.prevPhotoBtn.setVisibility(View.GONE);
                viewHolder.nextPhotoBtn.setVisibility(View.GONE);
                viewHolder.countContener.setVisibility(View.GONE);
            }
        } else {

            if ((viewHolder.prevPhotoBtn != null) && (viewHolder.nextPhotoBtn != null)) {
                viewHolder.prevPhotoBtn.setVisibility(View.VISIBLE);
                viewHolder.nextPhotoBtn.setVisibility(View.VISIBLE);
                viewHolder.countContener.setVisibility(View.VISIBLE);
            }
        }

        if (viewHolder.image != null) {
            // Cleared before loading so that a stream without a usable first image does not keep
            // the previous stream's picture.
            viewHolder.image.setUrl(null);

            if ((item.stream_images != null) && (item.stream_images.size() > 0)) {
                final StreamImage img = item.stream_images.get(0);

                if (!TextUtils.isEmpty(img.image_url)) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    viewHolder.image.setUrl(img.image_url);
                }
            }
        }

    }

    /**
     * Looks up every view on the first call and caches them in mViewHolder. A view missing from
     * the layout stays null, which is why the image, the index and the buttons are null-checked
     * before some uses.
     */
    private ViewHolder getViewHolder() {
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();

            final ViewHolder vh = mViewHolder;

            vh.sportName = (TextView) findViewById(R.id.sports);
            vh.title = (TextView) findViewById(R.id.ntitle);
            vh.text = (TextView) findViewById(R.id.ntext);
            vh.date = (TextView) findViewById(R.id.ndate);
            vh.image = (AsyncImageView) findViewById(R.id.nimage);
            vh.headline = (TextView) findViewById(R.id.nheadline);
            vh.nextPhotoBtn = (CheckableImageButton) findViewById(R.id.nextphoto);
            vh.prevPhotoBtn = (CheckableImageButton) findViewById(R.id.prevphoto);
            vh.topsep = findViewById(R.id.topsep);
            vh.bottomtsep = findViewById(R.id.bottomsep);
            vh.countContener = findViewById(R.id.nphotosCount);

            vh.index = (TextView) findViewById(R.id.nindex);
            vh.count = (TextView) findViewById(R.id.ncount);

        }
        return mViewHolder;
    }

    /**
     * Groups the looked-up views with photosIndex, the current 0-based position. It is a stream
     * index in multi-stream mode and an image index in single-stream mode.
     */
    private class ViewHolder {
        int photosIndex = 0;
        TextView title;
        TextView text;
        TextView date;
        TextView count;
        TextView headline;
        TextView index;
        TextView sportName;
        AsyncImageView image;
        View bottomtsep;
        View topsep;
        CheckableImageButton nextPhotoBtn;
        CheckableImageButton prevPhotoBtn;
        View countContener;
    }
}
