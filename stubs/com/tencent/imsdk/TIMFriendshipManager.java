/* Stand-in for the Tencent IM SDK 4.x TIMFriendshipManager (the served 5.x lacks the 4.x API): only the profile parameters the app builds. */
package com.tencent.imsdk;

public class TIMFriendshipManager {

    public static class ModifyUserProfileParam {
        private TIMFriendAllowType allowType;

        public ModifyUserProfileParam setAllowType(TIMFriendAllowType allowType) {
            this.allowType = allowType;
            return this;
        }

        public TIMFriendAllowType getAllowType() {
            return allowType;
        }
    }
}
