/* Stand-in for the Tencent IM SDK 4.x TIMLogLevel (the served 5.x lacks the 4.x API): log levels. */
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
