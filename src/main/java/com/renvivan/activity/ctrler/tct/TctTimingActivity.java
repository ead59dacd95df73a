/*
 * Shows a seven-day schedule of time and value entries read from a device shadow, and lets the
 * user add, edit, delete and copy entries, writing changes back to the same device. loadSchedule
 * fetches the shadow in a RequestTask, parseTimes turns each day's comma-separated text into a
 * time-sorted list, and weekData holds the seven lists, Monday first, which TimingAdapter draws.
 * Add and edit open other screens with request code 8111, and on result code 8112 the returned
 * lists replace weekData. Delete and copy rebuild day strings with getWeekText and send them
 * through saveSchedule. Copy mode runs from the title button, through group taps handled by
 * onGroupToggled, to cancel or ensure, with selectedGroup, weekStates and weekSelected as its
 * shared state.
 */
package com.renvivan.activity.ctrler.tct;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.auto.SwipeExpandableListView;
import com.renvivan.adapter.ExpandableDividerAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.TemperDataInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered in setListener as the click handler for the add layout and the cancel and ensure
 * texts.
 */
public class TctTimingActivity extends BaseActivity implements OnClickListener {

    private TitleView titleView;
    private RelativeLayout addLayout;
    private SwipeExpandableListView listView;
    private LinearLayout copyLayout;
    private TextView cancelText;
    private TextView ensureText;
    private TextView chooseText;
    private View lineView;
    private ExpandableDividerAdapter adapter;
    /**
     * Index of the copy source day, or -1 when none is chosen; resetSelection puts it back to -1.
     */
    private int selectedGroup = -1;
    /**
     * editMode makes group taps pick days and, by being returned from onGroupClick, stops them
     * expanding; copyMode switches group icons to selection states. Both are set and cleared
     * together.
     */
    boolean editMode = false;
    boolean copyMode = false;
    /**
     * Indexed by the values held in weekStates: 0 for not selected, 1 for a copy target, 2 for the
     * copy source.
     */
    int[] imageResIds = {R.drawable.temper_no_check, R.drawable.temper_img_check, R.drawable.temper_img_copy};
    /**
     * Per-day icon state for copy mode, Monday first, read by getGroupView.
     */
    int[] weekStates = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Target days for a copy; the source day is never marked here, it only gets state 2 in
     * weekStates.
     */
    private boolean[] weekSelected = {false, false, false, false, false, false, false};
    /**
     * Seven lists of time_value entries, Monday to Sunday, matching the shadow keys; empty until
     * the shadow loads, and the add and copy actions return early while it is.
     */
    List<List<String>> weekData = new ArrayList<>();
    private RobotInfo robotInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tct_timing;
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        addLayout = findViewById(R.id.tct_timing_add);
        listView = findViewById(R.id.expandable_listview);
        copyLayout = findViewById(R.id.tct_timing_rl_copy);
        cancelText = findViewById(R.id.tct_timing_txt_cancle);
        ensureText = findViewById(R.id.tct_timing_txt_ensure);
        chooseText = findViewById(R.id.tct_timing_txt_choose);
        lineView = findViewById(R.id.tct_timing_view_line);
    }

    @Override
    protected void initData() {
        // The thing name taken from this parcelable addresses every shadow read and write on this
        // screen.
        robotInfo = getIntent().getParcelableExtra("intent_bean");
        initTitle();
        // The fetch runs through TaskExecutor, so weekData fills later and onSuccess notifies the
        // adapter.
        loadSchedule();
        // TimingAdapter is wrapped, so positions reported by the list view are those of the
        // wrapper, not day indexes.
        adapter = new ExpandableDividerAdapter(new TimingAdapter());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
               // The wrapper position is halved to get the day index, so two list positions map to
               // each day; results of 7 or more are ignored.
               int group = groupPosition/2;
               if(group < 7)
                   onGroupToggled(group);
                // Returning true in edit mode consumes the tap, so a group does not expand or
                // collapse while days are being picked.
                return editMode;
            }
        });
    }

    @Override
    protected void setListener() {
        addLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        ensureText.setOnClickListener(this);
    }

    /**
     * Clears the source and every target, so all copy-mode icons go back to the unchecked image.
     */
    private void resetSelection() {
        selectedGroup = -1;
        for (int i = 0; i < 7; i++) {
            weekStates[i] = 0;
            weekSelected[i] = false;
        }
    }

    /**
     * Reads the device shadow in the background and fills weekData from its state.reported object.
     */
    private void loadSchedule() {
        RequestTask<String> requestTask = new RequestTask<String>() {

            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                String resultJson = responseBean.getObject();
                try {
                    // If "state" or "reported" is missing, optJSONObject returns null and the next
                    // call throws; the catch below then leaves weekData empty.
                    JSONObject reported = new JSONObject(resultJson)
                            .optJSONObject("state")
                            .optJSONObject("reported");

                    // A missing day key gives "", which parseTimes turns into an empty list.
                    String mon = reported.optString("Mon", "");
                    String tues = reported.optString("Tues", "");
                    String wed = reported.optString("Wed", "");
                    String thur = reported.optString("Thur", "");
                    String fri = reported.optString("Fri", "");
                    String sat = reported.optString("Sat", "");
                    String sun = reported.optString("Sun", "");

                    ArrayList<String> monList = parseTimes(mon);
                    ArrayList<String> tuesList = parseTimes(tues);
                    ArrayList<String> wedList = parseTimes(wed);
                    ArrayList<String> thurList = parseTimes(thur);
                    ArrayList<String> friList = parseTimes(fri);
                    ArrayList<String> satList = parseTimes(sat);
                    ArrayList<String> sunList = parseTimes(sun);

                    List<String> copyList = new ArrayList<>(satList);
                    // Lists are appended, not replaced, so this fill must happen once per screen;
                    // onActivityResult clears before refilling.
                    weekData.add(monList);
                    weekData.add(tuesList);
                    weekData.add(wedList);
                    weekData.add(thurList);
                    weekData.add(friList);
                    weekData.add(satList);
                    weekData.add(sunList);

                    adapter.notifyDataSetChanged();

                    LogUtil.debug("shadow结果：",mon + "\n"+tues + "\n"+wed + "\n"+thur + "\n"+fri + "\n"+sat + "\n"+sun + "\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ResponseBean<String> responseBean) {
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                // The raw shadow JSON becomes the response object, and status "1" is set by hand
                // after the call.
                String shadow = CloudApi.getShadow(robotInfo.getThingName(), CloudClient.getInstance().getIotDataClient());
                responseBean.setObject(shadow);
                responseBean.setStatus("1");
                return responseBean;
            }

        };
        TaskExecutor.execute(requestTask);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8111 is the request code used both by the add button and by a row's edit click, so
        // results from both screens land here.
        if (requestCode == 8111 && resultCode == 8112) {

            ArrayList<TemperDataInfo> arrData = data.getParcelableArrayListExtra("data_size");
            // Only a list covering all seven days is used; anything shorter leaves the current
            // schedule untouched.
            if (arrData.size() > 6) {

                // toDataString gives "a, b" text; parseTimes then splits on commas and trims each
                // part, which also drops repeated times and re-sorts the day.
                String mon = toDataString(arrData.get(0)).trim();
                String tues = toDataString(arrData.get(1)).trim();
                String wed = toDataString(arrData.get(2)).trim();
                String thur = toDataString(arrData.get(3)).trim();
                String fri = toDataString(arrData.get(4)).trim();
                String sat = toDataString(arrData.get(5)).trim();
                String sun = toDataString(arrData.get(6)).trim();

                ArrayList<String> monList = parseTimes(mon);
                ArrayList<String> tuesList = parseTimes(tues);
                ArrayList<String> wedList = parseTimes(wed);
                ArrayList<String> thurList = parseTimes(thur);
                ArrayList<String> friList = parseTimes(fri);
                ArrayList<String> satList = parseTimes(sat);
                ArrayList<String> sunList = parseTimes(sun);
                // weekData is refilled in place because the adapter reads this same list directly.
                weekData.clear();
                weekData.add(monList);
                weekData.add(tuesList);
                weekData.add(wedList);
                weekData.add(thurList);
                weekData.add(friList);
                weekData.add(satList);
                weekData.add(sunList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tct_timing_add:
                // Nothing can be added before the shadow has loaded.
                if (weekData.size() < 1) return;
                Intent intent = new Intent(this, TctAddActivity.class);
                // Each day is packed with its index 0 to 6 and its current list; a row's edit
                // click builds the same payload.
                ArrayList<TemperDataInfo> arrayList = new ArrayList<TemperDataInfo>();
                for (int i = 0; i < weekData.size(); i++) {
                    List<String> list = weekData.get(i);
                    TemperDataInfo info = new TemperDataInfo();
                    info.setWeek(i);
                    info.setWeekData(list);
                    arrayList.add(info);
                }

                intent.putParcelableArrayListExtra("data_size", arrayList);
                intent.putExtra("thing_name", robotInfo.getThingName());
                startActivityForResult(intent, 8111);
                break;
            case R.id.tct_timing_txt_cancle:
                // Leaves copy mode without sending anything: hides the copy bar, brings the add
                // button back, clears the selection and re-enables the copy title button.
                copyLayout.setVisibility(View.GONE);
                addLayout.startAnimation(createShowAnimation());
                editMode = false;
                copyMode = false;
                resetSelection();
                listView.invalidateViews();
                titleView.setRightBtnEnable(true);
                titleView.setRightBtnColor(getResources().getColor(R.color.black));
                chooseText.setText(getResources().getString(R.string.choose_date));
                lineView.setVisibility(View.GONE);
                ensureText.setVisibility(View.GONE);
                break;
            case R.id.tct_timing_txt_ensure:
                copyLayout.setVisibility(View.GONE);
                addLayout.startAnimation(createShowAnimation());
                // With no source chosen, ensure only leaves copy mode.
                if (selectedGroup != -1) {
                    // copyList is the source day's live list; it stays intact because the source
                    // is never in weekSelected and so is never one of the lists cleared below.
                    List<String> copyList = weekData.get(selectedGroup);
                    for (int i = 0; i < 7; i++) {
                        if (weekSelected[i]) {
                            // Each target day's list is emptied and refilled in place with the
                            // source entries.
                            weekData.get(i).clear();
                            weekData.get(i).addAll(copyList);
                        }
                    }
                    // All seven days are sent, each padded by getWeekText, under the same shadow
                    // keys that loadSchedule reads.
                    String monText = getWeekText(0);
                    String tuesText = getWeekText(1);
                    String wedText = getWeekText(2);
                    String thurText = getWeekText(3);
                    String friText = getWeekText(4);
                    String satText = getWeekText(5);
                    String sunText = getWeekText(6);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Mon", monText);
                    map.put("Tues", tuesText);
                    map.put("Wed", wedText);
                    map.put("Thur", thurText);
                    map.put("Fri", friText);
                    map.put("Sat", satText);
                    map.put("Sun", sunText);
                    saveSchedule(map, false);
                }
                editMode = false;
                copyMode = false;
                resetSelection();
                // Redraws the rows so the icons go back to arrows now that copyMode is false.
                listView.invalidateViews();
                titleView.setRightBtnEnable(true);
                titleView.setRightBtnColor(getResources().getColor(R.color.black));
                chooseText.setText(getResources().getString(R.string.choose_date));
                lineView.setVisibility(View.GONE);
                ensureText.setVisibility(View.GONE);
                break;
        }
    }

    private void initTitle() {
        titleView.setTitle(R.string.tct_list_timing);
        titleView.setLeftImgBtn(R.drawable.img_title_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                TctTimingActivity.this.finish();
            }
        });
        // The right title button enters copy mode, but only once the schedule has loaded.
        titleView.setRightBtn(getResources().getString(R.string.copy), new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weekData.size() < 1) return;
                copyLayout.setVisibility(View.VISIBLE);
                // The copy bar slides in while the add button fades out.
                copyLayout.startAnimation(createSlideInAnimation());
                addLayout.startAnimation(createHideAnimation());
                editMode = true;
                // 收起所有展开的组
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.collapseGroup(i);
                }
                copyMode = true;
                listView.invalidateViews();
                // Stays disabled and grey until cancel or ensure turns it back on.
                titleView.setRightBtnEnable(false);
                titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
            }
        }, getResources().getColor(R.color.black));
    }

    /**
     * Fades a view out while moving it 30 pixels down over 300 ms; AnimationSet(true) makes both
     * parts share one interpolator.
     */
    protected Animation createHideAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);

        Animation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 30);
        translateAnimation.setDuration(300);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        return set;
    }

    /**
     * Mirror of createHideAnimation: fades in while moving up from 30 pixels below, over 300 ms.
     */
    protected Animation createShowAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        Animation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 30,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(300);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        return set;
    }

    /**
     * Fades in while rising from 60 pixels below, over 300 ms.
     */
    protected Animation createSlideInAnimation() {
        Animation slideIn = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 60, Animation.ABSOLUTE, 0);
        slideIn.setDuration(300);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slideIn);
        set.addAnimation(alphaAnimation);
        return set;
    }

    // 生成某天的定时字符串，不足6条时补足6条
    private String getWeekText(int week) {
        // Works on a copy so the padding never reaches weekData. Example: ["07:00_040C",
        // "09:00_044C"] gets "09:00_044C" added four times and comes out as
        // "07:00_040C,09:00_044C,09:00_044C,09:00_044C,09:00_044C,09:00_044C".
        ArrayList<String> itemList = new ArrayList<>();
        itemList.addAll(weekData.get(week));

        // Lists of six or more entries are kept as they are; only shorter lists are padded.
        if (itemList.size() < 6) {
            // An empty day is filled with six copies of one fixed entry.
            if (itemList.size() == 0) {
                for (int i = 0; i < 6; i++) {
                    itemList.add("08:00_038C");
                }
            } else {
                String item = itemList.get(itemList.size() - 1);
                for (int i = itemList.size(); i < 6; i++) {
                    itemList.add(item);
                }
            }
        }

        // List.toString gives "[a, b]"; the substring drops the brackets.
        String target = itemList.toString();

        String thedata = target.substring(1, target.length() - 1);
        // Removes the space List.toString puts after each comma, along with any space inside an
        // entry.
        thedata = thedata.replaceAll(" ", "");
        LogUtil.debug("删除后的结果：", thedata);
        return thedata;
    }


    /**
     * Reads weekData directly, one group per day and one child per entry, so every change to
     * weekData needs a notify or invalidate call to show.
     */
    class TimingAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return weekData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(TctTimingActivity.this).inflate(R.layout.item_tct_child, parent, false);
            TextView tv1 = convertView.findViewById(R.id.tv1);
            TextView tv2 = convertView.findViewById(R.id.tv2);

            String item = weekData.get(groupPosition).get(childPosition);
            // Entries are a time and a value joined by "_"; any other shape leaves both text views
            // as they were.
            String[] arr = item.split("_");

            if (arr.length == 2) {
                String time = arr[0].trim();
                String[] timeArr = time.split(":");
                if (timeArr.length == 2) {
                    // A one-digit hour gets a leading zero, so "8:30" shows as "08:30".
                    if (timeArr[0].trim().length() == 1) {
                        tv1.setText("0" + arr[0].trim());
                    } else {
                        tv1.setText(arr[0].trim());
                    }
                }

                // The last character is dropped and the rest read as a number and halved: "038C"
                // becomes "038", then 38.0, then 19.0, shown through the temper_num format.
                String tmp = arr[1].trim();
                String tmp_data = "0";
                if (tmp != null && tmp.length() > 1) {
                    tmp_data = tmp.substring(0, tmp.length() - 1);

                    // A value that does not parse leaves tv2 unchanged.
                    try {
                        double dd = Double.valueOf(tmp_data);
                        dd = dd / 2;
                        tmp_data = dd + "";
                        String tv = String.format(context.getResources().getString(R.string.temper_num), tmp_data);
                        tv2.setText(tv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Row taps are handled by this listener rather than by the list, since
            // isChildSelectable returns false.
            convertView.findViewById(R.id.main).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the whole week plus the tapped group and child positions; the edited
                    // week comes back through onActivityResult.
                    Intent intent = new Intent(TctTimingActivity.this, TctEditActivity.class);
                    ArrayList<TemperDataInfo> arrayList = new ArrayList<TemperDataInfo>();
                    for (int i = 0; i < weekData.size(); i++) {
                        List<String> list = weekData.get(i);
                        TemperDataInfo info = new TemperDataInfo();
                        info.setWeek(i);
                        info.setWeekData(list);
                        arrayList.add(info);
                    }

                    intent.putParcelableArrayListExtra("data_size", arrayList);
                    intent.putExtra("thing_name", robotInfo.getThingName());
                    intent.putExtra("groupPosition", groupPosition);
                    intent.putExtra("childPosition", childPosition);
                    startActivityForResult(intent, 8111);

                }
            });

            convertView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete removes the entry and saves only that day.
                    deleteItem(groupPosition, childPosition);
                }
            });


            return convertView;
        }

        /**
         * Removes one entry locally, then sends only the affected day's padded string under its
         * shadow key. Example: deleting from group 2 sends a map holding just "Wed".
         */
        void deleteItem(int groupPosition, int childPosition) {
            weekData.get(groupPosition).remove(childPosition);
            HashMap<String, Object> map = new HashMap<>();
            switch (groupPosition) {
                case 0:
                    map.put("Mon", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                case 1:
                    map.put("Tues", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                case 2:
                    map.put("Wed", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                case 3:
                    map.put("Thur", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                case 4:
                    map.put("Fri", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                case 5:
                    map.put("Sat", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                case 6:
                    map.put("Sun", getWeekText(groupPosition).trim());
                    saveSchedule(map, false);
                    break;
                default:
                    return;
            }
            // Makes the list rebuild its rows after the removal.
            notifyDataSetInvalidated();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return weekData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // A placeholder only; the row text comes from getGroupView.
            return "Group " + groupPosition;
        }

        @Override
        public int getGroupCount() {
            // Seven once the shadow has loaded, zero before.
            return weekData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getCombinedGroupId(groupPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(TctTimingActivity.this).inflate(R.layout.item_tct_list_group, parent, false);
            TextView textView = convertView.findViewById(R.id.group_tv);
            ImageView imageView = convertView.findViewById(R.id.iv1);
            // Day names follow weekData's Monday-first order.
            switch (groupPosition) {
                case 0:
                    textView.setText(R.string.mon1);
                    break;
                case 1:
                    textView.setText(R.string.tues1);
                    break;
                case 2:
                    textView.setText(R.string.wed1);
                    break;
                case 3:
                    textView.setText(R.string.thurs1);
                    break;
                case 4:
                    textView.setText(R.string.fri1);
                    break;
                case 5:
                    textView.setText(R.string.sat1);
                    break;
                case 6:
                    textView.setText(R.string.sun1);
                    break;
            }
            // In copy mode the icon shows the day's selection state from weekStates; otherwise it
            // shows an expanded or collapsed arrow.
            if (copyMode) {
                if (groupPosition < 7) {
                    imageView.setImageResource(imageResIds[weekStates[groupPosition]]);
                }
            } else {
                if (isExpanded) {
                    imageView.setImageResource(R.drawable.temper_down);
                } else {
                    imageView.setImageResource(R.drawable.temper_up);
                }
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
     * Preselects targets for a new source: a weekday source marks the other four weekdays, and a
     * weekend source marks the other weekend day. The source gets state 2 but stays out of
     * weekSelected. Example: source 2, Wednesday, marks days 0, 1, 3 and 4.
     */
    private void updateWeekStates(int selectedGroup) {
        switch (selectedGroup) {
            case 0:
                weekStates[0] = 2;
                // Starting at 1 skips Monday, the source, and covers Tuesday to Friday.
                for (int i = 1; i < 5; i++) {
                    weekStates[i] = 1;
                    weekSelected[i] = true;
                }
                break;
            case 1:
                weekStates[1] = 2;
                for (int i = 0; i < 5; i++) {
                    if (i == 1) {
                        continue;
                    }
                    weekStates[i] = 1;
                    weekSelected[i] = true;
                }
                break;
            case 2:
                weekStates[2] = 2;
                for (int i = 0; i < 5; i++) {
                    if (i == 2) {
                        continue;
                    }
                    weekStates[i] = 1;
                    weekSelected[i] = true;
                }
                break;
            case 3:
                weekStates[3] = 2;
                for (int i = 0; i < 5; i++) {
                    if (i == 3) {
                        continue;
                    }
                    weekStates[i] = 1;
                    weekSelected[i] = true;
                }
                break;
            case 4:
                weekStates[4] = 2;
                // A Friday source marks Monday to Thursday.
                for (int i = 0; i < 4; i++) {
                    weekStates[i] = 1;
                    weekSelected[i] = true;
                }
                break;
            case 5:
                weekStates[5] = 2;
                weekStates[6] = 1;
                weekSelected[6] = true;
                break;
            case 6:
                weekStates[6] = 2;
                weekStates[5] = 1;
                weekSelected[5] = true;
                break;
        }
    }

    /**
     * Drives copy-mode selection from a day tap: the first tap picks the source, tapping the
     * source again clears everything, and tapping any other day toggles it as a target.
     */
    private void onGroupToggled(int groupPosition) {
        if (editMode) {
            if (selectedGroup == -1) {
                selectedGroup = groupPosition;
                updateWeekStates(selectedGroup);
            } else {
                if (selectedGroup == groupPosition) {
                    resetSelection();
                } else {
                    if (weekSelected[groupPosition]) {
                        weekSelected[groupPosition] = false;
                        weekStates[groupPosition] = 0;
                        // Counts the targets left; when none remain, the source is dropped too.
                        int j = 0;
                        for (int i = 0; i < weekSelected.length; i++) {
                            if (weekSelected[i]) {
                                j++;
                            }
                        }
                        if (j == 0) {
                            resetSelection();
                        }
                    } else {
                        weekSelected[groupPosition] = true;
                        weekStates[groupPosition] = 1;
                    }
                }
            }
            updateChooseText();
            listView.invalidateViews();
        }

        // Also runs outside edit mode, where selectedGroup is -1, so the ensure button stays
        // hidden. It and its divider only show once a source and at least one target exist.
        if (selectedGroup != -1 && (weekSelected[0] || weekSelected[1] || weekSelected[2]
                || weekSelected[3] || weekSelected[4] || weekSelected[5] || weekSelected[6])) {
            lineView.setVisibility(View.VISIBLE);
            ensureText.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
            ensureText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds text such as copy, source day, to, then target days, with the day names coloured
     * through Html.fromHtml.
     */
    private void updateChooseText() {
        String[] weekNames = new String[7];
        weekNames[0] = getResources().getString(R.string.mon1);
        weekNames[1] = getResources().getString(R.string.tues1);
        weekNames[2] = getResources().getString(R.string.wed1);
        weekNames[3] = getResources().getString(R.string.thurs1);
        weekNames[4] = getResources().getString(R.string.fri1);
        weekNames[5] = getResources().getString(R.string.sat1);
        weekNames[6] = getResources().getString(R.string.sun1);
        String selectedText = "";
        int selectCount = 0;
        for (int i = 0; i < 7; i++) {
            if (weekSelected[i]) {
                selectCount++;
                // Names after the first are joined with "、".
                if (selectCount > 1) {
                    selectedText = selectedText + "、" + weekNames[i];
                } else {
                    selectedText = weekNames[i];
                }
            }
        }
        if (!selectedText.equals("")) {
            // selectedGroup is at least 0 here, since targets are only marked after a source has
            // been picked.
            String message = getResources().getString(R.string.copy) + "<font color='#FE7251'>" + weekNames[selectedGroup] + "</font>"
                    + getResources().getString(R.string.to) + "<font color='#FE7251'>" + selectedText + "</font>";
            chooseText.setText(Html.fromHtml(message));
        } else {
            chooseText.setText(getResources().getString(R.string.choose_date));
        }
    }


    /**
     * Sends a map of shadow keys to day strings in the background; the map holds one day when
     * called from deleteItem and all seven when called from ensure.
     */
    public void saveSchedule(HashMap<String, Object> map, boolean isFrist) {

        RequestTask<String> requestTask = new RequestTask<String>() {

            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                // Posts event code 8123 with the thing name on the default EventBus; failures are
                // ignored.
                EventBus.getDefault().post(new EventBean(8123, robotInfo.getThingName()));
            }

            @Override
            public void onFail(ResponseBean<String> responseBean) {
            }

            @Override
            public ResponseBean<String> sendRequest() {
                AWSIotDataClient iotDataClient = CloudClient.getInstance().getIotDataClient();

                // The map goes to updateThermostat together with the thing name and the shared IoT
                // data client.
                return CloudApi.updateThermostat(robotInfo.getThingName(), map, iotDataClient, true);
            }

        };

        TaskExecutor.execute(requestTask);
    }


    /**
     * Returns List.toString without its brackets, for example "07:00_040C, 09:00_044C".
     */
    private String toDataString(TemperDataInfo info) {
        String target = info.getWeekData().toString();
        return target.substring(1, target.length() - 1);
    }

    /**
     * Turns time_value text joined by commas into a list sorted by time. Parts without a value
     * after "_" are skipped, and a time that appears twice keeps its last value. Example:
     * "08:00_038C,07:30_040C,08:00_042C" gives ["07:30_040C", "08:00_042C"], and "" gives an empty
     * list.
     */
    private ArrayList<String> parseTimes(String date) {
        String[] arrDate = date.split(",");

        ArrayList<String> itemList = new ArrayList<>();

        HashMap<String, String> map = new HashMap<>();
        for (int j = 0; j < arrDate.length; j++) {
            String[] item = arrDate[j].split("_");
            if (item.length < 2) continue;
            map.put(item[0].trim(), item[1].trim());
        }
        // HashMap order is not defined, so the list is sorted afterwards.
        for (Map.Entry<String, String> itemE : map.entrySet()) {
            itemList.add(itemE.getKey() + "_" + itemE.getValue());
        }

        sortByTime(itemList);
        return itemList;
    }

    /**
     * 根据时间进行正序排序
     */
    private static void sortByTime(List<String> timeList) {

        // Compares entries by the time before "_" parsed as HH:mm; a time that fails to parse
        // compares equal to anything.
        Collections.sort(timeList, new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    String[] s1 = str1.split("_");
                    String[] s2 = str2.split("_");
                    Date dt1 = sdf.parse(s1[0]);
                    Date dt2 = sdf.parse(s2[0]);
                    if (dt1.getTime() > dt2.getTime()) {
                        return 1;
                    } else if (dt1.getTime() < dt2.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

    }

}
