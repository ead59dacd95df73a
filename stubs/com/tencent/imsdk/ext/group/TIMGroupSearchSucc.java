/* Stand-in for the Tencent IM SDK 4.x TIMGroupSearchSucc (the served 5.x lacks the 4.x API): groups found by a search. */
package com.tencent.imsdk.ext.group;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupSearchSucc {
    private final List<TIMGroupDetailInfo> infoList = new ArrayList<>();

    public List<TIMGroupDetailInfo> getInfoList() {
        return infoList;
    }
}
