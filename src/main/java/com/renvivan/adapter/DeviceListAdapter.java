/*
 * Feeds a RecyclerView a column of device rows followed by one trailing row whose tap opens
 * SelectDeviceActivity. getItemCount and getItemViewType together fix the layout: the last
 * position is type 0 and inflates item_screen_device_add, and every other position is type 1 and
 * inflates item_screen_devices_list. Only the trailing row gets a click handler when it is bound.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvivan.R;
import com.renvivan.activity.family.SelectDeviceActivity;
import com.renvivan.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.renvivan.model.RobotInfo;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    private List<RobotInfo> devices;
    private ItemClickListener<RobotInfo> listener;

    public DeviceListAdapter(Context context, List<RobotInfo> devices, ItemClickListener<RobotInfo> listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Type 0 is only ever the last position, so this branch wires the trailing row alone and
        // type 1 rows are left as inflated.
        if (getItemViewType(position) == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SelectDeviceActivity.class));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // With a list the count is its size plus the trailing row, e.g. 3 devices give 4
        // positions; with a null list the count is 10, so positions 0 to 8 are type 1 and 9 is
        // type 0.
        return devices == null ? 10 : devices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            BaseViewHolder baseViewHolder = new BaseViewHolder(inflater.inflate(
                    R.layout.item_screen_device_add, parent, false), context);
            return baseViewHolder;
        } else {
            BaseViewHolder baseViewHolder2 = new BaseViewHolder(inflater.inflate(
                    R.layout.item_screen_devices_list, parent, false), context);
            return baseViewHolder2;
        }

    }
}
