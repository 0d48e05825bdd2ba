/*
 * Hosts DrawView and DrawSpinner in a FrameLayout of a plain Activity, rebuilt for each test after
 * Player.newProcess, and reads what they draw through Player.picture and Player.sheet. The main
 * looper is paused under Robolectric, so idle runs the pending layout and drawing before any pixel
 * is read. DrawView is checked for mirrored strokes, a saved image, palette picks measured from
 * its own bottom and the tap that opens SpinnerMode. DrawSpinner is checked for its blue fill and
 * a toast on each new size.
 */
package com.fenvotec.net.drawandspin2.drawViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.fenvotec.net.drawandspin2.ImageRW;
import com.fenvotec.net.drawandspin2.Player;
import com.fenvotec.net.drawandspin2.Resources2;
import com.fenvotec.net.drawandspin2.SpinnerMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Both views hosted in a plain Activity, as a layout or a screen of a caller would host them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class DrawViewsTest {
    private Activity host;
    private FrameLayout frame;

    @Before
    public void openHost() {
        Player.newProcess();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(host);
        host.setContentView(frame);
    }

    /**
     * Runs only the tasks already due on the main looper; delayed ones stay queued.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawViewDrawsMirroredSavesPicksFromItsOwnBottomAndOpensSpinMode() {
        // Design 0 must show designColour(1) at view point (400, 522), which is sheet point (400,
        // 500) after the 22 px offset worked out below.
        PreferenceManager.getDefaultSharedPreferences(host).edit().putInt("spinner", 0).commit();
        DrawView view = new DrawView(host);
        frame.addView(view, new FrameLayout.LayoutParams(800, 1000));
        idle();
        assertEquals(Player.designColour(1), Player.picture(view).getPixel(400, 522));
        // Sheet point (500, 200): the sheet sits 70 + (1000 - 3 * 32 - 1000) / 2 = 22 px down.
        Player.drag(view, 380, 222, 420, 222);
        assertTrue(Player.white(Player.picture(view).getPixel(400, 222)));
        for (int copy = 0; copy < 6; copy++) {
            assertTrue("copy " + copy, Player.white(Player.sheet(copy * 60, 0)));
        }
        // Saves must finish before the stored image is read back; the stroke's centre, sheet point
        // (500, 200), must be white there.
        Player.finishSaves();
        assertTrue(Player.white(new ImageRW(host).loadImageFromStorage().getPixel(500, 200)));
        // Circles of 32 px (0.1 of 320 dpi) every 102 px, 54 px above the view's bottom.
        Player.tap(view, 64 + 3 * 102, 1000 - 54);
        assertEquals(3, Resources2.color);

        // The tap at (60, 80) opens SpinnerMode here too, as on the older screen.
        Player.tap(view, 60, 80);
        assertEquals(SpinnerMode.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawSpinnerFillsBlueAndToastsEverySize() {
        DrawSpinner view = new DrawSpinner(host);
        frame.addView(view, new FrameLayout.LayoutParams(800, 1000));
        idle();
        // A toast reports the size at the first layout, and again after the view is resized to 400
        // x 300.
        assertEquals("Width x Height: 800x1000", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLUE, Player.picture(view).getPixel(400, 500));
        view.setLayoutParams(new FrameLayout.LayoutParams(400, 300));
        idle();
        assertEquals("Width x Height: 400x300", ShadowToast.getTextOfLatestToast());
    }
}
