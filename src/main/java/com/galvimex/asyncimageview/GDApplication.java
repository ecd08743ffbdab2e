package com.galvimex.asyncimageview;

import android.app.Application;

/**
 * Application base of the apps using AsyncImageView; the image loader needs no set-up of its own.
 */
public class GDApplication extends Application {
}
