/*
 * Draws a zoomable map: a decoded grid layer, a recorded path, a charge icon and a dashed laser
 * line, with pulsing location and trail markers on top. setData(ChartData) sets the grid origin
 * and offsets and parses the path. It also queues a worker-thread decode that paints the two-bit
 * grid into a 2048-pixel bitmap, copies it to layerBitmap and posts refreshLayer to the UI thread.
 * Callback a stores the display rect and transform, and refreshLayer turns marker points into
 * screen points. release quits and joins the worker before recycling bitmaps.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Base64;

import com.github.chrisbanes.photoview.PhotoView;
import com.renvivan.R;
import com.renvivan.activity.ctrler.gyro.CoordinateMapper;

/**
 * LaserMarkView 是一个自定义的 PhotoView，用于在地图上绘制激光地图和路径，并显示充电、定位等标记。
 */
public class LaserMarkView extends PhotoView implements com.github.chrisbanes.photoview.h, ValueListener {

    /**
     * 图像的边长（单位：像素）
     */
    public final int mapSize = 2048;

    /**
     * markerColor: 水波效应的颜色
     * pointerColor: 中心圆点的颜色
     */
    public int markerColor = 0xFF62DCF6;
    public int pointerColor = 0xFF23FFFF;

    /**
     * 轨迹线条颜色
     */
    public int trailColor = 0xFFEAA2F3;

    /**
     * 定义地图的中间值，用于计算坐标偏移
     */
    public static final int HALF_MAP_SIZE = 1024;
    /**
     * 透明度
     */
    public final int ringAlpha = 102;


    // 常量成员
    /**
     * 缩放比例（当前地图相对于原始地图的缩放比例）
     */
    private final int renderScale = 2;// 显示放大倍数
    /**
     * Every grid, path and laser coordinate is multiplied by this before drawing on the 2048-pixel
     * bitmap, so a 1024-cell grid fills it. For example, cell (10, 20) with origin (0, 0) lands at
     * pixel (20, 40).
     */
    public final int densityScale = 2;// 密度放大倍数

    /**
     * 成员变量
     * fillPaint: 填充画笔，用于绘制实心形状
     * trailPaint: 轨迹线画笔，用于绘制路径线
     * dashPaint: 虚线画笔，用于绘制激光点之间的连线
     * dotPaint: 点画笔，用于绘制地图中值为 0 的点
     * dotPaintLight: 点画笔，用于绘制地图中值为 1 的点
     * ringPaint: 环形画笔，用于绘制水波效应
     */
    int offsetX = 0;      // X轴偏移量
    /**
     * Added to laser and path coordinates but not to the decoded grid. Set from the first two
     * entries of the chart's offsets list.
     */
    int offsetY = 0;      // Y轴偏移量
    /**
     * Cell offset that centres a grid smaller than HALF_MAP_SIZE. setData writes it on the UI
     * thread, and the decode reads it on the worker thread.
     */
    private Point mapOrigin = new Point();// 原点偏移量
    private Paint fillPaint = new Paint();// 填充画笔
    private Paint trailPaint = new Paint();// 轨迹画笔
    private Paint dashPaint = new Paint();// 虚线画笔
    private Paint dotPaint = new Paint(); // 点画笔（0=0x5BABFD）
    private Paint dotPaintLight = new Paint(); // 点画笔（1=0xE0ECF9）
    private Paint ringPaint = new Paint(); // 环形画笔


    /**
     * 轨迹点（经过坐标转换后用于在屏幕上绘制）
     */
    private PointF trailScreenPoint = new PointF(); // 轨迹点（经过坐标转换后的点）
    /**
     * Screen-space copy of locationPoint. refreshLayer recomputes it and lifts it by pixelOffset.
     */
    private PointF locationScreenPoint = new PointF(); // 定位点（经过坐标转换后的点）

    /**
     * 动画周期
     */
    public long pulsePeriodMs = 2000;

    /**
     * 图像显示矩阵
     */
    private Matrix transform = new Matrix();

    /**
     * matrixValues: 显示矩阵值的缓存
     */
    private float[] matrixValues = new float[9]; // 缓存最新值


