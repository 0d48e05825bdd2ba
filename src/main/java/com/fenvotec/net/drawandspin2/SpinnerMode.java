/*
 * Shows a user's saved drawing spinning on screen under a selected overlay bitmap, with a banner
 * ad along the bottom edge. The inner view redraws itself without pause: each onDraw runs Logic,
 * which slows the spin, advances the angle and keeps the top-speed record, then draws and calls
 * invalidate. Touch input either drags the spinner, when the press starts in the centre band, or
 * sets its speed and direction from the finger's velocity. The activity's onResume and onPause
 * call the view's resume and pause, which start and stop the sound and set the playing flag.
 * Decoded bitmaps are cached in static fields of Resources2, so later instances reuse them.
 */
package com.fenvotec.net.drawandspin2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Activity that owns the spinner view and the banner ad and passes lifecycle calls on to both.
 */
public class SpinnerMode extends Activity{
	
    SpinnerView spinnerView;
    AdView adView;
    InterstitialAd interstitialAd;

    /**
     * The spinner view is added before the ad, so the ad is drawn on top of the view's bottom
     * edge.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinnerView = new SpinnerView(this);
        
        RelativeLayout nlayout = new RelativeLayout(this);
        // WRAP_CONTENT plus ALIGN_PARENT_BOTTOM keeps the banner at its own size, pinned to the
        // bottom.
        RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.banner));
        
        nlayout.addView(spinnerView);
        nlayout.addView(adView, lb);
        setContentView(nlayout);
        // The layout constants assume an 800 by 1280 portrait frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
      }

    private void goBack() {
		finish();		
	}
    
    /**
     * Tries a cached Chartboost interstitial for "Game Screen" first and then finishes; otherwise
     * shows the AdMob interstitial if it is loaded, which leaves the activity open; otherwise it
     * just finishes.
     */
    private void NewRefresh(){
    	 //Chartboost
        if (Chartboost.hasInterstitial("Game Screen")) {
        	Log.e("MMG", "InterstitialCashed");	
        	Chartboost.showInterstitial("Game Screen");
        	goBack();
        	} else if (interstitialAd.isLoaded()) {
        		interstitialAd.show();
        	} else {
        		goBack();
        	}   
    }
    
