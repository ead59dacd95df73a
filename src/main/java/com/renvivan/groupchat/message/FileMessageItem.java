/*
 * Wraps a file message, either received or built from a local path, and shows it as one text
 * bubble of the summary and the file name.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;

import java.io.File;

/**
 * 文件消息: shown as its summary and file name.
 */
public class FileMessageItem extends ChatMessageItem {

    public FileMessageItem(TIMMessage message) {
        this.message = message;
    }

    public FileMessageItem(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The shown name is the last component of the path; for /a/b/c.txt it is c.txt.
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context) {
        clearContent(holder);
        if (bindRevoked(holder)) return;
        // Reads the name from the first element, which must be a file element.
        bindLayout(holder).addView(PlainTextMessageItem.textView(getSummary() + " " + ((TIMFileElem) message.getElement(0)).getFileName()));
        bindStatus(holder);
    }

    @Override
    public String getSummary() {
        String text = getRevokeText();
        // A revoke notice replaces the file summary.
        return text != null ? text : Application.getAppContext().getString(R.string.chat_summary_file);
    }

    @Override
    public void release() {
    }
}
