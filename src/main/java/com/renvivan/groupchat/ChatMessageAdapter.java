/*
 * Adapts ChatMessageItem objects to chat rows. getView inflates or reuses a row, caches its
 * sub-views in a MessageViewHolder, sets the peer avatar if one is known and lets the item fill
 * the bubble itself.
 */
package com.renvivan.groupchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.groupchat.message.ChatMessageItem;

import java.util.List;

/**
 * Chat rows: each item fills the left (peer) or right (own) bubble of its row.
 */
public class ChatMessageAdapter extends ArrayAdapter<ChatMessageItem> {

    /**
     * Kept for inflating rows, since getView builds each row itself.
     */
    private final int resourceId;
    /**
     * Stays null until setPeerAvatar is called; while null, the left avatar is not touched, so it
     * keeps whatever the layout or a reused row shows.
     */
    private Bitmap peerAvatar;

    public ChatMessageAdapter(Context context, @LayoutRes int resource, List<ChatMessageItem> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    public void setPeerAvatar(Bitmap peerAvatar) {
        this.peerAvatar = peerAvatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // A new row is inflated once and its holder stored as the tag; reused rows take the holder
        // back from the tag instead of searching the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        if (peerAvatar != null) {
            holder.leftAvatar.setImageBitmap(peerAvatar);
        }
        // The item decides which side, content and status views the row shows.
        getItem(position).bindView(holder, getContext());
        return convertView;
    }

    /**
     * References to every sub-view a message item may fill, found once per inflated row.
     */
    public static class MessageViewHolder {
        public TextView timeText;
        public TextView extraText;
        public View leftLayout;
        public View rightLayout;
        public LinearLayout leftContent;
        public LinearLayout rightContent;
        public View sendingView;
        public View sendFailView;
        public ImageView leftAvatar;

        MessageViewHolder(View view) {
            timeText = view.findViewById(R.id.chat_time);
            extraText = view.findViewById(R.id.chat_extra);
            leftLayout = view.findViewById(R.id.chat_left_layout);
            rightLayout = view.findViewById(R.id.chat_right_layout);
            leftContent = view.findViewById(R.id.chat_left_content);
            rightContent = view.findViewById(R.id.chat_right_content);
            sendingView = view.findViewById(R.id.chat_sending);
            sendFailView = view.findViewById(R.id.chat_send_fail);
            leftAvatar = view.findViewById(R.id.chat_left_avatar);
        }
    }
}
