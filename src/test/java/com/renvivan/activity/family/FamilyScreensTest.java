/*
 * Drives the family screens end to end under Robolectric. Each test signs in a fresh user, adds a
 * second family through the cloud helper, opens the home screen, and from its family tab opens the
 * family list. It then clicks rows and checks both the bound rows and the cloud's family records.
 * Every screen is built through open, which keeps its controller so tearDown can destroy it.
 * Results of child screens are handed to the list by hand through receiveResult, and waitFor polls
 * for the asynchronous reload that follows.
 */
package com.renvivan.activity.family;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.fragment.RoomItemFragment;
import com.renvivan.util2.Constants;
import com.renvivan.util3.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Families from the home screen's family list: create, switch, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * Each test signs in a different user address with this same password.
     */
    private static final String PASSWORD = "Secret123";
    /**
     * Controllers of every screen built through open, in opening order; tearDown walks this list
     * to take each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by familyList and kept so the delete test can inspect the home screen's tabs after the
     * list has changed the current family.
     */
    private MainPageActivity home;

    @After
    public void tearDown() {
        // Screens on the (static) EventBus stay registered until destroyed.
        for (ActivityController<?> screen : screens) {
            // Each screen was built with setup(), so it is resumed and can go straight through
            // pause, stop and destroy.
            screen.pause().stop().destroy();
        }
        // Shared static state is cleared last, once no screen built by the test is left alive.
        TestSupport.resetStatics();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The controller is recorded before the activity is returned, so a test that fails later
        // still has this screen destroyed in tearDown.
        screens.add(controller);
        return controller.get();
    }

    /** Signs in, opens home (which stores the current family) and its family list. */
    private MyFamilyListActivity familyList(String user) throws Exception {
        // By default the second family is "Office", which the tests find at row 1 below the
        // sign-in family at row 0.
        return familyList(user, "Office");
    }

    /** The same, with the second family stored under the given name. */
    private MyFamilyListActivity familyList(String user, String second) throws Exception {
        Intent signedIn = TestSupport.signInToHome(user, PASSWORD);
        // The second family is stored with Current_Family false before home opens, so home loads
        // both families and the first one stays current.
        cloud("Grit_User_Add_Family", "{\"Family_Name\":\"" + second + "\",\"Current_Family\":false}");
        home = open(MainPageActivity.class, signedIn);
        // Home stores the current family in SharedPrefs asynchronously, and the later asserts
        // compare against that stored value, so the test waits for it first.
        waitFor(() -> SharedPrefs.getInstance().getCurrentFamilyInfo() != null);
        // The fragment tagged "tag0" is the family tab; its left title image starts the family
        // list.
        home.getSupportFragmentManager().findFragmentByTag("tag0").getView().findViewById(R.id.title_left_img).performClick();
        // Robolectric does not launch the started activity itself, so the captured intent is used
        // to build the list screen.
        MyFamilyListActivity list = open(MyFamilyListActivity.class, nextStartedActivity());
        final RecyclerView rows = list.findViewById(R.id.recycler_view_family_list);
        // Three rows: the two families and a trailing add row, which the create test reads at
        // position 2.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        return list;
    }

    /** The list laid out, so that its rows are bound. */
    private static View row(Activity screen, int position) {
        return TestSupport.item(screen.findViewById(R.id.recycler_view_family_list), position);
    }

    private static String name(Activity screen, int position) {
        // For the add row this view holds the add_new_family string rather than a family name.
        return ((TextView) row(screen, position).findViewById(R.id.family_name)).getText().toString();
    }

    private static boolean isCurrent(Activity screen, int position) {
        // The current family is the row whose default_family view is VISIBLE; both INVISIBLE and
        // GONE count as not current.
        return row(screen, position).findViewById(R.id.default_family).getVisibility() == View.VISIBLE;
    }

    private static String familyId(String name) {
        // Queries the cloud on every call, so the result reflects any rename or delete made since.
        for (JsonElement f : cloud("Grit_User_Query_Family", "{}").getAsJsonArray("Family")) {
            JsonObject family = f.getAsJsonObject();
            // The first family whose name matches exactly is returned; the comparison is
            // case-sensitive.
            if (family.get("Family_Name").getAsString().equals(name)) {
                return family.get("Family_Id").getAsString();
            }
        }
        // null when no family has that name, which the delete test uses to show that "Studio" is
        // gone.
        return null;
    }

    private static int listItemCount(Activity screen) {
        // The count includes the add row, so two families give 3.
        return ((RecyclerView) screen.findViewById(R.id.recycler_view_family_list)).getAdapter().getItemCount();
    }

    @Test
    public void createFamilyAsCurrentFromAddRow() throws Exception {
        final MyFamilyListActivity list = familyList("family1@mail.test");
        assertEquals(list.getString(R.string.add_new_family), name(list, 2));

        row(list, 2).performClick();
        Intent createIntent = nextStartedActivity();
        CreateNewFamilyActivity create = open(CreateNewFamilyActivity.class, createIntent);
        TextView save = create.findViewById(R.id.title_right_txt);
        // Save is disabled while the name is empty and becomes enabled once a name is typed.
        assertFalse(save.isEnabled());
        ((EditText) create.findViewById(R.id.new_family_name)).setText("Beach House");
        assertTrue(save.isEnabled());
        // Turning this switch on asks for the new family to become current when it is saved.
        create.findViewById(R.id.btn_set_default_family).performClick();
        save.performClick();
        // Saving goes through a request, and the create screen finishes only after that request
        // returns.
        waitFor(create::isFinishing);

        // The create screen reports success with REQUEST_THIRD, and that code is passed unchanged
        // to the list.
        assertEquals(Constants.REQUEST_THIRD, shadowOf(create).getResultCode());
        shadowOf(list).receiveResult(createIntent, Constants.REQUEST_THIRD, shadowOf(create).getResultIntent());
        final String beachHouse = familyId("Beach House");
        // Both are polled together because the list reload and the write to SharedPrefs happen
        // asynchronously: four rows (three families plus the add row), and the stored current
        // family must be the new id.
        waitFor(() -> listItemCount(list) == 4 && beachHouse.equals(SharedPrefs.getInstance().getCurrentFamilyInfo()));
        // The new family is placed at position 2, after Office, which pushes the add row to
        // position 3.
        assertEquals("Beach House", name(list, 2));
        assertTrue(isCurrent(list, 2));
        assertFalse(isCurrent(list, 0));
    }

    @Test
    public void tapOnFamilyMakesItCurrentAndCloses() throws Exception {
        final MyFamilyListActivity list = familyList("family2@mail.test");
        assertEquals("Office", name(list, 1));
        assertTrue(isCurrent(list, 0));

        // Outside edit mode, a tap makes that family current and closes the list instead of
        // opening its details.
        row(list, 1).performClick();
        waitFor(list::isFinishing);
        String office = familyId("Office");
        assertEquals(office, SharedPrefs.getInstance().getCurrentFamilyInfo());
        // Current_Family must be true only for Office's id, so the switch also cleared the flag on
        // the family that was current before.
        for (JsonElement f : cloud("Grit_User_Query_Family", "{}").getAsJsonArray("Family")) {
            JsonObject family = f.getAsJsonObject();
            assertEquals(family.get("Family_Id").getAsString().equals(office), family.get("Current_Family").getAsBoolean());
        }
    }

    @Test
    public void aFamilyShownUnderItsLocalNameKeepsItsStoredNameWhenChosen() throws Exception {
        final MyFamilyListActivity list = familyList("family5@mail.test", "Default_Family");
        // A family stored under the name "Default_Family" is displayed as the localized
        // family_default string.
        assertEquals(list.getString(R.string.family_default), name(list, 1));

        row(list, 1).performClick();
        waitFor(list::isFinishing);
        // The family made current is the one stored as "Default_Family", even though the row
        // showed the localized name.
        assertEquals(familyId("Default_Family"), SharedPrefs.getInstance().getCurrentFamilyInfo());
    }

    @Test
    public void editModeOpensDetailToRenameThenDeleteAfterConfirming() throws Exception {
        final MyFamilyListActivity list = familyList("family3@mail.test");
        String currentBefore = SharedPrefs.getInstance().getCurrentFamilyInfo();
        // The right title text toggles edit mode; while edit mode is on, that text reads the
        // complete string.
        list.findViewById(R.id.title_right_txt).performClick();
        assertEquals(list.getString(R.string.complete), ((TextView) list.findViewById(R.id.title_right_txt)).getText().toString());

        // Rename: the switch stays off, so the current family does not change.
        row(list, 1).performClick();
        // In edit mode a tap opens the detail screen for that row's family.
        Intent detailIntent = nextStartedActivity();
        MyFamilyDetailActivity detail = open(MyFamilyDetailActivity.class, detailIntent);
        EditText nameInput = detail.findViewById(R.id.this_family_name);
        assertEquals("Office", nameInput.getText().toString());
        nameInput.setText("Studio");
        detail.findViewById(R.id.title_right_ll).performClick();
        waitFor(detail::isFinishing);
        // The detail screen's own result code and intent are forwarded unchanged.
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The rename reaches the row only after the list reloads, so the test polls for it.
        waitFor(() -> "Studio".equals(name(list, 1)));
        assertEquals(currentBefore, SharedPrefs.getInstance().getCurrentFamilyInfo());

        // Delete: nothing happens until the dialog is confirmed.
        row(list, 1).performClick();
        detailIntent = nextStartedActivity();
        detail = open(MyFamilyDetailActivity.class, detailIntent);
        detail.findViewById(R.id.delete_this_family).performClick();
        // cancel_del closes the confirmation dialog without deleting, so the detail screen stays
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_del).performClick();
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.delete_this_family).performClick();
        // ensure_del confirms, and the detail screen finishes once the delete request completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        waitFor(detail::isFinishing);
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Two rows remain: the sign-in family and the add row.
        waitFor(() -> listItemCount(list) == 2);
        assertEquals(null, familyId("Studio"));
    }

    @Test
    public void deletingCurrentFamilyShowsTheNewCurrentOneWithItsRoomsOnHome() throws Exception {
        final MyFamilyListActivity list = familyList("family4@mail.test");
        final String office = familyId("Office");
        // Gives Office a room named "Study", so that once Office becomes current, the room tab can
        // be checked for it.
        cloud("Grit_User_Add_Room_By_Family", "{\"Family_Id\":\"" + office + "\",\"Room_Name\":\"Study\"}");
        list.findViewById(R.id.title_right_txt).performClick();
        // Row 0, the family to be deleted, is the current one.
        assertTrue(isCurrent(list, 0));

        row(list, 0).performClick();
        Intent detailIntent = nextStartedActivity();
        MyFamilyDetailActivity detail = open(MyFamilyDetailActivity.class, detailIntent);
        detail.findViewById(R.id.delete_this_family).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_del).performClick();
        waitFor(detail::isFinishing);
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // After the current family is deleted, Office moves up to row 0 and must be marked
        // current.
        waitFor(() -> listItemCount(list) == 2 && isCurrent(list, 0));
        assertEquals("Office", name(list, 0));

        // Home: the family tab names Office, and the room tab shows Office's rooms.
        final TextView familyName = home.getSupportFragmentManager().findFragmentByTag("tag0").getView().findViewById(R.id.my_home);
        // The home screen kept in the field updates its family title without being reopened.
        waitFor(() -> "Office".equals(familyName.getText().toString()));
        assertEquals(office, SharedPrefs.getInstance().getCurrentFamilyInfo());
        // The room tab fragment is added under "tag1" only after this click, so the test waits for
        // it.
        home.findViewById(R.id.main_radio_room).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("tag1") != null);
        final ViewPager pager = home.getSupportFragmentManager().findFragmentByTag("tag1").getView().findViewById(R.id.view_pager_room);
        // Checked in one poll because the pages load asynchronously: the pager must have two
        // pages, and one of them must show "Study".
        waitFor(() -> pager.getAdapter().getCount() == 2 && roomPage("Study"));
    }

    /** Whether the room pager has made a page for that room. */
    private boolean roomPage(String roomName) {
        // Searches every fragment in home's manager for a RoomItemFragment page; pages whose view
        // is not yet created are skipped.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomItemFragment && f.getView() != null
                    && ((TextView) f.getView().findViewById(R.id.room_name_1)).getText().toString().equals(roomName)) {
                return true;
            }
        }
        // Stays false until a matching page has a view.
        return false;
    }
}
