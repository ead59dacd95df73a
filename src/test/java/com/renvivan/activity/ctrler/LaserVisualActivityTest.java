package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitButton;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static com.renvivan.activity.ctrler.MapScreens.drag;
import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.ctrler.visual.LaserMarkView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** J9: the laser-map robot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaserVisualActivityTest {

    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        screens.close();
        TestSupport.resetStatics();
    }

    private static void dialogButton(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void padFanWallNoGoGotoZoneWithStopPauseResumeAndDock() throws Exception {
        String thing = "yg-yw10001-0a1b2c";
        Intent intent = screens.openFromHome("laser@mail.test", thing, null);
        assertEquals(LaserVisualActivity.class.getName(), intent.getComponent().getClassName());
        LaserVisualActivity screen = screens.open(LaserVisualActivity.class, intent);

        // The map asked for on opening comes as event 8117: 40 x 30 cells centred in 1024.
        LaserMarkView map = screen.findViewById(R.id.visual_markView);
        waitFor(() -> map.getMapOrigin().x == 492 && map.getMapOrigin().y == 497);
        // The first map is zoomed in around the middle of the map area, where it sits: all of it
        // (2 map pixels a cell) shows on the 1080 x 1920 screen without dragging.
        ImageView mapArea = screen.findViewById(R.id.gyro_gyroView);
        RectF shown = new RectF(2 * 492, 2 * 497, 2 * (492 + 40), 2 * (497 + 30));
        mapArea.getImageMatrix().mapRect(shown);
        assertTrue(shown.toString(), shown.width() > 80 && new RectF(0, 0, mapArea.getWidth(), mapArea.getHeight()).contains(shown));
        // Direction pad: pressing forward moves the robot, letting go (after half a second) stops it.
        screen.findViewById(R.id.gyro_txt_direction).performClick();
        MapScreens.layout(screen);
        View pad = screen.findViewById(R.id.gyro_ctrlView);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() * 0.2f, 0));
        awaitReported(thing, "working_status", "\"MoveFront\"");
        Thread.sleep(500);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() * 0.2f, 0));
        awaitReported(thing, "working_status", "\"MoveStop\"");
        screen.findViewById(R.id.gyro_closeCtrl).performClick();

        // The 2048-pixel map shown at half size: a view pixel is 2 map pixels, 1 cell.
        screen.a(new RectF(0, 0, 1024, 1024), null);
        View graphics = screen.findViewById(R.id.visual_graphicsView);

        screen.findViewById(R.id.gyro_txt_fan).performClick();
        screen.findViewById(R.id.visual_fan_strong).performClick();
        awaitReported(thing, "fan_status", "\"Strong\"");

        // Shapes go to the robot in its own cells: view pixel / 1 - 492 - 20 across, - 497 - 15 down.
        screen.findViewById(R.id.visual_line).performClick();
        drag(graphics, 600, 560, 700, 560);
        screen.findViewById(R.id.wall_start).performClick();
        awaitReported(thing, "laser_wall_line_x", "[88,188]");
        assertEquals("[48,48]", MapScreens.reported(thing, "laser_wall_line_y"));
        screen.findViewById(R.id.visual_inaccessible).performClick();
        screen.findViewById(R.id.ib_add_ib_area).performClick();
        screen.findViewById(R.id.ib_start).performClick();
        awaitReported(thing, "forbidden_zone_point_num", "4");

        // Go to a point, then stop it for good: the point is cleared.
        screen.findViewById(R.id.gyro_txt_pointing).performClick();
        tap(graphics, 600, 560);
        screen.findViewById(R.id.ib_point_start).performClick();
        awaitReported(thing, "working_status", "\"PlanningLocation\"");
        assertEquals("[88,48]", MapScreens.reported(thing, "goto_point"));
        // While it runs the edit tools are refused.
        TextView clean = screen.findViewById(R.id.gyro_txt_clean);
        awaitButton(clean, R.string.gyro_stop);
        screen.findViewById(R.id.visual_rectangular).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.laser_hint_view).getVisibility());
        assertEquals(screen.getString(R.string.robot_is_running), ((TextView) screen.findViewById(R.id.tv_1)).getText().toString());
        clean.performClick();
        dialogButton(R.id.dialog_tv_btn2);
        awaitReported(thing, "working_status", "\"Standby\"");
        assertEquals("[]", MapScreens.reported(thing, "goto_point"));

        // Clean a zone, pause it and resume it.
        awaitButton(clean, R.string.start);
        screen.findViewById(R.id.visual_rectangular).performClick();
        screen.findViewById(R.id.ib_rect_add).performClick();
        screen.findViewById(R.id.ib_rect_start).performClick();
        awaitReported(thing, "working_status", "\"PlanningRect\"");
        assertEquals("4", MapScreens.reported(thing, "planning_rect_point_num"));
        awaitButton(clean, R.string.gyro_stop);
        clean.performClick();
        dialogButton(R.id.dialog_tv_btn1);
        awaitReported(thing, "working_status", "\"Standby\"");
        clean.performClick();
        awaitReported(thing, "working_status", "\"PlanningRect\"");

        screen.findViewById(R.id.gyro_txt_back).performClick();
        awaitReported(thing, "working_status", "\"BackCharging\"");
    }
}
