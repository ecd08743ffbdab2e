/*
 * Posts a status update, optionally as a reply, and reports the outcome in a Bundle.
 * getKeyValuePair supplies the form fields and getUrl the fixed endpoint. parseJson sets "result"
 * to true and puts the created TwitterUpdate under "status", or sets it to false on an error body
 * or a parse failure.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTweet extends BasePostTwitterWorker {

    // Parameters
    private final static String SEND_TWEET_URL = "https://api.twitter.com/1.1/statuses/update.json?include_entities=true";

    // Errors
    private final static String ERRORS = "errors";

    public SendTweet(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        long id = bundle.getLong("id");
        // The template has no format specifier, so id does not change the URL; the reply id
        // travels in the form fields instead.
        return String.format(SEND_TWEET_URL, id);
    }

    @Override
    public Bundle parseJson(final String json, Bundle result) {
        Bundle bundle = new Bundle();
        try {
            JSONObject eventObj = new JSONObject(json);
            // The test is on the top-level "errors" key, so a body carrying it gives result false.
            // Tweet text containing the word does not.
            if (eventObj.has(ERRORS)) {
                bundle.putBoolean("result", false);
            } else {
                TwitterUpdate status = new TwitterUpdate(eventObj);
                bundle.putParcelable("status", status);
                bundle.putBoolean("result", true);
            }
        } catch (JSONException e) {
            bundle.putBoolean("result", false);
        }

        return bundle;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle bundle) {
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("status", bundle.getString("text")));
        long id = bundle.getLong("id");
        // Only -1 leaves out the reply field. A bundle without "id" reads as 0, which is then sent
        // as in_reply_to_status_id.
        if (id != -1) {
            nameValuePair.add(new BasicNameValuePair("in_reply_to_status_id", String.valueOf(id)));
        }
        return nameValuePair;
    }
}
