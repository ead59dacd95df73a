/*
 * Sends stored Wi-Fi credentials to the device as soon as the screen opens and shows only whether
 * the send worked, with no progress bar and no detection of the device joining. initData reads the
 * password and SSID extras and calls sendConfig with attempt 1. Each attempt sleeps 1 s on a
 * worker thread, then posts to one of two endpoints chosen by RobotUtils.isApConfigRobot. The
 * sending and success flags stop a second request from starting while one is running or after one
 * has succeeded. The over button then goes home or steps back.
 */
package com.renvivan.activity.deploy;

import android.content.Intent;
import android.net.Network;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.api.StationConfig;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;

import org.greenrobot.eventbus.EventBus;

public class DeploySimpleEndOldActivity extends CloseActivity {
    private TextView overButton;
    private String password;
    private String ssid;
    private TextView stateText;
    private ImageView stateImage;
    private View hintLayout;
    /**
     * Set before each request; it is cleared on success and just before a retry.
     */
    private boolean sending = false;
    /**
     * Set on a successful send; it blocks further sends and makes the over button go home.
     */
    private boolean success = false;

    @Override
    protected int getContentViewId() {
        return R.layout.a_deploy_simple_end;
    }

    @Override
    protected void setCloseButton() {
    }

    @Override
    protected void setBackFinishButton() {
    }

    @Override
    protected void findViews() {
        this.stateImage = findViewById(R.id.deploySimple_img_state);
        this.stateText = findViewById(R.id.deploySimple_txt_state);
        this.overButton = findViewById(R.id.deploySimple_btn_over);
        this.hintLayout = findViewById(R.id.deploySimple_ll_hint);
    }

    @Override
    protected void initData() {
        // Without extras there is no password or SSID, so the screen closes at once.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
            return;
        }
        this.password = getIntent().getExtras().getString("intent_str");
        this.ssid = getIntent().getExtras().getString("intent_str2");
        this.titleView.setTitle(R.string.title_sw_config3);
        sendConfig(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches super, so leaving needs the over button.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        this.overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful send the button goes home; otherwise it posts 2025 and
                // returns to the previous screen.
                if (DeploySimpleEndOldActivity.this.success) {
                    DeploySimpleEndOldActivity.this.startActivity(new Intent(DeploySimpleEndOldActivity.this.context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    CloseActivity.exitArmed = false;
                    return;
                }
                EventBus.getDefault().post(new EventBean(2025));
                DeploySimpleEndOldActivity.this.finish();
            }
        });
    }

    private void sendConfig(final int count) {
        // Guards against overlapping requests, sends after success, and sends after the screen
        // starts finishing.
        if (this.sending || this.success || isFinish) {
            return;
        }
        this.sending = true;
        final Network network = StationConfig.findWifiNetwork(this.context);
        TaskExecutor.execute(new RequestTask<Boolean>() {
            @Override
            public void onSuccess(ResponseBean<Boolean> responseBean) {
                DeploySimpleEndOldActivity.this.stateImage.setImageResource(R.drawable.img_deploy_send_ok);
                DeploySimpleEndOldActivity.this.stateText.setText(R.string.deploy_connect_send_ok);
                DeploySimpleEndOldActivity.this.success = true;
                DeploySimpleEndOldActivity.this.sending = false;
                // The button stays hidden until a result is known.
                DeploySimpleEndOldActivity.this.overButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(ResponseBean<Boolean> responseBean) {
                // Attempts 1 to 3 retry; the failure of attempt 4 shows the error, so there are at
                // most four attempts. sending stays true here, so any later call to sendConfig
                // returns at once.
                if (count > 3) {
                    DeploySimpleEndOldActivity.this.stateImage.setImageResource(R.drawable.img_deploy_send_error);
                    DeploySimpleEndOldActivity.this.stateText.setText(R.string.deploy_connect_send_error);
                    DeploySimpleEndOldActivity.this.overButton.setText(R.string.swConfig_hint9);
                    DeploySimpleEndOldActivity.this.overButton.setVisibility(View.VISIBLE);
                    return;
                }
                // sending must be cleared before the retry, or the guard in sendConfig would
                // return at once.
                DeploySimpleEndOldActivity.this.sending = false;
                DeploySimpleEndOldActivity.this.sendConfig(count + 1);
            }

            @Override
            public ResponseBean<Boolean> sendRequest() {
                AppUtils.sleep(1000L);
                if (RobotUtils.isApConfigRobot(DeploySimpleEndOldActivity.this.ssid)) {
                    return new StationConfig().sendConfig(DeploySimpleEndOldActivity.this.password, "http://192.168.4.1/config?command=setwifi", network);
                }
                return new StationConfig().sendConfig(DeploySimpleEndOldActivity.this.password, "http://192.168.99.1", network);
            }
        });
    }
}
