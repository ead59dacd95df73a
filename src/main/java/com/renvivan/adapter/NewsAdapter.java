/*
 * Lists notification messages in a ListView. Entries of type 1 are date section headers, and every
 * other entry is a message row drawn according to its message type. Rows reuse one inflated layout
 * whose NewsViewHolder is kept in the view tag. Each bind first hides the optional pieces and then
 * shows only those its message type needs. Header entries also serve as pinned sections and have
 * their swipe menu disabled. Delete and detail taps go back to the NewsItemListener with the row
 * position.
 */
package com.renvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.NotifyMessage;
import com.renvivan.util2.RobotUtils;
import com.renvivan.view.pullview.PinnedSectionListView;

import java.util.List;

public class NewsAdapter extends com.renvivan.view.swipemenulistview.SwipeMenuAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context context;
	private List<NotifyMessage> messages;
	private NewsItemListener itemListener;

	/**
	 * The message list is kept by reference, so getCount and every bind follow the caller's
	 * current list.
	 */
	public NewsAdapter(Context context, List<NotifyMessage> messages, NewsItemListener itemListener) {

		this.messages = messages;
		this.context = context;
		this.itemListener = itemListener;

	}

	@Override
	public int getCount() {
		return messages.size();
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

			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
			// The holder constructor stores itself in the view's tag, which is why the new
			// instance is not assigned here.
			new NewsViewHolder(convertView);

		}
		final NewsViewHolder vh = (NewsViewHolder) convertView.getTag();
		final NotifyMessage noti = messages.get(position);
		// Each row holds both a header part and a message part, and the type decides which of the
		// two is shown.
		vh.titleLayout.setVisibility((noti.getType() == 1) ? View.VISIBLE : View.GONE);
		vh.itemLayout.setVisibility((noti.getType() == 1) ? View.GONE : View.VISIBLE);

		// The date goes into both the header title and the message time, and whichever part is
		// visible shows it.
		String curTime = noti.getDate();

		vh.titleText.setText(curTime);
		vh.timeText.setText(curTime);
        // Off icon by default, replaced only in the lamp and switch cases when the text is "on".
        int logoImg = R.drawable.sock_off;

		if (noti.getType() != 1) {

			vh.nameText.setText(noti.getNickName());
			vh.messageText.setText(noti.getText());
			// Reset before the switch because convert views are reused. A view that earlier showed
			// a hint, detail icon or extra lines would otherwise keep showing them.
			vh.hintText.setVisibility(View.GONE);
			vh.detailImage.setVisibility(View.INVISIBLE);
			vh.headInImage.setVisibility(View.INVISIBLE);
			vh.messageText2.setVisibility(View.GONE);
			vh.messageText3.setVisibility(View.GONE);
			vh.messageText4.setVisibility(View.GONE);
			vh.messageText5.setVisibility(View.GONE);
			vh.messageText6.setVisibility(View.GONE);
			vh.messageText7.setVisibility(View.GONE);
			vh.messageText8.setVisibility(View.GONE);

			// The switch is on a String, so a null message type throws NullPointerException.
			switch (noti.getMessageType()) {

				case "device_error":
			
					vh.headImage.setImageResource(R.drawable.img_robot_error);
					vh.detailImage.setVisibility(View.INVISIBLE);
					// Categories 0, 3 and 4 show the same single hint. Category 2 shows two
					// numbered tips, "1.<hint12>" and "2.<hint14>" on separate lines. Any other
					// category leaves the hint hidden.
					int errorType = RobotUtils.getErrorCategory(noti.getErrorType());
					if (errorType == 0) {
						vh.hintText.setText(R.string.reason_hint11);
						vh.hintText.setVisibility(View.VISIBLE);
						vh.detailImage.setVisibility(View.INVISIBLE);
					} else if (errorType == 2) {
						String tips = "1." + this.context.getString(R.string.reason_hint12) + "\n2." + this.context.getString(R.string.reason_hint14);
						vh.hintText.setText(tips);
						vh.hintText.setVisibility(View.VISIBLE);
					} else if (errorType == 3) {
						vh.hintText.setText(R.string.reason_hint11);
						vh.hintText.setVisibility(View.VISIBLE);
					} else if (errorType == 4) {
						vh.hintText.setText(R.string.reason_hint11);
						vh.hintText.setVisibility(View.VISIBLE);
					}
					break;

				case "device_admin_change":
					vh.headImage.setImageResource(R.drawable.img_admin_changer);
					break;

				case "lamp_working_status_change":
					// "on" selects the open icon and the open wording, and any other text gives
					// the off icon and the close wording. A null text throws here, unlike the null
					// check in the switch case.
					if (noti.getText().equals("on")) {
						logoImg = R.drawable.sock_open;
					}
					vh.headImage.setImageResource(logoImg);
					// The switch_state format string is filled with either the open label or the
					// close label.
					String change = noti.getText().equals("on") ? String.format(this.context.getResources().getString(R.string.switch_state), this.context.getResources().getString(R.string.sock_open)) : String.format(this.context.getResources().getString(R.string.switch_state), this.context.getResources().getString(R.string.close));
					vh.messageText.setText(change);
					break;
				case "switch_status_change":
					if (noti.getText() != null) {
						boolean lampOn = noti.getText().equals("on");
						vh.headImage.setImageResource(lampOn ? R.drawable.sock_open : logoImg);
						change = lampOn ? String.format(this.context.getResources().getString(R.string.switch_state), this.context.getResources().getString(R.string.sock_open)) : String.format(this.context.getResources().getString(R.string.switch_state), this.context.getResources().getString(R.string.close));
						vh.messageText.setText(change);
					}
					if (noti.getChinal_1() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText.setText(noti.getChinal_1());
					}
					if (noti.getChinal_2() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText2.setText(noti.getChinal_2());
						vh.messageText2.setVisibility(View.VISIBLE);
					}
					if (noti.getChinal_3() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText3.setText(noti.getChinal_3());
						vh.messageText3.setVisibility(View.VISIBLE);
					}
					if (noti.getChinal_4() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText4.setText(noti.getChinal_4());
						vh.messageText4.setVisibility(View.VISIBLE);
					}
					if (noti.getChinal_5() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText5.setText(noti.getChinal_5());
						vh.messageText5.setVisibility(View.VISIBLE);
					}
					if (noti.getChinal_6() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText6.setText(noti.getChinal_6());
						vh.messageText6.setVisibility(View.VISIBLE);
					}
					if (noti.getChinal_7() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText7.setText(noti.getChinal_7());
						vh.messageText7.setVisibility(View.VISIBLE);
					}
					if (noti.getChinal_8() != null) {
						vh.headImage.setImageResource(R.drawable.sock_open_off);
						vh.messageText8.setText(noti.getChinal_8());
						vh.messageText8.setVisibility(View.VISIBLE);
					}
					break;

				default:
					vh.headImage.setImageResource(R.drawable.img_contacts_robot_online);
					break;

			}

		}

		// Listeners are set again on every bind so that they capture this row's position instead
		// of the one from the view's earlier use.
		vh.deleteTitleButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the button, and the delete is reported
				// when the finger lifts.
				if (event.ACTION_UP == event.getAction()) {
					itemListener.onItemDelete(position);
				}
				return true;
			}
		});

		vh.deleteTitleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListener.onItemDelete(position);
			}
		});

		vh.detailImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				itemListener.onDetailClick(position, vh.detailImage);

			}
		});

		// The divider is hidden when the next entry is a section header. The last row always shows
		// its divider.
		if (position < messages.size() - 1 && messages.get(position + 1).getType() == 1) {
			vh.dividerLine.setVisibility(View.GONE);
		} else {
			vh.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Plain field holder for one row's views, looked up once when the row is inflated.
	 */
	private class NewsViewHolder {

		RelativeLayout titleLayout;
		TextView titleText;
		ImageView deleteTitleButton, detailImage, headImage, headInImage;
		TextView nameText, messageText, hintText, timeText, messageText2, messageText3, messageText4, messageText5, messageText6, messageText7, messageText8;
		View itemLayout, dividerLine;

		public NewsViewHolder(View view) {

			titleLayout = view.findViewById(R.id.news_rl_title);
			titleText = view.findViewById(R.id.news_txt_title);
			deleteTitleButton = view.findViewById(R.id.news_img_title_del);
			detailImage = view.findViewById(R.id.news_img_detail);
			headImage = view.findViewById(R.id.news_img_head);
			headInImage = view.findViewById(R.id.news_img_head_in);
			nameText = view.findViewById(R.id.news_txt_name);
			messageText = view.findViewById(R.id.news_txt_msg);
			hintText = view.findViewById(R.id.news_txt_hint);
			timeText = view.findViewById(R.id.news_txt_time);
			itemLayout = view.findViewById(R.id.news_ll_item);
			dividerLine = view.findViewById(R.id.news_view_line);
			messageText2 = view.findViewById(R.id.news_txt_msg_2);
			messageText3 = view.findViewById(R.id.news_txt_msg_3);
			messageText4 = view.findViewById(R.id.news_txt_msg_4);
			messageText5 = view.findViewById(R.id.news_txt_msg_5);
			messageText6 = view.findViewById(R.id.news_txt_msg_6);
			messageText7 = view.findViewById(R.id.news_txt_msg_7);
			messageText8 = view.findViewById(R.id.news_txt_msg_8);
			view.setTag(this);

		}

	}

	@Override
	public boolean isMenuDisabled(int position) {
		// Header rows cannot be swiped open.
		return messages.get(position).getType() == 1;
	}

	@Override
	public boolean isSectionHeader(int diviPosition, int itemPosition) {
		// The first argument is ignored. Whether an entry is a header depends only on its type.
		return messages.get(itemPosition).getType() == 1;
	}

	public interface NewsItemListener {

		void onItemDelete(int position);

		void onDetailClick(int position, ImageView detailImage);

	}

}
