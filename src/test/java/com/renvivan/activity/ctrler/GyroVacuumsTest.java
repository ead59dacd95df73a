package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.ctrler.gyro.GyroMarkView;
import com.renvivan.util2.CloudClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** J5-J7: the gyro vacuums (H320 family, M178, QT360W), opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GyroVacuumsTest {

    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        screens.close();
        TestSupport.resetStatics();
    }

    /** A robot that has cleaned a small square: its track (x and y, one byte a point) and 3725 s. */
    private static Map<String, Object> withTrack(String thing) {
        Map<String, Object> state = IotDevices.defaultReported(thing);
        state.put("robot_x", Base64.getEncoder().encodeToString(new byte[]{100, 100, 120, 120, 100}));
        state.put("robot_y", Base64.getEncoder().encodeToString(new byte[]{100, 120, 120, 100, 100}));
        state.put("point_num", 5);
        state.put("clean_time", 3725);
        return state;
    }

    private static void click(View screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** Presses the pad's forward arrow, then lets go after half a second. */
    private static void driveForward(View root, String thing) throws InterruptedException {
        View pad = root.findViewById(R.id.gyro_ctrlView);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, pad.getHeight() * 0.2f, 0));
        awaitReported(thing, "working_status", "\"MoveFront\"");
        Thread.sleep(500);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pad.getWidth() / 2f, pad.getHeight() * 0.2f, 0));
        awaitReported(thing, "working_status", "\"MoveStop\"");
    }

    @Test
    public void h320FamilyCleansInEveryModeDrivesSetsTheFanAndShowsTheTrackWithItsArea() throws Exception {
        String thing = "exvac-660-0a1b2c";
        Intent intent = screens.openFromHome("h320@mail.test", thing, withTrack(thing));
        assertEquals(GyroH320Activity.class.getName(), intent.getComponent().getClassName());
        GyroH320Activity screen = screens.open(GyroH320Activity.class, intent);
        View root = screen.getWindow().getDecorView();

        // The track the robot reports is drawn; time and cleaned area (OpenCV) follow it.
        GyroMarkView map = screen.findViewById(R.id.gyro_markView);
        waitFor(() -> map.getPointNum() == 5);
        assertEquals("1 h 2 min", ((TextView) screen.findViewById(R.id.gyro_txt_time)).getText().toString());
        // the screen's "0 m²" is replaced by the computed area (the test's canvas draws no pixels, so
        // ImageProcessorTest checks the value)
        TextView area = screen.findViewById(R.id.gyro_txt_area);
        waitFor(() -> area.getText().toString().matches("\\d+\\.\\d+ m²"));
        // this model calls its auto clean a planned clean
        assertEquals(screen.getString(R.string.plan_clean), ((TextView) screen.findViewById(R.id.gyro_txt_auto)).getText().toString());

        click(root, R.id.gyro_txt_auto);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        click(root, R.id.gyro_txt_spot);
        awaitReported(thing, "working_status", "\"SpotClean\"");
        click(root, R.id.gyro_txt_edge);
        awaitReported(thing, "working_status", "\"EdgeClean\"");
        click(root, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");

        click(root, R.id.gyro_showCtrl);
        MapScreens.layout(screen);
        driveForward(root, thing);
        // the panel's slide-in lock lasts 400 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(root, R.id.gyro_closeCtrl);
        assertEquals(View.GONE, screen.findViewById(R.id.gyro_parent_ctrl).getVisibility());

        // The EXVAC 660 has a strong fan: the button toggles strong and normal.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fan_strong_view).getVisibility());
        TextView fan = screen.findViewById(R.id.sw_txt_strong);
        fan.performClick();
        awaitReported(thing, "fan_status", "\"Strong\"");
        waitFor(() -> screen.getString(R.string.clean_strong).equals(fan.getText().toString()));
        fan.performClick();
        awaitReported(thing, "fan_status", "\"Normal\"");

        click(root, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");
    }

    @Test
    public void d400HasZModeAndNoStrongFan() throws Exception {
        String thing = "drobot-d400-0a1b2c";
        Intent intent = screens.openFromHome("d400@mail.test", thing, null);
        assertEquals(GyroH320Activity.class.getName(), intent.getComponent().getClassName());
        GyroH320Activity screen = screens.open(GyroH320Activity.class, intent);

        assertEquals(View.GONE, screen.findViewById(R.id.fan_strong_view).getVisibility());
        click(screen.getWindow().getDecorView(), R.id.gyro_txt_z);
        awaitReported(thing, "working_status", "\"ZmodeClean\"");
    }

    /**
     * Runs the screen's tasks one at a time for up to ms of app time: when the network tip first
     * shows (it fades in and out again at once under the test's animations), or -1.
     */
    private static long tipShownAfter(View tip, long ms) {
        long start = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() - start < ms) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (tip.getVisibility() == View.VISIBLE) {
                return SystemClock.uptimeMillis() - start;
            }
        }
        return -1;
    }

    @Test
    public void aCommandTheRobotDoesNotCarryOutShowsTheNetworkTipAfterFiveSeconds() throws Exception {
        String thing = "wotn-h320-0a1b2c";
        GyroH320Activity screen = screens.open(GyroH320Activity.class, screens.openFromHome("tip@mail.test", thing, null));
        View tip = screen.findViewById(R.id.device_network_view);

        // carried out: the report cancels the check
        screen.findViewById(R.id.gyro_txt_auto).performClick();
        awaitReported(thing, "working_status", "\"AutoClean\"");
        assertEquals(-1, tipShownAfter(tip, 6000));

        // off line: the shadow takes the command but nothing reports it
        IotDevices.setOnline(thing, false);
        awaitReported(thing, "connected", "\"false\"");
        screen.findViewById(R.id.gyro_txt_stop).performClick();
        waitFor(() -> "Standby".equals(desired(thing)));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        long shown = tipShownAfter(tip, 6000);
        assertTrue(String.valueOf(shown), shown >= 4900 && shown <= 5100);
    }

    private static String desired(String thing) {
        JsonObject state = JsonParser.parseString(IotHub.getShadow(thing)).getAsJsonObject().getAsJsonObject("state");
        return state.has("desired") && state.getAsJsonObject("desired").has("working_status")
                ? state.getAsJsonObject("desired").get("working_status").getAsString() : null;
    }

    @Test
    public void m178CleansStopsDocksDrivesSetsTheFanAndTheCleanModeSwitches() throws Exception {
        String thing = "airob-m178-0a1b2c";
        Intent intent = screens.openFromHome("m178@mail.test", thing, null);
        assertEquals(GyroM178Activity.class.getName(), intent.getComponent().getClassName());
        GyroM178Activity screen = screens.open(GyroM178Activity.class, intent);
        View root = screen.getWindow().getDecorView();
        AWSIotMqttManager mqtt = CloudClient.getInstance().getMqttManager();

        click(root, R.id.gyro_txt_clean);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        click(root, R.id.gyro_txt_fan1);
        awaitReported(thing, "fan_status", "\"Quite\"");
        click(root, R.id.gyro_txt_fan3);
        awaitReported(thing, "fan_status", "\"Strong\"");
        click(root, R.id.gyro_txt_fan2);
        awaitReported(thing, "fan_status", "\"Normal\"");
        click(root, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");

        // Clean-mode switches: each tap sends all three.
        click(root, R.id.gyro_showMode);
        screen.findViewById(R.id.gyro_btn_jingMode).performClick();
        awaitReported(thing, "careful_clean", "\"on\"");
        assertEquals("\"off\"", MapScreens.reported(thing, "double_clean"));
        screen.findViewById(R.id.gyro_btn_shuangMode).performClick();
        awaitReported(thing, "double_clean", "\"on\"");
        assertEquals("\"on\"", MapScreens.reported(thing, "careful_clean"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(root, R.id.gyro_closeMode);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(root, R.id.gyro_showCtrl);
        MapScreens.layout(screen);
        driveForward(root, thing);
        click(root, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");

        // The keep-alive echo came back, so the MQTT connection was not rebuilt 3 s after resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(mqtt, CloudClient.getInstance().getMqttManager());
    }

    @Test
    public void qt360wCleansEdgeMopsStopsDocksAndDrives() throws Exception {
        String thing = "tab-qt360w-0a1b2c";
        Intent intent = screens.openFromHome("qt360@mail.test", thing, null);
        assertEquals(TabQT360wActivity.class.getName(), intent.getComponent().getClassName());
        TabQT360wActivity screen = screens.open(TabQT360wActivity.class, intent);
        View root = screen.getWindow().getDecorView();

        click(root, R.id.gyro_txt_auto);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        click(root, R.id.gyro_txt_edge);
        awaitReported(thing, "working_status", "\"EdgeClean\"");
        click(root, R.id.gyro_txt_mopping);
        awaitReported(thing, "working_status", "\"MopClean\"");
        click(root, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");
        click(root, R.id.gyro_showCtrl);
        MapScreens.layout(screen);
        driveForward(root, thing);
        click(root, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");
    }
}
