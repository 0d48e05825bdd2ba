/*
 * A Robolectric shadow for SurfaceView. Whatever code draws through its holder lands on the static
 * screen bitmap, and every post adds one to frames. Before drawing, a test must set screen to a
 * mutable bitmap, which every SurfaceView then shares.
 */
package com.fenvotec.net.drawandspin2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the host's compositor for a SurfaceView: its holder has a valid surface whose canvas
 * draws into {@link #screen}, and it counts the frames posted.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {
    public static Bitmap screen;
    /**
     * volatile, so a test reading frames sees posts made on another thread.
     */
    public static volatile int frames;

    /**
     * One holder per shadowed view, so getHolder returns the same instance every time.
     */
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    private static final class Holder extends FakeSurfaceHolder {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            // A new canvas on every lock, with no clip and no clearing, so each frame draws over
            // the last one's pixels; the dirty rectangle below is ignored.
            return new Canvas(screen);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }
}
