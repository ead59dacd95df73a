/*
 * Lets the user choose on which weekdays and at what time an automation runs, then hands the
 * result to AutoNextActivity. Three rows choose sunrise, sunset or a picked time: setTimeType
 * stores the choice in type, moves the check icon and shows the hour/minute wheels only for the
 * picked time. The title's next button starts disabled and follows DaysSelectView, which enables
 * it when a day is selected and disables it when all are cleared. Pressing it builds an AutoInfo
 * holding a repeat-day string and an hour and minute. The screen registers with EventBus in
 * initData, unregisters in onDestroy, and closes itself on event code 9003.
 */
package com.renvivan.activity.auto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.welnotor.DaysSelectListener;
import com.welnotor.DaysSelectView;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.AutoInfo;
import com.renvivan.model.EventBean;
import com.renvivan.util2.LogUtil;
import com.renvivan.util3.ActivityNavigator;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeAutoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * HH holds "0" to "23" and mm holds "0" to "59", so a wheel's item index equals its number and
     * getCurrentItem can be stored directly as hour or minute. blank holds one empty string for
     * the two side wheels.
     */
    private ArrayList<String> HH, mm, blank;

    private DaysSelectView daysSelectView;
    private ImageView iv1_sunrise, iv2_sunset, iv3_today;
    private LinearLayout bespoke_ll_picker;
    private WheelView wheelHH, wheelMM, wheelLeft, wheelRight;
    private int type = 0; // 选择的自动化启动时间类型，0日出，1日落，2指定时间

    /**
     * Rebuilt on every press of next, so values from an earlier press never carry over.
     */
    private AutoInfo autoInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_auto_time;
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        findViewById(R.id.auto_time_ll1_sunrise).setOnClickListener(this);
        findViewById(R.id.auto_time_ll2_sunset).setOnClickListener(this);
        findViewById(R.id.auto_time_ll3_today).setOnClickListener(this);

        daysSelectView = findViewById(R.id.auto_time_dsv1);
        iv1_sunrise = findViewById(R.id.auto_time_iv1_sunrise);
        iv2_sunset = findViewById(R.id.auto_time_iv2_sunset);
        iv3_today = findViewById(R.id.auto_time_iv3_today);
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy, so the bus stops delivering events to this
        // screen once it is destroyed.
        EventBus.getDefault().register(this);
        initTitle();
        // Must run before next can be pressed, because its handler reads wheelHH and wheelMM for
        // every type, even if only to log them.
        initPickers();
    }

    private void initTitle() {
        titleView.setTitle(R.string.time_automation);
        titleView.setRightBtn(getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoInfo = new AutoInfo();
                boolean[] booleans = daysSelectView.getDays();
                // Indices 0 to 6 are read below, so a shorter array is ignored and nothing is
                // started.
                if (booleans.length < 7) return;
                String day = "";
                if (booleans[6]) {  //索引6代表周日
                    day = day + "" + 1; //1代表周日
                }
                // Stops before index 6 so Sunday, already written first as 1, is not added again.
                // Example: Monday, Wednesday and Sunday give booleans[0], [2] and [6], which
                // builds "1", then "1,2", then "1,2,4".
                for (int i = 0; i < booleans.length - 1; i++) {
                    if (booleans[i]) {
                        int j = i + 2;  //周一到周六的索引是0-5，而这里从周一开始是2
                        // The comma is added only after the first entry, so the string never
                        // begins with a comma.
                        if (day.isEmpty()) {
                            day = day + j;
                        } else {
                            day = day + "," + j;
                        }
                    }
                }

                // Sunrise and sunset store fixed times (8:00 and 17:30); only the picked-time type
                // reads the wheels.
                switch (type) {
                    case 0:
                        autoInfo.setAuto_Hour(8);
                        autoInfo.setAuto_Minute(0);
                        break;
                    case 1:
                        autoInfo.setAuto_Hour(17);
                        autoInfo.setAuto_Minute(30);
                        break;
                    case 2:
                        autoInfo.setAuto_Hour(wheelHH.getCurrentItem());
                        autoInfo.setAuto_Minute(wheelMM.getCurrentItem());
                        break;
                }

                LogUtil.warn("look-----day:", day+",,hh:"+wheelHH.getCurrentItem()+",,mm:"+wheelMM.getCurrentItem());

                autoInfo.setRepeat_Flag(day);

                Bundle bundle = new Bundle();
                bundle.putParcelable("intent_bean", autoInfo);
                ActivityNavigator.start(context, AutoNextActivity.class, bundle);
            }
        }, getResources().getColor(R.color.title_txt_def));
        titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
        // Stays disabled until the days listener in setListener reports a selection.
        titleView.setRightBtnEnable(false);

        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPickers() {
        wheelHH = findViewById(R.id.bespoke_wheel_HH);
        wheelMM = findViewById(R.id.bespoke_wheel_mm);
        wheelLeft = findViewById(R.id.bespoke_wheel_left);
        wheelRight = findViewById(R.id.bespoke_wheel_right);
        bespoke_ll_picker = findViewById(R.id.bespoke_ll_picker);
        int i;
        HH = new ArrayList<>();
        for (i = 0; i < 24; i++) {
            HH.add(String.valueOf(i));
        }
        mm = new ArrayList<>();
        for (i = 0; i < 60; i++) {
            mm.add(String.valueOf(i));
        }
        blank = new ArrayList<>();
        blank.add("");

        wheelHH.setAdapter(new ArrayWheelAdapter<>(HH));
        wheelMM.setAdapter(new ArrayWheelAdapter<>(mm));
        wheelLeft.setAdapter(new ArrayWheelAdapter<>(blank));
        wheelRight.setAdapter(new ArrayWheelAdapter<>(blank));
        wheelHH.setTextSize(20);
        wheelMM.setTextSize(20);
        wheelLeft.setTextSize(20);
        wheelRight.setTextSize(20);

        // 设置循环滚动
        wheelHH.setCyclic(true);
        wheelMM.setCyclic(true);
        // Sets a valid starting position before the try, so the wheels stay at 0:00 if reading the
        // clock throws.
        wheelHH.setCurrentItem(0);
        wheelMM.setCurrentItem(0);
        // 默认选中当前时间
        try {
            long currentTime = System.currentTimeMillis();
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(currentTime);
            // HOUR_OF_DAY (0 to 23) and MINUTE (0 to 59) match the wheel indices one to one.
            wheelHH.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY));
            wheelMM.setCurrentItem(mCalendar.get(Calendar.MINUTE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        // Keeps the next button in step with the day selection: black and enabled while any day is
        // selected, grey and disabled once all are cleared.
        daysSelectView.setOnDaysSelectListener(new DaysSelectListener() {
            @Override
            public void onDaysSelect(View view) {
                titleView.setRightBtnColor(getResources().getColor(R.color.black));
                titleView.setRightBtnEnable(true);
            }

            @Override
            public void onAllDaysSelectClear(View view) {
                titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
                titleView.setRightBtnEnable(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_time_ll1_sunrise:
                // The first argument goes straight to setVisibility: 8 is View.GONE, which hides
                // the picker for sunrise and sunset, and 0 is View.VISIBLE, which shows it for a
                // picked time.
                setTimeType(8, 0);
                break;
            case R.id.auto_time_ll2_sunset:
                setTimeType(8, 1);
                break;
            case R.id.auto_time_ll3_today:
                setTimeType(0, 2);
                break;
        }
    }

    private void setTimeType(int visible, int type) {
        bespoke_ll_picker.setVisibility(visible);
        this.type = type;
        updateIconsForType(type);
    }

    /**
     * Exactly one check icon is shown. INVISIBLE rather than GONE keeps each row's layout
     * unchanged.
     */
    private void updateIconsForType(int selectedType) {
        switch (selectedType) {
            case 0:
                setIconVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            case 1:
                setIconVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                break;
            case 2:
                setIconVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                break;
        }
    }

    /**
     * The three arguments map in order to the sunrise, sunset and picked-time icons.
     */
    private void setIconVisibility(int day, int night, int self) {
        iv1_sunrise.setVisibility(day);
        iv2_sunset.setVisibility(night);
        iv3_today.setVisibility(self);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getWhat() == 9003) {
            finish();
        }
    }

}
