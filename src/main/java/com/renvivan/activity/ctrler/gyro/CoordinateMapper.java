package com.renvivan.activity.ctrler.gyro;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Maps a map cell to view coordinates through the rect the PhotoView shows the map in.
 * The inverse is inlined in LaserGraphicsView.convertDownToMap().
 */
public class CoordinateMapper {

    /**
     * @param displayRect where the map image is drawn, in view pixels
     * @param mapW        map width in cells
     * @param mapH        map height in cells
     * @param src         map cell
     * @param dst         receives the view point
     * @param ax          where in the cell the point sits (0.5 = its centre), across
     * @param ay          the same, down
     */
    public static void mapToView(RectF displayRect, int mapW, int mapH, PointF src, PointF dst, float ax, float ay) {
        dst.set(displayRect.left + (src.x + ax) * displayRect.width() / mapW,
                displayRect.top + (src.y + ay) * displayRect.height() / mapH);
    }

    public static void mapToView(RectF displayRect, int mapW, int mapH, Point src, PointF dst, float ax, float ay) {
        mapToView(displayRect, mapW, mapH, new PointF(src), dst, ax, ay);
    }

    /** A cleared (transparent) pixel buffer for one gyro map image: one pixel per map cell, 257 x 257. */
    public static int[] createPixels() {
        return new int[257 * 257];
    }
}
