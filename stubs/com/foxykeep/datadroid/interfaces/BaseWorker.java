// Replacement of BaseWorker of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.apache.http.client.ClientProtocolException;

/**
 * Stand-in for the request library's worker base (written from its callers): start() GETs
 * getUrl(params) and hands the body to parseJson. A null result means an error.
 */
public abstract class BaseWorker {

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    public Bundle start(Bundle data) {
        try {
            return parseJson(DataUtil.getStringFromUrl(mContext, getUrl(data), false), data);
        } catch (ClientProtocolException e) {
            return null;
        } catch (CommunicationHelper.ApiException e) {
            return null;
        }
    }

    public abstract String getUrl(Bundle params);

    public abstract Bundle parseJson(String json, Bundle params);
}
