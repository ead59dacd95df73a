/*
 * Shows and switches the power of a socket-style robot passed in the launching intent. A click
 * updates the switch views at once, and sendPowerCommand writes the desired sock1 status to the
 * thing shadow through AWSIotDataClient on a background task; on success it stores the returned
 * state and opens a 5-second wait through resetPendingTask. Shadow status events (what 8109)
 * update the on/off flag and compare it with the reported one, while events 2104 and 2105 close
 * the activity once this thing is no longer listed or was removed. refreshState redraws, but
 * within 3 seconds of a click it defers the switch views through updateViewsTask.
 */
package com.renvivan.activity.ctrler;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.amazonaws.services.iotdata.model.InvalidRequestException;
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest;
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.awsInfo.PBShadowUpdataInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.GsonHolder;

import java.nio.ByteBuffer;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.statusbar.tint.TintManager.SystemBarInsets;

public class PBRobotActivity extends BaseActivity implements View.OnClickListener {
  private RobotInfo robotInfo;
  private Handler handler = new Handler();
  private long lastUpdateTime = 0;
  /**
   * Time after a click during which refreshState defers the switch views instead of redrawing them
   * at once.
   */
  private long timeoutMillis = 3 * 1000;
  private boolean powerOn = false;
  /**
   * 请求发送成功后的5秒内为true
   */
  private boolean waitingResponse;
  /**
   * 为true且不在请求等待期内时,隐藏网络提示
   */
  private boolean pendingReset;
  /**
   * Set by the power clicks and read by refreshState to decide whether to defer the redraw.
   */
  private long lastClickTime;
  private View closeButton;
  private View openButton;
  private String thingName;
  private View onParentView;
  private View offParentView;
  private View bespokeOpenView;
  private View bespokeCloseView;
  private AWSIotMqttManager mqttManager;//订阅话题的管理者
  private CognitoCachingCredentialsProvider credentialsProvider;
  private AWSIotDataClient iotDataClient;
  private View networkView;

  /**
   * Runs 5 seconds after a successful send unless a matching shadow cancelled it; setting
   * pendingReset with waitingResponse false makes refreshState show the network tip once.
   */
  private Runnable resetPendingTask = new Runnable() {
    @Override
    public void run() {
      waitingResponse = false;
      pendingReset = true;
      refreshState();
    }
  };
  private Runnable updateViewsTask = new Runnable() {
    @Override
    public void run() {
      updateSwitchViews();
    }
  };

  /**
   * The back button image also changes with the power state.
   */
  private void updateSwitchViews() {
    onParentView.setVisibility(powerOn ? View.VISIBLE : View.INVISIBLE);
    offParentView.setVisibility(powerOn ? View.INVISIBLE : View.VISIBLE);
    titleView.setBackBtnImg(powerOn ? R.drawable.img_title_back3 : R.drawable.img_title_back2);
  }

  @Override
  protected int getContentViewId() {
    return R.layout.a_simple_pb;
  }

  @Override
  protected void findViews() {
    closeButton = findViewById(R.id.pb_view_close);
    openButton = findViewById(R.id.pb_view_open);
    onParentView = findViewById(R.id.pb_parent_on);
    offParentView = findViewById(R.id.pb_parent_off);
    bespokeOpenView = findViewById(R.id.pb_bespoke_open);
    bespokeCloseView = findViewById(R.id.pb_bespoke_close);
    networkView = findViewById(R.id.device_network_view);
  }

  @Override
  protected boolean useEventBus() {
    return true;
  }

