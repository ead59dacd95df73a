/*
 * Settings screen for one device, opened with a RobotInfo parcel under "intent_data" that the
 * methods read and some change in place. initData fills the views from that parcel, shows rows
 * that depend on the model, and starts a cloud version check whose answer comes back through the
 * VersionCheckListener callbacks. Taps and switch changes either open other screens or run cloud
 * requests on TaskExecutor; their callbacks update the views and post EventBus events. Events from
 * other screens and from the cloud status feed arrive in onEventMainThread and keep the note,
 * room, thermostat state and version text in step with the shared RobotInfo.
 */
package com.renvivan.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.welnotor.QwSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ThreeActivity;
import com.renvivan.activity.ctrler.VersionChecker;
import com.renvivan.activity.ctrler.VersionCheckListener;
import com.renvivan.activity.ctrler.tct.TctSysSettingActivity;
import com.renvivan.activity.ctrler.tct.TemperaCtrlModelActivity;
import com.renvivan.activity.family.ServiceCenterActivity;
import com.renvivan.activity.room.RoomSelectActivity;
import com.renvivan.robot.RobotModel;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.model.lambdainfo.RequestUpdateThing;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.UpVersionRequestInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for its rows, the change listener for its QwSwitchBtn
 * toggles and the listener for version check results, and it tells the sources apart by view id.
 */