    /**
     * 图像渲染相关变量
     * circleRadius: 圆的半径
     * pixelOffset: 像素偏移量
     * baseBitmap: 基础图像
     * layerBitmap: 图层图像
     * bitmapCanvas: 图像画布
     * baseBitmapReady: 基础图像是否准备好
     * chargeBitmap: 充电图像
     * positionBitmap: 位置图像
     * rotationMatrix: 旋转矩阵
     */
    private float circleRadius;
    private float pixelOffset;
    private boolean baseBitmapReady = false;
    /**
     * Only the decode draws into baseBitmap, through bitmapCanvas. onDraw shows layerBitmap, which
     * is a finished copy of it.
     */
    private Bitmap baseBitmap, layerBitmap, chargeBitmap, positionBitmap;
    private Canvas bitmapCanvas;
    private Matrix rotationMatrix = new Matrix();

    /**
     * 异步线程更换图层图片
     * uiHandler 用于处理UI线程的消息传递，主要是为了触发界面刷新等操作。
     * refreshRunnable 刷新UI的 Runnable
     */
    private Handler uiHandler = new Handler();
    /**
     * Posted by the decode after layerBitmap is replaced, so that refreshLayer and its invalidate
     * run on the UI thread.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayer();
        }
    };


    /**
     * 坐标变换
     * mapRect: 地图区域
     * locationPoint: 当前位置
     * trailPoint: 轨迹点
     * chargePoint: 充电点
     * laserData: 实时激光表数据
     * pathData: 历史路径数据
     * source: 原始数据源
     */
    private RectF mapRect;
    /**
     * Map-pixel points. The setters create locationPoint and chargePoint, and drawPathPoints
     * rebuilds trailPoint on every draw that has path data.
     */
    private PointF locationPoint;
    private PointF trailPoint;
    private PointF chargePoint;
    private TrackData laserData;
    private TrackData pathData;
    private ChartData source;

    /**
     * workerThread: 工作线程 用于处理激光表数据的解码工作
     * decodeRunnable: 解码表数据的 Runnable
     */
    private HandlerThread workerThread;
    /**
     * Bound to workerThread's looper. setData(ChartData) empties its queue before posting, so only
     * the newest chart waits to be decoded.
     */
    private Handler workHandler;
    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 赋值局部
                final int side = LaserMarkView.this.source.getCount();
                final byte[] tableBytes = Base64.decode(LaserMarkView.this.source.getMapData(), Base64.DEFAULT);
                // 清空画布
                LaserMarkView.this.clearBitmap();

                // 初始化遍历参数
                int col = 0, row = 0;

                // 将字节数据解码为位图数据
                for (byte b : tableBytes) {
                    // Masking with 0xFF turns a negative byte into 0..255, so the shifts below
                    // bring in zeros rather than sign bits.
                    final int value = b & 0xFF; // 转成无符号
                    // 每个字节解析为 4 点 (高位在前)
                    for (int i = 0; i < 4; i++) {
                        // 获取 2bit 值
                        int code = (value >> (6 - i * 2)) % 4;
                        // 绘制点
                        if (code == 0) {
                            LaserMarkView.this.bitmapCanvas.drawPoint((mapOrigin.x + col) * densityScale, (mapOrigin.y + row) * densityScale, LaserMarkView.this.dotPaint);
                        } else if (code == 1) {
                            LaserMarkView.this.bitmapCanvas.drawPoint((mapOrigin.x + col) * densityScale, (mapOrigin.y + row) * densityScale, LaserMarkView.this.dotPaintLight);
                        }

                        // 遍历
                        if (++col == side) {
                            row++;
                            col = 0;
                        }
                    }
                }


                // 复制为图层位图
                LaserMarkView.this.layerBitmap = LaserMarkView.this.baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                uiHandler.post(refreshRunnable);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 构造函数，初始化画笔和位图资源
     *
     * @param context 上下文对象
     */
    public LaserMarkView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * 构造函数，初始化画笔和位图资源
     *
     * @param context 上下文对象
     * @param attrs   属性集对象
     */
    public LaserMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 构造函数，初始化画笔和位图资源
     *
     * @param context      上下文对象
     * @param attrs        属性集对象
     * @param defStyleAttr 属性集合（样式）
     */
    public LaserMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 获取原点偏移量
     *
     * @return 原点偏移量
     */
    public Point getMapOrigin() {
        return mapOrigin;
    }

