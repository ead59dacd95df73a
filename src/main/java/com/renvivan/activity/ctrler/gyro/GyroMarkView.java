/*
 * Draws a robot's recorded track on a zoomable view and marks its last position with a pulsing
 * dot. setData reads byte coordinate pairs, rotates them and draws them twice. One copy is scaled
 * by 4 onto a 1024-pixel ARGB canvas that onDraw paints through the current matrix; the other is
 * unscaled on a small map bitmap returned by getMapBitmap. The callback a keeps contentRect and
 * matrix in step with zoom and pan, and updatePoints turns the last track point into view
 * coordinates for the marker. initPaints allocates the bitmaps during construction, ready reports
 * whether that worked, and recycle releases them.
 */
package com.renvivan.activity.ctrler.gyro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.h;
import com.renvivan.R;
import com.renvivan.l.ImageProcessor;
import com.renvivan.model.GyroBean;
import com.renvivan.util2.RobotUtils;

import java.util.Date;

/**
 * マッピングデータの座標を描画するクラス。
 * <br>ImageViewを継承し、データを元に座標データ画像を作成して画面の張り付ける処理を行う。
 */
public class GyroMarkView extends PhotoView implements h {
	/** マッピング画像の幅・高さ */
	private final int sideSize = 1024;

	/** 座標データの最大値 */
	private final int maxValue = 255;

	/** マーカーの透過度 */
	private final int alphaValue = 102;

	/**
	 * マーカーの描画に使用するオブジェクト
	 */
	private Paint fillPaint = new Paint();

	/**
	 * マッピングデータの線の描画に使用するオブジェクト
	 */
	private Paint linePaint = new Paint();

	/**
	 * 座標グリッドの描画に使用するオブジェクト
	 */
	private Paint gridPaint = new Paint();

	/**
	 * マッピングデータの点の描画に使用するオブジェクト
	 */
	private Paint pointPaint = new Paint();

	/**
	 * 座標データと拡縮済み座標データ画像
	 */
	private Bitmap canvasBitmap;
	/**
	 * mapBitmap holds the unscaled track for getMapBitmap. contoursBitmap is a copy of
	 * canvasBitmap and is what onDraw paints; when drawBorder is set, the contour helper's bitmap
	 * replaces it.
	 */
	private Bitmap mapBitmap, contoursBitmap;

	/**
	 * 現在位置を表す座標
	 */
	private Point currentPoint, lastPoint, firstPoint = new Point();
	/**
	 * View-space positions filled by updatePoints; firstPointF is where onDraw places the marker.
	 */
	private PointF firstPointF = new PointF(), secondPointF = new PointF();

	/** 充電中マーク点滅周期 */
	private long blinkPeriod = 2000L;

	private Bitmap chargeIcon;

	private Date date;

	/**
	 * メインエリアの座標
	 */
	private RectF contentRect;

	/**
	 * マッピング画像の座標
	 */
	private Canvas drawCanvas, mapCanvas;

	/**
	 * 移動と拡縮のパラメーター
	 */
	private Matrix matrix = new Matrix();

	/**
	 * 移動と拡縮のパラメーター設定値を反映
	 */
	private float[] matrixValues = new float[9];

	/**
	 * イメージ
	 */
	private int[] palette = CoordinateMapper.createPixels();

	/** 中心座標マーカーのサイズ */
	private float markRadius, markOffset;
	
	/** 拡縮倍率 */
	private final int scale = 4;
	
	/** 座標のオフセット */
	private final int gridStep = 8;
	
	private boolean drawBorder = false;
	
	/**
	 * Only setData reads this flag, so a change takes effect with the next data set.
	 */
	public void setIfDrawBorder(boolean isDraw) {
		drawBorder = isDraw;
	}
	
	private ImageProcessor contoursHelper;

	/**
	 * データ初期化が完了している
	 */
	private boolean ready = false;

	public boolean isReady() {
		return ready;
	}

	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public GyroMarkView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * コンストラクタ
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public GyroMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * コンストラクタ
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle スタイル
	 */
	public GyroMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * ハイライト表示用のアニメーション表示計算を行う
	 *
	 * @param period アニメーション周期
	 * 
	 * @return 拡大率
	 */
	private float pulseScale(long period) {
		// With a 2000 ms period, phase 0 gives 1, phase 0.25 gives 0.5, phase 0.5 gives 0, and
		// phase 0.75 gives 0.5 again, so drawPulse's radius shrinks and grows between markRadius
		// and twice markRadius.
		float phase = getPhase(period);
		//拡大して縮小
		return Math.abs(1.0f - 2 * phase);
	}

