/*
 * Drives the add-device flow with Robolectric, starting from a signed-in home screen: scanning or
 * typing the robot code, choosing a place and Wi-Fi, then configuring by hotspot or smart config
 * until the cloud lists the robot. onWifi fakes the phone's Wi-Fi and qrFrame builds camera
 * frames. open builds and records an activity, started runs the app's timers until an activity of
 * a given class starts, and follow opens that one. A test that starts a WifiRobot keeps it in
 * robot so tearDown can stop it, and thingInCloud reads back what the cloud stored.
 */
package com.renvivan;

import static com.renvivan.TestSupport.dialogMessage;
import static com.renvivan.TestSupport.waitForTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvivan.activity.BarcodeScan2Activity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.SelectPlaceActivity;
import com.renvivan.activity.config.ConfigActivity;
import com.renvivan.activity.config.ConfigResultActivity;
import com.renvivan.activity.deploy.BarcodeWriteActivity;
import com.renvivan.activity.deploy.DeployActivity;
import com.renvivan.activity.deploy.DeploySimpleBeginActivity;
import com.renvivan.activity.deploy.DeploySimpleConnActivity;
import com.renvivan.activity.newversion3.SmarkAndApDeployActivity;
import com.renvivan.activity.room.RoomSelectActivity;
import com.renvivan.constant.ActionConstants;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.model.version3.ApWifiInfo;
import com.renvivan.robot.WifiType;
import com.renvivan.util3.CloudApi;
import com.welnotor.QwSwitchBtn;
import com.welnotor.mycamera.CameraPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.account.AccountServer;
import standin.robot.WifiRobot;

