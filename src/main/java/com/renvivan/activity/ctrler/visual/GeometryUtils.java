package com.renvivan.activity.ctrler.visual;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Static helpers for hit-testing StraightLine shapes and for laying out rectangles.
 */
public class GeometryUtils {

    /**
     * @param b ArrByte ({@link List} of {@link Byte} objects)
     * @return <b>Raw data</b> contained in {@link Byte} -> {@link Byte} raw data.
     */
    public static byte[] toByteArray(List<Byte> b) {
        return d.b.b.l.b_2.a(b);
    }

    /**
     * Checks whether a point is on any of the given lines
     *
     * @param x input x
     * @param y input y
     * @return <tt>true</tt> if the input point is on any line
     * <tt>false</tt> otherwise
     */
    public static boolean isPointOnAnyLine(float x, float y, List<StraightLine> shapes) {
        boolean isTouchingAny = false;
        if (shapes == null || shapes.size() < 1)
            return isTouchingAny;

        // Scans from the end so the last shape in the list, which is the one on top, is tested
        // first. The first hit returns.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            StraightLine line = shapes.get(i);
            // Each line is a band reaching 14 units to each side of the segment, so it is 28 wide
            // in total.
            if (GeometryUtils.isInsideThickSegment(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), 14, x, y)) {
                return true;
            }
        }
        return isTouchingAny;
    }

    /**
     * Tells whether or not this shape contains the point specified.
     *
     * @param line given line
     * @param x    input x
     * @param y    input y
     * @return <tt>true</tt> if the point is inside the shape
     *         <tt>false</tt> otherwise
     */
    public static boolean containsPoint(StraightLine line, float x, float y) {
        // Corners are put in A, B, C, D order first, because the side pairs below assume A-B and
        // B-C are adjacent sides.
        StraightLine newLine = normalizeCorners(line);
        Point aa = newLine.getPointA();
        Point bb = newLine.getPointB();
        Point cc = newLine.getPointC();
        Point dd = newLine.getPointD();

        //A__B
        //D__C

        // get side lengths
        double a = GeometryUtils.distance(aa.x, aa.y, bb.x, bb.y);
        double b = GeometryUtils.distance(bb.x, bb.y, cc.x, cc.y);

        // Get Point distances from the sides
        double a1 = GeometryUtils.distanceToLine(aa.x, aa.y, bb.x, bb.y, x, y);  // AB
        double b2 = GeometryUtils.distanceToLine(bb.x, bb.y, cc.x, cc.y, x, y);  // BC
        double c3 = GeometryUtils.distanceToLine(cc.x, cc.y, dd.x, dd.y, x, y);  // CD
        double d4 = GeometryUtils.distanceToLine(dd.x, dd.y, aa.x, aa.y, x, y);  // DA
        // Inside a rectangle, the distances to AB and CD add up to BC, and the distances to BC and
        // DA add up to AB, so the total is a + b. Outside, the total is larger. Rounding both
        // sides allows sub-unit error, so for a 10 x 20 rectangle the sum must round to 30.
        return Math.rint(a1 + b2 + c3 + d4) == Math.rint(a + b);  // a = 側邊 b = 底線
    }

    /**
     * Returns null for a null shape. Start and end are ordered so that left <= right and top <=
     * bottom. For example, (50,10)-(20,40) gives Rect(20, 10, 50, 40).
     */
    public static Rect toBoundingRect(StraightLine shape) {
        if (shape == null)
            return null;

        // Smallest rectangle that contains the line
        int left = shape.getStartX() < shape.getEndX() ?  shape.getStartX() : shape.getEndX();
        int right = shape.getStartX() < shape.getEndX() ?  shape.getEndX() : shape.getStartX();
        int top =   shape.getStartY() < shape.getEndY() ?  shape.getStartY() : shape.getEndY();
        int bottom =  shape.getStartY() < shape.getEndY() ?  shape.getEndY() : shape.getStartY();

        return new Rect(left, top, right, bottom);
    }

    /**
     * Reorders the corners so that C is the corner farthest from A and B, D are the two neighbours of A.
     * The line is left unchanged if any corner is missing.
     * @param line given line
     * @return line with the new arrangement
     */
    public static StraightLine normalizeCorners(StraightLine line) {
        StraightLine newLine = line;
        Point aa = line.getPointA();
        Point bb = line.getPointB();
        Point cc = line.getPointC();
        Point dd = line.getPointD();

        // If any corner is null, the line is returned with its corners in their current order.
        if (aa == null || bb == null || cc == null || dd == null)
            return newLine;
        double side1 = GeometryUtils.distance(aa.x, aa.y, bb.x, bb.y); // A-B
        double side2 = GeometryUtils.distance(aa.x, aa.y, cc.x, cc.y); // A-C
        double side3 = GeometryUtils.distance(aa.x, aa.y, dd.x, dd.y); // A-D

        // A always keeps its place. Whichever corner lies farthest from A is treated as the
        // opposite corner C.
        int topLeftX = aa.x, topLeftY = aa.y;
        int topRightX, topRightY;
        int bottomRightX, bottomRightY;
        int bottomLeftX, bottomLeftY;

        // Comparisons are strict, so if no distance is strictly the largest, the else branch keeps
        // A-C as the diagonal.
        if (side1 > side2 && side1 > side3) {
            // A-B is the diagonal, B becomes the opposite corner
            bottomRightX = bb.x;
            bottomRightY = bb.y;

            // The side of the diagonal a neighbour falls on decides whether it becomes D or B.
            if (isOnLeftSide(aa, bb, cc)) {
                bottomLeftX = cc.x;
                bottomLeftY = cc.y;
                topRightX = dd.x;
                topRightY = dd.y;
            } else {
                topRightX = cc.x;
                topRightY = cc.y;
                bottomLeftX = dd.x;
                bottomLeftY = dd.y;
            }

        } else if (side3 > side2 && side3 > side1) {
            // A-D is the diagonal, D becomes the opposite corner
            bottomRightX = dd.x;
            bottomRightY = dd.y;

            if (isOnLeftSide(aa, dd, bb)) {
                bottomLeftX = bb.x;
                bottomLeftY = bb.y;
                topRightX = cc.x;
                topRightY = cc.y;
            } else {
                topRightX = bb.x;
                topRightY = bb.y;
                bottomLeftX = cc.x;
                bottomLeftY = cc.y;
            }

        } else {
            // A-C is the diagonal (the default one)
            topRightX = bb.x;
            topRightY = bb.y;
            bottomRightX = cc.x;
            bottomRightY = cc.y;
            bottomLeftX = dd.x;
            bottomLeftY = dd.y;
        }

        // The new corners are written back through line's own setters.
        newLine = line.setPointA( new Point(topLeftX, topLeftY) )
                .setPointB( new Point(topRightX, topRightY) )
                .setPointC( new Point(bottomRightX, bottomRightY) )
                .setPointD( new Point(bottomLeftX, bottomLeftY) );

        return newLine;
    }

    public static boolean isInsideThickSegment(double left_start_x, double left_start_y, double right_end_x, double right_end_y, int thickness, float test_x, float test_y) {
        double width = thickness;
        double len = GeometryUtils.distance(left_start_x, left_start_y, right_end_x, right_end_y);

        // (offset_x, -offset_y) is perpendicular to the segment and has length thickness. For
        // (0,0)-(100,0) with thickness 14, this gives offset_x 0 and offset_y 14, so the corners
        // are (0,14), (100,14), (100,-14) and (0,-14).
        double offset_x = width * (right_end_y - left_start_y) / len;
        double offset_y = width * (right_end_x - left_start_x) / len;

        // Compute the four corners around the line.
        double left_near_x = left_start_x - offset_x;
        double left_far_x = right_end_x - offset_x;
        double right_far_x = right_end_x + offset_x;
        double right_near_x = left_start_x + offset_x;
        double left_near_y = left_start_y + offset_y;
        double left_far_y = right_end_y + offset_y;
        double right_far_y = right_end_y - offset_y;
        double right_near_y = left_start_y - offset_y;

        // This uses the same distance-sum test as containsPoint. With the example above, h = 100 +
        // 28 = 128. Point (50,0) gives 14+50+14+50 = 128 and is a hit. Point (50,20) gives
        // 6+50+34+50 = 140 and is not.
        double d = Math.rint(GeometryUtils.distanceToLine(left_near_x, left_near_y, left_far_x, left_far_y, test_x, test_y)
                + GeometryUtils.distanceToLine(left_far_x, left_far_y, right_far_x, right_far_y, test_x, test_y)
                + GeometryUtils.distanceToLine(right_far_x, right_far_y, right_near_x, right_near_y, test_x, test_y)
                + GeometryUtils.distanceToLine(right_near_x, right_near_y, left_near_x, left_near_y, test_x, test_y));
        double h = Math.rint(GeometryUtils.distance(left_near_x, left_near_y, left_far_x, left_far_y) + GeometryUtils.distance(left_far_x, left_far_y, right_far_x, right_far_y));
        // A zero-length segment makes the offsets NaN, so this comparison fails and the result is
        // false.
        if (d == h) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether a point is near the top right corner of any rectangle
     *
     * @param touch_x x
     * @param touch_y y
     * @param corner_size  value to offset the distance
     * @return <tt>true</tt> if the input point is near any rectangles
     *         <tt>false</tt> otherwise
     */
    public static boolean isNearAnyRectCorner(float touch_x, float touch_y, List<StraightLine> shapes, int corner_size) {
        boolean isTouchingAny = false;
        if (shapes == null || shapes.size() < 1)
            return isTouchingAny;

        for (int i = shapes.size() - 1; i >= 0; i--) {
            StraightLine line = shapes.get(i);

            // Top right corner
            Rect r = GeometryUtils.toBoundingRect(line);
            // Only the bounding rect's top-right corner (right, top) is tested. The bound is
            // strict: with a corner at (100,20), a touch at (103,24) is 5 away and is a hit only
            // when corner_size > 5.
            float x2 = Math.abs(r.right - touch_x);
            float y2 = Math.abs(r.top - touch_y);

            float distance1 = (float) Math.sqrt(Math.pow(x2, 2) + Math.pow(y2, 2));

            if (distance1 < corner_size) {
                isTouchingAny = true;
                break;
            }
        }
        return isTouchingAny;
    }

    /**
     * Checks whether a point is inside a given radius (circle)
     *
     * @param touch_x input x
     * @param touch_y input y
     * @param startX  circle's center x
     * @param startY  circle's center y
     * @param radius  given radius
     * @return <tt>true</tt> if the input point is inside the given radius
     *         <tt>false</tt> otherwise
     */
    public static boolean isWithinRadius(float touch_x, float touch_y, int startX, int startY, int radius) {
        boolean isTouchingAny = false;

        float x = Math.abs(startX - touch_x);
        float y = Math.abs(startY - touch_y);
        // The bound is strict, so a point exactly on the circle is outside. With center (0,0) and
        // radius 5, the point (3,4) is at distance 5 and returns false.
        float distance = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        if (distance < radius) {
            isTouchingAny = true;
        }
        return isTouchingAny;
    }


    /**
     * Checks whether a point is on the outline of any of the given shapes
     *
     * @param x input x
     * @param y input y
     * @return <tt>true</tt> if the input point is on any outline
     * <tt>false</tt> otherwise
     */
    public static boolean isPointOnAnyShape(float x, float y, List<StraightLine> shapes) {
        boolean isTouchingAny = false;
        if (shapes == null || shapes.size() < 1)
            return isTouchingAny;

        // Start and end are treated as opposite corners of an axis-aligned rectangle, and each of
        // its four edges is tested as a 14-wide band.
        final int thickness = 14;
        for (int i = shapes.size() - 1; i >= 0; i--) {

            StraightLine line = shapes.get(i);
            int tmpLeft  = line.getStartX();
            int tmpTop   = line.getStartY();
            int tmpRight = line.getEndX();
            int tmpBottom= line.getEndY();

            if (GeometryUtils.isInsideThickSegment(tmpLeft, tmpTop, tmpRight,  tmpTop, thickness, x, y)|| // top
                    GeometryUtils.isInsideThickSegment(tmpRight, tmpTop, tmpRight,  tmpBottom, thickness, x, y)|| // right
                    GeometryUtils.isInsideThickSegment(tmpRight, tmpBottom, tmpLeft, tmpBottom, thickness, x, y)|| // bottom
                    GeometryUtils.isInsideThickSegment(tmpLeft, tmpBottom, tmpLeft, tmpTop, thickness, x, y)) {  // left
                // The loop keeps going after a hit; only whether any shape matched is returned.
                isTouchingAny = true;
            }
        }
        return isTouchingAny;
    }

    /**
     * Unsigned distance from (x,y) to the infinite line through the two points. For line
     * (0,0)-(10,0) and point (3,4): |-40| / 10 = 4. If the two points coincide, the denominator is
     * 0.
     */
    private static double distanceToLine(double lv1x, double lv1y, double lv2x, double lv2y, float x, float y) {
        double A = lv2y - lv1y;
        double B = lv1x - lv2x;
        return Math.abs(A * x + B * y + (lv2x * lv1y - lv1x * lv2y)) / Math.sqrt(Math.pow(A, 2) + Math.pow(B, 2));
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    // Returns the topmost shape containing the point and moves it to the end of the list
    public static StraightLine pickShapeAt(List<StraightLine> existing_shapes, float x, float y) {
        for (int i = existing_shapes.size()-1; i >= 0; i--) {
            StraightLine line = existing_shapes.get(i);
            if (GeometryUtils.containsPoint(line, x, y)) {
                // Moves the hit to the end of the list, so it becomes the topmost shape and is
                // found first next time. The list must be modifiable. Returns null when nothing is
                // hit.
                existing_shapes.add(existing_shapes.remove(i));
                return line;
            }
        }
        return null;
    }

    // Returns true if P3 lies on the negative side of the line through P1 and P2
    private static boolean isOnLeftSide(Point P1, Point P2, Point P3) {
        double A, B, C, D;
        A = P2.y - P1.y;
        B = P1.x - P2.x;
        C = P2.x * P1.y - P1.x * P2.y;
        // This is the sign of the point in the line equation through P1 and P2. For P1 (0,0), P2
        // (10,0) and P3 (5,5): A=0, B=-10, C=0, so D=-50 and the result is true. A collinear point
        // gives 0, which is false.
        D = A * P3.x + B * P3.y + C;

        return D < 0;
    }

    /**
     * Splits the given area into a 3x5 grid and returns its center cell, shifted by the column and row offsets
     * of the selected cell.
     * @param rect_width full rectangle width
     * @param rect_height full rectangle height
     * @param selected_cell 0 based cell number
     * @param cell_offset offset applied per column and per row
     * @param num_columns number of cells per row
     * @return a rect representing the shifted cell. Null if rect_width or rect_height is zero.
     */
    public static Rect gridCellRect(int rect_width, int rect_height, int selected_cell, int cell_offset, int num_columns) {
        // num_columns must be non-zero, or the division throws.
        if (rect_width == 0 || rect_height == 0) return null;
        // Row and column are already multiplied by cell_offset. For example, cell 7 with 3 columns
        // and offset 10 gives row 20 and col 10.
        int row = selected_cell / num_columns * cell_offset;
        int col = selected_cell % num_columns * cell_offset;

        // With a width of 300, x_step is 100, so the cell spans col+100 to col+200 horizontally.
        int x_step = rect_width / 3;
        int y_step = rect_height / 5;

        Rect rect = new Rect();
        rect.left   = col + x_step;
        rect.right  = col + x_step * 2;
        rect.top    = row + y_step * 2;
        rect.bottom = row + y_step * 3;

        return rect;
    }
}
