package com.renvivan.activity.ctrler;

import static com.renvivan.TestSupport.cloud;
import static com.renvivan.TestSupport.item;
import static com.renvivan.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.iot.IotDevices;
import standin.iot.IotHub;

/** Helpers of the map-screen tests: a robot opened from the home screen, touches, what the device did. */
final class MapScreens {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** Messages the app published to the robot's notify topic (map requests, virtual walls). */
    final List<String> notified = new ArrayList<>();

    /**
     * Signs a user in, gives them the robot (a favourite, so that home lists it) and taps it on the
     * home screen: the intent of the control screen that the tap starts.
     */
    Intent openFromHome(String user, String thingName, Map<String, ?> reported) throws Exception {
        Intent signedIn = TestSupport.signInToHome(user, "Secret123");
        TestSupport.addDevice(thingName, reported);
        cloud("Grit_User_Update_ThingInfo_By_Room", "{\"Thing_Name\":\"" + thingName + "\",\"Is_CommonlyUsed_Thing\":true}");
        IotHub.subscribe(this, "Grit/device_change/notify/+/" + thingName, (topic, payload) -> {
            synchronized (notified) {
                notified.add(new String(payload));
            }
        });
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        opened.add(home);
        View family = home.get().getSupportFragmentManager().findFragmentByTag("tag0").getView();
        final RecyclerView devices = family.findViewById(R.id.recycler_view_device_list);
        final String offline = home.get().getString(R.string.robot_status_offline);
        waitFor(() -> devices.getAdapter().getItemCount() == 1
                && !offline.equals(((TextView) item(devices, 0).findViewById(R.id.robot_state)).getText().toString()));
        item(devices, 0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The robot's card on the home screen that openFromHome opened. */
    View homeCard() {
        MainPageActivity home = (MainPageActivity) opened.get(0).get();
        return item(home.getSupportFragmentManager().findFragmentByTag("tag0").getView().findViewById(R.id.recycler_view_device_list), 0);
    }

    /** The control screen, laid out on a 1080 x 1920 phone. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        layout(controller.get());
        return controller.get();
    }

    /** Lays the screen out again, as the next frame would (after a panel was shown). */
    static void layout(Activity screen) {
        TestSupport.layout(screen.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        IotHub.unsubscribeAll(this);
        IotDevices.reset();
    }

    /** What the robot reports for key, as JSON text ("\"Strong\"", "[1,2]"), or null. */
    static String reported(String thingName, String key) {
        JsonObject reported = IotDevices.getReported(thingName);
        JsonElement value = reported == null ? null : reported.get(key);
        return value == null ? null : value.toString();
    }

    /** Waits until the robot reports key as the given JSON text, and the app has heard it. */
    static void awaitReported(String thingName, String key, String json) {
        waitFor(() -> json.equals(reported(thingName, key)));
        // the report reaches the app on the device's thread just after the shadow changes
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a message to the robot's notify topic that contains text; returns it. */
    String awaitNotified(String text) {
        final String[] found = new String[1];
        waitFor(() -> {
            synchronized (notified) {
                for (String message : notified) {
                    if (message.contains(text)) {
                        found[0] = message;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Waits until the button shows the text, letting the screen's clock run: after a tap the
     * buttons follow the robot's reports again only a few seconds later.
     */
    static void awaitButton(final TextView button, int text) {
        final String expected = button.getContext().getString(text);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return expected.equals(button.getText().toString());
        });
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // in steps, as a finger moves: a scrolling row starts to scroll only after its first move
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
