/*
 * Shows a one-time rating prompt at launch and otherwise forwards to Menu. onCreate loads the
 * stored counts, adds one to the launch count and saves it. It then skips the prompt on the first
 * launch, when an earlier answer is stored, or when offline. RateMe draws five stars and NO/YES
 * buttons on an 800 by 1280 design grid scaled to the screen. Touches set the star count, and a
 * button press saves "good" and leaves for Menu or the store; with no stars chosen, a button press
 * or back blinks the stars instead.
 */
package com.fenvotec.net.drawandspin2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class RateActivity extends Activity{

    RateMe rateMe;
   SharedPreferences sp;
    /**
     * Loaded in LoadRec from "good", "bad" and "req", the launch count. Static, so they outlive
     * this instance within the process.
     */
    public static  int good, bad, launches;

    /**
     * LoadRec must run before the increment, so the saved count is the stored one plus one.
     */
    @Override
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         LoadRec();
        launches++;
        SaveRec("req", launches);

        // First launch: stored 0 becomes 1, below 2, so Menu opens. From the second launch on the
        // prompt shows unless good is above 1, and every button answer saves 3, 4 or 5.
        if((good>1) | (launches<2)){goTo();} else {

            if(isOnline()){
                rateMe =new RateMe(this);
                setContentView(rateMe);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);          //lock screen to portrait orientation


            }
            else {goTo();}
        }

   }

    /**
     * finish() drops this activity so back from Menu doesn't return to the prompt.
     */
    public  void  goTo(){
              Intent intent = new Intent(this, Menu.class);
             startActivity(intent);
             finish();
    }

    /**
     * With no active network netInfo is null, which counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * commit writes synchronously on the calling thread; its success result is ignored.
     */
    public void SaveRec(String key, int record){                    //functions for save and load simple data
        sp = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, record);
        editor.commit();}

    /**
     * Missing keys read as 0, so a fresh install starts with no answer and no launches.
     */
    public void LoadRec(){
        sp = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        good = sp.getInt("good", 0);
        bad = sp.getInt("bad", 0);
        launches = sp.getInt("req", 0);
         ;}



    /**
     * super is not called, so back never closes the prompt; with no star chosen it starts the
     * blink, otherwise it does nothing.
     */
    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        if(rateMe.rateStars==0) {rateMe.viewHandler.post(rateMe.updateView);}
    }



    @Override
    public void onDestroy(){
        super.onDestroy();

    }



    /**
     * Layout and touch values are in 800 by 1280 design units; decX and decY scale them to pixels
     * and onTouchEvent divides back.
     */
    public class RateMe extends View {
        public static final int HEIGHT = 1280;
        public static final int WIDTH = 800;

        /**
         * Vertex offsets of one star from its center, shared by all five stars.
         */
        int[] xstar = new int[5];
        int[] ystar =new  int[5];
        int radius = 70;


        int perX;
        /**
         * Vertical center of the star row in design units; perX is set per star in logic.
         */
        int perY= 550;

        /**
         * Degrees between neighbouring star points, 360/5.
         */
        int angle =72;

        int x1, y1, x2, y2, x3, y3, x4, y4, x5, y5;


        /**
         * rateStars is the number of yellow stars, 0 until the star band is touched; norate counts
         * blink ticks.
         */
        int rateStars =0, norate =0;

        Handler viewHandler = new Handler();
        /**
         * Each tick flips the grey stars between blue and grey and reposts itself 100 ms later. On
         * the eighth tick norate resets and the pending post is removed; removal must follow
         * postDelayed or the loop would not stop. A blink is eight ticks over 700 ms, ending grey.
         */
        public Runnable updateView = new Runnable() {

            public void run() {
                norate++;
                if(norate%2==1){star.setColor(0xff3498db);}
                else  {star.setColor(0xff95a5a6);}
                invalidate();

                viewHandler.postDelayed(updateView, 100);
                if(norate==8){norate =0;
                    viewHandler.removeCallbacks(updateView);}
            }
        };
        /**
         * Blue fill for the band and both buttons.
         */
        Paint paint = new Paint();
        Path path;
        Path path2;

        /**
         * star draws every star grey, or blue while blinking; star2 draws the chosen stars yellow
         * on top.
         */
        Paint star;
        Paint star2;

        Paint tx1;
        Paint tx;

        /**
         * Screen pixels per design unit; a 1080 by 1920 screen gives xk 1.35 and yk 1.5.
         */
        float xk;
        float yk;

        public RateMe(Context context) {
            super(context);

            paint.setColor(0xff3498db);

            path = new Path();
            path2 = new Path();
            star = new Paint();
            star.setColor(0xff95a5a6);
            star.setAntiAlias(true);
            star.setStyle(Paint.Style.STROKE);
            star.setStyle(Paint.Style.FILL);

            star2 = new Paint();
            star2.setColor(0xffffeb3b);
            star2.setAntiAlias(true);
            star2.setStyle(Paint.Style.STROKE);
            star2.setStyle(Paint.Style.FILL);

            tx1 = new Paint();
            tx1.setColor(0xffecf0f1);

            tx = new Paint();
            tx.setColor(0xffecf0f1);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            xk = size.x / (float) WIDTH;      //function screen adjustment
            yk = size.y / (float) HEIGHT;


            // Rounds the star corners with a radius of 10 design units, scaled vertically.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(decY(10));
            star.setPathEffect(cornerPathEffect);
            star2.setPathEffect(cornerPathEffect);

            tx1.setTextSize(decX(50));
            tx.setTextSize(decX(100));


        }



        /**
         * Rebuilds both paths each draw; rewind empties them so stars don't pile up across frames.
         */
        private void logic() {
            path.rewind();
            path2.rewind();

            double radangle = Math.toRadians(angle);
            int i;
            for(i=0; i<5;i++){
                xstar[i] =  (int) (radius*Math.sin(i*angle));
                ystar[i] =  (int) -(radius*Math.cos(i*angle));
            }

            // Points are taken at 0, 144, 288, 72 and 216 degrees, every second vertex, so joining
            // them in order traces a pentagram. Point 1: sin 144° is about 0.588 and -cos 144°
            // about 0.809, giving (41, 56) with y pointing down.
            xstar[0]= 0; ystar[0]= -radius;
            xstar[1] =  (int) (radius*Math.sin(2*radangle)); ystar[1] =  (int) (-radius*Math.cos(2*radangle));
            xstar[2] =  (int) (radius*Math.sin(4*radangle)); ystar[2] =  (int) (-radius*Math.cos(4*radangle));
            xstar[3] =  (int) (radius*Math.sin(1*radangle)); ystar[3] =  (int) (-radius*Math.cos(1*radangle));
            xstar[4] =  (int) (radius*Math.sin(3*radangle)); ystar[4] =  (int) (-radius*Math.cos(3*radangle));


            for(i=0;i<5;i++) {

                // Star centers fall at 100, 250, 400, 550 and 700, 150 apart.
                perX = i * (150) + 200/2;

                // Each star is a separate closed subpath within the same path.
                path.moveTo(decX(perX + xstar[0]), decY(perY + ystar[0]));
                path.lineTo(decX(perX + xstar[1]), decY(perY + ystar[1]));
                path.lineTo(decX(perX + xstar[2]), decY(perY + ystar[2]));
                path.lineTo(decX(perX + xstar[3]), decY(perY + ystar[3]));
                path.lineTo(decX(perX + xstar[4]), decY(perY + ystar[4]));
                path.lineTo(decX(perX + xstar[0]), decY(perY + ystar[0]));
            }

            // Only the first rateStars stars go into path2; onDraw paints it after path, so they
            // show yellow over the grey ones.
            for(i=0;i<rateStars;i++) {

                perX = i * (150) + 200/2;

                path2.moveTo(decX(perX + xstar[0]), decY(perY + ystar[0]));
                path2.lineTo(decX(perX + xstar[1]), decY(perY + ystar[1]));
                path2.lineTo(decX(perX + xstar[2]), decY(perY + ystar[2]));
                path2.lineTo(decX(perX + xstar[3]), decY(perY + ystar[3]));
                path2.lineTo(decX(perX + xstar[4]), decY(perY + ystar[4]));
                path2.lineTo(decX(perX + xstar[0]), decY(perY + ystar[0]));
            }

        }

        @Override
        public void onDraw(Canvas canvas) {
            // Paths are rebuilt here so a changed rateStars shows after any invalidate.
            logic();

            canvas.drawRect(0, decY(250), decX(WIDTH), decY(720), paint);

            canvas.drawRect(decX(50), decY(800), decX(350), decY(950), paint);   ///button 1
            canvas.drawRect(decX(450), decY(800), decX(750), decY(950), paint);   ///button 2

            canvas.drawText("NO", decX(120), decY(910), tx);
            canvas.drawText("YES", decX(500), decY(910), tx);
            canvas.drawText("Do you like the Application?", decX(100), decY(350), tx1);
            canvas.drawText("Please rate it on Google Play!", decX(80), decY(420), tx1);


            // Grey stars first, then the yellow ones over them.
            canvas.drawPath(path, star);
            canvas.drawPath(path2, star2);


        }

        /**
         * goTo starts Menu and finishes the activity before the store opens, so leaving the store
         * lands in Menu. The market: link needs a store app; without one,
         * ActivityNotFoundException switches to the web page.
         */
        private void RateGP(){
           goTo();
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The store opens as its own task and is not kept in history once left.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                getContext().startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" +getContext().getPackageName())));
            }}

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // Converts pixels back to design units; a tap at pixel x 540 with xk 1.35 becomes 400.
            int x = (int) (event.getX() / xk);
            int y = (int) (event.getY() / yk);



            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                if (y > 500 && y < 700) {
                    // Columns are 160 wide: x 400 gives 400/160 + 1 = 3 stars, and x 0 to 159
                    // gives 1.
                    rateStars = x / 160 + 1;
                }
                if (y > 800 && y < 950) {
                    // Without a rating, a button press only blinks the stars and saves nothing.
                    if(rateStars==0){viewHandler.post(updateView);} else
                    if (x > 50 && x < 350) {
                        rateStars =1;

                        // NO saves 3, above the threshold in onCreate, so the prompt is not shown
                        // again.
                        SaveRec("good", 3);
                        goTo();
                    } else {
                        if (x > 450 && x < 750) {

                            // Only 4 or 5 stars lead to the store; lower ratings are saved as 3
                            // and go to Menu.
                            if(rateStars>=4){
                                SaveRec("good", rateStars);RateGP();} else {
                                SaveRec("good", 3);
                                goTo();
                            }
                        }
                    }
                }

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                if (y > 500 && y < 700) {
                    rateStars = x / 160 + 1;
                    invalidate();
                }
                break;
            default:
                break;}


            // Returning true claims the gesture so MOVE events keep following the DOWN.
            return true;
        }



        /**
         * Truncates toward zero: 450 * 1.35 = 607.5 gives 607.
         */
        private int decX(int xy) {
            return (int) (xy * xk);
        }

        private int decY(int xy) {
            return (int) (xy * yk);
        }
    }

}
