/* Stand-in for the MiPush SDK's service constants used by the in-tree scheduler. */
package com.xiaomi.push.service;

public class PushServiceConstants {

    /** Broadcast action of the keep-alive timer. */
    public static final String ACTION_TIMER = "com.xiaomi.push.PING_TIMER";
}
