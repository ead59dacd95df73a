/*
 * Displays scene icons: each row shows the icon's image, mirrors its selected flag on the item
 * view, and reports a tap with the icon to the listener. A change of selection shows only once the
 * icon's flag is updated and the row is bound again.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivan.R;
import com.renvivan.adapter.BaseRecyclerAdapter.ItemClickListener;
import com.renvivan.model.ScreenIconInfo;

import java.util.ArrayList;

public class ScreenIconAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    private ArrayList<ScreenIconInfo> icons;
    private ItemClickListener<ScreenIconInfo> listener;

    public ScreenIconAdapter(Context context, ArrayList<ScreenIconInfo> icons, ItemClickListener<ScreenIconInfo> listener) {
        this.context = context;
        this.icons = icons;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return icons == null ? 0 : icons.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ImageView iconImg = holder.itemView.findViewById(R.id.this_screen_icon);
        final ScreenIconInfo icon = icons.get(position);
        iconImg.setImageResource(icon.getImageId());
        // Selection is taken from the bean on every bind, so recycled views reflect the current
        // flag.
        holder.itemView.setSelected(icon.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the adapter must be given one;
                // position is the value captured at bind time.
                listener.onItemClick(position, v, icon);
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = new BaseViewHolder(inflater.inflate(
                R.layout.item_screen_icon, parent, false), context);
        return baseViewHolder;
    }
}
