package com.renvivan.activity.config;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvivan.Application;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.smartconfig.ApDeviceScanner;
import com.renvivan.smartconfig.DeviceConfigSession;
import com.renvivan.smartconfig.DiscoveredDevice;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.api.ServerApi2;

import java.util.List;

import org.json.JSONObject;

/**
 * Controls the multi-step device configuration flow.
 *
 * The flow follows a strict sequence:
 *   IDLE → DISCOVERING → WIFI_CONFIG → CLOUD_POLL → SUCCESS
 *
 * <p>A Handler-based polling mechanism checks the cloud API
 * every 3 seconds to confirm the device has been registered successfully.</p>
 */
public class ConfigFlowController {

    // ---- State machine states ----
    private static final int IDLE = 0;
    private static final int DISCOVERING = 1;
    private static final int WIFI_CONFIG = 2;
    private static final int CLOUD_POLL = 3;
    private static final int SUCCESS = 4;

    /**
     * lastState holds the highest state advance() has already acted on. It keeps each step from
     * running twice when advance() is called repeatedly.
     */
    private int state = IDLE;
    private int lastState = IDLE;

    // ---- Dependencies ----
    private Context context;
    private IdentityInfo identity;
    private SmarkDeployBean deployBean;
    private ConfigListener listener;

    // ---- Runtime data ----
    private volatile DeviceConfigSession deviceSearcher;
    private volatile boolean searchStopped;
    private String configUrl;
    private String thingName;

