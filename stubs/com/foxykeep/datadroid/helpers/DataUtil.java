// Replacement of DataUtil of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.helpers;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Stand-in for the request library's data helper: JSON getters that give null / 0 / the default
 * for a missing or JSON-null key, and HTTP body reading through CommunicationHelper's client.
 */
public class DataUtil {

    private static final String UTF_8 = "UTF-8";

    private static boolean isMissing(JSONObject json, String key) {
        return json == null || key == null || json.isNull(key);
    }

    /**
     * Numbers and booleans come back as their text.
     */
    public static String manageString(JSONObject json, String key) {
        return isMissing(json, key) ? null : json.optString(key);
    }

    public static int manageInt(JSONObject json, String key) {
        return manageInt(json, key, 0);
    }

    public static int manageInt(JSONObject json, String key, int defaultValue) {
        return isMissing(json, key) ? defaultValue : json.optInt(key, defaultValue);
    }

    public static long manageLong(JSONObject json, String key) {
        return isMissing(json, key) ? 0 : json.optLong(key, 0);
    }

    public static boolean manageBoolean(JSONObject json, String key, boolean defaultValue) {
        return isMissing(json, key) ? defaultValue : json.optBoolean(key, defaultValue);
    }

    /**
     * GETs the url and returns the body; a status outside 2xx or an I/O failure throws
     * ApiException. The flag is kept for the callers: the URL's scheme decides.
     */
    public static String getStringFromUrl(Context context, String url, boolean secure)
            throws ClientProtocolException, CommunicationHelper.ApiException {
        try {
            final HttpResponse response = CommunicationHelper.getUserAgent().execute(new HttpGet(url));
            final HttpEntity entity = response.getEntity();
            final String body = entity == null ? "" : EntityUtils.toString(entity, UTF_8);
            final int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                throw new CommunicationHelper.ApiException("HTTP " + status + " for " + url);
            }
            return body;
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw new CommunicationHelper.ApiException("Request failed for " + url, e);
        }
    }

    /**
     * The body of the response whatever its status, or null for no response.
     */
    public static String getObjectFromHttpResponse(HttpResponse response, Context context) {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        try {
            return EntityUtils.toString(response.getEntity(), UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
