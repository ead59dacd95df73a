/*
 * Shows a timed progress screen while Wi-Fi credentials are pushed to a device, then waits for
 * signs that the device has joined the network. initData trims the SSID, starts sendConfig at
 * attempt 1 and starts the handler's MSG_PROGRESS loop, which moves the bar across 53 s and shows
 * the error panel when that time runs out. Success can be detected in three places: a broadcast in
 * onReceive, and events 2109 and 2110 in onEventMainThread. Each one sets finished, records the
 * current progress and time, and replaces the loop with MSG_FINISH, which fills the bar in 0.5 s
 * and then calls showSuccess. Once finished is set, later detections, timeouts and send failures
 * leave the screen unchanged.
 */
package com.renvivan.activity.deploy;

import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.os.Bundle;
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
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.api.StationConfig;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.view.DeployProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeploySimpleEndOld2Activity extends CloseActivity {
    private String password;
    private RelativeLayout.LayoutParams progressParams;
    private TextView stateText;
    private ImageView stateImage;
    private View progressPanel;
    private View resultPanel;
    private View hintLayout;
    private TextView progressText;
    private TextView overButton;
    private DeployProgressBar progressBar;
    private String ssid;
    private CustomDialog dialog;
    /**
     * Recomputed from each 2108 list; while it is true, 2110 lists cannot declare success.
     */
    private boolean foundFlag = false;
    /**
     * Set only by showSuccess; it decides whether the over button goes home or steps back.
     */
    private boolean successFlag = false;
    /**
     * Shared by every outcome path and the progress loop; stopProgress also sets it, so the error
     * path blocks later detections.
     */
    private boolean finished = false;
    private final int MSG_PROGRESS = 100;
    private final int MSG_FINISH = 101;
    private long startTime;
    /**
     * Bar value at the moment of detection; MSG_FINISH animates from here to 100.
     */
    private int startProgress = 0;
    private long finishTime;
    /**
     * Timeout in ms for the slow phase; for example, 26500 ms elapsed gives 100 * 26500 / 53000 =
     * 50%.
     */
    private final long PROGRESS_DURATION = 53000;
    private final long FINISH_DURATION = 500;
    /**
     * Pixel travel of the percent label: screen width minus 104 dp. The label's left margin is 36
     * dp plus progressMaxMargin * progress / 100.
     */
    private int progressMaxMargin;

    @Override
    protected int getContentViewId() {
        return R.layout.a_deploy_simple_endold2;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void setCloseButton() {
    }

    @Override
    protected void setBackFinishButton() {
    }

    @Override
    protected void findViews() {
        this.progressText = findViewById(R.id.deploySimple_txt_progress);
        this.progressParams = (RelativeLayout.LayoutParams) this.progressText.getLayoutParams();
        this.progressBar = findViewById(R.id.deploySimple_progress);
        this.progressPanel = findViewById(R.id.deploySimple_ll_state1);
        this.resultPanel = findViewById(R.id.deploySimple_ll_state2);
        this.stateImage = findViewById(R.id.deploySimple_img_state);
        this.stateText = findViewById(R.id.deploySimple_txt_state);
        this.overButton = findViewById(R.id.deploySimple_btn_over);
        this.hintLayout = findViewById(R.id.deploySimple_ll_hint);
    }

    @Override
    protected void initData() {
        // Without extras there is no password or SSID to work with, so the screen closes at once.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
            return;
        }
        this.password = getIntent().getExtras().getString("intent_str");
        this.ssid = getIntent().getExtras().getString("intent_str2");
        // Only the text before the first slash is matched later; for example, "ABC/2" becomes
        // "ABC".
        if (this.ssid.contains("/")) {
            this.ssid = this.ssid.substring(0, this.ssid.indexOf("/"));
        }
        this.titleView.setTitle(R.string.title_sw_config3);
        this.dialog = new CustomDialog(this.context).setMsg(getString(R.string.dialog_title_connect_cancel)).setLeftBtnWithDis(getString(R.string.cancel), null).setRightBtnWithDis(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP makes going home remove this deploy flow from the back
                // stack.
                DeploySimpleEndOld2Activity.this.startActivity(new Intent(DeploySimpleEndOld2Activity.this.context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                CloseActivity.exitArmed = false;
            }
        });
        // The first send attempt starts before the bar, and its retries run on their own schedule.
        sendConfig(1);
        this.progressMaxMargin = AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 104.0f);
        this.progressBar.setProgress(0);
        this.progressParams.leftMargin = AppUtils.dpToPx(this.context, 36.0f) + ((this.progressMaxMargin * this.progressBar.getProgress()) / 100);
        this.progressText.setText(getString(R.string.percent_d, 0));
        this.progressText.setLayoutParams(this.progressParams);
        // startTime is the origin for every MSG_PROGRESS tick; the first tick comes after 100 ms.
        this.startTime = System.currentTimeMillis();
        this.handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays true while this screen exists and is cleared in onDestroy.
        MainPageActivity.isDeploying = true;
        EventBus.getDefault().post(new EventBean(2107));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Dropping pending ticks keeps the handler from touching views after the screen is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
        MainPageActivity.isDeploying = false;
    }

    @Subscribe
    public void onEventMainThread(EventBean event) {
        // Event 2108 carries a list of names; the SSID is matched as a case-insensitive substring.
        if (2108 == event.getWhat()) {
            List<String> scanList = (List) event.getObj();
            this.foundFlag = false;
            for (String str : scanList) {
                if (str.toUpperCase().contains(this.ssid.toUpperCase())) {
                    this.foundFlag = true;
                }
            }
            LogUtil.info((Object) ("deploy:isHave:" + this.foundFlag));
        } else if (2110 == event.getWhat()) {
            List<String> newList = (List) event.getObj();
            if (!this.finished && !this.foundFlag) {
                for (String str : newList) {
                    if (str.toUpperCase().contains(this.ssid.toUpperCase())) {
                        LogUtil.info((Object) "deploy:ok:2");
                        this.finished = true;
                        this.startProgress = this.progressBar.getProgress();
                        this.finishTime = System.currentTimeMillis();
                        this.handler.removeCallbacksAndMessages(null);
                        this.handler.sendEmptyMessage(MSG_FINISH);
                    }
                }
            }
        } else if (2109 == event.getWhat()) {
            String onlineName = (String) event.getObj();
            // Event 2109 carries a single name, matched the same way as the lists.
            if (!this.finished && onlineName.toUpperCase().contains(this.ssid.toUpperCase())) {
                LogUtil.info((Object) "deploy:ok:3");
                this.finished = true;
                this.startProgress = this.progressBar.getProgress();
                this.finishTime = System.currentTimeMillis();
                this.handler.removeCallbacksAndMessages(null);
                this.handler.sendEmptyMessage(MSG_FINISH);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches super, so the user must leave through the buttons or
        // the dialog.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The broadcast must have this action and an intent_str2 extra containing the SSID, in any
        // letter case.
        if (intent.getAction().equals("com_grit_backome_robot_add") && intent.getStringExtra("intent_str2").toUpperCase().contains(this.ssid.toUpperCase()) && !this.finished) {
            LogUtil.info((Object) "deploy:ok:1");
            this.finished = true;
            this.startProgress = this.progressBar.getProgress();
            this.finishTime = System.currentTimeMillis();
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessage(MSG_FINISH);
        }
    }

    @Override
    protected void setListener() {
        this.overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After success the button goes home; otherwise it posts 2025 and returns to the
                // previous screen.
                if (DeploySimpleEndOld2Activity.this.successFlag) {
                    DeploySimpleEndOld2Activity.this.startActivity(new Intent(DeploySimpleEndOld2Activity.this.context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    CloseActivity.exitArmed = false;
                    return;
                }
                EventBus.getDefault().post(new EventBean(2025));
                DeploySimpleEndOld2Activity.this.finish();
            }
        });
        findViewById(R.id.deploySimple_txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only opens the confirmation dialog built in initData; its right button
                // does the leaving.
                DeploySimpleEndOld2Activity.this.dialog.show();
            }
        });
    }

    /**
     * Sends the config on a worker thread, waiting 1 s before each attempt. On failure it retries;
     * the failure of attempt 4 shows the error unless the screen has already finished, so there
     * are at most four attempts. onSuccess does
     * nothing here: the screen reports success only from the detection events.
     */
    private void sendConfig(final int count) {
        // Stops the retry chain once the screen is finishing.
        if (isFinish) {
            return;
        }
        // The network is looked up again for each attempt and handed to the worker request.
        final Network network = StationConfig.findWifiNetwork(this.context);
        TaskExecutor.execute(new RequestTask<Boolean>() {
            @Override
            public void onSuccess(ResponseBean<Boolean> responseBean) {
            }

            @Override
            public void onFail(ResponseBean<Boolean> responseBean) {
                if (count > 3) {
                    if (!DeploySimpleEndOld2Activity.this.finished) {
                        DeploySimpleEndOld2Activity.this.showError();
                    }
                } else {
                    DeploySimpleEndOld2Activity.this.sendConfig(count + 1);
                }
            }

            @Override
            public ResponseBean<Boolean> sendRequest() {
                AppUtils.sleep(1000L);
                // RobotUtils.isApConfigRobot on the SSID picks which of the two endpoints receives
                // the password.
                if (RobotUtils.isApConfigRobot(DeploySimpleEndOld2Activity.this.ssid)) {
                    return new StationConfig().sendConfig(DeploySimpleEndOld2Activity.this.password, "http://192.168.4.1/config?command=setwifi", network);
                }
                return new StationConfig().sendConfig(DeploySimpleEndOld2Activity.this.password, "http://192.168.99.1", network);
            }
        });
    }

    private void showError() {
        // stopProgress runs first so the timers stop and the result panel replaces the bar before
        // the error content is set.
        stopProgress();
        this.stateImage.setImageResource(R.drawable.img_deploy_conn_error);
        this.stateText.setText(R.string.swConfig_hint8);
        this.hintLayout.setVisibility(View.VISIBLE);
        this.overButton.setText(R.string.swConfig_hint9);
    }

    private void stopProgress() {
        this.finished = true;
        this.handler.removeCallbacksAndMessages(null);
        this.progressPanel.setVisibility(View.GONE);
        this.resultPanel.setVisibility(View.VISIBLE);
        this.overButton.setVisibility(View.VISIBLE);
        // The confirmation dialog is dismissed only while it is still showing and the screen is
        // not finishing.
        if (this.dialog.isShowing() && !isFinish) {
            this.dialog.dismiss();
        }
    }

    private void showSuccess() {
        // Shares stopProgress with the error path, so both outcomes show the same result panel and
        // button.
        stopProgress();
        this.stateImage.setImageResource(R.drawable.img_deploy_conn_ok);
        this.stateText.setText(R.string.swConfig_hint7);
        this.successFlag = true;
    }

    // MSG_PROGRESS: slow progress until the timeout; MSG_FINISH: quick fill up to 100% once the
    // robot was found
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ticks every 100 ms until finished is set; for example, elapsed 10600 ms gives 100 *
            // 10600 / 53000 = 20%.
            if (MSG_PROGRESS == msg.what && !DeploySimpleEndOld2Activity.this.finished) {
                long elapsed = System.currentTimeMillis() - DeploySimpleEndOld2Activity.this.startTime;
                // When 53000 ms have passed without detection, the slow phase ends with the error
                // panel.
                if (elapsed < PROGRESS_DURATION) {
                    int progressValue = (int) ((100 * elapsed) / PROGRESS_DURATION);
                    DeploySimpleEndOld2Activity.this.progressBar.setProgress(progressValue);
                    DeploySimpleEndOld2Activity.this.progressParams.leftMargin = AppUtils.dpToPx(DeploySimpleEndOld2Activity.this.context, 36.0f) + ((DeploySimpleEndOld2Activity.this.progressMaxMargin * DeploySimpleEndOld2Activity.this.progressBar.getProgress()) / 100);
                    DeploySimpleEndOld2Activity.this.progressText.setText(DeploySimpleEndOld2Activity.this.getString(R.string.percent_d, Integer.valueOf(progressValue)));
                    DeploySimpleEndOld2Activity.this.progressText.setLayoutParams(DeploySimpleEndOld2Activity.this.progressParams);
                    DeploySimpleEndOld2Activity.this.handler.sendEmptyMessageDelayed(MSG_PROGRESS, 100L);
                } else {
                    DeploySimpleEndOld2Activity.this.showError();
                }
            } else if (MSG_FINISH == msg.what) {
                // Progress is startProgress + passTime * (100 - startProgress) / 500; for example,
                // with startProgress 40 and passTime 250, 40 + 250 * 60 / 500 = 70.
                long passTime = System.currentTimeMillis() - DeploySimpleEndOld2Activity.this.finishTime;
                if (passTime < FINISH_DURATION) {
                    int progress = ((int) ((passTime * (100 - DeploySimpleEndOld2Activity.this.startProgress)) / FINISH_DURATION)) + DeploySimpleEndOld2Activity.this.startProgress;
                    DeploySimpleEndOld2Activity.this.progressBar.setProgress(progress);
                    DeploySimpleEndOld2Activity.this.progressParams.leftMargin = AppUtils.dpToPx(DeploySimpleEndOld2Activity.this.context, 36.0f) + ((DeploySimpleEndOld2Activity.this.progressMaxMargin * DeploySimpleEndOld2Activity.this.progressBar.getProgress()) / 100);
                    DeploySimpleEndOld2Activity.this.progressText.setText(DeploySimpleEndOld2Activity.this.getString(R.string.percent_d, Integer.valueOf(progress)));
                    DeploySimpleEndOld2Activity.this.progressText.setLayoutParams(DeploySimpleEndOld2Activity.this.progressParams);
                    // Repaints every 40 ms until 500 ms have passed since detection, then switches
                    // to the success panel.
                    DeploySimpleEndOld2Activity.this.handler.sendEmptyMessageDelayed(MSG_FINISH, 40L);
                } else {
                    DeploySimpleEndOld2Activity.this.showSuccess();
                }
            }
            return true;
        }
    });
}
