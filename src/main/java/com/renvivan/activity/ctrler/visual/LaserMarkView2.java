/*
 * Draws a robot's grid map and paths inside a zoomable PhotoView. setData centers the map in a
 * 1024-cell grid and posts buildRunnable to a worker thread, which rasterizes free and wall cells
 * into a 2048-pixel offscreen bitmap at twice the cell coordinates, converts the robot trail and
 * goto path into line segments, and posts invalidateRunnable back to the main thread. onDraw
 * paints the copied map bitmap and the optional charge mark through displayMatrix, which a() keeps
 * in step with the zoom. setData must come after attachment, since the worker handler is only
 * created in onAttachedToWindow.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.renvivan.R;
import com.renvivan.model.LaserMapData2;

public class LaserMarkView2 extends PhotoView implements com.github.chrisbanes.photoview.h, ValueListener {
    public final int code = 102;
    /**
     * Pixel size of both offscreen bitmaps, MAP_SIZE cells times the factor of 2 applied to every
     * cell coordinate.
     */
    public final int side = 2048;
    /**
     * Stroke width of the free and wall paints, matching the factor of 2 so neighbouring cells
     * touch.
     */
    private final int thickness = 2;
    public final int proportion = 2;
    private LaserMapData2 mapData;
    private Bitmap mapBitmap;
    private Bitmap baseBitmap;
    private Bitmap markBitmap;
    private Paint markPaint = new Paint();
    private Paint freePaint = new Paint();
    private Paint wallPaint = new Paint();
    private RectF displayRect;                              //地图显示区域
    public long refreshIntervalMs = 2000;

    private Matrix displayMatrix = new Matrix();
    /**
     * Copy of displayMatrix's nine values, refreshed whenever a() accepts a new matrix.
     */
    private float[] matrixValues = new float[9];

    private Canvas baseCanvas;

    /**
     * Charge mark position in bitmap pixels, or null when no mark is shown.
     */
    private PointF laserMark;

    private HandlerThread workerThread;
    private Handler workerHandler;

    private boolean ready = false;

    private Matrix rotationMatrix = new Matrix();

    /**
     * Cell offset that centers the map in the 1024 grid; a width of 600 gives (1024 - 600) / 2 =
     * 212. When a size is 0 or at least MAP_SIZE the previous value is kept.
     */
    private Point mapOrigin = new Point();

    private float[] robotSegments;                      //机器人运动轨迹 实际坐标的添加完 偏移量，乘2。。所有关于x与y的 都要乘2
    private float[] gotoSegments;
    private PointF robotPosition;                       //机器人位置 具体整个线段的最终位置

    private int freeColor = 0xFFE0ECF9;
    private int wallColor = 0xFF5BABFD;

    /**
     * Bounding box, in bitmap pixels, of every free or wall cell drawn by the last build.
     */
    private Rect dirtyRect = new Rect();

    public Rect getCurrentRect() {
        return dirtyRect;
    }

    public Point getMapOrigin() {
        return mapOrigin;
    }

    /**
     * Map origin from the data, added to every path point before centering.
     */
    int originX = 0;
    int originY = 0;
    private MapBuildListener mapBuildListener;

    public boolean isReady() {
        return ready;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already creates the bitmaps, so this only rebuilds them after a detach
        // released them.
        if (this.baseBitmap == null) this.ready = createBitmaps();
        this.workerThread = new HandlerThread("LaserMapThread");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A fresh worker thread is started on every attach, so the old one is stopped here.
        if (this.workerThread != null) this.workerThread.quit();
        releaseBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Map and mark are drawn in bitmap pixels; concatenating displayMatrix makes them follow
        // the current pan and zoom.
        canvas.concat(this.displayMatrix);

        if (this.mapBitmap != null) {
            canvas.drawBitmap(this.mapBitmap, 0, 0, wallPaint);
        }

        if (this.laserMark != null) {
            drawMark(canvas, this.laserMark);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(LaserMapData2 mapData) {
        if (mapData == null)
            return;
        this.mapData = mapData;

        int width = mapData.getMap_width();
        int height = mapData.getMap_high();
        if (width > 0 && width < LaserMarkView2.MAP_SIZE) {
            mapOrigin.x = (LaserMarkView2.MAP_SIZE - width) / 2;
        }
        if (height > 0 && height < LaserMarkView2.MAP_SIZE) {
            mapOrigin.y = (LaserMarkView2.MAP_SIZE - height) / 2;
        }

        if (mapData.getMap_origin() != null && mapData.getMap_origin().length > 1) {
            originX = mapData.getMap_origin()[0];
            originY = mapData.getMap_origin()[1];
        }

        // Drops builds still queued so only the newest data is rasterized; a build already running
        // still finishes.
        this.workerHandler.removeCallbacksAndMessages(null);
        this.workerHandler.post(buildRunnable);
    }

    public void setMapBuildListener(MapBuildListener listener) {
        mapBuildListener = listener;
    }

    private Handler mainHandler = new Handler();
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Runs on the main thread after each successful build, so the listener sees the
            // segments the worker just wrote.
            if (mapBuildListener != null) {
                mapBuildListener.onMapBuilt(displayRect, robotSegments, robotPosition, gotoSegments);
            }
        }
    };

    private Runnable buildRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int width = mapData.getMap_width();
                int[] map = mapData.getMap_data();

                int x = 0;
                int y = 0;

                clearBase();
                dirtyRect.setEmpty();   //置空

                int size = map.length;

                // Cells are row-major: x advances and wraps at width; with width 3, index 4 gives
                // x = 1, y = 1.
                for (int i = 0; i < size; i++) {
                    int status = map[i];
                    // Pixel position is (mapOrigin + cell) * 2, so cell x = 1 with mapOrigin.x =
                    // 212 lands at 426.
                    int _x = (mapOrigin.x + x) * 2;
                    int _y = (mapOrigin.y + y) * 2;

                    switch (status) {
                        case 0:
                            baseCanvas.drawPoint(_x, _y, freePaint);
                            expandRect(_x, _y);
                            break;
                        case 127:
                            baseCanvas.drawPoint(_x, _y, wallPaint);
                            expandRect(_x, _y);
                            break;
                        // Any status other than 0 or 127 leaves the pixel transparent.
                        default:
                            break;
                    }

                    if (++x == width) {
                        x = 0;
                        y++;
                    }
                }

                // The copy is what onDraw paints, so the next build can clear and redraw
                // baseBitmap without touching it.
                mapBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);

                //路径点
                double[] pointsX = mapData.getRobot_pointx();
                double[] pointsY = mapData.getRobot_pointy();
                int segs = 0;
                if (pointsX != null && pointsY != null) {
                    // Only as many points as the shorter array are used.
                    segs = pointsX.length > pointsY.length ? pointsY.length : pointsX.length;
                }

                if (segs < 2) {
                    robotSegments = null;
                    robotPosition = null;
                } else {
                    robotPosition = new PointF();
                    // Four floats per segment (x0, y0, x1, y1); three points give two segments and
                    // eight floats.
                    robotSegments = new float[(segs - 1) * 4];
                    for (int i = 1; i < segs; i++) {
                        // A point at 10.5 with originX -3 and mapOrigin.x 212 becomes (10.5 - 3 +
                        // 212) * 2 = 439.
                        float x1 = (float) (((pointsX[i] + originX) + mapOrigin.x) * 2);           //必须做强制类型转换 double=》float
                        float y1 = (float) (((pointsY[i] + originY) + mapOrigin.y) * 2);
                        robotSegments[(i - 1) * 4 + 0] = (float) (((pointsX[i - 1] + originX) + mapOrigin.x) * 2);
                        robotSegments[(i - 1) * 4 + 1] = (float) (((pointsY[i - 1] + originY) + mapOrigin.y) * 2);
                        robotSegments[(i - 1) * 4 + 2] = x1;
                        robotSegments[(i - 1) * 4 + 3] = y1;
                        if (i == segs - 1) {
                            robotPosition.set(x1, y1);                      //robotPosition 指的是最终传过来的 具体位置点
                        }
                    }
                }
                buildGotoSegments();
                mainHandler.post(invalidateRunnable);       //异步通知 重新刷新
            } catch (Exception e) {
                e.printStackTrace();
                // Failure is reported only when the canvas is gone, as after releaseBitmaps; other
                // exceptions are just printed.
                if (baseCanvas == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mapBuildListener != null) {
                                mapBuildListener.onMapBuildFailed();
                            }
                        }
                    });
                }
            }
        }
    };

    private void buildGotoSegments() {
        //直接传递的路径是具体的连接点
        int segGoTo = 0;
        int goToPathX[] = mapData.getLaser_goto_path_x();
        int goToPathY[] = mapData.getLaser_goto_path_y();
        if (goToPathX != null && goToPathY != null) {
            segGoTo = goToPathX.length > goToPathY.length ? goToPathY.length : goToPathX.length;
        }

        if (segGoTo < 2) {
            gotoSegments = null;
        } else {
            // Same layout and transform as robotSegments, but from int points and with no final
            // position kept.
            gotoSegments = new float[(segGoTo - 1) * 4];
            for (int i = 1; i < segGoTo; i++) {
                gotoSegments[(i - 1) * 4 + 0] = ((goToPathX[i - 1] + originX) + mapOrigin.x) * 2;
                gotoSegments[(i - 1) * 4 + 1] = ((goToPathY[i - 1] + originY) + mapOrigin.y) * 2;
                gotoSegments[(i - 1) * 4 + 2] = ((goToPathX[i] + originX) + mapOrigin.x) * 2;
                gotoSegments[(i - 1) * 4 + 3] = ((goToPathY[i] + originY) + mapOrigin.y) * 2;
            }
        }
    }

    public LaserMarkView2(Context context) {
        this(context, null);
    }

    public LaserMarkView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserMarkView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.LaserMarkView2);
            if (typed != null) {
                // Index 0 of the styleable is read as the wall color and index 1 as the free
                // color.
                wallColor = typed.getColor(0, wallColor);       //获取属性
                freeColor = typed.getColor(1, freeColor);
                typed.recycle();
            }
        }

        freePaint.setColor(freeColor);
        freePaint.setStrokeWidth(thickness);
        freePaint.setStrokeCap(Paint.Cap.BUTT);
        freePaint.setAlpha(255);

        wallPaint.setColor(wallColor);
        wallPaint.setStrokeWidth(thickness);
        wallPaint.setStrokeCap(Paint.Cap.BUTT);
        wallPaint.setAlpha(255);

        markPaint.setColor(Color.WHITE);
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.FILL);


        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.img_visual_charge);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        int width = src.getWidth();
        int height = src.getHeight();
        // The charge icon is scaled to half its size once and reused by every drawMark call.
        markBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);

        // Runs before any listener can be set, so an out-of-memory failure here is not reported.
        this.ready = createBitmaps();
    }

    private void clearBase() {
        if (this.baseCanvas != null && this.baseBitmap != null) {
            // CLEAR mode sets every pixel to fully transparent so cells from the previous map do
            // not remain.
            this.baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    private boolean createBitmaps() {
        try {
            // Each ARGB_8888 bitmap of 2048 by 2048 takes 16 MiB, so the pair needs 32 MiB.
            this.baseBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            this.mapBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.baseCanvas = new Canvas(baseBitmap);
            return true;
        } catch (OutOfMemoryError e) {
            // Frees whichever bitmap was created before the error.
            releaseBitmaps();
            if (this.mapBuildListener != null) {
                this.mapBuildListener.onMapBuildFailed();
            }
            return false;
        }
    }

    private void releaseBitmaps() {
        // Clears the PhotoView drawable before the bitmaps are recycled.
        setImageResource(0);
        setImageDrawable(null);
        if (this.mapBitmap != null && !this.mapBitmap.isRecycled()) {
            this.mapBitmap.recycle();
            this.mapBitmap = null;
        }
        if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
            // Nulling the canvas makes a later build fail and take the onMapBuildFailed path.
            this.baseCanvas = null;
            this.baseBitmap.recycle();
            this.baseBitmap = null;
        }
    }


    private void expandRect(int x, int y) {
        // An all-zero rect counts as empty and is seeded with the first point; cells at (426,300)
        // then (420,310) give left 420, right 426, top 300, bottom 310.
        if (this.dirtyRect.equals(new Rect())) {
            this.dirtyRect.right = x;
            this.dirtyRect.left = x;
            this.dirtyRect.bottom = y;
            this.dirtyRect.top = y;
        }

        if (x > this.dirtyRect.right) {
            this.dirtyRect.right = x;
        }
        if (x < this.dirtyRect.left) {
            this.dirtyRect.left = x;
        }
        if (y > this.dirtyRect.bottom) {
            this.dirtyRect.bottom = y;
        }
        if (y < this.dirtyRect.top) {
            this.dirtyRect.top = y;
        }
    }

    /**
     * Coordinates are bitmap pixels; only values above side are rejected, keeping the previous
     * mark.
     */
    public void setLaserMark(boolean isFlash, double x, double y) {
        if (isFlash) {
            if (x > side || y > side)
                return;
            laserMark = new PointF();
            this.laserMark.set((float) x, (float) y);
        } else {
            this.laserMark = null;
        }
        refresh();
    }

    @Override
    public void a(RectF rect, Matrix matrix) {

        if (displayRect == null) {
            displayRect = new RectF();
        }
        displayRect.set(rect);

        // An identity matrix is treated as null so both compare the same way against
        // displayMatrix.
        if (matrix != null && matrix.isIdentity()) {           //isIdentity() 判断是否是单位矩阵
            matrix = null;
        }

        if (matrix == null && !this.displayMatrix.isIdentity()
                || matrix != null && !this.displayMatrix.equals(matrix)) {
            // Matrix.set(null) resets displayMatrix to identity.
            this.displayMatrix.set(matrix);
            this.displayMatrix.getValues(this.matrixValues);
        }
        refresh();
    }


    private void refresh() {
        invalidate();
    }

    public static final int MAP_SIZE = 1024;

    /**
     * Returns the translation that brings a bitmap pixel to the view center; (0,0) or null give no
     * offset. Requires a() to have set displayRect.
     */
    public float[] getOffsetFor(Point point) {
        if (point == null || (point.x == 0 && point.y == 0)) {
            return new float[]{0f, 0f};
        }

        // With displayRect 1024 wide, scale is 0.5; a view 1080 wide, point.x 1000 and left 28
        // give 540 - 500 - 28 = 12.
        float scale = displayRect.width() / side;

        float offsetX = getWidth() / 2 - point.x * scale - displayRect.left;
        float offsetY = getHeight() / 2 - point.y * scale - displayRect.top;

        return new float[]{offsetX, offsetY};
    }

    private void drawMark(Canvas canvas, PointF mark) {
        markPaint.setAlpha(255);
        // Offsets by half the icon size so the icon is centered on the mark.
        canvas.drawBitmap(this.markBitmap, mark.x - this.markBitmap.getWidth() / 2, mark.y - this.markBitmap.getHeight() / 2, markPaint);
    }

    public int getSide() {
        return side;
    }

    public int getThickness() {
        return thickness;
    }

    public int getProportion() {
        return proportion;
    }

    @Override
    public void onValueChanged(float value) {
        // 0 and ±90 leave the rotation unchanged.
        if (value != 0 && value != -90 && value != 90) {
            // The negated angle is folded into -45..45 by a quarter turn: 60 gives -60 + 90 = 30,
            // and -70 gives 70 - 90 = -20.
            float rotation = -value;
            if (rotation > -90 && rotation < -45) {
                rotation += 90f;
            } else if (rotation > 45 && rotation < 90) {
                rotation -= 90f;
            }

            rotationMatrix.reset();
            // Pivot (1024, 1024) is the center of the 2048-pixel bitmap.
            rotationMatrix.postRotate(rotation, 1024, 1024);
        }
    }

    public interface MapBuildListener {
        /**
         * Called on the main thread after each build; path arrays and position are null when there
         * are fewer than two points.
         */
        void onMapBuilt(RectF displayRect, float[] robotPath, PointF robotPosition, float[] goToPath);

        void onMapBuildFailed();
    }


}