  @Override
  protected void initData() {
    if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
      finish();
    } else {
      robotInfo = getIntent().getParcelableExtra("intent_bean");
      thingName = robotInfo.getThingName();
      setNeedSendKeepAliveTopic(true);
      // The title view takes the top inset as padding and the content root takes the right and
      // bottom insets.
      SystemBarInsets systemBarInsets = tintManager.getInsets();
      //设置状态栏颜色
      tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
      tintManager.setTintEnabled(false);
      View rootView = findViewById(android.R.id.content);
      if (rootView != null) {
        rootView.setPadding(0, 0, systemBarInsets.getRightInset(), systemBarInsets.getBottomInset());
      }
      titleView.setTopPadding(systemBarInsets.getTopInset(), R.color.colorPrimaryTrans);
      titleView.setBGColor(R.color.colorPrimaryTrans, false);
      titleView.setBackBtn(R.string.back);
      initAwsClient();
      refreshState();
      ((TextView) findViewById(R.id.robot_not_work)).setText(String.format(
              getResources().getString(R.string.net_work_error), robotInfo.getNickName()));
      checkVersion(robotInfo);
    }
  }

  /**
   * lastClickTime starts the 3-second span in which later refreshes defer the views, so the
   * optimistic state drawn here stays on screen.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.pb_view_open:
        lastClickTime = System.currentTimeMillis();
        sendPowerCommand("on");
        powerOn = true;
        updateSwitchViews();
        break;
      case R.id.pb_view_close:
        lastClickTime = System.currentTimeMillis();
        sendPowerCommand("off");
        powerOn = false;
        updateSwitchViews();
        break;
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(EventBean eventBean) {
    // What 2104 carries a list of thing names; the loop scans the whole list, and an empty list
    // also closes the activity.
    if (2104 == eventBean.getWhat()) {
      List<String> thingNames = (List<String>) eventBean.getObj();
      boolean exist = false;
      for (String tn : thingNames) {
        exist |= tn.equals(thingName);
      }
      if (!exist) {
        finish();
      }
    } else if (2105 == eventBean.getWhat()) {
      // What 2105 carries a single thing name; the activity closes when it is this robot's.
      if (thingName != null && thingName.equals(eventBean.getObj())) {
        finish();
      }
    } else if (8109 == eventBean.getWhat()) {
      AwsRobotStatus awsRobotStatus = (AwsRobotStatus) eventBean.getObj();
      if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())) {
        // The on/off flag follows the desired status, and the reported status decides whether the
        // change is confirmed.
        robotInfo.getmRobotStatus().setOn_off(awsRobotStatus.getSock1_status().equalsIgnoreCase("on"));
        if (robotInfo.getmRobotStatus().isOn_off() == awsRobotStatus.getReported_sock1_status().equals("on")) {
          waitingResponse = false;
          pendingReset = false;
          handler.removeCallbacks(resetPendingTask);
        } else {
          // Inside the 5-second window pendingReset is set, but refreshState shows no tip while
          // waitingResponse is still true.
          if (waitingResponse) {
            pendingReset = true;
          } else {
            pendingReset = false;
          }
        }
        // Unlike the other branches, the redraw happens only for a status of this robot's thing.
        refreshState();
      }
    } else if (8118 == eventBean.getWhat()) {
      removeHandlerMessage();
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Drops both resetPendingTask and updateViewsTask; onResume re-posts only resetPendingTask,
    // and with a fresh 5 seconds.
    handler.removeCallbacksAndMessages(null);
  }

  @Override public void onResume() {
    super.onResume();
    if (waitingResponse) {
      handler.removeCallbacks(resetPendingTask);
      handler.postDelayed(resetPendingTask, 5000);
    }
  }

  /**
   * Takes the data client from the shared CloudClient instance; sendPowerCommand needs it before
   * any request runs.
   */
  public void initAwsClient() {
    iotDataClient = CloudClient.getInstance().getIotDataClient();
  }

  /**
   * Example of the deferral: a click at 0 s and a status at 1 s give spaceFromClick 1000 ≤ 3000,
   * so the views redraw at 4 s. The delay is always 3 seconds from this call, not the time left
   * since the click.
   */
  public void refreshState() {
    RobotStatus robotStatus = robotInfo.getmRobotStatus();
    // The off view is enabled only when a status exists.
    offParentView.setEnabled(robotStatus != null);
    if (pendingReset && !waitingResponse) {//等待期已过,隐藏网络提示
      RobotUtils.showTip(networkView);
      pendingReset = false;
    }
    if (robotStatus != null) {
      powerOn = robotStatus.isOn_off();
      long spaceFromClick = System.currentTimeMillis() - lastClickTime;
      if (spaceFromClick > timeoutMillis) {
        updateSwitchViews();
      } else {
        handler.removeCallbacks(updateViewsTask);
        handler.postDelayed(updateViewsTask, 3000);
      }
    } else {
      powerOn = false;
      updateSwitchViews();
    }
  }

  @Override protected void setListener() {
    closeButton.setOnClickListener(this);
    openButton.setOnClickListener(this);
    bespokeOpenView.setOnClickListener(this);
    bespokeCloseView.setOnClickListener(this);
  }

  /**
   * Builds the nested state → desired object with the requested sock1 status; the background task
   * serializes it with Gson.
   */
  private void sendPowerCommand(String workingStatus) {
    PBShadowUpdataInfo pbShadowUpdataInfo = new PBShadowUpdataInfo();
    PBShadowUpdataInfo.StateBean stateBean = new PBShadowUpdataInfo.StateBean();
    PBShadowUpdataInfo.StateBean.DesiredBean desiredBean =
        new PBShadowUpdataInfo.StateBean.DesiredBean();
    desiredBean.setSock1_status(workingStatus);
    stateBean.setDesired(desiredBean);
    pbShadowUpdataInfo.setState(stateBean);
    TaskExecutor.execute(new RequestTask<String>() {
      @Override public void onSuccess(ResponseBean<String> result) {
        try {
          // The state read back from the response is stored as the robot's on/off before the
          // redraw.
          JSONObject jsonObject = new JSONObject(result.getObject());
          String status = jsonObject.optJSONObject("state")
              .optJSONObject("desired")
              .optString("working_status");
          LogUtil.verbose("控制结果:", status);
          robotInfo.getmRobotStatus().setOn_off(status.equalsIgnoreCase("on"));
          // Opens the 5-second wait; the refresh that follows still falls inside the click's
          // 3-second span, so its view update is deferred.
          if (handler != null) {
            pendingReset = false;
            waitingResponse = true;
            handler.removeCallbacks(resetPendingTask);
            handler.postDelayed(resetPendingTask, 5000);
          }
          refreshState();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override public ResponseBean<String> sendRequest() {
        ResponseBean<String> bean = new ResponseBean<>();
        try {
          UpdateThingShadowRequest updateThingShadowRequest = new UpdateThingShadowRequest()
              .withThingName(robotInfo.getThingName());
          String json = GsonHolder.getGson().toJson(pbShadowUpdataInfo);
          LogUtil.verbose("控制插座的指令", json);
          // getBytes() with no argument encodes using the platform default charset.
          ByteBuffer payload = ByteBuffer.wrap(json.getBytes());
          updateThingShadowRequest.setPayload(payload);
          UpdateThingShadowResult result = iotDataClient.updateThingShadow(updateThingShadowRequest);
          // Copies the response payload from the buffer's remaining bytes into a string.
          byte[] bytes = new byte[result.getPayload().remaining()];
          result.getPayload().get(bytes);
          String resultString = new String(bytes);
          bean.setStatusOK();
          bean.setObject(resultString);
          LogUtil.verbose("控制插座shadow的结果: ", resultString);
        } catch (InvalidRequestException e) {
          bean.setInfo(e.getMessage());
          bean.setStatusError();
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
          bean.setInfo(e.getMessage());
          bean.setStatusError();
        }
        return bean;
      }

      @Override
      public void onFail(ResponseBean<String> result) {
        // Redraws from the recorded status and tells the user the request failed.
        refreshState();
        Toast.makeText(PBRobotActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
      }
    });
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
      }
    });
  }
}
