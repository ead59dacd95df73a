/*
 * Shows a timed automation from the "intent_bean" AutoInfo in three expanded groups: the time, the
 * chosen scenes and the chosen things. Tapping a thing opens EditDeviceStateActivity with request
 * code 9004. A 9005 result writes the edited thing back into both its row and the AutoInfo thing
 * list, using clickedGroup and clickedChild saved at tap time. Save is enabled by canSave. It
 * converts the local hour and minute to UTC, shifts the repeat weekdays and sends everything with
 * CloudApi.addAuto. On success it posts EventBean(9003) on the default EventBus and finishes.
 */
package com.renvivan.activity.auto;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.family.EditDeviceStateActivity;
import com.renvivan.adapter.ExpandableDividerAdapter;
import com.renvivan.model.Auto;
import com.renvivan.model.AutoInfo;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.SceneBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AutoNextsActivity extends BaseActivity {

	/**
	 * Zero-padded "HH:mm" built in initTitle; buildGroups reads it for the first row, so initTitle
	 * must run before expandAll.
	 */
	private String timeText;

	private ExpandableDividerAdapter adapter;
	private AutoInfo autoInfo;
	private SwipeExpandableListView expandableListView;
	private List<List<Auto>> groupList = new ArrayList<List<Auto>>();
	/**
	 * Scene ids sent with addAuto; refilled from autoInfo on each save click.
	 */
	private List<String> sceneIds = new ArrayList<String>();
	/**
	 * Set when a thing row is tapped and read in onActivityResult to find the row to update.
	 */
	private int clickedGroup = 0, clickedChild = 0;
	private int stateNum = 0;
	/**
	 * One row per thing in autoInfo, rebuilt in buildGroups; the save click compares its size with
	 * the thing list.
	 */
	private List<Auto> thingAutos = new ArrayList<>();

	private void initTitle() {
		String hourStr = autoInfo.getAuto_Hour() + "";
		// Pads single digits, e.g. hour 7 and minute 5 give "07:05".
		if (autoInfo.getAuto_Hour() < 10) {
			hourStr = "0" + hourStr;
		}
		String minuteStr = autoInfo.getAuto_Minute() + "";
		if (autoInfo.getAuto_Minute() < 10) {
			minuteStr = "0" + minuteStr;
		}
		timeText = hourStr + ":" + minuteStr;
		titleView.setTitle(timeText);

		titleView.setRightBtn(getResources().getString(R.string.save), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<ThingBean> thingBeanList = autoInfo.getThing();
				if (thingBeanList == null) {
					return;
				}
				// Save stops unless every thing in autoInfo has a row, e.g. when buildGroups threw
				// partway through the thing list.
				if (thingAutos.size() != thingBeanList.size()) {
					return;
				}

				List<SceneBean> sceneBeanList = autoInfo.getSceneBeanList();
				if (sceneBeanList == null) {
					return;
				}
				sceneIds.clear();
				for (int i = 0; i < sceneBeanList.size(); i++) {
					sceneIds.add(autoInfo.getSceneBeanList().get(i).getScene_Id());
				}

				// Elements 0 and 1 are sent as hour and minute, and element 2 goes to
				// shiftWeekdays so the repeat flag follows the UTC conversion.
				int utcTime[] = TimeUtils.toUtcTime(autoInfo.getAuto_Hour(), autoInfo.getAuto_Minute());
				String repeatStr = TimeUtils.shiftWeekdays(autoInfo.getRepeat_Flag(), utcTime[2]);
				addAutoTask(repeatStr, utcTime[0], utcTime[1], thingBeanList);
			}
		});
		// Sets the initial enabled state; onActivityResult calls it again after each edit.
		updateSaveButton();
		titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoNextsActivity.this.finish();
			}
		});

	}

	/**
	 * A scenes-only automation can always be saved. Otherwise every thing needs a non-null shadow,
	 * state and desired value. For example, no things plus one scene gives true; a null thing list
	 * with no scenes gives false; an empty thing list with no scenes gives true.
	 */
	private boolean canSave() {
		List<ThingBean> thingBeanList = autoInfo.getThing();
		List<SceneBean> sceneBeanList = autoInfo.getSceneBeanList();
		int sceneNum = sceneBeanList != null ? sceneBeanList.size() : 0;
		int thingNum = thingBeanList != null ? thingBeanList.size() : 0;
		if (thingNum == 0 && sceneNum > 0) {
			return true;// 只有情景时允许保存
		}
		if (thingBeanList == null) {
			return false;
		}
		for (ThingBean thingBean : thingBeanList) {
			if (thingBean.getThing_Shadow() == null || thingBean.getThing_Shadow().getState() == null
					|| thingBean.getThing_Shadow().getState().getDesired() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the groups, blocks collapsing by consuming group clicks, and expands all groups.
	 */
	private void expandAll() {
		buildGroups();
		adapter.notifyDataSetChanged();

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 分组不能收缩
				return true;
			}
		});

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}

	private void updateSaveButton() {
		titleView.setRightBtnEnable(canSave());
	}

	/**
	 * Group order is fixed: time (a single row), scenes, things. getGroupView labels and the
	 * groupPosition < 2 check rely on this order.
	 */
	private void buildGroups() {
		groupList.clear();

		// 1.时间
		List<Auto> list0 = new ArrayList<Auto>();
		Auto auto0 = new Auto();
		auto0.setmAutoTimes(timeText);
		auto0.setmImgId(R.drawable.screen_icon_timing);
		list0.add(auto0);
		groupList.add(list0);

		// 2.情景
		List<Auto> list1 = new ArrayList<Auto>();
		// A null scene list or an image number outside the icon array throws here; the catch keeps
		// the rows already added, and the group is still appended.
		try {
			List<SceneBean> sceneBeanList = autoInfo.getSceneBeanList();
			for (int i = 0; i < sceneBeanList.size(); i++) {
				Auto auto1 = new Auto();
				auto1.setmAutoTimes(sceneBeanList.get(i).getScene_Name());
				auto1.setmImgId(Constants.SCREEN_ICON_RES[sceneBeanList.get(i).getScene_Image_Number()]);
				list1.add(auto1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		groupList.add(list1);

		// 3.设备
		try {
			thingAutos.clear();
			List<ThingBean> thingBeanList = autoInfo.getThing();
			for (int i = 0; i < thingBeanList.size(); i++) {
				Auto auto2 = new Auto();
				auto2.setmAutoTimes(thingBeanList.get(i).getThing_Nick_Name());
				// 设置编辑设备的状态str
				auto2.setEdit_Device_State("");
				auto2.setThing(thingBeanList.get(i));
				auto2.setmImgId(R.drawable.screen_icon_morning);
				String thing_Name = thingBeanList.get(i).getThing_Name();
				if (RobotUtils.isLamp(thing_Name)) {
					auto2.setmImgId(R.drawable.lamp_on);
				} else if (RobotUtils.isThermostat(thing_Name)) {
					auto2.setmImgId(R.drawable.img_logo_temper);
				} else if (RobotUtils.isSocket(thing_Name)) {
					auto2.setmImgId(R.drawable.sock_online);
				} else {
					// 机器人
					auto2.setmImgId(R.drawable.img_floor_robot_online);
				}
				// -1 marks that no state was picked yet; it is passed to the editor as
				// "position_selected".
				auto2.setEdit_Device_State_I(-1);
				thingAutos.add(auto2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Adds thingAutos itself, so the save check sees the same list that is displayed.
		groupList.add(thingAutos);

	}

	@Override
	protected void findViews() {
		titleView = findViewById(R.id.view_title);
		expandableListView = findViewById(R.id.expandable_listview);
	}

	@Override
	protected int getContentViewId() {
		if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
			finish();
		}
		return R.layout.activity_auto_details;
	}

	@Override
	protected void initData() {
		this.autoInfo = (AutoInfo) getIntent().getParcelableExtra("intent_bean");
		if (autoInfo == null) {
			finishNoAnim();
		}
		initTitle();

		AutoDetailAdapter expandableAutoAddAdapter = new AutoDetailAdapter();
		adapter = new ExpandableDividerAdapter(expandableAutoAddAdapter);
		expandableListView.setAdapter(adapter);
		expandAll();

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the editor's request code 9004 together with its result code 9005 is handled.
		if (requestCode == 9004 && resultCode == 9005) {
			stateNum = data.getIntExtra("STATE_NUM", 0);
			data.getIntExtra("THING_TYPE", 0);
			try {
				// Updates the row recorded at tap time with the chosen state index and text.
				groupList.get(clickedGroup).get(clickedChild).setEdit_Device_State_I(stateNum);
				groupList.get(clickedGroup).get(clickedChild).setEdit_Device_State(data.getStringExtra("STATE_STR"));
				ThingBean thingBean = (ThingBean) data.getParcelableExtra("intent_data");
				if (thingBean != null) {
					groupList.get(clickedGroup).get(clickedChild).setThing(thingBean);

					// 更新autoInfo
					List<ThingBean> thingBeanList = autoInfo.getThing();
					for (int i = 0; i < thingBeanList.size(); i++) {
						if (thingBean.getThing_Name().equalsIgnoreCase(thingBeanList.get(i).getThing_Name())) {
							thingBeanList.set(i, thingBean);
							break;
						}
					}

					updateSaveButton();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Redraws so the row shows the new state text.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void addAutoTask(final String repeatTime, final int hour, final int minute, final List<ThingBean> things) {
		LoadingDialog.showHandLoading(AutoNextsActivity.this);
		TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {

			@Override
			public void onFail(ResponseBean<BaseLambdaResponse> response) {
				LoadingDialog.dismissLoading();
				LogUtil.warn("look--fail", response.toString());
			}

			@Override
			public void onSuccess(ResponseBean<BaseLambdaResponse> response) {
				LogUtil.warn("look-add-auto-success", response.toString());
				EventBus.getDefault().post(new EventBean(9003));
				LoadingDialog.dismissLoading();
				AutoNextsActivity.this.finish();
			}

			@Override
			public ResponseBean<BaseLambdaResponse> sendRequest() {
				// sceneIds must already be filled; the save click does that before calling
				// addAutoTask.
				return CloudApi.addAuto("on", 2, repeatTime, hour, minute, things, sceneIds);
			}

		});
	}

	class AutoDetailAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return getCombinedChildId(groupPosition, childPosition);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AutoNextsActivity.this)
						.inflate(R.layout.item_auto_el_child, parent, false);
			}

			RelativeLayout rl = convertView.findViewById(R.id.main);
			ImageView iv1 = convertView.findViewById(R.id.iv1);
			ImageView iv2 = convertView.findViewById(R.id.iv2);
			TextView tv1 = convertView.findViewById(R.id.tv1);
			TextView tv2 = convertView.findViewById(R.id.tv2);

			// Time and scene rows cannot be edited, so only thing rows (group 2) show an arrow.
			if (groupPosition < 2) {
				// 情景和时间不能编辑,右图都空白
				iv2.setImageResource(R.color.trans);
			} else {
				iv2.setImageResource(R.drawable.img_arrow_right_gray);
			}
			// A null state text is shown as empty.
			String stateStr = groupList.get(groupPosition).get(childPosition).getEdit_Device_State();
			if (stateStr != null) {
				tv2.setText(stateStr);
			} else {
				tv2.setText("");
			}
			tv1.setText(groupList.get(groupPosition).get(childPosition).getmAutoTimes());
			iv1.setImageResource(groupList.get(groupPosition).get(childPosition).getmImgId());
			rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AutoNextsActivity.this, EditDeviceStateActivity.class);
					ThingBean thingData = groupList.get(groupPosition).get(childPosition).getThing();
					// Time and scene rows carry no thing, so tapping them does nothing.
					if (thingData == null) {
						return;
					}
					intent.putExtra("intent_data", thingData);
					intent.putExtra("position_selected",
							groupList.get(groupPosition).get(childPosition).getEdit_Device_State_I());
					clickedGroup = groupPosition;
					clickedChild = childPosition;
					// The clicked position is stored before the editor starts, so the result
					// updates this row.
					startActivityForResult(intent, 9004);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return "Group " + groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return getCombinedGroupId(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AutoNextsActivity.this)
						.inflate(R.layout.item_expandablelistview_group, parent, false);
			}

			TextView tv1 = convertView.findViewById(R.id.group_tv);

			// Labels follow buildGroups' order; any other position is blanked so a recycled view
			// shows no stale title.
			switch (groupPosition) {
			case 0:
				tv1.setText(R.string.auto_when);
				break;
			case 1:
				tv1.setText(R.string.auto_screen);
				break;
			case 2:
				tv1.setText(R.string.auto_device);
				break;
			default:
				tv1.setText("");
				break;
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

}
