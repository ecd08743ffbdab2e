// Replacement of the Picasso image loader: loads URLs into ImageViews on a background thread, with a small memory cache.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One instance per application. Downloads go through CommunicationHelper's HTTP client, one at a
 * time.
 */
public class Picasso {

    private static Picasso sSingleton;

    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(r, "Picasso-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context mAppContext;
    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * The pending request of each ImageView; touched on the main thread only.
     */
    final Map<ImageView, Object> mTargets = new WeakHashMap<ImageView, Object>();

    private Picasso(Context appContext) {
        mAppContext = appContext;
    }

    public static synchronized Picasso with(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sSingleton == null || sSingleton.mAppContext != app) {
            sSingleton = new Picasso(app);
        }
        return sSingleton;
    }

    /**
     * A null or empty path loads nothing: into() only shows the placeholder.
     */
    public RequestCreator load(String path) {
        return new RequestCreator(this, path);
    }

    /**
     * The pending load of this view, if any, will not reach it.
     */
    public void cancelRequest(ImageView view) {
        mTargets.remove(view);
    }
}
