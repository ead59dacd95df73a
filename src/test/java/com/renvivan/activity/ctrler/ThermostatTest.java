/*
 * Robolectric tests for the thermostat screen and the screens it starts: the weekly schedule list
 * with its add and edit screens, the sensor-mode choice and the system settings. Each test opens
 * the thermostat from the home screen with a chosen reported state. It takes each started
 * activity's intent from Robolectric with next() or startedForResult and opens it through
 * MapScreens. Because results are not delivered between these screens on their own, they are
 * handed back with receiveResult. Assertions read either the hub's reported values or the desired
 * section of the thing's shadow JSON. Temperatures travel doubled: a schedule entry "HH:MM_NNNC"
 * carries twice the °C, so 040 is 20.0, and set_tem 41.0 is 20.5.
 */
package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonParser;
import com.renvivan.activity.ctrler.tct.TctAddActivity;
import com.renvivan.activity.ctrler.tct.TctEditActivity;
import com.renvivan.activity.ctrler.tct.TctSysSettingActivity;
import com.renvivan.activity.ctrler.tct.TemperaCtrlModelActivity;
import com.renvivan.activity.ctrler.tct.TctTimingActivity;
import com.renvivan.activity.ctrler.tct.ThermostatActivity;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.view.slide.SnappingStepper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** J12-J15: the thermostat, its weekly schedule, sensor mode and system settings, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ThermostatTest {

    /**
     * The weekday keys of the reported state, Monday first, as withSchedule writes them.
     */
    private static final String[] DAYS = {"Mon", "Tues", "Wed", "Thur", "Fri", "Sat", "Sun"};
    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        screens.close();
        TestSupport.resetStatics();
    }

    /** A thermostat whose schedule holds one entry a day, so the set point in effect is that one. */
    private static Map<String, Object> withSchedule(String thing, String entry) {
        // Starts from the device defaults and overwrites every weekday; for example, "00:00_050C"
        // means 25.0 °C from midnight on, whatever the clock reads.
        Map<String, Object> state = IotDevices.defaultReported(thing);
        for (String day : DAYS) {
            state.put(day, entry);
        }
        return state;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ThermostatActivity openThermostat(String user, String thing, Map<String, ?> reported) throws Exception {
        Intent intent = screens.openFromHome(user, thing, reported);
        assertEquals(ThermostatActivity.class.getName(), intent.getComponent().getClassName());
        return screens.open(ThermostatActivity.class, intent);
    }

    private static Intent next() {
        // Idling 100 ms lets the click's posted work start the activity; the intent is then taken
        // from the application shadow, and it is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void thermostatSetsTemperatureLockModeAndPowerAndShowsTheScheduleSetPoint() throws Exception {
        String thing = "thermostat-br-0a1b2c";
        ThermostatActivity screen = openThermostat("tct@mail.test", thing, withSchedule(thing, "00:00_050C"));
        SnappingStepper stepper = screen.findViewById(R.id.thermostat_stepperCustom);

        // manual mode, 20.0 set (reported doubled as 40), air 21.0; the schedule's 25.0 is in effect now
        assertEquals(View.VISIBLE, stepper.getVisibility());
        // Reported set_tem 40 is shown halved as 20.0.
        assertEquals(20.0, stepper.getValue(), 0);
        assertEquals("21.0°C", text(screen, R.id.thermostat_tv2_temperature));
        // Polled, because the schedule's set point is filled in after the screen opens.
        waitFor(() -> (screen.getString(R.string.tct_tempera_set) + "25.0°C").equals(text(screen, R.id.thermostat_tv1)));

        // a tap on the value between the ends sends the value shown, doubled
        MapScreens.tap(stepper, stepper.getWidth() / 2f, stepper.getHeight() / 2f);
        waitFor(() -> IotHub.getShadow(thing).contains("\"desired\""));
        // Reads desired.set_tem from the shadow JSON; the stepper's 20.0 is sent doubled as 40.0.
        assertEquals("40.0", JsonParser.parseString(IotHub.getShadow(thing)).getAsJsonObject()
                .getAsJsonObject("state").getAsJsonObject("desired").get("set_tem").toString());

        // the stepper's "+" end: 20.5, sent doubled
        MapScreens.tap(stepper, stepper.getWidth() - 5, stepper.getHeight() / 2f);
        awaitReported(thing, "set_tem", "41.0");
        assertEquals(20.5, stepper.getValue(), 0);

        screen.findViewById(R.id.thermostat_lb).performClick();
        awaitReported(thing, "safe_lock", "\"on\"");

        // auto: the schedule's set point replaces the stepper
        screen.findViewById(R.id.thermostat_sw1_auto).performClick();
        awaitReported(thing, "workmode", "\"auto\"");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.thermostat_rl8_on).getVisibility());
        assertEquals(View.INVISIBLE, stepper.getVisibility());

        // power is sent as working_status and comes back as temper_status
        screen.findViewById(R.id.thermostat_pb).performClick();
        awaitReported(thing, "temper_status", "\"off\"");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.thermostat_tv9_off).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.thermostat_rl8_on).getVisibility());
        // a command the device does not carry out shows the network tip 5 s later
        View tip = screen.findViewById(R.id.device_network_view);
        // The tip must be hidden first, so that the timing below measures a fresh showing.
        TestSupport.waitForTicking(() -> tip.getVisibility() == View.GONE);
        IotDevices.setOnline(thing, false);
        // Waiting for connected to read false makes sure the device is offline before the lock
        // command goes out.
        awaitReported(thing, "connected", "\"false\"");
        screen.findViewById(R.id.thermostat_lb).performClick();
        // The command reaches desired, but the offline device never reports it back.
        waitFor(() -> IotHub.getShadow(thing).contains("\"safe_lock\":\"off\""));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // From here, each runOneTask moves the clock to the next queued task, so uptime shows when
        // the tip turned visible.
        long start = SystemClock.uptimeMillis();
        // task by task: the tip fades out again within the same idle
        while (tip.getVisibility() != View.VISIBLE && SystemClock.uptimeMillis() - start < 6000) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long shown = SystemClock.uptimeMillis() - start;
        // The tip must show 5000 ms after the command, with 100 ms either way.
        assertTrue(String.valueOf(shown), shown >= 4900 && shown <= 5100);

        screen.findViewById(R.id.thermostat_iv2).performClick();
        assertEquals(TctTimingActivity.class.getName(), next().getComponent().getClassName());
        screen.findViewById(R.id.title_right_img).performClick();
        Intent settings = next();
        assertEquals(RobotSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent carries the current control_mode, "inter" for this default state.
        assertEquals("inter", settings.getStringExtra("control_mode"));
    }

    // ---- weekly schedule ----

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A disabled view would ignore the click without failing, so this helper asserts it is
        // enabled first.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** Turns a wheel to the item and lets go, as a user's fling settles there. */
    private static void pick(Activity screen, int wheelId, int index) {
        WheelView wheel = screen.findViewById(wheelId);
        // setCurrentItem alone may not report a selection; the tap afterwards runs the wheel's
        // touch-release handling, and the 200 ms idle lets it settle.
        wheel.setCurrentItem(index);
        MapScreens.tap(wheel, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // Waits until the screen has finished, so its result code and data are final before they
        // are delivered.
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The list row (group or entry) whose text view shows text, laid out as on screen. */
    private static View row(Activity screen, int textId, String text) {
        // Lays out the screen first so the list has child rows; only rows that are laid out are
        // searched, and null is returned if none matches.
        MapScreens.layout(screen);
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapDay(Activity screen, int day) {
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        View group = row(screen, R.id.group_tv, screen.getString(day));
        // Converts the row into its flat list position; clicking a group row toggles its
        // expansion.
        int position = list.getPositionForView(group);
        list.performItemClick(group, position, list.getItemIdAtPosition(position));
    }

    /** The temperatures of the day's entries, in order, as the list shows them. */
    private static String entries(Activity screen, String... times) {
        StringBuilder shown = new StringBuilder();
        for (String time : times) {
            View entry = row(screen, R.id.tv1, time);
            // A missing row prints "-", so the joined string shows which time was absent.
            shown.append(entry == null ? "-" : ((TextView) entry.findViewById(R.id.tv2)).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    @Test
    public void scheduleShowsAddsEditsCopiesAndDeletesEntries() throws Exception {
        String thing = "thermostat-br-5c6d7e";
        Map<String, Object> state = IotDevices.defaultReported(thing);
        // Tuesday is full: six time points
        state.put("Tues", "06:00_040C,08:00_036C,12:00_040C,14:00_036C,18:00_040C,22:00_036C");
        ThermostatActivity thermostat = openThermostat("week@mail.test", thing, state);
        thermostat.findViewById(R.id.thermostat_iv2).performClick();
        Intent timingIntent = next();
        TctTimingActivity timing = screens.open(TctTimingActivity.class, timingIntent);
        ExpandableListView list = timing.findViewById(R.id.expandable_listview);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 13);

        // Monday opens to its two entries, temperatures halved from 040 and 036
        tapDay(timing, R.string.mon1);
        // Monday's defaults are 07:00 at 040 and 22:00 at 036, which show halved as 20.0 and 18.0.
        assertEquals("20.0°C 18.0°C", entries(timing, "07:00", "22:00"));

        // add 09:30 at 22.5 to Monday and Saturday; Save waits for time, temperature and a day
        click(timing, R.id.tct_timing_add);
        Intent addIntent = next();
        TctAddActivity add = screens.open(TctAddActivity.class, addIntent);
        click(add, R.id.tct_add_rl1);
        pick(add, R.id.bespoke_wheel_HH, 9);
        // Minute index 3 gives :30 and hour index 9 gives 09, so together they make 09:30.
        pick(add, R.id.bespoke_wheel_mm, 3);
        click(add, R.id.tct_add_rl2);
        // Temperature index 35 gives 22.5 and index 36 gives 23.0 below, so adjacent items are 0.5
        // apart; 22.5 is stored as 045.
        pick(add, R.id.bespoke_wheel_HH2, 35);
        // Time and temperature are set but no day yet, so Save stays disabled.
        assertFalse(add.findViewById(R.id.title_right_ll).isEnabled());
        click(add, R.id.tct_add_day1);
        click(add, R.id.tct_add_day6);
        click(add, R.id.title_right_ll);
        // The new entry is placed in time order, and the day is padded to six entries by repeating
        // its last one.
        String monday = "07:00_040C,09:30_045C,22:00_036C,22:00_036C,22:00_036C,22:00_036C";
        awaitReported(thing, "Mon", "\"" + monday + "\"");
        awaitReported(thing, "Sat", "\"" + monday + "\"");
        // Passing the add screen's result back makes the list show the new entry.
        returnResult(add, timing, addIntent);
        assertEquals("20.0°C 22.5°C 18.0°C", entries(timing, "07:00", "09:30", "22:00"));

        // a full day stops the whole add with a dialog naming it
        click(timing, R.id.tct_timing_add);
        TctAddActivity add2 = screens.open(TctAddActivity.class, next());
        click(add2, R.id.tct_add_rl1);
        pick(add2, R.id.bespoke_wheel_HH, 10);
        click(add2, R.id.tct_add_rl2);
        pick(add2, R.id.bespoke_wheel_HH2, 20);
        click(add2, R.id.tct_add_day2);
        click(add2, R.id.title_right_ll);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Tuesday already has six entries, so the dialog names Tuesday and the add screen stays
        // open.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(add2.getString(R.string.tues1)));
        assertFalse(add2.isFinishing());

        // edit Monday's 09:30 to 23.0
        row(timing, R.id.tv1, "09:30").findViewById(R.id.main).performClick();
        Intent editIntent = next();
        // childPosition is zero-based, so 1 is Monday's second entry, 09:30.
        assertEquals(1, editIntent.getIntExtra("childPosition", -1));
        TctEditActivity edit = screens.open(TctEditActivity.class, editIntent);
        assertEquals("09:30", text(edit, R.id.tct_add_tv1));
        assertEquals("22.5", text(edit, R.id.tct_add_tv2));
        click(edit, R.id.tct_add_rl2);
        pick(edit, R.id.bespoke_wheel_HH2, 36);
        click(edit, R.id.title_right_ll);
        // Only Monday changes; 23.0 is stored as 046.
        awaitReported(thing, "Mon", "\"07:00_040C,09:30_046C,22:00_036C,22:00_036C,22:00_036C,22:00_036C\"");
        returnResult(edit, timing, editIntent);
        assertEquals("20.0°C 23.0°C 18.0°C", entries(timing, "07:00", "09:30", "22:00"));

        // copy Saturday: Sunday is chosen with it; confirm sends the week
        click(timing, R.id.title_right_ll);
        tapDay(timing, R.string.sat1);
        assertEquals(View.VISIBLE, timing.findViewById(R.id.tct_timing_txt_ensure).getVisibility());
        click(timing, R.id.tct_timing_txt_ensure);
        // Sunday receives Saturday's entries, which still hold 045 because the edit above changed
        // only Monday.
        awaitReported(thing, "Sun", "\"" + monday + "\"");

        // delete Sunday's 07:00: only Sunday is sent, padded to six
        tapDay(timing, R.string.sun1);
        View sunday = row(timing, R.id.tv1, "07:00");
        sunday.findViewById(R.id.delete).performClick();
        // The remaining entries shift forward, and the end is filled with 22:00_036C up to six.
        awaitReported(thing, "Sun", "\"09:30_045C,22:00_036C,22:00_036C,22:00_036C,22:00_036C,22:00_036C\"");
    }

    // ---- sensor mode and system settings ----

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at y = 5 with no meta state; it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the stepper 1000 px to the right and lets go. */
    private static void dragUp(View stepper) {
        touch(stepper, MotionEvent.ACTION_DOWN, 0);
        // A move of 1000 px is enough to push the set point to the limit the current sensor mode
        // allows.
        touch(stepper, MotionEvent.ACTION_MOVE, 1000);
        touch(stepper, MotionEvent.ACTION_UP, 1000);
    }

    /** The thermostat's settings screen, opened by the title's settings button. */
    private RobotSettingActivity openSettings(ThermostatActivity thermostat) {
        thermostat.findViewById(R.id.title_right_img).performClick();
        return screens.open(RobotSettingActivity.class, next());
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity screen, int request) {
        // Idling first lets the click's startActivityForResult run before the request code is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        return started;
    }

    @Test
    public void sensorModeSetsTheStepperLimit() throws Exception {
        String thing = "thermostat-br-9f8e7d";
        ThermostatActivity thermostat = openThermostat("mode@mail.test", thing, null);
        SnappingStepper stepper = thermostat.findViewById(R.id.thermostat_stepperCustom);
        // the air sensor caps the set temperature at 35
        dragUp(stepper);
        // In air-sensor mode the cap of 35 is reported doubled, as 70.0.
        awaitReported(thing, "set_tem", "70.0");

        RobotSettingActivity settings = openSettings(thermostat);
        click(settings, R.id.robotDetail_tct_mode);
        ShadowActivity.IntentForResult started = startedForResult(settings, 8113);
        TemperaCtrlModelActivity mode = screens.open(TemperaCtrlModelActivity.class, started.intent);
        assertEquals(View.VISIBLE, mode.findViewById(R.id.tempera_ctrl_iv1).getVisibility());
        // the mode in effect sends nothing
        click(mode, R.id.tempera_ctrl_rl1);
        // desired already exists because of the drag's set_tem, so this can check that choosing
        // the mode in effect sent no control_mode.
        assertFalse(JsonParser.parseString(IotHub.getShadow(thing)).getAsJsonObject().getAsJsonObject("state")
                .getAsJsonObject("desired").has("control_mode"));

        click(mode, R.id.tempera_ctrl_rl2);
        awaitReported(thing, "control_mode", "\"outer\"");
        // The mode screen sets result 8114 once the change has gone out; the same code is handed
        // back to the settings screen below.
        waitFor(() -> shadowOf(mode).getResultCode() == 8114);
        assertEquals(View.VISIBLE, mode.findViewById(R.id.tempera_ctrl_iv2).getVisibility());
        shadowOf(settings).receiveResult(started.intent, 8114, shadowOf(mode).getResultIntent());
        assertEquals(settings.getString(R.string.thermostat_model_b), text(settings, R.id.robotDetail_tct_mode_txt2));

        // the floor sensor alone allows up to 90 and shows only the floor temperature
        assertEquals(View.GONE, thermostat.findViewById(R.id.thermostat_rl_a).getVisibility());
        dragUp(stepper);
        awaitReported(thing, "set_tem", "153.0");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void systemSettingsSwitchAtOnceAndSaveClampedSensorValues() throws Exception {
        String thing = "thermostat-by-1a2b3c";
        RobotSettingActivity settings = openSettings(openThermostat("sys@mail.test", thing, null));
        click(settings, R.id.robotDetail_tct_sys);
        TctSysSettingActivity sys = screens.open(TctSysSettingActivity.class, startedForResult(settings, 8115).intent);
        // top limit as reported, calibrations reported in tenths
        assertEquals("60.0", text(sys, R.id.tct_sys_tv7));
        // Calibrations are kept in tenths, so the value shown is a tenth of the reported one; a
        // shown 4.0 is sent as 40.0.
        assertEquals("1.0", text(sys, R.id.tct_sys_tv8));
        // Save stays disabled until a value has changed.
        assertFalse(sys.findViewById(R.id.title_right_ll).isEnabled());
        // on a 1080 x 1920 phone each stepper's label shows whole, left of its Minus
        for (int id : new int[] {R.id.tct_sys_ib1_minu, R.id.tct_sys_ib2_minu, R.id.tct_sys_ib3_minu}) {
            View minus = sys.findViewById(id);
            TextView label = (TextView) ((ViewGroup) minus.getParent()).getChildAt(0);
            // Each label must end left of its Minus button, and its text layout must fit within
            // the view's height, so that it is neither covered nor cut off.
            assertTrue(label.getText().toString(), label.getRight() <= minus.getLeft() && label.getLayout().getHeight() <= label.getHeight());
        }

        sys.findViewById(R.id.tct_sys_tv1_btn1).performClick();
        // These three switches are sent as soon as they are clicked, without Save.
        awaitReported(thing, "freeze_protect", "\"on\"");
        sys.findViewById(R.id.tct_sys_tv1_btn2).performClick();
        awaitReported(thing, "bgl", "\"on\"");
        sys.findViewById(R.id.tct_sys_tv1_btn3).performClick();
        awaitReported(thing, "poweron_state", "\"off\"");

        click(sys, R.id.tct_sys_ib1_add);
        // One click on the top limit's "+" steps it by 1.0.
        assertEquals("61.0", text(sys, R.id.tct_sys_tv7));
        // held down, the air calibration climbs by 0.5 every 50 ms and stops at 4.0
        View interAdd = sys.findViewById(R.id.tct_sys_ib2_add);
        touch(interAdd, MotionEvent.ACTION_DOWN, 5);
        // After the long-press timeout plus 110 ms, the 50 ms repeat has had time to step more
        // than once, so the value passes 1.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 110));
        String whileHeld = text(sys, R.id.tct_sys_tv8);
        assertTrue(whileHeld, Double.parseDouble(whileHeld) > 1.5);
        // A further second would add far more than 4.0 allows, so the value must stop at the cap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(interAdd, MotionEvent.ACTION_UP, 5);
        assertEquals("4.0", text(sys, R.id.tct_sys_tv8));
        // the floor calibration cannot go below 0.5
        click(sys, R.id.tct_sys_ib3_minu);
        click(sys, R.id.tct_sys_ib3_minu);
        // Two steps down land on 0.5, the floor.
        assertEquals("0.5", text(sys, R.id.tct_sys_tv9));

        click(sys, R.id.title_right_ll);
        // The top limit is sent as shown, 61.0, while the calibrations go in tenths: 4.0 as 40.0
        // and 0.5 as 5.0.
        awaitReported(thing, "inter_sen_cal", "40.0");
        awaitReported(thing, "outer_sen_cal", "5.0");
        awaitReported(thing, "outer_sen_top", "61.0");
        // The settings screen finishes once Save has sent the values.
        waitFor(sys::isFinishing);
    }
}
