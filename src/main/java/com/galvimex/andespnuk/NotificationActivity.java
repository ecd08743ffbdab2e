/*
 * Screen that shows a push alert. It displays the short alert text from the launching intent at
 * once, then asks the data service for the notification's details and replaces the text with the
 * fetched HTML when it arrives. A failed request leaves the first text in place.
 */
package com.galvimex.andespnuk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andpush.PushAlert;
import com.galvimex.andpush.data.RequestManagerHelper;

public class NotificationActivity extends NetcoDataActivity {

    public static final String EXTRA_ALERT = "alert";
    private static final String NOTIFICATION = "NotificationDetails";

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Intent i = getIntent();
        PushAlert alert = i.getParcelableExtra(EXTRA_ALERT);

        // The details request below is sent even when the intent carries no alert.
        if (alert != null) {
            setText(alert.alert);
        }

        loadRequest(DataService.WORKER_TYPE.GET_NOTIFICATION_DETAILS, RequestManagerHelper.getNotificationDetailsBundle(alert));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_notification;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE task, Bundle result) {
        switch (task) {
            case GET_NOTIFICATION_DETAILS: {
                // An empty or missing result keeps the text already shown.
                String text = result.getString("result");
                if (!TextUtils.isEmpty(text)) {
                    setText(text);
                }
            }
            break;
        }
    }

    /**
     * Renders the string as HTML into the text view; any exception, such as from a missing view,
     * is swallowed so the screen stays as it was.
     */
    private void setText(String text) {
        try {
            ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(text));
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE task, Bundle result) {
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    public void setContentView() {
        super.setContentView();
    }
}
