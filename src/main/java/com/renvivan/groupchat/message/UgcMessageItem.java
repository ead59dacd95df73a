/*
 * Chat list item for a received short video. It is shown only as one summary text view, unless
 * bindRevoked reports true, in which case binding stops after clearing. It holds nothing, so
 * release has no work.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMMessage;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;

/**
 * 小视频消息: received only; shown as its summary.
 */
public class UgcMessageItem extends ChatMessageItem {

    public UgcMessageItem(TIMMessage message) {
        this.message = message;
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
        // A revoke text, when present, wins over the video summary string.
        return text != null ? text : Application.getAppContext().getString(R.string.chat_summary_video);
    }

    @Override
    public void release() {
    }
}
