/*
 * Drives a device's settings screen, reached by a long press on its home card, through its
 * switches, pages, deletion, sharing and firmware upgrade. Each test signs an account in,
 * registers a device with a chosen reported state, marks it commonly used and waits until its card
 * shows a state other than offline. Only then does it open RobotSettingActivity and wait for the
 * opening firmware check to close its loading dialog. Every screen is opened through open, which
 * checks the intent's target class and records the controller for tearDown. Tests read results
 * from the device's reported state in IotDevices and from cloud queries, and reset the firmware
 * property and device registry afterwards.
 */
package com.renvivan.activity.setting;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.item;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.ThreeActivity;
import com.renvivan.activity.XmlActivity;
import com.renvivan.activity.ctrler.LampRobotActivity;
import com.renvivan.cloudstub.CloudBackend;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util3.CloudApi;
import com.welnotor.QwSwitchBtn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** A device's settings, opened by a long press on it at home: switches, pages, room, delete, sharing, firmware. */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingTest {

    /**
     * Controllers of every screen opened, in opening order; tearDown closes them newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Signed-in intent for home, kept so homeCard(thing) can open home again after the test has
     * set up a device itself.
     */
    private Intent home;

    @After
    public void tearDown() {
        // Walks the list backwards, so screens opened later are destroyed before the screens under
        // them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // Some tests announce a newer firmware through this property; clearing it keeps later
        // tests from seeing an upgrade they didn't set up.
        System.clearProperty("cloudstub.firmware.latest_version");
        // Clears the devices and their reported states registered during this test.
        IotDevices.reset();
        TestSupport.resetStatics();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the last started intent targets a different screen than the test
        // expects, rather than building the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // The whole window goes through TestSupport.layout before any test reads its views.
        TestSupport.layout(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** Signs a user in with the device (a favourite) and opens home, where its card reports on line. */
    private View homeCard(String user, String thing, Map<String, ?> reported) throws Exception {
        // Stored in the field, so the overload below and later home openings use this signed-in
        // intent.
        home = TestSupport.signInToHome(user, "Secret123");
        TestSupport.addDevice(thing, reported);
        return homeCard(thing);
    }

    /** Home of the signed-in user, with the device as a favourite: its card once on line. */
    private View homeCard(String thing) {
        // Marking the thing commonly used makes it the one card on home's device list.
        cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"" + thing + "\",\"Is_CommonlyUsed_Thing\":true}");
        MainPageActivity main = open(MainPageActivity.class, home);
        RecyclerView devices = main.getSupportFragmentManager().findFragmentByTag("tag0").getView()
                .findViewById(R.id.recycler_view_device_list);
        String offline = main.getString(R.string.robot_status_offline);
        // Waits for exactly one card whose state text is no longer the offline string, so the
        // device counts as on line before any setting is used.
        waitFor(() -> devices.getAdapter().getItemCount() == 1
                && !offline.equals(((TextView) item(devices, 0).findViewById(R.id.robot_state)).getText().toString()));
        return item(devices, 0);
    }

    private RobotSettingActivity settings(String user, String thing, Map<String, ?> reported) throws Exception {
        assertTrue(homeCard(user, thing, reported).performLongClick());
        RobotSettingActivity settings = open(RobotSettingActivity.class, nextStartedActivity());
        // The firmware check made on opening has answered.
        waitFor(() -> LoadingDialog.dialog == null);
        return settings;
    }

    /**
     * Returns the default reported state for the thing, which tests change with put before the
     * device is added.
     */
    private static Map<String, Object> robot(String thing) {
        return IotDevices.defaultReported(thing);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void commonlyUsedVoiceAndCleaningSwitches() throws Exception {
        String thing = "yw-vs01-0a1b";
        Map<String, Object> state = robot(thing);
        state.put("voice_switch", "off");
        state.put("continue_clean", false);
        state.put("over_ridge", false);
        RobotSettingActivity settings = settings("settings@mail.test", thing, state);
        // The model number row shows the thing name.
        assertEquals(thing, text(settings, R.id.robot_model_num));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.robot_share_rl).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.robotDetail_voice_switch).getVisibility());
        assertFalse(((QwSwitchBtn) settings.findViewById(R.id.robot_voice_switch)).isChecked());

        // The switch starts checked because homeCard marked the device commonly used; one click
        // clears the flag in the cloud, leaving the family's commonly used list empty.
        QwSwitchBtn common = settings.findViewById(R.id.robot_setting_common_qsb);
        assertTrue(common.isChecked());
        common.performClick();
        waitFor(() -> settings.getString(R.string.toast_set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cloud("Grit_User_Query_Family_CommonlyUsed", "{}").getAsJsonArray("CommonlyUsed_Thing").size());

        // Each tap flips one setting on the device: voice goes from "off" to "English", and both
        // cleaning options go from false to true.
        settings.findViewById(R.id.robot_voice_switch).performClick();
        settings.findViewById(R.id.sb_continue_clean).performClick();
        settings.findViewById(R.id.sb_over_ridge).performClick();
        // reported() returns JSON text, so string values keep their quotes and booleans come out
        // as true or false.
        waitFor(() -> "\"English\"".equals(reported(thing, "voice_switch"))
                && "true".equals(reported(thing, "continue_clean")) && "true".equals(reported(thing, "over_ridge")));
    }

    /**
     * Reads one key of the device's reported state as JSON text; returns null when the key is
     * absent.
     */
    private static String reported(String thing, String key) {
        JsonElement value = IotDevices.getReported(thing).get(key);
        return value == null ? null : value.toString();
    }

    @Test
    public void lampHasNoRobotSwitchesAndOpensItsVoiceAssistantPage() throws Exception {
        // With no reported map, the device is added with whatever TestSupport.addDevice uses for a
        // null state.
        RobotSettingActivity settings = settings("pages@mail.test", "lamp-br-0a1b", null);
        // A lamp shows neither the voice switch nor the continue-cleaning row.
        assertEquals(View.GONE, settings.findViewById(R.id.robotDetail_voice_switch).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_continue_clean).getVisibility());

        // The third-party row opens ThreeActivity, and its Google Home entry opens XmlActivity.
        settings.findViewById(R.id.third_part_lv).performClick();
        ThreeActivity three = open(ThreeActivity.class, nextStartedActivity());
        three.findViewById(R.id.three_ll_googleHome).performClick();
        XmlActivity page = open(XmlActivity.class, nextStartedActivity());
        assertEquals("Google Home", text(page, R.id.title_center_txt));
        WebView web = page.findViewById(R.id.web_view_content);
        // The lamp's page is loaded from the app's assets.
        assertEquals("file:///android_asset/google_lamp_en.html", shadowOf(web).getLastLoadedUrl());
        // the page is there
        page.getAssets().open("google_lamp_en.html").close();
        assertEquals(View.GONE, page.findViewById(R.id.local_content).getVisibility());
    }

    @Test
    public void deleteAfterConfirmation() throws Exception {
        String thing = "sock-br-1a1b";
        // With a null reported state, the device reports whatever TestSupport.addDevice supplies.
        RobotSettingActivity settings = settings("delete@mail.test", thing, null);
        assertEquals(settings.getString(R.string.delete_this_device), text(settings, R.id.delete_this));
        // Delete only asks; the ensure_del button of the dialog it shows confirms.
        settings.findViewById(R.id.delete_this).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        waitFor(settings::isFinishing);
        // After the delete, the family's first room lists no things.
        assertEquals(0, cloud("Grit_User_Query_All_Thing_By_Family", "{}").getAsJsonArray("Room").get(0)
                .getAsJsonObject().getAsJsonArray("Thing").size());
    }

    /** The users on the sharing screen, in order. */
    private static List<String> users(GridView grid) {
        // getView with a null convertView builds a new tile for each position, and the name is
        // read from each tile in adapter order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) tile.findViewById(R.id.relationHand_txt_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void unbindSharedUser() throws Exception {
        String thing = "lamp-br-2a1b";
        RobotSettingActivity settings = settings("owner@mail.test", thing, null);
        // Shared earlier with another account the cloud knows.
        CloudBackend.invoke(RuntimeEnvironment.getApplication(), "Grit_User_Submit_IdentityId_Info",
                "{\"User_Account\":\"bob@mail.test\"}", "eu-central-1:bob");
        // The share is made through cloud(), which acts for the signed-in owner.
        cloud("Grit_Admin_Share_Thing", "{\"Thing_Name\":\"" + thing + "\",\"Target_User_Account\":\"bob@mail.test\"}");

        // The sharing row opens the grid of users who can reach the device.
        settings.findViewById(R.id.robot_share_rl).performClick();
        SRelationHandActivity sharing = open(SRelationHandActivity.class, nextStartedActivity());
        GridView grid = sharing.findViewById(R.id.relation_gv);
        // me first, then bob, then the add and remove tiles
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("owner@mail.test", users(grid).get(0));
        assertEquals("bob@mail.test", users(grid).get(1));
        // Only the owner's tile, at position 0, shows the identity label.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.relationHand_txt_identity).getVisibility());

        // The remove tile marks the others (not me); a tap on one unbinds it.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.relationHand_img_head).performClick();
        // Tiles are rebuilt after remove mode is turned on: bob's tile shows the delete mark and
        // the owner's keeps it invisible.
        View bob = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, bob.findViewById(R.id.relationHand_logo_del).getVisibility());
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.relationHand_logo_del).getVisibility());
        // Tapping a marked head unbinds that user, and the grid drops back to 3 tiles.
        bob.findViewById(R.id.relationHand_img_head).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("owner@mail.test", users(grid).get(0));
        // One contact is left on the thing in the cloud once bob is removed.
        JsonArray contacts = cloud("Grit_Admin_Query_Thing_Contact", "{\"Thing_Name\":\"" + thing + "\"}").getAsJsonArray("Request_Cotent");
        assertEquals(1, contacts.size());
    }

    @Test
    public void sharedUserCannotShareOrUpgrade() throws Exception {
        String thing = "lamp-br-3a1b";
        // Signs in without adding a device, since the lamp here belongs to another account.
        home = TestSupport.signInToHome("guest@mail.test", "Secret123");
        // This user's identity id, passed to the cloud below so the account name is recorded
        // against it.
        String me = CloudApi.getIdentityId();
        // Bob's lamp, shared with this user.
        Map<String, String> attributes = new HashMap<>();
        // The device's admin attribute names bob's identity, not this user's.
        attributes.put("admin", "eu-central-1:bob");
        IotDevices.addDevice(thing, "lamp-br", attributes, null);
        // The thing is registered in the cloud under bob at IotDevices.FIRMWARE_VERSION.
        CloudBackend.registerThing("eu-central-1:bob", thing, IotDevices.FIRMWARE_VERSION);
        CloudBackend.invoke(RuntimeEnvironment.getApplication(), "Grit_User_Submit_IdentityId_Info",
                "{\"User_Account\":\"guest@mail.test\"}", me);
        // The share is made as bob, the admin, naming this user's account.
        CloudBackend.invoke(RuntimeEnvironment.getApplication(), "Grit_Admin_Share_Thing",
                "{\"Thing_Name\":\"" + thing + "\",\"Target_User_Account\":\"guest@mail.test\"}", "eu-central-1:bob");
        // A newer firmware exists, so anything hidden below is hidden because of the user's role,
        // not because there is nothing to upgrade.
        System.setProperty("cloudstub.firmware.latest_version", "1.1.0");
        // Uses the home intent stored above, because the two-argument homeCard would sign in and
        // add a device of its own.
        homeCard(thing).performLongClick();
        RobotSettingActivity settings = open(RobotSettingActivity.class, nextStartedActivity());
        waitFor(() -> LoadingDialog.dialog == null);

        // A shared user can't share the device further.
        assertEquals(View.GONE, settings.findViewById(R.id.robot_share_rl).getVisibility());
        // The version row can't be tapped, and its arrow is hidden.
        assertFalse(settings.findViewById(R.id.check_last_version_rl).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.check_last_version_r).getVisibility());
        // An upgrade exists, but only the admin is told.
        assertEquals(View.GONE, settings.findViewById(R.id.robotDetail_hint_point).getVisibility());
    }

    @Test
    public void firmwareCheckAndUpgradeWhileCharging() throws Exception {
        // The cloud announces 1.1.0 as the latest firmware.
        System.setProperty("cloudstub.firmware.latest_version", "1.1.0");
        String thing = "yw-vs01-1a1b";
        Map<String, Object> state = robot(thing);
        // Charging on the pile at 20 % battery.
        state.put("working_status", "Pilecharging");
        state.put("battery_level", 20);
        RobotSettingActivity settings = settings("upgrade@mail.test", thing, state);
        // The device reports 1.0.0, which is below the announced 1.1.0, so the upgrade hint dot is
        // shown.
        assertEquals("1.0.0", text(settings, R.id.robot_version_num));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.robotDetail_hint_point).getVisibility());

        // The version row opens RobotVersionActivity, which shows the current and the new version.
        settings.findViewById(R.id.check_last_version_rl).performClick();
        RobotVersionActivity version = open(RobotVersionActivity.class, nextStartedActivity());
        assertEquals(version.getString(R.string.version_old, "1.0.0"), text(version, R.id.checkVersion_txt_info));
        assertEquals(version.getString(R.string.version_new, "1.1.0"), text(version, R.id.checkVersion_txt_version));

        // The check button starts the upgrade screen here, even at 20 %, because the robot is
        // charging.
        version.findViewById(R.id.checkVersion_txt_check).performClick();
        Intent upgrade = nextStartedActivity();
        RobotVersionStateActivity upgrading = open(RobotVersionStateActivity.class, upgrade);
        // The upgrade screen shows success once the device reports the new firmware.
        waitFor(() -> upgrading.getString(R.string.version_update_yes).equals(text(upgrading, R.id.checkVersion_txt_update)));
        assertEquals("\"1.1.0\"", reported(thing, "firmware_version"));
        // The settings screen checks again on the result: up to date now.
        waitFor(() -> "1.1.0".equals(text(settings, R.id.robot_version_num)));
        assertEquals(View.GONE, settings.findViewById(R.id.robotDetail_hint_point).getVisibility());
        assertEquals(upgrading.getString(R.string.complete), text(upgrading, R.id.checkVersion_txt_check));
        // After success the button reads "complete", and tapping it closes the upgrade screen.
        upgrading.findViewById(R.id.checkVersion_txt_check).performClick();
        assertTrue(upgrading.isFinishing());
        // Handing RESULT_OK back to the version screen closes it as well.
        shadowOf(version).receiveResult(upgrade, Activity.RESULT_OK, null);
        assertTrue(version.isFinishing());
    }

    @Test
    public void upgradeRefusedUntilChargingOrStoppedAboveHalfBattery() throws Exception {
        System.setProperty("cloudstub.firmware.latest_version", "1.1.0");
        String thing = "yw-vs01-2a1b";
        Map<String, Object> state = robot(thing);
        // The default working status is kept, and battery is exactly 50 %.
        state.put("battery_level", 50);
        RobotSettingActivity settings = settings("gate@mail.test", thing, state);
        settings.findViewById(R.id.check_last_version_rl).performClick();
        RobotVersionActivity version = open(RobotVersionActivity.class, nextStartedActivity());

        // Stopped at 50 %: refused.
        version.findViewById(R.id.checkVersion_txt_check).performClick();
        // The refusal dialog carries the can_not_update text, and no screen is started.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(version.getString(R.string.can_not_update), ((TextView) refused.findViewById(R.id.tv_1)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        refused.dismiss();

        // The robot reports 51 %: the button turns to the accent colour and opens the upgrade.
        IotHub.updateShadow(thing, "{\"state\":{\"reported\":{\"battery_level\":51}}}");
        // Once 51 % is reported the button turns to the accent colour; the cast assumes its
        // background is a plain ColorDrawable.
        View button = version.findViewById(R.id.checkVersion_txt_check);
        int accent = version.getResources().getColor(R.color.colorAccent);
        waitFor(() -> ((ColorDrawable) button.getBackground()).getColor() == accent);
        // The same button now starts the upgrade screen without the dialog.
        button.performClick();
        assertEquals(RobotVersionStateActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void controlScreenOffersUpgradeUntilToldNotToRemind() throws Exception {
        System.setProperty("cloudstub.firmware.latest_version", "1.1.0");
        // A plain click on the card, not a long press, leads to the lamp's control screen.
        homeCard("remind@mail.test", "lamp-br-4a1b", null).performClick();
        // Runs the main-looper tasks due within 250 ms before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent control = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LampRobotActivity lamp = open(LampRobotActivity.class, control);
        // The control screen offers the upgrade in a dialog because 1.1.0 is announced.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // Ticking "don't remind" and then OK starts the upgrade screen, and the choice holds for
        // later openings.
        offer.findViewById(R.id.upgrade_cb_hide).performClick();
        offer.findViewById(R.id.upgrade_btn_ok).performClick();
        assertEquals(RobotVersionStateActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Opened again: no offer.
        ShadowDialog.reset();
        // The same intent opens the control screen again.
        open(LampRobotActivity.class, control);
        // Two seconds of looper time pass, and no offer dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
