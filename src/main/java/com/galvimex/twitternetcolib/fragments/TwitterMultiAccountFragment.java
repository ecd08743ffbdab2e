/*
 * Dialog that lists the Twitter accounts stored in the local cache and lets the user switch
 * account, add another or remove all of them. Choosing a row stores that account's OAuth token
 * pair in preferences and tells the host activity. Adding an account clears WebView cookies and
 * starts a new authentication. Removing asks for confirmation, then deletes the cached users,
 * blanks the stored token and notifies the activity. The host activity must implement
 * TwitterConnexionInterface, since every action casts to it. The service result callbacks are left
 * empty.
 */
package com.galvimex.twitternetcolib.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.abstracts.TwitterDialogFragment;
import com.galvimex.twitternetcolib.adapters.TwitterAccountAdapter;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import java.util.ArrayList;

public class TwitterMultiAccountFragment extends TwitterDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Loaded once in onCreateView and given to the adapter as well, so a row position in
     * onItemClick indexes this same list.
     */
    private ArrayList<TwitterUser> mUsers;

    public TwitterMultiAccountFragment() {
    }

    /**
     * Takes no arguments; the dialog reads everything it shows from the cache.
     */
    public static TwitterMultiAccountFragment newInstance() {
        TwitterMultiAccountFragment fragment = new TwitterMultiAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the default dialog frame and applies the library's custom dialog style.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the root element are not applied; the
        // dialog window hosts the view.
        View view = inflater.inflate(R.layout.dialog_twitter_multi_account, null, false);
        mListView = (ListView) view.findViewById(R.id.accounts_list);
        mUsers = TwitterCacheHelper.getTwitterUsers(getActivity());
        mListView.setAdapter(new TwitterAccountAdapter(getActivity(), mUsers));
        mListView.setOnItemClickListener(this);
        view.findViewById(R.id.other_account).setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        view.findViewById(R.id.deconnect).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.other_account) {
            // Clear cookies before starting a new authentication.
            CookieSyncManager.createInstance(getActivity());
            // Clears all WebView cookies, so the login page does not reuse the session of an
            // account already signed in.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            ((TwitterConnexionInterface) getActivity()).startAuthentication();
            // The dialog is closed right after authentication starts; the activity takes over the
            // login flow.
            dismiss();
        } else if (v.getId() == R.id.deconnect) {
            // Count used to choose the plural form of the confirmation text; it is 0 when no user
            // list was loaded, and for example 3 stored users select the plural message for a
            // quantity of 3.
            int size = 0;
            if (mUsers != null) {
                size = mUsers.size();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.twitter_dialog_confirm_disconnect_title)
                    .setMessage(
                            getResources().getQuantityString(R.plurals.twitter_disconnect_accounts, size))
                    .setPositiveButton(R.string.twitter_dialog_oui,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cached users and the stored token are cleared before
                                    // accountsRemoved is called, so the activity's handler runs
                                    // after no account is stored any more.
                                    TwitterCacheHelper.deleteTwitterUsers(getActivity());
                                    TwitterPrefsHelper.setOauthToken(getActivity(), "",
                                            "");
                                    ((TwitterConnexionInterface) getActivity()).accountsRemoved();
                                    // Any exception from closing the confirmation is ignored so
                                    // that the account dialog itself is still dismissed on the
                                    // next line.
                                    try {
                                        // garantit la fermeture de la boite de
                                        // dialogue
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        // Do nothing
                                    }
                                    TwitterMultiAccountFragment.this.dismiss();

                                }
                            }).setNegativeButton(R.string.twitter_dialog_non, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling closes only the confirmation; the account dialog stays
                            // open.
                            try {
                                // garantit la fermeture de la boite de dialogue
                                dialog.dismiss();
                            } catch (Exception e) {
                                // Do nothing
                            }

                        }
                    }).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check ignores clicks on positions beyond the loaded users. After switching
        // tokens and notifying the activity, the adapter is told the active token and redrawn.
        if (mUsers != null && position < mUsers.size()) {
            TwitterUser user = mUsers.get(position);
            TwitterPrefsHelper.setOauthToken(getActivity(), user.oauthToken, user.oauthTokenSecret);
            ((TwitterConnexionInterface) getActivity()).accountChanged();
            TwitterAccountAdapter adapter = (TwitterAccountAdapter) mListView.getAdapter();
            adapter.setOauthToken(user.oauthToken);
            adapter.notifyDataSetChanged();
        }
    }

}
