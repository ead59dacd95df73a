/* Stand-in for the Tencent IM SDK 4.x TIMSoundElem (the served 5.x lacks the 4.x API): a voice clip by its path and length in seconds. */
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
