/*
 * Checks push registration under Robolectric, running by hand each service the app only queues.
 * The first test runs the instance-ID listener and then the RegistrationIntentService intent it
 * queued, waits for the local REGISTRATION_COMPLETE broadcast, and checks the topic subscription
 * log, the sent-token preference and the notification a topic message raises. The second test
 * signs in on a Xiaomi device and expects MiPush, then switches the maker to Huawei and expects
 * Huawei push from a new ImInitializer.
 */
package com.renvivan.receiver;

import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.groupchat.ImInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** Push: the GCM token on a token refresh and its topic, a pushed message, Xiaomi and Huawei push after the IM login. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /**
     * Set only by the second test; it stays null in the first, which is why tearDown checks it.
     */
    private ActivityController<MainPageActivity> home;

    @After
    public void tearDown() {
        // Walks the home screen through pause, stop and destroy before TestSupport.resetStatics
        // runs.
        if (home != null) home.pause().stop().destroy();
        TestSupport.resetStatics();
    }

    /**
     * Matches by substring over every entry ShadowLog kept for the tag, so extra text around the
     * message still counts; a tag never logged gives an empty list and false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void tokenRefreshRegistersTheTokenOnTheGlobalTopicAndPushesNotify() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver set the flag that waitFor polls.
        final boolean[] complete = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = true;
            }
        }, new IntentFilter(RegistrationBroadcastKeys.REGISTRATION_COMPLETE));

        // Play services tells the app its token changed; the app fetches it again in RegistrationIntentService.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        // Robolectric queues started services without running them, so the queued intent is taken
        // here and its service built from it by hand.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> complete[0]);

        // Asks for the token again with the same sender id and scope, so the log line can be
        // matched against that exact token.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertTrue(logged("GcmPubSub", "subscribed " + token + " to /topics/global"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(RegistrationBroadcastKeys.SENT_TOKEN_TO_SERVER, false));

        // A message on the topic shows as a notification.
        Robolectric.buildService(MyGcmListenerService.class, new Intent(app, MyGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("message", "Cleaning finished")).create().startCommand(0, 2);
        // Expects the message under notification id 0; with any other id this gives null and the
        // next line fails.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Cleaning finished", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void imLoginRegistersXiaomiPushOnXiaomiAndHuaweiPushOnHuawei() throws Exception {
        // From here Build.MANUFACTURER reads Xiaomi for the code that the sign-in and the home
        // screen run.
        ShadowBuild.setManufacturer("Xiaomi");
        Intent signedIn = TestSupport.signInToHome("push1@mail.test", "Secret123");
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        waitFor(() -> logged("PushLog", "MiPush registered, app YOUR_MIPUSH_APP_ID"));
        assertTrue(MainPageActivity.isImLoggedIn);
        // No Huawei log at all shows that only one maker's push was registered.
        assertTrue(ShadowLog.getLogsForTag("HuaweiPush").isEmpty());

        ShadowBuild.setManufacturer("HUAWEI");
        // Built after the maker changes to HUAWEI; constructing it alone is expected to start
        // Huawei push, and any token text after the prefix passes.
        new ImInitializer(null);
        waitFor(() -> logged("HuaweiPush", "token "));
    }
}