    /**
     * 从窗口中分离时停止工作线程
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting the looper ends the thread once any decode that is already running has
        // finished.
        if (workerThread != null) workerThread.quit();
    }

    /**
     * 重写绘制方法，用于绘制地图和标记
     *
     * @param canvas 绘制画布
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制地图
        canvas.save();
        // Everything drawn up to restore() is in map-bitmap pixels, and the current transform
        // carries it to the screen.
        canvas.concat(transform);
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, 0, 0, this.trailPaint);
        }

        // 绘制历史路径
        if (pathData != null) {
            drawPathPoints(canvas);
        }

        // 绘制充电点
        if (chargePoint != null) {
            drawChargeMarker(canvas, chargePoint);
        }

        // 绘制激光点
        if (laserData != null) {
            drawLaserLines(canvas);
        }
        canvas.restore();

        // 绘制定位点
        if (locationPoint != null) {
            // Drawn after restore in screen pixels, from points prepared by refreshLayer, so the
            // markers keep their size while the map is zoomed.
            drawPositionMarker(canvas, locationScreenPoint);
            // invalidate() asks for another frame, which keeps the pulse animations moving. When a
            // trail point exists, the call below does this instead.
            if (trailPoint == null) invalidate(); // 只有位置时刷新
        }

        // 移动轨迹标记
        if (trailPoint != null) {
            drawPulseRing(canvas, trailScreenPoint, markerColor);// 绘制脉冲光圈
            drawCircleMarker(canvas, trailScreenPoint, pointerColor); // 绘制中心点
            invalidate(); // 正常刷新
        }
    }

    /**
     * 重写测量方法
     *
     * @param i 宽度测量规格
     * @param j 高度测量规格
     */
    @Override
    protected void onMeasure(int i, int j) {
        super.onMeasure(i, j);
    }

    /**
     * 设置激光表数据
     *
     * @param trackData 激光表数据
     */

    public void setData(TrackData trackData) {
        // Null, missing or empty coordinate arrays clear the laser line. In both cases
        // refreshLayer then picks the layer type and redraws.
        if (trackData == null ||
                trackData.getPointXInt() == null || trackData.getPointYInt() == null ||
                trackData.getPointXInt().length == 0 || trackData.getPointYInt().length == 0) {
            this.laserData = null;
        } else {
            this.laserData = trackData;
        }
        this.refreshLayer();
    }

    /**
     * 清空画布
     */
    private void clearBitmap() {
        // 防御必要的非空检查
        if (LaserMarkView.this.bitmapCanvas != null && LaserMarkView.this.baseBitmap != null) {
            // CLEAR mode sets every pixel to fully transparent, whereas a plain transparent fill
            // would be blended in and leave the old pixels.
            LaserMarkView.this.bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 创建底图
     *
     * @return boolean 是否创建成功
     */
    private boolean createBaseBitmap() {
        try {
            // 回收旧图，避免旧数据的残留
            if (baseBitmap != null && !baseBitmap.isRecycled()) {
                baseBitmap.recycle();
                baseBitmap = null;
            }

            // 2048 × 2048 × 4 bytes is 16 MiB. An allocation failure returns false instead of
            // throwing, and bitmapCanvas then stays null.
            baseBitmap = Bitmap.createBitmap(mapSize, mapSize, Bitmap.Config.ARGB_8888);
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 计算屏幕密度相关参数
        circleRadius = 4 * getResources().getDisplayMetrics().density;
        pixelOffset = 9 * getResources().getDisplayMetrics().density;

        // 初始化各个画笔
        this.trailPaint.setColor(trailColor);
        this.trailPaint.setStrokeWidth(2f);
        this.trailPaint.setStrokeCap(Paint.Cap.ROUND);
        this.trailPaint.setAlpha(255);

        // A six-digit colour sets alpha to 0, so the setAlpha(255) calls that follow are what make
        // these paints opaque.
        this.dotPaint.setColor(0x5BABFD);
        this.dotPaint.setStrokeWidth(2f);
        this.dotPaint.setStrokeCap(Paint.Cap.BUTT);
        this.dotPaint.setAlpha(255);

        this.dotPaintLight.setColor(0xE0ECF9);
        this.dotPaintLight.setStrokeWidth(2f);
        this.dotPaintLight.setStrokeCap(Paint.Cap.BUTT);
        this.dotPaintLight.setAlpha(255);

        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.dashPaint.setColor(0xEECA6A);
        this.dashPaint.setStrokeWidth(2f);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setAlpha(255);
        // Dashes are 4 px on and 4 px off in bitmap pixels, before the transform scales them.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{4f, 4f}, 0));

        this.ringPaint.setColor(0xFEF234);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeWidth(4f);
        this.ringPaint.setStyle(Paint.Style.STROKE);

        // 加载图片
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_visual_charge);
        Matrix scaleMatrix = new Matrix();
        // The charge icon is kept at half its decoded size.
        scaleMatrix.postScale(0.5f, 0.5f);
        this.chargeBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), scaleMatrix, true);

        this.positionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_positioning2);

