/*
 * Shares the robot with another account entered as a phone number or other identifier. initData
 * ties the next button's enabled state to the input field and shows the current place's number.
 * Choosing a place opens SelectPlaceActivity, and onActivityResult updates the shown place. On
 * next, a phone number gets a country prefix and the share request runs on a background task. On
 * success it posts event 1014, so SRelationHandActivity reloads, and then it closes.
 */
package com.renvivan.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivan.view.AutoCompleteEditText;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.PlaceBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class SRobotAddFamilyActivity extends BaseActivity implements View.OnClickListener {

    private AutoCompleteEditText phoneInput;
    private Button nextButton;
    private TextView placeNumText;
    private PlaceBean selectedPlace;
    private RobotInfo robotInfo;
    private TextView placeNameText;

    @Override
    protected int getContentViewId() {
        if (null == getIntent() || null == getIntent().getParcelableExtra("intent_data")) {
            finish();
        }
        robotInfo = getIntent().getParcelableExtra("intent_data");
        return R.layout.a_pwd_account;
    }

    @Override
    protected void findViews() {
        phoneInput = findViewById(R.id.register_edit_phone);
        nextButton = findViewById(R.id.register_btn_next);
        placeNumText = findViewById(R.id.login_txt_placeNum);
        placeNameText = findViewById(R.id.register_txt_place);
    }

    @Override
    protected void initData() {
        AppUtils.bindButtonEnabled(nextButton, new EditText[]{phoneInput});
        titleView.setBGColor(R.color.colorPrimaryTrans, false);

        selectedPlace = PlaceManager.getCurrentPlace(context);
        placeNumText.setText(selectedPlace.getPlace_num());

        titleView.setLeftBtn(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.register_rl_choose_place).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or data-less returns are ignored; otherwise both labels show the chosen place.
        if (requestCode == Constants.REQUEST_FIRST && resultCode == RESULT_OK && null != data) {
            selectedPlace = data.getParcelableExtra("intent_bean");
            placeNameText.setText(selectedPlace.getPlace_name());
            placeNumText.setText(selectedPlace.getPlace_num());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn_next: {
                String phoneNum = phoneInput.getText().toString();
                // Input that is not a phone number is sent unchanged.
                if (RobotUtils.isPhoneNumber(phoneNum)) {
                    // 手机号码需要添加国家码
                    String countryCode = PlaceManager.getPlaceNum().replace("+", "0");
                    phoneNum = countryCode + phoneNum;
                }
                shareRobot(phoneNum);
                break;
            }
            case R.id.register_rl_choose_place: {
                ActivityNavigator.startForResult(context, SelectPlaceActivity.class, Constants.REQUEST_FIRST);
                break;
            }
        }
    }

    /** 开始共享 */
    private void shareRobot(String phone) {
        LoadingDialog.showHandLoading(this);

        TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {
            @Override
            public ResponseBean<BaseLambdaResponse> sendRequest() {
                // phone is effectively final, so the anonymous task can capture it.
                return CloudApi.shareThing(robotInfo.getThingName(), phone);
            }

            @Override
            public void onSuccess(ResponseBean<BaseLambdaResponse> responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--success", responseBean.toString());

                // Event 1014 makes SRelationHandActivity reload its list before this screen
                // finishes.
                EventBus.getDefault().post(new EventBean(1014));
                Toast.makeText(context, R.string.robot_share_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(ResponseBean<BaseLambdaResponse> responseBean) {
                LoadingDialog.dismissLoading();
                // On failure the screen stays open, so the input can be edited and sent again.
                ToastUtils.showToastRes(context, R.string.share_error);
            }
        });
    }

}
