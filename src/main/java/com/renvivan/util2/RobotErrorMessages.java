/*
 * Turns a robot error code into user-facing text from the app's string resources, and returns the
 * caller's fallback text when the code is not recognised. Codes are compared in a fixed order
 * against RobotCommandCode constants, and the first match wins. Several codes share one message.
 * The wheel-suspend code picks its text from the robot's guarding state.
 */
package com.renvivan.util2;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.model.RobotInfo;
import com.renvivan.robot.RobotCommandCode;

public class RobotErrorMessages {

    /**
     * robot is read only in the wheel-suspend branch, so callers may pass null for any other code.
     * format is returned as it stands, not used as a pattern, when no code matches.
     */
    public static String getRobotErrorMessage(RobotInfo robot, int err, String format) {
        // Default result; each matching branch below overwrites it.
        String content = format;
        // The chain stops at the first equal code, so two constants with the same value would
        // always resolve to the earlier branch.
        if (RobotCommandCode.ROBOT_ERROR_LEFT_WHEEL.code == err) {
            // Every lookup goes through the application context's Resources, so the text follows
            // the device's current locale.
            content = Application.getAppContext().getResources().getString(R.string.robot_error60002);
        } else if (RobotCommandCode.ROBOT_ERROR_RIGHT_WHEEL.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60003);
        } else if (RobotCommandCode.ROBOT_ERROR_LEFT_BRUSH.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60004);
        } else if (RobotCommandCode.ROBOT_ERROR_RIGHT_BRUSH.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60005);
        } else if (RobotCommandCode.ROBOT_ERROR_FLOATING.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60006);
        } else if (RobotCommandCode.ROBOT_ERROR_COLLISION.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60007);
        } else if (RobotCommandCode.ROBOT_ERROR_GROUND.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60008);
        } else if (RobotCommandCode.ROBOT_ERROR_FAN.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60009);
        } else if (RobotCommandCode.ROBOT_ERROR_CHARGE.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60010);
        } else if (RobotCommandCode.ROBOT_ERROR_DUSTBOX.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60011);
        } else if (RobotCommandCode.ROBOT_ERROR_LOWPOWER.code == err) {
            // Low power reuses the generic robot_error3 text rather than a code-numbered resource.
            content = Application.getAppContext().getResources().getString(R.string.robot_error3);
        } else if (RobotCommandCode.ROBOT_ERROR_GUN_SHUA.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60013);
        } else if (RobotCommandCode.ROBOT_ERROR_DUSTBOX2.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60014);
        } else if (RobotCommandCode.ROBOT_ERROR_CHARGE_FOUND.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60015);
        } else if (RobotCommandCode.ROBOT_ERROR_CHARGE_ERROR.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60016);
        } else if (RobotCommandCode.ROBOT_ERROR_60017.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60017);
        } else if (RobotCommandCode.ROBOT_ERROR_60018.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60018);
        } else if (RobotCommandCode.ROBOT_ERROR_60019.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60019);
        } else if (RobotCommandCode.ROBOT_ERROR_60020.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60020);
        } else if (RobotCommandCode.ROBOT_ERROR_60021.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60021);
        } else if (RobotCommandCode.ROBOT_ERROR_60022.code == err) {
            // 60022 shows the same text as the floating error, robot_error60006.
            content = Application.getAppContext().getResources().getString(R.string.robot_error60006);
        } else if (RobotCommandCode.ROBOT_ERROR_60023.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60023);
        } else if (RobotCommandCode.ROBOT_ERROR_60024.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60024);
        } else if (RobotCommandCode.ROBOT_ERROR_60025.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60025);
        } else if (RobotCommandCode.ROBOT_ERROR_60026.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60026);
        } else if (RobotCommandCode.ROBOT_ERROR_60027.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60027);
        } else if (RobotCommandCode.ROBOT_ERROR_60028.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60028);
        } else if (RobotCommandCode.ROBOT_ERROR_60029.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60029);
        } else if (RobotCommandCode.ROBOT_ERROR_60030.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60030);
        } else if (RobotCommandCode.ROBOT_ERROR_60031.code == err) {
            // 60031 maps to robot_error2, not to a 60031 resource.
            content = Application.getAppContext().getResources().getString(R.string.robot_error2);
        } else if (RobotCommandCode.ROBOT_ERROR_60032.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error60032);
        } else if (RobotCommandCode.ERROR_WHEEL_SUSPEND.code == err) {
            // Needs a non-null robot, since getThingName is called on it.
            boolean guarding = RobotUtils.isGuarding(robot.getThingName());
            if (guarding) {
                content = Application.getAppContext().getResources().getString(R.string.robot_status_guarding);
            } else {
                content = Application.getAppContext().getResources().getString(R.string.robot_error60006);
            }
        } else if (RobotCommandCode.ERROR_SIDE_BRUSH_WINDED.code == err) {
            // Side-brush winding reuses robot_error8; the last two branches use named resources
            // instead of numbered ones.
            content = Application.getAppContext().getResources().getString(R.string.robot_error8);
        } else if (RobotCommandCode.ERROR_WHEEL_WINDED.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error_wheel_winded);
        } else if (RobotCommandCode.ERROR_CAMERA_CONTACT_FAILURE.code == err) {
            content = Application.getAppContext().getResources().getString(R.string.robot_error_camera);
        }
        // Returns null only when the caller passed a null format and no code matched.
        return content;
    }

}
