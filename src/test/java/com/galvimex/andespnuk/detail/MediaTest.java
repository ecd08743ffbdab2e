/*
 * Checks the media screens reached from stream rows. Videos play through Robolectric's
 * ShadowMediaPlayer. setUp captures each MediaPlayer as it is created, and openVideo() taps the
 * video row's play icon and fires surfaceCreated on the player's FakeSurfaceHolder. Each video
 * test registers the media's duration and start info, or an open error, for the data source. Photo
 * rows open a gallery whose arrows, counter and headline are checked, including an image that
 * fails to load. A gallery built from JSON with several images, and an audio row whose intent goes
 * to another app, are checked too.
 */
package com.galvimex.andespnuk.detail;

import static com.galvimex.andespnuk.detail.StreamScreen.await;
import static com.galvimex.andespnuk.detail.StreamScreen.row;
import static com.galvimex.andespnuk.detail.StreamScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.asyncimageview.OnImageLoadedListener;
import com.galvimex.utils.CheckableImageButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaTest.DeviceVideoView.class)
public class MediaTest {

    /**
     * The data source the video row is expected to play; media info and exceptions are registered
     * under it.
     */
    private static final String VIDEO = "http://media.sports.example/77.mp4";

    /**
     * VideoView as on a device, playing through Robolectric's MediaPlayer (the default shadow of
     * VideoView replaces its playback with a stand-in).
     */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowSurfaceView {
    }

