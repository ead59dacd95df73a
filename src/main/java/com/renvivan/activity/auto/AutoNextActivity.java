/*
 * Lets the user pick the scenes and devices an automation should act on, then passes them on to
 * AutoNextsActivity. initData registers on EventBus, reads the AutoInfo from "intent_bean" and
 * starts two background requests through TaskExecutor: one for all scenes and one for all devices
 * grouped by room. Their callbacks fill sceneList and deviceList. groups holds those same two
 * lists as group 0 and group 1, so AutoListAdapter shows new rows after notifyDataSetChanged
 * without rebuilding groups. Tapping a row toggles its Auto's check flag and updateConfirmButton
 * re-evaluates Next; pressing Next copies the checked beans into the AutoInfo.
 */
package com.renvivan.activity.auto;

import android.os.Bundle;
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
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.ResponseAllScene;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.ResponseRoomDevices;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.SceneBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoNextActivity extends BaseActivity {
    private SwipeExpandableListView listView;
    private ExpandableDividerAdapter adapter;
    /**
     * Holds sceneList and deviceList themselves, not copies. The load callbacks change those lists
     * in place, and the adapter and every loop read rows through this list.
     */
    private List<List<Auto>> groups = new ArrayList<>();
    private List<Auto> sceneList = new ArrayList<>();
    private List<Auto> deviceList = new ArrayList<>();
    private AutoListAdapter listAdapter;

    /**
     * Rebuilt from the checked rows on each Next press, then stored on autoInfo.
     */
    private List<SceneBean> selectedScenes = new ArrayList<>();
    private List<ThingBean> selectedThings = new ArrayList<>();

    /**
     * Written only by loadRooms, which replaces it with the response's room list.
     */
    private List<RoomBean> roomList = new ArrayList<>();

    private AutoInfo autoInfo;

    private void initTitle() {
        titleView.setTitle(R.string.add_screen_devices);
        titleView.setRightBtn(getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both lists are cleared first so repeated presses don't pile up duplicates. Rows
                // flagged as scenes add their SceneBean; every other checked row adds its
                // ThingBean.
                selectedThings.clear(); selectedScenes.clear();
                for (int group = 0; group < groups.size(); group++) {
                    List<Auto> tempList = groups.get(group);
                    for (int child = 0; child < tempList.size(); child++) {
                        if (tempList.get(child).isCheck()) {
                            if (tempList.get(child).getIsScene()) {
                                // scene
                                selectedScenes.add(tempList.get(child).getSceneBean());
                            } else {
                                // thing
                                selectedThings.add(tempList.get(child).getThing());
                            }
                        }
                    }
                }
                autoInfo.setThing(selectedThings);
                autoInfo.setSceneBeanList(selectedScenes);
                // AutoNextsActivity receives the updated AutoInfo under the same "intent_bean" key
                // this screen read it from.
                bundle.putParcelable("intent_bean", autoInfo);
                ActivityNavigator.start(context, AutoNextsActivity.class, bundle);
            }
        }, getResources().getColor(R.color.title_txt_def));
        // Next starts gray and disabled until updateConfirmButton finds a checked row.
        titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
        titleView.setRightBtnEnable(false);
        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*
    * return true : button-open; false: button-close
    * */
    private boolean updateConfirmButton() {
        // The break leaves only the inner loop, so the remaining groups are still scanned without
        // changing the result. E.g. no scene checked but one device checked gives true, a black
        // button and Next enabled.
        boolean isChecked = false; // is checked
        for (int i = 0; i < groups.size(); i++) {
            List<Auto> children = groups.get(i);
            for (int j = 0; j < children.size(); j++) {
                if (children.get(j).isCheck()) {
                    isChecked = true;
                    break;
                }
            }
        }
        // set title-button coloe & enable
        if (isChecked) {
            titleView.setRightBtnColor(getResources().getColor(R.color.black));
            titleView.setRightBtnEnable(true);
            return true;
        } else {
            titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
            titleView.setRightBtnEnable(false);
            return false;
        }
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        listView = findViewById(R.id.expandable_listview);

    }

    @Override
    protected int getContentViewId() {
        // The activity finishes when the caller passed no "intent_bean"; the bean itself is read
        // in initData.
        if (getIntent()==null || getIntent().getParcelableExtra("intent_bean")==null) {
            finish();
        }
        return R.layout.activity_auto_next;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy. Keeping the pair balanced stops EventBus
        // from holding and calling a destroyed activity.
        EventBus.getDefault().register(this);
        autoInfo = getIntent().getParcelableExtra("intent_bean");

        initTitle();

        // The scene and device requests run independently and either may finish first. Each
        // callback fills only its own list.
        loadScenes();
        loadDevices();
        listAdapter = new AutoListAdapter();
        adapter = new ExpandableDividerAdapter(listAdapter);
        listView.setAdapter(adapter);
        // setupList must come after setAdapter, because it expands groups using the adapter's
        // group count.
        setupList();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        switch (eventBean.getWhat()) {
            // An event whose getWhat() is 9003 closes this screen; any other value is ignored.
            case 9003:
                finish();
                break;
            default:
                break;
        }
    }

    private void setupList() {
        // 数据填充
        buildGroups();
        // listview关联数据
        adapter.notifyDataSetChanged();
        // 拦截组点击，组保持展开
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // 默认展开
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);
    }

    /**
     * The add order fixes the positions that getGroupView labels: 0 is scenes, 1 is devices.
     * Calling it again clears groups and re-adds the same two list objects.
     */
    private void buildGroups() {
        groups.clear();
        groups.add(sceneList);
        groups.add(deviceList);
    }

    /**
     * Keeps no data of its own; every count, row and click reads the activity's groups list
     * directly.
     */
    class AutoListAdapter extends BaseExpandableListAdapter {

        void removeChild(int group, int child) {
            groups.get(group).remove(child);
            notifyDataSetInvalidated();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPos) {
            return groups.get(groupPos).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // This label isn't used for display; getGroupView picks its text from string resources
            // by position.
            return "Group " + groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from positions and hasStableIds is false, so the list does not treat them
            // as surviving changes to the data.
            return getCombinedGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View groupEntryView, ViewGroup parent) {
            if (groupEntryView == null) {
                LayoutInflater inflater = LayoutInflater.from(AutoNextActivity.this);
                groupEntryView = inflater.inflate(R.layout.item_expandablelistview_group, parent, false);
            }

            TextView groupTextView = groupEntryView.findViewById(R.id.group_tv);
            // Only positions 0 and 1 set text; a recycled header for any other position would keep
            // its previous label.
            switch (groupPosition) {
                // 场景
                case 0:
                    groupTextView.setText(getResources().getString(R.string.auto_screen));
                    break;
                // 设备
                case 1:
                    groupTextView.setText(getResources().getString(R.string.auto_device));
                    break;
            }
            return groupEntryView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View childEntryView, ViewGroup parent) {
            if (childEntryView == null) {
                LayoutInflater inflater = LayoutInflater.from(AutoNextActivity.this);
                childEntryView = inflater.inflate(R.layout.item_expandablelistview_child2, parent, false);
            }

            RelativeLayout mainLayout = childEntryView.findViewById(R.id.main);
            ImageView img1 = childEntryView.findViewById(R.id.iv1);
            ImageView img2 = childEntryView.findViewById(R.id.iv2);
            TextView text = childEntryView.findViewById(R.id.tv1);

            Auto data = groups.get(groupPosition).get(childPosition);
            if (data != null) {
                // mAutoTimes serves as the row label here: a scene name or a device nickname, set
                // by the load callbacks.
                text.setText(data.getmAutoTimes());
                img1.setImageResource(data.getmImgId());
                if (data.isCheck()) {
                    img2.setImageResource(R.drawable.img_round_checked);
                } else {
                    img2.setImageResource(R.drawable.img_round_unchecked);
                }
                // A fresh listener is attached on every bind because the view may be recycled for
                // another row. It captures this row's positions and looks the Auto up again at
                // click time.
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groups.get(groupPosition).get(childPosition).isCheck()) {
                            groups.get(groupPosition).get(childPosition).setCheck(false);
                        } else {
                            groups.get(groupPosition).get(childPosition).setCheck(true);
                        }
                        // notifyDataSetChanged redraws the checked or unchecked circle. The Next
                        // button state is then recomputed across all rows.
                        AutoListAdapter.this.notifyDataSetChanged();
                        // set title confirm button enabled or not
                       updateConfirmButton();
                    }
                });
            }
            return childEntryView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The list itself never selects rows; selection lives only in each Auto's check flag,
            // toggled by the mainLayout click.
            return false;
        }
    }

    /**
     * 加载场景
     */
    private void loadScenes() {
        // The dialog opened here is closed on scene failure or on the device request's success or
        // failure. Scene success does not close it.
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask<ResponseAllScene>() {
            @Override
            public ResponseBean<ResponseAllScene> sendRequest() {
                return CloudApi.queryAllScene();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseAllScene> responseBean) {
                LogUtil.warn("look-Scene-success", responseBean.toString());
                addScenes(responseBean);
            }

            @Override
            public void onFail(ResponseBean<ResponseAllScene> responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--fail", responseBean.toString());
            }
        });
    }

    /**
     * 设备加载
     */
    private void loadDevices() {
        TaskExecutor.execute(new RequestTask<ResponseAllThing>() {
            @Override
            public ResponseBean<ResponseAllThing> sendRequest() {
                return CloudApi.queryAllThing();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseAllThing> bean) {
                // Each thing gets its room's id copied in before being wrapped, so the ThingBean
                // later sent on Next carries the room id.
                ResponseAllThing object = bean.getObject();
                List<RoomBean> deviceRooms = object.getRoom();
                // deviceList is cleared once before any room is processed, so a reload replaces
                // the device rows rather than appending to them.
                deviceList.clear();
                for (RoomBean deviceRoom : deviceRooms) {
                    List<ThingBean> things = deviceRoom.getThing();
                    ThingBean thingBean;
                    for (int i = 0; i < things.size(); i++) {
                        Auto bean1 = new Auto();
                        thingBean = things.get(i);
                        thingBean.setRoom_Id(deviceRoom.getRoom_Id());
                        bean1.setThing(thingBean);
                        // The nickname becomes the row label, and the internal thing name only
                        // picks the icon. The checks run lamp, thermostat, socket, then the robot
                        // image as fallback; the first match wins.
                        bean1.setmAutoTimes(things.get(i).getThing_Nick_Name());
                        String thingName = things.get(i).getThing_Name();
                        if (RobotUtils.isLamp(thingName)) {
                            bean1.setmImgId(R.drawable.lamp_on);
                        } else if (RobotUtils.isThermostat(thingName)) {
                            //判断温湿传感器
                            bean1.setmImgId(R.drawable.img_logo_temper);
                        } else if (RobotUtils.isSocket(thingName)) {
                            bean1.setmImgId(R.drawable.sock_online);
                        } else {
                            bean1.setmImgId(R.drawable.img_floor_robot_online);
                        }
                        deviceList.add(bean1);
                    }
                    // The adapter is refreshed after each room, so devices appear room by room.
                    listAdapter.notifyDataSetChanged();
                }
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onFail(ResponseBean<ResponseAllThing> bean) {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Fetches the family's rooms, clears deviceList, then starts one loadRoomDevices request per
     * room. Each room's devices are appended in whatever order those requests complete.
     */
    private void loadRooms() {
        TaskExecutor.execute(new RequestTask<ResponseQueryRoom>() {
            @Override
            public ResponseBean<ResponseQueryRoom> sendRequest() {
                return CloudApi.queryRoomByFamily();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryRoom> responseBean) {
                LogUtil.warn("look-room-success", responseBean.toString());
                try {
                    ResponseQueryRoom data = responseBean.getObject();
                    roomList = data.getRoom();
                    deviceList.clear();
                    for (int i = 0; i < roomList.size(); i++) {
                        loadRoomDevices(roomList.get(i));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryRoom> bean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--fail", bean.toString());

            }
        });
    }

    /**
     * Appends one room's devices to deviceList, using the same labels, icon rules and room-id
     * tagging as loadDevices. An exception while reading the response is printed, and the list
     * keeps the rows it already had.
     */
    private void loadRoomDevices(final RoomBean room) {
        TaskExecutor.execute(new RequestTask<ResponseRoomDevices>() {
            @Override
            public ResponseBean<ResponseRoomDevices> sendRequest() {
                return CloudApi.queryThingsByRoom(room);
            }

            @Override
            public void onSuccess(ResponseBean<ResponseRoomDevices> bean) {
                LogUtil.warn("look-get-device-success", bean.toString());
                // The dialog closes on the first room response, before the other rooms arrive.
                LoadingDialog.dismissLoading();
                try {
                    ResponseRoomDevices object = bean.getObject();
                    List<ThingBean> thingBeanList = object.getThing();
                    for (int i = 0; i < thingBeanList.size(); i++) {
                        Auto bean1 = new Auto();
                        thingBeanList.get(i).setRoom_Id(room.getRoom_Id());
                        bean1.setThing(thingBeanList.get(i));
                        bean1.setmAutoTimes(thingBeanList.get(i).getThing_Nick_Name());
                        String thing_name = thingBeanList.get(i).getThing_Name();
                        if (RobotUtils.isLamp(thing_name)) {
                            bean1.setmImgId(R.drawable.lamp_on);
                        } else if (RobotUtils.isThermostat(thing_name)) {
                            //判断温湿传感器
                            bean1.setmImgId(R.drawable.img_logo_temper);
                        } else if (RobotUtils.isSocket(thing_name)) {
                            bean1.setmImgId(R.drawable.sock_online);
                        } else {
                            bean1.setmImgId(R.drawable.img_floor_robot_online);
                        }
                        deviceList.add(bean1);
                    }
                    listAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(ResponseBean<ResponseRoomDevices> bean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--get device fail", bean.toString());
            }
        });
    }

    /**
     * Replaces the scene group with the response's scenes. A null body or an empty scene list
     * returns early and keeps the previous rows.
     */
    private void addScenes(ResponseBean<ResponseAllScene> responseBean) {
        ResponseAllScene data = responseBean.getObject();

        if (data == null) {
            return;
        }
        List<SceneBean> sceneList2 = data.getScene();

        if (sceneList2 == null || sceneList2.size() == 0) {
            return;
        } else {
            sceneList.clear();
        }
        Auto bean;
        for (int i = 0; i < sceneList2.size(); i++) {
            bean = new Auto();
            bean.setmAutoTimes(sceneList2.get(i).getScene_Name());
            // Scene rows carry the scene id as mId plus the full SceneBean, which Next forwards.
            // setIsScene(true) routes these rows into selectedScenes.
            bean.setmId(sceneList2.get(i).getScene_Id());
            bean.setSceneBean(sceneList2.get(i));
            bean.setIsScene(true);
            // set icon res
            int imgId;
            // Only image numbers below the table length choose an icon. E.g. with ten icons,
            // number 3 uses SCREEN_ICON_RES[3], while 10 leaves mImgId unset here.
            if (sceneList2.get(i).getScene_Image_Number() < Constants.SCREEN_ICON_RES.length) {
                imgId = sceneList2.get(i).getScene_Image_Number();
                bean.setmImgId(Constants.SCREEN_ICON_RES[imgId]);
            }
            sceneList.add(bean);
        }
        // Only sceneList changed, but notifyDataSetChanged redraws both groups.
        listAdapter.notifyDataSetChanged();
    }
}
