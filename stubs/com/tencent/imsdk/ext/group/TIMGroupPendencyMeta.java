/* Stand-in for the Tencent IM SDK 4.x TIMGroupPendencyMeta (the served 5.x lacks the 4.x API): the unread request count
   and where the next page starts. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyMeta {
    private long unReadCount;
    private long nextStartTimestamp;

    public long getUnReadCount() {
        return unReadCount;
    }

    public long getNextStartTimestamp() {
        return nextStartTimestamp;
    }
}
