/*
 * Control screen for a color lamp socket, drawn from the robot info passed in the intent: two
 * switches turn the socket and the lamp on or off, and a color picker sets the lamp's RGB color.
 * Each change is written to the device's cloud shadow by sendControl, and a successful write
 * starts a 5-second timeout. Status events with code 8109 for the same thing update robotInfo and
 * cancel the timeout when the reported values match the requested ones. They also redraw the
 * controls, deferred by 3 seconds after a user change. If the timeout fires first, a network hint
 * is shown.
 */
package com.renvivan.activity.ctrler;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotor.QwSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.view.color.ColorPicker;
import com.renvivan.view.color.OpacityBar;
import com.renvivan.view.color.SVBar;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorSocketActivity extends BaseActivity implements QwSwitchBtn.OnCheckedChangeListener {

	/**
	 * Carries only timeoutRunnable.
	 */
	private Handler handler = new Handler();

	/**
	 * awaitingResponse is true from a successful write until a matching report or the timeout;
	 * updateNetworkView shows the hint only when networkHintPending is set and no response is
	 * still awaited.
	 */
	private boolean awaitingResponse = false;
	private boolean networkHintPending = false;

	/**
	 * Runs 5 seconds after the latest successful write unless a matching status report cancelled
	 * it.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			awaitingResponse = false;
			networkHintPending = true;
			updateNetworkView();
		}
	};
	private View networkView;
	private TextView offlineText;

	/**
	 * Stamped by every switch or color change; status events within 3 seconds of it defer the
	 * redraw so the controls are not reverted while the user is adjusting them.
	 */
	private long lastUserChangeTime;

	/**
	 * Kept apart from handler so cancelling a deferred redraw never touches the timeout.
	 */
	private Handler uiHandler = new Handler();
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshUi();
		}
	};

    private RobotInfo robotInfo;

    private ColorPicker colorPicker;
    private SVBar saturationBar;
    private QwSwitchBtn socketSwitch, lampSwitch;
    private ImageView socketImage, lampImage;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void initTitle() {
        titleView.setBackBtn(R.string.back);
        titleView.setTitle(robotInfo.getNickName() + "");
    }

	private void refreshUi() {
		if (robotInfo == null) return;

		// The + "" turns a null status into the text "null", which counts as off.
		String lampWorkingStatus = robotInfo.getLamp_working_status() + "";
		String sockWorkingStatus = robotInfo.getSock_working_status() + "";
		int red = robotInfo.getColor_red_value();
		int green = robotInfo.getColor_green_value();
		int blue = robotInfo.getColor_blue_value();

		boolean lampOn = lampWorkingStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label);
		boolean socketOn = sockWorkingStatus.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label);
		socketSwitch.setChecked(socketOn);
		socketImage.setImageResource(socketOn ? R.drawable.img_logo_color_socket : R.drawable.img_logo_color_socket_off);
		lampSwitch.setChecked(lampOn);
		colorPicker.setVisibility(lampOn ? View.VISIBLE : View.INVISIBLE);
		lampImage.setVisibility(lampOn ? View.INVISIBLE : View.VISIBLE);
		// Round-trips the stored RGB through HSV: (255, 0, 0) gives hue 0, saturation 1, value 1,
		// which converts back to opaque red.
		float[] hsv =  new float[3];
		Color.RGBToHSV(red, green, blue, hsv);
		colorPicker.setColor(Color.HSVToColor(hsv));
	}

	private void updateNetworkView() {
		if (networkHintPending && !awaitingResponse) {
			// Shows the hint once, then clears the flag so it is not repeated.
			RobotUtils.showTip(networkView);
			networkHintPending = false;
		}
	}

    @Override
    protected void findViews() {
        colorPicker = findViewById(R.id.color_socket_picker);
        saturationBar = findViewById(R.id.color_socket_svbar);
        OpacityBar hueBar = findViewById(R.id.color_socket_opacitybar);
        colorPicker.setShowOldCenterColor(false);
        colorPicker.addSVBar(saturationBar);
        colorPicker.addOpacityBar(hueBar);

        socketSwitch = findViewById(R.id.color_socket_sb1);
        lampSwitch = findViewById(R.id.color_socket_sb2);
        socketImage = findViewById(R.id.color_socket_iv1);
        lampImage = findViewById(R.id.color_socket_iv2);
		networkView = findViewById(R.id.device_network_view);
		offlineText = findViewById(R.id.robot_not_work);
    }

    @Override
    protected int getContentViewId() {
        // Without the intent_bean extra the activity finishes, but a layout id is still returned
        // because the method must return one; robotInfo stays null in that case.
        if (getIntent() != null && getIntent().getParcelableExtra("intent_bean") != null) {
            robotInfo = getIntent().getParcelableExtra("intent_bean");
            return R.layout.activity_color_socket;
        } else {
            finish();
        }
        return R.layout.activity_color_socket;
    }

    @Override
    protected void initData() {
        initTitle();
		refreshUi();
		String nickName = robotInfo.getNickName() != null ? robotInfo.getNickName() : "";
		offlineText.setText(String.format(getResources().getString(R.string.net_work_error), nickName));

		// 检测固件版本
		checkVersion(robotInfo);
    }

    @Override
    public void onCheckedChanged(QwSwitchBtn view, boolean isChecked) {
        HashMap<String, Object> params;
		lastUserChangeTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.color_socket_sb1:
				// Images and picker visibility change at once, before the cloud write; refreshUi
				// later sets them again from the stored status.
				socketImage.setImageResource(isChecked ? R.drawable.img_logo_color_socket : R.drawable.img_logo_color_socket_off);
                params = new HashMap<>();
                params.put("sock_working_status", isChecked ? RobotStatusCode.ROBOT_IS_ON.label : RobotStatusCode.ROBOT_IS_OFF.label);
                sendControl(params);
                break;
            case R.id.color_socket_sb2:
                colorPicker.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                lampImage.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                params = new HashMap<>();
                params.put("lamp_working_status", isChecked ? RobotStatusCode.ROBOT_IS_ON.label : RobotStatusCode.ROBOT_IS_OFF.label);
                sendControl(params);
                break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This drops a deferred refresh and a pending timeout so they cannot touch views after destroy.
		uiHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(timeoutRunnable);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        switch (eventBean.getWhat()) {
            case 8109:
                AwsRobotStatus awsRobotStatus = (AwsRobotStatus) eventBean.getObj();
                // Only events for this screen's thing, matched case-insensitively, are applied.
                if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())) {
					String lampWorkingStatus = awsRobotStatus.getLamp_working_status() + "";
					String sockWorkingStatus = awsRobotStatus.getSock_working_status() + "";
					int red = awsRobotStatus.getColor_red_value();
					int green = awsRobotStatus.getColor_green_value();
					int blue = awsRobotStatus.getColor_blue_value();

					// The event's desired values are stored in robotInfo, which refreshUi draws
					// from.
					robotInfo.setLamp_working_status(lampWorkingStatus);
					robotInfo.setSock_working_status(sockWorkingStatus);
					robotInfo.setColor_red_value(red);
					robotInfo.setColor_green_value(green);
					robotInfo.setColor_blue_value(blue);

					// All three must match: desired lamp status, socket status and color against
					// the reported ones; Color.rgb packs each color into one int so one comparison
					// covers all three channels.
					if (lampWorkingStatus.equalsIgnoreCase(awsRobotStatus.getReported_lamp_working_status() + "")
							&& sockWorkingStatus.equalsIgnoreCase(awsRobotStatus.getReported_sock_working_status() + "")
							&& Color.rgb(red, green, blue) == Color.rgb(awsRobotStatus.getReported_color_red_value(), awsRobotStatus.getReported_color_green_value(), awsRobotStatus.getReported_color_blue_value())) {
						// 命令已生效
						awaitingResponse = false;
						networkHintPending = false;
						handler.removeCallbacks(timeoutRunnable);
					} else {
						// 命令未生效
						networkHintPending = awaitingResponse;
					}

					// Example: an event 1 s after a change schedules refreshRunnable 3 s later,
					// and another event replaces that pending refresh instead of adding a second
					// one.
					if (System.currentTimeMillis() - lastUserChangeTime > 3000) {
						refreshUi();
					} else {
						uiHandler.removeCallbacks(refreshRunnable);
						uiHandler.postDelayed(refreshRunnable, 3000);
					}
                }
                break;
        }
    }

    @Override
    protected void setListener() {
		// All three picker callbacks send the same red, green and blue entries and stamp
		// lastUserChangeTime.
		colorPicker.setOnColorSelectedListener(new ColorPicker.OnColorSelectedListener() {
			@Override
			public void onColorChanged(int value) {
				lastUserChangeTime = System.currentTimeMillis();
				HashMap<String, Object> params = new HashMap<>();
				params.put("color_red_value", Color.red(value));
				params.put("color_green_value", Color.green(value));
				params.put("color_blue_value", Color.blue(value));
				sendControl(params);
			}

			@Override
			public void onColorSelected(int value) {
				lastUserChangeTime = System.currentTimeMillis();
				HashMap<String, Object> params = new HashMap<>();
				params.put("color_red_value", Color.red(value));
				params.put("color_green_value", Color.green(value));
				params.put("color_blue_value", Color.blue(value));
				sendControl(params);
			}

			@Override
			public void onColorCommitted(int value) {
				lastUserChangeTime = System.currentTimeMillis();
				HashMap<String, Object> params = new HashMap<>();
				params.put("color_red_value", Color.red(value));
				params.put("color_green_value", Color.green(value));
				params.put("color_blue_value", Color.blue(value));
				sendControl(params);
			}
		});
        socketSwitch.setOnCheckedChangeListener(this);
        lampSwitch.setOnCheckedChangeListener(this);
    }

    private void sendControl(final HashMap<String, Object> params) {
        TaskExecutor.execute(new RequestTask<Boolean>() {
            @Override
            public ResponseBean<Boolean> sendRequest() {
                // Both fixed entries are added to the caller's map, so every write also sets
                // scene_mode to null and lamp_working_mode to color.
                params.put("scene_mode", null);
                params.put("lamp_working_mode", "color");
                String content = CloudApi.updateThingShadow(robotInfo.getThingName(), params);
                // The response is always marked OK with the update's returned text as info; that
                // text is not inspected.
                ResponseBean<Boolean> response = new ResponseBean<>();
                response.setInfo(content);
				response.setStatusOK();
                return response;
            }

            @Override
            public void onSuccess(ResponseBean<Boolean> response) {
				// Each successful write cancels any earlier timeout and starts a fresh 5-second
				// one, so only the latest write is timed.
				if (handler != null) {
					networkHintPending = false;
					awaitingResponse = true;
					handler.removeCallbacks(timeoutRunnable);
					handler.postDelayed(timeoutRunnable, 5*1000);
				}
            }

            @Override
            public void onFail(ResponseBean<Boolean> response) {
				// 忽略失败
            }
        });
    }
}
