/*
 * Maps a received SDK message to the ChatMessageItem subclass that renders it, chosen only from
 * the type of its first element. Text and face both become plain text, while group tips and
 * unlisted element types produce null, so callers must skip null results.
 */
package com.renvivan.groupchat.message;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息构造器
 */
public class MessageFactory {
    /**
     * Static-only; no instances.
     */
    private MessageFactory(){

    }
    public static ChatMessageItem create(TIMMessage message){
        // Assumes the message has at least one element; later elements do not affect the choice.
        TIMElem elem = message.getElement(0);
        switch (elem.getType()){
            case Text:
            case Face:
                return new PlainTextMessageItem(message);
            case Sound:
                return new SoundMessageItem(message);
            case File:
                return new FileMessageItem(message);
            case Custom:
                return new CustomMessageItem(message);
            case UGC:
                return new UgcMessageItem(message);
            case Image:
                return new ImageMessageItem(message);
            case GroupTips:
                return null;
            case Video:
                return new VideoMessageItem(message);
            default:
                return null;
        }
    }
}
