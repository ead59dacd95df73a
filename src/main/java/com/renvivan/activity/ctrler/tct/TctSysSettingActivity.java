/*
 * Lets the user view and change one thermostat's system settings: three on/off switches and three
 * numeric values (the outer sensor upper limit and two sensor calibrations). Each switch change is
 * sent to the device's shadow at once through sendControl. The numbers are changed locally with
 * step buttons and sent together only when Save is pressed. Device reports arrive as EventBus
 * events with code 8109 and overwrite the stored state. A pending key and value keep the loading
 * dialog up until a report confirms the last switch change or its request fails.
 */
package com.renvivan.activity.ctrler.tct;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.welnotor.QwSwitchBtn;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.robot.RobotModel;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This instance is the listener for the three switches (onCheckedChanged) and the six step buttons
 * (onClick); setListener registers it on the views that findViews looks up.
 */
public class TctSysSettingActivity extends BaseActivity implements QwSwitchBtn.OnCheckedChangeListener,
        View.OnClickListener {
    private boolean busy = false;
    private TitleView titleView;
    private RobotInfo robotInfo;
    private QwSwitchBtn freezeSwitch, bglSwitch, powerOnSwitch;
    private TextView outerSenTopText, interSenCalText, outerSenCalText;
    private LongClickButton outerSenTopAddButton, interSenCalAddButton, outerSenCalAddButton,
            outerSenTopMinuButton, interSenCalMinuButton, outerSenCalMinuButton;
    private RobotStatus robotStatus;
    /**
     * Last known device strings for the switches; refreshViews draws the switches from these, so a
     * value changes on screen only after a refresh.
     */
    private String freezeProtect, bglState, powerOnState, controlMode;
    /**
     * Edited locally by the step buttons and kept inside the min and max fields by
     * clampAndDisplay; sent to the device only by the Save button.
     */
    private double outerSenCal, outerSenTop, interSenCal;
    // key and value of the last sent switch change, cleared once the device reports them
    private String pendingKey;
    private String pendingValue;
    private boolean modified = false;
    //外部传感器上限的最大值
    private double topMax = 80;
    //外部传感器上限的最小值
    private double topMin = 40;
    //内外传感器校准的最大值和最小值
    private double interMax = 4, interMin = 0.5, outerMax = 5, outerMin = 0.5;
    //加减的最小单位
    private final double smallStep = 0.5;
    /**
     * outerSenTop moves by bigStep and both calibrations move by smallStep; every step result is
     * rounded to one decimal.
     */
    private final double bigStep = 1;
    /**
     * True only while refreshViews sets the switches from code, so those changes are not sent back
     * to the device as user commands.
     */
    private boolean suppressListener;

    /**
     * Sets up the title bar: back closes the screen, and Save starts gray and disabled until
     * markModified enables it.
     */
    private void initTitle() {
        titleView.setTitle(R.string.thermostat_system_menu);
        titleView.setLeftImgBtn(R.drawable.thermostat_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setRightBtn(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> body = new HashMap<>();
                // Both calibrations are sent multiplied by ten, but the upper limit is sent
                // unscaled; for example, interSenCal 1.5 goes out as 15.0 while outerSenTop 60.0
                // goes out as 60.0.
                body.put("inter_sen_cal", (double) interSenCal * 10);
                body.put("outer_sen_cal", (double) outerSenCal * 10);
                body.put("outer_sen_top", outerSenTop);
                saveSettings(body);
            }
        }, getResources().getColor(R.color.thermostat_gray));
        titleView.setRightBtnEnable(false);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so
     * refreshTask runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Posted by onEventMainThread to redraw the views some time after a device report has been
     * stored.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshViews();
        }
    };

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        freezeSwitch = findViewById(R.id.tct_sys_tv1_btn1);
        outerSenTopText = findViewById(R.id.tct_sys_tv7);
        interSenCalText = findViewById(R.id.tct_sys_tv8);
        outerSenCalText = findViewById(R.id.tct_sys_tv9);
        bglSwitch = findViewById(R.id.tct_sys_tv1_btn2);
        powerOnSwitch = findViewById(R.id.tct_sys_tv1_btn3);
        outerSenTopMinuButton = findViewById(R.id.tct_sys_ib1_minu);
        interSenCalMinuButton = findViewById(R.id.tct_sys_ib2_minu);
        outerSenCalMinuButton = findViewById(R.id.tct_sys_ib3_minu);
        outerSenTopAddButton = findViewById(R.id.tct_sys_ib1_add);
        interSenCalAddButton = findViewById(R.id.tct_sys_ib2_add);
        outerSenCalAddButton = findViewById(R.id.tct_sys_ib3_add);
    }

    @Override
    protected int getContentViewId() {
        // Without the "intent_bean" extra, finish is requested, but the layout id is still
        // returned because finish does not stop this method.
        if ((getIntent() == null) || (getIntent().getParcelableExtra("intent_bean") == null)) {
            finish();
        }
        return R.layout.activity_tct_sys_setting;
    }

    @Override
    protected void initData() {
        // applyStatus calls pendingKey.equals, so both fields must be non-null before any device
        // report is handled.
        pendingKey = "";
        pendingValue = "";
        initTitle();
        Bundle bundle = getIntent().getExtras();
        // Initial values come from the status cached in the passed RobotInfo; later device reports
        // replace them through applyStatus.
        robotInfo = bundle.getParcelable("intent_bean");
        robotStatus = robotInfo.getmRobotStatus();
        freezeProtect = robotStatus.getFreeze_protect();
        outerSenTop = robotStatus.getOuter_sen_top();
        interSenCal = robotStatus.getInter_sen_cal();
        outerSenCal = robotStatus.getOuter_sen_cal();
        bglState = robotStatus.getBgl();
        powerOnState = robotStatus.getPoweron_state();
        controlMode = robotStatus.getControl_mode();
        //当为CK_001型号时
        if (RobotUtils.isModel(robotInfo.getThingName(), RobotModel.ROBOT_CK_001)) {
            outerMax = 5;
            interMax = 5;
            outerMin = -5;
            interMin = -5;
        }
        // Besides drawing, this clamps the starting values to the ranges just chosen; for example,
        // a cached upper limit of 85 becomes and shows as 80.
        refreshViews();
    }

    private void refreshViews() {
        suppressListener = true;
        freezeSwitch.setChecked("on".equalsIgnoreCase(freezeProtect));
        // The bgl switch is checked for any value except "auto", which matches the "on" and "auto"
        // values that onCheckedChanged sends.
        bglSwitch.setChecked(!"auto".equalsIgnoreCase(bglState));
        powerOnSwitch.setChecked("keep".equalsIgnoreCase(powerOnState));
        clampAndDisplay();
        suppressListener = false;
        LogUtil.warn("look-here", freezeProtect + "--" + bglState + "--" + powerOnState);
    }

    /**
     * Clamps the three fields in place, so the stored values change and not just the display, then
     * shows them as text with Double.toString (2.0 shows as "2.0").
     */
    private void clampAndDisplay() {
        //边界检查
        if (outerSenTop > topMax) outerSenTop = topMax;
        if (outerSenTop < topMin) outerSenTop = topMin;
        if (interSenCal > interMax) interSenCal = interMax;
        if (interSenCal < interMin) interSenCal = interMin;
        if (outerSenCal > outerMax) outerSenCal = outerMax;
        if (outerSenCal < outerMin) outerSenCal = outerMin;
        //修改界面
        outerSenTopText.setText(outerSenTop + "");
        interSenCalText.setText(interSenCal + "");
        outerSenCalText.setText(outerSenCal + "");
    }

    /**
     * Enables Save and turns it orange; nothing in this class sets modified back to false.
     */
    private void markModified() {
        modified = true;
        titleView.setRightBtnEnable(true);
        titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_txt_orange));
    }

    @Override
    public void onCheckedChanged(QwSwitchBtn qwSb, boolean isChecked) {
        // Skips callbacks caused by refreshViews setting the switches from code.
        if (suppressListener) return;
        // Each switch sends only its own field; sendControl reads just the argument that matches
        // controlType, and the other two are passed as empty strings.
        switch (qwSb.getId()) {
            case R.id.tct_sys_tv1_btn1:
                sendControl(1, isChecked ? "on" : "off", "", "", false);
                break;
            case R.id.tct_sys_tv1_btn2:
                sendControl(2, "", isChecked ? "on" : "auto", "", false);
                break;
            case R.id.tct_sys_tv1_btn3:
                sendControl(3, "", "", isChecked ? "keep" : "off", false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tct_sys_ib1_add:
                // The guard checks only the current value, so a step can go past the limit; the
                // clampAndDisplay call at the end pulls it back, for example interSenCal 3.8 with
                // a max of 4 becomes 4.3 and then 4.0.
                if (outerSenTop < topMax) {
                    markModified();
                    // Math.round returns a long, so it is cast to double before dividing by 10 to
                    // keep one decimal; for example, (59.5 + 1) * 10 = 605 gives 60.5, and this
                    // also removes floating-point drift.
                    outerSenTop = (double) Math.round((outerSenTop + bigStep) * 10) / 10;
                }
                break;
            case R.id.tct_sys_ib1_minu:
                if (outerSenTop > topMin) {
                    markModified();
                    outerSenTop = (double) Math.round((outerSenTop - bigStep) * 10) / 10;
                }
                break;
            case R.id.tct_sys_ib2_add:
                if (interSenCal < interMax) {
                    markModified();
                    interSenCal = (double) Math.round((interSenCal + smallStep) * 10) / 10;
                }
                break;
            case R.id.tct_sys_ib2_minu:
                if (interSenCal > interMin) {
                    markModified();
                    interSenCal = (double) Math.round((interSenCal - smallStep) * 10) / 10;
                }
                break;
            case R.id.tct_sys_ib3_add:
                if (outerSenCal < outerMax) {
                    markModified();
                    outerSenCal = (double) Math.round((outerSenCal + smallStep) * 10) / 10;
                }
                break;
            case R.id.tct_sys_ib3_minu:
                if (outerSenCal > outerMin) {
                    markModified();
                    outerSenCal = (double) Math.round((outerSenCal - smallStep) * 10) / 10;
                }
                break;
        }
        // Runs after every click, even one that changed nothing, so the text always shows the
        // clamped values.
        clampAndDisplay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Only code 8109 events are handled, and their payload is cast to AwsRobotStatus; reports
        // for any other thing name are ignored.
        if (8109 == event.getWhat()) {
            LogUtil.debug("温控器的话题", "已接受");
            AwsRobotStatus robot = (AwsRobotStatus) event.getObj();
            if (robotInfo.getThingName().equalsIgnoreCase(robot.getThing_Name())) {
                applyStatus(robot);
                // The state fields change at once, but the redraw is delayed: removing every
                // pending callback first means a burst of reports leads to one refresh, 3000 ms
                // after the last report.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(refreshTask, 3000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void setTopMax(double max) {
        this.topMax = max;
    }

    private void setTopMin(double min) {
        this.topMin = min;
    }


    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void setListener() {
        freezeSwitch.setOnCheckedChangeListener(this);
        bglSwitch.setOnCheckedChangeListener(this);
        powerOnSwitch.setOnCheckedChangeListener(this);
        outerSenTopAddButton.setOnClickListener(this);
        interSenCalAddButton.setOnClickListener(this);
        outerSenCalAddButton.setOnClickListener(this);
        outerSenTopMinuButton.setOnClickListener(this);
        interSenCalMinuButton.setOnClickListener(this);
        outerSenCalMinuButton.setOnClickListener(this);

        // Long-press repeats follow the same rule as onClick, but each repeat clamps and redraws
        // on its own because no onClick follows it; 50 is passed as the repeat argument.
        outerSenTopAddButton.setRepeatListener(new LongClickButton.LongClickListener() {
            @Override
            public void onRepeat() {
                if (outerSenTop < topMax) {
                    markModified();
                    outerSenTop = (double) Math.round((outerSenTop + bigStep) * 10) / 10;
                    clampAndDisplay();
                }
            }
        }, 50);

        interSenCalAddButton.setRepeatListener(new LongClickButton.LongClickListener() {
            @Override
            public void onRepeat() {
                if (interSenCal < interMax) {
                    markModified();
                    interSenCal = (double) Math.round((interSenCal + smallStep) * 10) / 10;
                    clampAndDisplay();
                }
            }
        }, 50);

        outerSenCalAddButton.setRepeatListener(new LongClickButton.LongClickListener() {
            @Override
            public void onRepeat() {
                if (outerSenCal < outerMax) {
                    markModified();
                    outerSenCal = (double) Math.round((outerSenCal + smallStep) * 10) / 10;
                    clampAndDisplay();
                }
            }
        }, 50);

        outerSenTopMinuButton.setRepeatListener(new LongClickButton.LongClickListener() {
            @Override
            public void onRepeat() {
                if (outerSenTop > topMin) {
                    markModified();
                    outerSenTop = (double) Math.round((outerSenTop - bigStep) * 10) / 10;
                    clampAndDisplay();
                }
            }
        }, 50);

        interSenCalMinuButton.setRepeatListener(new LongClickButton.LongClickListener() {
            @Override
            public void onRepeat() {
                if (interSenCal > interMin) {
                    markModified();
                    interSenCal = (double) Math.round((interSenCal - smallStep) * 10) / 10;
                    clampAndDisplay();
                }
            }
        }, 50);

        outerSenCalMinuButton.setRepeatListener(new LongClickButton.LongClickListener() {
            @Override
            public void onRepeat() {
                if (outerSenCal > outerMin) {
                    markModified();
                    outerSenCal = (double) Math.round((outerSenCal - smallStep) * 10) / 10;
                    clampAndDisplay();
                }
            }
        }, 50);
    }

    /**
     * Overwrites every stored field with the reported values, so numeric edits not yet saved are
     * replaced by the device's values. When the report shows the pending switch value,
     * resetPending dismisses the loading dialog. Any other value leaves the dialog up and the
     * pending pair unchanged.
     */
    private void applyStatus(AwsRobotStatus robot) {
        freezeProtect = robot.getFreeze_protect();
        outerSenTop = robot.getOuter_sen_top();
        interSenCal = robot.getInter_sen_cal();
        outerSenCal = robot.getOuter_sen_cal();
        bglState = robot.getBgl();
        powerOnState = robot.getPoweron_state();
        controlMode = robot.getControl_mode();
        // With no switch change pending there is nothing to confirm, so the dialog is left as it
        // is.
        if (!pendingKey.equals("")) {
            switch (pendingKey) {
                case "freeze_protect":
                    if (pendingValue.equals(freezeProtect)) resetPending();
                    break;
                case "bgl":
                    if (pendingValue.equals(bglState)) resetPending();
                    break;
                case "poweron_state":
                    if (pendingValue.equals(powerOnState)) resetPending();
                    break;
            }
        }
    }

    private void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    private void showLoadingDialog() {
        LoadingDialog.showLoading(this, "", true, true);
    }

    /**
     * Sends all three numeric values in one shadow update through TaskExecutor. On success the
     * screen closes. On failure only the dialog is hidden, so the edits stay and Save stays
     * enabled for another try.
     */
    public void saveSettings(final HashMap<String, Object> body) {
        showLoadingDialog();
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public ResponseBean<String> sendRequest() {
                AWSIotDataClient iotDataClient = CloudClient.getInstance().getIotDataClient();
                return CloudApi.updateThermostat(robotInfo.getThingName(), body, iotDataClient, true);
            }

            @Override
            public void onSuccess(ResponseBean<String> bean) {
                LogUtil.debug("控制结果:", bean.getObject());
                hideLoading();
                finish();
            }

            @Override
            public void onFail(ResponseBean<String> bean) {
                hideLoading();
            }
        });
    }

    public void sendControl(final int controlType, final String freezeValue, final String bglValue,
                            final String powerOnValue, final boolean isSave) {
        // This dialog is dismissed only through resetPending, either when the request fails or
        // when a device report matches pendingValue; onSuccess leaves it showing.
        showLoadingDialog();
        final HashMap<String, Object> body = new HashMap<>();
        switch (controlType) {
            case 1:
                body.put("freeze_protect", freezeValue);
                // pendingKey and pendingValue are set on the main thread, before the
                // shadow update is sent, so a report arriving right after the update can
                // already match them.
                pendingKey = "freeze_protect";
                pendingValue = freezeValue;
                break;
            case 2:
                body.put("bgl", bglValue);
                pendingKey = "bgl";
                pendingValue = bglValue;
                break;
            case 3:
                body.put("poweron_state", powerOnValue);
                pendingKey = "poweron_state";
                pendingValue = powerOnValue;
                break;
        }
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public ResponseBean<String> sendRequest() {
                AWSIotDataClient iotDataClient = CloudClient.getInstance().getIotDataClient();
                return CloudApi.updateThermostat(robotInfo.getThingName(), body, iotDataClient, true);
            }

            // Only the stored string is updated here; the switch already shows the new position,
            // and the next refreshViews keeps it there.
            @Override
            public void onSuccess(ResponseBean<String> bean) {
                try {
                    switch (controlType) {
                        case 1:
                            freezeProtect = freezeValue;
                            break;
                        case 2:
                            bglState = bglValue;
                            break;
                        case 3:
                            powerOnState = powerOnValue;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<String> bean) {
                // The stored field still holds the old value because onSuccess did not run, so
                // refreshViews moves the switch back to its previous position while the listener
                // is suppressed.
                resetPending();
                refreshViews();
            }
        });
    }

    /**
     * Clears the pending pair so that later reports confirm nothing, and hides the loading dialog.
     */
    private void resetPending() {
        dismissLoading();
        pendingKey = "";
        pendingValue = "";
    }

    private void dismissLoading() {
        hideLoading();
    }
}
