/* Stand-in for the Tencent IM SDK 4.x TIMUserProfile (the served 5.x lacks the 4.x API): a friend's identifier. */
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
