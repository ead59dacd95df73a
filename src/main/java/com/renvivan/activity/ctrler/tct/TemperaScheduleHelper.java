/*
 * Fetches a device's JSON document and reads the seven day schedules under state.reported. Each
 * schedule is a comma-separated list of "HH:mm_value" entries, parsed into time-sorted slots and
 * stored in weekSchedule with Sunday first. refreshText finds the slot in effect now, shows its
 * value halved as the setpoint and caches it in lastSetpoint. refresh starts the load,
 * updateSetpoint re-evaluates the stored schedule, and getSetpoint only reads the cache. After a
 * successful load an EventBean 8124 carrying the thing name is posted on the default EventBus.
 */
package com.renvivan.activity.ctrler.tct;

import android.content.Context;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TemperaScheduleHelper {

    private Context context;
    private RobotInfo robotInfo;

    public TemperaScheduleHelper(Context ctx, RobotInfo robotInfo) {
        this.context = ctx;
        this.robotInfo = robotInfo;
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 to 6; a Wednesday
     * gives 3.
     */
    public static int getTodayIndex() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Seven lists indexed 0 = Sunday to 6 = Saturday, each sorted by start time; empty until a
     * load succeeds.
     */
    private List<ArrayList<String>> weekSchedule = new ArrayList<>();

    /**
     * 0.0 until a slot has been parsed, and kept unchanged when no slot is found.
     */
    private double lastSetpoint;

    /**
     * Re-evaluates the stored schedule against the current clock, so calling it again later can
     * move to the next slot without a new request.
     */
    public double updateSetpoint(TextView tc) {
        refreshText(tc);
        return lastSetpoint;
    }

    private void loadSchedule(final TextView tc) {
        TaskExecutor.execute(new RequestTask<String>() {
            // A failed fetch leaves the schedule, text and setpoint as they were.
            @Override
            public void onFail(ResponseBean<String> result) {

            }

            @Override
            public void onSuccess(ResponseBean<String> result) {
                String object = result.getObject();
                try {
                    JSONObject stateObj = new JSONObject(object).optJSONObject("state");
                    JSONObject reported = stateObj.optJSONObject("reported");
                    String Mon = reported.optString("Mon", "");
                    String Tues = reported.optString("Tues", "");
                    String Wed = reported.optString("Wed", "");
                    String Thur = reported.optString("Thur", "");
                    String Fri = reported.optString("Fri", "");
                    String Sat = reported.optString("Sat", "");
                    String Sun = reported.optString("Sun", "");
                    // All seven days are parsed before clear(), so an exception in any day keeps
                    // the previous schedule; a missing day key yields "", which throws inside
                    // parseSlots.
                    ArrayList<String> mons = parseSlots(Mon);
                    ArrayList<String> tues = parseSlots(Tues);
                    ArrayList<String> weds = parseSlots(Wed);
                    ArrayList<String> thus = parseSlots(Thur);
                    ArrayList<String> fris = parseSlots(Fri);
                    ArrayList<String> sats = parseSlots(Sat);
                    ArrayList<String> suns = parseSlots(Sun);
                    weekSchedule.clear();
                    // Insertion order must match getTodayIndex: Sunday at 0 through Saturday at 6.
                    weekSchedule.add(suns);
                    weekSchedule.add(mons);
                    weekSchedule.add(tues);
                    weekSchedule.add(weds);
                    weekSchedule.add(thus);
                    weekSchedule.add(fris);
                    weekSchedule.add(sats);
                    refreshText(tc);
                    // Posted only after the text has been updated from the new schedule.
                    EventBus.getDefault().post(new EventBean(8124, robotInfo.getThingName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> bean = new ResponseBean<>();
                String response = CloudApi.getShadow(robotInfo.getThingName(), CloudClient.getInstance().getIotDataClient());
                bean.setObject(response);
                bean.setStatus("1");
                return bean;
            }
        });
    }

    private void refreshText(TextView tc) {
        String parts = getCurrentSlot();
        if (parts.equals("")) {
            return;
        }
        try {
            String[] x = parts.split("_");
            // Example: the slot "07:30_410" gives "410"; dropping the last character leaves "41",
            // which halved is 20.5. Values of one character or less are skipped.
            String ts = x[1].trim();
            if (ts != null && ts.length() > 1) {
                ts = ts.substring(0, ts.length() - 1);
                double setpoint = Double.valueOf(ts) / 2;
                lastSetpoint = setpoint;
                String n = setpoint + "";
                // The label string and the number, formatted through a double's toString (such as
                // "20.5" or "22.0"), fill the temper_num format.
                tc.setText(String.format(context.getResources().getString(R.string.temper_num), context.getResources().getString(R.string.tct_tempera_set) + n));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getCurrentSlot() {
        String bestMatch = "";
        try {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            // Minutes since midnight; 14:05 gives 845.
            int time = hour * 60 + min;
            int day = getTodayIndex();
            // The slots are sorted ascending, so the last match is the latest slot that has
            // already started today.
            for (String slot : weekSchedule.get(day)) {
                if (isSlotActive(slot, time)) {
                    bestMatch = slot;
                }
            }
            // If no slot has started today, the previous day's last slot still applies; Sunday (0)
            // wraps to Saturday (6).
            if (bestMatch.equals("")) {
                day = day - 1;
                if (day < 0) {
                    day = 6;
                }
                bestMatch = weekSchedule.get(day).get(weekSchedule.get(day).size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bestMatch;
    }

    private boolean isSlotActive(String slot, int time) {
        String[] parts = slot.split("_");
        // A slot counts only if it has exactly one "_" and an "HH:mm" start; it is active once
        // time reaches that start.
        if (parts.length == 2) {
            String ts = parts[0].trim();
            String[] ss = ts.split(":");
            if (ss.length == 2) {
                int target = Integer.valueOf(ss[0]) * 60 + Integer.valueOf(ss[1]);
                if (time >= target) {
                    return true;
                }
            }
        }
        return false;
    }

    private ArrayList<String> parseSlots(String info) {
        String[] parts = info.split(",");
        ArrayList<String> slots = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        for (int i=0;i<parts.length;i++) {
            String[] ps = parts[i].split("_");
            // Keyed by the trimmed time, so a duplicate time keeps its last value; an entry
            // without "_" throws to the caller.
            map.put(ps[0].trim(), ps[1].trim());
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            slots.add(entry.getKey() + "_" + entry.getValue());
        }
        // HashMap iteration order is arbitrary, so the slots must be sorted before use.
        sortByTime(slots);
        return slots;
    }

    public void refresh(TextView tc) {
        loadSchedule(tc);
    }

    public double getSetpoint() {
        return lastSetpoint;
    }

    /**
     * 默认从小到大
     * 通过自定义Comparator匿名类，并复写其中的compare()方法实现。
     * @param date 要排序的list
     */
    private static void sortByTime(List<String> date){

        Collections.sort(date, new Comparator<String>() {


            @Override
            public int compare(String s1, String s2) {
                // Compares only the "HH:mm" part before "_"; "09:00_x" sorts before "18:30_y", and
                // an unparsable time counts as equal.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    String[] p1 = s1.split("_");
                    String[] p2 = s2.split("_");
                    Date date1 = sdf.parse(p1[0]);
                    Date date2 = sdf.parse(p2[0]);
                    return date1.getTime() > date2.getTime() ? 1 : date1.getTime() < date2.getTime() ? -1 : 0;
                }catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }


}
