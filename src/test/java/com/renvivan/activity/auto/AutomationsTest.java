/*
 * Drives the automation screens reached from the home screen's automation tab and checks what
 * reaches the cloud backend by calling its query functions directly. Each test signs in its own
 * user and adds lamps. It then either walks the create flow (add, time, device choice, states) or
 * seeds one automation through the cloud and opens its details from the tab list. Screens opened
 * by taps are built by hand from the next started intent, and their results are handed back with
 * returnResult.
 */
package com.renvivan.activity.auto;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.family.EditDeviceStateActivity;
import com.welnotor.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

/**
 * Automations from the home screen's automation tab: create one (time, weekdays, devices and their
 * states), see it in local time, edit, switch off and delete it. The phone is at UTC+8, so the
 * cloud's times and weekdays (UTC) differ from the ones shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationsTest {

    /**
     * Every test signs its user in with this password.
     */
    private static final String PASSWORD = "Secret123";
    /**
     * The field lets tearDown run the home screen's lifecycle down; it stays null when a test
     * fails before autoTab.
     */
    private ActivityController<MainPageActivity> home;
    private TimeZone zone;

    @Before
    public void setUp() {
        // The default zone is JVM-wide, so the previous one is saved and restored in tearDown to
        // keep later tests unaffected.
        zone = TimeZone.getDefault();
        // Asia/Shanghai has a fixed +8 hour offset with no daylight saving, so every expected UTC
        // value is the local value minus 8 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        if (home != null) {
            // The home screen is destroyed before the statics are reset, so it does not outlive
            // the sign-in state it was built with.
            home.pause().stop().destroy();
        }
        TimeZone.setDefault(zone);
        TestSupport.resetStatics();
    }

    /** The automation tab of the home screen. */
    private View autoTab(Intent signedIn) {
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        // Clicking the radio button switches fragments; idling lets that transaction commit,
        // because before it does, the lookup by tag would find nothing.
        home.get().findViewById(R.id.main_radio_auto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get().getSupportFragmentManager().findFragmentByTag("tag2").getView();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TitleView title(Activity screen) {
        return screen.findViewById(R.id.view_title);
    }

    /** Taps the title's right button (its text or, where the listener is there, its container). */
    private static void tapRight(Activity screen) {
        TextView button = title(screen).getRightView();
        // performClick returns false when the text view has no click listener, and in that case
        // the listener is on its parent.
        if (!button.performClick()) {
            ((View) button.getParent()).performClick();
        }
    }

    /** Row child of group, as the list shows it (the lists put a divider before each group and row). */
    private static View row(Activity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.expandable_listview);
        // Group and row indexes are doubled to skip dividers, for example group 1 row 0 is adapter
        // group 2 child 1, and group 3 row 1 is group 6 child 3; with no convertView a fresh row
        // is built from the current data.
        return list.getExpandableListAdapter().getChildView(group * 2, child * 2 + 1, false, null, list);
    }

    private static int rows(Activity screen, int group) {
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.expandable_listview)).getExpandableListAdapter();
        // Each row comes with its own divider, so 4 adapter children mean 2 rows.
        return adapter.getChildrenCount(group * 2) / 2;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void returnResult(Activity caller, Intent request, Activity screen) {
        // Copies the result code and data the screen set into the caller's onActivityResult, as if
        // the screen had finished.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static JsonObject onlyAuto() {
        // An empty request queries the current family; the helper fails unless exactly one
        // automation is there.
        JsonArray autos = cloud("Grit_User_Query_Auto_By_Family", "{}").getAsJsonArray("Auto");
        assertEquals(1, autos.size());
        return autos.get(0).getAsJsonObject();
    }

    @Test
    public void createAutomationAtChosenTimeOnMondayThenListShowsItInLocalTime() throws Exception {
        Intent signedIn = TestSupport.signInToHome("auto1@mail.test", PASSWORD);
        // The type is cut at the last hyphen, so "lamp-br-6a01" is a lamp-br with no reported
        // state.
        TestSupport.addDevice("lamp-br-6a01", null);
        View tab = autoTab(signedIn);
        tab.findViewById(R.id.title_right_img).performClick();
        AutoAddActivity add = open(AutoAddActivity.class, nextStartedActivity());
        add.findViewById(R.id.rl1_auto_add).performClick();

        // When: 07:30 on Mondays; Next waits for a weekday.
        TimeAutoActivity time = open(TimeAutoActivity.class, nextStartedActivity());
        // Choosing this option shows the wheel picker, and that is checked before the wheels are
        // set.
        time.findViewById(R.id.auto_time_ll3_today).performClick();
        assertEquals(View.VISIBLE, time.findViewById(R.id.bespoke_ll_picker).getVisibility());
        ((WheelView) time.findViewById(R.id.bespoke_wheel_HH)).setCurrentItem(7);
        ((WheelView) time.findViewById(R.id.bespoke_wheel_mm)).setCurrentItem(30);
        // Next stays disabled until a weekday is picked; child 0 of the day view is Monday.
        assertFalse(title(time).getRightView().isEnabled());
        ((ViewGroup) time.findViewById(R.id.auto_time_dsv1)).getChildAt(0).performClick();
        assertTrue(title(time).getRightView().isEnabled());
        tapRight(time);

        // What: the family's scenes (none) and devices; Next waits for a checked one.
        AutoNextActivity next = open(AutoNextActivity.class, nextStartedActivity());
        // Devices load in the background; group 1 holds them, below the empty scene group.
        waitFor(() -> rows(next, 1) == 1);
        assertFalse(title(next).getRightView().isEnabled());
        row(next, 1, 0).findViewById(R.id.main).performClick();
        assertTrue(title(next).getRightView().isEnabled());
        tapRight(next);

        // Each device's state; Save waits for it.
        AutoNextsActivity states = open(AutoNextsActivity.class, nextStartedActivity());
        // The states screen titles itself with the chosen local time.
        assertEquals("07:30", text(title(states), R.id.title_center_txt));
        assertFalse(title(states).getRightView().isEnabled());
        row(states, 2, 0).findViewById(R.id.main).performClick();
        // The request is kept so that the state screen's result can be routed back to states.
        Intent stateRequest = nextStartedActivity();
        EditDeviceStateActivity state = open(EditDeviceStateActivity.class, stateRequest);
        // item_1 picks "on", as the row text then shows.
        state.findViewById(R.id.item_1).performClick();
        returnResult(states, stateRequest, state);
        assertEquals(states.getString(R.string.on), text(row(states, 2, 0), R.id.tv2));
        assertTrue(title(states).getRightView().isEnabled());
        tapRight(states);
        // Saving finishes the whole chain of four screens, not only the last one.
        waitFor(() -> states.isFinishing() && next.isFinishing() && time.isFinishing() && add.isFinishing());

        // Sent in UTC: Monday 07:30 at UTC+8 is Sunday (1) 23:30.
        JsonObject auto = onlyAuto();
        assertEquals(23, auto.get("Auto_Hour").getAsInt());
        assertEquals(30, auto.get("Auto_Minute").getAsInt());
        assertEquals("1", auto.get("Repeat_Flag").getAsString());
        assertEquals("on", auto.get("Auto_OnOff").getAsString());
        // Repeat_Times is checked as stored alongside the other fields.
        assertEquals(2, auto.get("Repeat_Times").getAsInt());
        // The automation's targets are fetched by its id to check which device it drives and the
        // desired shadow it sends.
        JsonObject thing = cloud("Grit_User_Query_AutoInfo_By_AutoId", "{\"Auto_Id\":\"" + auto.get("Auto_Id").getAsString() + "\"}")
                .getAsJsonArray("Auto").get(0).getAsJsonObject();
        assertEquals("lamp-br-6a01", thing.get("Container_Id").getAsString());
        assertEquals("on", thing.getAsJsonObject("Thing_Shadow").getAsJsonObject("state").getAsJsonObject("desired")
                .get("working_status").getAsString());

        // The tab reloads and shows it back in local time.
        final ListView list = tab.findViewById(R.id.lv2_auto_fragment);
        // The list reloads asynchronously after the flow finishes, so the test waits for the row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Sunday 23:30 UTC plus 8 hours is Monday 07:30, which proves the list converts back to
        // local time.
        assertEquals(tab.getContext().getString(R.string.mon1) + "07:30",
                text(list.getAdapter().getView(0, null, list), R.id.tv1_item_auto));
    }

    /** The details of the user's one automation (Sunday 23:30 UTC, the first lamp on), opened from the list. */
    private AutomationScreens openDetails(String user) throws Exception {
        Intent signedIn = TestSupport.signInToHome(user, PASSWORD);
        String first = "lamp-br-" + user.substring(4, 6) + "01";
        TestSupport.addDevice(first, null);
        TestSupport.addDevice("lamp-br-" + user.substring(4, 6) + "02", null);
        // The seeded automation is Sunday 23:30 UTC and turns only the first lamp on.
        cloud("Grit_User_Add_Auto_By_Family", "{\"Auto_OnOff\":\"on\",\"Repeat_Times\":2,\"Repeat_Flag\":\"1\",\"Auto_Hour\":23,"
                + "\"Auto_Minute\":30,\"Scene\":[],\"Thing\":[{\"Thing_Name\":\"" + first + "\","
                + "\"Thing_Shadow\":{\"state\":{\"desired\":{\"working_status\":\"on\"}}}}]}");
        AutomationScreens screens = new AutomationScreens();
        View tab = autoTab(signedIn);
        screens.list = tab.findViewById(R.id.lv2_auto_fragment);
        waitFor(() -> screens.list.getAdapter().getCount() == 1);
        screens.list.getAdapter().getView(0, null, screens.list).findViewById(R.id.rl1_item_auto).performClick();
        screens.request = nextStartedActivity();
        screens.details = open(AutoDetailsActivity.class, screens.request);
        // The details load in the background; group 3 lists the automation's devices.
        waitFor(() -> rows(screens.details, 3) == 1);
        return screens;
    }

    /**
     * Holds what a test needs after openDetails: the tab list to recheck, the request to route a
     * result, and the details screen.
     */
    private static final class AutomationScreens {
        ListView list;
        Intent request;
        AutoDetailsActivity details;
    }

    @Test
    public void editTimeAddDeviceSwitchOffAndSave() throws Exception {
        AutoDetailsActivity details = openDetails("auto2@mail.test").details;
        // The seeded 23:30 UTC appears as 07:30 local.
        assertEquals("07:30", text(title(details), R.id.title_center_txt));

        // The time: 08:15, still on Mondays.
        row(details, 1, 0).findViewById(R.id.main).performClick();
        Intent timeRequest = nextStartedActivity();
        AutoEditActivity edit = open(AutoEditActivity.class, timeRequest);
        ((WheelView) edit.findViewById(R.id.bespoke_wheel_HH)).setCurrentItem(8);
        ((WheelView) edit.findViewById(R.id.bespoke_wheel_mm)).setCurrentItem(15);
        tapRight(edit);
        // Once the edit screen's result reaches details, the time row updates before any save.
        returnResult(details, timeRequest, edit);
        assertEquals(edit.getString(R.string.mon1) + "08:15", text(row(details, 1, 0), R.id.tv1));

        // Add more: the lamp already in it comes checked; the second one needs a state before Save.
        row(details, 4, 0).findViewById(R.id.main).performClick();
        Intent moreRequest = nextStartedActivity();
        AutoNextActivity2 more = open(AutoNextActivity2.class, moreRequest);
        // The picker lists both lamps, with the first already checked; clicking row 1 checks the
        // second.
        waitFor(() -> rows(more, 1) == 2);
        row(more, 1, 1).findViewById(R.id.main).performClick();
        tapRight(more);
        returnResult(details, moreRequest, more);
        assertEquals(2, rows(details, 3));
        // Save stays disabled while the newly added lamp has no state.
        assertFalse(title(details).getRightView().isEnabled());
        row(details, 3, 1).findViewById(R.id.main).performClick();
        Intent stateRequest = nextStartedActivity();
        EditDeviceStateActivity state = open(EditDeviceStateActivity.class, stateRequest);
        // item_2 picks "off", which the second target's desired state later shows.
        state.findViewById(R.id.item_2).performClick();
        returnResult(details, stateRequest, state);
        assertTrue(title(details).getRightView().isEnabled());

        // The switch in group 0 turns the automation off, so Save also sends Auto_OnOff "off".
        row(details, 0, 0).findViewById(R.id.auto_details_btn).performClick();
        tapRight(details);
        // The cloud is polled until the save lands, because the request runs in the background.
        waitFor(() -> "off".equals(onlyAuto().get("Auto_OnOff").getAsString()));
        JsonObject auto = onlyAuto();
        // Monday 08:15 at UTC+8 is Monday (2) 00:15 UTC.
        assertEquals(0, auto.get("Auto_Hour").getAsInt());
        assertEquals(15, auto.get("Auto_Minute").getAsInt());
        assertEquals("2", auto.get("Repeat_Flag").getAsString());
        JsonArray targets = cloud("Grit_User_Query_AutoInfo_By_AutoId", "{\"Auto_Id\":\"" + auto.get("Auto_Id").getAsString() + "\"}")
                .getAsJsonArray("Auto");
        // Index 1 is the lamp added on this screen.
        assertEquals(2, targets.size());
        assertEquals("off", targets.get(1).getAsJsonObject().getAsJsonObject("Thing_Shadow").getAsJsonObject("state")
                .getAsJsonObject("desired").get("working_status").getAsString());
    }

    @Test
    public void deleteAsksFirstThenLeavesTheListEmpty() throws Exception {
        AutomationScreens screens = openDetails("auto3@mail.test");
        // The row in group 5 is delete, and it asks in a dialog before doing anything.
        row(screens.details, 5, 0).findViewById(R.id.main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_del).performClick();
        assertFalse(screens.details.isFinishing());
        row(screens.details, 5, 0).findViewById(R.id.main).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        // Confirming deletes in the background, then finishes the details screen.
        waitFor(screens.details::isFinishing);
        assertEquals(0, cloud("Grit_User_Query_Auto_By_Family", "{}").getAsJsonArray("Auto").size());

        // The details result goes back to the home screen, whose tab then reloads an empty list.
        returnResult(home.get(), screens.request, screens.details);
        assertEquals(0, screens.list.getAdapter().getCount());
    }
}
