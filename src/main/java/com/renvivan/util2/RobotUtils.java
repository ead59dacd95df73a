package com.renvivan.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.ctrler.ColorSocketActivity;
import com.renvivan.activity.ctrler.EsSwitchActivity;
import com.renvivan.activity.ctrler.GyroH320Activity;
import com.renvivan.activity.ctrler.GyroM178Activity;
import com.renvivan.activity.ctrler.LampRobotActivity;
import com.renvivan.activity.ctrler.LaserVisualActivity;
import com.renvivan.activity.ctrler.LaserVisualActivity2;
import com.renvivan.activity.ctrler.PBRobotActivity;
import com.renvivan.activity.ctrler.TabQT360wActivity;
import com.renvivan.activity.ctrler.VisualRobotActivity;
import com.renvivan.activity.ctrler.YwVisualActivity;
import com.renvivan.activity.ctrler.tct.ThermostatActivity;
import com.renvivan.activity.ctrler.visual.TrackData;
import com.renvivan.model.EventBean;
import com.renvivan.model.GyroBean;
import com.renvivan.model.LaserMapData2;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.WallBean;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.lambdainfo.DesiredBean;
import com.renvivan.model.lambdainfo.LatestVersionBean;
import com.renvivan.model.lambdainfo.ResponseUpVersionV3;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.robot.ErrorCode;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.robot.RobotModel;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util3.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers around devices: which model a thing name belongs to, turning shadow documents
 * into AwsRobotStatus/RobotInfo, status texts, input checks and the control screen of a thing.
 * Thing names are "<model prefix><id>", e.g. "tab-qt360w-0a1b2c"; see RobotModel.
 */
public class RobotUtils {

    private static final RobotModel[] LAMPS = {RobotModel.ROBOT_LAMP_BR};
    /**
     * Plugs, the lamp socket (mliter-sock002-) and the wall switches with channels (plug0x-br-).
     */
    private static final RobotModel[] SOCKETS = {RobotModel.ROBOT_SOCK_BR, RobotModel.ROBOT_SOCK_C85,
            RobotModel.ROBOT_ZIGLINT_SOCK001, RobotModel.ROBOT_MLITER_PLUG01, RobotModel.ROBOT_MLITER_SOCK002,
            RobotModel.ROBOT_PLUG01_BR, RobotModel.ROBOT_PLUG02_BR};
    private static final RobotModel[] WALL_SOCKETS = {RobotModel.ROBOT_PLUG01_BR, RobotModel.ROBOT_PLUG02_BR};
    private static final RobotModel[] THERMOSTATS = {RobotModel.ROBOT_TEMPERA_CONTROLLER,
            RobotModel.ROBOT_TEMPERA_BY, RobotModel.ROBOT_CK_001};
    /**
     * Devices set up with a flat JSON map sent to their hotspot; they also upload maps and need the
     * time offset.
     */
    private static final RobotModel[] MAP_CONFIG = {RobotModel.ROBOT_DEV_AV, RobotModel.ROBOT_YW_LASER,
            RobotModel.ROBOT_YG_BV11001, RobotModel.ROBOT_TAB_TS60H, RobotModel.ROBOT_TAB_QS60S,
            RobotModel.ROBOT_TAB_TS60BSC, RobotModel.ROBOT_YG_BV10002, RobotModel.ROBOT_EXVAC_680S,
            RobotModel.ROBOT_HXCHIP_T800, RobotModel.ROBOT_YG_BVLS};
    /**
     * Camera-map vacuums: "SmartClean" mode, continue-clean setting.
     */
    private static final RobotModel[] VISUAL = {RobotModel.ROBOT_EXVAC_680S, RobotModel.ROBOT_HXCHIP_T800};

    /**
     * Control screen of each model, read by getControlIntent. A screen is added here once it
     * compiles, one line per model: CONTROL_SCREENS.put(RobotModel.ROBOT_LAMP_BR, LampRobotActivity.class);
     */
    private static final Map<RobotModel, Class<? extends Activity>> CONTROL_SCREENS = new EnumMap<>(RobotModel.class);

    static {
        CONTROL_SCREENS.put(RobotModel.ROBOT_LAMP_BR, LampRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_SOCK_BR, PBRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_SOCK_C85, PBRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_ZIGLINT_SOCK001, PBRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_MLITER_PLUG01, PBRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_MLITER_SOCK002, ColorSocketActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_PLUG01_BR, EsSwitchActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_PLUG02_BR, EsSwitchActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_EXVAC_680S, VisualRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_HXCHIP_T800, VisualRobotActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_YW_LASER, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_DEV_AV, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TAB_TS60H, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TAB_QS60S, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TAB_TS60BSC, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_YG_BV10002, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_YG_BV11001, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_YG_BVLS, LaserVisualActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_YW_VS01, YwVisualActivity.class);
        // the other model that speaks the device-to-app map topics; its settings rows are reached
        // through this screen's settings button
        CONTROL_SCREENS.put(RobotModel.ROBOT_HX_T800, LaserVisualActivity2.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_WOTN_H320, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TY_X500, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_EXVAC_660, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_HG_X500, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_HG_T500, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.Robot_SW_M9, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_ROMASS_X500, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_DROBOT_D400, GyroH320Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_AIROB_M178, GyroM178Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_VLGO_M168, GyroM178Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_DIHUI_M188, GyroM178Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_AIGE_M198, GyroM178Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_AIBOT_M, GyroM178Activity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TAB_QT360W, TabQT360wActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TAB_T360, TabQT360wActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_CLYMEN_Q8, TabQT360wActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_CLYMEN_Q9, TabQT360wActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TEMPERA_CONTROLLER, ThermostatActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_TEMPERA_BY, ThermostatActivity.class);
        CONTROL_SCREENS.put(RobotModel.ROBOT_CK_001, ThermostatActivity.class);
    }

    /**
     * How long a tip stays fully shown, and its fade time.
     */
    private static final long TIP_SHOW_MS = 3000;
    private static final long TIP_FADE_MS = 300;

    // ---------------------------------------------------------------- models

    /**
     * Lower-cased id without an XMPP-style "@host" or "/resource" part, or "" for null.
     */
    private static String normalize(String name) {
        if (name == null) {
            return "";
        }
        String id = name.trim();
        int cut = id.indexOf('@');
        if (cut >= 0) {
            id = id.substring(0, cut);
        }
        cut = id.indexOf('/');
        if (cut >= 0) {
            id = id.substring(0, cut);
        }
        return id.toLowerCase(Locale.ROOT);
    }

    /**
     * The first model, in RobotModel order, whose prefix starts the name; null when none does.
     */
    private static RobotModel findModel(String thingName) {
        String id = normalize(thingName);
        if (id.isEmpty()) {
            return null;
        }
        for (RobotModel model : RobotModel.values()) {
            if (id.startsWith(model.prefix)) {
                return model;
            }
        }
        return null;
    }

