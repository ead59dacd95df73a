/*
 * Builds a message that exists only on this device: the intro text followed by one clickable line
 * per robot, each span reporting that robot's sub type to the callback. It skips revoke handling
 * and is always shown as sent.
 */
package com.renvivan.groupchat.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;
import com.renvivan.model.RobotInfo;

import java.util.List;

/**
 * 选择消息: a local message listing the user's robots, one per line; tapping one passes its type to
 * the callback (the question for customer service is about that robot).
 */
public class ListMessageItem extends ChatMessageItem {

    public interface MessageCallback {
        void onSelected(String type);
    }

    private final String text;
    private final List<RobotInfo> robots;
    private final MessageCallback callback;

    public ListMessageItem(String text, List<RobotInfo> robots, MessageCallback callback) {
        this.text = text;
        this.robots = robots;
        this.callback = callback;
        // A text element with the intro lets the item carry a message like the other items.
        message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
    }

    @Override
    public void bindView(ChatMessageAdapter.MessageViewHolder holder, final Context context) {
        clearContent(holder);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (final RobotInfo robot : robots) {
            // No leading newline when the intro is empty, so the first robot starts the text.
            if (builder.length() > 0) builder.append("\n");
            int start = builder.length();
            // Falls back to the thing name when the robot has no nickname.
            builder.append(robot.getNickName() != null ? robot.getNickName() : robot.getThingName());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A null callback makes the lines inert.
                    if (callback != null) callback.onSelected(robot.getSub_type());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.t_text));
                    ds.setUnderlineText(true);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView view = PlainTextMessageItem.textView(null);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);
        bindLayout(holder).addView(view);
        // Passes SendSucc directly instead of a message status, since this message is built
        // locally.
        updateStatusViews(holder, TIMMessageStatus.SendSucc);
    }

    @Override
    public String getSummary() {
        return text;
    }

    @Override
    public void release() {
    }
}
