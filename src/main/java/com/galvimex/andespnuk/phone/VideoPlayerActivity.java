/*
 * Plays a single video with no title bar. The StreamVideo passed in the launch intent goes to the
 * PlayerFragment from the layout, and a video-start event is tracked.
 */
package com.galvimex.andespnuk.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.bo.StreamVideo;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.fragments.PlayerFragment;
import com.galvimex.andespnuk.helpers.TrackingHelper;

public class VideoPlayerActivity extends NetcoDataActivity {

	private PlayerFragment mPlayer;

	private StreamVideo mVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initializeIntent(getIntent());
		mPlayer = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player);
		setVideoUrl();
	}

	@Override
	protected boolean isSlidingMenuEnabled() {
		return false;
	}

	private void setVideoUrl() {
		// Skips both playback and tracking when the layout has no player fragment or the intent
		// carried no video.
		if (mPlayer == null || mVideo == null)
			return;
		mPlayer.setVideoUrl(mVideo.getVideoUrl(), true);
		TrackingHelper.trackVideo(this, mSelectedItem, mPreviousPage, mVideo, TrackingHelper.VIDEO.START);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle data) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle data) {
	}

	@Override
	public int getRibbonMenuId() {
		return 0;
	}

	private void initializeIntent(Intent intent) {
		if (intent == null)
			return;
		Bundle b = intent.getExtras();
		if (b == null)
			return;
		// The extra is read under the key "URL" but holds a parcelable StreamVideo, not a string.
		mVideo = b.getParcelable("URL");
	}

	/**
	 * Page tracking is switched off here; the video start is reported separately in setVideoUrl().
	 */
	@Override
	protected boolean isTrackingEnabled() {
	    return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_video_player;
	}
}
