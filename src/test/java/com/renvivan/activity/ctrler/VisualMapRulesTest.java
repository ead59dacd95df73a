package com.renvivan.activity.ctrler;

import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvivan.activity.ctrler.gyro.CoordinateMapper;
import com.renvivan.activity.ctrler.visual.LaserGraphicsView;
import com.renvivan.activity.ctrler.visual.StraightLine;
import com.renvivan.activity.ctrler.visual.VirtualWallTool;
import com.renvivan.model.WallBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The map rules the map screens rest on: map and view coordinates, walls from the robot. */
@RunWith(RobolectricTestRunner.class)
public class VisualMapRulesTest {

    @Test
    public void markerIsDrawnWhereATapMapsBackToItsPoint() {
        LaserGraphicsView view = new LaserGraphicsView(RuntimeEnvironment.getApplication());
        final int[] tapped = new int[2];
        view.setOnPointListener((x, y) -> {
            tapped[0] = x;
            tapped[1] = y;
        });
        view.setOperatingM(4);
        PointF onScreen = new PointF();
        // the 2048 map shown at half size, moved right and down; then zoomed to twice and panned left
        for (RectF shown : new RectF[]{new RectF(100, 50, 1124, 1074), new RectF(-1000, -300, 3096, 3796)}) {
            view.setMapTransform(shown, null);
            CoordinateMapper.mapToView(shown, 2048, 2048, new PointF(1000, 600), onScreen, 0.5f, 0.5f);
            tap(view, onScreen.x, onScreen.y);
            assertEquals(Arrays.asList(1000, 600), Arrays.asList(tapped[0], tapped[1]));
        }
        // the cell centre: half a map pixel on, at half size a quarter view pixel
        CoordinateMapper.mapToView(new RectF(100, 50, 1124, 1074), 2048, 2048, new Point(1000, 600), onScreen, 0.5f, 0.5f);
        assertEquals(new PointF(600.25f, 350.25f), onScreen);
    }

    @Test
    public void robotWallsArePlacedInPairsAndCornersAndATapNearALineDeletesIt() {
        WallBean walls = new WallBean();
        walls.setMapWidth(40);
        walls.setMapHigh(30);
        walls.setMapOrigin(Arrays.asList(20, 15));
        // one line and a stray value; one zone with its corners out of order; a no-go area with a y missing
        walls.setLaser_wall_line_x(new int[]{10, 30, 99});
        walls.setLaser_wall_line_y(new int[]{5, 5, 99});
        walls.setPlanning_rect_x(new int[]{100, 110, 110, 100});
        walls.setPlanning_rect_y(new int[]{100, 110, 100, 110});
        walls.setForbidden_zone_x(new int[]{1, 2, 3, 4});
        walls.setForbidden_zone_y(new int[]{1, 2, 3});
        LaserGraphicsView view = new LaserGraphicsView(RuntimeEnvironment.getApplication());
        view.setMapTransform(new RectF(0, 0, 2048, 2048), null);
        view.setData(walls);

        // A cell is 2 map pixels, counted from the 40 x 30 map centred in 1024 (492, 497) plus its origin.
        assertEquals(1, view.getLineList().size());
        StraightLine line = view.getLineList().get(0);
        assertEquals(Arrays.asList(1044, 1034, 1084, 1034),
                Arrays.asList(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY()));
        StraightLine zone = view.getRectList().get(0);
        assertEquals(new Point(1224, 1224), zone.getPointA());
        assertEquals(new Point(1244, 1244), zone.getPointC());
        assertTrue(view.getIaList().isEmpty());

        final ArrayList<StraightLine> removed = new ArrayList<>();
        view.setWallListener(new VirtualWallTool.ShapeListener() {
            @Override
            public void onShapeAdded(int type, StraightLine shape, ArrayList<StraightLine> shapeList) {
            }

            @Override
            public void onShapeRemoved(int type, StraightLine shape, ArrayList<StraightLine> shapeList) {
                removed.add(shape);
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        view.setOperatingM(3);
        tap(view, 1064, 1054);
        assertTrue(removed.isEmpty());
        tap(view, 1064, 1044);
        assertEquals(Arrays.asList(line), removed);
        assertTrue(view.getLineList().isEmpty());
    }
}
