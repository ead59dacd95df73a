/*
 * Binds a list of SelectDeviceInfo items to RecyclerView rows built from item_select_device, one
 * row per element of the devices list. Each bind shows the nickname, an optional localized room
 * name with its divider, a checked or unchecked round marker from isSelected, and an icon chosen
 * by testing the thing name against the RobotUtils type checks. Taps go to the ItemClickListener
 * given to the constructor, with the row position, the row view and the device; the adapter itself
 * never changes the selection state.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.SelectDeviceInfo;
import com.renvivan.util2.RobotUtils;

import java.util.ArrayList;

/**
 * 设备列表页面展示，UI样式
 */
public class SelectDeviceAdapter   extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Stores the caller's own list object, so the caller must call the notify methods after
     * changing it.
     */
    private ArrayList<SelectDeviceInfo> devices;
    private BaseRecyclerAdapter.ItemClickListener<SelectDeviceInfo> itemClickListener;

    public SelectDeviceAdapter(Context context, ArrayList<SelectDeviceInfo> devices, BaseRecyclerAdapter.ItemClickListener<SelectDeviceInfo> itemClickListener) {
        this.context = context;
        this.devices = devices;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and onBindViewHolder never reads it.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ImageView device_icon = holder.findView(R.id.device_icon);
        TextView device_type_txt = holder.findView(R.id.this_device_type);
        TextView device_room = holder.findView(R.id.device_room);
        View line_1 = holder.findView(R.id.line_1);
        ImageView device_selected = holder.findView(R.id.device_selected);

        final SelectDeviceInfo device = devices.get(position);
        // Appending an empty string turns a null nickname into the text "null" instead of
        // throwing.
        device_type_txt.setText(device.getThingNickName() + "");
        // The room label and divider are hidden first and shown only for isDisplayRoom, because
        // recycled holders keep the visibility set for the previous device.
        device_room.setVisibility(View.GONE);
        line_1.setVisibility(View.GONE);
        if(device.isDisplayRoom()){
            device_room.setVisibility(View.VISIBLE);
            device_room.setText(RobotUtils.localizeName(context,device.getRoomName()));
            line_1.setVisibility(View.VISIBLE);
        }
        // Reset to unchecked before the test, so a recycled row does not keep a checked marker
        // from an earlier device.
        device_selected.setImageResource(R.drawable.img_round_unchecked);
        if(device.isSelected()){
            device_selected.setImageResource(R.drawable.img_round_checked);
        }
        // Only the first matching type sets the icon; a thing name matching none of them clears
        // the icon view.
        if (RobotUtils.isThermostat(device.getThingName())) {//-- 温控器
            setIconResource(device_icon, device_type_txt, R.drawable.img_logo_temper, context.getResources().getString(R.string.tempera_controller));
        } else if (RobotUtils.isCleaningRobot(device.getThingName())) {//--- 机器人
            setIconResource(device_icon, device_type_txt, R.drawable.img_floor_robot_online, context.getResources().getString(R.string.deploy_type_robot));
        } else if(RobotUtils.isSocket(device.getThingName())){//-- 智能插座
            setIconResource(device_icon, device_type_txt, R.drawable.sock_online, context.getResources().getString(R.string.deploy_type_pb));
        }else if(RobotUtils.isLamp(device.getThingName())){//--智能灯杯
            setIconResource(device_icon, device_type_txt, R.drawable.lamp_on, context.getResources().getString(R.string.deploy_type_lamp));
        }else{
            device_icon.setImageDrawable(null);
        }

        // Every bind replaces the previous listener; the new one captures the position and device
        // of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position, holder.itemView, device);
            }
        });

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new BaseViewHolder(inflater.inflate(R.layout.item_select_device, parent, false), context);
    }


    /**
     * 设置图标对应资源
     * @param robot_icon -- 图标
     * @param devTypeTxt -- 设备名称 控件
     * @param availableHexId -- 在线设备 资源id
     * @param robotType -- 设备名称
     */
    private void setIconResource(final ImageView robot_icon, TextView devTypeTxt , final int availableHexId , final String robotType) {
        robot_icon.setImageResource(availableHexId);
    }
}
