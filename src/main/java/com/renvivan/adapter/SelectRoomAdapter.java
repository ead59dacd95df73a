/*
 * Shows a list of RoomBean entries as rows from item_select_room, each with its localized room
 * name and a marker that is visible only for the room flagged as default. Row taps go to the
 * ItemClickListener with the position, the tapped view and the room.
 */
package com.renvivan.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.RobotUtils;

import java.util.List;

public class SelectRoomAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<RoomBean> rooms;
    private final BaseRecyclerAdapter.ItemClickListener<RoomBean> itemClickListener;


    public SelectRoomAdapter(Activity activity, List<RoomBean> rooms, BaseRecyclerAdapter.ItemClickListener<RoomBean> itemClickListener){
        this.activity = activity;
        this.rooms = rooms;
        this.inflater = LayoutInflater.from(activity);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // rooms has no null check, so the constructor must receive a non-null list.
        return rooms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        TextView roomName = holder.findView(R.id.room_name_select);
        ImageView selectedImg = holder.findView(R.id.is_selected_img);
        final RoomBean room = rooms.get(position);
        roomName.setText(RobotUtils.localizeName(activity,room.getRoom_Name()));
        // Hidden first so that a recycled row shows the marker only when this room is the default.
        selectedImg.setVisibility(View.GONE);
        if(room.isDefault_Room()){
            selectedImg.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // view is the clicked row, the same object as holder.itemView.
                itemClickListener.onItemClick(position, view, room);
            }
        });
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_select_room, parent, false), activity);
    }
}
