/*
 * Shows a hint telling the user to join the robot's own Wi-Fi, then opens the system Wi-Fi
 * settings when the manual button is tapped. The hint's image and text depend on the robot model.
 * When settings returns with request code 1010, goToConfig checks whether the phone is now on the
 * robot's Wi-Fi. If it is, the same deploy bean goes on to ConfigActivity and this screen closes;
 * if not, the screen stays so the user can try again.
 */
package com.renvivan.activity.deploy;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.config.ConfigActivity;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.robot.RobotModel;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;

public class DeploySimpleConnActivity extends CloseActivity {
    private SmarkDeployBean deployBean;
    private ImageView wifiNameImage;
    private TextView wifiNameText;

    private Button manualButton;

    @Override
    protected int getContentViewId() {
        return R.layout.a_deploy_simple_conn;
    }

    @Override
    protected void findViews() {
        wifiNameImage = findViewById(R.id.deploy_img_wifiName);
        wifiNameText = findViewById(R.id.deploy_txt_wifiName);

        manualButton = findViewById(R.id.deploySimple_manual_btn);
    }

    @Override
    protected void initData() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
            return;
        }
        // The bean arrives under "intent_bean" and goToConfig passes it on to ConfigActivity under
        // the same key.
        deployBean = (SmarkDeployBean) getIntent().getExtras().getParcelable("intent_bean");

        titleView.setTitle(R.string.title_sw_config2);
        titleView.setBackBtn(R.string.back);

        String robotJid = deployBean.robotJid;
        // Two kinds of robot get the fixed third image and hint text, with "HAIER" replaced by
        // "ROBOT": AP-config robots without a custom hint, and any of the listed models. Every
        // other robot gets its image and text from RobotUtils.showWifiHint.
        if ((RobotUtils.isApConfigRobot(robotJid) && !RobotUtils.isCustomHintRobot(robotJid))
                ||
                RobotUtils.isModel(robotJid, RobotModel.ROBOT_DEV_AV, RobotModel.ROBOT_YW_LASER,
                        RobotModel.ROBOT_YG_BV11001, RobotModel.ROBOT_TAB_TS60H, RobotModel.ROBOT_TAB_TS60BSC,
                        RobotModel.ROBOT_YG_BV10002, RobotModel.ROBOT_EXVAC_680S, RobotModel.ROBOT_HXCHIP_T800,
                        RobotModel.ROBOT_YG_BVLS)
        ) {
            if (wifiNameImage != null) {
                wifiNameImage.setImageResource(R.drawable.img_robot_go_wifi3);
            }
            if (wifiNameImage != null) {
                wifiNameText.setText(context.getString(R.string.swConfig_hint3).replace("HAIER", "ROBOT"));
            }
        } else {
            RobotUtils.showWifiHint(robotJid, "", context, wifiNameImage, wifiNameText);
        }
    }

    @Override
    protected void setListener() {
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // The result code is never checked, so any return from the settings screen with
                // 1010 triggers the connection check in goToConfig.
                startActivityForResult(intent, 1010);
            }
        });
    }

    // 快速配网,去自己连接机器人wifi
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            goToConfig();
        }
    }

    /**
     * If the phone is not on the robot's Wi-Fi, nothing happens and the user can open settings
     * again.
     */
    private void goToConfig() {
        // 快速配网如果连接的是机器人,跳转
        if (RobotUtils.isRobotWifiConnected(context)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("intent_bean", deployBean);
            bundle.putBoolean("AP_WIFI_CONFIG", true);
            ActivityNavigator.start(context, ConfigActivity.class, bundle);
            finishNoAnim();
        }
    }
}
