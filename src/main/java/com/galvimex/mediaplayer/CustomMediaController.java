/*
 * Shows play/pause, a seek bar and times for a MediaPlayerControl, hiding itself after a timeout
 * while playback runs. show() starts two runnables posted on this view: mShowProgress, which
 * refreshes the bar and the times every second while visible and playing, and mFadeOut, which
 * hides the controls; hide() cancels both. Seek bar positions use a 0 to SEEK_MAX scale, mapped to
 * and from milliseconds.
 */
package com.galvimex.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Video controls placed in the layout (media_control): play/pause, seek bar with current and end
 * time, and a fullscreen button that sends the FULLSCREEN_CLICKED_ACTION broadcast. Driven by a
 * CustomVideoView through MediaControllerWrapper.
 */
public class CustomMediaController extends FrameLayout {

    private static final String FULLSCREEN_CLICKED_ACTION = "FULLSCREEN_CLICKED_ACTION";
    /**
     * Milliseconds before the controls hide after a show, while the video plays.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Seek bar resolution: a progress of 1000 means the end of the video.
     */
    private static final int SEEK_MAX = 1000;

    private MediaPlayerControl mPlayer;
    private OnPauseListener mOnPauseListener;
    private ImageView mPlayButton;
    private View mFullScreenButton;
    private SeekBar mSeekBar;
    private TextView mCurrentTime;
    private TextView mEndTime;

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    // Refreshes the progress every second while the video plays and the controls show.
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (isShowing() && mPlayer != null && mPlayer.isPlaying()) {
                // The chain stops by itself once the controls are hidden or the video paused;
                // show() starts it again.
                postDelayed(this, 1000);
            }
        }
    };

    public CustomMediaController(Context context) {
        super(context);
        init(context);
    }

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.media_control, this, true);
        mPlayButton = (ImageView) findViewById(R.id.play);
        mFullScreenButton = findViewById(R.id.fullScreenButton);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mCurrentTime = (TextView) findViewById(R.id.currentTime);
        mEndTime = (TextView) findViewById(R.id.endTime);

        mSeekBar.setMax(SEEK_MAX);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
                // Restarts the timeout, which only runs if the toggle left the video playing.
                show(DEFAULT_TIMEOUT);
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A broadcast carrying only an action string; the controller does nothing else
                // with the tap.
                getContext().sendBroadcast(new Intent(FULLSCREEN_CLICKED_ACTION));
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    // Long math avoids int overflow; e.g. a duration of 120000 ms and a progress
                    // of 250 give 120000 * 250 / 1000 = 30000 ms.
                    final int position = (int) ((long) mPlayer.getDuration() * progress / SEEK_MAX);
                    mPlayer.seekTo(position);
                    // Updated here because the periodic refresh may be stopped while the video is
                    // paused.
                    mCurrentTime.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Kept showing while the user drags.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the hide timeout that show(0) cleared when the drag started.
                show(DEFAULT_TIMEOUT);
            }
        });
    }

    public void setOnPauseListener(OnPauseListener listener) {
        mOnPauseListener = listener;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Syncs the icon with the new player's state at once.
        updatePlayButton();
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controls, hidden again after timeout ms while the video plays; 0 keeps them.
     */
    public void show(int timeout) {
        setVisibility(View.VISIBLE);
        updatePlayButton();
        // Removing before posting keeps a single progress chain, however often show is called.
        removeCallbacks(mShowProgress);
        post(mShowProgress);
        removeCallbacks(mFadeOut);
        // A paused video keeps the controls visible until hide is called.
        if (timeout != 0 && mPlayer != null && mPlayer.isPlaying()) {
            postDelayed(mFadeOut, timeout);
        }
    }

    public void hide() {
        removeCallbacks(mFadeOut);
        removeCallbacks(mShowProgress);
        // INVISIBLE keeps the controls' space in the layout, and isShowing checks this visibility.
        setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPlayButton.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
    }

    private void togglePlayPause() {
        if (mPlayer == null) {
            return;
        }
        // The listener hears pause or resume only for taps on this button, not for other playback
        // changes.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mOnPauseListener != null) {
                mOnPauseListener.onMediaPause();
            }
        } else {
            mPlayer.start();
            if (mOnPauseListener != null) {
                mOnPauseListener.onMediaResume();
            }
        }
        updatePlayButton();
    }

    private void updatePlayButton() {
        final boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void setProgress() {
        if (mPlayer == null) {
            return;
        }
        final int position = mPlayer.getCurrentPosition();
        final int duration = mPlayer.getDuration();
        // A non-positive duration leaves the bar where it is; e.g. position 30000 of duration
        // 120000 gives 30000 * 1000 / 120000 = 250.
        if (duration > 0) {
            mSeekBar.setProgress((int) ((long) position * SEEK_MAX / duration));
        }
        // The buffer percentage is rescaled to the bar, e.g. 40 gives 400.
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
        updatePlayButton();
    }

    private static String formatTime(int ms) {
        // Negative positions show as zero, and partial seconds are dropped.
        final int totalSeconds = Math.max(ms, 0) / 1000;
        final int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Hours appear only when needed: 3725000 ms gives 3725 s, shown as 1:02:05, while
            // 65000 ms gives 01:05.
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
