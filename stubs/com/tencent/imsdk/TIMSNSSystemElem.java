/* Stand-in for the Tencent IM SDK 4.x TIMSNSSystemElem (the served 5.x lacks the 4.x API): a friendship tip: a friend was added or removed. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMSNSSystemElem extends TIMElem {
    private final TIMSNSSystemType subType;
    private final List<TIMSNSChangeInfo> changeInfoList = new ArrayList<>();

    TIMSNSSystemElem(TIMSNSSystemType subType, String identifier) {
        this.subType = subType;
        changeInfoList.add(new TIMSNSChangeInfo(identifier));
    }

    public TIMSNSSystemType getSubType() {
        return subType;
    }

    public List<TIMSNSChangeInfo> getChangeInfoList() {
        return changeInfoList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }
}
