/*
 * Shows and edits one timed automation passed in the launching intent under "intent_bean": its
 * on/off switch, its time condition, the scenes and devices it drives, plus add-more and delete
 * rows. initData fills the title, builds the group list and asks the cloud for the automation's
 * contents, and handleAutoInfo later refills the scene and device lists that the groups hold by
 * reference. Child rows route taps by label to the time editor, the device state editor, the
 * add-more screen or a delete dialog, and onActivityResult merges their results back. The title's
 * save button writes the switch state into auto and uploads it with the device list.
 */
package com.renvivan.activity.auto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotor.QwSwitchBtn;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.family.EditDeviceStateActivity;
import com.renvivan.adapter.ExpandableDividerAdapter;
import com.renvivan.model.Auto;
import com.renvivan.model.AutoInfo;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.AutoBean;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.ResponseAutoInfo;
import com.renvivan.model.lambdainfo.SceneBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.Constants;
import com.renvivan.util2.DialogHelper;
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

public class AutoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private SwipeExpandableListView swipeListView;
    private ExpandableDividerAdapter adapter;

    /**
     * Child position of the last tapped device row. onActivityResult uses it to choose which entry
     * of thingAutos receives the edited ThingBean returned for request 6006.
     */
    private int clickedThingIndex = 0;

    /**
     * Labels set on child Auto items. The row click handler compares them with equals to pick an
     * action, and a child with no label ignores taps.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final String deleteLabel = "delete";
    @SuppressWarnings("FieldCanBeLocal")
    private final String timesLabel = "times";
    @SuppressWarnings("FieldCanBeLocal")
    private final String thingsLabel = "things";
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final String addContinueLabel = "add_continue";

    /**
     * Raw on/off string taken from auto; parseOnOff turns it into isOn, which the switch listener
     * changes and the save button reads.
     */
    private String onOffState;
    private boolean isOn = false;
    private Auto auto;
    /**
     * One inner list per expandable group, indexed by the group constants below. The scene and
     * device groups are the sceneAutos and thingAutos lists themselves, not copies, so refilling
     * those lists in place changes what the adapter shows.
     */
    private List<List<Auto>> groups = new ArrayList<>();

    /**
     * Current selection of scenes and things. It is handed to AutoNextActivity2 when adding more,
     * and that screen's result replaces it.
     */
    private AutoInfo autoInfo = new AutoInfo();
    /**
     * sceneAutos, sceneIds and sceneBeans hold the same scenes as rows, ids and beans; thingAutos
     * and things do the same for devices. things is the list saveAuto uploads.
     */
    private List<Auto> sceneAutos = new ArrayList<>();
    private List<String> sceneIds = new ArrayList<>();
    private List<SceneBean> sceneBeans = new ArrayList<>();
    private List<Auto> thingAutos = new ArrayList<>();
    private List<ThingBean> things = new ArrayList<>();

    /**
     * These indices must match the order in which buildGroups adds its lists. getChildView and
     * getGroupView test group positions against them.
     */
    private final int groupSwitch = 0;
    private final int groupTime = 1;
    private final int groupScene = 2;
    private final int groupDevice = 3;
    private final int groupAddMore = 4;
    private final int groupDelete = 5;

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        swipeListView = findViewById(R.id.expandable_listview);
    }

    @Override
    protected int getContentViewId() {

        if (getIntent() == null || getIntent().getParcelableExtra("intent_bean") == null) {
            finish();
        }
        auto = getIntent().getParcelableExtra("intent_bean");

        return R.layout.activity_auto_details;
    }

    @Override
    protected void initData() {


        initTitle();

        // A null state leaves isOn false, so the switch starts off.
        onOffState = auto.getAuto_OnOff();
        parseOnOff();

        adapter = new ExpandableDividerAdapter(new ExpandableAdapter());
        swipeListView.setAdapter(adapter);

        // setupList adds sceneAutos and thingAutos by reference, so the filled lists show up
        // whether the response arrives before or after it.
        String autoId = auto.getmId();
        requestAutoInfo(autoId);

        setupList();
    }

    private void initTitle() {
        // The title is the automation time as HH:MM, for example hour 7 and minute 5 give "07:05".
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(formatTime(auto.getAuto_Hour(), auto.getAuto_Minute()));
        titleView.setTitle(timeBuilder.toString());

        titleView.setRightBtn(getResources().getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch state reaches auto only here, at save time; toggling the switch alone
                // changes nothing on the server.
                String onOffString;
                if (isOn) {
                    onOffString = "on";
                } else {
                    onOffString = "off";
                }

                auto.setAuto_OnOff(onOffString);

                saveAuto();
            }
        });

        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Decides whether saving may be enabled. It returns true when there are no devices but at
     * least one scene, and false when the device list is null. Otherwise it returns true only if
     * every device has a shadow with a state and a desired section. For example, 0 devices and 2
     * scenes give true, 2 devices where the second lacks a desired section give false, and an
     * empty non-null device list with no scenes gives true.
     */
    private boolean isAllThingStateValid() {
        List<ThingBean> thingBeanList;
        thingBeanList = autoInfo.getThing();

        List<SceneBean> sceneBeanList;
        sceneBeanList = autoInfo.getSceneBeanList();

        int thingNum = 0;
        if (thingBeanList != null) {
            thingNum = thingBeanList.size();
        }

        int sceneNum = 0;
        if (sceneBeanList != null) {
            sceneNum = sceneBeanList.size();
        }

        if (thingNum == 0 && sceneNum > 0) {
            return true;
        }

        // A null device list reaches this point only when there are no scenes either.
        if (thingBeanList == null) {
            return false;
        }

        for (ThingBean thingBean : thingBeanList) {
            if (thingBean.getThing_Shadow() == null ||
                    thingBean.getThing_Shadow().getState() == null ||
                    thingBean.getThing_Shadow().getState().getDesired() == null) {
                return false;
            }
        }

        return true;
    }

    private void setupList() {
        buildGroups();
        adapter.notifyDataSetChanged();
        // Listen for when the group was clicked
        swipeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View v, int i, long l) {

                return true;
            }
        });

        // Every group is expanded once at setup, and because header taps are consumed they stay
        // open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            swipeListView.expandGroup(i);
        }
    }

    /**
     * Uploads auto together with the current things list. On success it posts an EventBean with
     * what 9006 and shows a toast. The loading dialog is dismissed on either outcome, and the
     * screen stays open.
     */
    private void saveAuto() {
        LoadingDialog.showHandLoading(this);

        TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {

            @Override
            public void onFail(final ResponseBean<BaseLambdaResponse> responseBean) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ResponseBean<BaseLambdaResponse> responseBean) {
                LoadingDialog.dismissLoading();

                EventBus.getDefault().post(new EventBean(9006));

                Toast.makeText(context, AutoDetailsActivity.this.getResources().getString(R.string.save_success)
                        , Toast.LENGTH_SHORT).show();
            }

            @Override
            public ResponseBean<BaseLambdaResponse> sendRequest() {
                return CloudApi.updateAutoInfo(auto, things);
            }
        });
    }

    /**
     * Sets result code 9001 with an empty intent for the activity that started this one. Only
     * deleteAutos calls it, right before finishing.
     */
    private void setResultOk() {
        Intent data = new Intent();
        setResult(9001, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Time editor result: auto is replaced with the edited copy, then the title and groups are
        // rebuilt from it.
        if (requestCode == 9007 && resultCode == 9008) {

            if (data.getParcelableExtra("intent_data_auto") != null) {
                auto = data.getParcelableExtra("intent_data_auto");
                titleView.setTitle(formatTime(auto.getAuto_Hour(), auto.getAuto_Minute()));
                // A rebuild is needed because the time child is a separate Auto copied from auto's
                // text in buildGroups, not auto itself.
                buildGroups();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 6006 && resultCode == 9005) {
            // Device state editor result for the row remembered in clickedThingIndex; a missing
            // extra leaves everything unchanged.
            ThingBean thing = data.getParcelableExtra("intent_data");
            if (thing == null) {
                return;
            }
            try {
                thingAutos.get(clickedThingIndex).setThing(thing);

                // things is rebuilt from thingAutos so the list saveAuto uploads carries the
                // edited device, in the same order as the rows.
                things.clear();
                for (Auto auto : thingAutos) {
                    things.add(auto.getThing());
                }
                buildGroups();
                adapter.notifyDataSetChanged();
                refreshSaveButton();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 9010 && resultCode == 9011) {
            // Add-more result: the returned AutoInfo is adopted and the scene and device rows are
            // rebuilt from it.
            AutoInfo autoInfo = data.getParcelableExtra("intent_bean2");

            try {
                this.autoInfo = autoInfo;
                things = autoInfo.getThing();
                sceneIds.clear();
                sceneBeans = autoInfo.getSceneBeanList();
                sceneAutos.clear();
                // Each scene icon comes from indexing Constants.SCREEN_ICON_RES with the scene
                // image number. An index outside the array throws, and the catch below logs it,
                // leaving the lists partly refilled.
                int size = sceneBeans.size();
                for (int i = 0; i < size; i++) {
                    SceneBean sceneBean = sceneBeans.get(i);
                    sceneIds.add(sceneBean.getScene_Id());
                    Auto auto = new Auto();
                    auto.setmAutoTimes(sceneBean.getScene_Name());
                    auto.setmId(sceneBean.getScene_Id());
                    auto.setmImgId(Constants.SCREEN_ICON_RES[sceneBean.getScene_Image_Number()]);
                    sceneAutos.add(auto);
                }

                // auto carries the scene ids that saveAuto uploads, so it must follow the new
                // selection.
                auto.setScene(sceneIds);

                thingAutos.clear();
                for (ThingBean thingBean : things) {
                    Auto auto = new Auto();
                    auto.setmAutoTimes(thingBean.getThing_Nick_Name());
                    auto.setRoom_Name(thingBean.getRoom_Name());
                    auto.setmId(thingBean.getThing_Name());
                    auto.setThing(thingBean);
                    auto.setLabel(thingsLabel);
                    // The icon comes from the first RobotUtils check that matches the thing name,
                    // falling back to the robot icon.
                    if (RobotUtils.isLamp(thingBean.getThing_Name())) {
                        auto.setmImgId(R.drawable.lamp_on);
                    } else if (RobotUtils.isThermostat(thingBean.getThing_Name())) {
                        auto.setmImgId(R.drawable.img_logo_temper);
                    } else if (RobotUtils.isSocket(thingBean.getThing_Name())) {
                        auto.setmImgId(R.drawable.sock_online);
                    } else {
                        auto.setmImgId(R.drawable.img_floor_robot_online);
                    }
                    thingAutos.add(auto);
                }

                // No buildGroups call is needed because the groups already hold sceneAutos and
                // thingAutos, which were refilled in place.
                adapter.notifyDataSetChanged();
                refreshSaveButton();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The save button is enabled only while isAllThingStateValid passes.
     */
    private void refreshSaveButton() {

        titleView.setRightBtnEnable(isAllThingStateValid());
    }

    /**
     * Rebuilds the six groups in the order the group constants expect: a placeholder for the
     * switch row, the time condition, the scene list, the device list, an add-more row and a
     * delete row. Placeholder children carry empty text and a transparent image. Only the time,
     * add-more and delete children here get labels, so the switch row ignores taps.
     */
    private void buildGroups() {
        groups.clear();

        List<Auto> nullGroupChildren = new ArrayList<>();
        Auto nullChild = new Auto();
        nullChild.setmAutoTimes("");
        nullChild.setmImgId(R.color.trans);
        nullGroupChildren.add(nullChild);
        groups.add(nullGroupChildren);

        List<Auto> conditionGroup = new ArrayList<>();
        Auto conditionChild = new Auto();
        conditionChild.setmAutoTimes(auto.getmAutoTimes());
        conditionChild.setmImgId(R.drawable.screen_icon_timing);
        conditionChild.setLabel(timesLabel);
        conditionGroup.add(conditionChild);
        groups.add(conditionGroup);


        // These lists are added by reference, so later in-place refills show without another
        // rebuild.
        groups.add(sceneAutos);
        groups.add(thingAutos);


        List<Auto> addMoreAutoGroup = new ArrayList<>();
        Auto addMoreAutoChild = new Auto();
        addMoreAutoChild.setmAutoTimes("");
        // Click routing compares labels with equals against addContinueLabel.
        addMoreAutoChild.setLabel(addContinueLabel);
        addMoreAutoChild.setmImgId(R.color.trans);
        addMoreAutoGroup.add(addMoreAutoChild);
        groups.add(addMoreAutoGroup);

        List<Auto> deleteGroup = new ArrayList<>();
        Auto deleteChild = new Auto();
        deleteChild.setmAutoTimes("");
        deleteChild.setLabel(deleteLabel);
        deleteChild.setmImgId(R.color.trans);
        deleteGroup.add(deleteChild);
        groups.add(deleteGroup);


    }

    /**
     * Any non-null value other than "on" means off; null keeps the current isOn.
     */
    private void parseOnOff() {
        if (onOffState != null) {
            isOn = onOffState.equals("on");
        }
    }

    /**
     * Serves groups to the list view. Group positions are compared with the group constants to
     * pick texts, icons and whether the switch shows.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            // A recycled view may come from another group, so the text fields and the switch are
            // reset below before this group's values are applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(AutoDetailsActivity.this).inflate(R.layout.item_auto_el_child, parent, false);
            }


            RelativeLayout main = convertView.findViewById(R.id.main);
            ImageView iv1 = convertView.findViewById(R.id.iv1);
            TextView tv1 = convertView.findViewById(R.id.tv1);
            TextView tv2 = convertView.findViewById(R.id.tv2);
            ImageView iv2 = convertView.findViewById(R.id.iv2);
            TextView tv3 = convertView.findViewById(R.id.tv3);
            TextView tv4 = convertView.findViewById(R.id.tv4);
            QwSwitchBtn qwSwitchBtn = convertView.findViewById(R.id.auto_details_btn);

            tv2.setText("");
            tv3.setText("");
            tv4.setText("");
            qwSwitchBtn.setVisibility(View.GONE);


            // Only the switch row shows the toggle, and it is checked from isOn.
            if (groupPosition == groupSwitch) {
                tv4.setTextColor(AutoDetailsActivity.this.getResources().getColor(R.color.black));
                tv4.setText(R.string.auto_on);

                qwSwitchBtn.setVisibility(View.VISIBLE);
                qwSwitchBtn.setChecked(isOn);
            }
            if (groupPosition == groupDevice) {
                // childPosition indexes thingAutos directly, since groupDevice is that same list.
                String thingState = RobotUtils.getStateText(thingAutos.get(childPosition).getThing(), AutoDetailsActivity.this.context);
                tv2.setText(thingState);
            } else if (groupPosition == groupDelete) {
                tv3.setText(R.string.delete_auto);
            } else if (groupPosition == groupAddMore) {
                tv4.setTextColor(AutoDetailsActivity.this.getResources().getColor(R.color.thermostat_txt_orange));
                tv4.setText(R.string.add_more_auto);
            }

            tv1.setText(groups.get(groupPosition).get(childPosition).getmAutoTimes());

            iv1.setImageResource(groups.get(groupPosition).get(childPosition).getmImgId());

            // The scene, add-more and delete rows show a transparent image in place of the arrow;
            // the switch, time and device rows show the arrow.
            if (groupPosition == groupScene || groupPosition == groupDelete || groupPosition == groupAddMore) {
                iv2.setImageResource(R.color.trans);
            } else {
                iv2.setImageResource(R.drawable.img_arrow_right_gray);
            }

            // A new listener is set on every bind. It only mirrors the toggle into isOn, which the
            // save button reads.
            qwSwitchBtn.setOnCheckedChangeListener(new QwSwitchBtn.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(QwSwitchBtn switchButton, boolean isChecked) {
                    isOn = isChecked;
                }
            });

            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up in groups at click time, so its label decides the
                    // action and rows without a label do nothing.
                    String label = groups.get(groupPosition).get(childPosition).getLabel();
                    if (label == null) {
                        return;
                    }

                    if (label.equals(deleteLabel)) {
                        confirmDelete();
                    } else if (label.equals(timesLabel)) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent_bean", auto);
                        ActivityNavigator.startForResult(context, AutoEditActivity.class, bundle, 9007);
                    } else if (label.equals(thingsLabel)) {
                        // Remembered so that the result for request 6006 replaces this entry.
                        clickedThingIndex = childPosition;
                        Intent intent = new Intent(AutoDetailsActivity.this, EditDeviceStateActivity.class);
                        intent.putExtra("intent_data", groups.get(groupPosition).get(childPosition).getThing());
                        startActivityForResult(intent, 6006);
                    } else if (label.equals(addContinueLabel)) {
                        Bundle bundle = new Bundle();
                        // The add-more screen gets the current selection and returns an updated
                        // one for request 9010.
                        bundle.putParcelable("intent_bean", autoInfo);
                        ActivityNavigator.startForResult(context, AutoNextActivity2.class, bundle, 9010);
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Group objects are plain labels; getGroupView builds headers from the position alone.
            return "Group " + groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getCombinedGroupId(groupPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(AutoDetailsActivity.this).inflate(R.layout.item_expandablelistview_group, parent, false);
            }

            TextView groupTv = convertView.findViewById(R.id.group_tv);
            RelativeLayout groupRl = convertView.findViewById(R.id.group_rl);

            // Headers with a title get 45 dp. The switch and add-more headers fall to the default
            // case and get 30 dp, and the delete header keeps 45 dp with no text.
            setLayoutHeight(groupRl, 45);

            switch (groupPosition) {
                case groupTime:
                    groupTv.setText(AutoDetailsActivity.this.getResources().getString(R.string.auto_when));
                    break;

                case groupScene:
                    groupTv.setText(AutoDetailsActivity.this.getResources().getString(R.string.auto_screen));
                    break;
                case groupDevice:
                    groupTv.setText(AutoDetailsActivity.this.getResources().getString(R.string.auto_device));
                    break;
                case groupDelete:
                    groupTv.setText("");
                    break;
                default:
                    setLayoutHeight(groupRl, 30);
                    groupTv.setText("");
                    break;
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable; taps are handled by the click listener on each row's
            // main layout instead.
            return false;
        }


        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * After confirmation, deletes only this automation by sending a one-element id list;
         * cancel does nothing.
         */
        private void confirmDelete() {

            DialogHelper.showDeleteDialog(context, new DialogHelper.ConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    List<String> idList = new ArrayList<String>();
                    idList.add(auto.getmId());
                    deleteAutos(idList);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        /**
         * Converts the dp height to pixels with AppUtils.dpToPx and applies it as full-width list
         * item layout params.
         */
        private void setLayoutHeight(RelativeLayout layout, int height) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, height));
            layout.setLayoutParams(params);
        }
    }

    /**
     * On success it sets result 9001 and closes the screen. On failure it only dismisses the
     * loading dialog and stays.
     */
    private void deleteAutos(final List<String> ids) {

        LoadingDialog.showHandLoading(this);

        TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {

            @Override
            public void onFail(final ResponseBean<BaseLambdaResponse> responseBean) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ResponseBean<BaseLambdaResponse> responseBean) {
                LoadingDialog.dismissLoading();

                setResultOk();
                AutoDetailsActivity.this.finish();
            }

            @Override
            public ResponseBean<BaseLambdaResponse> sendRequest() {
                return CloudApi.deleteAutos(ids);
            }
        });
    }

    private void requestAutoInfo(final String autoId) {
        LoadingDialog.showHandLoading(this);

        TaskExecutor.execute(new RequestTask<ResponseAutoInfo>() {

            @Override
            public void onFail(final ResponseBean<ResponseAutoInfo> responseBean) {
                LoadingDialog.dismissLoading();
                LogUtil.warn("look--fail", responseBean.toString());
            }

            @Override
            public void onSuccess(ResponseBean<ResponseAutoInfo> responseBean) {
                LogUtil.warn("look-Scene-success", responseBean.toString());
                LoadingDialog.dismissLoading();
                handleAutoInfo(responseBean);
            }

            @Override
            public ResponseBean<ResponseAutoInfo> sendRequest() {

                return CloudApi.queryAutoInfo(autoId);
            }
        });
    }

    /**
     * Turns the response's AutoBean list into the scene and device rows. The five lists are
     * cleared first so a repeated response does not duplicate rows. Entries with container type
     * "scene" feed sceneAutos, sceneBeans and sceneIds, entries with "thing" feed thingAutos and
     * things, and other types are skipped. Any exception, such as a null list or container type,
     * is logged and leaves the lists as far as they were filled.
     */
    private void handleAutoInfo(ResponseBean<ResponseAutoInfo> responseBean) {
        ResponseAutoInfo responseAutoInfo = responseBean.getObject();

        try {
            List<AutoBean> autoBeans;
            autoBeans = responseAutoInfo.getAuto();

            sceneAutos.clear();
            thingAutos.clear();
            sceneIds.clear();
            things.clear();
            sceneBeans.clear();

            for (int i = 0; i < autoBeans.size(); i++) {
                AutoBean autoBean = autoBeans.get(i);

                String containerType = autoBean.getContainer_Type();
                if (containerType.equals("scene")) {
                    Auto auto = new Auto();
                    SceneBean sceneBean = new SceneBean();
                    auto.setContainer_Type(containerType);
                    auto.setmAutoTimes(autoBean.getScene_Name());
                    auto.setmId(autoBean.getContainer_Id());
                    auto.setmImgId(Constants.SCREEN_ICON_RES[autoBean.getScene_Image_Number()]);

                    sceneBean.setScene_Name(autoBean.getScene_Name());
                    sceneBean.setScene_Id(autoBean.getContainer_Id());
                    sceneBean.setScene_Image_Number(autoBean.getScene_Image_Number());
                    sceneIds.add(autoBean.getContainer_Id());

                    sceneAutos.add(auto);
                    sceneBeans.add(sceneBean);
                } else if (containerType.equals("thing")) {
                    Auto auto = new Auto();
                    ThingBean thing = new ThingBean();
                    // The thing name is the container id, which the RobotUtils checks below use to
                    // pick the icon.
                    thing.setThing_Name(autoBean.getContainer_Id());
                    thing.setRoom_Id(autoBean.getRoom_Id());

                    thing.setThing_Shadow(autoBean.getThing_Shadow());

                    auto.setContainer_Type(containerType);
                    auto.setmAutoTimes(autoBean.getThing_Nick_Name());
                    auto.setRoom_Name(autoBean.getRoom_Name());
                    auto.setmId(autoBean.getContainer_Id());
                    auto.setThing(thing);
                    auto.setLabel(thingsLabel);
                    if (RobotUtils.isLamp(thing.getThing_Name())) {
                        auto.setmImgId(R.drawable.lamp_on);
                    } else if (RobotUtils.isThermostat(thing.getThing_Name())) {
                        auto.setmImgId(R.drawable.img_logo_temper);
                    } else if (RobotUtils.isSocket(thing.getThing_Name())) {
                        auto.setmImgId(R.drawable.sock_online);
                    } else {
                        auto.setmImgId(R.drawable.img_floor_robot_online);
                    }

                    things.add(thing);
                    thingAutos.add(auto);
                }
            }


            // autoInfo is given these lists so the add-more screen starts from what is shown.
            autoInfo.setThing(things);
            autoInfo.setSceneBeanList(sceneBeans);

            // Keeps auto's scene ids in step with the rows, since saveAuto sends auto as it is.
            auto.setScene(sceneIds);

            // The group structure is unchanged, so notifying the adapter is enough to show the
            // refilled lists.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-pads each part below 10: hour 7 and minute 5 give "07:05", and hour 12 and minute 30
     * give "12:30".
     */
    private String formatTime(int hour, int minute) {

        String hourString = hour + "";
        String minuteString = minute + "";
        if (hour < 10) {
            hourString = "0" + hour;
        }
        if (minute < 10) {
            minuteString = "0" + minute;
        }
        return hourString + ":" + minuteString;
    }
}
