/*
 * Collects integer command and event codes, intent extra keys, preference keys, XMPP signaling and
 * vCard names, and server connection settings shared across the app. Besides constants, it
 * resolves which server to connect to: getHost asks ServerSettings for the best server and port on
 * first use, falls back to SERVER_HOST and XMPP_PORT when there is none, and caches the chosen
 * pair in static fields. getPort depends on that cache, so it calls getHost first.
 * getDefaultServer and getDefaultHost bypass both the cache and ServerSettings and always return
 * SERVER_HOST.
 */
package com.renvivan.constant;

import com.renvivan.util3.ServerSettings;

public class AppConstants {
    /**
     * General codes 1 to 9; the COMMON_CODE, STREAM_CODE and FLAG groups below reuse the same
     * small integers, so a value only has meaning in the group its caller expects.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int COMMON_CODE_0 = 0; // common
    public static final int COMMON_CODE_1 = 1;
    public static final int COMMON_CODE_2 = 2;
    public static final int COMMON_CODE_3 = 3;
    public static final int COMMON_CODE_4 = 4;
    public static final int COMMON_CODE_5 = 5;
    public static final int STREAM_CODE_1 = 1; // date stream
    public static final int STREAM_CODE_2 = 2;
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    /**
     * Robot command codes; the comment on each gives the command name. The values are not
     * contiguous: they run 16 to 25, 32 to 41, 48 to 57 and 64 to 66.
     */
    public static final int CODE_16 = 16; //ROBOT_CMD_CTRL_LIGHT
    public static final int CODE_17 = 17; //ROBOT_CMD_CTRL_SWEEP
    public static final int CODE_18 = 18; //ROBOT_CMD_GET_LIGHT
    public static final int CODE_19 = 19; //ROBOT_CMD_GET_SWEEP
    public static final int CODE_20 = 20; //ROBOT_CMD_GET_STATUS
    public static final int CODE_21 = 21; //ROBOT_CMD_GET_POWERINFO
    public static final int CODE_22 = 22; //ROBOT_CMD_GET_TEMP_HUMI
    public static final int CODE_23 = 23; //ROBOT_CMD_GET_AIR_PM25
    public static final int CODE_24 = 24; //ROBOT_CMD_CTRL_FILTER_HEPA
    public static final int CODE_25 = 25; //ROBOT_CMD_GET_FILTER_HEPA
    public static final int CODE_32 = 32; //ROBOT_CMD_CTRL_SPEED_SWEEP
    public static final int CODE_33 = 33; //ROBOT_CMD_GET_SPEED_SWEEP
    public static final int CODE_34 = 34; //ROBOT_CMD_CTRL_DEVICE_SWITCH
    public static final int CODE_35 = 35; //ROBOT_CMD_GET_DEVICE_SWITCH_STATUS
    public static final int CODE_36 = 36; //ROBOT_CMD_CTRL_DEVICE
    public static final int CODE_37 = 37; //ROBOT_CMD_GET_DEVICE_STATUS
    public static final int CODE_38 = 38; //ROBOT_CMD_CTRL_ALL_DOOR_MAGNIC
    public static final int CODE_39 = 39; //ROBOT_CMD_GET_ALL_DOOR_MAGNIC
    public static final int CODE_40 = 40; //ROBOT_CMD_SET_DOOR_MAGNIC_DEVICE_INFO
    public static final int CODE_41 = 41; //ROBOT_CMD_GET_DOOR_MAGNIC_DEVICE_INFO
    public static final int CODE_48 = 48; //ROBOT_CMD_CONTROL_MUS_KEY
    public static final int CODE_49 = 49; //ROBOT_CMD_CHAT_KEY
    public static final int CODE_50 = 50; // ROBOT_CMD_ALARM_SETTINGS
    public static final int CODE_51 = 51; // ROBOT_CMD_DOOR_MAGNIC_ALARM
    public static final int CODE_52 = 52; // ROBOT_CMD_GET_DOOR_MAGNIC_ALARM_STATUS
    public static final int CODE_53 = 53; // ROBOT_CMD_GET_DOOR_MAGNIC_ALARM_LIST
    public static final int CODE_54 = 54; // ROBOT_CMD_ALARM_NOTIFICATION
    public static final int CODE_55 = 55; // ROBOT_CMD_CHAT_STATUS
    public static final int CODE_56 = 56; // ROBOT_CMD_KEY_MUS_STATUS
    public static final int CODE_57 = 57; // ROBOT_CMD_DEVICE_NICK_NAME
    public static final int CODE_64 = 64; // ROBOT_CMD_RESET_ROBOT_STATUES
    public static final int CODE_65 = 65; // ROBOT_CMD_RESET_ROBOT_ERROR
    public static final int CODE_66 = 66; // ROBOT_CMD_RESET_ROBOT_POWER
    /**
     * Event type codes start after the last command code, so the two groups do not overlap.
     */
    public static final int EVENT_TYPE_67 = 67;
    public static final int EVENT_TYPE_68 = 68;
    public static final int EVENT_TYPE_69 = 69;
    public static final int EVENT_TYPE_70 = 70;
    public static final int EVENT_TYPE_71 = 71;
    public static final int EVENT_TYPE_72 = 72;
    public static final int EVENT_TYPE_73 = 73;
    public static final int EVENT_TYPE_80 = 80;
    public static final int EVENT_TYPE_81 = 81;
    public static final int EVENT_TYPE_82 = 82;
    /**
     * Has the same value as EVENT_TYPE_82, so a switch cannot list both as separate cases and
     * equality checks treat them alike.
     */
    public static final int EVENT_TYPE_82_ALIAS = 82;
    // vCard ELEMENTS
    public static final String VCARD_ELEMENT = "vCard";
    // vCard NAMESPACE
    public static final String VCARD_NAMESPACE = "vcard-temp";
    /**
     * Pieces for XMPP addresses, which take the form local part, at sign, domain; DOMAIN and
     * ROBOT_DOMAIN are the two domain strings defined here.
     */
    public static final String AT_SIGN = "@";
    public static final String DOMAIN = "family.com";
    public static final String ROBOT_DOMAIN = "robot.com";
    public static final String ROBOT_NAME = "yg-robot";

