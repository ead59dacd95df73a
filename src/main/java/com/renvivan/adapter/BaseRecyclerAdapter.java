/*
 * Binds a caller-supplied list of items to views inflated from one layout, and leaves the filling
 * of each row to subclasses through bindItem. Each holder is a BaseViewHolder built with the
 * adapter's context. When an ItemClickListener is given, every bound row's root view passes its
 * position and item to it. The list is kept by reference, so the insert, add, remove and move
 * helpers change the caller's list in place and then send the matching RecyclerView notification.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

	public static interface ItemClickListener<T> {

		void onItemClick(int position, View view, T item);

	}

	protected Context context;
	protected List<T> items;
	protected int layoutId;
	protected LayoutInflater inflater;

	protected ItemClickListener<T> itemListener;

	/**
	 * onInitialize runs inside the three-argument constructor, before itemListener is assigned
	 * here, so that hook always sees itemListener as null.
	 */
	public BaseRecyclerAdapter(Context context, List<T> items, int layoutId, ItemClickListener<T> itemListener) {
		this(context, items, layoutId);
		this.itemListener = itemListener;
	}

	/**
	 * Hook that runs once context, items, layoutId and inflater are set. Fields declared with
	 * initializers in a subclass are not yet assigned when it runs.
	 */
	protected void onInitialize() {

	}

	public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
		onInitialize();
	}


	public abstract void bindItem(int position, BaseViewHolder holder, T item);

	@Override
	public final void onBindViewHolder(BaseViewHolder holder, int position) {

		// The position is read once per bind and captured by the click listener, so a click
		// reports the position the row had when it was last bound.
		final int adapterPosition = holder.getAdapterPosition();
		final T item = items.get(adapterPosition);
		bindItem(adapterPosition, holder, item);
		if (itemListener != null) {

			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemListener.onItemClick(adapterPosition, v, item);
				}
			});

		}

	}

	public void insertItem(T item, int whichPosition) {
		items.add(whichPosition, item);
		notifyItemInserted(whichPosition);
	}

	/**
	 * remove a item from dataset without animating it.
	 */
	public void removeItem(int whichPosition) {
		items.remove(whichPosition);
		notifyDataSetChanged();
	}

	/**
	 * remove a item from dataset and animate it.
	 */
	public void removeItemAnimated(int whichPosition) {
		items.remove(whichPosition);
		notifyItemRemoved(whichPosition);
	}

	@Override
	public final int getItemCount() {
		// A null list counts as an empty adapter instead of throwing.
		return items == null ? 0 : items.size();
	}

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false so the parent's layout params apply while RecyclerView itself
		// attaches the view.
		return new BaseViewHolder(inflater.inflate(layoutId, parent, false), context);
	}

	/**
	 * get dimension value
	 */
	public float getDimensionSize(int dimenId) {

		Resources r = context.getResources();
		return r.getDimension(dimenId);
	}

	/**
	 * get color value
	 */
	public int getColorValue(int colorId) {
		Resources r = context.getResources();
		return r.getColor(colorId);
	}

	/**
	 * move item from fromPosition to toPosition.
	 */
	public void moveItem(int fromPosition, int toPosition) {

		// Adjacent swaps shift every item in between by one place. Moving 1 to 3 swaps (1,2) and
		// then (2,3), so the moved item ends at 3 and the items that were at 2 and 3 move to 1 and
		// 2. Equal positions do no swaps but still notify.
		final int direction = fromPosition < toPosition ? 1 : -1;
		int i = fromPosition;
		while (i != toPosition) {
			Collections.swap(items, i, i + direction);
			i += direction;
		}
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * add a new item
	 */
	public void addItem(T item, int whichPosition) {
		items.add(whichPosition, item);
		notifyDataSetChanged();
	}

}
