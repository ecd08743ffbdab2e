/*
 * Drives the soccer screens end to end against the sample content, from a fresh app for each test.
 * Each test opens scores through a menu entry's spinner, then compares the screen text, with one
 * visible text per line, against expected runs of lines. Team names appear upper-cased and each
 * score is split into lines such as "2", "-", "1". Pickers, rows, arrows and the pager are driven
 * as a user would drive them. Two tests repeat table checks under tablet qualifiers, where extra
 * columns appear.
 */
package com.galvimex.andespnuk.scores;

import static com.galvimex.andespnuk.scores.ScoresScreens.next;
import static com.galvimex.andespnuk.scores.ScoresScreens.openScores;
import static com.galvimex.andespnuk.scores.ScoresScreens.select;
import static com.galvimex.andespnuk.scores.ScoresScreens.tapRow;
import static com.galvimex.andespnuk.scores.ScoresScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.andespnuk.AppHost;
import com.galvimex.andespnuk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Soccer scores, tables and match details. */
@RunWith(RobolectricTestRunner.class)
public class SoccerScoresTest {

    /**
     * Runs the splash before each test so that the menu is in the database when the menu items are
     * looked up.
     */
    @Before
    public void setUp() {
        ScoresScreens.startApp();
    }

    @Test
    public void footballScoresShowTheFirstLeagueAndTheLeaguePickerSwitches() {
        Activity scores = openScores("Football");
        String screen = text(scores);
        assertTrue(screen, screen.contains("PREMIER LEAGUE\nPREMIER LEAGUE / SAT 27 APR 14:00\nCHELSEA\n2\n-\n2\nLIVERPOOL\nFT"));
        assertTrue(screen, screen.contains("PREMIER LEAGUE / LIVE\nARSENAL\n2\n-\n1\nCHELSEA\n67'"));
        assertFalse(screen, screen.contains("BRAZIL"));

        // select() upper-cases the text, picks the matching row and runs the services, so the
        // screen reloads for the chosen league.
        select((AdapterView<?>) scores.findViewById(R.id.spinnerLeagues), "World Cup");
        screen = text(scores);
        assertTrue(screen, screen.contains("Semifinals\nWORLD CUP / LIVE\nBRAZIL\n1\n-\n5\nGERMANY\n62'"));
        assertFalse(screen, screen.contains("ARSENAL"));
    }

