package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Base64;
import java.util.Map;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/**
 * J5-J7: the gyro vacuums (H320 family, M178, QT360W), opened from the home screen on a 1080 x 1920
 * phone (xxhdpi). The window is 1080 x 1920 as well, so a frame the app lays out between a press and
 * its release keeps the views where the test laid them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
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

    /**
     * Taps the button at its centre on the laid-out 1080 x 1920 screen, as a finger would: it must
     * lie on the screen, below the status line over the map.
     */
    private static void tap(Activity screen, int id) {
        MapScreens.layout(screen);
        View root = screen.getWindow().getDecorView();
        View button = root.findViewById(id);
        View status = root.findViewById(R.id.gyro_ll_status);
        int[] at = new int[2], under = new int[2];
        button.getLocationInWindow(at);
        status.getLocationInWindow(under);
        Rect onScreen = new Rect(at[0], at[1], at[0] + button.getWidth(), at[1] + button.getHeight());
        assertTrue(onScreen.toShortString(), button.isEnabled() && !onScreen.isEmpty()
                && new Rect(0, under[1] + status.getHeight(), 1080, 1920).contains(onScreen));
        MapScreens.tap(root, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the direction pad, holds a finger on each given side of it (Front is its top, Back its
     * bottom, Left and Right its sides) for half a second, then closes the pad.
     */
    private static void drive(Activity screen, String thing, String... moves) throws InterruptedException {
        View pad = openPad(screen);
        for (String move : moves) {
            float fx = move.equals("Left") ? 0.2f : move.equals("Right") ? 0.8f : 0.5f;
            float fy = move.equals("Front") ? 0.2f : move.equals("Back") ? 0.8f : 0.5f;
            touchPad(pad, MotionEvent.ACTION_DOWN, fx, fy);
            awaitReported(thing, "working_status", "\"Move" + move + "\"");
            Thread.sleep(500);
            touchPad(pad, MotionEvent.ACTION_UP, fx, fy);
            awaitReported(thing, "working_status", "\"MoveStop\"");
        }
        // the panel's slide-in lock lasts 400 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(screen, R.id.gyro_closeCtrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, screen.findViewById(R.id.gyro_parent_ctrl).getVisibility());
    }

    @Test
    public void h320FamilyCleansInEveryModeDrivesSetsTheFanAndShowsTheTrackWithItsArea() throws Exception {
        String thing = "exvac-660-0a1b2c";
        Intent intent = screens.openFromHome("h320@mail.test", thing, withTrack(thing));
        assertEquals(GyroH320Activity.class.getName(), intent.getComponent().getClassName());
        GyroH320Activity screen = screens.open(GyroH320Activity.class, intent);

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

        tap(screen, R.id.gyro_txt_auto);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        tap(screen, R.id.gyro_txt_spot);
        awaitReported(thing, "working_status", "\"SpotClean\"");
        tap(screen, R.id.gyro_txt_edge);
        awaitReported(thing, "working_status", "\"EdgeClean\"");
        tap(screen, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");
        drive(screen, thing, "Front", "Back", "Left", "Right");
        // On the phone's 1080 x 1920 screen the map keeps a third of it between the status line and
        // the buttons.
        View statusLine = screen.findViewById(R.id.gyro_ll_status);
        int[] status = new int[2], buttons = new int[2];
        statusLine.getLocationInWindow(status);
        screen.findViewById(R.id.gyro_ll_btn).getLocationInWindow(buttons);
        assertTrue(buttons[1] - status[1] - statusLine.getHeight() > 1920 / 3);

        // The EXVAC 660 has a strong fan: the button toggles strong and normal.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fan_strong_view).getVisibility());
        TextView fan = screen.findViewById(R.id.sw_txt_strong);
        tap(screen, R.id.sw_txt_strong);
        awaitReported(thing, "fan_status", "\"Strong\"");
        waitFor(() -> screen.getString(R.string.clean_strong).equals(fan.getText().toString()));
        tap(screen, R.id.sw_txt_strong);
        awaitReported(thing, "fan_status", "\"Normal\"");

        tap(screen, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");
    }

    @Test
    public void d400CleansInZModeStopsDrivesAndDocksAndHasNoStrongFan() throws Exception {
        String thing = "drobot-d400-0a1b2c";
        Intent intent = screens.openFromHome("d400@mail.test", thing, null);
        assertEquals(GyroH320Activity.class.getName(), intent.getComponent().getClassName());
        GyroH320Activity screen = screens.open(GyroH320Activity.class, intent);

        assertEquals(View.GONE, screen.findViewById(R.id.fan_strong_view).getVisibility());
        tap(screen, R.id.gyro_txt_z);
        awaitReported(thing, "working_status", "\"ZmodeClean\"");
        tap(screen, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");
        drive(screen, thing, "Front");
        tap(screen, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");
    }

    /** Opens the direction pad on a laid-out 1080 x 1920 screen. */
    private static View openPad(Activity screen) {
        tap(screen, R.id.gyro_showCtrl);
        MapScreens.layout(screen);
        return screen.getWindow().getDecorView().findViewById(R.id.gyro_ctrlView);
    }

    /** A touch on the screen at the given fractions of the pad's width and height. */
    private static void touchPad(View pad, int action, float fx, float fy) {
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float x = at[0] + pad.getWidth() * fx, y = at[1] + pad.getHeight() * fy;
        pad.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aFingerThatSlidesOffItsSideStopsTheRobotWhenLifted() throws Exception {
        String thing = "wotn-h320-0a1b2c";
        GyroH320Activity screen = screens.open(GyroH320Activity.class, screens.openFromHome("slide@mail.test", thing, null));
        View pad = openPad(screen);
        touchPad(pad, MotionEvent.ACTION_DOWN, 0.5f, 0.2f);
        awaitReported(thing, "working_status", "\"MoveFront\"");
        Thread.sleep(500);
        // lifted over the pad's middle, outside the side it pressed
        touchPad(pad, MotionEvent.ACTION_UP, 0.5f, 0.5f);
        awaitReported(thing, "working_status", "\"MoveStop\"");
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
        tap(screen, R.id.gyro_txt_auto);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        assertEquals(-1, tipShownAfter(tip, 6000));

        // off line: the shadow takes the command but nothing reports it
        IotDevices.setOnline(thing, false);
        awaitReported(thing, "connected", "\"false\"");
        tap(screen, R.id.gyro_txt_stop);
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
        AWSIotMqttManager mqtt = CloudClient.getInstance().getMqttManager();

        tap(screen, R.id.gyro_txt_clean);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        tap(screen, R.id.gyro_txt_fan1);
        awaitReported(thing, "fan_status", "\"Quite\"");
        tap(screen, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");

        // Clean-mode switches: each tap sends all three.
        tap(screen, R.id.gyro_showMode);
        tap(screen, R.id.gyro_btn_jingMode);
        awaitReported(thing, "careful_clean", "\"on\"");
        assertEquals("\"off\"", MapScreens.reported(thing, "double_clean"));
        tap(screen, R.id.gyro_btn_shuangMode);
        awaitReported(thing, "double_clean", "\"on\"");
        assertEquals("\"on\"", MapScreens.reported(thing, "careful_clean"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(screen, R.id.gyro_closeMode);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        drive(screen, thing, "Front");
        tap(screen, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");

        // The row shows four and a half buttons: swipe it to the left to reach strong and normal.
        int[] row = new int[2];
        screen.findViewById(R.id.gyro_txt_fan1).getLocationInWindow(row);
        MapScreens.drag(screen.getWindow().getDecorView(), 900, row[1] + 20, 300, row[1] + 20);
        // the frames after the swipe draw the row, which ends its fling
        Canvas frames = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(frames);
        }
        tap(screen, R.id.gyro_txt_fan3);
        awaitReported(thing, "fan_status", "\"Strong\"");
        tap(screen, R.id.gyro_txt_fan2);
        awaitReported(thing, "fan_status", "\"Normal\"");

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

        tap(screen, R.id.gyro_txt_auto);
        awaitReported(thing, "working_status", "\"AutoClean\"");
        tap(screen, R.id.gyro_txt_edge);
        awaitReported(thing, "working_status", "\"EdgeClean\"");
        tap(screen, R.id.gyro_txt_mopping);
        awaitReported(thing, "working_status", "\"MopClean\"");
        tap(screen, R.id.gyro_txt_stop);
        awaitReported(thing, "working_status", "\"Standby\"");
        drive(screen, thing, "Front");
        tap(screen, R.id.gyro_txt_back);
        awaitReported(thing, "working_status", "\"BackCharging\"");
    }
}
