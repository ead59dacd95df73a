/*
 * Drives the on-screen setup of a device onto the user's home Wi-Fi in one of two modes. In
 * hotspot mode the phone joins the device's own network and posts the Wi-Fi details to it over
 * HTTP. In broadcast mode ConfigTask finds the device on the local network and startSmarkConfig
 * registers it at the address found. Both paths advance the shared deployState through
 * setDeployPhase, and one handler turns each phase into a timed progress bar that shows the error
 * screen when the phase runs out of time. From 80% progress the cloud thing list is polled until
 * thingName appears, and the success screen then lets the user pick a room before returning home.
 */
package com.renvivan.activity.newversion3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotor.CustomDialog;
import com.welnotor.QwSwitchBtn;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.deploy.DeploySimpleConnActivity;
import com.renvivan.activity.room.RoomSelectActivity;
import com.renvivan.adapter.BaseListAdapter;
import com.renvivan.smartconfig.ApDeviceScanner;
import com.renvivan.smartconfig.DeviceConfigSession;
import com.renvivan.smartconfig.DiscoveredDevice;
import com.renvivan.smartconfig.util.WifiNameResolver;
import com.renvivan.model.DeployBean;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.model.awsInfo.ThingHandleInfo;
import com.renvivan.model.lambdainfo.RequestUpdateThing;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.model.version3.ApWifiInfo;
import com.renvivan.api.ServerApi2;
import com.renvivan.api.StationConfig;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.Endpoints;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GsonHolder;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.util3.WifiConnectUtil;
import com.renvivan.util3.WifiUtils;
import com.renvivan.view.AutoSizeListView;
import com.renvivan.view.DeployProgressBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SmarkAndApDeployActivity extends CloseActivity {
    /**
     * Setup input read from the intent extra intent_bean; it supplies the SSID, BSSID, password
     * and device id, and in hotspot mode the prepared request body.
     */
    private SmarkDeployBean deployBean;

    private View state1Layout, state2Layout, hintLayout;
    private ImageView stateImage;
    private TextView stateText, overButton;
    private AutoSizeListView reasonListView;
    private Button compatibleButton;
    private RelativeLayout.LayoutParams progressParams;
    private DeployProgressBar progressBar;
    private TextView progressText;
    /**
     * Distance in pixels the percent label can travel, set in initData to the screen width less
     * 104 dp.
     */
    private int progressBarWidth;

    private WifiNameResolver nameResolver;
    private CustomDialog cancelDialog, loadingDialog;
    /**
     * Separator placed between the number and the text of each numbered failure reason.
     */
    private String reasonSuffix;
    private TextView cancelView;
    private LinearLayout progressContainer;
    private TextView findDevicesView,initDeviceView,registerDeviceView;
    private RelativeLayout configSuccessLayout,roomLayout;
    private TextView configSuccessButton,roomNameText;
    private QwSwitchBtn commonlyUsedSwitch;
    /**
     * Room for the new device: it starts from the saved preference, a room picked on
     * RoomSelectActivity replaces it, and if it is still empty at finish the family's default room
     * fills it.
     */
    private String roomId = null;

    /**
     * True for hotspot setup, read from the AP_WIFI_CONFIG extra; it picks the flow in initData
     * and the branches taken in the handler, the scan receiver and the error screen.
     */
    private boolean apWifiMode;

    private WifiManager wifiManager;
    /**
     * Registered in getContentViewId and unregistered in onDestroy; scan results drive the flow
     * only in hotspot mode, and onScanResults ignores them outside phase 1.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug("BroadcastReceiver", "广播消息");
            if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
                if (apWifiMode) {//AP模式下
                    onScanResults(wifiManager.getScanResults());
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                LogUtil.info("onReceive:CONNECTIVITY_ACTION");
            }
        }
    };

    /**
     * 打开wifi开关
     */
    private final int REQUEST_ENABLE_WIFI = 100;
    /**
     * android6.0以上，开启GPS服务
     */
    private final int REQUEST_LOCATION = 101;

    /**
     * Handler message for a delayed cloud thing-list query; arg1 carries the count passed to
     * queryThingList.
     */
    private final int WHAT_QUERY_THINGS = 103;

    private int deployState = 0; // -2已销毁 -1错误 0准备中 1第一阶段（扫描wifi） 2第二阶段(发送配网信息) 3第三步(注册设备) 4第四步(查询设备是否添加成功) 5第五步(完成）

    public SmarkAndApDeployActivity() {
    }

    @Override
    protected void setCloseButton() {
    }

    @Override
    protected void setBackFinishButton() {
    }

    /**
     * Message codes: a Wi-Fi rescan, a 100 ms progress tick that also enforces each phase's time
     * limit, and a short animation from arg1 to arg2 percent between phases.
     */
    private final int WHAT_SCAN_WIFI = 200, WHAT_PROGRESS_TICK = 201, WHAT_PROGRESS_SMOOTH = 202;
    /**
     * The bar maps a 200 s timeline to 0 to 100%: phase 1 covers 0 to 50 s (0 to 25%), phase 2
     * covers 50 to 90 s (25 to 45%), and the last stage covers 90 to 200 s (45 to 100%).
     */
    private final int PHASE_TWO_OFFSET_MS = 50000;
    private final int PHASE_THREE_OFFSET_MS = 90000;
    private final int PROGRESS_SPAN_MS = 200000;
    private long phaseStartTime; // 进度起始点
    /**
     * Length of the current WHAT_PROGRESS_SMOOTH animation, worked out again on every animation
     * step.
     */
    private int progressDurationMs = 1000;

    /**
     * Created on the thread that builds the activity, so every message and view update here runs
     * on the main thread; onDestroy and showDeployingState clear all pending messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Lives as long as the handler, so the thing-list polling that starts at 80% is launched
        // at most once per screen.
        private boolean progressMaxReached = false;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SCAN_WIFI:
                    // The scan broadcast that follows reaches wifiReceiver, which calls
                    // onScanResults again; this forms a rescan loop about every second until the
                    // device network is joined.
                    wifiManager.startScan();
                    break;
                case WHAT_PROGRESS_TICK: {
                    // phaseStartTime is reset by every phase change, so this counts time from the
                    // start of the current phase.
                    int elapsedTime = (int) (System.currentTimeMillis() - phaseStartTime);
                    // Phase 1 climbs from 0 to 25% over 50 s; for example, 20 s elapsed gives
                    // 20000 * 100 / 200000 = 10%.
                    if (deployState == 1 && elapsedTime <= PHASE_TWO_OFFSET_MS) {//阶段1
                        int progress = elapsedTime * 100 / PROGRESS_SPAN_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);
                    } else if (deployState == 2 && elapsedTime <= PHASE_THREE_OFFSET_MS - PHASE_TWO_OFFSET_MS) {//阶段2
                        int progress = (elapsedTime + PHASE_TWO_OFFSET_MS) * 100 / PROGRESS_SPAN_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);

                    }else if(deployState == 3 && !apWifiMode && elapsedTime <=  PROGRESS_SPAN_MS * 11 / 20){//阶段3
                        // Shifted by 90 s, so 110 s elapsed reaches (110000 + 90000) * 100 /
                        // 200000 = 100%, and anything past 70 s goes over 80%, which starts the
                        // thing-list polling in updateProgress.
                        int progress = (elapsedTime + PHASE_THREE_OFFSET_MS) * 100 / PROGRESS_SPAN_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);

                    }else if(deployState == 4 && elapsedTime <= PROGRESS_SPAN_MS * 11 / 20){//阶段4
                        int progress = (elapsedTime + PHASE_THREE_OFFSET_MS) * 100 / PROGRESS_SPAN_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);

                    }else {
                        // Reached when a phase runs past its window, or when a tick arrives in a
                        // state that has no window; showConnectError builds the result screen only
                        // once.
                        showConnectError();
                    }
                    break;
                }
                // Animates from arg1 to arg2 percent after setDeployPhase, then starts the work of
                // the new phase once the animation time has passed.
                case WHAT_PROGRESS_SMOOTH: {
                    int elapsedTime = (int) (System.currentTimeMillis() - phaseStartTime);
                    if (deployState == 2 && !apWifiMode) {//SmarkConfig方式配置,第二阶段过渡时间较长，6秒
                        progressDurationMs = 6000;
                    } else {
                        progressDurationMs = 1000;
                    }
                    if (elapsedTime < progressDurationMs) {
                        // Linear from arg1 to arg2; for example, going from 10 to 25 over 1000 ms,
                        // 500 ms in gives 500 * 15 / 1000 + 10 = 17.
                        int progress = elapsedTime * (msg.arg2 - msg.arg1) / progressDurationMs + msg.arg1;
                        updateProgress(progress);
                        Message message = handler.obtainMessage(WHAT_PROGRESS_SMOOTH, msg.arg1, msg.arg2);
                        handler.sendMessageDelayed(message, 100);
                    } else if (deployState == 2) {
                        // The phase-2 work starts only after the animation, so in broadcast mode
                        // registration begins about 6 s after discovery; the clock is reset first
                        // so the 40 s limit counts from here.
                        phaseStartTime = System.currentTimeMillis();
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);
                        if (apWifiMode) {//AP热点方式配置
                            //向设备发送wifi配置信息
                            sendConfigToDevice();
                        } else {//SmarkConfig方式配置
                            startSmarkConfig();
                        }
                    } else if (deployState == 3) {
                        //AP热点配置时，需要重新连回家里的WiFi
                        if (apWifiMode) {
                            // Sets state 4 before the tick below is sent, so the tick uses the
                            // phase-4 window and not the broadcast-only phase-3 window.
                            reconnectHomeWifi();
                        }
                        phaseStartTime = System.currentTimeMillis();
                        handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);
                    }else if(deployState == 5){
                        // No tick is sent in phase 5, so no time limit applies after success.
                        phaseStartTime = System.currentTimeMillis();
                        //配置成功，显示成功页面
                        showConnectSuccess();
                    }
                    break;
                }
                case WHAT_QUERY_THINGS:
                    LogUtil.debug("从服务器中请求thing列表", "WHAT_GET_SHADOW");
                    // arg1 was already lowered by one in scheduleThingCheck.
                    queryThingList(msg.arg1);
                    break;
                default:
                    break;
            }
            return true;
        }

        private void updateProgress(int progress) {
            progressBar.setProgress(progress);
            // Moves the percent label with the bar: 36 dp plus the same share of progressBarWidth,
            // for example 36 dp + 250 px at 25% of a 1000 px width.
            progressParams.leftMargin = AppUtils.dpToPx(context, 36) + ((progressBarWidth * progressBar.getProgress()) / 100);
            progressText.setText(getString(R.string.percent_d, progress));
            progressText.setLayoutParams(progressParams);
            // Going past 80% before success starts one round of up to 15 thing-list queries; the
            // flag stops later ticks from starting another round.
            if(deployState!=5 && !progressMaxReached&&progress>80){
                progressMaxReached = true;
                LogUtil.debug("从Progress中进入请求：", "------");
                queryThingList(15);
            }
        }

        /**
         * 向设备发送注册信息，获取thing名称，失败时重试
         */
        private void startSmarkConfig(){
            LogUtil.debug("smarkConfig配置方式配置","yes");
            // A failure sends a new request at once, until 50 failures in a row; failCount is
            // cleared on success and in onResume.
            TaskExecutor.execute(new RequestTask<String>() {
                @Override
                public ResponseBean<String> sendRequest() {
                    String region_name = CloudApi.getRegion();
                    String identity_id = CloudApi.getIdentityId();
                    String user_account = Application.getRegionName();
                    String sub_type = getProductPrefix();
                    // Posts to deployUrl, which ConfigTask set from the discovered device's
                    // address before phase 2 began.
                    return new ServerApi2().registerDevice(deployUrl,region_name,identity_id,sub_type,user_account);
                }

                @Override
                public void onSuccess(ResponseBean<String> responseBean) {
                    // Drops a late answer once the flow has failed, finished or been destroyed, so
                    // a stale reply cannot move the phase.
                    if (deployState != 2) return;
                    LogUtil.debug("SmarkConfig配置方式，返回结果",responseBean.toString());
                    failCount = 0;
                    // The phase moves to 3 with a climb to 45% before parsing, so a reply with no
                    // readable name still advances progress and leaves thingName unchanged.
                    setDeployPhase(3,45);
                    //解析返回的JSon获取thing_Name，保存thingname
                    try {
                        String thingJson = responseBean.getObject();
                        JSONObject jsonObject = new JSONObject(thingJson);
                        // The device may send either Thing_Name or thing_name; optString returns
                        // an empty string for a missing key, which triggers the fallback.
                        thingName = jsonObject.optString("Thing_Name");
                        if(TextUtils.isEmpty(thingName))
                            thingName = jsonObject.optString("thing_name");
                        LogUtil.debug("获取到Thing_Name",thingName);
                        registerDeviceView.setSelected(true);
                        registerDeviceView.setTextColor(getResources().getColor(R.color.text_titl_color));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(ResponseBean<String> responseBean) {
                    failCount++;
                    LogUtil.debug("SmarkConfig配置方式，出错",responseBean.toString());
                    if (failCount < 50) {
                        startSmarkConfig();
                    }
                }
            });
        }
    });

    /**
     * Device id cut at its first slash, for example ABC-1234/x becomes ABC-1234; it is matched
     * against the robot-add broadcast and used to join the device network.
     */
    private String robotJid;
    private int failCount;
    @Override
    protected void findViews() {
        progressText = findViewById(R.id.deploySimple_txt_progress);
        // Kept so that updateProgress can move the label by changing its left margin.
        progressParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        progressBar = findViewById(R.id.deploySimple_progress);
        state1Layout = findViewById(R.id.deploySimple_ll_state1);
        state2Layout = findViewById(R.id.deploySimple_ll_state2);
        stateImage = findViewById(R.id.deploySimple_img_state);
        stateText = findViewById(R.id.deploySimple_txt_state);
        overButton = findViewById(R.id.deploySimple_btn_over);
        hintLayout = findViewById(R.id.deploySimple_ll_hint);
        reasonListView = findViewById(R.id.deploySimple_lv_reason);
        nameResolver = new WifiNameResolver(this);
        cancelView = findViewById(R.id.deploySimple_txt_cancel);
        compatibleButton = findViewById(R.id.deploySimple_compatible_btn);
        progressContainer = findViewById(R.id.config_devices_progress);
        findDevicesView = findViewById(R.id.find_devices);
        registerDeviceView = findViewById(R.id.register_device);
        initDeviceView = findViewById(R.id.init_device);
        configSuccessLayout = findViewById(R.id.config_success_view);
        roomLayout = findViewById(R.id.robot_room_rl);
        roomNameText = findViewById(R.id.robot_room_name_tv);
        commonlyUsedSwitch = findViewById(R.id.robot_setting_common_qsb);
        configSuccessButton = findViewById(R.id.btn_config_success);

        // The success panel stays hidden until showConnectSuccess.
        configSuccessLayout.setVisibility(View.GONE);

    }

    @Override
    protected int getContentViewId() {
        // Registering here, while the layout is set up, pairs with the unregister in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiReceiver, filter);
        return R.layout.a_deploy_simple_end2;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // Without extras there is no deploy data, so the screen closes at once.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
            return;
        }
        //初始化设备配置
        Bundle bundle = getIntent().getExtras();
        deployBean = bundle.getParcelable("intent_bean");
        robotJid = deployBean.robotJid;
        if(robotJid.contains("/"))
            robotJid = robotJid.substring(0,robotJid.indexOf("/"));
        apWifiMode = bundle.getBoolean("AP_WIFI_CONFIG", false);
        // Starts from the saved room preference; a room chosen later through event 1010 overrides
        // it.
        roomId = SharedPrefs.getInstance().getRoomId();

        setNeedSendKeepAliveTopic(true);
        reasonSuffix = getString(R.string.reason_point);
        titleView.setTitle(R.string.title_sw_config3);
        // Confirming the cancel returns home and stops any discovery session; configStopped covers
        // a session that ConfigTask has not yet created.
        cancelDialog = new CustomDialog(context).setMsg(getString(R.string.dialog_title_connect_cancel)).setLeftBtnWithDis(getString(R.string.cancel), null).setRightBtnWithDis(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        configStopped = true;
                        if (configSession != null) {
                            configSession.stop();
                        }
                        CloseActivity.exitArmed = false;
                    }
                });
        loadingDialog = new CustomDialog(context);
        loadingDialog.setCancelable(false);


        progressBarWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 104);
        progressBar.setProgress(0);
        progressParams.leftMargin = AppUtils.dpToPx(context, 36) + ((progressBarWidth * progressBar.getProgress()) / 100);
        progressText.setText(getString(R.string.percent_d, 0));
        progressText.setLayoutParams(progressParams);

        // Hotspot mode first makes sure Wi-Fi is on and scan results can be read before it joins
        // the device network; broadcast mode shows the three-step checklist and starts discovery
        // at once.
        if (apWifiMode){
            LogUtil.debug("开始Ap热点模式配置","yes");
            //热点模式，先检查wifi开关
            progressContainer.setVisibility(View.GONE);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            checkWifiEnabled();
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            startDeployViaAp();
        }
    }

    private String thingName = "";
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        // Event 8100 carries the registered thing; a missing or empty name keeps the thingName
        // already known.
        if (eventBean.getWhat() == 8100) {
            ThingHandleInfo thingHandleInfo = (ThingHandleInfo)eventBean.getObj();
            if(thingHandleInfo!=null && !TextUtils.isEmpty(thingHandleInfo.getThing_Name())) {
                thingName = thingHandleInfo.getThing_Name();
            }
            LogUtil.debug("设备配置成功，接收到数据", String.valueOf(thingHandleInfo));
            onConfigSucceeded();
        } else if(eventBean.getWhat() == 1010){
            Bundle bundle = eventBean.getBundle();
            String target = bundle.getString("intent_str_target");
            if(target!=null && target.equalsIgnoreCase(thingName)) {
                RoomBean roomBean = bundle.getParcelable("intent_data");
                if (roomBean != null) {
                    roomNameText.setText(roomBean.getRoom_Name());
                    roomId = roomBean.getRoom_Id();
                }
            }
        }else if(8118 == eventBean.getWhat()){
            removeHandlerMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the Wi-Fi dialog continues only if Wi-Fi is now on; otherwise the screen
        // stays as it is.
        if (requestCode == REQUEST_ENABLE_WIFI) {
            if (wifiManager.isWifiEnabled()) {
                loadingDialog.dismiss();
                ensureWifiScanned();
            }
        } else if (requestCode == REQUEST_LOCATION) {
            List<ScanResult> results = wifiManager.getScanResults();
            // Continues when location is on or when scans already return results; otherwise the
            // flow waits.
            if (WifiUtils.isLocationEnabled(context) || results != null && !results.isEmpty()) {
                loadingDialog.dismiss();
                startDeployProgress();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        // Clears the running-setup flag that setFilterActions set.
        MainPageActivity.isDeploying = false;
        unregisterReceiver(wifiReceiver);
        // Stops discovery even if ConfigTask creates its session after this point, through the
        // configStopped check in doInBackground.
        configStopped = true;
        if (configSession != null) {
            configSession.stop();
        }
        handler.removeCallbacksAndMessages(null);
        // State -2 makes the state-guarded callbacks ignore late replies, ends the
        // sendConfigToDevice retries and stops scheduleThingCheck from queuing more queries.
        deployState = -2;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing, so setup is left only through cancel or the
        // result buttons.
        return keyCode == KeyEvent.KEYCODE_BACK
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("com_grit_backome_robot_add")) {
            // The robot-add broadcast counts only when intent_str2 contains robotJid, compared in
            // upper case.
            if (intent.getStringExtra("intent_str2").toUpperCase().contains(robotJid.toUpperCase())) {
                LogUtil.info("deploy:ok:1");
                // Acts only in phase 4, the state reconnectHomeWifi sets in hotspot mode.
                if (deployState == 4) {
                    setDeployPhase(5, 100);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen gives startSmarkConfig a fresh run of 50 attempts.
        failCount = 0;
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Marks a setup as running until onDestroy clears the flag.
        MainPageActivity.isDeploying = true;
        EventBus.getDefault().post(new EventBean(2107));
    }

    @Override
    protected void setListener() {
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After success it goes straight home; in any other state, such as the error
                // screen, it posts event 2025 and closes.
                if (deployState == 5) {// 完成
                    startActivity(new Intent(context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    CloseActivity.exitArmed = false;
                } else {// 结束
                    EventBus.getDefault().post(new EventBean(2025));
                    finish();
                }
            }
        });

        configSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After success it first saves the room and the commonly-used flag, and leaves for
                // home only if that save succeeds.
                if (deployState == 5) {// 完成
                    onFinishClicked();
                } else {// 结束
                    EventBus.getDefault().post(new EventBean(2025));
                    finish();
                }
            }
        });

        findViewById(R.id.deploySimple_txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.show();
            }
        });

        // Opens room selection for this device with its current room and switch value; the choice
        // comes back as event 1010.
        roomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RobotInfo robotInfo = new RobotInfo();
                robotInfo.setThingName(thingName);
                robotInfo.setRoomId(roomId);
                robotInfo.setIs_CommonlyUsed_Thing(commonlyUsedSwitch.isChecked());
                Intent intent = new Intent(SmarkAndApDeployActivity.this, RoomSelectActivity.class);
                intent.putExtra("intent_add_boolean", true);
                intent.putExtra("intent_data", robotInfo);
                startActivity(intent);
            }
        });

        commonlyUsedSwitch.setOnCheckedChangeListener(new QwSwitchBtn.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(QwSwitchBtn qwCheckBox, boolean isChecked) {

            }
        });
    }

    /**
     * Fetches the family's rooms and saves with the first default room; if no room is flagged,
     * only the loading dialog is closed and nothing is saved.
     */
    private void queryDefaultRoom(){
        TaskExecutor.execute(new RequestTask<ResponseQueryRoom>() {
            @Override
            public ResponseBean<ResponseQueryRoom> sendRequest() {
                return CloudApi.queryRoomByFamily();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryRoom> responseBean) {
                ResponseQueryRoom responseQueryRoom = responseBean.getObject();
                List<RoomBean> roomBeanList = responseQueryRoom.getRoom();
                // saveCommonlyUsed runs for the first room flagged as default.
                for(RoomBean roomBean : roomBeanList){
                    if(roomBean.isDefault_Room()){
                        roomId = roomBean.getRoom_Id();
                        saveCommonlyUsed();
                        return;
                    }
                }
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryRoom> responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.debug("获取默认房间id失败","");
            }
        });
    }

    /**
     * Takes the first two dash-separated parts of deployBean.robotJid, for example AB-CD-EF gives
     * AB-CD; an id with no dash gives an empty string. The slash suffix is not removed here.
     */
    private String getProductPrefix() {
        String sub_type ="";
        String[] sub = deployBean.robotJid.split("-");
        if(sub.length>1){
            sub_type = sub[0] + "-" + sub[1];
        }
        return sub_type;
    }


    /**
     * Shared end of both success routes: event 8100 and a matching entry in the thing list.
     */
    private void onConfigSucceeded() {
        // Setting 4 first means setDeployPhase never skips the move to 5, even if success is
        // reported twice.
        deployState = 4;
        initDeviceView.setSelected(true);
        initDeviceView.setTextColor(getResources().getColor(R.color.text_titl_color));
        LogUtil.debug("配置成功", "yes");
        setDeployPhase(5, 100);
        //配置成功后发送通知
        EventBus.getDefault().post(new EventBean(1017, thingName));
    }

    private void showDeployingState() {
        // Clearing every handler message stops ticks, rescans and queued thing queries before the
        // result view replaces the progress view.
        handler.removeCallbacksAndMessages(null);
        state1Layout.setVisibility(View.GONE);
        state2Layout.setVisibility(View.VISIBLE);
        overButton.setVisibility(View.VISIBLE);
        if (cancelDialog.isShowing() && !isFinish) {
            cancelDialog.dismiss();
        }
    }

    /**
     * Written on ConfigTask's background thread and stopped from the main thread, hence volatile;
     * configStopped is shared the same way.
     */
    private volatile DeviceConfigSession configSession;
    private volatile boolean configStopped;

    private void sendConfigToDevice() {
        // This check is what ends the retry loop once the flow leaves phase 2.
        if (deployState != 2) {
            return;
        }
        // Looked up on each attempt and passed to every send below.
        Network network = StationConfig.findWifiNetwork(context);
        TaskExecutor.execute(new RequestTask<Boolean>() {

            @Override
            public ResponseBean<Boolean> sendRequest() {
                // The 1 s pause also spaces out retries, since onFail calls this method again with
                // no delay.
                AppUtils.sleep(1000);
                ResponseBean<Boolean> responseBean;
                if (RobotUtils.isApConfigRobot(deployBean.robotJid)) {
                    ApWifiInfo requestBean = new ApWifiInfo();
                    ApWifiInfo.RequestBean request = new ApWifiInfo.RequestBean();
                    ApWifiInfo.RequestBean.StationBean station = new ApWifiInfo.RequestBean.StationBean();
                    ApWifiInfo.RequestBean.StationBean.ConnectStationBean connectStationBean = deployBean.getConnectStationBean();
                    connectStationBean.setAPP_Info("Vela");
                    connectStationBean.setApp_Info("Vela");
                    connectStationBean.setRegister_Url(Endpoints.getRegisterUrl(CloudApi.getRegion()));

                    //添加时区偏移
                    if (RobotUtils.needsTimeOffset(robotJid)) {
                        Map<String, Object> map = new HashMap();
                        CloudApi.addTimezoneOffset(map, true);
                        connectStationBean.setOffset_hours((Integer) map.get("offset_hours"));
                        connectStationBean.setOffset_minutes((Integer) map.get("offset_minutes"));
                    }

                    station.setConnect_Station(connectStationBean);
                    request.setStation(station);
                    requestBean.setRequest(request);

                    String json = GsonHolder.getGson().toJson(requestBean);
                    responseBean = new StationConfig().sendConfig(json, "http://192.168.4.1/config?command=setwifi", network);
                } else if (RobotUtils.usesMapConfig(deployBean.robotJid)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Version", "1.0");
                    map.put("WiFi_Name", deployBean.ssid);
                    map.put("WiFi_Password", deployBean.pas);
                    map.put("User_Account",Application.getRegionName());
                    map.put("App_Type","Vela");
                    map.put("Device_Type",RobotUtils.getSubType(deployBean.robotJid));
                    map.put("Identity_Id", CloudApi.getIdentityId());
                    map.put("Register_Url",Endpoints.getRegisterUrl(CloudApi.getRegion()));
                    map.put("Region_Info",CloudApi.getRegion());

                    String json = GsonHolder.getGson().toJson(map);
                    responseBean = new StationConfig().sendConfig(json, "http://192.168.99.1", network);

                } else {
                    LogUtil.debug("热点配置模式:简易wifi，非地图", deployBean.postBody);
                    responseBean = new StationConfig().sendConfig(deployBean.postBody, "http://192.168.99.1", network);
                }
                return responseBean;
            }

            @Override
            public void onSuccess(ResponseBean<Boolean> responseBean) {
                if (deployState != 2) return;
                LogUtil.debug("数据发送成功", "进入第三部");
                // A Thing_Name in the reply, when present, replaces thingName; a reply that is not
                // JSON is logged and the phase still moves on.
                setDeployPhase(3, 45);
                try {
                    String result = responseBean.getInfo();
                    JSONObject jsonObject = new JSONObject(result);
                    String mThingName = jsonObject.optString("Thing_Name");
                    if (!TextUtils.isEmpty(mThingName)) {
                        thingName = mThingName;
                        LogUtil.debug("获取到Thing_Name", thingName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<Boolean> responseBean) {
                LogUtil.info("onFail:" + responseBean.getInfo());
                // Retries until it succeeds or the state leaves phase 2.
                sendConfigToDevice();
            }
        });
    }

    private void saveCommonlyUsed() {
        LogUtil.debug("设置常用设备", "");
        // The switch is read once, so the value saved and the value posted in event 1011 are the
        // same.
        final boolean isCheck = commonlyUsedSwitch.isChecked();
        TaskExecutor.execute(new RequestTask() {

            @Override
            public ResponseBean sendRequest() {
                //编辑设备
                RequestUpdateThing requestUpdateThing = new RequestUpdateThing();
                requestUpdateThing.setIs_CommonlyUsed_Thing(isCheck);
                requestUpdateThing.setThing_Name(thingName);
                requestUpdateThing.setRoom_Id(roomId);
                // The nickname is derived from thingName, so it depends on the name reported by
                // the device or the 8100 event.
                String thingNickName = RobotUtils.getDefaultNickName(thingName);
                requestUpdateThing.setThing_Nick_Name(thingNickName);
                return CloudApi.updateThingInfo(requestUpdateThing);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.debug("设置常用设备", "成功");
                Bundle bundle1 = new Bundle();
                bundle1.putString("intent_str_target",thingName);
                bundle1.putBoolean("intent_boolean",isCheck);
                EventBus.getDefault().post(new EventBean(1011,bundle1));

                // Leaves for home only after the cloud update succeeds; on failure the user stays
                // on the success screen.
                startActivity(new Intent(context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                CloseActivity.exitArmed = false;
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.debug("设置常用设备", "失败");
            }
        });

    }

    /**
     * The loading dialog shown here is closed by whichever callback ends the query-and-save chain.
     */
    private void onFinishClicked() {
        LoadingDialog.showHandLoading(this);
        if(TextUtils.isEmpty(roomId)){
            queryDefaultRoom();
        }else {
            saveCommonlyUsed();
        }
    }

    private void showConnectSuccess() {
        progressContainer.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        // The over button becomes visible in showDeployingState, so whichever of success or error
        // runs first decides the screen.
        if (overButton.getVisibility() == View.VISIBLE) {
            return;
        }
        showDeployingState();
        deployState = 5;
        stateImage.setImageResource(R.drawable.img_deploy_conn_ok);
        stateText.setText(R.string.swConfig_hint7);
        configSuccessLayout.setVisibility(View.VISIBLE);
    }

    private void ensureWifiScanned() {
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // On Android 6.0 and later, with no scan results and location off, it asks for location
        // through a dialog and starts a scan; onActivityResult then continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (scanResults == null || scanResults.isEmpty()) && !WifiUtils.isLocationEnabled(context)) {
            WifiConnectUtil.showLocationDialog(this, loadingDialog, REQUEST_LOCATION);
            wifiManager.startScan();
        } else {
            startDeployProgress();
        }
    }

    private void checkWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            WifiConnectUtil.showWifiDialog(this, loadingDialog, REQUEST_ENABLE_WIFI);
        } else {
            ensureWifiScanned();
        }
    }

    private void startConfigTask() {
        // Parameters are the SSID, BSSID, password and a timeout of 1, which doInBackground parses
        // as timeoutInSeconds.
        new ConfigTask().execute(deployBean.ssid, deployBean.bssid, deployBean.pas, "1");
    }

    private void startDeployProgress() {
        // Starts only from state 0, so repeated calls from onActivityResult or the dialogs do
        // nothing.
        if (deployState != 0) {
            return;
        }
        deployState = 1;
        phaseStartTime = System.currentTimeMillis();
        handler.removeMessages(WHAT_PROGRESS_TICK);
        if (!isFinish) {
            handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);
        }
        // Checks the current scan list at once; without a match, onScanResults schedules rescans.
        onScanResults(wifiManager.getScanResults());
    }

    /**
     * Same start as startDeployProgress, but it launches device discovery instead of a Wi-Fi scan.
     */
    private void startDeployViaAp() {
        if (deployState != 0) {
            return;
        }
        deployState = 1;
        phaseStartTime = System.currentTimeMillis();
        handler.removeMessages(WHAT_PROGRESS_TICK);
        if (!isFinish) {
            handler.sendEmptyMessageDelayed(WHAT_PROGRESS_TICK, 100);
        }
        startConfigTask();
    }

    /**
     * AP热点配置进入第三步后，需要重连回家里的wifi
     */
    private void reconnectHomeWifi() {
        LogUtil.debug("第三步", "连回自己的wifi");
        DeployBean data = new DeployBean();
        data.ssid = deployBean.ssid;
        data.wifiType = deployBean.wifiType;
        data.pas = deployBean.pas;
        WifiConnectUtil.connectDeployWifi(data, wifiManager);
        // Phase 4 selects the hotspot-mode tick window and is the state in which the robot-add
        // broadcast is accepted.
        deployState = 4;
    }

    private void showConnectError() {
        progressContainer.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        if (overButton.getVisibility() == View.VISIBLE) {
            return;
        }
        showDeployingState();

        List<Integer> reason;
        // Failures in phase 1 or 2 list the reasons for not reaching the device; later failures
        // list the reasons for the device not registering.
        if(deployState == 1||deployState == 2){
            if(apWifiMode){
                reason = Collections.singletonList(R.string.deploy_connect_reason5);
            }else {
                reason = Arrays.asList(R.string.deploy_connect_reason1, R.string.deploy_connect_reason3, R.string.deploy_connect_reason4);
            }
            reasonListView.setAdapter(new ReasonAdapter(context, reason, R.layout.item_deploy_end_reason));
        }else {
            if(apWifiMode){
                reason = Arrays.asList(R.string.deploy_connect_reason1, R.string.deploy_connect_reason2, R.string.deploy_connect_reason3, R.string.deploy_connect_reason4);
            }else {
                reason = Arrays.asList(R.string.deploy_connect_reason1, R.string.deploy_connect_reason3, R.string.deploy_connect_reason4);
            }
            reasonListView.setAdapter(new ReasonAdapter(context, reason, R.layout.item_deploy_end_reason));
        }

        // State -1 ends the send retries, makes the state-guarded callbacks ignore replies and
        // blocks further thing queries.
        deployState = -1;
        stateImage.setImageResource(R.drawable.img_deploy_conn_error);
        stateText.setText(R.string.swConfig_hint8);
        hintLayout.setVisibility(View.VISIBLE);
        overButton.setText(R.string.swConfig_hint9);
        overButton.setBackgroundResource(R.drawable.def_btn_bg_select_edit2);
        overButton.setTextColor(getResources().getColor(R.color.black));
        // The alternative-setup button appears only in broadcast mode.
        if(!apWifiMode)
            compatibleButton.setVisibility(View.VISIBLE);

        // Packs the same Wi-Fi and account data into a ConnectStationBean, hands it to
        // DeploySimpleConnActivity and closes this screen.
        compatibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                ApWifiInfo.RequestBean.StationBean.ConnectStationBean connectStationBean = new ApWifiInfo.RequestBean.StationBean.ConnectStationBean();
                connectStationBean.setAdmin(CloudApi.getIdentityId());
                connectStationBean.setPassword(deployBean.pas);
                connectStationBean.setSsid(deployBean.ssid);
                connectStationBean.setToken(deployBean.robotJid);
                connectStationBean.setIdentity_Id(CloudApi.getIdentityId());
                connectStationBean.setRegion_Info(CloudApi.getRegion());
                connectStationBean.setSub_Type(getProductPrefix());
                connectStationBean.setUser_Account(Application.getRegionName());

                deployBean.setConnectStationBean(connectStationBean);
                bundle.putParcelable("intent_bean", deployBean);
                ActivityNavigator.start(context, DeploySimpleConnActivity.class, bundle);
                finishNoAnim();
            }
        });
    }

    private void onScanResults(List<ScanResult> scanResults) {
        if (deployState != 1) {
            return;
        }
        // Being on the device network already, for example after joining it earlier, counts as
        // found.
        if (RobotUtils.isRobotWifiConnected(context)) {
            setDeployPhase(2, 25);
            return;
        }

        if (WifiConnectUtil.connectToSsid(scanResults, wifiManager, robotJid)) {
            //扫描完成，进行下一步
            setDeployPhase(2, 25);
        } else if (!isFinish) {
            // No match yet: scan again in 1 s, and the scan broadcast calls back here.
            handler.sendEmptyMessageDelayed(WHAT_SCAN_WIFI, 1000);
        }
    }

    /**
     * Replaces any pending query so at most one is queued. It re-queues with the count reduced by
     * one after 3 s only when count is 2 or more and the deploy has not failed or been destroyed.
     */
    private void scheduleThingCheck(int i) {
        Message msg = Message.obtain();
        msg.what = WHAT_QUERY_THINGS;
        // For example, queryThingList(15) queues 14, then 13 and so on, every 3 s; the query with
        // count 1 queues nothing, so at most 15 queries are made.
        msg.arg1 = i - 1;
        handler.removeMessages(WHAT_QUERY_THINGS);
        if (i - 1 > 0 && deployState >= 0) {
            handler.sendMessageDelayed(msg, 3000);
        }
    }

    private void setDeployPhase(int newPhase, int targetProgress) {
        // A repeat call for the current phase is ignored, so a second discovery or reply does not
        // restart the animation.
        if (deployState == newPhase) {
            return;
        }
        deployState = newPhase;
        phaseStartTime = System.currentTimeMillis();
        handler.removeMessages(WHAT_PROGRESS_TICK);
        handler.removeMessages(WHAT_PROGRESS_SMOOTH);
        if (!isFinish) {
            // The animation starts from the bar's current value, for example 10% when phase 1 ends
            // at 20 s, so the bar never jumps back.
            handler.sendMessageDelayed(handler.obtainMessage(WHAT_PROGRESS_SMOOTH, progressBar.getProgress(), targetProgress), 60);
        }
    }

    private void queryThingList(final int count) {
        TaskExecutor.execute(new RequestTask<ResponseAllThing>() {
            @Override
            public ResponseBean<ResponseAllThing> sendRequest() {
                return CloudApi.queryAllThing();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseAllThing> responseBean) {
                // Drops any queued query before deciding, so only the reschedule below can queue
                // the next one.
                handler.removeMessages(WHAT_QUERY_THINGS);
                ResponseAllThing responseAllThing = responseBean.getObject();
                List<RoomBean> roomList = responseAllThing.getRoom();
                for(RoomBean roomBean : roomList){
                    LogUtil.debug("查询房间名称：",roomBean.getRoom_Name());
                    List<ThingBean> thingList = roomBean.getThing();
                    for(ThingBean thingBean : thingList){
                        LogUtil.debug("查询thing名称：",thingName);
                        // Names are compared ignoring case, against the name learned from the
                        // device or event 8100.
                        if(thingBean.getThing_Name().equalsIgnoreCase(thingName)){
                            onConfigSucceeded();
                            return;
                        }
                    }
                }
                // Also reached when the list is empty or thingName is still empty.
                scheduleThingCheck(count);
            }

            @Override
            public void onFail(ResponseBean<ResponseAllThing> responseBean) {
                scheduleThingCheck(count);
            }
        });

    }

    private class ConfigTask extends AsyncTask<String, Void, List<DiscoveredDevice>> {
        private final Object lock = new Object();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<DiscoveredDevice> doInBackground(String... params) {
            int timeoutInSeconds = 0;
            synchronized (lock) {
                LogUtil.debug("创建对象：", configSession + "--------");
                String transformedSsid = nameResolver.resolveSsid(params[0]);
                String bssid = params[1];
                String pass = params[2];
                timeoutInSeconds = Integer.parseInt(params[3]);
                // configSession is created under the lock. The cancel dialog and onDestroy stop it
                // from the main thread; a stop requested before it exists is applied here.
                configSession = new ApDeviceScanner(transformedSsid, bssid, pass, context);
                if (configStopped) {
                    configSession.stop();
                }
            }
            // The session was created under the lock above; execute then runs for up to
            // timeoutInSeconds.
            return configSession.execute(timeoutInSeconds);
        }

        @Override
        protected void onPostExecute(List<DiscoveredDevice> discovedDevices) {
            // A null result only shows a toast; the state stays at 1, so the phase-1 tick shows
            // the error screen after 50 s.
            if (discovedDevices == null) {
                Toast.makeText(context, "config_error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first device found is used.
            DiscoveredDevice device = discovedDevices.get(0);
            if (device.isCancelled() || !device.isSuccess()) {
                return;
            }

            if (device == null) {
                return;
            }

            String deviceIpAddr = device.getInetAddress().getHostAddress();

            if (TextUtils.isEmpty(deviceIpAddr)) {
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                return;
            }

            deployUrl = "http://" + deviceIpAddr + "/" + "deviceconfig/config";//设备配置的服务器地址
            // Discovery ends phase 1; startSmarkConfig follows once the 6 s animation is over.
            setDeployPhase(2, 25);
            findDevicesView.setSelected(true);
            findDevicesView.setTextColor(getResources().getColor(R.color.text_titl_color));
            LogUtil.debug("SmarkConfigswifi账号密码发送成功:", deployUrl);
        }

    }

    /**
     * Set by ConfigTask when a device is found and read by startSmarkConfig.
     */
    private String deployUrl;
    private class ReasonAdapter extends BaseListAdapter<Integer> {

        public ReasonAdapter(Context context, List<Integer> datas, int itemLayout) {
            super(context, datas, itemLayout);
        }

        @Override
        public void bindItem(int position, View view, Integer data) {
            // Numbered only when several reasons are listed, as 1 + reasonSuffix + text; a single
            // reason is shown without a number.
            if (getCount() > 1) {
                setText(view, R.id.reason_txt_item, String.valueOf(position + 1) + reasonSuffix + getString(data));
            } else {
                setText(view, R.id.reason_txt_item, getString(data));
            }
        }
    }

}
