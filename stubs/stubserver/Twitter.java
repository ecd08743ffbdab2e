/*
 * Stand-in Twitter 1.1 API of the replacement server (host api.twitter.com): statuses, follows and
 * favourites kept in memory, loaded from content/twitter.json at start. The signed-in user is the
 * one whose token is the oauth_token of the request's OAuth header (no signature check). The OAuth
 * request-token / authorize / access-token steps are a plain stand-in that grants the token of a
 * content user.
 */
package stubserver;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

final class Twitter {

    /** Public user objects by lower-case screen name. */
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<>();
    /** Access token -> {screen name, secret}. */
    private final Map<String, String[]> mTokens = new LinkedHashMap<>();
    private final Map<String, Set<String>> mFollowing = new HashMap<>();
    private final Map<String, Set<Long>> mFavorites = new HashMap<>();
    private final JSONArray mLists;
    /** Statuses as stored: "user" is a screen name, "retweeted_status" an id. Newest first. */
    private final TreeMap<Long, JSONObject> mStatuses = new TreeMap<>((a, b) -> Long.compare(b, a));
    /** Request token -> {secret, callback, verifier, screen name}. */
    private final Map<String, String[]> mRequestTokens = new HashMap<>();
    private long mNextId;
    private int mNextToken = 1;

