/*
 * Draws a map on top of PhotoView. Occupancy grids or Base64-encoded position trails are rendered
 * into a 2048-pixel square off-screen mask, copied into contoursBitmap, and painted through
 * viewMatrix together with a charging-dock icon and an optional dashed track. Grid values and
 * trail bytes address 256 cells of 8 pixels each, and trail bytes are flipped as 255 minus the
 * value with the x and y roles swapped. The host must call setMapTransform with the displayed map
 * rectangle so the end-point marker and positioning icon can be mapped to view coordinates; onDraw
 * keeps invalidating while either is animated.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.renvivan.R;
import com.renvivan.activity.ctrler.gyro.CoordinateMapper;
import com.renvivan.l.ImageProcessor;
import com.renvivan.model.VisualMapData;

/**
 * 可视化地图视图：绘制地图、轨迹、充电座和定位点
 */
public class VisualMarkView extends PhotoView {

    /**
     * 最大网格值(含)
     */
    public static final int MAX_GRID_VALUE = 255;
    /**
     * 地图的宽度
     */
    private final int mapSize = 2048;
    /**
     * 脉冲圆的透明度
     */
    private final int pulseAlpha = 102;
    /**
     * 圆点半径
     */
    private float circleRadius;
    /**
     * 指针偏移
     */
    private float pointerOffset;
    /**
     * 资源
     */
    private Paint fillPaint = new Paint();
    /**
     * Draws the trail strokes into the mask and is also the paint for contoursBitmap in onDraw, so
     * its alpha applies to the whole map layer.
     */
    private Paint trackPaint = new Paint();
    private Paint whitePaint = new Paint();
    private Paint pointPaint = new Paint();
    private Paint dashPaint = new Paint();
    private Paint ringPaint = new Paint();

    /**
     * Stays null when the mask bitmap could not be allocated, and is set back to null by
     * recycleBitmaps.
     */
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private RectF mapBounds;

    /**
     * Set only by the occupancy-grid path; null until such data arrives.
     */
    private Point mapOrigin;
    /**
     * Receive the view-space results computed in refreshTrack and are reused rather than
     * reallocated on each frame.
     */
    private PointF robotPosition = new PointF();
    private PointF spareCoordinate = new PointF();
    private PointF positioningCenter = new PointF();

    /**
     * 轮廓图
     */
    private Bitmap contoursBitmap;
    private ImageProcessor contourDetector;

    /**
     * Length in milliseconds of one pulse cycle around the end-point marker.
     */
    private long pulsePeriod = 2000;
    private Matrix viewMatrix = new Matrix();
    private float[] matrixValues = new float[9];

    private TrackData trackData;
    /**
     * A non-null value makes onDraw draw the pulsing marker and keep invalidating; clearMask
     * resets it to null.
     */
    private Point endPoint;
    private Point firstPoint;
    private Point chargePoint;
    private Point positionPoint;
    private int pointCount = 0;
    private Bitmap chargeIcon;
    private Bitmap positioningIcon;
    /**
     * 8 pixels per cell times 256 cells gives the 2048-pixel mask, so grid index 255 lands at
     * pixel 2040.
     */
    private final int cellWidth = 8;
    private final int cellHeight = 8;
    private boolean drawBorder = true;
    private boolean contoursReady = false;
    private int freeColor = 0xFFA0CDFB;
    private int obstacleColor = 0xFF5BABFD;

    public VisualMarkView(Context context) {
        this(context, null);
    }

