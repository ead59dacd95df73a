/*
 * Lists ThingBeans as device rows and, depending on the mode, appends action rows: mode 1002 adds
 * one add row, mode 1001 adds an add row followed by a delete row, and any other mode shows
 * devices only. getItemCount and getItemViewType derive each row's type from its distance to the
 * end, onCreateViewHolder picks a layout per type, and onBindViewHolder fills device rows and
 * sends every tap to the listener.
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
import com.renvivan.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.util2.RobotUtils;

import java.util.ArrayList;
import java.util.List;

public class ThingListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Values returned by getItemViewType; TYPE_DEVICE is the default for positions not claimed by
     * the trailing rows.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_DEVICE = 2;

    protected Context context;
    protected LayoutInflater inflater;
    private List<ThingBean> things;
    private ItemClickListener<ThingBean> listener;
    private final int mode;

    public ThingListAdapter(Context context, ArrayList<ThingBean> thingBeans, int mode, ItemClickListener<ThingBean> listener) {
        this.context = context;
        this.things = thingBeans;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        if (mode == 1002) {
            return things == null ? 1 : things.size() + 1;
        } else if (mode == 1001) {
            // Mode 1001 adds two trailing rows, e.g. 3 things give 5 rows; with a null list only
            // the add and delete rows remain.
            return things == null ? 2 : things.size() + 2;
        }
        return things == null ? 0 : things.size();
    }

    @Override
    public int getItemViewType(int position) {
        int lastPosition = getItemCount();
        // Types are counted back from the end: with 3 things in mode 1001, positions 0 to 2 are
        // devices, 3 is add and 4 is delete.
        if (mode == 1001) {
            if (position == lastPosition - 1) {
                return TYPE_DELETE;
            } else if (position == lastPosition - 2) {
                return TYPE_ADD;
            }
        } else if (mode == 1002) {
            if (position == lastPosition - 1) {
                return TYPE_ADD;
            }
        }
        return TYPE_DEVICE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ThingBean thing = null;
        if (getItemViewType(position) == TYPE_DEVICE) {
            // Only device rows index things, so the trailing rows never read past the list.
            thing = things.get(position);

            ImageView item_screen_icon = holder.findView(R.id.item_screen_icon);
            TextView item_screen_device_room = holder.findView(R.id.item_screen_device_room);
            TextView device_type = holder.findView(R.id.device_type);
            TextView device_state = holder.findView(R.id.device_state);
            device_state.setText(RobotUtils.getStateText(thing, context));
            device_type.setText(thing.getThing_Nick_Name());
            item_screen_device_room.setText(RobotUtils.localizeName(context, thing.getRoom_Name()));

            //        设置图标
            if (RobotUtils.isLamp(thing.getThing_Name())) {
                // Icon kind is tested in order lamp, thermostat, socket; anything else gets the
                // floor robot image.
                item_screen_icon.setImageResource(R.drawable.lamp_on);
            } else if (RobotUtils.isThermostat(thing.getThing_Name())) {
                item_screen_icon.setImageResource(R.drawable.img_logo_temper);
            } else if (RobotUtils.isSocket(thing.getThing_Name())) {
                item_screen_icon.setImageResource(R.drawable.sock_online);
            } else {
                item_screen_icon.setImageResource(R.drawable.img_floor_robot_online);
            }
        }

        // Add and delete rows hand a null thing to the listener together with their position.
        final ThingBean finalThing = thing;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so a listener must be supplied; position is the bind-time
                // value.
                listener.onItemClick(position, holder.itemView, finalThing);
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // Each type has its own layout, which is why the add and delete rows need no binding
        // beyond the click handler.
        if (viewType == TYPE_DELETE) {

            return new BaseViewHolder(inflater.inflate(
                    R.layout.item_screen_device_del, parent, false), context);
        } else if (viewType == TYPE_ADD) {
            return new BaseViewHolder(inflater.inflate(
                    R.layout.item_screen_device_add, parent, false), context);
        } else {
            return new BaseViewHolder(inflater.inflate(
                    R.layout.item_screen_devices_list, parent, false), context);
        }

    }
}
