/*
 * Drives a control screen for a switch device with three fixed channels plus either a fourth
 * channel or a usb channel, chosen by the device model. A user toggle flips the buttons locally at
 * once and writes the wanted states to the cloud on a background executor. A successful write arms
 * a five-second timeout, which a status event clears once every desired state matches its reported
 * state. Status events copy desired states into the shared robot status, and the buttons are
 * redrawn from it at once, or three seconds later if the user touched a switch within the last
 * three seconds. Channel labels are read from the thing's attributes and can be renamed through a
 * dialog.
 */
package com.renvivan.activity.ctrler;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.services.iot.model.DescribeThingRequest;
import com.amazonaws.services.iot.model.UpdateThingResult;
import com.welnotor.CustomDialog;
import com.welnotor.QwSwitchBtn;
import com.welnotor.WallSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.robot.RobotModel;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.TokenCodec;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the check listener for the five channel buttons and the click listener for the four
 * channel labels; the main switch has its own listener below.
 */
public class EsSwitchActivity extends BaseActivity implements WallSwitchBtn.OnCheckedChangeListener,
        View.OnClickListener{
    private WallSwitchBtn btnChannel1;
    private WallSwitchBtn btnChannel2;
    private WallSwitchBtn btnChannel3;
    private WallSwitchBtn btnChannel4;
    private WallSwitchBtn btnUsb;
    private QwSwitchBtn mainSwitch;
    private View networkView;
    private RobotInfo robot;
    /**
     * Time of the latest user toggle in milliseconds, compared against incoming status events so a
     * redraw does not overwrite a toggle the device has not reported yet.
     */
    private long lastOperateTime;
    private TextView nameChannel1,nameChannel2,nameChannel3,nameChannel4;
    private CustomDialog dialog;
    // true: the device has a fourth channel instead of the usb channel
    private boolean isChannel4Enabled = true;
    /**
     * Both handlers use the looper of the thread that builds the activity; the first carries the
     * request timeout and the second the deferred redraw, so each can be cancelled on its own.
     */
    private Handler mainHandler = new Handler();
    private Handler delayHandler = new Handler();
    /**
     * Posted with a three-second delay by the status event handler; removing it before each post
     * keeps at most one redraw pending.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshChannelStates();
        }
    };

    /**
     * Turning the main switch sets every shown channel to one state and sends them all in one
     * request, e.g. switching off on the usb model sends channels 1, 2, 3 and usb as "off" and
     * leaves channel 4 out.
     */
    private QwSwitchBtn.OnCheckedChangeListener mainSwitchListener = new QwSwitchBtn.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final QwSwitchBtn btn, boolean checked) {
            lastOperateTime = System.currentTimeMillis();
            setAllChannels(checked);
            HashMap<String, Object> statusMap = new HashMap<>();
            statusMap.put("channel_1_working_status", checked ? "on" : "off");
            statusMap.put("channel_2_working_status", checked ? "on" : "off");
            statusMap.put("channel_3_working_status", checked ? "on" : "off");
            if (isChannel4Enabled) {
                statusMap.put("channel_4_working_status", checked ? "on" : "off");
            } else {
                statusMap.put("channel_usb_working_status", checked ? "on" : "off");
            }
            sendWorkingStatus(statusMap);
        }
    };
    /**
     * True from a successful write until a matching report arrives or the timeout runs.
     */
    private boolean waitingResponse = false;
    /**
     * Set when the timeout runs, or when a mismatched report arrives while a write is pending;
     * updateNetworkView shows the tip once and clears it.
     */
    private boolean networkTimedOut = false;
    // fires when the device did not report the requested state in time
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing waitingResponse first is what lets updateNetworkView pass its check and
            // show the tip.
            waitingResponse = false;
            networkTimedOut = true;
            updateNetworkView();
        }
    };

    private void initTitle() {
        if (!TextUtils.isEmpty(robot.getNickName())) {
            titleView.setTitle(robot.getNickName());
        }
        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Reads the four nickname attributes off the main thread and posts the decoded names back with
     * runOnUiThread, since the labels may only be changed on the UI thread.
     */
    private void loadChannelNames() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DescribeThingRequest describeRequest = new DescribeThingRequest().withThingName(robot.getThingName());
                   Map<String,String> attrs = CloudClient.getInstance().getIotClient().describeThing(describeRequest).getAttributes();
                    final String nick3 = attrs.get("channel_3_nick_name");
                    final String nick2 = attrs.get("channel_2_nick_name");
                    final String nick1 = attrs.get("channel_1_nick_name");
                    final String nick4 = attrs.get("channel_4_nick_name");
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // A missing attribute yields null, which decodes to "" and leaves the
                         // label's current text in place.
                         showNickName(nameChannel1, decodeNickName(nick1));
                         showNickName(nameChannel2, decodeNickName(nick2));
                         showNickName(nameChannel3, decodeNickName(nick3));
                         showNickName(nameChannel4,decodeNickName(nick4));
                     }
                 });

                } catch (Exception e) {
                    // Any failure in the lookup or decoding is only printed, so the labels keep
                    // their current text.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The tip appears once per timeout: the flag is cleared right after, and nothing is shown
     * while a request is still awaited.
     */
    private void updateNetworkView(){
        if (networkTimedOut&&!waitingResponse){
            RobotUtils.showTip(networkView);
            networkTimedOut=false;
        }
    }
    /**
     * The main switch reads on when any one channel is on; both btnChannel4 and btnUsb are
     * counted, whichever of them is shown.
     */
    private void syncMainSwitch() {
        mainSwitch.setChecked(btnChannel1.isChecked()
                || btnChannel2.isChecked()
                || btnChannel3.isChecked()
                || btnChannel4.isChecked()
                || btnUsb.isChecked());
    }
    /**
     * Redraws the buttons from the stored robot status; a failed write also calls it, which puts
     * the buttons back to the last known state.
     */
    private void refreshChannelStates(){
        if (robot == null) {
            return;
        }
        // Concatenating with "" turns a null status into the text "null", which is not "on", so a
        // missing value shows the channel as off.
        String top1CheckedString = robot.getmRobotStatus().getChannel_1_working_status() + "";
        String top2CheckedString = robot.getmRobotStatus().getChannel_2_working_status() + "";
        String top3CheckedString = robot.getmRobotStatus().getChannel_3_working_status() + "";
        String top4CheckedString = robot.getmRobotStatus().getChannel_4_working_status()+"";
        String top5CheckedString = robot.getmRobotStatus().getChannel_usb_working_status()+"";
        btnChannel1.setChecked(top1CheckedString.equalsIgnoreCase("on"));
        btnChannel2.setChecked(top2CheckedString.equalsIgnoreCase("on"));
        btnChannel3.setChecked(top3CheckedString.equalsIgnoreCase("on"));
        // Only the channel that exists on this model is set from the status; the hidden button
        // keeps its current state.
        if (isChannel4Enabled) {
            btnChannel4.setChecked(top4CheckedString.equalsIgnoreCase("on"));
        } else {
            btnUsb.setChecked(top5CheckedString.equalsIgnoreCase("on"));
        }
        //主开关是否打开
        syncMainSwitch();
    }
    @Override
    protected void findViews() {
        btnChannel1 = findViewById(R.id.sw_wall_btn1);
        btnChannel2 = findViewById(R.id.sw_wall_btn2);
        btnChannel3 = findViewById(R.id.sw_wall_btn3);
        btnChannel4 = findViewById(R.id.sw_wall_btn4);
        btnUsb = findViewById(R.id.sw_wall_btn_usb);
        mainSwitch = findViewById(R.id.sw_wall_sw);
        networkView = findViewById(R.id.device_network_view);
        nameChannel1 = findViewById(R.id.switch_1);
        nameChannel2 = findViewById(R.id.switch_2);
        nameChannel3 = findViewById(R.id.switch_3);
        nameChannel4  = findViewById(R.id.switch_4);

    }
    @Override
    protected int getContentViewId() {
        // The robot comes from the "intent_bean" parcelable extra; without it the activity is
        // finished and robot stays null, a case refreshChannelStates returns early on.
        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
            finish();
        } else {
            robot = getIntent().getParcelableExtra("intent_bean");
        }
        return R.layout.activity_switch_wall;
    }

    @Override
    protected void initData() {
        initTitle();
        // Only the model checked here gets the fourth channel; for the others the usb row stays
        // and the fourth label is relabelled "usb".
        isChannel4Enabled = RobotUtils.isModel(
                robot.getThingName(), RobotModel.ROBOT_PLUG01_BR);
        if (isChannel4Enabled) {
            btnChannel4.setVisibility(View.VISIBLE);
            btnUsb.setVisibility(View.GONE);
            findViewById(R.id.sw_wall_view4).setVisibility(View.VISIBLE);
            findViewById(R.id.sw_wall_view_usb).setVisibility(View.GONE);
        } else  {
            // Only the text changes here; view visibility stays as the layout sets it.
            nameChannel4.setText("usb");
        }
        setNeedSendKeepAliveTopic(true);
        ((TextView) findViewById(R.id.robot_not_work)).setText(String.format(getResources().getString(R.string.net_work_error), robot.getNickName()));
        // The buttons are drawn from the status carried in the intent before the nickname lookup
        // starts, so they do not wait on the network.
        refreshChannelStates();
        loadChannelNames();
        checkVersion(robot);
    }

    @Override
    public void onCheckedChanged(WallSwitchBtn v, boolean isChecked) {
        // Recording the time first makes status events within the next three seconds defer their
        // redraw.
        lastOperateTime = System.currentTimeMillis();

        // Each button sends only its own channel key, one request per toggle.
        HashMap<String, Object> statusMap = new HashMap<>();
        switch (v.getId()) {
            case R.id.sw_wall_btn1:
                statusMap.put("channel_1_working_status", isChecked ? "on" : "off");
                sendWorkingStatus(statusMap);
                break;
            case R.id.sw_wall_btn2:
                statusMap.put("channel_2_working_status", isChecked ? "on" : "off");
                sendWorkingStatus(statusMap);
                break;
            case R.id.sw_wall_btn3:
                statusMap.put("channel_3_working_status", isChecked ? "on" : "off");
                sendWorkingStatus(statusMap);
                break;
            case R.id.sw_wall_btn4:
                statusMap.put("channel_4_working_status", isChecked ? "on" : "off");
                sendWorkingStatus(statusMap);
                break;
            case R.id.sw_wall_btn_usb:
                statusMap.put("channel_usb_working_status", isChecked ? "on" : "off");
                sendWorkingStatus(statusMap);
                break;
            // Other ids send nothing, yet the main switch display is still resynced below.
            default:
                break;
        }
        syncMainSwitch();
    }
    /**
     * A label tap opens the rename dialog with that label's attribute key; the fourth label always
     * writes channel_4_nick_name, also when it reads "usb".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_1:
                showRenameDialog(nameChannel1, "channel_1_nick_name");
                break;
            case R.id.switch_2:
                showRenameDialog(nameChannel2, "channel_2_nick_name");
                break;
            case R.id.switch_3:
                showRenameDialog(nameChannel3, "channel_3_nick_name");
                break;
            case R.id.switch_4:
                showRenameDialog(nameChannel4, "channel_4_nick_name");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending deferred redraw and timeout so they cannot run after the activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean bean) {
        // Events with code 8109 carry an AwsRobotStatus; they are ignored unless its thing name
        // matches this robot's, ignoring case, and a local status object exists.
        if (8109 == bean.getWhat()){
            AwsRobotStatus awsRobotStatus = (AwsRobotStatus) bean.getObj();
            if (robot.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())&&robot.getmRobotStatus()!=null){
                // The desired values are copied into the same status object that
                // refreshChannelStates reads.
                robot.getmRobotStatus().setChannel_usb_working_status(awsRobotStatus.getChannel_usb_working_status());
                robot.getmRobotStatus().setChannel_4_working_status(awsRobotStatus.getChannel_4_working_status());
                robot.getmRobotStatus().setChannel_3_working_status(awsRobotStatus.getChannel_3_working_status());
                robot.getmRobotStatus().setChannel_2_working_status(awsRobotStatus.getChannel_2_working_status());
                robot.getmRobotStatus().setChannel_1_working_status(awsRobotStatus.getChannel_1_working_status());

                // desired state equals reported state: the device has applied the request
                if ((awsRobotStatus.getChannel_1_working_status()+"").equalsIgnoreCase(awsRobotStatus.getReported_channel_1_working_status()+"")&&
                        (awsRobotStatus.getChannel_2_working_status()+"").equalsIgnoreCase(awsRobotStatus.getReported_channel_2_working_status()+"")&&
                        (awsRobotStatus.getChannel_3_working_status()+"").equalsIgnoreCase(awsRobotStatus.getReported_channel_3_working_status()+"")&&
                        (awsRobotStatus.getChannel_4_working_status()+"").equalsIgnoreCase(awsRobotStatus.getReported_channel_4_working_status()+"")&&
                        (awsRobotStatus.getChannel_usb_working_status()+"").equalsIgnoreCase(awsRobotStatus.getReported_channel_usb_working_status()+"")){
                    // Both sides go through + "", so a channel null in desired and reported
                    // compares "null" with "null" and counts as matched. Once all five match, the
                    // wait ends and the pending timeout is dropped.
                    waitingResponse=false;
                    networkTimedOut=false;
                    mainHandler.removeCallbacks(timeoutRunnable);
                }else {
                    // On a mismatch the timeout flag mirrors whether a write is pending; the tip
                    // itself is only shown by updateNetworkView.
                    networkTimedOut=waitingResponse;
                }
                // Example: a toggle 1000 ms ago makes an event post the redraw for 3000 ms later;
                // each further event replaces that post, so the redraw runs 3 seconds after the
                // last event and reads whatever status was stored by then.
                if (System.currentTimeMillis() - lastOperateTime > 3000) {
                    refreshChannelStates();
                } else {
                    delayHandler.removeCallbacks(refreshRunnable);
                    delayHandler.postDelayed(refreshRunnable, 3000);
                }
            }
        }else if (8118 == bean.getWhat()) {
            removeHandlerMessage();
        }
    }

    @Override
    protected void setListener() {
        btnChannel1.setOnCheckedChangeListener(this);
        btnChannel2.setOnCheckedChangeListener(this);
        btnChannel3.setOnCheckedChangeListener(this);
        btnChannel4.setOnCheckedChangeListener(this);
        btnUsb.setOnCheckedChangeListener(this);
        mainSwitch.setOnCheckedChangeListener(mainSwitchListener);
        nameChannel1.setOnClickListener(this);
        nameChannel2.setOnClickListener(this);
        nameChannel3.setOnClickListener(this);
        nameChannel4.setOnClickListener(this);
    }
    @Override
    protected boolean useEventBus() {
        return true;
    }
    @NonNull
    private String decodeNickName(String encoded) {
        // Null or empty input gives ""; otherwise the token is decoded by TokenCodec, then
        // Base64-decoded, and the bytes become a String in the platform default charset.
        return TextUtils.isEmpty(encoded) ? "" : new String(Base64.decode(TokenCodec.decodeToken(encoded).getBytes(), Base64.DEFAULT));
    }
    /**
     * Builds a new dialog on each tap, prefilled with the label's current text; confirm closes it
     * and passes the typed text unchanged to renameChannel.
     */
    private void showRenameDialog(final TextView nameTextView, final String channelId) {
        dialog = new CustomDialog(this);
        dialog.setTitle(R.string.contacts_txt_remark);
        dialog.setLeftBtn(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                renameChannel(nameTextView, channelId, dialog.getEditTextString());
            }
        });
        if (dialog != null) {
            dialog.setEditTextWithDis(nameTextView.getText().toString(), R.drawable.shape_bg_search_edit);
            dialog.show();
        }
    }
    /**
     * Only the buttons of the shown layout are set; the hidden channel 4 or usb button keeps its
     * state.
     */
    private void setAllChannels(boolean isChecked) {
        btnChannel1.setChecked(isChecked);
        btnChannel2.setChecked(isChecked);
        btnChannel3.setChecked(isChecked);
        if (isChannel4Enabled) {
            btnChannel4.setChecked(isChecked);
        } else {
            btnUsb.setChecked(isChecked);
        }
    }
    /**
     * Writes the map with CloudApi.updateThermostat for this thing; callers have already flipped
     * the buttons, so a failure has to undo that.
     */
    private void sendWorkingStatus(final HashMap<String, Object> statusMap) {
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                if (mainHandler != null){
                    networkTimedOut=false;
                    waitingResponse=true;
                    // Removing before posting restarts the five seconds from the latest successful
                    // write, so quick toggles leave one pending timeout.
                    mainHandler.removeCallbacks(timeoutRunnable);
                    mainHandler.postDelayed(timeoutRunnable,5000);
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                return CloudApi.updateThermostat(robot.getThingName(), statusMap, CloudClient.getInstance().getIotDataClient(), false);
            }
            @Override
            public void onFail(ResponseBean<String> responseBean) {
                // Redrawing from the stored status undoes the flip the user just made, since the
                // failed write left that status unchanged.
                refreshChannelStates();
                Toast.makeText(EsSwitchActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The loading dialog goes up before the request and comes down on both outcomes; the label
     * changes only after the cloud accepted the name.
     */
    private void renameChannel(final TextView nameTextView, final String channelId, String nickName) {
        final String targetName = nickName;
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask<UpdateThingResult>() {
            @Override
            public void onSuccess(ResponseBean<UpdateThingResult> responseBean) {
                nameTextView.setText(targetName);
                LoadingDialog.dismissLoading();
            }
            @Override
            public ResponseBean<UpdateThingResult> sendRequest() {
                return CloudApi.updateNickName(targetName, robot.getThingName(), channelId);
            }
            @Override
            public void onFail(ResponseBean<UpdateThingResult> responseBean) {
                LoadingDialog.dismissLoading();
                Toast.makeText(EsSwitchActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Empty names are skipped so a channel without a stored nickname keeps its current label.
     */
    private void showNickName(TextView nickNameTextView, String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        nickNameTextView.setText(nickName);
    }
}
