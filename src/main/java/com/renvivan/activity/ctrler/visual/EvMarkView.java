/*
 * Draws a cleaning robot's map overlays on top of the zoomable photo: a cleaned-area layer decoded
 * from a Base64 bitmask, the robot's path built from paired byte arrays of grid coordinates, an
 * optional contour highlight, charger and position icons, and a pulsing dot at the newest
 * position. Map layers live in 2048-pixel-square bitmaps, where a grid value v in 0..255 becomes
 * (255 - v) * 8. onDraw concatenates the matrix received in a() so these layers follow the photo's
 * zoom and pan, while refreshView converts the marker and the pulse into view coordinates.
 * setGyroData is the main entry: it rebuilds the cleaned-area mask, copies it into the trace
 * bitmap, draws the path, and installs the result as the displayed contours bitmap. A 257-pixel
 * minimap receives the same path in unscaled grid units.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.h;
import com.renvivan.R;
import com.renvivan.activity.ctrler.gyro.CoordinateMapper;
import com.renvivan.l.ImageProcessor;
import com.renvivan.model.GyroBean;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.util.List;

import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;

public class EvMarkView extends PhotoView implements h {
    public static final int OPAQUE_ALPHA = 255;
    /**
     * Side of every overlay bitmap; the largest grid value, 255, times proportion 8 gives 2040, so
     * every cell fits.
     */
    private final int canvasSize = 2048;
    private final int proportion = 8;//像素点与显示点的比值
    private final int circleAlpha = 102;//出该点外四周圆的透明度
    private final int defaultStrokeWidth = 16;//笔刷宽度（虚拟绘图板）
    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();
    private final Paint whitePaint = new Paint();
    private final Paint dashPaint = new Paint();
    private final Paint pointPaint = new Paint();
    private final PointF touchPointF = new PointF();
    private final PointF pointBuffer = new PointF();
    private final PointF markerPosition = new PointF();
    /**
     * Period of the pulse animation used by phase and pulseScale.
     */
    private long cycleMillis = 2000;
    /**
     * Copied from the matrix handed to a(); onDraw concatenates it so the 2048-space bitmaps line
     * up with the zoomed photo.
     */
    private Matrix displayMatrix = new Matrix();
    private float[] matrixValues = new float[9];
    private RectF viewRect;
    private Scalar borderColor;
    /**
     * Newest robot position in 2048 space; while it is non-null, onDraw keeps redrawing to animate
     * the pulse.
     */
    private Point lastPoint;
    private TrackData pointData;
    private Bitmap traceBitmap;
    private Bitmap chargeIcon;
    private Bitmap positioningIcon;
    private Canvas maskCanvas;
    /**
     * False when allocateBitmaps ran out of memory; reported by isReady.
     */
    private boolean ready = false;
    /**
     * Holds the cleaned-area cells drawn by renderBitmapData; setGyroData copies it into
     * traceBitmap before each path is drawn.
     */
    private Bitmap maskBitmap;
    /**
     * The bitmap onDraw actually shows for trace and area; it is replaced wholesale rather than
     * drawn into.
     */
    private Bitmap contoursBitmap;
    private Canvas traceCanvas;
    private ImageProcessor contourDetector;
    private float pointRadius;
    private float markerOffset;
    private boolean drawBorder = true;
    private int traceColor = 0xFF5BABFD, ringColor = 0xFF23FFFF, circleColor = 0xFF62DCF6;
    /**
     * drawnPointCount limits how many path segments reach the minimap; it only advances when the
     * robot is idle or the update is a request.
     */
    private int drawnPointCount, pointNum, lastDataId, clearTime = 0, cleanArea = 0;
    private Canvas contourCanvas, highlightCanvas;
    private Bitmap contourBitmap, highlightBitmap;
    private Canvas mapCanvas;
    private Bitmap mapBitmap;
    /**
     * firstPoint feeds getMidpointDm; cursorPoint and markerPoint are in 2048 space and stay null
     * when their icon is hidden.
     */
    private Point firstPoint = new Point(), cursorPoint, markerPoint;
    /**
     * Read from styleable index 0; only when true are contourBitmap and highlightBitmap allocated,
     * so renderContours does nothing otherwise.
     */
    private boolean hasOverlay = false;

    public EvMarkView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public EvMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EvMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Reads colours and the overlay flag, sets up the paints, loads the icons, then allocates the
     * bitmaps and binds canvases to them; on allocation failure the canvases stay null.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EvMarkView);
            if (ta != null) {
                ringColor = ta.getColor(2, 0xFF23FFFF);
                // The default lacks an alpha byte, but the setAlpha(255) calls below make both
                // paints opaque anyway.
                traceColor = ta.getColor(1, 0x5BABFD);
                circleColor = ta.getColor(3, 0xFF62DCF6);
                hasOverlay = ta.getBoolean(0, false);
                ta.recycle();
            }
        }
        // Pulse base radius in pixels: 4 dp, e.g. 8 px at density 2.
        this.pointRadius = getResources().getDisplayMetrics().density * 4.f;
        // The position icon is lifted this far (9 dp) above its mapped point in refreshView.
        this.markerOffset = getResources().getDisplayMetrics().density * 9.f;
        strokePaint.setColor(traceColor);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        strokePaint.setStrokeCap(Cap.ROUND);
        strokePaint.setAlpha(OPAQUE_ALPHA);
        pointPaint.setColor(traceColor);
        pointPaint.setStrokeWidth(defaultStrokeWidth);
        // With a BUTT cap, drawPoint renders a 16-pixel square rather than a dot, which
        // renderBitmapData uses for solid cells.
        pointPaint.setStrokeCap(Cap.BUTT);
        pointPaint.setAlpha(OPAQUE_ALPHA);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(0);
        whitePaint.setAlpha(OPAQUE_ALPHA);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Style.FILL);
        dashPaint.setColor(0xEECA6A);
        dashPaint.setStrokeWidth(1);
        dashPaint.setStyle(Style.STROKE);
        dashPaint.setAlpha(OPAQUE_ALPHA);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        Bitmap tempIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_visual_charge);
        Matrix tempMatrix = new Matrix();
        tempMatrix.postScale(0.5f, 0.5f);
        // The charger icon is kept at half the decoded size.
        this.chargeIcon = Bitmap.createBitmap(tempIcon, 0, 0, tempIcon.getWidth(), tempIcon.getHeight(), tempMatrix, true);
        this.positioningIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_positioning);
        contourDetector = new ImageProcessor(getContext());
        // allocateBitmaps has already reset the view on OutOfMemoryError; returning here leaves
        // every canvas null.
        if (!allocateBitmaps()) return;
        traceCanvas = new Canvas(this.traceBitmap);
        mapCanvas = new Canvas(mapBitmap);
        maskCanvas = new Canvas(maskBitmap);
        if (contourBitmap != null) {
            contourCanvas = new Canvas(contourBitmap);
            highlightCanvas = new Canvas(highlightBitmap);
        }
    }

    /**
     * Tests the same bit position i in the byte one row (temp bytes) earlier; an index before the
     * array start throws, is caught, and counts as no neighbour.
     */
    private boolean bitAbove(byte[] bit, int index, int temp, int i) {
        try {
            int b = bit[index - temp] & 0xff;
            int r = (b >> (7 - i)) % 2;
            if (r == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tests the bit just before position i in MSB-first order: for i == 0 that is the lowest bit
     * of the previous byte, otherwise bit i - 1 of this byte; out-of-range reads return false.
     */
    private boolean bitLeft(byte[] bit, int index, int temp, int i) {
        try {
            if (i == 0) {
                int b = bit[index - 1] & 0xff;
                int r = (b >> (8 - 8)) % 2;
                if (r == 1) {
                    return true;
                }
            } else {
                int b = bit[index] & 0xff;
                int r = (b >> (8 - i)) % 2;
                if (r == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tests the bit just after position i: for i == 7 that is the top bit of the next byte,
     * otherwise bit i + 1 of this byte; out-of-range reads return false.
     */
    private boolean bitRight(byte[] bit, int index, int temp, int i) {
        try {
            if (i == 7) {
                int b = bit[index + 1] & 0xff;
                int r = (b >> (7)) % 2;
                if (r == 1) {
                    return true;
                }
            } else {
                int b = bit[index] & 0xff;
                int r = (b >> (7 - 1 - i)) % 2;
                if (r == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mirror of bitAbove, looking temp bytes ahead; running past the end returns false.
     */
    private boolean bitBelow(byte[] bit, int index, int temp, int i) {
        try {
            int b = bit[index + temp] & 0xff;
            int r = (b >> (7 - i)) % 2;
            if (r == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void clearTraces() {
        if (maskCanvas != null && maskBitmap != null) {
            maskCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        }
        if (mapCanvas != null) {
            mapCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        }
    }

    private void clearContourCanvas() {
        if (contourCanvas != null && contourBitmap != null) {
            contourCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        }
    }

    private void clearHighlight() {
        if (highlightCanvas != null && highlightBitmap != null) {
            highlightCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        }
    }

    /**
     * Empties the trace, shows a blank copy of it, and drops lastPoint so the pulse stops
     * animating.
     */
    private void resetTrace() {
        if (traceCanvas != null && traceBitmap != null) {
            traceCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            contoursBitmap = traceBitmap.copy(Config.ARGB_8888, true);
            lastPoint = null;
        }
        if (mapCanvas != null) {
            mapCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // From here on, drawing uses 2048-space coordinates mapped through the photo's current
        // zoom and pan.
        canvas.concat(displayMatrix);
        if (highlightBitmap != null) {
            canvas.drawBitmap(highlightBitmap, 0, 0, strokePaint);
        }
        if (contoursBitmap != null) {
            canvas.drawBitmap(contoursBitmap, 0, 0, strokePaint);
        }
        if (cursorPoint != null) {
            drawCursorIcon(canvas, cursorPoint);
        }
        if (pointData != null) {
            drawTrace(canvas);
        }
        // The marker and pulse positions were already mapped to view pixels in refreshView, so
        // they are drawn after the matrix is undone.
        canvas.restore();
        if (markerPoint != null) {
            drawPositionIcon(canvas, markerPosition);
        }
        if (lastPoint != null) {
            drawPulse(canvas, touchPointF, circleColor);
            drawRing(canvas, touchPointF, ringColor);
            // Requests another frame at once, so the pulse keeps animating for as long as
            // lastPoint is set.
            invalidate();
        }
    }

    /**
     * Each 2048x2048 ARGB_8888 bitmap takes 2048*2048*4 = 16,777,216 bytes, so this allocates two
     * such bitmaps, or four with the overlay, plus the small minimap.
     */
    private boolean allocateBitmaps() {
        try {
            recycleBitmaps();
            maskBitmap = Bitmap.createBitmap(canvasSize, canvasSize, Config.ARGB_8888);
            traceBitmap = maskBitmap.copy(Config.ARGB_8888, true);
            // The minimap takes the path in raw grid units, one pixel per unit, so values 0..255
            // fit.
            mapBitmap = Bitmap.createBitmap(257, 257, Config.RGB_565);
            if (hasOverlay) {
                contourBitmap = maskBitmap.copy(Config.ARGB_8888, true);
                highlightBitmap = maskBitmap.copy(Config.ARGB_8888, true);
            }
        } catch (OutOfMemoryError er) {
            // On failure the view image is cleared and any bitmaps already created are recycled.
            reset();
            ready = false;
            return false;
        }
        ready = true;
        return true;
    }

    private void recycleBitmaps() {
        if (traceBitmap != null && !traceBitmap.isRecycled()) {
            traceBitmap.recycle();
            traceBitmap = null;
        }
        if (contoursBitmap != null && !contoursBitmap.isRecycled()) {
            contoursBitmap.recycle();
            contoursBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (contourBitmap != null && !contourBitmap.isRecycled()) {
            contourBitmap.recycle();
            contourBitmap = null;
        }
        if (highlightBitmap != null && !highlightBitmap.isRecycled()) {
            highlightBitmap.recycle();
            highlightBitmap = null;
        }
    }

    /**
     * Clears the photo and recycles the overlay bitmaps; the canvases still point at the recycled
     * bitmaps afterwards.
     */
    public void reset() {
        this.setImageResource(0);
        this.setImageDrawable(null);
        this.recycleBitmaps();
    }

    public void setBorderColor(Scalar scalar) {
        borderColor = scalar;
    }

    public void setIfDrawBorder(boolean ifDraw) {
        drawBorder = ifDraw;
    }

    public void setHistoricalMapData(ZoneInfo info) {
        if (info == null || info.getCode() == null) return;
        renderContours(info);
    }

    /**
     * Coordinates are in 2048 space; only values above canvasSize are rejected, and a rejected
     * call keeps the previous marker.
     */
    public void setMarkerPoint(boolean ifDraw, double x, double y) {
        if (ifDraw) {
            if (x > canvasSize || y > canvasSize) {
                return;
            }
            markerPoint = new Point();
            markerPoint.set((int) x, (int) y);
        } else markerPoint = null;
        refreshView();
    }

    /**
     * Same bounds rule as setMarkerPoint; the charger icon is drawn centred on this point inside
     * the zoomed layer.
     */
    public void setCursor(boolean ifDraw, double x, double y) {
        if (ifDraw) {
            if (x > canvasSize || y > canvasSize) {
                return;
            }
            cursorPoint = new Point();
            cursorPoint.set((int) x, (int) y);
        } else cursorPoint = null;
        refreshView();
    }

    /**
     * First refreshes the cleaned-area mask from zonesInfo, then draws the path from gyroBean over
     * a fresh copy of that mask and installs it for display.
     */
    public void setGyroData(GyroBean gyroBean, boolean isrequest, int purgevalue, ZoneInfo zonesInfo) {
        renderBitmapData(zonesInfo, isrequest);
        if (gyroBean == null) gyroBean = new GyroBean();
        //获取清洁点坐标数据
        byte[] gyroX = gyroBean.getPointX();
        // pointNum is stored before the bitmap check below, so getPointNum reflects the latest
        // data even when nothing can be drawn.
        byte[] gyroY = gyroBean.getPointY();
        //获取扫地机提供的清洁点总数
        pointNum = gyroBean.getPointNum();

        // Nothing can be drawn if allocation failed during construction.
        if (maskBitmap == null) return;

        // Starting from the mask means the cleaned area appears beneath the path.
        traceBitmap = maskBitmap.copy(Config.ARGB_8888, true);
        // With no usable path (missing, unequal or empty arrays, or a count of zero) only the
        // cleaned area is shown.
        if (gyroX == null || gyroY == null || gyroX.length != gyroY.length || gyroX.length == 0 || pointNum <= 0) {
            contoursBitmap = traceBitmap.copy(Config.ARGB_8888, true);
            if (drawBorder) {
                contourDetector.outlineContours(contoursBitmap, borderColor);
                getContoursBitmap();
            }
            //刷新显示地图
            refreshView();
            return;
        }
        lastPoint = new Point();
        // While the robot is working, the minimap keeps its earlier segment limit unless this
        // update is a request.
        if (!RobotUtils.isWorking(purgevalue)) {
            drawnPointCount = pointNum;
            clearTime = gyroBean.getTime();
        }
        if (isrequest) {
            drawnPointCount = pointNum;
            clearTime = gyroBean.getTime();
        }

        traceCanvas = new Canvas(traceBitmap);
        for (int i = 1; i < gyroX.length; ++i) {
            // Grid axes are swapped and flipped: e.g. gyroY 5 and gyroX 10 give minimap point
            // (250, 245), and the scaled values below give (2000, 1960).
            int mx0 = 255 - (gyroY[i - 1] & 0xff);
            int my0 = 255 - (gyroX[i - 1] & 0xff);
            int mx1 = 255 - (gyroY[i] & 0xff);
            int my1 = 255 - (gyroX[i] & 0xff);

            int gyroIdx1X = (255 - (gyroY[i - 1] & 0xff)) * proportion;
            int gyroIdx1Y = (255 - (gyroX[i - 1] & 0xff)) * proportion;
            int gyroIdx2X = (255 - (gyroY[i] & 0xff)) * proportion;
            int gyroIdx2Y = (255 - (gyroX[i] & 0xff)) * proportion;

            // With one point, firstPoint is the first sample; otherwise it is the end of segment
            // pointNum - 1, which requires the arrays to hold at least pointNum samples.
            if (pointNum == 1) {
                this.firstPoint.x = gyroIdx1X;
                this.firstPoint.y = gyroIdx1Y;
            } else if (i == pointNum - 1) {
                this.firstPoint.x = gyroIdx2X;
                this.firstPoint.y = gyroIdx2Y;
            }
            //类似调用画布的drawLine方法，将清洁点坐标数据转化为轨迹路线画布数据
            if (gyroIdx1X == gyroIdx2X && gyroIdx1Y == gyroIdx2Y) {
                // A repeated point becomes a filled dot of radius 4, smaller than the 16-pixel
                // line width.
                traceCanvas.drawCircle(gyroIdx1X, gyroIdx1Y, proportion / 2, strokePaint);
                // Segment i reaches the minimap only while i <= drawnPointCount.
                if (i <= drawnPointCount) mapCanvas.drawPoint(mx0, my0, whitePaint);
            } else {
                traceCanvas.drawLine(gyroIdx1X, gyroIdx1Y, gyroIdx2X, gyroIdx2Y, strokePaint);
                if (i <= drawnPointCount) {
                    mapCanvas.drawLine(mx0, my0, mx1, my1, whitePaint);
                    mapCanvas.drawPoint(mx1, my1, whitePaint);
                }
            }
        }

        // The pulse tracks the last sample in the arrays, scaled to 2048 space.
        if (lastPoint != null)
            lastPoint.set((255 - (gyroY[gyroY.length - 1] & 0xff)) * proportion, (255 - (gyroX[gyroX.length - 1] & 0xff)) * proportion);

        if (pointNum > 0) {
            contoursBitmap = traceBitmap.copy(Config.ARGB_8888, true);
            if (drawBorder) {
                // The detector outlines the copy in borderColor, then its own bitmap replaces
                // contoursBitmap for display.
                contourDetector.outlineContours(contoursBitmap, borderColor);
                getContoursBitmap();
            }
        }
        //刷新显示地图
        refreshView();
    }

    /**
     * Decodes the Base64 bitmask in info into maskBitmap, skipping work when the priority value
     * has not changed since the last call unless isrequest is set.
     */
    private void renderBitmapData(ZoneInfo info, boolean isrequest) {
        if (info == null || TextUtils.isEmpty(info.getCode())) {
            clearTraces();
            return;
        }
        // lastDataId is updated before any validation, so a later call with the same priority is
        // skipped even if this one fails.
        if (isrequest || info.getPriority() != lastDataId) {
            lastDataId = info.getPriority();
        } else return;
        int[] xs = info.getXs();
        int[] ys = info.getYs();
        if (xs == null || ys == null || xs.length < 2 || ys.length < 2) {
            clearTraces();
            return;
        }
        // A priority of zero only clears the mask and minimap.
        if (info.getPriority() == 0) {
            clearTraces();
            return;
        }
        byte[] cleanArea = new byte[0];
        // If decoding throws, cleanArea stays empty and the previous mask is left untouched.
        try {
            cleanArea = Base64.decode(info.getCode(), Base64.DEFAULT);//获取到扫地机提供的经Base64转码的清洁过区域信息
            clearTraces();
        } catch (Exception e) {
            LogUtil.warn("look----", "--非法参数--");
            e.printStackTrace();
        }
        // Bytes per mask row, from the first pair of bounds: e.g. xs[0] 0 and ys[0] 15 give (15 -
        // 0 + 1) / 8 = 2.
        final int row = (info.getYs()[0] - info.getXs()[0] + 1) / 8;
        final int col = (info.getYs()[1] - info.getXs()[1] + 1) / 8;
        int count = 0;
        for (int i = 0; i < cleanArea.length; i++) {
            try {
                // count becomes the row index, i / row; if row is 0 the modulo throws for every
                // byte after the first, and each of those bytes is skipped by the catch.
                if (i > 0)
                    if (i % row == 0) {
                        count++;
                    }
                int a = cleanArea[i] & 0xff;
                for (int j = 0; j < 8; j++) {
                    byte r = (byte) ((a >> (7 - j)) % 2);
                    if (r == 1) {
                        // Each set bit maps to a flipped grid cell: with row 2, xs {0, 10}, byte 3
                        // (row 1, second byte) and bit 2, x = 255 - 0 - 2 - 8 = 245 and y = 255 -
                        // 10 - 1 = 244, drawn at (1952, 1960) because y0 is the horizontal
                        // coordinate.
                        int x = 255 - info.getXs()[0] - j - (i - count * row) * 8;
                        int x0 = x * 8;
                        int y = 255 - info.getXs()[1] - count;
                        int y0 = y * 8;
                        boolean ab = bitAbove(cleanArea, i, row, j);
                        boolean be = bitBelow(cleanArea, i, row, j);
                        boolean le = bitLeft(cleanArea, i, row, j);
                        boolean ri = bitRight(cleanArea, i, row, j);
                        // cells with both horizontal or both vertical neighbours are drawn as squares, the rest as round dots
                        if ((!ab && !be && le && ri) || (!ab && be && le && ri) || (ab && !be && le && ri) || (ab && be && !le && !ri) || (ab && be && !le && ri) || (ab && be && le && !ri) || (ab && be && le && ri)) {
                            // Squares and circles are both 16 pixels across, twice the 8-pixel
                            // cell pitch, so neighbouring cells overlap into a continuous area.
                            maskCanvas.drawPoint(y0, x0, pointPaint);
                        } else {
                            maskCanvas.drawCircle(y0, x0, proportion, strokePaint);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.warn("look----", "--解析异常--");
                e.printStackTrace();
            }
        }
    }

    /**
     * Rasterises the same bitmask into contourBitmap, extracts contours from it, then erases it
     * and draws only the contours into highlightBitmap; this requires the overlay bitmaps to
     * exist.
     */
    private void renderContours(ZoneInfo info) {
        if (info == null || contourBitmap == null) return;
        int[] xs = info.getXs();
        int[] ys = info.getYs();
        if (xs == null || ys == null || TextUtils.isEmpty(info.getCode())) {
            clearContourCanvas();
            clearHighlight();
            refreshView();
            return;
        }
        byte[] cleanArea = new byte[0];
        try {
            cleanArea = Base64.decode(info.getCode(), Base64.DEFAULT);
            final int row = (info.getYs()[0] - info.getXs()[0] + 1) / 8;
            final int col = (info.getYs()[1] - info.getXs()[1] + 1) / 8;
            int count = 0;
            // Rebinding the canvas each time keeps drawing on the current contourBitmap.
            contourCanvas = new Canvas(contourBitmap);
            clearContourCanvas();
            for (int i = 0; i < cleanArea.length; i++) {
                try {
                    if (i > 0)
                        if (i % row == 0) {
                            count++;
                        }
                    int a = cleanArea[i] & 0xff;
                    for (int j = 0; j < 8; j++) {
                        byte r = (byte) ((a >> (7 - j)) % 2);
                        if (r == 1) {
                            final int x = 255 - info.getXs()[0] - j - (i - count * row) * 8;
                            final int x0 = x * proportion;
                            final int y = 255 - info.getXs()[1] - count;
                            final int y0 = y * proportion;
                            contourCanvas.drawPoint(y0, x0, pointPaint);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The raster exists only as input for contour extraction; it is cleared right after so
            // that only the highlight is shown.
            List<MatOfPoint> contours = contourDetector.findContours(contourBitmap);
            clearContourCanvas();
            applyContours(contours);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty contour list leaves the previous highlight in place and skips the refresh.
     */
    private void applyContours(List<MatOfPoint> contours) {
        if (contours == null || contours.size() == 0) return;
        if (highlightBitmap != null) {
            clearHighlight();
            highlightBitmap = contourDetector.drawContours(highlightBitmap, contours, new Scalar(0xB2, 0xD1, 0xF0, 0xFF));
        }
        refreshView();
    }

    /**
     * Draws the path as dashed lines inside the zoomed layer, with the same axis swap and flip as
     * setGyroData; unequal arrays draw nothing.
     */
    private void drawTrace(Canvas canvas) {
        byte[] gyroX = pointData.getPointX();
        byte[] gyroY = pointData.getPointY();
        if (gyroX.length != gyroY.length) return;
        try {
            for (int i = 1; i < gyroX.length; ++i) {
                int gyroIdx1X = (255 - (gyroX[i - 1] & 0xff)) * 8;
                int gyroIdx1Y = (255 - (gyroY[i - 1] & 0xff)) * 8;
                int gyroIdx2X = (255 - (gyroX[i] & 0xff)) * 8;
                int gyroIdx2Y = (255 - (gyroY[i] & 0xff)) * 8;
                canvas.drawLine(gyroIdx1Y, gyroIdx1X, gyroIdx2Y, gyroIdx2X, dashPaint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fraction of the current cycle: with cycleMillis 2000 and a clock remainder of 500, this
     * returns 0.25.
     */
    private float phase(long cycleMillis) {
        long currentMillis = System.currentTimeMillis();
        float remainingCycle = currentMillis % cycleMillis;
        return remainingCycle / cycleMillis;
    }

    /**
     * Triangle wave running from 1 down to 0 and back over one cycle: phase 0.25 gives |1 - 0.5| =
     * 0.5.
     */
    private float pulseScale(long cycleMillis) {
        float linearPhase = phase(cycleMillis);
        return Math.abs(1 - 2 * linearPhase);
    }

    /**
     * The icon is centred on the point; the zoom matrix is active here, so it scales with the map.
     */
    private void drawCursorIcon(Canvas canvas, Point cursorPoint) {
        fillPaint.setAlpha(255);
        canvas.drawBitmap(chargeIcon, cursorPoint.x - chargeIcon.getWidth() / 2, cursorPoint.y - chargeIcon.getHeight() / 2, fillPaint);
    }

    /**
     * Drawn in view pixels, so the icon keeps its size at any zoom.
     */
    private void drawPositionIcon(Canvas canvas, PointF position) {
        fillPaint.setAlpha(255);
        canvas.drawBitmap(positioningIcon, position.x - positioningIcon.getWidth() / 2, position.y - positioningIcon.getHeight() / 2, fillPaint);
    }

    /**
     * The translucent halo radius swings between pointRadius and twice that, e.g. 8 to 16 px at
     * density 2, 12 px at scale 0.5.
     */
    private void drawPulse(Canvas canvas, PointF position, int ringColor) {
        float scale = pulseScale(cycleMillis);
        fillPaint.setColor(ringColor);
        fillPaint.setAlpha(circleAlpha);
        canvas.drawCircle(position.x, position.y, pointRadius + scale * pointRadius, fillPaint);
    }

    private void drawRing(Canvas canvas, PointF position, int ringColor) {
        fillPaint.setColor(ringColor);
        canvas.drawCircle(position.x, position.y, pointRadius, fillPaint);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Receives the displayed image rectangle and matrix; it stores the rectangle, adopts the
     * matrix when it changed, then remaps the overlay points.
     */
    @Override
    public void a(RectF rectF, Matrix matrix) {
        if (viewRect == null) viewRect = new RectF();
        viewRect.set(rectF);
        if (matrix != null) {
            // An identity matrix is treated as null, so both forms mean the same thing in the
            // comparison below.
            if (matrix.isIdentity()) matrix = null;
        }
        // Copies the matrix only when it differs from the stored one; set(null) resets the stored
        // matrix to identity.
        if (matrix == null && !this.displayMatrix.isIdentity() || !(matrix == null || this.displayMatrix.equals(matrix))) {
            this.displayMatrix.set(matrix);
            this.displayMatrix.getValues(this.matrixValues);
        }
        refreshView();
    }

    /**
     * Uses a software layer while a dashed trace is pending and a hardware layer otherwise, then
     * maps the 2048-space points into the displayed image rectangle.
     */
    private void refreshView() {
        if (pointData != null) setLayerType(View.LAYER_TYPE_SOFTWARE, dashPaint);
        else setLayerType(View.LAYER_TYPE_HARDWARE, dashPaint);
        if (lastPoint != null && viewRect != null) {
            CoordinateMapper.mapToView(viewRect, canvasSize, canvasSize, lastPoint, touchPointF, 0.5f, 0.5f);
        }
        if (markerPoint != null && viewRect != null) {
            CoordinateMapper.mapToView(viewRect, canvasSize, canvasSize, markerPoint, markerPosition, 0.5f, 0.5f);
            // Shifts the position icon up by markerOffset so it sits above the mapped point.
            markerPosition.set(markerPosition.x, markerPosition.y - markerOffset);
        }
        invalidate();
    }

    /**
     * Clears the trace and minimap, forgets the path data, and stops the pulse.
     */
    public void clearData() {
        resetTrace();
        pointNum = 0;
        pointData = null;
        refreshView();
    }

    /**
     * Returns the translation that brings firstPoint to the view centre; needs viewRect from a().
     * Example: width 1024 gives scale 0.5, and with firstPoint (1000, 800), a 1080x1920 view, left
     * 28 and top 400 this returns (12, 160).
     */
    public float[] getMidpointDm() {
        if (firstPoint == null || (firstPoint.x == 0 && firstPoint.y == 0))
            return new float[]{0, 0};
        float scale = viewRect.width() / 2048;
        float xx = getWidth() / 2 - firstPoint.x * scale - viewRect.left;
        float yy = getHeight() / 2 - firstPoint.y * scale - viewRect.top;
        return new float[]{xx, yy};
    }

    public Bitmap getMapBitmap() {
        return mapBitmap;
    }

    public void setContoursBitmap(Bitmap contoursBitmap) {
        this.contoursBitmap = contoursBitmap;
    }

    /**
     * Installs the detector's current bitmap as the displayed contours; it sets rather than
     * returns, despite the name.
     */
    public void getContoursBitmap() {
        setContoursBitmap(contourDetector.getBitmap());
    }

    public int getClearTime() {
        return clearTime;
    }

    public int getCleanArea() {
        return cleanArea;
    }

    public int getProportion() {
        return proportion;
    }

    public int getSide() {
        return canvasSize;
    }

    public int getPointNum() {
        return pointNum;
    }

    public Point getFirstPoint() {
        return firstPoint;
    }
}
