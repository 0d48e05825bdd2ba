/*
 * Runs a full-screen portrait activity whose SurfaceView lets the user paint a glowing,
 * rotationally mirrored pattern and, in a second mode, fling it so it spins. onResume and onPause
 * start and join the view's own render thread, which loops Logic then Draw and is timed by
 * GameTDep. Touch events arrive on the UI thread and build each stroke twice: spinnerP1 in screen
 * space for the live preview, and spinnerP2 in the space of a square sheet bitmap kept in
 * Resources2.sG. After finger-up the stroke is flagged, and the next frame or touch commits it
 * into that sheet mirrorN times, with the touch handler and the commit synchronized on the view.
 * Bitmaps, brush size and palette state persist in static Resources2 fields, and the chosen
 * bearing and speed record are stored through Savings.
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
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Random;

/**
 * Hosts a single SpinnerView and ties the life of its render thread to onResume and onPause.
 */
public class SpinnerActivityGlowOld extends Activity {
	SpinnerView spinnerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spinnerView = new SpinnerView(this);
		RelativeLayout nlayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		nlayout.addView(spinnerView);
		setContentView(nlayout);
		// Fixed portrait matches the 800 by 1280 design grid from which the view derives its scale
		// factors.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a new drawing thread, so the previous one must already have been
		// joined by pause.
		spinnerView.resume();
	}

	@Override
	protected void onPause() {
		// Stopping and joining the loop first means no frame is still locking the surface once the
		// activity has paused.
		spinnerView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back only logs and leaves the activity open.
		Log.d("CDA", "onBackPressed Called");

	}

	/**
	 * Game loop and touch handler in one view. The run thread reads the fields, the UI thread
	 * writes them, and playing, which is volatile, ends the loop.
	 */
	class SpinnerView extends SurfaceView implements Runnable {
		Thread drawThread = null;
		Savings savings;

		// Задействуем класс SurfaceHolder
		SurfaceHolder gHolder;

		// Для отслеживания состояния SurfaceView (работает/пауза)
		volatile boolean playing;

		VelocityTracker velTracker;
		private AudioTrack audioTrack;
		GameTDep gameTimer;

		Typeface font;

		private int maxSpeed;
		private int bearNumber;
		/**
		 * Target balance: Logic lowers it in one jump each time length passes maxSpeedLimit, then
		 * money steps down towards it frame by frame.
		 */
		private long money0 = 10;
		private long money = 10;
		private float brushSize = 10;
		private int drawColor = Color.RED;
		private int countOfBears = 0;
		/**
		 * Ten entries, indexed by colorN (0 to 9), by the palette circles in Draw and by setColor.
		 */
		private int[] colors = {

		Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
				Color.MAGENTA, 0xFF9400D3, 0xFF7FFF00,
				0xFFFFD700,
				Color.WHITE };

		SoundPool soundPool;
		private int soundIndex;
		private float soundL = 0.2f;
		private float soundTime = 1;
		private float soundCounter;
		/**
		 * Either +1 or -1; it gives the sign of angleStep and so the spin direction.
		 */
		private int rotateOrientation = 1;
		private float velocity;
		private float velocityX;
		private float velocityY;
		private float radius = 10;
		private float angle = 0;
		private float angle2 = 0;
		/**
		 * Set from fling velocity in ACTION_MOVE, capped at maxSpeedLimit and decayed each frame
		 * in Logic.
		 */
		private float rotateSpeed = 10;
		/**
		 * Float accumulator for the mirror slider, so that small drags add up; mirrorN is its
		 * integer part, kept between 1 and 30.
		 */
		private float mirrorNf = 6;
		private int mirrorN = 6;
		private boolean reDraw = true;
		/**
		 * Carousel offset: bearing i sits at design x i*250+xBPos.
		 */
		private float xBPos = 0;
		private boolean newMoney = false;
		private float centerX = WIDTH / 2;
		private float centerY = 500;
		/**
		 * Horizontal scroll of the palette row, clamped to -450..0 when the finger lifts.
		 */
		private int colorsX = 0;
		private int backgroundColor = Color.BLACK;
		private int lenthTC = 200;
		/**
		 * -1 makes spin-mode Draw show the live sheet; 0 to 3 select a spinnerG entry instead.
		 */
		private int bitmapNumber = -1;
		/**
		 * Counts committed strokes, up to 4.
		 */
		private int backSteps = 0;
		/**
		 * True from finger-up until drawBitmap has committed the waiting stroke.
		 */
		private boolean noRend = false;
		/**
		 * True means the next accepted touch point opens a new subpath with moveTo rather than
		 * lineTo.
		 */
		private boolean moveToB = true;

		private boolean isErasing;
		private boolean isBearings;
		private boolean mirroring;
		private boolean pointSizer;
		private boolean isMoving;
		private boolean sliderT;
		private boolean noBearMode = false;
		/**
		 * Caps rotateSpeed and is also the distance step at which Logic changes money0.
		 */
		private int maxSpeedLimit = 80000;
		private int colorN = 0;
		/**
		 * True selects the painting branch in Logic, Draw and onTouchEvent; false selects the
		 * spinning branch.
		 */
		private boolean drawMod = true;
		public static final int MAX_STREAMS = 100;
		/**
		 * Design-space size. All layout numbers in this view are in these units and are scaled to
		 * the screen by decX and decY.
		 */
		public static final int HEIGHT = 1280;
		public static final int WIDTH = 800;

		// paints
		Paint eraserPaint, tipsPaint, paint, brushP, backMenu, rpmPaint,
				strokePaint, drawPaint, previewPaint, eraserPreviewPaint,
				paintW, paintM, black, maskPaint;

		Path tipsPath, spinnerP1, spinnerP2, spinnerP3;
		Path[] path;
		Bitmap[] spinnerG;
		SoundEffect soundEffect;

		// positioning

		float scaleX, scaleY;
		private float density;

		SaveImage saveImage = new SaveImage(getContext());

		Canvas canvas, spinnerCanvas;

		/**
		 * Shared by Draw for every placed bitmap. Each use starts with setScale, which replaces
		 * whatever the previous placement left.
		 */
		Matrix transformMatrix;

		private boolean changeColor = false;
		private int downX;
		private int lastX;
		private int downY;
		private int lastY;
		private String moneyS;
		private float length;
		private float angleStep;

		public SpinnerView(Context context) {

			super(context);

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			// Example: on a 1080 by 1920 screen, scaleX is 1.35 and scaleY is 1.5.
			scaleX = size.x / (float) WIDTH;
			scaleY = size.y / (float) HEIGHT;

			gameTimer = new GameTDep();
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

			density = displaymetrics.xdpi / 240;
			// Достаем экземпляр нашего SurfaceHolder
			gHolder = getHolder();

			font = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

			spinnerP1 = new Path();
			spinnerP2 = new Path();
			spinnerP3 = new Path();

			// объект CanvasMatrix
			transformMatrix = new Matrix();

			black = new Paint();

			// сетка подсказок: 12 лучей и 3 окружности
			tipsPath = new Path();
			// Guide grid centred at design point (400, 400), with rays every 30 degrees.
			int cp = WIDTH / 2;
			for (int i = 0; i < 12; i++) {
				tipsPath.moveTo(cp, cp);
				tipsPath.lineTo(
						(float) (cp + 380 * Math.sin(Math.toRadians(i * 30))),
						(float) (cp + 380 * Math.cos(Math.toRadians(i * 30))));

			}
			tipsPath.addCircle(cp, cp, 180, Path.Direction.CCW);
			tipsPath.addCircle(cp, cp, 280, Path.Direction.CCW);
			tipsPath.addCircle(cp, cp, 380, Path.Direction.CCW);

			// Масштабируем и сдвигаем сетку подсказок
			transformMatrix.setScale(scaleX, scaleX);

			// Scaled by scaleX on both axes and moved down by decX(170), the grid centre lands at
			// screen (400·scaleX, 570·scaleX). That is where Draw puts the sheet centre: 500
			// shifted by -100 and +70.
			transformMatrix.postTranslate(0, decX(170));

			tipsPath.transform(transformMatrix);

			soundEffect = new SoundEffect(getContext());
			soundEffect.play();

			// Теперь в экземпляре класса Resources2 будет содержаться
			// Bitmap-изображение, которое мы загрузили

			if (Resources2.newb == null)
				Resources2.newb = BitmapFactory.decodeResource(getResources(),
						R.drawable.newb);
			// Each bitmap is decoded only while its static slot is empty, so later views reuse the
			// ones already loaded.
			if (Resources2.draw == null)
				Resources2.draw = BitmapFactory.decodeResource(getResources(),
						R.drawable.draw);
			if (Resources2.spin == null)
				Resources2.spin = BitmapFactory.decodeResource(getResources(),
						R.drawable.spin);
			if (Resources2.bearing == null)
				Resources2.bearing = BitmapFactory.decodeResource(
						getResources(), R.drawable.bearing);
			if (Resources2.edraw == null)
				Resources2.edraw = BitmapFactory.decodeResource(getResources(),
						R.drawable.edraw);
			if (Resources2.eraser == null)
				Resources2.eraser = BitmapFactory.decodeResource(getResources(),
						R.drawable.eraser);
			if (Resources2.nobearing == null)
				Resources2.nobearing = BitmapFactory.decodeResource(
						getResources(), R.drawable.nobearing);
			if (Resources2.stroke == null)
				Resources2.stroke = BitmapFactory.decodeResource(getResources(),
						R.drawable.stroke);

			backMenu = new Paint();

			// Text sizes go through decX so that labels keep their size relative to the 800-unit
			// width.
			backMenu.setTextSize(decX(40));
			backMenu.setTypeface(font);
			backMenu.setColor(0xff000000);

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
			// Starts faint; fadeRpmLabel moves the alpha one step per call between 50 and 255.
			rpmPaint.setAlpha(50);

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
			brushP.setColor(0xFF29A2FF);

			drawPaint = new Paint();

			drawPaint.setAntiAlias(true);
			drawPaint.setColor(drawColor);
			drawPaint.setStrokeJoin(Paint.Join.ROUND);
			drawPaint.setStrokeCap(Paint.Cap.ROUND);
			drawPaint.setAntiAlias(true);
			drawPaint.setStyle(Paint.Style.STROKE);

			eraserPaint = new Paint();

			eraserPaint.setAntiAlias(true);
			// CLEAR turns the pixels it covers transparent, so the black screen background shows
			// through the sheet.
			eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			eraserPaint.setStrokeJoin(Paint.Join.ROUND);
			eraserPaint.setStrokeCap(Paint.Cap.ROUND);
			eraserPaint.setStyle(Paint.Style.STROKE);

			eraserPreviewPaint = new Paint();

			eraserPreviewPaint.setAntiAlias(true);
			eraserPaint.setColor(Color.BLACK);
			eraserPreviewPaint.setStrokeJoin(Paint.Join.ROUND);
			eraserPreviewPaint.setStrokeCap(Paint.Cap.ROUND);
			eraserPreviewPaint.setStyle(Paint.Style.STROKE);
			// Called here because the three stroke paints it configures already exist; it is
			// called again below after the saved size is restored.
			setBrushSize();

			tipsPaint = new Paint();

			tipsPaint.setAntiAlias(true);
			tipsPaint.setColor(0x55ffffff);
			tipsPaint.setStrokeJoin(Paint.Join.ROUND);
			tipsPaint.setStrokeCap(Paint.Cap.ROUND);
			tipsPaint.setAntiAlias(true);
			tipsPaint.setStrokeWidth(decX(2));
			tipsPaint.setStyle(Paint.Style.STROKE);

			// A corner radius of 40 smooths the joins between the many short lineTo segments that
			// ACTION_MOVE adds.
			strokePaint.setPathEffect(new CornerPathEffect(40));
			drawPaint.setPathEffect(new CornerPathEffect(40));
			previewPaint.setPathEffect(new CornerPathEffect(40));

			spinnerG = new Bitmap[4];

			for (int i = 0; i < 4; i++) {

			}

			// создаём экземпляр класса Bitmap
			if (Resources2.sG == null) {

				// The sheet is created only when absent, so a drawing survives a new view for as
				// long as the static field holds it.
				Resources2.sG = Bitmap.createBitmap((int) decX(1000),
						(int) decX(1000), Bitmap.Config.ARGB_8888);
			}
			// spinnerCanvas draws into whatever bitmap it was built on, so it has to be rebuilt
			// whenever Resources2.sG is replaced.
			spinnerCanvas = new Canvas(Resources2.sG);

			savings = new Savings(getContext());

			// Stored values are loaded before the getters below read them.
			savings.LoadRec();

			maxSpeed = savings.getMaxSpeed(); // Рекорд скорости

			// Falls back to bearing 2 when the stored index is negative.
			if (savings.getSpinner() >= 0)
				bearNumber = savings.getSpinner();
			else
				bearNumber = 2;

			// Puts the chosen item at design x 250: with bearNumber 2, xBPos is -250 and item 2
			// sits at 500-250.
			xBPos = -(bearNumber - 1) * 250;// positioning of bearings

			soundEffect.setVibroTime(5);

			// Must run before the first Draw, which reads Resources2.bearings[bearNumber].
			loadBearings();

			// Negative stored values mean nothing was saved yet; for the palette scroll, a
			// positive one.
			if (Resources2.brushSize >= 0)
				brushSize = Resources2.brushSize;
			if (Resources2.color >= 0)
				colorN = Resources2.color;
			// Only offsets at or below zero are restored, the same side as the -450..0 clamp
			// applied on release.
			if (Resources2.cX <= 0)
				colorsX = Resources2.cX;
			// Reapplies the stroke widths and blurs for the brush size restored above.
			setBrushSize();

		}

		/**
		 * Replaces the sheet with a copy of spinnerG[3] and lowers backSteps, then reports how
		 * long the copy took in a toast.
		 */
		private void goBack() {

			long startTime = System.currentTimeMillis();

			if (backSteps > 0) {
				backSteps--;

				Resources2.sG = Bitmap.createBitmap(spinnerG[3]);
				// The old canvas would still draw into the discarded bitmap, so it is rebuilt on
				// the copy.
				spinnerCanvas = new Canvas(Resources2.sG);

			}

			Toast.makeText(
					getContext(),
					"Time to copy 4 bitmaps in millis = "
							+ (System.currentTimeMillis() - startTime),
					Toast.LENGTH_LONG).show();

		}

		/**
		 * Counts the consecutive drawable resources sp1, sp2 and so on, then loads each one that
		 * is not cached yet. If sp1 to sp5 exist, the counter is raised once per successful lookup
		 * and ends at 5, because the sp6 lookup returns 0 and ends the loop.
		 */
		private void loadBearings() {
			int resID = 1;
			int n = 0;
			// считаем подряд идущие ресурсы sp1, sp2, ...
			while (resID != 0) {
				if (n > 0)
					countOfBears++;
				n++;
				resID = getResources().getIdentifier("sp" + n, "drawable",
						getPackageName());
			}

			for (int i = 0; i < countOfBears; i++) {

				if (Resources2.bearings[i] == null) {
					{
						resID = getResources().getIdentifier("sp" + (i + 1),
								"drawable", getPackageName());
						// Slot i holds resource sp(i+1), so indexes run from 0 to countOfBears-1.
						Resources2.bearings[i] = BitmapFactory.decodeResource(
								getResources(), resID);

					}

				}
			}
		}

		/**
		 * Derives every stroke paint from brushSize. At size 10 and scaleX 1, the preview and
		 * white core are 12 wide, with the core blurred by 3, and the colour glow is 30 wide,
		 * blurred by 15.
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

		/**
		 * One iteration runs one logic step and one frame; gameTimer measures the iteration so
		 * that Logic can scale by getDeltaK.
		 */
		@Override
		public void run() {
			// Пока playing = true, основной цикл работает
			while (playing) {
				// меряем старт. скорость главного цикла
				gameTimer.StartTime();
				Logic(); // Запускаем метод логики
				Draw(); // запускаем метод рисования

				gameTimer.CalcT(); // вычисляем время, деления
				// и расчёты getDeltaK
			}
		}

		/**
		 * randInt(1, 10) - 1 gives an index from 0 to 9, covering all ten colours.
		 */
		private void setColor() {

			rpmPaint.setColor(colors[randInt(1, 10) - 1]);

		}

		/**
		 * Above 1000 the label fades in one alpha step per call; otherwise it fades back down to
		 * 50. Going from 50 to 255 takes 205 calls.
		 */
		private void fadeRpmLabel() {

			if (rotateSpeed > 1000 && rpmPaint.getAlpha() < 255)

				rpmPaint.setAlpha(rpmPaint.getAlpha() + 1);
			else if (rpmPaint.getAlpha() > 50)
				rpmPaint.setAlpha(rpmPaint.getAlpha() - 1);

		}

		/**
		 * In painting mode it only pauses the sound; in spin mode it updates the record, sound
		 * rate, decay, rotation angle and balance.
		 */
		private void Logic() {

			if (drawMod) {
				soundEffect.setPause(true);

			} else {

				soundEffect.setPause(false);

				// The record is compared in rotateSpeed/6 and saved only when beaten.
				if (maxSpeed < (int) (rotateSpeed / 6)) {
					maxSpeed = (int) (rotateSpeed / 6);
					savings.SaveRec("maxSpeed", maxSpeed);
				}

				soundEffect.setsPerSecond((int) (rotateSpeed / 360));

				fadeRpmLabel();

				if (soundCounter < 0)
					soundCounter = soundCounter + soundTime;// Код счётчика до
					// воспроизведения

				soundTime = 50 / rotateSpeed;

				// Decay is proportional: with getDeltaK 1, a speed of 1000 becomes 900 on the next
				// frame.
				if (rotateSpeed > 0) {
					soundCounter = soundCounter - gameTimer.getDeltaK();

					rotateSpeed = rotateSpeed - gameTimer.getDeltaK()
							* rotateSpeed / 10;

				}

				// Degrees added per frame: 3000 with orientation +1 gives 30.
				angleStep = 0.01f * rotateSpeed * rotateOrientation;

				if (rotateSpeed / 6 > 600) // угловая скорость в градус/сек на
											// угловую в об/мин.
				{

					// Folds large steps back by 30: a step of 60 becomes 30 and a step of -40
					// becomes -10. The check runs once, so a step of 90 becomes 60.
					if (angleStep < 12)
						angleStep += 30;
					if (angleStep > 48)
						angleStep -= 30;

				}
				// Java's % keeps the sign, so with orientation -1 angle2 stays between -360 and 0.
				angle2 = (angle2 + angleStep) % 360;

				// Accumulates half the speed times the frame factor; each time it passes 80000 it
				// is reduced by 80000.
				length = length + rotateSpeed
						* gameTimer.getDeltaK() / 2;
				if (length > maxSpeedLimit) {
					// The compound assignment truncates to long: length 80100 lowers money0 by
					// 920.
					money0 -= (length / 87);
					length -= maxSpeedLimit;
					centerX = 400;
					centerY = 600;
					newMoney = true;
				}
				// 80000/2000 is integer division, so the balance drops by 40 per frame while it is
				// still above money0.
				if (money0 < money)
					money -= (maxSpeedLimit / 2000);

			}

		}

		/**
		 * Commits the finished stroke into sG. Each pass rotates spinnerP2 in place by one more
		 * 360/mirrorN step about the bitmap centre, so after mirrorN passes the path is back where
		 * it started. The white pass therefore lines up with the wide blurred pass drawn under it.
		 * The drawing thread and the touch handler take turns on the paths and the sheet.
		 */
		private synchronized void drawBitmap() { // рисуем на Canvas нашего спиннера
			// Its own matrix: the drawing thread keeps using the field's while a touch commits.
			Matrix transformMatrix = new Matrix();
			noRend = false;
			angle = 0;

			// The eraser uses brushSize*3, the same width as the colour glow, so one pass over the
			// same stroke removes it.
			if (isErasing) {
				eraserPaint.setStrokeWidth(decX(brushSize * 3));
				for (int i = 0; i < mirrorN; i++) {

					transformMatrix.setScale(1, 1);
					transformMatrix.postRotate(360f / mirrorN, decX(500),
							decX(500));
					spinnerP2.transform(transformMatrix);
					spinnerCanvas.drawPath(spinnerP2, eraserPaint);
				}
			} else {
				// The wide blurred colour pass is drawn first and the narrow white pass on top of
				// it, which gives a bright core with a coloured halo.
				drawPaint.setColor(colors[colorN]);
				for (int i = 0; i < mirrorN; i++) {

					transformMatrix.setScale(1, 1);
					transformMatrix.postRotate(360f / mirrorN, decX(500),
							decX(500));
					spinnerP2.transform(transformMatrix);
					spinnerCanvas.drawPath(spinnerP2, drawPaint);
				}

				for (int i = 0; i < mirrorN; i++) {

					transformMatrix.setScale(1, 1);
					transformMatrix.postRotate(360f / mirrorN, decX(500),
							decX(500));
					spinnerP2.transform(transformMatrix);
					spinnerCanvas.drawPath(spinnerP2, strokePaint);
				}
			}

			// Paints a black square at the sheet's top-left corner after every commit.
			spinnerCanvas.drawRect(0, 0, decX(50), decY(50), black);
			// Both paths are emptied so that the next stroke starts from nothing; rewind keeps
			// their storage for reuse.
			spinnerP2.rewind();
			spinnerP1.rewind();

			if (backSteps < 4)
				backSteps++;
			reDraw = false;
			noRend = false;
		}

		/**
		 * Draws one frame only while the surface is valid; otherwise the frame is skipped without
		 * locking.
		 */
		private void Draw() {

			// Проверка - если поверхность неверна, то выходим из процедуры
			if (gHolder.getSurface().isValid()) {

				// Блокируем Canvas

				canvas = gHolder.lockCanvas();

				// устанавливаем цвет фона нашего изображения, которое мы будем
				// рисовать
				canvas.drawColor(backgroundColor);

				if (drawMod) {

					// Commits on the drawing thread when the finger has lifted and no touch has
					// committed the stroke yet.
					if (noRend) {
						drawBitmap();
					}

					transformMatrix.setScale(1, 1);
					transformMatrix.postRotate(angle, decX(500), decX(500));
					transformMatrix.postTranslate(decX(-100), decX(70));

					// Rotating about decX(500) and then moving by (-100, 70) scaled places the
					// sheet centre on the guide grid centre.
					canvas.drawBitmap(Resources2.sG, transformMatrix, null);

					if (isErasing) {
						eraserPreviewPaint
								.setStrokeWidth(decX(brushSize * 2.5f));

						// The touch thread appends to spinnerP1 while this thread draws it, so
						// both hold the view's lock.
						synchronized (this) {
							canvas.drawPath(spinnerP1, eraserPreviewPaint);
						}
					} else

					{

						synchronized (this) {
							canvas.drawPath(spinnerP1, previewPaint);
						}
					}
					canvas.drawPath(tipsPath, tipsPaint);

					if (isBearings) {

						for (int i = 0; i < countOfBears; i++) {

							// Only items whose design x lies between -200 and 800 are drawn.
							if (i * 250 + xBPos > -200 + 0
									&& i * 250 + xBPos < 800) {

								// Items shrink with distance from x 300: at scaleX 1, an item at
								// 300 is drawn at 1.5, and one at 700 at 0.5.
								transformMatrix.setScale(scaleX * 1.5f
										- Math.abs(i * 250 + xBPos - 300) / 400,
										scaleX * 1.5f
												- Math.abs(i * 250 + xBPos
														- 300) / 400);

								transformMatrix.postRotate(angle, decX(150),
										decX(150));
								transformMatrix.postTranslate(decX(i * 250
										+ xBPos), decX(450));

								canvas.drawBitmap(Resources2.bearings[i],
										transformMatrix, null);
							}
						}

						// The icon at design x 325 is the hit area that closes the carousel and
						// selects no-bearing mode.
						transformMatrix.setScale(scaleX * 1.0f, scaleX * 1.0f);

						transformMatrix.postTranslate(decX(325), decX(20));
						canvas.drawBitmap(Resources2.nobearing,
								transformMatrix, null);
					} else {
						if (!noBearMode) {

							transformMatrix.setScale(scaleX * 1.5f,
									scaleX * 1.5f);

							transformMatrix
									.postRotate(angle, decX(150), decX(150));

							transformMatrix.postTranslate(decX(250),
									decX(420));

							canvas.drawBitmap(Resources2.bearings[bearNumber],
									transformMatrix, null);

						}

						// The toolbar icons sit at design x 20, 130, 260, 390 and 520, close to
						// the slots that ACTION_DOWN decodes with x%130.
						transformMatrix.setScale(scaleX * 0.6f, scaleX * 0.6f);
						transformMatrix.postTranslate(decX(20), decX(25));
						canvas.drawBitmap(Resources2.spin, transformMatrix,
								null);

						// The second slot shows the opposite tool to the current one: edraw while
						// erasing, eraser otherwise.
						if (isErasing) {
							transformMatrix.setScale(scaleX * 0.6f, scaleX
									* 0.6f);
							transformMatrix.postTranslate(decX(130), decX(25));
							canvas.drawBitmap(Resources2.edraw, transformMatrix,
									null);
						} else {
							transformMatrix.setScale(scaleX * 0.6f, scaleX
									* 0.6f);
							transformMatrix.postTranslate(decX(130), decX(25));
							canvas.drawBitmap(Resources2.eraser,
									transformMatrix, null);
						}

						transformMatrix.setScale(scaleX * 0.6f, scaleX * 0.6f);
						transformMatrix.postTranslate(decX(260), decX(25));
						canvas.drawBitmap(Resources2.newb, transformMatrix,
								null);

						float iconScale = scaleX * 0.6f;

						for (int i = 0; i < mirrorN; i++) {

							transformMatrix.setScale(iconScale, iconScale);

							// i*360/mirrorN is integer division; with 7 mirrors the copies turn by
							// 0, 51, 102 and so on.
							transformMatrix.postRotate(i * 360 / mirrorN,
									75 * iconScale, 75 * iconScale);

							transformMatrix.postTranslate(decX(520), decX(25));

							canvas.drawBitmap(Resources2.stroke,
									transformMatrix, null);
						}

						transformMatrix.setScale(scaleX * 0.6f, scaleX * 0.6f);
						transformMatrix.postTranslate(decX(390), decX(25));
						canvas.drawBitmap(Resources2.bearing, transformMatrix,
								null);

						// The selected colour is drawn with radius 45 and the others with 32,
						// spaced 120 apart and shifted by colorsX.
						for (int i = 0; i < 10; i++) {
							paintW.setColor(colors[i]);
							if (colorN == i)
								canvas.drawCircle(
										decX(i * 120 + 80 + colorsX), decX(1100),
										decX(45), paintW);
							else
								canvas.drawCircle(
										decX(i * 120 + 80 + colorsX), decX(1100),
										decX(32), paintW);
						}

					}

					// The preview dot has a radius of twice brushSize, so it grows as the slider
					// moves.
					canvas.drawCircle(decX(700), decX(75), decX(brushSize * 2),
							brushP);

					if (mirroring) {

						canvas.drawRect(decX(564), decX(150), decX(566),
								decX(800), brushP);
						// The knob follows mirrorN: at 6 it sits at design y 320 on a track from
						// 150 to 800.
						canvas.drawCircle(decX(564), decX(mirrorN * 20 + 200),
								decX(35), backMenu);
						canvas.drawCircle(decX(564), decX(mirrorN * 20 + 200),
								decX(30), brushP);

						canvas.drawText("" + mirrorN, decX(550), decX(mirrorN
								* 20 + 210), backMenu);

					} else if (pointSizer) {

						// With brushSize kept between 5 and 20, the knob at 100+brushSize*15 moves
						// between y 175 and 400.
						canvas.drawRect(decX(700), decX(150), decX(702),
								decX(400), brushP);
						canvas.drawCircle(decX(700),
								decX(100 + brushSize * 15), decX(35), backMenu);
						canvas.drawCircle(decX(700),
								decX(100 + brushSize * 15), decX(30), brushP);

					}

				} else {
					transformMatrix.setScale(1, 1);

					// Spin mode turns the pattern by angle2 from Logic and sits 80 units lower
					// than in painting mode.
					transformMatrix.postRotate(angle2, decX(500), decX(500));
					transformMatrix.postTranslate(decX(-100), decX(150));

					switch (bitmapNumber) {
					case -1:
						canvas.drawBitmap(Resources2.sG, transformMatrix, null);
						break;

					case 0:
						canvas.drawBitmap(spinnerG[0], transformMatrix, null);
						break;
					case 1:
						canvas.drawBitmap(spinnerG[1], transformMatrix, null);
						break;
					case 2:
						canvas.drawBitmap(spinnerG[2], transformMatrix, null);
						break;
					case 3:
						canvas.drawBitmap(spinnerG[3], transformMatrix, null);
						break;

					}
					if (!noBearMode) {

						transformMatrix.setScale(scaleX * 1.5f, scaleX * 1.5f);
						transformMatrix.postRotate(angle2, decX(150),
								decX(150));
						transformMatrix.postTranslate(decX(250), decX(500));
						canvas.drawBitmap(Resources2.bearings[bearNumber],
								transformMatrix, null);
					}

					// The balance is shown negated, so a money of -50 reads "$50".
					moneyS = "$" + money * -1;

					transformMatrix.setScale(scaleX * 0.5f, scaleX * 0.5f);
					transformMatrix.postTranslate(decX(50), decX(25));

					canvas.drawBitmap(Resources2.draw, transformMatrix, null);

					if (maxSpeed > 10) {
						// The cast applies before the division: a speed of 1234.7 shows 1234/6,
						// which is 205.
						canvas.drawText("RPM: " + (int) rotateSpeed / 6,
								decX(270), decY(60), rpmPaint);
					}

				}

				// A black strip across the top-left corner of the screen is drawn in both modes.
				canvas.drawRect(0, 0, decX(100), decY(20), black);

				if (isMoving)
					canvas.drawText("Ismoving TRUE", decX(100), decY(200),
							paintM);

				// разблокируем Canvas и рисуем все что мы нарисвали всё на
				// SurfaceView
				gHolder.unlockCanvasAndPost(canvas);
			}
		} // метод рисования
		// Обработчик касания

		@Override
		public synchronized boolean onTouchEvent(MotionEvent event) {

			// Вычисляем координаты нашего MotionEvent через float
			// соотвествующим делением на масштаб
			int x = (int) (event.getX() / scaleX), y = (int) (event
					.getY() / scaleX);

			// x and y are design units, with both axes divided by scaleX. xg and yg undo the
			// sheet's on-screen offset, so they are in sheet space, where spinnerP2 is built.
			float xg = event.getX() + decX(100), yg = event
					.getY() - decX(70);

			// Определяем действие
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				// One tracker is kept per view and cleared at each new gesture.
				if (velTracker == null) {
					velTracker = VelocityTracker.obtain();
				} else {
					velTracker.clear();
				}

				if (drawMod)

				{ // рисуем путь
					// A stroke released before the drawing thread committed it is committed
					// now, before the new one is added to the paths.
					if (noRend)
						drawBitmap();

					// A stroke may start only inside a circle of radius 450 around sheet point
					// (500, 520), between y 80 and 920, and with no slider or carousel open.
					if (!mirroring && xg > decX(100) && yg > decX(80)
							&& yg < decX(920) && !isBearings && !pointSizer
							&& !mirroring
							&& (Math.sqrt((xg - decX(500)) * (xg - decX(500))
									+ (yg - decX(520))
									* (yg - decX(520)))) < decX(450)) {
						spinnerP1.moveTo(decX(x), decX(y));
						spinnerP2.moveTo(xg, yg);

						moveToB = false;

					}
					// While the carousel is open, a tap on the no-bearing icon closes it and hides
					// the bearing.
					if (isBearings && y < 150 && x > 325 && x < 475) {
						isBearings = false;
						noBearMode = true;
					} else if (!isBearings && y < 150 && x % 130 <= 120
							&& x % 130 >= 10)

					{

						// Slots are 130 wide, with the first and last 10 units of each ignored. x
						// 140 gives (160)/130 = 1, the eraser; x 400 gives 3, the carousel.
						switch ((x + 20) / 130) {
						case 0:
							// Slot 0 opens SpinnerMode.
							Intent intent = new Intent(SpinnerActivityGlowOld.this,
									SpinnerMode.class);
							startActivity(intent);

							break;
						// Flips between erasing and drawing; the toolbar icon shows the opposite
						// tool.
						case 1:

							if (isErasing)
								isErasing = false;
							else
								isErasing = true;

							break;

						case 2:

							// Fills the sheet with opaque black, unlike the eraser, which leaves
							// it transparent.
							spinnerCanvas.drawColor(0xff000000);

							break;

						case 3:
							if (isBearings)
								isBearings = false;
							else
								isBearings = true;
							break;

						case 4:
							if (mirroring)
								mirroring = false;
							else
								mirroring = true;

						// Toggles the brush-size slider and sets sliderT so that the coming
						// ACTION_UP reapplies setBrushSize.
						case 5:
							if (pointSizer)
								pointSizer = false;
							else
								pointSizer = true;

							sliderT = true;

							break;

						// Any other slot only sets sliderT.
						default:
							sliderT = true;
							break;
						}

					}
				} else {

					// In spin mode only the top-left corner reacts, opening SpinnerMode.
					if (y < 160 && x < 200) {
						Intent intent = new Intent(SpinnerActivityGlowOld.this,
								SpinnerMode.class);
						startActivity(intent);

						reDraw = true;
					}
				}

				// An open slider closes on a tap outside its column; the tap that opened it falls
				// inside, so it stays open.
				if (mirroring) {
					if (x < 500 || x > 640)
						mirroring = false;
				}
				if (pointSizer) {
					if (x < 640 || y > 500)
						pointSizer = false;
				}

				lastX = downX = x;
				lastY = downY = y;
				break;

			// Second fingers are ignored; only the first pointer steers drawing and flings.
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:

				// The finished stroke is committed by the next frame, or by the next ACTION_DOWN
				// if that comes first.
				noRend = true;

				if (sliderT) {
					setBrushSize();
					sliderT = false;
				}

				// A tap that moved under 10 units on the centre bearing picks the visible item
				// nearest x=300. Items 400 or more away never win because nearest starts at 1.
				// The carousel is then recentred on it, and the choice is saved.
				if (Math.abs(downX - x) < 10 && isBearings) {

					if (x > 300 && x < 500 && y > 450 && y < 700) {
						isBearings = false;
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

						// Recentres with the same formula as the constructor, so the chosen item
						// lands at x 250.
						xBPos = -(bearNumber - 1)
								* 250;
						savings.SaveRec("spinner", bearNumber);
						noBearMode = false;
					}

				}

				moveToB = true;
				reDraw = true;

				// Clamps the palette scroll to -450..0 and keeps it in Resources2 for the next
				// view.
				if (colorsX > 0) {
					colorsX = 0;
				} else if (colorsX < -450) {
					colorsX = -450;
				}
				Resources2.cX = colorsX;

				// A near-stationary tap on the palette row picks a colour: with colorsX -240, x
				// 100 gives 340/120 = 2. Picking a colour also leaves eraser mode.
				if (y > 1000 && y < 1200 && Math.abs(downX - x) < 50) {
					colorN = (x - colorsX) / 120;

					if (colorN > 9)
						colorN = 9;
					Resources2.color = colorN;
					isErasing = false;

				}

				if (isBearings) {
					// Snaps the offset to a multiple of 10, towards zero: -257 becomes -250.
					xBPos -= xBPos % (10);

					// Keeps the first or the last item able to reach x 250. With 8 items the lower
					// bound is -1500, which puts item 7 at 250.
					if (xBPos > 250) {
						xBPos = 250;
					} else if (xBPos < -countOfBears * 250 + 500)
						xBPos = -countOfBears * 250 + 500;

				}

				break;

			case MotionEvent.ACTION_MOVE:

				if (!drawMod) {

					// Moves inside the central box around the spinner do not change the spin.
					if (y > 540 && y < 740 && x > 300 && x < 500) {

					} else {

						// Picks the screen quadrant of the previous point, numbered 1 to 4 row by
						// row: lastX 500 and lastY 900 give 2+1+1 = 4.
						switch (lastY / 640 * 2 + lastX / 400 + 1) {
						case 1:
							// In the first quadrant the sign comes from comparing the horizontal
							// step with the vertical one; the other quadrants test the signs of
							// the steps.
							if (x - lastX > y - lastY)
								rotateOrientation = 1;
							else
								rotateOrientation = -1;
							break;

						case 2:
							if ((x - lastX > 0) | (y - lastY > 0))
								rotateOrientation = 1;
							else
								rotateOrientation = -1;
							break;

						case 3:
							if ((x - lastX < 0) | (y - lastY < 0))
								rotateOrientation = 1;
							else
								rotateOrientation = -1;
							break;

						case 4:
							if ((x - lastX < 0) | (y - lastY > 0))
								rotateOrientation = 1;
							else
								rotateOrientation = -1;
							break;

						default:
							break;
						}

						velTracker.addMovement(event);
						// Velocities are in pixels per second. Dividing by 10 and multiplying by
						// 10 again leaves rotateSpeed equal to the speed of the movement.
						velTracker.computeCurrentVelocity(1000);
						velocityY = VelocityTrackerCompat.getYVelocity(
								velTracker, 0);
						velocityX = VelocityTrackerCompat.getXVelocity(
								velTracker, 0);
						velocity = (float) Math.sqrt(velocityX * velocityX
								+ velocityY * velocityY);

						velocity = velocity / 10;

						changeColor = true;

						rotateSpeed = velocity * 10;
						if (maxSpeedLimit < rotateSpeed)
							rotateSpeed = maxSpeedLimit; // Лимит скорости

						fadeRpmLabel();
					}

				} else {

					// The palette scrolls only after the finger has moved more than 50 units from
					// its down point, so that short taps remain colour picks.
					if (y > 1000 && y < 1200 && Math.abs(downX - x) > 50) {

						colorsX = colorsX + (x - lastX);
					}

					// The same region test as on ACTION_DOWN. Points outside it are dropped, and
					// after finger-up moveToB makes the next accepted point start a new subpath.
					if (!pointSizer && !mirroring && !isBearings
							&& xg > decX(100) && yg > decX(80) && yg < decX(920)
							&& (Math.sqrt((xg - decX(500)) * (xg - decX(500))
									+ (yg - decX(520))
									* (yg - decX(520)))) < decX(450)) {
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

				// Horizontal drags in the middle band scroll the carousel one-to-one.
				if (isBearings && y > 300 && y < 900)
					xBPos += x - lastX;

				if (mirroring) {
					// Every 40 units of vertical drag change the mirror count by one: dragging
					// down 80 units from 6 gives 8.
					mirrorNf += (float) (y - lastY) / 40;
					if (mirrorNf < 1)
						mirrorNf = 1;
					else if (mirrorNf > 30)
						mirrorNf = 30;
					mirrorN = (int) mirrorNf;

				}

				if (pointSizer) {
					// The brush changes by one unit per 40 units of drag, stays between 5 and 20,
					// and the new size is kept in Resources2 at once.
					brushSize += (float) (y - lastY) / 40;
					if (brushSize < 5)
						brushSize = 5;
					else if (brushSize > 20)
						brushSize = 20;
					setBrushSize();
					Resources2.brushSize = brushSize;

				}

				// lastX and lastY make every movement step relative to the previous event, not to
				// the down point.
				lastX = x;
				lastY = y;
				break;
			}

			return true;
		} // ф-ия

		// функция генератора псевдослучайных чисел

		public int randInt(int min, int max) {

			Random randomGenerator = new Random();
			// nextInt(max-min+1)+min covers min to max inclusive; a new Random is created on each
			// call.
			return randomGenerator.nextInt((max - min) + 1) + min;
		}

		// Если SpinnerView на паузе
		public void pause() {
			// Clearing playing ends the loop after the current frame; join then waits for that
			// frame to finish.
			playing = false;
			try {
				drawThread.join();

			} catch (InterruptedException e) {

			}
		}

		// Если SpinnerView запущена
		public void resume() {
			// playing is set before the thread starts, so the loop runs from its first check.
			playing = true;
			// Инициализируем поток
			drawThread = new Thread(this);

			// Запускаем поток
			drawThread.start();
		}

		// Останавливаем поток
		public void sleep(long slt) {
			// Blocks the calling thread and ignores any exception, interruption included.
			try {
				Thread.sleep(slt);

			} catch (Exception e) {

			}
		}

		/**
		 * Converts design units to screen pixels: with scaleX 1.35, decX(500) is 675.
		 */
		private float decX(float xy) { // shorter usage decX function
			return xy * scaleX;
		}

		/**
		 * Vertical counterpart of decX, used for a few text and strip positions; most vertical
		 * placements use decX.
		 */
		private float decY(float xy) { // shorter usage decY
			return xy * scaleY;
		}

	}
	// Конец класса SpinnerView

}
