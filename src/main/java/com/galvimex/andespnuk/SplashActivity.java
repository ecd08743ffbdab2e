/*
 * Splash screen that animates the logo, fetches the right-side menu and opens the home screen once
 * the menu is ready. mLoaded is shared by the 3-second timer and the request callbacks. Whichever
 * of the timer and a non-empty cached menu result comes first sets it, and the second one opens
 * home, so the splash shows for at least three seconds when the menu comes from the database. A
 * non-empty network menu opens home at once.
 */
package com.galvimex.andespnuk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;

import java.util.ArrayList;

public class SplashActivity extends NetcoDataActivity {
    private final long REGISTER_REFRESH = 10000l;
    private final String LOG_TAG = "Splash";
    private final long SPLASHTIME = 3000;
    private final long ANIMATION_DURATION = 1000;
    private boolean mLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // we call this method after we've requested no title
        super.onCreate(savedInstanceState);

        animESPN();
        loadRequest(DataService.WORKER_TYPE.GET_RIGHT_MENU, null);

        // Example: the cached menu arrives at 1 s and sets mLoaded, so the timer at 3 s sees it
        // and opens home. If the timer fires first, it only sets the flag, and the later result
        // opens home.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mLoaded) {
                    startNextActivity();
                }
                mLoaded = true;
            }

        }, SPLASHTIME);

        addAutoRefresh(REGISTER_REFRESH, DataService.WORKER_TYPE.GET_RIGHT_MENU);

        // Phones are locked to portrait; other devices keep their default orientation.
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        if (isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected boolean isSlidingMenuEnabled() {
        return false;
    }

    @Override
    protected boolean isTabletRightMenuVisible() {
        return false;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE task, Bundle result) {

        switch (task) {
            case GET_RIGHT_MENU_DB: {
                ArrayList<MenuItem> menuList = result.getParcelableArrayList("result");
                // An empty cache falls back to a network GET_RIGHT_MENU request and leaves mLoaded
                // alone.
                if ((menuList == null || menuList.size() == 0)) {
                    loadRequest(DataService.WORKER_TYPE.GET_RIGHT_MENU, null);
                } else {
                    if (mLoaded) {
                        startNextActivity();
                    }
                    mLoaded = true;
                }
            }
            break;

            case GET_RIGHT_MENU: {
                ArrayList<MenuItem> menuList = result.getParcelableArrayList("result");
                // An empty network menu shows an error only when online; offline, nothing is shown
                // and the splash stays up.
                if ((menuList == null || menuList.size() == 0)) {

                    if (AppHelper.isConnected(this)) {
                        displayError(R.string.error_oops, R.string.error_unknown);
                    }
                } else {
                    // data loaded
                    mLoaded = true;
                    hideError();
                    // Opens home immediately, without waiting for the timer.
                    startNextActivity();
                }
            }
            break;
        }
    }

    private void startNextActivity() {
        // The menu answer and the splash timer both lead here; only the first opens Home.
        if (isFinishing()) {
            return;
        }
        startActivity(IntentActionHelper.getHomeActionIntent(this));
        finish();
    }


    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE task, Bundle result) {

        // Errors for any task are shown only while connected, so offline failures leave the splash
        // silent.
        if (AppHelper.isConnected(this)) {
            displayError(R.string.error_unknown);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_splash;
    }

    private void animESPN() {
        final View img = findViewById(R.id.ico_espn);
        final View txt = findViewById(R.id.ico_discover);
        // The logo starts 600 pixels to the right and slides into place over ANIMATION_DURATION,
        // overshooting slightly before settling.
        final TranslateAnimation anim = new TranslateAnimation(600, 0, 0, 0);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the logo lands does the second view appear, sliding in from 600
                // pixels to the left with the same timing.
                TranslateAnimation animText = new TranslateAnimation(-600, 0, 0, 0);
                animText.setInterpolator(new OvershootInterpolator());
                animText.setDuration(ANIMATION_DURATION);
                txt.setVisibility(View.VISIBLE);
                txt.setAnimation(animText);

            }
        });
        img.startAnimation(anim);
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }
}
