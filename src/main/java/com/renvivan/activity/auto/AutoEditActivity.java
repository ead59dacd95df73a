/*
 * Lets the user set when an automation fires and on which days, then returns the edited Auto to
 * the caller. getContentViewId reads the Auto from the intent extra "intent_bean". initData needs
 * that Auto and the views from findViews; it builds the title buttons and the hour/minute wheels,
 * then copies in the stored time and repeat days. The sunrise, sunset and custom-time rows call
 * setMode, which records the mode, shows or hides the wheels and moves the selection icon. Confirm
 * writes the hour, minute, repeat flag and a display label into the Auto and returns it with
 * result code 9008.
 */
package com.renvivan.activity.auto;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.welnotor.DaysSelectListener;
import com.welnotor.DaysSelectView;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.Auto;
import com.renvivan.util2.LogUtil;

import java.util.ArrayList;

public class AutoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Time source: 0 is sunrise, 1 is sunset, 2 is the custom wheel time. Only setMode changes it,
     * and only the confirm handler reads it.
     */
    private int mode = 0;
    private WheelView hourWheel, minuteWheel, leftWheel, rightWheel;
    private DaysSelectView daysView;
    private ImageView sunriseIcon, sunsetIcon, todayIcon;
    /**
     * hours holds "0".."23" and minutes holds "0".."59", so a wheel index equals its hour or
     * minute value. nullStrs holds a single empty string for the two side wheels.
     */
    private ArrayList<String> hours = new ArrayList<>(), minutes = new ArrayList<>(), nullStrs = new ArrayList<>();
    private LinearLayout pickerLayout;
    /**
     * The Auto being edited. It is changed in place and then sent back whole in the result.
     */
    private Auto autoInfo;

    private void initTitle() {
        titleView.setTitle(R.string.time_automation);
        titleView.setRightBtn(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes 0 and 1 store fixed times and ignore the wheels. Only mode 2 reads the
                // wheels, which is why setMode hides the picker for the other two.
                switch (mode) {
                    case 0: {
                        // sunrise: auto_Hour = 8 , auto_Minute = 0
                        autoInfo.setAuto_Hour(8);
                        autoInfo.setAuto_Minute(0);
                    }
                    break;
                    case 1: {
                        // sunset: auto_Hour = 17 , auto_Minute = 30
                        autoInfo.setAuto_Hour(17);
                        autoInfo.setAuto_Minute(30);
                    }
                    break;
                    case 2: {
                        // today: auto_Hour & auto_Minute = hourWheel & minuteWheel get currentItem
                        int hourSelected = hourWheel.getCurrentItem();
                        int minuteSelected = minuteWheel.getCurrentItem();
                        autoInfo.setAuto_Hour(hourSelected);
                        autoInfo.setAuto_Minute(minuteSelected);
                    }
                    break;
                }
                // repeat_Flag: sun = 1, mon = 2, tue = 3, ... sat = 7
                String repeat_Flag = "";
                // getDays() runs Monday at index 0 through Saturday at 5, with Sunday at 6, while
                // the flags put Sunday first as 1.
                boolean[] daysFlags = daysView.getDays();
                // With fewer than seven entries the click returns without setting a result or
                // finishing, although hour and minute are already written to autoInfo.
                if (daysFlags.length < 7) {
                    return;
                }
                // Sunday goes in first so the digits come out in ascending order. E.g. Sunday,
                // Monday and Wednesday selected gives "1", then ",2", then ",4", so the flag is
                // "1,2,4".
                if (daysFlags[6]) {
                    repeat_Flag += "" + 1;
                }
                // The loop stops before index 6 because Sunday was handled above. A comma is added
                // only once something is already in the string; with no day selected the flag
                // stays empty.
                for (int i = 0; i < daysFlags.length - 1; i++) {
                    if (daysFlags[i]) {
                        if (repeat_Flag.isEmpty()) {
                            repeat_Flag += i + 2;   // mon = 2
                        } else {
                            repeat_Flag += "," + (i + 2);
                        }
                    }
                }
                LogUtil.warn("look-----day:",repeat_Flag);
                autoInfo.setRepeat_Flag(repeat_Flag);
                // mAutoTimes: name + time
                String repeatStr = dayNames(repeat_Flag);
                String timeStr = formatTime(autoInfo.getAuto_Hour(),autoInfo.getAuto_Minute());
                String mAutoTimes = repeatStr + timeStr;
                autoInfo.setmAutoTimes(mAutoTimes);
                // set result to the caller
                Intent intenRe = new Intent().putExtra("intent_data_auto", autoInfo);
                setResult(9008, intenRe);
                finish();
            }
        }, getResources().getColor(R.color.title_txt_def));
        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPickers() {
        hourWheel = findViewById(R.id.bespoke_wheel_HH);
        minuteWheel = findViewById(R.id.bespoke_wheel_mm);
        leftWheel = findViewById(R.id.bespoke_wheel_left);
        rightWheel = findViewById(R.id.bespoke_wheel_right);
        pickerLayout = findViewById(R.id.bespoke_ll_picker);

        for (int i = 0; i < 24; i++) {
            hours.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(String.valueOf(i));
        }
        nullStrs.add("");

        hourWheel.setAdapter(new ArrayWheelAdapter(hours));
        minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
        // The side wheels get a single empty entry each, so they show no choice.
        leftWheel.setAdapter(new ArrayWheelAdapter(nullStrs));
        rightWheel.setAdapter(new ArrayWheelAdapter(nullStrs));
        hourWheel.setTextSize(20);
        minuteWheel.setTextSize(20);
        leftWheel.setTextSize(20);
        rightWheel.setTextSize(20);
        // Cyclic wheels wrap from 23 back to 0 and from 59 back to 0 when scrolled.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        // The wheels start at 0:00; initData then overwrites this with the stored time.
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        //监听
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        // The three mode rows share this activity's onClick, which switches on the view id.
        findViewById(R.id.auto_time_ll1_sunrise).setOnClickListener(this);
        findViewById(R.id.auto_time_ll2_sunset).setOnClickListener(this);
        findViewById(R.id.auto_time_ll3_today).setOnClickListener(this);
        daysView = findViewById(R.id.auto_time_dsv1);
        sunriseIcon = findViewById(R.id.auto_time_iv1_sunrise);
        sunsetIcon = findViewById(R.id.auto_time_iv2_sunset);
        todayIcon = findViewById(R.id.auto_time_iv3_today);
    }

    @Override
    protected int getContentViewId() {
        // The key matches the one AutoNextActivity reads and forwards. With no bean the activity
        // is asked to finish.
        if (getIntent()==null || getIntent().getParcelableExtra("intent_bean")==null) {
            finish();
        }

        autoInfo = getIntent().getParcelableExtra("intent_bean");
        return R.layout.activity_auto_time;
    }

    @Override
    protected void initData() {
        initTitle();
        initPickers();
        // set default first
        try {
            hourWheel.setCurrentItem(autoInfo.getAuto_Hour());
            minuteWheel.setCurrentItem(autoInfo.getAuto_Minute());
            setRepeatDays(autoInfo.getRepeat_Flag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen always opens in custom-time mode with the wheels visible, whichever fixed
        // time was stored.
        setMode(View.VISIBLE, 2);
    }

    @Override
    protected void setListener() {
        // Confirm starts enabled. These callbacks gray it out and disable it while no day is
        // selected, and restore it once a day is picked again.
        daysView.setOnDaysSelectListener(new DaysSelectListener() {
            @Override
            public void onAllDaysSelectClear(View view) {
                // set title-button color & enable
                titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
                titleView.setRightBtnEnable(false);
            }

            @Override
            public void onDaysSelect(View view) {
                titleView.setRightBtnColor(getResources().getColor(R.color.black));
                titleView.setRightBtnEnable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_time_ll1_sunrise:
                setMode(View.GONE, 0);
                break;
            case R.id.auto_time_ll2_sunset:
                setMode(View.GONE, 1);
                break;
            case R.id.auto_time_ll3_today:
                setMode(View.VISIBLE, 2);
                break;
            default:
        }
    }

    /**
     * Single digits get a leading zero, e.g. (6, 9) becomes "06:09" and (17, 30) becomes "17:30".
     * Values are not range-checked.
     */
    private String formatTime(int hour, int minute) {
        // format all as -> HH:mm , eg: 10:08, 16:39 , 06:09

        return (hour<10 ? ("0"+hour):(""+hour)) + ":" + (minute<10 ? ("0"+minute):(""+minute));
    }

    private String dayNames(String flags){
        // The names are in flag order, so flag i reads engList[i-1]: 1 is Sunday through 7 is
        // Saturday.
        int[] engList = {R.string.sun1, R.string.mon1, R.string.tues1, R.string.wed1
                ,R.string.thurs1, R.string.fri1, R.string.sat1};
        String str = "";
        for (int i = 1; i < 8; i++) { // 1-7
            // indexOf finds the digit anywhere in the comma list, which works because every flag
            // is one digit from 1 to 7. Names come out Sunday to Saturday, separated by 、.
            if (flags.indexOf(""+i) != -1) {
                if (!str.isEmpty()) {
                    str += "、" + getResources().getString(engList[i-1]);
                } else {
                    str += getResources().getString(engList[i-1]);
                }
            }
        }
        return str;
    }

    /**
     * Reverses the encoding used on confirm. E.g. "1,3" calls setData(1) in the loop and then
     * setData(6). A null string throws, which initData catches.
     */
    private void setRepeatDays(String flags) {
        // flags 2-7 -> days 0-5 ; flag "1" -> day 6
        for (int i = 2; i < 8; i++) {
            if (flags.indexOf(""+i) != -1) {
                daysView.setData(i-2);
            }
        }
        if (flags.indexOf(""+1) != -1) {
            daysView.setData(6);
        }
    }

    /**
     * visible applies to the whole picker layout: GONE for sunrise and sunset, VISIBLE for custom
     * time.
     */
    private void setMode(int visible, int mode) {
        pickerLayout.setVisibility(visible);
        this.mode = mode;
        // when mode changes, the mode icons change too
        updateModeViews(mode);
    }

    /**
     * Expects at least three values, in sunrise, sunset, today order; fewer would throw
     * ArrayIndexOutOfBoundsException.
     */
    private void setIconVisibility(int... visibilities) {
        sunriseIcon.setVisibility(visibilities[0]);
        sunsetIcon.setVisibility(visibilities[1]);
        todayIcon.setVisibility(visibilities[2]);
    }

    /**
     * Only the chosen mode's icon is shown. INVISIBLE keeps the other icons' space, so the rows
     * don't shift. A mode outside 0–2 leaves the icons as they were.
     */
    private void updateModeViews(int mode) {
        switch (mode) {
            case 0: // sunrise
                setIconVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            case 1: // sunset
                setIconVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                break;
            case 2: // today
                setIconVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                break;
        }
    }

}
