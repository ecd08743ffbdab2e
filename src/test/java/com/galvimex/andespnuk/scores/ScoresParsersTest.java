/*
 * Checks the scores workers' parseJson methods directly on small hand-written JSON and XML inputs,
 * one test per worker, with no server or screen involved. Each test reads the "result" list out of
 * the returned Bundle and asserts on its order, labels and texts, and also feeds malformed or
 * incomplete input that must make parseJson return null. The cricket tests pass a Bundle holding a
 * MenuItem under "menu_item", built by menu(). The other tests pass null.
 */
package com.galvimex.andespnuk.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.galvimex.andespnuk.bo.CricketMatch;
import com.galvimex.andespnuk.bo.CricketSerie;
import com.galvimex.andespnuk.bo.FormulaGP;
import com.galvimex.andespnuk.bo.FormulaTablesItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.RugbyCompetition;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.data.workers.GetCricketScoresWorker;
import com.galvimex.andespnuk.data.workers.GetFormulaDriverTablesWorker;
import com.galvimex.andespnuk.data.workers.GetFormulaTimingsWorker;
import com.galvimex.andespnuk.data.workers.GetRugbyScoresWorker;
import com.galvimex.andespnuk.data.workers.GetSoccerScoresWcWorker;
import com.galvimex.andespnuk.data.workers.GetSoccerTablesWorker;
import com.galvimex.andespnuk.helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The scores parsers' branches that the sample content doesn't reach. */
@RunWith(RobolectricTestRunner.class)
public class ScoresParsersTest {

    /**
     * The Robolectric application context, used by every worker built in these tests.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds a competitor record that has only a name and 3 points, which is enough for the tables
     * worker to produce one row.
     */
    private static String team(String name) {
        return "{\"name\":\"" + name + "\",\"record\":{\"stats\":{\"points\":3}}}";
    }

    @Test
    public void tablesNameTheirGroupsOnlyWhenThereAreSeveral() {
        GetSoccerTablesWorker worker = new GetSoccerTablesWorker(mContext);
        // With a single group, both rows come back and neither carries a group label.
        ArrayList<SoccerTablesItem> one = worker.parseJson("{\"sports\":[{\"leagues\":[{\"groups\":[{\"name\":\"League\",\"competitors\":["
                + team("A") + "," + team("B") + "]}]}]}]}", null).getParcelableArrayList("result");
        assertEquals(2, one.size());
        assertNull(one.get(0).group_text);

        // With two groups, only the first row of each group gets the label. A is row 0 ("Group
        // A"), B is row 1 (null) and C is row 2 ("Group B").
        ArrayList<SoccerTablesItem> two = worker.parseJson("{\"sports\":[{\"leagues\":[{\"groups\":[{\"name\":\"Group A\",\"competitors\":["
                + team("A") + "," + team("B") + "]},{\"name\":\"Group B\",\"competitors\":[" + team("C") + "]}]}]}]}", null)
                .getParcelableArrayList("result");
        assertEquals("Group A", two.get(0).group_text);
        assertNull(two.get(1).group_text);
        assertEquals("Group B", two.get(2).group_text);
        assertEquals("C", two.get(2).name);

        // No league: an answer without rows; no sport: a failed answer
        assertFalse(worker.parseJson("{\"sports\":[{\"leagues\":[]}]}", null).containsKey("result"));
        assertNull(worker.parseJson("{\"sports\":[]}", null));
    }

    @Test
    public void formulaResultsNewestFirstWithDnfUnlessClassifiedWithADelay() {
        // The grands prix come back in reverse order with names upper-cased, so the later "Last"
        // is at index 0. "First" still appears even though it has no results.
        ArrayList<FormulaGP> gps = new GetFormulaTimingsWorker(mContext).parseJson("[{\"fullName\":\"First\",\"results\":[]},"
                + "{\"fullName\":\"Last\",\"results\":["
                + "{\"position\":\"1\",\"finishTime\":5941000,\"classification\":\"classified\"},"
                + "{\"position\":\"2\",\"finishTime\":0,\"classification\":\"Classified\",\"delay\":\"+3.879s\"},"
                + "{\"position\":\"3\",\"finishTime\":0,\"classification\":\"classified\"},"
                + "{\"position\":\"4\",\"finishTime\":0,\"classification\":\"retired\",\"delay\":\"+1 lap\"}]}]", null)
                .getParcelableArrayList("result");
        assertEquals("LAST", gps.get(0).fullName);
        assertEquals("FIRST", gps.get(1).fullName);
        // 5941000 read as milliseconds splits into 1 h, 39 min, 1 s and 0 ms, which gives
        // "1:39:1:0".
        assertEquals("1:39:1:0", gps.get(0).items.get(0).finishTimeText);
        // Second place has a zero time but a delay and a "Classified" status (a different case
        // from the others), so the delay text is shown.
        assertEquals("+3.879s", gps.get(0).items.get(1).finishTimeText);
        // A classified row with a zero time and no delay shows DNF. A retired row shows DNF even
        // when it has a delay.
        assertEquals("DNF", gps.get(0).items.get(2).finishTimeText);
        assertEquals("DNF", gps.get(0).items.get(3).finishTimeText);

        // A top-level object instead of an array makes the worker return null.
        assertNull(new GetFormulaTimingsWorker(mContext).parseJson("{\"results\":[]}", null));
    }

