/* Stand-in for the Tencent IM SDK 4.x TIMGroupPendencyMeta (the served 5.x lacks the 4.x API): the unread request count. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyMeta {
    private long unReadCount;

    public long getUnReadCount() {
        return unReadCount;
    }
}
