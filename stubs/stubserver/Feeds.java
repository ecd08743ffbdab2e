/*
 * Stand-in feeds of the replacement server: the sports menu, the news stream, the scores of each
 * sport, tables, rankings, F1 timings and standings, and the images, all from the content folder.
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

final class Feeds {

    /** Stream kinds in the order of the n-s-v-a-p-t-f filter flags. */
    private static final List<String> KINDS = Arrays.asList("news", "score", "video", "audio", "photo", "tweet", "facebook");
    private static final String[] TAG_IDS = {"leagueId", "teamId", "sportId"};

    private final File mDir;
    private final JSONObject mMenu;
    private final Map<Long, JSONObject> mNodes = new HashMap<>();
    private final Map<Long, Long> mParents = new HashMap<>();
    private final List<JSONObject> mStream;
    private final List<JSONObject> mSoccer;

    Feeds(File dir) throws Exception {
        mDir = dir;
        mMenu = StubServer.readObject(dir, "menu.json");
        index(mMenu.getJSONArray("sports"), null);
        mStream = list(StubServer.readObject(dir, "stream.json").getJSONArray("feeds"));
        mSoccer = list(StubServer.readObject(dir, "soccer.json").getJSONArray("feeds"));
    }

    Res route(Req r) throws Exception {
        String p = r.path;
        switch (r.host) {
            case "mobile.scoresfeed.example":
                if (p.equals("/FeedAPI/getmenu")) {
                    return Res.json(mMenu);
                } else if (p.equals("/FeedAPI/2.1/getscore/football")) {
                    return soccerScores(r);
                } else if (p.equals("/FeedAPI/2.1/getscore/worldcup/details")) {
                    return Res.json(matchPart(r.param("id"), "events"));
                } else if (p.equals("/FeedAPI/getscore/rugby")) {
                    return rugby();
                }
                break;
            case "mobile.sportsfeed.example":
                if (p.equals("/MobileAPI/getstream") || p.equals("/MobileAPI/getstream/league")
                        || p.equals("/MobileAPI/getstream/competitor") || p.equals("/MobileAPI/mystream")) {
                    return stream(r);
                } else if (p.startsWith("/MobileAPI/getscore/tennis/")) {
                    JSONArray feeds = StubServer.readObject(mDir, "tennis.json").optJSONArray(p.substring(p.lastIndexOf('/') + 1));
                    return feeds == null ? null : Res.json(new JSONObject().put("feeds", feeds));
                }
                break;
            case "mobile.espni.go.com":
                switch (p) {
                    case "/ESPNiAPI/2.1/getscore/worldcup/competitors":
                        return Res.json(matchPart(r.param("id"), "teams"));
                    case "/ESPNiAPI/getscore/golf":
                        return Res.json(StubServer.readObject(mDir, "golf.json"));
                    case "/ESPNiAPI/getscore/cricket":
                        return Res.json(StubServer.readObject(mDir, "cricket.json"));
                    case "/ESPNiAPI/gettimings/f1":
                        return Res.json(StubServer.readArray(mDir, "f1-timings.json"));
                    case "/ESPNF1Server/espnf1/standings/current/driver":
                        return Res.text(200, "text/xml; charset=utf-8", StubServer.readText(mDir, "f1-drivers.xml"));
                    case "/ESPNF1Server/espnf1/standings/current/team":
                        return Res.text(200, "text/xml; charset=utf-8", StubServer.readText(mDir, "f1-teams.xml"));
                }
                break;
            case "img.sports.example":
                return image(p);
            // Facebook's Graph API answers /<id>/picture with a redirect to the picture by
            // default. Here the route instead sends the bytes of images/facebook/<id>.png itself,
            // typed image/png, and returns null when that file is missing.
            case "graph.facebook.com":
                // Sender pictures: /<id>/picture
                return image("/facebook" + p.replace("/picture", "") + ".png");
        }
        if (p.startsWith("/v1/sports/") && p.endsWith("/standings")) {
            return standings(p.substring("/v1/sports/".length(), p.length() - "/standings".length()));
        }
        return null;
    }

    // Menu

    private void index(JSONArray items, Long parent) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            long id = item.optLong("id");
            mNodes.put(id, item);
            if (parent != null) {
                mParents.put(id, parent);
            }
            index(item.has("leagues") ? item.optJSONArray("leagues") : item.optJSONArray("competitors"), id);
        }
    }

    /** The top-level sport of a menu id, or null. */
    Long sportOf(long id) {
        if (!mNodes.containsKey(id)) {
            return null;
        }
        while (mParents.containsKey(id)) {
            id = mParents.get(id);
        }
        return id;
    }

    /** A sport whose name, abbreviation or key is the given text (FOOTBALL, soccer, FORMULA 1...). */
    private Long sportByName(String name) {
        JSONArray sports = mMenu.optJSONArray("sports");
        for (int i = 0; name != null && i < sports.length(); i++) {
            JSONObject s = sports.optJSONObject(i);
            if (name.equalsIgnoreCase(s.optString("name")) || name.equalsIgnoreCase(s.optString("abbreviation"))
                    || name.equalsIgnoreCase(s.optString("key"))) {
                return s.optLong("id");
            }
        }
        return null;
    }

    private Long nodeByKey(String key) {
        for (JSONObject node : mNodes.values()) {
            if (key.equalsIgnoreCase(node.optString("key", null))) {
                return node.optLong("id");
            }
        }
        return null;
    }

    // Stream

    private Res stream(Req r) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        if (r.path.endsWith("/mystream")) {
            // filter = key,n-s-v-a-p-t-f;key2,...
            String filter = r.param("filter");
            for (String part : filter == null ? new String[0] : filter.split(";")) {
                int comma = part.lastIndexOf(',');
                Long node = nodeByKey(comma < 0 ? part : part.substring(0, comma));
                boolean[] flags = flags(comma < 0 ? null : part.substring(comma + 1));
                for (JSONObject e : mStream) {
                    if (node != null && !items.contains(e) && tagged(e, node) && allowed(e, flags)) {
                        items.add(e);
                    }
                }
            }
        } else {
            boolean[] flags = flags(r.param("filter"));
            String category = r.param("category");
            Long node = null;
            if (!r.path.endsWith("/getstream")) {
                long id = r.longParam("id", -1);
                node = mNodes.containsKey(id) ? id : null;
            }
            if (node == null) {
                node = sportByName(category);
            }
            boolean all = category == null || category.isEmpty() || category.equals("null");
            for (JSONObject e : mStream) {
                if (allowed(e, flags) && (node != null ? tagged(e, node) : all || hasTag(e, category))) {
                    items.add(e);
                }
            }
        }
        // Newest first (the dates sort as text)
        items.sort((a, b) -> b.optString("published").compareTo(a.optString("published")));
        int limit = r.intParam("limit", 0);
        int page = Math.max(1, r.intParam("page", 1));
        if (limit > 0) {
            int from = Math.min(items.size(), (page - 1) * limit);
            items = items.subList(from, Math.min(items.size(), from + limit));
        }
        return Res.json(new JSONObject().put("feeds", new JSONArray(items)));
    }

    /** n-s-v-a-p-t-f as 1/0; all on when absent. */
    private static boolean[] flags(String filter) {
        boolean[] flags = new boolean[KINDS.size()];
        Arrays.fill(flags, true);
        String[] parts = filter == null ? new String[0] : filter.split("-");
        for (int i = 0; i < parts.length && i < flags.length; i++) {
            flags[i] = !parts[i].trim().equals("0");
        }
        return flags;
    }

    private static boolean allowed(JSONObject e, boolean[] flags) {
        String type = e.optString("streamType").toLowerCase();
        String kind = "facebook".equalsIgnoreCase(e.optString("sport")) ? "facebook" : type.equals("feature") ? "news" : type;
        int index = KINDS.indexOf(kind);
        return index < 0 || flags[index];
    }

    /** Whether an item belongs to a menu node: through its categories' ids (and their parents) or its sport. */
    private boolean tagged(JSONObject e, long node) {
        JSONArray cats = e.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            for (String key : TAG_IDS) {
                if (cat != null && cat.has(key)) {
                    Long id = cat.optLong(key);
                    while (id != null) {
                        if (id == node) {
                            return true;
                        }
                        id = mParents.get(id);
                    }
                }
            }
        }
        Long sport = sportByName(e.optString("sport"));
        return sport != null && sport == node;
    }

    /** Whether an item's sport or one of its categories' descriptions is the given text. */
    private static boolean hasTag(JSONObject e, String tag) {
        if (tag.equalsIgnoreCase(e.optString("sport"))) {
            return true;
        }
        JSONArray cats = e.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            if (cat != null && tag.equalsIgnoreCase(cat.optString("description"))) {
                return true;
            }
        }
        return false;
    }

    // Scores

    private Res soccerScores(Req r) throws Exception {
        long league = r.longParam("league", 0);
        long competitor = r.longParam("competitor", -1);
        List<JSONObject> matches = new ArrayList<>();
        for (JSONObject e : mSoccer) {
            if (competitor >= 0 ? hasId(e, "teamId", competitor) : league == 0 || hasId(e, "leagueId", league)) {
                matches.add(e);
            }
        }
        matches.sort((a, b) -> a.optJSONObject("match").optString("matchDate").compareTo(b.optJSONObject("match").optString("matchDate")));
        if (competitor < 0 && league != 0 && !matches.isEmpty() && round(matches.get(0)) != null) {
            return Res.json(rounds(matches));
        }
        return Res.json(new JSONObject().put("feeds", new JSONArray(matches)));
    }

    /** Tournament answer: round name -> its matches (match keys at top level), the current round first. */
    private static JSONObject rounds(List<JSONObject> matches) throws Exception {
        Map<String, JSONArray> rounds = new LinkedHashMap<>();
        String live = null;
        String next = null;
        for (JSONObject e : matches) {
            String round = round(e);
            JSONObject m = new JSONObject(e.getJSONObject("match").toString());
            m.put("id", e.opt("id"));
            m.put("categories", e.opt("categories"));
            rounds.computeIfAbsent(round, k -> new JSONArray()).put(m);
            String status = m.optString("statusDetail");
            if (live == null && status.equalsIgnoreCase("in")) {
                live = round;
            } else if (next == null && status.equalsIgnoreCase("pre")) {
                next = round;
            }
        }
        String current = live != null ? live : next;
        JSONObject json = new JSONObject();
        if (current != null) {
            json.put(current, rounds.get(current));
        }
        for (Map.Entry<String, JSONArray> round : rounds.entrySet()) {
            if (!round.getKey().equals(current)) {
                json.put(round.getKey(), round.getValue());
            }
        }
        return json;
    }

    private static String round(JSONObject e) {
        JSONArray cats = e.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            if (cat != null && "round".equals(cat.optString("type"))) {
                return cat.optString("description");
            }
        }
        return null;
    }

    private static boolean hasId(JSONObject e, String key, long id) {
        JSONArray cats = e.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            if (cat != null && cat.has(key) && cat.optLong(key) == id) {
                return true;
            }
        }
        return false;
    }

    /** A soccer match's events or teams, by match id; an empty array for an unknown id. */
    private JSONArray matchPart(String id, String key) {
        for (JSONObject e : mSoccer) {
            if (e.optString("id").equals(id)) {
                JSONArray part = e.optJSONObject("match").optJSONArray(key);
                return part != null ? part : new JSONArray();
            }
        }
        return new JSONArray();
    }

    /** Rugby matches grouped by competition, in the order met. */
    private Res rugby() throws Exception {
        JSONArray matches = StubServer.readObject(mDir, "rugby.json").getJSONArray("matches");
        JSONArray indexes = new JSONArray();
        JSONObject series = new JSONObject();
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            String name = m.optString("series_name");
            if (!series.has(name)) {
                indexes.put(name);
                series.put(name, new JSONArray());
            }
            series.getJSONArray(name).put(m);
        }
        return Res.json(new JSONObject().put("indexes", indexes).put("series", series));
    }

    /** Tables and rankings: standings.json holds one league per "sport/league". */
    private Res standings(String key) throws Exception {
        JSONObject league = StubServer.readObject(mDir, "standings.json").optJSONObject(key);
        JSONArray leagues = new JSONArray();
        if (league != null) {
            leagues.put(league);
        }
        return Res.json(new JSONObject().put("sports", new JSONArray().put(new JSONObject().put("leagues", leagues))));
    }

    // Images

    private Res image(String path) throws Exception {
        File root = new File(mDir, "images").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
        return new Res(200, type, Files.readAllBytes(file.toPath()));
    }

    // Helpers

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
