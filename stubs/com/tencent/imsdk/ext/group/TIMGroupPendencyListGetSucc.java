/* Stand-in for the Tencent IM SDK 4.x TIMGroupPendencyListGetSucc (the served 5.x lacks the 4.x API): a page of join requests. */
package com.tencent.imsdk.ext.group;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupPendencyListGetSucc {
    private final List<TIMGroupPendencyItem> pendencies = new ArrayList<>();
    private final TIMGroupPendencyMeta meta = new TIMGroupPendencyMeta();

    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }

    public TIMGroupPendencyMeta getPendencyMeta() {
        return meta;
    }
}
