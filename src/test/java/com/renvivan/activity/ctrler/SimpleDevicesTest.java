/*
 * Robolectric tests that open four device screens (lamp, colour socket, wall switch and plug) from
 * the home screen through MapScreens, drive them with clicks and synthetic taps, and then wait for
 * the state the hub reports back for the thing. Each test follows the same path: a click or tap on
 * a view, then awaitReported or waitFor on a reported value, and settle() wherever a later
 * assertion depends on the screen having already received those device messages. watchHint
 * installs an animation listener before the action under test, so that a network hint raised later
 * is recorded. tearDown closes the screens and resets shared statics after every test, so one
 * test's screens and singletons never reach the next.
 */
package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.waitFor;
import static com.renvivan.activity.ctrler.MapScreens.awaitReported;
import static com.renvivan.activity.ctrler.MapScreens.reported;
import static com.renvivan.activity.ctrler.MapScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.model.EventBean;
import com.renvivan.util2.CloudClient;
import com.renvivan.util3.TokenCodec;
import com.welnotor.QwSwitchBtn;
import com.welnotor.WallSwitchBtn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** J1-J4: lamp, colour socket, wall switch and plug, each opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDevicesTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own MapScreens.
     */
    private final MapScreens screens = new MapScreens();

    @After
    public void tearDown() {
        // Runs after every test, pass or fail; screens are closed first, and then the static
        // singletons they used are reset.
        screens.close();
        TestSupport.resetStatics();
    }

    /**
     * Checks that the home screen routed this thing to the expected activity class before starting
     * it, so a wrong route fails with both class names rather than with a cast or a missing view
     * later on.
     */
    private <T extends Activity> T openFromHome(String user, String thing, Map<String, ?> reported, Class<T> screen)
            throws Exception {
        Intent intent = screens.openFromHome(user, thing, reported);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return screens.open(screen, intent);
    }

    private static int reportedInt(String thing, String key) {
        // Integer.parseInt throws NumberFormatException on a quoted value such as "\"on\"" or on a
        // missing (null) key, so use this only for numeric keys.
        return Integer.parseInt(reported(thing, key));
    }

    /** The app's keep-alive: the broker hands messages on in order, so its echo comes after every earlier one. */
    public static class KeepAliveEcho {
        /**
         * Volatile so that a write made on the thread delivering the event is seen by the polling
         * condition in waitFor.
         */
        volatile boolean back;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventBean event) {
            // The OR keeps the flag true once the echo has come; any other event leaves it
            // unchanged.
            back |= event.getWhat() == 8118;
        }
    }

    /** Waits until the screen has had every device message sent so far. */
    private static void settle() {
        // The subscriber is registered before the keep-alive is sent, so an echo that arrives at
        // once is not missed; it is unregistered afterwards so it does not linger into later
        // settles or tests.
        KeepAliveEcho echo = new KeepAliveEcho();
        EventBus.getDefault().register(echo);
        CloudClient.getInstance().sendKeepAlive();
        waitFor(() -> echo.back);
        EventBus.getDefault().unregister(echo);
    }

    /**
     * Whether the network hint has come up since the call. Its fade runs to its end within one
     * idle here, so the start of the fade-in is what is seen.
     */
    private static boolean[] watchHint(Activity screen) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; the listener writes into it and the caller reads it.
        final boolean[] shown = new boolean[1];
        final View hint = screen.findViewById(R.id.device_network_view);
        hint.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Becomes true once any animation on the hint starts while the view is visible,
                // and then stays true because of the OR.
                shown[0] |= hint.getVisibility() == View.VISIBLE;
            }
        });
        return shown;
    }

    private static void toggle(WallSwitchBtn button) {
        // A synthetic touch near the top-left corner rather than performClick, so the button's own
        // touch handling decides the toggle.
        tap(button, 5, 5);
    }

    @Test
    public void lampOnRedDimmedGreenOff() throws Exception {
        String thing = "lamp-br-0a1b";
        // A null reported map leaves the thing's state as the fake devices default it, with the
        // lamp off, as the next line expects.
        LampRobotActivity lamp = openFromHome("lamp@mail.test", thing, null, LampRobotActivity.class);
        assertEquals(View.VISIBLE, lamp.findViewById(R.id.lamp_ll_open).getVisibility());
        boolean[] hint = watchHint(lamp);

        lamp.findViewById(R.id.lamp_txt_open).performClick();
        awaitReported(thing, "working_status", "\"on\"");
        // Switching on reports white at full, 255.
        assertEquals(255, reportedInt(thing, "white_value"));
        settle();
        assertEquals(View.VISIBLE, lamp.findViewById(R.id.lamp_ll_color).getVisibility());

        // Red keeps the brightness (full); then the brightness bar at its middle.
        lamp.findViewById(R.id.lamp_view_r).performClick();
        awaitReported(thing, "red_value", "255");
        // Choosing red clears white to 0 and keeps the full level on red.
        assertEquals(0, reportedInt(thing, "white_value"));
        settle();
        View dimmer = lamp.findViewById(R.id.lamp_valueView);
        // The middle of the dimmer is about half of 255; the assertion allows 128 ± 2.
        tap(dimmer, dimmer.getWidth() / 2f, dimmer.getHeight() / 2f);
        waitFor(() -> reportedInt(thing, "red_value") < 255);
        assertEquals(128, reportedInt(thing, "red_value"), 2);
        settle();

        // The disc's edge at 120 degrees is green, at the brightness kept.
        View disc = lamp.findViewById(R.id.lamp_colorPickerView);
        // The colour ring's radius is half the smaller side less a 12 dp margin; at density 1 on a
        // 400 × 400 disc that is 200 − 12 = 188 px.
        float radius = Math.min(disc.getWidth(), disc.getHeight()) / 2f - 12 * lamp.getResources().getDisplayMetrics().density;
        // Offsets of −0.5 r across and −0.866 r up are cos and sin of 120° with y pointing up;
        // with r = 188 on that disc the tap lands at (106, 37.2).
        tap(disc, disc.getWidth() / 2f - radius * 0.5f, disc.getHeight() / 2f - radius * 0.866f);
        waitFor(() -> reportedInt(thing, "green_value") > 0);
        // Green comes out at the kept brightness of about 128, and red drops to about 0, each
        // within ± 4.
        assertEquals(128, reportedInt(thing, "green_value"), 4);
        assertEquals(0, reportedInt(thing, "red_value"), 4);

        lamp.findViewById(R.id.lamp_ll_close).performClick();
        awaitReported(thing, "working_status", "\"off\"");
        settle();
        // The lamp answered every change in time: no network hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, lamp.findViewById(R.id.lamp_ll_open).getVisibility());
        assertFalse(hint[0]);
    }

    @Test
    public void lampDimWhiteRaisedToTenAndUnansweredCommandShowsNetworkHint() throws Exception {
        String thing = "lamp-br-1a1b";
        LampRobotActivity lamp = openFromHome("lamp2@mail.test", thing, null, LampRobotActivity.class);
        lamp.findViewById(R.id.lamp_txt_open).performClick();
        awaitReported(thing, "working_status", "\"on\"");
        settle();

        // White at 2 % is 5 on every channel; all below 10, so each is raised to 10.
        View dimmer = lamp.findViewById(R.id.lamp_valueView);
        float pad = 12 * lamp.getResources().getDisplayMetrics().density;
        // The touch x is the left pad plus 2 % of the track between the pads; with a 300 px view
        // at density 1 that is 12 + 0.02 × 276 ≈ 17.5 px.
        tap(dimmer, pad + 0.02f * (dimmer.getWidth() - 2 * pad), dimmer.getHeight() / 2f);
        awaitReported(thing, "white_value", "10");
        // The same minimum of 10 is applied to the colour channels, shown here on green.
        assertEquals("10", reported(thing, "color_green_value"));
        settle();

        // A lamp that does not answer within 5 s brings up the network hint.
        IotDevices.setOnline(thing, false);
        // Lets the screen receive the offline state before the watch starts, so only the close
        // command's timeout can raise the hint.
        settle();
        boolean[] hint = watchHint(lamp);
        lamp.findViewById(R.id.lamp_ll_close).performClick();
        TestSupport.waitForTicking(() -> hint[0]);
        // The offline device never carried out the close, so its reported status is still on.
        assertEquals("\"on\"", reported(thing, "working_status"));
    }

    @Test
    public void colourSocketSocketNightLightAndColour() throws Exception {
        String thing = "mliter-sock002-0a1b";
        ColorSocketActivity socket = openFromHome("socket@mail.test", thing, null, ColorSocketActivity.class);
        View picker = socket.findViewById(R.id.color_socket_picker);
        assertEquals(View.INVISIBLE, picker.getVisibility());

        socket.findViewById(R.id.color_socket_sb1).performClick();
        awaitReported(thing, "sock_working_status", "\"on\"");
        // The socket and the night light are separate channels: turning on the socket leaves the
        // light off.
        assertEquals("\"off\"", reported(thing, "lamp_working_status"));
        socket.findViewById(R.id.color_socket_sb2).performClick();
        awaitReported(thing, "lamp_working_status", "\"on\"");
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(View.VISIBLE, socket.findViewById(R.id.color_socket_svbar).getVisibility());

        // The light was white; the ring at 240 degrees gives pure blue.
        float ring = Math.min(picker.getWidth(), picker.getHeight()) / 2f - 16 * socket.getResources().getDisplayMetrics().density;
        // Offsets of −0.5 r across and +0.866 r down are cos and sin of 240° with y pointing up,
        // which is the blue point on the hue ring.
        tap(picker, picker.getWidth() / 2f - ring * 0.5f, picker.getHeight() / 2f + ring * 0.866f);
        awaitReported(thing, "color_red_value", "0");
        assertEquals(0, reportedInt(thing, "color_green_value"));
        assertEquals(255, reportedInt(thing, "color_blue_value"));
        assertEquals("\"color\"", reported(thing, "lamp_working_mode"));
        // Three quarters along the bar is half brightness.
        View bar = socket.findViewById(R.id.color_socket_svbar);
        float pad = 12 * socket.getResources().getDisplayMetrics().density;
        // Three quarters of the track between the pads; this bar maps that position to half
        // brightness, about 128 ± 2.
        tap(bar, pad + 0.75f * (bar.getWidth() - 2 * pad), bar.getHeight() / 2f);
        waitFor(() -> reportedInt(thing, "color_blue_value") < 255);
        assertEquals(128, reportedInt(thing, "color_blue_value"), 2);

        socket.findViewById(R.id.color_socket_sb2).performClick();
        awaitReported(thing, "lamp_working_status", "\"off\"");
        assertEquals("\"on\"", reported(thing, "sock_working_status"));
        // Turning the light off hides the colour picker again while the socket stays on.
        assertEquals(View.INVISIBLE, picker.getVisibility());
        assertEquals(View.VISIBLE, socket.findViewById(R.id.color_socket_iv2).getVisibility());
    }

    @Test
    public void wallSwitchChannelsMasterAndChannelName() throws Exception {
        String thing = "plug01-br-0a1b";
        EsSwitchActivity wall = openFromHome("switch@mail.test", thing, null, EsSwitchActivity.class);
        // A plug01 thing shows a fourth channel button and no USB button.
        assertEquals(View.VISIBLE, wall.findViewById(R.id.sw_wall_btn4).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.sw_wall_btn_usb).getVisibility());

        QwSwitchBtn master = wall.findViewById(R.id.sw_wall_sw);
        master.performClick();
        // The master switch turns channels 1 to 4 on; channel 4 is awaited because it is the last
        // one checked, and USB stays off.
        awaitReported(thing, "channel_4_working_status", "\"on\"");
        assertEquals("\"on\"", reported(thing, "channel_1_working_status"));
        assertEquals("\"off\"", reported(thing, "channel_usb_working_status"));
        settle();

        toggle(wall.findViewById(R.id.sw_wall_btn2));
        awaitReported(thing, "channel_2_working_status", "\"off\"");
        // The master stays checked while any channel is still on.
        assertTrue(master.isChecked());
        for (int id : new int[]{R.id.sw_wall_btn1, R.id.sw_wall_btn3, R.id.sw_wall_btn4}) {
            toggle(wall.findViewById(id));
        }
        // Channel 4 is the last one toggled, so waiting for it covers the three toggles before it.
        awaitReported(thing, "channel_4_working_status", "\"off\"");
        // No channel is on: nor is the master switch.
        assertFalse(master.isChecked());

        // A channel's name is kept as a thing attribute, Base64 with '=' and '+' swapped.
        wall.findViewById(R.id.switch_1).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_edit)).setText("Hall");
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();
        waitFor(() -> "Hall".equals(((TextView) wall.findViewById(R.id.switch_1)).getText().toString()));
        String stored = IotHub.getAttributes(thing).get("channel_1_nick_name");
        // The stored attribute is undone in reverse order: TokenCodec's decode first, then Base64,
        // then UTF-8, which gives back the name typed.
        assertEquals("Hall", new String(Base64.decode(TokenCodec.decodeToken(stored), Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void wallSwitchPlug02HasUsbChannelAndShowsStoredNames() throws Exception {
        String thing = "plug02-br-0a1b";
        // Only the intent is fetched here; the name attribute must be stored before the activity
        // starts, so that the screen reads it as it opens.
        Intent intent = screens.openFromHome("switch2@mail.test", thing, null);
        // A name given earlier (TokenCodec over Base64 of "Desk lamp").
        String encoded = TokenCodec.encodeToken(Base64.encodeToString("Desk lamp".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        IotHub.updateAttributes(thing, java.util.Collections.singletonMap("channel_2_nick_name", encoded), true);
        EsSwitchActivity wall = screens.open(EsSwitchActivity.class, intent);
        waitFor(() -> "Desk lamp".equals(((TextView) wall.findViewById(R.id.switch_2)).getText().toString()));
        // On plug02 the fourth label reads "usb" and the channel 4 button is gone.
        assertEquals("usb", ((TextView) wall.findViewById(R.id.switch_4)).getText().toString());
        assertEquals(View.GONE, wall.findViewById(R.id.sw_wall_btn4).getVisibility());

        toggle(wall.findViewById(R.id.sw_wall_btn_usb));
        awaitReported(thing, "channel_usb_working_status", "\"on\"");
        // Turning USB on alone is enough to check the master switch.
        assertTrue(((QwSwitchBtn) wall.findViewById(R.id.sw_wall_sw)).isChecked());
        ((QwSwitchBtn) wall.findViewById(R.id.sw_wall_sw)).performClick();
        awaitReported(thing, "channel_usb_working_status", "\"off\"");
        assertEquals("\"off\"", reported(thing, "channel_4_working_status"));
        // The master click turns every channel off, USB included.
        assertEquals("\"off\"", reported(thing, "channel_1_working_status"));
    }

    @Test
    public void plugOnAndOff() throws Exception {
        String thing = "sock-br-0a1b";
        PBRobotActivity plug = openFromHome("plug@mail.test", thing, null, PBRobotActivity.class);
        assertEquals(View.VISIBLE, plug.findViewById(R.id.pb_parent_off).getVisibility());
        boolean[] hint = watchHint(plug);

        plug.findViewById(R.id.pb_view_open).performClick();
        awaitReported(thing, "sock1_status", "\"on\"");
        settle();
        // Idles past the five-second answer timeout, so a late hint would have started before the
        // check at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, plug.findViewById(R.id.pb_parent_on).getVisibility());

        plug.findViewById(R.id.pb_view_close).performClick();
        awaitReported(thing, "sock1_status", "\"off\"");
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, plug.findViewById(R.id.pb_parent_off).getVisibility());
        assertFalse(hint[0]);
    }
}
