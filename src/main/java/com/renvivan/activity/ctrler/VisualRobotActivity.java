/*
 * Drives a map screen for one device named by thingName: it draws the device's map, track, goto
 * and charger points and virtual walls, shows area, time and battery, and sends work, fan, water
 * tank, goto and wall commands through CloudApi. Data arrives as EventBean events on the main
 * thread, mainly status reports (code 8109) and map data (code 8134), alongside a repeating 8
 * second map reupload request and a one-off info fetch that retries on failure. Several buttons
 * change their own look before any reply and stamp a time, so reports arriving within DELAY_MS of
 * that action are deferred instead of undoing it. Grid values from 0 to 255 become view pixels as
 * proportion * (255 - value) and go back as 255 - pixel / proportion. A command that succeeds sets
 * commandPending and arms a five second timer that shows a network error unless a matching status
 * report cancels it first.
 */
package com.renvivan.activity.ctrler;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.h;
import com.github.chrisbanes.photoview.j;
import com.github.chrisbanes.photoview.o;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ctrler.gyro.GyroCtrlView;
import com.renvivan.activity.ctrler.visual.CompletionListener;
import com.renvivan.activity.ctrler.visual.OffsetListener;
import com.renvivan.activity.ctrler.visual.StraightLine;
import com.renvivan.activity.ctrler.visual.TipPopup;
import com.renvivan.activity.ctrler.visual.TrackData;
import com.renvivan.activity.ctrler.visual.ValueCache;
import com.renvivan.activity.ctrler.visual.VirtualWallTool;
import com.renvivan.activity.ctrler.visual.VisualGraphicsView;
import com.renvivan.activity.ctrler.visual.VisualGyroView;
import com.renvivan.activity.ctrler.visual.VisualMarkView;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.VisualMapData;
import com.renvivan.model.WallBean;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotModel;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ui.bar.tint.TintManager.SystemBarInsets;

/**
 * Acts as the click listener for the buttons wired in findViews and setListener, and as the h
 * handed to the attacher in initData, whose a(RectF, Matrix) override sits at the end of the
 * class.
 */
public class VisualRobotActivity extends BaseActivity implements View.OnClickListener, h {


    private VisualGraphicsView graphicsView;
    /**
     * Set in getContentViewId when the intent has no intent_bean extra; robotInfo and thingName
     * then stay null, so the callbacks that would touch robotInfo return early while it is true.
     */
    boolean invalidIntent = false;

    private VisualMarkView markView;
    private TextView areaText;
    private TextView powerText;
    private GyroCtrlView gyroCtrlView;

    private TextView timeText;
    private TextView cleanButton;
    private TextView pointingButton;
    private TextView lineButton;
    private TextView rectButton;
    private TextView delButton;
    private TextView moreButton;

    private TextView fanButton;

    private RobotInfo robotInfo;
    private String thingName;

    private ImageView moreArrows;

    private ImageView fanArrows;

    /**
     * Pixels per grid cell, read from markView in initData before graphicsView's listeners are
     * attached; every conversion between the 0 to 255 grid and view pixels multiplies or divides
     * by it.
     */
    private int proportion;

    private boolean firstLoad = true;
    private LinearLayout buttonLayout;
    private RelativeLayout ctrlLayout;

    /**
     * Latest map received through event 8134; onDestroy stores it in ValueCache under thingName so
     * loadMapData can show it as soon as the screen opens again.
     */
    private VisualMapData mapData;

    private boolean ready = true;

    private VisualGyroView gyroView;

    private RelativeLayout ctrlButtonsLayout;

    private RelativeLayout fanLayout;

    /**
     * Obtained from gyroView in initData; refreshModeButtons hands it the current operating mode
     * and centerOnRobot hands it a point.
     */
    private o attacher;
    /**
     * 当前操作模式，00-默认值 ，01-画线 ,02-画矩形,03-删除, 04-到这去
     */
    private int operatingMode;

    /**
     * Both come from the latest status report and are drawn by mapRefreshRunnable; index 1 becomes
     * the view x and index 0 the view y, each mirrored from 255, and a null or one-element array
     * hides the mark.
     */
    private double[] gotoPoint, chargerPoint;

    /**
     * Raised by netErrorRunnable, or by a status report that disagrees while a command is pending;
     * refreshTitleAndButtons shows the error hint once and clears it, but only while no command is
     * pending.
     */
    private boolean netError;

    private RelativeLayout moreLayout;
    private View networkView;

    private TipPopup hintView;

    private TextView notWorkText;

    /**
     * Time of the last goto pick or wall edit; a status report within DELAY_MS of it defers the
     * map redraw, so the report's walls do not at once replace what was just drawn.
     */
    private long lastMapTouchTime;

    private String titleText;

    /**
     * True while a manual direction command other than stop is in effect; refreshTitleAndButtons
     * then leaves the title alone, so the control title set in onAwsCtrl stays on screen.
     */
    private boolean controlActive = false;

    /** 虚拟墙 */
    private VirtualWallTool.ShapeListener wallListener = new VirtualWallTool.ShapeListener() {

        @Override
        public void onStateChanged(int state) {
        }

        // Endpoints are turned from view pixels into grid values as 255 - pixel / proportion, so
        // with proportion 4 a start x of 400 becomes 155, and the four values are sent in the
        // order startY, startX, endY, endX.
        @Override
        public void onShapeRemoved(int type, StraightLine line, ArrayList<StraightLine> lineList) {
            // robotInfo is null for an invalid intent, so nothing is published.
            if (invalidIntent) {
                return;
            }
            // Stamping the time makes status reports in the next DELAY_MS postpone their map
            // redraw.
            lastMapTouchTime = System.currentTimeMillis();
            int startX = (int) Math.rint(255 - line.getStartX() / proportion);
            int startY = (int) Math.rint(255 - line.getStartY() / proportion);
            int endX = (int) Math.rint(255 - line.getEndX() / proportion);
            int endY = (int) Math.rint(255 - line.getEndY() / proportion);
            // Type 0 is published as a Line; any other type goes out as Rect with the same four
            // numbers.
            if (type == 0) {
                CloudApi.publishVirtualWall(robotInfo.getSub_type(), thingName, "Line",
                        new int[]{startY, startX, endY, endX}, "del_virtual_wall");
            } else {
                CloudApi.publishVirtualWall(robotInfo.getSub_type(), thingName, "Rect",
                        new int[]{startY, startX, endY, endX}, "del_virtual_wall");
            }
        }

        // Same conversion and shape choice as onShapeRemoved; only the action string differs,
        // add_virtual_wall here.
        @Override
        public void onShapeAdded(int type, StraightLine line, ArrayList<StraightLine> lineList) {
            if (invalidIntent) {
                return;
            }
            lastMapTouchTime = System.currentTimeMillis();
            int startX = (int) Math.rint(255 - line.getStartX() / proportion);
            int startY = (int) Math.rint(255 - line.getStartY() / proportion);
            int endX = (int) Math.rint(255 - line.getEndX() / proportion);
            int endY = (int) Math.rint(255 - line.getEndY() / proportion);
            if (type == 0) {
                CloudApi.publishVirtualWall(robotInfo.getSub_type(), thingName, "Line",
                        new int[]{startY, startX, endY, endX}, "add_virtual_wall");
            } else {
                CloudApi.publishVirtualWall(robotInfo.getSub_type(), thingName, "Rect",
                        new int[]{startY, startX, endY, endX}, "add_virtual_wall");
            }
        }
    };

