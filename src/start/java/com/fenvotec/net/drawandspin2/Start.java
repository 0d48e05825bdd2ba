/*
 * Drives the app's own start-up under Robolectric. launch asks the package manager for the launch
 * intent, open builds and resumes the named activity and lets the main looper run briefly, and
 * started takes the next intent that activity sent, keeping it only if it names a class in this
 * package. The loop repeats until an activity starts nothing of ours. The test then draws that
 * activity's whole window into a bitmap and writes it out as a PNG.
 */
package com.fenvotec.net.drawandspin2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as the host: the launch intent that the
 * package manager gives, then each activity of this package that the one showing starts, until
 * one stays open. Prints it and saves a picture of its window as target/start.png.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h640dp-xhdpi")
public class Start {

    /** Builds and shows the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and the class must be an Activity; asSubclass throws
        // ClassCastException for anything else.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs main-looper work posted for up to 100 ms ahead, so an activity that starts the next
        // one after a short delay has done so before started looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The intent of this package that the activity started last, or null. */
    public static Intent started(Activity activity) {
        // Takes the earliest started intent not yet taken, so each one is looked at once. An
        // implicit intent, such as a home or browser one, has no component, so it ends the chain.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        boolean ours = intent != null && intent.getComponent() != null
                && activity.getPackageName().equals(intent.getComponent().getPackageName());
        return ours ? intent : null;
    }

    /** Launches the app and follows it until an activity stays open. */
    public static Activity launch() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(pkg);
        Activity activity = open(intent);
        for (Intent next = started(activity); next != null; next = started(activity)) {
            activity = open(next);
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        View window = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out; createBitmap throws for a
        // zero width or height.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 changes nothing; the target directory must
            // already exist for the stream to open.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
