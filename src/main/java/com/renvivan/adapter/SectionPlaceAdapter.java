/*
 * Shows places grouped by head character in a ListView. A header appears above the first place of
 * each group, and a divider separates rows within the same group. sectionIndex maps each head
 * character to the position of its first place. It is rebuilt in the constructor and in every
 * notifyDataSetChanged, so changes to the list must be followed by that call. Row taps go to the
 * PlaceClickListener with the position.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.PlaceBean;
import com.renvivan.util2.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionPlaceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PlaceBean> places;
	public HashMap<String, Integer> sectionIndex = new HashMap<String, Integer>();
	protected PlaceClickListener itemListener;

	public SectionPlaceAdapter(Context context, ArrayList<PlaceBean> places, PlaceClickListener itemListener) {

		this.context = context;
		this.places = places;
		this.itemListener = itemListener;
		buildSectionIndex();

	}

	public interface PlaceClickListener {

		void onPlaceClick(int position, View view);
	}

	/**
	 * The first occurrence wins. Head characters A, A, B give {A:0, B:2}. If places with the same
	 * head character are not next to each other, only the first of them gets a header.
	 */
	public void buildSectionIndex() {

		sectionIndex.clear();
		for (int i = 0; i < places.size(); i++) {

			if (!sectionIndex.containsKey(places.get(i).getHeadChar())) {
				sectionIndex.put(places.get(i).getHeadChar(), i);
			}
		}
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
			convertView = View.inflate(context, R.layout.item_place, null);
		}
		final PlaceBean placeBean = places.get(position);
		TextView nameText = (TextView) AppUtils.findViewCached(convertView, R.id.place_name);
		TextView numText = (TextView) AppUtils.findViewCached(convertView, R.id.place_num);
		TextView headText = (TextView) AppUtils.findViewCached(convertView, R.id.place_txt_title);

		String headChar = placeBean.getHeadChar();
		// The header shows only when the head character is non-empty and this position is its
		// first index in sectionIndex.
		if (!TextUtils.isEmpty(headChar) && isSectionStart(headChar, position)) {
			headText.setVisibility(View.VISIBLE);
			headText.setText(headChar);
		} else {
			headText.setVisibility(View.GONE);
		}

		// The divider is hidden before a row that starts a new section and after the last row.
		// With A, A, B, row 1 hides its line because row 2 starts B, while row 0 shows it.
		if (position + 1 < places.size()) {
			headChar = places.get(position + 1).getHeadChar();
			if (!TextUtils.isEmpty(headChar) && isSectionStart(headChar, position + 1)) {
				AppUtils.findViewCached(convertView, R.id.place_line).setVisibility(View.GONE);
			} else {
				AppUtils.findViewCached(convertView, R.id.place_line).setVisibility(View.VISIBLE);
			}
		} else {
			AppUtils.findViewCached(convertView, R.id.place_line).setVisibility(View.GONE);
		}
		nameText.setText(placeBean.getPlace_name());
		numText.setText(placeBean.getPlace_num());
		// Set again on each bind so the captured position matches the reused view's current row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemListener.onPlaceClick(position, v);
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The index is rebuilt before the base notification, so the redraw it triggers already
		// sees the new section starts.
		buildSectionIndex();
		super.notifyDataSetChanged();
	}

	private boolean isSectionStart(String headChar, int position) {
		// The containsKey check keeps get from returning null before the Integer is unboxed for
		// the comparison.
		return sectionIndex.containsKey(headChar) && sectionIndex.get(headChar) == position;
	}
}
