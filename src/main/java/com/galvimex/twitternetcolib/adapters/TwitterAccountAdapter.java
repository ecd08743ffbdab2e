/*
 * Binds each account to a row of item_twitter_account: "@" plus the screen name, the profile
 * image, and the display name in upper case. The adapter keeps one OAuth token, read from
 * preferences when it is built and replaceable through setOauthToken. A row is checked when its
 * user's token is non-empty and equals that token.
 */
package com.galvimex.twitternetcolib.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class TwitterAccountAdapter extends ArrayListAdapter<TwitterUser> {

    private static final String AROBASE = "@";

    /**
     * Token of the active account, compared with each row's token, so a new value shows only once
     * rows are bound again.
     */
    private String mOauthToken;

    public TwitterAccountAdapter(Context context, ArrayList<TwitterUser> data) {
        super(data);
        mOauthToken = TwitterPrefsHelper.getOauthToken(context);
    }

    public void setOauthToken(String oauthToken) {
        mOauthToken = oauthToken;
    }

    @Override
    public View doGetView(int position, View view, ViewGroup parent, TwitterUser item) {
        final TextView account = (TextView) view.findViewById(R.id.account);
        account.setText(AROBASE + item.screen_name);

        final AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
        image.setUrl(item.profile_image_url);

        // A null or empty name blanks the title so a reused view keeps no earlier text; the cast
        // below expects the row's root to be a CheckableRelativeLayout.
        if (!TextUtils.isEmpty(item.name)) {
            final TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.name.toUpperCase());
        } else {
            ((TextView) view.findViewById(R.id.title)).setText("");
        }
        ((CheckableRelativeLayout) view).setChecked(!TextUtils.isEmpty(item.oauthToken)
                && item.oauthToken.equals(mOauthToken));

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_twitter_account;
    }
}
