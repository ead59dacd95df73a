/*
 * Shows two entry rows and opens a screen for each. onClick matches the clicked view's id: the
 * customer service row opens GroupChatActivity and the device message row opens
 * DeviceMessageActivity. findViews hides both new-item badges, and setListener makes this activity
 * the rows' click listener. The title's left back image finishes the screen.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.groupchat.GroupChatActivity;

/**
 * Message entry list: the customer service item opens the chat, the device message item the
 * device messages.
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView messageList;
	private TextView newMessageBadge, newAnswerBadge;
	private RelativeLayout customerServiceItem, deviceMessageItem;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_message_center;
	}

	@Override
	protected void findViews() {
		customerServiceItem = findViewById(R.id.customer_service_item);
		deviceMessageItem = findViewById(R.id.device_message_item);
		newAnswerBadge = findViewById(R.id.have_new_answer);
		newMessageBadge = findViewById(R.id.have_new_message);

		// Both badges start hidden, and nothing in this class makes them visible again.
		newAnswerBadge.setVisibility(View.GONE);
		newMessageBadge.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {

		initTitle();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.customer_service_item) {
			startActivity(new Intent(this, GroupChatActivity.class));
		} else if (view.getId() == R.id.device_message_item) {
			startActivity(new Intent(this, DeviceMessageActivity.class));
		}
	}

	@Override
	protected void setListener() {
		deviceMessageItem.setOnClickListener(this);
		customerServiceItem.setOnClickListener(this);
	}

	private void initTitle() {
		titleView.setTitle(R.string.main_title_txt2);
		titleView.setLeftImgBtn(R.drawable.img_title_back3, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
