/*
 * Lets the user pick which scenes and devices belong to an automation, starting from the AutoInfo
 * passed in the "intent_bean" extra. It sends two background requests through CloudApi, one for
 * all scenes and one for all things. It turns each result into Auto rows and pre-checks the ones
 * already in the AutoInfo. The rows appear in two groups that are always expanded. Tapping a row
 * toggles its check and re-evaluates the confirm button. Confirm writes the checked scenes and
 * things back into the same AutoInfo and returns it as "intent_bean2" with result code 9011.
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
import com.renvivan.adapter.ExpandableDividerAdapter;
import com.renvivan.model.Auto;
import com.renvivan.model.AutoInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.ResponseAllScene;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.SceneBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.List;

public class AutoNextActivity2 extends BaseActivity {

	private ExpandableDividerAdapter adapter;
	private ExpandableAutoAdapter childAdapter;

	private AutoInfo autoInfo;
	private SwipeExpandableListView expandableListView;
	/**
	 * Holds the two row lists themselves, scenes at index 0 and things at index 1, so the loaders
	 * can refill sceneAutos and thingAutos in place and the adapter sees the new rows without
	 * buildGroups running again.
	 */
	private List<List<Auto>> groupList = new ArrayList<List<Auto>>();
	private List<Auto> sceneAutos = new ArrayList<>();
	/**
	 * Rebuilt from the checked rows on every confirm click, so both lists reflect only the current
	 * checks.
	 */
	private List<SceneBean> selectedScenes = new ArrayList<>();
	private List<ThingBean> selectedThings = new ArrayList<>();
	private List<RoomBean> rooms = new ArrayList<>();
	private List<Auto> thingAutos = new ArrayList<>();

	private void initTitle() {
		titleView.setTitle(R.string.add_screen_devices);
		titleView.setRightBtn(getResources().getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedThings.clear();
				selectedScenes.clear();
				for (int i = 0; i < groupList.size(); i++) {
					List<Auto> autoList = groupList.get(i);
					for (int j = 0; j < autoList.size(); j++) {
						if (autoList.get(j).isCheck()) {
							// The loaders set isScene on every row, so a checked row goes to
							// exactly one of the two result lists.
							if (autoList.get(j).getIsScene()) {
								selectedScenes.add(autoList.get(j).getSceneBean());
							} else {
								selectedThings.add(autoList.get(j).getThing());
							}
						}
					}
				}
				// The incoming AutoInfo is changed in place; its previous thing and scene lists
				// are replaced by the current selection.
				autoInfo.setThing(selectedThings);// 更新thing
				autoInfo.setSceneBeanList(selectedScenes);

				Intent intent = new Intent();
				intent.putExtra("intent_bean2", autoInfo);
				AutoNextActivity2.this.setResult(9011, intent);
				AutoNextActivity2.this.finish();
			}
		}, getResources().getColor(R.color.title_txt_def));
		// Confirm starts gray and disabled until updateConfirmButton finds a checked row.
		titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
		titleView.setRightBtnEnable(false);
		titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AutoNextActivity2.this.finish();
			}
		});

	}

	/**
	 * Scans both groups and enables confirm in black as soon as one checked row is found;
	 * otherwise it greys it out and disables it. It returns true on both paths.
	 */
	private boolean updateConfirmButton() {
		for (int i = 0; i < groupList.size(); i++) {
			List<Auto> autoList = groupList.get(i);
			for (int j = 0; j < autoList.size(); j++) {
				if (autoList.get(j).isCheck()) {
					titleView.setRightBtnColor(getResources().getColor(R.color.black));
					titleView.setRightBtnEnable(true);
					return true;
				}
			}
		}

		titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
		titleView.setRightBtnEnable(false);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows no dialog of its own; both callbacks dismiss the loading dialog that loadScenes
	 * opened.
	 */
	private void loadThings() {
		TaskExecutor.execute(new RequestTask<ResponseAllThing>() {

			@Override
			public void onFail(ResponseBean<ResponseAllThing> response) {
				LoadingDialog.dismissLoading();
			}

			@Override
			public void onSuccess(ResponseBean<ResponseAllThing> response) {
				// thing:获取该账号下的所有设备
				ResponseAllThing responseAll = response.getObject();
				List<RoomBean> roomBeanList = responseAll.getRoom();

				try {
					thingAutos.clear();
					for (RoomBean roomBean : roomBeanList) {
						List<ThingBean> thingBeanList = roomBean.getThing();
						for (int i = 0; i < thingBeanList.size(); i++) {
							Auto auto = new Auto();
							// Copies the room id onto each thing so a selected thing still carries
							// its room when it is returned.
							thingBeanList.get(i).setRoom_Id(roomBean.getRoom_Id());
							auto.setThing(thingBeanList.get(i));
							auto.setIsScene(false);
							auto.setmAutoTimes(thingBeanList.get(i).getThing_Nick_Name());
							// Matches preselected things by name, ignoring case. On a match, the
							// stored shadow is copied onto the fresh server thing so a previously
							// edited state survives, and the row is checked.
							for (ThingBean tempThingBean : autoInfo.getThing()) {
								if (thingBeanList.get(i).getThing_Name()
										.equalsIgnoreCase(tempThingBean.getThing_Name())) {
									thingBeanList.get(i).setThing_Shadow(tempThingBean.getThing_Shadow());
									auto.setCheck(true);
								}
							}
							String thing_Name = thingBeanList.get(i).getThing_Name();
							// Picks the icon from the thing name; a name that is not a lamp,
							// thermostat or socket gets the robot icon.
							if (RobotUtils.isLamp(thing_Name)) {
								auto.setmImgId(R.drawable.lamp_on);
							} else if (RobotUtils.isThermostat(thing_Name)) {
								auto.setmImgId(R.drawable.img_logo_temper);
							} else if (RobotUtils.isSocket(thing_Name)) {
								auto.setmImgId(R.drawable.sock_online);
							} else {
								auto.setmImgId(R.drawable.img_floor_robot_online);
							}
							thingAutos.add(auto);
						}
						// Runs inside the room loop, so the list refreshes and the button is
						// re-checked once per room.
						childAdapter.notifyDataSetChanged();
						updateConfirmButton();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				LoadingDialog.dismissLoading();
			}

			@Override
			public ResponseBean<ResponseAllThing> sendRequest() {
				return CloudApi.queryAllThing();
			}

		});
	}

	private void loadScenes() {
		// This dialog covers both requests; the scene callbacks on success do not dismiss it, the
		// thing callbacks do.
		LoadingDialog.showHandLoading(this);
		TaskExecutor.execute(new RequestTask<ResponseAllScene>() {

			@Override
			public void onFail(ResponseBean<ResponseAllScene> response) {
				LoadingDialog.dismissLoading();
				LogUtil.warn("look--fail", response.toString());
			}

			@Override
			public void onSuccess(ResponseBean<ResponseAllScene> response) {
				LogUtil.warn("look-Scene-success", response.toString());
				handleSceneResponse(response);
			}

			@Override
			public ResponseBean<ResponseAllScene> sendRequest() {
				return CloudApi.queryAllScene();
			}

		});
	}

	private void handleSceneResponse(ResponseBean<ResponseAllScene> response) {
		// scene:获取该账号下的所有情景
		ResponseAllScene responseAll = response.getObject();
		try {
			List<SceneBean> sceneList = responseAll.getScene();
			// A null or empty scene list returns before clearing, so sceneAutos keeps whatever
			// rows it already had.
			if (sceneList == null || sceneList.size() == 0) {
				return;
			}
			sceneAutos.clear();
			for (int i = 0; i < sceneList.size(); i++) {
				Auto auto = new Auto();
				auto.setmAutoTimes(sceneList.get(i).getScene_Name());
				auto.setmId(sceneList.get(i).getScene_Id());
				auto.setSceneBean(sceneList.get(i));
				auto.setIsScene(true);
				// Preselected scenes are matched by scene id, ignoring case.
				for (SceneBean sceneBean : autoInfo.getSceneBeanList()) {
					if (sceneList.get(i).getScene_Id().equalsIgnoreCase(sceneBean.getScene_Id())) {
						auto.setCheck(true);
					}
				}

				// An image number at or beyond the icon array length leaves mImgId unset on the
				// row.
				if (sceneList.get(i).getScene_Image_Number() < Constants.SCREEN_ICON_RES.length) {
					auto.setmImgId(Constants.SCREEN_ICON_RES[sceneList.get(i).getScene_Image_Number()]);
				}
				sceneAutos.add(auto);
			}

			childAdapter.notifyDataSetChanged();
			updateConfirmButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViews() {
		titleView = findViewById(R.id.view_title);
		expandableListView = findViewById(R.id.expandable_listview);
	}

	@Override
	protected int getContentViewId() {
		// finish() only schedules closing, so the layout id is still returned.
		if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
			finish();
		}
		return R.layout.activity_auto_next;
	}

	@Override
	protected void initData() {
		// autoInfo must be set before initTitle and the loaders, because both read it.
		this.autoInfo = (AutoInfo) getIntent().getParcelableExtra("intent_bean");
		initTitle();
		loadScenes();
		loadThings();

		childAdapter = new ExpandableAutoAdapter();
		adapter = new ExpandableDividerAdapter(childAdapter);
		expandableListView.setAdapter(adapter);
		setupExpandableList();
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Reads groupList directly: group 0 is scenes and group 1 is things. Every change to the check
	 * state is made on the shared Auto objects.
	 */
	class ExpandableAutoAdapter extends BaseExpandableListAdapter {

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
				convertView = LayoutInflater.from(AutoNextActivity2.this).inflate(R.layout.item_expandablelistview_child2, parent, false);
			}

			RelativeLayout rl = convertView.findViewById(R.id.main);
			ImageView iv1 = convertView.findViewById(R.id.iv1);
			ImageView iv2 = convertView.findViewById(R.id.iv2);
			TextView tv1 = convertView.findViewById(R.id.tv1);
			Auto auto = groupList.get(groupPosition).get(childPosition);
			if (auto != null) {
				tv1.setText(auto.getmAutoTimes());
				iv1.setImageResource(auto.getmImgId());
				iv2.setImageResource(auto.isCheck() ? R.drawable.img_round_checked : R.drawable.img_round_unchecked);
				// The click toggles the model's check flag, redraws through this adapter and
				// recomputes whether confirm is enabled.
				rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (groupList.get(groupPosition).get(childPosition).isCheck()) {
							groupList.get(groupPosition).get(childPosition).setCheck(false);
						} else {
							groupList.get(groupPosition).get(childPosition).setCheck(true);
						}

						notifyDataSetChanged();

						updateConfirmButton();
					}
				});
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// The group object is only a label string; the visible titles come from getGroupView.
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
				convertView = LayoutInflater.from(AutoNextActivity2.this).inflate(R.layout.item_expandablelistview_group, parent, false);
			}

			TextView tv1 = convertView.findViewById(R.id.group_tv);
			// Only positions 0 and 1 get a title; any other position would keep a recycled view's
			// text.
			switch (groupPosition) {
			case 0:
				tv1.setText(getResources().getString(R.string.auto_screen));
				break;
			case 1:
				tv1.setText(getResources().getString(R.string.auto_device));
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
			// Rows are not selectable; taps are handled by the listener on the row layout instead.
			return false;
		}

		/**
		 * Removes the row from the underlying sceneAutos or thingAutos list, because groupList
		 * holds those lists themselves.
		 */
		void removeItem(int groupPosition, int childPosition) {
			groupList.get(groupPosition).remove(childPosition);
			notifyDataSetInvalidated();
		}

	}

	/**
	 * Fills the groups, consumes group clicks by returning true so no group can collapse, and then
	 * expands every group.
	 */
	private void setupExpandableList() {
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

	private void buildGroups() {
		// Clearing first keeps exactly two groups if this runs again.
		groupList.clear();
		groupList.add(sceneAutos);
		groupList.add(thingAutos);
	}

}