	/**
	 * 周期より現在の位相を取得
	 *
	 * @param period アニメーション周期
	 *
	 * 0.0f から 1.0fまで徐々に大きい値が返る
	 */
	private float getPhase(long period) {
		// Based on wall-clock time, so no start time is stored: t=1500 with a 2000 ms period gives
		// 0.75.
		long t = System.currentTimeMillis() % period;
		return (float) t / period;
	}

	/**
	 * キャンバスのクリア
	 */
	private void clearCanvases() {
		if (null != drawCanvas && null != canvasBitmap) {
			// CLEAR mode makes every pixel transparent whatever colour is passed. contoursBitmap
			// becomes a blank copy, so onDraw shows an empty track at once.
			drawCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			contoursBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
			lastPoint = null;
		}

		if (null != mapCanvas) {
			mapCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		}
	}
	
	/**
	 * マッピング画像座標の割り当て
	 */
	private boolean allocateBitmaps() {
		// Bitmapが残っていれば削除
		try {
			// Old bitmaps are recycled before new ones are created, so a reallocation does not
			// hold two sets in memory.
			if (canvasBitmap != null
					&& !canvasBitmap.isRecycled()) {
				canvasBitmap.recycle();
				canvasBitmap = null;
			}
			if (mapBitmap != null
					&& !mapBitmap.isRecycled()) {
				mapBitmap.recycle();
				mapBitmap = null;
			}

			// マッピング画像座標を割り当てる
			canvasBitmap = Bitmap.createBitmap(sideSize, sideSize, Bitmap.Config.ARGB_8888);
			// Receives the rotated, unscaled coordinates, each 0 to 255.
			mapBitmap = Bitmap.createBitmap(257, 257, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryが発生してはいけない！
			recycle();
			// On failure recycle releases every bitmap and ready stays false; initPaints then
			// returns before creating drawCanvas and mapCanvas, which stay null.
			ready = false;
			return false;
		}

		ready = true;
		return true;
	}

	/**
	 * ペイントを生成
	 */
	private void initPaints() {
		// マーカーのサイズ
		markRadius = 4 * getResources().getDisplayMetrics().density;
		markOffset = 9 * getResources().getDisplayMetrics().density;

		// マッピングデータの線のスタイル
		linePaint.setColor(0x5BABFD);
		// setColor is given a value with no alpha byte, so the setAlpha call after it is what
		// makes the line opaque; swapping the two calls would leave it transparent.
		linePaint.setStrokeWidth(8);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setAlpha(0xff);

		pointPaint.setColor(0xFFFFFF);
		pointPaint.setStrokeWidth(0);
		pointPaint.setAlpha(0xff);

		// マーカーのスタイル
		fillPaint.setColor(Color.RED);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		// グリッドのスタイル
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(1);

		chargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_gyro_charge);

		contoursHelper = new ImageProcessor(getContext());
		// The canvases exist only if allocation succeeded; setData draws on them without null
		// checks.
		if (!allocateBitmaps()) return;

		// マッピング画像の割り当て
		drawCanvas = new Canvas(canvasBitmap);
		mapCanvas = new Canvas(mapBitmap);
	}

	/**
	 * マッピングデータの点の更新
	 */
	private void updatePoints() {
		// contentRect stays null until the first a callback, so until then the marker positions
		// keep their old values.
		if (lastPoint != null) {
			if (null != contentRect) {
				CoordinateMapper.mapToView(contentRect, sideSize, sideSize, lastPoint,
						firstPointF, .5f, .5f);
			}
		}

		if (null != currentPoint) {
			if (null != contentRect) {
				CoordinateMapper.mapToView(contentRect, sideSize, sideSize, currentPoint,
						secondPointF, .5f, .5f);
				// マーカーのサイズを割り引く
				secondPointF.set(secondPointF.x, secondPointF.y - markOffset);
			}
		}
		invalidate();
	}
	
