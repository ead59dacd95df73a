/*
 * Lets the user pick one of three thermostat control modes and marks the current one with a
 * visible image. Tapping a row for a different mode records it as pendingMode, shows a loading
 * dialog and sends a control_mode update on a background task. The screen then waits for status
 * events on the main thread. When a status for the same device reports the pending mode, it clears
 * pendingMode, adopts the mode, hides the dialog, redraws the markers and sets a result holding
 * the mode. The request's own response may also overwrite controlMode from state.desired.
 */
package com.renvivan.activity.ctrler.tct;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TemperaCtrlModelActivity extends BaseActivity implements View.OnClickListener {


    private RobotInfo robotInfo;
    private TitleView titleView;

    private RelativeLayout interLayout, outerLayout, doubleLayout;
    private ImageView interImage, outerImage, doubleImage;
    /**
     * Mode that was sent but not yet confirmed by a status event; "" means nothing is pending, and
     * handleRobotStatus only acts when this is non-empty.
     */
    private String pendingMode;

    /**
     * Mode marked on screen: read from the launching intent, then replaced by the request response
     * or a matching status report; updateControlMode sends nothing for this value.
     */
    private String controlMode;

    /**
     * True only while this screen's dialog is up, so hideLoading dismisses at most once per
     * showLoading.
     */
    private boolean loading = false;

    /**
     * 该方法用于获取model所在layout
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_temper_ctrl;
    }

    @Override
    protected void findViews() {
        // initData and setListener dereference every view found here, so this must run before
        // them.
        titleView = findViewById(R.id.view_title);
        interLayout = findViewById(R.id.tempera_ctrl_rl1);
        outerLayout = findViewById(R.id.tempera_ctrl_rl2);
        doubleLayout = findViewById(R.id.tempera_ctrl_rl3);
        interImage = findViewById(R.id.tempera_ctrl_iv1);
        outerImage = findViewById(R.id.tempera_ctrl_iv2);
        doubleImage = findViewById(R.id.tempera_ctrl_iv3);
    }


    @Override
    protected void initData() {
        pendingMode = "";
        titleView.setTitle(getResources().getString(R.string.thermostat_model));
        titleView.setLeftImgBtn(R.drawable.img_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        // The "" default keeps controlMode non-null, so the equals call in updateControlMode and
        // the string switch in refreshModeImages can't throw; "" matches no mode and leaves the
        // markers as laid out.
        controlMode = bundle.getString("control_mode", "");
        // Supplies the thing name used both for the request and to filter status events.
        robotInfo = bundle.getParcelable("intent_bean");
        refreshModeImages();
    }

    @Override
    protected void setListener() {
        interLayout.setOnClickListener(this);
        outerLayout.setOnClickListener(this);
        doubleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three rows maps to one mode constant.
        switch (v.getId()) {
            case R.id.tempera_ctrl_rl1: {
                updateControlMode(ControlModes.INTER);
                break;
            }
            case R.id.tempera_ctrl_rl2: {
                updateControlMode(ControlModes.OUTER);
                break;
            }
            case R.id.tempera_ctrl_rl3: {
                updateControlMode(ControlModes.DOUBLE);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the screen goes away before a matching status arrives.
        hideLoading();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        switch (event.getWhat()) {
            // This event code carries an AwsRobotStatus; reports for other devices are skipped by
            // a case-insensitive thing-name comparison.
            case 8109: {
                LogUtil.debug("\u6e29\u63a7\u5668\u7684\u8bdd\u9898", "\u5df2\u63a5\u53d7");
                AwsRobotStatus status = (AwsRobotStatus) event.getObj();
                if (robotInfo.getThingName().equalsIgnoreCase(status.getThing_Name())) {
                    handleRobotStatus(status);
                }
                break;
            }
        }
    }

    private void updateControlMode(String mode) {
        // Example: with controlMode "inter", tapping the outer row sends {control_mode: "outer"}
        // and sets pendingMode to "outer"; tapping the inter row does nothing.
        if (!controlMode.equals(mode)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("control_mode", mode);
            pendingMode = mode;
            sendControlRequest(map, false);
        }
    }

    private void handleRobotStatus(AwsRobotStatus status) {
        // Reports whose trimmed mode differs from pendingMode are ignored, so the dialog stays up
        // until a matching report, a failed request or onDestroy.
        if (!pendingMode.equals("")) {
            String rm = status.getControl_mode().trim();
            if (rm.equals(pendingMode)) {
                pendingMode = "";
                // The markers are redrawn from controlMode, which is taken from the reported mode
                // here.
                controlMode = rm;
                finishWithResult();
            }
        }
    }

    private void hideLoading() {
        if (loading) {
            LoadingDialog.dismissLoading();
            loading = false;
        }
    }

    private void showLoading() {
        LoadingDialog.showLoading(this, "", true, true);
        loading = true;
    }

    /**
     * Shows exactly one marker for a known mode; any other value, "" included, leaves visibility
     * untouched.
     */
    private void refreshModeImages() {
        switch (controlMode) {
            case ControlModes.INTER: {
                interImage.setVisibility(View.VISIBLE);
                outerImage.setVisibility(View.INVISIBLE);
                doubleImage.setVisibility(View.INVISIBLE);
                break;
            }
            case ControlModes.OUTER: {
                interImage.setVisibility(View.INVISIBLE);
                outerImage.setVisibility(View.VISIBLE);
                doubleImage.setVisibility(View.INVISIBLE);
                break;
            }
            case ControlModes.DOUBLE: {
                interImage.setVisibility(View.INVISIBLE);
                outerImage.setVisibility(View.INVISIBLE);
                doubleImage.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Result code 8114 with the extra "currentModel" passes the confirmed mode back to the screen
     * that started this one.
     */
    private void finishWithResult() {
        hideLoading();
        refreshModeImages();
        Intent intent = new Intent();
        intent.putExtra("currentModel", controlMode);
        setResult(8114, intent);
    }


    public void sendControlRequest(final HashMap<String, Object> map, boolean mode) {
        // The dialog is shown before the task starts; onFail hides it, while onSuccess leaves it
        // for handleRobotStatus to close.
        showLoading();
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onFail(ResponseBean<String> result) {
                // pendingMode stays set, so a later matching status report still completes the
                // change.
                hideLoading();
            }

            @Override
            public void onSuccess(ResponseBean<String> result) {
                try {
                    String response = result.getObject();
                    // The response is read as JSON with state.desired; bad JSON or a missing
                    // object throws and is only printed.
                    JSONObject jobj = new JSONObject(response);
                    JSONObject stateObj = jobj.optJSONObject("state");
                    JSONObject desired = stateObj.optJSONObject("desired");
                    desired.optString("working_status");
                    String cm = desired.optString("control_mode");
                    // Only a non-empty control_mode replaces controlMode. The markers are not
                    // redrawn here, and once it equals the mode just sent, tapping that row again
                    // sends nothing.
                    if ((cm != null && !TextUtils.isEmpty(cm))) {
                        controlMode = cm;
                    }
                    LogUtil.debug("\u63a7\u5236\u7ed3\u679c:", result.getObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                AWSIotDataClient dataClient = CloudClient.getInstance().getIotDataClient();
                // Sends the mode map for this device's thing name through the shared IoT data
                // client.
                return CloudApi.updateThermostat(robotInfo.getThingName(), map, dataClient, true);
            }
        });
    }

}
