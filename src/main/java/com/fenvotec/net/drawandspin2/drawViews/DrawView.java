/*
 * Implements an Android view for a drawing-and-spinning toy with two modes chosen by drawMod. In
 * drawing mode, finger strokes are recorded as two paths, previewed live, and then committed to a
 * shared off-screen bitmap as several copies rotated about its centre. Around the bitmap the view
 * draws a toolbar, a scrollable colour strip, sliders and a bearing carousel. In the other mode,
 * the bitmap and a bearing image turn at a speed set by swipe velocity. Layout uses an 800x1280
 * reference space scaled through decX/decY, and bitmaps, brush size, colour and strip offset sit
 * in static Resources2 fields so later instances reuse them.
 */
package com.fenvotec.net.drawandspin2.drawViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.fenvotec.net.drawandspin2.GameTDep;
import com.fenvotec.net.drawandspin2.ImageRW;
import com.fenvotec.net.drawandspin2.R;
import com.fenvotec.net.drawandspin2.Resources2;
import com.fenvotec.net.drawandspin2.SaveImage;
import com.fenvotec.net.drawandspin2.Savings;
import com.fenvotec.net.drawandspin2.SpinnerMode;
import com.chartboost.sdk.Chartboost;

import java.util.Random;

/**
 * State is changed on the UI thread by onTouchEvent and read by onDraw; the stroke save in
 * SaveData works on its own copy of the bitmap.
 */
