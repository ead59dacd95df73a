/*
 * Shows the closing screen of device setup: a list of failure reasons, or a success view where the
 * user sets the commonly-used switch and the room before finishing. initData reads the outcome,
 * thing name, reason variant and deploy type from the intent extras, and takes the starting room
 * id from SharedPrefs. On success, the finish button runs submitConfig, which updates the thing in
 * the cloud, first looking up the family's default room if no room id is known. A room picked in
 * RoomSelectActivity arrives as event 1010 and replaces roomId. A successful update posts event
 * 1011 and returns to the home activity.
 */
package com.renvivan.activity.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.welnotor.QwSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.room.RoomSelectActivity;
import com.renvivan.adapter.BaseListAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.RequestUpdateThing;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.view.AutoSizeListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 配网--完成结果页
 */
public class ConfigResultActivity extends CloseActivity implements View.OnClickListener {
    private View failView;                      //配网失败视图
    private View successView;              //配网成功视图
    private QwSwitchBtn commonlyUsedSwitch;//常用设置
    private RelativeLayout roomLayout;   //选择房间
    private View successButton;                 //完成(成功)
    private View overButton;                    //完成(失败)
    private AutoSizeListView reasonList;        //显示失败原因
    private String reasonPrefix;                //序号与原因之间的分隔符
    private String thingName;                   //设备名
    /**
     * Starts as the saved room id and can be replaced by event 1010 or the default-room lookup; an
     * empty value makes submitConfig query the default room first.
     */
    private String roomId;                      //房间id
    /**
     * Together with deployType, chooses which list of failure reasons showFailReasons displays.
     */
    private boolean extendedReasons;            //是否显示另一组失败原因
    private int deployType;                     //配网类型


    @Override
    protected int getContentViewId() {
        return R.layout.a_config_result;
    }

    @Override
    protected void findViews() {
        failView = findViewById(R.id.rl_config_fail);
        successView = findViewById(R.id.config_success_view);
        commonlyUsedSwitch = findViewById(R.id.robot_setting_common_qsb);
        roomLayout = findViewById(R.id.robot_room_rl);
        successButton = findViewById(R.id.btn_config_success);
        overButton = findViewById(R.id.deploySimple_btn_over);
        reasonList = findViewById(R.id.deploySimple_lv_reason);
    }

