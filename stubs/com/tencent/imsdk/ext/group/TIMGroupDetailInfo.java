/* Stand-in for the Tencent IM SDK 4.x TIMGroupDetailInfo (the served 5.x lacks the 4.x API): a group's id and name. */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
