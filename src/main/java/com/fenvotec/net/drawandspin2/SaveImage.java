/*
 * Adds nothing to ImageRW: the constructor hands its context straight to it.
 */
package com.fenvotec.net.drawandspin2;

import android.content.Context;

/**
 * The screens' name for the image saver; ImageRW does the work.
 */
public class SaveImage extends ImageRW {
    public SaveImage(Context context) {
        super(context);
    }
}