    /**
     * Armed for 5000 ms after a command succeeds; if no matching status report cancels it, it ends
     * the pending state and raises netError, which refreshTitleAndButtons then shows as the
     * network error hint.
     */
    private Runnable netErrorRunnable = new Runnable() {
        @Override
        public void run() {
            commandPending = false;
            netError = true;
            refreshTitleAndButtons();
        }
    };

    /**
     * Carries both netErrorRunnable and syncRunnable; onPause clears all of its callbacks at once.
     */
    private Handler commandHandler = new Handler();

    /** 是否在主动发送控制指令 */
    private boolean commandPending;

    /**
     * 是否正在进行清扫
     */
    private boolean cleaning = false;

    /**
     * Icon mode currently shown on fanButton, 0, 1 or 2 as set by updateFanIcon; syncFanStatus
     * compares against it so the same icon is not set again.
     */
    private int fanMode;

    private TextView waterTankOneText;
    private TextView waterTankTwoText;
    private TextView waterTankThreeText;
    private TextView mopWaterText;
    private View waterTankView;
    private View waterTankArrows;

    /**
     * Last fan code from a status report, kept in a field so fanRunnable can apply the newest one
     * after a deferral.
     */
    private int fanStatus;

    /**
     * Times of the last local clean and fan actions; status reports within DELAY_MS of them
     * schedule workRunnable or fanRunnable instead of updating the buttons at once.
     */
    private long lastCleanTime;
    private long lastFanTime;

    /**
     * cleaning mirrors the clean button: false here means the next press sends a start command.
     */
    private void showStartState() {
        cleaning = false;
        cleanButton.setText(R.string.start);
        setTopDrawable(cleanButton, R.drawable.img_start_clean);
    }

    /**
     * Sets cleaning, so the next press of the clean button sends the stop command.
     */
    private void showStopState() {
        cleaning = true;
        cleanButton.setText(R.string.gyro_stop);
        setTopDrawable(cleanButton, R.drawable.img_stop_clean);
    }

    /**
     * One handler per deferred update, so each can be cancelled and re-posted without touching the
     * others; onDestroy clears all three.
     */
    private Handler fanHandler = new Handler();
    private Handler workHandler = new Handler();
    private Handler mapHandler = new Handler();
    private Runnable fanRunnable = new Runnable() {
        @Override
        public void run() {
            syncFanStatus(fanStatus);
        }
    };

