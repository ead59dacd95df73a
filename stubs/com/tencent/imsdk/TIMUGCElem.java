/* Stand-in for the Tencent IM SDK 4.x TIMUGCElem (the served 5.x lacks the 4.x API): a short user video with its cover. */
package com.tencent.imsdk;

public class TIMUGCElem extends TIMElem {
    private String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.UGC;
    }
}
