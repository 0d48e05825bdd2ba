/*
 * Custom Android view that remembers its pixel size whenever layout changes it, reports that size
 * through the log and a toast, and paints its whole canvas blue on each draw.
 */
package com.fenvotec.net.drawandspin2.drawViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class DrawSpinner extends View{
    private boolean loaded = false;
    /**
     * Both are set only in onSizeChanged, so they stay 0 until the first layout gives this view a
     * size.
     */
    private int width,height;


    public DrawSpinner(Context context) {
        super(context);
        Constructor();
    }

    public DrawSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        Constructor();
    }

    public DrawSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Constructor();
    }

    /**
     * Shared setup called by every constructor after the View superclass constructor; currently
     * empty.
     */
    private void Constructor() {
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {

        width = newWidth; // New width of this view.
        height = newHeight; // New height of this view.

        Log.e("MMG3","Size Changed: "+newWidth);
        Log.e("MMG3","Size Old: "+oldWidth);
        // A toast appears on each size change, e.g. "Width x Height: 1080x1920".
        Toast.makeText(getContext(), "Width x Height: "+newWidth+"x"+newHeight, Toast.LENGTH_SHORT).show();
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Fills the whole canvas clip, so the stored width and height are not needed here.
        canvas.drawColor(Color.BLUE);
    }

}
