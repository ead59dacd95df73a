/*
 * Shows a robot's firmware version, says whether a newer one is available, and gates the button
 * that starts the upgrade. initData reads the robot, an optional version-check result and the
 * version string from the launching extras. If no check result was passed, it shows a loading
 * dialog and asks VersionChecker. The onCheckSucceeded and onCheckFailed callbacks then close the
 * dialog, and a success fills versionInfo and renders it. canUpgrade is evaluated at start, on
 * each matching robot-status event and on every click; it colours the button and either opens
 * RobotVersionStateActivity or shows a refusal dialog, and a RESULT_OK return from that screen
 * closes this one as well.
 */
package com.renvivan.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ctrler.VersionChecker;
import com.renvivan.activity.ctrler.VersionCheckListener;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.model.lambdainfo.UpVersionRequestInfo;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util2.Constants;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 版本信息页面 */
public class RobotVersionActivity extends BaseActivity implements VersionCheckListener {
    private ImageView iconView;
    private TextView infoText;
    private View versionView;
    private TextView newVersionText;
    private TextView checkButton;
    /**
     * Created in initData with this activity as its listener, so its results arrive in
     * onCheckSucceeded or onCheckFailed.
     */
    private VersionChecker presenter;
    private RobotInfo robotInfo;
    private String currentVersion;
    /**
     * Null until it comes in the extras or from a successful check; showVersionInfo does nothing
     * while it is null, and it is forwarded to the upgrade screen as is.
     */
    private CheckVersionResponse versionInfo;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_robot_version;
    }

    /**
     * An upgrade is allowed only if the robot is connected and is either in one of the four
     * charging-related statuses or stopped with battery strictly above 50. For example, stopped at
     * 50 gives false and stopped at 51 gives true.
     */
    private boolean canUpgrade() {
        if (!robotInfo.isConnected()) {
            return false;
        }

        // The work status must be non-null, because equalsIgnoreCase is called on it; the label
        // matches ignore case.
        String currentStatus = robotInfo.getWorkStatus();
        int batteryLevel = robotInfo.getBattery();
        return currentStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_WORK_STATUS_CHARGING.label)
                || currentStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_WORK_STATUS_CHARGING2.label)
                || currentStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_WORK_STATUS_VISUAL_CHARGING.label)
                || currentStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_WORK_STATUS_CHARGE_OVER.label)
                || (currentStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label) && batteryLevel > 50);
    }

    @Override
    protected void findViews() {
        iconView = findViewById(R.id.checkVersion_img_icon);
        infoText = findViewById(R.id.checkVersion_txt_info);
        versionView = findViewById(R.id.checkVersion_view_version);
        newVersionText = findViewById(R.id.checkVersion_txt_version);
        checkButton = findViewById(R.id.checkVersion_txt_check);
    }

    @Override
    protected void initData() {
        titleView.setBackBtn(R.string.back);
        titleView.setTitle(R.string.title_check_version);
        // Missing extras close the screen before any field is read, since canUpgrade and the
        // request below dereference robotInfo.
        if (null == getIntent() || null == getIntent().getExtras()) {
            finishNoAnim();
            return;
        }
        robotInfo = getIntent().getExtras().getParcelable("intent_bean");
        versionInfo = getIntent().getExtras().getParcelable("intent_robot_bean");
        // Falls back to an empty string when the key is absent.
        currentVersion = getIntent().getExtras().getString("intent_str", "");
        presenter = new VersionChecker(this);

        // Starts with the up-to-date text for the passed version; showVersionInfo replaces it once
        // a check result is known.
        infoText.setText(getString(R.string.version_is_new, currentVersion));
        if (canUpgrade()) {
            checkButton.setBackgroundResource(R.color.colorAccent);
        } else {
            checkButton.setBackgroundResource(R.color.robot_note_title_txt_color);
        }

        // A check result handed over by the caller is reused without a request. Otherwise a
        // request keyed by the signed-in identity and the robot's thing name goes out, and either
        // callback dismisses the loading dialog.
        if (null != versionInfo) {
            showVersionInfo();
        } else {
            LoadingDialog.showLoading(context, R.string.process_loading, true, false);
            UpVersionRequestInfo body = new UpVersionRequestInfo();
            body.setIdentity_Id(CloudApi.getIdentityId());
            body.setThing_Name(robotInfo.getThingName());
            presenter.checkVersion(body);
        }
    }

    @Override
    protected void setListener() {
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checked at click time because status events may have changed robotInfo since
                // the button was coloured.
                if (canUpgrade()) {
                    openUpgradeActivity();
                } else {
                    DialogHelper.showCenterDialog(context, getResources().getString(R.string.can_not_update), getResources().getString(R.string.can_not_update_reson));
                }
            }
        });
    }

    /**
     * Uses the same three extra keys that initData reads, so the state screen receives the
     * version, the robot and the check result. REQUEST_FIRST lets onActivityResult recognise the
     * return.
     */
    private void openUpgradeActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_str", currentVersion);
        bundle.putParcelable("intent_bean", robotInfo);
        bundle.putParcelable("intent_robot_bean", versionInfo);
        ActivityNavigator.startForResult(context, RobotVersionStateActivity.class, bundle, Constants.REQUEST_FIRST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The state screen returns RESULT_OK only when its button is tapped after a successful
        // upgrade, and then this screen closes too.
        if (Constants.REQUEST_FIRST == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Only code 8109 is handled; its payload is cast to AwsRobotStatus.
        switch (event.getWhat()) {
            // robot status
            case 8109: {
                AwsRobotStatus awsRobotStatus = (AwsRobotStatus) event.getObj();
                // Status for other robots is ignored; thing names are compared without regard to
                // case.
                if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())) {
                    boolean connected = awsRobotStatus.isOnline();
                    String status = awsRobotStatus.getWorking_status();
                    int battery = awsRobotStatus.getBattery_level();

                    // Writes into the shared robotInfo, so later canUpgrade calls and the bundle
                    // built by openUpgradeActivity see the latest state.
                    robotInfo.setConnected(connected);
                    robotInfo.setWorkStatus(status);
                    robotInfo.setBattery(battery);

                    if (canUpgrade()) {
                        checkButton.setBackgroundResource(R.color.colorAccent);
                    } else {
                        checkButton.setBackgroundResource(R.color.robot_note_title_txt_color);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCheckSucceeded(ResponseBean<CheckVersionResponse> bean) {
        // Dismissed before parsing, so the dialog closes even if reading the response throws.
        LoadingDialog.dismissLoading();
        try {
            versionInfo = bean.getObject();
            // Keeps the caller's version string when the response reports an empty one.
            if (!TextUtils.isEmpty(versionInfo.getCurrent_Version())) {
                currentVersion = versionInfo.getCurrent_Version();
            }
            showVersionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckFailed(ResponseBean<CheckVersionResponse> bean) {
        // On failure only the dialog is closed; versionInfo stays as it was.
        LoadingDialog.dismissLoading();
    }

    /** 展示版本信息 */
    private void showVersionInfo() {
        if (null != versionInfo) {
            // When an upgrade is flagged, shows the new-version row with the target version and
            // switches the main text to the old-version wording. Otherwise it restores the
            // up-to-date text.
            if (versionInfo.isUpgrade_Flag()) {
                versionView.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.version_old, currentVersion));

                newVersionText.setText(getString(R.string.version_new, versionInfo.getUpgrade_Version()));
            } else {
                infoText.setText(getString(R.string.version_is_new, currentVersion));
            }
        }
    }
}
