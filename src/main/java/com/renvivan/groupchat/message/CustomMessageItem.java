/*
 * Wraps a custom-element message and reads its data once in the constructor to decide whether it
 * is a typing status; bindView still draws a plain bubble with the summary text.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;

import java.nio.charset.Charset;

/**
 * 自定义消息: a status between the two sides (the peer is typing); any other data is INVALID. The
 * chat shows neither.
 */
public class CustomMessageItem extends ChatMessageItem {

    public enum StatusType {
        TYPING, INVALID
    }

    /**
     * Stays INVALID unless the data decodes exactly to typing.
     */
    private StatusType statusType = StatusType.INVALID;

    public CustomMessageItem(TIMMessage message) {
        this.message = message;
        // The first element must be a custom element, or the cast throws.
        byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
        if (data != null && "typing".equals(new String(data, Charset.forName("UTF-8")))) {
            statusType = StatusType.TYPING;
        }
    }

    public StatusType getStatusType() {
        return statusType;
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context) {
        clearContent(holder);
        if (bindRevoked(holder)) return;
        bindLayout(holder).addView(PlainTextMessageItem.textView(getSummary()));
        bindStatus(holder);
    }

    @Override
    public String getSummary() {
        String text = getRevokeText();
        // A revoke notice takes the place of the custom summary.
        return text != null ? text : Application.getAppContext().getString(R.string.chat_summary_custom);
    }

    @Override
    public void release() {
    }
}
