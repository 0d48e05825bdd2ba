/*
 * SurfaceView band that advertises three other apps from the packg list, picked at random on each
 * redraw, and sends a tap to the chosen app's store page. resume() posts updateView, which draws
 * once and reschedules itself, first after 100 ms and then every 5000 ms. pause() removes the
 * pending callback. The surface is fixed to an 800x300 band of the 800x1280 reference layout, and
 * ap remembers which package indexes are on screen so a touch can be mapped back to one of them.
 */
package com.fenvotec.net.drawandspin2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Random;

public class MoreApps extends SurfaceView {



    SurfaceHolder gHolder;
    /**
     * Reference layout size; xk and yk scale it to the real screen.
     */
    public static final int HEIGHT = 1280;
    public static final int WIDTH = 800;
    Canvas canvas;
    Paint paint;
    Paint titlePaint;
    Paint stripPaint;
    Bitmap bitmap;
    String string;
    int resID;
    float xk;
    float yk;
    /**
     * Column (0 to 2) of the last tapped icon.
     */
    int appN;
    volatile boolean playing;
    /**
     * packg index that the random picks always skip.
     */
    int myNumber = 8;

    /**
     * Wait before the next redraw: 100 ms only for the first reschedule, 5000 ms from then on.
     */
    int delay = 100;
    Handler viewHandler = new Handler();

    /**
     * packg indexes of the icons on screen, by column. 0 means nothing picked yet, because picks
     * start at 1.
     */
    int[] ap = new int[]{0,0,0};
    /**
     * Entry i pairs with drawable "ma"+i. Entry 0 is empty and is never picked.
     */
    String[] packg = new String[]{"","com.fenvotec.net.cigarette",
            "com.fenvotec.net.bombdefuse",
            "com.fenvotec.net.running",
            "com.mmg.net.matches",
            "com.fenvotec.net.mycola",
            "com.mmg.net.haircutter",
            "com.fenvotec.net.stungun",
            "com.fenvotec.net.handspinner",
            "com.fenvotec.net.loudestairhorn",
            "com.fenvotec.net.a3ddrawingfull"};


    public MoreApps(Context context) {
        super(context);
        gHolder = getHolder();
        paint = new Paint();
        titlePaint = new Paint();
        titlePaint.setColor(0xFF696969);
        stripPaint = new Paint();
        stripPaint.setColor(0xFFF0FFF0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        xk = (float)size.x/WIDTH;
        yk = (float)size.y/HEIGHT;
        // The surface buffer is sized to the 800x300 band in screen pixels, not to the whole
        // screen.
        gHolder.setFixedSize(decX(WIDTH), decY(300));
        titlePaint.setTextSize(decX(50));
    }

    private void Logic(){

    }

    private void Draw(){
        if (gHolder.getSurface().isValid()) {
            canvas = gHolder.lockCanvas();
            // Clears to transparent, then fills with the pale background.
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            canvas.drawColor(0xFFFFFFE0);
            canvas.drawText("MORE APPLICATIONS", decX(160), decY(40), titlePaint);
            canvas.drawRect(0,decY(50),decX(WIDTH),decY(300),stripPaint);
            for (int i=0; i<3; i++) {
                // Pick an app that is not this one and not already shown
                int aps;
                // Columns before i already hold this round's picks and columns i to 2 still hold
                // the last round's, so a pick differs from both. With 10 candidates and at most 4
                // excluded, the loop always ends.
                do {
                    aps = randInt(1, packg.length - 1);
                } while (aps==myNumber || ap[0]==aps || ap[1]==aps || ap[2]==aps);
                ap[i] = aps;
                string = "ma"+ap[i];
                resID = getResources().getIdentifier(
                        string, "drawable", getContext().getPackageName());
                bitmap = BitmapFactory.decodeResource(getResources(), resID);
                // The scaled copy is recycled right after drawing because the next round decodes
                // each icon again.
                bitmap = scaler(192,192,bitmap);
                // Columns start at reference x 50, 300 and 550, from (1+i)*50 + i*200.
                canvas.drawBitmap(bitmap, decX((1 + i) * 50 + i * 200), decY(80), null);
                bitmap.recycle();
            }
            // Grey lines over the top and bottom edges of the icon strip.
            canvas.drawRect(0,decY(50),decX(WIDTH),decY(60),titlePaint);
            canvas.drawRect(0,decY(290),decX(WIDTH),decY(300),titlePaint);

            gHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)(event.getX()/xk);
        int y = (int)(event.getY()/yk);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:{
                // Only touches below reference y 70, inside the icon strip, open the store.
                // Dividing x by 267 splits the 800 width into three columns, so x 400 gives column
                // 1.
                if (y>70) {
                    appN = (x / 267);
                    ToMarket(packg[ap[appN]]);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Opens the store app's page for pac; if no activity handles market: links, the web store page
     * is opened instead.
     */
    private void ToMarket(String pac){
        Uri uri = Uri.parse("market://details?id=" + pac);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            getContext().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pac)));
        }
    }

    /**
     * With packg's 11 entries, randInt(1, packg.length - 1) yields 1 to 10.
     */
    public int randInt(int min, int max) {

        // Usually this can be a field rather than a method variable
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Clears playing and removes any pending redraw, so no further Draw runs until resume.
     */
    public void pause(){
        playing = false;
        viewHandler.removeCallbacks(updateView);

    }

    /**
     * Each call starts a chain of redraws that reschedules itself, so every call is paired with a
     * pause.
     */
    public void resume(){
        playing = true;
        viewHandler.post(updateView);
    }

    public Runnable updateView = new Runnable() {
        @Override
        public void run() {
            Logic();
            Draw();
            viewHandler.postDelayed(updateView, delay);
            delay = 5000;
        }
    };

    /**
     * Converts reference values to pixels, truncating toward zero.
     */
    private int decX(int xy){
        return (int)(xy*xk);
    }

    private int decY(int xy){
        return (int)(xy*yk);
    }
    /**
     * Scales a bitmap to xS by yS reference units in pixels; 192 at xk 1.35 gives 259.
     */
    private Bitmap scaler( int xS, int yS, Bitmap bitmapS){
        return Bitmap.createScaledBitmap(bitmapS, (int)(xk*xS), (int)(yk*yS),true);
    }




}
