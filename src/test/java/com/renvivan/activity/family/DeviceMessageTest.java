/*
 * Follows the path from home's settings tab through the message centre to device messages for a
 * switch device with three messages seeded in the cloud. It then checks the list's rows, a swipe
 * that deletes one message and the header button that deletes a whole day. Rows are read from the
 * swipe-menu list inside the pull-to-refresh view. The window is laid out again after each change
 * so getChildAt returns current rows. The home controller is kept in a field so tearDown can end
 * it.
 */
package com.renvivan.activity.family;

import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.cloudstub.CloudBackend;
import com.renvivan.view.pullview.PullToRefreshSwipeMenuListView;
import com.renvivan.view.swipemenulistview.SwipeMenuListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Device messages: Settings → Notifications → the message centre → device messages; delete by swiping. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMessageTest {

    /**
     * Null until the test builds home; tearDown skips it then.
     */
    private ActivityController<MainPageActivity> home;

    @After
    public void tearDown() {
        // Home is ended through pause, stop and destroy before static state is reset.
        if (home != null) home.pause().stop().destroy();
        TestSupport.resetStatics();
    }

    /**
     * Text of the TextView with this id inside a row or any view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A horizontal swipe across the row at position, from right to left or back. */
    private static void swipe(ListView list, int position, boolean toLeft) {
        // getChildAt counts from the first visible row, so the list position is shifted by it to
        // find the row's view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // Left swipes go from x 900 to 100 and right swipes back, through a move at x 500, all at
        // the row's vertical centre.
        float from = toLeft ? 900 : 100;
        float to = toLeft ? 100 : 900;
        long t = SystemClock.uptimeMillis();
        // All three events go to the list itself, 50 ms apart, so it sees one complete horizontal
        // gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void settingsLeadToDeviceMessagesWhereASwipeDeletesOne() throws Exception {
        Intent signedIn = TestSupport.signInToHome("news1@mail.test", "Secret123");
        TestSupport.addDevice("lamp-br-7a7b", null);
        // One switch message carries two channels, which the row shows on its two text lines.
        CloudBackend.addMessage("lamp-br-7a7b", "switch_status_change", "{\"Current_Status\":{\"channel_1_working_status\":\"on\",\"channel_2_working_status\":\"off\"}}");
        CloudBackend.addMessage("lamp-br-7a7b", "lamp_working_status_change", "{\"Current_Status\":{\"working_status\":\"on\"}}");
        CloudBackend.addMessage("lamp-br-7a7b", "device_admin_change", "{\"New_Admin\":\"someone@mail.test\"}");
        // The messages are seeded before home is built, so the screen finds them when it loads.
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();

        home.get().findViewById(R.id.main_radio_mine).performClick();
        // Idling runs the pending tab switch, so the tag3 fragment and its view exist before the
        // row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().getSupportFragmentManager().findFragmentByTag("tag3").getView().findViewById(R.id.new_notify).performClick();
        Intent center = nextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), center.getComponent().getClassName());
        MessageCenterActivity centerScreen = Robolectric.buildActivity(MessageCenterActivity.class, center).setup().get();
        centerScreen.findViewById(R.id.device_message_item).performClick();
        Intent messages = nextStartedActivity();
        final DeviceMessageActivity screen = Robolectric.buildActivity(DeviceMessageActivity.class, messages).setup().get();

        final SwipeMenuListView list = ((PullToRefreshSwipeMenuListView) screen.findViewById(R.id.news_listView)).getRefreshableView();
        // Today's header, then the three messages, newest first; each switch channel has its own line.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // A layout pass makes the list create its row views; without it getChildAt has nothing to
        // return.
        TestSupport.layout(screen.getWindow().getDecorView());
        assertEquals(screen.getString(R.string.date_today), text(list.getChildAt(0), R.id.news_txt_title));
        assertEquals(String.format(screen.getString(R.string.admin_changed_to), "someone@mail.test"),
                text(list.getChildAt(1), R.id.news_txt_msg));
        assertEquals(String.format(screen.getString(R.string.switch_channel_state), 1, screen.getString(R.string.sock_open)),
                text(list.getChildAt(3), R.id.news_txt_msg));
        assertEquals(String.format(screen.getString(R.string.switch_channel_state), 2, screen.getString(R.string.close)),
                text(list.getChildAt(3), R.id.news_txt_msg_2));

        // A header has no swipe menu; a message row has Delete.
        swipe(list, 0, true);
        TestSupport.layout(screen.getWindow().getDecorView());
        // A swiped header keeps its single child, so no menu view was added to it.
        assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
        swipe(list, 1, true);
        TestSupport.layout(screen.getWindow().getDecorView());
        // After the swipe the message row's second child is the menu's Delete item.
        TextView delete = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
        assertEquals(screen.getString(R.string.del), delete.getText().toString());
        delete.performClick();

        // Header plus the two messages left; the lamp message moves up to row 1.
        waitFor(() -> list.getAdapter().getCount() == 3);
        TestSupport.layout(screen.getWindow().getDecorView());
        assertEquals(String.format(screen.getString(R.string.switch_state), screen.getString(R.string.sock_open)),
                text(list.getChildAt(1), R.id.news_txt_msg));
        // The server no longer has it either.
        assertEquals(2, TestSupport.cloud("Grit_User_Query_Thing_Message", "{}").getAsJsonArray("Message").size());

        // The header's delete button deletes the whole day.
        list.getChildAt(0).findViewById(R.id.news_img_title_del).performClick();
        // Zero entries means the header went too, and the empty-state group with its hint takes
        // the list's place.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorRobot_group).getVisibility());
        assertEquals(screen.getString(R.string.news_txt_zero), text(screen.getWindow().getDecorView(), R.id.errorRobot_txt_hint));
    }
}
