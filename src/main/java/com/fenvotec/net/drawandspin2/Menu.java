/*
 * Portrait menu activity that shows every spN drawable design in a vertically scrollable column,
 * with a banner ad pinned to the bottom. Layout works in an 800x1280 reference space. xk and yk
 * scale that space to the screen, decX/decY map reference values to pixels, and touch points are
 * divided back into reference units. Dragging inside the middle strip scrolls the column, and a
 * tap there stores the chosen design index through Savings under "spinner" and opens
 * SpinnerActivityGlow. The banner is paused, resumed and destroyed along with the activity.
 */
package com.fenvotec.net.drawandspin2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Menu extends Activity {

    AdView adView;
    Button button1;
    private MainView mainView;
    /**
     * Screen width over 800 and height over 1280, set when MainView is built and read by every
     * coordinate conversion.
     */
    private float xk;
    private float yk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = new MainView(this);
        // Centres the ad horizontally and pins it to the bottom. It is added after the main view,
        // so it is drawn over it.
        RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lb.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lb.addRule(RelativeLayout.CENTER_VERTICAL);
        lb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout nlayout = new RelativeLayout(this);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        nlayout.addView(mainView);
        nlayout.addView(adView, lb);
        setContentView(nlayout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

    }

    /**
     * Draws the design column and turns drags into scrolling and taps into a design choice; the
     * scroll position is offSetY in reference units.
     */
    class MainView extends View{


        private boolean resLoaded = false;
        private int resId = 1;
        private Paint paint;
        /**
         * Vertical scroll in reference units, starting at 20 and brought back between -1800 and 20
         * on each release.
         */
        private int offSetY = 20;
        private int y0;
        private int y1;
        private boolean moveAction;
        /**
         * Index of the chosen design, stored through Savings under "spinner".
         */
        private int spinner;
        /**
         * Number of spN designs found in the constructor; bitmaps holds them at indexes 0 to
         * countOfAnim-1.
         */
        private int countOfAnim;
        Savings savings;

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try{
                canvas.drawColor(0xFF3498DB);

                for (int i = 0; i<countOfAnim;i++){
                    // setScale replaces the whole matrix, so the previous design's translation
                    // does not build up. Each bitmap is drawn at double size with its top-left at
                    // reference x 250 and y i*300+offSetY.
                    m1.setScale(2.0f, 2.0f);
                    m1.postTranslate(decX(250),decY(i * 300 +offSetY));
                    canvas.drawBitmap(bitmaps[i], m1, null);
                }
                canvas.drawText("Coo: "+countOfAnim, decX(50), decY(50), paint);
            }catch (Exception e){}
        }

        Matrix m1;

        Bitmap bitmap;
        Bitmap button;
        Bitmap bearing;

        Bitmap[] bitmaps;
        public MainView(Context context) {
            super(context);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // A 1080x1920 screen gives xk 1.35 and yk 1.5.
            xk = size.x/800f;
            yk = size.y/1280f;
            paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            m1 = new Matrix();
            spinner = 1;
            button = BitmapFactory.decodeResource(getResources(), R.drawable.buttton);
            button = Bitmap.createScaledBitmap(button, 150, 150,true);
            countOfAnim = 0;
            // Count the sp1, sp2, ... drawables until one is missing
            while (resId != 0){
                countOfAnim++;
                resId = getResources().getIdentifier("sp"+countOfAnim, "drawable", getPackageName());
            }
            // After the loop countOfAnim is one past the last existing spN. With sp1 to sp3 it
            // ends at 4, the array gets 4 slots, and the decrement leaves 3 designs, loaded into
            // indexes 0 to 2.
            bitmaps = new Bitmap[countOfAnim];
            countOfAnim--;
            for (int i = 0; i<countOfAnim; i++){
                resId = getResources().getIdentifier("sp"+(i+1), "drawable", getPackageName());
                bitmaps[i] = BitmapFactory.decodeResource(getResources(), resId);
            }
            savings = new Savings(getContext());
        }

        private void loadRes(int bN){
            int resId = getResources().getIdentifier(
                    "sp"+bN, "drawable", getContext().getPackageName());
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event){
            // Converting to reference units keeps the thresholds below (200 to 600, 10 and 300)
            // the same on any screen size.
            int x = (int)(event.getX()/xk);
            int y = (int)(event.getY()/yk);

            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:{
                    // y0 holds the last position and y1 the touch-down one. The gesture counts as
                    // a tap until the finger is more than 10 units from where it went down.
                    y0 =y;
                    y1 =y;
                    moveAction = false;
                    savings.SaveRec("spinner", spinner);
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_MOVE:{
                    // Only drags within reference x 200 to 600, the design column, scroll. Each
                    // move shifts offSetY by the change in y since the previous event.
                    if(x>200&&x<600){
                        offSetY+=(y-y0);
                    }
                    if (Math.abs(y1-y)>10){
                        moveAction = true;
                    }
                    y0 = y;
                    invalidate();
                    break;

                }
                case MotionEvent.ACTION_UP:{
                    // The column may go past its limits while dragging and is put back in range
                    // when the finger lifts.
                    if(offSetY>20){
                        offSetY = 20;
                    }else if (offSetY<-1800){
                        offSetY = -1800;
                    }

                    if (!moveAction){
                        if(x>200&&x<600){
                            Intent intent = new Intent (Menu.this, SpinnerActivityGlow.class);
                            // Design i is drawn at i*300 + offSetY and the next one covers all
                            // but its top 300, so the row under the tap is (y - offSetY) / 300;
                            // y 400 and offset 20 give 1, sp2.
                            spinner = (y - offSetY) / 300;
                            // Only the countOfAnim designs are saved and open SpinnerActivityGlow.
                            if (spinner<countOfAnim){
                                savings.SaveRec("spinner", spinner);
                                startActivity(intent);
                            }
                        }

                    }
                    invalidate();
                    break;
                }
            }
            return true;
        }

    }

    /**
     * Converts a reference x to pixels, truncating toward zero; 250 at xk 1.35 gives 337.
     */
    private int decX(int xy){
        return (int)(xy*xk);
    }

    /**
     * Same conversion for y, using yk.
     */
    private int decY(int xy){
        return (int)(xy*yk);
    }
    private Bitmap scaler( int xS, int yS, Bitmap bitmapS){
        return Bitmap.createScaledBitmap(bitmapS, (int)(xk*xS), (int)(yk*yS),true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the menu on return and restarts the banner if one exists.
        mainView.invalidate();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // Pauses the banner while the activity is hidden.
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * super is not called, so this activity is not finished; the home screen is started instead,
     * with NEW_TASK and CLEAR_TASK flags.
     */
    public void onBackPressed(){
        Log.d("CDA", "onBackPressed Called");
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(setIntent);
    }

}
