package com.galvimex.mediaplayer;

/**
 * Told when the user pauses or resumes the video from CustomMediaController.
 */
public interface OnPauseListener {
    public void onMediaPause();

    public void onMediaResume();
}
