/* Stand-in for the Tencent IM SDK 4.x TIMSdkConfig (the served 5.x lacks the 4.x API): the settings given to TIMManager.init; log lines go to the listener when printing is on. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;
    private boolean logPrint;
    private TIMLogLevel logLevel = TIMLogLevel.INFO;
    private TIMLogListener logListener;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogListener(TIMLogListener listener) {
        logListener = listener;
        return this;
    }

    void log(TIMLogLevel level, String tag, String msg) {
        if (logPrint && logListener != null && level.ordinal() <= logLevel.ordinal()) {
            logListener.log(level.ordinal(), tag, msg);
        }
    }
}
