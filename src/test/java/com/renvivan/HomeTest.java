/*
 * Robolectric tests of the signed-in home screen. Each test prepares an account and its cloud data
 * through TestSupport (sign-in, added devices, cloud calls named with a JSON body), opens
 * MainPageActivity with the sign-in intent, then checks the tab fragments, lists, dialogs and
 * started intents. Tabs are found by the tags "tag0" to "tag3"; loads that finish later are
 * awaited with waitFor, and delayed UI work is run by idling the main looper. home keeps the
 * activity controller so tearDown can destroy the screen before it clears the version property and
 * resets shared statics, keeping tests apart.
 */
package com.renvivan;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.dialogMessage;
import static com.renvivan.TestSupport.item;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvivan.activity.CheckVersionActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.ctrler.LampRobotActivity;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.fragment.FamilyFragment;
import com.renvivan.fragment.RoomFragment;
import com.renvivan.fragment.RoomItemFragment;
import com.renvivan.fragment.SettingsFragment;
import com.renvivan.model.EventBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.service.UpdateService;
import com.renvivan.util3.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The home screen after sign-in: families, devices by room, favourites, rooms, tabs, app version. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Password for every account made here; only the email differs, so each test has its own
     * account.
     */
    private static final String PASSWORD = "Secret123";
    /**
     * Set by openHome; stays null in a test that never opens the screen, which tearDown checks.
     */
    private ActivityController<MainPageActivity> home;

    @After
    public void tearDown() {
        // The home screen and its tabs stay on the (static) EventBus until destroyed.
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Cleared whether or not the test set it, so a newer version set by one test cannot bring
        // up the update dialog in the next.
        System.clearProperty("cloudstub.app.latest_version");
        TestSupport.resetStatics();
    }

    /**
     * Runs the screen through setup (create, start, resume, visible) with the given intent and
     * keeps the controller in home for tearDown.
     */
    private MainPageActivity openHome(Intent signedIn) {
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        return home.get();
    }

    /**
     * The tag is "tag" plus the index, e.g. 3 gives "tag3"; a tab never selected gives null, as
     * tabsShowOnePageAtATime checks for index 1.
     */
    private Fragment tab(int index) {
        return home.get().getSupportFragmentManager().findFragmentByTag("tag" + index);
    }

    /**
     * The cast fails if the id belongs to a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeLoadsCurrentFamilyThenShowsCommonlyUsedDevicesAndScenes() throws Exception {
        Intent signedIn = TestSupport.signInToHome("home1@mail.test", PASSWORD);
        TestSupport.addDevice("lamp-br-0a1b", null);
        TestSupport.addDevice("sock-br-0c2d", null);
        // Only the lamp is marked commonly used; the socket stays in the family but must not
        // appear in the home list.
        cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"lamp-br-0a1b\",\"Is_CommonlyUsed_Thing\":true}");
        cloud("Grit_User_Add_Scene_By_Family", "{\"Scene_Name\":\"Movie\",\"Scene_Image_Number\":4,\"Is_CommonlyUsed_Scene\":true}");
        // Id of the account's first family, compared below with the one the home screen saves as
        // current.
        String familyId = cloud("Grit_User_Query_Family", "{}").getAsJsonArray("Family").get(0).getAsJsonObject()
                .get("Family_Id").getAsString();

        openHome(signedIn);
        View family = tab(0).getView();
        final RecyclerView devices = family.findViewById(R.id.recycler_view_device_list);
        final RecyclerView scenes = family.findViewById(R.id.recycler_view_screen_list);
        // Only the commonly used one of the family's two devices, once it reports on line.
        waitFor(() -> devices.getAdapter().getItemCount() == 1 && scenes.getAdapter().getItemCount() == 1
                && !text(item(devices, 0), R.id.robot_state).equals(home.get().getString(R.string.robot_status_offline)));

        // Opening home saves the loaded family's id as the current family.
        assertEquals(familyId, SharedPrefs.getInstance().getCurrentFamilyInfo());
        assertEquals("My Home", text(family, R.id.my_home));
        assertEquals("Default Room", text(item(devices, 0), R.id.robot_room));
        assertEquals("Movie", text(item(scenes, 0), R.id.screen_title));
        // With a device listed, the empty-list view is hidden.
        assertEquals(View.GONE, family.findViewById(R.id.robot_empty_view).getVisibility());
        // The app is up to date: no update dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapOpensControlScreenLongPressSettingsOfflineTapOnlyHints() throws Exception {
        Intent signedIn = TestSupport.signInToHome("home2@mail.test", PASSWORD);
        TestSupport.addDevice("lamp-br-1a1b", null);
        // The socket is made with "connected" set to "false", so it stays offline while the lamp
        // comes online.
        TestSupport.addDevice("sock-br-1c2d", Collections.singletonMap("connected", "false"));
        cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"lamp-br-1a1b\",\"Is_CommonlyUsed_Thing\":true}");
        cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"sock-br-1c2d\",\"Is_CommonlyUsed_Thing\":true}");
        MainPageActivity activity = openHome(signedIn);
        View family = tab(0).getView();
        final RecyclerView devices = family.findViewById(R.id.recycler_view_device_list);
        final String offline = activity.getString(R.string.robot_status_offline);
        waitFor(() -> devices.getAdapter().getItemCount() == 2
                && !text(item(devices, 0), R.id.robot_state).equals(offline));
        // The test takes the lamp as row 0 and the socket as row 1, and has already waited for row
        // 0 to leave the offline state.
        int lamp = 0;
        int sock = 1;
        assertEquals(offline, text(item(devices, sock), R.id.robot_state));

        // A tap is handed on 200 ms later; the lamp's control screen gets the device.
        item(devices, lamp).performClick();
        // 250 ms of virtual time covers the 200 ms delay before the tap is handed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent control = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LampRobotActivity.class.getName(), control.getComponent().getClassName());
        // The control screen gets the device under the extra "intent_bean"; the settings screen
        // below gets it under "intent_data".
        assertEquals("lamp-br-1a1b", ((RobotInfo) control.getParcelableExtra("intent_bean")).getThingName());

        // performLongClick returns true only when a long-click listener handled it; the settings
        // screen is started at once, with no idling.
        assertTrue(item(devices, lamp).performLongClick());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RobotSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("lamp-br-1a1b", ((RobotInfo) settings.getParcelableExtra("intent_data")).getThingName());

        // An offline device opens nothing: the hint line says so for 1.5 s.
        item(devices, sock).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Null means the tap on the offline socket started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.hint_thing_offline), text(family, R.id.family_long_click_hint));
        // After 1.5 s more the hint line returns to the usual long-click hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.long_click_hint), text(family, R.id.family_long_click_hint));
    }

    @Test
    public void roomTabShowsOnePagePerRoomWithItsDevices() throws Exception {
        Intent signedIn = TestSupport.signInToHome("home3@mail.test", PASSWORD);
        TestSupport.addDevice("lamp-br-2a1b", null);
        cloud("Grit_User_Add_Room_By_Family", "{\"Room_Name\":\"Kitchen\"}");
        // Index 1 of the room list is taken as the new Kitchen room, index 0 being "Default Room",
        // which the pager checks below.
        JsonObject kitchen = cloud("Grit_User_Query_Room_By_Family", "{}").getAsJsonArray("Room").get(1).getAsJsonObject();
        MainPageActivity activity = openHome(signedIn);

        // Selecting the room tab adds the room fragment under "tag1"; idling runs that fragment
        // transaction.
        activity.findViewById(R.id.main_radio_room).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RoomFragment rooms = (RoomFragment) tab(1);
        final ViewPager pager = rooms.getView().findViewById(R.id.view_pager_room);
        // The pager must have both pages, and the default room's page must have loaded its one
        // device, before the checks run.
        waitFor(() -> pager.getAdapter().getCount() == 2 && page("Default Room") != null
                && ((RecyclerView) page("Default Room").getView().findViewById(R.id.recycler_view_device_list)).getAdapter().getItemCount() == 1);
        // Showing the room tab hides the family tab rather than removing it.
        assertTrue(tab(0).isHidden());
        assertEquals(0, pager.getCurrentItem());
        View defaultRoom = page("Default Room").getView();
        assertEquals(View.VISIBLE, defaultRoom.findViewById(R.id.room_devices_txt).getVisibility());

        // Event 1019 turns to the room it names; that room has no device.
        RoomBean room = new RoomBean();
        room.setRoom_Id(kitchen.get("Room_Id").getAsString());
        // Posted on the default EventBus, which the room fragment listens on while the home screen
        // lives; only the room id is set on the bean.
        EventBus.getDefault().post(new EventBean(1019, room));
        waitFor(() -> pager.getCurrentItem() == 1 && page("Kitchen") != null);
        View kitchenPage = page("Kitchen").getView();
        // With no device, the room's device caption is hidden and its list is empty.
        assertEquals(View.GONE, kitchenPage.findViewById(R.id.room_devices_txt).getVisibility());
        assertEquals(0, ((RecyclerView) kitchenPage.findViewById(R.id.recycler_view_device_list)).getAdapter().getItemCount());
    }

    /** The page the room pager has made for that room, if any. */
    private RoomItemFragment page(String roomName) {
        // Looks through every fragment the activity holds and matches by the room name shown;
        // pages with no view yet are skipped, so null comes back until the pager has made the
        // page.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomItemFragment && f.getView() != null && text(f.getView(), R.id.room_name_1).equals(roomName)) {
                return (RoomItemFragment) f;
            }
        }
        return null;
    }

    @Test
    public void tabsShowOnePageAtATime() throws Exception {
        MainPageActivity activity = openHome(TestSupport.signInToHome("home4@mail.test", PASSWORD));
        // At first only the family tab exists, under "tag0".
        assertTrue(tab(0) instanceof FamilyFragment);

        activity.findViewById(R.id.main_radio_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(3) instanceof SettingsFragment);
        assertTrue(tab(0).isHidden());
        // The isCheck field of MyRadioView holds whether the "mine" button is selected.
        assertTrue(((com.welnotor.MyRadioView) activity.findViewById(R.id.main_radio_mine)).isCheck);
        // The settings tab shows the app's version name, here "1.2.3".
        assertEquals("1.2.3", text(tab(3).getView(), R.id.version_name));

        activity.findViewById(R.id.main_radio_family).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(3).isHidden());
        assertTrue(!tab(0).isHidden());
        // Tapping the tab already shown changes nothing.
        activity.findViewById(R.id.main_radio_family).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!tab(0).isHidden());
        // The room tab was never selected, so it has no fragment.
        assertNull(tab(1));
    }

    @Test
    public void newerAppVersionOffersUpdateScreen() throws Exception {
        // Set before the screen opens so its version check sees a newer version; tearDown clears
        // it.
        System.setProperty("cloudstub.app.latest_version", "1204");
        openHome(TestSupport.signInToHome("home5@mail.test", PASSWORD));

        assertEquals(home.get().getString(R.string.update_lastest_version), dialogMessage());
        // The dialog's right button accepts and starts the update screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();
        Intent update = TestSupport.nextStartedActivity();
        assertEquals(CheckVersionActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("1204", ((ResultGetLatestVersion) update.getParcelableExtra("intent_bean")).getLatest_Version());

        // The system binds the update service for the screen.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // Robolectric does not bind real services, so the service's binder is registered for its
        // component name before the screen is built and binds to it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UpdateService.class), service.onBind(null));
        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class, update).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.checkVersion_view_update).getVisibility());
        // The screen shows the version 1204 as "v1.2.4" in its version text.
        assertEquals(screen.getString(R.string.version_new, "v1.2.4"), text(screen.getWindow().getDecorView(), R.id.checkVersion_txt_version));
    }
}
