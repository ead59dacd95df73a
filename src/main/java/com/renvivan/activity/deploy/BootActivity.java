/*
 * Shows the power-on instructions for one device model, then hands over to DeployActivity. The
 * model and subtype come from the "intent_str" and "intent_str3" extras, and the screen finishes
 * when there are no extras. initData chooses the picture, and for some models the tip text,
 * through an ordered chain of RobotUtils model checks. The write button forwards both strings
 * under the same keys to DeployActivity.
 */
package com.renvivan.activity.deploy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.robot.RobotModel;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;

public class BootActivity extends CloseActivity {
    private ImageView pictureView;
    private TextView tipsView;

    /**
     * Raw model string matched against RobotModel constants in initData; stays null when there
     * were no extras.
     */
    private String robotModel;
    /**
     * Not used for the picture choice; it is only forwarded to DeployActivity.
     */
    private String robotSubtype;


    @Override
    protected void findViews() {
        pictureView = findViewById(R.id.boot_iv_picture);
        tipsView = findViewById(R.id.boot_tv1_tips);

    }

    @Override
    protected int getContentViewId() {
        if (null == getIntent() || null == getIntent().getExtras()) {
            // Finishing here still returns the layout id below, so the caller gets a valid layout
            // while the screen closes.
            finishNoAnim();
        } else {
            robotModel = getIntent().getExtras().getString("intent_str");
            robotSubtype = getIntent().getExtras().getString("intent_str3");
        }
        return R.layout.a_boot;
    }

    @Override
    protected void initData() {
        titleView.setTitle(R.string.title_boot);
        titleView.setBackBtn(R.string.back);

        // The first matching branch wins. Specific model checks come before the broader isSocket,
        // isLamp and isSmartConfigModel groups, so a model in both gets the earlier picture.
        // ROBOT_JM_X1 has its own empty branch so it never reaches the smart-config fallback. A
        // model matching nothing keeps the layout's image and text.
        if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_ZOHO_Q6)) {
            pictureView.setImageResource(R.drawable.img_robot_booti);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_TAB_QT710)) {
            pictureView.setImageResource(R.drawable.img_robot_booth);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_TAB_QT560)) {
            pictureView.setImageResource(R.drawable.img_robot_bootg);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_TAB_QT550)) {
            pictureView.setImageResource(R.drawable.img_robot_bootf);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_FR_T02)) {
            pictureView.setImageResource(R.drawable.img_robot_boote);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_WOTN_H330, RobotModel.ROBOT_PUREATIC_V5)) {
            // Only this pair and the socket, lamp and temperature-controller branches also replace
            // the tip text; every other branch keeps the layout's tip.
            pictureView.setImageResource(R.drawable.img_robot_bootd);
            tipsView.setText(getResources().getString(R.string.boot_hint2d));
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_AIROB_M178, RobotModel.ROBOT_VLGO_M168,
                RobotModel.ROBOT_DIHUI_M188, RobotModel.ROBOT_AIGE_M198, RobotModel.ROBOT_AIBOT_M)) {
            pictureView.setImageResource(R.drawable.img_robot_boota);
        } else if (RobotUtils.isSocket(robotModel)) {
            // Socket and lamp are group checks, so any socket or lamp model named in an earlier
            // branch keeps that earlier picture and the layout's tip.
            pictureView.setImageResource(R.drawable.img_robot_boot9);
            tipsView.setText(getResources().getString(R.string.boot_hint29));
        } else if (RobotUtils.isLamp(robotModel)) {
            pictureView.setImageResource(R.drawable.img_robot_boot8);
            tipsView.setText(getResources().getString(R.string.boot_hint28));
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_SW_R9, RobotModel.ROBOT_HXS_T360)) {
            pictureView.setImageResource(R.drawable.img_robot_boot6);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_X_MAMORU)) {
            pictureView.setImageResource(R.drawable.img_robot_boot);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_HXS_G1, RobotModel.ROBOT_HRL_B7)) {
            pictureView.setImageResource(R.drawable.img_robot_boot4);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_HXS_C3, RobotModel.ROBOT_WOTN_C340, RobotModel.ROBOT_JL_SRA07)) {
            pictureView.setImageResource(R.drawable.img_robot_boot3);
        }else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_TAB_QT360W,RobotModel.ROBOT_TAB_T360, RobotModel.ROBOT_CLYMEN_Q8, RobotModel.ROBOT_CLYMEN_Q9)) {
            pictureView.setImageResource(R.drawable.tab_qt360w_start);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_DROBOT_D400)) {
            pictureView.setImageResource(R.drawable.ls_start_p);
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_JM_X1)) {
            // 此型号保持默认图片
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_TEMPERA_CONTROLLER)) {
            // The temperature controller gets both its own picture and a power-connection hint.
            pictureView.setImageResource(R.drawable.temper_start);

            tipsView.setText(getResources().getString(R.string.temper_connect_power));
        } else if (RobotUtils.isModel(robotModel, RobotModel.ROBOT_XJH_009C)) {
            pictureView.setImageResource(R.drawable.img_xjh_start);
        } else if (RobotUtils.isSmartConfigModel(robotModel)) {
            // Fallback for smart-config models that no earlier branch matched.
            pictureView.setImageResource(R.drawable.img_robot_boot2);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.boot_btn_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both strings are forwarded as received, so a null model or subtype is passed on
                // as null.
                bundle.putString("intent_str", robotModel);
                bundle.putString("intent_str3",robotSubtype);
                ActivityNavigator.start(context, DeployActivity.class, bundle);
            }
        });
    }
}
