/*
 * Chat list item for a video message, built either from a received message or from a local path
 * for sending. bindView shows the summary plus the file's base name, after the same clear and
 * revoke check as the other items.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;

import java.io.File;

/**
 * 视频消息: shown as its summary and file name.
 */
public class VideoMessageItem extends ChatMessageItem {

    public VideoMessageItem(TIMMessage message) {
        this.message = message;
    }

    /**
     * Wraps the path in a new message with one video element, so bindView finds it at index 0.
     */
    public VideoMessageItem(String path) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(path);
        message.addElement(elem);
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context) {
        clearContent(holder);
        if (bindRevoked(holder)) return;
        String path = ((TIMVideoElem) message.getElement(0)).getVideoPath();
        // String.valueOf turns a null path into "null", so File never gets null. A path such as
        // /a/b/clip.mp4 shows as the summary, a space and clip.mp4.
        bindLayout(holder).addView(PlainTextMessageItem.textView(getSummary() + " " + new File(String.valueOf(path)).getName()));
        bindStatus(holder);
    }

    @Override
    public String getSummary() {
        String text = getRevokeText();
        return text != null ? text : Application.getAppContext().getString(R.string.chat_summary_video);
    }

    @Override
    public void release() {
    }
}
