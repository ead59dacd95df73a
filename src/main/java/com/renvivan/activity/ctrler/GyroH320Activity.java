/*
 * Shows a robot's cleaning map and status and sends cleaning commands to it by writing desired
 * state to its cloud device shadow. Map and status arrive from a server map request, from a
 * robot-info request that retries every 3 s after a failure, and from EventBus status events on
 * the main thread; all three feed markView.setData, updateCleanTime and refreshStatusView. Mode
 * buttons, the sliding control panel and the fan toggle go through sendCtrlMode or sendFanStatus,
 * which arm a 5 s timeout that raises a network tip if the reported status never catches up.
 * findViews and initData read thingName and robotInfo, which getContentViewId loads from the
 * intent, so that method must run first.
 */
package com.renvivan.activity.ctrler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.j;
import com.github.chrisbanes.photoview.o;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ctrler.gyro.GyroCtrlView;
import com.renvivan.activity.ctrler.gyro.GyroMarkView;
import com.renvivan.activity.ctrler.gyro.GyroView;
import com.renvivan.activity.ctrler.gyro.GyroWaterView;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util.RunOnceGuard;
import com.renvivan.l.ImageProcessor;
import com.renvivan.model.EventBean;
import com.renvivan.model.GyroBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GyroPositionListener;
import com.renvivan.util3.ToastUtils;
import com.renvivan.api.ServerApi2;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.statusbar.tint.TintManager.SystemBarInsets;

import static com.renvivan.robot.RobotModel.ROBOT_DROBOT_D400;
import static com.renvivan.robot.RobotModel.ROBOT_EXVAC_660;
import static com.renvivan.robot.RobotModel.ROBOT_HG_T500;
import static com.renvivan.robot.RobotModel.ROBOT_HG_X500;
import static com.renvivan.robot.RobotModel.ROBOT_ROMASS_X500;
import static com.renvivan.robot.RobotModel.ROBOT_TY_X500;
import static com.renvivan.robot.RobotModel.ROBOT_WOTN_H320;
import static com.renvivan.robot.RobotModel.Robot_SW_M9;

/**
 * H320机器人控制
 *
 */
public class GyroH320Activity extends BaseActivity implements View.OnClickListener {
    private GyroView gyroView;
    private GyroMarkView markView;
    private TextView areaText, powerText, timeText, autoText, spotText, edgeText,
            stopText, backText, zText;
    private GyroWaterView autoWaterView, spotWaterView, edgeWaterView, stopWaterView,
            backWaterView;
    private View showCtrlView;
    private View ctrlParentView;
    private GyroCtrlView ctrlView;
    /**
     * Set from the intent's RobotInfo in getContentViewId; every model check in findViews,
     * initData and refreshStatusView reads it.
     */
    private String thingName;
    private RobotInfo robotInfo;
    /**
     * Recomputed in refreshStatusView from the status code; while true, both loadGyroData
     * callbacks call checkWorkState(true).
     */
    private boolean isWorking = false;
    /**
     * Starts at the working code, so the first later refresh that finds an idle code counts as a
     * change and calls checkWorkState(false).
     */
    private int lastRobotStatus = RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code;
    /**
     * Carries the status poll and the control timeout; onPause removes everything posted on it.
     */
    private Handler handler = new Handler();
    private int toCtrlCount = 0, fromCtrlCount = 0;
    private o attacher;
    /**
     * Lets the loadGyroData success path make its attacher call only on the first successful map
     * load.
     */
    private boolean firstLoad = true;
    /**
     * Computes the cleaned area from the map bitmap and reports back through mapHandler.
     */
    private ImageProcessor mapBitmapSaver;

