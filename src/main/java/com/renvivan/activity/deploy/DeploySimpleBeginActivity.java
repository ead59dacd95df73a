/*
 * Shows the pre-activation hint for the device in the SmarkDeployBean received under
 * "intent_bean", keeps Wi-Fi scanning while the screen is visible, then opens ConfigActivity. A
 * Runnable starts a scan when Wi-Fi is enabled and reposts itself on the handler every second
 * until the activity is finishing. onResume restarts the loop, and onStop, onDestroy and
 * startConfig clear the handler queue. EventBus event 2025 closes the screen. ConfigActivity
 * receives the same bean, plus AP_WIFI_CONFIG set to true for models that
 * RobotUtils.isSmartConfigModel rejects.
 */
package com.renvivan.activity.deploy;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.config.ConfigActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;

import org.greenrobot.eventbus.Subscribe;

public class DeploySimpleBeginActivity extends CloseActivity {
    private SmarkDeployBean deployBean;

    private WifiManager wifiManager;
    /**
     * Created on the thread that builds the activity. scanRunnable reposts itself here, so
     * removeCallbacksAndMessages(null) is what stops the loop.
     */
    private Handler handler = new Handler();
    private ImageView pictureView;
    private TextView tipsView;



    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.deploySimple_btn_next)).setText(R.string.confim_active);
        pictureView = findViewById(R.id.deploySimple_iv_picture);
        tipsView = findViewById(R.id.deploySimple_txt_tips);
    }

    @Override
    protected int getContentViewId() {
        if (null == getIntent() || null == getIntent().getExtras()) {
            finishNoAnim();
        } else {
            deployBean = getIntent().getExtras().getParcelable("intent_bean");
        }

        return R.layout.a_deploy_simple_begin;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.deploySimple_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfig();
            }
        });
    }

    @Override
    protected void initData() {
        titleView.setTitle(R.string.title_sw_config);
        titleView.setBackBtn(R.string.back);

        updateHint();

        setNeedSendKeepAliveTopic(true);
        // The application context keeps the WifiManager reference from being tied to this
        // activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The first scan runs at once and schedules the next one second later.
        scanRunnable.run();
    }

    private void updateHint(){
        // The checks use deployBean.robotJid. A device matching none of the three keeps the
        // layout's picture and tip.
        String modelSubtype = deployBean.robotJid;
        if(RobotUtils.isLamp(modelSubtype)){
            pictureView.setImageResource(R.drawable.img_lamp_action);
            tipsView.setText(getResources().getString(R.string.deploy_lamp_begin));
        } else if (RobotUtils.isSocket(modelSubtype)) {
            pictureView.setImageResource(R.drawable.img_pb_action);
            tipsView.setText(getResources().getString(R.string.pb_config_hint));
        }else if (RobotUtils.isThermostat(modelSubtype)) {
            pictureView.setImageResource(R.drawable.img_tempera_action);
            // The thermostat uses its own picture but the same hint text as the socket.
            tipsView.setText(getResources().getString(R.string.pb_config_hint));
        }

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe
    public void onEventMainThread(EventBean eventbean) {
        if (2025 == eventbean.getWhat()) {
            finishNoAnim();
        } else if (8118 == eventbean.getWhat()) {
            removeHandlerMessage();
        } else if (8118 == eventbean.getWhat()) {
            removeHandlerMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first leaves a single scan loop queued; otherwise each resume would add another
        // chain posting every second.
        handler.removeCallbacksAndMessages(null);
        scanRunnable.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No scans run while the screen is hidden; onResume starts the loop again.
        handler.removeCallbacksAndMessages(null);
    }

    private void startConfig() {
        // Scanning stops before ConfigActivity opens and restarts in onResume if the user comes
        // back.
        handler.removeCallbacksAndMessages(null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_bean", deployBean);

        // Smart-config models get the bean alone; all other models also get AP_WIFI_CONFIG set to
        // true.
        if(RobotUtils.isSmartConfigModel(deployBean.robotJid)){
            ActivityNavigator.start(context, ConfigActivity.class, bundle);
        }else {
            bundle.putBoolean("AP_WIFI_CONFIG",true);
            ActivityNavigator.start(context, ConfigActivity.class, bundle);
        }
    }

    /** Wi-Fi扫描 */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // A scan is requested only while Wi-Fi is on, but the repost below happens either way,
            // so polling continues until Wi-Fi is enabled.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.startScan();
            }
            // Once isFinish is set the chain stops by itself, even if the handler was never
            // cleared.
            if (!isFinish) {
                handler.postDelayed(scanRunnable, 1000);
            }
        }
    };
}
