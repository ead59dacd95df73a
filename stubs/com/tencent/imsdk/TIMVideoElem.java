/* Stand-in for the Tencent IM SDK 4.x TIMVideoElem (the served 5.x lacks the 4.x API): a video by its file path. */
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
    private String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
