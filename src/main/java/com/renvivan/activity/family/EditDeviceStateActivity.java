/*
 * Lets the user pick a target state for one device received through the intent, and hands the
 * edited device back to the caller with result code 9005. initData reads the device and chooses
 * on/off or cleaning labels. It hides rows the model does not use and marks the current choice
 * from the desired state in the device shadow. Wall sockets get an expandable list instead, with a
 * main switch and four channels. Tapping a row writes a new desired StateBean into the shadow and
 * returns the chosen index and label. Toggling a channel updates the shared onFlags/offFlags
 * arrays, redraws the list and returns the device, which every step mutates in place.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotor.TitleView;
import com.welnotor.WallSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.auto.SwipeExpandableListView;
import com.renvivan.adapter.ExpandableDividerAdapter;
import com.renvivan.model.lambdainfo.DesiredBean;
import com.renvivan.model.lambdainfo.StateBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.model.lambdainfo.ThingShadowBean;
import com.renvivan.robot.RobotModel;
import com.renvivan.robot.RobotStatusCode;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.util.ArrayList;
import java.util.List;

public class EditDeviceStateActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleView titleView;
	private RelativeLayout item1Layout, item2Layout, item3Layout;
	private TextView state1Text, state2Text, state3Text;
	private ImageView image1, image2, image3;
	/**
	 * Index of the checked row: 0, 1 or 2, or -1 while nothing is chosen. It comes first from the
	 * intent, then from the device shadow, then from row taps, and it indexes the label array in
	 * returnStateResult.
	 */
	private int selectedIndex = -1;
    /**
     * 0 while switchLabels is in use and 1 for cleanLabels; returnStateResult uses it to pick
     * which array selectedIndex indexes.
     */
    private int labelSetIndex = 0;
    private final int[] switchLabels = {
        R.string.on,   
        R.string.off,
        R.string.on_and_off
    };

    private final int[] cleanLabels = {
            R.string.gyro_clean,
            R.string.gyro_stop,
            R.string.charge
    };

	/**
	 * Device passed in by the caller; handlers read its name, replace its shadow state, and it is
	 * put back into the result intent.
	 */
	private ThingBean thing;

	private SwipeExpandableListView expandableListView;
	private ExpandableDividerAdapter adapter;
	/**
	 * Number of list groups: index 0 is the main switch and 1 to 4 are the single channels.
	 */
	private int channelCount = 5;
	/**
	 * One entry per group, 1 when that group's on button is checked and 0 otherwise; the array is
	 * sized from channelCount when the activity object is built.
	 */
	private int[] onFlags = new int[channelCount];
	/**
	 * Same layout as onFlags, for the off buttons.
	 */
	private int[] offFlags = new int[channelCount];
	/**
	 * Child lists per group, filled by the adapter constructor; each group holds one placeholder
	 * child that carries the on/off buttons.
	 */
	private List<List<String>> channelGroups = new ArrayList<>();

	@Override
	protected void findViews() {
		titleView = findViewById(R.id.view_title);
		item1Layout = findViewById(R.id.item_1);
		item2Layout = findViewById(R.id.item_2);
		item3Layout = findViewById(R.id.item_3);
		state1Text = findViewById(R.id.state_1);
		state2Text = findViewById(R.id.state_2);
		state3Text = findViewById(R.id.state_3);
		image1 = findViewById(R.id.img_1);
		image2 = findViewById(R.id.img_2);
		image3 = findViewById(R.id.img_3);
		expandableListView = findViewById(R.id.expandable_lv);

	}

   
    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_device_state;
    }
	@Override
	protected void initData() {
		// initTitle only touches the title view, so it can run before the null check at 88.
		thing = getIntent().getParcelableExtra("intent_data");
		initTitle();
        
        // Defaults to -1 when the caller sends no position; syncSelectedState below may overwrite
        // it.
        selectedIndex = getIntent().getIntExtra("position_selected", -1);
        if(null != thing){
            String robotModelStr = thing.getThing_Name();
            // Socket, lamp and thermostat models get on/off labels and only two rows; the third
            // label is set but its row is hidden.
            if(RobotUtils.isSocket(robotModelStr) || RobotUtils.isLamp(robotModelStr) || RobotUtils.isThermostat(robotModelStr)) {
                state1Text.setText(switchLabels[0]);
                state2Text.setText(switchLabels[1]);
                state3Text.setText(switchLabels[2]);
                labelSetIndex = 0;
                item3Layout.setVisibility(View.GONE);
            }else {
                state1Text.setText(cleanLabels[0]);
                state2Text.setText(cleanLabels[1]);
                state3Text.setText(cleanLabels[2]);
                labelSetIndex = 1;
                // These two cleaning models show only the first row.
                if(RobotUtils.isModel(robotModelStr, RobotModel.ROBOT_YW_VS01,RobotModel.ROBOT_HX_T800)){
                    item2Layout.setVisibility(View.GONE);
                    item3Layout.setVisibility(View.GONE);
                }
            }

            syncSelectedState(thing);
            // The adapter must exist before syncChannelSwitches runs, because that method calls
            // adapter.notifyDataSetChanged.
            if (RobotUtils.isWallSocket(robotModelStr)) {
                findViewById(R.id.state_ll).setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                adapter = new ExpandableDividerAdapter(new ChannelExpandableAdapter());
                expandableListView.setAdapter(adapter);
                channelCount = 5;
                syncChannelSwitches(thing);
            }

        }else{
            // Without a device there is nothing to edit, so the screen closes.
            finishNoAnim();
        }
	}
	
	/**
	 * init Title
	 */
	private void initTitle(){
		titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}

		});
	}
	/**
	 * 返回修改后的状态结果
	 */
	private void returnThingResult(){
		// Used after channel toggles: sends back the device plus a summary text that RobotUtils
		// builds from its updated shadow, under the same result code as returnStateResult so the
		// caller receives both alike.
		Intent intent = new Intent();
		intent.putExtra("STATE_STR",RobotUtils.getStateText(thing, context));
		intent.putExtra("intent_data", thing);
		setResult(9005, intent);
	}
		/**
	 * 返回修改后的状态结果
	 */
	private void returnStateResult(){
		// Used after a row tap. Example: labelSetIndex 1 and selectedIndex 2 return STATE_NUM 2
		// with the charge string from cleanLabels.
		Intent intent = new Intent();
		intent.putExtra("STATE_NUM", selectedIndex);
		intent.putExtra("STATE_STR", getResources().getString((labelSetIndex == 0)? switchLabels[selectedIndex]:cleanLabels[selectedIndex]));
		intent.putExtra("intent_data", thing);
		setResult(9005, intent);
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void setListener() {
		item1Layout.setOnClickListener(this);
		item2Layout.setOnClickListener(this);
		item3Layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case sets the index and shows only that row's check image. It then replaces the
		// shadow state with a new StateBean that holds one desired field. returnStateResult runs
		// after the switch for every click.
		switch (v.getId()) {
		case R.id.item_1: 
			selectedIndex = 0;
			setStateViews(View.VISIBLE, View.GONE, View.GONE);
			try {
				StateBean stateBean = new StateBean();
				DesiredBean desired = new DesiredBean();
				// Cleaning robots get a start command: PLAN2 mode for models RobotUtils marks as
				// plan-2, auto mode otherwise. The SOCK002 socket uses its own socket status
				// field, and every other device gets working status "on".
				if (RobotUtils.isCleaningRobot(thing.getThing_Name())) {// 智能
			        if(RobotUtils.isPlan2Model(thing.getThing_Name())){
				        desired.setWorking_status(RobotStatusCode.ROBOT_CTRL_MODE_PLAN2.label);
				    }else{
					    desired.setWorking_status(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label);
				    }
				} else if(RobotUtils.isModel(thing.getThing_Name(), RobotModel.ROBOT_MLITER_SOCK002)){// 插座
					desired.setSock_working_status(RobotStatusCode.ROBOT_IS_ON.label);
				} else {
					desired.setWorking_status(RobotStatusCode.ROBOT_IS_ON.label);
				}
				stateBean.setDesired(desired);

				updateShadowState(stateBean);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.item_2: 
			selectedIndex = 1;
			setStateViews(View.GONE, View.VISIBLE, View.GONE);
			try {
				StateBean stateBean = new StateBean();
				DesiredBean desired = new DesiredBean();
				// Cleaning robots get the stop command; the SOCK002 socket and other devices get
				// "off" in the same fields as the first row.
				if (RobotUtils.isCleaningRobot(thing.getThing_Name())) {// 智能全局暂停
					desired.setWorking_status(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label);
				} else if(RobotUtils.isModel(thing.getThing_Name(), RobotModel.ROBOT_MLITER_SOCK002)){// 插座
					desired.setSock_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
				} else{
					desired.setWorking_status(RobotStatusCode.ROBOT_IS_OFF.label);
				}
				stateBean.setDesired(desired);

				updateShadowState(stateBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.item_3: 
			selectedIndex = 2;
			setStateViews(View.GONE, View.GONE, View.VISIBLE);
			try {
				StateBean stateBean = new StateBean();
				DesiredBean desired = new DesiredBean();
				// Only cleaning robots get a status here; for any other device the new desired
				// bean carries no working status.
				if (RobotUtils.isCleaningRobot(thing.getThing_Name())) {// 智能回充
					desired.setWorking_status(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label);
				}
				stateBean.setDesired(desired);

				updateShadowState(stateBean);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		returnStateResult();
	}
	/**
	 * 同步当前选择
	 */
	private void syncSelectedState(ThingBean thing) {
		// Without a device there is no shadow to read, so selectedIndex and the check images stay
		// as they are.
		if (thing == null) return;
		try {
			// SOCK002 is read from its socket field with a case-insensitive compare, while other
			// devices compare working_status exactly. A status outside the listed codes leaves
			// selectedIndex at the value taken from the intent.
			if (RobotUtils.isModel(thing.getThing_Name(), RobotModel.ROBOT_MLITER_SOCK002)) {
				  String socketState = thing.getThing_Shadow().getState().getDesired().getSock_working_status();
				  if (socketState.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label)) {
					  selectedIndex = 0;
				  }else if (socketState.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_OFF.label)) {
					  selectedIndex = 1;
				  }
			  } else {
			      String robotState = thing.getThing_Shadow().getState().getDesired().getWorking_status();
			      // Example: a desired working_status equal to the CLEAN_STOP label maps to index
			      // 1, the second row.
			      if (robotState.equals(RobotStatusCode.ROBOT_IS_ON.label) || robotState.equals(RobotStatusCode.ROBOT_CTRL_MODE_AUTO.label) || robotState.equals(RobotStatusCode.ROBOT_CTRL_MODE_PLAN2.label)) {
                         selectedIndex = 0;
                  }else if (robotState.equals(RobotStatusCode.ROBOT_IS_OFF.label) || robotState.equals(RobotStatusCode.ROBOT_CTRL_CLEAN_STOP.label)) {
						  selectedIndex = 1;
				  }else if (robotState.equals(RobotStatusCode.ROBOT_CTRL_CLEAN_CHARGE.label)) {
					  selectedIndex = 2;
				   }
			  }

			} catch (Exception e) {
				e.printStackTrace();
		}
		switch (selectedIndex) {
		case 0: 
			setStateViews(View.VISIBLE, View.GONE, View.GONE);
			break;
		case 1: 
			setStateViews(View.GONE, View.VISIBLE, View.GONE);
			break;
		case 2: 
			setStateViews(View.GONE, View.GONE, View.VISIBLE);
			break;

		// For -1 no check image is changed.
		default:
			break;
		}
	}
	
	/**
	 * 同步插排开关各个开关状态
	 */
	private void syncChannelSwitches(ThingBean thing) {
		// Only the two BR plug models are read; for any other wall socket the flags stay all zero.
		if (thing == null) return;
		if(RobotUtils.isModel(thing.getThing_Name(), RobotModel.ROBOT_PLUG01_BR,RobotModel.ROBOT_PLUG02_BR)) {
			 try {
				// The ""+ prefix turns a null status into the text "null", which matches neither
				// label, so that channel gets no flag instead of throwing.
				String channel1State = ""+thing.getThing_Shadow().getState().getDesired().getChannel_1_working_status();
				String channel2State = ""+thing.getThing_Shadow().getState().getDesired().getChannel_2_working_status();
				String channel3State = ""+thing.getThing_Shadow().getState().getDesired().getChannel_3_working_status();
				String channel4State;
				// PLUG01 has a fourth mains channel, while PLUG02 reports its USB channel in the
				// fourth slot.
				if(RobotUtils.isModel( thing.getThing_Name(), RobotModel.ROBOT_PLUG01_BR) ) {
				   channel4State = ""+thing.getThing_Shadow().getState().getDesired().getChannel_4_working_status();				   
				}else{
			       channel4State = ""+thing.getThing_Shadow().getState().getDesired().getChannel_usb_working_status();
				}

				  if (channel1State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label)) {
					  onFlags[1] = 1;
				  }else if (channel1State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_OFF.label)) {
					  offFlags[1] = 1;
				  }
				  if (channel2State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label)) {
					  onFlags[2] = 1;
				  }else if (channel2State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_OFF.label)) {
					  offFlags[2] = 1;
				  }
				  if (channel3State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label)) {
					  onFlags[3] = 1;
				  }else if (channel3State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_OFF.label)) {
					  offFlags[3] = 1;
				  }
				  if (channel4State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_ON.label)) {
					  onFlags[4] = 1;
				  }else if (channel4State.equalsIgnoreCase(RobotStatusCode.ROBOT_IS_OFF.label)) {
					  offFlags[4] = 1;
				  }
				  // The main switch is marked on only when all four channels are on, and likewise
				  // for off. Example: channels on, on, off, on give onFlags {0,1,1,0,1} and
				  // offFlags {0,0,0,1,0}.
				  if(onFlags[1] == 1 && onFlags[2] == 1 && onFlags[3] == 1 && onFlags[4] == 1) {
					  onFlags[0] = 1;
				  }
				  
				  if(offFlags[1] == 1 && offFlags[2] == 1 && offFlags[3] == 1 && offFlags[4] == 1) {
					  offFlags[0] = 1;
				  }
				  // Redraws the list so the buttons show the flags just read.
				  adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
		      }
			
        }
	}
	
	/**
	 * 更新设备影子状态
	 */
	private void updateShadowState(StateBean stateBean) {
		// Replaces the whole state of the shadow, so earlier desired fields are dropped; if the
		// device has no shadow yet, one is created and attached.
		ThingShadowBean thingShadowBean = thing.getThing_Shadow();
		  if(thingShadowBean == null){
			  thingShadowBean = new ThingShadowBean();
			  thingShadowBean.setState(stateBean);
			  thing.setThing_Shadow(thingShadowBean);
		  }else{
			  thingShadowBean.setState(stateBean);
		  }
	}

	/**
	 * Each argument is a View visibility constant for the matching row's check image.
	 */
	private void setStateViews(int showImage1, int showImage2, int showImage3) {
		image1.setVisibility(showImage1);
		image2.setVisibility(showImage2);
		image3.setVisibility(showImage3);
		
	}
	
	/**
	 * Rebuilds the desired bean from both flag arrays, stores it in the shadow the same way
	 * updateShadowState does, and then returns the device to the caller. Channels with neither
	 * flag get no field at all.
	 */
	private void sendDesiredState() {
		try {
			StateBean stateBean = new StateBean();
			DesiredBean desired = new DesiredBean();
			if(RobotUtils.isModel(thing.getThing_Name(), RobotModel.ROBOT_PLUG01_BR,RobotModel.ROBOT_PLUG02_BR)) {
				boolean isPlug01 = RobotUtils.isModel(thing.getThing_Name(), RobotModel.ROBOT_PLUG01_BR);
				// When the main switch is on, all four channels are set on; otherwise only
				// channels whose flag is 1 are set.
				if (onFlags[0] == 1) {// 总开关全部打开
					desired.setChannel_1_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					desired.setChannel_2_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					desired.setChannel_3_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					if(isPlug01) {
						desired.setChannel_4_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					}else{
					    desired.setChannel_usb_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					}
				} else {
					if (onFlags[1] == 1) {
						desired.setChannel_1_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					}
					if (onFlags[2] == 1) {
						desired.setChannel_2_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					}
					if (onFlags[3] == 1) {
						desired.setChannel_3_working_status(RobotStatusCode.ROBOT_IS_ON.label);
					}
					if (onFlags[4] == 1) {
						if(isPlug01){
							desired.setChannel_4_working_status(RobotStatusCode.ROBOT_IS_ON.label);
						}else{
							desired.setChannel_usb_working_status(RobotStatusCode.ROBOT_IS_ON.label);
						}
					}
				}

				// Off fields are written after on fields, so an off flag would overwrite an on
				// value for the same channel. The toggle logic and the sync both keep a group from
				// being flagged both ways.
				if (offFlags[0] == 1) {// 总开关全部关掉
					desired.setChannel_1_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					desired.setChannel_2_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					desired.setChannel_3_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					if (isPlug01) {
						desired.setChannel_4_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					} else {
						desired.setChannel_usb_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					}
				} else {
					if (offFlags[1] == 1) {
						desired.setChannel_1_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					}
					if (offFlags[2] == 1) {
						desired.setChannel_2_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					}
					if (offFlags[3] == 1) {
						desired.setChannel_3_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
					}
					if (offFlags[4] == 1) {
						if (isPlug01) {
							desired.setChannel_4_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
						} else {
							desired.setChannel_usb_working_status(RobotStatusCode.ROBOT_IS_OFF.label);
						}
					}
				}
			}

			stateBean.setDesired(desired);

			ThingShadowBean thingShadowBean = thing.getThing_Shadow();
			if(thingShadowBean == null){
				thingShadowBean = new ThingShadowBean();
				thingShadowBean.setState(stateBean);
				thing.setThing_Shadow(thingShadowBean);
			}else{
				thingShadowBean.setState(stateBean);
			}

			returnThingResult();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
		 //组
	class ChannelExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * Adds the same one-element list object channelCount times, so every group reports exactly
		 * one child.
		 */
		ChannelExpandableAdapter(){
			List<String> group1 = new ArrayList<>();
			group1.add("1");
        	for (int i = 0; i < channelCount; i++) {
        		channelGroups.add(group1);
        	}
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return channelGroups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return getCombinedChildId(groupPosition, childPosition);
		}

		@Override
		public View getChildView(final int position, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(EditDeviceStateActivity.this).inflate(R.layout.item_state_el_child, parent, false);

			}
			WallSwitchBtn on = convertView.findViewById(R.id.btn1_on);
			WallSwitchBtn off = convertView.findViewById(R.id.btn2_off);
			//设置初始的查看状态
			on.setChecked(onFlags[position]==1);
			off.setChecked(offFlags[position]==1);
			// Listeners are replaced on every bind, so a reused view always acts on the group it
			// currently shows.
			on.setOnCheckedChangeListener(new WallSwitchBtn.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(WallSwitchBtn view, boolean isChecked) {
					toggleChannel(position, isChecked, true);
				}
			});
			off.setOnCheckedChangeListener(new WallSwitchBtn.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(WallSwitchBtn view, boolean isChecked1) {
					toggleChannel(position, isChecked1, false);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return channelGroups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return "Group " + groupPosition;
		}

		@Override
		public int getGroupCount() {
			return channelGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return getCombinedGroupId(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(EditDeviceStateActivity.this).inflate(R.layout.item_tct_list_group, parent, false);

			}

			TextView itemName =  convertView.findViewById(R.id.group_tv);
			ImageView itemImg =  convertView.findViewById(R.id.iv1);
			// Group 0 is labelled as the main switch; the others pass their number into
			// switch_state, e.g. group 3 passes "3".
			if(groupPosition == 0){
				itemName.setText(R.string.main_switch);
			}else{
			   itemName.setText(getString(R.string.switch_state,""+groupPosition));
			}

			// The arrow icon follows the expanded state each time the group is drawn.
			if (isExpanded) {
				itemImg.setImageResource(R.drawable.temper_down);
			} else {
				itemImg.setImageResource(R.drawable.temper_up);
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

	/**
	 * Applies one button press to the flags, redraws, and pushes a new desired state. Presses for
	 * a group at or beyond channelCount are ignored.
	 */
	private void toggleChannel(int position, boolean istrue,boolean isOn){
		if(position<channelCount && onFlags.length>=1 && offFlags.length>=1) {
			if (isOn) {//点击开
				// Pressing on clears off for the same group, so a group is never both on and off.
				onFlags[position] = istrue ? 1 : 0;
				offFlags[position] = 0;

				// The main switch copies its new value to channels 1 to 4 and clears their off
				// flags. Example: checking main on gives onFlags {1,1,1,1,1} and offFlags all 0.
				if (position == 0) {//总的点击,其他也都要自动选择
					LogUtil.warn("look---", "点了总开关全部选择开" + position);
					for (int i = 1; i < onFlags.length; i++) {
						onFlags[i] = istrue ? 1 : 0;
					}
					//去除关闭
					for (int i = 1; i < offFlags.length; i++) {
						offFlags[i] = 0;
					}
				}else{
					// Any single-channel change clears both main flags, even if all channels now
					// match, so sendDesiredState writes per-channel fields.
					onFlags[0] = 0;
					offFlags[0] = 0;
				}
			}else{//点击关
				// Mirror of the on branch: pressing off clears on for the same group, and on the
				// main switch it spreads the off value to all channels.
				offFlags[position] = istrue ? 1 : 0;
				onFlags[position] = 0;
				if (position == 0) {//总的点击,其他也都要自动选择
					LogUtil.warn("look---", "点了总开关全部选择关" + position);
					for (int i = 1; i < offFlags.length; i++) {
						offFlags[i] = istrue ? 1 : 0;
					}
					//去除开启
					for (int i = 1; i < onFlags.length; i++) {
						onFlags[i] = 0;
					}
				}else{
					onFlags[0] = 0;
					offFlags[0] = 0;
				}
			}
			// Redraws before sending so the buttons already show the new flags when the result is
			// set.
			adapter.notifyDataSetChanged();
			sendDesiredState();
		}
	}
	
}
