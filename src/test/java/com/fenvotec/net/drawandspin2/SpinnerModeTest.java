/*
 * Drives the spin screen, SpinnerMode, mostly entered from a real draw screen with a stroke at the
 * top of its sheet. That gives six dots on a 300 px circle around the hub at (400, 646) of
 * spinnerView. Flings use Player's 20 ms events, and frames draws the view after real sleeps. The
 * checks read the dots' angle, the hub colour, the RPM label, the private rotateSpeed field, the
 * "maxSpeed" record and the sound and vibration shadows. controller is kept so tests can pause,
 * resume and destroy the screen.
 */
package com.fenvotec.net.drawandspin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class SpinnerModeTest {
    private ActivityController<SpinnerMode> controller;
    private SpinnerMode screen;
    private View view;

    @Before
    public void newProcess() {
        Player.newProcess();
    }

    /** Draws a dot at the top of the sheet on the draw screen and follows its SPIN. */
    private void spinFromTheDrawScreen() throws Exception {
        SpinnerActivityGlow draw = Robolectric.buildActivity(SpinnerActivityGlow.class).setup().get();
        Player.drag(draw.spinnerView, 380, 270, 420, 270);
        // Commits the stroke at sheet point (500, 200) before SPIN is tapped at (60, 80).
        Player.picture(draw.spinnerView);
        Player.tap(draw.spinnerView, 60, 80);
        // Uses the intent SPIN started, so the spin screen gets whatever the draw screen put in
        // it.
        open(shadowOf(draw).getNextStartedActivity());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(SpinnerMode.class, intent).setup();
        screen = controller.get();
        view = screen.spinnerView;
    }

    /** Draws frames at the given interval; the screen's own invalidate() asks for each. */
    private void frames(int count, long millis) throws InterruptedException {
        // Only the drawing matters, so one pixel is enough to draw into.
        Bitmap scratch = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // Real time passes between draws, at least millis each.
            Thread.sleep(millis);
            view.draw(new Canvas(scratch));
        }
    }

    /** Where the dots drawn 60 degrees apart show now, in degrees clockwise about the hub, 0 to 59. */
    private int dotAngle() {
        Bitmap picture = Player.picture(view);
        int best = -1;
        int bestSum = 0;
        // One sample per degree on the 300 px circle; the brightest wins, and the first maximum
        // wins a tie.
        for (int degrees = 0; degrees < 360; degrees++) {
            double a = Math.toRadians(degrees);
            int pixel = picture.getPixel((int) (400 + 300 * Math.sin(a)), (int) (646 - 300 * Math.cos(a)));
            int sum = Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
            if (sum > bestSum) {
                bestSum = sum;
                best = degrees;
            }
        }
        // Six dots 60 degrees apart look alike, so 127 degrees reads as 7. If every sampled pixel
        // is black, -1 comes back.
        return best % 60;
    }

    /** Whether the RPM label shows, in red, right of the DRAW button. */
    private boolean rpmLabel() {
        Bitmap picture = Player.picture(view);
        // Any pixel with red above 20 in x 270 to 699, y 20 to 89 counts as the label.
        for (int x = 270; x < 700; x++) {
            for (int y = 20; y < 90; y++) {
                if (Color.red(picture.getPixel(x, y)) > 20) {
                    return true;
                }
            }
        }
        return false;
    }

    private float speed() throws Exception {
        // getDeclaredField looks only at the view's own class, so the field must be declared there
        // and not in a superclass.
        java.lang.reflect.Field field = view.getClass().getDeclaredField("rotateSpeed");
        field.setAccessible(true);
        return field.getFloat(view);
    }

    private int record() {
        return PreferenceManager.getDefaultSharedPreferences(screen).getInt("maxSpeed", 0);
    }

    @Test
    public void theFirstAndTheLastDesignSavedAreSpun() {
        for (int design : new int[] {0, 9}) {
            Player.newProcess();
            // An empty 1000 by 1000 sheet takes the draw screen's place, so only the design shows
            // at the hub.
            Resources2.sG = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putInt("spinner", design).commit();
            // An empty intent, as after a restart, so the design comes from the stored "spinner"
            // value alone.
            open(new Intent());
            assertEquals(Player.designColour(design + 1), Player.picture(view).getPixel(400, 646));
        }
    }

    @Test
    public void flingSpinsTheSheetAndBearingAndTheSpinDecays() throws Exception {
        spinFromTheDrawScreen();
        frames(3, 20);
        // The stroke is at the top, so before any fling the dots read 0 and no label shows.
        assertEquals(0, dotAngle());
        assertFalse(rpmLabel());
        // Rightwards in the top-right quadrant: 36 px every 20 ms, 1800 px/s, clockwise.
        Player.drag(view, 410, 200, 770, 200);
        float flung = speed();
        assertEquals(1800, flung, 50);
        // Java evaluates the left call first, so step is the first angle minus the second, mod 60.
        // A dot that moves d degrees clockwise between the two pictures gives 60 − d; 5 then 25
        // gives 40.
        int step = (dotAngle() - dotAngle() + 60) % 60;
        assertTrue("step " + step, step > 30 && step < 50);
        // The hub shows design 2, drawable sp3, because no design was picked.
        assertEquals(Player.designColour(3), Player.picture(view).getPixel(400, 646));
        frames(10, 50);
        // After ten frames 50 ms apart the speed has lost between 1 and 10 percent.
        assertTrue(speed() < flung * 0.99f && speed() > flung * 0.9f);
        // The record is the fling speed cast to int and divided by 6: 1800 / 6 = 300.
        assertEquals((int) flung / 6, record());
        assertTrue(rpmLabel());

        Player.drag(view, 770, 200, 410, 200);
        step = (dotAngle() - dotAngle() + 60) % 60;
        // The drag back the other way puts step between 10 and 30.
        assertTrue("step " + step, step > 10 && step < 30);
    }

    @Test
    public void speedIsCappedAndTheRecordKeptForTheNextScreen() throws Exception {
        spinFromTheDrawScreen();
        // 19800 px in ten 20 ms steps is 99000 px/s, yet the record reads 80000 / 6 = 13333, the
        // cap.
        Player.drag(view, 100, 200, 100, 20000);
        frames(1, 20);
        assertEquals(80000 / 6, record());
        // The first screen goes through its whole shutdown before the second is built.
        controller.pause().stop().destroy();
        spinFromTheDrawScreen();
        // 200 px is a slower fling, 10000 px/s, so the higher record stays.
        Player.drag(view, 100, 200, 100, 400);
        frames(1, 20);
        assertEquals(80000 / 6, record());
    }

    @Test
    public void dragOnTheHubMovesTheSpinnerWhichSpringsBack() throws Exception {
        spinFromTheDrawScreen();
        int design = Player.designColour(3);
        Player.touch(view, MotionEvent.ACTION_DOWN, 400, 640);
        Player.touch(view, MotionEvent.ACTION_MOVE, 500, 640);
        Player.touch(view, MotionEvent.ACTION_MOVE, 600, 640);
        // The design follows the finger off the hub, 200 px to the right.
        assertEquals(design, Player.picture(view).getPixel(600, 646));
        Player.touch(view, MotionEvent.ACTION_UP, 600, 640);
        // A thousand draws with no sleep. Afterwards the design is back at the hub and gone from x
        // 560.
        frames(1000, 0);
        assertEquals(design, Player.picture(view).getPixel(400, 646));
        assertTrue(design != Player.picture(view).getPixel(560, 646));
    }

    @Test
    public void cornerAndBackReturnToDrawing() throws Exception {
        spinFromTheDrawScreen();
        // (100, 100) is the corner that ends the spin screen; back does the same.
        Player.tap(view, 100, 100);
        assertTrue(screen.isFinishing());
        spinFromTheDrawScreen();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterARestartTheSavedImageShows() throws Exception {
        Bitmap saved = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.GREEN);
        // A green sheet saved through ImageRW, with a Menu that is built but not set up serving
        // only as the context.
        new ImageRW(Robolectric.buildActivity(Menu.class).get()).saveToInternalStorage(saved);
        open(new Intent());
        frames(1, 20);
        // 646 − 300 = 346, the top of the dot circle, must show the saved sheet.
        assertEquals(Color.GREEN, Player.picture(view).getPixel(400, 346));
    }

    @Test
    public void ticksAndVibratesWhileResumed() throws Exception {
        spinFromTheDrawScreen();
        android.media.SoundPool pool = screen.spinnerView.soundEffect.sp;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        int slow = shadowOf(pool).getResourcePlaybacks(R.raw.spinner1).size();
        // Three seconds of looper time with no fling gives 3 or 4 ticks.
        assertTrue("slow " + slow, slow >= 3 && slow <= 4);
        // 3600 px/s is 10 ticks a second.
        Player.drag(view, 500, 200, 1220, 200);
        // One frame after the fling, then a second of looper time before the counting starts.
        frames(1, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(pool).clearPlayed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int fast = shadowOf(pool).getResourcePlaybacks(R.raw.spinner1).size();
        assertTrue("fast " + fast, fast >= 9 && fast <= 11);
        // The shadow reports 5 ms for the last vibration.
        assertEquals(5, shadowOf((android.os.Vibrator) screen.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());

        // While paused no tick plays. After resume ticks return, counted through the pool
        // spinnerView holds at that point.
        controller.pause();
        shadowOf(pool).clearPlayed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, shadowOf(pool).getResourcePlaybacks(R.raw.spinner1).size());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(screen.spinnerView.soundEffect.sp).getResourcePlaybacks(R.raw.spinner1).size() > 0);
    }
}