    // Chatting Key
    public static final String EXTRA_CHATTING_STATUS = "robot_chatting_status";
    public static final String EXTRA_CHATTING_JID_BARE = "chatting_jid_bare";
    public static final String EXTRA_ALL_DOOR_MAGNIC_STATUS = "robot_ctrled_all_door_maginc_status";
    public static final String EXTRA_CLEAN_STATUS = "robot_clean_status";
    /**
     * Same string as EXTRA_CLEAN_STATUS, so a value stored under either key is read back by the
     * other.
     */
    public static final String EXTRA_CLEAN_STATUS_KEY = "robot_clean_status";
    public static final String EXTRA_DEVICE_KEY = "robot_ctrled_dev_key";
    public static final String EXTRA_DEVICE_ID = "deviceId";
    public static final String EXTRA_FROM_JID = "fromJid";
    public static final String EXTRA_POST_ALARM_TIME = "robot_post_alarm_time";
    public static final String EXTRA_POST_ALARM_STATUS = "robot_post_alarm_status";
    public static final String EXTRA_ROBOT_ERROR = "robot_error";
    public static final String EXTRA_ROBOT_POWER = "robot_power";
    public static final String EXTRA_ROBOT_SPEED_STATUS = "robot_speed_status";
    public static final String EXTRA_ROBOT_STATUS = "robotStatus";
    public static final String EXTRA_URGENCE_KEY = "robot_com_key_robot_urgence";
    public static final String EXTRA_ADMIN_JID = "admin_jid";
    public static final String EXTRA_TYPE = "type"; // XROBOT_EXTRA_TYPE
    public static final String EXTRA_TARGET_VERSION = "target_version"; // XROBOT_EXTRA_TARGET_VERSION
    public static final String EXTRA_JID = "jid"; // XROBOT_EXTRA_JID
    public static final String EXTRA_RIGHTS = "rights"; // XROBOT_EXTRA_RIGHTS
    public static final String EXTRA_LABEL = "label"; // XROBOT_EXTRA_LABEL
    public static final String EXTRA_CMD = "cmd"; // XROBOT_EXTRA_CMD
    public static final String EXTRA_SUB_CMD = "sub_cmd"; // XROBOT_EXTRA_SUB_CMD
    public static final String EXTRA_DATA = "data"; // XROBOT_EXTRA_DATA
    public static final String EXTRA_ROBOT_OLV_INTENT = "intent_robot_olv"; // // XROBOTS_ROBOT_OLV_INTENT
    // Device Key
    public static final String DEVICE_STATUS_KEY = "robot_ctrled_dev_status";
    public static final String DOOR_MAGNIC_KEY = "doormagnics";

    // for admin
    public static final String PREF_STATUS                  = "status";
    public static final String PREF_STATUS_TEXT             = "status_text";
    public static final String PREF_CONNECTION_PRIORITY     = "connection_priority";
    public static final String PREF_CHAT_HISTORY_PATH       = "settings_chat_history_path";

    public static final String PREF_ACCOUNT_USERNAME  = "account_username";
    public static final String PREF_ACCOUNT_PASSWORD  = "account_password";

    // device type
    public static final String CLEAN_ROBOT_TYPE = "CleanRobot";
    public static final String DOOR_MAGNIC_TYPE = "DoorMagnic";

    public static final String SIGNALING_OFFER = "offer";
    public static final String SIGNALING_ANSWER = "answer";
    public static final String SIGNALING_BYE = "bye";
    public static final String SIGNALING_CANDIDATE = "candidate";
    public static final String SIGNALING_SDP = "sdp";
    public static final String SIGNALING_MSG_BYE = "signalingMsgBye";

    public static final String EXTRA_FRIEND_JID = "friend_jid";
    public static final String EXTRA_FRIEND_RIGHT = "friend_right";


    //--
    public static final String EXTRA_KEY_SHORT          = "k";
    public static final String EXTRA_TYPE_SHORT         = "t";

