package com.galvimex.mediaplayer;

/**
 * Told when CustomVideoView starts rendering video frames.
 */
public interface OnStartListener {
    public void onVideoStart();
}