    public void requestNewInterstitial() {
    	AdRequest adRequest = new AdRequest.Builder().build();
    	interstitialAd.loadAd(adRequest);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // The Chartboost SDK is told about the activity's start so it can follow the lifecycle.
        Chartboost.onStart(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        spinnerView.resume();
        if (adView != null) adView.resume();
    }

    @Override
    protected void onPause() {
    	// The view is paused before super.onPause, so the playing flag and the sound stop first.
    	spinnerView.pause();
    	if (adView != null) adView.pause();
    	super.onPause();
    }

  
    @Override
    public void onDestroy() {
      if (adView != null) adView.destroy();
      super.onDestroy();

    }
    
    @Override
    public void onStop() {
      super.onStop();
    }
    
    @Override
    public void onBackPressed(){
    	// Back always finishes the activity through goBack instead of the default handling.
    	goBack();
    } 
    
    /**
     * Custom view working in an 800 by 1280 reference frame; decX turns reference units into
     * pixels using the width scale.
     */
    class SpinnerView extends View {
    	
        /**
         * Each time length passes maxSpeedLimit, money0 drops by length/87; for length 80001 that
         * gives 10 - 919.55, which truncates to -909.
         */
        private long money0 = 10;
        /**
         * Falls by maxSpeedLimit/2000, which is 40, on each Logic call while it is above money0.
         */
        private long money = 10;

        private float brushSize = 10;

        private int drawColor = Color.RED;
        Paint brushP, maskPaint, glowPaint, paint;

        private int countOfBears = 0;
        
     	    public static final int WIDTH = 800;
     	    public static final int HEIGHT = 1280;
     	    
        /**
         * Ten entries; setColor picks index randInt(1,10)-1, which is 0 to 9.
         */
        private int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
        		Color.MAGENTA, 0xFF9400D3, 0xFF7FFF00, 0xFFFFD700, Color.WHITE};

        public static final int MAX_STREAMS = 100;

        private int soundIndex;
        /**
         * Logic lowers it by the frame factor while the spinner turns, and adds soundTime back
         * when it goes negative.
         */
        private float soundCounter;
        private float soundL = 0.2f;
        @SuppressWarnings("unused")
    	private float soundTime = 1.0f;

        /**
         * Either 1 or -1; it sets the sign of angleStep and so the turning direction.
         */
        private int rotateOrientation = 1;
        private float angle2 = 0;
        /**
         * Spin speed; rotateSpeed/6 is shown and recorded as RPM, and each Logic step reduces it
         * by a tenth of itself times the frame factor.
         */
        private float rotateSpeed = 10;  //WheelRotation Speed
        private float angleStep;
        private float mirrorNf = 6;
        private float xBPos = 0;
        private int colorsX = 0;
        private int backgroundColor = Color.BLACK;
        private int bitmapNumber = -1;
        private int backSteps = 0;
        private boolean noBearMode = false;
        /**
         * Caps rotateSpeed in onTouchEvent and is also the length threshold in Logic.
         */
        private int maxSpeedLimit = 80000;
        private int colorN = 0;
        private boolean changeColor = false;
        
        private AudioTrack audioTrack;
        SoundPool soundPool;
        
        private float colorsCircleSize;		
        
        /**
         * Set on a press in the centre band; while it is set, moves drag the spinner and Logic
         * does not pull the offsets back.
         */
        private boolean moveSpinner;
        private boolean pointSizer;
        private boolean sliderT;

        /**
         * Drag offsets in reference units; once released, Logic pulls them back toward zero.
         */
        private float offX;
        private float offY;
     		
        private float spinnerOffsetY;
        GameTDep gameTimer;
        private boolean isErasing;
        private boolean isBearings;
        
        Paint wideBrushPaint, softBrushPaint, erasePaint, erasePaint2;
        private float velX, velY, vel;
        float scaleX, scaleY;
        VelocityTracker velTracker;
        private boolean mirroring;
        Path[] path;
      Canvas canvas;
      Canvas spinnerCanvas;
      
      Thread drawThread = null;
      private float length;
      
      SaveImage saveImage = new SaveImage(getContext());
      private ImageRW imageRW;
      /**
       * Stays 1, or shrinks below 1 on screens that are short for their width; see screenCalcs.
       */
      private float scaleSize;
      private int screenWidth, screenHeight;
      SurfaceHolder gHolder;
      /**
       * Volatile because run() reads it in its loop while pause and resume write it.
       */
      volatile boolean playing;
      
      Typeface font;
      Path spinnerP1, spinnerP2, spinnerP3, tipsPath;
      private int lastX, startX, lastY, startY;
      Matrix matrix;
      SoundEffect soundEffect;
      private float density;
      Paint textPaint, backMenu, paintM, paintW;
      Savings savings;
      private int maxSpeed;
      private int bearNumber;
      
        /**
         * screenCalcs must run before the paths and paints are built, because decX and the matrix
         * use the scaleX it sets.
         */
        public SpinnerView(Context context) {
            super(context);
            int cp = WIDTH/2; // center point
            imageRW = new ImageRW(context);
            
            font = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
            screenCalcs();

            spinnerP1 = new Path();
            spinnerP2 = new Path();
            spinnerP3 = new Path();
            	
            matrix = new Matrix();

            tipsPath= new Path();
  		
  		// Twelve spokes 30 degrees apart from the centre (400, 400), each 380 long; for i=3, sin
  		// 90 is 1 and cos 90 is 0, so the spoke ends at (780, 400).
  		for (int i = 0; i < 12; i++)
  			{
  				tipsPath.moveTo(cp, cp);
  				tipsPath.lineTo((float) (WIDTH/2+380*Math.sin(Math.toRadians(i*30))), (float) (WIDTH/2+380*Math.cos(Math.toRadians(i*30))));
  			}
  		tipsPath.addCircle(cp, cp, 180, Path.Direction.CCW);
  		tipsPath.addCircle(cp, cp, 280, Path.Direction.CCW);
  		tipsPath.addCircle(cp, cp, 380, Path.Direction.CCW);
  		// The finished path is scaled by the width scale on both axes and moved down by decX(170).
  		matrix.setScale (scaleX, scaleX);
  		matrix.postTranslate(0, decX(170));
  		tipsPath.transform(matrix);
  		  		
		/** Sound; resume() starts it*/
		soundEffect = new SoundEffect(getContext());
		// Decoded once and kept in a static field, so a new view reuses it.
		if (Resources2.draw == null) Resources2.draw = BitmapFactory.decodeResource(getResources(), R.drawable.draw);
		
		backMenu = new Paint();
		backMenu.setTextSize(decX(40)); 
		backMenu.setTypeface(font);
		backMenu.setColor(Color.BLACK); 
		
		paint = new Paint();
		paint.setTextSize(decX(50)); 
		paint.setTypeface(font);
		paint.setColor(Color.RED);
		
		paintW = new Paint();
		paintW.setColor(Color.WHITE);	
		
		paintM = new Paint();
		paintM.setTextSize(decX(50)); 
		paintM.setColor(0x5500FF00);
		
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		textPaint.setTypeface(font);
		textPaint.setTextSize(decX(80)); 
		// Starts faint at alpha 50; fadeRpmLabel raises it toward 255 while the spin is fast.
		textPaint.setAlpha(50);
		
		
		savings = new Savings(getContext());
		savings.LoadRec();
		// Stored record in RPM units; Logic compares it with rotateSpeed/6 and saves any new
		// higher value.
		maxSpeed = savings.getMaxSpeed();
		
		// The saved selection is used; with nothing saved, index 2, the bitmap decoded from sp3,
		// is shown.
		if (savings.getSpinner() >= 0)bearNumber = savings.getSpinner(); else bearNumber = 2;
		// Each selection step moves the strip by 250; bearNumber 2 gives -250.
		xBPos = -(bearNumber-1)*250;
		
		soundEffect.setVibroTime(5);
		loadBearings();
        }  

        /**
         * Sets the scale factors and sizes from the display. On a 1080x1920 screen scaleX is 1.35
         * and scaleY is 1.5.
         */
        private void screenCalcs ()
        	{
        		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        		Display display = wm.getDefaultDisplay();
        		DisplayMetrics metrics = getResources().getDisplayMetrics();
        		int dpi = metrics.densityDpi;
        		Point size = new Point();
        		display.getSize(size);
        		scaleX = (float) size.x / WIDTH;
        		scaleY = (float) size.y / HEIGHT;
        		  		        		
        		gameTimer = new GameTDep();
        		
        		density = metrics.xdpi/240;  		        		
        		// One tenth of the density in dpi; at 480 dpi this is 48 pixels.
        		colorsCircleSize = dpi*0.1f;
        		
        		screenWidth = size.x;
        		screenHeight = size.y;
        		Log.e("MMG1", "ScreenHeihgt:"+screenHeight);
        		
        		scaleSize = 1;
        		
        		// The spinner is shrunk only when the height is under 1.2 times 1000 reference
        		// units. For 1080x1500, 1500 < 1620, so scaleSize = 1500/1890, about 0.79.
        		if  (screenHeight < (1000*scaleX*1.2f)) {scaleSize *= screenHeight/(1000*scaleX*1.4f);}
        		spinnerOffsetY = spinnerOffsetY / scaleSize;
        		// Centres a 1000*scaleX*scaleSize tall block in the height left after reserving
        		// nine colour-circle sizes. For 1080x1920 at 480 dpi: (1920 - 432 - 1350)/2 = 69.
        		spinnerOffsetY = decX(0) + (screenHeight - colorsCircleSize*9 - decX(0) - 1000 * scaleX *scaleSize) / 2;
        	}
      /** Load drawables */
        private void loadBearings()
        {
        	int bn = 0;
        	int resID = 1;
        	
			// Counts drawables sp1, sp2 and so on until the first missing one. With sp1 to sp5
			// present it stops at sp6 with countOfBears at 5, and the loop below fills indices 0
			// to 4 from sp1 to sp5.
			while (resID != 0)
			{
				if (bn > 0) countOfBears++;
		        bn++;
				resID = getResources().getIdentifier("sp" + bn, "drawable", getPackageName());           
			}; 
        
	        // Only empty slots are decoded, so bitmaps cached by an earlier view are reused;
	        // Resources2.bearings needs at least countOfBears slots.
	        for (int i = 0; i < countOfBears; i++)
	        	{
	        	   if (Resources2.bearings[i] == null)
	        	   {
	        			resID = getResources().getIdentifier("sp" + (i+1), "drawable", getPackageName());           
	        			Resources2.bearings[i] = BitmapFactory.decodeResource(getResources(), resID);
	        			}
	        	}
        }
        
        /**
         * Widths and blur radii grow with brushSize; at 10 with scaleX 1 the soft stroke is 12
         * wide with blur 3, and the wide stroke is 30 wide with blur 15.
         */
        private void setBrushSize()
        {
        	softBrushPaint.setStrokeWidth(decX(brushSize*1.2f));
        	softBrushPaint.setMaskFilter(new BlurMaskFilter(decX(brushSize * 0.3f), BlurMaskFilter.Blur.NORMAL));
        	
        	wideBrushPaint.setStrokeWidth(decX(brushSize*3));
        	wideBrushPaint.setMaskFilter(new BlurMaskFilter(decX(brushSize * 1.5f), BlurMaskFilter.Blur.NORMAL));     	
        }
		
        /**
         * Runs Logic over and over while playing is set, timing each step with gameTimer.
         */
        public void run() {
        	while (playing) {
               gameTimer.StartTime();
        	   Logic();
        	   gameTimer.CalcT();
            }
        } 
    
        private void setColor()
        {	
        		textPaint.setColor(colors[randInt(1,10)-1]);	
        	      			
        }
        
  /**
   * Changes alpha by one step per call, so going from 50 to 255 takes 205 fast calls.
   */
  private void fadeRpmLabel()
        {
    		if (rotateSpeed > 1000 && textPaint.getAlpha() < 255) {textPaint.setAlpha(textPaint.getAlpha()+1);} else {if (textPaint.getAlpha() > 50) textPaint.setAlpha(textPaint.getAlpha()-1);}    			
        }
  
       /**
        * Per-frame step. Offsets lose offset squared over 5000 per call, so 100 becomes 98, and
        * anything within 5 snaps to 0.
        */
       private void Logic()
    		{
		         	if (!moveSpinner)
		         	{
			        	if (Math.abs(offX) > 5) {if (offX > 0){offX-=offX*offX/5000;}else offX+=offX*offX/5000;} else offX = 0;
			        	if (Math.abs(offY) > 5) {if (offY > 0){offY-=offY*offY/5000;}else offY+=offY*offY/5000;} else offY = 0;
		         	}
		         	soundEffect.setPause(false);
		 
		 			/*MaxSpeed*/
		 			
		        	if (maxSpeed < (int)(rotateSpeed/6)) 
			 			{
		        			maxSpeed = (int)(rotateSpeed/6);
			 				savings.SaveRec("maxSpeed", maxSpeed);
			 			}
			 			// One sound per 360 speed units; rotateSpeed 3600 gives 10 per second.
			 			soundEffect.setsPerSecond((int) (rotateSpeed/360));
			 			
			 		fadeRpmLabel();
			 		if (soundCounter < 0)
		        		{
			        		soundCounter += soundTime;
		        		}
		        	soundTime = 50/rotateSpeed;
		        	
			        if (rotateSpeed > 0 )
			        {
				        soundCounter -= gameTimer.getDeltaK();
		        	    // Slowdown scales with speed; with a frame factor of 1 the spin loses 10
		        	    // percent each step.
		        	    rotateSpeed -= rotateSpeed * gameTimer.getDeltaK()/10;
			        }
			          
			        // Degrees per frame: speed 1000 turns 10 degrees. Above RPM 600 the step is
			        // pushed into 12 to 48, so speed 5000 gives 50, which becomes 20, and negative
			        // steps are raised by 30.
			        angleStep = 0.01f*rotateSpeed*rotateOrientation;
		        	if ((rotateSpeed/6) > 600)
		        		{
			        		if (angleStep < 12) angleStep += 30;
			        		if (angleStep > 48) angleStep -= 30;
		        		}
		        	
		        	angle2 += angleStep;
		        	// Java's % keeps the sign, so angle2 stays between -360 and 360.
		        	angle2 = angle2 % 360;
		        	

		        	// Turning adds up here; after each 80000, money0 is charged and length keeps
		        	// the remainder.
		        	length = length + rotateSpeed * gameTimer.getDeltaK()/2;
		        	if (length > maxSpeedLimit)
		        		{
		        			money0 = (long)(money0 - length / 87);
		  	        		length = length - maxSpeedLimit;
		        		}
		        	if (money0 < money) money -= maxSpeedLimit / 2000;
    		}
        
		/**
		 * Logic runs before drawing and invalidate at the end asks for the next frame, so the
		 * animation runs whether or not playing is set.
		 */
		@Override
        public void onDraw(Canvas canvas) {
        	
            super.onDraw(canvas);
            Logic();
            try{
            
            	canvas.drawColor(backgroundColor);
            	
            	if (Resources2.sG == null )
            		{
            			// The saved drawing is read from storage the first time only and kept as a
            			// mutable ARGB_8888 copy in a static field.
            			Resources2.sG = imageRW.loadImageFromStorage().copy(Bitmap.Config.ARGB_8888, true);
            		}
            	matrix.setScale (1*scaleSize, 1*scaleSize);
            	// The pivot decX(500)*scaleSize is the image centre when the image is 1000*scaleX
            	// pixels wide.
            	matrix.postRotate(angle2, decX(500)*scaleSize, decX(500)*scaleSize);
            	// Centred across the screen and moved by the drag offset; vertically at offY+150
            	// reference units, scaled, plus spinnerOffsetY.
            	matrix.postTranslate((screenWidth - Resources2.sG.getWidth() * (1*scaleSize))/2 + decX(offX), decX((offY + 150))*scaleSize + spinnerOffsetY);
            	
            	try{
            	canvas.drawBitmap(Resources2.sG, matrix, null);
            	}
            	catch (NullPointerException n)
            	{
            		// On a null pointer while drawing, the image is read from storage again and
            		// the draw is retried once.
            		Resources2.sG = imageRW.loadImageFromStorage().copy(Bitmap.Config.ARGB_8888, true);
            		canvas.drawBitmap(Resources2.sG, matrix, null);
            	}
            	if (!noBearMode)
            		{
	            		// The overlay is drawn at 1.5 times the width scale and turned by the same
	            		// angle, so it spins with the drawing, 500 reference units down from offY.
	            		matrix.setScale (scaleX*1.5f*scaleSize, scaleX*1.5f*scaleSize);
	            		matrix.postRotate(angle2, decX(150)*scaleSize, decX(150)*scaleSize);
	                	matrix.postTranslate((screenWidth - Resources2.bearings[bearNumber].getWidth() * (scaleX*1.5f*scaleSize))/2 + decX(offX), decX((offY + 500))*scaleSize + spinnerOffsetY);
	                	canvas.drawBitmap(Resources2.bearings[bearNumber], matrix, null);
            		}
            	
            	matrix.setScale(scaleX*0.5f, scaleX*0.5f);
            	matrix.postTranslate(decX(50), decX(25));
            	// Drawn at half scale near (50, 25), inside the top-left area that onTouchEvent
            	// treats as back.
            	canvas.drawBitmap(Resources2.draw, matrix, null);
            	// Shown only once the record is above 10 and while spinning; the cast happens
            	// before the division, so 1000.9 shows 166.
            	if (maxSpeed > 10 && rotateSpeed > 0 ) canvas.drawText("RPM"+": "+(int)rotateSpeed/6, decX(270), decY(80), textPaint);
            }
            catch (Exception e){}
            
            // Called after each frame's Logic and drawing; any drawing exception above is
            // swallowed, so the next frame is still requested.
            gameTimer.calcDeltaK();       
        	invalidate();
        }
                    
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both coordinates are divided by the width scale, so y uses the same units as x and
            // the usable height is screenHeight/scaleX, not 1280.
            int x = (int)(event.getX()/scaleX);
            int y = (int)(event.getY()/scaleX);
 		   
            //Save /Back
           
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	
                	if (velTracker == null) {
                        // Retrieve a new VelocityTracker object to watch the
                        // velocity of a motion.
                        velTracker = VelocityTracker.obtain();
                    }
                    else {
                        // Reset the velocity tracker back to its initial state.
                        velTracker.clear();
                    }
                	
                	// A press above 160 and left of 200 finishes the activity; handling of the
                	// event still goes on.
                	if (y < 160 && x < 200) goBack();
                	
                	lastX = x;
                    startX = x;
                	lastY = y;
                	startY = y;
                	// The hit test uses the position relative to the moved spinner, but lastX and
                	// lastY keep the unshifted values.
                	x = (int) (x - offX);
                	y = (int) (y - offY);
                	// shift
                	if (event.getY() > screenHeight/2 - decX(150*scaleSize) && event.getY() < screenHeight/2 + decX(150) 
                		&&	x > 300 && x < 500	)  moveSpinner= true; 
                		
                	break;
                    
                case MotionEvent.ACTION_UP:
                	moveSpinner = false;
                	
                    break;
                case MotionEvent.ACTION_MOVE:
                	// While dragging, the finger's movement since the last event moves the
                	// spinner.
                	if (moveSpinner) {offX += x - lastX; offY += y - lastY;}
                	else 		//Spinner Rotation
                	{
                		// Quadrant of the last point: 1 top-left, 2 top-right, 3 bottom-left, 4
                		// bottom-right. lastX 600 and lastY 200 give 0*2+1+1 = 2.
                		int quadrant = (lastY / (HEIGHT/2))*2+ (lastX / (WIDTH/2))+1;
                		switch (quadrant)
	                		{
	                			case 1: if (x-lastX>y-lastY) rotateOrientation =  1; else rotateOrientation =  -1 ; break;
	                			// In quadrant 2, moving right or down turns the spinner forward.
	                			case 2: if ((x-lastX>0) | (y-lastY>0)) rotateOrientation =  1 ; else rotateOrientation =  -1; break;
	                			case 3: if ((x-lastX<0) | (y-lastY<0)) rotateOrientation =  1 ; else rotateOrientation =  -1; break;
	                			case 4: if ((x-lastX<0) | (y-lastY>0)) rotateOrientation =  1 ; else rotateOrientation =  -1; break;
	                		}   		
                		
                    //Calculate delta speed X Y
		             velTracker.addMovement(event);
		             // Velocity in pixels per second. The divide by 10 and multiply by 10 cancel,
		             // so velX 3000 and velY 4000 give rotateSpeed 5000, which shows as RPM 833.
		             velTracker.computeCurrentVelocity(1000);
		             velY = VelocityTrackerCompat.getYVelocity(velTracker,0);
		             velX = VelocityTrackerCompat.getXVelocity(velTracker,0);
		             vel = (float) Math.sqrt(velX*velX + velY*velY);
		             vel /= 10;
		             changeColor = true;
		             rotateSpeed = vel*10;
		             if (maxSpeedLimit < rotateSpeed) rotateSpeed = maxSpeedLimit;
		             fadeRpmLabel();
                	}
                	      
                	if(isBearings && y > 300 && y < 900) xBPos += x - lastX;
                	
                	// Vertical drag changes the size by one per 40 units, clamped to 5 to 20, and
                	// the paints are updated.
                	if (pointSizer){brushSize += (y - lastY)/40.0f; if (brushSize < 5) {brushSize = 5;}else if (brushSize > 20) {brushSize = 20;} setBrushSize();}
 	                
                    // Saved after every move, so the next delta and quadrant use this point.
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
            // Every event is consumed, so the MOVE and UP events that follow keep coming here.
            return true;
        }
        
        /**
         * Both ends are included; a new Random is made on each call.
         */
        public int randInt(int min, int max) {
			Random randomGenerator = new Random();
			return randomGenerator.nextInt((max - min) + 1) + min;
		}

        
        public void pause() {
        	// Clearing the flag ends the run() loop after its current step.
        	playing = false;
        	soundEffect.stop();
    	}
    	
    	public void resume() {
    		// The timer is restarted before playing is set, so the first step does not count the
    		// time spent paused.
    		gameTimer.StartTime();
    		soundEffect.play();
    		playing = true;
    	}
  
        /**
         * Reference units to pixels using the width scale; decY uses the height scale and sets
         * only the RPM label's vertical position.
         */
        private float decX(float xy){
        	return scaleX*xy;
        }
        
        private float decY(float xy){
        	return scaleY*xy;
        }
        
        }	
}
