/*
 * Starts a robot firmware upgrade and follows its progress. initData reads the robot, the check
 * result and the version from the same extra keys RobotVersionActivity sends. It then subscribes
 * to upgrade responses through CloudClient and publishes the upgrade request to the topic given in
 * the check result. Status events (8109) update the percentage and stage text and feed
 * updateTimeout, which keeps stage start times in the shared UpgradeState. Result events (8121)
 * switch the screen to success or failure. While the screen is resumed, a Handler polls every 3
 * seconds and shows one timeout dialog per stage after 8 minutes.
 */
package com.renvivan.activity.setting;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ctrler.UpgradeState;
import com.renvivan.model.EventBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.CloudApi;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** 版本升级状态 */
public class RobotVersionStateActivity extends BaseActivity {
    private TextView statusText;
    private LottieAnimationView loadingAnimation;
    private ImageView stateIcon;
    private View checkView;
    private TextView checkButton;
    /**
     * Set from the latest upgrade result; it decides what the button does and which text and icon
     * are shown.
     */
    private boolean upgradeSuccess = false;
    private boolean resultReceived = true;
    private TextView remainingTimeText;
    private RobotInfo robotInfo;
    private String currentVersion;
    /**
     * May be null, and then publishUpgradeRequest sends nothing.
     */
    private CheckVersionResponse checkResponse;
    /**
     * Set when a result for this robot arrives, which stops progress updates and resets timing; a
     * retry clears it.
     */
    private boolean upgradeFinished = false;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_robot_version_state;
    }

    @Override
    protected void findViews() {
        statusText = findViewById(R.id.checkVersion_txt_update);
        loadingAnimation = findViewById(R.id.checkVersion_loading);
        stateIcon = findViewById(R.id.checkVersion_img_state);
        checkView = findViewById(R.id.checkVersion_view_check);
        checkButton = findViewById(R.id.checkVersion_txt_check);
        remainingTimeText = findViewById(R.id.txt_time_remaining);
    }

    @Override
    protected void initData() {
        titleView.setBackBtn(R.string.back);
        titleView.setTitle(R.string.title_check_version);
        // Without extras, robotInfo would stay null for the event handlers, so the screen closes
        // at once.
        if (null == getIntent() || null == getIntent().getExtras()) {
            finishNoAnim();
            return;
        }
        robotInfo = getIntent().getExtras().getParcelable("intent_bean");
        checkResponse = getIntent().getExtras().getParcelable("intent_robot_bean");
        currentVersion = getIntent().getExtras().getString("intent_str", "");

        // The response subscription is set up before the request is published.
        CloudClient.subscribeUpgradeResponse();
        publishUpgradeRequest();
    }

    @Override
    protected void setListener() {
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCheckClick();
            }
        });
    }

    private void handleCheckClick() {
        // After a success the button means done, and RESULT_OK lets RobotVersionActivity close as
        // well. Otherwise it puts the view back into the in-progress state and re-sends the same
        // request.
        if (upgradeSuccess) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Cleared so that refreshProgress shows progress again and updateTimeout resumes
            // timing.
            upgradeFinished = false;
            loadingAnimation.playAnimation();
            loadingAnimation.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
            checkView.setVisibility(View.INVISIBLE);
            statusText.setText(R.string.version_update_ing2);
            publishUpgradeRequest();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        switch (event.getWhat()) {
            // This payload is a JSON string with Thing_Name and Upgrade_Result fields.
            case 8121: {
                String json = (String) event.getObj();
                try {
                    LogUtil.verbose("升级结果：", json);
                    JSONObject jsonObject = new JSONObject(json);
                    String thing_Name = jsonObject.optString("Thing_Name");
                    // A missing Thing_Name becomes an empty string and never matches. Unlike the
                    // 8109 case, this comparison is case-sensitive.
                    if (thing_Name.equals(robotInfo.getThingName())) {
                        String upgrade_Result = jsonObject.optString("Upgrade_Result");
                        resultReceived = true;
                        upgradeFinished = true;
                        // Only "success", in any letter case, counts as success; any other or
                        // missing value is a failure.
                        upgradeSuccess = upgrade_Result.equalsIgnoreCase("success");
                        showUpgradeResult();
                        // With upgradeFinished already set, this resets UpgradeState, so the
                        // timeout poll no longer fires.
                        updateTimeout();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and leaves the screen unchanged.
                    e.printStackTrace();
                }
                break;
            }
            case 8109: {
                AwsRobotStatus awsRobotStatus = (AwsRobotStatus) event.getObj();
                if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())) {
                    robotInfo.setWorkStatus(awsRobotStatus.getWorking_status());
                    robotInfo.setCurrent_status_percentage(awsRobotStatus.getCurrent_status_percentage());
                    // Status events never re-subscribe; only onResume passes true.
                    refreshProgress(false);
                    updateTimeout();
                }
                break;
            }
        }
    }

    /**
     * Only admin users get the retry or done button; other users see just the icon and the text.
     */
    private void showUpgradeResult() {
        loadingAnimation.pauseAnimation();
        loadingAnimation.setVisibility(View.INVISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        if (robotInfo.isAdminUser()) {
            checkView.setVisibility(View.VISIBLE);
        }

        int text = upgradeSuccess ? R.string.complete : R.string.swConfig_hint9;
        int icon = upgradeSuccess ? R.drawable.img_robot_sw_ok : R.drawable.img_robot_sw_error;
        int result = upgradeSuccess ? R.string.version_update_yes : R.string.version_update_no;
        checkButton.setText(text);
        stateIcon.setImageResource(icon);
        statusText.setText(result);
        remainingTimeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Nothing is sent without a check result or when it flags no upgrade. Otherwise the upgrade
     * info map goes to the topic named in the response.
     */
    private void publishUpgradeRequest() {
        if (null == checkResponse) {
            return;
        }

        if (checkResponse.isUpgrade_Flag()) {
            HashMap<Object, Object> upgrade_info = checkResponse.getUpgrade_Info();
            CloudApi.publishUpgradeRequest(checkResponse.getUpgrade_Topic(), upgrade_info);
        }
    }

    /**
     * Text changes only while RobotUtils reports an upgrade in progress and no result has arrived.
     * For example, a percentage of 42 shows as "42%".
     */
    private void refreshProgress(boolean isResubscribe) {
        if (isResubscribe) {
            CloudClient.subscribeUpgradeResponse();
        }
        if (RobotUtils.isUpgrading(robotInfo) && !upgradeFinished) {
            int current_status_percentage = robotInfo.getCurrent_status_percentage();
            remainingTimeText.setText(current_status_percentage + "%");
            statusText.setText(RobotUtils.getUpgradeStatusText(robotInfo, context));
        }
    }

    /**
     * 8 × 60 × 1000 = 480,000 ms.
     */
    private final int timeoutMillis = 8 * 60 * 1000;
    private Handler timeoutHandler = new Handler();
    /** Start time of the stage whose timeout dialog has already been shown. */
    private long timeoutShownStart = 0;
    /**
     * Reschedules itself every 3 seconds while the screen is resumed. It shows the dialog when
     * timing is active, more than 480,000 ms have passed since the stage began, and the dialog has
     * not yet been shown for that start time. For example, a stage started at T and polled at
     * T+481,000 shows the dialog once, and a later stage gets a new start time and can show it
     * again.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (0 != UpgradeState.startTime && System.currentTimeMillis() - UpgradeState.startTime > timeoutMillis
                    && UpgradeState.startTime != timeoutShownStart) {
                //显示升级超时提醒
                timeoutShownStart = UpgradeState.startTime;
                DialogHelper.showCenterDialog(context, getResources().getString(R.string.upgrade_time_out), getResources().getString(R.string.upgrade_time_out_r));
            }
            timeoutHandler.postDelayed(timeoutRunnable, 3 * 1000);
        }
    };

    /**
     * Resets UpgradeState after a result or when the robot is not upgrading. While an upgrade
     * runs, it records the start time at the first status and restarts it whenever upgradeType
     * changes, so each stage gets its own 8-minute window.
     */
    private void updateTimeout() {
        if (upgradeFinished) {
            UpgradeState.reset();
            return;
        }

        if (!RobotUtils.isUpgrading(robotInfo)) {
            if (0 != UpgradeState.startTime) {
                UpgradeState.reset();
            }
            return;
        }

        // Timing also requires the UpgradeState.upgrading flag, which this class only reads.
        if (!upgradeFinished && UpgradeState.upgrading) {
            if (0 == UpgradeState.startTime) {
                // 开始升级
                UpgradeState.startTime = System.currentTimeMillis();
                UpgradeState.upgradeStage = UpgradeState.upgradeType(robotInfo);
            } else if (UpgradeState.upgradeStage != UpgradeState.upgradeType(robotInfo)) {
                // 开始第二段升级
                UpgradeState.startTime = System.currentTimeMillis();
                UpgradeState.upgradeStage = UpgradeState.upgradeType(robotInfo);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the poll while the screen is not visible, so no timeout dialog appears in the
        // background.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-subscribes on each resume and redraws progress from the last known robotInfo.
        refreshProgress(true);

        // Pending callbacks are cleared first, so repeated resumes never stack several polling
        // loops.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(timeoutRunnable, 3 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
