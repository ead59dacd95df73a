/* Stand-in for the Tencent IM SDK 4.x TIMLogListener (the served 5.x lacks the 4.x API): receives the SDK's log lines. */
package com.tencent.imsdk;

public interface TIMLogListener {
    void log(int level, String tag, String msg);
}
