/*
 * Stand-in alerts service of the replacement server (host api.espn.com, /alerts/...): the alert
 * options per sport from the content, the preferences of each device (udid) changed by the
 * PUT/DELETE actions, device registration and the push notification details.
 */
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

final class Alerts {

    private static final String[] PROPERTIES = {"category", "type", "filterName", "filterValue"};

    private final JSONObject mOptions;
    private final JSONObject mDetails;
    private final Feeds mFeeds;
    private final Map<String, List<JSONObject>> mPreferences = new HashMap<>();
    private final Map<String, String> mDeviceTokens = new HashMap<>();
    private long mNextId = 9001;

    Alerts(File dir, Feeds feeds) throws Exception {
        JSONObject alerts = StubServer.readObject(dir, "alerts.json");
        mOptions = alerts.getJSONObject("options");
        mDetails = alerts.getJSONObject("notifications");
        mFeeds = feeds;
    }

    Res route(Req r) throws Exception {
        switch (r.path) {
            case "/alerts/options":
                return options(r);
            case "/alerts/preferences":
                return preferences(r);
            case "/alerts/users":
                return users(r);
            case "/alerts/notifications/detail":
                String detail = mDetails.optString(String.valueOf(r.param("id")), null);
                return detail == null ? Res.json(404, new JSONObject().put("error", "no such notification"))
                        : Res.json(new JSONObject().put("detail", detail));
        }
        return null;
    }

    /** The options of a sport (a league or team id stands for its sport), only the asked league if leagueId is given. */
    private Res options(Req r) throws Exception {
        long sportId = r.longParam("sportId", -1);
        JSONObject sport = mOptions.optJSONObject(String.valueOf(sportId));
        Long parent = mFeeds.sportOf(sportId);
        if (sport == null && parent != null) {
            sport = mOptions.optJSONObject(String.valueOf(parent));
        }
        JSONArray sports = new JSONArray();
        if (sport != null) {
            sport = new JSONObject(sport.toString());
            long leagueId = r.longParam("leagueId", -1);
            JSONArray leagues = sport.optJSONArray("leagues");
            if (leagueId >= 0 && leagues != null) {
                JSONArray kept = new JSONArray();
                for (int i = 0; i < leagues.length(); i++) {
                    if (leagues.getJSONObject(i).optLong("groupId") == leagueId) {
                        kept.put(leagues.getJSONObject(i));
                    }
                }
                sport.put("leagues", kept);
            }
            sports.put(sport);
        }
        return Res.json(new JSONObject().put("preferences", new JSONObject().put("sports", sports)));
    }

    /** action=PUT adds a preference, action=DELETE removes one by recListId, else lists the device's. */
    private Res preferences(Req r) throws Exception {
        String udid = r.param("udid");
        if (udid == null || udid.isEmpty()) {
            return Res.json(400, new JSONObject().put("error", "udid missing"));
        }
        List<JSONObject> list = mPreferences.computeIfAbsent(udid, k -> new ArrayList<>());
        String action = r.param("action");
        if ("PUT".equalsIgnoreCase(action)) {
            JSONObject properties = new JSONObject();
            for (String key : PROPERTIES) {
                if (r.param(key) != null) {
                    properties.put(key, r.param(key));
                }
            }
            JSONObject pref = null;
            for (JSONObject p : list) {
                if (p.getJSONObject("properties").toString().equals(properties.toString())) {
                    pref = p;
                }
            }
            if (pref == null) {
                pref = new JSONObject().put("id", String.valueOf(mNextId++)).put("enabled", true).put("properties", properties);
                list.add(pref);
            }
            return Res.json(new JSONObject().put("preference", new JSONObject().put("id", pref.get("id")).put("enabled", true)));
        } else if ("DELETE".equalsIgnoreCase(action)) {
            String id = r.param("recListId");
            list.removeIf(p -> p.optString("id").equals(id));
            return Res.json(new JSONObject());
        }
        return Res.json(new JSONObject().put("preferences", new JSONArray(list)));
    }

    /** Device registration: action=PUT keeps the push token of the udid, else it is returned. */
    private Res users(Req r) throws Exception {
        String udid = r.param("udid");
        if (udid == null || udid.isEmpty()) {
            return Res.json(400, new JSONObject().put("error", "udid missing"));
        }
        if ("PUT".equalsIgnoreCase(r.param("action"))) {
            mDeviceTokens.put(udid, r.param("token") != null ? r.param("token") : "");
        }
        String token = mDeviceTokens.get(udid);
        return token == null ? Res.json(404, new JSONObject().put("error", "no such device"))
                : Res.json(new JSONObject().put("udid", udid).put("token", token));
    }
}
