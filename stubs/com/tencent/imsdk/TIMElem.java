/* Stand-in for the Tencent IM SDK 4.x TIMElem (the served 5.x lacks the 4.x API): one part of a message. */
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
