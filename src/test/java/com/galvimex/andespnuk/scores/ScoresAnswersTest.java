/*
 * Tests for how the scores screens handle empty, failed and changed answers. Each test first makes
 * ScoresScreens serve altered content: empty answers, no answer, or a copied content folder that
 * the test edits and serves. It then opens screens and counts their no-results and loading panels.
 * restore runs after every test, and the failure test also calls it to bring the normal answers
 * back before the refresh timer fires. AppHost.advance moves time forward by
 * AppSettings.REFRESH_SCORES_TIME so that the open screens reload.
 */
package com.galvimex.andespnuk.scores;

import static com.galvimex.andespnuk.scores.ScoresScreens.loading;
import static com.galvimex.andespnuk.scores.ScoresScreens.next;
import static com.galvimex.andespnuk.scores.ScoresScreens.noResults;
import static com.galvimex.andespnuk.scores.ScoresScreens.openScores;
import static com.galvimex.andespnuk.scores.ScoresScreens.tapRow;
import static com.galvimex.andespnuk.scores.ScoresScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.AppSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the scores screens do with empty and failed answers, and their refresh timers. */
@RunWith(RobolectricTestRunner.class)
public class ScoresAnswersTest {

    @Before
    public void setUp() {
        ScoresScreens.startApp();
    }

    @After
    public void tearDown() {
        ScoresScreens.restore();
    }

    @Test
    public void emptyAnswersShowNoResultsOnEveryPanel() throws Exception {
        ScoresScreens.serveEmptyScores();
        String[] screens = {"Football", "Premier League", "World Cup", "Tennis", "Formula 1", "Golf", "Rugby", "Cricket", "The Ashes"};
        // These match screens by index. Tennis, for example, expects two no-results panels, one
        // for matches and one for rankings, while Rugby expects one. No loading panel may remain.
        int[] panels = {1, 2, 2, 2, 2, 2, 1, 1, 1};
        for (int i = 0; i < screens.length; i++) {
            Activity scores = openScores(screens[i]);
            assertEquals(screens[i] + ":\n" + text(scores), panels[i], noResults(scores));
            assertEquals(0, loading(scores));
        }
    }

    @Test
    public void oneEmptySideKeepsTheOtherSideShown() throws Exception {
        File dir = ScoresScreens.copyContent();
        // Only the women's list and the drivers' standings are emptied, so each screen keeps one
        // side with data.
        ScoresScreens.write(dir, "tennis.json", new JSONObject(read(dir, "tennis.json")).put("women", new JSONArray()).toString());
        ScoresScreens.write(dir, "f1-drivers.xml", "<standings><driverStandings/></standings>");
        ScoresScreens.serve(dir);

        Activity tennis = openScores("Tennis");
        assertTrue(text(tennis), text(tennis).contains("CARLOS ALCARAZ"));
        assertEquals(0, noResults(tennis));
        Activity f1 = openScores("Formula 1");
        // Even with no driver standings, F1 still shows a Red Bull row worth 330, and no
        // no-results panel appears.
        assertTrue(text(f1), text(f1).contains("RED BULL\n330\n"));
        assertEquals(0, noResults(f1));
    }

    @Test
    public void failedAnswerKeepsLoadingAndTheTimerTriesAgain() throws Exception {
        ScoresScreens.serveNothing();
        Activity scores = openScores("Premier League");
        // With no answer, both panels stay loading instead of turning into no-results.
        assertEquals(2, loading(scores));
        assertEquals(0, noResults(scores));

        ScoresScreens.restore();
        AppHost.advance(AppSettings.REFRESH_SCORES_TIME);
        String screen = text(scores);
        assertTrue(screen, screen.contains("ARSENAL\n2\n-\n1\nCHELSEA\n67'"));
        // The trailing 77 is the points value from standings.json, which the timer test changes to
        // 80.
        assertTrue(screen, screen.contains("1\nARSENAL\n33\n+52\n77\n"));
        assertEquals(0, loading(scores));
    }

