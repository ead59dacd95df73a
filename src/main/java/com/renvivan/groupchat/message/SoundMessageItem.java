/*
 * Chat list item for a received voice message. bindView clears the holder's content and stops
 * early when bindRevoked reports true. Otherwise it adds one text view with the summary and the
 * clip length, then binds the status.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;

/**
 * 语音消息: received only (the input bar records none); shown as its summary and length.
 */
public class SoundMessageItem extends ChatMessageItem {

    public SoundMessageItem(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context) {
        clearContent(holder);
        if (bindRevoked(holder)) return;
        // Element 0 must be a TIMSoundElem, or the cast throws ClassCastException. For example, a
        // 7-second clip shows the sound summary, a space and 7".
        long seconds = ((TIMSoundElem) message.getElement(0)).getDuration();
        bindLayout(holder).addView(PlainTextMessageItem.textView(getSummary() + " " + seconds + "\""));
        bindStatus(holder);
    }

    @Override
    public String getSummary() {
        String text = getRevokeText();
        // A revoke text, when present, takes the place of the sound summary string.
        return text != null ? text : Application.getAppContext().getString(R.string.chat_summary_sound);
    }

    @Override
    public void release() {
    }
}