    private Runnable workRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the status held in robotInfo when it runs, not the report that scheduled it,
            // so the latest applied state decides the button.
            if (robotInfo.getmRobotStatus().getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code) {
                showStopState();
            } else {
                showStartState();
            }
        }
    };

    private Runnable mapRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Redraws walls from the stored wallBean plus the goto and charger marks; it runs at
            // once or DELAY_MS after the last map touch, using whatever the newest report stored.
            graphicsView.setData(wallBean);

            if (gotoPoint != null && gotoPoint.length > 1) {
                // Index 1 maps to view x and index 0 to view y: with proportion 4, a point {100,
                // 55} is drawn at x 800 and y 620.
                markView.setPositionPoint(true,
                        proportion * (255 - gotoPoint[1]),
                        proportion * (255 - gotoPoint[0]));
            } else {
                markView.setPositionPoint(false, 0, 0);
            }
            if (chargerPoint != null && chargerPoint.length > 1) {
                markView.setChargePoint(true,
                        proportion * (255 - chargerPoint[1]),
                        proportion * (255 - chargerPoint[0]));
            } else {
                markView.setChargePoint(false, 0, 0);
            }
        }
    };

    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Centres the more arrow under its button through right padding; paddingTop holds the
            // horizontal centring offset. For a 1080 wide row whose more button ends at 1000 and
            // is 200 wide, with a 40 wide arrow, the padding is 80 + 80 = 160.
            int paddingLeft = buttonLayout.getWidth() - moreButton.getRight();
            int paddingTop = (moreButton.getWidth() - moreArrows.getWidth()) / 2;
            paddingLeft += paddingTop;

            // The fan arrow is padded from the left instead: a fan button at left 216 and 216 wide
            // with a 40 wide arrow gives 216 + 88 = 304.
            int fanPadding = fanButton.getLeft();
            int padding = (fanButton.getWidth() - fanArrows.getWidth()) / 2;
            fanPadding += padding;

            moreArrows.setPadding(0, 0, paddingLeft, 0);
            fanArrows.setPadding(fanPadding, 0, 0, 0);

            // Shows any map cached from an earlier visit before the first 8134 event arrives.
            loadMapData();

            // The water tank arrow is centred under mopWaterText by the same left padding rule;
            // the null check lets layouts without these views skip it.
            if (mopWaterText != null && waterTankArrows != null) {
                int paddingTop2 = (mopWaterText.getWidth() - waterTankArrows.getWidth()) / 2;
                int waterPadding = mopWaterText.getLeft();
                waterPadding += paddingTop2;
                waterTankArrows.setPadding(waterPadding, 0, 0, 0);
            }
        }
    };

    private OffsetListener pointListener = new OffsetListener() {
        @Override
        public void onOffsetChanged(int x, int y) {
            // Called with the pixel picked on graphicsView: the mark is shown at once, pick mode
            // is left by resetting operatingMode to 0, and the point is sent as a goto request.
            lastMapTouchTime = System.currentTimeMillis();
            markView.setPositionPoint(true, x, y);

            operatingMode = 0;
            refreshModeButtons();
            sendGotoPoint(x, y);
        }
    };

    private CompletionListener mapTouchListener = new CompletionListener() {
        @Override
        public void onComplete() {
            // Any completed map touch closes the more and fan panels directly, without the fade
            // and without the shared click throttle.
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
            }
            if (fanLayout.getVisibility() == View.VISIBLE) {
                fanLayout.setVisibility(View.GONE);
            }

        }
    };

    Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            // One step of the 8 second loop started by sendMapTopic(false): it first re-arms
            // itself through sendMapTopic(true), then publishes a reupload request with a false
            // last flag; robot_id holds the region name.
            sendMapTopic(true);
            String robot_id = Application.getRegionName();
            CloudApi.publishReuploadRequest(robotInfo.getSub_type(), robotInfo.getThingName(), robot_id, false);
        }
    };

    private void initTitle() {
        // The content view takes the right and bottom insets as padding, while the title view
        // takes the top inset, so the title rather than the content covers the top bar area.
        SystemBarInsets insets = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);

        final View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setPadding(0, 0, insets.getRightInset(), insets.getBottomInset());
        }

        titleView.setTopPadding(insets.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);

        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back2);
        titleView.setTitleColor(R.color.white);
        titleView.setSmallTitleColor(R.color.white);
        titleView.setSmallTitle(R.string.robot_sw_state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one open panel per press, checking the direction control first, then the fan
        // panel, then the more panel; only when none of them is visible does the default back
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ctrlLayout.getVisibility() == View.VISIBLE) {
                hideCtrlPanel();
                return true;
            } else if (fanLayout.getVisibility() == View.VISIBLE) {
                hideFanPanel();
                return true;
            } else if (moreLayout.getVisibility() == View.VISIBLE) {
                hideMorePanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Caches the map for the next visit and cancels the deferred map, work and fan updates so
        // none runs after the bitmaps are released; delayHandler and commandHandler are already
        // cleared by onStop and onPause.
        super.onDestroy();
        ValueCache.getInstance().put(thingName, mapData);
        fanHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        gyroView.releaseBitmap();
        markView.recycleBitmaps();
        System.gc();
    }

    /**
     * 收到设备消息
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {

        // Dispatches on the event code. Code 2104 carries a list of thing names; if this thingName
        // is not among them, including when the list is empty, the screen closes.
        if (2104 == event.getWhat()) {
            List<String> thingNames = (List<String>) event.getObj();
            boolean contains = false;
            for (String name : thingNames) {
                contains |= name.equals(thingName);
            }
            if (!contains) {
                finish();
            }
        } else if (2105 == event.getWhat()) {
            // Code 2105 closes the screen when its object equals this thingName.
            Object thingName = event.getObj();
            if (this.thingName != null && this.thingName.equals(thingName)) {
                finish();
            }
        } else if (8109 == event.getWhat()) {
            // Code 8109 carries an AwsRobotStatus; reports for other things are dropped by the
            // case-insensitive name check.
            AwsRobotStatus robot = (AwsRobotStatus) event.getObj();

            if (robotInfo.getThingName().equalsIgnoreCase(robot.getThing_Name())) {
                // The hint gets mode 3 when online and 2 when offline, with the same offline text
                // passed in both cases.
                hintView.show(robot.isOnline() ? 3 : 2,
                        getResources().getString(R.string.hint_offline));

                // pathState comes from the commanded working_status and later decides the clean
                // button; that status is applied to robotInfo unless it equals the manual stop
                // label.
                int pathState = RobotUtils.parseWorkingStatus(robot.getWorking_status());
                if (!RobotStatusCode.ROBOT_CTRL_STOP.label.equalsIgnoreCase(robot.getWorking_status())) {
                    RobotUtils.applyWorkStatus(robotInfo,
                            robot.getWorking_status());
                }

                int reportState = RobotUtils.parseWorkingStatus(robot.getReported_working_status());
                // The reported status is compared with the path status robotInfo now holds: a
                // match means any pending command took effect, so the error timer is cancelled; a
                // mismatch ties netError to commandPending, and the hint stays hidden while
                // commandPending is true.
                if (robotInfo.getmRobotStatus().getRobotPathStatus() != reportState) {
                    // 需要依据状态非一致判断
                    netError = commandPending;
                } else { // 状态一致，无需判断网络是否异常
                    commandPending = false;
                    netError = false;
                    commandHandler.removeCallbacks(netErrorRunnable);
                }
                if (robotInfo.getmRobotStatus() != null) {
                    // Error info, water level and tank presence are copied in before
                    // refreshTitleAndButtons reads them.
                    robotInfo.getmRobotStatus().setRobotError(RobotUtils.parseErrorInfo(robot.getError_info()));
                    robotInfo.getmRobotStatus().setWater_level_tab(robot.getWater_level_tab());
                    robotInfo.getmRobotStatus().setHasWaterTank(robot.isHasWaterTank());
                }

                refreshTitleAndButtons();

                // Track, clean figures, goto and charger points and walls all come from the same
                // report; points and walls are only stored here and are drawn by
                // mapRefreshRunnable.
                TrackData data = RobotUtils.toTrackData(robot);
                markView.setData(data);
                showCleanInfo(robot.getClean_area(), robot.getCleanTime(), robot.getBattery_level());

                gotoPoint = robot.getGoto_point();
                chargerPoint = robot.getCharger_point();

                wallBean = RobotUtils.toWallBean(robot);

                // A report within DELAY_MS of the last map touch replaces any queued redraw with
                // one DELAY_MS later, so a burst of reports leaves a single redraw that uses the
                // newest stored data.
                if (System.currentTimeMillis() - lastMapTouchTime > DELAY_MS) {
                    mapHandler.post(mapRefreshRunnable);
                } else {
                    mapHandler.removeCallbacks(mapRefreshRunnable);
                    mapHandler.postDelayed(mapRefreshRunnable, DELAY_MS);
                }

                robotInfo.getmRobotStatus().setRobotPower(robot.getBattery_level());

                // Same deferral for the clean button: within DELAY_MS of a local clean action,
                // workRunnable runs later and reads robotInfo instead of pathState.
                if (System.currentTimeMillis() - lastCleanTime > DELAY_MS) {
                    if (RobotUtils.isWorking(pathState)) {
                        showStopState();
                    } else {
                        showStartState();
                    }
                } else {
                    workHandler.removeCallbacks(workRunnable);
                    workHandler.postDelayed(workRunnable, DELAY_MS);
                }

                // The fan code is stored before the time check, so a deferred fanRunnable applies
                // the newest report rather than the one that scheduled it.
                fanStatus = robot.getFan_status();
                if (System.currentTimeMillis() - lastFanTime > DELAY_MS) {
                    syncFanStatus(fanStatus);
                } else {
                    fanHandler.removeCallbacks(fanRunnable);
                    fanHandler.postDelayed(fanRunnable, DELAY_MS);
                }
            }

        } else if (8118 == event.getWhat()) {

            removeHandlerMessage();

        } else if (8134 == event.getWhat()) {
            // Code 8134 carries map data; the old point count is read before setData, so the view
            // is centred only on the first load that brings points.
            VisualMapData mapData = (VisualMapData) event.getObj();
            if (robotInfo.getThingName().equalsIgnoreCase(mapData.getThingName())) {
                this.mapData = mapData;

                int pointNum = markView.getPointNum();
                markView.setData(mapData);
                if (pointNum == 0 && mapData.getRobot_point_num() > 0) {
                    // 加载数据完成，定位到当前位置
                    centerOnRobot();
                }
            }
        }
    }

    @Override
    protected int getContentViewId() {
        // Besides naming the layout, this reads the device from the intent_bean extra; without it
        // the screen is marked invalid and finishes, leaving robotInfo and thingName null. The
        // invalidIntent check stops a screen already marked invalid from reading the extra again.
        if (getIntent() != null && getIntent().getParcelableExtra("intent_bean") != null) {
            if (!invalidIntent) {
                robotInfo = getIntent().getParcelableExtra("intent_bean");
                thingName = robotInfo.getThingName();
            }
        } else {
            invalidIntent = true;
            finish();
        }
        return R.layout.a_simple_gyro_visual;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void findViews() {
        markView = findViewById(R.id.visual_markView);
        graphicsView = findViewById(R.id.visual_graphicsView);
        gyroView = findViewById(R.id.gyro_gyroView);
        areaText = findViewById(R.id.gyro_txt_area);
        powerText = findViewById(R.id.gyro_txt_power);
        timeText = findViewById(R.id.gyro_txt_time);
        fanLayout = findViewById(R.id.visual_rl_fan);
        ctrlLayout = findViewById(R.id.gyro_parent_ctrl);
        ctrlButtonsLayout = findViewById(R.id.gyro_ll_btn);
        buttonLayout = findViewById(R.id.visual_ll_btn);
        gyroCtrlView = findViewById(R.id.gyro_ctrlView);
        cleanButton = findViewById(R.id.gyro_txt_clean);
        fanButton = findViewById(R.id.gyro_txt_fan);
        pointingButton = findViewById(R.id.gyro_txt_pointing);
        lineButton = findViewById(R.id.visual_line);
        rectButton = findViewById(R.id.visual_rectangular);
        delButton = findViewById(R.id.visual_del);

        moreLayout = findViewById(R.id.visual_rl_more);
        moreButton = findViewById(R.id.gyro_txt_more);
        moreArrows = findViewById(R.id.visual_iv_arrows);
        fanArrows = findViewById(R.id.visual_iv_fan_arrows);
        networkView = findViewById(R.id.device_network_view);
        notWorkText = findViewById(R.id.robot_not_work);
        findViewById(R.id.gyro_txt_direction).setOnClickListener(this);

        findViewById(R.id.gyro_txt_back).setOnClickListener(this);
        findViewById(R.id.gyro_closeCtrl).setOnClickListener(this);

        findViewById(R.id.visual_fan_quiet).setOnClickListener(this);
        findViewById(R.id.visual_fan_normal).setOnClickListener(this);
        findViewById(R.id.visual_fan_strong).setOnClickListener(this);

        findViewById(R.id.visual_clean_z_wet).setOnClickListener(this);
        findViewById(R.id.visual_clean_single).setOnClickListener(this);

        findViewById(R.id.visual_clean_edge).setOnClickListener(this);
        findViewById(R.id.visual_clean_spot).setOnClickListener(this);
        findViewById(R.id.gyro_txt_reset).setOnClickListener(this);

        mopWaterText = findViewById(R.id.gyro_txt_yun_mopping);
        waterTankArrows = findViewById(R.id.img_water_tank_arrows);
        waterTankView = findViewById(R.id.rl_water_tank);
        waterTankOneText = findViewById(R.id.gyro_txt_water_tank_one);
        waterTankTwoText = findViewById(R.id.gyro_txt_water_tank_two);
        waterTankThreeText = findViewById(R.id.gyro_txt_water_tank_three);

        // Only the listed models show the water level spacer and the mop button; the check reads
        // thingName, which getContentViewId fills.
        if (RobotUtils.isModel(thingName, RobotModel.ROBOT_EXVAC_680S, RobotModel.ROBOT_HXCHIP_T800)) {
            findViewById(R.id.space_water_level).setVisibility(View.VISIBLE);
            mopWaterText.setVisibility(View.VISIBLE);
        }
    }

    private void refreshModeButtons() {
        // Pushes operatingMode to the attacher and graphicsView, then lights the one button
        // matching mode 4, 1, 2 or 3, or none in mode 0; call it after every change to
        // operatingMode.
        attacher.a(operatingMode);
        graphicsView.setOperatingM(operatingMode);
        setTopDrawable(pointingButton, operatingMode == 4 ?
                R.drawable.img_which_pointing_min_on :
                R.drawable.img_which_pointing_min);

        setTopDrawable(lineButton, operatingMode == 1 ?
                R.drawable.img_visual_line_min_on :
                R.drawable.img_visual_line_min);

        setTopDrawable(rectButton, operatingMode == 2 ?
                R.drawable.img_wall_min_on :
                R.drawable.img_wall_min);

        setTopDrawable(delButton, operatingMode == 3 ?
                R.drawable.img_visual_del_min_on :
                R.drawable.img_visual_del_min);
    }

    @Override
    protected void initData() {

        initTitle();
        // 发送保活消息
        setNeedSendKeepAliveTopic(true);

        // The attacher is set up before the bitmaps are loaded, because loadBitmap takes it as an
        // argument.
        attacher = gyroView.getAttacher();
        attacher.a((j) null);
        attacher.a();
        attacher.a(new GyroPositionListener(attacher, markView));
        attacher.b(2.0f, 4.0f, 8.0f);
        attacher.a(markView.getFirstPoint());
        attacher.a((h) this);

        // 取出资源图片
        if (!gyroView.loadBitmap(attacher) || !markView.isContoursReady()) {
            // 资源图片没有获取到，关闭页面
            finish();
        }
        // finish() above only marks the screen to close, so setup below still runs. This listener
        // fires once before the next draw of gyroView, unregisters itself, and returns false,
        // which cancels that one drawing pass.
        gyroView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                attacher.a(attacher.f(), 0.5f, 0.5f);
                gyroView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        // Read before the listeners below are attached, because those listeners divide by it.
        proportion = markView.getProportion();

        graphicsView.setOnPointListener(pointListener);
        graphicsView.setOnMapTouchListener(mapTouchListener);
        graphicsView.setWallListener(wallListener);

        // Placeholder figures until the first status report or info fetch calls showCleanInfo.
        areaText.setText(getString(R.string.gyro_area, "0.0"));
        timeText.setText(getString(R.string.gyro_time, 0));
        powerText.setText(getString(R.string.percent_d, 0));
        // Posted so the padding maths runs once layout has given the buttons their widths.
        markView.post(layoutRunnable);

        hintView = new TipPopup(networkView, notWorkText);

        // refreshTitleAndButtons reads robotInfo, which is null for an invalid intent.
        if (!invalidIntent) {
            refreshTitleAndButtons();
        }

        checkVersion(robotInfo);
    }

    @Override
    protected void setListener() {
        cleanButton.setOnClickListener(this);
        pointingButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        rectButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        fanButton.setOnClickListener(this);

        if (null != mopWaterText) {
            mopWaterText.setOnClickListener(this);
        }
        waterTankOneText.setOnClickListener(this);
        waterTankTwoText.setOnClickListener(this);
        waterTankThreeText.setOnClickListener(this);
        gyroCtrlView.setIsAwsRobot(true);
        gyroCtrlView.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode code) {
                if (invalidIntent) {
                    return;
                }

                // A stop code clears controlActive so status titles return; any other code keeps
                // the control title on screen until stop. In both cases the code's label is sent
                // as the working status.
                if (code.label.equals(RobotStatusCode.ROBOT_CTRL_STOP.label)) {
                    controlActive = false;
                } else {
                    controlActive = true;
                    titleText = RobotUtils.getStatusTitle(robotInfo, context);
                    titleView.setTitle(R.string.robot_status_ctrl);
                }
                sendCommand(code.label);
            }

        });
    }

    private void loadMapData() {
        // Shows the map cached by onDestroy; instanceof also rejects a missing entry. As with
        // event 8134, the view is centred only when it had no points before and the cached map has
        // some.
        if (ValueCache.getInstance().get(robotInfo.getThingName()) instanceof VisualMapData) {
            VisualMapData mapData = (VisualMapData) ValueCache.getInstance().get(robotInfo.getThingName());

            int pointNum = markView.getPointNum();
            markView.setData(mapData);
            if (pointNum == 0 && mapData.getRobot_point_num() > 0) {
                // 加载数据完成，定位到当前位置
                centerOnRobot();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each resume registers and subscribes the thing, asks for fresh info at once, and
        // restarts the 8 second reupload loop that onStop ended.
        if (!invalidIntent) {
            RobotUtils.registerThing(robotInfo.getThingName());
            RobotUtils.subscribeThing(robotInfo.getThingName());
            scheduleRequest(false);
            LogUtil.warn("look---", "sendMapTopic");
            sendMapTopic(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping commandHandler callbacks cancels both a queued info fetch and any running
        // network error timer, so commandPending may stay true until a matching status report or
        // the next command.
        commandHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Mode buttons toggle: pressing the button of the active mode returns to mode 0, otherwise
        // it switches to that mode. Panel buttons reset the mode to 0 first, so no drawing mode
        // stays active while a panel is open.
        switch (v.getId()) {
            case R.id.gyro_closeCtrl:
                hideCtrlPanel();
                break;
            case R.id.gyro_txt_direction:
                operatingMode = 0;
                refreshModeButtons();
                showDirectionPanel();
                break;
            case R.id.gyro_txt_back:
                // The dock button closes open panels without the fade, leaves any drawing mode,
                // then sends the charge label as the working status.
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                }
                if (fanLayout.getVisibility() == View.VISIBLE) {
                    fanLayout.setVisibility(View.GONE);
                }
                operatingMode = 0;
                refreshModeButtons();
                sendCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
                break;
            case R.id.gyro_txt_water_tank_one:
                hideWaterTankPanel();
                sendWaterTankLevel(RobotStatusCode.ROBOT_WATER_TANK_LOW.label);
                break;
            case R.id.gyro_txt_water_tank_three:
                hideWaterTankPanel();
                sendWaterTankLevel(RobotStatusCode.ROBOT_WATER_TANK_HIGH.label);
                break;
            case R.id.gyro_txt_water_tank_two:
                hideWaterTankPanel();
                sendWaterTankLevel(RobotStatusCode.ROBOT_WATER_TANK_DEFAULT.label);
                break;
            case R.id.gyro_txt_yun_mopping:
                if (null == waterTankView) {
                    return;
                }
                if (waterTankView.getVisibility() == View.VISIBLE) {
                    hideWaterTankPanel();
                } else {
                    showWaterTank();
                }
                break;
            case R.id.gyro_txt_clean:
                // The clean button changes its own look before any reply; stamping lastCleanTime
                // keeps status reports in the next DELAY_MS from flipping it back.
                lastCleanTime = System.currentTimeMillis();

                if (cleaning) {// 当前正在清扫，按下按钮后立即显示开始清扫
                    showStartState();
                    sendCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                } else {
                    showStopState();
                    sendCommand(RobotStatusCode.ROBOT_CTRL_MODE_PLAN2.label);
                }
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                }
                if (fanLayout.getVisibility() == View.VISIBLE) {
                    fanLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.gyro_txt_pointing:
                if (operatingMode == 4) {
                    operatingMode = 0;
                    refreshModeButtons();
                } else {
                    operatingMode = 4;
                    refreshModeButtons();
                }
                break;
            case R.id.gyro_txt_fan:
                operatingMode = 0;
                refreshModeButtons();
                if (fanLayout.getVisibility() == View.VISIBLE) {
                    hideFanPanel();
                } else {
                    showFanPanel();
                }
                break;
            case R.id.gyro_txt_more:
                operatingMode = 0;
                refreshModeButtons();
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    hideMorePanel();
                } else {
                    showMorePanel();
                }
                break;
            case R.id.visual_line:
                if (operatingMode == 1) {
                    operatingMode = 0;
                    refreshModeButtons();
                } else {
                    operatingMode = 1;
                    refreshModeButtons();
                }
                break;
            case R.id.visual_rectangular:
                if (operatingMode == 2) {
                    operatingMode = 0;
                    refreshModeButtons();
                } else {
                    operatingMode = 2;
                    refreshModeButtons();
                }
                break;
            case R.id.visual_del:
                if (operatingMode == 3) {
                    operatingMode = 0;
                    refreshModeButtons();
                } else {
                    operatingMode = 3;
                    refreshModeButtons();
                }
                break;
            case R.id.gyro_txt_reset:
                // Centres the view on the robot and sends the location alarm label as a working
                // status.
                hideMorePanel();
                centerOnRobot();
                sendCommand(RobotStatusCode.ROBOT_LOCATION_ALARM.label);
                break;
            case R.id.visual_clean_z_wet:
                // Each clean mode entry shows the stop state at once and stamps lastCleanTime like
                // the clean button, then sends its own mode label.
                hideMorePanel();
                showStopState();
                lastCleanTime = System.currentTimeMillis();
                sendCommand(RobotStatusCode.ROBOT_CTRL_MODE_PLAN2.label);
                break;
            case R.id.visual_clean_single:
                hideMorePanel();
                showStopState();
                lastCleanTime = System.currentTimeMillis();
                sendCommand(RobotStatusCode.ROBOT_CTRL_MODE_ROOM.label);
                break;
            case R.id.visual_clean_edge:
                hideMorePanel();
                showStopState();
                lastCleanTime = System.currentTimeMillis();
                sendCommand(RobotStatusCode.ROBOT_CTRL_MODE_EDGE.label);
                break;
            case R.id.visual_clean_spot:
                hideMorePanel();
                showStopState();
                lastCleanTime = System.currentTimeMillis();
                sendCommand(RobotStatusCode.ROBOT_CTRL_MODE_SPOT.label);
                break;
            case R.id.visual_fan_normal:
                // The icon index set here must agree with what syncFanStatus derives from reported
                // codes, or the next report outside DELAY_MS swaps it: the normal entry shows icon
                // 1 and sends the SPEED_QUIET label, the quiet entry icon 0 with SPEED_STOP.
                hideFanPanel();
                updateFanIcon(1);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_QUIET.label);
                break;
            case R.id.visual_fan_quiet:
                hideFanPanel();
                updateFanIcon(0);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STOP.label);
                break;
            case R.id.visual_fan_strong:
                hideFanPanel();
                updateFanIcon(2);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STRONG.label);
                break;
            default:
                break;
        }
    }

    private void updateFanIcon(int mode) {
        // Any mode other than 0, 1 or 2 leaves both fanMode and the icon unchanged.
        switch (mode) {
            case 0:
                fanMode = 0;
                setTopDrawable(fanButton, R.drawable.img_fan_mode);
                break;
            case 1:
                fanMode = 1;
                setTopDrawable(fanButton, R.drawable.img_visual_normal);
                break;
            case 2:
                fanMode = 2;
                setTopDrawable(fanButton, R.drawable.img_visual_strong);
                break;
        }
    }

    private void updateWaterLevelIcon(String water_level_tab) {
        // A null level leaves the icon as it was; any unrecognised level falls back to the first
        // level icon, the same as LOW.
        if (null == mopWaterText) {
            return;
        }
        if (water_level_tab == null) {
            return;
        }
        if (water_level_tab.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_LOW.label)) {
            setTopDrawable(mopWaterText, R.drawable.water_level_one);
        } else if (water_level_tab.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_DEFAULT.label)) {
            setTopDrawable(mopWaterText, R.drawable.water_level_two);
        } else if (water_level_tab.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_HIGH.label)) {
            setTopDrawable(mopWaterText, R.drawable.water_level_three);
        } else {
            setTopDrawable(mopWaterText, R.drawable.water_level_one);
        }
    }

    private void refreshTitleAndButtons() {
        // Rebuilds title, network hint and button states from robotInfo; it runs after status
        // reports, command replies, the info fetch, the error timer and initial setup.
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setSmallTitleVisibility(View.VISIBLE);
        if (!controlActive) {
            titleView.setTitle(RobotUtils.getStatusTitle(robotInfo, context));
        }
        // The hint appears once per raised error because netError is cleared right after; the
        // nickname is left blank for an invalid intent.
        if (netError && !commandPending) {
            hintView.show(1, String.format(getResources().getString(R.string.net_work_error),
                    invalidIntent ? "" : robotInfo.getNickName()));
            netError = false;
        }
        RobotStatus status = robotInfo.getmRobotStatus();
        if (null != status) {
            // A go-charge status forces the stop state, so the next press of the clean button
            // sends the stop command.
            if (status.getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code) {
                showStopState();
            }
            // With a water tank fitted the mop button is enabled and the fan button disabled, and
            // the reverse without one; the disabled one is drawn at half opacity.
            boolean hasWaterTank = status.isHasWaterTank();
            mopWaterText.setEnabled(hasWaterTank);
            mopWaterText.setAlpha(hasWaterTank ? 1.0f : 0.5f);

            fanButton.setEnabled(!hasWaterTank);
            fanButton.setAlpha(hasWaterTank ? 0.5f : 1.0f);
            String water_level_tab = status.getWater_level_tab();
            updateWaterLevelIcon(water_level_tab);
        }
    }

    private void showWaterTank() {
        // The other two panels are made invisible, not gone, before the tank panel fades in.
        if (null != moreLayout) {
            moreLayout.setVisibility(View.INVISIBLE);
        }
        if (null != fanLayout) {
            fanLayout.setVisibility(View.INVISIBLE);
        }
        showView(waterTankView);
    }

    private void hideCtrlPanel() {
        // Brings back the main button row that showDirectionPanel hid.
        hideView(ctrlLayout);
        ctrlButtonsLayout.setVisibility(View.VISIBLE);
    }

    private void hideFanPanel() {
        hideView(fanLayout);
    }

    private void hideMorePanel() {
        hideView(moreLayout);
    }

    private void hideWaterTankPanel() {
        hideView(waterTankView);
    }

    private void showDirectionPanel() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }
        // The button row is hidden while the direction control is shown; hideCtrlPanel restores
        // it.
        ctrlButtonsLayout.setVisibility(View.INVISIBLE);
        showView(ctrlLayout);
    }

    private void showFanPanel() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }
        showView(fanLayout);
    }


    private void showMorePanel() {
        if (fanLayout.getVisibility() == View.VISIBLE) {
            fanLayout.setVisibility(View.GONE);
        }
        showView(moreLayout);
    }

    /**
     * Window in milliseconds after a local action during which status reports are deferred, and
     * also the length of each deferral.
     */
    private static final int DELAY_MS = 5000;

    /**
     * Runs only the 8 second reupload loop; onStop clears it.
     */
    private Handler delayHandler = new Handler();

    /**
     * Posted by scheduleRequest, at once on resume or 3000 ms after a failed fetch.
     */
    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            requestRobotInfo();
        }
    };

    /**
     * Walls from the latest status report, waiting to be drawn by mapRefreshRunnable.
     */
    private WallBean wallBean;

    /**
     * 请求数据
     */
    public void requestRobotInfo() {
        // Fetches the full device info once; on failure it retries every 3 seconds through
        // scheduleRequest for as long as the screen stays resumed.
        TaskExecutor.execute(new RequestTask<RobotInfo>() {
            @Override
            public ResponseBean<RobotInfo> sendRequest() {
                return CloudApi.getRobotInfoV2(robotInfo.getThingName(),
                        CloudClient.getInstance().getIotDataClient(),
                        true);
            }

            @Override
            public void onSuccess(ResponseBean<RobotInfo> responseBean) {
                // This local robotInfo is the fetched copy and shadows the field; only its status
                // is copied into the field further down.
                RobotInfo robotInfo = responseBean.getObject();

                TrackData data = new TrackData();
                data.setPointX(robotInfo.getGoto_path_x()).setPointY(robotInfo.getGoto_path_y());
                markView.setData(data);
                showCleanInfo(robotInfo.getmRobotStatus().getClean_area(),
                        robotInfo.getmRobotStatus().getCleanTime(), robotInfo.getmRobotStatus().getRobotPower());
                if (RobotUtils.isWorking(robotInfo.getmRobotStatus().getRobotStatus())) {
                    showStopState();
                }

                int[] pointArray = robotInfo.getGoto_point();
                // Same index order and mirroring as mapRefreshRunnable, applied to the fetched int
                // arrays.
                if (pointArray != null && pointArray.length > 1) {
                    markView.setPositionPoint(true,
                            proportion * (255 - pointArray[1]),
                            proportion * (255 - pointArray[0]));
                } else {
                    markView.setPositionPoint(false, 0, 0);
                }

                int[] array = robotInfo.getCharger_point();
                if (array != null && array.length > 1) {
                    markView.setChargePoint(true,
                            proportion * (255 - array[1]),
                            proportion * (255 - array[0]));
                } else {
                    markView.setChargePoint(false, 0, 0);
                }

                WallBean wallData = new WallBean();
                wallData.setWall_line_x(robotInfo.getWall_line_x());
                wallData.setWall_line_y(robotInfo.getWall_line_y());
                wallData.setWall_rect_x(robotInfo.getWall_rect_x());
                wallData.setWall_rect_y(robotInfo.getWall_rect_y());

                graphicsView.setData(wallData);

                firstLoad = false;
                // The fetched status replaces the field's status and the work status is saved
                // under thingName; fan and title updates follow only if the screen is still
                // resumed.
                VisualRobotActivity.this.robotInfo.setmRobotStatus(robotInfo.getmRobotStatus());
                RobotUtils.saveWorkStatus(thingName, robotInfo.getWorkStatus());
                if (isResume) {
                    syncFanStatus(robotInfo.getmRobotStatus().getRobotFanStatus());
                    refreshTitleAndButtons();
                }
            }

            @Override
            public void onFail(ResponseBean<RobotInfo> responseBean) {
                scheduleRequest(true);
            }
        });
    }

    private void scheduleRequest(boolean delay) {
        // Removing before posting keeps at most one fetch queued; nothing is posted unless the
        // screen is resumed.
        if (isResume) {
            commandHandler.removeCallbacks(syncRunnable);
            commandHandler.postDelayed(syncRunnable, delay ? 3000L : 0L);
        }
    }

    private void syncFanStatus(int fanStatus) {
        // Only these three codes change the icon, and only when it differs from fanMode; the
        // SOUND_STOP code maps to icon 1, and other codes are ignored.
        if (fanStatus == RobotCommandCode.ROBOT_CTRL_SPEED_STOP.code && fanMode != 0) {
            updateFanIcon(0);
        } else if (fanStatus == RobotCommandCode.ROBOT_CTRL_SPEED_SOUND_STOP.code && fanMode != 1) {
            updateFanIcon(1);
        } else if (fanStatus == RobotCommandCode.ROBOT_CTRL_SPEED_STRONG.code && fanMode != 2) {
            updateFanIcon(2);
        }
    }


    private void showCleanInfo(double areaM2, int costTime, int power) {
        areaText.setText(getString(R.string.gyro_area,
                String.valueOf(RobotUtils.convertArea(this, areaM2))));

        powerText.setText(getString(R.string.percent_d, power));
        // Times of 60 or more are split by 60 into quotient and remainder, so 125 gives 2 and 5
        // for the two-part format; smaller values use the single-value format.
        if (costTime >= 60) {
            timeText.setText(getString(R.string.gyro_time2, costTime / 60, costTime % 60));
        } else {
            timeText.setText(getString(R.string.gyro_time, costTime));
        }
    }


    private void sendMapTopic(boolean isOn) {
        // With false it publishes a reupload request at once with a true flag and then starts the
        // loop; with true it only arms queryRunnable 8000 ms ahead, replacing any earlier one so a
        // single step stays pending.
        if (isOn) {
            delayHandler.removeCallbacks(queryRunnable);
            delayHandler.postDelayed(queryRunnable, 8000);
        } else {
            String region = Application.getRegionName();
            CloudApi.publishReuploadRequest(robotInfo.getSub_type(), robotInfo.getThingName(), region, true);
            sendMapTopic(true);
        }
    }


    private void sendGotoPoint(int rawX, int rawY) {
        // Turns the picked pixel back into grid values for the goto_point field. Without a map
        // origin it inverts the drawing formula: with proportion 4, x 800 and y 620 give {100,
        // 55}, the point the marks would draw there. With an origin, the scaled values are shifted
        // by the origin instead of mirrored.
        HashMap<String, Object> map = new HashMap<>();

        Point origin = markView.getMapOrigin();
        int x, y;
        int[] array = new int[2];
        if (origin != null) {
            y = (int) Math.rint(rawX / proportion  - origin.x);
            x = (int) Math.rint(rawY / proportion - origin.y);
            array[0] = y;
            array[1] = x;
        } else {
            y = (int) Math.rint(255 - rawY / proportion );
            x = (int) Math.rint(255 - rawX / proportion);
            array[0] = y;
            array[1] = x;
        }
        map.put("goto_point", array);
        sendControlMap(map);
    }


    /**
     * 设置按钮图标
     * @param textView 控件
     * @param action 图标资源id
     */
    private void setTopDrawable(TextView textView, int action) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not show.
        final Drawable drawable = getResources().getDrawable(action);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }


    private void sendCommand(String name) {
        // Sends a working status change; on success the desired working_status in the reply is
        // applied to robotInfo and the five second error timer restarts. An empty working_status
        // returns before the refresh, while a JSON parse error still reaches it.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                String string = CloudApi.setWorkingStatus(robotInfo.getThingName(), name,
                        CloudClient.getInstance().getIotDataClient());
                // The status is "1" unless the text that came back is "error".
                if ("error".equalsIgnoreCase(string)) responseBean.setStatusError(); else responseBean.setStatus("1");
                responseBean.setObject(string);
                return responseBean;
            }

            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                LogUtil.verbose(getClass().getSimpleName(), "控制机器人：" + responseBean.getObject());

                try {
                    JSONObject object = new JSONObject(responseBean.getObject()).optJSONObject("state")
                            .optJSONObject("desired");
                    String workStatus = object.optString("working_status");
                    if (RobotUtils.isEmpty(workStatus)) {
                        return;
                    }
                    RobotUtils.applyWorkStatus(robotInfo,
                            workStatus);
                    // Restarting the timer means only the latest command's five seconds count; a
                    // matching status report in event 8109 cancels it.
                    if (commandHandler != null) {
                        netError = false;
                        commandPending = true;
                        commandHandler.removeCallbacks(netErrorRunnable);
                        commandHandler.postDelayed(netErrorRunnable, 5000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshTitleAndButtons();
            }

            @Override
            public void onFail(ResponseBean<String> responseBean) {
                // A failure only logs and, while resumed, shows a toast; the button look set
                // before sending is left as it was.
                LogUtil.verbose(getClass().getSimpleName(), "控制机器人失败：" + responseBean.getObject());
                if (isResume) {
                    ToastUtils.showToastRes(context, R.string.request_error);
                }
            }
        });
    }

    private void sendFanStatus(String ROBOT_CTRL) {
        // Fan and water tank changes go through sendControlMap as single-entry maps under
        // fan_status and water_tank_shift.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fan_status", ROBOT_CTRL);
        sendControlMap(map);
    }

    private void sendWaterTankLevel(String ROBOT_CTRL) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("water_tank_shift", ROBOT_CTRL);
        sendControlMap(map);
    }

    private void sendControlMap(HashMap<String, Object> map) {
        // Writes the given fields to the thing's shadow, with status -100 for an error reply. On
        // success working_status is applied even when empty, but the fan code is stored and the
        // error timer armed only when it is non-empty; a failure does nothing.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                String string = CloudApi.updateThingShadowWithClient(robotInfo.getThingName(), map,
                        CloudClient.getInstance().getIotDataClient());
                if (string.equalsIgnoreCase("error")) {
                    responseBean.setStatus("-100");
                } else {
                    responseBean.setStatus("1");
                }
                responseBean.setObject(string);
                return responseBean;
            }

            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                LogUtil.verbose(getClass().getSimpleName(), "控制机器人：" + responseBean.getObject());
                try {
                    JSONObject object = new JSONObject(responseBean.getObject()).optJSONObject("state")
                            .optJSONObject("desired");
                    String workStatus = object.optString("working_status");
                    RobotUtils.applyWorkStatus(robotInfo,
                            workStatus);

                    String fanStatus = object.optString("fan_status");
                    int fanStatusCode = RobotUtils.parseFanStatus(fanStatus);
                    LogUtil.verbose("风力状态", fanStatus + "----" + fanStatusCode);
                    if (RobotUtils.isEmpty(workStatus)) {
                        return;
                    }
                    robotInfo.getmRobotStatus().setRobotFanStatus(fanStatusCode);
                    if (commandHandler != null) {
                        netError = false;
                        commandPending = true;
                        commandHandler.removeCallbacks(netErrorRunnable);
                        commandHandler.postDelayed(netErrorRunnable, 5000);
                    }
                    refreshTitleAndButtons();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<String> responseBean) {
            }
        });
    }

    private RunOnceGuard clickThrottle = new RunOnceGuard();
    /**
     * One guard serves every panel, so while testAndSet reports true, any show or hide call is
     * dropped.
     */
    private void showView(final View view) {
        if (clickThrottle.testAndSet()) {
            return;
        }
        // The shared guard is posted back 400 ms later, the 300 ms fade plus 100 ms, so it runs
        // after the fade has ended.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        view.setAnimation(alphaAnimation);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(clickThrottle, alphaAnimation.getDuration() + 100);
    }

    private void hideView(final View view) {
        // Shares the guard with showView, so a hide requested during any panel's fade is dropped
        // too.
        if (clickThrottle.testAndSet()) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        view.setAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
        view.postDelayed(clickThrottle, alphaAnimation.getDuration() + 100);
    }

    @Override
    public void a(RectF rectF, Matrix matrix) {
        // Forwards each rectangle and matrix to both markView and graphicsView so the two overlays
        // use the same transform.
        markView.setMapTransform(rectF, matrix);
        graphicsView.updateMapTransform(rectF, matrix);
    }

    /**
     * 定位到机器人当前所在位置
     */
    private void centerOnRobot() {
        // Takes the two values from markView.getMidpointDm and passes them to the attacher; used
        // after the first load of map points and by the reset button.
        float[] point = markView.getMidpointDm();
        attacher.a(point[0], point[1]);
    }
}
