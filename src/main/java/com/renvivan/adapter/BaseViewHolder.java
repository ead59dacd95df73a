/*
 * Row holder that wraps common view setters around a per-row lookup cache, so each child view is
 * searched for with findViewById at most once per item view. Each setter gets its child through
 * findView and returns it cast to the caller's expected type, so the call can be chained or the
 * view adjusted further. The context is used only to resolve string resources.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private Context context;

	public BaseViewHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
	}

	/**
	 * set a String into the TextView.
	 */
	public <V extends TextView> V setText(int resId, CharSequence str) {
		// The returned V is an unchecked cast. Assigning it to a type the view is not throws
		// ClassCastException at the caller.
		TextView tv = findView(resId);
		tv.setText(str);
		return (V) tv;
	}

	/**
	 * set a ImageResource into the ImageView.
	 */
	public <V extends ImageView> V setImageResource(int resId, int imageResId) {
		ImageView v = findView(resId);
		v.setImageResource(imageResId);
		return (V) v;
	}

	/**
	 * set a String into the TextView, the String value from resources.
	 */
	public <V extends TextView> V setTextFromRes(int resId, int stringId) {
		return setText(resId, context.getString(stringId));
	}

	public <V extends View> V setVisibility(int resId, int visibility) {
		View v = findView(resId);
		v.setVisibility(visibility);
		return (V) v;
	}

	public <V extends View> V setOnClickListener(int resId, View.OnClickListener clickListener) {
		View v = findView(resId);
		v.setOnClickListener(clickListener);
		return (V) v;
	}

	public <V extends View> V setBackgroundResource(int resId, int colorId) {
		View v = findView(resId);
		v.setBackgroundResource(colorId);
		return (V) v;
	}

	public <V extends View> V setEnabled(int resId, boolean enabled) {
		View v = findView(resId);
		v.setEnabled(enabled);
		return (V) v;
	}

	/**
	 * The cache is a SparseArray keyed by view id and stored as the item view's tag. Any other tag
	 * object set on itemView makes the cast here fail. An id with no matching view caches null and
	 * is searched for again on the next call.
	 */
	public <V extends View> V findView(int resId) {

		@SuppressWarnings("unchecked")
		SparseArray<View> cache = (SparseArray<View>) itemView.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			itemView.setTag(cache);
		}
		View v = cache.get(resId);
		if (v == null) {
			v = itemView.findViewById(resId);
			cache.put(resId, v);
		}
		return (V) v;
	}

}
