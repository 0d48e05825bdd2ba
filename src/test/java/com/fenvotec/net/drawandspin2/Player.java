/*
 * Test helpers that act on a view as a finger would and read back what it draws. All touches share
 * one static clock that advances 20 ms per event, so a drag's speed follows from its steps: ten
 * moves of 36 px give 1800 px/s. picture and sheet read pixels, drawable and designColour read
 * resources. onlyBrowser, finishSaves and newProcess prepare the device and the static Resources2
 * fields before a screen is built.
 */
package com.fenvotec.net.drawandspin2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Plays the player on a view: touches in the view's own pixels, and what it shows. */
public final class Player {
    /**
     * Static, so event times rise across every touch in a run and never repeat.
     */
    private static long clock = 1000;

    private Player() {
    }

    public static void touch(View view, int action, float x, float y) {
        clock += 20;
        // Down time and event time are both the current clock, and the final 0 is the meta state;
        // x and y are in the view's own pixels because the event goes straight to this view.
        MotionEvent event = MotionEvent.obtain(clock, clock, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event returns to MotionEvent's pool once dispatched, so a view must not keep it.
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        // Down and up come 20 ms apart with no move, so the view sees a short tap at one point.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** A drag in ten steps from (x0, y0) to (x1, y1), released there. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // Float steps: from 400 to 770, step 3 is 400 + 370 × 3 / 10 = 511. The moves span 200
            // ms and the whole drag 220 ms.
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** What the view shows, drawn at its size. */
    public static Bitmap picture(View view) {
        // The view must have been laid out; a zero width or height makes createBitmap throw.
        // Drawing runs the view's onDraw, so work a view does on its next frame happens here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap drawable(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        return BitmapFactory.decodeResource(res,
                res.getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The colour at the centre of drawable spN. */
    public static int designColour(int n) {
        return drawable("sp" + n).getPixel(100, 100);
    }

    /** The shared sheet's pixel at (500, 200 + below) turned by the given degrees about its centre. */
    public static int sheet(double degrees, int below) {
        // A point on a circle of radius 300 − below around (500, 500): degrees 0 with below 0 is
        // (500, 200), and 90 is (800, 500). A below of −14 reaches 14 px further out.
        double a = Math.toRadians(degrees);
        return Resources2.sG.getPixel((int) Math.round(500 + (300 - below) * Math.sin(a)),
                (int) Math.round(500 - (300 - below) * Math.cos(a)));
    }

    public static boolean white(int pixel) {
        // Alpha is tested as well, so a transparent pixel never counts as white.
        return Color.alpha(pixel) > 200 && Color.red(pixel) > 200 && Color.green(pixel) > 200
                && Color.blue(pixel) > 200;
    }

    /** A device with a browser for this web page and no app for market: links. */
    public static void onlyBrowser(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a VIEW intent for exactly this URL resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when a started
        // intent resolves to nothing, as a market: link does here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Waits for the saves already started in the background (AsyncTask's serial executor). */
    public static void finishSaves() {
        FutureTask<Void> saved = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time in order, so this empty task completes only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(saved);
        try {
            saved.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout, an interruption or a failed task all become a test failure.
            throw new AssertionError(e);
        }
    }

    /** Lets the saves finish, then empties the process-wide holders, as a new process has them. */
    public static void newProcess() {
        // Waiting first means no save queued by an earlier test is still pending when the holders
        // change.
        finishSaves();
        Resources2.sG = null;
        Resources2.bearings = new Bitmap[40];
        Resources2.color = -1;
        Resources2.cX = 1;
        Resources2.brushSize = -1;
    }
}
