package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static com.renvivan.activity.ctrler.MapScreens.drag;
import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.ctrler.visual.VisualMarkView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** J8: the camera-map robot (EXVAC 680S). */
@RunWith(RobolectricTestRunner.class)
public class VisualRobotActivityTest {

    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        screens.close();
        TestSupport.resetStatics();
    }

    @Test
    public void modesFanWaterRelocateMapGotoPointAndWalls() throws Exception {
        String thing = "exvac-680s-0a1b2c";
        Map<String, Object> state = IotDevices.defaultReported(thing);
        // this robot uploads its map as a grid
        state.put("protocol_version", "1");
        Intent intent = screens.openFromHome("camera@mail.test", thing, state);
        assertEquals(VisualRobotActivity.class.getName(), intent.getComponent().getClassName());
        VisualRobotActivity screen = screens.open(VisualRobotActivity.class, intent);

        // The map asked for on opening comes as event 8134: the 40 x 30 grid centred in 255 cells.
        VisualMarkView map = screen.findViewById(R.id.visual_markView);
        waitFor(() -> map.getMapOrigin() != null);
        assertEquals(new Point(107, 112), map.getMapOrigin());

        screen.findViewById(R.id.gyro_txt_more).performClick();
        screen.findViewById(R.id.visual_clean_edge).performClick();
        awaitReported(thing, "working_status", "\"EdgeClean\"");
        screen.findViewById(R.id.gyro_txt_fan).performClick();
        screen.findViewById(R.id.visual_fan_strong).performClick();
        awaitReported(thing, "fan_status", "\"Strong\"");
        // The 680S has a water tank.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gyro_txt_yun_mopping).getVisibility());
        screen.findViewById(R.id.gyro_txt_yun_mopping).performClick();
        screen.findViewById(R.id.gyro_txt_water_tank_three).performClick();
        awaitReported(thing, "water_tank_shift", "\"Fast\"");
        screen.findViewById(R.id.gyro_txt_more).performClick();
        screen.findViewById(R.id.gyro_txt_reset).performClick();
        awaitReported(thing, "working_status", "\"LocationAlarm\"");

        // The 2048-pixel map shown at half size: a view pixel is 2 map pixels, a cell 8.
        screen.a(new RectF(0, 0, 1024, 1024), null);
        View graphics = screen.findViewById(R.id.visual_graphicsView);
        screen.findViewById(R.id.gyro_txt_pointing).performClick();
        tap(graphics, 512, 512);
        String tapped = drawn(map);
        // Sent as cell 128 of the 255 space less the grid's origin, column first ([21,16]); the
        // robot reports it in its mirrored 255 space, row first, and the point stays where tapped.
        awaitReported(thing, "goto_point", "[127,127]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(tapped, drawn(map));

        // A line and a rectangle wall go to the robot in its mirrored 255 space, row first, and
        // come back in its state: rows in x, columns in y, a byte a point.
        screen.findViewById(R.id.visual_line).performClick();
        drag(graphics, 256, 256, 512, 256);
        screens.awaitNotified("{\"Virtual_Wall_Type\":\"Line\",\"Notify_Info\":\"add_virtual_wall\",\"Virtual_Wall_Point\":[191,191,191,127]}");
        screen.findViewById(R.id.visual_rectangular).performClick();
        drag(graphics, 512, 512, 256, 384);
        screens.awaitNotified("{\"Virtual_Wall_Type\":\"Rect\",\"Notify_Info\":\"add_virtual_wall\",\"Virtual_Wall_Point\":[159,191,127,127]}");
        awaitReported(thing, "virtual_wall_line_y", "\"v38=\"");
        assertEquals("\"v78=\"", MapScreens.reported(thing, "virtual_wall_line_x"));
        awaitReported(thing, "virtual_wall_rect_y", "\"v38=\"");
        assertEquals("\"n38=\"", MapScreens.reported(thing, "virtual_wall_rect_x"));
        // After the screen redraws them from the robot's state and the next map (asked for every
        // 8 s) comes, a tap on each in delete mode takes it away again.
        AtomicInteger maps = new AtomicInteger();
        IotHub.subscribe(this, "Grit/device_change/notify/upload_map/+/" + thing, (topic, payload) -> maps.incrementAndGet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        waitFor(() -> maps.get() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.visual_del).performClick();
        tap(graphics, 384, 256);
        screens.awaitNotified("{\"Virtual_Wall_Type\":\"Line\",\"Notify_Info\":\"del_virtual_wall\",\"Virtual_Wall_Point\":[191,191,191,127]}");
        // a rectangle goes by the cross at its top right corner
        tap(graphics, 512, 384);
        screens.awaitNotified("{\"Virtual_Wall_Type\":\"Rect\",\"Notify_Info\":\"del_virtual_wall\",\"Virtual_Wall_Point\":[159,191,127,127]}");
        awaitReported(thing, "virtual_wall_line_x", "\"\"");
        awaitReported(thing, "virtual_wall_rect_x", "\"\"");
    }

    /** What the map view draws (here the go-to marker), as Robolectric's canvas records it. */
    private static String drawn(View map) {
        Canvas canvas = new Canvas();
        map.draw(canvas);
        return shadowOf(canvas).getDescription();
    }
}