/** Adding a robot: its code by QR scan or by hand, then onto the home Wi-Fi by hotspot or smart config. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Robot ids, used both as codes the user scans or types and as thing names in the cloud;
     * thingInCloud matches them ignoring case.
     */
    private static final String LAMP = "lamp-br-0a1b2c";
    private static final String VACUUM = "wotn-h330-0a1b2c";
    /**
     * Set only by tests that start a robot; tearDown stops it when it is non-null.
     */
    private WifiRobot robot;
    /**
     * The home screen built in setUp; the hotspot test later reads its device list fragment to
     * find the new lamp.
     */
    private MainPageActivity home;
    /** Screens opened so far; those the app finishes are destroyed, as Android would. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Signs in through TestSupport and builds the home screen from the returned intent, taking
        // it through create, start and resume.
        Intent signedIn = TestSupport.signInToHome("alice@mail.test", "Secret123");
        home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup().get();
        // Camera, location and Wi-Fi state permissions are granted up front, so the scan and
        // network screens find them allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    @After
    public void tearDown() {
        if (robot != null) {
            robot.stop();
        }
        TestSupport.waitForWorker();
        TestSupport.resetStatics();
    }

    // ---- the phone's Wi-Fi and the robot ----

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is on ssid and sees the given networks ("name/capabilities"). */
    private static void onWifi(String ssid, String... networks) {
        // Each call replaces the connection, the scan list and the network set. This lets a test
        // move the phone to another network mid-flow, as the open-network and manual-hotspot tests
        // do.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        wifi().setWifiEnabled(true);
        List<ScanResult> results = new ArrayList<>();
        for (String network : networks) {
            // A limit of 2 splits only at the first slash: "HomeNet/[WPA2-PSK-CCMP][ESS]" gives
            // the name "HomeNet" and the capabilities "[WPA2-PSK-CCMP][ESS]". An entry without a
            // slash throws on parts[1].
            String[] parts = network.split("/", 2);
            // BSSIDs end in the list position, so the first network gets 00:11:22:33:44:0 and the
            // second 00:11:22:33:44:1. Every network has level -40 dBm at 2437 MHz.
            results.add(ShadowScanResult.newInstance(parts[0], "00:11:22:33:44:" + results.size(), parts[1], -40, 2437));
        }
        shadowOf(wifi()).setScanResults(results);
        // No mobile network beside the Wi-Fi: with two, StationConfig binds its request to the
        // Wi-Fi network, which Robolectric cannot connect.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivity.getAllNetworks()) {
            if (connectivity.getNetworkInfo(network).getType() != ConnectivityManager.TYPE_WIFI) {
                shadowOf(connectivity).removeNetwork(network);
            }
        }
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Recording the
        // controller lets started() destroy the screen once it finishes.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Follows the started activities, running the app's timers, until one of the given class starts. */
    private Intent started(Class<? extends Activity> screen) {
        // A one-element array, so the lambda can hand back the match.
        final Intent[] found = new Intent[1];
        waitForTicking(() -> {
            // Iterates a copy because finishing screens are removed during the loop. Each finished
            // screen goes through pause, stop and destroy before it leaves the list.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    screens.remove(controller);
                }
            }
            Intent next;
            // Drains the started-activity queue. Intents of other classes, and implicit ones with
            // no component, are taken off and dropped, so a later call cannot find them.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Matches on the component class name. The loop stops at the first match and
                // leaves later intents queued.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            // Returning false asks waitForTicking for another pass.
            return found[0] != null;
        });
        return found[0];
    }

    private <T extends Activity> T follow(Class<T> screen) {
        // The intent the app started is opened as it is, so its extras reach the new screen.
        return open(screen, started(screen));
    }

    /** The thing entry of the signed-in user's current family, with the room it is in, or null. */
    private static JsonObject thingInCloud(String thingName) {
        // Queries all things of the family, grouped by room; the first thing whose name matches
        // ignoring case wins.
        for (JsonElement room : TestSupport.cloud("Grit_User_Query_All_Thing_By_Family", "{}").getAsJsonArray("Room")) {
            for (JsonElement thing : room.getAsJsonObject().getAsJsonArray("Thing")) {
                if (thingName.equalsIgnoreCase(thing.getAsJsonObject().get("Thing_Name").getAsString())) {
                    // A deep copy, so adding Room_Name leaves the response untouched.
                    JsonObject entry = thing.getAsJsonObject().deepCopy();
                    entry.addProperty("Room_Name", room.getAsJsonObject().get("Room_Name").getAsString());
                    return entry;
                }
            }
        }
        return null;
    }

    /** A camera frame (NV21, luminance first) showing the QR code of text. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds size*size luminance bytes followed by interleaved chroma at quarter
        // resolution, which is half as many bytes again. For 240 that is 57600 + 28800 = 86400
        // bytes.
        byte[] frame = new byte[size * size * 3 / 2];
        // 128 in every chroma byte is neutral colour; the luminance plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A dark module becomes 0 and a light one 255, so the decoder sees black on white.
                // matrix.get takes x, the column, first.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    // ---- jobs ----

    @Test
    public void scanRobotQrCodeOpensDeploy() throws Exception {
        BarcodeScan2Activity scan = open(BarcodeScan2Activity.class, null);
        CameraPreview preview = scan.findViewById(R.id.capture_preview);

        // A code that is not a robot's shows the error; its button scans again.
        preview.decodeFrame(qrFrame("https://shop.test/item/42", 240), 240, 240);
        assertEquals(scan.getString(R.string.barcodeScan_error), dialogMessage());
        // No activity starts for a code that is not a robot's.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();

        // The robot's label holds Base64 JSON with its id.
        String label = Base64.encodeToString(("{\"id\":\"" + VACUUM + "\"}").getBytes("UTF-8"), Base64.NO_WRAP);
        preview.decodeFrame(qrFrame(label, 240), 240, 240);
        // The decoded id reaches DeployActivity as intent_str_data, the same extra the typed-code
        // path uses.
        Intent deploy = shadowOf(scan).getNextStartedActivity();
        assertEquals(DeployActivity.class.getName(), deploy.getComponent().getClassName());
        assertEquals(VACUUM, deploy.getStringExtra("intent_str_data"));
    }

    @Test
    public void typeRobotCodeByHandRefusesInvalidCodes() {
        BarcodeWriteActivity write = open(BarcodeWriteActivity.class, null);
        TextView confirm = write.findViewById(R.id.title_right_txt);
        EditText code = write.findViewById(R.id.barcodeWrite_edit_num);
        // Confirm stays disabled while the field is empty.
        assertFalse(confirm.isEnabled());

        // Any text enables confirm, and the code is checked only on click: "12345" is refused with
        // barcodeWrite_hint3 and starts nothing.
        code.setText("12345");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(write.getString(R.string.barcodeWrite_hint3), dialogMessage());
        assertNull(shadowOf(write).getNextStartedActivity());

        code.setText(LAMP);
        confirm.performClick();
        Intent deploy = shadowOf(write).getNextStartedActivity();
        assertEquals(DeployActivity.class.getName(), deploy.getComponent().getClassName());
        assertEquals(LAMP, deploy.getStringExtra("intent_str_data"));
    }

    @Test
    public void addLampToHomeWifiThroughItsHotspot() throws Exception {
        // Starts the lamp before faking Wi-Fi, which lists the hotspot LAMP-1B2C beside the
        // secured HomeNet.
        robot = WifiRobot.start(LAMP);
        onWifi("HomeNet", "HomeNet/[WPA2-PSK-CCMP][ESS]", "LAMP-1B2C/[ESS]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeployActivity.class).putExtra("intent_str_data", LAMP);
        DeployActivity deploy = open(DeployActivity.class, intent);

        // The place tapped in the list fills the place row.
        AccountServer.start(RuntimeEnvironment.getApplication());
        deploy.findViewById(R.id.deploy_rl_choose_place).performClick();
        Intent pick = shadowOf(deploy).getNextStartedActivityForResult().intent;
        SelectPlaceActivity places = open(SelectPlaceActivity.class, pick);
        ListView placeList = places.findViewById(R.id.place_listView);
        TestSupport.waitFor(() -> placeList.getAdapter().getCount() > 0);
        // Laying out the window gives the ListView its children; without it getChildAt(0) returns
        // null.
        TestSupport.layout(places.getWindow().getDecorView());
        View firstPlace = placeList.getChildAt(0);
        firstPlace.performClick();
        // Hands the picker's result back to DeployActivity under the same request intent it was
        // started with.
        shadowOf(deploy).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals(((TextView) firstPlace.findViewById(R.id.place_name)).getText().toString(),
                ((TextView) deploy.findViewById(R.id.deploy_txt_place)).getText().toString());

        // The phone's network is filled in; a secured network needs its password.
        assertEquals("HomeNet", ((TextView) deploy.findViewById(R.id.deploy_txt_wifi)).getText().toString());
        // OK is disabled because HomeNet is WPA2 and no password has been typed yet.
        assertFalse(deploy.findViewById(R.id.deploy_btn_ok).isEnabled());
        ((EditText) deploy.findViewById(R.id.deploy_edit_pas)).setText("home-pass");
        deploy.findViewById(R.id.deploy_btn_ok).performClick();

        DeploySimpleBeginActivity begin = follow(DeploySimpleBeginActivity.class);
        begin.findViewById(R.id.deploySimple_btn_next).performClick();
        Intent config = shadowOf(begin).getNextStartedActivity();
        // AP_WIFI_CONFIG true marks the hotspot path; the smart-config test expects it to be
        // false.
        assertTrue(config.getBooleanExtra("AP_WIFI_CONFIG", false));
        open(ConfigActivity.class, config);

        // The app joins LAMP-1B2C, posts the settings to the lamp, rejoins HomeNet and polls the
        // family's things until the lamp has registered.
        ConfigResultActivity result = follow(ConfigResultActivity.class);
        // follow returns only once ConfigResultActivity starts, and by then the robot must be
        // registered.
        assertTrue(robot.isRegistered());

        // Pick a room and commonly used, then the lamp shows on the home screen.
        TestSupport.cloud("Grit_User_Add_Room_By_Family", "{\"Room_Name\":\"Kitchen\"}");
        result.findViewById(R.id.robot_room_rl).performClick();
        RoomSelectActivity rooms = follow(RoomSelectActivity.class);
        RecyclerView list = rooms.findViewById(R.id.rv_room_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes UNSPECIFIED specs and layout gives 480x800, so the RecyclerView
        // binds view holders. Without layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waits until picking the room has finished the room screen.
        TestSupport.waitFor(rooms::isFinishing);
        ((QwSwitchBtn) result.findViewById(R.id.robot_setting_common_qsb)).setChecked(true);
        result.findViewById(R.id.btn_config_success).performClick();

        // Back on the home screen, the lamp is among the commonly used devices.
        assertTrue((started(MainPageActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // tag0 is the fragment holding the device list; its adapter must reach exactly one item,
        // the lamp.
        RecyclerView devices = home.getSupportFragmentManager().findFragmentByTag("tag0").getView()
                .findViewById(R.id.recycler_view_device_list);
        TestSupport.waitFor(() -> devices.getAdapter().getItemCount() == 1);
        devices.measure(0, 0);
        devices.layout(0, 0, 480, 800);
        View card = devices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kitchen", ((TextView) card.findViewById(R.id.robot_room)).getText().toString());
    }

    @Test
    public void anOpenNetworkPickedInTheWifiSettingsNeedsNoPassword() {
        // OpenNet has only [ESS], with no security in its capabilities.
        onWifi("HomeNet", "HomeNet/[WPA2-PSK-CCMP][ESS]", "OpenNet/[ESS]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeployActivity.class).putExtra("intent_str_data", LAMP);
        DeployActivity deploy = open(DeployActivity.class, intent);
        deploy.findViewById(R.id.deploy_rl_choose_wifi).performClick();
        Intent settings = shadowOf(deploy).getNextStartedActivityForResult().intent;
        // The phone is moved to OpenNet while the settings page is open, as if the user had joined
        // that network there.
        onWifi("OpenNet", "HomeNet/[WPA2-PSK-CCMP][ESS]", "OpenNet/[ESS]");
        shadowOf(deploy).receiveResult(settings, Activity.RESULT_OK, null);
        // Idling the main looper runs the work posted by the result before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OpenNet", ((TextView) deploy.findViewById(R.id.deploy_txt_wifi)).getText().toString());
        // With an open network, OK is enabled without a password.
        assertTrue(deploy.findViewById(R.id.deploy_btn_ok).isEnabled());
    }

    @Test
    public void addVacuumBySmartConfig() throws Exception {
        robot = WifiRobot.start(VACUUM);
        onWifi("HomeNet", "HomeNet/[WPA2-PSK-CCMP][ESS]");
        SmarkDeployBean bean = new SmarkDeployBean();
        bean.robotJid = VACUUM;
        bean.ssid = "HomeNet";
        // The same BSSID that onWifi gives the first listed network, HomeNet.
        bean.bssid = "00:11:22:33:44:0";
        bean.pas = "home-pass";
        bean.wifiType = WifiType.WPA;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeploySimpleBeginActivity.class).putExtra("intent_bean", bean);
        DeploySimpleBeginActivity begin = open(DeploySimpleBeginActivity.class, intent);
        begin.findViewById(R.id.deploySimple_btn_next).performClick();
        Intent config = shadowOf(begin).getNextStartedActivity();
        // false selects smart config instead of the hotspot.
        assertFalse(config.getBooleanExtra("AP_WIFI_CONFIG", false));
        open(ConfigActivity.class, config);

        // The vacuum answers the broadcast, takes the registration over HTTP and registers.
        ConfigResultActivity result = follow(ConfigResultActivity.class);
        // The result screen gets success in intent_bl and the robot id in intent_strs.
        assertTrue(result.getIntent().getBooleanExtra("intent_bl", false));
        assertEquals(VACUUM, result.getIntent().getStringExtra("intent_strs"));
        result.findViewById(R.id.btn_config_success).performClick();
        started(MainPageActivity.class);
        // The commonly-used switch was left off, so the cloud stores false.
        assertFalse(thingInCloud(VACUUM).get("Is_CommonlyUsed_Thing").getAsBoolean());
    }

    @Test
    public void withoutTheRobotHotspotInRangeTheUserJoinsItByHand() throws Exception {
        robot = WifiRobot.start(LAMP);
        // The scan list has no LAMP hotspot, so ConfigActivity sends the user on to
        // DeploySimpleConnActivity.
        onWifi("HomeNet", "HomeNet/[WPA2-PSK-CCMP][ESS]");
        SmarkDeployBean bean = new SmarkDeployBean();
        bean.robotJid = LAMP;
        bean.ssid = "HomeNet";
        bean.pas = "home-pass";
        bean.wifiType = WifiType.WPA;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class)
                .putExtra("intent_bean", bean).putExtra("AP_WIFI_CONFIG", true);
        open(ConfigActivity.class, intent);

        DeploySimpleConnActivity conn = follow(DeploySimpleConnActivity.class);
        conn.findViewById(R.id.deploySimple_manual_btn).performClick();
        Intent settings = shadowOf(conn).getNextStartedActivity();
        // The manual button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        // Back from the settings while on the lamp's hotspot, the set-up goes on from there.
        onWifi("LAMP-1B2C", "LAMP-1B2C/[ESS]");
        shadowOf(conn).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // ConfigActivity starts again from the connection screen and then reaches the result
        // screen.
        follow(ConfigActivity.class);
        follow(ConfigResultActivity.class);
        assertTrue(robot.isRegistered());
    }

    @Test
    public void deployEndScreenSucceedsWhenTheCloudReportsTheRobotAdded() throws Exception {
        robot = WifiRobot.start(LAMP);
        onWifi("HomeNet", "HomeNet/[WPA2-PSK-CCMP][ESS]", "LAMP-1B2C/[ESS]");
        // The bean as the compatible-mode button leaves it.
        SmarkDeployBean bean = new SmarkDeployBean();
        bean.robotJid = LAMP;
        bean.ssid = "HomeNet";
        bean.pas = "home-pass";
        bean.wifiType = WifiType.WPA;
        ApWifiInfo.RequestBean.StationBean.ConnectStationBean station = new ApWifiInfo.RequestBean.StationBean.ConnectStationBean();
        // Admin and identity are both the signed-in identity id, and the token is the lamp id.
        station.setAdmin(CloudApi.getIdentityId());
        station.setIdentity_Id(CloudApi.getIdentityId());
        station.setSsid(bean.ssid);
        station.setPassword(bean.pas);
        station.setToken(LAMP);
        station.setRegion_Info(CloudApi.getRegion());
        station.setUser_Account(Application.getRegionName());
        bean.setConnectStationBean(station);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmarkAndApDeployActivity.class)
                .putExtra("intent_bean", bean).putExtra("AP_WIFI_CONFIG", true);
        SmarkAndApDeployActivity end = open(SmarkAndApDeployActivity.class, intent);

        // Joined, configured and back on HomeNet, it waits until the cloud reports the pairing,
        // which the app also passes on as the broadcast com_grit_backome_robot_add.
        waitForTicking(() -> end.findViewById(R.id.config_success_view).getVisibility() == View.VISIBLE);
        // Checks every broadcast sent so far for ACTION_ROBOT_ADD whose intent_str2 carries the
        // lamp id.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent ->
                ActionConstants.ACTION_ROBOT_ADD.equals(sent.getAction()) && LAMP.equals(sent.getStringExtra("intent_str2"))));
        // The state line then reads swConfig_hint7.
        assertEquals(end.getString(R.string.swConfig_hint7), ((TextView) end.findViewById(R.id.deploySimple_txt_state)).getText().toString());
        ((QwSwitchBtn) end.findViewById(R.id.robot_setting_common_qsb)).setChecked(true);
        end.findViewById(R.id.btn_config_success).performClick();
        started(MainPageActivity.class);
        // With the commonly-used switch on, the cloud entry's Is_CommonlyUsed_Thing is true,
        // unlike in the smart-config test.
        assertTrue(thingInCloud(LAMP).get("Is_CommonlyUsed_Thing").getAsBoolean());
    }
}
