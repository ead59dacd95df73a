/*
 * Keeps upgrade progress in static fields that any caller can read or reset, and maps a robot's
 * work status to an upgrade type.
 */
package com.renvivan.activity.ctrler;

import com.renvivan.model.RobotInfo;

public class UpgradeState {
    public static boolean upgrading = false;
    public static long startTime = 0;
    public static int upgradeStage = 0;

    public static void reset() {
        upgrading = false;
        startTime = 0;
        upgradeStage = 0;
    }

    public static int upgradeType(RobotInfo robotInfo) {
        if (robotInfo == null) {
            return 0;
        }
        // Appending "" turns a null status into "null". Checks run in order: "upgrading_wifi"
        // gives 1, vendor 2, chassis 3, anything else 0.
        String status = robotInfo.getWorkStatus() + "";
        if (status.startsWith("upgrading_")) {
            if (status.contains("wifi")) {
                return 1;
            } else if (status.contains("vendor")) {
                return 2;
            } else if (status.contains("chassis")) {
                return 3;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
