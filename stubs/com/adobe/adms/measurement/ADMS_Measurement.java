// Stand-in for the Adobe mobile measurement library: takes the tracking calls and sends nothing.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * trackLink has a single form, so calls with null arguments stay unambiguous.
 */
public class ADMS_Measurement {

    private static final ADMS_Measurement INSTANCE = new ADMS_Measurement();

    private ADMS_Measurement() {
    }

    public static ADMS_Measurement sharedInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context, whereas the Adobe library uses it to set up the shared instance.
     */
    public static ADMS_Measurement sharedInstance(Context context) {
        return INSTANCE;
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity() {
    }

    public void setDebugLogging(boolean debugLogging) {
    }

    public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
    }

    public void setProp(int propNum, String value) {
    }

    public void setEvar(int evarNum, String value) {
    }

    public void setChannel(String channel) {
    }

    public void setEvents(String events) {
    }

    public void trackAppState(String state) {
    }

    public void trackAppState(String state, Hashtable<String, Object> contextData) {
    }

    public void trackEvents(String events) {
    }

    public void trackEvents(String events, Hashtable<String, Object> contextData) {
    }

    public void trackLink(String linkURL, String linkType, String linkName, Hashtable<String, Object> contextData,
            Hashtable<String, Object> variables) {
    }
}
