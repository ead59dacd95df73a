/*
 * Adapts a list of Auto items to rows that show each item's auto-times text. A row click is
 * passed, with position, view and item, to an optional listener. setAutos swaps in a new list and
 * refreshes the rows.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.Auto;

import java.util.List;

/**
 * 自動操作
 */
public class AutoAdapter extends BaseAdapter {
    // 自動 情報
    private List<Auto> autos = null;
    // コンテキスト情報
    private Context context=null;
    /**
     * Optional. When it is null, getView attaches no click handler.
     */
    protected ItemClickListener<Auto> listener;
    // ViewHolder化
    static final class ViewHolder {
        ImageView icon1;
        ImageView icon2;
        TextView text;
        RelativeLayout row;
        /**
         * The holder stores itself as the row's tag, so getView can fetch it again from a recycled
         * row.
         */
        public ViewHolder(View convertView){
            icon1 = convertView.findViewById(R.id.iv1_item_auto);
            icon2 = convertView.findViewById(R.id.iv2_item_auto);
            text = convertView.findViewById(R.id.tv1_item_auto);
            row = convertView.findViewById(R.id.rl1_item_auto);
            convertView.setTag(this);
        }
    }

    public AutoAdapter(Context context, List<Auto> autos, ItemClickListener<Auto> listener) {
        this.context = context;
        this.autos = autos;
        this.listener = listener;
    }

    public void setAutos(List<Auto> autos){
        this.autos = autos;
        notifyDataSetChanged();
    }

   @Override
    public int getCount() {
        // autos must not be null; neither getCount nor getView guards against it.
        return autos.size();
    }

    @Override
    public Object getItem(int position) {
        return autos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parentview) {
        ViewHolder viewHolder=null;
        if(convertview == null) {
            //LayoutInflaterインスタンスを取得
            LayoutInflater inflater = LayoutInflater.from(context);
            //自作したレイアウトをViewインスタンスに格納
            convertview = inflater.inflate(R.layout.item_auto_layout, null);
            viewHolder = new ViewHolder(convertview);
        }
        // The tag is read for both new and recycled rows. On a new row it was set a moment earlier
        // by the ViewHolder constructor.
        viewHolder = (ViewHolder) convertview.getTag();
        final Auto auto = autos.get(position);
        // When the times value is null, the text view is left as it was.
        if (auto.getmAutoTimes() != null) {
            viewHolder.text.setText(auto.getmAutoTimes());
        }
        if (listener != null) {
            // A new click listener is set on every bind. The captured position and item then match
            // the data the row now shows.
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, v, auto);
                }
            });
        }
        return convertview;
    }

    /**
     * Auto here is the interface's own type parameter, not the model class, so any item type fits.
     */
    public interface ItemClickListener<Auto>{
        void onItemClick(int position, View view, Auto task);
    }
}
