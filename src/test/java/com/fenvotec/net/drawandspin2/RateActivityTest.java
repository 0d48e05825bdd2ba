/*
 * Drives the rating prompt's launch flow through SharedPreferences: "req" counts launches and
 * "good" holds the rating stored. Each test starts as a second launch, with "req" at 1, unless it
 * clears the preferences first. It taps the stars and the two buttons on rateMe in rateMe's own
 * pixels. It then follows the intents the activity started, in the order they were started.
 */
package com.fenvotec.net.drawandspin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class RateActivityTest {
    private static final String WEB =
            "http://play.google.com/store/apps/details?id=com.fenvotec.net.drawandspin2";
    private SharedPreferences prefs;

    @Before
    public void secondLaunch() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("req", 1).commit();
    }

    private RateActivity launch() {
        // setup runs the whole start-up, so by the time this returns the activity may already have
        // started Menu and be finishing.
        return Robolectric.buildActivity(RateActivity.class).setup().get();
    }

    private static String next(RateActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class name and an implicit one its data, so a store link
        // compares as a string. The result is null when nothing more was started.
        return intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void firstLaunchCountsAndOpensMenu() {
        // Empty preferences stand for the very first launch, which counts itself and goes straight
        // to Menu.
        prefs.edit().clear().commit();
        RateActivity activity = launch();
        assertEquals(1, prefs.getInt("req", 0));
        assertEquals(Menu.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourStarsAndYesOpenMenuAndTheStorePage() {
        RateActivity activity = launch();
        // A tap at x 500 sets four stars, and (600, 870) confirms them.
        Player.tap(activity.rateMe, 500, 600);
        Player.tap(activity.rateMe, 600, 870);
        assertEquals(4, prefs.getInt("good", 0));
        // The store intent was started before Menu, so it is taken first.
        assertEquals("market://details?id=com.fenvotec.net.drawandspin2", next(activity));
        assertEquals(Menu.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeWithoutMarketAppOpensTheWebPage() {
        // The market: link now throws, so the web page is the way to the store the test expects.
        Player.onlyBrowser(WEB);
        RateActivity activity = launch();
        // A drag along the row to x 750 ends on the fifth star.
        Player.drag(activity.rateMe, 100, 600, 750, 600);
        Player.tap(activity.rateMe, 600, 870);
        assertEquals(5, prefs.getInt("good", 0));
        assertEquals(WEB, next(activity));
        assertEquals(Menu.class.getName(), next(activity));
    }

    @Test
    public void noOrFewStarsSaveThreeAndThePromptNeverReturns() {
        RateActivity activity = launch();
        // A tap at x 250 gives few stars. Either button then stores 3, and with "good" at 3 the
        // next launch shows no prompt.
        Player.tap(activity.rateMe, 250, 600);
        Player.tap(activity.rateMe, 600, 870);
        assertEquals(3, prefs.getInt("good", 0));
        assertEquals(Menu.class.getName(), next(activity));

        // Resets "good" so the second pass tries the other button, at x 200.
        prefs.edit().putInt("good", 0).commit();
        activity = launch();
        Player.tap(activity.rateMe, 250, 600);
        Player.tap(activity.rateMe, 200, 870);
        assertEquals(3, prefs.getInt("good", 0));
        assertEquals(Menu.class.getName(), next(activity));

        activity = launch();
        // rateMe is null because the prompt view was never built.
        assertNull(activity.rateMe);
        assertEquals(Menu.class.getName(), next(activity));
    }

    @Test
    public void withoutStarsButtonsAndBackOnlyBlink() {
        RateActivity activity = launch();
        int grey = activity.rateMe.star.getColor();
        Player.tap(activity.rateMe, 200, 870);
        // After 250 ms of looper time the star colour differs from grey, and a second later it is
        // back. With no stars the button only flashes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(grey != activity.rateMe.star.getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(grey, activity.rateMe.star.getColor());

        Player.tap(activity.rateMe, 600, 870);
        // Yes and back with no stars must store nothing, start nothing and leave the activity
        // open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prefs.contains("good"));
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineOpensMenu() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the prompt is skipped and Menu opens at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        RateActivity activity = launch();
        assertNull(activity.rateMe);
        assertEquals(Menu.class.getName(), next(activity));
    }
}
