/*
 * Keeps bitmaps and drawing settings in static fields, so the whole process reads and writes the
 * same values; the accessors only read or assign these fields.
 */
package com.fenvotec.net.drawandspin2;

import android.graphics.Bitmap;

public class Resources2 {
    public static  Bitmap bitmap;

    // cX is the palette scroll, 0 or less; 1 means none is kept yet.
    public static int color = -1, cX = 1;
    public static Bitmap draw, spin, nobearing, bearing, reward, newb, edraw, sG, stroke, eraser;
    public static float brushSize = -1, numberLines = -1;
    public static Bitmap[] bearings = new Bitmap[40];
    public static Bitmap[] sPs = new Bitmap[80];

    public static void setBitmap(Bitmap bitmap) {
        Resources2.bitmap = bitmap;
    }
    public static Bitmap getBitmap() {
        return bitmap;
    }
    /**
     * i must be 0 to 79, the array's length; other indexes throw ArrayIndexOutOfBoundsException.
     */
    public static void setSps(Bitmap bitmap, int i) {
        Resources2.sPs[i] = bitmap;
    }
    public static Bitmap getSps(int i) {
        return sPs[i];
    }

}
