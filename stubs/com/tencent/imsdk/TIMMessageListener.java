/* Stand-in for the Tencent IM SDK 4.x TIMMessageListener (the served 5.x lacks the 4.x API): gets the messages that arrive. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
