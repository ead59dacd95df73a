/*
 * Lists rooms plus one trailing row for adding a room, all in the item_fimily_list layout. Tapping
 * the add row, or a room row in edit mode, opens AddOrEditRoomActivity for a result with request
 * code 1006; outside edit mode a room tap posts EventBean 1019 carrying the room on the default
 * EventBus and finishes the activity. setEditMode switches between these two room behaviours.
 */
package com.renvivan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.room.AddOrEditRoomActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.RobotUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<RoomBean> rooms;
    private boolean editMode;

    public static final int TYPE_ADD = 2;
    public static final int TYPE_ROOM = 3;

    public RoomListAdapter(Activity activity, List<RoomBean> rooms) {
        this.activity = activity;
        this.rooms = rooms;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Null or empty lists still yield one row, the add row; otherwise rooms plus one, e.g. 3
        // rooms give 4 rows with the add row at position 3.
        if (rooms == null || rooms.size() == 0) {
            return 1;
        }
        return rooms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_ROOM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        TextView family_name = holder.findView(R.id.family_name);
        TextView default_family = holder.findView(R.id.default_family);
        ImageView goNext = holder.findView(R.id.go_next);
        View bottomLine = holder.findView(R.id.bottom_line);
        // Reset on every bind since the layout is shared by both row types and rows are recycled.
        default_family.setVisibility(View.GONE);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ADD) {
            bottomLine.setVisibility(View.GONE);
            family_name.setTextColor(0xFFFE7251);
            family_name.setText(R.string.add_room);
        } else {
            // The localized name is written back into the RoomBean, so after binding the list
            // itself holds the displayed name.
            rooms.get(position).setRoom_Name(RobotUtils.localizeName(activity, rooms.get(position).getRoom_Name()));
            family_name.setText(rooms.get(position).getRoom_Name());
            // editMode is read at bind time, so toggling it changes these icons only when rows are
            // bound again.
            if (editMode) {
                goNext.setImageResource(R.drawable.img_mnue);
            } else {
                goNext.setImageResource(R.drawable.img_arrow_right_gray);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind; the row type and editMode are checked at
                // tap time, so a mode switch affects taps at once.
                if (getItemViewType(position) == TYPE_ADD) {
                    Intent intent = new Intent(activity, AddOrEditRoomActivity.class);
                    intent.putExtra("intent_add_boolean", true);
                    activity.startActivityForResult(intent, 1006);
                } else if (editMode) {
                    Intent intent = new Intent(activity, AddOrEditRoomActivity.class);
                    intent.putExtra("intent_add_boolean", false);
                    // The room travels as a Parcelable under intent_data, with intent_add_boolean
                    // false marking an edit rather than an add.
                    intent.putExtra("intent_data", (Parcelable) rooms.get(position));
                    activity.startActivityForResult(intent, 1006);
                } else {
                    EventBus.getDefault().post(new EventBean(1019, (Object) rooms.get(position)));
                    activity.finish();
                }
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_fimily_list, parent, false), activity);
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
    }

}