    /**
     * The latest MediaPlayer created, set by the listener in setUp; the video tests read its
     * state.
     */
    private MediaPlayer mPlayer;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
    }

    /** Taps the play icon of the football stream's video row, and lets the video's surface appear. */
    private static Activity openVideo() {
        Activity home = StreamScreen.home("Football").get();
        row(home, "Highlights: Arsenal 2-1 Chelsea").findViewById(R.id.play_icon).performClick();
        Activity player = StreamScreen.next(home);
        // The loop runs over a copy, so a callback may change the holder's list while it is being
        // called.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player.findViewById(R.id.videoPlayer))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return player;
    }

    @Test
    public void theVideoRowPlaysItsVideoWithPauseSeekAndFullscreen() {
        // A 90 s video with a 100 ms preparation delay that reports rendering start at offset 0.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(90000, 100);
        video.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), video);
        Activity player = openVideo();
        assertEquals(View.VISIBLE, player.findViewById(R.id.loader).getVisibility());

        // One second covers the preparation delay, after which the loader and the placeholder
        // image are hidden.
        AppHost.advance(1000);
        assertEquals(VIDEO, shadowOf(mPlayer).getSourceUri().toString());
        assertTrue(mPlayer.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.loader).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.image).getVisibility());

        player.findViewById(R.id.play).performClick();
        assertFalse(mPlayer.isPlaying());
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // Progress 500 seeks to 45000 ms, half of 90000, which implies a bar running from 0 to
        // 1000; the end-time label shows the full 01:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        AppHost.idle();
        assertEquals(45000, mPlayer.getCurrentPosition());
        assertEquals("01:30", text(player, R.id.endTime));
        player.findViewById(R.id.play).performClick();
        assertTrue(mPlayer.isPlaying());

        // The fullscreen button switches the requested orientation to landscape, and a second
        // click switches it back to portrait.
        player.findViewById(R.id.fullScreenButton).performClick();
        AppHost.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.findViewById(R.id.fullScreenButton).performClick();
        AppHost.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        // at the end the player closes
        AppHost.advance(60000);
        // Advancing 60 s from about 45 s carries playback past the 90 s end.
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoThatCannotBeOpenedShowsTheErrorAndThePlayButton() {
        // Opening the data source throws, so the player shows the unknown-error dialog, shows the
        // play button again and hides the loader.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEO), new IOException("not found"));
        Activity player = openVideo();
        AppHost.idle();

        assertEquals(player.getString(R.string.VideoView_error_text_unknown),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.relative_play).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void aPhotoRowOpensTheGalleryWhoseArrowsStepThroughItsPhotos() throws Exception {
        Activity home = StreamScreen.home("Super Rugby").get();
        assertEquals("Blues edge the Chiefs", ((TextView) row(home, "Blues edge the Chiefs").findViewById(R.id.ntitle)).getText().toString());
        AsyncImageView rowImage = (AsyncImageView) row(home, "Blues edge the Chiefs").findViewById(R.id.nimage);
        // await gives the image load time to finish; the assertion after it fails if the bitmap
        // never arrived.
        await(() -> rowImage.getDrawable() instanceof BitmapDrawable);
        assertTrue(rowImage.getDrawable() instanceof BitmapDrawable);
        rowImage.performClick();
        Activity gallery = StreamScreen.next(home);
        AsyncImageView image = (AsyncImageView) gallery.findViewById(R.id.nimage);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The gallery opens on photo 1 of 2, with the previous arrow checked on the first photo.
        assertEquals("1", text(gallery, R.id.nindex));
        assertEquals("2", text(gallery, R.id.ncount));
        assertEquals("Blues edge the Chiefs", text(gallery, R.id.ntitle));
        assertTrue(((CheckableImageButton) gallery.findViewById(R.id.prevphoto)).getChecked());

        // the second photo's image is missing on the server
        final List<String> loads = new ArrayList<>();
        // The listener records each load as its URL and outcome, so the failed load and the later
        // successful one can be checked in order.
        image.setOnImageLoadedListener(new OnImageLoadedListener() {
            @Override
            public void onImageLoaded(AsyncImageView view, String url, boolean success) {
                loads.add(url + " " + success);
            }
        });
        gallery.findViewById(R.id.nextphoto).performClick();
        await(() -> !loads.isEmpty());
        assertEquals("2", text(gallery, R.id.nindex));
        assertEquals("Hurricanes unveil a new stand", text(gallery, R.id.nheadline));
        assertEquals("The picture is no longer online", text(gallery, R.id.ntext));
        assertTrue(((CheckableImageButton) gallery.findViewById(R.id.nextphoto)).getChecked());
        // Exactly one load happened for the second photo, and it failed, leaving the image with no
        // drawable.
        assertEquals("[http://img.sports.example/missing.png false]", loads.toString());
        assertNull(image.getDrawable());

        // Next on the last photo wraps round to the first, and previous from there wraps back to
        // photo 2.
        gallery.findViewById(R.id.nextphoto).performClick();
        AppHost.idle();
        assertEquals("Blues edge the Chiefs", text(gallery, R.id.nheadline));
        assertEquals("http://img.sports.example/news.png true", loads.get(1));
        gallery.findViewById(R.id.prevphoto).performClick();
        assertEquals("2", text(gallery, R.id.nindex));

        // a photo alone in its row opens without arrows and counter
        row(home, "Crusaders open the season").findViewById(R.id.nimage).performClick();
        gallery = StreamScreen.next(home);
        assertEquals("Crusaders open the season", text(gallery, R.id.nheadline));
        assertEquals(View.GONE, gallery.findViewById(R.id.nphotosCount).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.nextphoto).getVisibility());

        // a photo holding several pictures of its own steps through them
        Stream several = new Stream(home, new JSONObject("{\"streamType\":\"photo\",\"sport\":\"rugby\",\"images\":["
                + "{\"url\":\"http://img.sports.example/news.png\"},{\"url\":\"http://img.sports.example/missing.png\"}]}"));
        gallery = AppHost.start(IntentActionHelper.getPicturesActionIntent(home, new StreamWrapper(several), 0));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.nextphoto).getVisibility());
        assertEquals("2", text(gallery, R.id.ncount));
        gallery.findViewById(R.id.nextphoto).performClick();
        assertEquals("2", text(gallery, R.id.nindex));
    }

    @Test
    public void anAudioRowHandsItsUrlToAPlayerApp() {
        Activity home = StreamScreen.home("Football").get();
        row(home, "Football Weekly podcast").findViewById(R.id.btaudio).performClick();

        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://media.sports.example/1010.mp3", play.getDataString());
        assertEquals("audio/*", play.getType());
    }
}
