/*
 * Shows and controls one thermostat device, which arrives as a RobotInfo in the intent under
 * "intent_bean". initData copies the device status into fields and refreshUi draws the screen from
 * those fields. Taps on the power, lock, mode switch and temperature stepper go through
 * sendControl, which updates the cloud device state, copies the accepted value into the matching
 * field and starts a 5-second acknowledgement wait. Status reports arrive through EventBus and are
 * applied by applyRemoteStatus, which ends the wait when the desired and reported values agree.
 * Separately, a TemperaScheduleHelper is polled every 10 seconds for a threshold temperature that
 * decides whether the heat icon is shown.
 */
package com.renvivan.activity.ctrler.tct;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.robot.RobotModel;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;
import com.renvivan.view.slide.LockImgButton;
import com.renvivan.view.slide.LockListener;
import com.renvivan.view.slide.OnValueChangeListener;
import com.renvivan.view.slide.PowerImgButton;
import com.renvivan.view.slide.PowerListener;
import com.renvivan.view.slide.SnappingStepper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields below mirror the device status (temperatures, power, work mode, control mode, lock).
 * Every redraw reads from these fields, so they must be updated before refreshUi or the helpers
 * that draw them are called.
 */
public class ThermostatActivity extends BaseActivity implements View.OnClickListener, OnValueChangeListener {
    private TitleView titleBar;
    private TextView setTempText, infoLabel, tempLabel, airTempText, floorTempText;
    private TextView manualLabel, autoLabel, offLabel;
    private ImageView logoImage, heatIcon, settingIcon, lineImage, secondLogoImage, heatIcon2, timingButton;
    private RelativeLayout animParent;
    private Switch autoSwitch;
    private SnappingStepper stepper;
    private RelativeLayout airLayout, floorLayout, onLayout;
    private LinearLayout controlLayout;
    private LockImgButton lockButton;
    private PowerImgButton powerButton;
    private TemperaScheduleHelper tempController;
    private View deviceNetworkView;
    /**
     * updatingFromServer is true only while refreshUi runs updatePowerState, so the switch
     * listener can tell code-driven setChecked calls from user taps and does not send them back as
     * commands.
     */
    private boolean isPowerOn, updatingFromServer;
    /**
     * True from a successful command until a matching status report arrives or ackTimeoutRunnable
     * fires.
     */
    private boolean waitingAck = false;
    private double airTemp, setTemp, floorTemp;
    private double stepValue = 5.0;
    /**
     * Setpoint taken from tempController; measured temperatures below it show the heat icon. It
     * stays 0 until the helper first supplies a value.
     */
    private double thresholdTemp;
    /**
     * Set to 3 for the ROBOT_CK_001 model and 0 otherwise. It is added to airTemp in heat
     * comparisons, and any nonzero value suppresses floor heating in "outer" mode.
     */
    private int tempOffset = 0;
    private String workMode, controlMode, safeLock;
    /**
     * Marks that the network tip should be shown. refreshUi shows it only once no acknowledgement
     * is pending, then clears it.
     */
    private boolean pendingRefresh;
    private RobotInfo robotInfo;
    private TipTextView tipView;

    /**
     * String concatenation keeps the double's decimal form, so 21.0 is shown as "21.0" through the
     * temper_num format.
     */
    private void updateTempTexts() {
        airTempText.setText(String.format(context.getResources().getString(R.string.temper_num), airTemp + ""));
        floorTempText.setText(String.format(context.getResources().getString(R.string.temper_num), floorTemp + ""));
    }

