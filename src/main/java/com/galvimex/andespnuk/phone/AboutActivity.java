/*
 * Shows the about screen, filling the installed version name into the about_version string, and
 * closes when the close button is tapped.
 */
package com.galvimex.andespnuk.phone;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvimex.andespnuk.R;

/**
 * About screen opened from the right menu's info button: app name, version and credits.
 */
public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);

        // Stays empty if the package lookup fails, so the label still shows, with a blank version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.about_version, version));
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
