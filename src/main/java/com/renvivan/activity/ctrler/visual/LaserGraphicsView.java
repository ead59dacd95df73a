/*
 * Draws and edits map overlays on top of a zoomable PhotoView: wall lines, planning rectangles and
 * forbidden-zone rectangles, plus a pulsing anchor dot and a target marker. Shapes are stored in
 * map units, where the width of mapRect spans viewportSize units, and are drawn after
 * concatenating the matrix given to setMapTransform. The anchor and target are mapped to view
 * pixels by updateScreenPoints and drawn unscaled. Touches flow through touchListener: a down is
 * converted to map units and handed to startEdit, moves are recorded and previewed by drawDraft,
 * and the up is committed by finishEdit according to operatingMode. setMapTransform must run
 * before any touch or add call, because every view-to-map conversion reads mapRect.
 */
package com.renvivan.activity.ctrler.visual;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.renvivan.R;
import com.renvivan.activity.ctrler.gyro.CoordinateMapper;
import com.renvivan.model.WallBean;

import java.util.ArrayList;

public class LaserGraphicsView extends PhotoView {
    /**
     * Planning rectangles, filled from the planning_rect arrays in setData or by addRect and
     * edited in mode 6; each entry uses all four corner points A to D.
     */
    private ArrayList<StraightLine> rectList = new ArrayList<>();
    /**
     * Forbidden-zone rectangles, filled from the forbidden_zone arrays in setData or by addIaRect
     * and edited in mode 5.
     */
    private ArrayList<StraightLine> iaList = new ArrayList<>();
    /**
     * Rectangle whose handles show in mode 6, matched against rectList entries by identity; it is
     * cleared when deleted through its handle or when a down in mode 6 hits no rectangle.
     */
    private StraightLine selectedRect;
    private StraightLine selectedIa;
    /**
     * Guide segments from setAnchorLines in the flat x0,y0,x1,y1 layout Canvas.drawLines expects,
     * drawn in map units with guidePaint; null draws nothing.
     */
    private float[] solidLines;
    /**
     * Anchor in map units; updateScreenPoints copies its view position into anchorScreenPoint, and
     * while it is non-null onDraw keeps requesting frames for the pulse.
     */
    private PointF anchorPoint;
    /**
     * Dashed guide segments, same layout as solidLines, drawn with dashPaint.
     */
    private float[] dashedLines;
    /**
     * Target in map units, set by setTarget; its view position lands in targetScreenPoint.
     */
    private PointF targetPoint;
    private Paint guidePaint = new Paint();
    private Paint dashPaint = new Paint();
    private Paint outlinePaint = new Paint();
    /**
     * Bounds of the displayed map image in view pixels; null until setMapTransform runs, and every
     * view-to-map conversion divides by its width.
     */
    private RectF mapRect;
    private Paint linePaint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Bitmap baseBitmap;
    private Bitmap rectDeleteBitmap;
    private Bitmap rectStretchBitmap;
    private Bitmap deleteBitmap;
    private Bitmap iaStretchBitmap;
    private Bitmap positioningBitmap;
    /**
     * Radius in pixels of the anchor dot (4dp); the pulse ring grows up to twice this.
     */
    private float handleRadius;
    /**
     * Upward shift in pixels (9dp) applied to the target's view position.
     */
    private float markOffset;
    /**
     * Edit mode read by the touch, draw and add code: 0 leaves touches to PhotoView, 1 draws and
     * deletes wall lines, 3 deletes by tap, 4 reports the tapped map point, 5 edits forbidden
     * zones, 6 edits planning rectangles; other values commit nothing on up.
     */
    private int operatingMode;
    /**
     * The move and down fields hold raw view pixels only between reading the event and the convert
     * call, and map units for the rest of the gesture.
     */
    private int moveX;
    private int downX;
    private int moveY;
    private int downY;
    public final int defaultScale = 2;
    /**
     * Multiplier applied in setData after each device coordinate is offset.
     */
    public int coordinateScale = 2;
    private ArrayList<StraightLine> lineList = new ArrayList<>();
    /**
     * Set only by ACTION_MOVE and cleared on down and up, so a plain tap leaves it false and
     * finishEdit skips adding lines, stretching or dragging.
     */
    private boolean touching;
    private OffsetListener pointListener;
    private CompletionListener mapTouchListener;
    /**
     * Receives onStateChanged(0) after most edits, onStateChanged(2) when a new line is refused at
     * maxLineCount, and onShapeRemoved after a tap deletion in mode 3.
     */
    private VirtualWallTool.ShapeListener wallListener;
    /**
     * Inverts the map-to-view scaling: with mapRect left 100 and width 1024, the factor is
     * 1024/2048 = 0.5, so a touch at x 300 becomes (300-100)/0.5 = 400. Both axes divide by the
     * width-derived factor, so map space is treated as square.
     */
    private void convertMoveToMap() {
        // Convert the touch point from view to map coordinates

        float scalex = mapRect.width() / (float) viewportSize;
        moveX = (int) Math.rint((moveX - mapRect.left) / scalex);
        float scaley = mapRect.width() / (float) viewportSize;
        moveY = (int) Math.rint((moveY - mapRect.top) / scaley);
    }

    /**
     * Same conversion for the down point; it must run exactly once per down, since a second call
     * would offset and scale the already converted value again.
     */
    private void convertDownToMap() {
        // Convert the touch point from view to map coordinates
        float scalex = mapRect.width() / (float) viewportSize;
        downX = (int) Math.rint((downX - mapRect.left) / scalex);
        float scaley = mapRect.width() / (float) viewportSize;
        downY = (int) Math.rint((downY - mapRect.top) / scaley);
    }

