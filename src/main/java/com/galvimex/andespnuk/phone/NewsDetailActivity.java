/*
 * Shows one news or video entry at a time, taken from a list of stream wrappers passed in the
 * launching intent, and lets the user step forward and back through it. mPosition picks the
 * wrapper and mExtraPosition the entry inside it. The next and previous buttons move within a
 * wrapper first, then jump to the nearest other wrapper whose hasNewsOrVideos flag is set,
 * wrapping around the list. Each selection goes through selectItem, which sends a tracking
 * request, fills the text views from HTML, splits long bodies in two, puts in a fresh rectangle ad
 * and loads the image or video thumbnail. setContentView binds the views and the click handlers
 * that drive these steps.
 */
package com.galvimex.andespnuk.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.CustomLinkMovementMethod;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamImage;
import com.galvimex.andespnuk.bo.StreamVideo;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class NewsDetailActivity extends NetcoDataActivity {

    private static final String GA_PAGENAME = "NewsDetail";
    private static final String TYPE_VIDEO = "video";
    
    /**
     * Compared case-insensitively against the item type, so a type holding the text "null" counts
     * as absent.
     */
    public static final String NULL = "null";
   
    private AsyncImageView mImage;
    private View mNext;
    private View mPrev;
    private View mShare;
    private View mPlayIcon;
    private ScrollView mScrollView;
    private TextView mSportName;
    private TextView mTitle;
    private TextView mText;
    private TextView mText2;
    private TextView mDate;
    private TextView mAuthor;
    private TextView mHeadline;
    
    private RelativeLayout mAd;
    
    private Stream mSelectedNews;
    
    /**
     * The wrappers from the intent extra "result"; when it is missing the activity finishes in
     * onCreate.
     */
    protected ArrayList<StreamWrapper> mItems;
    /**
     * Index into mItems of the wrapper being shown; kept in range by the wrap-around logic in next
     * and previous.
     */
    protected int mPosition = 0;
    /**
     * Index of the shown entry inside the current wrapper's items list.
     */
    protected int mExtraPosition = 0;
    
    /**
     * Data-service results are ignored; the content comes from the intent extras.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three extras give the list, the wrapper index and the entry index inside it, each
        // index defaulting to 0.
        mItems = getIntent().getParcelableArrayListExtra("result");
        mPosition = getIntent().getIntExtra("position", 0);
        mExtraPosition = getIntent().getIntExtra("positionextra", 0);
        // Runs before the null check; the int overload does nothing when mItems is null, so an
        // empty intent just finishes.
        setNewsDatas(mPosition, mExtraPosition);
      
        if (mItems == null) {
            finish();
        }
    }

    private void setNewsDatas(int position, int extaPosition) {
        // Out-of-range or negative wrapper indexes are ignored and leave the current display
        // unchanged.
        if (mItems != null && position < mItems.size() && position >= 0) {
            setNewsDatas(mItems.get(position), extaPosition);
        }
    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle params = new Bundle();
        // Sends the enum ordinal, so reordering TRACKING_PAGE changes the tracked index.
        params.putInt("index", AppHelper.TRACKING_PAGE.STREAM_CONTENT_VIEW.ordinal());
        return params;
    }

    private void setNextNewsDatas() {
        if (mItems != null && mItems.size() > 0 && mPosition < mItems.size()) {
            final int oldPos = mPosition;
            // Stays in the current wrapper while it has a next entry; only afterwards moves to
            // another wrapper.
            if (setNextNewsDatasItem(mItems.get(mPosition), mExtraPosition + 1)) {
                mExtraPosition++;
                setNewsDatas(mPosition, mExtraPosition);
            } else {
                // Wraps to 0 past the end, e.g. with 3 wrappers and mPosition 2 the search starts
                // at 0.
                mPosition++;
                if (mPosition == mItems.size()) {
                    mPosition = 0;
                }
                
                // wraps around the list until an item with content is found or the start is reached again
                for (int i = mPosition; i < mItems.size(); i++) {
                    StreamWrapper stream = mItems.get(i);
                    // Getting back to the starting wrapper means no other wrapper has content, so
                    // the position is restored and nothing changes.
                    if (i == oldPos) {
                        mPosition = oldPos;
                        return;
                    }
                    
                    if (stream.hasNewsOrVideos) {
                        mPosition = i;
                        mExtraPosition = 0;
                        setNewsDatas(mPosition, mExtraPosition);
                        return;
                    } else if (i == mItems.size() - 1) {
                        // Set to -1 so the loop increment resumes at 0. With 3 wrappers, starting
                        // at 1 and none with content, it visits 2, 0, then 1 and stops.
                        i = -1;
                    }
                    
                    if (i == oldPos) {
                        mPosition = oldPos;
                        return;
                    }   
                }
            }
        }
    }

    /**
     * True when extraPosition is a valid entry index in a wrapper flagged as having content; used
     * by both next and previous to decide whether to stay inside the wrapper.
     */
    private boolean setNextNewsDatasItem(StreamWrapper itemWaWrapper, int extraPosition) {
        return itemWaWrapper != null
                && itemWaWrapper.hasNewsOrVideos && extraPosition >= 0
                && (itemWaWrapper.items.size() > extraPosition);
    }
    
    private void setPrevNewsDatas() {
        if (mItems != null && mItems.size() > 0 && mPosition < mItems.size()) {
            final int oldPos = mPosition;
            
            // Steps back within the current wrapper while mExtraPosition - 1 is still a valid
            // entry.
            if (setNextNewsDatasItem(mItems.get(mPosition), mExtraPosition - 1)) {
                mExtraPosition--;
                setNewsDatas(mPosition, mExtraPosition);
            } else {
                // Wraps to the last wrapper when stepping back from 0.
                mPosition--;
                if (mPosition < 0) {
                    mPosition = mItems.size() - 1;
                }
                for (int i = mPosition; i >= 0; i--) {
                    StreamWrapper stream = mItems.get(i);
                    
                    if (i == oldPos) {
                        mPosition = oldPos;
                        return;
                    }
                    
                    if (stream.hasNewsOrVideos) {
                        mPosition = i;
                        // The chosen wrapper opens at its last sub-item.
                        mExtraPosition = stream.items.size() - 1;
                        setNewsDatas(mPosition, mExtraPosition);
                        return;
                    } else if (i == 0) {
                        // Set to size so the loop decrement resumes at the last index, mirroring
                        // the forward search.
                        i = mItems.size();
                    }
                    
                    if (i == oldPos) {
                        mPosition = oldPos;
                        return;
                    }
                }
            }
        }
    }
    
    @Override
    protected String getPageName() {
        // Uses the inherited mSelectedItem, not the news entry being shown.
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.STREAM_CONTENT_VIEW);
    }

    /**
     * extraPosition must not be negative; only the upper bound is checked before the entry is
     * read.
     */
    protected void setNewsDatas(StreamWrapper itemWaWrapper, int extraPosition) {
        if (itemWaWrapper != null) {
            Stream item = null;
            if (itemWaWrapper.items.size() > extraPosition) {
                item = itemWaWrapper.items.get(extraPosition);
            }
            if (item != null) {
                selectItem(item);
            }
        }
    }

    /**
     * Updates every part of the screen for one entry; the views it uses are bound in
     * setContentView.
     */
    private void selectItem(Stream item) {       
        mSelectedNews = item;
        sendTrackingRequest();
        // The video flag drives both the play icon and whether a thumbnail or the first image is
        // loaded.
        final boolean isVideo = TYPE_VIDEO.equalsIgnoreCase(item.stream_type);
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        }
        setText(mSportName, item.stream_sport, null);
        setText(mDate, item.stream_published_formated, null);
        // The author is only shown when type is non-empty and not the literal string "null".
        final boolean hasType = !TextUtils.isEmpty(item.type) && !item.type.equalsIgnoreCase(NULL);
        setText(mAuthor, hasType ? item.author : null, null);
        setText(mTitle, item.stream_headline, null);
        setText(mHeadline, item.stream_subheadline, null);
        // The story is preferred; the description is used only when the story is empty.
        String text = TextUtils.isEmpty(item.stream_story) ? item.stream_description : item.stream_story;
        int cut = -1;
        if (text != null && text.length() > 0) {
            // split the text in two parts at a line break after the middle
            final int middle = text.length() / 2 - 1;
            if (middle > 0) {
                cut = text.indexOf("<br />", middle);
                if (cut == -1) {
                    // The paragraph end is tried only when no line break follows the middle.
                    cut = text.indexOf("</p>", middle);
                }
            }
        }
        if (cut != -1) {
            setText(mText, text.substring(0, cut), null);
            setText(mText2, text.substring(cut), null);
        } else {
            // Without a split point, the story is shown, the description is the fallback and
            // the second part is hidden.
            setText(mText, item.stream_story, item.stream_description);
            setText(mText2, null, null);
        }
                        
        if (mAd != null) {
            // Each old AdView is destroyed before the children are removed, so every selection
            // replaces the previous ad with one new rectangle ad.
            for (int i = 0; i < mAd.getChildCount(); i++) {
                final View child = mAd.getChildAt(i);
                if (child instanceof AdView) {
                    ((AdView) child).destroy();
                }
            }
            mAd.removeAllViews();
            final AdView adView = new AdView(this);
            adView.setAdSize(AppHelper.getAdSizeFromString("IAB_MRECT"));
            // mIsTablet picks which ad unit id the request uses.
            adView.setAdUnitId(mIsTablet ? "YOUR_TABLET_AD_UNIT_ID" : "YOUR_PHONE_AD_UNIT_ID");
            mAd.addView(adView);
            AdRequest req = new AdRequest.Builder().build();
            adView.loadAd(req);
        }
        
        if (mImage != null) {
            // Hidden first, so an entry without a usable image or thumbnail never shows the
            // previous one.
            mImage.setVisibility(View.GONE);
            if (isVideo) {
                // A video with a stream_video but an empty thumbnail keeps the image hidden while
                // the play icon stays as set above.
                if (item.stream_video != null) {
                    if (!TextUtils.isEmpty(item.stream_video.video_thumbnail)) {
                        mImage.setVisibility(View.VISIBLE);
                        mPlayIcon.setVisibility(View.VISIBLE);
                        mImage.setUrl(item.stream_video.video_thumbnail);
                    }
                } else {
                    mPlayIcon.setVisibility(View.GONE);
                    mImage.setVisibility(View.GONE);
                }
            } else if (item.stream_images != null && item.stream_images.size() > 0 ) {
                // Only the first image of the list is shown.
                StreamImage img = item.stream_images.get(0);
                if (!TextUtils.isEmpty(img.image_url)) {
                    mImage.setVisibility(View.VISIBLE);
                    mImage.setUrl(img.image_url);
                }
            }
        }

        if (mScrollView != null) {
            // Each new entry starts scrolled to the top.
            mScrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }
    
    /**
     * Renders text as HTML and shows the view, falls back to alt, and hides the view when both are
     * empty; a null view is skipped.
     */
    private void setText(TextView view, String text, String alt) {
        if (view != null) {
            if (!TextUtils.isEmpty(text)) {
                view.setText(Html.fromHtml(text));
                view.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(alt)) {
                view.setText(Html.fromHtml(alt));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
    
    private void startHomeActivity(MenuItem menuItem) {
        Intent intent = IntentActionHelper.getHomeActionIntent(this);
        intent.putExtra("menu_item", menuItem);
        // CLEAR_TOP removes the activities above an existing home instance, and finishing this one
        // keeps it off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
    
    private void startCustomVideoPlayer(StreamVideo video) {
        Intent intent = IntentActionHelper.getVideoPlayerActionIntent(this);
        // The whole StreamVideo is passed so the player can pick between the normal and HD URLs.
        intent.putExtra("URL", video);
        startActivity(intent);
    }

    /**
     * Hands the URL to any app that plays mp4 video; an empty URL does nothing.
     */
    private void startNativeVideo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            intent.setDataAndType(data, "video/mp4");
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_news_detail;
    }

    @Override
    public void setContentView() {
        super.setContentView();
        // The optional container at the top gets a standard banner ad, separate from the rectangle
        // ad reloaded per entry.
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        if (container != null) {
            container.removeAllViews();
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_PHONE_AD_UNIT_ID");
            container.addView(adView);
            AdRequest req = new AdRequest.Builder().build();
            adView.loadAd(req);
        }
        
        mSportName = (TextView) findViewById(R.id.sports);
        mTitle = (TextView) findViewById(R.id.ntitle);
        mText = (TextView) findViewById(R.id.ntext);
        mText2 = (TextView) findViewById(R.id.ntext2);
        mDate = (TextView) findViewById(R.id.ndate);
        mAuthor = (TextView) findViewById(R.id.nauthor);
        mHeadline = (TextView) findViewById(R.id.nheadline);
        mAd = (RelativeLayout) findViewById(R.id.containerAd);
        mImage = (AsyncImageView) findViewById(R.id.nimage);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mPlayIcon = findViewById(R.id.play_icon);
        // The play icon is required in the layout, as its listener is set without a null check.
        mPlayIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (mSelectedNews != null && mSelectedNews.stream_video != null) {
                    // Either the normal or the HD URL is enough to open the player.
                    if (!TextUtils.isEmpty(mSelectedNews.stream_video.video_url)) {
                        startCustomVideoPlayer(mSelectedNews.stream_video);
                    } else if (!TextUtils.isEmpty(mSelectedNews.stream_video.video_url_hd)) {
                        startCustomVideoPlayer(mSelectedNews.stream_video);
                    }
                }
            }
        });
        if (mText != null) {
            // Only the first text part gets the custom link handling.
            mText.setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
        mNext = findViewById(R.id.next);
        mPrev = findViewById(R.id.prev);
        mShare = findViewById(R.id.share);
        mNext.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                setNextNewsDatas();
                
            }
        });
        mPrev.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                setPrevNewsDatas();
            }
        });
        
        mShare.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Shares the wrapper's first entry, which may differ from the entry shown when
                // mExtraPosition is above 0.
                final Stream stream = mItems.get(mPosition).getItemAt(0);
                startActivity(Utils.getShareIntent(getShareText(stream), stream.stream_headline));
            }
        });
        final View v = findViewById(R.id.back);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Returns home with the inherited menu item so the home screen can restore
                    // that selection.
                    startHomeActivity(mSelectedItem);    
                }
            });
        }
    }
    
    /**
     * Uses the web link, or the headline when there is none, then appends the store-link message;
     * when both are empty it returns that empty value without the suffix.
     */
    private String getShareText(Stream item) {
        String text = item.link_web;
        if (TextUtils.isEmpty(text)) {
            text = item.stream_headline;
        }
        if (!TextUtils.isEmpty(text)) {
            text += getString(R.string.share_stream, getString(R.string.google_store_url));
        }
        return text;
    }

    @Override
    public int getRibbonMenuId() {
        // 0 gives this screen no ribbon menu resource.
        return 0;
    }
}
