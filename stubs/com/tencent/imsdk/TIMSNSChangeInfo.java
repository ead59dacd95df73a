/* Stand-in for the Tencent IM SDK 4.x TIMSNSChangeInfo (the served 5.x lacks the 4.x API): whose friendship changed. */
package com.tencent.imsdk;

public class TIMSNSChangeInfo {
    private final String identifier;

    TIMSNSChangeInfo(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