    @Test
    public void formulaStandingsReadTheirListOnlyAsTheFirstChild() {
        GetFormulaDriverTablesWorker worker = new GetFormulaDriverTablesWorker(mContext);
        // The XML uses a namespace prefix. The name is upper-cased, the id attribute becomes the
        // int 4, and totalPoints stays the string "171".
        ArrayList<FormulaTablesItem> drivers = worker.parseJson("<?xml version=\"1.0\"?><f1:standings xmlns:f1=\"urn:f1\">"
                + "<f1:driverStandings><f1:driver id=\"4\" position=\"2\" totalPoints=\"171\" teamName=\"McLaren\">"
                + "<f1:name>Lando Norris</f1:name></f1:driver></f1:driverStandings></f1:standings>", null)
                .getParcelableArrayList("result");
        assertEquals(1, drivers.size());
        assertEquals("LANDO NORRIS", drivers.get(0).name);
        assertEquals("171", drivers.get(0).total_points);
        assertEquals(4, drivers.get(0).id);

        // The driver list is read only when it is the first child, so a team list placed before it
        // gives null. An unclosed document also gives null.
        assertNull(worker.parseJson("<standings><teamStandings/><driverStandings/></standings>", null));
        assertNull(worker.parseJson("<standings><driverStandings>", null));
    }

    @Test
    public void worldCupRoundsOpenOnTheFirstKnownRoundAndGroupByDay() {
        // The time is filled in through %s. The third match is moved to the next day, so the three
        // matches cover two days.
        String match = "{\"homeTeam\":\"Brazil\",\"awayTeam\":\"Chile\",\"statusDetail\":\"post\",\"matchDate\":\"2014-06-28T%sZ\"}";
        // The feed has three round keys, yet "result" holds six round names, so the list does not
        // come from the feed. The index is 2, the round the screen opens on.
        Bundle rounds = new GetSoccerScoresWcWorker(mContext).parseJson("{\"Round of 32\":[],\"Quarterfinals\":["
                + String.format(match, "16:00:00") + "," + String.format(match, "20:00:00") + ","
                + String.format(match.replace("06-28", "06-29"), "16:00:00") + "],\"Group Stage\":[]}", null);
        assertEquals(6, rounds.getStringArrayList("result").size());
        assertEquals(2, rounds.getInt("index"));
        // An empty round gets no Bundle entry, and neither does a round missing from the feed.
        assertFalse(rounds.containsKey("Round of 32"));
        assertFalse(rounds.containsKey("Final"));
        ArrayList<SoccerMatch> quarters = rounds.getParcelableArrayList("Quarterfinals");
        assertEquals(3, quarters.size());
        // start_group marks the first match of each day: true at 0, false at 1 (same day) and true
        // at 2 (next day).
        assertTrue(quarters.get(0).start_group);
        assertFalse(quarters.get(1).start_group);
        assertTrue(quarters.get(2).start_group);
    }

