/*
 * Shows one robot's live cleaning map and lets the user send cleaning modes, direction controls,
 * fan speeds, goto points and virtual wall lines or rectangles. Robot state reaches the screen
 * from robot-info responses in onRobotInfoSuccess, from repeating publish requests driven by delay
 * handlers, and from EventBus events whose status branch rewrites the map overlay, status texts,
 * clean button and fan icon. User actions go out through sendControlCommand, sendGotoPoint,
 * sendFanStatus and the wall sender. Each action stamps lastCtrlTime, lastFanTime or
 * lastStatusTime, so status that arrives within the next three seconds is deferred instead of
 * overwriting what was just shown. The screen needs a RobotInfo extra under "intent_bean"; without
 * it, robotInfo stays null, finishing is set and the activity finishes at once.
 */
package com.renvivan.activity.ctrler;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.renvivan.activity.ctrler.visual.EvMarkView;
import com.renvivan.activity.ctrler.visual.OffsetListener;
import com.renvivan.activity.ctrler.visual.StraightLine;
import com.renvivan.activity.ctrler.visual.TrackData;
import com.renvivan.activity.ctrler.visual.ValueCache;
import com.renvivan.activity.ctrler.visual.VirtualWallSender;
import com.renvivan.activity.ctrler.visual.VirtualWallTool;
import com.renvivan.activity.ctrler.visual.VisualCallback;
import com.renvivan.activity.ctrler.visual.VisualController;
import com.renvivan.activity.ctrler.visual.VisualGraphicsView;
import com.renvivan.activity.ctrler.visual.VisualGyroView;
import com.renvivan.activity.ctrler.visual.WallListener;
import com.renvivan.activity.ctrler.visual.ZoneInfo;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util.RunOnceGuard;
import com.renvivan.l.ImageProcessor;
import com.renvivan.model.EventBean;
import com.renvivan.model.GyroBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.WallBean;
import com.renvivan.model.awsInfo.AwsRobotStatus;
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
import org.opencv.core.Scalar;

import vendor.statusbar.tint.TintManager.SystemBarInsets;

/**
 * Handles clicks for every button. It is also passed to photoAttacher as its h in initData, where
 * its a(RectF, Matrix) override hands each viewport and matrix on to both overlay views.
 */
