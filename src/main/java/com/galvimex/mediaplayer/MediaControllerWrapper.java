package com.galvimex.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

/**
 * Lets a VideoView drive a CustomMediaController placed in the layout: the calls VideoView makes
 * on its MediaController go to that view.
 */
public class MediaControllerWrapper extends MediaController {

    private final CustomMediaController mController;

    public MediaControllerWrapper(Context context, CustomMediaController controller) {
        // The layout constructor builds no floating window.
        super(context, (AttributeSet) null);
        mController = controller;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mController.setMediaPlayer(player);
    }

    @Override
    public void setAnchorView(View view) {
        // The controller already has its place in the layout.
    }

    @Override
    public void setEnabled(boolean enabled) {
        mController.setEnabled(enabled);
    }

    @Override
    public void show() {
        mController.show();
    }

    @Override
    public void show(int timeout) {
        mController.show(timeout);
    }

    @Override
    public void hide() {
        mController.hide();
    }

    @Override
    public boolean isShowing() {
        return mController.isShowing();
    }
}
