/*
 * Puts its own listeners on VideoView's prepared, buffering and info callbacks, so it can record
 * the buffer percentage and signal when the first video frame renders, then forwards each event to
 * the listener the caller set. The caller's prepared listener is kept aside rather than given to
 * VideoView, because VideoView holds only one and this class needs that slot.
 */
package com.galvimex.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * VideoView that also reports buffering updates and the moment frames start to render.
 */
public class CustomVideoView extends VideoView {

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnStartListener mOnStartListener;
    /**
     * Last percentage reported since the latest prepare; 0 before any update.
     */
    private int mBufferPercentage;

    // The player is only reachable once prepared: the buffering listener is set on it then.
    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Reset for each newly prepared source, so the previous video's value does not linger.
            mBufferPercentage = 0;
            mp.setOnBufferingUpdateListener(mBufferingUpdateListener);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mOnStartListener != null) {
                mOnStartListener.onVideoStart();
            }
            // false reports the event as not handled.
            return false;
        }
    };

    public CustomVideoView(Context context) {
        super(context);
        init();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // super is called because this class's setOnPreparedListener only stores the caller's
        // listener and would never register the internal one.
        super.setOnPreparedListener(mPreparedListener);
        setOnInfoListener(mInfoListener);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Only stored; mPreparedListener calls it after its own work.
        mOnPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        // Served from the value tracked by the buffering listener instead of VideoView's own.
        return mBufferPercentage;
    }

    /**
     * The controller is given this view at once, so its controls work before a video is open.
     */
    @Override
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
        if (controller != null) {
            // A VideoView is a MediaPlayerControl, so the controller drives this view directly.
            controller.setMediaPlayer(this);
        }
    }
}
