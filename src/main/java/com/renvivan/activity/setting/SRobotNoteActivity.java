/*
 * Lets the user edit a robot's nickname and save it to the cloud. initData reads the RobotInfo
 * parcel from the "intent_data" extra and fills the edit box with the nickname, or with the thing
 * name when there is no nickname. It also adds a save button to the title bar, which starts
 * disabled. The text watcher in setListener turns save on only while the box holds text.
 * saveNickName sends the update on a background task. On success it posts event 1009 naming the
 * robot and its new nickname, then closes the screen.
 */
package com.renvivan.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.RequestUpdateThing;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import org.greenrobot.eventbus.EventBus;

/**
 * ロボットのNICKNAME
 */
public class SRobotNoteActivity extends BaseActivity {

    /**
     * Set in initData. saveNickName copies its commonly-used flag, room id and thing name into the
     * update request, so only the nickname sent differs from what the robot already has.
     */
    private RobotInfo robotInfo;
    private EditText nameEdit;

    @Override
    protected void findViews() {
        nameEdit = findViewById(R.id.robotNote_edit_name);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_robot_note;
    }

    @Override
    protected void initData() {
        // Without extras there is no robot to edit, so the screen closes. robotInfo stays null,
        // and the title setup below still runs.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishNoAnim();
        } else {
            robotInfo = getIntent().getParcelableExtra("intent_data");
            String nickName = robotInfo.getNickName();
            if (nickName != null) {
                nameEdit.setText(nickName);
            } else {
                nameEdit.setText(robotInfo.getThingName());
            }
        }
        titleView.setBackBtn(getString(R.string.back));
        titleView.setTitle(R.string.title_robotNote);
        // 設定 Button
        titleView.setRightBtn(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickName();
            }
        });
        // Save stays disabled even when the box was prefilled. Only the text watcher added in
        // setListener can turn it on.
        titleView.setRightBtnEnable(false);
    }

    @Override
    protected void setListener() {
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty checks only for zero length. A name made only of spaces
                // therefore still enables save and is sent as typed.
                if (!TextUtils.isEmpty(s.toString())) {
                    titleView.setRightBtnEnable(true);
                } else {
                    titleView.setRightBtnEnable(false);
                }
            }
        });
    }

    // SAVE NICKNAME
    private void saveNickName() {
        LoadingDialog.showHandLoading(this);
        // The text is read once, before the task is queued. The request and the success event then
        // carry the same value even if the box changes while the request is running.
        final String newNickName = nameEdit.getText().toString();
        TaskExecutor.execute(new RequestTask() {

            @Override
            public ResponseBean sendRequest() {
                RequestUpdateThing requestUpdateThing = new RequestUpdateThing();
                requestUpdateThing.setIs_CommonlyUsed_Thing(robotInfo.isIs_CommonlyUsed_Thing());
                requestUpdateThing.setRoom_Id(robotInfo.getRoomId());
                requestUpdateThing.setThing_Name(robotInfo.getThingName());
                requestUpdateThing.setThing_Nick_Name(newNickName);
                return CloudApi.updateThingInfo(requestUpdateThing);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                LoadingDialog.dismissLoading();
                Toast.makeText(SRobotNoteActivity.this, getString(R.string.toast_set_success), Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putString("intent_str_target", robotInfo.getThingName());
                bundle.putString("intent_str_data", newNickName);
                // Event 1009 carries the thing name under "intent_str_target" and the new nickname
                // under "intent_str_data". A subscriber uses the thing name to tell which robot
                // the new name belongs to.
                EventBus.getDefault().post(new EventBean(1009, bundle));
                finish();
            }

            @Override
            public void onFail(ResponseBean err) {
                // On failure only the loading dialog closes. The screen stays open with the typed
                // text, and no message is shown.
                LoadingDialog.dismissLoading();
                // 请求错误
            }
        });
    }

}