    /**
     * True when the thing name starts with the prefix of one of the models (case ignored).
     */
    public static boolean isModel(String thingName, RobotModel... models) {
        String id = normalize(thingName);
        if (id.isEmpty()) {
            return false;
        }
        for (RobotModel model : models) {
            if (id.startsWith(model.prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLamp(String thingName) {
        return isModel(thingName, LAMPS);
    }

    public static boolean isSocket(String thingName) {
        return isModel(thingName, SOCKETS);
    }

    /**
     * Wall switches and power strips with channels 1-3 plus channel 4 (plug01) or usb (plug02).
     */
    public static boolean isWallSocket(String thingName) {
        return isModel(thingName, WALL_SOCKETS);
    }

    public static boolean isThermostat(String thingName) {
        return isModel(thingName, THERMOSTATS);
    }

    /**
     * Every known model that is not a lamp, socket or thermostat.
     */
    public static boolean isCleaningRobot(String thingName) {
        return findModel(thingName) != null && !isLamp(thingName) && !isSocket(thingName)
                && !isThermostat(thingName);
    }

    /**
     * Vacuums whose smart mode is "SmartClean" instead of "AutoClean".
     */
    public static boolean isPlan2Model(String thingName) {
        return isModel(thingName, VISUAL);
    }

    public static boolean supportsContinueClean(String thingName) {
        return isModel(thingName, VISUAL);
    }

    /**
     * Robots with a guard mode, where a lifted wheel means guarding rather than a fault.
     */
    public static boolean isGuarding(String thingName) {
        return isModel(thingName, RobotModel.ROBOT_X_MAMORU);
    }

    /**
     * Robots whose status reports carry their firmware versions.
     */
    public static boolean hasFirmwareReport(String thingName) {
        return isCleaningRobot(thingName);
    }

    /**
     * Robots found by smart-config discovery first; the others go straight to hotspot set-up.
     */
    public static boolean isSmartConfigModel(String robotJid) {
        return isCleaningRobot(robotJid) && !usesMapConfig(robotJid);
    }

    /**
     * Known models set up through their hotspot with the ApWifiInfo request to
     * 192.168.4.1/config?command=setwifi.
     */
    public static boolean isApConfigRobot(String robotJid) {
        return findModel(robotJid) != null && !usesMapConfig(robotJid);
    }

    /**
     * Models set up with the flat Version/WiFi_Name/... map sent to 192.168.99.1.
     */
    public static boolean usesMapConfig(String robotJid) {
        return isModel(robotJid, MAP_CONFIG);
    }

    public static boolean needsTimeOffset(String robotJid) {
        return usesMapConfig(robotJid) || isModel(robotJid, RobotModel.ROBOT_TAB_QT360W);
    }

    /**
     * Lamps, sockets and thermostats open a hotspot named after their kind, so the set-up hint
     * names it (showWifiHint) instead of the generic robot hotspot.
     */
    public static boolean isCustomHintRobot(String robotJid) {
        return isLamp(robotJid) || isSocket(robotJid) || isThermostat(robotJid);
    }

    /**
     * A known model prefix followed by a letters-and-digits id, e.g. "hxs-c1-1234".
     */
    public static boolean isValidRobotId(String robotId) {
        RobotModel model = findModel(robotId);
        if (model == null) {
            return false;
        }
        return normalize(robotId).substring(model.prefix.length()).matches("[0-9a-z]+");
    }

    /**
     * The model part of a thing name without its trailing "-" (e.g. "tab-qt360w"), used as
     * sub_type, device type and product key. An unknown name gives the part before its last "-".
     */
    public static String getSubType(String thingName) {
        String id = normalize(thingName);
        RobotModel model = findModel(id);
        String type;
        if (model != null) {
            type = model.prefix;
        } else {
            int cut = id.lastIndexOf('-');
            type = cut > 0 ? id.substring(0, cut) : id;
        }
        while (type.endsWith("-") || type.endsWith("_")) {
            type = type.substring(0, type.length() - 1);
        }
        return type;
    }

    /**
     * Model strings are kept lower-case (see RobotModel).
     */
    public static String formatType(String type) {
        return type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The id after the model prefix.
     */
    private static String getIdPart(String thingName) {
        String id = normalize(thingName);
        RobotModel model = findModel(id);
        if (model != null) {
            return id.substring(model.prefix.length());
        }
        int cut = id.lastIndexOf('-');
        return cut >= 0 ? id.substring(cut + 1) : id;
    }

    private static String getIdSuffix(String thingName) {
        String idPart = getIdPart(thingName);
        return (idPart.length() > 4 ? idPart.substring(idPart.length() - 4) : idPart).toUpperCase(Locale.ROOT);
    }

    /**
     * The first activity screen of a thing, or null when it has none (yet).
     */
    public static Intent getControlIntent(Context context, String thingName) {
        RobotModel model = findModel(thingName);
        Class<? extends Activity> screen = model == null ? null : CONTROL_SCREENS.get(model);
        return screen == null ? null : new Intent(context, screen);
    }

    // ---------------------------------------------------------------- status codes

    /**
     * Code of a status label: the RobotCommandCode of the same name, or the nearest one for the
     * labels that have none.
     */
    private static int codeOf(RobotStatusCode status) {
        switch (status) {
            case ROBOT_CTRL_MODE_SPOT:
                return RobotCommandCode.ROBOT_CTRL_MODE_FIXED.code;
            case ROBOT_CTRL_MODE_PLAN2:
                return RobotCommandCode.ROBOT_CTRL_MODE_PLAN.code;
            case ROBOT_CTRL_SPEED_QUIET:
                return RobotCommandCode.ROBOT_CTRL_SPEED_SOUND_STOP.code;
            case ROBOT_WORK_STATUS_VISUAL_CHARGING:
                return RobotCommandCode.ROBOT_WORK_STATUS_CHARGING.code;
            case ERROR_CHARGING_ERROR:
                return RobotCommandCode.ROBOT_ERROR_CHARGE_ERROR.code;
            default:
                try {
                    return RobotCommandCode.valueOf(status.name()).code;
                } catch (IllegalArgumentException e) {
                    return 0;
                }
        }
    }

    /**
     * Code of the first label (case ignored) among the constants whose name starts with one of
     * the groups; 0 when none matches.
     */
    private static int findCode(String label, String... groups) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        for (String group : groups) {
            for (RobotStatusCode status : RobotStatusCode.values()) {
                if (status.name().startsWith(group) && status.label.equalsIgnoreCase(label.trim())) {
                    return codeOf(status);
                }
            }
        }
        return 0;
    }

    /**
     * Code of a working_status. Work states are looked up first, so the commands "Standby" and
     * "BackCharging" give the state they lead to; modes give their own code, e.g. "PlanningRect"
     * gives PLANNING_RECT. Unknown or empty gives 0.
     */
    public static int parseWorkingStatus(String workingStatus) {
        return findCode(workingStatus, "ROBOT_WORK_STATUS_", "");
    }

    /**
     * Work state behind a code: cleaning modes and StartUp (the robot reports it while it cleans)
     * are WORKING, moves are CTRL.
     */
    private static int toWorkState(int code) {
        if (code == RobotCommandCode.ROBOT_CTRL_CLEAN_BEGIN.code || code == RobotCommandCode.ROBOT_CTRL_START_UP.code
                || (code >= RobotCommandCode.ROBOT_CTRL_MODE_AUTO.code && code <= RobotCommandCode.PLANNING_RECT.code)) {
            return RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code;
        }
        if (code >= RobotCommandCode.ROBOT_CTRL_FRONT.code && code <= RobotCommandCode.ROBOT_CTRL_STOP.code) {
            return RobotCommandCode.ROBOT_WORK_STATUS_CTRL.code;
        }
        if (code == RobotCommandCode.ROBOT_CTRL_CLEAN_STOP.code) {
            return RobotCommandCode.ROBOT_WORK_STATUS_STANDBY.code;
        }
        if (code == RobotCommandCode.ROBOT_CTRL_CLEAN_CHARGE.code) {
            return RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code;
        }
        return code;
    }

    /**
     * True for the working state and every cleaning mode (work state or path code).
     */
    public static boolean isWorking(int code) {
        return toWorkState(code) == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code;
    }

    /**
     * Stores a working_status on the robot: the text, its code as path status and the work state
     * behind it. A missing RobotStatus is created.
     */
    public static void applyWorkStatus(RobotInfo robot, String workingStatus) {
        RobotStatus status = robot.getmRobotStatus();
        if (status == null) {
            status = new RobotStatus();
            robot.setmRobotStatus(status);
        }
        int code = parseWorkingStatus(workingStatus);
        status.setRobotPathStatus(code);
        status.setRobotStatus(toWorkState(code));
        robot.setWorkStatus(workingStatus);
    }

    /**
     * Hands a thing's working status to the home list (event 8119).
     */
    public static void saveWorkStatus(String thingName, String workingStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_str", thingName);
        bundle.putString("intent_id", workingStatus);
        EventBus.getDefault().post(new EventBean(8119, bundle));
    }

    public static boolean isRobotRunning(RobotInfo robot) {
        return robot.getmRobotStatus() != null && isWorking(robot.getmRobotStatus().getRobotStatus());
    }

    /**
     * On the dock: charging, charging wirelessly or fully charged.
     */
    public static boolean isCharging(RobotInfo robot) {
        if (robot.getmRobotStatus() == null) {
            return false;
        }
        int state = robot.getmRobotStatus().getRobotStatus();
        return state == RobotCommandCode.ROBOT_WORK_STATUS_CHARGING.code
                || state == RobotCommandCode.ROBOT_WORK_STATUS_CHARGING2.code
                || state == RobotCommandCode.ROBOT_WORK_STATUS_CHARGE_OVER.code;
    }

    /**
     * The working status is one of the upgrading_* stages.
     */
    public static boolean isUpgrading(RobotInfo robot) {
        String work = robot.getWorkStatus();
        return work != null && work.toLowerCase(Locale.ROOT).startsWith("upgrading_");
    }

    /**
     * Fan label ("Normal", "Strong", "Pause", "Quite"/"Quiet") to its ROBOT_CTRL_SPEED_* code.
     */
    public static int parseFanStatus(String fanStatus) {
        return findCode(fanStatus, "ROBOT_CTRL_SPEED_");
    }

    /**
     * Fault label (e.g. "LeftWheelWinded") or numeric code to the fault code; 0 when empty.
     */
    public static int parseErrorInfo(String errorInfo) {
        if (TextUtils.isEmpty(errorInfo)) {
            return 0;
        }
        if (errorInfo.trim().matches("\\d+")) {
            return Integer.parseInt(errorInfo.trim());
        }
        return findCode(errorInfo, "ROBOT_ERROR_", "ERROR_");
    }

    /**
     * Fault code to the ErrorCode group it belongs to (its ordinal); -1 for a code of no group.
     */
    public static int getErrorCategory(int errorCode) {
        ErrorCode category;
        if (errorCode == 0 || errorCode == RobotCommandCode.ROBOT_ERROR_NO.code) {
            category = ErrorCode.NO_ERRORS;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_GUN_SHUA.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60021.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60031.code) {
            category = ErrorCode.PROSECUTORS_FAULT;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_LEFT_BRUSH.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_RIGHT_BRUSH.code
                || errorCode == RobotCommandCode.ERROR_SIDE_BRUSH_WINDED.code) {
            category = ErrorCode.THE_SWEEP_FAULT;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_LOWPOWER.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_CHARGE.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_CHARGE_FOUND.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_CHARGE_ERROR.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60025.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60027.code) {
            category = ErrorCode.LOW_BATTERY;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_LEFT_WHEEL.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_RIGHT_WHEEL.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60017.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60018.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60019.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60024.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60030.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60032.code) {
            category = ErrorCode.LEFT_AND_RIGHT_WHEEL_FAILURE;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_DUSTBOX.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_DUSTBOX2.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60026.code) {
            category = ErrorCode.DUST_BOX_FAULT;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_FLOATING.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_GROUND.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60020.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60022.code
                || errorCode == RobotCommandCode.ERROR_WHEEL_SUSPEND.code) {
            category = ErrorCode.ROBOT_ERROR_FLOATING;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_FAN.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60028.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60029.code) {
            category = ErrorCode.ROBOT_ERROR_FAN;
        } else if (errorCode == RobotCommandCode.ERROR_WHEEL_WINDED.code) {
            category = ErrorCode.ROBOT_ERROR_BRUSH;
        } else if (errorCode == RobotCommandCode.ROBOT_ERROR_COLLISION.code
                || errorCode == RobotCommandCode.ROBOT_ERROR_60023.code) {
            category = ErrorCode.ROBOT_ERROR_COLLISION;
        } else {
            return -1;
        }
        return category.ordinal();
    }

    /**
     * Text of a fault code; defaultText for a code without one.
     */
    public static String getErrorText(int errorCode, String defaultText) {
        return RobotErrorMessages.getRobotErrorMessage(new RobotInfo(), errorCode, defaultText);
    }

    public static int[] parseZone(JSONArray array) {
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    // ---------------------------------------------------------------- shadow documents

    private static String readString(JSONObject o, String key, String current, boolean keepAbsent) {
        return keepAbsent && !o.has(key) ? current : o.optString(key, "");
    }

    private static int readInt(JSONObject o, String key, int current, boolean keepAbsent) {
        return keepAbsent && !o.has(key) ? current : o.optInt(key);
    }

    private static double readDouble(JSONObject o, String key, double current, boolean keepAbsent) {
        return keepAbsent && !o.has(key) ? current : o.optDouble(key, 0);
    }

    private static boolean readBoolean(JSONObject o, String key, boolean current, boolean keepAbsent) {
        return keepAbsent && !o.has(key) ? current : o.optBoolean(key, false);
    }

    /**
     * The fields a device reports and the app may also ask for (desired). With keepAbsent, keys
     * missing from the document leave the field as it is; otherwise they become ""/0/false.
     */
    private static void readState(AwsRobotStatus s, JSONObject o, boolean keepAbsent) {
        s.setWorking_status(readString(o, "working_status", s.getWorking_status(), keepAbsent));
        if (!keepAbsent || o.has("fan_status")) {
            s.setFan_status(parseFanStatus(o.optString("fan_status")));
        }
        s.setLamp_status(readString(o, "lamp_status", s.getLamp_status(), keepAbsent));
        s.setRed_value(readInt(o, "red_value", s.getRed_value(), keepAbsent));
        s.setGreen_value(readInt(o, "green_value", s.getGreen_value(), keepAbsent));
        s.setBlue_value(readInt(o, "blue_value", s.getBlue_value(), keepAbsent));
        s.setWhite_value(readInt(o, "white_value", s.getWhite_value(), keepAbsent));
        s.setLamp_working_status(readString(o, "lamp_working_status", s.getLamp_working_status(), keepAbsent));
        s.setSock_working_status(readString(o, "sock_working_status", s.getSock_working_status(), keepAbsent));
        s.setLamp_working_mode(readString(o, "lamp_working_mode", s.getLamp_working_mode(), keepAbsent));
        s.setColor_red_value(readInt(o, "color_red_value", s.getColor_red_value(), keepAbsent));
        s.setColor_green_value(readInt(o, "color_green_value", s.getColor_green_value(), keepAbsent));
        s.setColor_blue_value(readInt(o, "color_blue_value", s.getColor_blue_value(), keepAbsent));
        s.setColor_saturation(readInt(o, "color_saturation", s.getColor_saturation(), keepAbsent));
        s.setColor_white_value(readInt(o, "color_white_value", s.getColor_white_value(), keepAbsent));
        s.setColor_temperature(readInt(o, "color_temperature", s.getColor_temperature(), keepAbsent));
        s.setSock1_status(readString(o, "sock1_status", s.getSock1_status(), keepAbsent));
        s.setSock2_status(readString(o, "sock2_status", s.getSock2_status(), keepAbsent));
        s.setSock3_status(readString(o, "sock3_status", s.getSock3_status(), keepAbsent));
        s.setTemper_status(readString(o, "temper_status", s.getTemper_status(), keepAbsent));
        // set_tem travels doubled (ThermostatActivity sends the stepper value x2); kept in degrees
        s.setSet_tem(readDouble(o, "set_tem", s.getSet_tem() * 2, keepAbsent) / 2);
        s.setControl_mode(readString(o, "control_mode", s.getControl_mode(), keepAbsent));
        s.setSafe_lock(readString(o, "safe_lock", s.getSafe_lock(), keepAbsent));
        s.setWorkmode(readString(o, "workmode", s.getWorkmode(), keepAbsent));
        s.setFreeze_protect(readString(o, "freeze_protect", s.getFreeze_protect(), keepAbsent));
        s.setOuter_sen_top(readDouble(o, "outer_sen_top", s.getOuter_sen_top(), keepAbsent));
        // the calibrations travel in tenths (TctSysSettingActivity sends them x10); kept in degrees
        s.setInter_sen_cal(readDouble(o, "inter_sen_cal", s.getInter_sen_cal() * 10, keepAbsent) / 10);
        s.setOuter_sen_cal(readDouble(o, "outer_sen_cal", s.getOuter_sen_cal() * 10, keepAbsent) / 10);
        s.setBgl(readString(o, "bgl", s.getBgl(), keepAbsent));
        s.setPoweron_state(readString(o, "poweron_state", s.getPoweron_state(), keepAbsent));
        s.setChannel_1_working_status(readString(o, "channel_1_working_status", s.getChannel_1_working_status(), keepAbsent));
        s.setChannel_2_working_status(readString(o, "channel_2_working_status", s.getChannel_2_working_status(), keepAbsent));
        s.setChannel_3_working_status(readString(o, "channel_3_working_status", s.getChannel_3_working_status(), keepAbsent));
        s.setChannel_4_working_status(readString(o, "channel_4_working_status", s.getChannel_4_working_status(), keepAbsent));
        s.setChannel_usb_working_status(readString(o, "channel_usb_working_status", s.getChannel_usb_working_status(), keepAbsent));
        s.setVoice_switch(readString(o, "voice_switch", s.getVoice_switch(), keepAbsent));
        s.setWater_level(readString(o, "water_level", s.getWater_level(), keepAbsent));
        s.setWater_level_tab(readString(o, "water_tank_shift", s.getWater_level_tab(), keepAbsent));
        s.setContinue_clean(readBoolean(o, "continue_clean", s.isContinue_clean(), keepAbsent));
        s.setOver_ridge(readBoolean(o, "over_ridge", s.isOver_ridge(), keepAbsent));
    }

    private static double[] toDoublePair(JSONArray array) {
        if (array == null || array.length() < 2) {
            return null;
        }
        return new double[]{array.optDouble(0), array.optDouble(1)};
    }

    private static int[] toIntPair(JSONArray array) {
        if (array == null || array.length() < 2) {
            return null;
        }
        return new int[]{array.optInt(0), array.optInt(1)};
    }

    private static int[] toZone(JSONObject o, String key) {
        JSONArray array = o.optJSONArray(key);
        return array == null ? null : parseZone(array);
    }

    /**
     * Fills the status from a "reported" document: the plain fields and their reported_* twins,
     * then what only the device reports (battery, fault, map, track, walls, versions).
     */
    public static void fillStatus(AwsRobotStatus s, JSONObject reported) {
        readState(s, reported, false);
        s.setReported_working_status(s.getWorking_status());
        s.setReported_lamp_status(s.getLamp_status());
        s.setReported_red_value(s.getRed_value());
        s.setReported_green_value(s.getGreen_value());
        s.setReported_blue_value(s.getBlue_value());
        s.setReported_white_value(s.getWhite_value());
        s.setReported_sock1_status(s.getSock1_status());
        s.setReported_sock2_status(s.getSock2_status());
        s.setReported_sock3_status(s.getSock3_status());
        s.setReported_set_tem(s.getSet_tem());
        s.setReported_temper_status(s.getTemper_status());
        s.setReported_control_mode(s.getControl_mode());
        s.setReported_safe_lock(s.getSafe_lock());
        s.setReported_workmode(s.getWorkmode());
        s.setReported_channel_1_working_status(s.getChannel_1_working_status());
        s.setReported_channel_2_working_status(s.getChannel_2_working_status());
        s.setReported_channel_3_working_status(s.getChannel_3_working_status());
        s.setReported_channel_4_working_status(s.getChannel_4_working_status());
        s.setReported_channel_usb_working_status(s.getChannel_usb_working_status());
        s.setReported_lamp_working_status(s.getLamp_working_status());
        s.setReported_sock_working_status(s.getSock_working_status());
        s.setReported_color_red_value(s.getColor_red_value());
        s.setReported_color_green_value(s.getColor_green_value());
        s.setReported_color_blue_value(s.getColor_blue_value());
        s.setReported_voice_switch(s.getVoice_switch());
        s.setReported_water_level(s.getWater_level());
        s.setReported_water_level_tab(s.getWater_level_tab());

        s.setBattery_level(reported.optInt("battery_level"));
        s.setError_info(reported.optString("error_info", ""));
        s.setAir_tem(reported.optDouble("air_tem", 0));
        s.setFloor_tem(reported.optDouble("floor_tem", 0));
        // A water tank is shown when the device reports its level instead of a fan.
        s.setHasWaterTank(TextUtils.isEmpty(reported.optString("fan_status"))
                && !TextUtils.isEmpty(s.getWater_level_tab()));
        // Versions are kept when a document does not carry them.
        if (reported.has("firmware_version")) {
            s.setFirmware_version(reported.optString("firmware_version"));
        }
        if (reported.has("yugong_software_version")) {
            s.setYugong_software_version(reported.optString("yugong_software_version"));
        }
        if (reported.has("vendor_software_version")) {
            s.setVendor_software_version(reported.optString("vendor_software_version"));
        }
        if (reported.has("vendor_system_version")) {
            s.setVendor_system_version(reported.optString("vendor_system_version"));
        }
        if (reported.has("vendor_firmware_version")) {
            s.setVendor_firmware_version(reported.optString("vendor_firmware_version"));
        }

        s.setRobotX(reported.optString("robot_x", ""));
        s.setRobotY(reported.optString("robot_y", ""));
        s.setPointNum(reported.has("point_num") ? reported.optInt("point_num") : reported.optInt("robot_point_num"));
        s.setCleanTime(reported.optInt("clean_time"));
        s.setClean_area(reported.optDouble("clean_area", 0));
        s.setMap_research_completed(reported.optString("map_research_completed").equalsIgnoreCase("true"));
        s.setCurrent_status_percentage(reported.optInt("current_status_percentage"));
        s.setMap_data(reported.optString("map_data", ""));
        s.setFull_map_version(reported.optInt("full_map_version"));
        s.setUl_pos(toIntPair(reported.optJSONArray("ul_pos")));
        s.setDr_pos(toIntPair(reported.optJSONArray("dr_pos")));
        s.setGoto_point(toDoublePair(reported.optJSONArray("goto_point")));
        s.setCharger_point(toDoublePair(reported.optJSONArray("charger_point")));
        s.setGoto_path_x(reported.optString("goto_path_x", ""));
        s.setGoto_path_y(reported.optString("goto_path_y", ""));
        s.setWall_line_x(reported.optString("virtual_wall_line_x", ""));
        s.setWall_line_y(reported.optString("virtual_wall_line_y", ""));
        s.setWall_line_point_num(reported.optInt("virtual_wall_line_point_num"));
        s.setWall_rect_x(reported.optString("virtual_wall_rect_x", ""));
        s.setWall_rect_y(reported.optString("virtual_wall_rect_y", ""));
        s.setWall_rect_point_num(reported.optInt("virtual_wall_rect_point_num"));
        s.setForbidden_zone_x(toZone(reported, "forbidden_zone_x"));
        s.setForbidden_zone_y(toZone(reported, "forbidden_zone_y"));
        s.setPlanning_rect_x(toZone(reported, "planning_rect_x"));
        s.setPlanning_rect_y(toZone(reported, "planning_rect_y"));
        s.setLaser_wall_line_x(toZone(reported, "laser_wall_line_x"));
        s.setLaser_wall_line_y(toZone(reported, "laser_wall_line_y"));
        s.setLaser_goto_path_x(toZone(reported, "laser_goto_path_x"));
        s.setLaser_goto_path_y(toZone(reported, "laser_goto_path_y"));
    }

    /**
     * Lays a "desired" document over the plain fields, so they show what was asked for while the
     * reported_* fields keep what the device did.
     */
    public static void fillDesired(AwsRobotStatus s, JSONObject desired) {
        readState(s, desired, true);
    }

    /**
     * fillStatus, telling whether anything changed.
     */
    public static boolean applyReportedState(AwsRobotStatus s, JSONObject reported) {
        String before = s.toString();
        fillStatus(s, reported);
        return !before.equals(s.toString());
    }

    /**
     * A working_status was asked for that the device has not reported yet.
     */
    public static boolean hasWorkingStatusChange(String reportedWorkingStatus, JSONObject desired) {
        return desired != null && desired.has("working_status")
                && !desired.optString("working_status").equalsIgnoreCase(reportedWorkingStatus);
    }

    public static boolean hasDesiredChange(JSONObject previous, JSONObject current) {
        if (previous == null || current == null) {
            return previous != current;
        }
        if (previous.length() != current.length()) {
            return true;
        }
        Iterator<String> keys = current.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!previous.has(key) || !previous.optString(key).equals(current.optString(key))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOn(String value) {
        return RobotStatusCode.ROBOT_IS_ON.label.equalsIgnoreCase(value);
    }

    /**
     * Copies a status into the robot and its RobotStatus (created when missing): work state,
     * connection, battery, fault, lamp colours, channels, thermostat values, and on_off, the power
     * of a socket (sock1_status or sock_working_status), thermostat (temper_status) or lamp.
     */
    public static void applyStatus(RobotInfo robot, AwsRobotStatus s) {
        if (robot.getmRobotStatus() == null) {
            robot.setmRobotStatus(new RobotStatus());
        }
        RobotStatus rs = robot.getmRobotStatus();
        if (!TextUtils.isEmpty(s.getWorking_status())) {
            applyWorkStatus(robot, s.getWorking_status());
        }
        robot.setConnected(s.isOnline());
        robot.setBattery(s.getBattery_level());
        robot.setContinue_clean(s.isContinue_clean());
        robot.setOver_ridge(s.isOver_ridge());
        robot.setCurrent_status_percentage(s.getCurrent_status_percentage());
        robot.setWhiteColor(s.getWhite_value());
        robot.setRedColor(s.getRed_value());
        robot.setGreenColor(s.getGreen_value());
        robot.setBlueColor(s.getBlue_value());
        robot.setLamp_working_status(s.getLamp_working_status());
        robot.setSock_working_status(s.getSock_working_status());
        robot.setLamp_working_mode(s.getLamp_working_mode());
        robot.setColor_red_value(s.getColor_red_value());
        robot.setColor_green_value(s.getColor_green_value());
        robot.setColor_blue_value(s.getColor_blue_value());
        robot.setColor_saturation(s.getColor_saturation());
        robot.setColor_white_value(s.getColor_white_value());
        robot.setColor_temperature(s.getColor_temperature());

        rs.setRobotPower(s.getBattery_level());
        rs.setRobotFanStatus(s.getFan_status());
        rs.setRobotError(parseErrorInfo(s.getError_info()));
        rs.setClean_area(s.getClean_area());
        rs.setCleanTime(s.getCleanTime());
        rs.setPointNum(s.getPointNum());
        rs.setMap_research_completed(s.isMap_research_completed());
        rs.setVoice_switch(s.getVoice_switch());
        rs.setHasWaterTank(s.isHasWaterTank());
        rs.setWater_level(s.getWater_level());
        rs.setWater_level_tab(s.getWater_level_tab());
        rs.setSet_tem(s.getSet_tem());
        rs.setAir_tem(s.getAir_tem());
        rs.setFloor_tem(s.getFloor_tem());
        rs.setControl_mode(s.getControl_mode());
        rs.setSafe_lock(s.getSafe_lock());
        rs.setWorkmode(s.getWorkmode());
        rs.setFreeze_protect(s.getFreeze_protect());
        rs.setOuter_sen_top(s.getOuter_sen_top());
        rs.setInter_sen_cal(s.getInter_sen_cal());
        rs.setOuter_sen_cal(s.getOuter_sen_cal());
        rs.setBgl(s.getBgl());
        rs.setPoweron_state(s.getPoweron_state());
        rs.setChannel_1_working_status(s.getChannel_1_working_status());
        rs.setChannel_2_working_status(s.getChannel_2_working_status());
        rs.setChannel_3_working_status(s.getChannel_3_working_status());
        rs.setChannel_4_working_status(s.getChannel_4_working_status());
        rs.setChannel_usb_working_status(s.getChannel_usb_working_status());

        String name = robot.getThingName();
        if (isSocket(name)) {
            rs.setOn_off(isOn(s.getSock1_status()) || isOn(s.getSock_working_status()));
        } else if (isThermostat(name)) {
            rs.setOn_off(isOn(s.getTemper_status()));
        } else {
            rs.setOn_off(isOn(s.getWorking_status()));
        }
    }

    /**
     * Hands a status to the home list, which applies it to its robot.
     */
    public static void applyStatus(AwsRobotStatus status) {
        EventBus.getDefault().post(new EventBean(Constants.EVENT_BUS_WHAT_UPDATA_ROBOT_FLOOR_TOPIC, status));
    }

    /**
     * The status differs from the robot in working status or fault.
     */
    public static boolean isStatusChanged(RobotInfo robot, AwsRobotStatus status) {
        String work = robot.getWorkStatus() == null ? "" : robot.getWorkStatus();
        if (!work.equalsIgnoreCase(status.getWorking_status() == null ? "" : status.getWorking_status())) {
            return true;
        }
        int error = robot.getmRobotStatus() == null ? 0 : robot.getmRobotStatus().getRobotError();
        return error != parseErrorInfo(status.getError_info());
    }

    private static byte[] decodeBase64(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The cleaning track of a status, or null when it carries no track of matching x/y length.
     */
    public static GyroBean toGyroBean(AwsRobotStatus status) {
        byte[] pointX = decodeBase64(status.getRobotX());
        byte[] pointY = decodeBase64(status.getRobotY());
        if (pointX == null || pointY == null || pointX.length != pointY.length) {
            return null;
        }
        GyroBean gyro = new GyroBean();
        gyro.setPointX(pointX);
        gyro.setPointY(pointY);
        gyro.setPointNum(status.getPointNum());
        gyro.setTime(status.getCleanTime());
        gyro.setClean_area(status.getClean_area());
        return gyro;
    }

    /**
     * The planned path (goto_path_x/y); both arrays stay null unless they have the same length.
     */
    public static TrackData toTrackData(AwsRobotStatus status) {
        byte[] pointX = decodeBase64(status.getGoto_path_x());
        byte[] pointY = decodeBase64(status.getGoto_path_y());
        if (pointX == null || pointY == null || pointX.length != pointY.length) {
            pointX = null;
            pointY = null;
        }
        return new TrackData().setPointX(pointX).setPointY(pointY);
    }

    /**
     * Walls, no-go zones, planned rectangles and laser walls of a status with its map size.
     */
    public static WallBean toWallBean(AwsRobotStatus status) {
        WallBean wall = new WallBean();
        wall.setWall_line_x(decodeBase64(status.getWall_line_x()));
        wall.setWall_line_y(decodeBase64(status.getWall_line_y()));
        wall.setWall_line_point_num(status.getWall_line_point_num());
        wall.setWall_rect_x(decodeBase64(status.getWall_rect_x()));
        wall.setWall_rect_y(decodeBase64(status.getWall_rect_y()));
        wall.setWall_rect_point_num(status.getWall_rect_point_num());
        wall.setForbidden_zone_x(status.getForbidden_zone_x());
        wall.setForbidden_zone_y(status.getForbidden_zone_y());
        wall.setPlanning_rect_x(status.getPlanning_rect_x());
        wall.setPlanning_rect_y(status.getPlanning_rect_y());
        wall.setLaser_wall_line_x(status.getLaser_wall_line_x());
        wall.setLaser_wall_line_y(status.getLaser_wall_line_y());
        wall.setMapOrigin(status.getMapOrigin());
        wall.setMapWidth(status.getMapWidth());
        wall.setMapHigh(status.getMapHigh());
        return wall;
    }

    public static WallBean toWallData(LaserMapData2 map) {
        WallBean wall = new WallBean();
        wall.setForbidden_zone_x(map.getForbidden_zone_x());
        wall.setForbidden_zone_y(map.getForbidden_zone_y());
        wall.setPlanning_rect_x(map.getPlanning_rect_x());
        wall.setPlanning_rect_y(map.getPlanning_rect_y());
        wall.setLaser_wall_line_x(map.getLaser_wall_line_x());
        wall.setLaser_wall_line_y(map.getLaser_wall_line_y());
        int[] origin = map.getMap_origin();
        if (origin != null) {
            List<Integer> mapOrigin = new ArrayList<>();
            for (int value : origin) {
                mapOrigin.add(value);
            }
            wall.setMapOrigin(mapOrigin);
        }
        wall.setMapWidth(map.getMap_width());
        wall.setMapHigh(map.getMap_high());
        return wall;
    }

    // ---------------------------------------------------------------- versions

    private static boolean isSet(String text) {
        return !TextUtils.isEmpty(text);
    }

    private static boolean differs(String reported, String stored) {
        return isSet(reported) && !reported.equals(stored);
    }

    /**
     * A version the status carries differs from the robot's.
     */
    public static boolean hasVersionChanged(RobotInfo robot, AwsRobotStatus status) {
        return differs(status.getFirmware_version(), robot.getFirmwareVersion())
                || differs(status.getYugong_software_version(), robot.getYugong_software_version())
                || differs(status.getVendor_software_version(), robot.getVendor_software_version())
                || differs(status.getVendor_system_version(), robot.getVendor_system_version())
                || differs(status.getVendor_firmware_version(), robot.getVendor_firmware_version());
    }

    /**
     * Firmware version, then the main board and chassis versions when known, e.g. "1.2.0 / 3.1 / 2.0".
     */
    public static String getVersionText(RobotInfo robot) {
        StringBuilder text = new StringBuilder();
        for (String version : new String[]{robot.getFirmwareVersion(), robot.getVendor_software_version(),
                robot.getVendor_firmware_version()}) {
            if (isSet(version)) {
                if (text.length() > 0) {
                    text.append(" / ");
                }
                text.append(version);
            }
        }
        return text.toString();
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "1.10" is above "1.9".
     */
    private static int compareVersions(String a, String b) {
        String[] partsA = a.split("[^0-9]+");
        String[] partsB = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long valueA = i < partsA.length && !partsA[i].isEmpty() ? Long.parseLong(partsA[i]) : 0;
            long valueB = i < partsB.length && !partsB[i].isEmpty() ? Long.parseLong(partsB[i]) : 0;
            if (valueA != valueB) {
                return valueA < valueB ? -1 : 1;
            }
        }
        return 0;
    }

    private static String findLatest(List<LatestVersionBean> latest, String firmwareType) {
        if (latest != null) {
            for (LatestVersionBean bean : latest) {
                if (firmwareType.equalsIgnoreCase(bean.getFirmware_Type())) {
                    return bean.getFirmware_Version();
                }
            }
        }
        return null;
    }

    private static boolean isNewer(String latest, String current) {
        return isSet(latest) && (!isSet(current) || compareVersions(latest, current) > 0);
    }

    /**
     * The "device" firmware (Wi-Fi module, firmware_version) has a newer release.
     */
    public static boolean isDeviceUpgradeNeeded(List<LatestVersionBean> latest, RobotInfo robot) {
        return isNewer(findLatest(latest, "device"), robot.getFirmwareVersion());
    }

    /**
     * The "vendor" software (main board, vendor_software_version) has a newer release.
     */
    public static boolean isVendorUpgradeNeeded(List<LatestVersionBean> latest, RobotInfo robot) {
        return isNewer(findLatest(latest, "vendor"), robot.getVendor_software_version());
    }

    /**
     * The "chassis" firmware (vendor_firmware_version) has a newer release.
     */
    public static boolean isChassisUpgradeNeeded(List<LatestVersionBean> latest, RobotInfo robot) {
        return isNewer(findLatest(latest, "chassis"), robot.getVendor_firmware_version());
    }

    /**
     * The latest "device" firmware version, or the robot's own when none is listed.
     */
    public static String resolveFirmwareVersion(ResponseUpVersionV3 response, RobotInfo robot) {
        String latest = findLatest(response.getLatest_Version(), "device");
        return isSet(latest) ? latest : robot.getFirmwareVersion();
    }

    // ---------------------------------------------------------------- texts

    private static String onOff(Context context, boolean on) {
        return context.getString(on ? R.string.on : R.string.off);
    }

    /**
     * Status line of a device: offline, upgrade stage, on/off for lamps, sockets and thermostats,
     * and for robots the fault text or their work state.
     */
    public static String getStatusTitle(RobotInfo robot, Context context) {
        if (!robot.isConnected()) {
            return context.getString(R.string.robot_status_offline);
        }
        if (isUpgrading(robot)) {
            return getUpgradeStatusText(robot, context);
        }
        RobotStatus status = robot.getmRobotStatus();
        String name = robot.getThingName();
        if (isLamp(name) || isSocket(name) || isThermostat(name)) {
            return onOff(context, status != null ? status.isOn_off() : isOn(robot.getWorkStatus()));
        }
        int state = status != null ? status.getRobotStatus() : toWorkState(parseWorkingStatus(robot.getWorkStatus()));
        int error = status != null ? status.getRobotError() : 0;
        if (state == RobotCommandCode.ROBOT_WORK_STATUS_ERROR.code
                || (error != 0 && error != RobotCommandCode.ROBOT_ERROR_NO.code)) {
            return RobotErrorMessages.getRobotErrorMessage(robot, error, context.getString(R.string.robot_status_error));
        }
        if (state == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code) {
            return context.getString(R.string.robot_status_hard_working);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_CTRL.code) {
            return context.getString(R.string.robot_status_ctrl);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code) {
            return context.getString(R.string.robot_state_go_charge);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_CHARGING.code
                || state == RobotCommandCode.ROBOT_WORK_STATUS_CHARGING2.code) {
            return context.getString(R.string.robot_state_charging);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_CHARGE_OVER.code) {
            return context.getString(R.string.robot_state_charge_done);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_WORK_OVER.code) {
            return context.getString(R.string.robot_state_clean_done);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_LOWPOWER.code) {
            return context.getString(R.string.robot_state_low_power);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_STOP.code) {
            return context.getString(R.string.robot_state_sleep);
        } else if (state == 0 && isSet(robot.getWorkStatus())) {
            // A label this app does not know is shown as it came.
            return robot.getWorkStatus();
        }
        return context.getString(R.string.robot_state_standby);
    }

    /**
     * A wall switch is on while any of its channels is.
     */
    public static String getWallSocketStatus(RobotInfo robot, Context context) {
        RobotStatus s = robot.getmRobotStatus();
        boolean on = s != null && (isOn(s.getChannel_1_working_status()) || isOn(s.getChannel_2_working_status())
                || isOn(s.getChannel_3_working_status()) || isOn(s.getChannel_4_working_status())
                || isOn(s.getChannel_usb_working_status()));
        return onOff(context, on);
    }

    /**
     * The lamp socket shows its socket's power.
     */
    public static String getLampSocketStatus(RobotInfo robot, Context context) {
        return onOff(context, isOn(robot.getSock_working_status()));
    }

    /**
     * Text of the state a scene or automation sets on a thing (its desired shadow).
     */
    public static String getStateText(ThingBean thing, Context context) {
        if (thing == null || thing.getThing_Shadow() == null || thing.getThing_Shadow().getState() == null
                || thing.getThing_Shadow().getState().getDesired() == null) {
            return "";
        }
        DesiredBean desired = thing.getThing_Shadow().getState().getDesired();
        String name = thing.getThing_Name();
        if (isWallSocket(name)) {
            String fourth = isModel(name, RobotModel.ROBOT_PLUG01_BR)
                    ? desired.getChannel_4_working_status() : desired.getChannel_usb_working_status();
            String[] channels = {desired.getChannel_1_working_status(), desired.getChannel_2_working_status(),
                    desired.getChannel_3_working_status(), fourth};
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < channels.length; i++) {
                if (isSet(channels[i])) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    text.append(context.getString(R.string.switch_channel_state, i + 1,
                            context.getString(isOn(channels[i]) ? R.string.sock_open : R.string.close)));
                }
            }
            return text.toString();
        }
        String value = isModel(name, RobotModel.ROBOT_MLITER_SOCK002)
                ? desired.getSock_working_status() : desired.getWorking_status();
        if (!isSet(value)) {
            return "";
        }
        if (isOn(value) || RobotStatusCode.ROBOT_IS_OFF.label.equalsIgnoreCase(value)) {
            return onOff(context, isOn(value));
        }
        int state = toWorkState(parseWorkingStatus(value));
        if (state == RobotCommandCode.ROBOT_WORK_STATUS_WORKING.code) {
            return context.getString(R.string.gyro_clean);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_STANDBY.code) {
            return context.getString(R.string.gyro_stop);
        } else if (state == RobotCommandCode.ROBOT_WORK_STATUS_GO_CHARGE.code) {
            return context.getString(R.string.charge);
        }
        return value;
    }

    /**
     * Text of the upgrading_<step>_<part> stage in the working status.
     */
    public static String getUpgradeStatusText(RobotInfo robot, Context context) {
        String work = robot.getWorkStatus() == null ? "" : robot.getWorkStatus().toLowerCase(Locale.ROOT);
        if (work.equals(RobotStatusCode.UPGRADING_REBOOTING.label)) {
            return context.getString(R.string.robot_state_upgrade_reboot);
        }
        String part;
        if (work.endsWith("_vendor")) {
            part = context.getString(R.string.robot_state_part_vendor);
        } else if (work.endsWith("_chassis")) {
            part = context.getString(R.string.robot_state_part_chassis);
        } else {
            part = context.getString(R.string.robot_state_part_wifi);
        }
        if (work.startsWith("upgrading_download")) {
            return context.getString(R.string.robot_state_upgrade_download, part);
        } else if (work.startsWith("upgrading_install")) {
            return context.getString(R.string.robot_state_upgrade_install, part);
        }
        return context.getString(R.string.version_update_ing2);
    }

    /**
     * Text of a Fail_Reason from the account server; request_error when empty or unknown.
     */
    public static String getErrorMessage(Context context, String failReason) {
        int text = R.string.request_error;
        if (failReason != null) {
            switch (failReason.trim().toLowerCase(Locale.ROOT)) {
                case "user_not_exist":
                    text = R.string.user_does_not_exist;
                    break;
                case "password_error":
                    text = R.string.incorrect_username_or_password;
                    break;
                case "user_exist":
                    text = R.string.an_account_already_exits;
                    break;
                case "code_error":
                    text = R.string.invalid_verification_code;
                    break;
                case "code_expire":
                    text = R.string.request_toast_code_expire;
                    break;
                case "sms_error":
                    text = R.string.request_toast_sms_error;
                    break;
                case "param_error":
                    text = R.string.request_toast_param_error;
                    break;
                default:
                    break;
            }
        }
        return context.getString(text);
    }

    /**
     * Default room and family names arrive as keys ("Default_Room", "Default_Family") and are
     * shown in the app's language; other names as they are.
     */
    public static String localizeName(Context context, String name) {
        if (name == null) {
            return "";
        }
        if (name.equalsIgnoreCase("Default_Room")) {
            return context.getString(R.string.room_default);
        }
        if (name.equalsIgnoreCase("Default_Family")) {
            return context.getString(R.string.family_default);
        }
        return name;
    }

    /**
     * Area in m² rounded to one decimal for display.
     */
    public static double convertArea(Context context, double area) {
        return BigDecimal.valueOf(Math.max(area, 0)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The avatar as a rounded square on backgroundColor with a thin border, grey when offline;
     * null when the bytes are no image.
     */
    public static Bitmap getAvatarBitmap(Resources resources, byte[] avatar, boolean online, float cornerRatio,
                                         int backgroundColor, int borderColor) {
        Bitmap source = BitmapUtil.decodeBytes(avatar);
        if (source == null) {
            return null;
        }
        source = BitmapUtil.cropToSquare(source);
        if (!online) {
            source = BitmapUtil.toGrayscale(source);
        }
        int size = source.getWidth();
        Bitmap canvasBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(resources.getColor(backgroundColor));
        canvas.drawBitmap(source, 0, 0, null);
        Bitmap rounded = BitmapUtil.toRoundedSquare(canvasBitmap, cornerRatio);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Math.max(1, size / 32f));
        border.setColor(resources.getColor(borderColor));
        float inset = border.getStrokeWidth() / 2;
        float radius = size * cornerRatio;
        new Canvas(rounded).drawRoundRect(inset, inset, size - inset, size - inset, radius, radius, border);
        return rounded;
    }

    /**
     * Kind of device and the end of its id, e.g. "Robot vacuum 0A1B".
     */
    public static String getDefaultNickName(String thingName) {
        Context context = Application.getAppContext();
        int kind;
        if (isLamp(thingName)) {
            kind = R.string.deploy_type_lamp;
        } else if (isSocket(thingName)) {
            kind = R.string.deploy_type_pb;
        } else if (isThermostat(thingName)) {
            kind = R.string.tempera_controller;
        } else {
            kind = R.string.deploy_type_robot;
        }
        return context.getString(kind) + " " + getIdSuffix(thingName);
    }

    /**
     * Language code sent to the account server.
     */
    public static String getLanguage() {
        return Application.getStringRes(R.string.language);
    }

    /**
     * Fades the view in, keeps it a few seconds, then fades it out and hides it. A new call
     * starts over.
     */
    public static void showTip(final View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setStartDelay(0).setDuration(TIP_FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().alpha(0f).setStartDelay(TIP_SHOW_MS).setDuration(TIP_FADE_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                    }
                });
            }
        });
    }

    // ---------------------------------------------------------------- Wi-Fi and input

    private static final String[] HOTSPOT_KINDS = {"ROBOT", "LAMP", "PLUG", "THERMOSTAT"};

    /**
     * Hotspot a device opens for set-up: its kind and the last four characters of its id, e.g.
     * "PLUG-1A2B" or "ROBOT-0C3D".
     */
    private static String getHotspotName(String robotJid) {
        String kind;
        if (isLamp(robotJid)) {
            kind = "LAMP";
        } else if (isSocket(robotJid)) {
            kind = "PLUG";
        } else if (isThermostat(robotJid)) {
            kind = "THERMOSTAT";
        } else {
            kind = "ROBOT";
        }
        return kind + "-" + getIdSuffix(robotJid);
    }

    /**
     * Shows which hotspot to join: ssid when given, else the device's own hotspot name.
     */
    public static void showWifiHint(String robotJid, String ssid, Activity activity, ImageView image, TextView text) {
        String hotspot = isSet(ssid) ? ssid : getHotspotName(robotJid);
        if (image != null) {
            image.setImageResource(R.drawable.img_robot_go_wifi3);
        }
        if (text != null) {
            text.setText(activity.getString(R.string.swConfig_hint3).replace("HAIER-XXXX", hotspot)
                    .replace("ROBOT-XXXX", hotspot));
        }
    }

    /**
     * The scanned ssid is the target itself, the hotspot of the target device, or one of the
     * other names given (null ones are skipped).
     */
    public static boolean matchSsid(String target, String ssid, String... otherNames) {
        if (ssid == null) {
            return false;
        }
        if (ssid.equalsIgnoreCase(target) || (isSet(target) && ssid.equalsIgnoreCase(getHotspotName(target)))) {
            return true;
        }
        for (String name : otherNames) {
            if (name != null && ssid.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ssid looks like a device set-up hotspot ("ROBOT-…", "LAMP-…", "PLUG-…", "THERMOSTAT-…").
     */
    public static boolean isHiddenSsid(String ssid) {
        if (ssid == null) {
            return false;
        }
        String upper = ssid.toUpperCase(Locale.ROOT);
        for (String kind : HOTSPOT_KINDS) {
            if (upper.startsWith(kind + "-") && upper.length() > kind.length() + 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone is on a device's set-up hotspot.
     */
    public static boolean isRobotWifiConnected(Context context) {
        return isHiddenSsid(AppUtils.getWifiSsid(context));
    }

    public static void saveWifiPassword(String ssid, String password) {
        SharedPrefs.getInstance().saveString(SharedPrefs.wifiWithPasKey + "_" + ssid, password);
    }

    /**
     * Digits only: such login names are phone numbers and get the country code.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\d+");
    }

    /**
     * China Mobile numbers (by their first digits).
     */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("^1(3[4-9]|47|5[0-27-9]|72|78|8[2-478]|9[578])\\d{8}$");
    }

    /**
     * China Unicom numbers.
     */
    public static boolean isUnicomNumber(String number) {
        return number != null && number.matches("^1(3[0-2]|45|5[56]|66|7[156]|8[56]|96)\\d{8}$");
    }

    /**
     * China Telecom numbers.
     */
    public static boolean isTelecomNumber(String number) {
        return number != null && number.matches("^1(33|49|53|7[37]|8[019]|9[0139])\\d{8}$");
    }

    /**
     * Fails the password policy (password_policy): needs letters and digits, and only printable
     * ASCII without spaces. The minimum length is checked by the callers.
     */
    public static boolean isWeakPassword(String password) {
        return password == null || !password.matches("[\\x21-\\x7E]+")
                || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*");
    }

    /**
     * "1,2,4" to [1, 2, 4]; parts that are no number are skipped.
     */
    public static List<Integer> parseWeekdays(String weekdays) {
        List<Integer> days = new ArrayList<>();
        if (weekdays == null) {
            return days;
        }
        for (String part : weekdays.split(",")) {
            try {
                days.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a day
            }
        }
        return days;
    }

    public static String joinWeekdays(List<Integer> weekdays) {
        return TextUtils.join(",", weekdays);
    }

    // ---------------------------------------------------------------- cloud

    /**
     * Adds the thing to the client's list, whose shadow topics are subscribed again after every
     * reconnect.
     */
    public static void registerThing(String thingName) {
        if (TextUtils.isEmpty(thingName)) {
            return;
        }
        Map<String, String> types = CloudClient.getInstance().getRobotTypes();
        if (!types.containsKey(thingName)) {
            types.put(thingName, getSubType(thingName));
        }
    }

    /**
     * Registers the thing and subscribes its shadow documents (event 8109) and, for map devices,
     * its uploaded maps (events 8117/8134).
     */
    public static void subscribeThing(String thingName) {
        if (TextUtils.isEmpty(thingName)) {
            return;
        }
        registerThing(thingName);
        CloudClient client = CloudClient.getInstance();
        client.subscribe("$aws/things/" + thingName + "/shadow/update/documents");
        if (usesMapConfig(thingName)) {
            client.subscribe("Grit/device_change/notify/upload_map/" + getSubType(thingName) + "/" + thingName);
        }
    }

    /**
     * Subscribes the map replies a device sends to the app: laser maps (event 8133) and zone maps
     * (event 8120).
     */
    public static void requestMapInfo(String thingName) {
        if (TextUtils.isEmpty(thingName)) {
            return;
        }
        CloudClient client = CloudClient.getInstance();
        client.subscribe("grit_tech/device_change/notify_device_2_app/" + thingName);
        client.subscribe("Grit_Tech/device_change/notify_device_2_app/" + thingName);
    }
}
