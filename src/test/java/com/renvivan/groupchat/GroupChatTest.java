/*
 * Drives the customer-service chat in Robolectric over a signed-in home screen whose IM login has
 * finished. Until an agent holds the user's question, messages get automatic replies whose
 * keywords are clickable links. The Agent button asks home for the user's robots and calls an
 * agent about the one picked. After ImServer.takeQuestion, a reopened chat talks to the agent:
 * text, a camera photo through ShootActivity, and history on reopening. Only one GroupChatActivity
 * lives at a time; openChat and openChatFrom destroy the previous one, and rows flattens the list
 * into "L:" or "R:" strings for the assertions.
 */
package com.renvivan.groupchat;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.dialogMessage;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.family.MessageCenterActivity;
import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The customer-service chat (opened from Me → Notifications, or built here over the home screen,
 * which answers its 8131 event): auto replies and their links, calling an agent, the chat with
 * the agent (text, a photo, history) and ending the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * The one password every chat account signs in with.
     */
    private static final String PASSWORD = "Secret123";
    /**
     * Kept so tearDown can close home, and so tests can reach its fragments and tabs.
     */
    private ActivityController<MainPageActivity> home;
    /**
     * The chat screen now open; replaced, after the old one is destroyed, each time the chat is
     * opened again.
     */
    private ActivityController<GroupChatActivity> chat;

    @After
    public void tearDown() {
        // The chat is closed before the home screen it was opened over.
        if (chat != null) chat.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
        TestSupport.resetStatics();
    }

    /** Signed in, on the home screen, with the IM login of the user done. */
    private void signIn(final String user, String... devices) throws Exception {
        Intent signedIn = TestSupport.signInToHome(user, PASSWORD);
        // Each device is added and marked commonly used, so it appears on home's device list.
        for (String device : devices) {
            TestSupport.addDevice(device, null);
            cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"" + device + "\",\"Is_CommonlyUsed_Thing\":true}");
        }
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        // Chat tests need the IM session of this user, so this waits until home has logged in and
        // the IM login user equals the account name.
        waitFor(() -> MainPageActivity.isImLoggedIn && TIMManager.getInstance().getLoginUser().equals(user));
    }

    private GroupChatActivity openChat() {
        // The old chat is destroyed first, so its listeners don't still receive messages meant for
        // the new one.
        if (chat != null) chat.pause().stop().destroy();
        // Built with no intent, the same way as the chat built over home.
        chat = Robolectric.buildActivity(GroupChatActivity.class).setup();
        return chat.get();
    }

    /** The bubble of a row: "L:" (peer) or "R:" (own) and its text, "[image]" for a picture. */
    private static View bubble(GroupChatActivity activity, int position) {
        // getView with a null convertView builds a fresh row; the left bubble is used when the
        // left layout is visible, otherwise the right one.
        ListView list = activity.findViewById(R.id.chat_list);
        View row = list.getAdapter().getView(position, null, list);
        boolean left = row.findViewById(R.id.chat_left_layout).getVisibility() == View.VISIBLE;
        return row.findViewById(left ? R.id.chat_left_content : R.id.chat_right_content);
    }

    private static List<String> rows(GroupChatActivity activity) {
        ListView list = activity.findViewById(R.id.chat_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            LinearLayout content = (LinearLayout) bubble(activity, i);
            // The side comes from which bubble was returned: the left is the peer, the right is
            // the user's own message.
            String side = content.getId() == R.id.chat_left_content ? "L:" : "R:";
            View view = content.getChildAt(0);
            // A first child that isn't a TextView is taken to be a picture.
            rows.add(side + (view instanceof TextView ? ((TextView) view).getText().toString() : "[image]"));
        }
        return rows;
    }

    private static String last(GroupChatActivity activity) {
        List<String> rows = rows(activity);
        // Returns "" for an empty list, so waits can call it before any message arrives.
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    /**
     * Finds the ClickableSpan whose covered text equals key and calls its onClick with the
     * TextView, as a tap on it would; throws AssertionError naming the text when no span matches.
     */
    private static void clickLink(GroupChatActivity activity, int position, String key) {
        TextView text = (TextView) ((LinearLayout) bubble(activity, position)).getChildAt(0);
        // The cast assumes the bubble's text carries spans; plain text would throw
        // ClassCastException.
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(key)) {
                span.onClick(text);
                return;
            }
        }
        throw new AssertionError("no link " + key + " in " + text.getText());
    }

    private static void send(GroupChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_input_text)).setText(text);
        // Send takes whatever is in the input field at the moment of the click.
        activity.findViewById(R.id.chat_send_btn).performClick();
    }

    @Test
    public void autoRepliesAnswerQuestionsAndTheirKeywordLinksAsk() throws Exception {
        signIn("chat1@mail.test");
        final GroupChatActivity activity = openChat();
        // No agent is a friend yet: the auto replies greet with the topics as links.
        waitFor(() -> rows(activity).size() == 1);
        // The message text is also the failure text of the assertion, so a wrong reply shows in
        // the report.
        assertTrue(last(activity), last(activity).startsWith("L:Sorry, I did not understand."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_service_btn).getVisibility());

        // The link sends its keyword as the user's own message, and the auto reply answers it as
        // row 2.
        clickLink(activity, 0, "Password");
        waitFor(() -> rows(activity).size() == 3);
        assertEquals("R:Password", rows(activity).get(1));
        assertTrue(last(activity), last(activity).startsWith("L:To reset your password")
                && last(activity).endsWith("\nPassword help"));

        // Free text is matched as well: the wifi question gets the reply about adding a robot.
        send(activity, "My wifi is down");
        waitFor(() -> rows(activity).size() == 5);
        assertEquals("R:My wifi is down", rows(activity).get(3));
        assertTrue(last(activity), last(activity).startsWith("L:To add a robot"));
        // The input field is cleared after sending.
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input_text)).getText().toString());
    }

    @Test
    public void callingAnAgentAboutARobotThenChattingWithTheAgentKeepsHistory() throws Exception {
        signIn("chat2@mail.test", "lamp-br-2a2b");
        // The home screen knows the robot once the family page lists it.
        final RecyclerView devices = home.get().getSupportFragmentManager().findFragmentByTag("tag0").getView()
                .findViewById(R.id.recycler_view_device_list);
        // The Agent button's robot list comes from home, so the wait ensures home already lists
        // the lamp.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 1);

        final GroupChatActivity first = openChat();
        waitFor(() -> rows(first).size() == 1);
        // "Agent": the home screen answers 8131 with the robots; the user picks the one the question is about.
        first.findViewById(R.id.chat_service_btn).performClick();
        // Home's answer shows as a peer row with the robot's name, and typing stays off while the
        // choice is open.
        waitFor(() -> last(first).equals("L:lamp-br-2a2b"));
        assertFalse(first.findViewById(R.id.chat_input_text).isEnabled());
        // Picking the robot's link on the last row calls an agent about it.
        clickLink(first, rows(first).size() - 1, "lamp-br-2a2b");
        waitFor(() -> last(first).equals("L:" + first.getString(R.string.calling_service)));

        // The agent takes the question: the next time the chat opens, it is with the agent.
        ImServer.takeQuestion("chat2@mail.test");
        // The reopened chat finds the question taken, so it enables typing and hides the Agent
        // button.
        final GroupChatActivity activity = openChat();
        waitFor(() -> activity.findViewById(R.id.chat_input_text).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.chat_service_btn).getVisibility());
        // With an agent, the chat holds only this question and the agent's answer, and no auto
        // greeting.
        send(activity, "How do I upgrade the firmware?");
        waitFor(() -> rows(activity).size() == 2);
        assertEquals("R:How do I upgrade the firmware?", rows(activity).get(0));
        assertTrue(last(activity), last(activity).startsWith("L:Open the device's settings"));

        // A photo from the camera through ShootActivity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The more button reveals the shoot button, which starts ShootActivity.
        activity.findViewById(R.id.chat_more_btn).performClick();
        activity.findViewById(R.id.chat_shoot_btn).performClick();
        Intent shootIntent = nextStartedActivity();
        assertEquals(ShootActivity.class.getName(), shootIntent.getComponent().getClassName());
        // ShootActivity starts the capture as soon as it is set up, and its intent is the next one
        // started.
        Activity shoot = Robolectric.buildActivity(ShootActivity.class, shootIntent).setup().get();
        Intent capture = nextStartedActivity();
        // The camera answers with a 64 by 48 bitmap in the "data" extra.
        shadowOf(shoot).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        assertTrue(shoot.isFinishing());
        // ShootActivity closes with RESULT_PHOTO and passes its result intent on, and the chat
        // receives it as its own result.
        assertEquals(GroupChatActivity.RESULT_PHOTO, shadowOf(shoot).getResultCode());
        shadowOf(activity).receiveResult(shootIntent, GroupChatActivity.RESULT_PHOTO, shadowOf(shoot).getResultIntent());
        // Rows 2 and 3 are the picture sent and the agent's thanks.
        waitFor(() -> rows(activity).size() == 4);
        assertEquals("R:[image]", rows(activity).get(2));
        assertEquals("L:Thank you, we have received your picture.", last(activity));

        // The picture opens full screen.
        bubble(activity, 2).performClick();
        // The tap starts ImageViewActivity, which shows the picture in its image view.
        Intent show = nextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), show.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, show).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());

        // Opened again, the chat shows the conversation from the history.
        final GroupChatActivity again = openChat();
        waitFor(() -> rows(again).size() == 4);
        // The rebuilt chat shows the same four rows as the one that sent them.
        assertEquals(rows(activity), rows(again));
        // The first message shows its date and time; the next, within five minutes, none.
        ListView list = again.findViewById(R.id.chat_list);
        TextView firstTime = list.getAdapter().getView(0, null, list).findViewById(R.id.chat_time);
        assertEquals(View.VISIBLE, firstTime.getVisibility());
        // The date prefix is today's date in yyyy-MM-dd form.
        assertTrue(firstTime.getText().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.chat_time).getVisibility());
    }

    @Test
    public void aMessageTheImRefusesShowsAsNotSent() throws Exception {
        signIn("chat4@mail.test");
        // The question is taken first, so the chat opens with typing enabled.
        ImServer.takeQuestion("chat4@mail.test");
        final GroupChatActivity activity = openChat();
        waitFor(() -> activity.findViewById(R.id.chat_input_text).isEnabled());
        // Signed out of the IM (e.g. kicked off by another device): the send fails.
        TIMManager.getInstance().logout(null);
        // The message still shows as the user's own row, marked with the failure icon instead of
        // the sending spinner.
        send(activity, "Hello?");
        waitFor(() -> rows(activity).size() == 1);
        ListView list = activity.findViewById(R.id.chat_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("R:Hello?", rows(activity).get(0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.chat_send_fail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_sending).getVisibility());
    }

    @Test
    public void endingTheSessionLeavesTheAgentAndBringsBackAutoReplies() throws Exception {
        signIn("chat3@mail.test");
        ImServer.takeQuestion("chat3@mail.test");
        final GroupChatActivity activity = openChat();
        waitFor(() -> activity.findViewById(R.id.chat_input_text).isEnabled());

        // Back with an agent on the question asks before leaving, with the chat_back_hint text.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.chat_back_hint), dialogMessage());
        // The dialog's right button ends the session and closes the chat.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();
        assertTrue(activity.isFinishing());

        // With the agent gone, a new chat greets with the auto replies and shows the Agent button
        // again.
        final GroupChatActivity next = openChat();
        waitFor(() -> rows(next).size() == 1);
        assertTrue(last(next), last(next).startsWith("L:Sorry, I did not understand."));
        assertEquals(View.VISIBLE, next.findViewById(R.id.chat_service_btn).getVisibility());
    }

    @Test
    public void customerServiceRowOfNotificationsOpensTheChat() throws Exception {
        signIn("chat5@mail.test");
        // Switches home to the Me tab, and idles the main looper so its fragment is attached
        // before its view is used.
        home.get().findViewById(R.id.main_radio_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications entry of the tag3 fragment opens the message centre.
        home.get().getSupportFragmentManager().findFragmentByTag("tag3").getView().findViewById(R.id.new_notify).performClick();
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, nextStartedActivity()).setup().get();

        // The chat opened from the message centre behaves like the one built over home: greeting
        // first, then auto replies.
        final GroupChatActivity first = openChatFrom(center);
        waitFor(() -> rows(first).size() == 1);
        send(first, "My wifi is down");
        waitFor(() -> rows(first).size() == 3);
        assertTrue(last(first), last(first).startsWith("L:To add a robot"));

        // With an agent on the question, a text sent is in the history when the chat opens again.
        ImServer.takeQuestion("chat5@mail.test");
        final GroupChatActivity withAgent = openChatFrom(center);
        waitFor(() -> withAgent.findViewById(R.id.chat_input_text).isEnabled());
        send(withAgent, "Is anyone there?");
        // The sent text stays as an own row, and a chat opened again from the same row loads it
        // from the history.
        waitFor(() -> rows(withAgent).contains("R:Is anyone there?"));
        final GroupChatActivity again = openChatFrom(center);
        waitFor(() -> rows(again).contains("R:Is anyone there?"));
    }

    /** The message centre's customer-service row, shown, tapped: the chat it opens. */
    private GroupChatActivity openChatFrom(MessageCenterActivity center) {
        // The row must be on screen; a hidden row fails here before it is clicked.
        View row = center.findViewById(R.id.customer_service_item);
        assertTrue(row.isShown());
        row.performClick();
        Intent intent = nextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());
        // As in openChat, the previous chat is destroyed, but the new one is built from the intent
        // the message centre sent.
        if (chat != null) chat.pause().stop().destroy();
        chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        return chat.get();
    }
}