    @Test
    public void offlineScreenShowsTheNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        String screen = text(openScores("Golf"));
        assertTrue(screen, screen.contains("No network connection"));
    }

    @Test
    public void screensRefreshOnTheirTimers() throws Exception {
        // Every screen, including two match details opened by tapping the rows at 67' and 62', is
        // opened before the content changes. One timer period must then update them all in place.
        Activity league = openScores("Premier League");
        tapRow(league, "67'");
        Activity detail = next(league);
        Activity worldCup = openScores("World Cup");
        tapRow(worldCup, "62'");
        Activity worldCupDetail = next(worldCup);
        Activity tennis = openScores("Tennis");
        Activity f1 = openScores("Formula 1");
        Activity golf = openScores("Golf");
        Activity rugby = openScores("Rugby");
        Activity cricket = openScores("Cricket");

        File dir = ScoresScreens.copyContent();
        JSONObject soccer = new JSONObject(read(dir, "soccer.json"));
        JSONArray feeds = soccer.getJSONArray("feeds");
        for (int i = 0; i < feeds.length(); i++) {
            JSONObject match = feeds.getJSONObject(i).getJSONObject("match");
            // Feeds are matched by id. m-5001 becomes 3-1 at the 80th minute, and wc-6 gets a home
            // goal with a 70:00 event by Oscar.
            if (feeds.getJSONObject(i).getString("id").equals("m-5001")) {
                match.put("homeScore", "3").put("clock", 80);
            } else if (feeds.getJSONObject(i).getString("id").equals("wc-6")) {
                match.put("homeScore", "2").getJSONArray("events").put(new JSONObject("{\"clock\":\"70:00\",\"description\":\"Goal\","
                        + "\"players\":[{\"id\":9,\"fullName\":\"Oscar\",\"playerTeam\":\"home\"}]}"));
            }
        }
        ScoresScreens.write(dir, "soccer.json", soccer.toString());
        change(dir, "standings.json", "\"points\": 77", "\"points\": 80");
        change(dir, "tennis.json", "\"7-5\"", "\"7-3\"");
        change(dir, "f1-timings.json", "+2.219s", "+2.5s");
        change(dir, "f1-drivers.xml", "totalPoints=\"219\"", "totalPoints=\"244\"");
        change(dir, "golf.json", "\"-9\"", "\"-10\"");
        change(dir, "rugby.json", "\"team1_score\": \"21\"", "\"team1_score\": \"28\"");
        change(dir, "cricket.json", "\"runs\": 393", "\"runs\": 400");
        ScoresScreens.serve(dir);

        AppHost.advance(AppSettings.REFRESH_SCORES_TIME);
        assertTrue(text(league), text(league).contains("ARSENAL\n3\n-\n1\nCHELSEA\n80'"));
        assertTrue(text(league), text(league).contains("1\nARSENAL\n33\n+52\n80\n"));
        assertTrue(text(detail), text(detail).contains("ARS - CHE\n3 - 1\n80'\n"));
        assertTrue(text(detail), text(detail).contains("ARSENAL\n3\n-\n1\nCHELSEA\n80'"));
        // The added goal raises the home side Brazil from 1 to 2 against Germany's 5.
        assertTrue(text(worldCupDetail), text(worldCupDetail).contains("BRAZIL\n2\n-\n5\nGERMANY\n"));
        assertTrue(text(worldCupDetail), text(worldCupDetail).contains("Oscar\n70'\n11'\nThomas Muller\n"));
        assertTrue(text(tennis), text(tennis).contains("CARLOS ALCARAZ\n6\n7\n3\n2\n"));
        assertTrue(text(f1), text(f1).contains("LANDO NORRIS\nMcLaren\n+2.5s\n"));
        assertTrue(text(f1), text(f1).contains("MAX VERSTAPPEN\nNetherlands\nRed Bull\n244\n"));
        assertTrue(text(golf), text(golf).contains("SCHAUFFELE\n-10\n"));
        assertTrue(text(rugby), text(rugby).contains("ENGLAND\n28\n-\n18\n"));
        assertTrue(text(cricket), text(cricket).contains("ENGLAND\n400/8\n"));
        // The old 67' clock must be gone, so the league screen has replaced its rows rather than
        // added new ones.
        assertFalse(text(league).contains("67'"));
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The content must contain the from text, so an edited file that no longer matches fails here
     * instead of serving unchanged data. replace swaps every occurrence.
     */
    private static void change(File dir, String name, String from, String to) throws Exception {
        String content = read(dir, name);
        assertTrue(name + " has " + from, content.contains(from));
        ScoresScreens.write(dir, name, content.replace(from, to));
    }
}
