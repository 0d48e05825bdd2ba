/*
 * Drives the draw screen, SpinnerActivityGlow, through spinnerView in its own 800 by 1280 pixels.
 * It checks results in the view's picture, in Resources2.sG through Player.sheet, in the stored
 * preferences and in the saved image. A stroke at view (400, 270) lands at sheet point (500, 200),
 * and Player.picture draws the frame that commits it, so each sheet check follows one. Each test
 * resets process state first. open then builds new screens in the same process, so static values
 * carry over to them.
 */
package com.fenvotec.net.drawandspin2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class SpinnerActivityGlowTest {
    private SpinnerActivityGlow screen;
    private View view;

    @Before
    public void openDrawScreen() {
        Player.newProcess();
        open();
    }

    private void open() {
        screen = Robolectric.buildActivity(SpinnerActivityGlow.class).setup().get();
        view = screen.spinnerView;
    }

    private int spinner() {
        return PreferenceManager.getDefaultSharedPreferences(screen).getInt("spinner", -1);
    }

    /** A short level stroke centred on sheet point (500, 200), committed on the next frame. */
    private Bitmap stroke() {
        // 40 px level, 20 ms per event.
        Player.drag(view, 380, 270, 420, 270);
        return Player.picture(view);
    }

    @Test
    public void strokeIsCommittedMirroredWithGlowAndSaved() {
        // The frame that commits the stroke shows it.
        assertTrue(Player.white(stroke().getPixel(400, 270)));
        for (int copy = 0; copy < 6; copy++) {
            // Six copies 60 degrees apart on the 300 px circle. 30 degrees falls between two
            // copies and must stay transparent.
            assertTrue("copy " + copy, Player.white(Player.sheet(copy * 60, 0)));
        }
        assertEquals(0, Color.alpha(Player.sheet(30, 0)));
        // 14 px outside the stroke the glow must be red: red over 150, green under 80, alpha over
        // 50.
        int glow = Player.sheet(0, -14);
        assertTrue(Color.red(glow) > 150 && Color.green(glow) < 80 && Color.alpha(glow) > 50);

        // The save runs on AsyncTask's serial executor and must finish before it is read back.
        Player.finishSaves();
        Bitmap image = new ImageRW(screen).loadImageFromStorage();
        // The stored "path" is the imageDir directory the image was written to.
        assertEquals(screen.getDir("imageDir", 0).getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(screen).getString("path", ""));
        // The saved image uses sheet coordinates, so (500, 200) is on the stroke.
        assertTrue(Player.white(image.getPixel(500, 200)));
    }

    @Test
    public void strokeOutsideTheDiscDrawsNothing() {
        // Near the view's bottom-left corner, outside the disc. The picture call commits the
        // stroke, and the whole sheet, sampled every 5 px, must stay transparent.
        Player.drag(view, 20, 990, 40, 990);
        Player.picture(view);
        for (int x = 70; x < 1000; x += 5) {
            for (int y = 70; y < 1000; y += 5) {
                assertEquals(0, Color.alpha(Resources2.sG.getPixel(x, y)));
            }
        }
    }

    @Test
    public void eraserErasesWithTheSameSymmetryAndNewClears() {
        stroke();
        // (190, 40) is read as part of the erase button, whose look changes while erasing is on.
        int eraseButton = Player.picture(view).getPixel(190, 40);
        // (150, 80) turns erasing on, so the next stroke clears all six copies of the first one.
        Player.tap(view, 150, 80);
        assertNotEquals(eraseButton, Player.picture(view).getPixel(190, 40));
        stroke();
        for (int copy = 0; copy < 6; copy++) {
            assertEquals(0, Color.alpha(Player.sheet(copy * 60, 0)));
        }
        Player.tap(view, 150, 80);
        assertEquals(eraseButton, Player.picture(view).getPixel(190, 40));
        stroke();
        // (280, 80) clears the sheet, after which its top pixel reads opaque black.
        Player.tap(view, 280, 80);
        assertEquals(Color.BLACK, Player.sheet(0, 0));
    }

    @Test
    public void eachDesignCanBePickedInTheCarouselAndShowsAgain() {
        // The carousel is taken to open on design 2 at first, then on the design last picked. Each
        // 250 px of drag moves one design, so going from 2 to 0 is a 500 px drag to the right.
        int stored = 2;
        for (int design = 0; design < 10; design++) {
            // (400, 80) opens the carousel, and (400, 550) picks the design at its centre.
            Player.tap(view, 400, 80);
            if (design != stored) {
                Player.drag(view, 400, 600, 400 + (stored - design) * 250, 600);
            }
            Player.tap(view, 400, 550);
            stored = design;
            assertEquals(design, spinner());
            assertEquals(Player.designColour(design + 1), Player.picture(view).getPixel(400, 570));
            // A fresh screen must show the stored design as well.
            open();
            assertEquals(Player.designColour(design + 1), Player.picture(view).getPixel(400, 570));
        }
        Player.tap(view, 400, 80);
        // A 4600 px drag either way stops at an end: design 0 to the right, design 9 to the left.
        Player.drag(view, 400, 600, 5000, 600);
        Player.tap(view, 400, 550);
        assertEquals(0, spinner());
        Player.tap(view, 400, 80);
        Player.drag(view, 400, 600, -5000, 600);
        Player.tap(view, 400, 550);
        assertEquals(9, spinner());

        Player.tap(view, 400, 80);
        Player.tap(view, 400, 80);
        assertNotEquals(Player.designColour(10), Player.picture(view).getPixel(400, 570));
    }

    @Test
    public void slidersAreClamped() {
        // (670, 80) opens the brush slider. A drag down past its end gives the cap of 20, and a
        // drag up gives the floor of 5.
        Player.tap(view, 670, 80);
        Player.drag(view, 700, 300, 700, 3000);
        assertEquals(20f, Resources2.brushSize, 0);
        Player.drag(view, 700, 300, 700, -3000);
        assertEquals(5f, Resources2.brushSize, 0);

        // With the slider at (530, 80) at its low end, the stroke leaves no copy at 180 degrees;
        // at its high end a copy lands 12 degrees round.
        Player.tap(view, 530, 80);
        Player.drag(view, 564, 300, 564, -3000);
        Player.tap(view, 100, 600);
        stroke();
        assertTrue(Player.white(Player.sheet(0, 0)));
        assertEquals(0, Color.alpha(Player.sheet(180, 0)));
        Player.tap(view, 530, 80);
        Player.drag(view, 564, 300, 564, 3000);
        Player.tap(view, 100, 600);
        stroke();
        assertTrue(Player.white(Player.sheet(12, 0)));
    }

    @Test
    public void paletteScrollsClampedAndTheColourIsKeptForTheNextScreen() {
        // The 1000 px drag left overshoots; the scroll stops at 450 px and swatches are 120 px
        // wide, so x 400 picks (400 + 450) / 120 = 7. The 800 px drag right returns to 0, where x
        // 330 picks 330 / 120 = 2.
        Player.drag(view, 600, 1100, -400, 1100);
        Player.tap(view, 400, 1100);
        assertEquals((400 + 450) / 120, Resources2.color);
        Player.drag(view, 100, 1100, 900, 1100);
        Player.tap(view, 330, 1100);
        assertEquals(2, Resources2.color);

        // Resources2.color is static, so the new screen keeps colour 2, and the glow around the
        // next stroke is blue.
        open();
        stroke();
        int glow = Player.sheet(0, -14);
        assertTrue(Color.blue(glow) > 150 && Color.red(glow) < 80);
    }

    private int[] paletteRow() {
        int[] row = new int[800];
        // One 800 px row at y 1100, across the palette.
        Player.picture(view).getPixels(row, 0, 800, 0, 1100, 800, 1);
        return row;
    }

    @Test
    public void paletteScrollComesBackClampedOnTheNextScreen() {
        int[] unscrolled = paletteRow();
        // 210 px to the left, within the limit.
        Player.drag(view, 600, 1100, 390, 1100);
        int[] scrolled = paletteRow();
        assertFalse(Arrays.equals(unscrolled, scrolled));
        open();
        assertArrayEquals(scrolled, paletteRow());
        // 800 px to the right from a 210 px scroll would pass the start, so the scroll stops at 0,
        // and the next screen shows the unscrolled row.
        Player.drag(view, 100, 1100, 900, 1100);
        open();
        assertArrayEquals(unscrolled, paletteRow());
    }

    @Test
    public void spinOpensSpinModeAndBackTwiceExits() {
        // (60, 80) is SPIN.
        Player.tap(view, 60, 80);
        assertEquals(SpinnerMode.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The first back only warns with a toast; the second one finishes.
        screen.onBackPressed();
        assertEquals("Press one more time to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
