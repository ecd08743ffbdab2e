/*
 * On first launch Home starts the tutorial screens for result. step() checks each requested screen
 * and its request code, clicks its button, and passes the screen's result code back to Home;
 * AppHost.advance then gives Home time before its menus are checked. The phone runs four steps,
 * and the tablet can detour through a help page. Other tests open the help pager from either menu,
 * checking its five pages and the dots drawn on a canvas, and open the tablet about screen; each
 * is finished by its close button.
 */
package com.galvimex.andespnuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.phone.HomeActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The first-launch tutorial, help and about.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void setUp() {
        AppHost.startServer();
    }

    @Test
    public void firstLaunchWalksThroughTheFourStepsOpeningAndClosingTheMenus() {
        HomeActivity home = (HomeActivity) AppHost.start(IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication()));
        SlidingMenu menu = home.getSlidingMenu();
        // 1.5 s lets Home show the right menu and start the first step before either is read.
        AppHost.advance(1500);
        assertTrue(menu.isSecondaryMenuShowing());
        // After the first step returns RESULT_CODE_SHOW_MENU and 300 ms pass, the left menu is
        // showing instead of the right one.
        assertEquals(HomeActivity.RESULT_CODE_SHOW_MENU, step(home, "phone.Tuto1Activity", R.id.next_button));
        AppHost.advance(300);
        assertTrue(menu.isMenuShowing() && !menu.isSecondaryMenuShowing());
        assertEquals(HomeActivity.RESULT_CODE_SHOW_CONTENT, step(home, "phone.Tuto2Activity", R.id.next_button));
        assertFalse(menu.isMenuShowing());
        assertEquals(HomeActivity.RESULT_CODE_REMOVE_LISTENERS, step(home, "phone.Tuto3Activity", R.id.next_button));
        assertEquals(Activity.RESULT_OK, step(home, "phone.Tuto4Activity", R.id.next_button));
        AppHost.advance(300);
        // Null here means Home starts no further step after RESULT_OK.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertFalse(menu.isMenuShowing());

        // the next launch has no tutorial
        Activity again = AppHost.start(IntentActionHelper.getHomeActionIntent(home));
        AppHost.advance(1500);
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletTutorialCanStopByTheHelpPages() {
        HomeActivity home = (HomeActivity) AppHost.start(IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication()));
        AppHost.advance(1500);
        // The help button makes the first step return RESULT_SHOW_HELP, and Home's next step is
        // the help page; closing it returns RESULT_CODE_SHOW_MENU and the tutorial goes on at step
        // 2.
        assertEquals(HomeActivity.RESULT_SHOW_HELP, step(home, "tablet.Tuto1Activity", R.id.help_button));
        assertEquals(HomeActivity.RESULT_CODE_SHOW_MENU, step(home, "tablet.TutoHelpActivity", R.id.close_button));
        AppHost.advance(300);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertEquals(HomeActivity.RESULT_CODE_SHOW_CONTENT, step(home, "tablet.Tuto2Activity", R.id.next_button));
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(HomeActivity.RESULT_CODE_REMOVE_LISTENERS, step(home, "tablet.Tuto3Activity", R.id.next_button));
        assertEquals(Activity.RESULT_OK, step(home, "tablet.Tuto4Activity", R.id.next_button));
    }

    @Test
    public void helpFromEitherMenuShowsFivePagesWithTheirDotsAndCloses() {
        Activity home = AppHost.start(IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication()));
        home.findViewById(R.id.menu_frame_right).findViewById(R.id.help_button).performClick();
        // The intent from the right menu's help button is kept so it can be compared with the one
        // from the left menu, which is the one started.
        Intent fromRight = AlertsTest.nextStarted(home, "phone.HelpActivity");
        home.findViewById(R.id.menu_frame).findViewById(R.id.help_button).performClick();
        Activity help = AppHost.start(AlertsTest.nextStarted(home, "phone.HelpActivity"));
        assertEquals(fromRight.getComponent(), help.getComponentName());

        ViewPager pager = (ViewPager) help.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // On the last of the five pages the indicator draws five circles: the fourth in the same
        // paint colour as the first, and the fifth in another.
        pager.setCurrentItem(4);
        AppHost.idle();
        ShadowCanvas dots = drawn(help.findViewById(R.id.indicator));
        assertEquals(5, dots.getCirclePaintHistoryCount());
        assertNotEquals(dots.getDrawnCircle(0).paint.getColor(), dots.getDrawnCircle(4).paint.getColor());
        assertEquals(dots.getDrawnCircle(0).paint.getColor(), dots.getDrawnCircle(3).paint.getColor());

        help.findViewById(R.id.close_button).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void aboutOpensFromTheInfoButtonAndCloses() {
        Activity home = AppHost.start(IntentActionHelper.getHomeActionIntent(RuntimeEnvironment.getApplication()));
        home.findViewById(R.id.menu_right_tablet).findViewById(R.id.info_button).performClick();
        Activity about = AppHost.start(AlertsTest.nextStarted(home, "tablet.AboutActivity"));
        String text = AppHost.screenText(about);
        // The about text starts with the app name line, followed by the version line.
        assertTrue(text, text.startsWith(about.getString(R.string.app_name) + "\nVersion 1.0\n"));
        about.findViewById(R.id.close_button).performClick();
        assertTrue(about.isFinishing());
    }

    /** Takes the step Home started, clicks its button and hands its result back to Home. */
    private static int step(Activity home, String expected, int button) {
        // Fails if the next screen Home started for result is not the expected class or was
        // started with another request code.
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.galvimex.andespnuk." + expected, started.intent.getComponent().getClassName());
        assertEquals(HomeActivity.REQUEST_CODE, started.requestCode);
        Activity screen = AppHost.start(started.intent);
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        int code = shadowOf(screen).getResultCode();
        // receiveResult hands Home the screen's code the way onActivityResult would receive it,
        // and AppHost.idle then lets Home act on it.
        shadowOf(home).receiveResult(started.intent, code, null);
        AppHost.idle();
        return code;
    }

    private static ShadowCanvas drawn(View view) {
        // Math.max(1, …) keeps the bitmap at least 1×1, since createBitmap rejects a zero width or
        // height when the view has not been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow records the circles the view drew, which the caller counts and compares by
        // paint colour.
        return shadowOf(canvas);
    }
}
