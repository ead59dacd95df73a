package com.renvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.api.ServerApi2;
import com.renvivan.cloudstub.CloudBackend;
import com.renvivan.model.PlaceBean;
import com.renvivan.thread.WorkExecutor;
import com.renvivan.util2.CloudClient;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;
import com.zenbezo.mobile.authUI.MySignInActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.iot.IotDevices;

/** Shared test helpers: waiting for background requests, reading logged codes, signed-up accounts. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper (where background requests post their results) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitFor, but the app's clock moves on 50 ms a round, so its timers and progress ticks
     * run while background requests take their real time (at most 500 s of app time).
     */
    public static void waitForTicking(BooleanSupplier condition) {
        for (int round = 0; round < 10000; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in 500 s of app time");
    }

    /**
     * Waits until the app's worker thread (WorkExecutor: database reads and writes) has run what
     * was queued, so that no write is still open when the next test's Application starts.
     */
    public static void waitForWorker() {
        CountDownLatch done = new CountDownLatch(1);
        WorkExecutor.getInstance().execute(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("worker still busy after 10 s");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The item view at position of a list laid out 1080 pixels wide, as on the phone's screen. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays a screen's root view out on a 1080 x 1920 phone. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent nextStartedActivity() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the dialog showing now (welnotor CustomDialog), waiting for one. */
    public static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.custom_txt_msg)).getText().toString();
    }

    /** The last code a stand-in wrote to the log as "<what> for <user>: NNNNNN". */
    public static String loggedCode(String tag, String what, String user) {
        Pattern pattern = Pattern.compile(Pattern.quote(what + " for " + user + ": ") + "(\\d{6})");
        String code = null;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : logs) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        if (code == null) {
            throw new AssertionError("no " + what + " logged for " + user);
        }
        return code;
    }

    /** A +86 account ("+86-<phone>") registered with the account stand-in through the app's own calls. */
    public static void addPhoneAccount(String account, String password) {
        ServerApi2.requestVerificationCode("register", account);
        String code = loggedCode("AccountStandIn", "verification code", account);
        if (!ServerApi2.registerAccount("register", account, password, code, null).isOK()) {
            throw new AssertionError("account not registered");
        }
    }

    /** A confirmed user of the user pool that configuration names. */
    public static void addPoolUser(int configRes, final String user, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject conf = new AWSConfiguration(context, configRes).optJsonObject("CognitoUserPool");
        final CognitoUserPool pool = new CognitoUserPool(context, conf.getString("PoolId"), conf.getString("AppClientId"),
                conf.getString("AppClientSecret"), Regions.fromName(conf.getString("Region")));
        final boolean[] done = new boolean[1];
        pool.signUpInBackground(user, password, new CognitoUserAttributes(), null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser cognitoUser, boolean confirmed, CognitoUserCodeDeliveryDetails details) {
                pool.getUser(user).confirmSignUpInBackground(loggedCode("CognitoStandIn", "confirmation code", user), false,
                        new GenericHandler() {
                            @Override
                            public void onSuccess() {
                                done[0] = true;
                            }

                            @Override
                            public void onFailure(Exception exception) {
                                throw new AssertionError(exception);
                            }
                        });
            }

            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Signs a new user-pool user in through the app's sign-in screen (United Kingdom, +44) and
     * returns the intent that opens the home screen.
     */
    public static Intent signInToHome(String user, String password) throws Exception {
        addPoolUser(R.raw.awsconfiguration_central, user, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignInActivity.class)
                .putExtra("intent_bean", new PlaceBean("United Kingdom", "+44"));
        MySignInActivity screen = Robolectric.buildActivity(MySignInActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.login_edit_phone)).setText(user);
        ((EditText) screen.findViewById(R.id.login_edit_password)).setText(password);
        screen.findViewById(R.id.login_txt_login).performClick();
        return nextStartedActivity();
    }

    /**
     * A device of the signed-in user as adding it leaves it: its thing (admin: the user) and
     * shadow in the IoT stand-in, registered in the default room of the user's current family.
     */
    public static void addDevice(String thingName, Map<String, ?> reported) {
        String identity = CloudApi.getIdentityId();
        Map<String, String> attributes = new HashMap<>();
        String type = thingName.substring(0, thingName.lastIndexOf('-'));
        attributes.put("admin", identity);
        // the product key the app puts in its map and wall topics (RobotInfo.sub_type)
        attributes.put("sub_type", type);
        IotDevices.addDevice(thingName, type, attributes, reported);
        CloudBackend.registerThing(identity, thingName, IotDevices.FIRMWARE_VERSION);
    }

    /** Calls a cloud function as the signed-in user (the current family when none is named). */
    public static JsonObject cloud(String function, String requestJson) {
        JsonObject res = JsonParser.parseString(CloudBackend.invoke(RuntimeEnvironment.getApplication(), function,
                requestJson, CloudApi.getIdentityId())).getAsJsonObject();
        if (!"success".equals(res.get("Request_Result").getAsString())) {
            throw new AssertionError(function + ": " + res);
        }
        return res;
    }

    /**
     * Creates the service and has Robolectric hand its binder to whoever binds it (Robolectric
     * binds to nothing by itself: a connection would get a null binder).
     */
    public static <T extends Service> T bindableService(Class<T> type) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /**
     * Forgets the sign-in state that the app keeps in static fields, so that the next test's
     * Application starts like a fresh install (call in @After).
     */
    public static void resetStatics() {
        SharedPrefs.getInstance().clear();
        SignInManager.dispose();
        IdentityManager.setDefaultIdentityManager(null);
        // as signing out does: the next sign-in builds new cloud clients and MQTT subscriptions
        CloudClient.release(true);
        // EventBus outlives the test, but Robolectric drops the main looper's messages when the
        // test ends: an event posted from a background thread and not yet delivered would leave
        // the bus's main-thread poster waiting for good, and no later background post would
        // reach a screen. The next test starts with a new bus.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