    private void initTitle() {
        titleBar.setRightImgBtnImg(R.drawable.thermostat_setting2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("control_mode", controlMode);
                // Copies the latest control mode into the parceled status so the settings screen
                // sees changes that came from remote reports. The null check keeps the stored
                // value when no mode is known.
                if (controlMode != null) {
                    robotInfo.getmRobotStatus().setControl_mode(controlMode);
                }
                bundle.putParcelable("intent_data", robotInfo);
                ActivityNavigator.start(context, RobotSettingActivity.class, bundle);
            }
        });
        titleBar.setLeftImgBtn(R.drawable.img_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Chooses which readings are shown and the stepper's upper bound. "inter" shows air only (max
     * 35.0), "outer" shows floor only (max 90.0), and "double" shows both with a divider line and
     * smaller text. Any other value leaves the layout as it was. controlMode must be non-null
     * because it is trimmed.
     */
    private void applyControlMode() {
        switch (controlMode.trim()) {
            case "inter":
                stepper.setMaxValue(35.0);
                airLayout.setVisibility(View.VISIBLE);
                floorLayout.setVisibility(View.GONE);
                lineImage.setVisibility(View.GONE);
                airTempText.setTextSize(86);
                break;
            case "outer":
                stepper.setMaxValue(90.0);
                airLayout.setVisibility(View.GONE);
                floorLayout.setVisibility(View.VISIBLE);
                lineImage.setVisibility(View.GONE);
                floorTempText.setTextSize(86);
                break;
            case "double":
                stepper.setMaxValue(35.0);
                airLayout.setVisibility(View.VISIBLE);
                floorLayout.setVisibility(View.VISIBLE);
                lineImage.setVisibility(View.VISIBLE);
                airTempText.setTextSize(60);
                floorTempText.setTextSize(60);
                break;
        }
    }

    /**
     * Removing the pending timer before posting a new one means a second command restarts the 5000
     * ms wait rather than adding a second timeout.
     */
    private void scheduleAckTimeout() {
        if (messageHandler == null)
            return;
        pendingRefresh = false;
        waitingAck = true;
        messageHandler.removeCallbacks(ackTimeoutRunnable);
        messageHandler.postDelayed(ackTimeoutRunnable, 5000L);
    }

    /**
     * Shows the heat drawable on heatIcon when the measured temperature is below thresholdTemp,
     * and a plain background colour otherwise. Example for "inter": airTemp 18, offset 3,
     * threshold 22 gives 21 < 22, so heat is shown. In "double" mode a nonzero offset compares air
     * only; otherwise either reading below the threshold shows heat.
     */
    private void updateHeatIcons() {
        int resource = R.drawable.thermostat_heat;
        switch (controlMode.trim()) {
            case "inter":
                heatIcon.setImageResource((airTemp + tempOffset) < thresholdTemp ? resource : R.color.def_layout_bg);
                break;
            case "outer":
                heatIcon.setImageResource((floorTemp < thresholdTemp) && (tempOffset == 0) ? resource : R.color.def_layout_bg);
                break;
            case "double":
                if (tempOffset > 0) {
                    heatIcon.setImageResource((airTemp + tempOffset < thresholdTemp) ? resource : R.color.def_layout_bg);
                } else {
                    heatIcon.setImageResource(((floorTemp < thresholdTemp) || (airTemp < thresholdTemp)) ? resource : R.color.def_layout_bg);
                }
                break;
        }
        // The spin is started whichever image was set, so a blank image keeps rotating unseen.
        startRotation(1);
    }

    /**
     * The stepper is skipped while the user is dragging it, so an incoming report does not move
     * the value under their finger.
     */
    private void syncStepperValue() {
        if (!stepper.isTouching()) {
            stepper.setValue(setTemp);
            stepper.updateValue(setTemp);
        }
    }

    private void updatePowerState() {
        if (isPowerOn) {
            powerButton.setCheck(true);
            autoSwitch.setEnabled(true);
            offLabel.setVisibility(View.GONE);
            applyAutoModeWithSwitch();
            return;
        }

        // Power off hides the stepper, the auto panel and the second heat icon, and disables the
        // mode switch so work mode cannot be changed.
        powerButton.setCheck(false);
        autoSwitch.setEnabled(false);
        stepper.setVisibility(View.INVISIBLE);
        onLayout.setVisibility(View.INVISIBLE);
        heatIcon2.setVisibility(View.INVISIBLE);
        offLabel.setVisibility(View.VISIBLE);
    }

    /**
     * A checked switch means "hand". "auto" shows the scheduled panel and spins heatIcon (type 1),
     * while "hand" shows the stepper and spins heatIcon2 (type 2). Other values leave the views
     * unchanged. workMode must be non-null because switch on a String calls hashCode.
     */
    private void applyAutoModeWithSwitch() {
        switch (workMode) {
            case "auto":
                autoSwitch.setChecked(false);
                heatIcon2.setVisibility(View.GONE);
                updateHeatImages(1);
                onLayout.setVisibility(View.VISIBLE);
                stepper.setVisibility(View.INVISIBLE);
                autoLabel.setTextColor(getResources().getColor(R.color.thermostat_txt_orange));
                manualLabel.setTextColor(getResources().getColor(R.color.thermostat_txt));
                return;
            case "hand":
                autoSwitch.setChecked(true);
                heatIcon2.setVisibility(View.VISIBLE);
                updateHeatImages(2);
                onLayout.setVisibility(View.INVISIBLE);
                stepper.setVisibility(View.VISIBLE);
                autoLabel.setTextColor(getResources().getColor(R.color.thermostat_txt));
                manualLabel.setTextColor(getResources().getColor(R.color.thermostat_txt_orange));
                return;
        }
    }

    /**
     * Same view changes as applyAutoModeWithSwitch, but the switch is left alone. It is used after
     * a work-mode command, when the switch already shows the user's choice.
     */
    private void updateWorkModeUi() {
        switch (workMode) {
            case "auto":
                heatIcon2.setVisibility(View.GONE);
                updateHeatImages(1);
                onLayout.setVisibility(View.VISIBLE);
                stepper.setVisibility(View.INVISIBLE);
                autoLabel.setTextColor(getResources().getColor(R.color.thermostat_txt_orange));
                manualLabel.setTextColor(getResources().getColor(R.color.thermostat_txt));
                break;
            case "hand":
                heatIcon2.setVisibility(View.VISIBLE);
                updateHeatImages(2);
                onLayout.setVisibility(View.INVISIBLE);
                stepper.setVisibility(View.VISIBLE);
                autoLabel.setTextColor(getResources().getColor(R.color.thermostat_txt));
                manualLabel.setTextColor(getResources().getColor(R.color.thermostat_txt_orange));
                break;
        }
    }

    /**
     * The tip is checked before the redraw so it is shown once, after the acknowledgement wait
     * ends. The flag wraps updatePowerState because that path calls autoSwitch.setChecked, which
     * would otherwise fire the listener and resend the work mode.
     */
    private void refreshUi() {
        if (pendingRefresh && !waitingAck) {
            RobotUtils.showTip(deviceNetworkView);
            pendingRefresh = false;
        }
        updateTempTexts();
        updateLockButton();
        applyControlMode();
        syncStepperValue();
        updatingFromServer = true;
        updatePowerState();
        updatingFromServer = false;
    }

    /**
     * Any lock value other than "off", including an unexpected one, shows the locked state.
     * safeLock must be non-null.
     */
    private void updateLockButton() {
        lockButton.setCheck(!safeLock.equals("off"));
    }

    /**
     * Also carries ackTimeoutRunnable. A message with what 16 redraws only the control-mode layout
     * and the temperature texts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 16) {
                applyControlMode();
                updateTempTexts();
            }
        }
    };

    /**
     * delayHandler only receives initRunnable, so clearing it with null cancels any earlier
     * scheduled re-read.
     */
    private Handler delayHandler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshUi();
        }
    };

    /**
     * Polling loop: it reads the setpoint into thresholdTemp, redraws heatIcon, then posts itself
     * again after 10 seconds. If tempController is still null the chain ends until the next
     * onResume starts it again.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (tempController != null) {
                thresholdTemp = tempController.updateSetpoint(tempLabel);

                updateHeatIcons();

                scheduleUpdate(true);
            }
        }
    };

    /**
     * Makes the schedule helper reload into tempLabel. It is posted 3 seconds after an 8123 event
     * for this device.
     */
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            tempController.refresh(tempLabel);
        }
    };

    /**
     * reloadHandler holds only the updateRunnable chain, so removeCallbacksAndMessages(null) stops
     * polling without touching other timers.
     */
    Handler reloadHandler = new Handler();

    @Override
    protected void findViews() {
        titleBar = findViewById(R.id.view_title);
        timingButton = findViewById(R.id.thermostat_iv2);
        heatIcon = findViewById(R.id.thermostat_iv4_anim);
        settingIcon = findViewById(R.id.thermostat_iv5_setting);
        tempLabel = findViewById(R.id.thermostat_tv1);
        autoSwitch = findViewById(R.id.thermostat_sw1_auto);
        stepper = findViewById(R.id.thermostat_stepperCustom);
        setTempText = findViewById(R.id.thermostat_tv4);
        logoImage = findViewById(R.id.thermostat_iv6_logo);
        infoLabel = findViewById(R.id.thermostat_tv3);
        airTempText = findViewById(R.id.thermostat_tv2_temperature);
        autoLabel = findViewById(R.id.thermostat_tv5_auto);
        manualLabel = findViewById(R.id.thermostat_tv6_manual);
        controlLayout = findViewById(R.id.thermostat_ll_c);
        onLayout = findViewById(R.id.thermostat_rl8_on);
        offLabel = findViewById(R.id.thermostat_tv9_off);
        airLayout = findViewById(R.id.thermostat_rl_a);
        floorLayout = findViewById(R.id.thermostat_rl_b);
        floorTempText = findViewById(R.id.thermostat_tv8_temperature);
        lineImage = findViewById(R.id.thermostat_iv8_line);
        heatIcon2 = findViewById(R.id.thermostat_iv4_anim2);
        animParent = findViewById((R.id.thermostat_rl9_animparent));
        secondLogoImage = findViewById(R.id.thermostat_iv7_logo);
        tipView = findViewById((R.id.tv_tips));
        lockButton = findViewById(R.id.thermostat_lb);
        powerButton = findViewById((R.id.thermostat_pb));
        deviceNetworkView = findViewById(R.id.device_network_view);
    }

    @Override
    protected int getContentViewId() {
        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
            finish();
        }
        return R.layout.activity_thermostat;
    }

    private ObjectAnimator heatRotateAnim, heatRotateAnim2;
    private static LinearInterpolator linearInterpolator;

    @Override
    protected void initData() {
        initTitle();
        setNeedSendKeepAliveTopic(true);

        // Both animators turn their icon one full circle every 6000 ms at constant speed (linear
        // interpolation) and repeat without end, until onDestroy cancels them.
        heatRotateAnim = ObjectAnimator.ofFloat(heatIcon, "rotation", 0.0f, 360.0f);
        heatRotateAnim2 = ObjectAnimator.ofFloat(heatIcon2, "rotation", 0.0f, 360.0f);
        linearInterpolator = new LinearInterpolator();
        heatRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        heatRotateAnim.setDuration(6000);
        heatRotateAnim.setInterpolator(linearInterpolator);

        heatRotateAnim2.setRepeatCount(ValueAnimator.INFINITE);
        heatRotateAnim2.setDuration(6000);
        heatRotateAnim2.setInterpolator(linearInterpolator);

        robotInfo = (RobotInfo) getIntent().getParcelableExtra("intent_bean");

        RobotStatus mRobotStatus = robotInfo.getmRobotStatus();

        if (RobotUtils.isModel(robotInfo.getThingName(), RobotModel.ROBOT_CK_001)) {
            tempOffset = 3;
        }

        airTemp = mRobotStatus.getAir_tem();
        setTemp = mRobotStatus.getSet_tem();
        isPowerOn = mRobotStatus.isOn_off();
        controlMode = mRobotStatus.getControl_mode();
        safeLock = mRobotStatus.getSafe_lock();
        floorTemp = mRobotStatus.getFloor_tem();
        workMode = mRobotStatus.getWorkmode();
        titleBar.setTitle(robotInfo.getNickName());

        // This first draw runs before the helper exists, so thresholdTemp is 0. For example,
        // airTemp 18 with offset 3 gives 21 < 0, which is false, so heatIcon stays blank until
        // polling supplies a threshold.
        refreshUi();

        // The helper must be created after robotInfo is read, and before onResume starts
        // updateRunnable, for polling to run.
        tempController = new TemperaScheduleHelper(this, robotInfo);
        tempController.refresh(tempLabel);
        ((TextView) findViewById(R.id.robot_not_work)).setText(String.format(getResources().getString(R.string.net_work_error), robotInfo.getNickName()));
        checkVersion(robotInfo);
    }

    /**
     * Touching the stepper swaps the controls and animation for a large preview of the target
     * temperature. onValueChanged restores them when the drag ends.
     */
    @Override
    public void onActionDown(View view) {
        if (view.getId() == R.id.thermostat_stepperCustom && setTempText.getVisibility() == View.INVISIBLE) {
            setTempText.setVisibility(View.VISIBLE);
            setControlLayoutVisible(false);
            animParent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.thermostat_iv2) {
            Intent intent = new Intent(this, TctTimingActivity.class);
            intent.putExtra("intent_bean", robotInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Every branch except 8118 acts only when the event names this device. 8109 carries an
     * AwsRobotStatus, 2101 carries a device id and a new nickname in its bundle, 8123 schedules a
     * helper reload, and 8124 takes the helper's current setpoint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean evetbean) {
        if (8109 == evetbean.getWhat()) {
            LogUtil.verbose("温控器的话题", "已接受");

            AwsRobotStatus mAwsRobotStatus = (AwsRobotStatus) evetbean.getObj();
            // Thing names are compared without regard to case here, but the 2101 branch compares
            // them exactly.
            if (robotInfo.getThingName().equalsIgnoreCase(mAwsRobotStatus.getThing_Name())) {
                applyRemoteStatus(mAwsRobotStatus);
            }
        } else if (2101 == evetbean.getWhat()) {
            String deviceId = evetbean.getBundle().getString("intent_str");
            String newTitle = evetbean.getBundle().getString("intent_str2");
            if (robotInfo.getThingName().equals(deviceId)) {
                titleBar.setTitle(newTitle);
            }
        } else if (8123 == evetbean.getWhat()) {
            String deviceId = (String) evetbean.getObj();
            if (robotInfo.getThingName().equalsIgnoreCase(deviceId)) {
                // Clearing earlier posts first means that several 8123 events within 3 seconds
                // lead to a single reload.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(initRunnable, 3000L);
            }
        } else if (8124 == evetbean.getWhat()) {
            String deviceId = (String) evetbean.getObj();
            if (robotInfo.getThingName().equalsIgnoreCase(deviceId)) {
                thresholdTemp = tempController.getSetpoint();
                //更新阈值下的状态
                updateHeatIcons();
            }
        } else if (8118 == evetbean.getWhat()) {
            removeHandlerMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A delay of 0 makes the first poll run at once. Each poll then re-posts itself every 10
        // seconds.
        scheduleUpdate(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the polling chain while the screen is not visible. onResume restarts it.
        reloadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        if (heatRotateAnim != null)
            heatRotateAnim.cancel();
        if (heatRotateAnim2 != null)
            heatRotateAnim2.cancel();
        // Removing the timer keeps ackTimeoutRunnable from calling refreshUi on a destroyed
        // screen.
        messageHandler.removeCallbacks(ackTimeoutRunnable);
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        timingButton.setOnClickListener(this);
        stepper.setOnValueChangeListener(this);
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores changes made by refreshUi itself, so only user taps send commands.
                if (updatingFromServer)
                    return;

                // Checked sends "hand" and unchecked sends "auto". The labels are recoloured at
                // once, before the server answers.
                sendControl(2, "", b ? "hand" : "auto", "", 0.0, "", false);
                autoLabel.setTextColor(getResources().getColor(b ? R.color.thermostat_txt : R.color.thermostat_txt_orange));
                manualLabel.setTextColor(getResources().getColor(b ? R.color.thermostat_txt_orange : R.color.thermostat_txt));
            }
        });
        lockButton.setLockListener(new LockListener() {
            @Override
            public void onUnlock(View view) {
                // Lock changes use action 3 with "off" or "on". On failure, updateLockButton
                // redraws the button from the unchanged safeLock.
                sendControl(3, "", "", "off", 0.0, "", false);
            }

            @Override
            public void onLock(View view) {
                sendControl(3, "", "", "on", 0.0, "", false);
            }
        });
        powerButton.setPowerListener(new PowerListener() {
            @Override
            public void onPowerOn(View view) {
                // Power uses action 1. isPowerOn changes only in onSuccess, so a failed request
                // redraws the old state.
                sendControl(1, "on", "", "", 0.0, "", false);
            }

            @Override
            public void onPowerOff(View view) {
                sendControl(1, "off", "", "", 0.0, "", false);
            }
        });
    }

    private void setControlLayoutVisible(boolean visible) {
        controlLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Cancels any pending poll before posting, so at most one updateRunnable is queued. true waits
     * 10000 ms and false runs at once.
     */
    private void scheduleUpdate(boolean delayed) {
        reloadHandler.removeCallbacksAndMessages(null);
        reloadHandler.postDelayed(updateRunnable, delayed ? 10000L : 0L);
    }

    /**
     * Type 1 spins heatIcon and type 2 spins heatIcon2. The isStarted check keeps a running spin
     * from restarting at 0 degrees.
     */
    private void startRotation(int animType) {
        switch (animType) {
            case 1:
                if (!heatRotateAnim.isStarted())
                    heatRotateAnim.start();
                break;
            case 2:
                if (!heatRotateAnim2.isStarted())
                    heatRotateAnim2.start();
                break;
        }
    }

    @Override
    public void onValueChanged(View view, double nums) {
        // The command sends nums, the value the stepper settled on.
        if (view.getId() == R.id.thermostat_stepperCustom) {
            // Undoes what onActionDown hid, then sends the settled value as action 4.
            setTempText.setVisibility(View.INVISIBLE);
            animParent.setVisibility(View.VISIBLE);
            setControlLayoutVisible(true);
            sendControl(4, "", "", "", nums, "", false);
        }
    }

    //远程同步
    private void applyRemoteStatus(AwsRobotStatus status) {
        // The desired values from the report replace the local fields. Power comes from
        // temper_status, and it is "on" only when that text matches "on" without regard to case.
        String power = status.getTemper_status();
        airTemp = status.getAir_tem();
        setTemp = status.getSet_tem();
        isPowerOn = power.equalsIgnoreCase("on");
        controlMode = status.getControl_mode();
        safeLock = status.getSafe_lock();
        floorTemp = status.getFloor_tem();
        workMode = status.getWorkmode();

        // 一致
        if (setTemp == status.getReported_set_tem() &&
                isPowerOn == (status.getReported_temper_status().equalsIgnoreCase("on")) &&
                controlMode.equalsIgnoreCase(status.getReported_control_mode()) &&
                safeLock.equalsIgnoreCase(status.getReported_safe_lock()) &&
                workMode.equalsIgnoreCase(status.getReported_workmode())) {
            // All five desired values equal their reported values, so the device has applied the
            // last command and the wait and its timer end. For example, a desired set_tem of 22
            // with a reported 22, and the other four matching, ends the wait.
            waitingAck = false;
            pendingRefresh = false;
            messageHandler.removeCallbacks(ackTimeoutRunnable);
        } else if (waitingAck) {
            // A mismatch while waiting marks the tip, but refreshUi shows it only after the wait
            // ends through a later match or the timeout.
            pendingRefresh = true;
        } else {
            // A mismatch with no command outstanding shows no tip.
            pendingRefresh = false;
        }

        // Redraws with the values just copied in, which replace any values set by a command.
        refreshUi();

        //更新机器人状态值
        RobotStatus mRobotStatus = robotInfo.getmRobotStatus();
        // These settings are not shown here. They are kept in robotInfo so the settings screen
        // opened from the title bar receives them.
        mRobotStatus.setFreeze_protect(status.getFreeze_protect());
        mRobotStatus.setOuter_sen_top(status.getOuter_sen_top());
        mRobotStatus.setInter_sen_cal(status.getInter_sen_cal());
        mRobotStatus.setOuter_sen_cal(status.getOuter_sen_cal());
        mRobotStatus.setBgl(status.getBgl());
        mRobotStatus.setPoweron_state(status.getPoweron_state());
        mRobotStatus.setControl_mode(controlMode);
    }

    private void showTip(String str) {
        // The tip is placed using the height of the base class's titleView, so it appears just
        // below the title bar.
        tipView.setTitleHeight(titleView.getHeight());
        tipView.setText(str);
        tipView.show();
    }

    /**
     * heatIcon2 compares the stepper target with the measured temperature, and heatIcon uses the
     * same threshold rules as updateHeatIcons. Example for "inter": stepper 25, airTemp 20, offset
     * 3 gives 25 > 23, so heatIcon2 shows heat. In "outer" mode a nonzero offset blanks both
     * icons.
     */
    private void updateHeatImages(int animType) {
        int resource = R.drawable.thermostat_heat;
        switch (controlMode.trim()) {
            case "inter":
                heatIcon2.setImageResource(stepper.getValue() > (airTemp + tempOffset) ? R.drawable.thermostat_heat : R.color.def_layout_bg);
                heatIcon.setImageResource((airTemp + tempOffset < thresholdTemp) ? resource : R.color.def_layout_bg);
                break;
            case "outer":
                heatIcon2.setImageResource(stepper.getValue() > floorTemp && tempOffset == 0 ? resource : R.color.def_layout_bg);
                heatIcon.setImageResource((floorTemp < thresholdTemp) && (tempOffset == 0) ? resource : R.color.def_layout_bg);
                break;
            case "double":
                if (tempOffset > 0) {
                    heatIcon2.setImageResource((stepper.getValue() > (airTemp + tempOffset) ? R.drawable.thermostat_heat : R.color.def_layout_bg));
                    heatIcon.setImageResource((airTemp + tempOffset < thresholdTemp) ? resource : R.color.def_layout_bg);

                } else {
                    heatIcon2.setImageResource((stepper.getValue() > floorTemp || stepper.getValue() > airTemp ? R.drawable.thermostat_heat : R.color.def_layout_bg));
                    heatIcon.setImageResource(((floorTemp < thresholdTemp) || (airTemp < thresholdTemp)) ? resource : R.color.def_layout_bg);
                }
                break;
        }

        startRotation(animType);
    }

    @Override
    public void onValueChanging(View view, double nums) {
        if (view.getId() == R.id.thermostat_stepperCustom) {
            // Live preview while dragging, for example 21.5 is shown as "21.5°".
            setTempText.setText(String.valueOf(nums) + "°");
            stepValue = nums;
        }
    }

    @SuppressWarnings("deprecation")
    private void showToast(String str) {
        // Builds a toast around a custom TextView, with an orange background, white 16sp text and
        // padding, placed at the top 160 pixels down.
        Toast toast = new Toast(this);
        TextView textView = new TextView(this);

        textView.setBackgroundResource(R.drawable.shape_bg_toast_orange);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(16);
        textView.setText(str);
        textView.setPadding(56, 18, 56, 18);
        toast.setGravity(Gravity.TOP, 0, 160);
        toast.setView(textView);
        toast.show();
    }

    /**
     * Runs 5 seconds after the last successful command when no matching report came. It ends the
     * wait and sets pendingRefresh, so the refreshUi call shows the network tip at once. It then
     * redraws from the fields, which keep the command's value unless a report has replaced it.
     */
    private Runnable ackTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            waitingAck = false;
            pendingRefresh = true;
            refreshUi();
        }
    };

    /**
     * action picks the single parameter that is sent: 1 power (workingStatus), 2 work mode, 3
     * lock, 4 set temperature, 5 control mode. The other arguments are ignored for that action.
     * sendRequest builds the request, and onSuccess or onFail applies the outcome.
     */
    public void sendControl(final int action, final String workingStatus, final String workModeValue, final String safeLockValue, final double setTempValue, final String controlModeValue, boolean refresh) {
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onFail(ResponseBean<String> bean) {
                // After a failure the fields are unchanged. Power (1) redraws the whole screen and
                // lock (3) redraws the lock button, putting back the state from before the tap.
                switch (action) {
                    case 1:
                        refreshUi();
                        break;
                    case 3:
                        updateLockButton();
                        break;
                }
            }

            @Override
            public void onSuccess(ResponseBean<String> bean) {
                // Each accepted command first stores its value in the matching field and then
                // starts the acknowledgement wait. Any report that arrives before the device
                // applies the value is treated as a mismatch, not as a final state.
                switch (action) {
                    case 1:
                        //处理电源信息
                        isPowerOn = workingStatus.equals("on");
                        scheduleAckTimeout();
                        showTip(getResources().getString(isPowerOn ? R.string.sw_open : R.string.sw_close));
                        refreshUi();
                        break;
                    case 2:
                        workMode = workModeValue;
                        scheduleAckTimeout();
                        updateWorkModeUi();
                        break;
                    case 3:
                        safeLock = safeLockValue;
                        scheduleAckTimeout();
                        updateLockButton();

                        showTip(getResources().getString(safeLock.equals("on") ? R.string.save_lock_open : R.string.save_lock_close));
                        break;
                    case 4:
                        setTemp = setTempValue;
                        scheduleAckTimeout();
                        // The set temperature is stored, but the stepper is not synced again here.
                        // Only the heat images are redrawn, spinning heatIcon2.
                        updateHeatImages(2);
                        break;
                    case 5:
                        //设定控制模式
                        controlMode = controlModeValue;
                        scheduleAckTimeout();
                        refreshUi();
                        break;
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                HashMap<String, Object> params = new HashMap<>();

                switch (action) {
                    case 1:
                        //电源信息
                        params.put("working_status", workingStatus);
                        break;
                    case 2:
                        params.put("workmode", workModeValue);
                        break;
                    case 3:
                        params.put("safe_lock", safeLockValue);
                        break;
                    case 4:
                        // The temperature is doubled before sending, for example 21.5 is sent as
                        // 43.0.
                        params.put("set_tem", setTempValue * 2.0);
                        break;
                    case 5:
                        params.put("control_mode", controlModeValue);
                        break;
                }

                AWSIotDataClient mAWSIotDataClient = CloudClient.getInstance().getIotDataClient();
                // The update goes to the device's thing name through the shared AWS IoT data
                // client. Its ResponseBean decides whether onSuccess or onFail runs.
                return CloudApi.updateThermostat(robotInfo.getThingName(), params, mAWSIotDataClient, true);
            }
        });
    }
}