public class YwVisualActivity extends BaseActivity implements View.OnClickListener,
        h, WallListener, VisualCallback {

    /**
     * Grace period in milliseconds. A status update that arrives within this long after a local
     * action has the matching UI refresh posted this far ahead instead of applied at once. It is
     * also the retry delay after a failed robot-info fetch.
     */
    private static final int STATUS_DELAY_MS  = 3000;
    private static final int DIRECTION_STEPS  = 4;

    // ── Views ─────────────────────────────────────────────────────────────────
    private VisualGraphicsView         graphicsView;
    private VisualGyroView             gyroView;
    private EvMarkView                 markView;
    private o                   photoAttacher;
    private LinearLayout               bottomButtonBar;
    private RelativeLayout             ctrlButtonBar;
    private RelativeLayout             ctrlPanel;
    private RelativeLayout             morePanel;
    private RelativeLayout             fanPanel;
    private GyroCtrlView               gyroCtrlView;
    private View                       networkErrorView;
    private TextView                   areaText, powerText, timeText;
    private TextView                   cleanButton, fanButton, directionButton;
    private TextView                   pointingButton, lineButton, rectButton, delButton;
    private TextView                   moreButton;
    private ImageView                  leftArrowView, rightArrowView;
    private TextView                   robotNotWorkText;

    // ── Runnables / Handlers ──────────────────────────────────────────────────
    private Runnable                   fanStatusRunnable;
    /**
     * Each timed refresh has its own Handler, so it can be cancelled without touching the others:
     * fan icon here, clean button in cleanHandler, map overlay in mapHandler. All three are
     * cleared in onDestroy.
     */
    private Handler                    fanHandler    = new Handler();
    private Runnable                   cleanStateRunnable;
    private Handler                    cleanHandler  = new Handler();
    private Runnable                   mapRefreshRunnable;
    private Handler                    mapHandler    = new Handler();
    /**
     * Built in the constructor and handed to ImageProcessor in initData. Each message it receives
     * carries a double under the key "area".
     */
    private Handler                    areaHandler;
    private Runnable                   padArrowsRunnable;
    private OffsetListener             pointListener;
    private CompletionListener         mapTouchListener;
    private VirtualWallTool.ShapeListener wallListener;
    private Runnable                   clearPendingRunnable;
    /**
     * Carries both queryRunnable and the five-second clearPendingRunnable; onPause removes
     * everything on it.
     */
    private Handler                    pendingHandler  = new Handler();
    /**
     * delayHandler drives the 8 s publish loop and historyHandler the 10 s loop. onStop clears
     * both and onResume restarts them.
     */
    private Handler                    delayHandler    = new Handler();
    private Handler                    historyHandler  = new Handler();
    private Runnable                   sendStatusRunnable;
    private Runnable                   queryRunnable;
    private Runnable                   shadowRunnable;
    /**
     * Shared by fadeInView and fadeOutView, so a fade in either direction blocks the other one
     * until the guard runs.
     */
    private RunOnceGuard               animationThrottle;

    // ── State ─────────────────────────────────────────────────────────────────
    boolean      finishing        = false;
    /**
     * True only until the first successful robot-info response, which passes it to
     * markView.setGyroData.
     */
    private boolean      firstLoad        = true;
    private boolean      autoRefresh      = true;
    /**
     * True while a direction other than stop is active; refreshStatusViews then leaves the title
     * as robot_status_ctrl.
     */
    private boolean      ctrlActive       = false;
    /**
     * Mirrors the clean button: true when it shows the stop label, which decides whether the next
     * tap sends stop or auto.
     */
    private boolean      cleaning         = false;
    /**
     * Set before an area calculation starts and cleared when areaHandler receives the result.
     */
    private boolean      areaPending      = false;
    /**
     * showNetworkTip and waitingStatus work as a pair. A tip requested while waitingStatus is true
     * is only shown once the wait ends, and refreshStatusViews shows it once and clears it.
     */
    private boolean      showNetworkTip;
    private boolean      waitingStatus;

    /**
     * Current map tool, as refreshModeIcons lights it: 0 none, 1 line, 2 rectangle, 3 delete, 4
     * pointing.
     */
    private int          ctrlMode;
    /**
     * fanMode is the icon currently shown (0, 1 or 2); fanStatus is the last fan code reported by
     * a status event.
     */
    private int          fanMode, fanStatus;
    /**
     * Scale factor from markView.getProportion between map coordinates and view coordinates. It is
     * used in every point conversion and by wallRecorder.
     */
    private int          mapScale;
    private int          stepCount        = DIRECTION_STEPS;

    /**
     * Times of the last local control, fan and map actions. Status events compare against them to
     * decide whether to apply at once or defer by STATUS_DELAY_MS.
     */
    private long         lastCtrlTime;
    private long         lastFanTime;
    private long         lastStatusTime;

    private String       thingName;
    private String       titleStatusText;

    /**
     * Map coordinates from the last status event, drawn only when mapRefreshRunnable runs.
     */
    private double[]     gotoPoint;
    private double[]     chargerPoint;

    private RobotInfo    robotInfo;
    private WallBean     wallData;
    /**
     * Last historical map received or restored. onDestroy stores it in ValueCache under the thing
     * name for the next visit.
     */
    private ZoneInfo     historicalMap;

    private VisualController taskSender;
    private VirtualWallSender        wallRecorder;
    private ImageProcessor      mapImageSaver;

    /**
     * Builds every Runnable and listener up front. They read fields when they run, so a deferred
     * refresh applies the latest status rather than the values current when it was posted.
     */
    public YwVisualActivity() {
        fanStatusRunnable = new Runnable() {
            @Override
            public void run() {
                syncFanMode(fanStatus);
            }
        };
        cleanStateRunnable = new Runnable() {
            @Override
            public void run() {
                // Re-checks the stored status once the grace period is over. The start state is
                // shown only when the robot is neither working nor going to charge, matching the
                // immediate branch in the status event.
                if (!RobotUtils.isWorking(robotInfo.getmRobotStatus().getRobotStatus())
                        && robotInfo.getmRobotStatus().getRobotStatus()
                        != RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code) {
                    showStartState();
                } else {
                    showStopState();
                }
            }
        };
        mapRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Applies the wall data and points saved by the last status event. Map point p
                // becomes view point (mapScale*(255-p[1]), mapScale*(255-p[0])); for example,
                // mapScale 3 and p = {100, 50} place the marker at x 615, y 465.
                graphicsView.setData(wallData);
                if (gotoPoint != null && gotoPoint.length > 1) {
                    markView.setMarkerPoint(true, mapScale * (255.0 - gotoPoint[1]),
                            mapScale * (255.0 - gotoPoint[0]));
                } else {
                    // A null or one-element array hides the marker instead of drawing it.
                    markView.setMarkerPoint(false, 0.0, 0.0);
                }
                if (chargerPoint != null && chargerPoint.length > 1) {
                    markView.setCursor(true, mapScale * (255.0 - chargerPoint[1]),
                            mapScale * (255.0 - chargerPoint[0]));
                } else {
                    markView.setCursor(false, 0.0, 0.0);
                }
                refreshStatusViews();
            }
        };
        areaHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                areaPending = false;
                areaText.setText(getString(R.string.gyro_area,
                        String.valueOf(data.getDouble("area"))));
            }
        };
        padArrowsRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs after layout, because it needs measured widths. With a bar width of 1080,
                // moreButton right edge 1000, moreButton width 200 and arrow width 40, the right
                // padding is 80 + 80 = 160, which centres the left arrow under moreButton; the
                // same arithmetic centres the right arrow under fanButton.
                int rightPadding = bottomButtonBar.getWidth() - moreButton.getRight()
                        + (moreButton.getWidth() - leftArrowView.getWidth()) / 2;
                int leftPadding = fanButton.getLeft()
                        + (fanButton.getWidth() - rightArrowView.getWidth()) / 2;
                leftArrowView.setPadding(0, 0, rightPadding, 0);
                rightArrowView.setPadding(leftPadding, 0, 0, 0);
            }
        };
        pointListener = new OffsetListener() {
            @Override
            public void onOffsetChanged(int x, int y) {
                // Stamping lastStatusTime makes the next status event defer its map refresh by
                // three seconds, so the marker just placed is not replaced by an older goto point.
                // The tool returns to none after one point.
                lastStatusTime = System.currentTimeMillis();
                markView.setMarkerPoint(true, x, y);
                ctrlMode = 0;
                refreshModeIcons();
                sendGotoPoint(x, y);
            }
        };
        mapTouchListener = new CompletionListener() {
            @Override
            public void onComplete() {
                // A finished map touch closes whichever of the more and fan panels is open,
                // without animation.
                if (morePanel.getVisibility() == View.VISIBLE) morePanel.setVisibility(View.GONE);
                if (fanPanel.getVisibility() == View.VISIBLE) fanPanel.setVisibility(View.GONE);
            }
        };
        wallListener = new VirtualWallTool.ShapeListener() {
            @Override
            public void onShapeRemoved(int action, StraightLine line, ArrayList<StraightLine> lines) {
                // Action 0 sends the list as wall lines and any other action sends it as
                // rectangles; removal passes false and addition passes true to
                // sendVirtualWallRects. Both paths stamp lastStatusTime so the next status refresh
                // does not redraw over the new shape for three seconds.
                if (finishing) return;
                lastStatusTime = System.currentTimeMillis();
                if (action == 0) {
                    wallRecorder.sendVirtualWallLines(lines, thingName);
                } else {
                    wallRecorder.sendVirtualWallRects(lines, false, thingName);
                }
                // Leaves drawing mode after each shape. Alpha is refreshed because the canAddLine
                // and canAddRect results may have changed.
                ctrlMode = 0;
                refreshModeIcons();
                refreshButtonAlpha();
            }

            @Override
            public void onShapeAdded(int action, StraightLine line, ArrayList<StraightLine> lines) {
                if (finishing) return;
                lastStatusTime = System.currentTimeMillis();
                if (action == 0) {
                    wallRecorder.sendVirtualWallLines(lines, thingName);
                } else {
                    wallRecorder.sendVirtualWallRects(lines, true, thingName);
                }
                ctrlMode = 0;
                refreshModeIcons();
                refreshButtonAlpha();
            }

            @Override
            public void onStateChanged(int operation) {}
        };
        clearPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires five seconds after a command is accepted, unless a matching status event
                // cancels it first. Ending the wait with showNetworkTip set makes
                // refreshStatusViews show the network tip once.
                waitingStatus  = false;
                showNetworkTip = true;
                refreshStatusViews();
            }
        };
        sendStatusRunnable = new Runnable() {
            @Override
            public void run() {
                // Posts itself 8 s ahead before publishing, so the request repeats until onStop
                // clears delayHandler.
                scheduleStatusRequest(true);
                String clientId = Application.getRegionName();
                CloudApi.publishSendMap(robotInfo.getSub_type(), robotInfo.getThingName(), clientId);
            }
        };
        queryRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs once per scheduling; only onRobotInfoFail schedules it again.
                taskSender.fetchRobotInfo(thingName);
            }
        };
        shadowRunnable = new Runnable() {
            @Override
            public void run() {
                // Repeats every 10 s until onStop clears historyHandler or a historical map for
                // this robot arrives in onEventMainThread.
                scheduleShadowQuery(true);
                String clientId = Application.getRegionName();
                CloudApi.publishHistoryRequest(robotInfo.getSub_type(), robotInfo.getThingName(), clientId);
            }
        };
        animationThrottle = new RunOnceGuard();
    }

    @Override protected boolean useEventBus() { return true; }

    @Override
    protected void findViews() {
        // Panel buttons get the click listener here; the main bar buttons get theirs in
        // setListener.
        markView             = findViewById(R.id.visual_markView);
        graphicsView         = findViewById(R.id.visual_graphicsView);
        gyroView             = findViewById(R.id.gyro_gyroView);
        areaText             = findViewById(R.id.gyro_txt_area);
        powerText            = findViewById(R.id.gyro_txt_power);
        timeText             = findViewById(R.id.gyro_txt_time);
        fanPanel             = findViewById(R.id.visual_rl_fan);
        ctrlPanel            = findViewById(R.id.gyro_parent_ctrl);
        ctrlButtonBar        = findViewById(R.id.gyro_ll_btn);
        bottomButtonBar      = findViewById(R.id.visual_ll_btn);
        gyroCtrlView         = findViewById(R.id.gyro_ctrlView);
        cleanButton          = findViewById(R.id.gyro_txt_clean);
        fanButton            = findViewById(R.id.gyro_txt_fan);
        pointingButton       = findViewById(R.id.gyro_txt_pointing);
        lineButton           = findViewById(R.id.visual_line);
        rectButton           = findViewById(R.id.visual_rectangular);
        delButton            = findViewById(R.id.visual_del);
        morePanel            = findViewById(R.id.visual_rl_more);
        moreButton           = findViewById(R.id.gyro_txt_more);
        leftArrowView        = findViewById(R.id.visual_iv_arrows);
        rightArrowView       = findViewById(R.id.visual_iv_fan_arrows);
        networkErrorView     = findViewById(R.id.device_network_view);
        robotNotWorkText     = findViewById(R.id.robot_not_work);
        directionButton      = findViewById(R.id.gyro_txt_direction);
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
    }

    @Override
    protected int getContentViewId() {
        // With no bean, finishing is set and the layout id is still returned, so the caller can
        // inflate it while robotInfo and thingName stay null.
        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
            finishing = true;
            finish();
            return R.layout.a_simple_visual_ev;
        }
        if (!finishing) {
            robotInfo = (RobotInfo) getIntent().getParcelableExtra("intent_bean");
            thingName = robotInfo.getThingName();
        }
        return R.layout.a_simple_visual_ev;
    }

    @Override
    protected void initData() {
        // Order matters: mapScale is read from markView after its setup, and wallRecorder is built
        // with that scale.
        initTitle();
        setNeedSendKeepAliveTopic(true);
        taskSender     = new VisualController(this);
        mapImageSaver  = new ImageProcessor(this, areaHandler);

        photoAttacher  = gyroView.getAttacher();
        photoAttacher.a((j) null);
        photoAttacher.a();
        o attacher = photoAttacher;
        attacher.a(new GyroPositionListener(attacher, markView));
        photoAttacher.b(1.0F, 4.0F, 8.0F);
        photoAttacher.a(markView.getFirstPoint());
        photoAttacher.a((h) this);

        // The map border is drawn only once map research is reported complete; status events
        // update this setting again.
        markView.setIfDrawBorder(isMapResearchDone());
        markView.setBorderColor(new Scalar(172.0, 213.0, 253.0, 255.0));
        // Ends the screen when the map bitmap can't be loaded or markView is not ready.
        if (!gyroView.loadBitmap(photoAttacher) || !markView.isReady()) {
            finish();
        }
        gyroView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Runs once, just before the first draw, and then removes itself.
                        // Returning false cancels that frame so it is drawn again with the new
                        // attacher state.
                        photoAttacher.a(photoAttacher.f(), 0.5F, 0.5F);
                        gyroView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });

        mapScale = markView.getProportion();
        wallRecorder = new VirtualWallSender(this, 255, mapScale);
        graphicsView.setOnPointListener(pointListener);
        graphicsView.setOnMapTouchListener(mapTouchListener);
        graphicsView.setWallListener(wallListener);

        areaText.setText(getString(R.string.gyro_area, "0.0"));
        timeText.setText(getString(R.string.gyro_time, 0));
        powerText.setText(getString(R.string.percent_d, 0));
        // Posted to moreButton so padArrowsRunnable runs after layout, when the button widths are
        // known.
        moreButton.post(padArrowsRunnable);
        if (finishing) {
            // Draws placeholder marks, since no robot data exists on this path.
            showInitialMarks();
        }
        // robotInfo is null when finishing, so the robot's views are filled only otherwise.
        if (!finishing) {
            robotNotWorkText.setText(
                    String.format(getResources().getString(R.string.net_work_error),
                            robotInfo.getNickName()));
            refreshStatusViews();
            checkVersion(robotInfo);
            restoreHistoricalMap();
        }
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
        directionButton.setOnClickListener(this);
        gyroCtrlView.setIsAwsRobot(true);
        gyroCtrlView.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode status) {
                if (finishing) return;
                // Stop releases control so refreshStatusViews resumes writing the status title;
                // any other direction sets the title to robot_status_ctrl. Every label, stop
                // included, is sent as a working status.
                if (status.label.equals(RobotStatusCode.ROBOT_CTRL_STOP.label)) {
                    ctrlActive = false;
                } else {
                    ctrlActive = true;
                    titleStatusText = RobotUtils.getStatusTitle(robotInfo, context);
                    titleView.setTitle(R.string.robot_status_ctrl);
                }
                sendControlCommand(status.label);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each cleaning mode closes the more panel and shows the stop state at once. Stamping
            // lastCtrlTime keeps status events from flipping the button back for three seconds.
            case R.id.visual_clean_spot:
                hideMorePanel();
                showStopState();
                lastCtrlTime = System.currentTimeMillis();
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_SPOT.label);
                break;

            case R.id.visual_clean_z_wet:
                hideMorePanel();
                showStopState();
                lastCtrlTime = System.currentTimeMillis();
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label);
                break;

            case R.id.visual_clean_single:
                hideMorePanel();
                showStopState();
                lastCtrlTime = System.currentTimeMillis();
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_ROOM.label);
                break;

            case R.id.visual_clean_edge:
                hideMorePanel();
                showStopState();
                lastCtrlTime = System.currentTimeMillis();
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_EDGE.label);
                break;

            case R.id.visual_fan_quiet:
                // Fan choices set the icon immediately and stamp lastFanTime, so syncFanMode from
                // status is deferred for three seconds.
                hideFanPanel();
                setFanMode(0);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STOP.label);
                break;

            case R.id.visual_fan_normal:
                hideFanPanel();
                setFanMode(1);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_NORMAL.label);
                break;

            case R.id.visual_fan_strong:
                hideFanPanel();
                setFanMode(2);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STRONG.label);
                break;

            case R.id.gyro_txt_back:
                // Sends the robot to charge after closing both panels and clearing the map tool.
                lastCtrlTime = System.currentTimeMillis();
                if (morePanel.getVisibility() == View.VISIBLE) morePanel.setVisibility(View.GONE);
                if (fanPanel.getVisibility() == View.VISIBLE) fanPanel.setVisibility(View.GONE);
                ctrlMode = 0;
                refreshModeIcons();
                showStopState();
                sendControlCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
                break;

            case R.id.gyro_txt_clean:
                lastCtrlTime = System.currentTimeMillis();
                // The tap sends stop when the button shows stop and auto when it shows start, and
                // flips the button before any reply arrives.
                if (cleaning) {
                    showStartState();
                    sendControlCommand(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                } else {
                    showStopState();
                    sendControlCommand(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label);
                }
                if (morePanel.getVisibility() == View.VISIBLE) morePanel.setVisibility(View.GONE);
                if (fanPanel.getVisibility() == View.VISIBLE) fanPanel.setVisibility(View.GONE);
                break;

            case R.id.gyro_txt_reset:
                // Moves the view to the robot's position via locateRobot, then sends the location
                // alarm.
                hideMorePanel();
                locateRobot();
                sendControlCommand(RobotStatusCode.ROBOT_LOCATION_ALARM.label);
                break;

            case R.id.gyro_txt_more:
                ctrlMode = 0;
                refreshModeIcons();
                if (morePanel.getVisibility() == View.VISIBLE) hideMorePanel();
                else showMorePanel();
                break;

            case R.id.gyro_txt_pointing:
                // Pressing the active tool again turns it off; otherwise the tool switches to
                // pointing. The line, rectangle and delete cases follow the same pattern.
                if (ctrlMode == 4) {
                    ctrlMode = 0;
                    refreshModeIcons();
                } else {
                    ctrlMode = 4;
                    refreshModeIcons();
                }
                break;

            case R.id.visual_line:
                // When canAddLine(4) is false the click is ignored entirely, with no tip.
                if (!graphicsView.canAddLine(4)) return;
                if (ctrlMode == 1) {
                    ctrlMode = 0;
                    refreshModeIcons();
                } else {
                    ctrlMode = 1;
                    refreshModeIcons();
                }
                break;

            case R.id.visual_rectangular:
                // Rectangles are refused while the robot is running or when canAddRect(1) is
                // false. Each refusal writes its reason into robotNotWorkText before the tip is
                // shown.
                if (RobotUtils.isRobotRunning(robotInfo)) {
                    if (robotNotWorkText != null) {
                        robotNotWorkText.setText(R.string.robot_is_running);
                    }
                    RobotUtils.showTip(networkErrorView);
                    return;
                }
                if (!graphicsView.canAddRect(1)) {
                    if (robotNotWorkText != null) {
                        robotNotWorkText.setText(R.string.robot_rect_limit);
                    }
                    RobotUtils.showTip(networkErrorView);
                    return;
                }
                if (ctrlMode == 2) {
                    ctrlMode = 0;
                    refreshModeIcons();
                } else {
                    ctrlMode = 2;
                    refreshModeIcons();
                }
                break;

            case R.id.gyro_txt_fan:
                ctrlMode = 0;
                refreshModeIcons();
                if (fanPanel.getVisibility() == View.VISIBLE) hideFanPanel();
                else showFanPanel();
                break;

            case R.id.visual_del:
                if (ctrlMode == 3) {
                    ctrlMode = 0;
                    refreshModeIcons();
                } else {
                    ctrlMode = 3;
                    refreshModeIcons();
                }
                break;

            case R.id.gyro_txt_direction:
                // The direction panel is refused while the robot is running, using the same tip as
                // the rectangle tool.
                if (RobotUtils.isRobotRunning(robotInfo)) {
                    if (robotNotWorkText != null) {
                        robotNotWorkText.setText(R.string.robot_is_running);
                    }
                    RobotUtils.showTip(networkErrorView);
                    return;
                }
                ctrlMode = 0;
                refreshModeIcons();
                showDirectionPanel();
                break;

            case R.id.gyro_closeCtrl:
                // Closes the direction panel and restores the button bar.
                showCtrlPanel();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Caches the historical map so restoreHistoricalMap can show it as soon as the screen
        // opens next time.
        ValueCache.getInstance().put(thingName, historicalMap);
        // Pending refreshes are dropped so they can't run against released views.
        fanHandler.removeCallbacksAndMessages(null);
        cleanHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        gyroView.releaseBitmap();
        markView.reset();
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean bean) {
        // Finishes unless this robot's thing name is in the event's list; an empty list finishes
        // it too.
        if (2104 == bean.getWhat()) {
            List<String> thingNames = (List<String>) bean.getObj();
            boolean found = false;
            for (String id : thingNames) {
                found |= id.equals(thingName);
            }
            if (found) return;
            finish();

        } else if (2105 == bean.getWhat()) {
            // Finishes only when the event names this robot.
            if (thingName == null || !thingName.equals(bean.getObj())) return;
            finish();

        }
        // ── AWS status update ─────────────────────────────────────────────────
        else if (8109 == bean.getWhat()) {
            AwsRobotStatus status = (AwsRobotStatus) bean.getObj();
            // Status for other robots is ignored; the name comparison ignores case.
            if (!robotInfo.getThingName().equalsIgnoreCase(status.getThing_Name())) return;

            int workStatusCode = RobotUtils.parseWorkingStatus(status.getWorking_status());
            // A stop report leaves the stored work status unchanged.
            if (!RobotStatusCode.ROBOT_CTRL_STOP.label.equalsIgnoreCase(status.getWorking_status())) {
                RobotUtils.applyWorkStatus(robotInfo, status.getWorking_status());
            }

            int reportedStatus = RobotUtils.parseWorkingStatus(status.getReported_working_status());
            // A path status that differs from the reported one keeps any tip waiting. A match ends
            // the five-second window early, with no tip.
            if (robotInfo.getmRobotStatus().getRobotPathStatus() != reportedStatus) {
                showNetworkTip = waitingStatus;
            } else {
                waitingStatus  = false;
                showNetworkTip = false;
                pendingHandler.removeCallbacks(clearPendingRunnable);
            }

            if (robotInfo.getmRobotStatus() != null) {
                robotInfo.getmRobotStatus().setRobotError(RobotUtils.parseErrorInfo(status.getError_info()));
                robotInfo.getmRobotStatus().setMap_research_completed(status.isMap_research_completed());
            }
            markView.setIfDrawBorder(isMapResearchDone());

            GyroBean gyro = RobotUtils.toGyroBean(status);
            RobotUtils.applyStatus(status);
            int previousPoints = markView.getPointNum();
            String mapData = status.getMap_data();
            markView.setGyroData(gyro, false, workStatusCode,
                    (new ZoneInfo()).configure(mapData,
                            status.getFull_map_version(),
                            status.getUl_pos(), status.getDr_pos()));
            // The view moves to the robot only when track points first appear, going from 0 to
            // more than 0; later updates leave the view where the user put it.
            if (gyro != null && previousPoints <= 0 && gyro.getPointNum() > 0) {
                locateRobot();
            }

            updateStatusTexts(status.getClean_area(), status.getCleanTime(), status.getBattery_level());
            gotoPoint    = status.getGoto_point();
            chargerPoint = status.getCharger_point();
            wallData     = RobotUtils.toWallBean(status);

            // Within three seconds of a local map action, any earlier deferred refresh is replaced
            // with one three seconds out. Otherwise the refresh runs on the next loop turn.
            if (System.currentTimeMillis() - lastStatusTime > STATUS_DELAY_MS) {
                mapHandler.post(mapRefreshRunnable);
            } else {
                mapHandler.removeCallbacks(mapRefreshRunnable);
                mapHandler.postDelayed(mapRefreshRunnable, STATUS_DELAY_MS);
            }

            // Working or going to charge shows the stop state. Within the control grace period,
            // the check is deferred and cleanStateRunnable repeats it against the state at that
            // time.
            if (System.currentTimeMillis() - lastCtrlTime > STATUS_DELAY_MS) {
                if (RobotUtils.isWorking(workStatusCode)
                        || workStatusCode == RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code) {
                    showStopState();
                } else {
                    showStartState();
                }
            } else {
                cleanHandler.removeCallbacks(cleanStateRunnable);
                cleanHandler.postDelayed(cleanStateRunnable, STATUS_DELAY_MS);
            }

            // fanStatus is saved before the check, so a deferred fanStatusRunnable uses the latest
            // report.
            fanStatus = status.getFan_status();
            if (System.currentTimeMillis() - lastFanTime > STATUS_DELAY_MS) {
                syncFanMode(fanStatus);
            } else {
                fanHandler.removeCallbacks(fanStatusRunnable);
                fanHandler.postDelayed(fanStatusRunnable, STATUS_DELAY_MS);
            }

            refreshStatusViews();

        } else if (8118 == bean.getWhat()) {
            removeHandlerMessage();

        } else if (8120 == bean.getWhat()) {
            ZoneInfo histMap = (ZoneInfo) bean.getObj();
            // A map whose description does not name this robot is ignored. A match stops the 10 s
            // history loop and replaces the drawn history.
            if (histMap == null || !robotInfo.getThingName().equalsIgnoreCase(histMap.getDescription())) return;
            historyHandler.removeCallbacksAndMessages(null);
            historicalMap = histMap;
            markView.setHistoricalMapData(historicalMap);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the topmost panel first: direction panel, then fan, then more. Only when
            // none is open does default back handling run.
            if (ctrlPanel.getVisibility() == View.VISIBLE) { showCtrlPanel(); return true; }
            if (fanPanel.getVisibility() == View.VISIBLE)  { hideFanPanel();  return true; }
            if (morePanel.getVisibility() == View.VISIBLE) { hideMorePanel(); return true; }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(RectF viewport, Matrix matrix) {
        // Gives both overlay views the same viewport and matrix, so the marks and the wall drawing
        // stay aligned with each other.
        markView.a(viewport, matrix);
        graphicsView.updateMapTransform(viewport, matrix);
    }

    @Override
    public void onRobotInfoSuccess(ResponseBean<RobotInfo> response) {
        try {
            RobotInfo info = response.getObject();
            robotInfo.setmRobotStatus(info.getmRobotStatus());
            markView.setIfDrawBorder(isMapResearchDone());

            byte[] xBuf    = info.getBigAvatar();
            byte[] yBuf    = info.getSmallAvatar();
            String mapB64  = info.getMap_data();
            // The && binds tighter than ||, so map data alone is enough; for example, null point
            // buffers with a non-empty map still build a GyroBean.
            if (xBuf != null && yBuf != null || !TextUtils.isEmpty(mapB64)) {
                GyroBean gyro = new GyroBean();
                gyro.setPointX(xBuf);
                gyro.setPointY(yBuf);
                gyro.setTime(info.getmRobotStatus().getCleanTime());
                gyro.setPointNum(info.getmRobotStatus().getPointNum());
                gyro.setClean_area(info.getmRobotStatus().getClean_area());

                new TrackData().setPointX(info.getGoto_path_x()).setPointY(info.getGoto_path_y());

                int previousPoints = markView.getPointNum();
                markView.setGyroData(gyro, firstLoad,
                        info.getmRobotStatus().getRobotStatus(),
                        (new ZoneInfo()).configure(mapB64, info.getFull_map_version(),
                                info.getUl_pos(), info.getDr_pos()));
                // Moves the view to the robot only on the first appearance of track points, as in
                // the status event.
                if (previousPoints <= 0 && gyro.getPointNum() > 0) {
                    locateRobot();
                }
            }

            updateStatusTexts(info.getmRobotStatus().getClean_area(),
                    info.getmRobotStatus().getCleanTime(),
                    info.getmRobotStatus().getRobotPower());
            // Only the stop state is set here; a robot that is not working leaves the button as it
            // was.
            if (RobotUtils.isWorking(info.getmRobotStatus().getRobotStatus())) {
                showStopState();
            }

            int[] gotoPos = info.getGoto_point();
            if (gotoPos != null && gotoPos.length > 1) {
                // Same mapping as mapRefreshRunnable, but with int arrays. mapScale 2 and {10, 20}
                // give x 470, y 490.
                markView.setMarkerPoint(true, mapScale * (255 - gotoPos[1]), mapScale * (255 - gotoPos[0]));
            } else {
                markView.setMarkerPoint(false, 0.0, 0.0);
            }

            int[] chargerPos = info.getCharger_point();
            if (chargerPos != null && chargerPos.length > 1) {
                markView.setCursor(true, mapScale * (255 - chargerPos[1]), mapScale * (255 - chargerPos[0]));
            } else {
                markView.setCursor(false, 0.0, 0.0);
            }

            // Walls from the response replace whatever graphicsView showed before.
            WallBean walls = new WallBean();
            walls.setWall_line_x(info.getWall_line_x());
            walls.setWall_line_y(info.getWall_line_y());
            walls.setWall_rect_x(info.getWall_rect_x());
            walls.setWall_rect_y(info.getWall_rect_y());
            graphicsView.setData(walls);

            firstLoad = false;
            RobotUtils.saveWorkStatus(thingName, info.getWorkStatus());

            // Fan and title updates are skipped when the response arrives while the screen is not
            // resumed.
            if (isResume) {
                syncFanMode(info.getmRobotStatus().getRobotFanStatus());
                refreshStatusViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRobotInfoFail(ResponseBean<RobotInfo> response) {
        // Retries after three seconds, but only while resumed. onPause clears any retry that is
        // still pending.
        scheduleStatusQuery(true);
    }

    @Override
    public void onCommandSuccess(ResponseBean<String> response) {

    }

    @Override
    public void onCommandFail(ResponseBean<String> response) {

    }

    @Override
    public void onParamsSuccess(ResponseBean<String> response) {
        try {
            // Reads state.desired from the reply. The work status is applied before the empty
            // check. Only a non-empty one also stores the fan code and opens the five-second
            // waiting window.
            JSONObject state   = new JSONObject(response.getObject())
                    .optJSONObject("state");
            JSONObject desired = state.optJSONObject("desired");

            String workStatus = desired.optString("working_status");
            RobotUtils.applyWorkStatus(robotInfo, workStatus);

            String fan = desired.optString("fan_status");
            int fanCode = RobotUtils.parseFanStatus(fan);

            if (!RobotUtils.isEmpty(workStatus)) {
                robotInfo.getmRobotStatus().setRobotFanStatus(fanCode);

                if (pendingHandler != null) {
                    showNetworkTip = false;
                    waitingStatus  = true;
                    pendingHandler.removeCallbacks(clearPendingRunnable);
                    pendingHandler.postDelayed(clearPendingRunnable, 5000L);
                }
                refreshStatusViews();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onParamsFail(ResponseBean<String> response) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the 8 s and 10 s loops; onResume restarts both with no delay.
        delayHandler.removeCallbacksAndMessages(null);
        historyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending robot-info query and the waiting window, so no tip fires while paused.
        pendingHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the finishing path robotInfo is null, so none of the requests are started.
        if (finishing) return;
        RobotUtils.subscribeThing(robotInfo.getThingName());
        scheduleStatusQuery(false);
        RobotUtils.requestMapInfo(robotInfo.getThingName());
        scheduleShadowQuery(false);
        scheduleStatusRequest(false);
    }

    // ── Internal helpers ────────────────────────────────────────────────────

    private void showMorePanel() {
        // Only one panel is open at a time. The fan panel is hidden without animation because the
        // shared throttle allows only one fade.
        if (fanPanel.getVisibility() == View.VISIBLE) {
            fanPanel.setVisibility(View.GONE);
        }
        fadeInView(morePanel);
    }

    private void locateRobot() {
        float[] mid = markView.getMidpointDm();
        photoAttacher.a(mid[0], mid[1]);
    }

    private void refreshButtonAlpha() {
        // rectButton available only if not running and under limit
        rectButton.setAlpha(
                !RobotUtils.isRobotRunning(robotInfo) && graphicsView.canAddRect(1)
                        ? 1.0F : 0.5F);
        // Half alpha marks a button whose click will be refused: direction while running, line
        // when canAddLine(4) is false.
        directionButton.setAlpha(
                RobotUtils.isRobotRunning(robotInfo) ? 0.5F : 1.0F);
        lineButton.setAlpha(
                !graphicsView.canAddLine(4) ? 0.5F : 1.0F);
    }

    private void refreshModeIcons() {
        // Passes the mode to photoAttacher and graphicsView, then lights the icon of the active
        // tool; mode 0 lights none.
        photoAttacher.a(ctrlMode);
        graphicsView.setOperatingM(ctrlMode);
        setTopDrawable(pointingButton, ctrlMode == 4 ? R.drawable.img_which_pointing_min_on : R.drawable.img_which_pointing_min);
        setTopDrawable(lineButton,     ctrlMode == 1 ? R.drawable.img_visual_line_min_on     : R.drawable.img_visual_line_min);
        setTopDrawable(rectButton,     ctrlMode == 2 ? R.drawable.img_wall_min_on            : R.drawable.img_wall_min);
        setTopDrawable(delButton,      ctrlMode == 3 ? R.drawable.img_visual_del_min_on      : R.drawable.img_visual_del_min);
    }

    private void showInitialMarks() {
        // Placeholder track and charger cursor, with fixed values and no robot data behind them.
        GyroBean placeholder = new GyroBean();
        placeholder.setTime(12);
        markView.setGyroData(placeholder, true, 0, null);
        markView.setCursor(true, mapScale * 188, mapScale * 62);
    }

    private void showCtrlPanel() {
        // Undoes showDirectionPanel: fades ctrlPanel out and makes the main button bar visible
        // again.
        fadeOutView(ctrlPanel);
        ctrlButtonBar.setVisibility(View.VISIBLE);
    }

    private void hideFanPanel() {
        fadeOutView(fanPanel);
    }

    private void hideMorePanel() {
        fadeOutView(morePanel);
    }

    private void saveMapBitmap() {
        Bitmap bmp = markView.getMapBitmap();
        // Starts an area calculation only when both a bitmap and the processor exist. The result
        // arrives later through areaHandler.
        if (bmp != null && mapImageSaver != null) {
            areaPending = true;
            mapImageSaver.calculateArea(bmp, 1);
        }
    }

    private void restoreHistoricalMap() {
        Object cached = ValueCache.getInstance().get(robotInfo.getThingName());
        // The instanceof check also rejects a null or foreign value in the cache.
        if (cached instanceof ZoneInfo) {
            historicalMap = (ZoneInfo) cached;
            markView.setHistoricalMapData(historicalMap);
        }
    }

    private boolean isMapResearchDone() {
        // False whenever robotInfo or its status is missing.
        return robotInfo != null && robotInfo.getmRobotStatus() != null
                ? robotInfo.getmRobotStatus().isMap_research_completed() : false;
    }

    private void showDirectionPanel() {
        if (morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift while
        // ctrlPanel is shown.
        ctrlButtonBar.setVisibility(View.INVISIBLE);
        fadeInView(ctrlPanel);
    }

    private void showFanPanel() {
        if (morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
        }
        fadeInView(fanPanel);
    }

    private void fadeInView(final View view) {
        // When testAndSet returns true the fade is skipped entirely. The guard is run 400 ms later
        // (300 ms animation plus 100 ms), so fades requested in between are dropped.
        if (animationThrottle.testAndSet()) return;
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(300L);
        view.setAnimation(anim);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(animationThrottle, anim.getDuration() + 100L);
    }

    private void fadeOutView(final View view) {
        // Uses the same guard as fadeInView. For example, hiding a panel within 400 ms of showing
        // one is ignored, and the panel stays visible.
        if (animationThrottle.testAndSet()) return;
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(300L);
        view.setAnimation(anim);
        view.setVisibility(View.GONE);
        view.postDelayed(animationThrottle, anim.getDuration() + 100L);
    }

    private void sendGotoPoint(int screenX, int screenY) {
        HashMap<String, Object> params = new HashMap<>();
        // The inverse of the overlay mapping, using integer division. With mapScale 3, screen
        // (617, 465) gives 617/3 = 205 and 465/3 = 155, so the point is {100, 50}.
        int[] point = new int[]{
                (int) Math.rint((double)(255 - screenY / mapScale)),
                (int) Math.rint((double)(255 - screenX / mapScale))
        };
        // The goto point travels together with the PlanningLocation working status in one command.
        params.put("working_status", "PlanningLocation");
        params.put("goto_point", point);
        taskSender.sendCommandWithParams(thingName, params);
    }

    private void sendFanStatus(String statusLabel) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends only the fan status label, leaving the working status out.
        params.put("fan_status", statusLabel);
        taskSender.sendCommandWithParams(thingName, params);
    }

    private void sendControlCommand(String command) {
        // The request builds the control body through CloudApi; an "error" reply fails it.
        // onSuccess then reads working_status back from the same JSON.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> rb = new ResponseBean<>();
                String json = CloudApi.setWorkingStatus(
                        robotInfo.getThingName(), command,
                        CloudClient.getInstance().getIotDataClient());
                // Any reply other than "error" counts as success with status "1". The raw JSON is
                // passed on as the object either way.
                if ("error".equalsIgnoreCase(json)) rb.setStatusError(); else rb.setStatus("1");
                rb.setObject(json);
                return rb;
            }

            @Override
            public void onSuccess(ResponseBean<String> rb) {
                LogUtil.verbose(getClass().getSimpleName(),
                        "控制机器人：" + rb.getObject());
                try {
                    JSONObject state   = new JSONObject(rb.getObject()).optJSONObject("state");
                    JSONObject desired = state.optJSONObject("desired");
                    String ws = desired.optString("working_status");
                    // An empty working status returns from inside the try, so refreshStatusViews
                    // at the end is skipped as well.
                    if (RobotUtils.isEmpty(ws)) {
                        return;
                    }
                    RobotUtils.applyWorkStatus(robotInfo, ws);
                    // Starts the five-second window: no tip now, and the tip is shown only if no
                    // matching status arrives before clearPendingRunnable runs.
                    if (pendingHandler != null) {
                        showNetworkTip = false;
                        waitingStatus  = true;
                        pendingHandler.removeCallbacks(clearPendingRunnable);
                        pendingHandler.postDelayed(clearPendingRunnable, 5000L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshStatusViews();
            }

            @Override
            public void onFail(ResponseBean<String> rb) {
                LogUtil.verbose(getClass().getSimpleName(),
                        "控制机器人失败：" + rb.getObject());
                // A failure while the screen is hidden is logged only, without a toast.
                if (isResume) {
                    ToastUtils.showToastRes(context, R.string.request_error);
                }
            }
        });
    }

    private void scheduleStatusQuery(boolean withDelay) {
        // Does nothing when not resumed. Otherwise any earlier query is replaced, with a delay of
        // 0 or three seconds.
        if (isResume) {
            pendingHandler.removeCallbacks(queryRunnable);
            pendingHandler.postDelayed(queryRunnable, withDelay ? (long) STATUS_DELAY_MS : 0L);
        }
    }

    private void scheduleStatusRequest(boolean withDelay) {
        // Replaces an existing post. Each call starts a request immediately (0 ms) or
        // after 8 s.
        delayHandler.removeCallbacks(sendStatusRunnable);
        delayHandler.postDelayed(sendStatusRunnable,
                withDelay ? 8000L : 0L);
    }

    private void scheduleShadowQuery(boolean withDelay) {
        // Replaces any earlier post and starts the history request at once or after 10 s.
        historyHandler.removeCallbacks(shadowRunnable);
        historyHandler.postDelayed(shadowRunnable,
                withDelay ? 10000L : 0L);
    }

    private void syncFanMode(int fanCode) {
        // The icon is changed only when the reported code maps to a different mode. An unknown
        // code leaves the icon unchanged, and a matching one avoids reloading the drawable.
        if (fanCode == RobotCommandCode.ROBOT_CTRL_SPEED_STOP.code && fanMode != 0) {
            setFanMode(0);
        } else if (fanCode == RobotCommandCode.ROBOT_CTRL_SPEED_NORMAL.code && fanMode != 1) {
            setFanMode(1);
        } else if (fanCode == RobotCommandCode.ROBOT_CTRL_SPEED_STRONG.code && fanMode != 2) {
            setFanMode(2);
        }
    }

    private void setFanMode(int mode) {
        // Values other than 0 to 2 change neither fanMode nor the icon.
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

    private void setTopDrawable(TextView view, int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum dimensions first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, drawable, null, null);
    }

    private void updateStatusTexts(double area, int seconds, int battery) {
        areaText.setText(getString(R.string.gyro_area,
                String.valueOf(RobotUtils.convertArea(this, area))));
        powerText.setText(getString(R.string.percent_d, battery));
        // 3725 seconds gives 62 minutes and uses gyro_time2 with 1 hour and 2 minutes. 1800
        // seconds stays under an hour and shows 30 minutes with gyro_time.
        int minutes = seconds / 60;
        if (seconds >= 3600) {
            timeText.setText(getString(R.string.gyro_time2,
                    minutes / 60, minutes % 60));
        } else {
            timeText.setText(getString(R.string.gyro_time, minutes));
        }
    }

    private void showStopState() {
        // The stop label means the robot is treated as working, so the next tap on cleanButton
        // sends stop.
        cleaning = true;
        cleanButton.setText(R.string.gyro_stop);
        setTopDrawable(cleanButton, R.drawable.img_stop_clean);
    }

    private void showStartState() {
        // The start label means the next tap sends auto.
        cleaning = false;
        cleanButton.setText(R.string.start);
        setTopDrawable(cleanButton, R.drawable.img_start_clean);
    }

    // ── UI setup ─────────────────────────────────────────────────────────────

    private void initTitle() {
        // The content gets the right and bottom insets as padding, and the title view takes the
        // top inset, so the map can draw behind a translucent status bar.
        SystemBarInsets insets = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(0, 0, insets.getRightInset(), insets.getBottomInset());
        }
        titleView.setTopPadding(insets.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back2);
        titleView.setTitleColor(R.color.white);
        titleView.setSmallTitleColor(R.color.white);
        titleView.setSmallTitle(R.string.robot_sw_state);
    }

    private void refreshStatusViews() {
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setSmallTitleVisibility(View.VISIBLE);
        // While a direction control is active, the title keeps robot_status_ctrl and is not
        // replaced by the status title.
        if (!ctrlActive) {
            titleView.setTitle(RobotUtils.getStatusTitle(robotInfo, context));
        }
        // Shows the tip only once the waiting window has ended, then clears the flag so later
        // refreshes don't show it again.
        if (showNetworkTip && !waitingStatus) {
            RobotUtils.showTip(networkErrorView);
            showNetworkTip = false;
        }
        // Runs on every status refresh, since running state and wall counts decide which buttons
        // are dimmed.
        refreshButtonAlpha();
    }
}