    public VisualMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstPoint = new Point();
        initResources();
    }

    private void initResources() {

        // Converts dp to pixels: at density 3, the radius is 12 px and the pointer offset is 27
        // px.
        circleRadius = getResources().getDisplayMetrics().density * 4;

        pointerOffset = getResources().getDisplayMetrics().density * 9;

        trackPaint.setColor(obstacleColor);
        trackPaint.setStrokeWidth(8);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAlpha(255);

        // A color without an alpha byte is fully transparent, so the following setAlpha(255) is
        // what makes the paint opaque. The ring paint has no such call here; drawPositioning sets
        // its alpha before every draw.
        whitePaint.setColor(0xFFFFFF);
        whitePaint.setStrokeWidth(0);
        whitePaint.setAlpha(255);

        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint.setColor(0xFEF234);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(4);
        ringPaint.setStyle(Paint.Style.STROKE);

        dashPaint.setColor(0xEECA6A);
        dashPaint.setStrokeWidth(1);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAlpha(255);
        // Strokes 2 px on, 2 px off.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        pointPaint.setColor(freeColor);
        pointPaint.setStrokeWidth(8);
        pointPaint.setStrokeCap(Paint.Cap.BUTT);
        pointPaint.setAlpha(255);

        // Scaled to half size with filtering, so the dock icon is drawn at half the resource's
        // pixel size.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.img_visual_charge);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //图片缩小比例
        chargeIcon = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        positioningIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_positioning2);

        // The canvas is created only when the allocation succeeded.
        contoursReady = allocateMask();
        contourDetector = new ImageProcessor(getContext());
        if (contoursReady) {
            maskCanvas = new Canvas(maskBitmap);
        }
    }


    private boolean allocateMask() {
        try {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            // 2048 × 2048 pixels at 4 bytes each is 16,777,216 bytes; on OutOfMemoryError, every
            // bitmap is released and false is returned.
            maskBitmap = Bitmap.createBitmap(mapSize, mapSize, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            recycleBitmaps();
            return false;
        }
        return true;
    }

    private void clearMask() {
        if (maskCanvas == null || maskBitmap == null) {
            return;
        }
        // CLEAR mode wipes every pixel to transparent. Nulling endPoint hides the marker until
        // trail data sets it again.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        endPoint = null;
    }

    private void setObstaclesMapData(VisualMapData data) {

        int width = data.getMap_width();
        int height = data.getMap_high();
        mapOrigin = new Point();
        // Centres a narrower grid inside the 255-cell range: width 200 gives origin x = 27; width
        // 0 or 255 and above leaves 0.
        if (width > 0 && width < 255) {
            mapOrigin.x = (255 - width) / 2;
        }
        if (height > 0 && height < 255) {
            mapOrigin.y = (255 - height) / 2;
        }

        int x = 0;
        int y = 0;
        int[] mapData = data.getMap_data();
        if (mapData != null) {
            clearMask();
            // Walks the cells row by row, wrapping x back to 0 when it reaches the width. With
            // origin (27, 27), cell (0, 0) is drawn at pixel (216, 216).
            for (int item : mapData) {
                if (item == 0) {
                    pointPaint.setColor(freeColor);//空闲区 网格值 = 0
                    maskCanvas.drawPoint((mapOrigin.x + x) * cellWidth, (mapOrigin.y + y) * cellHeight, pointPaint);

                } else {
                    // Only 0 and 127 are painted; any other cell value leaves its pixels
                    // transparent.
                    if (item == MAX_GRID_VALUE / 2) {
                        pointPaint.setColor(obstacleColor);//障碍物 网格值 = 127
                        maskCanvas.drawPoint((mapOrigin.x + x) * cellWidth, (mapOrigin.y + y) * cellHeight, pointPaint);
                    }
                }


                x++;
                if (x == width) {
                    y++;
                    x = 0;
                }
            }
            // A mutable copy is displayed, so later clearing of the mask does not erase what is on
            // screen.
            contoursBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            refreshTrack();
        }

    }

    /**
     * Coordinates are mask pixels drawn under viewMatrix. A value above 2048 returns early,
     * keeping the previous point and skipping the refresh.
     */
    public void setChargePoint(boolean isShow, double x, double y) {
        if (isShow) {
            if (x > mapSize || y > mapSize) {
                return;
            }
            chargePoint = new Point();
            chargePoint.set((int) x, (int) y);
        } else {
            chargePoint = null;
        }
        refreshTrack();
    }

    /**
     * Unlike the dock point, this one is converted to view coordinates in refreshTrack and drawn
     * outside the matrix, so the icon keeps its size when zoomed.
     */
    public void setPositionPoint(boolean isShow, double x, double y) {
        if (isShow) {
            if (x > mapSize || y > mapSize) {
                return;
            }
            positionPoint = new Point();
            positionPoint.set((int) x, (int) y);

        } else {
            positionPoint = null;
        }
        refreshTrack();
    }

    /**
     * 清空资源
     */
    public void recycleBitmaps() {
        // Drops the PhotoView image as well as the mask and contour bitmaps.
        setImageResource(0);
        setImageDrawable(null);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskCanvas = null;
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (contoursBitmap != null && !contoursBitmap.isRecycled()) {
            contoursBitmap.recycle();
            contoursBitmap = null;
        }

    }

    public boolean isContoursReady() {
        return contoursReady;
    }

    /**
     * Returns nothing; it replaces contoursBitmap with whatever bitmap the detector currently
     * holds.
     */
    public void getContoursBitmap() {
        setContoursBitmap(contourDetector.getBitmap());
    }

    public Point getFirstPoint() {
        return firstPoint;
    }

    public Point getMapOrigin() {
        return mapOrigin;
    }

    /**
     * Offset that would move firstPoint to the view centre. With bounds 1024 wide (scale 0.5),
     * left 0 and top 200, firstPoint (1000, 800) and a 1080 × 1920 view, the result is (540 − 500,
     * 960 − 400 − 200) = (40, 360). mapBounds must already be set.
     */
    public float[] getMidpointDm() {
        if (firstPoint != null && (firstPoint.x != 0 || firstPoint.y != 0)) {
            float mapScale = mapBounds.width() / (float) mapSize;
            return new float[]{(getWidth() / 2 - firstPoint.x * mapScale - mapBounds.left), (getHeight() / 2 - firstPoint.y * mapScale - mapBounds.top)};
        }
        return new float[]{0, 0};
    }

    public int getPointNum() {
        return pointCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Map-space layers are drawn under the matrix; after restore, the markers use view
        // coordinates so they are not scaled.
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(viewMatrix);
        if (contoursBitmap != null) {
            canvas.drawBitmap(contoursBitmap, 0, 0, trackPaint);
        }
        if (chargePoint != null) {
            drawCharge(canvas, chargePoint);
        }
        if (trackData != null) {
            drawTrack(canvas);
        }
        canvas.restore();
        if (positionPoint != null) {
            drawPositioning(canvas, positioningCenter);
            // Keeps the positioning animation running; the end-point branch below already
            // invalidates when a marker is present.
            if (endPoint == null) {
                invalidate();
            }
        }
        if (endPoint != null) {
            drawPulse(canvas, robotPosition, 0xFF62DCF6);
            drawDot(canvas, robotPosition, 0xFF23FFFF);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setContoursBitmap(Bitmap contoursBitmap) {
        this.contoursBitmap = contoursBitmap;
    }

    /**
     * A non-empty protocol version selects the grid-map path, and the trail fields are then
     * ignored.
     */
    public void setData(VisualMapData mapies) {
        if (!TextUtils.isEmpty(mapies.getProtocol_version())) {
            setObstaclesMapData(mapies);
            return;
        }

        // If decoding fails, an array stays empty, len becomes 0, and the result is a cleared mask
        // with nothing drawn.
        byte[] PointX = new byte[0];
        byte[] PointY = new byte[0];
        try {
            PointX = Base64.decode(mapies.getRobot_x(), Base64.DEFAULT);
            PointY = Base64.decode(mapies.getRobot_y(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shorter array decides the number of points; extra bytes in the longer one are
        // ignored.
        int len = PointX.length < PointY.length ? PointX.length : PointY.length;
        pointCount = len;
        clearMask();

        // Stays at (0, 0) for a two-point trail, because the last-point branch needs i to reach
        // len − 1 without also being 1.
        endPoint = new Point();
        for (int i = 1; i < len; i++) {
            try {

                // A byte of 10 becomes (255 − 10) × 8 = 1960; a byte of 0xFF becomes 0.
                int Y1 = (MAX_GRID_VALUE - (PointX[i - 1] & 0xff)) * cellWidth;
                int X1 = (MAX_GRID_VALUE - (PointY[i - 1] & 0xff)) * cellHeight;
                int Y2 = (MAX_GRID_VALUE - (PointX[i] & 0xff)) * cellWidth;
                int X2 = (MAX_GRID_VALUE - (PointY[i] & 0xff)) * cellHeight;

                // After a trail of three or more points, firstPoint ends up holding the last
                // point, not the first.
                if (i == 1) {
                    firstPoint.x = X1;
                    firstPoint.y = Y1;
                } else if (i == len - 1) {
                    firstPoint.x = X2;
                    firstPoint.y = Y2;
                    endPoint.set(X2, Y2);
                }

                // Repeated points are drawn as a 4-pixel circle so a stationary stretch still
                // leaves a mark.
                if (X1 == X2 && Y1 == Y2) {
                    maskCanvas.drawCircle(X1, Y1, 4, trackPaint);
                } else {
                    maskCanvas.drawLine(X1, Y1, X2, Y2, trackPaint);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        double[] robotPoint = mapies.getRobotPoint();
        if (!mapies.isDrawTrack() && robotPoint != null && robotPoint.length > 1) {
            int X2 = (MAX_GRID_VALUE - (int) robotPoint[0]) * cellWidth;
            int Y2 = (MAX_GRID_VALUE - (int) robotPoint[1]) * cellHeight;
            // Arguments are passed swapped to match the trail: index 0 drives the vertical
            // position, as the x bytes do.
            endPoint.set(Y2, X2);
        }

        if (maskBitmap != null) {
            contoursBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // When borders are on, the copy is outlined and contoursBitmap is then replaced by the
            // detector's bitmap.
            if (drawBorder) {
                contourDetector.outlineContours(contoursBitmap, null);
                getContoursBitmap();
            }
        }

        refreshTrack();
    }

    private void refreshTrack() {
        // A software layer is used while a track is set and a hardware layer otherwise; dashPaint
        // is the layer paint either way.
        setLayerType(trackData != null ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, dashPaint);

        if (endPoint != null && mapBounds != null) {
            CoordinateMapper.mapToView(mapBounds, mapSize, mapSize, endPoint, robotPosition, 0.5f, 0.5f);
        }
        if (positionPoint != null && mapBounds != null) {
            CoordinateMapper.mapToView(mapBounds, mapSize, mapSize, positionPoint, positioningCenter, 0.5f, 0.5f);
            // The icon is drawn pointerOffset (9 dp) above the mapped point.
            positioningCenter.set(positioningCenter.x, positioningCenter.y - pointerOffset);
        }

        invalidate();
    }

    private float pulseScale(long period) {
        // Triangle wave: phase 0 gives 1, phase 0.5 gives 0, and the value rises back toward 1, so
        // the pulse radius swings between one and two times circleRadius.
        return Math.abs(1f - pulsePhase(period) * 2);
    }

    private void drawPulse(Canvas canvas, PointF pos, int color) {
        float t = pulseScale(pulsePeriod);
        fillPaint.setColor(color);
        fillPaint.setAlpha(pulseAlpha);
        canvas.drawCircle(pos.x, pos.y, circleRadius + (t * circleRadius), fillPaint);
    }

    public int getProportion() {
        return cellWidth;
    }

    public int getSide() {
        return mapSize;
    }

    public void setMapTransform(RectF bounds, Matrix matrix) {
        if (mapBounds == null) {
            mapBounds = new RectF();
        }
        mapBounds.set(bounds);
        // An identity matrix is treated as null. Matrix.set(null) resets to identity, so either
        // way viewMatrix is changed only when it actually differs.
        if (matrix != null && matrix.isIdentity()) {
            matrix = null;
        }
        if (matrix == null && !viewMatrix.isIdentity()
                || matrix != null && !viewMatrix.equals(matrix)) {
            viewMatrix.set(matrix);
            viewMatrix.getValues(matrixValues);
        }

        refreshTrack();
    }

    private void drawTrack(Canvas canvas) {
        byte[] PointX = trackData.getPointX();
        byte[] PointY = trackData.getPointY();
        // Arrays of unequal length draw nothing. Points use the same flip, swap and 8-pixel scale
        // as the trail, in mask pixel space.
        if (PointX.length != PointY.length) {
            return;
        }
        try {
            for (int i = 1; i < PointX.length; i++) {
                int Y1 = (MAX_GRID_VALUE - (PointX[i - 1] & 0xff)) * cellWidth;
                int X1 = (MAX_GRID_VALUE - (PointY[i - 1] & 0xff)) * cellHeight;
                int Y2 = (MAX_GRID_VALUE - (PointX[i] & 0xff)) * cellWidth;
                int X2 = (MAX_GRID_VALUE - (PointY[i] & 0xff)) * cellHeight;
                canvas.drawLine(X1, Y1, X2, Y2, dashPaint);
            }
        } catch (Exception e) {

        }
    }

    private void drawDot(Canvas canvas, PointF pos, int color) {
        fillPaint.setColor(color);
        canvas.drawCircle(pos.x, pos.y, circleRadius, fillPaint);
    }

    private float pulsePhase(long period) {
        // Fraction of the current cycle in [0, 1): with period 2000 and a clock remainder of 1500,
        // the phase is 0.75.
        return (float) (System.currentTimeMillis() % period) / period;
    }

    private void drawCharge(Canvas canvas, Point pos) {
        fillPaint.setAlpha(255);
        // The icon is centred on the point.
        canvas.drawBitmap(chargeIcon, pos.x - chargeIcon.getWidth() / 2, pos.y - chargeIcon.getHeight() / 2, fillPaint);
    }

    private void drawPositioning(Canvas canvas, PointF pos) {
        fillPaint.setAlpha(255);
        ringPaint.setAlpha(255);
        canvas.drawBitmap(positioningIcon, pos.x - positioningIcon.getWidth() / 2, pos.y - positioningIcon.getHeight() / 2, fillPaint);

        long period = 1500;
        // t runs over [0, 2). In the first half, a ring grows from the centre to full size while
        // its alpha falls from 255 to 192. In the second half, that ring is held at alpha 127.
        float t = pulsePhase(period) * 2;

        float XPosition = pos.x;
        float YPosition = pos.y + positioningIcon.getHeight() / 2;

        int w = positioningIcon.getWidth() / 2;
        int h = positioningIcon.getHeight() / 6;

        RectF rect2 = new RectF(XPosition - w, YPosition - h, XPosition + w, YPosition + h);

        if (t <= 1) {
            int alpha = 255 - (int) (t * 127 / 2);
            ringPaint.setAlpha(alpha);
            float xr = t * w;
            float yr = t * h;
            RectF rect1 = new RectF(XPosition - xr, YPosition - yr, XPosition + xr, YPosition + yr);
            canvas.drawOval(rect1, ringPaint);
        } else {
            ringPaint.setAlpha(127);
            canvas.drawOval(rect2, ringPaint);
        }

        // Second ring: at t = 1 it is half the icon width across, growing to the full width at t =
        // 2, while alpha drops from 255 to 128.
        if (t >= 1 && t <= 2) {
            int alpha = 255 - (int) ((t - 1) * 127);
            ringPaint.setAlpha(alpha);
            float xr = positioningIcon.getWidth() / 4 * t;
            float yr = positioningIcon.getHeight() / 12 * t;
            RectF rect3 = new RectF(XPosition - xr, YPosition - yr, XPosition + xr, YPosition + yr);
            canvas.drawOval(rect3, ringPaint);
        }
    }

    public void setData(TrackData track) {
        // A null or empty x or y array clears the track instead of keeping the previous one.
        if (track == null || track.getPointX() == null || track.getPointY() == null || track.getPointX().length == 0 || track.getPointY().length == 0) {
            trackData = null;
        } else {
            trackData = track;
        }
        refreshTrack();
    }

    /**
     * Takes effect on the next trail passed to setData; the contours already shown are not
     * redrawn.
     */
    public void setIfDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }
}
