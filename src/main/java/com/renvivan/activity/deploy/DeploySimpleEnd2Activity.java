/*
 * Drives the last step of quick network setup: it joins the phone to the robot's access point,
 * posts the deploy body to the robot over that network, then waits for the robot to be reported
 * online. A single stage field orders the work. One Handler advances the progress bar on a
 * per-stage clock and plays a one-second animation between stages, starting the next stage's work
 * when the animation ends. Scan broadcasts, request callbacks, EventBus events and base-class
 * broadcasts all pass through stage guards, so late signals are dropped. Any stage that outruns
 * its time limit ends in the failure view.
 */
package com.renvivan.activity.deploy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.adapter.BaseListAdapter;
import com.renvivan.model.DeployBean;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.WifiConnectUtil;
import com.renvivan.util3.WifiUtils;
import com.renvivan.api.StationConfig;
import com.renvivan.view.AutoSizeListView;
import com.renvivan.view.DeployProgressBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeploySimpleEnd2Activity extends CloseActivity {
    private TextView progressText;
    private RelativeLayout.LayoutParams progressParams;
    private int progressWidth;
    private DeployProgressBar progressBar;
    private View state1View;
    private View state2View;
    private ImageView stateImage;
    private TextView stateText;
    private TextView overButton;
    private View hintView;
    private AutoSizeListView reasonList;

    private CustomDialog cancelDialog;
    private CustomDialog waitDialog;

    private DeployBean deployBean;
    private String robotJid;

    private String reasonSuffix;
    private WifiManager wifiManager;
    /**
     * Registered in getContentViewId and unregistered in onDestroy. Scan-result broadcasts go to
     * onScanResults, which acts only in stage 1; the connectivity action is only logged.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                onScanResults(wifiManager.getScanResults());
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                LogUtil.info("onReceive:CONNECTIVITY_ACTION");
            }
        }
    };

    private final int REQUEST_WIFI_ENABLE = 100;
    private final int REQUEST_SCAN = 101;  // Android 6 及以上扫描结果为空且定位未开启时使用
    /**
     * Stage values: 0 before scanning, 1 finding and joining the robot's network, 2 posting the
     * config to the robot, 3 config accepted and animating, 4 waiting for the robot to come
     * online, 5 success, -1 failure shown, -2 destroyed.
     */
    private int stage = 0;
    private final int MSG_START_SCAN = 200;
    private final int MSG_PROGRESS_TICK = 201;
    private final int MSG_ANIMATE_PROGRESS = 202;
    private final int RETRY_DELAY_MS = 1000;
    /**
     * Each stage's limit lands the bar at its boundary. Stage 1 runs up to 25 s and fills 0 to
     * 25%. Stage 2 runs up to 15 s and fills 25 to 40%. Stage 4 runs up to 60 s and fills 40 to
     * 100%.
     */
    private final int PHASE1_LIMIT_MS = 25000;
    private final int PHASE3_START_MS = 40000;
    private final int TOTAL_DURATION_MS = 100000;
    private long startTime;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int progress, duration;
            switch (msg.what) {
                case MSG_START_SCAN:
                    wifiManager.startScan();
                    break;
                case MSG_PROGRESS_TICK:
                    // startTime is reset at every stage change, so the offsets below map stage
                    // time onto the whole bar. Example: 10 s into stage 2 gives (10000 + 25000) *
                    // 100 / 100000 = 35%.
                    duration = (int) (System.currentTimeMillis() - startTime);
                    if (stage == 1 && duration <= PHASE1_LIMIT_MS) {
                        progress = duration * 100 / TOTAL_DURATION_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
                    } else if (stage == 2 && duration <= 15000) {
                        progress = (duration + PHASE1_LIMIT_MS) * 100 / TOTAL_DURATION_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
                    } else if (stage == 4 && duration <= 60000) {
                        progress = (duration + PHASE3_START_MS) * 100 / TOTAL_DURATION_MS;
                        updateProgress(progress);
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
                    } else {  // 当前阶段超时，配网失败
                        showFailure();
                    }
                    break;
                case MSG_ANIMATE_PROGRESS:
                    duration = (int) (System.currentTimeMillis() - startTime);
                    if (duration < RETRY_DELAY_MS) {  // 动画未结束，按时间比例逼近目标进度
                        // Linear step from arg1 (the progress when the stage changed) to arg2 (the
                        // target) over RETRY_DELAY_MS, redrawn every 60 ms. Example: going from 12
                        // to 25, at 500 ms the bar shows 12 + 13 * 500 / 1000 = 18.
                        progress = msg.arg1 + (msg.arg2 - msg.arg1) * duration / RETRY_DELAY_MS;
                        updateProgress(progress);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_ANIMATE_PROGRESS, msg.arg1, msg.arg2), 60);
                    } else {  // 停顿时间完成，到目标进度，且下一阶段准备好了。
                        // The next stage's work starts only after the animation. For stage 3,
                        // sendDeployRequest runs first so stage is already 4 when the first tick
                        // arrives. Stage 5 starts no ticks.
                        if (stage == 2) {
                            startTime = System.currentTimeMillis();
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
                            pollDeviceRequest();
                        } else if (stage == 3) {
                            sendDeployRequest();
                            startTime = System.currentTimeMillis();
                            handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
                        } else if (stage == 5) {
                            startTime = System.currentTimeMillis();
                            showSuccess();
                        }
                    }
                    break;
            }
            return true;
        }

        private void updateProgress(int p) {
            progressBar.setProgress(p);
            // The label's left edge is 36 dp plus the filled share of progressWidth. Example: on a
            // 900 px track at 50%, the label sits 450 px past 36 dp.
            progressParams.leftMargin = AppUtils.dpToPx(context, 36F) + (progressWidth * progressBar.getProgress() / 100);
            progressText.setText(getString(R.string.percent_d, p));
            progressText.setLayoutParams(progressParams);
        }
    });

    @Override
    protected int getContentViewId() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
        return R.layout.a_deploy_simple_end2;
    }

    @Override
    protected void findViews() {
        progressText = findViewById(R.id.deploySimple_txt_progress);
        progressParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        progressBar = findViewById(R.id.deploySimple_progress);
        state1View = findViewById(R.id.deploySimple_ll_state1);
        state2View = findViewById(R.id.deploySimple_ll_state2);
        stateImage = findViewById(R.id.deploySimple_img_state);
        stateText = findViewById(R.id.deploySimple_txt_state);
        overButton = findViewById(R.id.deploySimple_btn_over);
        hintView = findViewById(R.id.deploySimple_ll_hint);
        reasonList = findViewById(R.id.deploySimple_lv_reason);
    }

    @Override
    protected void setBackFinishButton() { }

    @Override
    protected void setCloseButton() { }

    @Override
    protected void initData() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
            return;
        }
        deployBean = (DeployBean) getIntent().getExtras().getParcelable("intent_bean");

        robotJid = deployBean.robotJid;
        // Everything from the first slash on is dropped, so "id/suffix" becomes "id". The trimmed
        // id is used for SSID matching, choosing the request address and every online-event match.
        if (robotJid.contains("/")) {
            robotJid = robotJid.substring(0, robotJid.indexOf("/"));
        }
        reasonSuffix = getString(R.string.reason_point);

        titleView.setTitle(R.string.title_sw_config3);

        // Confirming goes to the home activity with CLEAR_TOP, which removes the activities above
        // it, and clears CloseActivity.exitArmed.
        cancelDialog = new CustomDialog(context).setMsg(getString(R.string.dialog_title_connect_cancel))
                .setLeftBtnWithDis(getString(R.string.cancel), null)
                .setRightBtnWithDis(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        CloseActivity.exitArmed = false;
                    }
                });
        // Shared by the Wi-Fi and location prompts and not cancellable; onActivityResult dismisses
        // it only once the needed condition holds.
        waitDialog = new CustomDialog(context);
        waitDialog.setCancelable(false);

        progressWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 104F);
        progressBar.setProgress(0);
        progressParams.leftMargin = AppUtils.dpToPx(context, 36F) + (progressWidth * progressBar.getProgress() / 100);
        progressText.setText(getString(R.string.percent_d, 0));
        progressText.setLayoutParams(progressParams);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        checkWifiEnabled();
    }

    /**
     * If Wi-Fi is off, the prompt's result comes back through onActivityResult with
     * REQUEST_WIFI_ENABLE, which calls startDeploy again once Wi-Fi is on.
     */
    private void checkWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            WifiConnectUtil.showWifiDialog(this, waitDialog, REQUEST_WIFI_ENABLE);
        } else {
            startDeploy();
        }
    }

    private void startDeploy() {
        List<ScanResult> results = wifiManager.getScanResults();
        // On Android 6 and later, scan results can't be read while location is off. So an empty
        // list with location off asks the user to enable location and starts a scan. Scanning then
        // waits for REQUEST_SCAN in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (results == null || results.isEmpty())) {
            if (!WifiUtils.isLocationEnabled(context)) {
                WifiConnectUtil.showLocationDialog(this, waitDialog, REQUEST_SCAN);
                wifiManager.startScan();
                return;
            }
        }
        startScanFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_ENABLE) {
            if (wifiManager.isWifiEnabled()) {
                waitDialog.dismiss();
                startDeploy();
            }
        } else if (requestCode == REQUEST_SCAN) {
            List<ScanResult> results = wifiManager.getScanResults();
            // Goes ahead if location is now on or a scan has already produced results; otherwise
            // the dialog stays and nothing starts.
            if (WifiUtils.isLocationEnabled(context) || results != null && !results.isEmpty()) {
                waitDialog.dismiss();
                startScanFlow();
            }
        }
    }

    private void startScanFlow() {
        // Both startDeploy and onActivityResult can reach here. This guard makes it run once, so
        // the stage-1 timer is never restarted.
        if (stage != 0) {
            return;
        }
        stage = 1;  // 1 是扫描SSID
        startTime = System.currentTimeMillis();
        handler.removeMessages(MSG_PROGRESS_TICK);
        if (!isFinish) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 100);
        }
        onScanResults(wifiManager.getScanResults());  // 先检测当前的扫描结果
    }

    private void onScanResults(List<ScanResult> results) {
        if (stage != 1) {
            return;
        }
        // Either an existing connection to the robot's network or a successful connectToSsid moves
        // to stage 2, animating to 25%. Otherwise a new scan is requested a second later. Its
        // broadcast comes back here, and this repeats until the stage-1 tick times out.
        if (RobotUtils.isRobotWifiConnected(context)) {
            setStage(2, 25);
        } else if (WifiConnectUtil.connectToSsid(results, wifiManager, robotJid)) {
            setStage(2, 25);
        } else if (!isFinish) {
            handler.sendEmptyMessageDelayed(MSG_START_SCAN, RETRY_DELAY_MS);
        }
    }

    private void pollDeviceRequest() {
        if (stage != 2) {
            return;
        }
        final Network network = StationConfig.findWifiNetwork(context);
        // Each attempt looks up the Wi-Fi network, sleeps one second on the executor, then posts
        // deployBean.postBody to the robot's local address. The address depends on whether the
        // robot is an AP-config one. Success in stage 2 moves to stage 3 with a 40% target.
        // Failure retries at once, and the loop ends when stage leaves 2, as on the stage-2
        // timeout or in onDestroy.
        TaskExecutor.execute(new RequestTask<Boolean>() {
            @Override
            public ResponseBean<Boolean> sendRequest() {
                AppUtils.sleep(1000L);
                if (RobotUtils.isApConfigRobot(robotJid)) {
                    return new StationConfig().sendConfig(deployBean.postBody, "http://192.168.4.1/config?command=setwifi", network);
                } else {
                    return new StationConfig().sendConfig(deployBean.postBody, "http://192.168.99.1", network);
                }
            }

            @Override
            public void onSuccess(ResponseBean<Boolean> response) {
                if (stage != 2) {
                    return;
                }
                setStage(3, 40);
            }

            @Override
            public void onFail(ResponseBean<Boolean> response) {
                LogUtil.info("onFail:" + response.getInfo());
                pollDeviceRequest();
            }
        });
    }

    private void sendDeployRequest() {
        // After the deploy bean is handed to connectDeployWifi, stage 4 lets the tick fill 40 to
        // 100% over 60 s. A robot-online signal can end it early with setStage(5, 100).
        WifiConnectUtil.connectDeployWifi(deployBean, wifiManager);
        stage = 4;  // 4 是等待机器人上线
    }

    /**
     * A call for the current stage is ignored, so repeated online signals start only one success
     * animation. Otherwise the stage clock is reset, pending ticks and animations are dropped, and
     * a new animation runs from the bar's current value to targetValue.
     */
    private void setStage(int newStage, int targetValue) {
        if (stage == newStage) {
            return;
        }
        stage = newStage;
        startTime = System.currentTimeMillis();
        handler.removeMessages(MSG_PROGRESS_TICK);
        handler.removeMessages(MSG_ANIMATE_PROGRESS);
        if (!isFinish) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_ANIMATE_PROGRESS, progressBar.getProgress(),
                    targetValue), 60);
        }
    }

    private void showSuccess() {
        // A visible end button means an end state is already shown, so only the first of success
        // or failure takes effect.
        if (overButton.getVisibility() == View.VISIBLE) {
            return;
        }
        showEndState();
        stage = 5;
        stateImage.setImageResource(R.drawable.img_deploy_conn_ok);
        stateText.setText(R.string.swConfig_hint7);
    }

     private void showFailure() {
        if (overButton.getVisibility() == View.VISIBLE) {
            return;
        }
        showEndState();
        List<Integer> reasonList;
        // The reasons depend on the stage that failed, so stage becomes -1 only after it is read.
        // Stages 1 and 2 get one unnumbered reason; later stages get four numbered ones.
        if (stage == 1 || stage == 2) {
            reasonList = Collections.singletonList(R.string.deploy_connect_reason5);
            this.reasonList.setAdapter(new ReasonAdapter(context, reasonList, R.layout.item_deploy_end_reason));
        } else {
            reasonList = Arrays.asList(R.string.deploy_connect_reason1, R.string.deploy_connect_reason2,
                    R.string.deploy_connect_reason3, R.string.deploy_connect_reason4);
            this.reasonList.setAdapter(new ReasonAdapter(context, reasonList, R.layout.item_deploy_end_reason));
        }
        stage = -1;
        stateImage.setImageResource(R.drawable.img_deploy_conn_error);
        stateText.setText(R.string.swConfig_hint8);
        hintView.setVisibility(View.VISIBLE);
        overButton.setText(R.string.swConfig_hint9);
    }

    private void showEndState() {
        // Clearing every message stops the tick, the animation and the scan retry together.
        handler.removeCallbacksAndMessages(null);
        state1View.setVisibility(View.GONE);
        state2View.setVisibility(View.VISIBLE);
        overButton.setVisibility(View.VISIBLE);
        if (cancelDialog.isShowing() && !isFinish) {
            cancelDialog.dismiss();
        }
    }

    private class ReasonAdapter extends BaseListAdapter<Integer> {
        public ReasonAdapter(Context context, List<Integer> dataList, int itemResId) {
            super(context, dataList, itemResId);
        }

        @Override
        public void bindItem(int position, View itemView, Integer data) {
            // Items are numbered only when there is more than one: the second reads "2" +
            // reasonSuffix + its text.
            if (getCount() > 1) {
                setText(itemView, R.id.reason_txt_item, (position + 1) + reasonSuffix + getString(data));
            } else {
                setText(itemView, R.id.reason_txt_item, getString(data));
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();

        // isDeploying stays true until onDestroy resets it.
        MainPageActivity.isDeploying = true;
        EventBus.getDefault().post(new EventBean(2107));
    }

    @Subscribe
    public void onEventMainThread(EventBean event) {
        // Event 2108 records whether any listed id contains robotJid, ignoring case. Event 2110
        // counts the robot as online only if it was missing from that list and now appears. Event
        // 2109 and the robot-added broadcast need only a matching id, and every success path acts
        // only in stage 4.
        if (2108 == event.getWhat()) {
            List<String> idList = (List<String>) event.getObj();
            robotFound = false;
            for (String id : idList) {
                if (id.toUpperCase().contains(robotJid.toUpperCase())) {
                    robotFound = true;
                }
            }
            LogUtil.info("deploy:isHave:" + robotFound);
        } else if (2110 == event.getWhat()) {
            List<String> idList = (List<String>) event.getObj();
            for (String id : idList) {
                if (!robotFound && id.toUpperCase().contains(robotJid.toUpperCase())) {
                    LogUtil.info("deploy:ok:2");
                    if (stage == 4) {
                        setStage(5, 100);
                    }
                }
            }
        } else if (2109 == event.getWhat()) {
            String deviceId = (String) event.getObj();
            if (deviceId.toUpperCase().contains(robotJid.toUpperCase())) {
                LogUtil.info("deploy:ok:3");
                if (stage == 4) {
                    setStage(5, 100);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the flow can't be left mid-deploy by the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        MainPageActivity.isDeploying = false;
        unregisterReceiver(wifiReceiver);
        handler.removeCallbacksAndMessages(null);
        // With stage at -2, pending request callbacks and scan broadcasts return at their stage
        // guards.
        stage = -2;
    }

    /**
     * Set by event 2108 and read by 2110, so a robot already in the 2108 list is not taken as
     * newly online.
     */
    private boolean robotFound = false;
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals("com_grit_backome_robot_add")) {
            if (intent.getStringExtra("intent_str2").toUpperCase().contains(robotJid.toUpperCase())) {
                LogUtil.info("deploy:ok:1");
                if (stage == 4) {
                    setStage(5, 100);
                }
            }
        }
    }

    @Override
    protected void setListener() {
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After success this goes home like the cancel dialog; after failure it posts
                // event 2025 and closes this screen.
                if (stage == 5) {
                    startActivity(new Intent(context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    CloseActivity.exitArmed = false;
                } else {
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
    }
}
