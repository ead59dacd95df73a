/* Stand-in for the Tencent IM SDK 4.x TIMMessageDraft (the served 5.x lacks the 4.x API): unsent
   elements of a conversation and when they were written. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private long timestamp = System.currentTimeMillis() / 1000;

    public void addElem(TIMElem elem) {
        elems.add(elem);
        timestamp = System.currentTimeMillis() / 1000;
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
