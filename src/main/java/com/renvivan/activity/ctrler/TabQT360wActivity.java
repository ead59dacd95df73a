/*
 * Shows a live cleaning map and status for one robot, given as the RobotInfo in the intent, and
 * sends it control commands. Status comes in three ways. loadRobotInfo fetches it on resume and
 * retries after failures. pollRunnable calls CloudApi.publishSendMap every 8 seconds while the
 * screen is started. EventBus status events update the map, power and title as they arrive. After
 * a successful sendControlCommand, waitingStatus and a 5-second timeout track whether a matching
 * reported status comes back, and updateStatusView shows the network tip when it does not. Map
 * updates also hand the map bitmap to ImageProcessor, and areaHandler shows the area it reports
 * back.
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
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GyroPositionListener;
import com.renvivan.util3.ToastUtils;
import com.renvivan.api.ServerApi2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.statusbar.tint.TintManager.SystemBarInsets;

public class TabQT360wActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Key for this robot in cloud calls and event matching; copied from robotInfo in initData.
     */
    private String thingName;
    private RobotInfo robotInfo;
    private TextView areaText;
    private TextView powerText;
    private TextView timeText;
    private TextView autoText;
    private TextView moppingText;
    private TextView edgeText;
    private TextView stopText;
    private TextView backText;
    private View showCtrlButton;
    private View ctrlPanel;

    private View networkView;
    /**
     * Runs refreshRunnable and pendingTimeoutRunnable; polling uses its own pollHandler so onStop
     * can clear polling alone.
     */
    private Handler handler = new Handler();
    /**
     * True while the last known status is one of the five codes checked in updateStatusView;
     * loadGyroData's callbacks read it.
     */
    private boolean refreshing = false;
    /**
     * Last status code seen by updateStatusView, so the next call can tell whether it changed.
     */
    private int workStatus = RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code;
    /**
     * Raised when a command starts and again when it is sent, lowered when it fails; loadRobotInfo
     * compares it with the value captured at request time to drop stale results.
     */
    private int requestCounter = 0;
    // 计算地图面积
    private ImageProcessor imageProcessor;
    // 是否正在发送地图信息
    private boolean mapSending = false;
    private GyroView gyroView;
    private GyroMarkView markView;
    // 首次显示标记
    private boolean firstDraw = true;
    private o photoAttacher;
    /**
     * Set after a control command is accepted; cleared when a reported status matches or when the
     * 5-second timeout runs.
     */
    private boolean waitingStatus;
    /**
     * Marks a reply that did not match in time; updateStatusView shows the network tip once
     * waitingStatus is false, then clears this flag.
     */
    private boolean pendingStatus;


    @Override
    protected int getContentViewId() {
        return R.layout.a_simple_gyro_qt360;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void findViews() {
        gyroView = findViewById(R.id.gyro_gyroView);
        markView = findViewById(R.id.gyro_markView);
        areaText = findViewById(R.id.gyro_txt_area);
        powerText = findViewById(R.id.gyro_txt_power);
        timeText = findViewById(R.id.gyro_txt_time);
        autoText = findViewById(R.id.gyro_txt_auto);
        edgeText = findViewById(R.id.gyro_txt_edge);
        stopText = findViewById(R.id.gyro_txt_stop);
        backText = findViewById(R.id.gyro_txt_back);
        moppingText = findViewById(R.id.gyro_txt_mopping);
        autoWaterView = findViewById(R.id.gyro_water_auto);
        moppingWaterView = findViewById(R.id.gyro_water_mopping);
        edgeWaterView = findViewById(R.id.gyro_water_edge);
        stopWaterView = findViewById(R.id.gyro_water_stop);
        backWaterView = findViewById(R.id.gyro_water_back);
        showCtrlButton = findViewById(R.id.gyro_showCtrl);
        ctrlPanel = findViewById(R.id.gyro_parent_ctrl);
        ctrlView = findViewById(R.id.gyro_ctrlView);
        networkView = findViewById(R.id.device_network_view);
    }

    @Override
    protected void initData() {
        // Without the robot bean nothing below can work, so the screen closes; the return keeps
        // robotInfo from being read as null.
        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null){
            finish();
            return;
        }
        // areaHandler is a field, built before this method runs, so the processor gets a live
        // handler.
        imageProcessor = new ImageProcessor(this, areaHandler);
        robotInfo = getIntent().getParcelableExtra("intent_bean");
        thingName = robotInfo.getThingName();
        setNeedSendKeepAliveTopic(true);

        // 去掉顶部导航栏
        SystemBarInsets inset = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            // Content keeps only the right and bottom insets as padding; the top inset goes to the
            // title view instead.
            content.setPadding(0, 0, inset.getRightInset(), inset.getBottomInset());
        }
        titleView.setTopPadding(inset.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans,false);
        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back2);
        titleView.setTitleColor(R.color.white);
        titleView.setSmallTitleColor(R.color.white);
        titleView.setSmallTitle(R.string.robot_sw_state);

        // 地图缩放控制
        photoAttacher = gyroView.getAttacher();
        photoAttacher.a((j) null);
        photoAttacher.a();
        photoAttacher.a(new GyroPositionListener(photoAttacher, markView));
        photoAttacher.b(4.0f, 6.0f, 8.0f);
        photoAttacher.a(markView.getFirstPoint());
        photoAttacher.a(markView);
        gyroView.prepare(photoAttacher);
        // Runs once before the first draw: it calls the attacher with its f() value and centre
        // 0.5, 0.5, removes itself, and returns false, which cancels that one drawing pass.
        gyroView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                photoAttacher.a(photoAttacher.f(), 0.5f, 0.5f);
                gyroView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        // 初始化各个控件状态
        areaText.setText(getString(R.string.gyro_area, "0"));
        timeText.setText(getString(R.string.gyro_time, 0));

        // mandatory true keeps updateStatusView from treating this first status as a change.
        updateStatusView(true);
        onStatusRefreshed(false);
        ((TextView)findViewById(R.id.robot_not_work)).setText(String.format(this.getResources().getString(R.string.net_work_error), robotInfo.getNickName()));

        checkVersion(robotInfo);
    }

    @Override
    protected void setListener() {
        autoText.setOnClickListener(this);
        edgeText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        backText.setOnClickListener(this);
        moppingText.setOnClickListener(this);
        // The panel background gets the listener but matches no case in onClick, so taps on it do
        // nothing.
        findViewById(R.id.gyro_parent_ctrl).setOnClickListener(this);
        showCtrlButton.setOnClickListener(this);
        findViewById(R.id.gyro_closeCtrl).setOnClickListener(this);
        ctrlView.setIsAwsRobot(true);
        // Codes from the control view go out the same way as the mode buttons, using each code's
        // label.
        ctrlView.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode ctrlCode) {
                sendControlCommand(ctrlCode.label);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-subscribes, fetches status at once (delay 0) and restarts the 8-second
        // poll that onStop cancels.
        RobotUtils.subscribeThing(robotInfo.getThingName());
        onStatusRefreshed(false);
        scheduleRefresh(false);
        schedulePoll(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 5-second timeout so it cannot update views after destruction.
        handler.removeCallbacks(pendingTimeoutRunnable);
        // 释放Bitmap资源
        gyroView.recycleBitmap();
        markView.recycle();
        System.gc();
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Clearing with null removes any queued pollRunnable, which ends the self-rescheduling
        // loop until onResume starts it again.
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * EventBus calls this on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        // The event carries a list of thing names; if this robot's name is not among them, the
        // screen closes.
        if (2104 == eventBean.getWhat()) {
            @SuppressWarnings("unchecked")
            List<String> thingNames = (List<String>)eventBean.getObj();
            boolean bExist = false;
            for (String name : thingNames) {
                // OR-accumulates without breaking, so the result is true if any entry matches.
                bExist |= name.equals(thingName);
            }
            if (!bExist) {
                finish();
            }
        } else if (2105 == eventBean.getWhat()) {
            Object thing = eventBean.getObj();
            // The null check on thingName guards the equals call; a matching name closes the
            // screen.
            if (thingName != null && thingName.equals(thing)) {
                finish();
            }
        }else if (8109 == eventBean.getWhat()) {
            AwsRobotStatus status = (AwsRobotStatus) eventBean.getObj();
            // Status for other robots is ignored; names are compared ignoring case.
            if (robotInfo.getThingName().equalsIgnoreCase(status.getThing_Name())){
                int code = RobotUtils.parseWorkingStatus(status.getWorking_status());
                RobotUtils.applyWorkStatus(robotInfo, status.getWorking_status());

                int reportStatusCode = RobotUtils.parseWorkingStatus(status.getReported_working_status());
                // Compares the reported status with the path status held in robotInfo. A mismatch
                // while waiting on a command reply is flagged as pending; outside that window it
                // is ignored. A match counts as the reply: waiting ends and the timeout is
                // cancelled.
                if (robotInfo.getmRobotStatus().getRobotPathStatus() != reportStatusCode) {
                    if (waitingStatus) {
                        // 等待回复期间不认为这是设备传入的状态
                        pendingStatus = true;
                    } else {
                        pendingStatus = false;
                    }
                } else {
                    // 设置status认为这一秒返回了查询请求
                    waitingStatus = false;
                    pendingStatus = false;
                    // 清除Pending等失败提示
                    handler.removeCallbacks(pendingTimeoutRunnable);
                }

                updateStatusView(false);
                GyroBean gyroBean = RobotUtils.toGyroBean(status);
                if (gyroBean != null) {
                    // Recentre only when the map goes from no points to some, e.g. 0 before and 12
                    // now; later updates do not move the view.
                    int oldPoints = markView.getPointNum();
                    markView.setData(gyroBean, false, code);
                    if (oldPoints <= 0 && gyroBean.getPointNum() > 0) {
                        moveToMidpoint();
                    }
                    updateTime(gyroBean.getPointNum(), gyroBean.getTime());
                } else {
                    // A status without map data empties the marks.
                    markView.clear();
                }
                int power = status.getBattery_level();
                powerText.setText(getString(R.string.percent_d, power));
                // Power is always shown, but only stored when a RobotStatus exists to hold it.
                if(robotInfo.getmRobotStatus()!=null) {
                    robotInfo.getmRobotStatus().setRobotPower(power);
                }
            }
        } else if (8118 == eventBean.getWhat()) {
            removeHandlerMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gyro_closeCtrl:
                hidePanel(ctrlPanel);
                break;
            case R.id.gyro_showCtrl:
                showPanel(ctrlPanel);
                break;
            case R.id.gyro_txt_auto:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label);
                break;
            case R.id.gyro_txt_back:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
                break;
            case R.id.gyro_txt_edge:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_EDGE.label);
                break;
            case R.id.gyro_txt_mopping:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_MOPPING.label);
                break;
            case R.id.gyro_txt_stop:
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 控制面板菜单，点击返回键时收起菜单
            if (ctrlPanel.getVisibility() == View.VISIBLE) {
                hidePanel(ctrlPanel);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reschedules itself first, then asks the cloud to send the map for this robot's sub-type and
     * name in the current region.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // 8秒后再次轮询
            schedulePoll(true);
            String region = Application.getRegionName();
            CloudApi.publishSendMap(robotInfo.getSub_type(), robotInfo.getThingName(), region);
        }
    };

    private Handler pollHandler = new Handler();

    /**
     * Runs 5 seconds after an accepted command if no matching status came; pending with waiting
     * false makes updateStatusView show the network tip.
     */
    private Runnable pendingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时标记设置为状态消息不连贯
            waitingStatus = false;
            pendingStatus = true;
            updateStatusView(false);
        }
    };

    /**
     * Posted by scheduleRefresh, which removes any earlier copy first, so at most one is queued.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadRobotInfo();
        }
    };

    public void loadRobotInfo(){

        // If a command starts before the reply, the counter will be higher and the view is not
        // redrawn from this older result, e.g. captured 3, then showIndicator makes it 4, and 3 >=
        // 4 fails.
        final int currentRequest = requestCounter;
        TaskExecutor.execute(new RequestTask<RobotInfo>(){
            @Override
            public ResponseBean<RobotInfo> sendRequest(){
            return CloudApi.getRobotInfo(robotInfo.getThingName(), CloudClient.getInstance().getIotDataClient());
        }

            @Override
            public void onFail(ResponseBean<RobotInfo> bean) {
                //获取信息失败再次获取
                scheduleRefresh(true);
            }

            @Override
            public void onSuccess(ResponseBean<RobotInfo> bean){
                RobotInfo info = bean.getObject();
                byte[] saveX = info.getBigAvatar();
                byte[] saveY = info.getSmallAvatar();
                // The map is rebuilt only when both coordinate arrays are present; firstDraw
                // applies to the first successful load and is cleared after it even if no map was
                // drawn.
                if (saveX != null && saveY != null) {
                    // 初始化地图数据
                    GyroBean gyroBean = new GyroBean();
                    gyroBean.setPointX(saveX);
                    gyroBean.setPointY(saveY);
                    gyroBean.setTime(info.getmRobotStatus().getCleanTime());
                    gyroBean.setPointNum(info.getmRobotStatus().getPointNum());
                    int oldPoints = markView.getPointNum();
                    markView.setData(gyroBean, firstDraw, info.getmRobotStatus().getRobotStatus());
                    if (oldPoints <= 0 && gyroBean.getPointNum() > 0) {
                        moveToMidpoint();
                    }
                    updateTime(info.getmRobotStatus().getPointNum(), info.getmRobotStatus().getCleanTime());
                }
                firstDraw = false;
                // The fetched status replaces the stored one even when the view is not redrawn.
                robotInfo.setmRobotStatus(info.getmRobotStatus());
                RobotUtils.saveWorkStatus(thingName, info.getWorkStatus());
                if (isResume && currentRequest >= requestCounter) {
                    updateStatusView(false);
                }
            }
        });
    }

    /**
     * Makes the first successful map load call the attacher once with its e() value.
     */
    private boolean firstLoad = true;
    private void loadGyroData(){
        TaskExecutor.execute(new RequestTask<GyroBean>(){
            @Override
            public ResponseBean<GyroBean> sendRequest(){
                return new ServerApi2().getRobotMap(thingName);
            }

            @Override
            public void onFail(ResponseBean<GyroBean> bean) {
                if (refreshing) {
                    onStatusRefreshed(true);
                }
            }

            @Override
            public void onSuccess(ResponseBean<GyroBean> bean){
                if (firstLoad) {
                    firstLoad = false;
                    photoAttacher.a(photoAttacher.e(), 0.5f, 0.5f);
                }
                GyroBean gyroBean = bean.getObject();
                if (gyroBean != null) {
                    // Passes -1 where the other callers pass a status code.
                    markView.setData(gyroBean, firstDraw, -1);
                    int area = gyroBean.getAreaNum(), time = gyroBean.getTime();
                    updateTime(area, time);
                }
                if (refreshing) {
                    onStatusRefreshed(true);
                }
            }
        });
    }

    /**
     * The time argument is replaced by markView's clear time whenever markView exists, and an area
     * calculation starts unless one is in flight. Example: 3725 s gives minutes 62; since it is at
     * least 3600, gyro_time2 gets 1 and 2; 1800 s passes 30 to gyro_time.
     */
    private void updateTime(int area, int time) {
        if (markView != null) {
            time = markView.getClearTime();
        }
        if (!mapSending) {
            sendMapBitmap();
        }
        // 时间计算格式
        int minutes = time / 60;
        if(time>=60*60) {
            timeText.setText(getString(R.string.gyro_time2, minutes / 60, minutes % 60));
        } else {
            timeText.setText(getString(R.string.gyro_time, minutes));
        }
    }

    // 发送地图位图以计算面积
    private void sendMapBitmap() {
        // mapSending is set only when a bitmap was handed over, so a missing bitmap lets the next
        // updateTime try again; areaHandler clears the flag when the result arrives.
        Bitmap bitmap = markView.getMapBitmap();
        if (bitmap != null && imageProcessor != null) {
            mapSending = true;
            imageProcessor.calculateArea(bitmap, 2);
        }
    }

    /**
     * Reads the double stored under "area" and shows it as text, e.g. 12.5 goes into gyro_area as
     * "12.5".
     */
    private Handler areaHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            mapSending = false;
            areaText.setText(getString(R.string.gyro_area, String.valueOf(bundle.getDouble("area"))));
        }
    };

    /**
     * Pans the attacher to the two coordinates of the marks' midpoint.
     */
    private void moveToMidpoint() {
        float[] midpoint = markView.getMidpointDm();
        photoAttacher.a(midpoint[0], midpoint[1]);
    }

    /**
     * Works only while resumed; removing first makes repeated calls collapse into one refresh, run
     * at once or after 2 seconds.
     */
    private void scheduleRefresh(boolean later) {
        if (isResume) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, later ? 2000 : 0);
        }
    }

    private void onStatusRefreshed(boolean actual) {
    }

    /**
     * Collapses repeated calls like scheduleRefresh but has no resume check; the delay is 0 or 8
     * seconds.
     */
    private void schedulePoll(boolean later) {
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.postDelayed(pollRunnable, later ? 8000 : 0);
    }
    /**
     * Marks a command as started. The counter bump makes in-flight loadRobotInfo results stale,
     * the queued refresh is dropped, and the busy indicator replaces the title until
     * updateStatusView restores it.
     */
    private void showIndicator() {
        requestCounter++;
        handler.removeCallbacks(refreshRunnable);
        titleView.getIndicatorView().setVisibility(View.VISIBLE);
        titleView.setTitleVisibility(View.GONE);
        titleView.setSmallTitleVisibility(View.GONE);
    }

    /**
     * Undoes the showIndicator bump and retries status in 2 seconds; if resumed, it shows the
     * error text and restores the title.
     */
    private void onControlFailed(String info) {
        requestCounter--;
        scheduleRefresh(true);
        if (isResume) {
            ToastUtils.showToast(context, info);
            updateStatusView(false);
        }
    }

    /**
     * A second bump, so a load started between showIndicator and this point also counts as stale;
     * the refresh 2 seconds later captures the new value.
     */
    private void onSendSucceeded() {
        requestCounter++;
        scheduleRefresh(true);
    }

    /**
     * Unlike sendControlCommand, this wraps the request in the indicator and counter bookkeeping,
     * and the command goes through ServerApi2.
     */
    private void sendWorkStatus(final RobotCommandCode code) {
        showIndicator();
        TaskExecutor.execute(new RequestTask<String>(){
            @Override
            public void onFail(ResponseBean<String> bean) {
                onControlFailed(bean.getInfo());
            }

            @Override
            public void onSuccess(ResponseBean<String> bean){
                onSendSucceeded();
            }

            @Override
            public ResponseBean<String> sendRequest(){
                return new ServerApi2().sendRobotCommand(thingName, code);
            }
        });
    }

    private int power = 0;
    private int cleanTime = 0;
    private boolean firstPowerUpdated = true;
    /**
     * Restores the title after the indicator, shows the network tip once for a pending status, and
     * enables the controls only when a RobotStatus exists. The old refreshing value is kept in
     * refreshing2 so a rise from false to true can be seen. A non-mandatory call whose status is
     * outside that set and differs from workStatus also counts as a change.
     */
    private void updateStatusView(boolean mandatory) {
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setSmallTitleVisibility(View.VISIBLE);
        titleView.setTitle(RobotUtils.getStatusTitle(robotInfo, context));
        boolean refreshing2 = refreshing;
        // Shown only once waiting has ended, and cleared so the tip appears once.
        if (pendingStatus && !waitingStatus) {
            RobotUtils.showTip(networkView);
            pendingStatus = false;
        }
        RobotStatus status = robotInfo.getmRobotStatus();
        boolean enableAll = status != null;
        setViewsEnabled(enableAll, autoText, moppingText, edgeText, stopText, backText, showCtrlButton);
        if (enableAll) {
            powerText.setText(getString(R.string.percent_d, status.getRobotPower()));
            // 更新状态
            refreshing = (RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code == status.getRobotStatus())
                    || (RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code == status.getRobotStatus())
                    || (RobotCommandCode.ROBOT_WORK_STATUS_WORK_OVER.code == status.getRobotStatus())
                    || (RobotCommandCode.ROBOT_WORK_STATUS_LOWPOWER.code == status.getRobotStatus())
                    || (RobotCommandCode.ROBOT_WORK_STATUS_ERROR.code == status.getRobotStatus());
            if (!refreshing2 && refreshing) {
                onStatusRefreshed(false);
            }
            if (!mandatory && !refreshing && (workStatus != status.getRobotStatus())) {
                onStatusRefreshed(false);
            }
            workStatus = status.getRobotStatus();
        } else {
            // Without a status every control is disabled, power reads 0 and an open panel is
            // closed.
            powerText.setText(getString(R.string.percent_d, 0));
            if (ctrlPanel.getVisibility() == View.VISIBLE) {
                hidePanel(ctrlPanel);
            }
        }
    }

    private void setViewsEnabled(boolean enabled, View...views) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
    }

    private void showPanel(View panel) {
        // While the guard reports a claim (testAndSet true), show and hide requests are ignored.
        if (animationGuard.testAndSet()) {
            return;
        }
        // Y goes from 1.0 to 0.0 of the panel's own height, so it slides up into place over 300
        // ms.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(300);
        panel.setAnimation(anim);
        panel.setVisibility(View.VISIBLE);
        // The guard is posted to run 400 ms after the start: 300 ms of animation plus 100.
        panel.postDelayed(animationGuard, anim.getDuration() + 100);
    }

    private void hidePanel(View panel) {
        if (animationGuard.testAndSet()) {
            return;
        }
        // Mirror of showPanel: Y goes from 0.0 to 1.0 of its own height, sliding the panel down.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        anim.setDuration(300);
        panel.setAnimation(anim);
        panel.setVisibility(View.GONE);
        panel.postDelayed(animationGuard, anim.getDuration() + 100);
    }

    private RunOnceGuard animationGuard = new RunOnceGuard();

    /**
     * Sends a working-status string to the cloud for this robot. "error" in any case marks
     * failure, anything else gets status "1", and the raw string is kept so both callbacks can log
     * it.
     */
    private void sendControlCommand(final String cmd) {
        TaskExecutor.execute(new RequestTask<String>(){
            @Override
            public ResponseBean<String> sendRequest(){
                String result = CloudApi.setWorkingStatus(robotInfo.getThingName(), cmd,
                    CloudClient.getInstance().getIotDataClient());
                ResponseBean<String> responseBean = new ResponseBean<String>();
                if ("error".equalsIgnoreCase(result)) responseBean.setStatusError(); else responseBean.setStatus("1");
                responseBean.setObject(result);
                return responseBean;
            }

            @Override
            public void onFail(ResponseBean<String> bean) {
                LogUtil.verbose(getClass().getSimpleName(),"控制机器人失败：" + bean.getObject());
                if (isResume) {
                    ToastUtils.showToastRes(context, R.string.request_error);
                }
            }

            @Override
            public void onSuccess(ResponseBean<String> bean){
                LogUtil.verbose(getClass().getSimpleName(),"控制机器人：" + bean.getObject());
                try {
                    // Reads state.desired.working_status from the reply; an empty value returns
                    // before the view update below, while a JSON parse error is printed and the
                    // view is still updated.
                    String result = new JSONObject(bean.getObject()).optJSONObject("state").optJSONObject("desired").optString("working_status");
                    if(RobotUtils.isEmpty(result)) return;
                    RobotUtils.applyWorkStatus(robotInfo, result);
                    // Accepted command: start waiting for a matching reported status, replacing
                    // any earlier 5-second timeout.
                    if (handler != null) {
                        // 发送后5秒内收到反馈，设置一个超过5秒状态消息不连贯的校验
                        pendingStatus = false;
                        waitingStatus = true;
                        handler.removeCallbacks(pendingTimeoutRunnable);
                        handler.postDelayed(pendingTimeoutRunnable, 5000);
                    }
                }catch (JSONException e){e.printStackTrace();
                }
                updateStatusView(false);
            }
        });
    }
    private  Runnable loadGyroRunnable = new Runnable() {
        @Override
        public void run() {
            loadGyroData();
        }
    };

    private GyroWaterView autoWaterView;
    private GyroWaterView moppingWaterView;
    private GyroWaterView edgeWaterView;
    private GyroWaterView stopWaterView;
    private GyroWaterView backWaterView;

    private GyroCtrlView ctrlView;
}
