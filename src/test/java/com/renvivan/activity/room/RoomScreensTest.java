/*
 * Drives the room list reached from the room tab, covering add, rename and delete as well as a
 * refused delete. Screens are built through open, which keeps each controller for tearDown. The
 * first test subscribes itself to the default EventBus once the list has loaded and records each
 * EventBean's what value, so it can check the event posted after an add. Editor results are handed
 * back by hand, with the fixed code 1007 and no data. Room counts are also checked in the cloud.
 */
package com.renvivan.activity.room;

import static com.renvivan.TestSupport.cloud;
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

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.model.EventBean;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util3.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Rooms from the room tab's room list: add, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class RoomScreensTest {

    private static final String PASSWORD = "Secret123";
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The what values of EventBean events received while this test object is registered on the
     * default EventBus.
     */
    private final List<Integer> events = new ArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestSupport.resetStatics();
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // Keeps only the event's what code, in arrival order.
        events.add(event.getWhat());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Each controller is recorded before the activity is returned, so it is still destroyed if
        // the test fails later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static View row(Activity screen, int position) {
        return TestSupport.item(screen.findViewById(R.id.recycler_view_room_list), position);
    }

    private static String name(Activity screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.family_name)).getText().toString();
    }

    private static int rowCount(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view_room_list)).getAdapter().getItemCount();
    }

    /** Opens the room editor from a row, then returns its result to the list once it closes. */
    private AddOrEditRoomActivity editor(MyRoomListActivity list, int position) {
        row(list, position).performClick();
        // The editor is built from the intent the list started, as Robolectric does not launch it.
        return open(AddOrEditRoomActivity.class, nextStartedActivity());
    }

    private static void returnResult(MyRoomListActivity list, AddOrEditRoomActivity editor) {
        waitFor(editor::isFinishing);
        // Save and delete must both end the editor with result code 1007.
        assertEquals(1007, shadowOf(editor).getResultCode());
        // The list gets the editor's own start intent back, with code 1007 and no result data.
        shadowOf(list).receiveResult(editor.getIntent(), 1007, null);
    }

    private static int roomCount() {
        // Counts the rooms the cloud returns for the family query.
        return cloud("Grit_User_Query_Room_By_Family", "{}").getAsJsonArray("Room").size();
    }

    @Test
    public void addRenameAndDeleteRoomFromRoomList() throws Exception {
        Intent signedIn = TestSupport.signInToHome("rooms1@mail.test", PASSWORD);
        MainPageActivity home = open(MainPageActivity.class, signedIn);
        waitFor(() -> SharedPrefs.getInstance().getCurrentFamilyInfo() != null);
        home.findViewById(R.id.main_radio_room).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("tag1") != null);
        home.getSupportFragmentManager().findFragmentByTag("tag1").getView().findViewById(R.id.title_left_img).performClick();
        final MyRoomListActivity list = open(MyRoomListActivity.class, nextStartedActivity());
        // Two rows: "Default Room" and the add row.
        waitFor(() -> rowCount(list) == 2);
        assertEquals("Default Room", name(list, 0));
        assertEquals(list.getString(R.string.add_room), name(list, 1));
        // Registered only after the list has loaded, so only events from the add onward are
        // recorded.
        EventBus.getDefault().register(this);

        // Add: Save is off until a name is typed.
        AddOrEditRoomActivity editor = editor(list, 1);
        TextView save = editor.findViewById(R.id.title_right_txt);
        assertFalse(save.isEnabled());
        // When adding a room, the delete row is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.delete_this_room).getVisibility());
        ((EditText) editor.findViewById(R.id.new_room_name)).setText("Kitchen");
        assertTrue(save.isEnabled());
        save.performClick();
        returnResult(list, editor);
        waitFor(() -> rowCount(list) == 3);
        assertEquals("Kitchen", name(list, 1));
        // Adding a room must post an event whose what value is 1008.
        assertTrue(events.contains(1008));

        // Rename, in edit mode: the editor starts with the name, and Save stays off until it is edited.
        list.findViewById(R.id.title_right_txt).performClick();
        // In edit mode, a tap on the row opens the editor already filled with that room's name.
        editor = editor(list, 1);
        EditText nameEdit = editor.findViewById(R.id.new_room_name);
        save = editor.findViewById(R.id.title_right_txt);
        assertEquals("Kitchen", nameEdit.getText().toString());
        // Save stays disabled until the name is changed from the stored one.
        assertFalse(save.isEnabled());
        nameEdit.setText("Pantry");
        assertTrue(save.isEnabled());
        save.performClick();
        returnResult(list, editor);
        waitFor(() -> "Pantry".equals(name(list, 1)));

        // Delete, after confirming.
        editor = editor(list, 1);
        editor.findViewById(R.id.delete_this_room).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        returnResult(list, editor);
        waitFor(() -> rowCount(list) == 2);
        // The cloud keeps only "Default Room".
        assertEquals(1, roomCount());
    }

    @Test
    public void refusedDeleteOfDefaultRoomKeepsEditorOpen() throws Exception {
        Intent signedIn = TestSupport.signInToHome("rooms2@mail.test", PASSWORD);
        open(MainPageActivity.class, signedIn);
        waitFor(() -> SharedPrefs.getInstance().getCurrentFamilyInfo() != null);
        // The list is opened with an empty intent rather than the one home starts.
        final MyRoomListActivity list = open(MyRoomListActivity.class, new Intent());
        waitFor(() -> rowCount(list) == 2);
        list.findViewById(R.id.title_right_txt).performClick();

        // Row 0 is "Default Room", the room whose delete is refused.
        AddOrEditRoomActivity editor = editor(list, 0);
        editor.findViewById(R.id.delete_this_room).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        // The request has failed once its loading dialog is gone.
        waitFor(() -> LoadingDialog.dialog == null || !LoadingDialog.dialog.isShowing());
        // The refused delete leaves the editor open, and the cloud still holds the one room.
        assertFalse(editor.isFinishing());
        assertEquals(1, roomCount());
    }
}