	/**
	 * マッピングデータをView座標にセットする
	 * @param data マッピングデータ
	 * @param skip 全点を描画対象にするか
	 * @param from 座標有効起点
	 */
	public void setData(GyroBean data, boolean skip, int from) {
		byte[] restoreX = data.getPointX();
		byte[] restoreY = data.getPointY();
		int pNum = data.getPointNum();

		pointNum = pNum;

		// Bad input returns before anything is cleared, so the old drawing stays, but pointNum
		// already holds the new count.
		if (restoreX == null || restoreY == null
				|| restoreX.length != restoreY.length || pNum <= 0) {
			// データがない場合
			return;
		}
		// キャンバスとマッピング画像のクリア
		clearCanvases();

		// 線の座標入れる
		lastPoint = new Point();

		// drawLimit and clearTime change only when RobotUtils.isWorking(from) is false or skip is
		// true. Otherwise the previous drawLimit applies.
		boolean isImg = RobotUtils.isWorking(from);

		// When from is not a working state, or when skip is set, every segment may reach the map
		// bitmap and clearTime takes the data's time.
		if (!isImg) {
			drawLimit = pNum;
			clearTime = data.getTime();
		}

		// skip指定時は全点を描画対象とする
		if (skip) {
			drawLimit = pNum;
			clearTime = data.getTime();
		}

		// 座標の回転
		for (int i = 1; i < pNum; i++) {

			// 拡縮する場合
			int p1x = 0, p2x = 0, p1y = 0, p2y = 0;
			// 拡縮しない場合
			int i1x = 0, i2x = 0, i1y = 0, i2y = 0;

			// 回転した座標作る
			i1x = maxValue - (restoreY[i-1] & 0xff);
			// X comes from the Y byte and Y from the X byte, each flipped as 255 minus its
			// unsigned value; & 0xff reads bytes as 0 to 255. For example, a Y byte of 10 gives
			// i1x=245 and p1x=245*4+8=988.
			i2x = maxValue - (restoreY[i] & 0xff);
			i1y = maxValue - (restoreX[i-1] & 0xff);
			i2y = maxValue - (restoreX[i] & 0xff);
			
			// 座標拡大
			p1x = i1x * scale + gridStep;
			p2x = i2x * scale + gridStep;
			p1y = i1y * scale + gridStep;
			p2y = i2y * scale + gridStep;

			if (pNum == 1) {
				firstPoint.x = p1x;
				firstPoint.y = p1y;

			} else if (i == pNum-1) {
				firstPoint.x = p2x;
				firstPoint.y = p2y;
			}

			// Two equal points would make a zero-length line, so a radius-4 dot is drawn instead.
			if (p1x == p2x && p1y == p2y) {
				// 座標が同じ場合は点を描画
				drawCanvas.drawCircle(p1x, p1y, 4, linePaint);
				// Only segments whose index is at most drawLimit go onto the map bitmap: with
				// drawLimit 50 and 80 points, segments 1 to 50 reach the map while all 79 reach
				// the big canvas.
				if (i <= drawLimit) {
					mapCanvas.drawPoint(i1x, i1y, pointPaint);
				}
			} else {
				drawCanvas.drawLine(p1x, p1y, p2x, p2y, linePaint);
				
				if (i <= drawLimit) {
					mapCanvas.drawLine(i1x, i1y, i2x, i2y, pointPaint);
					mapCanvas.drawPoint(i2x, i2y, pointPaint);
				}
			}
		}// 座標の回転ここまで

		// Uses the final array entries, not entry pNum-1, through the same rotate-and-scale
		// transform.
		if (lastPoint != null) {
			// lastPointを更新
			lastPoint.set((maxValue - (restoreY[restoreY.length-1] & 0xff)) * scale + gridStep, 
					(maxValue
					- (restoreX[restoreX.length-1] & 0xff)) * scale + gridStep);
		}
		
		// 輪郭線表示へ
		if (pNum > 0) {
			// The copy becomes what onDraw paints; with drawBorder, outlineContours runs on it and
			// getContoursBitmap then replaces it with the helper's bitmap.
			contoursBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (drawBorder) {
				contoursHelper.outlineContours(contoursBitmap, null);
				getContoursBitmap();
			}
		}
		updatePoints();
	}

	/** マッピングデータの点の数 */
	private int pointNum;

	/** マップ画像に描画する点の上限数 */
	private int drawLimit;
	
	/** データの時間 */
	private int clearTime = 0;

	/**
	 * リソースを解放
	 */
	public void recycle() {
		// The image is cleared before recycling so the view does not draw a recycled bitmap. Only
		// initPaints allocates again, so setData cannot draw after this call.
		setImageResource(0);
		setImageDrawable(null);

		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			drawCanvas = null;
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
		if (mapBitmap != null && !mapBitmap.isRecycled()) {
			mapCanvas = null;
			mapBitmap.recycle();
			mapBitmap = null;
		}
		if (contoursBitmap != null && !contoursBitmap.isRecycled()) {
			contoursBitmap.recycle();
			contoursBitmap = null;
		}
	}

	/**
	 * マッピングデータの座標をクリアする
	 */
	public void clear() {
		// drawLimit and clearTime are kept; only the drawings and pointNum are reset.
		clearCanvases();
		pointNum = 0;
		updatePoints();
	}

