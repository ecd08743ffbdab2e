/*
 * Shows a tweet-composing dialog whose text can be pre-filled through the factory, restored after
 * recreation and submitted as a SEND_TWEET request. Button clicks queue that request or append "@"
 * and "#", and each edit refreshes a character counter against a 140 limit. Results come back
 * through onRequestFinishedSuccess/onRequestFinishedError. A send closes the loading dialog and,
 * on success, broadcasts the created status and dismisses this dialog. A SEARCH_USERS result
 * offers matching screen names in a picker that completes the word being typed.
 */
package com.galvimex.twitternetcolib.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.TwitterDialogFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;

import java.util.ArrayList;

public class SendTweetFragment extends TwitterDialogFragment implements View.OnClickListener, TextWatcher {

    private static final String SPACE = " ";
    private static final String AT = "@";
    private static final String DIESE = "#";

    /**
     * Loading dialog shown while a send request runs; it stays null until the first send, and each
     * send result dismisses it.
     */
    private ProgressDialog mDialog;

    /**
     * Key used in both the arguments bundle and the saved-state bundle, so onCreate can read
     * either with the same name.
     */
    private static final String TEXT = "Text";
    private String mText;

    private TextView mCarCount;
    private EditText mEdit;

    /**
     * Counter's original colors, captured before any change so it can return from the red error
     * color once the text is short enough again.
     */
    private ColorStateList mBaseColor;

    /**
     * A user-search result is used only when its "query" equals this value. Its length is the
     * number of trailing characters replaced when a name is picked.
     */
    private String mCurrentQuery;

    public static SendTweetFragment newInstance(String text) {
        SendTweetFragment frag = new SendTweetFragment();
        Bundle b = new Bundle();
        b.putString(TEXT, text);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);

        mText = getArguments().getString(TEXT);
        // Saved state overrides the factory argument, so text typed before a rotation is not
        // replaced by the initial text.
        if (savedInstanceState != null) {
            mText = savedInstanceState.getString(TEXT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run at this point, so mEdit exists; the selection puts the
        // cursor after the pre-filled text.
        if (!TextUtils.isEmpty(mText) && getView() != null) {
            mEdit.setText(mText);
            mEdit.setSelection(mText.length());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_send_tweet, null, false);

        root.findViewById(R.id.close_btn).setOnClickListener(this);
        root.findViewById(R.id.btn_send).setOnClickListener(this);
        root.findViewById(R.id.btn_diese).setOnClickListener(this);
        root.findViewById(R.id.btn_at).setOnClickListener(this);

        mCarCount = (TextView) root.findViewById(R.id.car_count);
        // Read before onTextChanged can recolor the counter, so the stored colors are the layout's
        // own.
        mBaseColor = mCarCount.getTextColors();
        mEdit = (EditText) root.findViewById(R.id.edittext);
        mEdit.addTextChangedListener(this);
        mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard to stay visible whenever the edit box gains focus
                // inside a showing dialog.
                if (hasFocus && getDialog() != null) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        EditText editText = (EditText) findViewById(R.id.edittext);
        // Stored under TEXT so that onCreate restores it in place of the argument.
        outState.putString(TEXT, editText.getText().toString());
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE type, Bundle bundleResult) {
        switch (type) {
        case SEND_TWEET:
            // Only a true "result" counts as posted; false gets the failure toast and leaves this
            // dialog open so the text can be resent.
            boolean result = bundleResult.getBoolean("result");
            if (result) {
                Toast.makeText(getActivity(), R.string.toast_tweet_poste, Toast.LENGTH_LONG).show();
                TwitterUpdate createdTweet = bundleResult.getParcelable("status");

                // Other receivers learn of the new status through this broadcast; it is skipped
                // when the fragment is detached from its activity.
                Intent intent = new Intent("com.galvimex.andcanal.TweetAdded");
                intent.putExtra("status", createdTweet);
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent);
                }
                // Any exception from dismissing, such as when mDialog is null, is ignored so the
                // fragment is still dismissed below.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                dismiss();
            } else {
                Toast.makeText(getActivity(), R.string.toast_tweet_non_poste, Toast.LENGTH_LONG).show();
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
            }
            break;

        case SEARCH_USERS:
            final String query = bundleResult.getString("query");
            // Results for any query other than the current one are dropped, as is a null query.
            if (query != null && query.equals(mCurrentQuery)) {
                final ArrayList<TwitterUser> users = bundleResult.getParcelableArrayList("result");

                if (users != null && users.size() > 0) {
                    int usersLength = users.size();
                    final String[] items = new String[usersLength];
                    for (int i = 0; i < usersLength; i++) {
                        final TwitterUser user = users.get(i);
                        // Each entry carries a leading "@", which the click handler strips again
                        // when inserting.
                        items[i] = AT + user.screen_name;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String text = mEdit.getText().toString();
                            // Removes the typed query and puts the chosen name plus a space in its
                            // place, e.g. text "hi @jo", query "jo", pick "@john" gives "hi @" +
                            // "john" + " " = "hi @john ". This assumes the text still ends with
                            // the query.
                            text = text.substring(0, text.length() - mCurrentQuery.length());
                            mEdit.setText(text + items[which].subSequence(1, items[which].length()) + SPACE);
                            mEdit.setSelection(mEdit.length());

                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE key, Bundle bundleResult) {
        switch (key) {
        case SEND_TWEET:
            Toast.makeText(getActivity(), R.string.toast_tweet_non_poste, Toast.LENGTH_LONG).show();
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.btn_send) {
            // The current text is kept in mText and sent; the loading dialog is created after the
            // request is queued.
            mText = mEdit.getText().toString();
            loadRequest(WORKER_TYPE.SEND_TWEET, TwitterRequestManagerHelper.sendTweetBundle(mText));
            mDialog = TwitterUtils.showLoadingDialog(getActivity());
        } else if (v.getId() == R.id.btn_at) {
            mEdit.append(AT);
        } else if (v.getId() == R.id.btn_diese) {
            mEdit.append(DIESE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = mEdit.getText().toString();

        int maxChars = 140;
        // Text length minus the limit, so the value is negative while under the limit: 120
        // characters shows -20, and 150 shows 10 in red.
        int remainingCarCount = text.length() - maxChars;
        mCarCount.setText(String.valueOf(remainingCarCount));
        if (remainingCarCount > 0) {
            mCarCount.setTextColor(getResources().getColor(R.color.red_error_text));
        } else {
            mCarCount.setTextColor(mBaseColor);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }

}
