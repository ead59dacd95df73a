/*
 * Runs the device network-setup screen and decides when it ends. The AP_WIFI_CONFIG extra chooses
 * which of two controllers starts: stationDeployer when it is true, apDeployer otherwise. A
 * PollTimer calls onTick, which advances the progress ring, animates the status dots and polls the
 * active controller's state. States 2 and 3 raise progress to 30% and 60%, and missing them by
 * those points triggers a fallback, a handover or a failure. EventBus events about the device list
 * and registration can also end the screen, but only once a controller reports state 3.
 * MainPageActivity.isDeploying is set in setFilterActions and cleared in onDestroy.
 */
package com.renvivan.activity.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.deploy.DeploySimpleConnActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.model.awsInfo.ThingHandleInfo;
import com.renvivan.model.version3.ApWifiInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;
import com.renvivan.view.CirclePercentView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigActivity extends CloseActivity implements TickListener, ConfigListener {

    /**
     * Read from the AP_WIFI_CONFIG extra. When true, stationDeployer runs from the start and
     * onTick polls it from the first tick.
     */
    private boolean apWifiConfig;
    private SmarkDeployBean deployBean;
    private String thingName, statusText;

    private CustomDialog cancelDialog; //取消配网
    private CirclePercentView progressView;
    private PollTimer deployTask;
    private WifiConfigController stationDeployer;
    private ConfigFlowController apDeployer;
    private TextView tv_hint_step, percentText;

    /**
     * robotJid cut at its first "/", for example "abc/res" becomes "abc". Thing names from events
     * are matched against it by case-insensitive substring.
     */
    private String deviceJid;
    private boolean hasTargetDevice = false;
    /**
     * Message id scheduled 3 s after each onResume. Event 8118 cancels it; if it fires first, the
     * cloud connection is recreated.
     */
    private final int timeoutWhat = 0x68;//104
    /**
     * Set once apDeployer gives up at 30%. From then on onTick polls stationDeployer instead.
     */
    private boolean autoResult = false; //自动连接热点标志

    @Override
    protected int getContentViewId() {
        return R.layout.a_config;
    }

    @Override
    protected void findViews() {
        progressView = findViewById(R.id.view_percent);
        percentText = findViewById(R.id.tv_circle_percent);
        tv_hint_step = findViewById(R.id.tv_hint_step);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void setFilterActions() {
        super.setFilterActions();
        // Cleared again in onDestroy. Event 2107 is posted on the bus as the screen starts.
        MainPageActivity.isDeploying = true;
        EventBus.getDefault().post(new EventBean(2107));
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case timeoutWhat:
                    CloudClient.getInstance().recreateConnection();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void initData() {
        // Without extras or a deploy bean the screen closes before any controller, timer or dialog
        // exists, which is why onDestroy null-checks them.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
            return;
        }
        Bundle b = getIntent().getExtras();
        deployBean = (SmarkDeployBean) b.getParcelable("intent_bean");
        apWifiConfig = b.getBoolean("AP_WIFI_CONFIG", false);
        LogUtil.debug("look------", "isWifiConfig:" + apWifiConfig);
        if (deployBean == null) {
            finishNoAnim();
            return;
        }
        fillConnectInfo(deployBean);
        deviceJid = deployBean.robotJid;
        if (deviceJid.contains("/")) {
            deviceJid = deviceJid.substring(0, deviceJid.indexOf("/"));
        }
        // Starts as deviceJid and can be replaced by onThingNameReceived or by a matching name in
        // event 8100.
        thingName = deviceJid;

        titleView.setTitle(R.string.title_sw_config3);
        statusText = getResources().getString(R.string.finding_device);
        // step is 0 here, so all three trailing dots start hidden.
        showAnimatedStatus(step);
        cancelDialog = new CustomDialog(context)
                .setMsg(getString(R.string.dialog_title_connect_cancel))
                .setLeftBtnWithDis(getString(R.string.cancel), null)
                .setRightBtnWithDis(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming stops only apDeployer and returns to MainPageActivity with
                        // the activities above it cleared.
                        apDeployer.stop();
                        startActivity(new Intent(context, MainPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        exitArmed = false;
                    }
                });

        // Both controllers are always built, because the fallback and the result methods read
        // stationDeployer's and apDeployer's state whichever one is running.
        apDeployer = new ConfigFlowController(context, deployBean, this);
        stationDeployer = new WifiConfigController(context, deployBean, this);
        //若wifi配网
        if (apWifiConfig) {
            stationDeployer.start();
        } else {
            apDeployer.start();
        }
        // The timer calls onTick on this activity, and each tick drives progress, text animation
        // and state checks together.
        deployTask = new PollTimer(this);
        deployTask.start();
    }

    @Override
    public void onTick() {
        progressView.incrementProgress(percentText);
        step++;
        showAnimatedStatus(step);
        // The station path is used when chosen up front or after the apDeployer fallback.
        if (apWifiConfig || autoResult) {
            checkStationProgress();
        } else {
            checkApProgress();
        }
    }

    //sMark Config配网进度检查
    private void checkApProgress() {
        apDeployer.advance();
        int state = apDeployer.getState();
        // apDeployer must reach state 2 by 30% and state 3 by 60%.
        boolean valid = state >= 2;
        // Fallback: past 30% below state 2, progress resets to 0, apDeployer stops,
        // stationDeployer starts and autoResult redirects later ticks. Example: 31% at state 1
        // triggers it.
        if (!valid && progressView.getProgressPercent() > 30) {
            progressView.setPercentage(0, percentText);
            //sMark Config未发现设备,停止 Config 扫描
            apDeployer.stop();
            LogUtil.verbose("look------sMark Config未发现设备", "改为自动连接热点--");
            statusText = getResources().getString(R.string.still_finding);
            showAnimatedStatus(step);
            //开始自动连接热点配网
            stationDeployer.start();
            autoResult = true;
        }
        //超过60%仍未注册或进度已满，则停止sMark Config
        boolean suc = state >= 3;
        // After a fallback the progress was just reset to 0, so this check cannot fail the screen
        // in the same tick. Past 60% below state 3 it reports failure.
        if (!suc && progressView.getProgressPercent() > 60) {
            apDeployer.stop();
            finishWithResult(false);
        } else if (progressView.getProgressPercent() >= 100) {
            apDeployer.stop();
            finishWithResult(false);
        }
        // May raise the progress floor to 30% or 60%, which feeds the threshold checks on the next
        // tick.
        updateHintForStep(state);
    }

    //自动连接热点配网进度检查
    private void checkStationProgress() {
        stationDeployer.advance();
        int state = stationDeployer.getState();
        boolean valid = state >= 3;
        // On this path, missing state 3 by 60% hands over to DeploySimpleConnActivity through
        // finishWithResult(true) instead of showing a failure.
        if (!valid && progressView.getProgressPercent() >= 60) {
            stationDeployer.stop();
            finishWithResult(true);
        } else if (progressView.getProgressPercent() >= 100) {
            stationDeployer.stop();
            finishWithResult(false);
        }
        updateHintForStep(state);
    }

    @Override
    public void onCommonlyUsedChanged(boolean valid) {
        // Controller callback routed through the same exit as the timer checks.
        finishWithResult(valid);
    }

    @Override
    public void onConfigSuccess() {
        // goToConfigResult still returns unless a controller has reached state 3.
        goToConfigResult();
    }

    @Override
    public void onThingNameReceived(String thingName) {
        this.thingName = thingName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the cancel dialog is the only way out from the user.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudClient.getInstance().sendKeepAlive();
        // Removing the pending message first keeps at most one timeout queued across repeated
        // resumes.
        handler.removeMessages(timeoutWhat);
        handler.sendEmptyMessageDelayed(timeoutWhat, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        MainPageActivity.isDeploying = false;
        // Drops any pending timeout so it cannot recreate the connection after this screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (deployTask != null) {
            deployTask.stop();
        }
        if (apDeployer != null) {
            apDeployer.reset();
        }
        if (stationDeployer != null) {
            stationDeployer.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to stationDeployer, which initData must already have
        // built.
        stationDeployer.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.show();
            }
        });
    }

    @Override
    protected void setBackFinishButton() {
        // Left without a body, so this hook adds nothing on this screen.
        return;
    }

    @Override
    protected void setCloseButton() {
        // Also left empty; cancelling goes through the tv_cancel dialog instead.
        return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        // Event 8100 carries a ThingHandleInfo. Its name replaces thingName only if it contains
        // deviceJid, ignoring case.
        if (eventBean.getWhat() == 8100) {
            LogUtil.verbose("look------收到话题--配置成功","yes");
            ThingHandleInfo thingHandleInfo = (ThingHandleInfo) eventBean.getObj();
            String tmpJid = thingHandleInfo.getThing_Name();
            if (!TextUtils.isEmpty(tmpJid) && tmpJid.toUpperCase().contains(deviceJid.toUpperCase())) {
                thingName = tmpJid;
            }
            goToConfigResult();
        } else if (2108 == eventBean.getWhat()) {
            // Event 2108 records whether the target is already in the list. Event 2110 later
            // counts as success only if it was not there before.
            List<String> thingList = (List<String>) eventBean.getObj();
            hasTargetDevice = false;
            for (String thingName : thingList) {
                if (thingName.toUpperCase().contains(deviceJid.toUpperCase())) {
                    hasTargetDevice = true;
                }
            }
            LogUtil.info((Object) ("deploy:isHave:" + hasTargetDevice));
            LogUtil.verbose("onEventMainThread", "收到消息，判断列表中是否有该机器人" + hasTargetDevice);
        } else if (2110 == eventBean.getWhat()) {
            List<String> thingList = (List<String>) eventBean.getObj();
            LogUtil.verbose("onEventMainThread", "收到消息，重新获取的列表中是否有该配置机器人" + thingList.toString());
            //之前列表中没有该机器人时，出现在新列表中即认为成功
            if (!hasTargetDevice) {
                for (String thingName : thingList) {
                    if (thingName.toUpperCase().contains(deviceJid.toUpperCase())) {
                        goToConfigResult();
                    }
                }
            }
        } else if (2109 == eventBean.getWhat()) {
            // Event 2109 carries one thing name and counts as success when it contains deviceJid.
            String thingName = (String) eventBean.getObj();
            LogUtil.verbose("onEventMainThread", "收到消息，列表中有该机器人，上线即可成功" + thingName + "robotJid" + deviceJid);
            if (thingName.toUpperCase().contains(deviceJid.toUpperCase())) {
                goToConfigResult();
            }
        } else if (eventBean.getWhat() == 8118) {
            // Event 8118 cancels the pending connection timeout.
            handler.removeMessages(timeoutWhat);
        }
    }

    /**
     * Failure opens ConfigResultActivity with intent_bl false, the config flag, thingName and
     * stationDeployer's state as intent_type. Success hands deployBean to
     * DeploySimpleConnActivity. The screen finishes in both cases.
     */
    private void finishWithResult(boolean success) {
        if (cancelDialog.isShowing() && !isFinish) {
            cancelDialog.dismiss();
        }
        if (success) {
            goToSimpleDeploy();
        } else {
            Bundle b=new Bundle();
            b.putBoolean("intent_bl", false);
            b.putBoolean("intent_bean2", apWifiConfig);
            b.putString("intent_strs",thingName);
            b.putInt("intent_type",stationDeployer.getState());
            LogUtil.warn("look------", "配置失败---");
            ActivityNavigator.start(context, ConfigResultActivity.class, b);
        }
        finish();
    }

    /**
     * Attaches a ConnectStationBean built from the bean's ssid, password and robotJid plus the
     * cloud identity, region and sub-type. The controllers receive this same bean afterwards.
     */
    private void fillConnectInfo(SmarkDeployBean item) {
        ApWifiInfo.RequestBean.StationBean.ConnectStationBean con = new ApWifiInfo.RequestBean.StationBean.ConnectStationBean();
        con.setAdmin(CloudApi.getIdentityId());
        con.setPassword(item.pas);
        con.setSsid(item.ssid);
        con.setToken(item.robotJid);
        con.setIdentity_Id(CloudApi.getIdentityId());
        con.setRegion_Info(CloudApi.getRegion());
        con.setSub_Type(RobotUtils.getSubType(item.robotJid));
        con.setUser_Account(Application.getRegionName());
        item.setConnectStationBean(con);
    }

    private void goToSimpleDeploy() {
        Bundle b = new Bundle();
        b.putParcelable("intent_bean", deployBean);
        ActivityNavigator.start(context, DeploySimpleConnActivity.class, b);
    }

    private void goToConfigResult() {
        // Returns unless either controller has reached state 3, so bus events alone cannot end the
        // screen early.
        if (apDeployer.getState() < 3 && stationDeployer.getState() < 3) {//未完成 不跳转
            return;
        }
        if (cancelDialog.isShowing() && !isFinish) {
            cancelDialog.dismiss();
        }
        Bundle b = new Bundle();
        b.putBoolean("intent_bl", true);
        b.putBoolean("intent_bean2", apWifiConfig);
        b.putString("intent_strs",thingName);
        ActivityNavigator.start(context, ConfigResultActivity.class, b);
        finish();
    }

    private int step = 0;
    /**
     * A fully transparent colour hides trailing dots while keeping the text width fixed.
     */
    private final ForegroundColorSpan transparentSpan = new ForegroundColorSpan(Color.parseColor("#00000000"));

    //更新提示文字,根据配网状态
    private void updateHintForStep(int state) {
        // States 2 and 3 replace the text and raise progress to at least 30% and 60%. Progress is
        // never lowered here, and state 1 or any other state leaves everything as it is.
        switch (state) {
            case 1:
                return;
            case 2:
                statusText = getResources().getString(R.string.init_devices);
                showAnimatedStatus(step);
                if (progressView.getProgressPercent() < 30) {
                    progressView.setPercentage(30,percentText);
                }
                return;
            case 3:
                statusText = getResources().getString(R.string.register_devices);
                showAnimatedStatus(step);
                if (progressView.getProgressPercent() < 60) {
                    progressView.setPercentage(60, percentText);
                }
                return;
        }
    }

    //文字动画
    private void showAnimatedStatus(int step) {
        SpannableString spannable = new SpannableString(statusText + "...");
        // Hides the last 3 - step % 4 characters, so the visible dots cycle 0, 1, 2, 3. Example:
        // "Hi..." has length 5, and step 5 gives 5 % 4 = 1, so position 3 hides the last two dots
        // and one stays visible.
        int transparentPos = spannable.length() - (3 - (step % 4));
        spannable.setSpan(transparentSpan, transparentPos, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint_step.setText(spannable);
    }
}
