/*
 * Shows place search results as rows of name and number in a ListView. Rows are inflated once and
 * reused, and child lookups go through AppUtils.findViewCached. The list is kept by reference, so
 * getCount follows the caller's list.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.PlaceBean;
import com.renvivan.util2.AppUtils;

import java.util.ArrayList;

public class PlaceSearchAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PlaceBean> places;

	public PlaceSearchAdapter(Context context, ArrayList<PlaceBean> places) {

		this.context = context;
		this.places = places;

	}
	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_place_search, null);
		}
		final PlaceBean placeBean = places.get(position);
		// Both texts are set on every bind, so a reused row never shows values left from an
		// earlier place.
		TextView nameText = (TextView) AppUtils.findViewCached(convertView, R.id.place_name);
		TextView numText = (TextView) AppUtils.findViewCached(convertView, R.id.place_num);

		nameText.setText(placeBean.getPlace_name());
		numText.setText(placeBean.getPlace_num());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
