/*
 * Drives a device's settings screen in Robolectric. Each test signs a new account in, adds one
 * lamp marked commonly used and a second room, and long-presses the lamp's card at home to reach
 * RobotSettingActivity. From there it moves the lamp through RoomSelectActivity, renames it
 * through SRobotNoteActivity, or shares it through SRelationHandActivity and
 * SRobotAddFamilyActivity. It then reads the family back from the cloud with lampInFamily and
 * checks what was stored. Every screen opened goes into screens, so tearDown can close each one
 * before static state is reset.
 */
package com.renvivan.activity.setting;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.item;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.room.RoomSelectActivity;
import com.renvivan.cloudstub.CloudBackend;
import com.renvivan.util3.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A device's settings: move it to another room, rename it, share it with another account. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRoomNameShareTest {

    /**
     * The one password every account in these tests signs in with.
     */
    private static final String PASSWORD = "Secret123";
    /** A new lamp each test: the cloud stand-in keeps its devices for the whole run. */
    private String lamp;
    /**
     * Controllers of every activity opened by the running test, in opening order; tearDown walks
     * this list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Each screen is driven through pause, stop and destroy before the statics are reset, so
        // the next test starts with no screens left from this one.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestSupport.resetStatics();
    }

    /**
     * setup() takes the activity through create, start and resume from the given intent; the
     * controller is kept so tearDown can close the screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Casts the found view to TextView, so an id naming any other kind of view throws
     * ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Signs in with a commonly used lamp and a second room, and opens the lamp's settings by a long press at home. */
    private RobotSettingActivity lampSettings(String user, String thingName) throws Exception {
        // Stored for lampInFamily, which finds the lamp's entry by this exact thing name.
        lamp = thingName;
        Intent signedIn = TestSupport.signInToHome(user, PASSWORD);
        TestSupport.addDevice(lamp, null);
        // The commonly used flag is what puts the lamp on home's device list, where the wait below
        // expects exactly one item.
        cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"" + lamp + "\",\"Is_CommonlyUsed_Thing\":true}");
        // A second room gives RoomSelectActivity two rows: the default room and Kitchen.
        cloud("Grit_User_Add_Room_By_Family", "{\"Room_Name\":\"Kitchen\"}");
        MainPageActivity home = open(MainPageActivity.class, signedIn);
        final RecyclerView devices = home.getSupportFragmentManager().findFragmentByTag("tag0").getView()
                .findViewById(R.id.recycler_view_device_list);
        // The long press needs the family info loaded and the lamp's row bound; until both hold,
        // item(devices, 0) has nothing to press.
        waitFor(() -> SharedPrefs.getInstance().getCurrentFamilyInfo() != null && devices.getAdapter().getItemCount() == 1);
        assertTrue(item(devices, 0).performLongClick());
        // The long press starts RobotSettingActivity, and nextStartedActivity hands back that
        // intent so it can be built here.
        return open(RobotSettingActivity.class, nextStartedActivity());
    }

    /** The lamp's entry in the current family: {room name, thing}. */
    private Object[] lampInFamily() {
        // Walks every room of the family and every thing in each room, and returns the first thing
        // named lamp; it returns null when no room lists it.
        for (JsonElement r : cloud("Grit_User_Query_All_Thing_By_Family", "{}").getAsJsonArray("Room")) {
            for (JsonElement t : r.getAsJsonObject().getAsJsonArray("Thing")) {
                if (t.getAsJsonObject().get("Thing_Name").getAsString().equals(lamp)) {
                    return new Object[]{r.getAsJsonObject().get("Room_Name").getAsString(), t.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    @Test
    public void moveDeviceToAnotherRoom() throws Exception {
        RobotSettingActivity settings = lampSettings("device1@mail.test", "lamp-br-7d01");
        // The room row starts RoomSelectActivity, which is built from the intent it sent.
        settings.findViewById(R.id.robot_room_rl).performClick();
        RoomSelectActivity select = open(RoomSelectActivity.class, nextStartedActivity());
        final RecyclerView rooms = select.findViewById(R.id.rv_room_list);
        // Two rows: the default room, where addDevice put the lamp, and the Kitchen room added in
        // lampSettings.
        waitFor(() -> rooms.getAdapter().getItemCount() == 2);
        // The device's own room is the one marked.
        assertEquals("Default Room", text(item(rooms, 0), R.id.room_name_select));
        assertEquals(View.VISIBLE, item(rooms, 0).findViewById(R.id.is_selected_img).getVisibility());
        assertEquals(View.GONE, item(rooms, 1).findViewById(R.id.is_selected_img).getVisibility());

        // Picking the unmarked row saves the new room and closes the picker.
        item(rooms, 1).performClick();
        waitFor(select::isFinishing);
        Object[] found = lampInFamily();
        assertEquals("Kitchen", found[0]);
        // The commonly used flag goes with it.
        assertTrue(((JsonObject) found[1]).get("Is_CommonlyUsed_Thing").getAsBoolean());
        // The settings screen, still open underneath, shows the new room without being reopened.
        assertEquals("Kitchen", text(settings.getWindow().getDecorView(), R.id.robot_room_name_tv));
    }

    @Test
    public void renameDevice() throws Exception {
        RobotSettingActivity settings = lampSettings("device2@mail.test", "lamp-br-7d02");
        // The note row starts the rename screen.
        settings.findViewById(R.id.robotDetail_rl_note).performClick();
        SRobotNoteActivity note = open(SRobotNoteActivity.class, nextStartedActivity());
        EditText name = note.findViewById(R.id.robotNote_edit_name);
        TextView save = note.findViewById(R.id.title_right_txt);
        // No nickname yet: the field starts with the thing name, and Save is off until it is edited.
        assertEquals("lamp-br-7d02", name.getText().toString());
        assertFalse(save.isEnabled());
        // An empty name keeps Save disabled, so a blank nickname can't be sent.
        name.setText("");
        assertFalse(save.isEnabled());
        // Any non-empty name that differs from the start value enables Save.
        name.setText("Bedside lamp");
        assertTrue(save.isEnabled());
        save.performClick();
        waitFor(note::isFinishing);

        // The nickname is stored on the thing, and the rename leaves the room unchanged.
        Object[] found = lampInFamily();
        assertEquals("Bedside lamp", ((JsonObject) found[1]).get("Thing_Nick_Name").getAsString());
        assertEquals("Default Room", found[0]);
        assertEquals("Bedside lamp", text(settings.getWindow().getDecorView(), R.id.robotDetail_txt_note));
    }

    @Test
    public void shareDeviceWithAnotherAccountUnknownAccountFails() throws Exception {
        // Another account that has signed in once (home submits its account name).
        CloudBackend.invoke(RuntimeEnvironment.getApplication(), "Grit_User_Submit_IdentityId_Info",
                "{\"Identity_Id\":\"eu-central-1:share-target\",\"User_Account\":\"share-target@mail.test\"}", null);
        // The target account must exist in the cloud before sharing, so it is registered before
        // this user signs in.
        RobotSettingActivity settings = lampSettings("device3@mail.test", "lamp-br-7d03");
        settings.findViewById(R.id.robot_share_rl).performClick();
        SRelationHandActivity relations = open(SRelationHandActivity.class, nextStartedActivity());
        final GridView grid = relations.findViewById(R.id.relation_gv);
        // The user, then "add" and "remove".
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Position 1 is the "add" tile, and tapping its head image opens the screen for entering
        // the target account.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.relationHand_img_head).performClick();
        SRobotAddFamilyActivity share = open(SRobotAddFamilyActivity.class, nextStartedActivity());
        EditText account = share.findViewById(R.id.register_edit_phone);
        View next = share.findViewById(R.id.register_btn_next);
        // Next stays disabled while the account field is empty.
        assertFalse(next.isEnabled());

        // An account the cloud doesn't know gets the share_error toast, and the screen stays open
        // for another try.
        account.setText("nobody@mail.test");
        next.performClick();
        waitFor(() -> share.getString(R.string.share_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());

        // The known account is accepted: the screen closes and the grid grows from 3 to 4 tiles
        // with the new user.
        account.setText("share-target@mail.test");
        next.performClick();
        waitFor(share::isFinishing);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // The lamp's contact list in the cloud now holds the target account.
        assertTrue(cloud("Grit_Admin_Query_Thing_Contact", "{\"Thing_Name\":\"" + lamp + "\"}").toString().contains("share-target@mail.test"));
    }
}
