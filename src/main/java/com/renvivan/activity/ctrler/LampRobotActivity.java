/*
 * Shows and controls a colour lamp robot passed in the launching intent: an on/off switch, four
 * channel buttons (white, red, green, blue) and a colour picker with a brightness slider. Power
 * clicks and picker changes reach sendLampState, which writes the desired values to the thing
 * shadow on a background task; a successful send sets pendingRequest and schedules
 * resetPendingTask 5 seconds later. Shadow status events (what 8109) copy the desired values into
 * robotInfo, compare them with the reported ones, and end the pending window when they match.
 * refreshLampState then redraws the switch and rebuilds currentValues and the selected channel
 * from robotInfo.
 */
package com.renvivan.activity.ctrler;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.view.LampView;
import com.renvivan.view.color.ColorPickerController;
import com.renvivan.view.color.ColorPickerController.ColorChangeListener;
import com.renvivan.view.color.ColorPickerView;
import com.renvivan.view.color.ValueView;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LampRobotActivity extends BaseActivity implements View.OnClickListener, ColorChangeListener {

  /**
   * Posts resetPendingTask; onPause empties it and onResume re-posts the task while a send is
   * pending.
   */
  private Handler handler = new Handler();
  private RobotInfo robotInfo;
  private View openTextView;
  private View closeTextView;
  private View colorLayout;
  private View openLayout;
  private LampView lampView;
  private ImageView whiteView;
  private ImageView redView;
  private ImageView greenView;
  private ImageView blueView;
  private ColorPickerView colorPickerView;
  private ValueView valueView;
  private ImageView selectedView;
  private View bespokeOpenView;
  private View bespokeCloseView;
  private View networkView;

  /**
   * Opaque ARGB colour for each channel button, in the same W, R, G, B order as currentValues.
   */
  private int[] channelColors = {0xFFFFFFFF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
  /**
   * Each entry is 0..255; after onColorChanged either only index 0 is non-zero (white mode) or
   * index 0 is 0 and indexes 1..3 hold the picker colour.
   */
  private int[] currentValues = new int[4]; //W, R, G, B
  private ColorPickerController colorPickerController = new ColorPickerController();

  /**
   * Set optimistically by the power clicks and overwritten from robotInfo's work status in
   * refreshLampState.
   */
  private boolean powerOn = false;
  /**
   * 为true且不在请求等待期内时,隐藏网络提示
   */
  private boolean waitingResponse;
  /**
   * 请求发送成功后的5秒内为true
   */
  private boolean pendingRequest;
  /**
   * Swaps the selection (re-enables the old button, disables the new one so it can't be picked
   * twice), loads the channel's pure colour into the picker, then calls onColorChanged as if the
   * picker changed, so the new values are computed and sent at once.
   */
  private View.OnClickListener channelClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          int color = 0;
          switch (view.getId()) {
            case R.id.lamp_view_w:
              color = channelColors[0];
              break;
            case R.id.lamp_view_r:
              color = channelColors[1];
              break;
            case R.id.lamp_view_g:
              color = channelColors[2];
              break;
            case R.id.lamp_view_b:
              color = channelColors[3];
              break;
          }
          if (selectedView != null) {
            selectedView.setEnabled(true);
          }
          selectedView = (ImageView) view;
          selectedView.setEnabled(false);
          // Captured before setColor and written back after it, so changing channel keeps the
          // brightness the slider had.
          float brightness = colorPickerController.getValue();
          colorPickerController.setColor(color, LampRobotActivity.this);
          colorPickerController.setValue(brightness, LampRobotActivity.this, -1);
          // from is 1, so picking white takes the white-mode branch of onColorChanged, and picking
          // red, green or blue keeps the selected button instead of clearing it.
          onColorChanged(colorPickerController, 1, 1);
        }
      };

  /**
   * Fires 5 seconds after the last successful send, unless a matching shadow cancelled it first;
   * the refresh it triggers shows the network tip once and reloads the controls from robotInfo.
   */
  private Runnable resetPendingTask = new Runnable() {
    @Override public void run() {
      pendingRequest = false;//5秒内服务器没有返回一致的状态
      waitingResponse = true;
      refreshLampState(true);
    }
  };

  @Override
  protected int getContentViewId() {
    return R.layout.a_simple_lamp;
  }

  @Override
  protected void findViews() {
    openTextView = findViewById(R.id.lamp_txt_open);
    closeTextView = findViewById(R.id.lamp_ll_close);
    colorLayout = findViewById(R.id.lamp_ll_color);
    openLayout = findViewById(R.id.lamp_ll_open);
    bespokeOpenView = findViewById(R.id.lamp_bespoke_open);
    bespokeCloseView = findViewById(R.id.lamp_bespoke_close);

    lampView = findViewById(R.id.lamp_view_lamp);

    whiteView = findViewById(R.id.lamp_view_w);
    redView = findViewById(R.id.lamp_view_r);
    greenView = findViewById(R.id.lamp_view_g);
    blueView = findViewById(R.id.lamp_view_b);
    // White is the default selection until initData's refresh picks the channel that matches the
    // stored values.
    selectedView = whiteView;

    colorPickerView = findViewById(R.id.lamp_colorPickerView);
    valueView = findViewById(R.id.lamp_valueView);

    // One controller backs both the hue picker and the brightness slider; registering this
    // activity as its listener is how picker changes reach onColorChanged.
    colorPickerView.setController(colorPickerController);
    valueView.setController(colorPickerController);

    colorPickerController.addListener(this);
    networkView = findViewById(R.id.device_network_view);
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Override
  protected void initData() {
    // Without a robot in the intent there is nothing to control, so the activity closes.
    if (getIntent() != null && getIntent().getParcelableExtra("intent_bean") != null) {
      setNeedSendKeepAliveTopic(true);
      robotInfo = getIntent().getParcelableExtra("intent_bean");
      titleView.setBGColor(R.color.colorPrimaryTrans, false);
      titleView.setBackBtnImg(R.drawable.img_title_back2);
      titleView.setBackBtn(R.string.back);
      // Draws the stored state before any shadow event has arrived.
      refreshLampState(true);
      ((TextView) findViewById(R.id.robot_not_work)).setText(String.format(
          getResources().getString(R.string.net_work_error), robotInfo.getNickName()));
      checkVersion(robotInfo);
    } else {
      finish();
    }
  }

  /**
   * The power buttons swap the layouts at once and resend the current channel values with the new
   * power state; a later shadow event can switch the layouts back through refreshLampState.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.lamp_txt_open:
        openLayout.setVisibility(View.INVISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        powerOn = true;
        sendLampState(true, currentValues[0], currentValues[1], currentValues[2], currentValues[3]);
        break;
      case R.id.lamp_ll_close:
        openLayout.setVisibility(View.VISIBLE);
        colorLayout.setVisibility(View.INVISIBLE);
        powerOn = false;
        sendLampState(false, currentValues[0], currentValues[1], currentValues[2], currentValues[3]);
        break;
      case R.id.lamp_bespoke_close:
      case R.id.lamp_bespoke_open:
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_bean", robotInfo);
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventBean eventBean) {
    // What 8109 carries an AwsRobotStatus; only a status for this robot's thing name changes
    // robotInfo or the flags.
    if (8109 == eventBean.getWhat()) {
      LogUtil.verbose("灯的话题", "已接受");
      AwsRobotStatus awsRobotStatus = (AwsRobotStatus) eventBean.getObj();
      if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())) {
        //更新本地记录的机器人数据
        robotInfo.setWhiteColor(awsRobotStatus.getWhite_value());
        robotInfo.setRedColor(awsRobotStatus.getRed_value());
        robotInfo.setGreenColor(awsRobotStatus.getGreen_value());
        robotInfo.setBlueColor(awsRobotStatus.getBlue_value());
        // robotInfo now holds the desired values, so the test below compares desired with
        // reported.
        robotInfo.setWorkStatus(awsRobotStatus.getWorking_status());
        //判断服务器期望的shadow与已报告的shadow是否一致,且与本地存储的shadow一致
        if (robotInfo.getWorkStatus().equalsIgnoreCase(awsRobotStatus.getReported_working_status())
            && robotInfo.getWhiteColor() == awsRobotStatus.getReported_white_value()
            && robotInfo.getRedColor() == awsRobotStatus.getReported_red_value()
            && robotInfo.getGreenColor() == awsRobotStatus.getReported_green_value()
            && robotInfo.getBlueColor() == awsRobotStatus.getReported_blue_value()) {
          //期望shadow与已报告shadow一致,且与最新的本地存储的shadow一致
          pendingRequest = false;
          waitingResponse = false;
          // The change is confirmed, so the 5-second timeout must not show the network tip.
          handler.removeCallbacks(resetPendingTask);
        } else {
          //期望shadow与已报告不一致,或者与本地存储的shadow不一致..
          if (pendingRequest) {
            //还在5秒请求处理限制内,认为未处理完,置位等待true
            waitingResponse = true;
          } else {
            //5秒请求已过,无论怎么样,都视为等待服务器处理完毕了
            waitingResponse = false;
          }
        }
      }
      // Runs for every 8109 event, including those for other things, and always rebuilds
      // currentValues from robotInfo.
      refreshLampState(true);
    } else if (8118 == eventBean.getWhat()) {
      removeHandlerMessage();
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Drops resetPendingTask too; onResume re-posts it while a send is pending.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Re-posting restarts the full 5 seconds: a send at 0 s, pause at 3 s and resume at 10 s fire
   * the task at 15 s.
   */
  @Override public void onResume() {
    super.onResume();
    if (pendingRequest) {
      handler.removeCallbacks(resetPendingTask);
      handler.postDelayed(resetPendingTask, 5000);
    }
  }

  @Override protected void setListener() {
    openTextView.setOnClickListener(this);
    closeTextView.setOnClickListener(this);
    bespokeOpenView.setOnClickListener(this);
    bespokeCloseView.setOnClickListener(this);
    whiteView.setOnClickListener(channelClickListener);
    redView.setOnClickListener(channelClickListener);
    greenView.setOnClickListener(channelClickListener);
    blueView.setOnClickListener(channelClickListener);
  }

  /**
   * Every call in this class passes true. Any work status other than "on", compared without case,
   * counts as off.
   */
  public void refreshLampState(boolean first) {
    powerOn = robotInfo.getWorkStatus().equalsIgnoreCase("on");
    //显示或者隐藏开关按钮,颜色并不同步刷新;
    openLayout.setVisibility(powerOn ? View.INVISIBLE : View.VISIBLE);
    colorLayout.setVisibility(powerOn ? View.VISIBLE : View.INVISIBLE);
    // The tip appears only after the pending window has closed; clearing waitingResponse keeps it
    // to one tip per timeout.
    if (waitingResponse && !pendingRequest) {
      //隐藏网络提示视图
      RobotUtils.showTip(networkView);
      waitingResponse = false;
    }
    // Picks the mode from the values: all of red, green and blue zero means white, even at white
    // 0; exactly one non-zero means that channel, with any white value dropped; otherwise the mix
    // is shown with no channel button selected. Example: (W,R,G,B) = (0,200,0,0) selects red at
    // brightness 200/255 ≈ 0.78, while (0,100,50,0) loads argb(255,100,50,0) into the picker.
    if (first) {
      currentValues[0] = robotInfo.getWhiteColor();
      currentValues[1] = robotInfo.getRedColor();
      currentValues[2] = robotInfo.getGreenColor();
      currentValues[3] = robotInfo.getBlueColor();
      LogUtil.verbose("lamp_3更新结果：", "white: "
              + currentValues[0]
              + "red:"
              + currentValues[1]
              + " green: "
              + currentValues[2]
              + "  blue:"
              + currentValues[3]);
      //单独白光
      if (currentValues[1] == 0 && currentValues[2] == 0 && currentValues[3] == 0) {
        LogUtil.verbose("lamp_4更新结果：", "白模式");
        selectChannel(whiteView, channelColors[0], currentValues[0]);
      } else if (currentValues[1] != 0 && currentValues[2] == 0 && currentValues[3] == 0) {
        LogUtil.verbose("lamp_4更新结果：", "红模式");
        selectChannel(redView, channelColors[1], currentValues[1]);
      } else if (currentValues[2] != 0 && currentValues[1] == 0 && currentValues[3] == 0) {
        LogUtil.verbose("lamp_4更新结果：", "绿模式");
        selectChannel(greenView, channelColors[2], currentValues[2]);
      } else if (currentValues[3] != 0 && currentValues[1] == 0 && currentValues[2] == 0) {
        LogUtil.verbose("lamp_4更新结果：", "蓝模式");
        selectChannel(blueView, channelColors[3], currentValues[3]);
      } else {
        int color = Color.argb(0xFF, currentValues[1], currentValues[2], currentValues[3]);
        colorPickerController.setColor(color, this);
        lampView.setColor(color);
        if (selectedView != null) {
          selectedView.setEnabled(true);
        }
        selectedView = null;
      }
    }
  }

  /**
   * The request runs through TaskExecutor; power, w, r, g and b are final so the anonymous task
   * can read them.
   */
  private void sendLampState(final boolean power, final int w, final int r, final int g,
      final int b) {
    TaskExecutor.execute(new RequestTask<Boolean>() {
      @Override
      public void onSuccess(ResponseBean<Boolean> result) {
        // Each success restarts the 5-second wait, so quick repeated sends time out 5 seconds
        // after the last success.
        if (handler != null) {
          waitingResponse = false;
          pendingRequest = true;
          handler.removeCallbacks(resetPendingTask);
          handler.postDelayed(resetPendingTask, 5000);
        }
      }

      @Override
      public ResponseBean<Boolean> sendRequest() {
        int _r = r;
        int _g = g;
        int _b = b;
        // A non-zero white value replaces the colour with an equal grey: w = 5 sends r = g = b = 5
        // before the adjustment below.
        if (w != 0) {
          _r = w;
          _b = w;
          _g = w;
        }
        // When every component is below 10, those equal to the largest are raised to 10 and the
        // rest stay. Example: (3,7,7) gives max 7, base 3, so green and blue become 10 →
        // (3,10,10). All zero gives base 10, so all three become 10.
        if (_r < 10 && _g < 10 && _b < 10) {
          int max = _b;
          if (_r > max) {
            max = _r;
          }
          if (_g > max) {
            max = _g;
          }
          if (_b > max) {
            max = _b;
          }
          int base = 10 - max;
          if (base + _r == 10) {
            _r = 10;
          }
          if (base + _g == 10) {
            _g = 10;
          }
          if (base + _b == 10) {
            _b = 10;
          }
        }
        // No white key is written; white reaches the shadow only as equal red, green and blue
        // values.
        HashMap<String, Object> changes = new HashMap<>();
        changes.put("color_blue_value", _b);
        changes.put("color_green_value", _g);
        // working_status follows the power argument passed to sendLampState.
        changes.put("working_status", power ? "on" : "off");
        changes.put("color_red_value", _r);

        // The returned text is kept as info and the bean is marked OK whatever that text says.
        String shadow = CloudApi.updateThingShadow(robotInfo.getThingName(), changes);
        ResponseBean<Boolean> _result = new ResponseBean<>();
        _result.setInfo(shadow);
        _result.setStatusOK();
        return _result;
      }

      @Override public void onFail(ResponseBean<Boolean> result) {
      }
    });
  }

  /**
   * v is on the 0..255 scale and the controller takes 0..1, so 128 becomes about 0.502. The lamp
   * preview reads the colour back from the controller after setValue.
   */
  private void selectChannel(ImageView view, int color, int v) {
    if (selectedView != null) {
      selectedView.setEnabled(true);
    }
    selectedView = view;
    selectedView.setEnabled(false);
    colorPickerController.setColor(color, this);
    colorPickerController.setValue(v / 255f, this, -1);
    lampView.setColor(colorPickerController.getColor());
  }

  /**
   * The preview follows every change; only deviceType 1 also sends a request.
   */
  @Override public void onColorChanged(ColorPickerController controller, int deviceType, int from) {
    lampView.setColor(controller.getColor());
    if (1 == deviceType) {
      if ((1 == from) && selectedView == whiteView) {
        //当前是白模式
        currentValues[0] = (int) (255 * controller.getValue());
        currentValues[1] = 0;
        currentValues[2] = 0;
        currentValues[3] = 0;
        LogUtil.verbose("白模式：", currentValues[1]
            + "---"
            + currentValues[2]
            + "---"
            + currentValues[3]
            + "---"
            + currentValues[0]
            + "----"
            + controller.getValue());
      } else {
        // from 0 clears the channel selection, so a picked mix leaves no channel button disabled.
        if (0 == from) {
          if (selectedView != null) {
            selectedView.setEnabled(true);
          }
          selectedView = null;
        }
        int color = controller.getColor();
        currentValues[0] = 0;
        currentValues[1] = Color.red(color);
        currentValues[2] = Color.green(color);
        currentValues[3] = Color.blue(color);
        LogUtil.verbose("其他模式：", currentValues[1]
                + "---"
                + currentValues[2]
                + "---"
                + currentValues[3]
                + "---"
                + currentValues[0]
                + "----"
                + color);
      }
      // Always sends with power on, whatever powerOn holds.
      sendLampState(true, currentValues[0], currentValues[1], currentValues[2], currentValues[3]);
    }
  }

}
