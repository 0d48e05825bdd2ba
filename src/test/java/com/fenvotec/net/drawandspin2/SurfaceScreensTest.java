/*
 * Drives the two SurfaceView screens under Robolectric with native graphics. What they draw is
 * read from ScreenSurface.screen, an 800 x 1280 bitmap, and their frames are counted through
 * ScreenSurface.frames. Each test starts from Player.newProcess, a blank bitmap and a zero count,
 * then feeds touches through Player and compares pixels of the screen or of Player.sheet against
 * white or a design colour. The drawing screen's frames come from its own thread, so its tests
 * poll with waitForFrames and pause the activity before reading pixels. MoreApps' frames are
 * asserted as the main looper's clock advances, so its test steps that clock instead of sleeping,
 * and both screens must post no frame after pause.
 */
package com.fenvotec.net.drawandspin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The two screens that draw on a SurfaceView, with ScreenSurface as their host's compositor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi", shadows = ScreenSurface.class)
public class SurfaceScreensTest {

    /**
     * 800 x 1280 is the configured screen in pixels: 400 dp x 640 dp at xhdpi, which is 2 px per
     * dp. Both fields are static, so resetting them keeps one test's drawing and frames out of the
     * next.
     */
    @Before
    public void newScreen() {
        Player.newProcess();
        ScreenSurface.screen = Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888);
        ScreenSurface.frames = 0;
    }

    /**
     * Polls the static count every 20 ms for at most 100 tries (about 2 s) until it has grown by
     * more; from 5 frames with more = 2 it stops at 7. When time runs out it returns without
     * failing, so a stalled drawing thread shows up in the assertions that follow.
     */
    private static void waitForFrames(int more) throws InterruptedException {
        int target = ScreenSurface.frames + more;
        for (int i = 0; i < 100 && ScreenSurface.frames < target; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void olderDrawScreenDrawsMirroredOnItsThreadAndOpensSpinMode() throws Exception {
        ActivityController<SpinnerActivityGlowOld> controller =
                Robolectric.buildActivity(SpinnerActivityGlowOld.class).setup();
        SpinnerActivityGlowOld screen = controller.get();
        SpinnerActivityGlowOld.SpinnerView view = screen.spinnerView;
        // Lets the drawing thread post two frames before any touch arrives.
        waitForFrames(2);
        Player.drag(view, 380, 270, 420, 270);
        // x = 64 + 3 * 120 = 424 picks the circle with index 3 in the row at y 1100, which the
        // colour assertion below expects.
        Player.tap(view, 64 + 3 * 120, 1100);
        waitForFrames(3);
        // Pausing must end the drawing thread, so the pixel reads below see a bitmap nothing is
        // still writing to.
        controller.pause();
        assertFalse(view.drawThread.isAlive());
        int frames = ScreenSurface.frames;
        // The one stroke must show in all six mirrored copies, at 0, 60, ..., 300.
        for (int copy = 0; copy < 6; copy++) {
            assertTrue("copy " + copy, Player.white(Player.sheet(copy * 60, 0)));
        }
        assertEquals(3, Resources2.color);
        assertEquals(Player.designColour(3), ScreenSurface.screen.getPixel(400, 570));
        // A count unchanged after 100 ms shows that nothing draws once the thread has stopped.
        Thread.sleep(100);
        assertEquals(frames, ScreenSurface.frames);

        // The tap at (60, 80), near the top-left corner, must start SpinnerMode.
        Player.tap(view, 60, 80);
        assertEquals(SpinnerMode.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void olderDrawScreenCommitsAStrokeBeforeTheNextOneBegins() throws Exception {
        ActivityController<SpinnerActivityGlowOld> controller =
                Robolectric.buildActivity(SpinnerActivityGlowOld.class).setup();
        SpinnerActivityGlowOld.SpinnerView view = controller.get().spinnerView;
        // The drawing thread is held while the next stroke touches down, so that it commits
        // between that touch-down and the first move.
        controller.pause();
        // The first stroke goes in complete while the thread is held.
        Player.drag(view, 380, 270, 420, 270);
        Player.touch(view, MotionEvent.ACTION_DOWN, 380, 400);
        controller.resume();
        // Two frames give the thread its chance to commit the first stroke while only the second
        // touch-down has been seen.
        waitForFrames(2);
        controller.pause();
        // Move and up arrive while the thread is held again, so the second stroke is whole before
        // the next frames.
        Player.touch(view, MotionEvent.ACTION_MOVE, 420, 400);
        Player.touch(view, MotionEvent.ACTION_UP, 420, 400);
        controller.resume();
        waitForFrames(2);
        controller.pause();
        // Screen y 270 and 400 differ by 130, so both strokes must appear in every copy, at sheet
        // y 0 and 130.
        for (int copy = 0; copy < 6; copy++) {
            assertTrue("copy " + copy, Player.white(Player.sheet(copy * 60, 0)));
            assertTrue("copy " + copy, Player.white(Player.sheet(copy * 60, 130)));
        }
        // Nothing from the sheet's corner, where a path with no start begins.
        assertEquals(0, Color.alpha(Resources2.sG.getPixel(260, 165)));
    }

    @Test
    public void olderDrawScreenDrawsWithTheBrushSizeAndTheDesignKeptFromBefore() throws Exception {
        ActivityController<SpinnerActivityGlowOld> first =
                Robolectric.buildActivity(SpinnerActivityGlowOld.class).setup();
        // The tap at (670, 80) and a drag running far past the 1280 px screen bottom are expected
        // to leave brushSize at 20.
        Player.tap(first.get().spinnerView, 670, 80);
        Player.drag(first.get().spinnerView, 700, 300, 700, 3000);
        first.pause();
        assertEquals(20f, Resources2.brushSize, 0);
        for (int design : new int[] {0, 9}) {
            // commit writes synchronously, so the screen built next reads the stored design when
            // it is created.
            PreferenceManager.getDefaultSharedPreferences(first.get()).edit()
                    .putInt("spinner", design).commit();
            ActivityController<SpinnerActivityGlowOld> next =
                    Robolectric.buildActivity(SpinnerActivityGlowOld.class).setup();
            // sheet(0, 7) reads 7 px from the stroke's line: inside a 24-wide core (12 each side)
            // but outside a 12-wide one (6).
            Player.drag(next.get().spinnerView, 380, 270, 420, 270);
            waitForFrames(3);
            next.pause();
            // The white core is 24 wide at size 20 (12 at the first size, 10).
            assertTrue(Player.white(Player.sheet(0, 7)));
            // A stored design d shows designColour(d + 1): 0 gives 1 and 9 gives 10.
            assertEquals(Player.designColour(design + 1), ScreenSurface.screen.getPixel(400, 570));
        }
    }

    @Test
    public void moreAppsShowsThreeOtherAppsAndOpensTheirStorePages() {
        // MoreApps is hosted in a plain Activity and given 800 x 300 px.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        MoreApps apps = new MoreApps(host);
        frame.addView(apps, new FrameLayout.LayoutParams(800, 300));
        // Resume followed by an idle of the main looper must give exactly one frame, and 100 ms
        // later a second.
        apps.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ScreenSurface.frames);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ScreenSurface.frames);
        // Over 20 refreshes, each 5 s step of the looper clock adds one frame, and the columns
        // must always hold three distinct apps, none of them 8.
        for (int refresh = 0; refresh < 20; refresh++) {
            Set<Integer> shown = new HashSet<>();
            for (int column = 0; column < 3; column++) {
                int app = apps.ap[column];
                shown.add(app);
                assertNotEquals(8, app);
                // Column c's icon is drawn from x = 50 + 250c, y 80, so icon pixel (96, 10) lands
                // at screen (146 + 250c, 90); column 2 gives 646.
                assertEquals(Player.drawable("ma" + app).getPixel(96, 10),
                        ScreenSurface.screen.getPixel(50 + 250 * column + 96, 90));
            }
            assertEquals(3, shown.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(3 + refresh, ScreenSurface.frames);
        }

        // y 60 opens nothing; at y 150, x 400 and 700 hit columns 1 and 2, whose icons start at x
        // 300 and 550.
        Player.tap(apps, 400, 60);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        Player.tap(apps, 400, 150);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=" + apps.packg[apps.ap[1]], store.getDataString());
        String web = "http://play.google.com/store/apps/details?id=" + apps.packg[apps.ap[2]];
        Player.onlyBrowser(web);
        Player.tap(apps, 700, 150);
        assertEquals(web, shadowOf(host).getNextStartedActivity().getDataString());

        // After pause, 20 s of looper time, four refresh periods, must add no frame.
        apps.pause();
        int frames = ScreenSurface.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(frames, ScreenSurface.frames);
    }
}