    @Test
    public void leagueScoresAndTable() {
        String screen = text(openScores("Premier League"));
        // A league entry shows the Scores and Tables tabs together, so the live match and the
        // table rows both appear in one screen text.
        assertTrue(screen, screen.contains("Scores\nTables\n"));
        assertTrue(screen, screen.contains("ARSENAL\n2\n-\n1\nCHELSEA\n67'"));
        assertTrue(screen, screen.contains("Pos\nTeam\nP\nGD\nPts\n1\nARSENAL\n33\n+52\n77\n2\nLIVERPOOL\n33\n+44\n76\n"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletTableShowsWinsDrawsLossesAndGoals() {
        String screen = text(openScores("Premier League"));
        // The wide table adds W, D, L, F and A. In the first row, 24+5+4 = 33 played, 79-27 = +52
        // goal difference, and 24×3+5 = 77 points.
        assertTrue(screen, screen.contains("Pos\nTeam\nP\nW\nD\nL\nF\nA\nGD\nPts\n1\nARSENAL\n33\n24\n5\n4\n79\n27\n+52\n77\n"));
    }

    @Test
    public void teamScoresListOnlyTheTeamsMatches() {
        // A team entry lists only matches that include the team, so a match between two other
        // teams must be absent. The table shown is the league's.
        String screen = text(openScores("Arsenal"));
        assertTrue(screen, screen.contains("ARSENAL\n2\n-\n1\nCHELSEA\n67'"));
        assertTrue(screen, screen.contains("EVERTON\n-\nARSENAL"));
        assertTrue(screen, screen.contains("ARSENAL\n-\nLIVERPOOL\nP-P"));
        assertFalse(screen, screen.contains("LIVERPOOL\n-\nEVERTON"));
        // The team's league table (the parent's abbreviation)
        assertTrue(screen, screen.contains("1\nARSENAL\n33\n+52\n77\n"));
    }

    @Test
    public void matchDetailShowsEventsStatsAndSwipesToTheDaysOtherMatch() {
        Activity scores = openScores("Premier League");
        // Taps the live match by its minute, then builds the detail activity that the tap started.
        tapRow(scores, "67'");
        Activity detail = next(scores);
        String screen = text(detail);
        // The detail header also lists the day's other match, which the pager reaches at item 1.
        assertTrue(screen, screen.contains("Premier League\nARS - CHE\n2 - 1\n67'\nLIV - EVE\n"));
        assertTrue(screen, screen.contains("Emirates Stadium\nBukayo Saka\n12'\n41'\nCole Palmer\n"));
        assertTrue(screen, screen.contains("Stats\nARSENAL\nCHELSEA\nShots\n13\n8\n"));

        // The page list is found through its venue text. Its own spinner switches the mode, and
        // rows() reads every adapter row, including those scrolled off.
        ListView page = ScoresScreens.list(detail, "Emirates Stadium");
        AdapterView<?> modes = (AdapterView<?>) page.findViewById(R.id.spinner);
        select(modes, "Line-ups");
        screen = ScoresScreens.rows(page);
        assertTrue(screen, screen.contains("ARSENAL\nStarting XI\nPos\nPts\nDavid Raya\nBukayo Saka\n"));
        assertTrue(screen, screen.contains("Leandro Trossard\nCHELSEA\nStarting XI\n"));
        select(modes, "Table");
        screen = ScoresScreens.rows(page);
        assertTrue(screen, screen.contains("Pos\nTeam\nP\nGD\nPts\n1\nARSENAL\n33\n+52\n77\n2\nLIVERPOOL\n"));

        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        // idle() lets the new page load before the screen is read.
        pager.setCurrentItem(1);
        AppHost.idle();
        screen = text(detail);
        assertTrue(screen, screen.contains("LIVERPOOL\n-\nEVERTON\nFT\nAnfield\n"));
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h720dp-land")
    public void tabletMatchDetailTableShowsWinsDrawsLossesAndGoals() {
        // The wide-tablet qualifier also gives the detail's Table mode the extra columns.
        Activity scores = openScores("Premier League");
        tapRow(scores, "67'");
        Activity detail = next(scores);
        ListView page = ScoresScreens.list(detail, "Emirates Stadium");
        select((AdapterView<?>) page.findViewById(R.id.spinner), "Table");
        String screen = ScoresScreens.rows(page);
        assertTrue(screen, screen.contains("Pos\nTeam\nP\nW\nD\nL\nF\nA\nGD\nPts\n1\nARSENAL\n33\n24\n5\n4\n79\n27\n+52\n77\n"));
    }

    @Test
    public void worldCupRoundsStepWithTheArrows() {
        Activity scores = openScores("World Cup");
        // The cup opens on the semifinals.
        String screen = text(scores);
        assertTrue(screen, screen.contains("Semifinals\nWORLD CUP / LIVE\nBRAZIL\n1\n-\n5\nGERMANY\n"));
        // Several groups: each table group is named
        assertTrue(screen, screen.contains("Pts\nGroup A\n1\nBRAZIL\n3\n+5\n7\n"));

        // The left arrow steps back one round, to the quarterfinals, where the semifinal score is
        // no longer shown.
        scores.findViewById(R.id.btn_left).performClick();
        AppHost.idle();
        screen = text(scores);
        assertTrue(screen, screen.contains("Quarterfinals\n"));
        assertTrue(screen, screen.contains("FRANCE\n0\n-\n1\nGERMANY\nFT"));
        assertFalse(screen, screen.contains("BRAZIL\n1\n-\n5"));
    }

    @Test
    public void worldCupMatchDetailLoadsItsEventsAndTeams() {
        // The cup detail loads its own events and teams. No panel on the screen may say "No
        // results".
        Activity scores = openScores("World Cup");
        tapRow(scores, "62'");
        Activity detail = next(scores);
        String screen = text(detail);
        assertTrue(screen, screen.contains("International Cup\nBRA - GER\n1 - 5\n62'\nNET - ARG\n"));
        assertTrue(screen, screen.contains("BRAZIL\n1\n-\n5\nGERMANY\n62'\nEstadio Mineirao\n11'\nThomas Muller\n23'\nMiroslav Klose\n"));
        assertTrue(screen, screen.contains("Stats\nBRAZIL\nGERMANY\nShots\n"));
        assertEquals(0, ScoresScreens.noResults(detail));
    }
}