    /**
     * Passed to markView.setData so only the first map set is drawn as the first one; cleared
     * after the first success of either loader.
     */
    private boolean firstDraw = true;
    /**
     * True from the moment a command is accepted until the reported status matches or the 5 s
     * timeout fires.
     */
    private boolean ctrlSuccess;
    /**
     * Asks refreshStatusView to show the device network tip once; it is consumed there only while
     * ctrlSuccess is false.
     */
    private boolean showNetworkAnim;
    /**
     * Carries only the map refresh loop; onStop removes everything posted on it, which ends the
     * loop.
     */
    private Handler uiHandler = new Handler();

    /**
     * True for any fan status other than strong, so the first tap on the strong toggle asks for
     * strong.
     */
    private boolean isQuiet = true;

    private TextView strongTextView;

    private View deviceNetworkView;

    /**
     * Reposts itself 8 s ahead before publishing the send-map request, so the loop runs until
     * onStop clears uiHandler; onResume restarts it with no delay.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            scheduleRefresh(true);
            String region = Application.getRegionName();
            CloudApi.publishSendMap(robotInfo.getSub_type(), robotInfo.getThingName(), region);
        }
    };


    private Runnable loadGyroRunnable = new Runnable() {
        @Override
        public void run() {
            loadGyroData();
        }
    };
    /**
     * Fires 5 s after a command is accepted unless a matching status report cancels it; clearing
     * ctrlSuccess while setting showNetworkAnim is the one combination for which refreshStatusView
     * shows the network tip.
     */
    private Runnable ctrlTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ctrlSuccess = false;
            showNetworkAnim = true;
            refreshStatusView(false);
        }
    };


    /**
     * Fetches the robot map from the server on TaskExecutor and draws it, then calls
     * checkWorkState(true) if the robot is working, whether the request failed or not.
     */
    private void loadGyroData() {
        TaskExecutor.execute(new RequestTask<GyroBean>() {

            @Override
            public void onFail(ResponseBean<GyroBean> responseBean) {

                if (isWorking) {
                    checkWorkState(true);
                }
            }

            @Override
            public void onSuccess(ResponseBean<GyroBean> responseBean) {

                // Repeats, on the first successful load only, the same attacher call the pre-draw
                // listener in initData makes.
                if (firstLoad) {
                    firstLoad = false;
                    attacher.a(attacher.f(), 0.5f, 0.5f);
                }
                GyroBean bean = responseBean.getObject();
                if (bean != null) {
                    // Passes -1 as the work type, unlike the event path, which passes the parsed
                    // working status.
                    markView.setData(bean, firstDraw, -1);
                    int rubbishNum = bean.getAreaNum();
                    int cleantime = bean.getTime();
                    updateCleanTime(rubbishNum, cleantime);
                }
                // Cleared even when the response has no map, so a later map is never drawn as the
                // first one.
                firstDraw = false;
                if (isWorking) {
                    checkWorkState(true);
                }
            }

            @Override
            public ResponseBean<GyroBean> sendRequest() {

                return new ServerApi2().getRobotMap(thingName);
            }
        });
    }

    /**
     * Reads the mark view's midpoint as an x,y pair and hands it to the attacher; both call sites
     * run it only when the point count goes from none to some.
     */
    private void focusMidpoint() {
        float[] midpoint = markView.getMidpointDm();
        attacher.a(midpoint[0], midpoint[1]);
    }

    @Override
    protected void findViews() {
        gyroView = findViewById(R.id.gyro_gyroView);
        markView = findViewById(R.id.gyro_markView);
        areaText = findViewById(R.id.gyro_txt_area);
        powerText = findViewById(R.id.gyro_txt_power);
        timeText = findViewById(R.id.gyro_txt_time);
        autoText = findViewById(R.id.gyro_txt_auto);
        spotText = findViewById(R.id.gyro_txt_spot);
        edgeText = findViewById(R.id.gyro_txt_edge);
        stopText = findViewById(R.id.gyro_txt_stop);
        backText = findViewById(R.id.gyro_txt_back);
        autoWaterView = findViewById(R.id.gyro_water_auto);
        spotWaterView = findViewById(R.id.gyro_water_spot);
        edgeWaterView = findViewById(R.id.gyro_water_edge);
        stopWaterView = findViewById(R.id.gyro_water_stop);
        backWaterView = findViewById(R.id.gyro_water_back);
        zText = findViewById(R.id.gyro_txt_z);
        showCtrlView = findViewById(R.id.gyro_showCtrl);
        ctrlParentView = findViewById(R.id.gyro_parent_ctrl);
        ctrlView = findViewById(R.id.gyro_ctrlView);
        //根据thingname判断有没有强力
        if (RobotUtils.isModel(thingName, ROBOT_EXVAC_660,
                ROBOT_HG_T500)) {
            findViewById(R.id.fan_strong_view).setVisibility(View.VISIBLE);
        }
        strongTextView = findViewById(R.id.sw_txt_strong);
        // For these five models the auto button shows the plan-clean label; it still sends the
        // auto mode.
        if (RobotUtils.isModel(thingName, ROBOT_TY_X500, ROBOT_EXVAC_660, ROBOT_HG_X500, ROBOT_HG_T500, ROBOT_ROMASS_X500))
            autoText.setText(R.string.plan_clean);
        deviceNetworkView = findViewById(R.id.device_network_view);
    }

    /**
     * Besides picking the layout, loads robotInfo and thingName from the "intent_bean" extra and
     * finishes the activity when it is missing. The D400 gets its own layout; every other model,
     * listed or not, gets the h320 layout.
     */
    @Override
    protected int getContentViewId() {

        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
            finish();
        } else {
            robotInfo = getIntent().getParcelableExtra("intent_bean");
            thingName = robotInfo.getThingName();
            if (RobotUtils.isModel(thingName, ROBOT_WOTN_H320, ROBOT_TY_X500, ROBOT_EXVAC_660, ROBOT_HG_X500, ROBOT_HG_T500, Robot_SW_M9, ROBOT_ROMASS_X500)) {
                return R.layout.a_simple_gyro_h320;
            } else if (RobotUtils.isModel(thingName, ROBOT_DROBOT_D400))
                return R.layout.a_simple_gyro_leshen;

            return R.layout.a_simple_gyro_h320;
        }

        return R.layout.a_simple_gyro_h320;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        mapBitmapSaver = new ImageProcessor(this, mapHandler);
        markView.setIfDrawBorder(RobotUtils.isModel(thingName, ROBOT_HG_X500, ROBOT_TY_X500,
                ROBOT_EXVAC_660, ROBOT_HG_T500, ROBOT_ROMASS_X500));
        setNeedSendKeepAliveTopic(true);
        SystemBarInsets config = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);
        // Pads the content for the right and bottom system bars, while the title view takes the
        // top inset itself.
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setPadding(0, 0, config.getRightInset(), config.getBottomInset());
        }
        titleView.setTopPadding(config.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back2);
        titleView.setTitleColor(R.color.white);
        titleView.setSmallTitleColor(R.color.white);
        titleView.setSmallTitle(R.string.robot_sw_state);
        attacher = gyroView.getAttacher();
        attacher.a((j) null);
        attacher.a();
        attacher.a(new GyroPositionListener(attacher, markView));
        attacher.b(4.0f, 6.0f, 8.0f);
        attacher.a(markView.getFirstPoint());
        attacher.a(markView);
        // Closes the activity when the map view can't be prepared with the attacher or the mark
        // view isn't ready.
        if (!gyroView.prepare(attacher) || !markView.isReady()) {
            finish();
        }
        ViewTreeObserver vto2 = gyroView.getViewTreeObserver();
        // Runs once before the first draw: it makes the attacher call, removes itself, and returns
        // false, which cancels that one drawing pass.
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                attacher.a(attacher.f(), 0.5f, 0.5f);
                ViewTreeObserver obs = gyroView.getViewTreeObserver();
                obs.removeOnPreDrawListener(this);
                return false;
            }

        });

        // Shows zero area and zero minutes until the first map data arrives.
        areaText.setText(getString(R.string.gyro_area, "0"));
        timeText.setText(getString(R.string.gyro_time, 0));
        // firstPaint is true, so an idle status differing from lastRobotStatus does not call
        // checkWorkState on this paint.
        refreshStatusView(true);
        checkWorkState(false);
        ((TextView) findViewById(R.id.robot_not_work)).setText(String.format(getResources().getString(R.string.net_work_error), robotInfo.getNickName()));
        checkVersion(robotInfo);
    }

    /**
     * Each mode button sends its status label through sendCtrlMode; the show and close ids slide
     * the panel; the strong toggle writes fan_status to the shadow.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.gyro_txt_auto:
                sendCtrlMode(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label);
                break;
            case R.id.gyro_txt_spot:
                sendCtrlMode(RobotStatusCode.ROBOT_CTRL_MODE_SPOT.label);
                break;
            case R.id.gyro_txt_edge:
                sendCtrlMode(RobotStatusCode.ROBOT_CTRL_MODE_EDGE.label);
                break;
            case R.id.gyro_txt_stop:
                sendCtrlMode(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                break;
            case R.id.gyro_txt_back:
                sendCtrlMode(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
                break;
            case R.id.gyro_txt_z:
                sendCtrlMode(RobotStatusCode.ROBOT_CTRL_MODE_Z.label);
                break;

            case R.id.gyro_showCtrl:
                showCtrlPanel(ctrlParentView);
                break;
            case R.id.gyro_closeCtrl:
                hideCtrlPanel(ctrlParentView);
                break;
            case R.id.sw_txt_strong:
                HashMap<String, Object> desired = new HashMap<>();

                // isQuiet is true for any status except strong, so a tap from normal or an unknown
                // value asks for strong, and a tap from strong asks for normal.
                if (isQuiet) {
                    desired.put("fan_status", RobotStatusCode.ROBOT_CTRL_SPEED_STRONG.label);
                } else {
                    desired.put("fan_status", RobotStatusCode.ROBOT_CTRL_SPEED_NORMAL.label);
                }

                sendFanStatus(desired);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        gyroView.recycleBitmap();
        markView.recycle();
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {

        // The event object is a list of thing names; the activity closes when this robot's name is
        // not among them, including when the list is empty.
        if (2104 == eventBean.getWhat()) {
            boolean exists = false;
            List<String> list = (List<String>) eventBean.getObj();
            for (String thing : list) {
                exists |= thing.equals(thingName);
            }
            if (!exists) {
                finish();
            }

        } else if (2105 == eventBean.getWhat()) {
            // Closes only when the event names this robot; a null thingName also returns early.
            if (null == thingName || !thingName.equals(eventBean.getObj())) {
                return;
            }
            finish();
        } else if (8109 == eventBean.getWhat()) {
            AwsRobotStatus awsRobotStats = (AwsRobotStatus) eventBean.getObj();

            // Status events for other robots are ignored; names are compared without case.
            if (robotInfo.getThingName().equalsIgnoreCase(awsRobotStats.getThing_Name())) {
                // The desired working status is stored in robotInfo, and the reported status is
                // then compared with it.
                int worktype = RobotUtils.parseWorkingStatus(awsRobotStats.getWorking_status());
                RobotUtils.applyWorkStatus(robotInfo, awsRobotStats.getWorking_status());

                int reportStatus = RobotUtils.parseWorkingStatus(awsRobotStats.getReported_working_status());
                //控制是否一致
                if (robotInfo.getmRobotStatus().getRobotPathStatus() != reportStatus) {
                    // While a command is outstanding the tip is only flagged; refreshStatusView
                    // shows it when ctrlSuccess is false, which the 5 s timeout causes. For
                    // example, a request to clean while the report still says idle leaves the tip
                    // pending, and a matching report within 5 s cancels it.
                    if (ctrlSuccess) {
                        showNetworkAnim = true;
                    } else {
                        showNetworkAnim = false;
                    }
                } else {
                    ctrlSuccess = false;
                    showNetworkAnim = false;
                    handler.removeCallbacks(ctrlTimeoutRunnable);
                }
                refreshStatusView(false);

                // The event's map replaces the drawn one; an event without a map clears the view.
                GyroBean gyroData = RobotUtils.toGyroBean(awsRobotStats);
                if (gyroData != null) {
                    int originPoints = markView.getPointNum();
                    markView.setData(gyroData, false, worktype);
                    if (originPoints <= 0 && gyroData.getPointNum() > 0) {
                        focusMidpoint();
                    }
                    updateCleanTime(gyroData.getPointX().length, gyroData.getTime());
                } else {
                    markView.clear();
                }

                // Battery level updates both the label and the stored status, when the status
                // exists.
                int curPower = awsRobotStats.getBattery_level();
                powerText.setText(getString(R.string.percent_d, curPower));
                if (robotInfo.getmRobotStatus() != null)
                    robotInfo.getmRobotStatus().setRobotPower(curPower);
            }

        } else if (8118 == eventBean.getWhat()) {

            removeHandlerMessage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the control panel is open, Back closes it instead of leaving the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && ctrlParentView.getVisibility() == View.VISIBLE) {

            hideCtrlPanel(ctrlParentView);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the status poll and any control timeout; onResume re-arms the timeout for a fresh
        // 5 s if a command is still outstanding.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume subscribes to the robot and starts an immediate status poll and map
        // refresh.
        RobotUtils.subscribeThing(robotInfo.getThingName());
        checkWorkState(false);
        scheduleStatusPoll(false);
        scheduleRefresh(false);
        if (ctrlSuccess) {
            handler.removeCallbacks(ctrlTimeoutRunnable);
            handler.postDelayed(ctrlTimeoutRunnable, 5000L);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the 8 s refresh loop until the next onResume.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setListener() {

        autoText.setOnClickListener(this);
        spotText.setOnClickListener(this);
        edgeText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        backText.setOnClickListener(this);
        // The z button and the strong toggle are absent from some layouts, so both are
        // null-checked.
        if (zText != null) {
            zText.setOnClickListener(this);
        }
        // Registering a listener makes the panel clickable; onClick has no case for this id, so
        // taps on it do nothing.
        findViewById(R.id.gyro_parent_ctrl).setOnClickListener(this);
        showCtrlView.setOnClickListener(this);
        findViewById(R.id.gyro_closeCtrl).setOnClickListener(this);
        ctrlView.setIsAwsRobot(true);
        ctrlView.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode robotStatusCode) {
                // The stop label restores the title saved before the first command and unlocks it;
                // any other label saves the current status title and locks the title to the
                // hard-working text, so refreshStatusView leaves it alone.
                if (robotStatusCode.label.equals(RobotStatusCode.ROBOT_CTRL_STOP.label)) {
                    titleView.setTitle(titleBeforeCtrl);
                    titleLocked = false;
                } else {
                    titleLocked = true;
                    titleBeforeCtrl = RobotUtils.getStatusTitle(robotInfo, context);
                    titleView.setTitle(R.string.robot_status_hard_working);
                }
                sendCtrlMode(robotStatusCode.label);
            }
        });


        if (strongTextView != null) {
            strongTextView.setOnClickListener(this);
        }
    }


    /**
     * Sets mapSaving before the area job starts; mapHandler clears it when the result comes back,
     * so updateCleanTime never starts a second job while one is pending.
     */
    private void saveMapBitmap() {
        Bitmap bitmap = markView.getMapBitmap();
        if (bitmap != null && mapBitmapSaver != null) {
            mapSaving = true;
            mapBitmapSaver.calculateArea(bitmap, 1);
        }
    }

    private boolean mapSaving = false;

    /**
     * Reads the robot's shadow through the IoT data client, rebuilds the map from its two byte
     * arrays (x from the big avatar, y from the small one), stores the status and saves the work
     * status. A failure retries after 3 s through scheduleStatusPoll.
     */
    public void loadRobotInfo() {
        final int forRequest = loadSeq;
        TaskExecutor.execute(new RequestTask<RobotInfo>() {
            @Override
            public void onFail(ResponseBean<RobotInfo> responseBean) {

                scheduleStatusPoll(true);
            }

            @Override
            public void onSuccess(ResponseBean<RobotInfo> responseBean) {

                RobotInfo robotInfoT2 = responseBean.getObject();
                byte[] bytePointX = robotInfoT2.getBigAvatar();
                byte[] bytePointY = robotInfoT2.getSmallAvatar();
                // The map is redrawn only when both arrays are present; the status is stored
                // either way.
                if (bytePointX != null && bytePointY != null) {
                    GyroBean gyroData = new GyroBean();
                    gyroData.setPointX(bytePointX);
                    gyroData.setPointY(bytePointY);
                    gyroData.setTime(robotInfoT2.getmRobotStatus().getCleanTime());
                    gyroData.setPointNum(robotInfoT2.getmRobotStatus().getPointNum());
                    int originPoints = markView.getPointNum();
                    markView.setData(gyroData, firstDraw, robotInfoT2.getmRobotStatus().getRobotStatus());
                    if (originPoints <= 0 && gyroData.getPointNum() > 0) {
                        focusMidpoint();
                    }
                    updateCleanTime(robotInfoT2.getmRobotStatus().getPointNum(), robotInfoT2.getmRobotStatus().getCleanTime());
                }
                firstDraw = false;
                robotInfo.setmRobotStatus(robotInfoT2.getmRobotStatus());
                RobotUtils.saveWorkStatus(thingName, robotInfoT2.getWorkStatus());

                // The view is refreshed only while resumed and only if loadSeq has not moved past
                // the value captured when the request started.
                if (!isResume || forRequest < loadSeq) {
                    return;
                }
                refreshStatusView(false);
            }

            @Override
            public ResponseBean<RobotInfo> sendRequest() {
                return CloudApi.getRobotInfo(robotInfo.getThingName(), CloudClient.getInstance().getIotDataClient());
            }
        });
    }

    private boolean pendingRefresh = true;
    private int loadSeq = 0;
    private boolean titleLocked = false;
    private String titleBeforeCtrl;

    /**
     * Removing before posting keeps at most one refresh pending; the delay is 8 s or none.
     */
    private void scheduleRefresh(boolean delay) {

        uiHandler.removeCallbacks(refreshRunnable);
        uiHandler.postDelayed(refreshRunnable, delay ? 8000L : 0L);
    }

    private Runnable statusRequestRunnable = new Runnable() {
        @Override
        public void run() {
            loadRobotInfo();
        }
    };

    private void scheduleStatusPoll(boolean delay) {
        // Does nothing while paused, so a retry from a failure while paused is dropped and
        // onResume starts a fresh poll.
        if (!isResume) {
            return;
        }
        handler.removeCallbacks(statusRequestRunnable);
        handler.postDelayed(statusRequestRunnable, delay ? 3000L : 0L);
    }

    /**
     * Updates the title, the network tip, the enabled state of the buttons, the battery label, the
     * working flag and the fan toggle from robotInfo's current status.
     */
    private void refreshStatusView(boolean firstPaint) {
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setSmallTitleVisibility(View.VISIBLE);
        if (!titleLocked) {
            titleView.setTitle(RobotUtils.getStatusTitle(robotInfo, context));
        }
        if (showNetworkAnim && !ctrlSuccess) {
            RobotUtils.showTip(deviceNetworkView);
            showNetworkAnim = false;
        }

        RobotStatus status = robotInfo.getmRobotStatus();
        boolean hasStatus = status != null;

        // Without a status, every command button and the panel opener are disabled.
        setViewsEnabled(hasStatus, autoText, spotText, edgeText, stopText, backText, showCtrlView);
        if (hasStatus) {
            powerText.setText(getString(R.string.percent_d, status.getRobotPower()));

            boolean prevWorking = isWorking;
            // Going to charge, work over, low power and error all count as working.
            isWorking = (RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code == status.getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code == status.getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_WORK_OVER.code == status.getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_LOWPOWER.code == status.getRobotStatus()
                    || RobotCommandCode.ROBOT_WORK_STATUS_ERROR.code == status.getRobotStatus());
            // Going from idle to working calls checkWorkState(false). After the first paint, an
            // idle status that differs from the last one does too: for example, working followed
            // by any code outside these five gives isWorking false and a changed code.
            if (!prevWorking && isWorking) {
                checkWorkState(false);
            }
            if (!firstPaint && !isWorking && lastRobotStatus != status.getRobotStatus()) {
                checkWorkState(false);
            }
            lastRobotStatus = status.getRobotStatus();

            if (RobotUtils.isModel(thingName, ROBOT_EXVAC_660, ROBOT_HG_T500)) {
                int fanStatusTemp = status.getRobotFanStatus();
                // Any fan code other than strong shows the quiet label and icon.
                isQuiet = RobotCommandCode.ROBOT_CTRL_SPEED_STRONG.code == fanStatusTemp ? false : true;
                String quietTxt = isQuiet ? getString(R.string.gyro_clean_quiet) : getString(R.string.clean_strong);
                strongTextView.setCompoundDrawablesWithIntrinsicBounds(0, isQuiet ? R.drawable.normal_1 : R.drawable.strong_1, 0, 0);
                strongTextView.setText(quietTxt);
            }
        } else {
            // Without a status the battery reads 0% and an open control panel is closed.
            powerText.setText(getString(R.string.percent_d, 0));
            if (ctrlParentView.getVisibility() == View.VISIBLE) {
                hideCtrlPanel(ctrlParentView);
            }
        }
    }

    private RunOnceGuard animationLock = new RunOnceGuard();

    private void showCtrlPanel(View view) {
        // While testAndSet returns true the tap is ignored. The guard is posted to run 400 ms later
        // (300 ms animation plus 100 ms), which covers the slide.
        if (animationLock.testAndSet()) {
            return;
        }
        // Slides the panel up from one full height of itself below to its resting place.
        TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        transAnim.setDuration(300l);
        view.setAnimation(transAnim);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(animationLock, transAnim.getDuration() + 100l);
    }

    /**
     * Writes the chosen mode as the desired working status through the IoT data client. The
     * background step marks an "error" reply with status -100 and any other reply with 1, keeping
     * the reply text as the object.
     */
    private void sendCtrlMode(String mode) {
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                LogUtil.debug(getClass().getSimpleName(), "控制机器人：" + responseBean.getObject());

                try {
                    // The reply is the shadow document; the desired working status is read from
                    // state.desired.
                    JSONObject json = new JSONObject(responseBean.getObject());
                    json = json.optJSONObject("state");
                    json = json.optJSONObject("desired");
                    String working_status = json.optString("working_status");

                    // An empty status returns before refreshStatusView and leaves the timeout
                    // unarmed.
                    if (RobotUtils.isEmpty(working_status)) {
                        return;
                    }
                    // Marks the command as outstanding and restarts the 5 s timeout, which
                    // onEventMainThread cancels once the reported status matches.
                    RobotUtils.applyWorkStatus(robotInfo, working_status);
                    if (handler != null) {
                        showNetworkAnim = false;
                        ctrlSuccess = true;
                        handler.removeCallbacks(ctrlTimeoutRunnable);
                        handler.postDelayed(ctrlTimeoutRunnable, 5000L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after a JSON error too, so the view always redraws except on the
                // empty-status return.
                refreshStatusView(false);
            }

            @Override
            public void onFail(ResponseBean<String> responseBean) {
                LogUtil.debug(getClass().getSimpleName(), "控制机器人失败：" + responseBean.getObject());
                // The failure toast appears only while the activity is resumed.
                if (isResume) {
                    ToastUtils.showToastRes(context, R.string.request_error);
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {

                ResponseBean<String> responseBean = new ResponseBean<>();
                String robot = CloudApi.setWorkingStatus(robotInfo.getThingName(), mode, CloudClient.getInstance().getIotDataClient());
                if ("error".equalsIgnoreCase(robot)) {
                    responseBean.setStatus("-100");
                } else {
                    responseBean.setStatus("1");
                }
                responseBean.setObject(robot);
                return responseBean;
            }
        });
    }


    /**
     * Writes the given desired map, here only fan_status, to the robot's shadow, then stores the
     * working and fan status read back from the reply and redraws. Failures are ignored.
     */
    private void sendFanStatus(final HashMap<String, Object> desired) {

        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                LogUtil.debug(getClass().getSimpleName(), "控制机器人：" + responseBean.getObject());
                try {
                    JSONObject json = new JSONObject(responseBean.getObject());
                    JSONObject state = json.optJSONObject("state");
                    state = state.optJSONObject("desired");
                    String working_status = state.optString("working_status");
                    RobotUtils.applyWorkStatus(robotInfo, working_status);
                    String fan_status = state.optString("fan_status");
                    int fan_s = RobotUtils.parseFanStatus(fan_status);

                    LogUtil.debug("风力状态", fan_status + "----" + fan_s);
                    robotInfo.getmRobotStatus().setRobotFanStatus(fan_s);

                    refreshStatusView(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<String> responseBean) {

            }

            @Override
            public ResponseBean<String> sendRequest() {

                ResponseBean<String> responseBean = new ResponseBean<>();
                String fan = CloudApi.updateThingShadowWithClient(robotInfo.getThingName(), desired, CloudClient.getInstance().getIotDataClient());
                if (fan.equalsIgnoreCase("error")) {
                    responseBean.setStatus("-100");
                } else {
                    responseBean.setStatus("1");
                }
                responseBean.setObject(fan);
                return responseBean;
            }
        });
    }


    /**
     * Gives every view in the list the same enabled state.
     */
    private void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Slides the panel down by its own height while setting it gone. It shares animationLock with
     * showCtrlPanel, so a hide within 400 ms of a show is ignored.
     */
    private void hideCtrlPanel(View view) {
        if (animationLock.testAndSet()) {
            return;
        }
        TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        transAnim.setDuration(300l);
        view.setAnimation(transAnim);
        view.setVisibility(View.GONE);
        view.postDelayed(animationLock, transAnim.getDuration() + 100l);
    }

    /**
     * Receives the area computed by mapBitmapSaver under the "area" key and shows it; clearing
     * mapSaving lets the next update start a new job.
     */
    private Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            mapSaving = false;

            areaText.setText(getString(R.string.gyro_area, String.valueOf(bundle.getDouble("area"))));

        }
    };

    private void updateCleanTime(int area, int total_time) {
        // The mark view's clear time, when the view exists, replaces the total_time argument.
        if (markView != null)
            total_time = markView.getClearTime();
        if (!mapSaving) {
            saveMapBitmap();
        }

        // Whole minutes, with seconds dropped: 4000 s gives 66 minutes, shown as 1 h 6 min by
        // gyro_time2; 1800 s gives 30 minutes, shown by gyro_time; 59 s shows 0.
        int time = total_time / 60;


        if (total_time >= 3600) {
            timeText.setText(getString(R.string.gyro_time2, (time / 60), time % 60));
        } else
            timeText.setText(getString(R.string.gyro_time, time));


    }

    private void checkWorkState(boolean withoutDelay) {

    }
}
