package com.renvivan.constant;

/**
 * this class help to hold all constants that should in xxx constants of each client
 */
public class ActionConstants {

    /**
     * Action strings must match exactly between sender and receiver; the case of "Backome" differs
     * between some of them.
     */
    public static final String ACTION_PHONE_TEST = "com_grit_Backome_phone_action_test";
    public static final String ACTION_ACT_FINISH = "com_grit_backome_act_finish";
    public static final String ACTION_LOGIN_CONFLICT = "com_grit_backome_login_conflict";
    public static final String ACTION_ROBOT_ADD = "com_grit_backome_robot_add";
    public static final String ACTION_ROBOT_SHARE="com_grit_backome_robot_share";

    public final static String ACTION_SIGNALING_OFFER = "com_grit_Backome_signalingMsgOffer";

}