    Twitter(File dir) throws Exception {
        JSONObject content = StubServer.readObject(dir, "twitter.json");
        JSONArray users = content.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            user.put("id_str", String.valueOf(user.getLong("id")));
            mUsers.put(user.getString("screen_name").toLowerCase(Locale.US), user);
        }
        JSONArray tokens = content.getJSONArray("tokens");
        for (int i = 0; i < tokens.length(); i++) {
            JSONObject t = tokens.getJSONObject(i);
            mTokens.put(t.getString("oauth_token"), new String[] {key(t.getString("screen_name")), t.getString("oauth_token_secret")});
        }
        JSONObject following = content.getJSONObject("following");
        for (String name : mUsers.keySet()) {
            mFollowing.put(name, lowerSet(following.optJSONArray(name)));
            mFavorites.put(name, new HashSet<>());
        }
        JSONObject favorites = content.getJSONObject("favorites");
        for (String name : mUsers.keySet()) {
            JSONArray ids = favorites.optJSONArray(name);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                mFavorites.get(name).add(ids.getLong(i));
            }
        }
        mLists = content.getJSONArray("lists");
        JSONArray statuses = content.getJSONArray("statuses");
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject s = statuses.getJSONObject(i);
            s.put("user", key(s.getString("user")));
            mStatuses.put(s.getLong("id"), s);
        }
        mNextId = mStatuses.isEmpty() ? 1 : mStatuses.firstKey() + 1;
    }

    Res route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/oauth/")) {
            return oauth(r);
        }
        if (!p.startsWith("/1.1/")) {
            return null;
        }
        // Only the oauth_token value in the Authorization header is looked up. Unlike Twitter, no
        // signature, nonce or timestamp is checked, so any request carrying a known token acts as
        // that user. A missing or unknown token gives 400 with code 215.
        String[] token = mTokens.get(r.oauth.get("oauth_token"));
        if (token == null) {
            return error(400, 215, "Bad Authentication data.");
        }
        String me = token[0];
        switch (p) {
            case "/1.1/statuses/user_timeline.json": {
                String name = userName(r);
                if (name == null) {
                    return error(404, 34, "Sorry, that page does not exist.");
                }
                return Res.json(timeline(r, me, set(name), "count"));
            }
            case "/1.1/statuses/home_timeline.json": {
                Set<String> authors = new HashSet<>(mFollowing.get(me));
                authors.add(me);
                return Res.json(timeline(r, me, authors, "count"));
            }
            case "/1.1/lists/statuses.json": {
                for (int i = 0; i < mLists.length(); i++) {
                    JSONObject list = mLists.getJSONObject(i);
                    if (list.getString("slug").equalsIgnoreCase(r.param("slug"))
                            && list.getString("owner_screen_name").equalsIgnoreCase(r.param("owner_screen_name"))) {
                        return Res.json(timeline(r, me, lowerSet(list.getJSONArray("members")), r.param("count") != null ? "count" : "per_page"));
                    }
                }
                return error(404, 34, "Sorry, that page does not exist.");
            }
            case "/1.1/search/tweets.json": {
                // Unlike Twitter's query syntax, a hit here is a case-insensitive substring of the
                // status text, or a q equal to "@" plus the author's screen name. An empty or
                // missing q finds nothing.
                String q = r.param("q") != null ? r.param("q").toLowerCase(Locale.US) : "";
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject s : mStatuses.values()) {
                    if (!q.isEmpty() && (s.getString("text").toLowerCase(Locale.US).contains(q) || q.equals("@" + s.getString("user")))) {
                        hits.add(s);
                    }
                }
                JSONArray found = page(r, me, hits, "count");
                return Res.json(new JSONObject().put("statuses", found)
                        .put("search_metadata", new JSONObject().put("count", found.length()).put("query", r.param("q"))));
            }
            case "/1.1/users/search.json": {
                String q = r.param("q") != null ? r.param("q").toLowerCase(Locale.US) : "";
                int count = r.intParam("count", 20) > 0 ? r.intParam("count", 20) : 20;
                int skip = (Math.max(1, r.intParam("page", 1)) - 1) * count;
                JSONArray found = new JSONArray();
                for (JSONObject user : mUsers.values()) {
                    if (!q.isEmpty() && (user.getString("name").toLowerCase(Locale.US).contains(q) || user.getString("screen_name").toLowerCase(Locale.US).contains(q))
                            && skip-- <= 0 && found.length() < count) {
                        found.put(user);
                    }
                }
                return Res.json(found);
            }
            case "/1.1/friendships/lookup.json": {
                JSONArray found = new JSONArray();
                for (String name : (r.param("screen_name") != null ? r.param("screen_name") : "").split(",")) {
                    JSONObject user = mUsers.get(key(name.trim()));
                    if (user != null) {
                        String other = key(user.getString("screen_name"));
                        JSONArray connections = new JSONArray();
                        if (mFollowing.get(me).contains(other)) {
                            connections.put("following");
                        }
                        if (mFollowing.get(other).contains(me)) {
                            connections.put("followed_by");
                        }
                        if (connections.length() == 0) {
                            connections.put("none");
                        }
                        found.put(new JSONObject().put("name", user.get("name")).put("screen_name", user.get("screen_name"))
                                .put("id", user.get("id")).put("id_str", user.get("id_str")).put("connections", connections));
                    }
                }
                return Res.json(found);
            }
            case "/1.1/statuses/show.json": {
                JSONObject s = mStatuses.get(r.longParam("id", -1));
                return s == null ? error(404, 144, "No status found with that ID.") : Res.json(render(s, me));
            }
            case "/1.1/account/verify_credentials.json":
                return Res.json(mUsers.get(me));
            case "/1.1/statuses/update.json":
                return update(r, me);
            case "/1.1/favorites/create.json":
            case "/1.1/favorites/destroy.json": {
                JSONObject s = mStatuses.get(r.longParam("id", -1));
                if (s == null) {
                    return error(404, 144, "No status found with that ID.");
                }
                // Favouriting a status that is already a favourite succeeds again, and so does
                // removing one that is not a favourite. Twitter answers both of these with an
                // error instead.
                if (p.contains("create")) {
                    mFavorites.get(me).add(s.getLong("id"));
                } else {
                    mFavorites.get(me).remove(s.getLong("id"));
                }
                return Res.json(render(s, me));
            }
            case "/1.1/friendships/create.json":
            case "/1.1/friendships/destroy.json": {
                String name = userName(r);
                if (name == null) {
                    return error(404, 108, "Cannot find specified user.");
                }
                boolean follow = p.contains("create");
                if (follow) {
                    mFollowing.get(me).add(name);
                } else {
                    mFollowing.get(me).remove(name);
                }
                return Res.json(new JSONObject(mUsers.get(name).toString()).put("following", follow));
            }
        }
        if (p.startsWith("/1.1/statuses/retweet/") && p.endsWith(".json")) {
            return retweet(me, idIn(p));
        }
        if (p.startsWith("/1.1/statuses/destroy/") && p.endsWith(".json")) {
            JSONObject s = mStatuses.get(idIn(p));
            if (s == null) {
                return error(404, 144, "No status found with that ID.");
            }
            if (!s.getString("user").equals(me)) {
                return error(403, 183, "You may not delete another user's status.");
            }
            JSONObject rendered = render(s, me);
            mStatuses.remove(s.getLong("id"));
            JSONObject original = s.has("retweeted_status") ? mStatuses.get(s.getLong("retweeted_status")) : null;
            if (original != null) {
                original.put("retweet_count", Math.max(0, original.optInt("retweet_count") - 1));
            }
            return Res.json(rendered);
        }
        return null;
    }

    // Statuses

    private Res update(Req r, String me) throws Exception {
        String text = r.param("status");
        if (text == null || text.trim().isEmpty()) {
            return error(403, 170, "Missing required parameter: status.");
        }
        if (text.length() > 140) {
            return error(403, 186, "Status is over 140 characters.");
        }
        // Unlike Twitter, a text identical to an earlier status of the same user is accepted, with
        // no duplicate-status error.
        JSONObject s = newStatus(me, text);
        JSONObject replyTo = mStatuses.get(r.longParam("in_reply_to_status_id", -1));
        if (replyTo != null) {
            JSONObject to = mUsers.get(replyTo.getString("user"));
            s.put("in_reply_to_status_id", replyTo.getLong("id")).put("in_reply_to_status_id_str", String.valueOf(replyTo.getLong("id")))
                    .put("in_reply_to_user_id", to.getLong("id")).put("in_reply_to_user_id_str", to.getString("id_str"))
                    .put("in_reply_to_screen_name", to.getString("screen_name"));
        }
        mStatuses.put(s.getLong("id"), s);
        return Res.json(render(s, me));
    }

    private Res retweet(String me, long id) throws Exception {
        JSONObject original = mStatuses.get(id);
        if (original != null && original.has("retweeted_status")) {
            original = mStatuses.get(original.getLong("retweeted_status"));
        }
        if (original == null) {
            return error(404, 144, "No status found with that ID.");
        }
        if (retweetOf(me, original.getLong("id")) != null) {
            return error(403, 327, "You have already retweeted this Tweet.");
        }
        original.put("retweet_count", original.optInt("retweet_count") + 1);
        JSONObject s = newStatus(me, "RT @" + mUsers.get(original.getString("user")).getString("screen_name") + ": " + original.getString("text"));
        s.put("retweeted_status", original.getLong("id")).put("retweet_count", original.getInt("retweet_count"));
        mStatuses.put(s.getLong("id"), s);
        return Res.json(render(s, me));
    }

    private JSONObject newStatus(String me, String text) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Ids are handed out in sequence from one above the highest content id, not as Twitter's
        // time-based ids. Urls, hashtags and mentions stay empty, where Twitter fills them from
        // the text.
        return new JSONObject().put("id", mNextId++).put("created_at", format.format(new Date())).put("text", text)
                .put("user", me).put("source", "web").put("truncated", false).put("retweet_count", 0)
                .put("entities", new JSONObject().put("urls", new JSONArray()).put("hashtags", new JSONArray()).put("user_mentions", new JSONArray()));
    }

    /** The id of the viewer's retweet of a status, or null. */
    private Long retweetOf(String me, long id) throws Exception {
        for (JSONObject s : mStatuses.values()) {
            if (s.getString("user").equals(me) && s.optLong("retweeted_status", -1) == id) {
                return s.getLong("id");
            }
        }
        return null;
    }

    /** A status as the API shows it to the viewer: user object, nested retweet, the viewer's flags. */
    private JSONObject render(JSONObject s, String me) throws Exception {
        JSONObject o = new JSONObject(s.toString());
        long id = s.getLong("id");
        o.put("id_str", String.valueOf(id));
        o.put("user", mUsers.get(s.getString("user")));
        if (s.has("retweeted_status")) {
            JSONObject original = mStatuses.get(s.getLong("retweeted_status"));
            if (original != null) {
                o.put("retweeted_status", render(original, me));
            } else {
                o.remove("retweeted_status");
            }
        }
        o.put("favorited", mFavorites.get(me).contains(id));
        Long retweet = retweetOf(me, id);
        o.put("retweeted", retweet != null || s.getString("user").equals(me) && s.has("retweeted_status"));
        if (retweet != null) {
            o.put("current_user_retweet", new JSONObject().put("id", retweet).put("id_str", String.valueOf(retweet)));
        }
        if (!o.has("entities")) {
            o.put("entities", new JSONObject().put("urls", new JSONArray()));
        }
        return o;
    }

    private JSONArray timeline(Req r, String me, Set<String> authors, String countParam) throws Exception {
        List<JSONObject> statuses = new ArrayList<>();
        for (JSONObject s : mStatuses.values()) {
            if (authors.contains(s.getString("user"))) {
                statuses.add(s);
            }
        }
        return page(r, me, statuses, countParam);
    }

    /** count, max_id, since_id and page over statuses newest first. */
    private JSONArray page(Req r, String me, List<JSONObject> statuses, String countParam) throws Exception {
        int count = r.intParam(countParam, 20) > 0 ? r.intParam(countParam, 20) : 20;
        long maxId = r.longParam("max_id", 0);
        long sinceId = r.longParam("since_id", 0);
        int skip = (Math.max(1, r.intParam("page", 1)) - 1) * count;
        JSONArray page = new JSONArray();
        for (JSONObject s : statuses) {
            long id = s.getLong("id");
            if ((maxId <= 0 || id <= maxId) && (sinceId <= 0 || id > sinceId) && skip-- <= 0 && page.length() < count) {
                page.put(render(s, me));
            }
        }
        return page;
    }

    // OAuth stand-in

    private Res oauth(Req r) throws Exception {
        switch (r.path) {
            case "/oauth/request_token": {
                int n = mNextToken++;
                String token = "req-" + n;
                String secret = "req-secret-" + n;
                mRequestTokens.put(token, new String[] {secret, r.param("oauth_callback"), null, null});
                return form("oauth_token=" + enc(token) + "&oauth_token_secret=" + enc(secret) + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authorize": {
                String token = r.param("oauth_token");
                String[] pending = token != null ? mRequestTokens.get(token) : null;
                if (pending == null) {
                    return Res.text(401, "text/plain; charset=utf-8", "Invalid request token.");
                }
                // The user signing in: screen_name if it has a token, else the first user with one
                String name = key(r.param("screen_name") != null ? r.param("screen_name") : "");
                pending[3] = accessToken(name) != null ? name : mTokens.values().iterator().next()[0];
                pending[2] = "verifier-" + mNextToken++;
                String query = "oauth_token=" + enc(token) + "&oauth_verifier=" + enc(pending[2]);
                if (pending[1] == null || pending[1].isEmpty() || pending[1].equals("oob")) {
                    return form(query);
                }
                return Res.redirect(pending[1] + (pending[1].contains("?") ? "&" : "?") + query);
            }
            case "/oauth/access_token": {
                String[] pending = mRequestTokens.get(r.param("oauth_token"));
                if (pending == null || pending[2] == null || !pending[2].equals(r.param("oauth_verifier"))) {
                    return Res.text(401, "text/plain; charset=utf-8", "Invalid request token or verifier.");
                }
                mRequestTokens.remove(r.param("oauth_token"));
                String token = accessToken(pending[3]);
                JSONObject user = mUsers.get(pending[3]);
                return form("oauth_token=" + enc(token) + "&oauth_token_secret=" + enc(mTokens.get(token)[1])
                        + "&user_id=" + user.getString("id_str") + "&screen_name=" + enc(user.getString("screen_name")));
            }
        }
        return null;
    }

    private String accessToken(String name) {
        for (Map.Entry<String, String[]> t : mTokens.entrySet()) {
            if (t.getValue()[0].equals(name)) {
                return t.getKey();
            }
        }
        return null;
    }

    // Helpers

    /** The user named by screen_name or user_id, as a key of mUsers; null if unknown. */
    private String userName(Req r) throws Exception {
        if (r.param("screen_name") != null) {
            String name = key(r.param("screen_name"));
            return mUsers.containsKey(name) ? name : null;
        }
        long id = r.longParam("user_id", -1);
        for (Map.Entry<String, JSONObject> user : mUsers.entrySet()) {
            if (user.getValue().getLong("id") == id) {
                return user.getKey();
            }
        }
        return null;
    }

    private static long idIn(String path) {
        try {
            return Long.parseLong(path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String key(String screenName) {
        return screenName.toLowerCase(Locale.US);
    }

    private static Set<String> set(String name) {
        Set<String> set = new HashSet<>();
        set.add(name);
        return set;
    }

    private static Set<String> lowerSet(JSONArray names) throws Exception {
        Set<String> set = new HashSet<>();
        for (int i = 0; names != null && i < names.length(); i++) {
            set.add(key(names.getString(i)));
        }
        return set;
    }

    private static Res error(int code, int twitterCode, String message) throws Exception {
        return Res.json(code, new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("message", message).put("code", twitterCode))));
    }

    private static Res form(String body) {
        return Res.text(200, "application/x-www-form-urlencoded", body);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