    /**
     * Removes the entry identical to selectedIa and clears the selection; returns false when
     * nothing matches, including a null selection, so callers skip the listener.
     */
    private boolean removeSelectedIa() {
        if (iaList != null && iaList.size() >= 1) {
            for (int i = iaList.size() - 1; i >= 0; i--) {
                StraightLine tempPointA = iaList.get(i);
                if (selectedIa == tempPointA) {
                    iaList.remove(i);
                    selectedIa = null;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counterpart of removeSelectedIa for rectList and selectedRect.
     */
    private boolean removeSelectedRect() {
        if (rectList != null && rectList.size() >= 1) {
            for (int i = rectList.size() - 1; i >= 0; i--) {
                StraightLine tempPointA = rectList.get(i);
                if (selectedRect == tempPointA) {
                    rectList.remove(i);
                    selectedRect = null;
                    return true;
                }
            }
        }
        return false;
    }

    
    /**
     * Decides on down what the gesture will do and returns true when the touch should stay
     * unconsumed, so onTouch returns false and PhotoView handles the event. In modes 5 and 6 the
     * selected shape's stretch handle at corner C is tested before its delete handle at corner D,
     * each within the handle bitmap's full width. Otherwise the shape under the finger becomes the
     * selection and will be dragged.
     */
    private boolean startEdit() {
        if (operatingMode == 5) {
            if (selectedIa != null) {
                boolean check_stretch = GeometryUtils.isWithinRadius(downX, downY, selectedIa.getPointC().x, selectedIa.getPointC().y, iaStretchBitmap.getWidth());
                boolean check_delete = GeometryUtils.isWithinRadius(downX, downY, selectedIa.getPointD().x, selectedIa.getPointD().y, deleteBitmap.getWidth());
                if (check_stretch) {
                    iaAction = HandleAction.Stretch;
                } else if (check_delete) {
                    iaAction = HandleAction.Del;
                } else {
                    iaAction = HandleAction.Normal;
                    selectedIa = GeometryUtils.pickShapeAt(iaList, downX, downY);
                    // Nothing under the finger: the selection is now null and the touch is left to
                    // PhotoView for panning.
                    if (selectedIa == null) return true;
                    iaAction = HandleAction.Drag;
                }
            } else {
                selectedIa = GeometryUtils.pickShapeAt(iaList, downX, downY);
                if (selectedIa == null) return true;
                iaAction = HandleAction.Drag;
            }
        
        } else if (operatingMode == 6) {
            if (selectedRect != null) {
                boolean check_stretch = GeometryUtils.isWithinRadius(downX, downY, selectedRect.getPointC().x, selectedRect.getPointC().y, rectStretchBitmap.getWidth());
                boolean check_delete = GeometryUtils.isWithinRadius(downX, downY, selectedRect.getPointD().x, selectedRect.getPointD().y, rectDeleteBitmap.getWidth());
                if (check_stretch) {
                    rectAction = HandleAction.Stretch;
                } else if (check_delete) {
                    rectAction = HandleAction.Del;
                } else {
                    rectAction = HandleAction.Normal;
                    selectedRect = GeometryUtils.pickShapeAt(rectList, downX, downY);
                    if (selectedRect == null) return true;
                    rectAction = HandleAction.Drag;
                }
            } else {
                selectedRect = GeometryUtils.pickShapeAt(rectList, downX, downY);
                if (selectedRect == null) return true;
                rectAction = HandleAction.Drag;
            }
        } else if (operatingMode == 1){
            // In mode 1 a tap on a line's delete icon removes the line on down, before any move.
            if (deleteLineByIcon(downX, downY)) {
                updateScreenPoints();
                return true;
            }
        }
        return false;
    }

    
    /**
     * Commits the gesture on up using the map coordinates from down and the last move; onTouch
     * resets touching and both actions right after this returns, so each branch acts once per
     * gesture.
     */
    private void finishEdit() {
        switch (operatingMode) {
            case 1:
                if (touching) {
                    // maxLineCount is checked only here; setData adds lines without it.
                    if (lineList.size() >= maxLineCount){
                        // line list is full
                        if (wallListener != null){
                            wallListener.onStateChanged(2);
                        }
                        updateScreenPoints();
                        return;
                    }

                    StraightLine tempPointA = new StraightLine();
                    // The new line runs from the down point to the last move point, both in map
                    // units.
                    tempPointA.setCoordinates(downX, downY, moveX, moveY);
                    lineList.add(tempPointA);

                    if (wallListener != null){
                        wallListener.onStateChanged(0);
                    }
                    updateScreenPoints();
                }
                break;
            case 5:
                switch (iaAction) {
                    case Stretch:
                        if (touching) {
                            // Corner A stays fixed and the finger becomes C, with B and D filling
                            // the other corners: A (100,100) and finger (300,250) give B
                            // (100,250), C (300,250), D (300,100), the same shape drawDraft
                            // previews, so the handles stay at C and D.
                            Point a = selectedIa.getPointA();
                            Point b = new Point(moveX, moveY);
                            Point c = new Point(a.x, moveY);
                            Point d = new Point(moveX, a.y);
                            selectedIa.setPointC(b).setPointB(c).setPointD(d);

                            if (wallListener != null){
                                wallListener.onStateChanged(0);
                            }
                        }
                        break;
                    // Del was chosen on down by hitting the delete handle, and removal happens on
                    // up even without movement.
                    case Del:
                        if (removeSelectedIa()) {
                            if (wallListener != null){
                                wallListener.onStateChanged(0);
                            }
                        }
                        break;
                    case Drag:
                        if (touching) {
                            // All four corners shift by the finger's travel: a down at (50,60) and
                            // a last move at (80,40) move every corner by (+30,-20). Fresh Point
                            // objects are set instead of changing the old ones.
                            int offsetX = moveX - downX;
                            int offsetY = moveY - downY;

                            Point a = selectedIa.getPointA();
                            Point b = selectedIa.getPointB();
                            Point c = selectedIa.getPointC();
                            Point d = selectedIa.getPointD();

                            Point a2 = new Point(a.x + offsetX, a.y + offsetY);
                            Point b2 = new Point(b.x + offsetX, b.y + offsetY);
                            Point c2 = new Point(c.x + offsetX, c.y + offsetY);
                            Point d2 = new Point(d.x + offsetX, d.y + offsetY);

                            selectedIa.setPointA(a2).setPointB(b2).setPointC(c2).setPointD(d2);

                            if (wallListener != null){
                                wallListener.onStateChanged(0);
                            }
                        }
                        break;
                }
                // Redraws even for Normal, so a selection made or cleared on down gains or loses
                // its handles.
                updateScreenPoints();
                break;
            case 4:
                // Reports the down point in map units on release, whether or not the finger moved.
                if (pointListener != null)
                    pointListener.onOffsetChanged(downX, downY);
                break;
            case 3:
                // a tap removes a rectangle by its delete icon, otherwise a line near the tap
                if (deleteRectByIcon(downX, downY)) {
                    updateScreenPoints();
                } else if (removeLineNear(downX, downY)) {
                    updateScreenPoints();
                }
                break;
            case 6:
                // Mirrors the mode 5 handling for rectList and selectedRect.
                switch (rectAction) {
                    case Stretch:
                        if (touching) {
                            Point a = selectedRect.getPointA();
                            Point b = new Point(moveX, moveY);
                            Point c = new Point(a.x, moveY);
                            Point d = new Point(moveX, a.y);
                            selectedRect.setPointC(b).setPointB(c).setPointD(d);

                            if (wallListener != null){
                                wallListener.onStateChanged(0);
                            }
                        }
                        break;
                    case Del:
                        if (removeSelectedRect()) {
                            if (wallListener != null){
                                wallListener.onStateChanged(0);
                            }
                        }
                        break;
                    case Drag:
                        if (touching) {
                            int offsetX = moveX - downX;
                            int offsetY = moveY - downY;

                            Point a = selectedRect.getPointA();
                            Point b = selectedRect.getPointB();
                            Point c = selectedRect.getPointC();
                            Point d = selectedRect.getPointD();

                            Point a2 = new Point(a.x + offsetX, a.y + offsetY);
                            Point b2 = new Point(b.x + offsetX, b.y + offsetY);
                            Point c2 = new Point(c.x + offsetX, c.y + offsetY);
                            Point d2 = new Point(d.x + offsetX, d.y + offsetY);

                            selectedRect.setPointA(a2).setPointB(b2).setPointC(c2).setPointD(d2);

                            if (wallListener != null){
                                wallListener.onStateChanged(0);
                            }
                        }
                        break;
                }
                updateScreenPoints();
                break;
        }
    }

    
    /**
     * Recomputes the view positions of anchor and target from their map positions and the current
     * mapRect, then requests a redraw; shape, mode and transform setters call it. The target is
     * lifted by markOffset so the positioning icon centred there sits above the point.
     */
    private void updateScreenPoints() {
        if (anchorPoint != null && mapRect != null)
            CoordinateMapper.mapToView(mapRect, viewportSize, viewportSize, anchorPoint, anchorScreenPoint, 0.5f, 0.5f);
        if (targetPoint != null && mapRect != null) {
            CoordinateMapper.mapToView(mapRect, viewportSize, viewportSize, targetPoint, targetScreenPoint, 0.5f, 0.5f);
            targetScreenPoint.set(targetScreenPoint.x, targetScreenPoint.y - markOffset);
        }
        invalidate();
    }

    
    public void clearIaList() {
        iaList.clear();
        updateScreenPoints();
    }

    
    /**
     * Returns the live list, not a copy, so a caller's changes appear on the next redraw.
     */
    public ArrayList<StraightLine> getIaList() {
        return iaList;
    }

    
    public ArrayList<StraightLine> getLineList() {
        return lineList;
    }

    
    public ArrayList<StraightLine> getRectList() {
        return rectList;
    }

    
    public void clearLineList() {
        lineList.clear();
        updateScreenPoints();
    }

    
    public void clearRectList() {
        rectList.clear();
        updateScreenPoints();
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
        // PhotoView draws the map image first; guides and shapes then draw in map units under
        // mapMatrix, and the target and anchor draw after restore in view pixels so their size
        // does not follow the zoom.
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(mapMatrix);

        if (dashedLines != null)
            canvas.drawLines(dashedLines, dashPaint);
        if (solidLines != null)
            canvas.drawLines(solidLines, guidePaint);

        // 虚拟墙
        drawItems(canvas);
        drawDraft(canvas);

        canvas.restore();

        // target point (follow pan/zoom)
        if (targetPoint != null) {
            drawTargetMarker(canvas, targetScreenPoint);
            // Requesting another frame here redraws the view continuously while a target or anchor
            // is set, which drives the time-based pulse animations.
            invalidate();
        }

        if (anchorPoint != null) {
            drawPulseRing(canvas, anchorScreenPoint, anchorRingColor);
            drawDot(canvas, anchorScreenPoint, anchorDotColor);
            invalidate();
        }
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    
    /**
     * Replaces all three shape lists with device coordinates turned into map units: each value
     * gets the map origin and a centring offset added, then is multiplied by coordinateScale. With
     * map width 400, offset_X is (1024-400)/2 = 312, and an x of 50 with origin 10 becomes
     * (50+10+312)*2 = 744. Arrays whose x and y lengths differ are skipped.
     */
    public void setData(WallBean chargeBean) {
        if (chargeBean == null) return;
        int[] line_x = chargeBean.getLaser_wall_line_x();
        int[] line_y = chargeBean.getLaser_wall_line_y();

        int[] planning_rect_x = chargeBean.getPlanning_rect_x();
        int[] planning_rect_y = chargeBean.getPlanning_rect_y();

        int[] forbidden_zone_x = chargeBean.getForbidden_zone_x();
        int[] forbidden_zone_y = chargeBean.getForbidden_zone_y();

        int offset_X = (halfViewportSize - chargeBean.getMapWidth()) / 2;
        int offset_Y = (halfViewportSize - chargeBean.getMapHigh()) / 2;

        // Any exception, including a map origin that is not an Integer, is caught and printed; the
        // lists are cleared only after the origin is read, so a bad origin leaves the previous
        // shapes in place.
        try {
            int originX = (Integer) chargeBean.getMapOrigin().get(0);
            int originY = (Integer) chargeBean.getMapOrigin().get(1);

            lineList.clear();
            rectList.clear();
            iaList.clear();

//            转换坐标系，按照app页面放大2倍，并且偏移补录
            if (line_x != null && line_y != null && line_x.length == line_y.length){
                if (line_x.length > 1){
                    // i counts from 1, so each even i completes the pair ending at index i-1; with
                    // 5 elements, segments come from indices 0-1 and 2-3 and the fifth is dropped.
                    for (int i = 1; i <= line_x.length; i++) {
                        if (i % 2 ==0){
                            int startX = (line_x[i - 2] + originX + offset_X) * coordinateScale, startY = (line_y[i - 2] + originY + offset_Y) * coordinateScale;
                            int endX = (line_x[i - 1] + originX + offset_X) * coordinateScale, endY = (line_y[i - 1] + originY + offset_Y) * coordinateScale;

                            StraightLine tempLine = new StraightLine();
                            tempLine.setCoordinates(startX, startY, endX, endY);
                            lineList.add(tempLine);
                        }
                    }
                }
            }
            if (planning_rect_x != null && planning_rect_y != null && planning_rect_x.length == planning_rect_y.length){
                if (planning_rect_x.length > 1){
                    for (int i = 1; i <= planning_rect_x.length; i++) {
                        // Rectangles take coordinates in groups of four as corners A to D;
                        // leftover elements past the last full group are ignored.
                        if (i % 4 ==0){
                            int x1 = (planning_rect_x[i - 4] + originX + offset_X) * coordinateScale;
                            int x2 = (planning_rect_x[i - 3] + originX + offset_X) * coordinateScale;
                            int x3 = (planning_rect_x[i - 2] + originX + offset_X) * coordinateScale;
                            int x4 = (planning_rect_x[i - 1] + originX + offset_X) * coordinateScale;
                            int y1 = (planning_rect_y[i - 4] + originY + offset_Y) * coordinateScale;
                            int y2 = (planning_rect_y[i - 3] + originY + offset_Y) * coordinateScale;
                            int y3 = (planning_rect_y[i - 2] + originY + offset_Y) * coordinateScale;
                            int y4 = (planning_rect_y[i - 1] + originY + offset_Y) * coordinateScale;

                            StraightLine tempLine = new StraightLine().setPointA(new Point(x1, y1)).setPointB(new Point(x2, y2)).setPointC(new Point(x3, y3)).setPointD(new Point(x4, y4));
                            rectList.add(GeometryUtils.normalizeCorners(tempLine));
                        }
                    }
                }
            }
            if (forbidden_zone_x != null && forbidden_zone_y != null && forbidden_zone_x.length == forbidden_zone_y.length){
                if (forbidden_zone_x.length > 1){
                    for (int i = 1; i <= forbidden_zone_x.length; i++) {
                        if (i % 4 ==0){
                            int x1 = (forbidden_zone_x[i - 4] + originX + offset_X) * coordinateScale;
                            int x2 = (forbidden_zone_x[i - 3] + originX + offset_X) * coordinateScale;
                            int x3 = (forbidden_zone_x[i - 2] + originX + offset_X) * coordinateScale;
                            int x4 = (forbidden_zone_x[i - 1] + originX + offset_X) * coordinateScale;
                            int y1 = (forbidden_zone_y[i - 4] + originY + offset_Y) * coordinateScale;
                            int y2 = (forbidden_zone_y[i - 3] + originY + offset_Y) * coordinateScale;
                            int y3 = (forbidden_zone_y[i - 2] + originY + offset_Y) * coordinateScale;
                            int y4 = (forbidden_zone_y[i - 1] + originY + offset_Y) * coordinateScale;

                            StraightLine tempLine = new StraightLine().setPointA(new Point(x1, y1)).setPointB(new Point(x2, y2)).setPointC(new Point(x3, y3)).setPointD(new Point(x4, y4));
                            this.iaList.add(GeometryUtils.normalizeCorners(tempLine));
                        }
                    }
                }
            }
            updateScreenPoints();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public void setOnMapTouchListener(CompletionListener mapTouchListener) {
        this.mapTouchListener = mapTouchListener;
    }

    
    public void setOnPointListener(OffsetListener pointListener) {
        this.pointListener = pointListener;
    }

    
    /**
     * Switching mode resets both handle actions to Normal but keeps the selections. This is the
     * only place operatingMode changes, so modes 5 and 6 always find non-null actions in
     * finishEdit and drawDraft.
     */
    public void setOperatingM(int operatingMode) {
        this.operatingMode = operatingMode;

        iaAction = rectAction = HandleAction.Normal;
        updateScreenPoints();
    }

    
    public void setWallListener(VirtualWallTool.ShapeListener wallListener) {
        this.wallListener = wallListener;
    }

    public LaserGraphicsView(Context context) {
        this(context, null);
    }

    public LaserGraphicsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers, including the colors, icon ids and touchListener declared below, run
     * after super returns and before loadStyle, so loadStyle sees those defaults.
     */
    public LaserGraphicsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadStyle(context, attrs);
    }

    
    /**
     * Number of map units across each axis; view-to-map conversions divide mapRect's width by it,
     * and setTarget rejects values above it.
     */
    public final int viewportSize = 2048;
    /**
     * Used in setData to centre the device map: the offset is half the gap between this and the
     * map's width or height.
     */
    public final int halfViewportSize = 1024;
    // paint
    private Paint dotPaint = new Paint();
    private Paint selectedPaint = new Paint();
    private PointF anchorScreenPoint = new PointF();
    private PointF targetScreenPoint = new PointF();
    /**
     * Identity until setMapTransform supplies a different matrix; onDraw concatenates it before
     * drawing anything in map units.
     */
    private Matrix mapMatrix = new Matrix();
    /**
     * Receives the nine matrix entries whenever mapMatrix changes.
     */
    private float[] matrixValues = new float[9];

    // colors / drawables
    private int lineColor = -1127830, rectColor = -11476030, rectFillColor = 1079554815, iaColor = -1127830, iaFillColor = 1728053247;
    private int  guideColor = -1400077, anchorDotColor = -14417921, anchorRingColor = -10298122;
    private int dashColor = -1127830, ringColor = -69068;
    private int positioningIconRes = R.drawable.img_positioning2, iaStretchIconRes = R.drawable.img_laser_zoom, iaDeleteIconRes = R.drawable.img_cross_big, rectStretchIconRes = R.drawable.img_laser_zoom, rectDeleteIconRes = R.drawable.img_cross_big;

    // 限制
    private int maxLineCount = 8, maxRectCount = 10, maxIaCount = 8;
    /**
     * Null until setOperatingM runs, then set per gesture by startEdit and reset to Normal on up.
     */
    private HandleAction rectAction;
    private HandleAction iaAction;

    /**
     * Registered in loadStyle; returning false for a down lets PhotoView's own touch handling
     * receive it.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mapTouchListener != null)
                        mapTouchListener.onComplete();

                    // Mode 0 leaves the gesture to PhotoView, after the map-touch callback has
                    // already fired.
                    if (operatingMode == 0)
                        return false;
                    // Reset here so a tap without movement can be told apart in finishEdit.
                    touching = false;
                    downX = (int) Math.rint(motionEvent.getX());
                    downY = (int) Math.rint(motionEvent.getY());
                    convertDownToMap();
                    // The down is consumed only when startEdit began an edit.
                    return !startEdit();

                case MotionEvent.ACTION_MOVE:
                    moveX = (int) Math.rint(motionEvent.getX());
                    moveY = (int) Math.rint(motionEvent.getY());
                    touching = true;
                    convertMoveToMap();
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // finishEdit must run before the resets below, since it reads touching and the
                    // handle actions.
                    finishEdit();
                    touching = false;
                    iaAction = HandleAction.Normal;
                    rectAction = HandleAction.Normal;
                    break;
            }
            return true;
        }
    };

    /**
     * Removes the line whose delete icon lies at the given point.
     *
     * @return true if a line was removed
     */
    private boolean deleteLineByIcon(float x, float y) {
        // The icon sits at whichever endpoint has the smaller y, the rule drawItems uses to draw
        // it; on equal y the end point is used. Scanning from the end makes the most recently
        // added line win when icons overlap, and one tap removes at most one line.
        if (lineList != null && lineList.size() >= 1) {
            for (int i = lineList.size() - 1; i >= 0; i--) {
                StraightLine tempPointA = lineList.get(i);
                boolean line_direction = tempPointA.getStartY() < tempPointA.getEndY();
                boolean check = GeometryUtils.isWithinRadius(x, y, line_direction ? tempPointA.getStartX() : tempPointA.getEndX(), line_direction ? tempPointA.getStartY() : tempPointA.getEndY(), deleteBitmap.getWidth());
                if (check) {
                    try {
                        lineList.remove(tempPointA);
                        if (wallListener != null)
                            wallListener.onStateChanged(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Normal means nothing grabbed, Stretch the corner C handle dragged, Del the corner D handle
     * tapped, Drag the whole shape moved.
     */
    public enum HandleAction {
        Normal,
        Stretch,
        Del,
        Drag
    }

    /**
     * 删除删除图标（右上角）位于触摸点附近的矩形
     *
     * @return true if a rectangle was removed
     */
    private boolean deleteRectByIcon(float x, float y) {
        // The hit test measures the distance to the bounding box's right-top corner and needs it
        // strictly below the delete bitmap's width: with width 40, a tap 30 right and 30 below
        // that corner is about 42.4 away and misses.
        if (rectList != null && rectList.size() >= 1) {
            for (int i = rectList.size() - 1; i >= 0; i--) {
                int radius = rectDeleteBitmap.getWidth();
                Rect tempRect = GeometryUtils.toBoundingRect(rectList.get(i));

                float disx = Math.abs(tempRect.right - x);// x坐标距离
                float disy = Math.abs(tempRect.top - y);// y坐标距离
                float distance = (float) Math.sqrt(Math.pow(disx, 2) + Math.pow(disy, 2));// 斜边长度

                StraightLine tempPointA = rectList.get(i);
                if (distance < radius) {
                    try {
                        rectList.remove(rectList.get(i));
                        if (wallListener != null)
                            wallListener.onShapeRemoved(1, tempPointA, rectList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除当前触摸点附近的直线
     *
     * @return true if a line was removed
     */
    private boolean removeLineNear(float x, float y) {
        if (lineList != null && lineList.size() >= 1) {
            for (int i = lineList.size() - 1; i >= 0; i--) {
                StraightLine tempPointA = lineList.get(i);
                // A tap counts as on the line when GeometryUtils.isInsideThickSegment accepts it
                // with argument 14 (7 << 1); the most recently added match is removed.
                boolean check = GeometryUtils.isInsideThickSegment(tempPointA.getStartX(), tempPointA.getStartY(), tempPointA.getEndX(), tempPointA.getEndY(), 7 << 1, x, y);
                if (check) {
                    try {
                        lineList.remove(lineList.get(i));
                        if (wallListener != null)
                            wallListener.onShapeRemoved(0, tempPointA, lineList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Load style
    private void loadStyle(Context c, AttributeSet attrs) {
        // Styled attributes override the defaults only when attrs are given, read by numeric slot
        // index; the touch listener, paints and bitmaps are set up either way.
        if (c != null && attrs != null) {
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.LaserGraphicsView);
            if (a != null) {
                lineColor = a.getColor(9, lineColor);
                rectColor = a.getColor(10, rectColor);
                rectFillColor = a.getColor(13, rectFillColor);
                
                iaColor = a.getColor(11, iaColor);
                iaFillColor = a.getColor(12, iaFillColor);
                
                guideColor = a.getColor(8, guideColor);
                anchorDotColor = a.getColor(7, anchorDotColor);
                anchorRingColor = a.getColor(14, anchorRingColor);
                dashColor = a.getColor(0, dashColor);
                ringColor = a.getColor(1, ringColor);

                positioningIconRes = a.getResourceId(2, positioningIconRes);
                iaStretchIconRes = a.getResourceId(5, iaStretchIconRes);
                iaDeleteIconRes = a.getResourceId(4, iaDeleteIconRes);
                rectStretchIconRes = a.getResourceId(6, rectStretchIconRes);
                rectDeleteIconRes = a.getResourceId(3, rectDeleteIconRes);

                a.recycle();
            }
        }
        setOnTouchListener(touchListener);

        // Density turns dp into pixels: at density 3 the handle radius is 12 px and the target
        // lift 27 px.
        handleRadius = 4 * getResources().getDisplayMetrics().density;
        markOffset = 9 * getResources().getDisplayMetrics().density;

        dotPaint.setColor(0xFFFF0000);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        PathEffect corEff = new CornerPathEffect(30);
        guidePaint.setColor(guideColor);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setAlpha(0xff);
        guidePaint.setAntiAlias(true);
        guidePaint.setPathEffect(corEff);

        // 0xEECA6A has a zero alpha byte, so the setAlpha(0xff) below is what makes this color
        // opaque; selectedPaint relies on the same step.
        linePaint.setColor(0xEECA6A);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(0xff);

        outlinePaint.setColor(rectColor);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setAlpha(0xff);

        fillPaint.setColor(iaFillColor);
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setAlpha(translucentAlpha);

        selectedPaint.setColor(0xEECA6A);
        selectedPaint.setStrokeWidth(2);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setAlpha(0xff);
        selectedPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        dashPaint.setColor(dashColor);
        dashPaint.setStrokeWidth(2);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAlpha(0xff);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(4);
        ringPaint.setStyle(Paint.Style.STROKE);

        Resources r = getResources();
        // load bitmaps
        Matrix matrix = new Matrix();
        // The icons are decoded and scaled to half size with filtering; the scaled widths also
        // serve as hit radii in startEdit and the delete methods, so changing this scale changes
        // those touch areas.
        matrix.postScale(0.5f, 0.5f);
        Bitmap iaDelete = BitmapFactory.decodeResource(r, iaDeleteIconRes);
        Bitmap rectDelete = BitmapFactory.decodeResource(r, rectDeleteIconRes);
        deleteBitmap = Bitmap.createBitmap(iaDelete, 0, 0, iaDelete.getWidth(), iaDelete.getHeight(), matrix, true);
        rectDeleteBitmap = Bitmap.createBitmap(rectDelete, 0, 0, rectDelete.getWidth(), rectDelete.getHeight(), matrix, true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, selectedPaint);
        
        Bitmap iA = BitmapFactory.decodeResource(r, iaStretchIconRes);
        Bitmap rect = BitmapFactory.decodeResource(r, rectStretchIconRes);
        iaStretchBitmap = Bitmap.createBitmap(iA, 0, 0, iA.getWidth(), iA.getHeight(), matrix, true);
        rectStretchBitmap = Bitmap.createBitmap(rect, 0, 0, rect.getWidth(), rect.getHeight(), matrix, true);


        // The positioning icon is kept at its decoded size, unlike the handle icons.
        positioningBitmap = BitmapFactory.decodeResource(r, positioningIconRes);
    }

    // Draws the shape being edited while the finger moves
    private void drawDraft(Canvas canvas) {
        // Draws only after a move; the preview uses the same corner formulas as finishEdit, so the
        // committed shape matches what was shown.
        if (!touching) return;

        switch (operatingMode) {
            case 1:
                canvas.drawLine(downX, downY, moveX, moveY, linePaint);
                break;

            case 5:
                if (selectedIa == null)
                    break;

                Point a, b, c, d;
                switch (iaAction) {
                    case Normal:
                        break;
                    case Stretch:
                        a = selectedIa.getPointA();
                        b = a;
                        c = new Point(a.x, moveY);
                        d = new Point(moveX, a.y);
                        drawHandleShape(b, c, new Point(moveX, moveY), d, canvas, iaColor, deleteBitmap, iaStretchBitmap);
                        break;
                    case Del:
                        break;
                    case Drag:
                        int offsetX = moveX - downX;
                        int offsetY = moveY - downY;

                        Point a2 = new Point(this.selectedIa.getPointA().x + offsetX, this.selectedIa.getPointA().y + offsetY);
                        Point b2 = new Point(this.selectedIa.getPointB().x + offsetX, this.selectedIa.getPointB().y + offsetY);
                        Point c2 = new Point(this.selectedIa.getPointC().x + offsetX, this.selectedIa.getPointC().y + offsetY);
                        Point d2 = new Point(this.selectedIa.getPointD().x + offsetX, this.selectedIa.getPointD().y + offsetY);
                        drawHandleShape(a2, b2, c2, d2, canvas, iaColor, deleteBitmap, iaStretchBitmap);
                        break;
                }
                break;
            case 6:
                if (selectedRect == null)
                    break;
                switch (rectAction) {
                    case Normal:
                        break;
                    case Stretch:
                        a = selectedRect.getPointA();
                        b = a;
                        c = new Point(a.x, moveY);
                        d = new Point(moveX, a.y);
                        drawHandleShape(b, c, new Point(moveX, moveY), d, canvas, rectColor, rectDeleteBitmap, rectStretchBitmap);
                        break;
                    case Del:
                        break;
                    case Drag:
                        int offsetX = moveX - downX;
                        int offsetY = moveY - downY;

                        Point a2 = new Point(this.selectedRect.getPointA().x + offsetX, this.selectedRect.getPointA().y + offsetY);
                        Point b2 = new Point(this.selectedRect.getPointB().x + offsetX, this.selectedRect.getPointB().y + offsetY);
                        Point c2 = new Point(this.selectedRect.getPointC().x + offsetX, this.selectedRect.getPointC().y + offsetY);
                        Point d2 = new Point(this.selectedRect.getPointD().x + offsetX, this.selectedRect.getPointD().y + offsetY);
                        drawHandleShape(a2, b2, c2, d2, canvas, rectColor, rectDeleteBitmap, rectStretchBitmap);
                        break;
                }
                break;
        }
    }

    /**
     * Outlines corners in the order A, B, C, D with the dashed selectedPaint in the given color,
     * then centres the delete icon on D and the stretch icon on C, the spots startEdit hit-tests.
     */
    private void drawHandleShape(Point a, Point b, Point c, Point d, Canvas canvas, int color, Bitmap deleteBitmap, Bitmap stretchBitmap) {
        Path tempPath = new Path();
        tempPath.moveTo(a.x, a.y);
        tempPath.lineTo(b.x, b.y);
        tempPath.lineTo(c.x, c.y);
        tempPath.lineTo(d.x, d.y);
        tempPath.close();

        selectedPaint.setColor(color);
        canvas.drawPath(tempPath, selectedPaint);

        canvas.drawBitmap(deleteBitmap, d.x - deleteBitmap.getWidth() / 2, d.y - deleteBitmap.getHeight() / 2, dotPaint);
        canvas.drawBitmap(stretchBitmap, c.x - stretchBitmap.getWidth() / 2, c.y - stretchBitmap.getHeight() / 2, dotPaint);
    }


    /**
     * Recolors the shared paints per kind and draws lines, then rectangles, then zones, so zones
     * paint over the others. In mode 1 lines are dashed with a delete icon at their upper
     * endpoint; in modes 6 and 5 the selected shape gets a dashed outline and handles instead of
     * outline and fill.
     */
    private void drawItems(Canvas canvas) {
        // wall lines
        selectedPaint.setColor(lineColor);
        linePaint.setColor(lineColor);
        for (int i = 0; i < lineList.size(); i++) {
            StraightLine tempPointA = lineList.get(i);

            canvas.drawLine(tempPointA.getStartX(), tempPointA.getStartY(), tempPointA.getEndX(), tempPointA.getEndY(), operatingMode == 1 ? selectedPaint : linePaint);
            if (operatingMode == 1) {
                boolean line_direction = tempPointA.getStartY() < tempPointA.getEndY();

                canvas.drawBitmap(deleteBitmap,
                        (line_direction ? tempPointA.getStartX() : tempPointA.getEndX()) - deleteBitmap.getWidth() / 2,
                        (line_direction ? tempPointA.getStartY() : tempPointA.getEndY()) - deleteBitmap.getHeight() / 2, dotPaint);
            }
        }
        selectedPaint.setColor(rectColor);
        linePaint.setColor(rectColor);
        fillPaint.setColor(rectFillColor);
        for (int rectSelectedIndex = 0; rectSelectedIndex < rectList.size(); rectSelectedIndex++) {
            StraightLine tempPointA = rectList.get(rectSelectedIndex);

            // the shape being stretched or dragged is drawn by drawDraft
            if (selectedRect != null && selectedRect == tempPointA && (rectAction == HandleAction.Stretch || rectAction == HandleAction.Drag))
                continue;
            Point a = tempPointA.getPointA();
            Point b = tempPointA.getPointB();
            Point c = tempPointA.getPointC();
            Point d = tempPointA.getPointD();
            Path tempPath = new Path();
            tempPath.moveTo(a.x, a.y);
            tempPath.lineTo(b.x, b.y);
            tempPath.lineTo(c.x, c.y);
            tempPath.lineTo(d.x, d.y);
            tempPath.close();

            if (operatingMode == 6 && (selectedRect != null && selectedRect == tempPointA)) {
                canvas.drawPath(tempPath, selectedPaint);

                canvas.drawBitmap(rectDeleteBitmap, d.x - rectDeleteBitmap.getWidth() / 2, d.y - rectDeleteBitmap.getHeight() / 2, dotPaint);
                canvas.drawBitmap(rectStretchBitmap, c.x - rectStretchBitmap.getWidth() / 2, c.y - rectStretchBitmap.getHeight() / 2, dotPaint);
            } else {
                canvas.drawPath(tempPath, linePaint);
                canvas.drawPath(tempPath, fillPaint);
            }
        }
        selectedPaint.setColor(iaColor);
        linePaint.setColor(iaColor);
        fillPaint.setColor(iaFillColor);
        for (int iaSelectedIndex = 0; iaSelectedIndex < iaList.size(); iaSelectedIndex++) {
            StraightLine tempPointA = iaList.get(iaSelectedIndex);

            // A zone being stretched or dragged is skipped here, because drawDraft draws its
            // moving preview.
            if (selectedIa != null && selectedIa == tempPointA && (iaAction == HandleAction.Stretch || iaAction == HandleAction.Drag))
                continue;

            Point a = tempPointA.getPointA();
            Point b = tempPointA.getPointB();
            Point c = tempPointA.getPointC();
            Point d = tempPointA.getPointD();
            Path tempPath = new Path();
            tempPath.moveTo(a.x, a.y);
            tempPath.lineTo(b.x, b.y);
            tempPath.lineTo(c.x, c.y);
            tempPath.lineTo(d.x, d.y);
            tempPath.close();

            if (operatingMode == 5 && (selectedIa != null && selectedIa == tempPointA)) {
                canvas.drawPath(tempPath, selectedPaint);

                canvas.drawBitmap(deleteBitmap, d.x - deleteBitmap.getWidth() / 2, d.y - deleteBitmap.getHeight() / 2, dotPaint);
                canvas.drawBitmap(iaStretchBitmap, c.x - iaStretchBitmap.getWidth() / 2, c.y - iaStretchBitmap.getHeight() / 2, dotPaint);
            } else {
                // The outline is drawn before the translucent fill.
                canvas.drawPath(tempPath, linePaint);
                canvas.drawPath(tempPath, fillPaint);
            }
        }
    }

    /**
     * mapRect is copied into its own RectF; an identity matrix is treated as null, and mapMatrix
     * is rewritten only when it differs, with Matrix.set(null) resetting it to identity.
     */
    public void setMapTransform(RectF imageRect, Matrix matrix) {
        if (mapRect == null)
            mapRect = new RectF();
        mapRect.set(imageRect);
        if (matrix != null && matrix.isIdentity())
            matrix = null;
        if ((matrix == null && !this.mapMatrix.isIdentity())
                || (matrix != null && !this.mapMatrix.equals(matrix))) {
            this.mapMatrix.set(matrix);
            this.mapMatrix.getValues(matrixValues);
        }
        updateScreenPoints();
    }

    /**
     * Only values above viewportSize are refused, and a refused call keeps the previous target
     * without redrawing; draw false removes the marker.
     */
    public void setTarget(boolean draw, double x, double y) {
        if (draw) {
            if (x > viewportSize || y > viewportSize) return;
            targetPoint = new PointF();
            targetPoint.set((float) x, (float) y);
        } else
            targetPoint = null;
        updateScreenPoints();
    }

    /**
     * The arrays and point are kept by reference, so a caller changing them later changes what is
     * drawn.
     */
    public void setAnchorLines(float[] solidLines, PointF anchorPoint, float[] dashedLines) {
        this.solidLines = solidLines;
        this.anchorPoint = anchorPoint;
        this.dashedLines = dashedLines;
        updateScreenPoints();
    }

    /*
     * Draw helpers
     * */

    private void drawDot(Canvas c, PointF p, int color) {
        dotPaint.setColor(color);
        c.drawCircle(p.x, p.y, handleRadius, dotPaint);
    }

    /**
     * The radius runs from handleRadius up to twice it over pulsePeriod, largest at phase 0 and
     * smallest at mid-period. Alpha is set after setColor because setColor also replaces the
     * alpha.
     */
    private void drawPulseRing(Canvas c, PointF p, int color) {
        float wave = pulseWave(pulsePeriod);
        dotPaint.setColor(color);
        dotPaint.setAlpha(translucentAlpha);
        float r = handleRadius + handleRadius * wave;
        c.drawCircle(p.x, p.y, r, dotPaint);
    }

    /**
     * Fraction of the period elapsed, from wall-clock time: period 2000 with now % 2000 = 1500
     * gives 0.75.
     */
    private float pulsePhase(long periodMs) {
        long now = System.currentTimeMillis();
        return (float) (now % periodMs) / (float) periodMs; // 0..1 循环
    }

    /**
     * Triangle wave: 1 at phase 0, 0 at 0.5, rising back toward 1; phase 0.25 gives |1-0.5| = 0.5.
     */
    private float pulseWave(long periodMs) {
        return Math.abs(1f - 2f * pulsePhase(periodMs));
    }

    /**
     * Anchor pulse period in milliseconds.
     */
    public long pulsePeriod = 2000;
    public final int translucentAlpha = 102;

    /**
     * Draws the positioning icon centred on p and ripple ovals centred on the icon's bottom edge,
     * cycling every 1500 ms with phase 0 to 2. In the first half one oval grows from a point to
     * full size (icon width by a third of its height) as alpha falls from 255 to about 192;
     * afterwards it stays full at alpha 127 while a second oval grows from half to full size,
     * fading from 255 to 128.
     */
    private void drawTargetMarker(Canvas c, PointF p) {
        dotPaint.setAlpha(0xFF);
        ringPaint.setAlpha(0xFF);
        c.drawBitmap(positioningBitmap, p.x - positioningBitmap.getWidth() / 2, p.y - positioningBitmap.getHeight() / 2, dotPaint);

        long duration = 1500;
        float phase = pulsePhase(duration) * 2f; // 相位：0..2
        float centerX = p.x;
        float centerY = p.y + positioningBitmap.getHeight() / 2;
        int width = positioningBitmap.getWidth();
        int height = positioningBitmap.getHeight();

        float left = centerX - width / 2;
        float right = centerX + width / 2;
        float topY = centerY - height / 6;
        float bottomY = centerY + height / 6;
        if (phase <= 1f) {
            ringPaint.setAlpha(0xFF - (int) (phase * 127f / 2f));
            c.drawOval(new RectF(centerX - width / 2 * phase, centerY - height / 6 * phase, centerX + width / 2 * phase, centerY + height / 6 * phase), ringPaint);
        } else {
            ringPaint.setAlpha(127);
            c.drawOval(new RectF(left, topY, right, bottomY), ringPaint);
        }

        if (phase >= 1f && phase <= 2) {
            ringPaint.setAlpha(0xFF - (int) ((phase - 1f) * 127f));
            c.drawOval(new RectF(centerX - width / 4 * phase, centerY - height / 12 * phase, centerX + width / 4 * phase, centerY + height / 12 * phase), ringPaint);
        }
    }

    /**
     * 清除所有记录
     */
    public void clearAll() {
        // Empties the lists in place, so lists already handed out by the getters see the change;
        // selections are left as they are.
        this.iaList.clear();
        this.lineList.clear();
        this.rectList.clear();
        updateScreenPoints();
    }

    
    /**
     * The caps are checked only on later additions; shapes beyond a lowered cap stay.
     */
    public void setLimits(int lineMax, int rectMax, int iaMax) {
        this.maxLineCount = lineMax;
        this.maxRectCount = rectMax;
        this.maxIaCount = iaMax;
    }

    
    /**
     * Adds one forbidden-zone rectangle; returns false when the list is full or no place was found.
     */
    public boolean addIaRect() {
        // The listener hears onStateChanged(0) before any check, even when nothing is then added;
        // in modes other than 5, true is returned without adding.
        if (wallListener != null) 
            wallListener.onStateChanged(0);

        if (iaList.size() >= maxIaCount) {
            return false;
        }

        if (operatingMode == 5) {
            // The placement is a view-pixel grid cell chosen by the current count, and both its
            // corners are converted to map units like a touch.
            Rect rect = GeometryUtils.gridCellRect(this.getWidth(), this.getHeight(), iaList.size(), 20, 5);
            if (rect == null) {
                return false;
            }
            StraightLine ia = new StraightLine();

            Point tl = toMapPoint(rect.left, rect.top);
            Point br = toMapPoint(rect.right, rect.bottom);

            // B takes A's x and C's y, and D takes C's x and A's y, the layout Stretch produces,
            // so the new shape's handles land at C and D.
            Point tr = new Point(tl.x, br.y);
            Point bl = new Point(br.x, tl.y);
            ia.setPointA(tl).setPointB(tr).setPointC(br).setPointD(bl);
            iaList.add(ia);

            // The new zone is selected so its handles show at once.
            selectedIa = ia;
            updateScreenPoints();
        } 

        return true;
    }

    /**
     * Adds one planning rectangle; returns false when the list is full or no place was found.
     */
    public boolean addRect() {
        // Mirrors addIaRect for rectList in mode 6 and selects the new rectangle.
        if (wallListener != null) 
            wallListener.onStateChanged(0);

        if (rectList.size() >= maxRectCount) {
            return false;
        }

        if (operatingMode == 6) {
            Rect rect = GeometryUtils.gridCellRect(this.getWidth(), this.getHeight(), rectList.size(), 20, 5);
            if (rect == null) {
                return false;
            }
            StraightLine rect_b = new StraightLine();

            Point tl = toMapPoint(rect.left, rect.top);
            Point br = toMapPoint(rect.right, rect.bottom);

            Point tr = new Point(tl.x, br.y);
            Point bl = new Point(br.x, tl.y);
            rect_b.setPointA(tl).setPointB(tr).setPointC(br).setPointD(bl);
            rectList.add(rect_b);

            selectedRect = rect_b;
            updateScreenPoints();
        } 

        return true;
    }

    /**
     * Same view-to-map conversion as convertDownToMap, returned as a new Point instead of stored
     * in the down fields.
     */
    private Point toMapPoint(int x, int y) {
        float scalex = mapRect.width() / (float) viewportSize;
        x = (int) Math.rint((x - mapRect.left) / scalex);
        float scaley = mapRect.width() / (float) viewportSize;
        y = (int) Math.rint((y - mapRect.top) / scaley);
        return new Point(x, y);
    }
}
