/*
 * Runs the map screen for a laser-mapping cleaning robot. It draws the robot's map, track, goto
 * point and charger on overlay views, lets the user draw walls, forbidden zones, planning
 * rectangles or a goto point, and sends cleaning, fan and direction commands through a
 * VisualController. Robot state arrives as EventBus events on the main thread: status events
 * refresh the title, counters, clean button and fan icon, and map events redraw the overlays.
 * Several Handlers hold back server updates for five seconds after a local action, so that an
 * older report does not overwrite what the user just chose. Every change to operatingMode is
 * followed by refreshMode, which keeps the overlays and bottom panels in step with it.
 */
package com.renvivan.activity.ctrler;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.renvivan.activity.ctrler.visual.ChartData;
import com.renvivan.activity.ctrler.visual.CompletionListener;
import com.renvivan.activity.ctrler.visual.LaserGraphicsView;
import com.renvivan.activity.ctrler.visual.LaserHintView;
import com.renvivan.activity.ctrler.visual.LaserMarkView;
import com.renvivan.activity.ctrler.visual.OffsetListener;
import com.renvivan.activity.ctrler.visual.StraightLine;
import com.renvivan.activity.ctrler.visual.TrackData;
import com.renvivan.activity.ctrler.visual.VirtualWallSender;
import com.renvivan.activity.ctrler.visual.VirtualWallTool;
import com.renvivan.activity.ctrler.visual.VisualCallback;
import com.renvivan.activity.ctrler.visual.VisualController;
import com.renvivan.activity.ctrler.visual.VisualGyroView;
import com.renvivan.activity.ctrler.visual.WallListener;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.WallBean;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util.RunOnceGuard;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GyroPositionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.statusbar.tint.TintManager.SystemBarInsets;

/**
 * Acts as the click listener for every button, as the h passed to photoAttacher in initData, and
 * as the VisualCallback that receives command, parameter and robot-info replies from
 * controlSender.
 */
public class LaserVisualActivity extends BaseActivity implements View.OnClickListener, h, WallListener, VisualCallback {

    private TextView pointingBtn;
    private TextView lineBtn;
    private TextView rectBtn;
    private TextView delBtn;
    private TextView moreBtn;
    private RelativeLayout ctrlPanel;
    private LinearLayout btnBar;
    private RelativeLayout btnLayout;
    private TextView cleanBtn;
    private TextView fanBtn;
    private TextView areaText;
    private TextView powerText;
    private TextView timeText;
    private GyroCtrlView ctrlView;
    private RelativeLayout fanLayout;
    private ImageView fanArrows;
    private View networkView;
    private TextView directionBtn;
    private TextView notWorkText;
    private TextView inaccessibleBtn;
    private View inaccessibleLayout;
    private View rectLayout;
    private View wallLayout;
    private View pointLayout;
    private LinearLayout rightLayout;
    /**
     * Built in initData with the proportion read from markView; it converts drawn shapes into
     * wall, forbidden-zone and planning-rectangle commands.
     */
    private VirtualWallSender planner;
    private LaserHintView hintView;
    /**
     * Sends every command to the robot and reports the outcome back through the VisualCallback
     * methods of this class.
     */
    private VisualController controlSender;
    private RobotInfo robotInfo;
    private String thingName;
    private String title;
    /**
     * Filled in by computeScale; the first map event uses it to fit a wide map to the screen
     * width.
     */
    private int screenWidth;
    /**
     * Fan status from the latest status event; fanTask applies it once the five-second wait after
     * a local fan change has passed.
     */
    private int fanStatus;
    /**
     * Current drawing mode, where 0 means no drawing tool is active; refreshMode reads it to
     * choose which panel and icons to show.
     */
    private int operatingMode;
    /**
     * Overlay pixels per map cell, taken from markView. drawTask multiplies map coordinates by it,
     * and sendGotoPoint divides touch coordinates by it.
     */
    private int proportion;
    /**
     * Together with resetPending, decides when refreshTitle shows the network tip; see
     * handleCtrlResponse and the status branch of onEventMainThread.
     */
    private boolean titleRefresh;
    /**
     * True from a successful command reply until either a matching status report arrives or
     * resetTask fires five seconds later.
     */
    private boolean resetPending;
    /**
     * Set when the launching intent carries no "intent_bean". robotInfo is then never assigned, so
     * onResume, initData and the direction listener test this flag first.
     */
    boolean invalid = false;
    private o photoAttacher;
    private VisualGyroView gyroView;
    private LaserMarkView markView;
    private LaserGraphicsView graphicsView;
    /**
     * Mirrors the clean button: setStopState sets it to true and setStartState sets it to false.
     * toggleClean reads it to choose between stopping and starting.
     */
    private boolean cleaning = false;
    /**
     * Makes only the first map event choose an initial zoom, so later map updates keep whatever
     * zoom the user picked.
     */
    private boolean firstMap = true;
    /**
     * Wall, zone and map-origin data from the latest map event; null until the first one. The save
     * methods clear drawn shapes instead of sending them while it is null.
     */
    private WallBean wallData;
    private double[] gotoPoint;
    private double[] chargerPoint;
    /**
     * Posts statusTask, which applies the clean-button state five seconds after a clean tap.
     */
    private Handler handler = new Handler();
    /**
     * Posts drawTask; holding it back protects a point or shape the user is touching from being
     * redrawn by server data.
     */
    private Handler mapHandler = new Handler();
    /**
     * Posts fanTask, which applies the reported fan status once the five-second wait after a fan
     * button tap has passed.
     */
    private Handler fanHandler = new Handler();
    /**
     * Records which planned job the pause dialog interrupted, so the next start in toggleClean
     * resumes it instead of starting an automatic clean.
     */
    private PauseMode pauseMode = PauseMode.Normal;
    /**
     * The three timestamps start five-second windows (DELAY_MS) in which server reports for the
     * clean button, the overlays and the fan icon are delayed rather than applied.
     */
    private long lastCleanTime;
    private long lastPointTime;
    private long lastFanTime;
    /**
     * Goto point of the last planned-location command, in map coordinates. toggleClean re-sends it
     * when resuming from PausePlanLocation, but only if both coordinates are non-zero.
     */
    private Point lastLocation = new Point();
    private String ctrlState;
    /**
     * True while a direction key is held; refreshTitle then keeps the control title, and
     * ctrlLoopTask keeps repeating ctrlState.
     */
    private boolean ctrlActive;
    private Handler ctrlLoopHandler = new Handler();
    /**
     * Re-sends the held direction every 250 ms while ctrlActive. Removing pending copies first
     * means there is never more than one loop, and clearing ctrlActive ends it on its next run.
     */
    private Runnable ctrlLoopTask = new Runnable() {
        @Override
        public void run() {
            ctrlLoopHandler.removeCallbacks(ctrlLoopTask);
            if (ctrlActive) {
                controlSender.sendCommand(robotInfo.getThingName(), ctrlState);

                ctrlLoopHandler.postDelayed(ctrlLoopTask, 250L);
            }
        }
    };
    private int fanMode;
    /**
     * Deferred fan sync posted by the status branch when a fan button was tapped less than five
     * seconds earlier.
     */
    private Runnable fanTask = new Runnable() {
        @Override
        public void run() {
            syncFanStatus(fanStatus);
        }
    };
    private static final int DELAY_MS = 5000;
    /**
     * Deferred clean-button update. It re-reads robotInfo when it runs, so it reflects the newest
     * status rather than the one that scheduled it.
     */
    private Runnable statusTask = new Runnable() {
        @Override
        public void run() {
            refreshTitle();
            if (isRunning()) {
                setStopState();
            } else {
                setStartState();
            }
        }
    };
    /**
     * Redraws the overlays from the latest map event. It leaves graphicsView untouched in line
     * (1), rectangle (6) and forbidden-zone (5) mode, so the shapes being drawn stay on screen.
     * Goto and charger markers are always recomputed.
     */
    private Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            if (operatingMode != 1 && operatingMode != 6 && operatingMode != 5) {
                if (wallData == null) {
                    graphicsView.clearAll();
                } else {
                    graphicsView.setData(wallData);
                }
            }
            Point point = markView.getMapOrigin();

