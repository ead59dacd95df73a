package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitButton;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static com.renvivan.activity.ctrler.MapScreens.drag;
import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.ctrler.visual.LaserGraphicsView;
import com.renvivan.activity.ctrler.visual.LaserMarkView2;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.model.RobotInfo;
import com.renvivan.util2.LoadingDialog;
import com.welnotor.QwSwitchBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** J10: the laser map, second version (HX T800). */
@RunWith(RobolectricTestRunner.class)
public class LaserVisualActivity2Test {

    /**
     * Keeps each opened activity controller plus the notify-topic subscription, so that close can
     * destroy them all after the test.
     */
    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        // Destroys the controllers newest first, drops this owner's hub subscriptions and resets
        // the devices, all before the shared statics are reset.
        screens.close();
        TestSupport.resetStatics();
    }

    @Test
    public void settingsWaterStartWallsZoneGotoPauseResume() throws Exception {
        String thing = "hx-t800-0a1b2c";
        // The settings checks below expect the voice switch to be checked when the robot reports
        // this value.
        Map<String, Object> state = IotDevices.defaultReported(thing);
        state.put("voice_switch", "English");
        Intent intent = screens.openFromHome("laser2@mail.test", thing, state);
        assertEquals(LaserVisualActivity2.class.getName(), intent.getComponent().getClassName());
        LaserVisualActivity2 screen = screens.open(LaserVisualActivity2.class, intent);

        // The map it pushes for on opening comes as event 8133: 40 x 30 cells centred in 1024.
        LaserMarkView2 map = screen.findViewById(R.id.visual_markView);
        // The origin centres the 40 x 30 map in 1024: (1024 - 40) / 2 = 492 across and (1024 - 30)
        // / 2 = 497 down.
        waitFor(() -> map.getMapOrigin().x == 492 && map.getMapOrigin().y == 497);

        // The settings button opens the robot's settings, the voice switch as the robot reports
        // it; so does a long press on its home card afterwards.
        screen.findViewById(R.id.title_right_img).performClick();
        // Pops the intent that the settings click started from the application's queue of started
        // activities.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RobotSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The robot is handed over as a RobotInfo parcelable under "intent_data", and it must name
        // the same thing.
        assertEquals(thing, ((RobotInfo) settings.getParcelableExtra("intent_data")).getThingName());
        assertTrue(voiceSwitchOn(settings));
        // performLongClick returns true only if a listener handled the press, and that press must
        // start a second settings screen.
        assertTrue(screens.homeCard().performLongClick());
        assertTrue(voiceSwitchOn(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

        screen.findViewById(R.id.gyro_txt_water).performClick();
        // The third tank level is sent to the robot as water_level "High".
        screen.findViewById(R.id.gyro_txt_water_tank_three).performClick();
        awaitReported(thing, "water_level", "\"High\"");
        TextView clean = screen.findViewById(R.id.gyro_txt_clean);
        clean.performClick();
        awaitReported(thing, "working_status", "\"StartUp\"");
        // Once the buttons follow the robot's reports again it is still cleaning: Stop is offered
        // and the wall tool refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(screen.getString(R.string.robot_status_hard_working), text(screen, R.id.title_center_txt));
        assertEquals(screen.getString(R.string.gyro_stop), clean.getText().toString());
        // While the robot works, the wall tool only shows the robot_is_running hint in tv_1.
        screen.findViewById(R.id.visual_line).performClick();
        assertEquals(screen.getString(R.string.robot_is_running), text(screen, R.id.tv_1));
        clean.performClick();
        awaitReported(thing, "working_status", "\"Standby\"");
        awaitButton(clean, R.string.start);

        // Two walls and a zone (view pixel / 2 cells - 492 - 20 across, - 497 - 15 down) come
        // back with the next map the robot sends; stopping the zone clears it.
        screen.a(new RectF(0, 0, 1024, 1024), null);
        LaserGraphicsView graphics = screen.findViewById(R.id.visual_graphicsView);
        screen.findViewById(R.id.visual_line).performClick();
        // Each drag is one wall. The reported y list holds both ends of the first wall, then both
        // of the second: y 560 gives 48,48 and y 600 gives 88,88.
        drag(graphics, 600, 560, 700, 560);
        drag(graphics, 600, 600, 700, 600);
        screen.findViewById(R.id.wall_start).performClick();
        awaitReported(thing, "laser_wall_line_y", "[48,48,88,88]");
        screen.findViewById(R.id.visual_rectangular).performClick();
        screen.findViewById(R.id.ib_rect_add).performClick();
        screen.findViewById(R.id.ib_rect_start).performClick();
        awaitReported(thing, "working_status", "\"PlanningRect\"");
        AtomicInteger maps = new AtomicInteger();
        // Counts the device-to-app messages, so the test knows the robot has sent the next map
        // after the zone started.
        IotHub.subscribe(screens, "grit_tech/device_change/notify_device_2_app/" + thing, (topic, payload) -> maps.incrementAndGet());
        TestSupport.waitForTicking(() -> maps.get() > 0);
        Thread.sleep(50);
        // The sleep lets the device thread deliver the map. The six seconds of main-looper time
        // then run the screen's handling before the shapes are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, graphics.getLineList().size());
        assertEquals(1, graphics.getRectList().size());
        clean.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The second dialog button ends the zone for good, and the robot then reports no zone
        // points.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_btn2).performClick();
        awaitReported(thing, "planning_rect_point_num", "0");
        awaitButton(clean, R.string.start);

        // Go to a point, pause, resume.
        screen.findViewById(R.id.gyro_txt_pointing).performClick();
        tap(graphics, 600, 560);
        screen.findViewById(R.id.ib_point_start).performClick();
        awaitReported(thing, "working_status", "\"PlanningLocation\"");
        // The tap at (600, 560) becomes 600 - 492 - 20 = 88 across and 560 - 497 - 15 = 48 down.
        assertEquals("[88,48]", MapScreens.reported(thing, "goto_point"));
        awaitButton(clean, R.string.gyro_stop);
        clean.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The first dialog button only pauses, so the next tap on clean resumes the same
        // goto_point.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_btn1).performClick();
        awaitReported(thing, "working_status", "\"Standby\"");
        clean.performClick();
        awaitReported(thing, "working_status", "\"PlanningLocation\"");
        assertEquals("[88,48]", MapScreens.reported(thing, "goto_point"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the settings screen through screens, so tearDown destroys it too, and reads the voice
     * switch once the opening firmware check has cleared the loading dialog.
     */
    private boolean voiceSwitchOn(Intent settings) {
        RobotSettingActivity screen = screens.open(RobotSettingActivity.class, settings);
        // The firmware check made on opening has answered.
        waitFor(() -> LoadingDialog.dialog == null);
        return ((QwSwitchBtn) screen.findViewById(R.id.robot_voice_switch)).isChecked();
    }
}