public class RobotSettingActivity extends BaseActivity implements View.OnClickListener, QwSwitchBtn.OnCheckedChangeListener,
        VersionCheckListener {

    /**
     * Created in initData with this activity as its listener; answers come back through
     * onCheckSucceeded or onCheckFailed, which close the loading dialog that requestUpgradeCheck
     * opens.
     */
    private VersionChecker robotPresenter;

    /**
     * Parcel read from the launching intent; later steps change its room id, common flag,
     * thermostat status and version fields in place, so later reads and screens opened afterwards
     * see the updates.
     */
    private RobotInfo robotInfo;
    /**
     * Version text built locally by RobotUtils.getVersionText; the cloud's current version, when
     * present, replaces it on screen but not in this field.
     */
    private String firmwareVersion;
    /**
     * Last version check answer; null until onCheckSucceeded runs, and handed as is to the version
     * screen.
     */
    private CheckVersionResponse versionResponse;
    /**
     * Current version reported by the cloud check, set only when the reported value is non-empty.
     */
    private String currentVersion;

    private TextView noteText; //标签
    private TextView roomNameText; //房间
    private QwSwitchBtn commonSwitch; //常用
    private TextView modelNumText; //型号
    private TextView versionNumText; //固件版本号
    private TextView tctModeText;//模式
    private TextView deleteText;

    private View hintPoint; // 版本更新提示点

    /**
     * 升级区域
     */
    private RelativeLayout checkVersionLayout;
    /**
     * 控制模式区域
     */
    private RelativeLayout tctModeLayout, tctSysLayout;
    /**
     * 客服中心
     */
    private RelativeLayout serviceCenterLayout;

    private RelativeLayout spareLayout, placeholderLayout, shareLayout;

    private RelativeLayout voiceSwitchLayout;
    private QwSwitchBtn voiceSwitch;//回家语音开关
    private QwSwitchBtn continueCleanSwitch;//断点续扫开关
    private QwSwitchBtn overRidgeSwitch;//跨门坎开关
    private RelativeLayout continueCleanLayout, overRidgeLayout;
    /**
     * Thermostat control mode, taken from the robot status in initData and replaced by the mode
     * screen's result; it stays null when the status object is missing.
     */
    private String controlMode;


    /**
     * Maps a mode key to its label: "inter" gives model a, "outer" model b, "double" model c; null
     * or any other key leaves the current text unchanged.
     */
    private void showTctMode(String controlMode) {
        if (controlMode == null) {
            return;
        }
        switch (controlMode) {
            case "inter":
                tctModeText.setText(R.string.thermostat_model_a);
                break;
            case "outer":
                tctModeText.setText(R.string.thermostat_model_b);
                break;
            case "double":
                tctModeText.setText(R.string.thermostat_model_c);
                break;
        }
    }


    @Override
    protected void findViews() {
        shareLayout = findViewById(R.id.robot_share_rl);
        noteText = findViewById(R.id.robotDetail_txt_note);
        roomNameText = findViewById(R.id.robot_room_name_tv);
        commonSwitch = findViewById(R.id.robot_setting_common_qsb);
        modelNumText = findViewById(R.id.robot_model_num);
        deleteText = findViewById(R.id.delete_this);
        serviceCenterLayout = findViewById(R.id.service_center);
        versionNumText = findViewById(R.id.robot_version_num);
        tctModeLayout = findViewById(R.id.robotDetail_tct_mode);
        tctSysLayout = findViewById(R.id.robotDetail_tct_sys);
        tctModeText = findViewById(R.id.robotDetail_tct_mode_txt2);
        checkVersionLayout = findViewById(R.id.check_last_version_rl);
        voiceSwitchLayout = findViewById(R.id.robotDetail_voice_switch);
        voiceSwitch = findViewById(R.id.robot_voice_switch);
        continueCleanSwitch = findViewById(R.id.sb_continue_clean);
        overRidgeSwitch = findViewById(R.id.sb_over_ridge);
        hintPoint = findViewById(R.id.robotDetail_hint_point);
        continueCleanLayout = findViewById(R.id.rl_continue_clean);
        overRidgeLayout = findViewById(R.id.rl_over_ridge);
    }

    @Override
    protected int getContentViewId() {
        // Without the RobotInfo parcel the screen cannot work, so it finishes itself; a layout id
        // is still returned because the method has to return one.
        if (getIntent() != null) {
            Parcelable parcelable = getIntent().getParcelableExtra("intent_data");
            if (parcelable != null) {
                return R.layout.activity_robot_setting;
            }
        }

        finish();
        return R.layout.activity_robot_setting;
    }

    @Override
    protected void initData() {
        // Reads the same extra checked in getContentViewId; the views used below must already be
        // bound by findViews.
        robotInfo = getIntent().getParcelableExtra("intent_data");
        robotPresenter = new VersionChecker(this);

        initTitle();
        deleteText.setText(R.string.delete_this_device);
        // A null nickname falls back to the thing name, while an empty nickname is shown as it is.
        String note = robotInfo.getNickName();

        // Only admin users see the share row.
        shareLayout.setVisibility(robotInfo.isAdminUser() ? View.VISIBLE : View.GONE);
        if (note != null) {
            noteText.setText(note);
        } else {
            noteText.setText(robotInfo.getThingName());
        }

        modelNumText.setText(robotInfo.getThingName());
        roomNameText.setText(RobotUtils.localizeName(context, robotInfo.getRoomName()));
        commonSwitch.setChecked(robotInfo.isIs_CommonlyUsed_Thing());

        // 初始化版本号
        refreshVersion();

        // 温控器模式等
        if (RobotUtils.isThermostat(robotInfo.getThingName())) {
            // Thermostats gain the mode and system rows and lose the service center row; with no
            // status object controlMode stays null and showTctMode returns without setting a
            // label.
            tctModeLayout.setVisibility(View.VISIBLE);
            tctSysLayout.setVisibility(View.VISIBLE);
            serviceCenterLayout.setVisibility(View.GONE);
            if (robotInfo.getmRobotStatus() != null) {
                controlMode = robotInfo.getmRobotStatus().getControl_mode();
            }
            showTctMode(controlMode);
        }
        // 检查最新版本
        if (!robotInfo.isAdminUser() || !robotInfo.isConnected()) {
            //非管理员 或者 离线 禁用该功能
            checkVersionLayout.setEnabled(false);
            // For non-admins or offline devices the row is disabled, so it delivers no clicks to
            // onClick, its trailing view is hidden and its label becomes the plain version title.
            findViewById(R.id.check_last_version_r).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.check_last_version_tv)).setText(R.string.robotDetail_version);
        }

        // 断点续扫
        refreshContinueClean();

        // 刷新各个开关
        refreshSwitches();

        // 先判断云是否有更新
        requestUpgradeCheck();
    }

    private void initTitle() {
        titleView.setTitle(R.string.mine_txt_setting);
        titleView.setBackBtn(null);
        titleView.setBackBtnImg(R.drawable.img_title_back3);
    }

    /**
     * Shows a loading dialog and asks the VersionChecker about this thing for the current
     * identity; the dialog closes in either callback. Runs at start and again after a successful
     * upgrade event for this thing.
     */
    private void requestUpgradeCheck() {
        // 检查是否需要升级
        LoadingDialog.showLoading(context, R.string.process_loading, true, false);
        UpVersionRequestInfo requestInfo = new UpVersionRequestInfo();
        requestInfo.setIdentity_Id(CloudApi.getIdentityId());
        requestInfo.setThing_Name(robotInfo.getThingName());
        robotPresenter.checkVersion(requestInfo);
    }

    /**
     * 显示断点续扫
     */
    private void refreshContinueClean() {
        // Shows the continue-clean row for the models RobotUtils accepts, whether or not the
        // device is connected; refreshSwitches may show it again for its two models when
        // connected.
        if (RobotUtils.supportsContinueClean(robotInfo.getThingName())) {
            continueCleanLayout.setVisibility(View.VISIBLE);
            continueCleanSwitch.setChecked(robotInfo.isContinue_clean());
        }
    }

    /**
     * 去设置常用设备
     */
    private void sendCommonSetting() {
        // The switch state is read once, before the background task, so the request, the rollback
        // on failure and the success event all use the value from the moment of the change.
        LoadingDialog.showHandLoading(RobotSettingActivity.this);
        final boolean checked = commonSwitch.isChecked();
        TaskExecutor.execute(new RequestTask() {
            @Override
            public ResponseBean sendRequest() {
                RequestUpdateThing reqInfo = new RequestUpdateThing();
                reqInfo.setIs_CommonlyUsed_Thing(checked);
                // The request resends the room id and nickname unchanged together with the new
                // flag.
                reqInfo.setRoom_Id(robotInfo.getRoomId());
                reqInfo.setThing_Name(robotInfo.getThingName());
                reqInfo.setThing_Nick_Name(robotInfo.getNickName());
                return CloudApi.updateThingInfo(reqInfo);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                // On failure the switch is put back to the state it had before the change.
                commonSwitch.setChecked(!checked);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                Toast.makeText(RobotSettingActivity.this, getString(R.string.toast_set_success), Toast.LENGTH_SHORT)
                        .show();

                // Success posts event 1011 with the thing name and new flag so other screens can
                // update, then records the flag in robotInfo.
                Bundle bundle = new Bundle();
                bundle.putString("intent_str_target", robotInfo.getThingName());
                bundle.putBoolean("intent_boolean", checked);
                EventBus.getDefault().post(new EventBean(1011, bundle));
                robotInfo.setIs_CommonlyUsed_Thing(checked);
            }
        });

    }

    /**
     * 刷新固件版本
     */
    private void refreshVersion() {
        // Rebuilds the local version text from robotInfo; called at start and after a status event
        // reports a changed version, and it overwrites any version text set by onCheckSucceeded.
        firmwareVersion = RobotUtils.getVersionText(robotInfo);
        versionNumText.setText(firmwareVersion);
    }


    private void refreshSwitches() {
        boolean connected = robotInfo.isConnected();
        // Only the two named models, and only while connected, get all three switches; the voice
        // switch is on unless the status value equals "off" ignoring case, so "Chinese" or
        // "English" both turn it on.
        if (RobotUtils.isModel(robotInfo.getThingName(), RobotModel.ROBOT_YW_VS01, RobotModel.ROBOT_HX_T800) && connected) {
            voiceSwitchLayout.setVisibility(View.VISIBLE);
            continueCleanLayout.setVisibility(View.VISIBLE);
            overRidgeLayout.setVisibility(View.VISIBLE);
            voiceSwitch.setChecked(!robotInfo.getmRobotStatus().getVoice_switch().equalsIgnoreCase("off"));
            continueCleanSwitch.setChecked(robotInfo.isContinue_clean());
            overRidgeSwitch.setChecked(robotInfo.isOver_ridge());
        }
    }

    /**
     * 删除设备的动作
     */
    private void confirmDelete() {
        // Deletion runs only after the user confirms; cancel does nothing.
        DialogHelper.showDeleteDialog(context, new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                deleteRobot(robotInfo.getRoomId(), robotInfo.getThingName());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 删除设备，机器人
     */
    private void deleteRobot(String roomID, String rootID) {
        // Takes the room id first and the thing name second, the order CloudApi.deleteThing
        // receives them. Success posts event 1015 and closes this screen; failure only closes the
        // dialog and the screen stays open.
        LoadingDialog.showHandLoading(this);
        // 去删除机器人
        TaskExecutor.execute(new RequestTask() {

            @Override
            public ResponseBean sendRequest() {
                return CloudApi.deleteThing(roomID, rootID);
            }

            @Override
            public void onFail(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                EventBus.getDefault().post(new EventBean(1015));

                RobotSettingActivity.this.finish();
            }
        });
    }

    // control获取请求结果
    public void sendControlCommand(final HashMap<String, Object> cmdMap, final boolean isIm) {
        // Sends a key/value command for this thing through the IoT data client held by
        // CloudClient, passing isIm through unchanged. No loading dialog is shown, success only
        // logs the returned string and failure changes nothing on screen, so a switch keeps its
        // new position in both cases.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public ResponseBean<String> sendRequest() {
                AWSIotDataClient iotDataClient = CloudClient.getInstance().getIotDataClient();
                return CloudApi.updateThermostat(robotInfo.getThingName(), cmdMap, iotDataClient, isIm);
            }

            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                // Any exception while reading the result is printed and swallowed.
                try {
                    String result = responseBean.getObject();
                    LogUtil.verbose("控制结果:", result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<String> responseBody) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 8113/8114 pair with the mode screen started from onClick; data is read without a
        // null check, so this pair of codes must arrive with an intent.
        if (requestCode == 8113 && resultCode == 8114) {
            // 设置完新的模式以后，在这个界面显示出来
            controlMode = data.getStringExtra("currentModel");
            showTctMode(controlMode);
        } else if (requestCode == 8115 && resultCode == 8116) {
            // Codes 8115/8116 pair with the system settings screen. Each missing extra defaults to
            // 0 and all three values are sent together, e.g. returning only outer_sen_top=30 sends
            // inter_sen_cal=0 and outer_sen_cal=0 with it.
            double outer_sen_cal=data.getDoubleExtra("outer_sen_cal",0);
            double inter_sen_cal=data.getDoubleExtra("inter_sen_cal",0);
            double outer_sen_top=data.getDoubleExtra("outer_sen_top",0);
            HashMap<String,Object> cmdMap =new HashMap<>();
            cmdMap.put("inter_sen_cal",inter_sen_cal);
            cmdMap.put("outer_sen_cal",outer_sen_cal);
            cmdMap.put("outer_sen_top",outer_sen_top);
            sendControlCommand(cmdMap,false);
        }
    }

    /**
     * 开关的监听
     */
    @Override
    public void onCheckedChanged(final QwSwitchBtn qwSwitchButton, final boolean b) {
        // Dispatches on the id of the switch whose state changed; b is the new state.
        switch (qwSwitchButton.getId()) {
            // The common flag goes through the cloud thing record and is rolled back on failure;
            // the other three switches go out as device commands with no rollback.
            case R.id.robot_setting_common_qsb:
                // 开关设置
                sendCommonSetting();
                break;

            case R.id.robot_voice_switch:
                HashMap<String, Object> cmdMap = new HashMap<>();
                // Turning the voice switch on sends "Chinese" when the language resource equals
                // "zh-Hans" in any case and "English" for any other language; turning it off sends
                // "off".
                if (b) {
                    if (context.getString(R.string.language).equalsIgnoreCase("zh-Hans")) {
                        cmdMap.put("voice_switch", "Chinese");
                    } else {
                        cmdMap.put("voice_switch", "English");
                    }
                } else {
                    cmdMap.put("voice_switch", "off");
                }
                sendControlCommand(cmdMap, false);
                break;

            case R.id.sb_continue_clean:
                HashMap<String, Object> cmdMap1 = new HashMap<>();
                // The raw boolean is sent under continue_clean; the over_ridge case below works
                // the same way.
                cmdMap1.put("continue_clean", b);
                sendControlCommand(cmdMap1, false);
                break;

            case R.id.sb_over_ridge:
                HashMap<String, Object> cmdMap2 = new HashMap<>();
                cmdMap2.put("over_ridge", b);
                sendControlCommand(cmdMap2, false);
                break;
        }
    }


    @Override
    protected void setListener() {
        // Every row here uses this activity as click listener and every switch uses it as change
        // listener, so onClick and onCheckedChanged must cover each id registered here.
        findViewById(R.id.robotDetail_rl_note).setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        findViewById(R.id.third_part_lv).setOnClickListener(this);

        findViewById(R.id.robot_room_rl).setOnClickListener(this);

        checkVersionLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        commonSwitch.setOnCheckedChangeListener(this);
        serviceCenterLayout.setOnClickListener(this);

        //控制模式转换
        tctModeLayout.setOnClickListener(this);

        // 温控系统设置
        tctSysLayout.setOnClickListener(this);

        //回家语音
        voiceSwitch.setOnCheckedChangeListener(this);
        continueCleanSwitch.setOnCheckedChangeListener(this);
        overRidgeSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch hands robotInfo to the next screen under the key used in that branch; only
        // the mode and system rows start for a result, with request codes 8113 and 8115 that
        // onActivityResult checks.
        switch (v.getId()) {
            // 点击更改标签
            case R.id.robotDetail_rl_note:
                Intent noteIntent = new Intent(this, SRobotNoteActivity.class);
                noteIntent.putExtra("intent_data", robotInfo);
                startActivity(noteIntent);
                break;
            case R.id.third_part_lv:// 跳转到第三方连接的界面
                Bundle bundle = new Bundle();
                bundle.putParcelable("intent_bean", robotInfo);
                ActivityNavigator.start(context, ThreeActivity.class, bundle);
                break;
            case R.id.robotDetail_tct_mode:// 控制模式
                Bundle controlModel = new Bundle();
                // controlMode can be null here when no status was known at start.
                controlModel.putString("control_mode", controlMode);
                controlModel.putParcelable("intent_bean", robotInfo);
                ActivityNavigator.startForResult(this, TemperaCtrlModelActivity.class, controlModel, 8113);
                break;
            // 点击版本更新
            case R.id.check_last_version_rl:
                Intent versionIntent = new Intent(this, RobotVersionActivity.class);
                Bundle versionBundle = new Bundle();
                versionBundle.putParcelable("intent_bean", robotInfo);
                // currentVersion and versionResponse are still null if the version check has not
                // succeeded yet.
                versionBundle.putString("intent_str", currentVersion);
                versionBundle.putParcelable("intent_robot_bean", versionResponse);
                versionIntent.putExtras(versionBundle);
                startActivity(versionIntent);
                break;

            // 删除该设备
            case R.id.delete_this:
                confirmDelete();
                break;

            //客服中心
            case R.id.service_center:
                Intent intent1 = new Intent(this, ServiceCenterActivity.class);
                startActivity(intent1);
                break;

            // 选择房间重新分组
            case R.id.robot_room_rl:
                Intent roomIntent = new Intent(this, RoomSelectActivity.class);
                roomIntent.putExtra("intent_data", robotInfo);
                startActivity(roomIntent);
                break;

            // 跳转到关系人界面
            case R.id.robot_share_rl:
                Bundle shareBundle = new Bundle();
                shareBundle.putParcelable("intent_data", robotInfo);
                ActivityNavigator.start(context, SRelationHandActivity.class, shareBundle);
                break;

            // 温控系统设置
            case R.id.robotDetail_tct_sys:
                Intent sysIntent = new Intent(this, TctSysSettingActivity.class);

                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("intent_bean", robotInfo);
                sysIntent.putExtras(bundle2);
                startActivityForResult(sysIntent, 8115);
                break;
        }
    }


    /**
     * Runs on the main thread, so views are updated directly; each handled code ends the method
     * after its branch, and events for other things are dropped by comparing thing names ignoring
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // 更改标签
        if (event.getWhat() == 1009) {
            Bundle bundle = event.getBundle();
            String targetRoot = bundle.getString("intent_str_target");
            String note = bundle.getString("intent_str_data");
            if (targetRoot != null && targetRoot.equalsIgnoreCase(robotInfo.getThingName())) {
                // An empty note is ignored here, unlike initData, which falls back only on null.
                if (!TextUtils.isEmpty(note)) {
                    noteText.setText(note);
                }
            }
            return;
        }

        // 更改房间
        if (event.getWhat() == 1010) {
            Bundle bundle = event.getBundle();
            String targetRoot = bundle.getString("intent_str_target");
            if (targetRoot != null && targetRoot.equalsIgnoreCase(robotInfo.getThingName())) {
                // The name is localized as in initData and the room id stored, so later common
                // setting and delete requests use the new room.
                RoomBean room = bundle.getParcelable("intent_data");
                if (room != null) {
                    roomNameText.setText(RobotUtils.localizeName(context, room.getRoom_Name()));
                    robotInfo.setRoomId(room.getRoom_Id());
                }
            }

            return;
        }


        // AWS端状态
        if (8109 == event.getWhat()) {
            // 状态设置更新
            AwsRobotStatus status = (AwsRobotStatus) event.getObj();
            // Status for any other device is dropped.
            if (!robotInfo.getThingName().equalsIgnoreCase(status.getThing_Name())) {
                return;
            }
            // 如果是温控设备
            if (RobotUtils.isThermostat(status.getThing_Name()) && robotInfo.getmRobotStatus() != null) {
                RobotStatus tempStatus = robotInfo.getmRobotStatus();
                tempStatus.setFreeze_protect(status.getFreeze_protect());
                tempStatus.setOuter_sen_top(status.getOuter_sen_top());
                tempStatus.setInter_sen_cal(status.getInter_sen_cal());
                tempStatus.setOuter_sen_cal(status.getOuter_sen_cal());
                tempStatus.setBgl(status.getBgl());
                tempStatus.setPoweron_state(status.getPoweron_state());
                tempStatus.setControl_mode(status.getControl_mode());
            }

            // Version fields are copied only for models that report firmware and only when
            // RobotUtils finds a difference, after which the text is rebuilt.
            if (RobotUtils.hasFirmwareReport(status.getThing_Name())) {
                if (RobotUtils.hasVersionChanged(robotInfo, status)) {
                    robotInfo.setFirmwareVersion(status.getFirmware_version());
                    robotInfo.setYugong_software_version(status.getYugong_software_version());
                    robotInfo.setVendor_software_version(status.getVendor_software_version());
                    robotInfo.setVendor_system_version(status.getVendor_system_version());
                    robotInfo.setVendor_firmware_version(status.getVendor_firmware_version());
                    refreshVersion();
                }
            }
            return;
        }


        // 固件升级通知
        if (8121 == event.getWhat()) {
            String mess = (String) event.getObj();
            try {
                // optString gives "" for a missing key, so a message without Upgrade_Result counts
                // as failed and is skipped; success for this thing reruns the version check and
                // shows the loading dialog again. Malformed JSON is printed and ignored.
                JSONObject jo = new JSONObject(mess);
                String droot = jo.optString("Thing_Name");
                String result = jo.optString("Upgrade_Result");

                if (!result.equalsIgnoreCase("success")) {
                    // 失败 直接跳出
                    return;
                }

                if (robotInfo.getThingName().equalsIgnoreCase(droot)) {
                    requestUpgradeCheck();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 版本监测成功
     */
    @Override
    public void onCheckSucceeded(ResponseBean<CheckVersionResponse> responseBean) {
        // The dialog closes first so it goes away even if reading the response throws. Example:
        // Current_Version "1.2.3" shows 1.2.3 and keeps it in currentVersion, while an empty value
        // leaves the local text; the hint point follows Upgrade_Flag for admins only.
        LoadingDialog.dismissLoading();
        try {
            versionResponse = responseBean.getObject();
            if (!TextUtils.isEmpty(versionResponse.getCurrent_Version())) {
                currentVersion = versionResponse.getCurrent_Version();
                LogUtil.warn("look------", "当前版本：" + currentVersion);
                versionNumText.setText(currentVersion);
            }
            // 更新提示点
            if (robotInfo.isAdminUser()) {
                hintPoint.setVisibility(versionResponse.isUpgrade_Flag() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 版本检测失败
     */
    @Override
    public void onCheckFailed(ResponseBean<CheckVersionResponse> responseBean) {
        // Only closes the dialog; the local version text and the hint point stay as they were.
        LoadingDialog.dismissLoading();
    }
}
