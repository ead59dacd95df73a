/* Stand-in for the Tencent IM SDK 4.x TIMImageElem (the served 5.x lacks the 4.x API): a picture by its file path; level 0 sends the original, 1 a compressed copy. */
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level = 1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
