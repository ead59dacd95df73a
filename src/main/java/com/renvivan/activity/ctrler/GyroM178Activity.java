/*
 * Shows one robot's live cleaning map and status, and sends it control commands by updating its
 * cloud device shadow. The robot comes from the launching intent. initData builds the map views
 * and layout, setListener wires the buttons, and updateUi redraws the title, battery, switches and
 * enabled state from robotInfo's current status. Status reaches robotInfo through three paths:
 * refreshRunnable runs queryRobotInfo, the queryRunnable loop calls CloudApi.publishSendMap every
 * 8 s, and EventBus status events arrive in onEventMainThread. Commands go through
 * postControlCommand, which marks a command pending and arms a 5 s check that flags a mismatch
 * unless a status event confirms the command first.
 */
package com.renvivan.activity.ctrler;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.j;
import com.github.chrisbanes.photoview.o;
import com.welnotor.QwSwitchBtn;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ctrler.gyro.GyroCtrlView;
import com.renvivan.activity.ctrler.gyro.GyroMarkView;
import com.renvivan.activity.ctrler.gyro.GyroView;
import com.renvivan.l.ImageProcessor;
import com.renvivan.model.EventBean;
import com.renvivan.model.GyroBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util.RunOnceGuard;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GyroPositionListener;
import com.renvivan.util3.ToastUtils;
import com.renvivan.api.ServerApi2;
import systembar.tint.helper.SystemBarTintHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GyroM178Activity extends BaseActivity implements View.OnClickListener, QwSwitchBtn.OnCheckedChangeListener {
    private String thingName;
    /**
     * Set when the robot's reported status does not match the desired one. updateUi shows the
     * network tip for it only once pendingCommand is false, and then clears it.
     */
    private boolean statusMismatch;
    private View networkView;
    /**
     * True from a command's successful shadow update until a status event confirms it or
     * statusCheckRunnable gives up after 5 s.
     */
    private boolean pendingCommand;
    private GyroView gyroView;
    private GyroMarkView markView;
    private TextView areaText;
    private TextView powerText;
    private TextView timeText;
    private View cleanLayout;
    private TextView cleanText;
    private TextView stopText;
    private TextView backText;
    private TextView fan1Text;
    private TextView fan2Text;
    private TextView fan3Text;
    private View showCtrlView;
    private View showModeView;
    private View modeParentView;
    private View ctrlParentView;
    private GyroCtrlView ctrlView;
    private QwSwitchBtn jingSwitch;
    private QwSwitchBtn yanSwitch;
    private QwSwitchBtn shuangSwitch;
    private Handler handler = new Handler();
    private boolean isWorking = false;
    private RobotInfo robotInfo;
    /**
     * Work status seen on the previous updateUi pass that had a status, so a change between passes
     * can be detected.
     */
    private int lastWorkStatus = RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code;
    private boolean firstLoad = true;
    /**
     * Raised by showBusyTitle and lowered by onCommandFailed. queryRobotInfo captures it so a
     * reply can tell whether a command began while the query was in flight.
     */
    private int requestSeq = 0;
    /**
     * Scratch map refilled by setCommandParams on each command. postControlCommand copies it
     * before handing it to a background task.
     */
    private HashMap<String, Object> commandParams;
    private Handler queryHandler = new Handler();
    private ImageProcessor mapSnapshotHelper;
    /**
     * True while an area calculation started by saveMapSnapshot is outstanding. Only areaHandler
     * sets it back to false.
     */
    private boolean mapSaving = false;
    /**
     * Reschedules itself on queryHandler every 8 s before reporting. onStop stops the loop by
     * clearing queryHandler, and onResume restarts it with no delay.
     */
    Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleQuery(true);
            String regionName = Application.getRegionName();
            CloudApi.publishSendMap(robotInfo.getSub_type(), robotInfo.getThingName(), regionName);
        }
    };
    /**
     * 是否需要执行全量刷新
     */
    private boolean needFullRedraw = true;
    /**
     * Posted 5 s after a command is accepted. It fires only if no status event confirmed the
     * command first, because a matching event removes it. Clearing pendingCommand and setting
     * statusMismatch makes the next updateUi show the network tip.
     */
    private Runnable statusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            pendingCommand = false;
            statusMismatch = true;
            updateUi(false);
        }
    };
    /**
     * Posted by postRefresh and removed by showBusyTitle and onPause. queryRobotInfo does not
     * repost it on success, only on failure.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            queryRobotInfo();
        }
    };
    private RunOnceGuard animationGuard = new RunOnceGuard();
    @SuppressLint("HandlerLeak")
	private Handler areaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            mapSaving = false;
            areaText.setText(getString(R.string.gyro_area, String.valueOf(bundle.getDouble("area"))));
        }
    };
    /**
     * 地图相关
     */
    private o photoAttacher;
    private boolean pathVisible = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever slide-up panel is open, the control panel before the mode
        // panel. Returning true consumes the key, so the activity only closes when neither panel
        // is visible.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ctrlParentView.getVisibility() == View.VISIBLE) {
                hideWithAnimation(ctrlParentView);
                return true;
            }
            if (modeParentView.getVisibility() == View.VISIBLE) {
                hideWithAnimation(modeParentView);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_simple_gyro_m178;
    }

    @Override
    protected void findViews() {
        gyroView = findViewById(R.id.gyro_gyroView);
        markView = findViewById(R.id.gyro_markView);

        areaText = findViewById(R.id.gyro_txt_area);
        powerText = findViewById(R.id.gyro_txt_power);
        timeText = findViewById(R.id.gyro_txt_time);

        cleanLayout = findViewById(R.id.gyro_rl_clean);
        cleanText = findViewById(R.id.gyro_txt_clean);
        stopText = findViewById(R.id.gyro_txt_stop);
        backText = findViewById(R.id.gyro_txt_back);
        fan1Text = findViewById(R.id.gyro_txt_fan1);
        fan2Text = findViewById(R.id.gyro_txt_fan2);
        fan3Text = findViewById(R.id.gyro_txt_fan3);

        showModeView = findViewById(R.id.gyro_showMode);
        showCtrlView = findViewById(R.id.gyro_showCtrl);

        modeParentView = findViewById(R.id.gyro_parent_mode);
        ctrlParentView = findViewById(R.id.gyro_parent_ctrl);

        ctrlView = findViewById(R.id.gyro_ctrlView);

        jingSwitch = findViewById(R.id.gyro_btn_jingMode);
        yanSwitch = findViewById(R.id.gyro_btn_yanMode);
        shuangSwitch = findViewById(R.id.gyro_btn_shuangMode);
        networkView = findViewById(R.id.device_network_view);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        // The activity cannot work without the RobotInfo parcel under "intent_bean". If it is
        // missing, finish and return before any later step reads robotInfo.
        if (getIntent() != null && getIntent().getParcelableExtra("intent_bean") != null) {
            mapSnapshotHelper = new ImageProcessor(GyroM178Activity.this, areaHandler);
            robotInfo = getIntent().getParcelableExtra("intent_bean");
            thingName = robotInfo.getThingName();
            setNeedSendKeepAliveTopic(true);
        } else {
            finish();
            return;
        }


        // The content view is padded only on the right and bottom by the system bar insets. The
        // top inset goes to titleView instead, so the translucent title bar draws under the status
        // bar.
        SystemBarTintHelper.SystemBarInsets insets = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setNavigationTintEnabled(false);

        View view = findViewById(android.R.id.content);

        if (view != null) {
            view.setPadding(0, 0, insets.getRightInset(), insets.getBottomInset());
        }

        titleView.setTopPadding(insets.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back2);
        titleView.setTitleColor(R.color.white);
        titleView.setSmallTitleColor(R.color.white);
        titleView.setSmallTitle(R.string.robot_sw_state);

        photoAttacher = gyroView.getAttacher();
        photoAttacher.a((j) null);
        photoAttacher.a();
        photoAttacher.a(new GyroPositionListener(photoAttacher, markView));
        photoAttacher.b(4.0f, 6.0f, 8.0f);
        photoAttacher.a(markView.getFirstPoint());
        photoAttacher.a(markView);

        // If either map view fails to get ready, the activity is closed.
        if (!gyroView.prepare(photoAttacher) || !markView.isReady()) {
            finish();
        }

        // apply the attacher's scale around the center once before the first draw
        gyroView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                photoAttacher.a(photoAttacher.f(), 0.5f, 0.5f);
                gyroView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        areaText.setText(getString(R.string.gyro_area, "0"));
        timeText.setText(getString(R.string.gyro_time, 0));

        commandParams = new HashMap<>();
        // Leftover screen width after reserving 4.5 buttons of 72 dp. Example: a 1080 px screen at
        // density 3 reserves 216 × 4.5 = 972 px, leaving width 108. margin1 = 108 × 72 / 2 / 324 =
        // 12 px of margin on each side of every button, and margin2 = 108 × 36 / 324 − 12 = 0.
        int width = (int) (getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(context, 72.0f) * 4.5f);

        int margin1 = width * 72 / 2 / 324;
        int margin2 = width * 36 / 324 - margin1;
        ((LinearLayout) cleanLayout.getParent()).setPadding(margin2, 0, 0, margin2);

        // setHorizontalMargins casts each view's layout params to LinearLayout.LayoutParams, so
        // all six views must sit directly in a LinearLayout.
        setHorizontalMargins(margin1, cleanLayout, stopText, backText, fan1Text, fan2Text, fan3Text);
        needFullRedraw = true;
        updateUi(true);
        noopRefresh(false);

        ((TextView) findViewById(R.id.robot_not_work)).setText(String.format(getResources().getString(R.string.net_work_error), robotInfo.getNickName()));
        checkVersion(robotInfo);
    }

    @Override
    protected void setListener() {
        cleanText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        backText.setOnClickListener(this);
        fan1Text.setOnClickListener(this);
        fan2Text.setOnClickListener(this);
        fan3Text.setOnClickListener(this);

        // These two panel ids reach the default branch of onClick and do nothing there. Setting a
        // listener still makes the panels clickable, so taps on the panel background are consumed.
        findViewById(R.id.gyro_parent_ctrl).setOnClickListener(this);
        findViewById(R.id.gyro_parent_mode).setOnClickListener(this);
        showCtrlView.setOnClickListener(this);
        showModeView.setOnClickListener(this);
        findViewById(R.id.gyro_closeCtrl).setOnClickListener(this);
        findViewById(R.id.gyro_closeMode).setOnClickListener(this);

        ctrlView.setIsAwsRobot(true);
        // The control pad sends the chosen code's label as working_status with no fan_status,
        // through the same shadow path as the buttons.
        ctrlView.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode code) {
                postControlCommand(code.label, null);
            }
        });

        jingSwitch.setOnCheckedChangeListener(this);
        yanSwitch.setOnCheckedChangeListener(this);
        shuangSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Only non-empty values are put in the map, so a mode button sends just working_status and a
     * fan button just fan_status. The shadow update then leaves the other key as it was. Clearing
     * first stops a key from the previous command from being sent again.
     */
    private void setCommandParams(String status, String fanStatus) {
        commandParams.clear();

        if (fanStatus != null && !TextUtils.isEmpty(fanStatus)) {
            commandParams.put("fan_status", fanStatus);
        }

        if (status != null && !TextUtils.isEmpty(status)) {
            commandParams.put("working_status", status);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the robot is subscribed again and a refresh and a map query both run at once.
        RobotUtils.subscribeThing(robotInfo.getThingName());
        noopRefresh(false);
        scheduleRefresh(false);
        scheduleQuery(false);
        // onPause removed every callback on handler, including a pending 5 s check. It is posted
        // again here so a command sent before the pause still times out.
        if (pendingCommand) {
            handler.removeCallbacks(statusCheckRunnable);
            handler.postDelayed(statusCheckRunnable, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes pending refreshes and the 5 s confirmation check. The 8 s query loop on
        // queryHandler is cleared only in onStop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gyroView.recycleBitmap();
        markView.recycle();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        queryHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleQuery(boolean postDelay) {
        // Removing before posting keeps at most one queryRunnable queued, however often this is
        // called.
        queryHandler.removeCallbacks(queryRunnable);
        queryHandler.postDelayed(queryRunnable, postDelay ? 8000 : 0);
    }

    private void scheduleRefresh(boolean postDelay) {
        postRefresh(postDelay, 3000L);
    }

    @SuppressWarnings("deprecation")
    private void updateUi(boolean firstRun) {
        // Undoes showBusyTitle: the progress indicator is hidden and both titles are shown again.
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setSmallTitleVisibility(View.VISIBLE);

        titleView.setTitle(RobotUtils.getStatusTitle(robotInfo, context));

        // While a command is pending a mismatch is expected, so the tip waits until
        // statusCheckRunnable or a status event clears pendingCommand.
        if (statusMismatch && !pendingCommand) {
            RobotUtils.showTip(networkView);
            statusMismatch = false;
        }

        RobotStatus dummySt = robotInfo.getmRobotStatus();
        boolean hasStatus = dummySt != null;

        // Without a status object every control and both panel openers are disabled, and the else
        // branch closes any panel that is already open.
        setViewsEnabled(hasStatus, cleanText, stopText, backText, fan1Text, fan2Text, fan3Text, showModeView, showCtrlView);

        if (hasStatus) {
            powerText.setText(getString(R.string.percent_d, dummySt.getRobotPower()));

            jingSwitch.setChecked(dummySt.isJingSwitch());
            yanSwitch.setChecked(dummySt.isYanSwitch());
            shuangSwitch.setChecked(dummySt.isShuangSwitch());

            boolean isWorkingLast = isWorking;
            // Five statuses count as working: working, going to charge, work over, low power and
            // error. Any other status value leaves isWorking false.
            isWorking = RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code == dummySt
                    .getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code == dummySt
                    .getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_WORK_OVER.code == dummySt
                    .getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_LOWPOWER.code == dummySt
                    .getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_ERROR.code == dummySt.getRobotStatus();

            if (!isWorkingLast && isWorking) {
                noopRefresh(false);
            }

            if (!firstRun && !isWorking) {
                if (lastWorkStatus != dummySt.getRobotStatus()) {
                    noopRefresh(false);
                }
            }

            // Stored even on the first run, so the first later pass compares against a real
            // status.
            lastWorkStatus = dummySt.getRobotStatus();
        } else {
            powerText.setText(getString(R.string.percent_d, 0));

            if (ctrlParentView.getVisibility() == View.VISIBLE) {
                hideWithAnimation(ctrlParentView);
            }

            if (modeParentView.getVisibility() == View.VISIBLE) {
                hideWithAnimation(modeParentView);
            }
        }
    }

    private void noopRefresh(boolean postDelay) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        // The event object is a list of names. The loop ORs in every match rather than stopping
        // early. If thingName is not in the list, even when the list is empty, the activity
        // closes.
        if (2104 == eventBean.getWhat()) {
            List<String> topic = (List<String>) eventBean.getObj();
            boolean hasThis = false;

            for (String s : topic) {
                hasThis |= s.equals(thingName);
            }

            if (!hasThis) {
                finish();
            }
        } else if (2105 == eventBean.getWhat()) {
            // The event object is a single name, and the activity closes only when it equals this
            // robot's thingName.
            if (thingName != null && thingName.equals(eventBean.getObj())) {
                finish();
            }
        } else if (8109 == eventBean.getWhat()) {
            AwsRobotStatus awsRobotStatus = (AwsRobotStatus) eventBean.getObj();
            // Status events for other robots are ignored, and names are compared without regard to
            // case.
            if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStatus.getThing_Name())) {
                // The desired working_status is parsed and also applied to robotInfo. The reported
                // status is then compared against the path status stored in robotInfo.
                int robotStutas = RobotUtils.parseWorkingStatus(awsRobotStatus.getWorking_status());
                RobotUtils.applyWorkStatus(robotInfo, awsRobotStatus.getWorking_status());
                int reportStutas = RobotUtils.parseWorkingStatus(awsRobotStatus.getReported_working_status());
                // A mismatch while a command is pending is remembered but not shown yet. A
                // mismatch with nothing pending is dropped. A match confirms the command, so the 5
                // s check is cancelled.
                if (robotInfo.getmRobotStatus().getRobotPathStatus() != reportStutas) {
                    if (pendingCommand) {
                        statusMismatch = true;
                    } else {
                        statusMismatch = false;
                    }
                } else {
                    pendingCommand = false;
                    statusMismatch = false;
                    handler.removeCallbacks(statusCheckRunnable);
                }

                updateUi(false);
                GyroBean gyroBean = RobotUtils.toGyroBean(awsRobotStatus);
                if (gyroBean != null) {
                    int oldPointNum = markView.getPointNum();
                    // Status events never force a full redraw (false). The parsed desired status
                    // is passed along with the map data.
                    markView.setData(gyroBean, false, robotStutas);

                    // Centres the view on the path midpoint only when the map goes from no points
                    // to some points, so later events do not move the user's view.
                    if (oldPointNum <= 0 && gyroBean.getPointNum() > 0) {
                        focusMidpoint();
                    }

                    // updateCleanTime takes the time from markView itself and may also start an
                    // area snapshot.
                    updateCleanTime(gyroBean.getPointNum(), gyroBean.getTime());
                } else {
                    markView.clear();
                }

                // The battery level is shown at once and written into the stored status, so the
                // next updateUi shows the same value.
                int robotPower = awsRobotStatus.getBattery_level();
                powerText.setText(getString(R.string.percent_d, robotPower));
                if (robotInfo.getmRobotStatus() != null) {
                    robotInfo.getmRobotStatus().setRobotPower(robotPower);
                }
            }
        } else if (8118 == eventBean.getWhat()) {
            removeHandlerMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gyro_txt_clean:
                // Clean, stop and back send a working_status label only. The three fan buttons
                // below send a fan_status label only.
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label, null, RobotCommandCode.ROBOT_CTRL_CLEAN_BEGIN);
                break;
            case R.id.gyro_txt_stop:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label, null, RobotCommandCode.ROBOT_CTRL_CLEAN_STOP);
                break;
            case R.id.gyro_txt_back:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label, null, RobotCommandCode.ROBOT_CTRL_CLEAN_CHARGE);
                break;
            case R.id.gyro_txt_fan1:
                sendControlCommand(null, RobotStatusCode.ROBOT_CTRL_SPEED_SOUND_STOP.label, RobotCommandCode.ROBOT_CTRL_SPEED_SOUND_STOP);
                break;
            case R.id.gyro_txt_fan2:
                sendControlCommand(null, RobotStatusCode.ROBOT_CTRL_SPEED_NORMAL.label, RobotCommandCode.ROBOT_CTRL_SPEED_NORMAL);
                break;
            case R.id.gyro_txt_fan3:
                sendControlCommand(null, RobotStatusCode.ROBOT_CTRL_SPEED_STRONG.label, RobotCommandCode.ROBOT_CTRL_SPEED_STRONG);
                break;
            case R.id.gyro_showCtrl:
                showWithAnimation(ctrlParentView);
                break;
            case R.id.gyro_showMode:
                showWithAnimation(modeParentView);
                break;
            case R.id.gyro_closeCtrl:
                hideWithAnimation(ctrlParentView);
                break;
            case R.id.gyro_closeMode:
                hideWithAnimation(modeParentView);
                break;
            default:
                break;
        }
    }

    private void postControlCommand(String workingStatus, String fanStatus) {
        setCommandParams(workingStatus, fanStatus);
        // The copy gives the background request its own map, so a later click clearing
        // commandParams cannot change what this request sends.
        final HashMap<String, Object> params = new HashMap<>(commandParams);

        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                LogUtil.verbose(getClass().getSimpleName(), "控制机器人：" + result.getObject());
                try {
                    // The reply is the shadow document. Only state.desired.working_status is read.
                    // If it is empty, the method returns before updateUi and no command is marked
                    // pending.
                    JSONObject jsonObject = new JSONObject(result.getObject());
                    JSONObject object = jsonObject.optJSONObject("state");
                    JSONObject reported = object.optJSONObject("desired");
                    String st = reported.optString("working_status");
                    if (RobotUtils.isEmpty(st)) {
                        return;
                    }
                    // The accepted status is applied locally, then the command is marked pending
                    // and the 5 s check is started again from now.
                    RobotUtils.applyWorkStatus(robotInfo, st);
                    if (handler != null) {
                        statusMismatch = false;
                        pendingCommand = true;
                        handler.removeCallbacks(statusCheckRunnable);
                        handler.postDelayed(statusCheckRunnable, 5000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updateUi(false);
            }

            @Override
            public void onFail(ResponseBean<String> result) {
                LogUtil.verbose(getClass().getSimpleName(), "控制机器人失败：" + result.getObject());
                // The failure toast only appears while the activity is resumed.
                if (isResume) {
                    ToastUtils.showToastRes(context, R.string.request_error);
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                String status = CloudApi.updateThingShadowWithClient(robotInfo.getThingName(), params, CloudClient.getInstance().getIotDataClient());
                // CloudApi returns the string "error" on failure. Any other string counts as
                // success and is kept as the result object for onSuccess to parse.
                if ("error".equalsIgnoreCase(status)) {
                    responseBean.setStatusError();
                } else {
                    responseBean.setStatus("1");
                }
                responseBean.setObject(status);
                return responseBean;
            }
        });
    }

    private void sendControlCommand(String status, String fanStatus, RobotCommandCode commandCode) {
        postControlCommand(status, fanStatus);
    }

    public void queryRobotInfo() {
        // Captured before the request, so onSuccess can tell if showBusyTitle ran in the meantime.
        // Example: requestSeq is 0 when the query starts and a switch toggle raises it to 1, so 0
        // >= 1 fails and the reply does not redraw the title.
        final int reqNum = requestSeq;

        TaskExecutor.execute(new RequestTask<RobotInfo>() {
            @Override
            public void onSuccess(ResponseBean<RobotInfo> result) {
                RobotInfo domain = result.getObject();
                // The two byte arrays from the robot info become the X and Y point data of the
                // map. The map is only updated when both are present.
                byte[] pointX = domain.getBigAvatar();
                byte[] pointY = domain.getSmallAvatar();

                if (pointX != null && pointY != null) {
                    GyroBean gyroBean = new GyroBean();
                    gyroBean.setPointX(pointX);
                    gyroBean.setPointY(pointY);
                    gyroBean.setTime(domain.getmRobotStatus().getCleanTime());
                    gyroBean.setPointNum(domain.getmRobotStatus().getPointNum());

                    int oldPointNum = markView.getPointNum();
                    // needFullRedraw is true only until the first successful reply, so only the
                    // first map after initData is fully redrawn.
                    markView.setData(gyroBean, needFullRedraw, domain.getmRobotStatus().getRobotStatus());

                    if (oldPointNum <= 0 && gyroBean.getPointNum() > 0) {
                        focusMidpoint();
                    }

                    updateCleanTime(domain.getmRobotStatus().getPointNum(), domain.getmRobotStatus().getCleanTime());
                }

                needFullRedraw = false;
                // The stored status is replaced even when there was no map data, and the work
                // status is saved under this robot's name.
                robotInfo.setmRobotStatus(domain.getmRobotStatus());
                RobotUtils.saveWorkStatus(thingName, domain.getWorkStatus());

                if (isResume && reqNum >= requestSeq) {
                    updateUi(false);
                }
            }

            @Override
            public void onFail(ResponseBean<RobotInfo> result) {
                // A failed query retries after 3 s, but only while the activity is resumed (see
                // postRefresh).
                scheduleRefresh(true);
            }

            @Override
            public ResponseBean<RobotInfo> sendRequest() {
                return CloudApi.getRobotInfo(robotInfo.getThingName(), CloudClient.getInstance().getIotDataClient());
            }
        });
    }

    @Override
    public void onCheckedChanged(QwSwitchBtn button, boolean checked) {
        // All three switches are read, not just the one that changed, so every update writes all
        // three modes to the shadow together.
        final boolean jing = jingSwitch.isChecked();
        final boolean yan = yanSwitch.isChecked();
        final boolean shuang = shuangSwitch.isChecked();

        showBusyTitle();

        TaskExecutor.execute(new RequestTask<Boolean>() {
            @Override
            public void onSuccess(ResponseBean<Boolean> result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getInfo());
                    JSONObject object = jsonObject.optJSONObject("state");
                    JSONObject status = object.optJSONObject("desired");
                    // Each mode counts as on only when its value equals "on", ignoring case. A
                    // missing key defaults to "" and so reads as off. Any parse error is logged
                    // and the switches stay as the user set them.
                    String jingMode = status.optString("careful_clean", "");
                    String yanMode = status.optString("edge_clean", "");
                    String shuangMode = status.optString("double_clean", "");
                    robotInfo.getmRobotStatus().setJingSwitch(jingMode.equalsIgnoreCase("on"));
                    robotInfo.getmRobotStatus().setYanSwitch(yanMode.equalsIgnoreCase("on"));
                    robotInfo.getmRobotStatus().setShuangSwitch(shuangMode.equalsIgnoreCase("on"));
                    updateUi(false);
                } catch (Exception e) {
                    LogUtil.info("请扫模式返回结果解析出错", e.getMessage());
                }
            }

            @Override
            public void onFail(ResponseBean<Boolean> result) {
                // The failure undoes showBusyTitle's increment, retries the refresh in 3 s and
                // shows the error text.
                onCommandFailed(result.getInfo());
            }

            @Override
            public ResponseBean<Boolean> sendRequest() {
                ResponseBean<Boolean> responseBean = new ResponseBean<>();

                HashMap<String, Object> options = new HashMap<>();
                options.put("careful_clean", jing ? "on" : "off");      //请扫
                options.put("edge_clean", yan ? "on" : "off");       //沿扫
                options.put("double_clean", shuang ? "on" : "off");   //双扫
                String status = CloudApi.updateThingShadowWithClient(robotInfo.getThingName(), options, CloudClient.getInstance().getIotDataClient());
                // Unlike the command path, the shadow reply is stored as info, and onSuccess
                // parses that field.
                if (status.equalsIgnoreCase("error")) {
                    responseBean.setStatusError();
                } else {
                    responseBean.setStatusOK();
                    responseBean.setInfo(status);
                }

                return responseBean;
            }
        });
    }

    /**
     * Raising requestSeq makes any query already in flight skip its UI update. Removing
     * refreshRunnable stops a scheduled refresh from running during the command.
     */
    private void showBusyTitle() {
        ++requestSeq;

        handler.removeCallbacks(refreshRunnable);

        titleView.getIndicatorView().setVisibility(View.VISIBLE);
        titleView.setTitleVisibility(View.GONE);
        titleView.setSmallTitleVisibility(View.GONE);
    }


    /**
     * Raises requestSeq a second time, so even queries started after the busy title are skipped. A
     * refresh follows 3 s later.
     */
    private void onCommandSucceeded() {
        ++requestSeq;
        scheduleRefresh(true);
    }

    private void onCommandFailed(String info) {
        // Reverses showBusyTitle's increment. Example: 0 → 1 on the busy title and back to 0 here,
        // so a query that captured 0 may update the UI again.
        --requestSeq;
        scheduleRefresh(true);
        if (isResume) {
            ToastUtils.showToast(context, info);
            updateUi(false);
        }
    }

    private void postRefresh(boolean postDelay, long dt) {
        // Nothing is scheduled while the activity is not resumed. onResume schedules a refresh
        // itself.
        if (isResume) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, postDelay ? dt : 0);
        }
    }

    private void saveMapSnapshot() {
        Bitmap bmp = markView.getMapBitmap();

        if (bmp != null && mapSnapshotHelper != null) {
            mapSaving = true;
            // The area result comes back through areaHandler, which clears mapSaving.
            mapSnapshotHelper.calculateArea(bmp, 0);
        }
    }

    private void updateCleanTime(int pointNum, int time) {
        if (markView != null) {
            // When markView exists, its own clearing time replaces the time argument. pointNum
            // does not affect the result.
            time = markView.getClearTime();
        }

        if (!mapSaving) {
            saveMapSnapshot();
        }

        int workingTimes = time;
        // Converts seconds to minutes. Example: 3725 s becomes 62 min, and since 3725 >= 3600
        // gyro_time2 gets 1 h and 2 min. 1800 s is below 3600, so gyro_time gets 30 min.
        time /= 60;
        if (workingTimes >= 3600) {
            timeText.setText(getString(R.string.gyro_time2, time / 60, time % 60));
        } else {
            timeText.setText(getString(R.string.gyro_time, time));
        }
    }

    private void showWithAnimation(View v) {
        // When testAndSet() returns true the call is ignored. The guard is posted back as a Runnable
        // 400 ms later, which is the 300 ms animation plus 100 ms.
        if (animationGuard.testAndSet()) {
            return;
        }

        // Slides the view up from one full view height below its place to its place over 300 ms.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(300);
        v.setAnimation(anim);
        v.setVisibility(View.VISIBLE);
        v.postDelayed(animationGuard, 100 + anim.getDuration());
    }

    /**
     * Uses the same animationGuard as showWithAnimation, so showing and hiding share one guard
     * state.
     */
    private void hideWithAnimation(View v) {
        if (animationGuard.testAndSet()) {
            return;
        }

        // Slides from its place down by one full view height. The view is set GONE at once and the
        // animation plays out over 300 ms.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(300);
        v.setAnimation(anim);
        v.setVisibility(View.GONE);
        v.postDelayed(animationGuard, 100 + anim.getDuration());
    }

    private void sendRobotCommand(final RobotCommandCode code) {
        // Same busy/sequence handling as the switch path. Success goes to onCommandSucceeded and
        // failure to onCommandFailed with the server's info text.
        showBusyTitle();

        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                onCommandSucceeded();
            }

            @Override
            public void onFail(ResponseBean<String> result) {
                onCommandFailed(result.getInfo());
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ServerApi2 serverApi = new ServerApi2();
                return serverApi.sendRobotCommand(thingName, code);
            }
        });
    }

    /**
     * The params are changed in place and set back on the view, so the new margins apply on the
     * next layout pass.
     */
    private void setHorizontalMargins(int margin, View... views) {
        for (View v : views) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            v.setLayoutParams(lp);
        }
    }

    private void setViewsEnabled(boolean enabled, View... views) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
    }

    private void fetchGyroData() {
        TaskExecutor.execute(new RequestTask<GyroBean>() {
            @Override
            public void onSuccess(ResponseBean<GyroBean> result) {
                GyroBean gyroBean = result.getObject();

                // The attacher call runs only for the first map reply after the activity is
                // created.
                if (firstLoad) {
                    firstLoad = false;
                    photoAttacher.g(photoAttacher.f());
                }

                if (gyroBean != null) {
                    // -1 is passed where the other callers pass a work status. The area count from
                    // the reply is given as the point count.
                    markView.setData(gyroBean, needFullRedraw, -1);
                    int pointNum = gyroBean.getAreaNum();
                    int time = gyroBean.getTime();
                    updateCleanTime(pointNum, time);
                }

                if (isWorking) {
                    noopRefresh(true);
                }
            }

            @Override
            public void onFail(ResponseBean<GyroBean> result) {
                if (isWorking) {
                    noopRefresh(true);
                }
            }

            @Override
            public ResponseBean<GyroBean> sendRequest() {
                ServerApi2 serverApi = new ServerApi2();
                return serverApi.getRobotMap(thingName);
            }
        });
    }

    private void focusMidpoint() {
        // The first two values of the midpoint array are passed to the attacher as its two
        // coordinates.
        float[] midpointDm = markView.getMidpointDm();
        photoAttacher.a(midpointDm[0], midpointDm[1]);
    }

    /**
     * Runs fetchGyroData on whatever thread or handler it is posted to.
     */
    private Runnable fetchMapRunnable = new Runnable() {

        @Override
        public void run() {
            fetchGyroData();
        }
    };
}
