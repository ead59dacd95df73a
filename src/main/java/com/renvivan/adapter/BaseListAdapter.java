package com.renvivan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Generic base for list adapters that inflate one layout per row and leave binding to subclasses
 * through bindItem. getView inflates a row when none is recycled and passes bindItem the item, or
 * null when the position is past the list. When a listener was supplied, it also wires a row click
 * to that listener. Subclasses look up child views with findView, which caches each lookup in a
 * SparseArray kept as the row's tag. The setText, setImageRes and similar helpers build on
 * findView and return the view cast to the caller's type.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Receives the position, the item at that position and the clicked row.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(int position, T item, View view);
    }
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;
    protected int layoutRes;
    protected OnItemClickListener<T> listener;

    public BaseListAdapter(Context context,
                           List<T> items,
                           int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context,
                           List<T> items,
                           int layoutRes,
                           OnItemClickListener<T> listener) {
        this(context,items,layoutRes);
        this.listener =  listener;
    }

    /**
     * Called from getView()
     */
    public abstract void bindItem(int position, View convertView, T item);

    /**
     * The first call on a row creates the cache and stores it as the tag. After that, each id is
     * searched once: the first bind of an id calls findViewById and caches the result, and later
     * binds read it from the cache. A subclass must not put anything else in the row's tag, or the
     * cast here fails.
     */
    protected <V extends View> V findView(View convertView, int id) {
        // getTag()方法总是获取最顶层的holder对象
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }

        View view = holder.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        // This is an unchecked cast. A mismatched target type fails with ClassCastException where
        // the caller assigns the result.
        return (V) view;
    }

    protected <V extends TextView> V setText(View view, int id, CharSequence text) {
        TextView textView = findView(view, id);
        textView.setText(text);
        return (V) textView;
    }

    protected <V extends TextView> V setTextRes(View view, int id, int textRes) {
        // The string resource is resolved through the adapter's context, then set through setText.
        return (V) setText(view, id, this.context.getString(textRes));
    }

    protected <V extends View> V setVisibilityState(View view, int id, int visibviltyState) {
        View view_state = findView(view, id);
        view_state.setVisibility(visibviltyState);
        return (V) view_state;
    }

    protected <V extends View> V setOnClick(View view, int id, View.OnClickListener listener) {
        View btn = findView(view, id);
        btn.setOnClickListener(listener);
        return (V) btn;
    }

    protected <V extends ImageView> V setImageRes(View view, int id, int imageRes) {
        ImageView imageView = findView(view, id);
        imageView.setImageResource(imageRes);
        return (V) imageView;
    }

    protected <V extends View> V setBackgroundRes(View view, int id, int colorRes) {
        View subView = findView(view, id);
        subView.setBackgroundResource(colorRes);
        return (V) subView;
    }

    protected <V extends View> V setEnabledState(View view, int id, boolean isEnabled) {
        V subView = findView(view, id);
        subView.setEnabled(isEnabled);
        return (V) subView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows come back as they were, so bindItem must reset every child view it
            // changes.
            convertView = inflater.inflate(layoutRes,null);
        }
        bindItem(position,convertView, items.size() > position ? items.get(position) : null );
        if(listener != null)
            bindItemClick(position,convertView);
        return convertView;
    }

    private void bindItemClick(final int position,View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked again at click time, because setItems may have swapped
                // in a shorter list after this row was bound.
                if(items.size() > position )
                    listener.onItemClick(position,items.get(position),v);
            }
        });

    }

    /**
     * The given list is used directly, not copied, and the view refreshes at once.
     */
    public void setItems(List<T> items){
        this.items = items;
        notifyDataSetChanged();
    }


}