        // 创建底图
        this.baseBitmapReady = createBaseBitmap();
        if (this.baseBitmapReady) this.bitmapCanvas = new Canvas(this.baseBitmap);

        // 创建工作线程
        this.workerThread = new HandlerThread("LaserMapThread");
        this.workerThread.start();
        this.workHandler = new Handler(workerThread.getLooper());
    }

    /**
     * 刷新显示
     */
    private void refreshLayer() {
        // 有激光线时使用软件层，否则使用硬件层
        setLayerType(this.laserData != null ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_HARDWARE, dashPaint);

        /**
         * mapRect 尚未由矩阵回调设置时跳过坐标转换
         */
        if (this.trailPoint != null) {
            if (this.mapRect != null) {
                // Converts the map point through mapRect and the 2048-pixel map size into
                // trailScreenPoint. Without mapRect, the screen point keeps its last value.
                CoordinateMapper.mapToView(
                        this.mapRect, mapSize, mapSize,
                        this.trailPoint, this.trailScreenPoint, 0.5f, 0.5f
                );
            }
        }
        if (this.locationPoint != null) {
            if (this.mapRect != null) {
                CoordinateMapper.mapToView(
                        this.mapRect, mapSize, mapSize,
                        this.locationPoint, this.locationScreenPoint, 0.5f, 0.5f
                );
                // Raises the location marker by pixelOffset above its point. For example, at
                // density 2 that is 18 px.
                this.locationScreenPoint.set(this.locationScreenPoint.x, this.locationScreenPoint.y - pixelOffset);
            }
        }
        invalidate();
    }

    /**
     * 设置位置
     *
     * @param show 是否显示
     * @param x    X坐标
     * @param y    Y坐标
     */
    public void setLocation(boolean show, double x, double y) {
        if (show) {
            // Only values above mapSize are rejected. The call then returns without refreshing,
            // and any earlier location stays.
            if (x > mapSize || y > mapSize) return;
            this.locationPoint = new PointF();
            this.locationPoint.set((float) x, (float) y);
        } else {
            this.locationPoint = null;
        }
        // 刷新图层
        this.refreshLayer();
    }

    /**
     * 释放地图资源
     * 并确保 Bitmap 正确回收
     */
    public void release() {
        // The worker is stopped first, so no decode draws into or copies the bitmaps recycled below.
        if (workerThread != null) {
            workerThread.quit();
            try {
                // join waits until the thread has ended, so release blocks while a decode
                // finishes.
                workerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 设置底图为空，节省内存
        setImageResource(0);// 清空底图
        setImageDrawable(null);// 清空图像
        // 释放 layerBitmap
        if (this.layerBitmap != null && !this.layerBitmap.isRecycled()) {
            this.layerBitmap.recycle();
            this.layerBitmap = null;
        }

        // 释放 baseBitmap & canvas
        if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
            // The canvas is dropped together with its bitmap, so clearBitmap's null check skips
            // any later clear.
            this.bitmapCanvas = null;
            this.baseBitmap.recycle();
            this.baseBitmap = null;
        }
    }

    /**
     * True only if initPaints managed to allocate the base bitmap. release does not reset it.
     */
    public boolean isBaseBitmapReady() {
        return baseBitmapReady;
    }

    /**
     * 设置充电点
     *
     * @param show 是否显示
     * @param x    X坐标
     * @param y    Y坐标
     */
    public void setChargePoint(boolean show, double x, double y) {
        if (show) {
            // As in setLocation, only values above mapSize are rejected, and any earlier charge
            // point is kept.
            if (x > mapSize || y > mapSize) return;
            this.chargePoint = new PointF();
            this.chargePoint.set((float) x, (float) y);
        } else {
            this.chargePoint = null;
        }
        // 刷新画布
        this.refreshLayer();
    }

    /**
     * 绘制激光点
     *
     * @param canvas 绘制画布
     */
    private void drawLaserLines(Canvas canvas) {
        int[] xArray = this.laserData.getPointXInt();
        int[] yArray = this.laserData.getPointYInt();
        // Mismatched lengths draw nothing. Otherwise each point joins the next; for example, x 10
        // with offset 0 and origin 312 gives (10 + 0 + 312) × 2 = 644 px.
        if (xArray.length != yArray.length) return;

        for (int i = 1; i < xArray.length; i++) {
            try {
                canvas.drawLine(
                        (xArray[i - 1] + offsetX + mapOrigin.x) * densityScale, (yArray[i - 1] + offsetY + mapOrigin.y) * densityScale,
                        (xArray[i] + offsetX + mapOrigin.x) * densityScale, (yArray[i] + offsetY + mapOrigin.y) * densityScale,
                        dashPaint
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重载：设置地图数据
     *
     * @param chartData 地图数据源
     */
    public void setData(ChartData chartData) {
        // A null chart is ignored, and the current data stays.
        if (chartData == null) return;
        this.source = chartData;

        // 更新地图中间
        final int mapFrameWidth = chartData.getCount(),
                mapFrameHeight = chartData.getType();
        // 格式化中间坐标
        if (mapFrameWidth > 0 && mapFrameWidth < HALF_MAP_SIZE)
            mapOrigin.x = (HALF_MAP_SIZE - mapFrameWidth) / 2;
        if (mapFrameHeight > 0 && mapFrameHeight < HALF_MAP_SIZE)
            mapOrigin.y = (HALF_MAP_SIZE - mapFrameHeight) / 2;

        // 配置 offsets
        if (chartData.getOffsets() != null && chartData.getOffsets().size() > 1) {
            offsetX = chartData.getOffsets().get(0);
            offsetY = chartData.getOffsets().get(1);
        }

        // 清除任务 避免重复
        workHandler.removeCallbacksAndMessages(null);
        workHandler.post(decodeRunnable);

        // 解析历史路径数据
        final String path =  chartData.getPathData();
        try {
            this.pathData = new TrackData();
            this.pathData.setRawData(Base64.decode(path, Base64.DEFAULT));
        } catch (Exception e1) {
            // A path that fails to decode leaves pathData null, so onDraw skips the path.
            this.pathData = null;
        }
    }

    /**
     * 显示矩阵变化回调
     *
     * @param rect   图像当前的显示区域
     * @param matrix 图像当前的显示矩阵
     */
    @Override
    public void a(final RectF rect, final Matrix matrix) {
        if (mapRect == null)
            mapRect = new RectF();
        // The rect is copied into one reused object, which refreshLayer passes when converting the
        // marker points.
        mapRect.set(rect);

        // An identity matrix is treated like null, and transform.set(null) resets transform to
        // identity, so both mean no zoom or pan.
        final Matrix finalMatrix = (matrix != null && matrix.isIdentity()) ? null : matrix;
        // 仅在矩阵变化时更新
        if ((finalMatrix == null && !transform.isIdentity()) || (finalMatrix != null && !transform.equals(finalMatrix))) {
            transform.set(finalMatrix);
            transform.getValues(matrixValues);// 更新缓存值
        }

        // 刷新界面
        this.refreshLayer();
    }

    /**
     * 绘制历史路径
     * mapOrigin 表示原点的位置 地图上的所有坐标都需要加上原点计算结果
     *
     * @param canvas 绘制画布
     */
    private void drawPathPoints(Canvas canvas) {
        // 基础
        final byte[] pathRawData = pathData.getRawData();
        if (pathRawData == null || pathRawData.length < 4) return;//无效则中断 至少有 4 个 byte

        // Recreating trailPoint on every draw with path data is what makes onDraw show the trail
        // marker.
        trailPoint = new PointF();

        //绘制移动轨迹的点
        for (int i = 4; i < pathRawData.length; i++) {
            // Only i = 7, 11, 15 … pass this check. Each reads bytes i−7..i as two consecutive
            // 4-byte points; for example, 12 bytes give segments from point 0 to 1 and from 1 to
            // 2.
            if ((i + 1) % 4 != 0)
                continue;
            try {
                // Each value is two little-endian bytes cast to a signed short and divided by 10.
                // For example, low byte 0x10 and high byte 0x00 give 16, which becomes 1.6 cells.
                final float opX = (short) ((pathRawData[i - 7] & 0xFF) | ((pathRawData[i - 6] & 0xFF) << 8));
                final float opY = (short) ((pathRawData[i - 5] & 0xFF) | ((pathRawData[i - 4] & 0xFF) << 8));
                final float endX = (short) ((pathRawData[i - 3] & 0xFF) | ((pathRawData[i - 2] & 0xFF) << 8));
                final float endY = (short) ((pathRawData[i - 1] & 0xFF) | ((pathRawData[i] & 0xFF) << 8));
                // 计算
                final float startX = (opX / 10.0f + offsetX + mapOrigin.x) * densityScale;
                final float startY = (opY / 10.0f + offsetY + mapOrigin.y) * densityScale;
                final float endX2 = (endX / 10.0f + offsetX + mapOrigin.x) * densityScale;
                final float endY2 = (endY / 10.0f + offsetY + mapOrigin.y) * densityScale;

                // 绘制
                if (startX == endX2 && startY == endY2) {
                    canvas.drawCircle(startX, startY, 1f, trailPaint); // 起点终点重合时才补点
                } else {
                    canvas.drawLine(startX, startY, endX2, endY2, trailPaint);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 最后 4 个字节为当前轨迹点
        // mapOrigin.x 中间X坐标位置
        // offsetX X偏移量
        final float posX = (short) ((pathRawData[pathRawData.length - 4] & 0xFF) | ((pathRawData[pathRawData.length - 3] & 0xFF) << 8));
        final float posY = (short) ((pathRawData[pathRawData.length - 2] & 0xFF) | ((pathRawData[pathRawData.length - 1] & 0xFF) << 8));
        final float finalX = (posX / 10.0f + offsetX + mapOrigin.x) * densityScale;
        final float finalY = (posY / 10.0f + offsetY + mapOrigin.y) * densityScale;
        trailPoint.set(finalX, finalY);

    }

    /**
     * 计算涟漪效果的值
     *
     * @param periodMs 缩放周期 毫秒
     * @return 缩放值     scale 值: 1.0 → 0.0 → 1.0 循环
     * <p>EXP:
     * ...
     * progress = 0.00 → scale = 1.0  （刚好在原点）
     * progress = 0.10 → scale = 0.8  （开始收缩）
     * progress = 0.25 → scale = 0.5  （变小一半）
     * progress = 0.50 → scale = 0.0  （完全缩没了）
     * progress = 0.75 → scale = 0.5  （开始膨胀）
     * progress = 0.90 → scale = 0.8  （几乎回来了）
     * progress = 1.00 → scale = 1.0  （回到原点）
     */
    private float getPulseScale(final long periodMs) {
        final float phase = getPulsePhase(periodMs);
        // scale 值: 1.0 → 0.0 → 1.0 循环
        return Math.abs(1.0f - phase * 2);
    }

    /**
     * 计算动画周期中的相位
     *
     * @param periodMs 周期 毫秒
     * @return 相位值
     */
    private float getPulsePhase(long periodMs) {
        final long now = System.currentTimeMillis();// 现在时间
        // Wall-clock time modulo the period gives 0..periodMs−1, so the phase lies in [0, 1). For
        // example, a remainder of 1500 with a period of 2000 gives 0.75.
        final long mod = now % periodMs;// 当前周期内已经过的时间
        return (float) mod / periodMs;// 归一化的 phase
    }

    /**
     * 绘制充电点标志
     *
     * @param canvas 绘制画布
     * @param point  充电点坐标
     */
    private void drawChargeMarker(Canvas canvas, PointF point) {
        fillPaint.setAlpha(255);
        // Centres the icon on the charge point in map pixels. Integer halving drops half a pixel
        // on odd sizes.
        final float locationX = point.x - chargeBitmap.getWidth() / 2;
        final float locationY = point.y - chargeBitmap.getHeight() / 2;
        canvas.drawBitmap(chargeBitmap, locationX, locationY, fillPaint);
    }

    private void drawCircleMarker(Canvas canvas, PointF point, int color) {
        fillPaint.setColor(color);
        canvas.drawCircle(point.x, point.y, circleRadius, fillPaint);
    }

    private void drawPulseRing(Canvas canvas, PointF point, int color) {
        final float scale = getPulseScale(pulsePeriodMs);// 获取当前动画缩放值
        fillPaint.setColor(color);
        fillPaint.setAlpha(ringAlpha);
        // A scale of 1 gives a radius of 2 × circleRadius, and a scale of 0 gives circleRadius.
        canvas.drawCircle(point.x, point.y, circleRadius + scale * circleRadius, fillPaint);
    }

    /**
     * 绘制自身位置及其下方的水波椭圆
     *
     * @param canvas 绘制画布
     * @param point  定位点坐标
     */
    private void drawPositionMarker(Canvas canvas, PointF point) {
        fillPaint.setAlpha(255);
        ringPaint.setAlpha(255);
        // 绘制中心点
        final float locationX = point.x - positionBitmap.getWidth() / 2;
        final float locationY = point.y - positionBitmap.getHeight() / 2;
        canvas.drawBitmap(positionBitmap, locationX, locationY, fillPaint);
        // 水波效果振荡
        final float phase = getPulsePhase(1500) * 2;
        // 原始大小
        final float centerX = point.x;
        // The ovals centre on the icon's bottom edge. At full size they are as wide as the icon
        // and one third of its height tall.
        final float centerY = point.y + positionBitmap.getHeight() / 2;
        final float left_ = (float) (centerX - positionBitmap.getWidth() / 2);
        final float right_ = (float) (centerX + positionBitmap.getWidth() / 2);
        final float top_ = (float) (centerY - positionBitmap.getHeight() / 6);// 椭圆的厚度
        final float bottom_ = (float) (centerY + positionBitmap.getHeight() / 6);// 椭圆的厚度

        // 内部水波：放大阶段
        if (phase <= 1) {
            // For example, at phase 0.5 the inner oval reaches a quarter of the icon's width on
            // each side of the centre, with alpha 255 − 31 = 224.
            ringPaint.setAlpha(255 - (int) ((127 * phase) / 2));
            canvas.drawOval(new RectF(
                            centerX - (positionBitmap.getWidth() / 2 * phase),
                            centerY - (positionBitmap.getHeight() / 6 * phase),
                            centerX + (positionBitmap.getWidth() / 2 * phase),
                            centerY + (positionBitmap.getHeight() / 6 * phase)
                    ),
                    ringPaint
            );
        } else {
            // 内部水波：静止阶段
            ringPaint.setAlpha(127);
            canvas.drawOval(
                    new RectF(
                            left_,
                            top_,
                            right_,
                            bottom_
                    ),
                    ringPaint
            );
        }

        // 外部水波：扩散阶段
        if (phase >= 1 && phase <= 2) {
            // The outer oval widens from half to full icon width as the phase goes from 1 to 2,
            // while alpha falls toward 128. For example, phase 1.5 gives 255 − 63 = 192.
            ringPaint.setAlpha(255 - (int) ((phase - 1) * 127));
            canvas.drawOval(
                    new RectF(
                            centerX - (positionBitmap.getWidth() / 4 * phase),
                            centerY - (positionBitmap.getHeight() / 12 * phase),
                            centerX + (positionBitmap.getWidth() / 4 * phase),
                            centerY + (positionBitmap.getHeight() / 12 * phase)
                    ),
                    ringPaint
            );
        }
    }

    /**
     * 计算地图旋转矩阵
     *
     * @param value 旋转角度
     */
    @Override
    public void onValueChanged(float value) {
        // Values 0, −90 and 90 leave the matrix unchanged. Otherwise the sign is flipped and
        // magnitudes between 45 and 90 are folded by 90; for example, 60 becomes −60 and then 30,
        // while −30 becomes 30 and stays.
        if (value != 0 && value != -90 && value != 90) {
            float originVal = -value;
            // 将角度折算到 -45~45 之间
            if (originVal > -90 && originVal < -45) {
                originVal = 90 + originVal;
            } else if (originVal > 45 && originVal < 90) {
                originVal = -90 + originVal;
            }
            rotationMatrix.reset();
            rotationMatrix.postRotate(originVal, mapSize / 2.0f, mapSize / 2.0f);// 以地图中心旋转
        }
    }

    /**
     * Fixed at 2, the same value as densityScale.
     */
    public int getProportion(){
        return 2;
    }

    /**
     * Fixed at 2048, the same value as mapSize.
     */
    public int getSide(){
        return 2048;
    }
}
