/*
 * Exercises creating, running, editing and deleting scenes. Each test signs in a fresh user who
 * owns one lamp and builds the home screen; its family tab holds the scene list and a "+" menu.
 * From there the test drives the edit, icon, device and state screens, returning each child
 * screen's result by hand through returnResult. Saved scenes are checked against the cloud's scene
 * records. A run is checked against the lamp's reported state from IotDevices. Only the home
 * controller is kept for teardown.
 */
package com.renvivan.activity.family;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.item;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.welnotor.TitleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.iot.IotDevices;

/** Scenes: add one from the home screen's "+" menu, run one with a tap, edit and delete one. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * Each test signs in a different user with this same password.
     */
    private static final String PASSWORD = "Secret123";
    /**
     * Set by familyTab, so it is still null if a test fails before reaching it; tearDown checks
     * for that.
     */
    private ActivityController<MainPageActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Runs after home is destroyed, so static state is cleared last.
        TestSupport.resetStatics();
    }

    /** Signs a new user in who owns that lamp; returns the intent that opens the home screen. */
    private static Intent signIn(String user, String lamp) throws Exception {
        Intent signedIn = TestSupport.signInToHome(user, PASSWORD);
        // The lamp is added before home is built, so home loads with the lamp already present.
        TestSupport.addDevice(lamp, null);
        return signedIn;
    }

    /** The family tab of the home screen. */
    private View familyTab(Intent signedIn) {
        // Building home here sets the field that tearDown destroys.
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        // The fragment tagged "tag0" is the family tab, which holds the "+" menu and the scene
        // list.
        return home.get().getSupportFragmentManager().findFragmentByTag("tag0").getView();
    }

    /** A scene on the home page that turns the lamp on; returns its id. */
    private static String addMorningScene(String lamp) {
        // Writes a scene directly in the cloud, with image 1, marked as commonly used, and one
        // thing whose desired working_status is "on".
        cloud("Grit_User_Add_Scene_By_Family", "{\"Scene_Name\":\"Morning\",\"Scene_Image_Number\":1,"
                + "\"Is_CommonlyUsed_Scene\":true,\"Thing\":[{\"Thing_Name\":\"" + lamp + "\","
                + "\"Thing_Shadow\":{\"state\":{\"desired\":{\"working_status\":\"on\"}}}}]}");
        // Takes the first scene returned; every caller runs this for a fresh user, so that scene
        // is the one just added.
        return cloud("Grit_User_Query_Scene_By_Family", "{}").getAsJsonArray("Scene").get(0).getAsJsonObject()
                .get("Scene_Id").getAsString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike home, screens built here are not kept for teardown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TextView titleButton(Activity screen) {
        // On these screens the right side of the TitleView acts as the save or confirm button.
        return ((TitleView) screen.findViewById(R.id.view_title)).getRightView();
    }

    /** Returns what the screen opened for a result to the screen that opened it. */
    private static void returnResult(Activity caller, Intent request, Activity screen) {
        // Feeds the child's result code and intent to the caller's onActivityResult through the
        // shadow, because Robolectric does not deliver them.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static JsonObject desired(JsonObject thing) {
        // getAsJsonObject returns null for a missing member, so a missing level makes the next
        // lookup throw and fails the test.
        return thing.getAsJsonObject("Thing_Shadow").getAsJsonObject("state").getAsJsonObject("desired");
    }

    @Test
    public void addSceneWithIconDeviceAndStateFromPlusMenu() throws Exception {
        View family = familyTab(signIn("scene1@mail.test", "lamp-br-5a01"));
        family.findViewById(R.id.title_right_img).performClick();
        // The "+" icon opens a dialog, and its add_screen entry starts the edit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_screen).performClick();
        EditScreenActivity edit = open(EditScreenActivity.class, nextStartedActivity());
        assertEquals(edit.getString(R.string.add_screen), ((TextView) edit.findViewById(R.id.title_center_txt)).getText().toString());
        // With nothing entered, the save button starts disabled.
        assertFalse(titleButton(edit).isEnabled());

        // Icon: the fourth one.
        edit.findViewById(R.id.add_screen_icon).performClick();
        Intent iconRequest = nextStartedActivity();
        SelectScreenIconActivity icons = open(SelectScreenIconActivity.class, iconRequest);
        // Position 3 is the fourth icon, and the saved scene is later checked for
        // Scene_Image_Number 3, so the stored number equals this zero-based position.
        item((RecyclerView) icons.findViewById(R.id.recycler_view_screen_icon), 3).performClick();
        titleButton(icons).performClick();
        returnResult(edit, iconRequest, icons);

        // Devices: the rooms, then each room's devices; in add mode the list ends with the add row.
        RecyclerView things = edit.findViewById(R.id.recycler_view_screen_device);
        // In add mode the device list holds only the add row at position 0, which opens device
        // selection.
        item(things, 0).performClick();
        Intent deviceRequest = nextStartedActivity();
        SelectDeviceActivity devices = open(SelectDeviceActivity.class, deviceRequest);
        final RecyclerView deviceList = devices.findViewById(R.id.recycler_view_select_device);
        // One row: the user's only lamp, listed under its room.
        waitFor(() -> deviceList.getAdapter().getItemCount() == 1);
        assertEquals("Default Room", ((TextView) item(deviceList, 0).findViewById(R.id.device_room)).getText().toString());
        assertFalse(titleButton(devices).isEnabled());
        item(deviceList, 0).performClick();
        // The confirm button is enabled only after a device is picked.
        assertTrue(titleButton(devices).isEnabled());
        titleButton(devices).performClick();
        returnResult(edit, deviceRequest, devices);
        // Two items: the chosen lamp and the add row after it.
        assertEquals(2, things.getAdapter().getItemCount());

        // A name and a device are not enough: the device needs a state.
        ((EditText) edit.findViewById(R.id.new_screen_name)).setText("Evening");
        // With a name and a device but no state, saving is still disabled.
        assertFalse(titleButton(edit).isEnabled());
        item(things, 0).performClick();
        Intent stateRequest = nextStartedActivity();
        EditDeviceStateActivity state = open(EditDeviceStateActivity.class, stateRequest);
        // The item_1 click alone sets the state screen's result, with no separate confirm; that
        // result then shows as the "on" string.
        state.findViewById(R.id.item_1).performClick();
        returnResult(edit, stateRequest, state);
        assertEquals(edit.getString(R.string.on), ((TextView) item(things, 0).findViewById(R.id.device_state)).getText().toString());
        assertTrue(titleButton(edit).isEnabled());

        // Toggles the commonly used switch on; the saved scene is then checked for
        // Is_CommonlyUsed_Scene true.
        edit.findViewById(R.id.qsb_common_scene).performClick();
        titleButton(edit).performClick();
        waitFor(edit::isFinishing);

        JsonObject scene = cloud("Grit_User_Query_Scene_By_Family", "{}").getAsJsonArray("Scene").get(0).getAsJsonObject();
        assertEquals("Evening", scene.get("Scene_Name").getAsString());
        assertEquals(3, scene.get("Scene_Image_Number").getAsInt());
        assertTrue(scene.get("Is_CommonlyUsed_Scene").getAsBoolean());
        // The scene's things are fetched with a separate query keyed by Scene_Id.
        JsonArray sceneThings = cloud("Grit_User_Query_SceneInfo_By_SceneId",
                "{\"Scene_Id\":\"" + scene.get("Scene_Id").getAsString() + "\"}").getAsJsonArray("Thing");
        assertEquals(1, sceneThings.size());
        assertEquals("on", desired(sceneThings.get(0).getAsJsonObject()).get("working_status").getAsString());
    }

    @Test
    public void tapOnSceneRunsItAndTheLampTurnsOn() throws Exception {
        Intent signedIn = signIn("scene2@mail.test", "lamp-br-5a02");
        // The scene is stored in the cloud before home is built, so the home list loads it.
        addMorningScene("lamp-br-5a02");
        final RecyclerView scenes = familyTab(signedIn).findViewById(R.id.recycler_view_screen_list);
        waitFor(() -> scenes.getAdapter().getItemCount() == 1);
        // The lamp reports "off" before the tap, so a later "on" can only come from running the
        // scene.
        assertEquals("off", IotDevices.getReported("lamp-br-5a02").get("working_status").getAsString());

        item(scenes, 0).performClick();
        // Running the scene reaches the lamp asynchronously, so its reported state is polled.
        waitFor(() -> "on".equals(IotDevices.getReported("lamp-br-5a02").get("working_status").getAsString()));
    }

    @Test
    public void longPressEditsSceneAndDeleteAsksFirst() throws Exception {
        Intent signedIn = signIn("scene3@mail.test", "lamp-br-5a03");
        String sceneId = addMorningScene("lamp-br-5a03");
        final RecyclerView scenes = familyTab(signedIn).findViewById(R.id.recycler_view_screen_list);
        waitFor(() -> scenes.getAdapter().getItemCount() == 1);

        // performLongClick returns true only when a long-click listener handled the press, which
        // here opens the edit screen.
        assertTrue(item(scenes, 0).performLongClick());
        Intent editIntent = nextStartedActivity();
        EditScreenActivity edit = open(EditScreenActivity.class, editIntent);
        // The scene's device with its state, then the add and delete rows.
        final RecyclerView things = edit.findViewById(R.id.recycler_view_screen_device);
        // Three rows: the scene's device, then the add row and the delete row.
        waitFor(() -> things.getAdapter().getItemCount() == 3);
        assertEquals("Morning", ((EditText) edit.findViewById(R.id.new_screen_name)).getText().toString());
        assertEquals(edit.getString(R.string.on), ((TextView) item(things, 0).findViewById(R.id.device_state)).getText().toString());

        ((EditText) edit.findViewById(R.id.new_screen_name)).setText("Early");
        titleButton(edit).performClick();
        waitFor(edit::isFinishing);
        JsonObject scene = cloud("Grit_User_Query_Scene_By_Family", "{}").getAsJsonArray("Scene").get(0).getAsJsonObject();
        assertEquals("Early", scene.get("Scene_Name").getAsString());
        // The Scene_Id is unchanged, so saving an existing scene updates it rather than adding
        // another.
        assertEquals(sceneId, scene.get("Scene_Id").getAsString());

        // Delete: cancel keeps the scene, confirm removes it.
        edit = open(EditScreenActivity.class, editIntent);
        // A fresh edit screen is built from the same long-press intent, for the scene now named
        // "Early".
        final RecyclerView rows = edit.findViewById(R.id.recycler_view_screen_device);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Position 2 is the delete row, after the device row and the add row.
        item(rows, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_del).performClick();
        assertFalse(edit.isFinishing());
        item(rows, 2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        waitFor(edit::isFinishing);
        assertEquals(0, cloud("Grit_User_Query_Scene_By_Family", "{}").getAsJsonArray("Scene").size());
    }

    @Test
    public void editedFavouriteSceneStaysOnHomeUnlessSwitchedOff() throws Exception {
        Intent signedIn = signIn("scene4@mail.test", "lamp-br-5a04");
        addMorningScene("lamp-br-5a04");
        final RecyclerView scenes = familyTab(signedIn).findViewById(R.id.recycler_view_screen_list);
        waitFor(() -> scenes.getAdapter().getItemCount() == 1);

        // Renamed only: still on the home page.
        EditScreenActivity edit = editFromHome(scenes);
        ((EditText) edit.findViewById(R.id.new_screen_name)).setText("Early");
        titleButton(edit).performClick();
        // The rename reaches the home list without reopening it; the list keeps one item, which
        // now carries the new title.
        waitFor(() -> scenes.getAdapter().getItemCount() == 1
                && "Early".equals(((TextView) item(scenes, 0).findViewById(R.id.screen_title)).getText().toString()));

        // Switched off: it leaves the home page.
        edit = editFromHome(scenes);
        // The scene was created as commonly used, so this click switches that flag off.
        edit.findViewById(R.id.qsb_common_scene).performClick();
        titleButton(edit).performClick();
        // Once the flag is off, the scene leaves the home list; only the home list's item count is
        // checked here.
        waitFor(() -> scenes.getAdapter().getItemCount() == 0);
    }

    /** Long press on the home page's first scene: its edit screen, with the scene's devices loaded. */
    private static EditScreenActivity editFromHome(RecyclerView scenes) {
        assertTrue(item(scenes, 0).performLongClick());
        EditScreenActivity edit = open(EditScreenActivity.class, nextStartedActivity());
        final RecyclerView things = edit.findViewById(R.id.recycler_view_screen_device);
        // Waits for the three rows (device, add, delete) so that callers can edit and save at
        // once.
        waitFor(() -> things.getAdapter().getItemCount() == 3);
        return edit;
    }
}