	public int getSide() {
		return sideSize;
	}

	public Bitmap getMapBitmap() {
		return mapBitmap;
	}
	
	public void getContoursBitmap() {
		this.setContoursBitmap(contoursHelper.getBitmap());
	}
	
	public void setContoursBitmap(Bitmap contours) {
		contoursBitmap = contours;
	}

	/**
	 * 移動距離
	 */
	public float[] getMidpointDm() {
		// Returns the shift that would move firstPoint to the view centre. With a 1080 px view,
		// contentRect from 0 to 1080 and firstPoint.x=512, the scale is about 1.0547, so x is
		// 540-540-0, about 0. A nonzero firstPoint needs contentRect to be set.
		if (firstPoint == null || (firstPoint.x == 0 && firstPoint.y == 0)) {
			return new float[]{0f, 0f};
		}
		float scale = contentRect.width() / sideSize;
		float x = getWidth()/2 - firstPoint.x*scale - contentRect.left;
		float y = getHeight()/2 - firstPoint.y*scale - contentRect.top;
		return new float[]{x, y};
	}
	
	public Point getFirstPoint() {
		return firstPoint;
	}
	
	public int getPointNum() {
		return pointNum;
	}

	public int getClearTime() {
		return clearTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		// matrix comes from the a callback, so the track follows zoom and pan. The markers are
		// drawn after restore because firstPointF is already in view coordinates.
		canvas.concat(matrix);

		if (contoursBitmap != null) {
			canvas.drawBitmap(contoursBitmap, 0, 0, linePaint);
		}
		
		canvas.restore();

		if (lastPoint != null) {
			//ロボットの位置
			drawPulse(canvas, firstPointF, Color.CYAN);
			//ロボットの中心点
			drawDot(canvas, firstPointF, Color.CYAN);
			// Invalidating on every frame keeps the pulse animating for as long as a track exists.
			invalidate();
		}

	}

	/**
	 * 表示領域と変換行列の変更を反映する
	 */
	@Override
	public void a(RectF displayRect, Matrix changedMatrix) {
		if (contentRect == null)
			contentRect = new RectF();

		contentRect.set(displayRect);

		// 表示の設定値をコピー
		if (changedMatrix != null && changedMatrix.isIdentity()) {
			changedMatrix = null;
		}

		if ((null == changedMatrix && !matrix.isIdentity())
				|| (null != changedMatrix && !matrix.equals(changedMatrix))) {
			matrix.set(changedMatrix);
			matrix.getValues(matrixValues);
		}

		updatePoints();
	}

	/**
	 * 座標グリッドのラインを描画する
	 * @param canvas Canvas
	 */
	private void drawGrid(Canvas canvas) {

		// Grid spacing equals the X scale in pixels, and lines start at the translation modulo the
		// scale; adding the scale handles negative values, so a translation of -130 at scale 40
		// gives -10, then 30.
		float scale = matrixValues[Matrix.MSCALE_X];
		gridPaint.setStrokeWidth(scale / 100);

		int width = 0, height = 0;
		width = getWidth();
		height = getHeight();

		// X座標のスタート値
		float xStart = matrixValues[Matrix.MTRANS_X];
		xStart = ((xStart % scale + scale) % scale);

		// グリッド線のX座標
		for (float i = xStart; i <= width; i = i + scale) {
			canvas.drawLine(i, 0, i, height, gridPaint);
		}

		// Y座標のスタート値
		xStart = matrixValues[Matrix.MTRANS_Y];
		xStart = ((xStart % scale + scale) % scale);

		// グリッド線のY座標
		for (float i = xStart; i <= height; i = i + scale) {
			canvas.drawLine(0, i, width, i, gridPaint);
		}
	}

	private void drawPulse(Canvas canvas, PointF point, int color) {
		float pulse = pulseScale(blinkPeriod);

		fillPaint.setColor(color);
		fillPaint.setAlpha(alphaValue);
		// Radius runs between markRadius and twice markRadius as the pulse goes from 0 to 1.
		canvas.drawCircle(point.x, point.y, markRadius + pulse * markRadius,
				fillPaint);
	}

	private void drawCharge(Canvas canvas, PointF point) {
		fillPaint.setAlpha(255);

		// Centres the icon on the point by subtracting half its width and height.
		canvas.drawBitmap(chargeIcon, point.x - chargeIcon.getWidth() / 2,
				point.y - chargeIcon.getHeight() / 2, fillPaint);
	}

	private void drawDot(Canvas canvas, PointF point, int color) {
		fillPaint.setColor(color);
		canvas.drawCircle(point.x, point.y, markRadius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
