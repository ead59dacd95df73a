/*
 * Lists the users a device is shared with. Two pseudo-entries with identity ids "_add" and
 * "_minus" act as buttons. Tapping a head image drives a delete mode kept in the adapter. "_minus"
 * toggles the mode. "_add" leaves the mode and asks the listener to add a user. In delete mode,
 * tapping another user leaves the mode and reports that entry for deletion. The current user's own
 * entry is matched case-insensitively against CloudApi's identity id, is labelled, and is never
 * offered for deletion.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.morphingbutton.HandButton;
import com.renvivan.R;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.RequestContentBean;
import com.renvivan.util2.AppUtils;
import com.renvivan.util3.CloudApi;

import java.util.List;

public class RelationAdapter extends BaseAdapter {

	/**
	 * One flag shared by all rows. Every change to it is followed by notifyDataSetChanged so that
	 * all delete badges redraw.
	 */
	private boolean deleteMode = false;
	private List<RequestContentBean> items;
	private Context context;
	private RobotInfo robotInfo;
	private RelationActionListener listener;
	private HandButton handButton;

	public RelationAdapter(Context context, List<RequestContentBean> items, RobotInfo robotInfo, RelationActionListener listener) {

		this.items = items;
		this.context = context;
		this.robotInfo = robotInfo;
		this.listener = listener;
	}

	public interface RelationActionListener {

		void onDeleteRelation(RequestContentBean bean, int position);

		void onAddRelation();
	}

	@Override
	public int getCount() {
		return items.size();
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
			convertView = View.inflate(context, R.layout.item_relation_hand, null);
		}
		final ImageView headImage = (ImageView) AppUtils.findViewCached(convertView, R.id.relationHand_img_head);
		TextView nameText = (TextView) AppUtils.findViewCached(convertView, R.id.relationHand_txt_name);
		ImageView delButton = (ImageView) AppUtils.findViewCached(convertView, R.id.relationHand_logo_del);
		TextView identityText = (TextView) AppUtils.findViewCached(convertView, R.id.relationHand_txt_identity);

		// The row itself is disabled, and taps are handled by the head image listener below.
		convertView.setEnabled(false);
		final RequestContentBean bean = items.get(position);
		String account = bean.getUser_Account();
		nameText.setText(account);

		// getIdentity_Id is compared directly here and below, so a null identity id throws.
		if (bean.getIdentity_Id().equalsIgnoreCase(CloudApi.getIdentityId())) {
			identityText.setVisibility(View.VISIBLE);
		} else {
			identityText.setVisibility(View.GONE);
		}
		if (bean.getIdentity_Id().equals("_add")) {
			headImage.setImageResource(R.drawable.img_share_devices_add);
		} else if (bean.getIdentity_Id().equals("_minus")) {
			headImage.setImageResource(R.drawable.img_share_devices_minus);
		} else {
			headImage.setImageResource(R.drawable.img_detail_head_bg);
		}
		// In delete mode the badge appears only on entries other than "_add", "_minus" and the
		// current user. For example, for the entries "_add", own id and another user, only the
		// other user shows it.
		if (deleteMode) {
			if (bean.getIdentity_Id().equals("_add") || bean.getIdentity_Id().equals("_minus") || bean.getIdentity_Id().equalsIgnoreCase(CloudApi.getIdentityId())) {
				delButton.setVisibility(View.INVISIBLE);
			} else {
				delButton.setVisibility(View.VISIBLE);
			}
		} else {
			delButton.setVisibility(View.INVISIBLE);
		}

		// The listener reads deleteMode at tap time, not at bind time. In the add and delete
		// branches the mode is cleared and the rows redrawn before the callback runs.
		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.getIdentity_Id().equals("_add")) {
					deleteMode = false;
					notifyDataSetChanged();
					listener.onAddRelation();
				} else if (bean.getIdentity_Id().equals("_minus")) {
					deleteMode = !deleteMode;
					notifyDataSetChanged();
				} else if (deleteMode && !bean.getIdentity_Id().equalsIgnoreCase(CloudApi.getIdentityId())) {
					deleteMode = false;
					notifyDataSetChanged();
					listener.onDeleteRelation(bean, position);
				}
			}
		});
		return convertView;
	}

}