    @Override
    protected void initData() {
        // Both the intent and its extras are required; without them the screen closes at once
        // through finishNoAnim.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // A missing key counts as failure, so the failure view is shown unless the caller
            // passes true.
            boolean isSuccess = bundle.getBoolean("intent_bl", false);
            extendedReasons = bundle.getBoolean("intent_bean2", false);
            // Defaults to an empty string rather than null, so the equalsIgnoreCase match on
            // events and the update request get "" when no name was passed.
            thingName = bundle.getString("intent_strs", "");
            deployType = bundle.getInt("intent_type", 0);
            roomId = SharedPrefs.getInstance().getRoomId();
            reasonPrefix = getString(R.string.reason_point);
            //配网失败，显示失败原因
            if (!isSuccess) {
                showFailReasons();
            }
        } else {
            finishNoAnim();
        }
    }

    /**
     * 显示配网失败原因
     * 类型1、2与其他类型显示不同的原因列表
     */
    private void showFailReasons() {
        successView.setVisibility(View.GONE);
        failView.setVisibility(View.VISIBLE);
        // Example: deploy type 2 with extendedReasons true shows only reason5, unnumbered; type 3
        // with extendedReasons false shows reasons 1, 3 and 4, numbered 1 to 3.
        if (deployType == 1 || deployType == 2) {
            if (extendedReasons) {
                List<Integer> reasonsFour = Collections.singletonList(R.string.deploy_connect_reason5);
                reasonList.setAdapter(new ReasonAdapter(context, reasonsFour, R.layout.item_deploy_end_reason));
            } else {
                List<Integer> reasonsThree = Arrays.asList(R.string.deploy_connect_reason1,
                        R.string.deploy_connect_reason3, R.string.deploy_connect_reason4);
                reasonList.setAdapter(new ReasonAdapter(context, reasonsThree, R.layout.item_deploy_end_reason));
            }
        } else {
            if (extendedReasons) {
                List<Integer> reasonsSix = Arrays.asList(R.string.deploy_connect_reason1,
                        R.string.deploy_connect_reason2, R.string.deploy_connect_reason3,
                        R.string.deploy_connect_reason4);
                reasonList.setAdapter(new ReasonAdapter(context, reasonsSix, R.layout.item_deploy_end_reason));
            } else {
                List<Integer> reasonsFive = Arrays.asList(R.string.deploy_connect_reason1,
                        R.string.deploy_connect_reason3, R.string.deploy_connect_reason4);
                reasonList.setAdapter(new ReasonAdapter(context, reasonsFive, R.layout.item_deploy_end_reason));
            }
        }
    }

    /**
     * 失败原因适配器
     */
    private class ReasonAdapter extends BaseListAdapter<Integer> {
        ReasonAdapter(Context context, List<Integer> mList, int layoutResId) {
            super(context, mList, layoutResId);
        }

        @Override
        public void bindItem(int position, View item, Integer reason) {
            // Numbers are added only when the list has more than one entry. The expression is
            // evaluated left to right, so position + 1 is summed as a number before string
            // concatenation; position 0 gives "1" + reasonPrefix + text.
            if (getCount() > 1) {
                setText(item, R.id.reason_txt_item,
                        position + 1 + reasonPrefix + ConfigResultActivity.this.getString(reason));
            } else {
                setText(item, R.id.reason_txt_item, ConfigResultActivity.this.getString(reason));
            }
        }
    }

    @Override
    protected void setListener() {
        roomLayout.setOnClickListener(this);
        successButton.setOnClickListener(this);
        overButton.setOnClickListener(this);
    }

    @Override
    protected void setCloseButton() {

    }

    @Override
    protected void setBackFinishButton() {

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Event 1010: RoomSelectActivity moved the thing to the room picked there, so submitConfig
     * sends that room instead of the default one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        // Only 1010 events whose target name matches this thing, ignoring case, change roomId, so
        // room picks made for other things are ignored. The bundle must carry a RoomBean under
        // intent_data.
        if (eventBean.getWhat() == 1010 && thingName.equalsIgnoreCase(eventBean.getBundle().getString("intent_str_target"))) {
            RoomBean roomBean = eventBean.getBundle().getParcelable("intent_data");
            roomId = roomBean.getRoom_Id();
        }
    }

    /**
     * 查询房间id
     */
    private void queryDefaultRoom() {
        TaskExecutor.execute(new RequestTask<ResponseQueryRoom>() {
            @Override
            public void onSuccess(ResponseBean<ResponseQueryRoom> response) {
                List<RoomBean> room = response.getObject().getRoom();
                boolean found = false;
                // The loop does not stop at the first match: each room flagged as default starts
                // its own update, with roomId set to that room at that moment.
                for (RoomBean r : room) {
                    if (r.isDefault_Room()) {
                        found = true;
                        roomId = r.getRoom_Id();
                        setCommonlyUsedDevice();
                    }
                }
                // With no default room, only the loading dialog from submitConfig is dismissed and
                // nothing is sent to the cloud.
                if (!found) {
                    LoadingDialog.dismissLoading();
                    LogUtil.debug("获取默认房间id失败", "");
                }
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryRoom> response) {
                LoadingDialog.dismissLoading();
                LogUtil.debug("获取默认房间id失败", "");
            }

            @Override
            public ResponseBean<ResponseQueryRoom> sendRequest() {
                return CloudApi.queryRoomByFamily();
            }
        });
    }

    /**
     * 设置常用设备
     */
    private void setCommonlyUsedDevice() {
        LogUtil.debug("设置常用设备", "");
        // The switch is read once, on the calling thread, and captured, so the request and the
        // 1011 event carry the same value even if the user toggles the switch while the request
        // runs.
        final boolean isCommonlyUsed = commonlyUsedSwitch.isChecked();
        TaskExecutor.execute(new RequestTask() {
            @Override
            public void onSuccess(ResponseBean bean) {
                LoadingDialog.dismissLoading();
                LogUtil.debug("设置常用设备", "成功");
                // Event 1011 tells other screens the thing name and its new commonly-used flag.
                Bundle bund = new Bundle();
                bund.putString("intent_str_target", thingName);
                bund.putBoolean("intent_boolean", isCommonlyUsed);
                EventBus.getDefault().post(new EventBean(1011, bund));
                // CLEAR_TOP removes the activities above homeActivityClass if it is already in the
                // task. exitArmed is reset only after the start call.
                startActivity(new Intent(context, CloseActivity.homeActivityClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                CloseActivity.exitArmed = false;
            }

            @Override
            public void onFail(ResponseBean bean) {
                LoadingDialog.dismissLoading();
                LogUtil.debug("设置常用设备", "失败");
            }

            @Override
            public ResponseBean sendRequest() {
                RequestUpdateThing requestUpdateThing = new RequestUpdateThing();
                requestUpdateThing.setThing_Name(thingName);
                requestUpdateThing.setRoom_Id(roomId);
                requestUpdateThing.setIs_CommonlyUsed_Thing(isCommonlyUsed);
                // The nickname is derived from thingName alone, so this update sets it to the
                // default nickname for that name.
                requestUpdateThing.setThing_Nick_Name(RobotUtils.getDefaultNickName(thingName));
                return CloudApi.updateThingInfo(requestUpdateThing);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.robot_room_rl:
                // RoomSelectActivity receives the current thing, room and switch state. The room
                // chosen there comes back through event 1010 rather than an activity result.
                RobotInfo robotInfo = new RobotInfo();
                robotInfo.setThingName(thingName);
                robotInfo.setRoomId(roomId);//设置默认房间
                // 设置常用设备
                boolean isCommonlyUsed = commonlyUsedSwitch.isChecked();
                robotInfo.setIs_CommonlyUsed_Thing(isCommonlyUsed);
                Intent roomIntent = new Intent(this, RoomSelectActivity.class);
                roomIntent.putExtra("intent_add_boolean", true);
                roomIntent.putExtra("intent_data", robotInfo);
                startActivity(roomIntent);
                break;
            case R.id.btn_config_success:
                // 完成配网
                submitConfig();
                break;
            case R.id.deploySimple_btn_over:
                // 完成配网
                EventBus.getDefault().post(new EventBean(2025));
                finish();
                break;
        }
    }

    /**
     * 判断是否设置默认房间
     * 设置常用设备
     */
    private void submitConfig() {
        // The loading dialog shown here is dismissed by whichever request ends the chain: the
        // update, or a room query that fails or finds no default room.
        LoadingDialog.showHandLoading(this);
        // An empty roomId (an empty saved value, or one never set) sends the request chain through
        // the default-room lookup; otherwise the thing is updated directly with the known room.
        if (TextUtils.isEmpty(roomId)) {
            queryDefaultRoom();
        } else {
            setCommonlyUsedDevice();
        }
    }
}
