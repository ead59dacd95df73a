/* Stand-in for the Tencent IM SDK 4.x TIMGroupPendencyGetParam (the served 5.x lacks the 4.x API): paging of join requests. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyGetParam {
    private long timestamp;
    private long numPerPage;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
