/*
 * Hosts a full-screen custom view where the user draws radially mirrored glowing strokes onto a
 * shared square sheet bitmap, then can view that sheet spinning over a chosen bearing image. The
 * activity builds the view, preloads interstitial ads, and routes the view's top-left button
 * through NewRefresh, which shows an ad when one is ready and opens SpinnerMode. Inside the view,
 * each stroke is built twice: as a preview path in screen pixels and as a path in sheet
 * coordinates. On finger lift, a flag makes the next onDraw commit the sheet path mirrorN times,
 * then save a copy in the background. Brush size, colour, palette scroll and the sheet live in
 * static Resources2 fields, so they outlive the view; the chosen bearing and best RPM go through
 * Savings.
 */
package com.fenvotec.net.drawandspin2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Holds one SpinnerView inside a RelativeLayout, locked to portrait, and owns the ads that gate
 * the switch to SpinnerMode.
 */
public class SpinnerActivityGlow extends Activity {
	SpinnerView spinnerView;
	/**
	 * Time in milliseconds of the previous back press; two presses less than 1000 ms apart finish
	 * the activity.
	 */
	private long onBackPrTime;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Chartboost.startWithAppId(this, getString(R.string.appid),
				getString(R.string.appsign));
		Chartboost.onCreate(this);
		spinnerView = new SpinnerView(this);
		RelativeLayout nlayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nlayout.addView(spinnerView);
		setContentView(nlayout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial));
		// Set an AdListener for the InterstitialAd.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				openSpinnerMode();
			}
		});
		// Both ad sources are preloaded here, so that by the time NewRefresh runs either may
		// already be ready.
		Chartboost.cacheInterstitial("Game Screen");
		requestNewInterstitial();
	}

	private void openSpinnerMode() {
		Intent intent = new Intent(this, SpinnerMode.class);
		startActivity(intent);
	}

	/**
	 * Prefers a cached Chartboost interstitial and opens SpinnerMode straight after showing it;
	 * otherwise shows the loaded Google interstitial, whose close listener opens SpinnerMode; with
	 * neither ready it opens SpinnerMode directly.
	 */
	private void NewRefresh() {
		if (Chartboost.hasInterstitial("Game Screen")) {
			Log.e("SpinnerApp", "InterstitialCashed");
			Chartboost.showInterstitial("Game Screen");
			openSpinnerMode();
		} else {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				openSpinnerMode();
			}
		}
	}
	/**
	 * Called from onCreate and after every close, so a shown ad is replaced before the next
	 * NewRefresh.
	 */
	public void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // Load ads into Interstitial Ads
	    interstitialAd.loadAd(adRequest);        
	  }
	@Override
	protected void onResume() {
		super.onResume();
		// resume and pause only flip the view's playing flag; no draw thread is started or stopped
		// here.
		spinnerView.resume();
	}

	@Override
	protected void onPause() {
		spinnerView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// The timestamp is updated after the check, so presses at 0 and 700 ms finish, while
		// presses at 0 and 1500 ms only show the toast again.
		if (System.currentTimeMillis() - onBackPrTime < 1000) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"Press one more time to exit.", Toast.LENGTH_SHORT).show();
		}
		onBackPrTime = System.currentTimeMillis();

	}

	/**
	 * Works in an 800 by 1280 virtual layout; decX and decY scale virtual units to screen pixels,
	 * and most vertical positions also use decX, so shapes keep their aspect on any screen.
	 */
	class SpinnerView extends View {
		public static final int WIDTH = 800;
		public static final int HEIGHT = 1280;

		public static final int MAX_STREAMS = 100;
		Thread drawThread = null;
		/**
		 * Screen size over WIDTH and HEIGHT; for a 1080 by 1920 screen, xk is 1.35 and yk is 1.5.
		 */
		float xk, yk;

		/**
		 * money0 is a target that Logic lowers in jumps; money steps down toward it, and is shown
		 * with its sign flipped.
		 */
		private long money0 = 10;
		private long money = money0;
		private float brushSize = 10;
		private int drawColor = Color.RED;
		private int countOfBears = 0;
		private int[] colors = { Color.RED, Color.GREEN, Color.BLUE,
				Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xff9400d3, 0xff7fff00,
				0xffffd700, Color.WHITE };
		private float soundL = 0.2f;
		private float soundTime = 1f;
		private int rotateOrientation = 1;
		/**
		 * angle is the draw-mode rotation, reset to 0 on each commit; angle2 is the spin-mode
		 * rotation in degrees, kept below 360 by Logic.
		 */
		private float radius = 10, angle = 0, angle2 = 0, rotateSpeed = 10,
				angleStep, velX, velY, vel, soundCounter;
		/**
		 * mirrorNf accumulates slider drags as a float, and mirrorN is its truncated value, kept
		 * in 1..30.
		 */
		private float mirrorNf = 6;
		private int mirrorN = 6;
		/**
		 * noRend marks a stroke waiting to be committed by onDraw; sliderT asks the next finger
		 * lift to rebuild the brush paints.
		 */
		private boolean mirroring, isErasing, isMoving, isBearings,
				sliderT, pointSizer, noRend;
		private boolean reDraw = true;
		private float length;
		private float xBPos = 0;
		private boolean newMoney = false;
		private float moneyX = 400, moneyY = 500;
		private int sInd;
		private int colorsX = 0;
		private String moneyS;
		private int backgroundColor = Color.BLACK;
		Paint maskPaint;
		private int lenthTC = 200;
		private int bitmapNumber = -1;
		/**
		 * In virtual units: downX and downY hold the ACTION_DOWN point, lastX and lastY the
		 * previous event.
		 */
		private int downX, downY, lastX, lastY;
		/**
		 * Counts committed strokes, capped at 4 by drawBitmap; goBack decrements it.
		 */
		private int backSteps = 0;
		private boolean noBearMode = false;
		/**
		 * When true, the next in-circle move starts a new subpath instead of joining the last
		 * point.
		 */
		private boolean moveToB = true;
		/**
		 * Caps rotateSpeed in the touch handler and is the distance threshold at which Logic
		 * lowers money0.
		 */
		private int maxSpeedLimit = 80000;
		private int colorN = 0;
		private boolean drawMod = true;
		private boolean changeColor = false;
		SoundPool soundPool;
		SaveData saveData;
		ImageRW imageRW = new ImageRW(getContext());
		SaveImage saveImage = new SaveImage(getContext());
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/digital.ttf");
		GameTDep deltaTimer;
		volatile boolean playing;
		/**
		 * spinnerP1 is the live preview in screen pixels; spinnerP2 is the same stroke in sheet
		 * coordinates, later rotated in place by drawBitmap.
		 */
		Path spinnerP1, spinnerP2, spinnerP3, tipsPath, path[];
		Matrix matrix;
		Paint black, backMenu, paint, paintW, paintM, labelPaint, strokePaint,
				previewPaint, brushP, drawPaint, erP, erP2, tipsPaint;
		/**
		 * Four slots, read by onDraw when bitmapNumber is 0 to 3 and by goBack at index 3.
		 */
		Bitmap[] spinnerG;
		Canvas spinnerCanvas, canvas;
		SurfaceHolder gHolder;
		VelocityTracker velTracker;
		Savings savings;
		private float density;
		private int maxSpeed, bearNumber;
		private AudioTrack audioTrack;

		public SpinnerView(Context context) {
			super(context);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			xk = size.x / (float) WIDTH;
			yk = size.y / (float) HEIGHT;
			deltaTimer = new GameTDep();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			density = dm.xdpi / 240;
			spinnerP1 = new Path();
			spinnerP2 = new Path();
			spinnerP3 = new Path();
			matrix = new Matrix();
			black = new Paint();
			tipsPath = new Path();
			// Twelve spokes every 30 degrees and circles of radius 180, 280 and 380, centred at
			// 400,400; after scaling by xk and shifting down by decX(170), the centre sits at
			// virtual 400,570, where the sheet's centre is drawn.
			int cp = WIDTH / 2;
			for (int i = 0; i < 12; i++) {
				tipsPath.moveTo(cp, cp);
				tipsPath.lineTo(
						(float) (cp + 380 * Math.sin(Math.toRadians(i * 30))),
						(float) (cp + 380 * Math.cos(Math.toRadians(i * 30))));
			}
			tipsPath.addCircle(cp, cp, 180, Direction.CCW);
			tipsPath.addCircle(cp, cp, 280, Direction.CCW);
			tipsPath.addCircle(cp, cp, 380, Direction.CCW);
			matrix.setScale(xk, xk);
			matrix.postTranslate(0, decX(170));
			tipsPath.transform(matrix);
			// Each bitmap is decoded only while its static slot is empty, so later views reuse it.
			if (Resources2.newb == null) {
				Resources2.newb = BitmapFactory.decodeResource(getResources(),
						R.drawable.newb);
			}
			if (Resources2.draw == null) {
				Resources2.draw = BitmapFactory.decodeResource(getResources(),
						R.drawable.draw);
			}
			if (Resources2.spin == null) {
				Resources2.spin = BitmapFactory.decodeResource(getResources(),
						R.drawable.spin);
			}
			if (Resources2.bearing == null) {
				Resources2.bearing = BitmapFactory.decodeResource(
						getResources(), R.drawable.bearing);
			}
			if (Resources2.edraw == null) {
				Resources2.edraw = BitmapFactory.decodeResource(getResources(),
						R.drawable.edraw);
			}
			if (Resources2.eraser == null) {
				Resources2.eraser = BitmapFactory.decodeResource(
						getResources(), R.drawable.eraser);
			}
			if (Resources2.nobearing == null) {
				Resources2.nobearing = BitmapFactory.decodeResource(
						getResources(), R.drawable.nobearing);
			}
			if (Resources2.stroke == null) {
				Resources2.stroke = BitmapFactory.decodeResource(
						getResources(), R.drawable.stroke);
			}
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
			paintW.setAntiAlias(true);
			paintM = new Paint();
			paintM.setTextSize(decX(50));
			paintM.setColor(0x5500FF00);
			labelPaint = new Paint();
			labelPaint.setColor(Color.RED);
			labelPaint.setTypeface(font);
			labelPaint.setTextSize(decX(80));
			labelPaint.setAlpha(50);
			strokePaint = new Paint();
			strokePaint.setColor(Color.WHITE);
			strokePaint.setAntiAlias(true);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			previewPaint = new Paint();
			previewPaint.setColor(Color.WHITE);
			previewPaint.setAntiAlias(true);
			previewPaint.setStrokeJoin(Paint.Join.ROUND);
			previewPaint.setStrokeCap(Paint.Cap.ROUND);
			previewPaint.setAntiAlias(true);
			previewPaint.setStyle(Paint.Style.STROKE);
			brushP = new Paint();
			brushP.setColor(0xff29a2ff);
			drawPaint = new Paint();
			drawPaint.setAntiAlias(true);
			drawPaint.setColor(drawColor);
			drawPaint.setStrokeJoin(Paint.Join.ROUND);
			drawPaint.setStrokeCap(Paint.Cap.ROUND);
			drawPaint.setAntiAlias(true);
			drawPaint.setStyle(Paint.Style.STROKE);
			erP = new Paint();
			erP.setAntiAlias(true);
			erP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			erP.setStrokeJoin(Paint.Join.ROUND);
			erP.setStrokeCap(Paint.Cap.ROUND);
			erP.setStyle(Paint.Style.STROKE);
			erP2 = new Paint();
			erP2.setAntiAlias(true);
			erP.setColor(Color.BLACK);
			erP2.setStrokeJoin(Paint.Join.ROUND);
			erP2.setStrokeCap(Paint.Cap.ROUND);
			erP2.setStyle(Paint.Style.STROKE);
			tipsPaint = new Paint();
			tipsPaint.setAntiAlias(true);
			tipsPaint.setColor(0x55FFFFFF);
			tipsPaint.setStrokeJoin(Paint.Join.ROUND);
			tipsPaint.setStrokeCap(Paint.Cap.ROUND);
			tipsPaint.setAntiAlias(true);
			tipsPaint.setStrokeWidth(decX(2));
			tipsPaint.setStyle(Paint.Style.STROKE);
			strokePaint.setPathEffect(new CornerPathEffect(40));
			drawPaint.setPathEffect(new CornerPathEffect(40));
			previewPaint.setPathEffect(new CornerPathEffect(40));
			spinnerG = new Bitmap[4];
			for (int i = 0; i < 4; i++) {
			}
			// The sheet is a decX(1000) square made once and kept in Resources2, so the drawing
			// survives a new view; spinnerCanvas draws into it.
			if (Resources2.sG == null) {
				Resources2.sG = Bitmap.createBitmap((int) decX(1000),
						(int) decX(1000), Bitmap.Config.ARGB_8888);
			}
			spinnerCanvas = new Canvas(Resources2.sG);
			savings = new Savings(getContext());
			savings.LoadRec();
			maxSpeed = savings.getMaxSpeed();
			// Nothing stored reads as 2. bearNumber later indexes bearings, so it must stay below
			// countOfBears.
			if (savings.getSpinner() >= 0) {
				bearNumber = savings.getSpinner();
			} else {
				bearNumber = 2;
			}
			// Places the strip so item i sits at i*250 - (bearNumber-1)*250; for bearNumber 2,
			// xBPos is -250 and item 2 sits at 250.
			xBPos = -(bearNumber - 1) * 250;

			// Only stored values of 0 or more are applied, and a palette scroll of 0 or less.
			if (Resources2.brushSize >= 0) {
				brushSize = Resources2.brushSize;
			}
			if (Resources2.color >= 0) {
				colorN = Resources2.color;
			}
			if (Resources2.cX <= 0) {
				colorsX = Resources2.cX;
			}
			// brushSize is restored before this call, so the paints get the saved widths.
			setBrushSize();
			loadBearings();
		}

		/**
		 * Replaces the sheet with a copy of spinnerG[3] while backSteps is positive, and makes a
		 * new canvas, because spinnerCanvas draws into the old bitmap; the toast shows the elapsed
		 * milliseconds.
		 */
		private void goBack() {
			long startTime = System.currentTimeMillis();
			if (backSteps > 0) {
				backSteps--;
				Resources2.sG = Bitmap.createBitmap(spinnerG[3]);
				spinnerCanvas = new Canvas(Resources2.sG);
			}
			Toast.makeText(getContext(),
					"Time to copy 4 bitmaps in millis = "
							+ (System.currentTimeMillis() - startTime),
					Toast.LENGTH_LONG).show();
		}

		/**
		 * Counts consecutive drawables from sp1 until a lookup returns 0, then loads sp1 onward
		 * into bearings. For example, if sp1..sp5 exist, countOfBears is 5 and bearings[0..4] hold
		 * sp1..sp5. Resources2.bearings must hold at least countOfBears entries.
		 */
		private void loadBearings() {
			// Starts non-zero so the loop body runs at least once.
			int resID = 1;
			// counts the consecutive drawables starting at sp1
			for (int i = 1; resID != 0; i++) {
				// The pass for i counts sp(i-1), found on the previous pass, so the final failed
				// lookup is never counted.
				if (i > 1) {
					countOfBears++;
				}
				resID = getResources().getIdentifier("sp" + i, "drawable",
						getPackageName());
			}
			for (int i = 0; i < countOfBears; i++) {
				if (Resources2.bearings[i] == null) {
					resID = getResources().getIdentifier("sp" + (i + 1),
							"drawable", getPackageName());
					Resources2.bearings[i] = BitmapFactory.decodeResource(
							getResources(), resID);
				}
			}
		}

		/**
		 * With brushSize 10 and xk 1: the preview is 12 wide; the wide glow drawPaint is 30 wide
		 * with a blur of 15; and the core strokePaint drawn over it is 12 wide with a blur of 3.
		 */
		private void setBrushSize() {
			previewPaint.setStrokeWidth(decX(brushSize * 1.2f));
			strokePaint.setStrokeWidth(decX(brushSize * 1.2f));
			strokePaint.setMaskFilter(new BlurMaskFilter(decX(brushSize * 0.3f),
					BlurMaskFilter.Blur.NORMAL));
			drawPaint.setStrokeWidth(decX(brushSize * 3f));
			drawPaint.setMaskFilter(new BlurMaskFilter(decX(brushSize * 1.5f),
					BlurMaskFilter.Blur.NORMAL));
		}

		private void setColor() {
			// randInt(1, 10) - 1 gives 0..9, one index for each of the ten colors.
			labelPaint.setColor(colors[randInt(1, 10) - 1]);
		}

		/**
		 * Alpha rises by one per call while rotateSpeed is above 1000, which is about 166 RPM, and
		 * otherwise falls to a floor of 50.
		 */
		private void fadeRpmLabel() {
			if (rotateSpeed > 1000 && labelPaint.getAlpha() < 255) {
				labelPaint.setAlpha(labelPaint.getAlpha() + 1);
			} else {
				if (labelPaint.getAlpha() > 50) {
					labelPaint.setAlpha(labelPaint.getAlpha() - 1);
				}
			}
		}

		/**
		 * Advances the spin one tick: it records a best RPM, decays the speed, turns angle2, and
		 * accumulates the distance that lowers money0.
		 */
		private void Logic() {
			if (!drawMod) {
				// Shown RPM is rotateSpeed/6; a new best is stored through Savings at once.
				if (maxSpeed < (int) (rotateSpeed / 6)) {
					maxSpeed = (int) (rotateSpeed / 6);
					savings.SaveRec("maxSpeed", maxSpeed);
				}
				fadeRpmLabel();
				if (soundCounter < 0) {
					soundCounter = soundCounter + soundTime;
				}
				soundTime = 50f / rotateSpeed;
				if (rotateSpeed > 0) {
					soundCounter = soundCounter - deltaTimer.getDeltaK();
					// Decay is proportional: with getDeltaK() at 1, a speed of 1000 becomes 900.
					rotateSpeed = rotateSpeed - deltaTimer.getDeltaK()
							* rotateSpeed / 10f;
				}

				// A speed of 4000 gives a 40-degree step and is kept; above 600 RPM, a step of 60
				// is reduced by 30 to 30, and a step of -60 is raised by 30 to -30.
				angleStep = 0.01f * rotateSpeed * rotateOrientation;
				if (rotateSpeed / 6 > 600) {
					if (angleStep < 12) {
						angleStep = angleStep + 30;
					}
					if (angleStep > 48) {
						angleStep = angleStep - 30;
					}
				}
				angle2 = angle2 + angleStep;
				angle2 = angle2 % 360;
				// When length passes 80000, money0 drops by length/87, so 80100 takes about 920,
				// and the excess over 80000 is carried.
				length = length + rotateSpeed * deltaTimer.getDeltaK() / 2;
				if (length > maxSpeedLimit) {
					money0 = (long) (money0 - length / 87);
					length = length - maxSpeedLimit;
					moneyX = 400;
					moneyY = 600;
					newMoney = true;
				}
				if (money0 < money) {
					// Moves 80000/2000 = 40 per call while above money0.
					money = money - maxSpeedLimit / 2000;
				}
			}
		}

		/**
		 * Commits spinnerP2 to the sheet, then rewinds both paths, counts the step and saves a
		 * copy in the background.
		 */
		private void drawBitmap() {
			noRend = false;
			angle = 0f;
			if (isErasing) {
				erP.setStrokeWidth(decX(brushSize * 3));
				// Each pass rotates the path itself by 360/mirrorN about the sheet centre, so six
				// passes step 60 degrees and bring it back to where it started; this is why the
				// core pass lines up with the glow pass.
				for (int i = 0; i < mirrorN; i++) {
					matrix.setScale(1, 1);
					matrix.postRotate(360f / mirrorN, decX(500), decX(500));
					spinnerP2.transform(matrix);
					// erP uses CLEAR, so erasing punches the mirrored path out of the sheet.
					spinnerCanvas.drawPath(spinnerP2, erP);
				}
			} else {
				drawPaint.setColor(colors[colorN]);
				for (int i = 0; i < mirrorN; i++) {
					matrix.setScale(1, 1);
					matrix.postRotate(360f / mirrorN, decX(500), decX(500));
					spinnerP2.transform(matrix);
					spinnerCanvas.drawPath(spinnerP2, drawPaint);
				}
				for (int i = 0; i < mirrorN; i++) {
					matrix.setScale(1, 1);
					matrix.postRotate(360f / mirrorN, decX(500), decX(500));
					spinnerP2.transform(matrix);
					spinnerCanvas.drawPath(spinnerP2, strokePaint);
				}
			}
			spinnerCanvas.drawRect(0, 0, decX(65), decY(65), black);
			spinnerP2.rewind();
			spinnerP1.rewind();
			if (backSteps < 4) {
				backSteps++;
			}
			reDraw = false;
			noRend = false;
			// A new task is made for every commit because an AsyncTask can run only once; its
			// field copies the sheet here on the UI thread.
			saveData = new SaveData();
			saveData.execute();
		}

		@Override
		public void onDraw(Canvas canvas) {
			canvas.save();
			canvas.drawColor(backgroundColor);

			if (drawMod) {
				// noRend is set on ACTION_UP, so a stroke is committed on the next draw, not in
				// the touch handler, before the sheet is drawn.
				if (noRend) {
					drawBitmap();
				}
				// The shift of -100,70 is the reverse of the xg and yg mapping in onTouchEvent, so
				// the preview lands where the sheet path is drawn.
				matrix.setScale(1, 1);
				matrix.postRotate(angle, decX(500), decX(500));
				matrix.postTranslate(decX(-100), decX(70));
				canvas.drawBitmap(Resources2.sG, matrix, null);
				if (isErasing) {
					erP2.setStrokeWidth(decX(brushSize * 2.5f));
					canvas.drawPath(spinnerP1, erP2);
				} else {
					canvas.drawPath(spinnerP1, previewPaint);
				}
				canvas.drawPath(tipsPath, tipsPaint);
				if (isBearings) {
					for (int i = 0; i < countOfBears; i++) {
						// Strip items lie 250 apart and are drawn only between -200 and 800; scale
						// falls with distance from 300, at xk*1.5 minus distance/400, so an item
						// at 700 is shown at xk*1.5 - 1.
						if (i * 250 + xBPos > -200
								&& i * 250 + xBPos < 800) {
							matrix.setScale(xk * 1.5f
									- Math.abs((i * 250 + xBPos) - 300) / 400,
									xk * 1.5f
											- Math.abs((i * 250 + xBPos) - 300)
											/ 400);
							matrix.postRotate(angle, decX(150), decX(150));
							matrix.postTranslate(decX(i * 250 + xBPos),
									decX(450));
							canvas.drawBitmap(Resources2.bearings[i], matrix, null);
						}

					}
					matrix.setScale(1 * xk, 1 * xk);
					matrix.postTranslate(decX(325), decX(20));
					canvas.drawBitmap(Resources2.nobearing, matrix, null);
				} else {
					if (!noBearMode) {
						matrix.setScale(1.50f * xk, 1.5f * xk);
						matrix.postRotate(angle, decX(150), decX(150));
						matrix.postTranslate(decX(250), decX(420));
						canvas.drawBitmap(Resources2.bearings[bearNumber], matrix, null);
					}
					// Toolbar icons sit near x 20, 130, 260, 390 and 520, on the 130-unit grid
					// that the touch handler divides by.
					matrix.setScale(0.6f * xk, 0.6f * xk);
					matrix.postTranslate(decX(20), decX(25));
					canvas.drawBitmap(Resources2.spin, matrix, null);
					if (isErasing) {
						matrix.setScale(0.6f * xk, 0.6f * xk);
						matrix.postTranslate(decX(130), decX(25));
						canvas.drawBitmap(Resources2.edraw, matrix, null);
					} else {
						matrix.setScale(0.6f * xk, 0.6f * xk);
						matrix.postTranslate(decX(130), decX(25));
						canvas.drawBitmap(Resources2.eraser, matrix, null);
					}
					matrix.setScale(0.6f * xk, 0.6f * xk);
					matrix.postTranslate(decX(260), decX(25));
					canvas.drawBitmap(Resources2.newb, matrix, null);
					float iconScale = 0.6f * xk;
					// Draws mirrorN copies of the stroke icon, each turned by i*360/mirrorN in
					// integer degrees about the icon centre, to show the current symmetry.
					for (int i = 0; i < mirrorN; i++) {
						matrix.setScale(iconScale, iconScale);
						matrix.postRotate(i * 360 / mirrorN, 75 * iconScale,
								75 * iconScale);
						matrix.postTranslate(decX(520), decX(25));
						canvas.drawBitmap(Resources2.stroke, matrix, null);
					}
					matrix.setScale(0.6f * xk, 0.6f * xk);
					matrix.postTranslate(decX(390), decX(25));
					canvas.drawBitmap(Resources2.bearing, matrix, null);
					// Ten swatches 120 apart, shifted by colorsX; the selected one is drawn with
					// radius 45 instead of 32.
					for (int i = 0; i < 10; i++) {
						paintW.setColor(colors[i]);
						if (colorN == i) {
							canvas.drawCircle(decX(i * 120 + 80 + colorsX),
									decX(1100), decX(45), paintW);
						} else {
							canvas.drawCircle(decX(i * 120 + 80 + colorsX),
									decX(1100), decX(32), paintW);
						}
					}
				}
				canvas.drawCircle(decX(700), decX(75), decX(brushSize * 2),
						brushP);
				// The mirror knob sits at mirrorN*20+200, so 6 gives 320; the brush knob sits at
				// 100+brushSize*15, which is 175 to 400 over sizes 5 to 20.
				if (mirroring) {
					canvas.drawRect(decX(564), decX(150), decX(566), decX(800),
							brushP);
					canvas.drawCircle(decX(564), decX(mirrorN * 20 + 200),
							decX(35), backMenu);
					canvas.drawCircle(decX(564), decX(mirrorN * 20 + 200),
							decX(30), brushP);
					canvas.drawText("" + mirrorN, decX(550), decX(mirrorN * 20
							+ 210), backMenu);
				} else if (pointSizer) {
					canvas.drawRect(decX(700), decX(150), decX(702), decX(400),
							brushP);
					canvas.drawCircle(decX(700),
							decX(100 + brushSize * 15), decX(35), backMenu);
					canvas.drawCircle(decX(700),
							decX(100 + brushSize * 15), decX(30), brushP);
				}
			} else {
				// bitmapNumber -1 shows the live sheet, and 0 to 3 pick a spinnerG slot.
				matrix.setScale(1, 1);
				matrix.postRotate(angle2, decX(500), decX(500));
				matrix.postTranslate(decX(-100), decX(150));
				switch (bitmapNumber) {
				case -1:
					canvas.drawBitmap(Resources2.sG, matrix, null);
					break;
				case 0:
					canvas.drawBitmap(spinnerG[0], matrix, null);
					break;
				case 1:
					canvas.drawBitmap(spinnerG[1], matrix, null);
					break;
				case 2:
					canvas.drawBitmap(spinnerG[2], matrix, null);
					break;
				case 3:
					canvas.drawBitmap(spinnerG[3], matrix, null);
					break;
				}
				if (!noBearMode) {
					matrix.setScale(1.50f * xk, 1.5f * xk);
					matrix.postRotate(angle2, decX(150), decX(150));
					matrix.postTranslate(decX(250), decX(500));
					canvas.drawBitmap(Resources2.bearings[bearNumber], matrix, null);
				}
				moneyS = "$" + money * -1;
				matrix.setScale(0.5f * xk, 0.5f * xk);
				matrix.postTranslate(decX(50), decX(25));
				canvas.drawBitmap(Resources2.draw, matrix, null);
				if (maxSpeed > 10) {
					// The cast binds before the division, so 1000.9 shows as 1000/6 = 166.
					canvas.drawText("RPM: " + (int) rotateSpeed / 6,
							decX(270), decY(60), labelPaint);
				}
			}
			canvas.drawRect(0, 0, decX(50), decY(50), black);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Both axes are divided by xk to match the square virtual units used in drawing; xg
			// and yg are the same point in sheet pixels.
			int x = (int) (event.getX() / xk);
			int y = (int) (event.getY() / xk);
			final float xg = event.getX() + decX(100);
			final float yg = event.getY() - decX(70);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (velTracker == null) {
					velTracker = VelocityTracker.obtain();
				} else {
					velTracker.clear();
				}
				if (drawMod) {
					// A stroke starts only inside decX(450) of sheet point 500,520, and only while
					// no slider or picker is open.
					if (!mirroring && xg > decX(100) && yg > decX(80)
							&& yg < decX(920) && !isBearings && !pointSizer
							&& !mirroring
							&& Math.sqrt(((xg - decX(500)) * (xg - decX(500)))
									+ ((yg - decX(520)) * (yg - decX(520)))) < decX(450)) {
						spinnerP1.moveTo(decX(x), decX(y));
						spinnerP2.moveTo(xg, yg);
						moveToB = false;
					}
					// With the picker open, a tap on the top bar at x 325 to 475, where the
					// nobearing icon is, closes it and hides the bearing.
					if (isBearings && y < 150 && x > 325 && x < 475) {
						isBearings = false;
						noBearMode = true;
					} else if (!isBearings && y < 150 && x % 130 <= 120
							&& x % 130 >= 10) {
						// x%130 between 10 and 120 skips the gaps; x = 400 passes (400%130 = 10)
						// and gives index 420/130 = 3, which toggles the picker.
						switch ((x + 20) / 130) {
						case 0:
							NewRefresh();
							break;
						case 1:
							if (isErasing) {
								isErasing = false;
							} else {
								isErasing = true;
							}
							break;
						case 2:
							// Fills the whole sheet with black, clearing the drawing.
							spinnerCanvas.drawColor(Color.BLACK);
							break;
						case 3:
							if (isBearings) {
								isBearings = false;
							} else {
								isBearings = true;
							}
							break;
						case 4:
							if (mirroring) {
								mirroring = false;
							} else {
								mirroring = true;

							}
							// falls through to the brush size toggle
						case 5:
							if (pointSizer) {
								pointSizer = false;
							} else {
								pointSizer = true;
							}
							// Makes the next finger lift rebuild the brush paints for the new
							// slider state.
							sliderT = true;
							break;
						default:
							sliderT = true;
							break;
						}
					}
				} else {
					if (y < 160 && x < 200) {
						NewRefresh();
						reDraw = true;
					}
				}
				// A slider closes when a press lands outside its column. For button 4, x is 520 to
				// 620, so the pointSizer set by the fall-through is cleared below, and only the
				// mirror slider stays open.
				if (mirroring && (x < 500 || x > 640)) {
					mirroring = false;
				}
				if (pointSizer && (x < 640 || y > 500)) {
					pointSizer = false;
				}
				lastX = x;
				downX = x;
				lastY = y;
				downY = y;
				break;
			case MotionEvent.ACTION_UP:
				noRend = true;
				if (sliderT) {
					setBrushSize();
					sliderT = false;
				}
				// A tap that moved under 10 units picks the item nearest x 300. Because nearest
				// starts at 1, only items in (0, 700) qualify.
				if (Math.abs(downX - x) < 10 && isBearings && x > 300 && x < 500
						&& y > 450 && y < 700) {
					isBearings = false;
					float distance, nearest = 1;
					for (int i = 0; i < countOfBears; i++) {
						float position;
						position = (i * 250 + xBPos);
						if (position > 0 && position < 800) {
							distance = Math.abs((position) - 300) / 400;
							if (distance < nearest) {
								nearest = distance;
								bearNumber = i;
							}
						}

					}
					// Re-centres the strip on the chosen item and stores the choice as the saved
					// spinner.
					xBPos = -(bearNumber - 1) * 250;
					savings.SaveRec("spinner", bearNumber);
					noBearMode = false;
				}
				moveToB = true;
				reDraw = true;
				// Keeps the palette scroll within [-450, 0], and keeps it for the next screen.
				if (colorsX > 0) {
					colorsX = 0;
				} else if (colorsX < -450) {
					colorsX = -450;
				}
				Resources2.cX = colorsX;
				if (y > 1000 && y < 1200 && Math.abs(downX - x) < 50) {
					// x is at least 0 and colorsX at most 0, so the index is never negative; with
					// colorsX -240, a tap at x 500 picks 740/120 = 6.
					colorN = (x - colorsX) / 120;
					if (colorN > 9) {
						colorN = 9;
					}
					Resources2.color = colorN;
					isErasing = false;
				}
				if (isBearings) {
					// Java's % keeps the sign, so -1234 snaps toward zero to -1230 before the
					// strip is clamped to its ends.
					xBPos = xBPos - xBPos % 10;
					if (xBPos > 250) {
						xBPos = 250;
					} else if (xBPos < countOfBears * -250 + 500) {
						xBPos = countOfBears * -250 + 500;
					}
				}

				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!drawMod) {
					if (y > 540 && y < 740 && x > 300 && x < 500) {
					} else {
						// Picks the quadrant of the last point: 1 is top-left, 2 top-right, 3
						// bottom-left, 4 bottom-right; lastX 500 and lastY 700 give 2+1+1 = 4. The
						// hub box at 300..500 by 540..740 is ignored.
						switch (lastY / 640 * 2 + (lastX / 400) + 1) {
						case 1:
							if ((x - lastX) > (y - lastY)) {
								rotateOrientation = 1;
							} else {
								rotateOrientation = -1;
							}
							break;
						case 2:
							if ((x - lastX > 0) | (y - lastY > 0)) {
								rotateOrientation = 1;
							} else {
								rotateOrientation = -1;
							}
							break;
						case 3:
							if ((x - lastX < 0) | (y - lastY < 0)) {
								rotateOrientation = 1;
							} else {
								rotateOrientation = -1;
							}
							break;
						case 4:
							if ((x - lastX < 0) | (y - lastY > 0)) {
								rotateOrientation = 1;
							} else {
								rotateOrientation = -1;
							}
							break;
						}
						// The tracker is only fed here, after ACTION_DOWN has obtained or cleared
						// it.
						velTracker.addMovement(event);
						// 1000 provides pixels per second

						velTracker.computeCurrentVelocity(1000);
						velY = VelocityTrackerCompat.getYVelocity(velTracker,
								0);
						velX = VelocityTrackerCompat.getXVelocity(velTracker,
								0);
						vel = (float) Math.sqrt(velX * velX + velY * velY);
						// The division by 10 and the multiplication by 10 leave rotateSpeed equal
						// to the pointer speed in pixels per second, before the cap.
						vel = vel / 10;
						changeColor = true;
						rotateSpeed = vel * 10;
						if (maxSpeedLimit < rotateSpeed) {
							rotateSpeed = maxSpeedLimit;
						}
						fadeRpmLabel();
					}
				} else {
					// Scrolls the palette only after the finger has moved more than 50 units from
					// the press, so a tap still selects a swatch.
					if (y > 1000 && y < 1200 && Math.abs(downX - x) > 50) {
						colorsX = colorsX + x - lastX;
					}
					if (!pointSizer && !mirroring && !isBearings
							&& xg > decX(100) && yg > decX(80)
							&& yg < decX(920)
							&& Math.sqrt((((xg - decX(500)) * (xg - decX(500))) + ((yg - decX(520)) * (yg - decX(520))))) < decX(450)) {
						if (moveToB) {
							spinnerP1.moveTo(decX(x), decX(y));
							spinnerP2.moveTo(xg, yg);
							moveToB = false;
						} else {
							spinnerP1.lineTo(decX(x), decX(y));
							spinnerP2.lineTo(xg, yg);
						}
					}
				}
				if (isBearings && y > 300 && y < 900) {
					xBPos = xBPos + (x - lastX);
				}
				if (mirroring) {
					// Each 40 units of vertical drag moves one step, so dragging 120 down from 6
					// gives 9.
					mirrorNf = mirrorNf + (y - lastY) / 40f;
					if (mirrorNf < 1) {
						mirrorNf = 1;
					} else if (mirrorNf > 30) {
						mirrorNf = 30;
					}
					mirrorN = (int) mirrorNf;
				}
				if (pointSizer) {
					// Same 40-units-per-step drag, kept in 5..20; the paints are rebuilt at once
					// and the size is stored for later views.
					brushSize = brushSize + (y - lastY) / 40f;
					if (brushSize < 5) {
						brushSize = 5;
					} else if (brushSize > 20) {
						brushSize = 20;
					}
					setBrushSize();
					Resources2.brushSize = brushSize;
				}
				lastX = x;
				lastY = y;
				invalidate();
				break;
			}
			return true;
		}

		/**
		 * Both ends are inclusive; a new Random is made on each call.
		 */
		public int randInt(int min, int max) {
			Random randomGenerator = new Random();
			return randomGenerator.nextInt((max - min) + 1) + min;
		}

		public void pause() {
			playing = false;
		}

		public void resume() {
			playing = true;
		}

		/**
		 * Any exception from sleeping, such as an interrupt, is ignored and the call just returns.
		 */
		public void sleep(long slt) {
			try {
				Thread.sleep(slt);
			} catch (Exception e) {
			}
		}
        /**
         * Converts horizontal virtual units to pixels; decY below uses the vertical factor
         * instead.
         */
        private float decX(float xy) {
            return xk * xy;
        }
        private float decY(float xy) {
            return yk * xy;
        }
        private class SaveData extends AsyncTask<String, Void, Boolean> {
    		// Copied on the UI thread, so later strokes don't change it while it is written.
    		private final Bitmap sheet = Resources2.sG.copy(Bitmap.Config.ARGB_8888, false);

    		/**
    		 * Writes the copied sheet through imageRW off the UI thread; the task's result is not
    		 * read.
    		 */
    		@Override
    		protected Boolean doInBackground(String... params) {
    			imageRW.saveToInternalStorage(sheet);
    			return true;
    		}
    	}
	}
}
