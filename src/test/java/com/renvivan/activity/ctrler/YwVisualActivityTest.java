/*
 * Drives the EV-map robot's screen, opened from the home list, through history map, cleaning
 * modes, fan, direction pad, go-to point, a wall line and a zone. Each control is clicked and the
 * test waits for the value to appear in the device's reported state. Requests sent to the robot
 * are counted from the messages screens collects in its notified list. A hub subscription tells
 * the test when the device side has answered.
 */
package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitButton;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static com.renvivan.activity.ctrler.MapScreens.drag;
import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.iot.IotHub;

/** J11: the EV-map robot (YW VS01) with its history map. */
@RunWith(RobolectricTestRunner.class)
public class YwVisualActivityTest {

    /**
     * Opens the screens for this test; its notified list collects the messages the app sends,
     * which historyRequests counts.
     */
    private final MapScreens screens = new MapScreens();

    /**
     * Drops this test's hub subscription, closes the opened screens and clears static state, so no
     * callback or cached value reaches the next test.
     */
    @After
    public void tearDown() {
        IotHub.unsubscribeAll(this);
        screens.close();
        TestSupport.resetStatics();
    }

    /**
     * Counts the sent messages that ask for the history map; the loop holds the list's own lock so
     * a message added meanwhile cannot disturb the iteration.
     */
    private int historyRequests() {
        synchronized (screens.notified) {
            int count = 0;
            for (String message : screens.notified) {
                // A substring match: any message that mentions req_history_map counts once,
                // whatever else it carries.
                if (message.contains("req_history_map")) {
                    count++;
                }
            }
            return count;
        }
    }

    @Test
    public void historyMapModesFanPadGotoWallsAndZone() throws Exception {
        String thing = "yw-vs01-0a1b2c";
        final boolean[] historySent = new boolean[1];
        // Any message on the device-to-app notify topic sets the flag, which the test takes as the
        // sign that the map answer has gone out.
        IotHub.subscribe(this, "Grit_Tech/device_change/notify_device_2_app/" + thing, (topic, payload) -> historySent[0] = true);
        Intent intent = screens.openFromHome("ev@mail.test", thing, null);
        assertEquals(YwVisualActivity.class.getName(), intent.getComponent().getClassName());
        YwVisualActivity screen = screens.open(YwVisualActivity.class, intent);

        // The history map is asked for until it comes (event 8120); then no more.
        waitFor(() -> historySent[0]);
        // The short sleep and the idle let the answer reach the screen and be handled on the main
        // looper before the requests are counted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, historyRequests());
        // Twenty-five seconds of looper time let any repeating request timer fire; the count
        // staying at 1 shows that asking stopped once the map came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(1, historyRequests());

        screen.findViewById(R.id.gyro_txt_more).performClick();
        screen.findViewById(R.id.visual_clean_spot).performClick();
        awaitReported(thing, "working_status", "\"SpotClean\"");
        screen.findViewById(R.id.gyro_txt_fan).performClick();
        screen.findViewById(R.id.visual_fan_strong).performClick();
        awaitReported(thing, "fan_status", "\"Strong\"");
        screen.findViewById(R.id.gyro_txt_fan).performClick();
        screen.findViewById(R.id.visual_fan_quiet).performClick();
        awaitReported(thing, "fan_status", "\"Pause\"");
        // No direction pad while it cleans.
        TextView clean = screen.findViewById(R.id.gyro_txt_clean);
        // Spot cleaning has started once the clean button reads stop; only then is the pad
        // expected to stay hidden.
        awaitButton(clean, R.string.gyro_stop);
        screen.findViewById(R.id.gyro_txt_direction).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.gyro_parent_ctrl).getVisibility());
        assertEquals(screen.getString(R.string.robot_is_running), ((TextView) screen.findViewById(R.id.robot_not_work)).getText().toString());
        clean.performClick();
        awaitReported(thing, "working_status", "\"Standby\"");

        // Map pixels are twice view pixels; the robot counts cells of 8 from 255, axes swapped.
        screen.a(new RectF(0, 0, 1024, 1024), null);
        View graphics = screen.findViewById(R.id.visual_graphicsView);
        screen.findViewById(R.id.gyro_txt_pointing).performClick();
        // View (512, 256) is map (1024, 512), cells x 128 and y 64; 255 − 64 = 191 for the row and
        // 255 − 128 = 127 for the column give [191,127].
        tap(graphics, 512, 256);
        awaitReported(thing, "goto_point", "[191,127]");
        assertEquals("\"PlanningLocation\"", MapScreens.reported(thing, "working_status"));
        awaitButton(clean, R.string.gyro_stop);
        clean.performClick();
        awaitReported(thing, "working_status", "\"Standby\"");
        // Waiting for the start label makes sure the robot is idle before the wall tools are used.
        awaitButton(clean, R.string.start);

        // A wall line: rows [191,191] and columns [191,127], Base64.
        screen.findViewById(R.id.visual_line).performClick();
        // From (256, 256) to (512, 256): both ends sit in cell row 64 and in cell columns 64 and
        // 128, which mirror to the rows and columns above.
        drag(graphics, 256, 256, 512, 256);
        awaitReported(thing, "virtual_wall_line_x", "\"v78=\"");
        assertEquals("\"v38=\"", MapScreens.reported(thing, "virtual_wall_line_y"));
        // The point count goes with the two Base64 arrays and is 2 for a line.
        assertEquals("2", MapScreens.reported(thing, "virtual_wall_line_point_num"));

        // A zone starts cleaning it; only one zone at a time.
        screen.findViewById(R.id.visual_rectangular).performClick();
        // Dragging up and to the left still gives one zone, reported as the robot's Base64
        // rectangle.
        drag(graphics, 512, 512, 256, 384);
        awaitReported(thing, "working_status", "\"PlanningRect\"");
        assertEquals("\"n38=\"", MapScreens.reported(thing, "virtual_wall_rect_x"));
        awaitButton(clean, R.string.gyro_stop);
        clean.performClick();
        awaitReported(thing, "working_status", "\"Standby\"");
        awaitButton(clean, R.string.start);
        // The zone just drawn is still held, so pressing the rectangle tool again only shows the
        // limit text in the label.
        screen.findViewById(R.id.visual_rectangular).performClick();
        assertEquals(screen.getString(R.string.robot_rect_limit), ((TextView) screen.findViewById(R.id.robot_not_work)).getText().toString());
    }
}
