/*
 * Lets links in a TextView be tapped as usual, but catches the ActivityNotFoundException thrown
 * when no app can open the link and shows a short toast instead.
 */
package com.galvimex.andespnuk.abstracts;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andespnuk.R;

/**
 * LinkMovementMethod that shows a toast instead of crashing when no activity opens a tapped link.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then shared by every TextView that uses it.
     */
    private static CustomLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(widget.getContext(), R.string.toast_impossible_d_ouvrir_cet_url, Toast.LENGTH_SHORT).show();
            // Returning true marks the touch as handled even though no link opened.
            return true;
        }
    }
}
