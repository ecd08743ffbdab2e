/*
 * Shows one tutorial image with a next button and an optional help button, then finishes with a
 * result code for the caller. Subclasses change the image, the next result code and whether help
 * shows by overriding the three protected getters, which onCreate reads once.
 */
package com.galvimex.andespnuk.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galvimex.andespnuk.R;

/**
 * First step of the first-launch tutorial, shown over Home. Each step answers Home with the result
 * code that moves the tutorial on (HomeActivity.onActivityResult); this one can also open the help.
 */
public class Tuto1Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tuto);

        ((ImageView) findViewById(R.id.image)).setImageResource(getImageId());
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(getNextResultCode());
            }
        });
        View help = findViewById(R.id.help_button);
        if (isHelpShown()) {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(HomeActivity.RESULT_SHOW_HELP);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the absent button takes no room in the layout.
            help.setVisibility(View.GONE);
        }
    }

    /**
     * The result is set before finish so that the caller's onActivityResult receives it.
     */
    private void close(int resultCode) {
        setResult(resultCode);
        finish();
    }

    protected int getImageId() {
        return R.drawable.tuto_1;
    }

    protected int getNextResultCode() {
        return HomeActivity.RESULT_CODE_SHOW_MENU;
    }

    protected boolean isHelpShown() {
        return true;
    }
}