    // video
    public static final String VIDEO_CHAT_TYPE          = "video";
    //--
    public static final String EXTRA_CONTACT_JID        = "contactJid";
    public static final String EXTRA_INTENT_CONTACT     = "intentContact";
    //--
    public static final String VIDEO_CHAT_ACTION        = "videoChat";
    public static final String AUDIO_CHAT_ACTION        = "audioChat";
    //--
    public static final String EXTRA_CHAT_INITIATION_FLAG = "chatInitationFlag";

    /**
     * These are compile-time constants, so branches guarded by them are fixed when the app is
     * built and changing one needs a rebuild.
     */
    public static final boolean ENABLE_LOGGING                  = false;

    public static final String ROBOT_CONTACTS = "robot_contacts";

    public static final int MAX_TEXT_LENGTH = 140;
    public static final String RESPONSE_AUTHORIZE         = "authorize_response";

    public static final boolean ENABLE_RECONNECT                = true;
    public static final int DEFAULT_TIMEOUT                     = 300;
    public static final boolean ENABLE_SSL                      = true;
    public static final String LOCAL_TEST_HOST = "192.168.1.53";
    public static final String LAN_HOST = "192.168.1.53";
    /**
     * Host returned by getDefaultHost, and used by getHost when ServerSettings has no best server.
     */
    public static final String SERVER_HOST = "203.0.113.10";
    public static final String BACKUP_HOST = "203.0.113.11";
    public static final String BACKUP_HOST_2 = "203.0.113.12";
    public static final String SERVICE_NAME = "family";
    /**
     * Filled by the first getHost call and never cleared in this class, so later changes in
     * ServerSettings do not reach getHost or getPort for the life of the process.
     */
    private static String cachedHost;
    /**
     * Set only together with cachedHost, so it stays null until getHost has run.
     */
    private static String cachedPort;
    /**
     * Standard XMPP client port, paired with SERVER_HOST in the fallback path of getHost.
     */
    public static final String XMPP_PORT = "5222";
    public static final String RESPONSE_USER_DATA               = "responseUserData";
    public static final String EXTRA_DEV_NICK_NAME_KEY          = "robot_ctrled_dev_nick_name";
    public static final String EXTRA_DEV_NAME_KEY               = "dev_name";
    public static final String EXTRA_DEVICE_ID_KEY              = "robot_ctrled_dev_id";
    /**
     * Same string as EXTRA_ID. Likewise EXTRA_DEVICE_ID_KEY, EXTRA_DEV_NICK_NAME_KEY and
     * EXTRA_DEV_NAME_KEY match EXTRA_DEVICE_ID_ROBOT, EXTRA_DEVICE_NICK_NAME and EXTRA_DEVICE_NAME
     * below, so each pair reads and writes the same entry.
     */
    public static final String EXTRA_ID_KEY         = "id";
    public static final String EXTRA_CONTACT_AND_DEVICE = "contactAndDev";
    public static final String RESPONSE_CONTACT_LIST    = "responseContactList";
    public static final String RESPONSE_HISTORY_MESSAGE_LIST    = "responseHistoryMessageList";
    public static final String EXTRA_DEVICE_ID_ROBOT            = "robot_ctrled_dev_id";
    public static final String EXTRA_DEVICE_NICK_NAME           = "robot_ctrled_dev_nick_name";
    public static final String EXTRA_DEVICE_NAME                = "dev_name";
    /**
     * Same string as DEVICE_STATUS_KEY above.
     */
    public static final String EXTRA_DEVICE_STATUS              = "robot_ctrled_dev_status";
    public static final String EXTRA_UPDATE_STATUS              = "update_status";
    public static final String EXTRA_ID         = "id";
    public static final String EXTRA_OFFLINE_TYPE       = "offline_type";

    public static String getDefaultServer(){
        // Goes straight to the default host, skipping ServerSettings and the cache that getHost
        // uses.
        return getDefaultHost();
    }

    /**
     * Returns the configured server host, falling back to the default host and port.
     * The result is cached together with the port.
     */
    public static String getHost() {
        // After the first call the cached host wins, even if ServerSettings would now return
        // something else.
        if(cachedHost != null){
            return cachedHost;
        }
        // Host and port are cached together in both branches, so the cached pair always comes from
        // one source.
        if(ServerSettings.getBestServer() != null){
            cachedHost = ServerSettings.getBestServer();
            cachedPort = ServerSettings.getBestPort();
        }
        else {
            // Fallback when ServerSettings reports no best server: SERVER_HOST with XMPP_PORT.
            cachedHost = getDefaultHost();
            cachedPort = XMPP_PORT;
        }
        return cachedHost;
    }

    public static String getPort(){
        // Called for its side effect: cachedPort is filled only inside getHost, so without this
        // call the first getPort would return null.
        getHost();
        return cachedPort;
    }

    private static String getDefaultHost() {
        return SERVER_HOST;
    }

    public static String getServiceName() {
        return SERVICE_NAME;
    }
}