    // ---- Polling ----
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            queryThings();
        }
    };

    /**
     * @param context  activity context for AsyncTask and Toast
     * @param deviceDiscoveryCache   deploy info with the WiFi SSID, BSSID and password
     * @param listener callback for state change events
     */
    ConfigFlowController(Context context, SmarkDeployBean deviceDiscoveryCache,
                         ConfigListener listener) {
        this.context = context;
        this.deployBean = deviceDiscoveryCache;
        this.listener = listener;
        this.identity = SharedPrefs.getInstance().getIdentityInfo();
    }

    /**
     * Start the config flow from the beginning.
     * Safe to call multiple times — only starts if IDLE.
     */
    public void start() {
        // Ignored unless IDLE, so a second call during a running flow does not start another
        // discovery.
        if (state != IDLE) return;
        handler.removeCallbacksAndMessages(null);
        startSearch();
    }

    /**
     * Advance to the next step based on current state.
     * Skips a state that was already processed.
     */
    void advance() {
        // DISCOVERING and SUCCESS do nothing here. DeviceSearchTask and queryThings change state
        // from their callbacks; advance() only starts the step for the state they set.
        switch (state) {
            case DISCOVERING:
                break;
            case WIFI_CONFIG:
                if (lastState < state) {
                    // Updated before the request starts, so a repeated advance() while the request
                    // is in flight does not send it again.
                    lastState = state;
                    sendWifiConfig();
                }
                break;
            case CLOUD_POLL:
                if (lastState < state) {
                    lastState = state;
                    queryThings();
                }
                break;
            case SUCCESS:
                break;
        }
    }

    /**
     * Cancel pending polls, reset to IDLE and interrupt discovery.
     */
    protected void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        lastState = IDLE;
        searchStopped = true;
        if (deviceSearcher != null) {
            deviceSearcher.interrupt();
        }
    }

    /**
     * Stop all ongoing activity and reset to IDLE.
     */
    public void stop() {
        searchStopped = true;
        if (deviceSearcher != null) {
            deviceSearcher.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        lastState = IDLE;
    }

    /**
     * Returns the current state code.
     */
    public int getState() {
        return state;
    }

    // =========================================================================
    // Internal steps
    // =========================================================================

    /**
     * Start device discovery.
     */
    private void startSearch() {
        searchStopped = false;
        state = DISCOVERING;
        LogUtil.warn("look------", "等待发现设备---");
        new DeviceSearchTask().execute(
            deployBean.ssid,
            deployBean.bssid,
            deployBean.pas,
            "1"
        );
    }

    /**
     * Send the config request to the device's config endpoint.
     * Upon success, proceed to CLOUD_POLL state.
     */
    private void sendWifiConfig() {
        LogUtil.debug("look------smarkConfig配置方式配置", "yes");
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onFail(ResponseBean<String> response) {
                LogUtil.debug("look------SmarkConfig配置方式，出错", response.toString());
                // Retry while the flow is still active
                if (state != IDLE) {
                    sendWifiConfig();
                }
            }

            @Override
            public void onSuccess(ResponseBean<String> response) {
                LogUtil.debug("look------SmarkConfig配置方式，返回结果", response.toString());
                if (state != WIFI_CONFIG) return;
                // State moves to CLOUD_POLL before parsing. A malformed response still advances
                // the flow, but the listener is not called and thingName keeps its previous value.
                state = CLOUD_POLL;
                try {
                    String result = response.getObject();
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, which triggers the
                    // lower-case key fallback.
                    thingName = jsonObject.optString("Thing_Name");
                    if (TextUtils.isEmpty(thingName)) {
                        thingName = jsonObject.optString("thing_name");
                    }
                    listener.onThingNameReceived(thingName);
                    LogUtil.debug("look------获取到Thing_Name", thingName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                // configUrl is set together with WIFI_CONFIG in DeviceSearchTask, so it is present
                // whenever this runs through advance().
                // From CloudApi, as the other deploy screens: the saved IdentityInfo exists only
                // for +86 accounts.
                String region = CloudApi.getRegion();
                String cognitoId = CloudApi.getIdentityId();
                String appId = Application.getRegionName();
                String deviceJid = RobotUtils.getSubType(deployBean.robotJid);
                ServerApi2 api2 = new ServerApi2();
                return api2.registerDevice(configUrl, region, cognitoId, deviceJid, appId);
            }
        });
    }

    /**
     * Query the cloud API to check if THIS specific device has been registered.
     * Compares room→thing Thing_Name against our stored value.
     */
    private void queryThings() {
        TaskExecutor.execute(new RequestTask<ResponseAllThing>() {
            @Override
            public void onSuccess(ResponseBean<ResponseAllThing> response) {
                List<RoomBean> roomList = response.getObject().getRoom();
                for (RoomBean room : roomList) {
                    LogUtil.debug("查询房间名称：", room.getRoom_Name());
                    for (ThingBean thing : room.getThing()) {
                        LogUtil.debug("查询thing名称：", thingName);
                        String resultThingName = thing.getThing_Name();
                        // Check for OUR specific device by Thing_Name
                        if (!TextUtils.isEmpty(resultThingName)
                                && resultThingName.equalsIgnoreCase(thingName)) {
                            state = SUCCESS;
                            LogUtil.debug("look------", "配置成功");
                        }
                    }
                }
                // Report success or keep polling
                scheduleNext();
            }

            @Override
            public void onFail(ResponseBean<ResponseAllThing> response) {
                // A failed query keeps polling rather than ending the flow.
                scheduleNext();
            }

            @Override
            public ResponseBean<ResponseAllThing> sendRequest() {
                return CloudApi.queryAllThing();
            }
        });
    }

    /**
     * Schedule the next poll tick.
     * Stops polling when SUCCESS state is reached, notifies listener.
     */
    private void scheduleNext() {
        // Success notifies once and schedules nothing more. IDLE, set by stop() or reset(), also
        // ends polling.
        if (state == SUCCESS) {
            listener.onConfigSuccess();
            return;
        }
        if (state != IDLE) {
            // Clearing first keeps at most one poll pending; this also drops any other message on
            // this handler. The next poll runs 3000 ms later.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(pollRunnable, 3000);
        }
    }

    // =========================================================================
    // Device discovery AsyncTask
    // =========================================================================

    /**
     * Handles the device discovery phase asynchronously.
     * Delegates to {@link ApDeviceScanner} and updates state on success.
     */
    private class DeviceSearchTask extends AsyncTask<String, Void, List<DiscoveredDevice>> {

        private final Object lock = new Object();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<DiscoveredDevice> doInBackground(String... params) {
            int deviceCount;
            synchronized (lock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                // params are ssid, bssid, password and the expected device count. startSearch
                // passes "1", so one device is awaited.
                deviceCount = Integer.parseInt(params[3]);
                deviceSearcher = new ApDeviceScanner(apSsid, apBssid, apPassword, context);
                if (searchStopped) deviceSearcher.interrupt();
            }
            // searchDevices blocks this background thread and runs outside the lock.
            return deviceSearcher.searchDevices(deviceCount);
        }

        @Override
        protected void onPostExecute(List<DiscoveredDevice> discoveredDevices) {
            // Runs on the main thread. A null result shows a toast and leaves state at
            // DISCOVERING.
            if (discoveredDevices == null) {
                Toast.makeText(context, "config_error", Toast.LENGTH_SHORT).show();
                return;
            }
            DiscoveredDevice foundDevice = discoveredDevices.get(0);
            // Cancelled or unsuccessful results return quietly. State stays DISCOVERING, and
            // start() does nothing until stop() or reset() returns it to IDLE.
            if (foundDevice == null || foundDevice.isCancelled()) return;
            if (foundDevice.isSuccess()) {
                String hostAddress = foundDevice.getInetAddress().getHostAddress();
                if (TextUtils.isEmpty(hostAddress)) {
                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                    return;
                }
                configUrl = "http://" + hostAddress + "/deviceconfig/config";
                state = WIFI_CONFIG;
                LogUtil.debug("look------SmarkConfigswifi账号密码发送成功:", configUrl);
            }
        }
    }
}