    @Test
    public void cricketSeriesBySeriesNameAtSportLevelElseTheMenusSeriesByName() {
        // Four feeds: the first has no categories, the second has a category description, the
        // third has no categories key, and the fourth's match is a string rather than an object.
        String feeds = "{\"feeds\":[{\"categories\":[],\"match\":{\"seriesName\":\"The Ashes, 1st Test\"}},"
                + "{\"categories\":[{\"description\":\"England in Australia\"}],\"match\":{\"seriesName\":\"Test 2\"}},"
                + "{\"match\":{\"seriesName\":\"IPL\"}},{\"match\":\"none\"}]}";
        GetCricketScoresWorker worker = new GetCricketScoresWorker(mContext);

        // A SPORT menu gives one series per series name, three here, so the feed whose match is a
        // string produces none.
        ArrayList<CricketSerie> all = worker.parseJson(feeds, menu("Cricket", AppHelper.STREAM_TYPE.SPORT)).getParcelableArrayList("result");
        assertEquals(3, all.size());
        assertEquals("IPL", all.get(2).serie_name);

        // A LEAGUE menu matches its name against the series name ("Ashes" in "The Ashes, 1st
        // Test") or, as "England" shows, against the category description.
        ArrayList<CricketSerie> ashes = worker.parseJson(feeds, menu("Ashes", AppHelper.STREAM_TYPE.LEAGUE)).getParcelableArrayList("result");
        assertEquals(1, ashes.size());
        assertEquals(1, ashes.get(0).items.size());
        ArrayList<CricketSerie> tour = worker.parseJson(feeds, menu("England", AppHelper.STREAM_TYPE.LEAGUE)).getParcelableArrayList("result");
        assertEquals(1, tour.get(0).items.size());
        // When nothing matches, one series is still returned, with no matches in it.
        ArrayList<CricketSerie> none = worker.parseJson(feeds, menu("World Cup", AppHelper.STREAM_TYPE.LEAGUE)).getParcelableArrayList("result");
        assertEquals(0, none.get(0).items.size());

        // A Bundle without "menu_item" makes the worker return null.
        assertNull(worker.parseJson(feeds, new Bundle()));
    }

    @Test
    public void cricketMatchKeepsItsInningsAndPlayersThroughAParcel() {
        // Team 1 has one player, team 2 has none, and there is one innings batted by team 1.
        String feeds = "{\"feeds\":[{\"match\":{\"seriesName\":\"IPL\",\"awayTeamId\":2,\"team\":["
                + "{\"teamId\":1,\"player\":[{\"playerId\":7,\"cardLong\":\"ROOT\"}]},{\"teamId\":2}],"
                + "\"innings\":[{\"inningsNumth\":\"1st\",\"battingTeamId\":1,\"bowlingTeamId\":2,\"runs\":120}]}}]}";
        ArrayList<CricketSerie> series = new GetCricketScoresWorker(mContext)
                .parseJson(feeds, menu("Cricket", AppHelper.STREAM_TYPE.SPORT)).getParcelableArrayList("result");
        // Writes the series into a Parcel and rewinds to position 0 before reading, otherwise the
        // read would start after the data. The parcel is recycled only after the match has been
        // taken out.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(series.get(0), 0);
        parcel.setDataPosition(0);
        CricketMatch match = parcel.<CricketSerie>readParcelable(CricketSerie.class.getClassLoader()).items.get(0);
        parcel.recycle();

        assertEquals(1, match.innings.size());
        assertEquals(120, match.innings.get(0).runs);
        // The player's name is looked up by team id 1 and player id 7 and comes from cardLong.
        assertEquals("ROOT", match.getPlayerName(1, 7));
        assertTrue(match.start_group);
    }

    @Test
    public void rugbyCompetitionsFollowTheIndexes() {
        GetRugbyScoresWorker worker = new GetRugbyScoresWorker(mContext);
        // The competitions follow the "indexes" order (B, then A), not the key order in "series".
        // A is listed even though it is empty.
        Bundle result = worker.parseJson("{\"indexes\":[\"B\",\"A\"],\"series\":{\"A\":[],\"B\":[{\"team1_name\":\"Wales\",\"team2_name\":\"Italy\"}]}}", null);
        ArrayList<RugbyCompetition> competitions = result.getParcelableArrayList("result");
        assertEquals("B", competitions.get(0).name);
        assertEquals(1, competitions.get(0).items.size());
        assertEquals("A", competitions.get(1).name);
        // An index with no matching series entry ("C") makes the whole parse return null.
        assertNull(worker.parseJson("{\"indexes\":[\"B\",\"C\"],\"series\":{\"B\":[]}}", null));
    }

    /**
     * Builds a menu Bundle the way the cricket worker expects it. The name is used for both name
     * arguments, and the stream type is set after construction.
     */
    private Bundle menu(String name, AppHelper.STREAM_TYPE type) {
        MenuItem item = new MenuItem(mContext, 1, name, name, null, 0, null);
        item.menu_stream_type = type;
        Bundle bundle = new Bundle();
        bundle.putParcelable("menu_item", item);
        return bundle;
    }
}
