/*
 * Shows a robot's laser map with zoom and pan, and lets the user start, stop or steer the robot,
 * set fan and water levels, and draw walls, rectangles, forbidden areas or a goto point, which
 * VisualController and VirtualWallSender send out. initData wires the zoom attacher and the map
 * views, and onResume subscribes to the robot, requests its map and starts the info and publish
 * timers. EventBus status events refresh the title, stats and start button, while map events
 * replace wallData and the goto and charger points before refreshMap redraws. Refreshes wait five
 * seconds after a user action, and onDestroy caches the map for the next opening.
 */
package com.renvivan.activity.ctrler;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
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
import com.renvivan.activity.ctrler.visual.CompletionListener;
import com.renvivan.activity.ctrler.visual.LaserGraphicsView;
import com.renvivan.activity.ctrler.visual.LaserHintView;
import com.renvivan.activity.ctrler.visual.LaserMarkView2;
import com.renvivan.activity.ctrler.visual.OffsetListener;
import com.renvivan.activity.ctrler.visual.VirtualWallTool;
import com.renvivan.activity.ctrler.visual.VisualCallback;
import com.renvivan.activity.ctrler.visual.VisualController;
import com.renvivan.activity.ctrler.visual.VirtualWallSender;
import com.renvivan.activity.ctrler.visual.ValueCache;
import com.renvivan.activity.ctrler.visual.VisualGyroView;
import com.renvivan.activity.ctrler.visual.WallListener;
import com.renvivan.activity.setting.RobotSettingActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.LaserMapData2;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.WallBean;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util.RunOnceGuard;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.StatusBarUtils;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GyroPositionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Handler field is created with the no-argument constructor while the activity is built, so
 * their runnables run on the main thread, in turn with the click handlers and the MAIN-mode
 * EventBus callback.
 */
