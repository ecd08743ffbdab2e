/*
 * Embeds a video player with a poster image, a play overlay and a loading indicator, and switches
 * it between inline and fullscreen layout. Playback starts from a tap on the overlay, from
 * setVideoUrl or setVideoAndImageUrl, or from saved state. startPlaying shows the loader and polls
 * until the video position moves or onVideoStart fires, and either one hides the overlay. An error
 * stops playback and sets mErrorPlaying so the next start reloads the URL; without a connection it
 * also waits for the network and then reloads. Fullscreen toggles arrive as
 * "FULLSCREEN_CLICKED_ACTION" broadcasts, which flip the fullscreen flag and rewrite the layout
 * params of every ancestor of the video view.
 */
package com.galvimex.andespnuk.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.mediaplayer.CustomMediaController;
import com.galvimex.mediaplayer.CustomVideoView;
import com.galvimex.mediaplayer.MediaControllerWrapper;
import com.galvimex.mediaplayer.OnPauseListener;
import com.galvimex.mediaplayer.OnStartListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own overlay clicks, media player callbacks (buffering, completion, error, start)
 * and controller pause/resume callbacks, so every playback state change updates the overlay views
 * and mIsPlaying.
 */
public class PlayerFragment extends NetcoDataFragment implements OnClickListener, OnBufferingUpdateListener, OnCompletionListener,
        OnPauseListener, OnErrorListener, OnStartListener {
    /**
     * Bundle key for the fullscreen flag, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String FULLSCREEN = "fullscreen";
    private static final int THRESHOLD = 10;


    private CustomVideoView mVideoView;
    private CustomMediaController mMediaControl;
    private AsyncImageView mImage;
    private RelativeLayout mRelativePlay;
    private View mLoader;
    private Handler mHandler;
    /**
     * Controller width saved on entering fullscreen and written back on leaving it.
     */
    private int mMediaControlWidth;
    /**
     * Current video address; reloaded after errors, reconnection and completion, and kept across
     * recreation through saved state.
     */
    private String mUrl;
    private int mOldConfigOrientation;
    /**
     * True while playback is meant to run; saved in state so a recreated fragment resumes playing.
     */
    private boolean mIsPlaying;
    /**
     * Milliseconds between loader checks, as passed to Handler.postDelayed.
     */
    private static final long CHECK_LOADER_PERIOD = 1000;

    /**
     * Posted one second after view creation when restored state was fullscreen; the isRemoving
     * check skips it if the fragment is being removed during that delay.
     */
    private Runnable mFullscreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoView != null && !isRemoving()) {
                startPlaying();
                toggleFullscreen();
            }
        }
    };

    /**
     * Reposts itself every second while the loader is visible and the position is still 0.
     * Example: started at t=0, position 0 at t=1s, 1200 at t=2s, so the overlay is hidden at the
     * second check. Hiding the loader elsewhere (pause, error, onVideoStart) ends the polling.
     */
    private Runnable checkLoaderRunnable = new Runnable() {

        @Override
        public void run() {
            if (mLoader != null && mLoader.getVisibility() == View.VISIBLE) {
                if (mVideoView.getCurrentPosition() != 0) {
                    hideImagePlay(true);
                } else {
                    mHandler.postDelayed(checkLoaderRunnable, CHECK_LOADER_PERIOD);
                }
            }
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

        }
    };

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    /**
     * Intent extra; when true the toggle came from an orientation change, so the receiver does not
     * force an orientation itself.
     */
    public static final String ON_ORIENTATION_CHANGE = "ForceFullscreen";
    /**
     * Fullscreen state; toggleFullscreen lays out for its current value, so it must be flipped
     * before that call.
     */
    public boolean fullscreen = false;

    /**
     * Registered by onError only when there is no connection. On the first connected broadcast it
     * reloads the URL and unregisters itself, clearing the flag so onDestroy does not unregister
     * it a second time.
     */
    private BroadcastReceiver connectionListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                setVideoUrl();

                if (getActivity() != null) {
                    getActivity().unregisterReceiver(connectionListener);
                    mIsConnectionRegister = false;
                }
            }
        }
    };

    private boolean mIsConnectionRegister = false;
    /**
     * Set by onError; makes the next startPlaying reload the URL instead of calling start on a
     * failed player.
     */
    private boolean mErrorPlaying = false;
    private int mBehindOffset = -1;

    /**
     * Saves position, URL, playing state and fullscreen flag; onCreateView reads all four back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mVideoView.getCurrentPosition());
        outState.putString("URL", mUrl);
        outState.putBoolean("playing", mIsPlaying);
        outState.putBoolean(FULLSCREEN, fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_player, container, false);
        mVideoView = (CustomVideoView) layout.findViewById(R.id.videoPlayer);
        mMediaControl = (CustomMediaController) layout.findViewById(R.id.mediaControl);
        mVideoView.setMediaController(new MediaControllerWrapper(getActivity(), mMediaControl));
        mRelativePlay = (RelativeLayout) layout.findViewById(R.id.relative_play);
        mRelativePlay.setOnClickListener(this);
        mImage = (AsyncImageView) layout.findViewById(R.id.image);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnStartListener(this);
        mMediaControl.setOnPauseListener(this);
        mLoader = layout.findViewById(R.id.loader);
        // Order matters on restore: the URI is set before seeking so the seek applies to the
        // reloaded video, and the fullscreen flag is read here so onViewCreated can schedule the
        // fullscreen layout.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("URL");
            if (!TextUtils.isEmpty(mUrl)) {
                setVideoUrl();
                mVideoView.seekTo(savedInstanceState.getInt("position"));
            }
            fullscreen = savedInstanceState.getBoolean(FULLSCREEN);
            // startPlaying posts to mHandler, which onCreate has already created by this point in
            // the lifecycle.
            if (savedInstanceState.getBoolean("playing")) {
                startPlaying();
            }
        }
        return layout;
    }

    /**
     * Loads mUrl into the view with an empty header map and clears the error flag. Any exception
     * thrown while setting the URI is caught here and nothing further happens.
     */
    private void setVideoUrl() {
        mErrorPlaying = false;
        try {
            Map<String, String> test = new HashMap<String, String>();
            mVideoView.setVideoURI(Uri.parse(mUrl), test);
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one-second delay lets the restored layout exist before its ancestors' layout params
        // are rewritten.
        if (fullscreen) {
            mHandler.postDelayed(mFullscreenRunnable, 1000);
        }
    }

    /**
     * After an error the flag is cleared and setVideoUrl(mUrl, true) reloads the video and calls
     * back here. On that second pass the flag is false, so start runs and the reload does not
     * repeat. If mUrl is empty the reload returns early and the next tap starts directly.
     */
    private void startPlaying() {
        if (!mErrorPlaying) {
            mIsPlaying = true;
            mVideoView.start();
            showImagePlay(true);
            mHandler.post(checkLoaderRunnable);
        } else {
            mErrorPlaying = false;
            setVideoUrl(mUrl, true);
        }
    }

    /**
     * Null or empty URLs are ignored because TextUtils.isEmpty covers both. Before onCreateView
     * has run only mUrl is stored. Otherwise current playback stops before the new URI loads, and
     * the overlay shows either the loading state or the play button.
     */
    public void setVideoUrl(String url, boolean startPlaying) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;

        if (mVideoView != null) {
            mVideoView.stopPlayback();
            setVideoUrl();
            if (startPlaying) {
                startPlaying();
            } else {
                showImagePlay(false);
            }
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call after onCreateView, because mImage is assigned there.
     */
    public void setVideoAndImageUrl(String videoUrl, String imageUrl, boolean startPlaying) {
        mImage.setUrl(imageUrl);
        setVideoUrl(videoUrl, startPlaying);
    }

    /**
     * The canPause guard skips players that cannot pause; otherwise the overlay returns to the
     * idle play-button state.
     */
    public void pauseVideo() {
        if (mVideoView != null && mVideoView.canPause()) {
            mIsPlaying = false;
            mVideoView.pause();
            mLoader.setVisibility(View.GONE);
            mRelativePlay.setVisibility(View.VISIBLE);
            showImagePlay(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_play) {
            startPlaying();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Pausing here stops playback whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Shows the play button again after returning if nothing is playing; a running video keeps its
     * overlay hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mImage != null && !mIsPlaying) {
            showImagePlay(false);
        }
    }

    /**
     * Sends a fullscreen broadcast first so the receiver flips the flag back and restores the
     * inline layout. The URL is then reloaded so a later start begins from the start, and the host
     * activity is finished.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (fullscreen && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mIsPlaying = false;
        mVideoView.stopPlayback();
        setVideoUrl();
        showImagePlay(false);
        getActivity().finish();
    }

    /**
     * A dialog is shown only while the view is attached to a window (non-null token). Returning
     * true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        if (mVideoView.getWindowToken() != null) {
            int messageId;

            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = R.string.VideoView_error_text_unknown;
            }

            new AlertDialog.Builder(getActivity()).setMessage(messageId).setPositiveButton(R.string.VideoView_error_button, null)
                    .setCancelable(false).show();
        }

        if (fullscreen && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mIsPlaying = false;
        mVideoView.stopPlayback();
        // The reconnect receiver is registered only when there is no connection, and
        // mIsConnectionRegister records that for onDestroy.
        if (!Util.hasConnection(getActivity())) {
            getActivity().registerReceiver(connectionListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsConnectionRegister = true;
        }

        showImagePlay(false);
        // Stops the loader polling that startPlaying posted.
        mHandler.removeCallbacks(checkLoaderRunnable);
        mErrorPlaying = true;
        return true;
    }

    /**
     * Registered here and unregistered in onDestroy; these calls must stay paired.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().registerReceiver(fullscreenReceiver, new IntentFilter("FULLSCREEN_CLICKED_ACTION"));
    }

    /**
     * Created before any view callback posts to it; it is bound to the creating thread's looper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(fullscreenReceiver);
        if (mIsConnectionRegister) {
            getActivity().unregisterReceiver(connectionListener);
        }
    }

    /**
     * Applies the layout for the current fullscreen value without changing it. Entering fullscreen
     * hides the action bar, blackens an optional container, widens the controller and makes every
     * ancestor fill its parent. Leaving reverses each step from the saved values.
     */
    private void toggleFullscreen() {
        if (getActivity() != null) {
            if (fullscreen) {
                // VideoPlayerActivity has no title, hence no action bar
                final ActionBar actionBar = ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
                if (getActivity() instanceof NetcoDataActivity) {
                    NetcoDataActivity activity = ((NetcoDataActivity) getActivity());
                    if (activity != null) {
                        View rbm_view = activity.findViewById(R.id.rbm_relativeview);
                        if (rbm_view != null) {
                            rbm_view.setBackgroundColor(getResources().getColor(android.R.color.black));
                        }
                    }
                }
                // Each ancestor's type picks the LayoutParams class for its child. The per-type
                // counters index the saved params, so the restore walk must visit the same
                // ancestors in the same order. Example: video in RelativeLayout in LinearLayout in
                // FrameLayout saves relative[0] (video), linear[0] (RelativeLayout) and frame[0]
                // (LinearLayout).
                ViewParent currentView = mVideoView.getParent();
                RelativeLayout.LayoutParams specialparam = (RelativeLayout.LayoutParams) mMediaControl.getLayoutParams();
                mMediaControlWidth = specialparam.width;
                specialparam.width = LayoutParams.MATCH_PARENT;
                mMediaControl.setLayoutParams(specialparam);
                View currentChild = mVideoView;
                int linearCount = 0, relativeCount = 0, frameCount = 0;

                // Cleared so entries from an earlier toggle cannot be restored onto a different
                // hierarchy.
                relativeParams.clear();
                linearParams.clear();
                frameParams.clear();

                mOldConfigOrientation = getResources().getConfiguration().orientation;

                // Walk up the hierarchy, saving each view's layout params and making it fill its parent
                while (currentView != null) {
                    if (currentView instanceof RelativeLayout) {

                        LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
                        relativeParams.put(relativeCount, (RelativeLayout.LayoutParams) currentChild.getLayoutParams());
                        currentChild.setLayoutParams(lp);
                        relativeCount++;
                    } else if (currentView instanceof LinearLayout) {
                        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        linearParams.put(linearCount, (LinearLayout.LayoutParams) currentChild.getLayoutParams());
                        currentChild.setLayoutParams(lp);
                        linearCount++;
                    } else if (currentView instanceof FrameLayout) {
                        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        frameParams.put(frameCount, (FrameLayout.LayoutParams) currentChild.getLayoutParams());
                        currentChild.setLayoutParams(lp);
                        frameCount++;
                    }
                    // The walk ends at a parent that is not a View, the window root. Ancestors of
                    // other ViewGroup types are passed without changes and advance no counter.
                    if (!(currentView instanceof View)) {
                        break;
                    } else {
                        currentChild = (View) currentView;
                        currentView = currentView.getParent();
                    }
                }
            } else {
                final ActionBar actionBar = ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
                // Controller width returns to the value captured when fullscreen was entered.
                RelativeLayout.LayoutParams specialparam = (RelativeLayout.LayoutParams) mMediaControl.getLayoutParams();
                specialparam.width = mMediaControlWidth;
                mMediaControl.setLayoutParams(specialparam);
                ViewParent currentView = mVideoView.getParent();
                View currentChild = mVideoView;
                int linearCount = 0, relativeCount = 0, frameCount = 0;
                // Walk up the hierarchy again, restoring the saved layout params
                while (currentView != null) {
                    if (currentView instanceof RelativeLayout) {

                        // A null entry means nothing was saved for this position, for example when
                        // fullscreen was never entered, so that child keeps its current params.
                        LayoutParams lp = relativeParams.get(relativeCount);
                        if (lp != null) {
                            currentChild.setLayoutParams(lp);
                        }
                        relativeCount++;
                    } else if (currentView instanceof LinearLayout) {
                        LayoutParams lp = linearParams.get(linearCount);
                        if (lp != null) {
                            currentChild.setLayoutParams(lp);
                        }
                        linearCount++;
                    } else if (currentView instanceof FrameLayout) {
                        LayoutParams lp = frameParams.get(frameCount);
                        if (lp != null) {
                            currentChild.setLayoutParams(lp);
                        }
                        frameCount++;
                    }
                    if (!(currentView instanceof View)) {
                        break;
                    } else {
                        currentChild = (View) currentView;
                        currentView = currentView.getParent();
                    }
                }
            }
        }
    }

    /**
     * Turns off the orientation sensor listener so it stops receiving callbacks after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
    }

    /**
     * Saved params per ancestor type, keyed by the order in which the walk met ancestors of that
     * type.
     */
    private SparseArray<RelativeLayout.LayoutParams> relativeParams = new SparseArray<RelativeLayout.LayoutParams>();
    private SparseArray<LinearLayout.LayoutParams> linearParams = new SparseArray<LinearLayout.LayoutParams>();
    private SparseArray<FrameLayout.LayoutParams> frameParams = new SparseArray<FrameLayout.LayoutParams>();

    /**
     * Flips the flag and relays out the views. On phones, unless the toggle came from an
     * orientation change, it locks landscape for fullscreen or portrait for inline. A sensor
     * listener then releases the lock after the device is physically turned.
     */
    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FULLSCREEN_CLICKED_ACTION")) {
                fullscreen = !fullscreen;
                toggleFullscreen();
                if (!intent.getBooleanExtra(ON_ORIENTATION_CHANGE, false)) {
                    boolean isPhone = getResources().getBoolean(R.bool.is_phone);
                    if (isPhone) {
                        if (fullscreen) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        if (myOrientationEventListener != null) {
                            myOrientationEventListener.disable();
                        }
                        // The first reading that falls in a range records the device pose;
                        // readings outside both ranges are ignored. Once the device turns to the
                        // other pose the lock becomes UNSPECIFIED, so the sensor can rotate the
                        // screen again. Example: portrait reading 5, later 90, so unlock. Without
                        // an activity the listener disables itself.
                        myOrientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
                            @Override
                            public void onOrientationChanged(int i) {
                                if (!isPortrait && !isLandscape) {
                                    isPortrait = isPortrait(i);
                                    if (!isPortrait) {
                                        isLandscape = isLandscape(i);
                                    }
                                } else {
                                    if (isPortrait && isLandscape(i) || isLandscape && isPortrait(i)) {
                                        if (getActivity() == null) {
                                            disable();
                                        } else {
                                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                            isPortrait = false;
                                            isLandscape = false;
                                            disable();
                                        }
                                    }
                                }
                            }
                        };

                        // If the sensor cannot report orientation the listener is never enabled
                        // and the forced orientation stays in place.
                        if (myOrientationEventListener.canDetectOrientation()) {
                            myOrientationEventListener.enable();
                        }
                    }
                }
            }
        }
    };
    private OrientationEventListener myOrientationEventListener;
    private boolean isPortrait = false;
    private boolean isLandscape = false;

    /**
     * Degrees within ten of 90 or 270, bounds included. Example: 95 is landscape, 120 is not, and
     * the -1 reported when the device lies flat matches neither range.
     */
    private boolean isLandscape(int i) {
        return (i >= 80 && i <= 100 || (i >= 260 && i <= 280));
    }

    /**
     * Degrees within ten of 0/360 or of 180, bounds included; for example 355, 8 and 185 all count
     * as portrait.
     */
    private boolean isPortrait(int i) {
        return (i >= 350 && i <= 360 || i >= 0 && i <= 10 || i >= 170 && i <= 190);
    }

    /**
     * Called from the custom controller's pause button, so mIsPlaying follows pauses that bypass
     * pauseVideo.
     */
    @Override
    public void onMediaPause() {
        mIsPlaying = false;
    }

    @Override
    public void onMediaResume() {
        mIsPlaying = true;
    }

    /**
     * First playback start: the transparent background reveals the video, the overlay and loader
     * are hidden, and the loader polling stops.
     */
    @Override
    public void onVideoStart() {
        mVideoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        hideImagePlay(true);
        mHandler.removeCallbacks(checkLoaderRunnable);
    }

    /**
     * true shows the loading state (loader on, play button off); false shows the idle state. Both
     * leave the poster image visible.
     */
    public void showImagePlay(boolean show) {
        if (show) {
            mLoader.setVisibility(View.VISIBLE);
            mRelativePlay.setVisibility(View.GONE);
        } else {
            mLoader.setVisibility(View.GONE);
            mRelativePlay.setVisibility(View.VISIBLE);
        }
        mImage.setVisibility(View.VISIBLE);
    }

    /**
     * With false the loader keeps its current visibility; the play button and poster are always
     * hidden.
     */
    public void hideImagePlay(boolean videoViewStart) {
        if (videoViewStart) {
            mLoader.setVisibility(View.GONE);
        }
        mRelativePlay.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
    }
}
