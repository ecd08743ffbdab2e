/*
 * Robolectric tests for the aggregate "all" and "my" scores screens and for the tennis, Formula 1,
 * golf, rugby and cricket screens. setUp starts the app through ScoresScreens before each test. A
 * screen is reached either through a Home spinner entry with openFromSpinner or by its menu name
 * with openScores. Assertions search the string that text returns for runs of newline-separated
 * values, so the order of the shown fields matters. The whole string is passed as the failure
 * message.
 */
package com.galvimex.andespnuk.scores;

import static com.galvimex.andespnuk.scores.ScoresScreens.home;
import static com.galvimex.andespnuk.scores.ScoresScreens.item;
import static com.galvimex.andespnuk.scores.ScoresScreens.openFromSpinner;
import static com.galvimex.andespnuk.scores.ScoresScreens.openScores;
import static com.galvimex.andespnuk.scores.ScoresScreens.select;
import static com.galvimex.andespnuk.scores.ScoresScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.phone.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All / my scores, tennis, F1, golf, rugby and cricket scores. */
@RunWith(RobolectricTestRunner.class)
public class OtherScoresTest {

    @Before
    public void setUp() {
        ScoresScreens.startApp();
    }

    @Test
    public void allScoresOpenTheFirstSportAndTheSportPickerSwitches() {
        // Home is built with a null argument, and then the all-scores entry of its spinner is
        // chosen.
        Activity scores = openFromSpinner(home(null), R.id.spinner_menu_home_all_scores);
        // its own spinner entry starts nothing: the screen opens once
        assertNull(shadowOf(scores).getNextStartedActivity());
        String screen = text(scores);
        // Football is the first sport, so its Premier League header and the live match at 67'
        // appear without any choice being made.
        assertTrue(screen, screen.contains("FOOTBALL\nPREMIER LEAGUE\n"));
        assertTrue(screen, screen.contains("ARSENAL\n2\n-\n1\nCHELSEA\n67'"));

        // After Golf is picked, the screen shows The Open leaderboard and no Arsenal row remains.
        select((AdapterView<?>) scores.findViewById(R.id.sports_spinner), "Golf");
        screen = text(scores);
        assertTrue(screen, screen.contains("THE OPEN\n1\nSCHAUFFELE\n-9\n"));
        assertFalse(screen, screen.contains("ARSENAL"));
    }

    @Test
    public void myScoresListTheFavouritesOnly() {
        // Arsenal is stored as a favourite before the screen opens, so the filter applies on first
        // load. Arsenal's match is listed and Liverpool against Everton is not.
        CacheHelper.saveMenuFavItem(RuntimeEnvironment.getApplication(), item("Arsenal"));
        Activity scores = openFromSpinner(home(null), R.id.spinner_menu_home_my_scores);
        assertNull(shadowOf(scores).getNextStartedActivity());
        String screen = text(scores);
        assertTrue(screen, screen.contains("ARSENAL\n2\n-\n1\nCHELSEA\n67'"));
        assertFalse(screen, screen.contains("LIVERPOOL\n-\nEVERTON"));
    }

    @Test
    public void myScoresFromAllSportsStayAndNewsGoesBackHome() {
        CacheHelper.saveMenuFavItem(RuntimeEnvironment.getApplication(), item("Arsenal"));
        // Home here starts on the all-sports menu item. The news entry on the scores screen's own
        // spinner then leads to HomeActivity.
        Activity scores = openFromSpinner(home(AppHelper.getAllSportsMenuItem(RuntimeEnvironment.getApplication())),
                R.id.spinner_menu_home_my_scores);
        assertNull(shadowOf(scores).getNextStartedActivity());
        assertFalse(text(scores), text(scores).contains("LIVERPOOL\n-\nEVERTON"));

        Activity home = openFromSpinner(scores, R.id.spinner_menu_news);
        assertEquals(HomeActivity.class, home.getClass());
    }