public class LaserVisualActivity2 extends BaseActivity implements View.OnClickListener, h,
        WallListener, VisualCallback, LaserMarkView2.MapBuildListener {
    /**
     * Records which planned job was running when the user paused from the three-button dialog, so
     * the next start in toggleClean resumes that job instead of sending a plain start.
     */
    public enum PauseState {
        Normal,
        PausePlanLocation,
        PausePlanRect
    }

    /**
     * Quiet period after a user action or map touch; status and map events that arrive sooner are
     * deferred by this much instead of being applied at once.
     */
    private static final int CHECK_DELAY_MS = 5000;
    /**
     * Time of the last drawing or point touch on the map; the map-event handler compares it with
     * CHECK_DELAY_MS to decide whether to delay refreshMap.
     */
    private long lastTouchTime;
    /**
     * Time of the last start or stop tap; status events that arrive within CHECK_DELAY_MS of it do
     * not flip the clean button immediately.
     */
    private long lastActionTime;
    private long lastFanTime;
    /**
     * Set when the intent has no intent_bean, in which case robot stays null; initData, onResume
     * and the steering listener check this flag before doing robot work.
     */
    boolean invalidBean = false;
    private LinearLayout rightView;
    private TextView pointingText;
    private TextView lineText;
    private TextView rectangularText;
    private TextView delText;
    private TextView moreText;
    private TextView fanText;
    private TextView waterText;
    private TextView cleanText;
    private TextView directionText;
    private TextView inaccessibleText;
    private LinearLayout buttonBar;
    private GyroCtrlView gyroCtrl;
    private VisualController commander;
    private TextView areaText;
    private TextView powerText;
    private TextView timeText;
    private ImageView fanArrowsImage;
    private RelativeLayout gyroPanel;
    private RelativeLayout fanPanel;
    private RelativeLayout morePanel;
    private View waterPanel;
    private View networkView;
    private TextView notWorkText;
    private View inaccessibleLayout;
    private View rectLayout;
    private View wallLayout;
    private LaserHintView hintView;
    /**
     * Selected goto point in view pixels, set by pointListener; null until the user taps in
     * pointing mode, and cleared after sending or after leaving that mode.
     */
    private Point touchPoint;
    private String thingName;
    /**
     * Current map tool, 0 when none is active; refreshModeButtons lists the values. refreshMap,
     * the click toggles and the drawing view (through setOperatingM) all read it.
     */
    private int mode;
    /**
     * View pixels per map cell, taken from markView; map coordinates are multiplied by it for
     * drawing and divided by it when a touch is sent.
     */
    private int proportion;
    private int screenWidth;
    private RobotInfo robot;
    private LaserMapData2 mapData;
    /**
     * True while a direction on the steering pad is held; it keeps ctrlRepeat resending and stops
     * refreshTitle from replacing the control title.
     */
    private boolean ctrlRunning = false;
    /**
     * Mirrors the clean button: it is true after showStopState and false after showStartState, and
     * it decides whether a tap stops or starts the robot.
     */
    private boolean isCleaning = false;
    private String lastCtrlCommand;
    private Handler uiHandler = new Handler();
    private Handler mapHandler = new Handler();
    private PauseState pauseState = PauseState.Normal;
    /**
     * Target of the last sendGotoPoint, in map coordinates, reused to resume a paused location
     * job; it stays (0,0) until a point is sent.
     */
    private Point pausedPoint = new Point();
    private Handler ctrlHandler = new Handler();
    // Repeats the last direction command while the control pad is held.
    private Runnable ctrlRepeat = new Runnable() {
        @Override
        public void run() {
            // Clearing any queued copy first keeps a single repeat chain alive even when the
            // steering listener has also posted one.
            ctrlHandler.removeCallbacks(ctrlRepeat);
            // Once the pad sends the stop command ctrlRunning is false, so this run sends nothing
            // and does not re-post, which ends the 250 ms chain.
            if (ctrlRunning) {
                commander.sendCommand(robot.getThingName(), lastCtrlCommand);
                ctrlHandler.postDelayed(ctrlRepeat, 250);
            }
        }
    };
    private CompletionListener mapTouchListener = new CompletionListener() {
        @Override
        public void onComplete() {
            // A touch on the map closes every open panel; null means no panel is kept open.
            hideOtherPanels(null);
        }
    };
    private o attacher;
    private LaserMarkView2 markView;
    private LaserGraphicsView graphicsView;
    private VisualGyroView gyroView;
    private View pointLayout;
    private VirtualWallSender areaManager;
    private String statusTitle;
    private WallBean wallData;
    /**
     * Lets only the first onMapBuilt fit the map to the screen; later map builds keep the user's
     * zoom and pan.
     */
    private boolean needsInitialFit = true;
    /**
     * Deferred refresh of the title and clean button, posted by the status handler when the last
     * start or stop tap is less than CHECK_DELAY_MS old.
     */
    private Runnable refreshUi = new Runnable() {
        @Override
        public void run() {
            refreshTitle();
            if (isRobotWorking()) {
                showStopState();
            } else {
                showStartState();
            }
        }
    };
    private Runnable refreshMap = new Runnable() {
        @Override
        public void run() {
            // In line, forbidden-area and rectangle modes the drawing view keeps the shapes being
            // edited. In the other modes it is reset to the latest wallData, or cleared when no
            // map has arrived yet.
            if (mode != 1 && mode != 6 && mode != 5) {
                if (wallData == null) {
                    graphicsView.clearAll();
                } else {
                    graphicsView.setData(wallData);
                }
            }

            // Map coordinates become view pixels as proportion * (value + wallData offset +
            // markView origin); the offset stays 0 when wallData has no origin with two values.
            Point origin = markView.getMapOrigin();
            int offsetX = 0;
            int offsetY = 0;
            if (wallData != null && wallData.getMapOrigin() != null && wallData.getMapOrigin().size() > 1) {
                offsetX = wallData.getMapOrigin().get(0);
                offsetY = wallData.getMapOrigin().get(1);
            }

            // In pointing mode the target marker follows the user's touch, so the robot's own goto
            // point is not drawn over it.
            if (mode != 4) {
                // For example, gotoPoint {12, 7}, offset (3, -2), origin (100, 80) and proportion
                // 4 put the marker at (460, 340).
                if (gotoPoint != null && gotoPoint.length > 1) {
                    graphicsView.setTarget(true,
                            proportion * (gotoPoint[0] + offsetX + origin.x),
                            proportion * (gotoPoint[1] + offsetY + origin.y));
                } else {
                    graphicsView.setTarget(false, 0D, 0D);
                }
            }

            // The charger mark uses the same conversion and is hidden when the map has no charger
            // point with two values.
            if (chargerPoint != null && chargerPoint.length > 1) {
                markView.setLaserMark(true,
                        proportion * (chargerPoint[0] + offsetX + origin.x),
                        proportion * (chargerPoint[1] + offsetY + origin.y));
            } else {
                markView.setLaserMark(false, 0D, 0D);
            }
        }
    };
    private Runnable layoutArrows = new Runnable() {
        @Override
        public void run() {
            // Posting any cached map first lets the last map appear before fresh data arrives.
            // This runnable goes through markView.post because the arrow padding below needs
            // laid-out widths.
            loadCachedMap();

            // Left padding centres each arrow under its button: a button at left 200 and 120 wide,
            // with a 40-wide arrow, gives 200 + (120 - 40) / 2 = 240.
            int padding = fanText.getLeft() + ((fanText.getWidth() - fanArrowsImage.getWidth()) / 2);
            fanArrowsImage.setPadding(padding, 0, 0, 0);

            View waterImage = findViewById(R.id.img_water_tank_arrows);
            padding = waterText.getLeft() + ((waterText.getWidth() - waterImage.getWidth()) / 2);
            waterImage.setPadding(padding, 0, 0, 0);

            View moreImage = findViewById(R.id.more_view_arrows);
            // Only the more arrow is guarded against a null button or arrow view.
            if (moreText != null && moreImage != null) {
                padding = moreText.getLeft() + ((moreText.getWidth() - moreImage.getWidth()) / 2);
                moreImage.setPadding(padding, 0, 0, 0);
            }
        }
    };
    private OffsetListener pointListener = new OffsetListener() {
        @Override
        public void onOffsetChanged(int dx, int dy) {
            // Each drag of the target counts as a fresh touch, which holds back the next map
            // refresh, and the point is kept in view pixels for ib_point_start to convert.
            lastTouchTime = System.currentTimeMillis();
            graphicsView.setTarget(true, dx, dy);
            touchPoint = new Point(dx, dy);
        }
    };
    private VirtualWallTool.ShapeListener wallListener = new VirtualWallTool.ShapeListener() {
        @Override
        public void onStateChanged(int newState) {
            // Any change while drawing walls or areas counts as a touch, so incoming maps wait
            // CHECK_DELAY_MS before redrawing.
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onShapeAdded(int shapeType, com.renvivan.activity.ctrler.visual.StraightLine shape, ArrayList<com.renvivan.activity.ctrler.visual.StraightLine> shapes) {
        }

        @Override
        public void onShapeRemoved(int shapeType, com.renvivan.activity.ctrler.visual.StraightLine shape, ArrayList<com.renvivan.activity.ctrler.visual.StraightLine> shapes) {
        }
    };
    /**
     * Text colors passed to setIconAndColor: colorOn for the active button or open panel, colorOff
     * otherwise.
     */
    private int colorOn = -12951812;
    private int colorOff = -0x1000000;
    private Handler networkHandler = new Handler();
    /**
     * Callbacks of the three-button dialog that toggleClean shows while a planned rectangle or
     * location job is running.
     */
    private DialogHelper.PlaybackListener planDialogListener = new DialogHelper.PlaybackListener() {

        @Override
        public void onStop() {
            // Stopping forgets any paused job, so the next start is a plain start.
            pauseState = PauseState.Normal;

            showStartState();

            // Stopping a rectangle job sends the stop status with zero points and empty coordinate
            // arrays. A location job sends an empty goto_point, and anything else sends only the
            // stop label.
            if (isPausedAtPlanRect()) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("working_status", RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                params.put("planning_rect_point_num", 0);
                params.put("planning_rect_x", new int[]{});
                params.put("planning_rect_y", new int[]{});
                commander.sendCommandWithParams(robot.getThingName(), params);
            } else if (isPausedAtLocation()) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("working_status", RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
                params.put("goto_point", new int[]{});
                commander.sendCommandWithParams(robot.getThingName(), params);
            } else {
                commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
            }
        }


        @Override
        public void onPause() {
            // Remembering the running job type lets toggleClean resend PLANNING_RECT or the saved
            // goto point on the next start; only the plain stop label is sent here, so the plan is
            // not cleared.
            if (isPausedAtPlanRect()) {
                pauseState = PauseState.PausePlanRect;
            } else if (isPausedAtLocation()) {
                pauseState = PauseState.PausePlanLocation;
            } else {
                pauseState = PauseState.Normal;
            }

            showStartState();

            commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
        }

    };
    /**
     * Armed for 5 s by each command response. A status event whose path status matches the
     * reported working status cancels it, and onPause drops it.
     */
    private Runnable hideNetworkView = new Runnable() {
        @Override
        public void run() {
            RobotUtils.showTip(networkView);
        }
    };
    /**
     * Goto and charger points from the latest map, in map coordinates; refreshMap needs at least
     * two values before it draws either one.
     */
    private double[] gotoPoint;
    private double[] chargerPoint;
    private Handler hintHandler = new Handler();
    // Re-posts itself every 8 seconds until the activity stops.
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            // Each run publishes to the robot with the region name read at that moment, so a
            // region change takes effect on the next cycle.
            scheduleSave(true);
            String zone = Application.getRegionName();
            CloudApi.publishAppToDevice(robot.getThingName(), zone);
        }
    };
    /**
     * Performs one robot-info fetch. onRobotInfoFail re-posts it after 3 s through
     * scheduleRefresh, so fetches repeat only while they fail and the activity is resumed.
     */
    private Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            commander.fetchRobotInfo(robot.getThingName());
        }
    };
    /**
     * Posted to run 100 ms after each panel animation ends; fadeInView and fadeOutView return
     * early while testAndSet() reports true.
     */
    private RunOnceGuard animGuard = new RunOnceGuard();

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean tintBar() {
        return false;
    }

    /**
     * Passing false runs the task at once. Each call replaces the pending post.
     */
    private void scheduleSave(boolean delayed) {
        hintHandler.removeCallbacks(saveTask);
        hintHandler.postDelayed(saveTask, delayed ? 8000 : 0);
    }

    private void sendWaterLevel(String level) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("water_level", level);
        commander.sendCommandWithParams(robot.getThingName(), params);
    }

    /**
     * Picks the icon for a water level: the bright variant with colorOn only while the water panel
     * is open. Levels are matched case-insensitively, and unknown levels get the low-level icon. A
     * null level or a missing water button leaves the icon unchanged.
     */
    private void updateWaterIcon(String level) {
        if (waterText != null && level != null) {
            boolean isVisible = waterPanel.getVisibility() == View.VISIBLE;
            if (level.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_OFF.label)) {
                setIconAndColor(waterText, isVisible ? R.drawable.img_mopping_close2 : R.drawable.img_mopping_close_b,
                        isVisible ? colorOn : colorOff);
            } else if (level.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_LOW2.label)) {
                setIconAndColor(waterText, isVisible ? R.drawable.img_mopping_mode2 : R.drawable.img_mopping_mode_b,
                        isVisible ? colorOn : colorOff);
            } else if (level.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_DEFAULT2.label)) {
                setIconAndColor(waterText, isVisible ? R.drawable.img_mopping_mode_normal2 : R.drawable.img_mopping_mode_normal_b,
                        isVisible ? colorOn : colorOff);
            } else if (level.equalsIgnoreCase(RobotStatusCode.ROBOT_WATER_TANK_HIGH2.label)) {
                setIconAndColor(waterText, isVisible ? R.drawable.img_mopping_mode_quick2 : R.drawable.img_mopping_mode_quick_b,
                        isVisible ? colorOn : colorOff);
            } else {
                setIconAndColor(waterText, isVisible ? R.drawable.img_mopping_mode2 : R.drawable.img_mopping_mode_b,
                        isVisible ? colorOn : colorOff);
            }
        }
    }

    private void sendFanStatus(String gear) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("fan_status", gear);
        commander.sendCommandWithParams(robot.getThingName(), params);
    }

    /**
     * Shared by both command success callbacks. It reads state.desired from the response JSON and
     * copies the working status, fan and water into the local robot status before redrawing the
     * title.
     */
    private void handleControlResponse(ResponseBean<String> response) {
        LogUtil.verbose(LaserVisualActivity2.class.getSimpleName(), "控制机器人：" + response.getObject());
        try {
            JSONObject json = new JSONObject(response.getObject())
                    .optJSONObject("state").optJSONObject("desired");
            String status = json.optString("working_status");
            RobotUtils.applyWorkStatus(robot, status);
            String fan = json.optString("fan_status");
            String water = json.optString("water_level", "");
            // A response without working_status stops here. By then the status has already gone
            // through applyWorkStatus, but the network timer, fan and water are left untouched.
            if (RobotUtils.isEmpty(status)) {
                return;
            }
            // Each accepted response restarts the 5 s timer that calls RobotUtils.showTip on the
            // network view, unless a matching status event cancels it first.
            if (networkHandler != null) {
                networkHandler.removeCallbacks(hideNetworkView);
                networkHandler.postDelayed(hideNetworkView, 5000);
            }
            if (!TextUtils.isEmpty(fan)) {
                // The fan label is stored as the numeric code from parseFanStatus, which is the
                // form updateFanIcon compares.
                int fanSpeed = RobotUtils.parseFanStatus(fan);
                robot.getmRobotStatus().setRobotFanStatus(fanSpeed);
            }
            if (!TextUtils.isEmpty(water)) {
                robot.getmRobotStatus().setWater_level(water);
            }
            refreshTitle();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the fan icon from the stored status; nothing happens before any status has arrived.
     */
    private void refreshFanStatus() {
        RobotStatus status = robot.getmRobotStatus();
        if (status != null) {
            updateFanIcon(status.getRobotFanStatus());
        }
    }

    /**
     * Hides all four editing bars and brings back the main button bar; refreshModeButtons calls it
     * before showing the bar for the new mode.
     */
    private void hideOverlays() {
        wallLayout.setVisibility(View.INVISIBLE);
        rectLayout.setVisibility(View.INVISIBLE);
        inaccessibleLayout.setVisibility(View.INVISIBLE);
        pointLayout.setVisibility(View.INVISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        refreshFanStatus();
        refreshWaterLevel();
    }

    /**
     * The button bar hidden by showGyroPanel is shown again here while the pad fades out.
     */
    private void hideGyroPanel() {
        fadeOutView(gyroPanel);
        buttonBar.setVisibility(View.VISIBLE);
    }

    /**
     * The fade comes first, so refreshFanStatus checks the panel after it has been hidden.
     */
    private void hideFanPanel() {
        fadeOutView(fanPanel);
        refreshFanStatus();
    }

    /**
     * Resets the more icon before fading, and fades only when morePanel is not null.
     */
    private void hideMorePanel() {
        setIconAndColor(moreText, R.drawable.img_more_b, colorOff);
        if (morePanel != null) {
            fadeOutView(morePanel);
        }
    }

    private void hideWaterPanel() {
        fadeOutView(waterPanel);
        refreshWaterLevel();
    }

    /**
     * Slides the view down by its own height over 200 ms. Visibility changes at once and the
     * animation only shows the exit. animGuard is posted 100 ms after the end. Unlike the fades,
     * slides do not check animGuard.testAndSet().
     */
    private void slideOutView(View view) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        anim.setDuration(200);
        view.setAnimation(anim);
        view.setVisibility(View.GONE);
        view.postDelayed(animGuard, anim.getDuration() + 100);
    }

    private void slideInView(View view) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        anim.setDuration(200);
        view.setAnimation(anim);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(animGuard, anim.getDuration() + 100);
    }

    /**
     * Fades the view in over 300 ms. Visibility is set at once, and the call does nothing while
     * animGuard.testAndSet() returns true.
     */
    private void fadeInView(View view) {
        if (animGuard.testAndSet()) {
            return;
        }
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(300);
        view.setAnimation(anim);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(animGuard, anim.getDuration() + 100);
    }

    /**
     * Uses the same guard and timing as fadeInView, ending in GONE.
     */
    private void fadeOutView(View view) {
        if (animGuard.testAndSet()) {
            return;
        }
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(300);
        view.setAnimation(anim);
        view.setVisibility(View.GONE);
        view.postDelayed(animGuard, anim.getDuration() + 100);
    }

    /**
     * Sends the drawn line list. With no map yet there is no wallData origin to convert against,
     * so the local lines are cleared instead.
     */
    private void sendLinePath() {
        if (graphicsView != null && markView != null) {
            if (wallData == null) {
                graphicsView.clearLineList();
            } else {
                Point origin = markView.getMapOrigin();
                ArrayList<com.renvivan.activity.ctrler.visual.StraightLine> lines = graphicsView.getLineList();
                areaManager.sendLaserWall(lines, thingName, origin, wallData.getMapOrigin());
            }
        }
    }

    private void sendRectAreas() {
        if (graphicsView != null && markView != null) {
            if (wallData == null) {
                graphicsView.clearRectList();
            } else {
                Point origin = markView.getMapOrigin();
                ArrayList<com.renvivan.activity.ctrler.visual.StraightLine> rects = graphicsView.getRectList();
                areaManager.sendPlanningRect(rects, thingName, origin, wallData.getMapOrigin());
            }
        }
    }

    /**
     * Converts a view-pixel touch into map coordinates, the inverse of refreshMap's conversion,
     * and sends a planning-location command. With no wallData the origin lookup throws, the
     * exception is caught and nothing is sent.
     */
    private void sendGotoPoint(int x, int y) {
        try {
            Point origin = markView.getMapOrigin();
            int offsetX = wallData.getMapOrigin().get(0);
            int offsetY = wallData.getMapOrigin().get(1);
            HashMap<String, Object> params = new HashMap<>();
            // x / proportion is integer division before rounding: x 253, proportion 5, origin.x 10
            // and offsetX 3 give 50 - 10 - 3 = 37.
            int[] target = {(int) Math.rint(x / proportion - origin.x - offsetX),
                    (int) Math.rint(y / proportion - origin.y - offsetY)};
            params.put("working_status", RobotStatusCode.PLANNING_LOCATION.label);
            params.put("goto_point", target);
            commander.sendCommandWithParams(robot.getThingName(), params);
            // Saved so that a later resume in toggleClean can resend the same target.
            pausedPoint.set(target[0], target[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the map cached by onDestroy as an 8133 event, so onEventMainThread handles it like a
     * live map; nothing is posted when the cache holds no map for this robot.
     */
    private void loadCachedMap() {
        Object cached = ValueCache.getInstance().get(thingName);
        if (cached instanceof LaserMapData2) {
            EventBus.getDefault().post(new EventBean(8133, cached));
        }
    }

    /**
     * Copies area, time and battery and replaces the stored status. It only switches the button to
     * stop, never back to start, and the title is redrawn only while resumed.
     */
    @Override
    public void onRobotInfoSuccess(ResponseBean<RobotInfo> res) {
        try {
            RobotInfo info = res.getObject();
            updateStats(info.getmRobotStatus().getClean_area(),
                    info.getmRobotStatus().getCleanTime(),
                    info.getmRobotStatus().getRobotPower());
            robot.setmRobotStatus(info.getmRobotStatus());
            if (isRobotWorking()) {
                showStopState();
            }
            RobotUtils.saveWorkStatus(thingName, info.getWorkStatus());
            if (isResume) {
                refreshTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRobotInfoFail(ResponseBean<RobotInfo> res) {
        // Failures retry after 3 s, but scheduleRefresh does nothing once the activity is no
        // longer resumed.
        scheduleRefresh(true);
    }

    /**
     * Reads the robot from intent_bean before the layout is set. Without it the activity finishes
     * but still returns the layout, and invalidBean makes later steps skip robot work.
     */
    @Override
    protected int getContentViewId() {
        if (getIntent() != null && getIntent().getParcelableExtra("intent_bean") != null) {
            if (!invalidBean) {
                robot = getIntent().getParcelableExtra("intent_bean");
                thingName = robot.getThingName();
            }
            return R.layout.a_simple_visual_laser2;
        } else {
            invalidBean = true;
            finish();
            return R.layout.a_simple_visual_laser2;
        }
    }

    @Override
    protected void findViews() {
        markView = findViewById(R.id.visual_markView);
        graphicsView = findViewById(R.id.visual_graphicsView);

        gyroView = findViewById(R.id.gyro_gyroView);
        areaText = findViewById(R.id.gyro_txt_area);
        powerText = findViewById(R.id.gyro_txt_power);
        timeText = findViewById(R.id.gyro_txt_time);
        fanPanel = findViewById(R.id.visual_rl_fan);
        gyroPanel = findViewById(R.id.gyro_parent_ctrl);
        buttonBar = findViewById(R.id.visual_ll_btn);
        gyroCtrl = findViewById(R.id.gyro_ctrlView);

        cleanText = findViewById(R.id.gyro_txt_clean);
        fanText = findViewById(R.id.gyro_txt_fan);
        pointingText = findViewById(R.id.gyro_txt_pointing);
        lineText = findViewById(R.id.visual_line);
        rectangularText = findViewById(R.id.visual_rectangular);
        delText = findViewById(R.id.visual_del);
        morePanel = findViewById(R.id.visual_rl_more);
        moreText = findViewById(R.id.gyro_txt_more);
        moreText.setOnClickListener(this);
        fanArrowsImage = findViewById(R.id.visual_iv_fan_arrows);
        networkView = findViewById(R.id.device_network_view);
        directionText = findViewById(R.id.gyro_txt_direction);
        notWorkText = findViewById(R.id.robot_not_work);
        inaccessibleText = findViewById(R.id.visual_inaccessible);
        inaccessibleLayout = findViewById(R.id.inaccessible_ll);
        rectLayout = findViewById(R.id.rect_ll);
        wallLayout = findViewById(R.id.wall_ll);
        pointLayout = findViewById(R.id.point_ll);
        rightView = findViewById(R.id.ll_right_view);

        findViewById(R.id.gyro_txt_back).setOnClickListener(this);
        findViewById(R.id.gyro_closeCtrl).setOnClickListener(this);
        findViewById(R.id.visual_fan_close).setOnClickListener(this);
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

        waterText = findViewById(R.id.gyro_txt_water);
        waterPanel = findViewById(R.id.rl_water_tank);
        waterText.setOnClickListener(this);
        findViewById(R.id.gyro_txt_water_tank_close).setOnClickListener(this);
        findViewById(R.id.gyro_txt_water_tank_one).setOnClickListener(this);
        findViewById(R.id.gyro_txt_water_tank_two).setOnClickListener(this);
        findViewById(R.id.gyro_txt_water_tank_three).setOnClickListener(this);
        findViewById(R.id.gyro_txt_reset).setOnClickListener(this);
        findViewById(R.id.tv_plan_clean).setOnClickListener(this);
    }

    /**
     * The attacher and its listeners are set up before gyroView.loadBitmap receives it, and
     * proportion is read before VirtualWallSender is built with it.
     */
    @Override
    protected void initData() {
        initTitle();

        commander = new VisualController(this);
        attacher = gyroView.getAttacher();
        attacher.a((j) null);
        attacher.a();
        attacher.a(new GyroPositionListener(attacher, markView));

        // computeMinScale also stores screenWidth, which fitMapToRect needs later.
        float desiredMin = computeMinScale();
        attacher.b(desiredMin, 2.0F, 8.0F);
        attacher.a((h) this);

        markView.setMapBuildListener(this);
        gyroView.loadBitmap(attacher);

        // Runs once before the first draw and then removes itself; returning false cancels that
        // frame's drawing.
        gyroView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                attacher.a(attacher.f(), 0.5F, 0.5F);
                gyroView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        proportion = markView.getProportion();
        areaManager = new VirtualWallSender(this, proportion);

        graphicsView.setOnPointListener(pointListener);
        graphicsView.setOnMapTouchListener(mapTouchListener);
        graphicsView.setWallListener(wallListener);

        areaText.setText(getString(R.string.gyro_area, "0.0"));
        timeText.setText(getString(R.string.gyro_time, 0));
        powerText.setText(getString(R.string.percent_d, 0));

        // The arrow layout and the cached-map replay wait for markView's first layout.
        markView.post(layoutArrows);
        checkVersion(robot);

        // The not-working text and the title need the robot from the intent.
        if (!invalidBean) {
            notWorkText.setText(String.format(getResources().getString(R.string.net_work_error), robot.getNickName()));

            refreshTitle();
        }
    }

    /**
     * Each show method first closes the other panels so only one is open; refreshFanStatus runs
     * after fadeInView, so the icon reflects the panel's new visibility.
     */
    private void showFanPanel() {
        hideOtherPanels(fanPanel);
        fadeInView(fanPanel);
        refreshFanStatus();
    }

    /**
     * The button bar is hidden after hideOtherPanels, which always shows it, so the steering pad
     * takes its place.
     */
    private void showGyroPanel() {
        hideOtherPanels(gyroPanel);
        buttonBar.setVisibility(View.INVISIBLE);
        fadeInView(gyroPanel);
    }

    /**
     * Editing bars slide in without the animGuard check, and the main button bar is hidden while
     * one of them is up.
     */
    private void showInaccessibleLayout() {
        slideInView(inaccessibleLayout);
        buttonBar.setVisibility(View.INVISIBLE);
    }

    private void showPointLayout() {
        slideInView(pointLayout);
        buttonBar.setVisibility(View.INVISIBLE);
    }

    private void showRectLayout() {
        slideInView(rectLayout);
        buttonBar.setVisibility(View.INVISIBLE);
    }

    private void showWallLayout() {
        slideInView(wallLayout);
        buttonBar.setVisibility(View.INVISIBLE);
    }


    private void showMorePanel() {
        hideOtherPanels(morePanel);
        setIconAndColor(moreText, R.drawable.img_more2, colorOn);
        fadeInView(morePanel);
    }

    /**
     * Leaves any tool and queues one immediate map redraw, so the drawing view drops unsaved
     * shapes and shows the map's own data.
     */
    private void resetMode() {
        mode = 0;
        refreshModeButtons();
        mapHandler.removeCallbacks(refreshMap);
        mapHandler.post(refreshMap);
    }

    private void showWaterPanel() {
        hideOtherPanels(waterPanel);
        fadeInView(waterPanel);
        refreshWaterLevel();
    }

    /**
     * Closes every open panel except exceptView; pass null to close them all. The water, fan and
     * more panels become INVISIBLE and the steering pad GONE, without animation, and the button
     * bar and icons are then restored.
     */
    private void hideOtherPanels(View exceptView) {
        if (exceptView != waterPanel && waterPanel.getVisibility() == View.VISIBLE) {
            waterPanel.setVisibility(View.INVISIBLE);
        }
        if (exceptView != fanPanel && fanPanel.getVisibility() == View.VISIBLE) {
            fanPanel.setVisibility(View.INVISIBLE);
        }
        if (exceptView != gyroPanel && gyroPanel.getVisibility() == View.VISIBLE) {
            gyroPanel.setVisibility(View.GONE);
        }
        if (exceptView != morePanel && morePanel != null && morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.INVISIBLE);
            setIconAndColor(moreText, R.drawable.img_more_b, colorOff);
        }
        buttonBar.setVisibility(View.VISIBLE);
        refreshWaterLevel();
        refreshFanStatus();
    }

    private void refreshWaterLevel() {
        RobotStatus status = robot.getmRobotStatus();
        if (status != null) {
            updateWaterIcon(status.getWater_level());
        }
    }

    // Modes: 1 line, 3 delete, 4 pointing, 5 inaccessible area, 6 rectangle.
    private void refreshModeButtons() {
        attacher.a(mode);
        graphicsView.setOperatingM(mode);
        setIconAndColor(pointingText, mode == 4 ? R.drawable.img_which_pointing_min_on2 : R.drawable.img_which_pointing_min2,
                mode == 4 ? colorOn : colorOff);

        setIconAndColor(lineText, mode == 1 ? R.drawable.img_visual_line_min_on2 : R.drawable.img_visual_line_min2,
                mode == 1 ? colorOn : colorOff);
        setIconAndColor(rectangularText, mode == 6 ? R.drawable.img_wall_min_on2 : R.drawable.img_wall_min2,
                mode == 6 ? colorOn : colorOff);
        setIconAndColor(delText, mode == 3 ? R.drawable.img_visual_del_min_on : R.drawable.img_visual_del_min,
                mode == 3 ? colorOn : colorOff);
        setIconAndColor(inaccessibleText, mode == 5 ? R.drawable.img_inaccessible_area_checked2 : R.drawable.img_inaccessible_area2,
                mode == 5 ? colorOn : colorOff);

        // Every branch clears the old editing bar first, so at most one bar is up; modes 0 and 3
        // show none and leave the main button bar visible.
        switch (mode) {
            case 1:
                hideOverlays();
                showWallLayout();
                break;
            case 4:
                hideOverlays();
                showPointLayout();
                break;
            case 5:
                hideOverlays();
                showInaccessibleLayout();
                break;
            case 6:
                hideOverlays();
                showRectLayout();
                break;
            default:
                hideOverlays();
                break;
        }
    }


    /**
     * Follows the same pattern as sendLinePath, for the forbidden areas drawn in mode 5.
     */
    private void sendInaccessibleArea() {
        if (graphicsView != null && markView != null) {
            if (wallData == null) {
                graphicsView.clearIaList();
            } else {
                Point origin = markView.getMapOrigin();
                ArrayList<com.renvivan.activity.ctrler.visual.StraightLine> areas = graphicsView.getIaList();
                areaManager.sendForbiddenZone(areas, thingName, origin, wallData.getMapOrigin());
            }
        }
    }

    /**
     * Starts or stops the robot depending on isCleaning; the time is stored so that status events
     * in the next five seconds do not reset the button.
     */
    private void toggleClean() {
        lastActionTime = System.currentTimeMillis();
        if (isCleaning) {
            // While a planned rectangle or location job runs, stopping asks through
            // planDialogListener whether to pause or stop, instead of stopping at once.
            if (isPausedAtPlanRect() || isPausedAtLocation()) {
                DialogHelper.showThreeButtonDialog(this, R.string.pause, R.string.stop_planning_rect, planDialogListener, -12162820);
            } else {
                showStartState();
                commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
            }
        } else {
            showStopState();
            // A start resumes whichever job was paused and then forgets it; with none saved it
            // sends a plain start.
            switch (pauseState) {
                case PausePlanRect:
                    commander.sendCommand(robot.getThingName(), RobotStatusCode.PLANNING_RECT.label);
                    pauseState = PauseState.Normal;
                    break;
                case PausePlanLocation:
                    Point gp = pausedPoint;
                    // Both coordinates must be nonzero for the saved point to be resent; otherwise
                    // only the pause state is cleared.
                    if (gp.x != 0 && gp.y != 0) {
                        int[] target = {gp.x, gp.y};
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("working_status", RobotStatusCode.PLANNING_LOCATION.label);
                        params.put("goto_point", target);
                        commander.sendCommandWithParams(robot.getThingName(), params);
                    }
                    pauseState = PauseState.Normal;
                    break;
                default:
                    commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_CTRL_START_UP.label);
                    break;
            }
        }
        // An open fan panel is closed without animation after any start or stop tap.
        if (fanPanel.getVisibility() == View.VISIBLE) {
            fanPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the status bar translucent with dark text and pads the title by the status bar height;
     * the right button opens robot settings with the robot as intent_data.
     */
    private void initTitle() {
        StatusBarUtils.translucent(this);
        StatusBarUtils.setDarkText(this, true);

        titleView.setTopPadding(AppUtils.getStatusBarHeight(context), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);

        titleView.setBackBtn(R.string.back);
        titleView.setBackBtnImg(R.drawable.img_title_back3);
        titleView.setTitleColor(R.color.black);
        titleView.setRightImgBtn(R.drawable.img_laser_setting_b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaserVisualActivity2.this.context, RobotSettingActivity.class);
                intent.putExtra("intent_data", robot);
                startActivity(intent);
            }
        });
    }

    /**
     * Smallest zoom: the shorter screen side divided by the map side, clamped to 0.25..1. It also
     * stores screenWidth.
     */
    private float computeMinScale() {
        int side = markView.getSide();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int height = dm.heightPixels;
        // A 2000-pixel map on a 1080x2340 screen gives 0.54, while a 4800-pixel map gives 0.225,
        // which is raised to 0.25.
        float base = (screenWidth < height ? screenWidth : height) / (float) side;
        if (base < 0.25) {
            base = 0.25F;
        }
        if (base > 1) {
            base = 1;
        }
        return base;
    }

    @Override
    protected void setListener() {
        cleanText.setOnClickListener(this);
        pointingText.setOnClickListener(this);
        lineText.setOnClickListener(this);
        rectangularText.setOnClickListener(this);
        delText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        fanText.setOnClickListener(this);
        directionText.setOnClickListener(this);
        inaccessibleText.setOnClickListener(this);

        gyroCtrl.setIsAwsRobot(true);
        // Each pad press sends its command once and then again every 250 ms through ctrlRepeat;
        // the stop command clears ctrlRunning, so the repeat ends at its next check.
        gyroCtrl.setOnAwsCtrlListener(new GyroCtrlView.OnAwsCtrlListener() {
            @Override
            public void onAwsCtrl(RobotStatusCode command) {
                if (invalidBean) {
                    return;
                }
                // Any direction other than stop also switches the title to the control text,
                // keeping the previous status title in statusTitle.
                if (command.label.equals(RobotStatusCode.ROBOT_CTRL_STOP.label)) {
                    ctrlRunning = false;
                } else {
                    ctrlRunning = true;
                    statusTitle = RobotUtils.getStatusTitle(robot, context);
                    titleView.setTitle(R.string.robot_status_ctrl);
                }
                ctrlHandler.removeCallbacks(ctrlRepeat);
                lastCtrlCommand = command.label;
                commander.sendCommand(robot.getThingName(), lastCtrlCommand);
                ctrlHandler.postDelayed(ctrlRepeat, 250);
            }
        });

    }

    /**
     * Tool buttons toggle, so tapping the active tool's button returns to mode 0. The line,
     * rectangle, forbidden-area and pointing tools are refused with a hint while the robot runs;
     * the return there only skips the rest of the case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gyro_txt_back:
                if (fanPanel.getVisibility() == View.VISIBLE) {
                    fanPanel.setVisibility(View.GONE);
                }
                mode = 0;
                refreshModeButtons();
                // Leaves any tool and sends the robot back to charge.
                commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
                break;
            case R.id.gyro_txt_reset:
                hideMorePanel();
                // Refits the map to the screen and sends the location-alarm command.
                fitMapToRect();
                commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_LOCATION_ALARM.label);
                break;
            case R.id.tv_plan_clean:
                commander.sendCommand(robot.getThingName(), RobotStatusCode.ROBOT_CTRL_MODE_PLAN2.label);
                break;
            case R.id.wall_exit:
                slideOutView(wallLayout);
                resetMode();
                break;
            // Confirming a bar sends its shapes and then returns to mode 0 through
            // refreshModeButtons, without the extra refreshMap that resetMode posts.
            case R.id.wall_start:
                slideOutView(wallLayout);
                sendLinePath();
                mode = 0;
                refreshModeButtons();
                break;
            case R.id.ib_exit:
                slideOutView(inaccessibleLayout);
                resetMode();
                break;
            case R.id.ib_start:
                slideOutView(inaccessibleLayout);
                sendInaccessibleArea();
                mode = 0;
                refreshModeButtons();
                break;
            case R.id.ib_rect_exit:
                slideOutView(rectLayout);
                resetMode();
                break;
            case R.id.ib_rect_start:
                slideOutView(rectLayout);
                sendRectAreas();
                mode = 0;
                refreshModeButtons();
                break;
            case R.id.ib_point_exit:
                slideOutView(pointLayout);
                touchPoint = null;
                resetMode();
                break;
            case R.id.ib_point_start:
                // Without a chosen point a hint is shown and the bar stays open.
                if (touchPoint == null) {
                    hintView.setHintText(getResources().getString(R.string.hint_no_point)).show();
                    break;
                }
                slideOutView(pointLayout);
                sendGotoPoint(touchPoint.x, touchPoint.y);
                lastTouchTime = System.currentTimeMillis();
                touchPoint = null;
                mode = 0;
                refreshModeButtons();
                break;
            case R.id.gyro_txt_more:
                mode = 0;
                refreshModeButtons();
                if (morePanel.getVisibility() == View.VISIBLE) {
                    hideMorePanel();
                } else {
                    showMorePanel();
                }
                break;
            case R.id.gyro_txt_fan:
                mode = 0;
                refreshModeButtons();
                if (fanPanel.getVisibility() == View.VISIBLE) {
                    hideFanPanel();
                } else {
                    showFanPanel();
                }
                break;
            case R.id.gyro_txt_water:
                if (waterPanel.getVisibility() == View.VISIBLE) {
                    hideWaterPanel();
                } else {
                    showWaterPanel();
                }
                break;
            case R.id.visual_del:
                if (mode == 3) {
                    mode = 0;
                    refreshModeButtons();
                } else {
                    mode = 3;
                    refreshModeButtons();
                }
                break;
            case R.id.visual_inaccessible:
                hideOtherPanels(null);
                if (mode == 5) {
                    mode = 0;
                    refreshModeButtons();
                } else if (RobotUtils.isRobotRunning(robot)) {
                    hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                    return;
                } else {
                    // The drawing view starts from the current map's shapes before the tool is
                    // enabled, and refreshMap is queued; with no map yet the view keeps whatever
                    // it already has.
                    if (wallData != null) {
                        graphicsView.setData(wallData);
                    }
                    mode = 5;
                    refreshModeButtons();
                    mapHandler.post(refreshMap);
                }
                break;
            case R.id.visual_line:
                hideOtherPanels(null);
                if (mode == 1) {
                    mode = 0;
                    refreshModeButtons();
                } else if (RobotUtils.isRobotRunning(robot)) {
                    hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                    return;
                } else {
                    if (wallData != null) {
                        graphicsView.setData(wallData);
                    }
                    mode = 1;
                    refreshModeButtons();
                    mapHandler.post(refreshMap);
                }
                break;
            case R.id.visual_rectangular:
                hideOtherPanels(null);
                if (mode == 6) {
                    mode = 0;
                    refreshModeButtons();
                } else if (RobotUtils.isRobotRunning(robot)) {
                    hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                    return;
                } else {
                    if (wallData != null) {
                        graphicsView.setData(wallData);
                    }
                    mode = 6;
                    refreshModeButtons();
                    mapHandler.post(refreshMap);
                }
                break;
            case R.id.gyro_txt_pointing:
                hideOtherPanels(null);
                // Leaving pointing mode uses resetMode, so the robot's own goto marker is redrawn.
                if (mode == 4) {
                    resetMode();
                } else if (RobotUtils.isRobotRunning(robot)) {
                    hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                    return;
                } else {
                    if (wallData != null) {
                        graphicsView.setData(wallData);
                    }
                    mode = 4;
                    refreshModeButtons();
                }
                break;
            case R.id.gyro_txt_clean:
                toggleClean();
                break;
            case R.id.ib_add_ib_area:
                if (!graphicsView.addIaRect()) {
                    hintView.setHintText(getResources().getString(R.string.hint_add_rect)).show();
                }
                break;
            case R.id.gyro_txt_direction:
                // Steering is blocked while the robot runs or charges, matching the dimmed
                // direction button set by refreshAlpha.
                if (RobotUtils.isRobotRunning(robot)) {
                    hintView.setHintText(getResources().getString(R.string.robot_is_running)).show();
                    return;
                } else if (RobotUtils.isCharging(robot)) {
                    hintView.setHintText(getResources().getString(R.string.hint_robot_charging)).show();
                    return;
                }

                mode = 0;
                refreshModeButtons();
                showGyroPanel();
                break;
            case R.id.ib_rect_add:
                if (!graphicsView.addRect()) {
                    hintView.setHintText(getResources().getString(R.string.hint_add_rect)).show();
                }
                break;
            case R.id.gyro_closeCtrl:
                hideGyroPanel();
                break;
            // Each fan choice closes the panel first, so updateFanIcon checks the panel after the
            // close; the icon changes right away, before any response arrives.
            case R.id.visual_fan_close:
                hideFanPanel();
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STOP.label);
                updateFanIcon(RobotUtils.parseFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STOP.label));
                break;
            case R.id.visual_fan_quiet:
                hideFanPanel();
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_QUIET.label);
                updateFanIcon(RobotUtils.parseFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_QUIET.label));
                break;
            case R.id.visual_fan_normal:
                hideFanPanel();
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_NORMAL.label);
                updateFanIcon(RobotUtils.parseFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_NORMAL.label));
                break;
            case R.id.visual_fan_strong:
                hideFanPanel();
                lastFanTime = System.currentTimeMillis();
                sendFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STRONG.label);
                updateFanIcon(RobotUtils.parseFanStatus(RobotStatusCode.ROBOT_CTRL_SPEED_STRONG.label));
                break;
            // Water choices follow the fan pattern: close the panel, send water_level, then show
            // the chosen icon.
            case R.id.gyro_txt_water_tank_close:
                hideWaterPanel();
                sendWaterLevel(RobotStatusCode.ROBOT_WATER_TANK_OFF.label);
                updateWaterIcon(RobotStatusCode.ROBOT_WATER_TANK_OFF.label);
                break;
            case R.id.gyro_txt_water_tank_one:
                hideWaterPanel();
                sendWaterLevel(RobotStatusCode.ROBOT_WATER_TANK_LOW2.label);
                updateWaterIcon(RobotStatusCode.ROBOT_WATER_TANK_LOW2.label);
                break;
            case R.id.gyro_txt_water_tank_three:
                hideWaterPanel();
                sendWaterLevel(RobotStatusCode.ROBOT_WATER_TANK_HIGH2.label);
                updateWaterIcon(RobotStatusCode.ROBOT_WATER_TANK_HIGH2.label);
                break;
            case R.id.gyro_txt_water_tank_two:
                hideWaterPanel();
                sendWaterLevel(RobotStatusCode.ROBOT_WATER_TANK_DEFAULT2.label);
                updateWaterIcon(RobotStatusCode.ROBOT_WATER_TANK_DEFAULT2.label);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the numeric fan code to its icon: the bright variant with colorOn while the fan panel
     * is open, the normal one otherwise. Unknown codes share the stop icon.
     */
    private void updateFanIcon(int status) {
        boolean isVisible = fanPanel.getVisibility() == View.VISIBLE;
        if (status == RobotCommandCode.ROBOT_CTRL_SPEED_STOP.code) {
            setIconAndColor(fanText, isVisible ? R.drawable.img_fan_mode2 : R.drawable.img_fan_mode_b,
                    isVisible ? colorOn : colorOff);
        } else if (status == RobotCommandCode.ROBOT_CTRL_SPEED_SOUND_STOP.code) {
            setIconAndColor(fanText, isVisible ? R.drawable.img_visual_normal2 : R.drawable.img_visual_normal_b,
                    isVisible ? colorOn : colorOff);
        } else if (status == RobotCommandCode.ROBOT_CTRL_SPEED_NORMAL.code) {
            setIconAndColor(fanText, isVisible ? R.drawable.img_visual_n2 : R.drawable.img_visual_n_b,
                    isVisible ? colorOn : colorOff);
        } else if (status == RobotCommandCode.ROBOT_CTRL_SPEED_STRONG.code) {
            setIconAndColor(fanText, isVisible ? R.drawable.img_visual_strong2 : R.drawable.img_visual_strong_b,
                    isVisible ? colorOn : colorOff);
        } else {
            setIconAndColor(fanText, isVisible ? R.drawable.img_fan_mode2 : R.drawable.img_fan_mode_b,
                    isVisible ? colorOn : colorOff);
        }
    }

    /**
     * Shows the title, replaces it with the robot status unless the pad is steering, and redraws
     * the water icon, the fan icon and the dimming of the controls.
     */
    private void refreshTitle() {
        titleView.getIndicatorView().setVisibility(View.INVISIBLE);
        titleView.setTitleVisibility(View.VISIBLE);
        if (!ctrlRunning) {
            titleView.setTitle(RobotUtils.getStatusTitle(robot, context));
        }
        refreshWaterLevel();
        refreshFanStatus();
        refreshAlpha();
    }

    /**
     * Dims to half alpha: the direction button while the robot runs or charges, and the right tool
     * column while it runs.
     */
    private void refreshAlpha() {
        float value = RobotUtils.isRobotRunning(robot) || RobotUtils.isCharging(robot) ? 0.5F : 1;
        directionText.setAlpha(value);
        value = RobotUtils.isRobotRunning(robot) ? 0.5F : 1;
        rightView.setAlpha(value);
    }

    /**
     * True when the status code counts as working or the robot is heading to charge; false before
     * any status is known.
     */
    private boolean isRobotWorking() {
        boolean result = false;
        if (robot.getmRobotStatus() == null) {
            return result;
        }
        return RobotUtils.isWorking(robot.getmRobotStatus().getRobotStatus()) ||
                robot.getmRobotStatus().getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code;
    }

    private void showStopState() {
        isCleaning = true;
        cleanText.setText(R.string.gyro_stop);
        setIconAndColor(cleanText, R.drawable.img_stop_clean_b, colorOff);
    }

    private void showStartState() {
        isCleaning = false;

        cleanText.setText(R.string.start);
        setIconAndColor(cleanText, R.drawable.img_start_clean_b, colorOff);
    }


    /**
     * Handles four event codes: 2104 carries a list of thing names, 2105 one thing name, 8109 a
     * status report and 8133 a map. Status and map events for other robots are ignored after a
     * case-insensitive thing-name comparison.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean bus) {
        if (2104 == bus.getWhat()) {
            List<String> data = (List<String>) bus.getObj();
            boolean exists = false;
            // The activity finishes when this robot is not in the list, so an empty list also
            // finishes it.
            for (String name : data) {
                exists |= name.equals(thingName);
            }
            if (!exists) {
                finish();
            }
        } else if (2105 == bus.getWhat()) {
            // A matching single name finishes the activity.
            if (thingName != null && thingName.equals(bus.getObj())) {
                finish();
            }
        } else if (8109 == bus.getWhat()) {
            AwsRobotStatus status = (AwsRobotStatus) bus.getObj();
            if (robot.getThingName().equalsIgnoreCase(status.getThing_Name())) {
                RobotUtils.applyWorkStatus(robot, status.getWorking_status());

                int currentStatus = RobotUtils.parseWorkingStatus(status.getReported_working_status());
                // When the robot's stored path status equals the parsed reported working status,
                // the pending network tip from the last command is cancelled.
                if (robot.getmRobotStatus().getRobotPathStatus() == currentStatus) {
                    networkHandler.removeCallbacks(hideNetworkView);
                }

                RobotStatus robotStatus = robot.getmRobotStatus();
                if (robotStatus != null) {
                    robotStatus.setWater_level(status.getWater_level());
                    robotStatus.setRobotFanStatus(status.getFan_status());
                }

                refreshTitle();

                updateStats(status.getClean_area(), status.getCleanTime(), status.getBattery_level());

                // If the last start or stop tap is more than five seconds old, the button follows
                // the report at once. Otherwise refreshUi applies it five seconds from now, and
                // each newer report replaces the pending one.
                if (System.currentTimeMillis() - lastActionTime > CHECK_DELAY_MS) {
                    if (isRobotWorking()) {
                        showStopState();
                    } else {
                        showStartState();
                    }
                } else {
                    uiHandler.removeCallbacks(refreshUi);
                    uiHandler.postDelayed(refreshUi, CHECK_DELAY_MS);
                }
            }
        } else if (8133 == bus.getWhat()) {
            LaserMapData2 data = (LaserMapData2) bus.getObj();
            if (robot.getThingName().equalsIgnoreCase(data.getThingName())) {
                // mapData is kept only for the cache written in onDestroy.
                mapData = data;

                markView.setData(data);

                gotoPoint = data.getGoto_point();
                chargerPoint = data.getCharger_point();
                // wallData is rebuilt from each map, and the send methods and refreshMap take the
                // origin offset from it.
                wallData = RobotUtils.toWallData(data);

                // Map redraws wait while the user has touched the drawing within the last five
                // seconds, and each new map pushes the redraw back.
                if (System.currentTimeMillis() - lastTouchTime > CHECK_DELAY_MS) {
                    mapHandler.post(refreshMap);
                } else {
                    mapHandler.removeCallbacks(refreshMap);
                    mapHandler.postDelayed(refreshMap, CHECK_DELAY_MS);
                }

                refreshAlpha();
            }
        }
    }

    /**
     * Area goes through RobotUtils.convertArea. Time in seconds shows as hours and minutes from
     * one hour, as minutes from one minute, and under a minute the old text stays.
     */
    private void updateStats(double area, int timeSeconds, int battery) {
        areaText.setText(getString(R.string.gyro_area, String.valueOf(RobotUtils.convertArea(this, area))));
        powerText.setText(getString(R.string.percent_d, battery));

        // For 3725 s this gives 62 minutes, shown as 1 hour and 2 minutes.
        if (timeSeconds >= 3600) {
            int minutes = timeSeconds / 60;
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;
            timeText.setText(getString(R.string.gyro_time2, hours, remainingMinutes));
        } else if (timeSeconds >= 60) {
            timeText.setText(getString(R.string.gyro_time, timeSeconds / 60));
        }
    }

    private void setIconAndColor(TextView view, int drawableId, int textColor) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height before being placed above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, drawable, null, null);
        view.setTextColor(textColor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open steering pad first, then an open fan panel; otherwise the default
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gyroPanel.getVisibility() == View.VISIBLE) {
                hideGyroPanel();
                return true;
            } else if (fanPanel.getVisibility() == View.VISIBLE) {
                hideFanPanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping all network callbacks stops both the info retries and the pending network tip
        // while the activity is not in the foreground.
        networkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!invalidBean) {
            RobotUtils.subscribeThing(robot.getThingName());
            RobotUtils.requestMapInfo(robot.getThingName());
            scheduleRefresh(false);
            scheduleSave(false);
        }
    }

    /**
     * Does nothing unless the activity is resumed; delayed waits 3 s, otherwise the fetch runs on
     * the next loop.
     */
    private void scheduleRefresh(boolean delayed) {
        if (isResume) {
            networkHandler.removeCallbacks(resumeTask);
            networkHandler.postDelayed(resumeTask, delayed ? 3000 : 0);
        }
    }

    @Override
    protected void onStop() {
        // Stops steering repeats and the publish cycle; onResume restarts the publish cycle.
        super.onStop();
        ctrlHandler.removeCallbacksAndMessages(null);
        hintHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True when the robot's status is working and its path status is planning location;
     * toggleClean and the dialog use it to treat the job as a location plan.
     */
    public boolean isPausedAtLocation() {
        return robot != null &&
                robot.getmRobotStatus() != null &&
                robot.getmRobotStatus().getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code &&
                robot.getmRobotStatus().getRobotPathStatus() == RobotCommandCode.PLANNING_LOCATION.code;
    }

    /**
     * Same test, using the planning-rectangle path status.
     */
    public boolean isPausedAtPlanRect() {
        return robot != null &&
                robot.getmRobotStatus() != null &&
                robot.getmRobotStatus().getRobotStatus() == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code &&
                robot.getmRobotStatus().getRobotPathStatus() == RobotCommandCode.PLANNING_RECT.code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The last map is cached under this robot's name for loadCachedMap on the next opening. If
        // no map arrived, null is stored and loadCachedMap's type check skips it.
        ValueCache.getInstance().put(thingName, mapData);
        // Pending redraws are removed so they do not touch views after destruction, and the map
        // bitmap is then released.
        uiHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        gyroView.releaseBitmap();
        System.gc();
    }

    @Override
    public void onMapBuildFailed() {
        finish();
    }

    @Override
    public void a(RectF matrixRect, Matrix matrix) {
        markView.a(matrixRect, matrix);
        graphicsView.setMapTransform(matrixRect, matrix);
    }

    @Override
    public void onCommandSuccess(ResponseBean<String> res) {
        handleControlResponse(res);
    }

    @Override
    public void onCommandFail(ResponseBean<String> res) {

    }

    @Override
    public void onParamsSuccess(ResponseBean<String> res) {
        handleControlResponse(res);
    }

    @Override
    public void onParamsFail(ResponseBean<String> res) {

    }

    @Override
    public void onMapBuilt(RectF theRect, float[] lines, PointF theLines, float[] points) {
        // Anchor lines from every build go to the drawing view, but the fit happens only once.
        graphicsView.setAnchorLines(lines, theLines, points);
        if (needsInitialFit) {
            fitMapToRect();
            needsInitialFit = false;
        }
    }

    /**
     * Zooms so the map content fills the screen along its longer side, within the attacher's
     * limits, then pans to centre the content using markView.getOffsetFor.
     */
    private void fitMapToRect() {
        Rect contentRect = markView.getCurrentRect();
        // Half the thickness uses integer division before scaling: thickness 10 and proportion 3
        // give a 15-pixel border, which is taken off both height and width.
        int border = markView.getThickness() / 2 * markView.getProportion();
        int availableHeight = markView.getHeight() - border;
        int availableWidth = screenWidth - border;

        // A 400x200 content rect with screenWidth 1080 and that border gives 1065 / 400, about
        // 2.66, which is then clamped between the values from attacher.f() and attacher.e().
        float desiredScale = contentRect.width() > contentRect.height() ? availableWidth / (float) contentRect.width() : availableHeight / (float) contentRect.height();
        float maxScale = attacher.e();
        if (desiredScale > maxScale) {
            desiredScale = maxScale;
        }
        float minScale = attacher.f();
        if (desiredScale < minScale) {
            desiredScale = minScale;
        }

        attacher.a(desiredScale, 0.5f, 0.5f);
        Point center = new Point(contentRect.centerX(), contentRect.centerY());
        float[] translation = markView.getOffsetFor(center);
        attacher.a(translation[0], translation[1]);
    }
}