class DrawView extends View {
	/**
	 * Four slots are allocated in Constructor; onDraw picks slot 0..3 by bitmapNumber, while -1
	 * picks the shared Resources2.sG instead.
	 */
	Bitmap[] spinnerG; // bitmaps for background image
	/**
	 * Wraps the shared Resources2.sG bitmap, so committed strokes, erasing and the clear-all
	 * button all change the image that every instance shows and saves.
	 */
	Canvas spinnerCanvas;
	Canvas canvas;
	Paint paint; 
	Paint rpmPaint;
	Paint paintW; 
	Paint paintM;
	Paint strokePaint;
	Paint tipsPaint;
	Typeface font;
	Path[] path;
	/**
	 * Holds the current stroke in screen pixels for the live preview; spinnerP2 holds the same
	 * points shifted into bitmap coordinates for committing.
	 */
	Path spinnerP1;
	Path spinnerP2;
	Path spinnerP3;
	Paint maskPaint;
	SurfaceHolder gHolder;
	Thread drawThread = null; // thread
	GameTDep gameTimer;
	// Paints
	Paint backMenu;
	Paint brushP;
	Paint pointerPaint;
	Paint drawPaint;
	Paint eraserPaint;
	Paint eraserStrokePaint;
	/**
	 * Reused for every transformed draw; each use starts with setScale, which resets it, so
	 * earlier translations never leak into the next draw.
	 */
	Matrix transformMatrix;
	/**
	 * Obtained on the first ACTION_DOWN and cleared on later ones, so ACTION_MOVE in game mode
	 * relies on a down having happened first.
	 */
	VelocityTracker velTracker;
	SoundPool soundPool;
	AudioTrack audioTrack;
	Path tipsPath;
	public static final int MAX_STREAMS = 100; // Sound Pool stream
												// length
	private float angleStep; // spinning speed
	private int screenWidth, screenHeight; // screen size
	/**
	 * money0 is the target balance and money the shown balance. When length passes maxSpeedLimit,
	 * money0 drops by length/87, and money then steps down 40 (80000/2000) per Logic call until it
	 * reaches money0. Example: length 80100 gives money0 = 10 - 920.7, narrowed to -910, and money
	 * falls 10, -30, ... to -910 after 23 steps.
	 */
	private long money0 = 10;
	private long money = 10; // Money variable
	private float brushSize = 10;
	private float length; // mileage
	private int maxSpeed; // max achived speed
	private float colorsCircleSize;
	private int drawColor = 0xffff0000; // color
	/**
	 * Last and touch-down positions in reference units, that is raw pixels divided by scaleX.
	 */
	private int lastX, lastY; 						
	private int touchDownX, touchDownY; 
	private int countOfBears = 0;
	/**
	 * Ten ARGB colours; colorN indexes the stroke colour and the colour strip draws all ten in
	 * this order.
	 */
	private int[] colors = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00,
			0xff00ffff, 0xffff00ff, 0xff9400d3, 0xff7fff00, 0xffffd700,
			0xffffffff }; // array whit colors for colorsToThink
	private float vel; // player variables
	/**
	 * rotateSpeed is set from swipe speed in pixels per second and shown as RPM after dividing by
	 * 6; mirrorNf collects fractional slider drags so slow moves still add up, and mirrorN is its
	 * truncated value giving the number of rotated copies.
	 */
	private float velY, velX, radius = 10, angle = 0, angle2 = 0,
			rotateSpeed = 10, mirrorNf = 6, soundTime = 1, soundL = 0.2f,
			scaleX, scaleY, spinnerOffsetY, soundCounter;
	private String moneyS; private int rotateOrientation = 1,
			mirrorN = 6, bearNumber, soundIndex;
	/**
	 * noRend is set by ACTION_UP and tells onDraw to commit the stroke; isBearings shows the
	 * carousel; pointSizer and mirroring show the brush-size and mirror sliders.
	 */
	private boolean reDraw = true, isBearings, isMoving, newMoney = false,
			noRend, sliderT, isErasing, mirroring, pointSizer; private float xBPos = 0,
			moneyX = 400, moneyY = 500; private int colorsX = 0,
			backgroundColor = 0xff000000, lenthTC = 200, bitmapNumber = -1,
			backSteps = 0; // players variables
	/**
	 * moveToB true means the next point inside the drawing area starts a new subpath rather than
	 * extending the old one.
	 */
	private boolean noBearMode = false, moveToB = true;// "No Bearings" mode
	/**
	 * Caps rotateSpeed in game mode and is also the distance that triggers each money step in
	 * Logic.
	 */
	private int maxSpeedLimit = 80000; // speedometer limit
	private float density;
	SaveImage saveImage;
	Savings savings;
	ImageRW imageRW;

	/**
	 * Reference layout size. decX(v) is v*screenWidth/800, so on a 1080-pixel-wide view scaleX is
	 * 1.35 and decX(500) is 675.
	 */
	public static final int HEIGHT = 1280, WIDTH = 800;
	private int colorN = 0;
	/**
	 * drawMod true selects drawing mode in onDraw and onTouchEvent; false selects the spinning
	 * game.
	 */
	private boolean drawMod = true, changeColor = false;

	public void requestNewInterstitial() {
	}

	// Constructs
	public DrawView(Context context) {
		super(context);
		// Each constructor creates imageRW before Constructor() so SaveData can use it once
		// strokes begin to commit.
		imageRW = new ImageRW(getContext());
		Constructor();
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageRW = new ImageRW(getContext());
		Constructor();
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageRW = new ImageRW(getContext());
		Constructor();
	}

	/**
	 * Starts the SpinnerMode activity from this view's context.
	 */
	private void openSpinnerMode() {
		Intent intent = new Intent(getContext(), SpinnerMode.class);
		getContext().startActivity(intent);
	}

	/**
	 * If an interstitial is cached for location "Game Screen" it is shown first; SpinnerMode opens
	 * in both branches.
	 */
	private void NewRefresh() {
		if (Chartboost.hasInterstitial("Game Screen")) {
			Log.e("MMG", "InterstitialCashed");
			Chartboost.showInterstitial("Game Screen");
			openSpinnerMode();
		} else {
			openSpinnerMode();
		}
	}

	/**
	 * First pass at metrics, run from Constructor before the view has a size, so it uses the
	 * display's full size; onSizeChanged later replaces these values with the view's own size.
	 */
	private void screenCalcs() {
		// Кадрирование под любой экран
		// Calculations for to derive a screen

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int ddpi = metrics.densityDpi;
		Point size = new Point();
		display.getSize(size);
		// scaleX and scaleY compare the device to the 800x1280 reference; most positions use
		// scaleX on both axes so shapes keep their proportions.
		scaleX = (float) size.x / WIDTH;// Размеры устройства относительно Ideal 800x1280
		scaleY = (float) size.y / HEIGHT;
		gameTimer = new GameTDep();
		density = metrics.xdpi / 240;

		// Colour circle radius in pixels: 10% of densityDpi, for example 48 px at 480 dpi.
		colorsCircleSize = ddpi * 0.1F;
		screenWidth = size.x; // определение размер(высота&ширина) экрана
		screenHeight = size.y;

		Log.e("MMG1", "ScreenHeihgt:" + screenHeight);
		// Centres the 1000-unit-tall drawing area in the height left after reserving 9 circle
		// radii for the colour strip (decX(0) is 0). Example: height 1920, scaleX 1.35 and radius
		// 48 give (1920 - 432 - 1350)/2 = 69 px.
		spinnerOffsetY = decX(0) + (screenHeight - colorsCircleSize * 9
				- decX(0) - 1000 * scaleX) / 2;

	}

	/**
	 * Recomputes scale and offsets from the view's real size w and h. This version reserves only 3
	 * circle radii below the drawing area, then rebuilds the guide overlay at the new scale.
	 */
	private void screenCalcs(int x, int y) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int ddpi = metrics.densityDpi;
		Point size = new Point();
		display.getSize(size);
		screenWidth = x;
		screenHeight = y;
		scaleX = screenWidth / (float) WIDTH;
		scaleY = screenHeight / (float) HEIGHT;
		gameTimer = new GameTDep();
		density = metrics.xdpi / 240;
		colorsCircleSize = ddpi * 0.1F;
		Log.e("MMG1", "ScreenHeihgt:" + screenHeight);
		spinnerOffsetY = decX(0) + (screenHeight - colorsCircleSize * 3
				- decX(0) - 1000 * scaleX) / 2;
		drawTips();
	}

	/**
	 * Builds the guide overlay in reference units: twelve 380-unit spokes at 30-degree steps from
	 * (400,400), plus circles of radius 180, 280 and 380. The path is then scaled and shifted to
	 * screen space. rewind clears the previous geometry so repeated size changes don't stack
	 * copies.
	 */
	private void drawTips() {
		tipsPath.rewind();
		int cp = WIDTH / 2;
		int lr = 380;
		for (int i = 0; i < 12; i++) {
			tipsPath.moveTo(cp, cp);
			tipsPath.lineTo((float) (cp + Math.sin(Math.toRadians(i * 30)) * lr),
					(float) (cp + Math.cos(Math.toRadians(i * 30)) * lr));
		}
		tipsPath.addCircle(cp, cp, 180, Path.Direction.CCW);
		tipsPath.addCircle(cp, cp, 280, Path.Direction.CCW);
		tipsPath.addCircle(cp, cp, lr, Path.Direction.CCW);
		// Scales both axes by scaleX so the circles stay round, then moves the overlay down to
		// line up with the drawing bitmap.
		transformMatrix.setScale(scaleX, scaleX);
		transformMatrix.postTranslate(0, decX(170) + spinnerOffsetY);
		tipsPath.transform(transformMatrix);

	}

	/**
	 * Runs after the constructor has done its first screenCalcs, so layout values and the guide
	 * overlay end up matching the real view size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		screenCalcs(w, h);

	}



	/**
	 * Order matters here: screenCalcs must run before any decX-based size such as text sizes or
	 * the bitmap size, and transformMatrix and tipsPath must exist before drawTips. black is
	 * created here because onDraw and drawBitmap draw with it.
	 */
	public void Constructor() {
		saveImage = new SaveImage(getContext());
		// создаем Paint
		font = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
		screenCalcs();
		spinnerP1 = new Path();
		spinnerP2 = new Path();
		spinnerP3 = new Path();
		transformMatrix = new Matrix();
		black = new Paint();
		tipsPath = new Path();
		drawTips();
		
		// Each image is decoded only while its static Resources2 slot is null, so later DrawView
		// instances reuse the first decode.
		if (Resources2.newb == null)
		Resources2.newb = BitmapFactory.decodeResource(this.getResources(),	R.drawable.newb);
		if (Resources2.draw == null)
		Resources2.draw = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.draw);
		if (Resources2.spin == null)
		Resources2.spin = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.spin);
		if (Resources2.bearing == null)
		Resources2.bearing = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bearing);
		if (Resources2.edraw == null)
		Resources2.edraw = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.edraw);
		if (Resources2.eraser == null)
		Resources2.eraser = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.eraser);
		if (Resources2.nobearing == null)
			Resources2.nobearing = BitmapFactory.decodeResource(this.getResources(),R.drawable.nobearing);
		if (Resources2.stroke == null)
			Resources2.stroke = BitmapFactory.decodeResource(this.getResources(),	R.drawable.stroke);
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

		rpmPaint = new Paint(); 
		rpmPaint.setColor(Color.RED);
		rpmPaint.setTypeface(font);
		rpmPaint.setTextSize(decX(80));
		rpmPaint.setAlpha(50);

		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		
		pointerPaint = new Paint();
		pointerPaint.setColor(Color.WHITE);
		pointerPaint.setAntiAlias(true);
		pointerPaint.setStrokeJoin(Join.ROUND);
		pointerPaint.setStrokeCap(Cap.ROUND);
		pointerPaint.setAntiAlias(true);
		pointerPaint.setStyle(Style.STROKE);
		
		brushP = new Paint();
		brushP.setColor(0xFF29A2FF);
		
		drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setColor(drawColor);
		drawPaint.setStrokeJoin(Join.ROUND);
		drawPaint.setStrokeCap(Cap.ROUND);
		drawPaint.setAntiAlias(true);
		drawPaint.setStyle(Style.STROKE);
		
		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		// The CLEAR transfer mode makes covered bitmap pixels fully transparent, so the background
		// colour shows through where the eraser passed.
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setStrokeJoin(Join.ROUND);
		eraserPaint.setStrokeCap(Cap.ROUND);
		eraserPaint.setStyle(Style.STROKE);
		
		// Paint for the on-screen preview of an eraser stroke; its width is set per frame in
		// onDraw.
		eraserStrokePaint = new Paint();
		eraserStrokePaint.setAntiAlias(true);
		eraserPaint.setColor(Color.BLACK);
		eraserStrokePaint.setStrokeJoin(Join.ROUND);
		eraserStrokePaint.setStrokeCap(Cap.ROUND);
		eraserStrokePaint.setStyle(Style.STROKE);
		
		// Translucent white, 2 reference units wide, used for the guide overlay.
		tipsPaint = new Paint();
		tipsPaint.setAntiAlias(true);
		tipsPaint.setColor(0x55FFFFFF);
		tipsPaint.setStrokeJoin(Join.ROUND);
		tipsPaint.setStrokeCap(Cap.ROUND);
		tipsPaint.setAntiAlias(true);
		tipsPaint.setStrokeWidth(decX(2));
		tipsPaint.setStyle(Style.STROKE);
		
		// rounded path corners
		strokePaint.setPathEffect(new CornerPathEffect(40));
		// Rounds the joints between the many short lineTo segments a finger drag produces.
		drawPaint.setPathEffect(new CornerPathEffect(40));
		pointerPaint.setPathEffect(new CornerPathEffect(40));
		spinnerG = new Bitmap[4];

		for (int i = 0; i < spinnerG.length; i++) {
		}
		// Created once at 1000x1000 reference units using the scale in force at that moment, and
		// later instances keep that size.
		if (Resources2.sG == null)
		Resources2.sG = Bitmap.createBitmap((int) decX(1000), (int) decX(1000),
				Bitmap.Config.ARGB_8888); // create bitmap for trajectory
		spinnerCanvas = new Canvas(Resources2.sG); // create canvas for
													// trajectory canvas 

		savings = new Savings(getContext());
		// Loads saved records; a negative saved spinner index falls back to bearing 2.
		savings.LoadRec();		
		maxSpeed = savings.getMaxSpeed();
		if (savings.getSpinner() >= 0)
			bearNumber = savings.getSpinner();
		else
			bearNumber = 2;
		// Puts carousel item bearNumber at reference x 250, since item i sits at i*250 + xBPos.
		// Example: bearNumber 2 gives xBPos -250, so items sit at -250, 0, 250, 500, ...
		xBPos = -(bearNumber - 1) * 250;
		// Restores brush size and colour from the static copies when they have been set, so a new
		// instance keeps the user's choices.
		if (Resources2.brushSize>=0)
		brushSize = Resources2.brushSize;
		if (Resources2.color>=0)
		colorN = Resources2.color;
		if (Resources2.cX<=0)
		colorsX = Resources2.cX;
		// Must follow the brushSize restore so the paints take the restored width.
		setBrushSize();
		loadBearings();

	}

	/**
	 * Counts the consecutive drawables sp1, sp2, ... until getIdentifier returns 0, then loads
	 * sp1..spN for that count. Example: sp1..sp5 existing gives count 5, and sp1..sp5 are loaded.
	 * Resources2.bearings must hold at least that many.
	 */
	private void loadBearings() {
		int bn = 0;
		int resId = 1;
		String uri;
		// count the consecutive "sp" drawables starting from sp1
		while (resId != 0) {
			// The first pass tests the seed value 1, not a real lookup, so countOfBears only
			// counts drawables that were found.
			if (bn > 0) {
				countOfBears++;
			}
			bn++;
			uri = "sp" + (bn);
			resId = getResources().getIdentifier(uri, "drawable", getContext().getPackageName());
		}

		// Only slots still null are decoded, so bitmaps shared through Resources2 are loaded once.
		for (int i = 0; i < countOfBears; i++) {
			if (Resources2.bearings[i] == null)
			{
				uri = "sp" + (i + 1);
				resId = getResources().getIdentifier(uri, "drawable", getContext().getPackageName());
			Resources2.bearings[i] = BitmapFactory.decodeResource(this.getResources(), resId);
			}
		}
	}

	/**
	 * Derives every brush paint from brushSize in reference units. Example: brushSize 10 at scaleX
	 * 1.35 gives the colour stroke a width of 40.5 px with a 20.25 px blur, and the preview and
	 * glow a width of 16.2 px.
	 */
	private void setBrushSize() {
		pointerPaint.setStrokeWidth(decX(brushSize * 1.2f));
		strokePaint.setStrokeWidth(decX(brushSize * 1.2f));
		strokePaint.setMaskFilter(new BlurMaskFilter(decX(brushSize * 0.3f), BlurMaskFilter.Blur.NORMAL));
		drawPaint.setStrokeWidth(decX(brushSize * 3f));
		drawPaint.setMaskFilter(new BlurMaskFilter(decX(brushSize * 1.5f), BlurMaskFilter.Blur.NORMAL));
		
	}

	/**
	 * Maps a reference coordinate to screen pixels; most vertical positions also go through this
	 * so they scale like horizontal ones.
	 */
	private float decX(float xy) {
		return xy * scaleX;
	}

	private float decY(float xy) {
		return xy * scaleY;
	}

	/**
	 * randInt(1, 10) returns 1..10, so subtracting 1 gives a valid index 0..9 into colors.
	 */
	private void setColor() {
		rpmPaint.setColor(colors[randInt(1, 10) - 1]);
	}

	// поддержание мощности игрока
	private void fadeRpmLabel() {
		if (rotateSpeed > 1000 && rpmPaint.getAlpha() < 255) {
			rpmPaint.setAlpha(rpmPaint.getAlpha() + 1);
		} else if (rpmPaint.getAlpha() > 50) {
			rpmPaint.setAlpha(rpmPaint.getAlpha() - 1);
		}

	}

	// логика игры и создание траектории спинера
	private void Logic() {
		if (!drawMod) {
			// The best RPM (rotateSpeed/6) is saved each time it is beaten.
			if (maxSpeed < (int) (rotateSpeed / 6)) {
				maxSpeed = (int) (rotateSpeed / 6);
				savings.SaveRec("maxSpeed", maxSpeed);
			}
			fadeRpmLabel();
			// The sound countdown is refilled by the current period, which shortens as spin speeds
			// up (50/rotateSpeed).
			if (soundCounter < 0) {
				soundCounter += soundTime; // Sound
			}
			soundTime = 50 / rotateSpeed;
			if (rotateSpeed > 0) {
				soundCounter -= gameTimer.getDeltaK();
				rotateSpeed -= (gameTimer.getDeltaK() * rotateSpeed) / 10;
			}
			// angleStep is the per-frame turn in degrees. Above 600 RPM it is nudged into the 12..48
			// band once. Example: rotateSpeed 6000 gives angleStep 60, which becomes 30.
			angleStep = rotateSpeed * 0.01f * (rotateOrientation);
			if (rotateSpeed / 6 > 600) {
				if (angleStep < 12) {
					angleStep += 30;
				}
				if (angleStep > 48) {
					angleStep -= 30;
				}
			}
			angle2 += angleStep;
			// Java's % keeps the sign, so with rotateOrientation -1 angle2 stays in (-360, 0].
			angle2 %= 360;
			length += rotateSpeed * gameTimer.getDeltaK() / 2;
			if (length > maxSpeedLimit)
			{
				money0 -= length / 87;
				length -= maxSpeedLimit;
				moneyX = 400;
				moneyY = 600;
				newMoney = true;
			}
			if (money0 < money) {
				money -= (maxSpeedLimit / 2000);
			}
		}

	}

	// Draw trajectory end bitmap
	private void drawBitmap() {
		noRend = false;
		angle = 0;
		// mirror painting for e.g. snowflakes
		if (isErasing) {
			eraserPaint.setStrokeWidth(decX(brushSize * 3));
			for (int i = 0; i < mirrorN; i++) {
				// Resets the matrix each pass so it holds one step; the rotation builds up in the
				// path, not in the matrix.
				transformMatrix.setScale(1, 1);
				transformMatrix
						.postRotate(360.0f / mirrorN, decX(500), decX(500));
				spinnerP2.transform(transformMatrix);
				spinnerCanvas.drawPath(spinnerP2, eraserPaint);
			}

		} else {
			drawPaint.setColor(colors[colorN]);
			for (int i = 0; i < mirrorN; i++) {
				transformMatrix.setScale(1, 1);
				transformMatrix
						.postRotate(360.0f / mirrorN, decX(500), decX(500));
				spinnerP2.transform(transformMatrix);
				spinnerCanvas.drawPath(spinnerP2, drawPaint);
			}
			for (int i = 0; i < mirrorN; i++) {
				transformMatrix.setScale(1, 1);
				transformMatrix
						.postRotate(360.0f / mirrorN, decX(500), decX(500));
				spinnerP2.transform(transformMatrix);
				spinnerCanvas.drawPath(spinnerP2, strokePaint);
			}

		}
		spinnerCanvas.drawRect(0, 0, decX(65), decY(65), black);
		// Both paths are emptied so the next stroke starts fresh; moveToB, reset on ACTION_UP,
		// makes it begin with moveTo.
		spinnerP2.rewind();
		spinnerP1.rewind();
		if (backSteps < 4) {
			backSteps++;
		}
		reDraw = false;
		noRend = false;
		// The task copies the bitmap when it is constructed here on the UI thread, before the
		// worker runs.
		new SaveData().execute();
	}

	// --------------------------- Draw -----------------------------
	Paint black;

	/**
	 * In drawing mode the pending stroke is committed first, so the frame shows the updated
	 * bitmap. The bitmap is placed at (-decX(100), decX(70) + spinnerOffsetY), the inverse of the
	 * xg/yg conversion in onTouchEvent, so strokes land under the finger.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.save();
		canvas.drawColor(backgroundColor);
		
		// Рисовальная часть игры
		if (drawMod) {
			// drawing realtime to spinner, before the bitmap is drawn
			if (noRend)
				drawBitmap();
			// bitmap drawing to draw
			transformMatrix.setScale(1, 1);
			transformMatrix.postRotate(angle, decX(500), decX(500));
			transformMatrix.postTranslate(decX(-100), decX(70) + spinnerOffsetY);
			canvas.drawBitmap(Resources2.sG, transformMatrix, null);
			if (isErasing)
			{
				eraserStrokePaint.setStrokeWidth(decX(brushSize * 2.5f));
				canvas.drawPath(spinnerP1, eraserStrokePaint);
				
			}
			else
				canvas.drawPath(spinnerP1, pointerPaint);
			canvas.drawPath(tipsPath, tipsPaint);
			
			// Рисование и кручение шариков(работает)
			if (isBearings) {
				for (int i = 0; i < countOfBears; i++) {
					if (i * 250 + xBPos > -200 && i * 250 + xBPos < 800) {
						transformMatrix.setScale( scaleX * 1.5f - Math.abs(i * 250 + xBPos - 300) / 400,
								scaleX * 1.5f - Math.abs(i * 250 + xBPos - 300) / 400);
						transformMatrix.postRotate(angle, decX(150), decX(150));

						transformMatrix.postTranslate(decX(i * 250 + xBPos), decX(450) + spinnerOffsetY);
						canvas.drawBitmap(Resources2.bearings[i], transformMatrix, null);
					}

				}
				// Icon tapped to pick no bearing; the ACTION_DOWN handler tests the x range
				// 325..475 for it.
				transformMatrix.setScale( scaleX * 1f, scaleX * 1f );
				transformMatrix.postTranslate(decX(325), decX(20));
				canvas.drawBitmap(Resources2.nobearing, transformMatrix, null);
			} else {					

				if (!noBearMode) {
					transformMatrix.setScale( scaleX * 1.5f, scaleX * 1.5f );
					transformMatrix.postRotate(angle, decX(150), decX(150));
					transformMatrix.postTranslate(decX(250), decX(420) + spinnerOffsetY);
					canvas.drawBitmap(Resources2.bearings[bearNumber], transformMatrix, null);
				}
				// Toolbar icons start at x 20, 130, 260, 390 and 520. The ACTION_DOWN handler maps
				// a tap to slot (x+20)/130, for example x 150 gives slot 1 (eraser) and x 540
				// gives slot 4 (mirror).
				transformMatrix.setScale( scaleX * 0.6f, scaleX * 0.6f );
				transformMatrix.postTranslate(decX(20), decX(25));
				canvas.drawBitmap(Resources2.spin, transformMatrix, null);
				if (isErasing) {
					transformMatrix.setScale( scaleX * 0.6f, scaleX * 0.6f );
					transformMatrix.postTranslate(decX(130), decX(25));
					canvas.drawBitmap(Resources2.edraw, transformMatrix, null);
				} else {
					transformMatrix.setScale( scaleX * 0.6f, scaleX * 0.6f );
					transformMatrix.postTranslate(decX(130), decX(25));
					canvas.drawBitmap(Resources2.eraser, transformMatrix, null);
					
				}
				transformMatrix.setScale( scaleX * 0.6f, scaleX * 0.6f );
				transformMatrix.postTranslate(decX(260), decX(25));
				canvas.drawBitmap(Resources2.newb, transformMatrix, null);
				float iconScale = scaleX * 0.6f;
				// The stroke icon is drawn mirrorN times, each turned i*360/mirrorN degrees about
				// a point 75 scaled units in, so it shows the current copy count.
				for (int i = 0; i <  mirrorN; i++) {
					transformMatrix.setScale(iconScale, iconScale );
					transformMatrix.postRotate(i * 360/mirrorN, 75*iconScale, 75*iconScale);
					transformMatrix.postTranslate(decX(520), decX(25));
					canvas.drawBitmap(Resources2.stroke, transformMatrix, null);
				}
				transformMatrix.setScale( scaleX * 0.6f, scaleX * 0.6f );
				transformMatrix.postTranslate(decX(390), decX(25));
				canvas.drawBitmap(Resources2.bearing, transformMatrix, null);
				
				// Colour circle i is centred at x = i*3.2c + 2c + decX(colorsX) and 1.7c above the
				// bottom, where c is colorsCircleSize; the selected one is 1.3 times larger.
				// Example: c 48 puts centres 153.6 px apart, the first at 96 px.
				for (int i = 0; i < 10; i++) {

					paintW.setColor(colors[i]);
					if (colorN == i) // draw easy colors painter ball
					{
						canvas.drawCircle(i * colorsCircleSize * 3.2F
								+ colorsCircleSize * 2F + decX(colorsX),
								screenHeight - colorsCircleSize * 1.7F,
								colorsCircleSize * 1.3F, paintW);
					} else {
						canvas.drawCircle(i * colorsCircleSize * 3.2F
								+ colorsCircleSize * 2F + decX(colorsX),
								canvas.getHeight() - colorsCircleSize * 1.7F,
								colorsCircleSize, paintW);
					}
				}
			}
			// Brush preview: its radius is twice brushSize in reference units.
			canvas.drawCircle(decX(700), decX(75), decX(brushSize * 2), brushP);
			
			// Mirror slider knob sits at reference y mirrorN*20 + 200, so 6 copies put it at 320;
			// the brush slider knob sits at 100 + brushSize*15, so sizes 5..20 map to 175..400.
			if (mirroring) { //drawing mirror painter
				canvas.drawRect(decX(564), decX(150), decX(566), decX(800), brushP);
				canvas.drawCircle(decX(564), decX(mirrorN*20 + 200), decX(35), backMenu);
				canvas.drawCircle(decX(564), decX(mirrorN*20 + 200), decX(30), brushP);
				canvas.drawText(""+ mirrorN, decX(550), decX(mirrorN*20 + 210), backMenu);
			}
			else if (pointSizer){	//	drawing pointsize painter
				canvas.drawRect(decX(700), decX(150), decX(702), decX(400), brushP);
				canvas.drawCircle(decX(700), decX(100 + brushSize*15), decX(35), backMenu);
				canvas.drawCircle(decX(700), decX(100 + brushSize*15), decX(30), brushP);
			}
			
			
		} else {	// playing game stuff
			// Game mode: the bitmap and bearing turn by angle2 about their own centres.
			transformMatrix.setScale( 1, 1 );
			transformMatrix.postRotate(angle2, decX(500), decX(500));
			transformMatrix.postTranslate(decX(-100), decX(150));
			switch (bitmapNumber) {
			case (-1):
				canvas.drawBitmap(Resources2.sG,transformMatrix, null);
				break;
			case (0):
				canvas.drawBitmap(spinnerG[0], transformMatrix, null);
				break;
			case (1):
				canvas.drawBitmap(spinnerG[1], transformMatrix, null);
				break;
			case (2):
				canvas.drawBitmap(spinnerG[2], transformMatrix, null);
				break;
			case (3):
				canvas.drawBitmap(spinnerG[3], transformMatrix, null);
				break;
			}
			if (!noBearMode) {

				transformMatrix.setScale( scaleX * 1.5f, scaleX * 1.5f );
				transformMatrix.postRotate(angle2, decX(150), decX(150));
				transformMatrix.postTranslate(decX(250), decX(500));
				canvas.drawBitmap(Resources2.bearings[bearNumber], transformMatrix,
						null);
			}

			// money is shown negated, so a balance of -910 reads "$910".
			moneyS = "$" + money * -1;
			transformMatrix.setScale( scaleX * 0.5f, scaleX * 0.5f );
			transformMatrix.postTranslate(decX(50), decX(25));
			canvas.drawBitmap(Resources2.draw, transformMatrix, null);

			if (maxSpeed > 10)
				canvas.drawText("RPM: " + (int) rotateSpeed / 6, decX(270),
						decY(60), rpmPaint); // speed meter

		}
		canvas.drawRect(0, 0, decX(50), decY(50), black);
	}

	// ---------------------- touch connecter ------------------------
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both axes divide by scaleX so reference coordinates keep their shape; rx and ry stay in
		// pixels; xg and yg are the point in bitmap coordinates.
		int x = (int) (event.getX() / scaleX); // screen coords to ideal coords
											// convertor
		int y = (int) (event.getY() / scaleX); // x only because i dont wont to
											// change shape(scaleX)
		int rx = (int) (event.getX()); // screen x coord
		int ry = (int) (event.getY()); // screen y coord
		float xg = event.getX() + decX(100);	// drawing canvas x coord
		float yg = event.getY() - decX(70) - spinnerOffsetY;	// drawing canvas y coord
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: {
			
			if (velTracker == null) {
				velTracker = VelocityTracker.obtain();
			} else {
				velTracker.clear();
			}
			if (drawMod)
			{	//if press on paint canvas and it's not mirroring and press not on colorsToThink  and press not on pointsizer painter and press not on different painters
			// A stroke starts only above the colour strip, inside the bitmap's bands, with no
			// slider or carousel open, and within 450 reference units of bitmap point (500, 520);
			// at scaleX 1.35 that radius is 607.5 px.
			if (!mirroring  && screenHeight-ry>colorsCircleSize*3 && xg>decX(100) && yg>decX(80) && yg<decX(920) && !isBearings &&  !pointSizer && !mirroring && Math.sqrt((xg - decX(500)) * (xg - decX(500)) + (yg - decX(520)) * (yg - decX(520))) < decX(450))
			{
				spinnerP1.moveTo(decX(x), decX(y));
				spinnerP2.moveTo( xg, yg );
				moveToB = false;
			}
			if (isBearings && y < 150 && x>325 &&x<475 ) {

				isBearings = false;
				noBearMode = true;
			}
			else if (!isBearings &&y < 150 && x%130<=120 && x%130>=10) {
				switch ((x+20)/130) {
				case (0): NewRefresh();break;
				case (1):if (isErasing) {
					isErasing = false;}
					else
					{
						isErasing = true;}
				 	break;
				// Fills the whole shared bitmap with opaque black, unlike the eraser, which leaves
				// transparency.
				case (2): spinnerCanvas.drawColor(Color.BLACK);break;
				case (3): if (isBearings) {
					isBearings = false;}
					else
					{
						isBearings = true;}

				break;
				case (4): 
					if (mirroring)
						mirroring = false;
					else
						mirroring = true;
				case (5): if (pointSizer)
							pointSizer = false;
						  else
							pointSizer = true;
				// Marks a slider or tool change so ACTION_UP reruns setBrushSize.
				sliderT = true;
				break;
				default:
					sliderT = true;
					break;
				}
				
				
			}
		} else {    // playing game stuff
			if (y < 160 && x < 200) {
				NewRefresh();
				reDraw = true;
			}
		}
		// A down outside a slider's column closes it: x 500..640 for the mirror slider, and x from
		// 640 with y up to 500 for the brush slider.
		if( mirroring && (x<500 || x>640))
			mirroring = false;
		if( pointSizer && (x<640 || y>500))
			pointSizer = false;
		// touchDownX stays fixed for the whole gesture so ACTION_UP and ACTION_MOVE can tell taps
		// from drags by total horizontal travel.
		lastX = x;
		touchDownX = lastX;
		lastY = y;
		touchDownY = lastY;

		break;
	}

	case MotionEvent.ACTION_UP: {
		// In drawing mode every lift, including toolbar taps, leads onDraw to commit spinnerP2 and
		// start a background save on the next frame.
		noRend = true; // render the stroke on next draw
		
		if (sliderT)
		{
			setBrushSize();
			sliderT = false;
		}
		
		
		// Less than 10 reference units of horizontal travel counts as a tap.
		if (Math.abs(touchDownX - x) < 10) {

			// if touchdown near to nex bearing then swith to him
			if (isBearings && x > 300 && x < 500 && y > 450 && y < 700) {

				isBearings = false;

				// Picks the bearing nearest carousel position 300, using the same |pos-300|/400
				// measure that sizes it in onDraw. Because nearest starts at 1, positions at 700
				// or beyond never win. If none qualifies, bearNumber keeps its old value.
				float nearest = 1;
				for (int i = 0; i < countOfBears; i++) {
					float position = i * 250 + xBPos;
					if (position > 0 && position < 800) {

						float distance = Math.abs(position - 300) / 400;
						if (distance < nearest) {
							nearest = distance;
							bearNumber = i;
						}

					}

				}
				// Re-centres the carousel on the chosen bearing and stores the choice.
				xBPos = -(bearNumber - 1) * 250;
				savings.SaveRec("spinner", bearNumber);
				noBearMode = false;
			}
		}
		moveToB = true;
		reDraw = true;
		//		colors to think stuff
		if  (colorsX>0)
		{
			colorsX=0;
		}
		else  
		if (decX(colorsX)<screenWidth - (10 * colorsCircleSize*3.2f + colorsCircleSize*2f))
			colorsX = (int) ((screenWidth - (10 * colorsCircleSize*3.2f + colorsCircleSize*2f))/scaleX);
		if (screenWidth > 10 * colorsCircleSize*3.2f + colorsCircleSize*2f)
			colorsX=0;
		Resources2.cX=colorsX;
		//	choose color at coloros to think painter
		if (ry>screenHeight-colorsCircleSize*3 && Math.abs(touchDownX - x)<50)
			{
			colorN = (int)(rx - decX(colorsX) - colorsCircleSize*0.5f)/(int)(colorsCircleSize*3.2f);
			if (colorN>9)
				colorN=9;
			Resources2.color=colorN;
			isErasing = false;
			}
		// Snaps the carousel to a multiple of 10 and keeps it within [countOfBears*-250 + 500,
		// 250]; with 8 bearings that range is [-1500, 250]. Float % keeps the sign, so -253
		// becomes -250.
		if (isBearings) {
			xBPos -= xBPos % 10;
			if (xBPos > 250) {
				xBPos = 250;
			} else if (xBPos < countOfBears * -250 + 500) {
				xBPos = countOfBears * -250 + 500;
			}
		}

		invalidate();
		break;
	}

	case MotionEvent.ACTION_MOVE: {
		//	draw stuff properties on move
		if (drawMod)
			{//		colorsToThink stuff
			// The strip scrolls only after more than 50 units of horizontal travel, so shorter
			// touches stay free to select a colour.
			if  (ry>screenHeight-colorsCircleSize*3 && Math.abs(touchDownX - x)>50)
			{
				colorsX += x - lastX;
			}
			//if Draw and not on speedometer, not on min/max picker , bearings painter and else paint canvaas then when start from first row move straight to "b" and when else coord then line to "b"
			if (!pointSizer && !mirroring && !isBearings && screenHeight-ry>colorsCircleSize*3 && xg>decX(100) && yg>decX(80) && yg<decX(920) && Math.sqrt((xg - decX(500)) * (xg - decX(500)) + (yg - decX(520)) * (yg - decX(520))) < decX(450))
				if (moveToB)
					{
					spinnerP1.moveTo(decX(x), decX(y));
					spinnerP2.moveTo( xg, yg );
					moveToB = false;
					}
				else
					{
					spinnerP1.lineTo(decX(x), decX(y));
					spinnerP2.lineTo( xg, yg );
					}
			
		}else
		{		// gameplay stuff
			// Drags over the central hub (x 300..500, y 540..740) do not change the spin.
			if (y > 540 && y < 740 && x > 300 && x < 500) {

			} else {
				// Splits the 800x1280 reference space into four quadrants numbered 1..4 by integer
				// division. Example: lastX 500 and lastY 100 give 0*2 + 1 + 1 = 2, the top right.
				// Each quadrant has its own rule for turning drag direction into
				// rotateOrientation, and points below 1280 match no case.
				switch (lastY / 640 * 2 + lastX / 400 + 1) {
				case 1: {
					if (x - lastX > y - lastY)
						rotateOrientation = 1;
					else
						rotateOrientation = -1;
					break;
				}
				case 2: {
					if ((x - lastX > 0) | (y - lastY > 0))
						rotateOrientation = 1;
					else
						rotateOrientation = -1;
					break;
				}
				case 3: {
					if ((x - lastX < 0) | (y - lastY < 0))
						rotateOrientation = 1;
					else
						rotateOrientation = -1;
					break;
				}
				case 4: {
					if ((x - lastX < 0) | (y - lastY > 0))
						rotateOrientation = 1;
					else
						rotateOrientation = -1;
					break;
				}

				}

				// Speed in pixels per second; dividing then multiplying by 10 leaves rotateSpeed
				// equal to that speed. Example: 3000 and 4000 give 5000, shown as 833 RPM, and any
				// value is capped at maxSpeedLimit.
				velTracker.addMovement(event);
				velTracker.computeCurrentVelocity(1000);

				velY = VelocityTrackerCompat.getYVelocity(velTracker, 0);
				velX = VelocityTrackerCompat.getXVelocity(velTracker, 0);
				vel = (float) Math.sqrt(velX * velX + velY * velY);
				vel /= 10;
				changeColor = true;
				rotateSpeed = vel * 10;
				if (maxSpeedLimit < rotateSpeed) // set speed limit
					rotateSpeed = maxSpeedLimit;
				fadeRpmLabel();
			}
		}
		// Horizontal drags in the y band 300..900 scroll the carousel one-to-one.
		if (isBearings && y > 300 && y < 900) {

			xBPos += x - lastX;

		}
		// set mirror count
		if (mirroring)
		{			
			// Each 40 reference units of vertical drag adds or removes one copy, clamped to 1..30.
			// Example: 6 plus a 100-unit drag down gives 8.5, so mirrorN becomes 8.
			mirrorNf += (y - lastY)/40f;
			if (mirrorNf<1)
				mirrorNf = 1;
			else
			if (mirrorNf>30)
				mirrorNf = 30;
			mirrorN=(int) mirrorNf;
		}
		//resize brushsizerect
		if (pointSizer)
		{		
			// Same scheme for brush size, clamped to 5..20 and copied to Resources2 so new
			// instances keep it.
			brushSize += (y - lastY)/40f;
			if (brushSize<5)
				brushSize = 5;
			else
			if (brushSize>20)
				brushSize = 20;
			setBrushSize();
			Resources2.brushSize=brushSize;
		}
		lastX = x;
		lastY = y;
		invalidate();

		break;
	}

		}
		// Every event is consumed so the view keeps receiving MOVE and UP for the gesture.
		return true; // обрабатываем нажатие
	}

	/**
	 * Returns a value from min to max inclusive, since nextInt's bound is exclusive.
	 */
	public int randInt(int min, int max) {
		Random randomGenerator = new Random();
		return randomGenerator.nextInt((max - min) + 1) + min;
	}

	public void pause() {

		// playing is volatile, so a read from another thread sees this write.
		playing = false;

	}

	public void resume() {

		playing = true;

	}

	/**
	 * Interruption or any other exception just ends the wait early without being reported.
	 */
	public void sleep(long slt) {
		try {
			Thread.sleep(slt);
		} catch (Exception e) {
		}
	}

	volatile boolean playing;

//   Sync save file on background
	private class SaveData extends AsyncTask<String, Void, Boolean> {
		// Copied on the UI thread, so later strokes don't change it while it is written.
		private final Bitmap sheet = Resources2.sG.copy(Bitmap.Config.ARGB_8888, false);

		/**
		 * Writes the copy made at construction through imageRW on a worker thread; the result is
		 * always true and nothing reads it.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			imageRW.saveToInternalStorage(sheet);
			return true;
		}
	}


}