    @Test
    public void tennisScoresAndRankings() {
        Activity scores = openScores("Tennis");
        String screen = text(scores);
        // The digits are the set scores, read column by column for the two players.
        assertTrue(screen, screen.contains("Men\nLIVE\nWIMBLEDON\nCARLOS ALCARAZ\n6\n7\n5\n2\nTOMMY PAUL\n4\n6\n7\n1\n"));
        assertTrue(screen, screen.contains("Men\nPos\nPlayer\nPts\n1\nJ. SINNER\n9360\n"));

        // The rankings list: the user opens the women's group
        ExpandableListView rankings = (ExpandableListView) ScoresScreens.views(scores, R.id.listview).get(1);
        // Collapsing the first group and expanding the second switches the rankings from men to
        // women. The test idles before reading so that the expansion has been applied.
        rankings.collapseGroup(0);
        rankings.expandGroup(1);
        AppHost.idle();
        screen = text(scores);
        assertTrue(screen, screen.contains("Women\nPos\nPlayer\nPts\n1\nI. SWIATEK\n11695\n"));
    }

    @Test
    public void formulaResultsByGrandPrixAndStandings() {
        Activity scores = openScores("Formula 1");
        String screen = text(scores);
        // The race results come first, then the drivers' standings with nationality, team and
        // points.
        assertTrue(screen, screen.contains("SPANISH GRAND PRIX\n1\nMAX VERSTAPPEN\nRed Bull\n1:29:8:0\n2\nLANDO NORRIS\nMcLaren\n+2.219s\n"));
        assertTrue(screen, screen.contains("Drivers\nPos\nDriver\nNat\nTeam\nPts\n1\nMAX VERSTAPPEN\nNetherlands\nRed Bull\n219\n"));

        // Choosing a grand prix replaces the results. A driver who did not finish shows DNF where
        // the others show a time gap.
        select((AdapterView<?>) scores.findViewById(R.id.spinnerScores), "Monaco Grand Prix");
        screen = text(scores);
        assertTrue(screen, screen.contains("MONACO GRAND PRIX\n1\nCHARLES LECLERC\nFerrari\n2:28:42:0\n2\nOSCAR PIASTRI\nMcLaren\n+7.152s\n"));
        assertTrue(screen, screen.contains("SERGIO PEREZ\nRed Bull\nDNF\n"));
    }

    @Test
    public void golfLeaderboardByTournamentAndRanking() {
        Activity scores = openScores("Golf");
        String screen = text(scores);
        // The opening view shows the ranking with its points. The tournament picker then switches
        // the screen to a leaderboard by score to par.
        assertTrue(screen, screen.contains("1\nS. SCHEFFLER\n4727\n"));
        select((AdapterView<?>) scores.findViewById(R.id.spinnerScores), "US PGA");
        screen = text(scores);
        assertTrue(screen, screen.contains("US PGA\n1\nSCHAUFFELE\n-21\n2\nDECHAMBEAU\n-20\n"));
    }

    @Test
    public void rugbyScoresByCompetition() {
        Activity scores = openScores("Rugby");
        // Picking Super Rugby leaves only that competition, so the Six Nations' England row is
        // gone.
        select((AdapterView<?>) scores.findViewById(R.id.spinnerLeagues), "Super Rugby");
        String screen = text(scores);
        assertTrue(screen, screen.contains("CRUSADERS\n24\n-\n20\nBLUES\n"));
        assertFalse(screen, screen.contains("ENGLAND"));
    }

    @Test
    public void cricketScoresBySeries() {
        Activity scores = openScores("Cricket");
        // Picking the IPL series shows its final and drops the Ashes rows.
        select((AdapterView<?>) scores.findViewById(R.id.spinnerScores), "Indian Premier League");
        String screen = text(scores);
        assertTrue(screen, screen.contains("Indian Premier League\nFINAL / CHENNAI / SUN 26 MAY 14:00\nKKR\nv\nSRH\n"));
        assertFalse(screen, screen.contains("AUSTRALIA"));
    }

    @Test
    public void leagueMenusShowTheirCompetitionWithoutAPicker() {
        Activity rugby = openScores("Six Nations");
        String screen = text(rugby);
        assertTrue(screen, screen.startsWith("Scores\nSIX NATIONS / LIVE\nENGLAND\n21\n-\n18\nFRANCE\n64'\nWALES\n-\nITALY\n"));
        assertFalse(screen, screen.contains("CRUSADERS"));

        Activity cricket = openScores("The Ashes");
        screen = text(cricket);
        assertTrue(screen, screen.startsWith("Scores\n1ST TEST / EDGBASTON / LIVE\nENGLAND\n393/8\n(78.0)\nv\nAUSTRALIA\n311/5\n"));
        assertFalse(screen, screen.contains("SRH"));
    }
}