            int v = 0;
            int v1 = 0;
            if (null != wallData && null != wallData.getMapOrigin() && wallData.getMapOrigin().size() > 1) {
                v = wallData.getMapOrigin().get(0);
                v1 = wallData.getMapOrigin().get(1);
            }
            // v 是markerView和graphicView视图的X轴偏移, v1是markerView和graphicView视图的y轴偏移
            if (null != gotoPoint && gotoPoint.length > 1) {
                // Map to overlay: proportion * (map + offset + origin). With proportion 2,
                // gotoPoint (10, 20), offsets (-5, -3) and origin (100, 100), the marker lands at
                // (210, 234). sendGotoPoint applies the inverse.
                markView.setLocation(true, proportion * (gotoPoint[0] + v + point.x), proportion * (gotoPoint[1] + v1 + point.y));
            } else {
                markView.setLocation(false, 0, 0);
            }

            if (null != chargerPoint && chargerPoint.length > 1) {
                markView.setChargePoint(true, proportion * (chargerPoint[0] + v + point.x), proportion * (chargerPoint[1] + v1 + point.y));
            } else {
                markView.setChargePoint(false, 0, 0);
            }
        }
    };

    /**
     * Overlay pixel position last touched in point mode; null means no point has been chosen yet,
     * and ib_point_start then only shows a hint.
     */
    private Point touchPoint;

    /**
     * Centres the fan arrows under fanBtn. Posted through moreBtn.post so that it runs after
     * layout, when widths are known. For example, left 300, width 120 and arrows 40 give padding
     * 300 + 40 = 340.
     */
    private Runnable padTask = new Runnable() {
        @Override
        public void run() {
            int padding = fanBtn.getLeft() + (fanBtn.getWidth() - fanArrows.getWidth()) / 2;
            fanArrows.setPadding(padding, 0, 0, 0);
        }
    };
    /**
     * Each touch in point mode moves the marker at once and restarts the five-second window, so
     * incoming map events do not jump the marker back to the server goto point.
     */
    private OffsetListener pointListener = new OffsetListener() {
        @Override
        public void onOffsetChanged(int x, int y) {
            lastPointTime = System.currentTimeMillis();
            markView.setLocation(true, x, y);
            touchPoint = new Point(x, y);
        }
    };
    /**
     * Any touch on the map closes the fan panel if it is open, without an animation.
     */
    private CompletionListener mapTouchListener = new CompletionListener() {
        @Override
        public void onComplete() {
            if (fanLayout.getVisibility() == View.VISIBLE) {
                fanLayout.setVisibility(RelativeLayout.GONE);
            }
        }
    };
    /**
     * Only refreshes lastPointTime, so map redraws stay postponed while shapes are being edited.
     */
    private VirtualWallTool.ShapeListener wallListener = new VirtualWallTool.ShapeListener() {
        @Override
        public void onStateChanged(int state) {
            lastPointTime = System.currentTimeMillis();
        }

        @Override
        public void onShapeAdded(int x, StraightLine shape, ArrayList<StraightLine> linesInstance) {

        }

        @Override
        public void onShapeRemoved(int x, StraightLine shape, ArrayList<StraightLine> linesInstance) {

        }
    };
    /**
     * Handles the dialog that toggleClean shows while a planned rectangle or location run is
     * active.
     */
    private DialogHelper.PlaybackListener pauseListener = new DialogHelper.PlaybackListener() {
        @Override
        public void onPause() {
            // Remembers which plan was paused, so that toggleClean can send PLANNING_RECT or the
            // saved goto point on the next start.
            if (isPlanningRect()) {
                pauseMode = PauseMode.PausePlanRect;
            } else if (isPlanningLocation()) {
                pauseMode = PauseMode.PausePlanLocation;
            } else {
                pauseMode = PauseMode.Normal;
            }
            setStartState();

            controlSender.sendCommand(robotInfo.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
        }

        @Override
        public void onStop() {
            // Stopping forgets any paused plan. For planned runs it also sends empty rectangle or
            // goto arrays with the stop, which removes the plan instead of only halting it.
            pauseMode = PauseMode.Normal;
            setStartState();
            if (isPlanningRect()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("working_status", RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                map.put("planning_rect_point_num", 0);
                map.put("planning_rect_x", new int[0]);
                map.put("planning_rect_y", new int[0]);
                controlSender.sendCommandWithParams(robotInfo.getThingName(), map);
            } else if (isPlanningLocation()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("working_status", RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                map.put("goto_point", new int[0]);
                controlSender.sendCommandWithParams(robotInfo.getThingName(), map);
            } else {
                // 停止
                controlSender.sendCommand(robotInfo.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
            }
        }
    };

    /**
     * Ends the five-second window opened by handleCtrlResponse. Reaching it means no status report
     * confirmed the command, so refreshTitle now shows the network tip.
     */
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            resetPending = false;
            titleRefresh = true;
            refreshTitle();
        }
    };
    /**
     * Holds getStatusTask and resetTask; onPause empties it.
     */
    private Handler ctrlHandler = new Handler();
    private Handler timerHandler = new Handler();
    /**
     * Schedules its own next run eight seconds later before publishing the map request, so the
     * requests repeat until onStop empties timerHandler; onResume starts them again.
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            scheduleReport(true);
            String regionName = Application.getRegionName();
            CloudApi.publishSendMap(robotInfo.getSub_type(), robotInfo.getThingName(), regionName);
        }
    };
    /**
     * Requests robot info once; its reply arrives in onRobotInfoSuccess or onRobotInfoFail, and
     * the failure path schedules another try.
     */
    private Runnable getStatusTask = new Runnable() {
        @Override
        public void run() {
            controlSender.fetchRobotInfo(robotInfo.getThingName());
        }
    };
    /**
     * Shared by the four panel animation helpers: each posts it 100 ms after its animation, and
     * the fade helpers check it before starting.
     */
    private RunOnceGuard hideTask = new RunOnceGuard();

    @Override
    protected void findViews() {
        markView = findViewById(R.id.visual_markView);
        graphicsView = findViewById(R.id.visual_graphicsView);
        gyroView = findViewById(R.id.gyro_gyroView);
        areaText = findViewById(R.id.gyro_txt_area);
        powerText = findViewById(R.id.gyro_txt_power);
        timeText = findViewById(R.id.gyro_txt_time);
        fanLayout = findViewById(R.id.visual_rl_fan);
        ctrlPanel = findViewById(R.id.gyro_parent_ctrl);
        btnLayout = findViewById(R.id.gyro_ll_btn);
        btnBar = findViewById(R.id.visual_ll_btn);
        ctrlView = findViewById(R.id.gyro_ctrlView);
        cleanBtn = findViewById(R.id.gyro_txt_clean);
        fanBtn = findViewById(R.id.gyro_txt_fan);
        pointingBtn = findViewById(R.id.gyro_txt_pointing);
        lineBtn = findViewById(R.id.visual_line);
        rectBtn = findViewById(R.id.visual_rectangular);
        delBtn = findViewById(R.id.visual_del);
        moreBtn = findViewById(R.id.gyro_txt_more);
        fanArrows = findViewById(R.id.visual_iv_fan_arrows);
        networkView = findViewById(R.id.device_network_view);
        directionBtn = findViewById(R.id.gyro_txt_direction);
        notWorkText = findViewById(R.id.robot_not_work);
        inaccessibleBtn = findViewById(R.id.visual_inaccessible);
        inaccessibleLayout = findViewById(R.id.inaccessible_ll);
        rectLayout = findViewById(R.id.rect_ll);
        wallLayout = findViewById(R.id.wall_ll);
        pointLayout = findViewById(R.id.point_ll);
        rightLayout = findViewById(R.id.ll_right_view);
        findViewById(R.id.gyro_txt_back).setOnClickListener(this);
        findViewById(R.id.gyro_closeCtrl).setOnClickListener(this);
        findViewById(R.id.visual_fan_quiet).setOnClickListener(this);
        findViewById(R.id.visual_fan_normal).setOnClickListener(this);
        findViewById(R.id.visual_fan_strong).setOnClickListener(this);
        findViewById(R.id.ib_exit).setOnClickListener(this);
        findViewById(R.id.ib_add_ib_area).setOnClickListener(this);
        findViewById(R.id.ib_start).setOnClickListener(this);
        findViewById(R.id.ib_rect_exit).setOnClickListener(this);
        findViewById(R.id.ib_rect_add).setOnClickListener(this);
        findViewById(R.id.ib_rect_start).setOnClickListener(this);
        findViewById(R.id.wall_exit).setOnClickListener(this);
        findViewById(R.id.wall_start).setOnClickListener(this);
        hintView = findViewById(R.id.laser_hint_view);
        findViewById(R.id.ib_point_exit).setOnClickListener(this);
        findViewById(R.id.ib_point_start).setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
            invalid = true;
            finish();
            return R.layout.a_simple_visual_laser;
        }
        if (!invalid) {
            robotInfo = getIntent().getParcelableExtra("intent_bean");
            thingName = robotInfo.getThingName();
        }
        return R.layout.a_simple_visual_laser;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData() {
        initTitle();

        controlSender = new VisualController(this);

        photoAttacher = gyroView.getAttacher();
        photoAttacher.a((j) null);
        photoAttacher.a();
        photoAttacher.a(new GyroPositionListener(photoAttacher, markView));
        float maxS = computeScale();
        photoAttacher.b(maxS, 4.0f, 8.0f);
        photoAttacher.a((h) LaserVisualActivity.this);
        // Leaves the screen if the base map bitmap cannot be loaded, since nothing could be drawn
        // on it.
        if (!gyroView.loadBitmap(photoAttacher) || !markView.isBaseBitmapReady()) {
            finish();
        }
        gyroView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once before the first frame, when the view has a size. It calls
                // photoAttacher with f() and the centre point (0.5, 0.5), then unregisters itself;
                // returning false skips that frame.
                photoAttacher.a(photoAttacher.f(), 0.5f, 0.5f);
                gyroView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        proportion = markView.getProportion();
        planner = new VirtualWallSender(this, proportion);
        graphicsView.setOnPointListener(pointListener);
        graphicsView.setOnMapTouchListener(mapTouchListener);
        graphicsView.setWallListener(wallListener);
        // Counters start at zero until the first status event or robot-info reply arrives.
        areaText.setText(getString(R.string.gyro_area, "0.0"));
        timeText.setText(getString(R.string.gyro_time, 0));
        powerText.setText(getString(R.string.percent_d, 0));
        moreBtn.post(padTask);
        checkVersion(robotInfo);
        if (!invalid) {
            notWorkText.setText(String.format(getResources().getString(R.string.net_work_error), robotInfo.getNickName()));
            refreshTitle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gyro_txt_back:
                if (fanLayout.getVisibility() == View.VISIBLE) {
                    fanLayout.setVisibility(RelativeLayout.GONE);
                }
                operatingMode = 0;
                refreshMode();
                // Leaves any drawing mode and sends the return-to-charge command.
                controlSender.sendCommand(robotInfo.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
                break;
            case R.id.gyro_closeCtrl:
                hideCtrlPanel();
                break;
            case R.id.gyro_txt_fan:
                operatingMode = 0;
                refreshMode();
                if (fanLayout.getVisibility() == View.VISIBLE) {
                    hideFanPanel();
                } else {
                    showFanPanel();
                }
                break;
            case R.id.gyro_txt_clean:
                toggleClean();
                break;
            case R.id.gyro_txt_pointing:
                if (operatingMode == 4) {
                    operatingMode = 0;
                    refreshMode();
                } else {
                    if (RobotUtils.isRobotRunning(robotInfo)) {
                        hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                        return;
                    } else {
                        operatingMode = 4;
                        refreshMode();
                    }
                }
                break;
            case R.id.visual_line:
                if (operatingMode == 1) {
                    operatingMode = 0;
                    refreshMode();
                } else {
                    if (RobotUtils.isRobotRunning(robotInfo)) {
                        hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                        return;
                    } else {
                        operatingMode = 1;
                        refreshMode();
                    }
                }
                break;
            case R.id.wall_exit:
                hideView(wallLayout);
                // Discarding walls redraws from the last server data at once, which removes the
                // lines drawn in this session.
                stopOperating();
                break;
            case R.id.wall_start:
                hideView(wallLayout);

                // The lines are read and sent while mode 1 is still set; only afterwards is the
                // drawing mode reset.
                saveLines();

                operatingMode = 0;
                refreshMode();
                break;
            case R.id.visual_rectangular:
                if (operatingMode == 6) {
                    operatingMode = 0;
                    refreshMode();
                } else {
                    if (RobotUtils.isRobotRunning(robotInfo)) {
                        hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                        return;
                    } else {
                        operatingMode = 6;
                        refreshMode();
                    }
                }
                break;
            case R.id.visual_del:
                if (operatingMode == 3) {
                    operatingMode = 0;
                    refreshMode();
                } else {
                    operatingMode = 3;
                    refreshMode();
                }
                break;
            case R.id.visual_inaccessible:
                if (operatingMode == 5) {
                    operatingMode = 0;
                    refreshMode();
                } else {
                    if (RobotUtils.isRobotRunning(robotInfo)) {
                        hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                        return;
                    } else {
                        operatingMode = 5;
                        refreshMode();
                    }
                }
                break;
            case R.id.ib_exit:
                hideView(inaccessibleLayout);
                stopOperating();
                break;
            case R.id.ib_start:
                hideView(inaccessibleLayout);

                saveInaccessible();

                operatingMode = 0;
                refreshMode();
                break;
            case R.id.ib_add_ib_area:
                // addIaRect returns false when no rectangle can be added, and the user then gets a
                // hint.
                if (!graphicsView.addIaRect()) {
                    hintView.setHintText(getResources().getString(R.string.hint_add_rect)).show();
                }
                break;
            case R.id.gyro_txt_direction:
                // Manual driving is refused while the robot cleans or charges, matching the
                // dimming done in updateButtons.
                if (RobotUtils.isRobotRunning(robotInfo)) {
                    hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                    return;
                } else if (RobotUtils.isCharging(robotInfo)) {
                    hintView.setHintText(getResources().getString(R.string.hint_robot_charging)).show();
                    return;
                } else {
                    operatingMode = 0;
                    refreshMode();
                    showCtrlPanel();
                }
                break;
            case R.id.ib_point_exit:
                hideView(pointLayout);
                touchPoint = null;
                operatingMode = 0;
                refreshMode();
                break;
            case R.id.ib_point_start:
                // Sends the chosen point, then restarts the five-second window so the next map
                // events do not immediately redraw the marker.
                if (touchPoint == null) {
                    hintView.setHintText(getResources().getString(R.string.hint_no_point)).show();
                } else {
                    hideView(pointLayout);
                    sendGotoPoint(touchPoint.x, touchPoint.y);
                    lastPointTime = System.currentTimeMillis();
                    touchPoint = null;
                    operatingMode = 0;
                    refreshMode();
                }
                break;
            case R.id.ib_rect_exit:
                hideView(rectLayout);
                stopOperating();
                break;
            case R.id.ib_rect_start:
                hideView(rectLayout);

                saveRects();

                operatingMode = 0;
                refreshMode();
                break;
            case R.id.ib_rect_add:
                if (!graphicsView.addRect()) {
                    hintView.setHintText(getResources().getString(R.string.hint_add_rect)).show();
                }
                break;
            case R.id.visual_fan_quiet:
                // Each fan button updates the icon at once and stamps lastFanTime, so status
                // events do not revert the icon for five seconds while the command is in flight.
                hideFanPanel();
                setFanMode(0);
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_QUIET.label);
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
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fanHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        gyroView.releaseBitmap();
        markView.release();
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (2104 == event.getWhat()) {
            boolean listed = false;
            List<String> list = (List<String>) event.getObj();
            // The loop scans the whole list; if thingName is absent, including when it is null,
            // the screen finishes.
            for (String s : list) {
                listed |= s.equals(thingName);
            }
            if (!listed) {
                LaserVisualActivity.this.finish();
            }
        } else if (2105 == event.getWhat()) {
            if (thingName != null && thingName.equals(event.getObj())) {
                finish();
            }
        } else if (8109 == event.getWhat()) {
            AwsRobotStatus bean = (AwsRobotStatus) event.getObj();
            if (robotInfo.getThingName().equalsIgnoreCase(bean.getThing_Name())) {
                RobotUtils.parseWorkingStatus(bean.getWorking_status());
                RobotUtils.applyWorkStatus(robotInfo, bean.getWorking_status());
                int reportedPathStatus = RobotUtils.parseWorkingStatus(bean.getReported_working_status());
                // Reported path status differs from the local one: the tip can show only once the
                // pending window ends. When they match, the command is confirmed, so the pending
                // timer is cancelled and no tip is shown.
                if (robotInfo.getmRobotStatus().getRobotPathStatus() != reportedPathStatus) {
                    titleRefresh = resetPending;
                } else {
                    resetPending = false;
                    titleRefresh = false;
                    ctrlHandler.removeCallbacks(resetTask);
                }
                refreshTitle();
                refreshStatus(bean.getClean_area(), bean.getCleanTime(),
                        bean.getBattery_level());

                // A clean tap at time t followed by a status event at t + 2 s posts statusTask for
                // t + 7 s instead of changing the button now.
                if (System.currentTimeMillis() - lastCleanTime > DELAY_MS) {
                    if (isRunning()) {
                        setStopState();
                    } else {
                        setStartState();
                    }
                } else {
                    handler.removeCallbacks(statusTask);
                    handler.postDelayed(statusTask, DELAY_MS);
                }
                fanStatus = bean.getFan_status();
                if (System.currentTimeMillis() - lastFanTime > DELAY_MS) {
                    syncFanStatus(fanStatus);
                } else {
                    fanHandler.removeCallbacks(fanTask);
                    fanHandler.postDelayed(fanTask, DELAY_MS);
                }
            }
        } else if (8117 == event.getWhat()) {
            final AwsRobotStatus event1 = (AwsRobotStatus) event.getObj();
            if (robotInfo.getThingName().equalsIgnoreCase(event1.getThing_Name())) {
                ChartData chartData = new ChartData();
                chartData.setMapData(event1.getMapData()).setCount(event1.getMapWidth()).
                        setType(event1.getMapHigh()).setMapOrigin(event1.getMapOrigin()).
                        setScale(event1.getMapResolution()).setPathData(event1.getPointData());

                if (firstMap) {
                    firstMap = false;

                    int height = markView.getHeight();

                    final float scale;
                    // Fits the longer map side to half the screen dimension. A 400 by 300 map on a
                    // 1080-pixel-wide screen gives 1080 / 800 = 1.35, which is then bounded by
                    // photoAttacher.d() above and f() below.
                    if (event1.getMapWidth() > event1.getMapHigh()) {
                        scale = (1.0f * screenWidth / (2.0f * (event1.getMapWidth())));
                    } else {
                        scale = (1.0f * height / (2.0f * (event1.getMapHigh())));
                    }

                    float scale1 = scale > photoAttacher.d() ? photoAttacher.d() : scale;
                    scale1 = scale1 < photoAttacher.f() ? photoAttacher.f() : scale1;
                    photoAttacher.a(scale1, 0.5f, 0.5f);
                }

                markView.setData(chartData);

                TrackData trackData = new TrackData();
                trackData.setPointXInt(event1.getLaser_goto_path_x()).setPointYInt(event1.getLaser_goto_path_y());
                markView.setData(trackData);
                gotoPoint = event1.getGoto_point();
                chargerPoint = event1.getCharger_point();
                wallData = RobotUtils.toWallBean(event1);
                // If no point or shape was touched in the last five seconds, the overlays redraw
                // on the next loop pass; otherwise a single redraw is scheduled five seconds
                // later.
                if (System.currentTimeMillis() - lastPointTime > DELAY_MS) {
                    mapHandler.post(drawTask);
                } else {
                    mapHandler.removeCallbacks(drawTask);
                    mapHandler.postDelayed(drawTask, DELAY_MS);
                }
                updateButtons();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ctrlPanel.getVisibility() == View.VISIBLE) {
                hideCtrlPanel();
                return true;
            } else if (fanLayout.getVisibility() == View.VISIBLE) {
                hideFanPanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops status polling and cancels resetTask while the screen is not in the foreground.
        ctrlHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // Registers and subscribes to this robot's updates, then asks for its status and starts
        // the repeating map report immediately.
        super.onResume();
        if (!invalid) {
            RobotUtils.registerThing(robotInfo.getThingName());
            RobotUtils.subscribeThing(robotInfo.getThingName());
            scheduleStatusQuery(false);
            scheduleReport(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends any held-direction loop and the eight-second report cycle once the screen is
        // hidden.
        ctrlLoopHandler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setListener() {
        cleanBtn.setOnClickListener(this);
        pointingBtn.setOnClickListener(this);
        lineBtn.setOnClickListener(this);
        rectBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        fanBtn.setOnClickListener(this);
        directionBtn.setOnClickListener(this);
        inaccessibleBtn.setOnClickListener(this);
        ctrlView.setIsAwsRobot(true);
        ctrlView.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode ctrl) {
                if (invalid) {
                    return;
                }
                if (ctrl.label.equals(RobotStatusCode.ROBOT_CTRL_STOP.label)) {
                    ctrlActive = false;
                } else {
                    ctrlActive = true;
                    title = RobotUtils.getStatusTitle(robotInfo, context);
                    // The control title stays in place because refreshTitle skips setting the
                    // title while ctrlActive is true.
                    titleView.setTitle(R.string.robot_status_ctrl);
                }
                ctrlLoopHandler.removeCallbacks(ctrlLoopTask);
                ctrlState = ctrl.label;
                controlSender.sendCommand(robotInfo.getThingName(), ctrlState);
                ctrlLoopHandler.postDelayed(ctrlLoopTask, 250L);
            }
        });
    }

    @Override
    public void onCommandSuccess(final ResponseBean<String> response) {
        handleCtrlResponse(response);
    }

    @Override
    public void onRobotInfoSuccess(ResponseBean<RobotInfo> response) {
        try {
            RobotInfo info = response.getObject();
            refreshStatus(info.getmRobotStatus().getClean_area(), info.getmRobotStatus().getCleanTime(),
                    info.getmRobotStatus().getRobotPower());
            robotInfo.setmRobotStatus(info.getmRobotStatus());
            // Only switches the button to stop here; it switches back to start through status
            // events or statusTask.
            if (isRunning()) {
                setStopState();
            }
            RobotUtils.saveWorkStatus(thingName, info.getWorkStatus());
            if (isResume) {
                syncFanStatus(info.getmRobotStatus().getRobotFanStatus());
                refreshTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRobotInfoFail(ResponseBean<RobotInfo> response) {
        // A failed status fetch is retried after three seconds, but only while the screen is
        // resumed.
        scheduleStatusQuery(true);
    }

    @Override
    public void onCommandFail(final ResponseBean<String> response) {
    }

    @Override
    public void onParamsSuccess(final ResponseBean<String> response) {
        handleCtrlResponse(response);
    }

    @Override
    public void onParamsFail(final ResponseBean<String> response) {
    }

    private void handleCtrlResponse(ResponseBean<String> response) {
        // 更新状态
        LogUtil.verbose(LaserVisualActivity.class.getSimpleName(), "控制机器人：" + response.getObject());
        // 去刷新状态
        try {
            JSONObject root = new JSONObject(response.getObject());
            JSONObject state = root.optJSONObject("state");
            JSONObject desired = state.optJSONObject("desired");
            String workState = desired.optString("working_status");
            RobotUtils.applyWorkStatus(robotInfo, workState);
            int fanStatus = RobotUtils.parseFanStatus(desired.optString("fan_status"));
            if (RobotUtils.isEmpty(workState)) {
                return;
            }
            robotInfo.getmRobotStatus().setRobotFanStatus(fanStatus);
            if (ctrlHandler != null) {
                titleRefresh = false;
                // Opens the confirmation window: if no matching status event arrives within five
                // seconds, resetTask shows the network tip.
                resetPending = true;
                ctrlHandler.removeCallbacks(resetTask);
                ctrlHandler.postDelayed(resetTask, DELAY_MS);
            }
            refreshTitle();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showFanPanel() {
        fadeInView(fanLayout);
    }

    private void hideFanPanel() {
        fadeOutView(fanLayout);
    }

    private void showInaccessiblePanel() {
        showView(inaccessibleLayout);
        btnBar.setVisibility(View.INVISIBLE);
    }

    private void showPointPanel() {
        showView(pointLayout);
        btnBar.setVisibility(View.INVISIBLE);
    }

    private void showRectPanel() {
        showView(rectLayout);
        btnBar.setVisibility(View.INVISIBLE);
    }

    private void showWallPanel() {
        showView(wallLayout);
        btnBar.setVisibility(View.INVISIBLE);
    }

    private float computeScale() {
        // Bounds the smaller screen side divided by markView's side to 0.25 to 1.0. With 1080 by
        // 2340 pixels and side 2000 this gives 0.54; side 500 would give 2.16, capped to 1.0.
        int s = markView.getSide();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int x = (screenWidth < screenHeight) ? screenWidth : screenHeight;
        float ms = (float) x / s;
        ms = ms < 0.25f ? 0.25f : ms;
        ms = ms > 1.0f ? 1.0f : ms;
        return ms;
    }

    private void hideCtrlPanel() {
        fadeOutView(ctrlPanel);
        btnLayout.setVisibility(View.VISIBLE);
    }

    private void setFanMode(int mode) {
        // Any mode other than 0, 1 or 2 leaves fanMode and the icon unchanged.
        switch (mode) {
            case 0:
                fanMode = 0;
                setIcon(fanBtn, R.drawable.img_fan_mode);
                break;
            case 1:
                fanMode = 1;
                setIcon(fanBtn, R.drawable.img_visual_normal);
                break;
            case 2:
                fanMode = 2;
                setIcon(fanBtn, R.drawable.img_visual_strong);
                break;
        }
    }

    private void updateButtons() {
        // Half opacity marks controls that onClick refuses: the direction button while running or
        // charging, and the drawing buttons in rightLayout while running.
        float alpha = RobotUtils.isRobotRunning(robotInfo) || RobotUtils.isCharging(robotInfo) ?
                0.5f : 1;
        directionBtn.setAlpha(alpha);
        alpha = RobotUtils.isRobotRunning(robotInfo) ?
                0.5f : 1;
        rightLayout.setAlpha(alpha);
    }

    private void refreshTitle() {
        // Keeps a manual-control title while a direction key is held, and shows the network tip
        // only after the confirmation window has ended without a matching report.
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        titleView.setSmallTitleVisibility(View.VISIBLE);
        if (!ctrlActive) {
            titleView.setTitle(RobotUtils.getStatusTitle(robotInfo, context));
        }
        if (titleRefresh && !resetPending) {
            RobotUtils.showTip(networkView);
            titleRefresh = false;
        }
        updateButtons();
    }

    private void sendFanStatus(String status) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fan_status", status);
        controlSender.sendCommandWithParams(robotInfo.getThingName(), map);
    }

    private void syncFanStatus(int status) {
        // Status codes other than the three listed are ignored, and the fanMode checks skip
        // reloading an icon that is already shown.
        if (status == RobotCommandCode.ROBOT_CTRL_SPEED_SOUND_STOP.code && fanMode != 0) {
            setFanMode(0);
        } else if (status == RobotCommandCode.ROBOT_CTRL_SPEED_NORMAL.code && fanMode != 1) {
            setFanMode(1);
        } else if (status == RobotCommandCode.ROBOT_CTRL_SPEED_STRONG.code && fanMode != 2) {
            setFanMode(2);
        }
    }

    private boolean isRunning() {
        // Treats returning to the charger as running, so the clean button offers stop during that
        // trip too; a missing status counts as not running.
        if (robotInfo.getmRobotStatus() == null) {
            return false;
        }
        boolean running = RobotUtils.isWorking(robotInfo.getmRobotStatus().getRobotStatus());
        if (!running && robotInfo.getmRobotStatus().getRobotStatus() ==
                RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code) {
            running = true;
        }
        return running;
    }

    private void refreshStatus(double area, int time, int power) {
        areaText.setText(getString(R.string.gyro_area,
                String.valueOf(RobotUtils.convertArea(this, area))));
        powerText.setText(getString(R.string.percent_d, power));
        // Minutes of 60 or more are split into hours and minutes; for example, 135 becomes 2 and
        // 15 through time / 60 and time % 60.
        if (time >= 60) {
            timeText.setText(getString(R.string.gyro_time2, time / 60, time % 60));
        } else {
            timeText.setText(getString(R.string.gyro_time, time));
        }
    }

    private void scheduleStatusQuery(boolean delayed) {
        // Removing the pending query first keeps at most one scheduled; it is skipped entirely
        // when the screen is not resumed.
        if (!isResume) {
            return;
        }
        ctrlHandler.removeCallbacks(getStatusTask);
        ctrlHandler.postDelayed(getStatusTask, delayed ? 3000L : 0L);
    }

    private void scheduleReport(boolean delayed) {
        timerHandler.removeCallbacks(reportTask);
        timerHandler.postDelayed(reportTask, delayed ? 8000L : 0L);
    }

    /**
     * Records which kind of job the pause dialog interrupted, so toggleClean knows what to resume.
     */
    public enum PauseMode {
        Normal, PausePlanLocation, PausePlanRect
    }

    private void saveInaccessible() {
        // Without map data there is no origin to convert the zones with, so the drawn zones are
        // cleared instead of being sent; the line and rectangle savers below follow the same rule.
        if (graphicsView == null || markView == null) {
            return;
        }
        if (wallData == null) {
            graphicsView.clearIaList();
        } else {
            Point mapOrigin = markView.getMapOrigin();
            ArrayList<StraightLine> iaList = graphicsView.getIaList();
            planner.sendForbiddenZone(iaList, thingName, mapOrigin, wallData.getMapOrigin());
        }
    }

    private void saveLines() {
        if (graphicsView == null || markView == null) {
            return;
        }
        if (wallData == null) {
            graphicsView.clearLineList();
        } else {
            Point point = markView.getMapOrigin();
            ArrayList<StraightLine> lineList = graphicsView.getLineList();
            planner.sendLaserWall(lineList, thingName, point, wallData.getMapOrigin());
        }
    }

    private void saveRects() {
        if (graphicsView == null || markView == null) {
            return;
        }
        if (wallData == null) {
            graphicsView.clearRectList();
        } else {
            Point point = markView.getMapOrigin();
            ArrayList<StraightLine> rectList = graphicsView.getRectList();
            planner.sendPlanningRect(rectList, thingName, point, wallData.getMapOrigin());
        }
    }

    private void initTitle() {
        // Pads the content view by the right and bottom system-bar insets and pushes the title
        // down by the top inset, so the map can be drawn under translucent bars.
        SystemBarInsets systemBarInsets = tintManager.getInsets();

        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);

        View systemFrameLayout = findViewById(android.R.id.content);
        if (systemFrameLayout != null) {
            systemFrameLayout.setPadding(0, 0, systemBarInsets.getRightInset(), systemBarInsets.getBottomInset());
        }
        titleView.setTopPadding(systemBarInsets.getTopInset(), R.color.colorPrimaryTrans);

        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back2);
        titleView.setTitleColor(R.color.white);
        titleView.setSmallTitleColor(R.color.white);
        titleView.setSmallTitle(R.string.robot_sw_state);
    }

    private void showCtrlPanel() {
        // The direction panel fades in while the main button row is hidden; hideCtrlPanel reverses
        // both.
        btnLayout.setVisibility(View.INVISIBLE);
        fadeInView(ctrlPanel);
    }

    private void stopOperating() {
        // Leaves drawing mode and redraws at once from the last server data, bypassing the
        // five-second wait, so the unsaved shapes disappear.
        operatingMode = 0;
        refreshMode();
        mapHandler.removeCallbacks(drawTask);
        mapHandler.post(drawTask);
    }

    @Override
    public void a(RectF rectF, Matrix matrix) {
        markView.a(rectF, matrix);
        graphicsView.setMapTransform(rectF, matrix);
    }

    private void toggleClean() {
        // Stamps lastCleanTime so status events wait five seconds before changing the button.
        lastCleanTime = System.currentTimeMillis();
        if (cleaning) {
            if (isPlanningRect() || isPlanningLocation()) {
                // While a planned rectangle or location run is active, stopping goes through the
                // three-button dialog, whose choice is handled by pauseListener.
                DialogHelper.showThreeButtonDialog(this, R.string.pause, R.string.stop_planning_rect,
                        pauseListener, -12153115);
            } else {
                setStartState();
                controlSender.sendCommand(robotInfo.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
            }
        } else {
            setStopState();
            switch (pauseMode) {
                case Normal:
                    controlSender.sendCommand(robotInfo.getThingName(), RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label);
                    break;
                case PausePlanLocation:
                    // A paused location plan is resumed only when both saved coordinates are
                    // non-zero; pauseMode returns to Normal whether or not the command is sent.
                    if (lastLocation.x != 0 && lastLocation.y != 0) {
                        int[] xy = new int[]{lastLocation.x, lastLocation.y};
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("working_status", RobotStatusCode.PLANNING_LOCATION.label);
                        map.put("goto_point", xy);
                        controlSender.sendCommandWithParams(robotInfo.getThingName(), map);
                    }
                    pauseMode = PauseMode.Normal;
                    break;
                case PausePlanRect:
                    controlSender.sendCommand(robotInfo.getThingName(), RobotStatusCode.PLANNING_RECT.label);
                    pauseMode = PauseMode.Normal;
                    break;
            }
        }
        if (fanLayout.getVisibility() == View.VISIBLE) {
            fanLayout.setVisibility(RelativeLayout.GONE);
        }
    }

    public boolean isPlanningLocation() {
        // True only while the robot is working and its path status is a planned location run; a
        // missing robot or status gives false.
        return robotInfo != null && robotInfo.getmRobotStatus() != null &&
                robotInfo.getmRobotStatus().getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code &&
                robotInfo.getmRobotStatus().getRobotPathStatus() == RobotCommandCode.PLANNING_LOCATION.code;
    }

    public boolean isPlanningRect() {
        return robotInfo != null && robotInfo.getmRobotStatus() != null &&
                robotInfo.getmRobotStatus().getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code &&
                robotInfo.getmRobotStatus().getRobotPathStatus() == RobotCommandCode.PLANNING_RECT.code;
    }

    private void setStopState() {
        // The clean button offers stop while cleaning is true; setStartState is the opposite.
        cleaning = true;
        cleanBtn.setText(R.string.gyro_stop);
        setIcon(cleanBtn, R.drawable.img_stop_clean);
    }

    private void setStartState() {
        cleaning = false;
        cleanBtn.setText(R.string.start);
        setIcon(cleanBtn, R.drawable.img_start_clean);
    }

    // Modes: 1 line, 3 delete, 4 point, 5 inaccessible area, 6 rectangle
    private void refreshMode() {
        photoAttacher.a(operatingMode);
        graphicsView.setOperatingM(operatingMode);
        setIcon(pointingBtn, operatingMode == 4 ?
                R.drawable.img_which_pointing_min_on : R.drawable.img_which_pointing_min);
        setIcon(lineBtn, operatingMode == 1 ?
                R.drawable.img_visual_line_min_on : R.drawable.img_visual_line_min);
        setIcon(rectBtn, operatingMode == 6 ?
                R.drawable.img_wall_min_on : R.drawable.img_wall_min);
        setIcon(delBtn, operatingMode == 3 ?
                R.drawable.img_visual_del_min_on : R.drawable.img_visual_del_min);
        setIcon(inaccessibleBtn, operatingMode == 5 ?
                R.drawable.img_inaccessible_area_checked : R.drawable.img_inaccessible_area);
        switch (operatingMode) {
            case 5:
                hideAllLayouts();
                showInaccessiblePanel();
                break;
            case 6:
                hideAllLayouts();
                showRectPanel();
                break;
            case 1:
                hideAllLayouts();
                showWallPanel();
                break;
            case 4:
                hideAllLayouts();
                showPointPanel();
                break;
            default:
                hideAllLayouts();
                break;
        }
    }

    private void setIcon(TextView textView, int icon) {
        // Bounds must be set by hand because setCompoundDrawables draws the drawable at its
        // current bounds; the icon goes above the text.
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void hideAllLayouts() {
        // Hides every drawing panel and brings the button bar back, undoing the show panel
        // helpers.
        inaccessibleLayout.setVisibility(View.INVISIBLE);
        rectLayout.setVisibility(View.INVISIBLE);
        wallLayout.setVisibility(View.INVISIBLE);
        pointLayout.setVisibility(View.INVISIBLE);
        btnBar.setVisibility(View.VISIBLE);
    }

    private void showView(View v) {
        // Slides the panel up from one of its own heights below its place over 200 ms, then posts
        // hideTask 300 ms later.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        v.setAnimation(animation);
        v.setVisibility(View.VISIBLE);
        v.postDelayed(hideTask,
                animation.getDuration() + 100);
    }

    private void hideView(View v) {
        // Slides the panel down by its own height over 200 ms; the panel is set to GONE at once
        // with the animation attached.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(200);
        v.setAnimation(animation);
        v.setVisibility(View.GONE);
        v.postDelayed(hideTask,
                animation.getDuration() + 100);
    }

    /**
     * Nothing happens while hideTask.testAndSet() returns true. Each animation posts hideTask again
     * 100 ms after it ends.
     */
    private void fadeInView(View v) {
        if (hideTask.testAndSet()) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(
                0f,
                1f);
        animation.setDuration(300);
        v.setAnimation(animation);
        v.setVisibility(View.VISIBLE);
        v.postDelayed(hideTask,
                animation.getDuration() + 100);
    }

    private void fadeOutView(View v) {
        // Uses the same hideTask check as fadeInView and fades the view from opaque to transparent
        // over 300 ms.
        if (hideTask.testAndSet()) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(
                1f,
                0f);
        animation.setDuration(300);
        v.setAnimation(animation);
        v.setVisibility(View.GONE);
        v.postDelayed(hideTask,
                animation.getDuration() + 100);
    }

    private void sendGotoPoint(int x, int y) {
        // Inverse of the drawTask mapping: with proportion 2, a touch at (210, 234), origin (100,
        // 100) and offsets (-5, -3) gives the goto point (10, 20). Any exception, such as one from
        // missing wallData, is caught and nothing is sent.
        try {
            Point point = markView.getMapOrigin();
            int xx = wallData.getMapOrigin().get(0);
            int yy = wallData.getMapOrigin().get(1);
            HashMap<String, Object> map = new HashMap<>();

            int xi = (int) (Math.rint(x / proportion - point.x - xx));
            int yi = (int) (Math.rint(y / proportion - point.y - yy));
            int[] xy = new int[]{(int) xi, (int) yi};

            map.put("working_status", RobotStatusCode.PLANNING_LOCATION.label);
            map.put("goto_point", xy);
            controlSender.sendCommandWithParams(robotInfo.getThingName(), map);
            // Saved so that toggleClean can resume this goto point after a pause.
            lastLocation.set(xy[0], xy[1]);
            LogUtil.warn("look------", "指哪扫哪儿x" + x + "," + y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
