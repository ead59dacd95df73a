/* Stand-in for the Tencent IM SDK 4.x TIMMessage (the served 5.x lacks the 4.x API): elements, sender,
   time in seconds and state. A message made on the phone is the user's own until it is sent. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong nextId = new AtomicLong(1);

    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = nextId.getAndIncrement();
    String sender;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
