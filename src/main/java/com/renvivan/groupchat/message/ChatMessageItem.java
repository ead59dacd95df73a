/*
 * Base for chat list entries that each wrap one IM message and bind it into a recycled row holder.
 * RichTextMessageItem's bindView shows the expected order: call clearContent, then bindRevoked,
 * then add views to the container that bindLayout returns. bindLayout picks the left or right
 * bubble side and sets the time row and the optional extra text. The showTime flag is only read
 * there, so updateShowTime must be called with the previous message before binding. Status methods
 * toggle the sending and failure indicators, and getRevokeText gives subclasses the summary to use
 * once a message is revoked.
 */
package com.renvivan.groupchat.message;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.groupchat.ChatMessageAdapter;
import com.renvivan.util3.TimeFormatter;

/**
 * 聊天消息
 */
public abstract class ChatMessageItem {
    protected final String typeLabel = "Message";
    /**
     * Wrapped SDK message, assigned by subclasses (RichTextMessageItem builds its own); most
     * methods here dereference it, so it must be set before any binding or query.
     */
    TIMMessage message;
    private boolean showTime;
    /**
     * Optional note for the extra text row; bindExtra hides that row when this is null or empty.
     */
    private String extra;

    /**
     * Own messages go on the right unless showOnLeft says otherwise, and all others go on the
     * left. Returns the content container of the chosen side, so callers add their views there
     * while the other side stays hidden.
     */
    public LinearLayout bindLayout(ChatMessageAdapter.MessageViewHolder holder) {
        holder.timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        holder.timeText.setText(formatTime());
        bindExtra(holder);
        if (message.isSelf() && !showOnLeft()) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            return holder.rightContent;
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            return holder.leftContent;
        }
    }

    public abstract void bindView(ChatMessageAdapter.MessageViewHolder holder, Context context);

    private void bindExtra(ChatMessageAdapter.MessageViewHolder holder) {
        if (extra == null || extra.equals("")) {
            holder.extraText.setVisibility(View.GONE);
        } else {
            holder.extraText.setVisibility(View.VISIBLE);
            holder.extraText.setText(extra);
        }

    }

    private String formatTime() {
        String timeString = "";
        try {
            // The timestamp is scaled by 1000 before formatting; it counts seconds, as the
            // 300-second comparison in updateShowTime shows. Any formatter exception leaves the
            // empty string, so the time row is blank instead of the bind failing.
            timeString = TimeFormatter.formatDateTime(message.timestamp() * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }
    public void updateShowTime(TIMMessage pre){
        if(pre == null){
            // With no previous message, the first message in a list always shows its time.
            showTime = true;
        } else {
            // show the time when more than five minutes passed since the previous message
            showTime = (message.timestamp() - pre.timestamp()) > 5 * 60;
        }
    }

    public boolean isTimeShown() {
        return showTime;
    }

    public abstract String getSummary();

    public abstract void release();

    /**
     * List items and non-plain rich text render on the left even when sent by this user, because
     * bindLayout checks this before choosing the right side.
     */
    private boolean showOnLeft() {
        return (this instanceof ListMessageItem)
                || ((this instanceof RichTextMessageItem)) && !((RichTextMessageItem) this).isPlain();
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * Drives the sending and failure indicators from the message's own status; any other status,
     * such as a revoked one, leaves them as they were.
     */
    public void bindStatus(ChatMessageAdapter.MessageViewHolder holder) {
        switch (message.status()) {
            case Sending:
                holder.sendFailView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holder.sendFailView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.GONE);
                break;
            case SendFail://失败的消息不现实到左侧
                holder.sendFailView.setVisibility(View.VISIBLE);
                holder.sendingView.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same mapping as bindStatus but takes a caller-supplied status, so a subclass can
     * force the indicators, as RichTextMessageItem does with SendSucc.
     */
    public void updateStatusViews(ChatMessageAdapter.MessageViewHolder holder, TIMMessageStatus status) {
        switch (status) {
            case Sending:
                holder.sendFailView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holder.sendFailView.setVisibility(View.GONE);
                holder.sendingView.setVisibility(View.GONE);
                break;
            case SendFail:
                holder.sendFailView.setVisibility(View.VISIBLE);
                holder.sendingView.setVisibility(View.GONE);
                holder.leftLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public String getSender() {
        // Never returns null: a missing sender becomes the empty string.
        if (message.getSender() == null) {
            return "";
        }
        return message.getSender();
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void delete(){
        TIMMessageExt msgExt = new TIMMessageExt(message);
        msgExt.remove();
    }

    /**
     * Returns null when the message is not revoked; a subclass's getSummary returns a non-null
     * result in place of the content.
     */
    String getRevokeText(){
        String byself = Application.getAppContext().getResources().getString(R.string.revoke_by_self);
        String byOther = Application.getAppContext().getResources().getString(R.string.revoke_by_other);
        if (message.status() == TIMMessageStatus.HasRevoked) {
            if (message.isSelf()) {
                return byself;
            } else {
                return byOther;
            }
        } else {
            return null;
        }
    }
    /**
     * Returns true for a revoked message after hiding both bubbles and putting getSummary, which
     * is then the revoke text, in the time row; bindView implementations stop binding when this
     * returns true.
     */
    boolean bindRevoked(ChatMessageAdapter.MessageViewHolder holder) {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(getSummary());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empties the current side's container and drops its click listener, so a recycled holder
     * keeps nothing from the previous item. Both calls return the same container, since
     * bindLayout's choice depends only on this item's state.
     */
    protected void clearContent(ChatMessageAdapter.MessageViewHolder holder) {
        bindLayout(holder).removeAllViews();
        bindLayout(holder).setOnClickListener(null);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
