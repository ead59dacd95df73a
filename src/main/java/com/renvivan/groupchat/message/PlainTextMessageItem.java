/*
 * Wraps a text message that is received, rebuilt from a draft or made from a char sequence. It
 * shows the message as one bubble whose text joins its text and emoji elements.
 */
package com.renvivan.groupchat.message;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;

import java.nio.charset.Charset;

/**
 * 文本消息: text and emoji elements.
 */
public class PlainTextMessageItem extends ChatMessageItem {

    public PlainTextMessageItem(TIMMessage message) {
        this.message = message;
    }

    public PlainTextMessageItem(TIMMessageDraft draft) {
        message = new TIMMessage();
        // Draft elements keep their order in the new message.
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    public PlainTextMessageItem(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // toString drops any spans the char sequence carries.
        elem.setText(text.toString());
        message.addElement(elem);
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context) {
        clearContent(holder);
        if (bindRevoked(holder)) return;
        bindLayout(holder).addView(textView(getSummary()));
        bindStatus(holder);
    }

    /** The bubble text used by the chat's message items. */
    static TextView textView(String text) {
        // Uses the application context, so the view has no activity theme; size and colour are
        // therefore set explicitly.
        TextView view = new TextView(Application.getAppContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Application.getAppContext().getResources().getColor(R.color.black));
        view.setText(text);
        return view;
    }

    @Override
    public String getSummary() {
        String text = getRevokeText();
        // A revoke notice replaces all content.
        if (text != null) {
            return text;
        }
        // Joins text elements and emoji data in element order, skipping other elements and emoji
        // without data; text a, emoji with data b, then an image gives ab.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                result.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem && ((TIMFaceElem) elem).getData() != null) {
                result.append(new String(((TIMFaceElem) elem).getData(), Charset.forName("UTF-8")));
            }
        }
        return result.toString();
    }

    @Override
    public void release() {
    }
}
