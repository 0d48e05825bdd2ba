/*
 * Drives the design list on Menu with Player's touches on an 800 by 1280 pixel screen. By reading
 * pixels, it checks that the design tapped is the one stored under "spinner" and the one drawn on
 * the screen it opens. list is the first child of the content view's first child; it takes the
 * touches and is drawn. Each test starts from reset process state.
 */
package com.fenvotec.net.drawandspin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class MenuTest {
    private static final int MENU_BACKGROUND = 0xFF3498DB;
    private Menu menu;
    private View list;

    @Before
    public void openMenu() {
        // Clears the static holders and waits for queued saves, so state from an earlier test does
        // not carry into this one.
        Player.newProcess();
        menu = Robolectric.buildActivity(Menu.class).setup().get();
        list = ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        list = ((android.view.ViewGroup) list).getChildAt(0);
    }

    /** The colour in the centre of the draw screen that the intent opens. */
    private static int centreOfDrawScreen(Intent intent) throws Exception {
        SpinnerActivityGlow draw = (SpinnerActivityGlow) Start.open(intent);
        return Player.picture(draw.spinnerView).getPixel(400, 570);
    }

    private int spinner() {
        // -1 until a design has been stored.
        return PreferenceManager.getDefaultSharedPreferences(menu).getInt("spinner", -1);
    }

    @Test
    public void theDesignTappedIsTheDesignShown() throws Exception {
        // Rows are 300 apart from the scroll offset: 20 at first, -900 and -1800 when dragged.
        int[][] scrolls = {{20, 0, 2}, {-900, 3, 5}, {-1800, 6, 9}};
        int offset = 20;
        for (int[] scroll : scrolls) {
            // On the first pass 1100 + 20 − 20 leaves the finger where it started, so the list
            // stays at offset 20. The later passes drag up by 920 px and then by 900 px.
            Player.drag(list, 400, 1100, 400, 1100 + scroll[0] - offset);
            offset = scroll[0];
            for (int design = scroll[1]; design <= scroll[2]; design++) {
                // The lower part of the design, just above where the next one covers it.
                int y = design * 300 + offset + 250;
                int shown = Player.picture(list).getPixel(400, y);
                // Design n is drawable sp(n + 1), so design 0 must show sp1's centre colour.
                assertEquals(Player.designColour(design + 1), shown);
                assertNotEquals(MENU_BACKGROUND, shown);
                Player.tap(list, 400, y);
                assertEquals(design, spinner());
                // The tap must have started the draw screen; the colour check then builds that
                // screen from the same intent.
                Intent intent = shadowOf(menu).getNextStartedActivity();
                assertEquals(SpinnerActivityGlow.class.getName(), intent.getComponent().getClassName());
                assertEquals(Player.designColour(design + 1), centreOfDrawScreen(intent));
            }
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void onATallerScreenTheDesignTappedIsTheDesignShown() {
        // 800x1600: a design unit is 1 px across and 1.25 px down.
        for (int design = 0; design < 3; design++) {
            // Design 2 is sampled at (600 + 270) × 1.25 = 1087 px.
            int y = (int) ((design * 300 + 20 + 250) * 1.25f);
            assertEquals(Player.designColour(design + 1), Player.picture(list).getPixel(400, y));
            Player.tap(list, 400, y);
            assertEquals(design, spinner());
        }
    }

    @Test
    public void dragIsClampedOnReleaseAndOnlyTheColumnOpens() {
        Player.drag(list, 400, 1100, 400, -3000);
        Player.drag(list, 100, 100, 100, 4000);
        // After both drags a tap at y 1000 stores design 9, the last one.
        Player.tap(list, 400, 1000);
        assertEquals(9, spinner());
        // Drops what the tap at x 400 started, so the null check sees only the taps at x 100 and
        // 700.
        shadowOf(menu).clearNextStartedActivities();
        Player.tap(list, 100, 1000);
        Player.tap(list, 700, 1000);
        assertNull(shadowOf(menu).getNextStartedActivity());

        // A long drag down takes the list back to offset 20, where y 120 is 100 px into design 0's
        // row.
        Player.drag(list, 400, 0, 400, 4000);
        Player.tap(list, 400, 120);
        assertEquals(0, spinner());
    }

    @Test
    public void aSlowDragOpensNothing() {
        Player.touch(list, MotionEvent.ACTION_DOWN, 400, 700);
        // Ten moves of 6 px, each 20 ms apart on Player's clock: 60 px in 200 ms, after which the
        // release must start nothing.
        for (int y = 706; y <= 760; y += 6) {
            Player.touch(list, MotionEvent.ACTION_MOVE, 400, y);
        }
        Player.touch(list, MotionEvent.ACTION_UP, 400, 760);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void backGoesHome() {
        menu.onBackPressed();
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
