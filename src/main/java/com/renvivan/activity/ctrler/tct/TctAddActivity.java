/*
 * Adds one time-and-temperature point to chosen weekdays of a thermostat's weekly schedule and
 * sends the whole week to the cloud. The week arrives in the intent as TemperDataInfo entries, 0
 * for Monday to 6 for Sunday; the wheels set selectedHour, selectedMinute and selectedTemp, and
 * the day buttons set daySelected. Save is enabled only once a time, a temperature and a day are
 * set. Saving backs up every day, inserts the point into each chosen day in time order, pads days
 * to six entries and sends one comma string per day. Success returns the edited list to the
 * caller; failure restores the backup.
 */
package com.renvivan.activity.ctrler.tct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.TemperDataInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LoadingDialog;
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

import org.greenrobot.eventbus.EventBus;

/**
 * @描述: 编辑时间计划
 */
public class TctAddActivity extends BaseActivity implements View.OnClickListener {
    // -----------常量
    private static final int DEFAULT_START=10;              //默认开始温度
    // -----------视图相关
    private TitleView titleView;
    private TextView timeText;
    private TextView temperatureText;
    private RelativeLayout timeRow;
    private RelativeLayout numberRow;
    private View divider;                                   //分隔符
    private View divider3;                                  //分隔符
    // -----------星期按钮
    private TextView day1Text, day2Text, day3Text, day4Text, day5Text, day6Text, day7Text;
    // -----------时间和温度选择面板
    private LinearLayout timePanel, numberPanel;
    // -----------滚轮选择器
    private WheelView hourWheel;          //小时滚轮（0-23）
    private WheelView minuteWheel;                          //分钟滚轮（从minuteValues选择）
    private WheelView timeLeftWheel;                        //时间分隔符
    private WheelView timeRightWheel;                       //时间分隔符
    private WheelView tempWheel;          //温度滚轮（5.0-90.0）
    private WheelView tempLeftWheel;                        //温度分隔符
    private WheelView tempRightWheel;                       //温度分隔符
    // -----------星期相关
    private String[] dayLabels;
    private List<String> dayLabelList;
    /**
     * Index 0 is Monday through 6 Sunday, the same order used by the day buttons in onClick, by
     * the positions in dataList and by the Mon to Sun request keys.
     */
    private boolean[] daySelected={false,false,false,false,false,false,false};    //默认都为false，七天的
    // -----------数据相关
    private ArrayList<TemperDataInfo> dataList;            //外部传递的数据
    private String thingName;                              //thingName
    // -----------时间和温度
    private int selectedHour= -1;                           //选择的小时
    private int selectedMinute= -1;                         //选择的分钟
    /**
     * Holds twice the shown temperature as an integer, so 19.5 degrees is kept as 39; -1 until the
     * temperature wheel fires.
     */
    private int selectedTemp= -1;                           //选择的温度（原始值）
    private int pendingIndex;
    private boolean hasChanges=false;
    // -----------滚轮数据
    private ArrayList<String> hourItems=new ArrayList<>();  //小时（0-23）
    private ArrayList<String> minuteItems=new ArrayList<>();//分钟（0,10,20,30,40,50）
    private ArrayList<String> padItems=new ArrayList<>();   //填充
    private ArrayList<String> tempItems=new ArrayList<>();  //温度（5.0-90.0）
    private ArrayList<String> tempPadItems=new ArrayList<>(); //温度填充
    /**
     * Minute wheel position n maps to minuteValues[n], for example position 3 is 30 minutes.
     */
    private int[] minuteValues={ 0,10,20,30,40,50 };        //分钟后面10的倍数
    /**
     * Copies of all seven days taken just before a save, so onFail can undo the in-place edits
     * that fillDay and formatDay make to dataList.
     */
    private ArrayList<ArrayList<String>> weekDataBackup=new ArrayList<>(); //保存前的每天数据

    // -----------初始化标题
    private void initTitle(){
        titleView.setTitle(R.string.tct_add);
        titleView.setLeftImgBtn(R.drawable.img_title_back,new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

        titleView.setRightBtn(getResources().getString(R.string.save),new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // A save with no hour or temperature picked does nothing; selectedMinute needs no
                // check because it is set together with selectedHour.
                if(selectedHour==-1 || selectedTemp==-1)return;
                // Any chosen day already holding six or more points stops the whole save before
                // anything is changed, so no day is left partly updated.
                if(!validateDays())return;
                // The backup must be taken before fillDay and formatDay run, since both grow the
                // lists inside dataList; clearing first keeps exactly seven copies when save is
                // pressed again after a failure.
                weekDataBackup.clear();
                for(int i=0; i<7; i++){
                    weekDataBackup.add(new ArrayList<String>(dataList.get(i).getWeekData()));
                }

                // fillDay returns false in every case, so these checks never return early; each
                // selected day is filled in Monday-to-Sunday order.
                if(daySelected[0] && fillDay(0))return;
                if(daySelected[1] && fillDay(1))return;
                if(daySelected[2] && fillDay(2))return;
                if(daySelected[3] && fillDay(3))return;
                if(daySelected[4] && fillDay(4))return;
                if(daySelected[5] && fillDay(5))return;
                if(daySelected[6] && fillDay(6))return;

                //拼接成字符串
                String mon=formatDay(dataList.get(0));
                String tues=formatDay(dataList.get(1));
                String wed=formatDay(dataList.get(2));
                String thur=formatDay(dataList.get(3));
                String fri=formatDay(dataList.get(4));
                String sat=formatDay(dataList.get(5));
                String sun=formatDay(dataList.get(6));

                // All seven days go in one request even when only one day was edited.
                HashMap<String, Object> request=new HashMap<>();
                request.put("Mon",mon);
                request.put("Tues",tues);
                request.put("Wed",wed);
                request.put("Thur",thur);
                request.put("Fri",fri);
                request.put("Sat",sat);
                request.put("Sun",sun);
                saveSchedule(request,false);
            }
        },getResources().getColor(R.color.thermostat_gray));
        // Save starts gray and disabled; the wheel listeners and onClick enable it once
        // isFormComplete holds.
        titleView.setRightBtnEnable(false);

    }

    // -----------验证所有选中的天是否可以填充（未达上限）
    private boolean validateDays(){
        // Six is the per-day limit; the first chosen day at or over it gets the dialog and ends
        // the check, so later full days are not reported in the same pass.
        for(int i=0; i<7; i++){
            if(daySelected[i]){
                if(dataList.get(i).getWeekData().size()>=6){
                    showDayError(i);
                    return false;
                }
            }
        }
        return true;
    }

    // -----------检查表单是否完整
    private boolean isFormComplete(){
        // Needs a picked hour and temperature plus at least one selected day; for example time and
        // temperature set with no day chosen gives false.
        if(selectedHour==-1 || selectedTemp==-1) return false;
        for(int i=0; i<7; i++){
            if(daySelected[i]) return true;
        }
        return false;
    }

    // -----------初始化温度滚轮
    private void initTempWheels(){
        tempWheel=findViewById(R.id.bespoke_wheel_HH2);
        tempLeftWheel=findViewById(R.id.bespoke_wheel_left2);
        tempRightWheel=findViewById(R.id.bespoke_wheel_right2);

        // Builds 171 items from 10 to 180 halved, so positions run 5.0, 5.5, 6.0 up to 90.0 in
        // half-degree steps, and position p shows (p + DEFAULT_START) / 2.
        for(int i=DEFAULT_START; i<=180; i++){
            tempItems.add(String.valueOf(i/2.0f));//0：5度，1：5.5度，2：6度...
        }
        // The side wheels get a single empty item and only pad the layout beside the real wheel.
        tempPadItems.add("");

        tempWheel.setAdapter(new ArrayWheelAdapter<String>(tempItems));
        tempLeftWheel.setAdapter(new ArrayWheelAdapter<String>(tempPadItems));
        tempRightWheel.setAdapter(new ArrayWheelAdapter<String>(tempPadItems));

        tempWheel.setTextSize(20f);
        tempLeftWheel.setTextSize(20f);
        tempRightWheel.setTextSize(20f);
        tempWheel.setCyclic(true);//是否设置循环，true是无限滚轮
        tempWheel.setCurrentItem(0);//设置选择
        tempWheel.setOnItemSelectedListener(new OnItemSelectedListener() {//设置选择变化监听器
            @Override
            public void onItemSelected(int index){
                //填充温度1
                temperatureText.setTextColor(getResources().getColor(R.color.black));
                // selectedTemp keeps the doubled integer; for example position 28 gives 38, shows
                // 19.0, and fillDay later writes it as 038C.
                temperatureText.setText(String.valueOf(((tempWheel.getCurrentItem() + DEFAULT_START) / 2.0f)));
                //填充温度2（真实值）
                selectedTemp=tempWheel.getCurrentItem()+DEFAULT_START;
                //表单完整性验证
                if(isFormComplete()){//表单无问题情况下可以点击
                    titleView.setRightBtnColor(getResources().getColor(R.color.black));
                    titleView.setRightBtnEnable(true);
                }
            }
        });
    }

    // -----------初始化时间滚轮
    private void initTimeWheels(){
        hourWheel=findViewById(R.id.bespoke_wheel_HH);
        minuteWheel=findViewById(R.id.bespoke_wheel_mm);
        timeLeftWheel=findViewById(R.id.bespoke_wheel_left);
        timeRightWheel=findViewById(R.id.bespoke_wheel_right);

        for(int i=0; i<24; i++){
            hourItems.add(String.valueOf(i));//0,1,2...
        }
        for(int i=0; i<minuteValues.length; i++){
            minuteItems.add(String.valueOf(minuteValues[i]));//0,10,20,30,40,50
        }
        padItems.add("");

        hourWheel.setAdapter(new ArrayWheelAdapter<String>(hourItems));
        minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minuteItems));
        timeLeftWheel.setAdapter(new ArrayWheelAdapter<String>(padItems));
        timeRightWheel.setAdapter(new ArrayWheelAdapter<String>(padItems));

        hourWheel.setTextSize(20f);
        minuteWheel.setTextSize(20f);
        timeLeftWheel.setTextSize(20f);
        timeRightWheel.setTextSize(20f);
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        hourWheel.setCurrentItem(0);
        minuteWheel.setCurrentItem(0);
        // Both time listeners read both wheels, so turning either records the full time; for
        // example hour position 7 with minute position 3 shows 07:30 and stores 7 and 30.
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index){
                timeText.setTextColor(getResources().getColor(R.color.black));
                timeText.setText(String.format("%02d",hourWheel.getCurrentItem())+":"+String.format("%02d",minuteValues[minuteWheel.getCurrentItem()]));
                //填充时间2（真实值）
                selectedHour=hourWheel.getCurrentItem();
                selectedMinute=minuteValues[minuteWheel.getCurrentItem()];
                //表单完整性验证
                if(isFormComplete()){//表单无问题情况下可以点击
                    titleView.setRightBtnColor(getResources().getColor(R.color.black));
                    titleView.setRightBtnEnable(true);
                }
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index){
                timeText.setTextColor(getResources().getColor(R.color.black));
                timeText.setText(String.format("%02d",hourWheel.getCurrentItem())+":"+String.format("%02d",minuteValues[minuteWheel.getCurrentItem()]));
                //填充时间2（真实值）
                selectedHour=hourWheel.getCurrentItem();
                selectedMinute=minuteValues[minuteWheel.getCurrentItem()];
                //表单完整性验证
                if(isFormComplete()){//表单无问题情况下可以点击
                    titleView.setRightBtnColor(getResources().getColor(R.color.black));
                    titleView.setRightBtnEnable(true);
                }
            }
        });
    }

    // -----------控件查找
    @Override
    protected void findViews(){
        titleView=findViewById(R.id.view_title);
        timeText=findViewById(R.id.tct_add_tv1);
        timeRow=findViewById(R.id.tct_add_rl1);
        divider=findViewById(R.id.tct_add_v);
        divider3=findViewById(R.id.tct_add_v3);
        numberRow=findViewById(R.id.tct_add_rl2);
        temperatureText=findViewById(R.id.tct_add_tv2);

        day1Text=findViewById(R.id.tct_add_day1);
        day2Text=findViewById(R.id.tct_add_day2);
        day3Text=findViewById(R.id.tct_add_day3);
        day4Text=findViewById(R.id.tct_add_day4);
        day5Text=findViewById(R.id.tct_add_day5);
        day6Text=findViewById(R.id.tct_add_day6);
        day7Text=findViewById(R.id.tct_add_day7);

        timePanel=findViewById(R.id.tct_add_time);
        numberPanel=findViewById(R.id.tct_add_number);
    }

    // -----------数据初始化
    @Override
    protected void initData(){
        dataList=getIntent().getParcelableArrayListExtra("data_size");//接收数据
        if(dataList.size()==0)finish();

        thingName=getIntent().getStringExtra("thing_name");
        LogUtil.debug("传递结果：",dataList.toString());

        setDayLabels(dayLabels);
        initTitle();
        initTimeWheels();
        initTempWheels();
    }

    // -----------设置监听器
    @Override
    protected void setListener(){
        timeRow.setOnClickListener(this);
        numberRow.setOnClickListener(this);
        day1Text.setOnClickListener(this);
        day2Text.setOnClickListener(this);
        day3Text.setOnClickListener(this);
        day4Text.setOnClickListener(this);
        day5Text.setOnClickListener(this);
        day6Text.setOnClickListener(this);
        day7Text.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId(){
        return R.layout.activity_tct_add;
    }

    // -----------点击事件
    @Override
    public void onClick(View v){

        switch(v.getId()){
            // Opening one panel hides the other, so after any row tap at most one wheel panel is
            // visible.
            case R.id.tct_add_rl1:        //展示滚轮-时间
                if(timePanel.getVisibility()==View.GONE)
                    timePanel.setVisibility(View.VISIBLE);
                else
                    timePanel.setVisibility(View.GONE);
                numberPanel.setVisibility(View.GONE);
                break;

            case R.id.tct_add_rl2:        //展示滚轮-温度
                if(numberPanel.getVisibility()==View.GONE)
                    numberPanel.setVisibility(View.VISIBLE);
                else
                    numberPanel.setVisibility(View.GONE);
                timePanel.setVisibility(View.GONE);
                break;

            case R.id.tct_add_day1:        //选择星期一
                toggleDay(0,day1Text);
                break;

            case R.id.tct_add_day2:         //选择星期二
                toggleDay(1,day2Text);
                break;

            case R.id.tct_add_day3:         //选择星期三
                toggleDay(2,day3Text);
                break;

            case R.id.tct_add_day4:         //选择星期四
                toggleDay(3,day4Text);
                break;

            case R.id.tct_add_day5:         //选择星期五
                toggleDay(4,day5Text);
                break;

            case R.id.tct_add_day6:         //选择星期六
                toggleDay(5,day6Text);
                break;

            case R.id.tct_add_day7:         //选择星期日
                toggleDay(6,day7Text);
                break;

            default:
                break;
        }
        // Runs after every click, including row taps, so deselecting the last chosen day turns
        // save gray and disabled again.
        if(isFormComplete()){//表单无问题情况下可以点击
            titleView.setRightBtnColor(getResources().getColor(R.color.black));
            titleView.setRightBtnEnable(true);
        }else {
            titleView.setRightBtnColor(getResources().getColor(R.color.thermostat_gray));
            titleView.setRightBtnEnable(false);
        }
    }

    // -----------将时间和温度添加到指定的天并排序，不足6个时回添最后一个
    // 始终返回false
    private boolean fillDay(int dayIndex){
        // Works on the list held inside dataList, so the change is seen by formatDay and by the
        // caller after a successful save.
        TemperDataInfo info=dataList.get(dayIndex);
        String time=String.format("%02d",selectedHour)+":"+String.format("%02d",selectedMinute);
        // Entry form is HH:mm_TTTC with the doubled temperature zero-padded to three digits; for
        // example 7:30 at 19.5 degrees becomes 07:30_039C.
        String timeTemp=time+"_"+String.format("%03d",selectedTemp)+"C";
        info.getWeekData().add(timeTemp);//填充
        // Sorting by time places the new point among the existing ones; an entry with an equal
        // time keeps its insertion order because the list sort is stable.
        sortTimes(info.getWeekData());

        int size=info.getWeekData().size();
        // A day still under six after the insert is padded with copies of its latest-time entry;
        // for example three entries become six with the last one repeated three times.
        if(size<6){//设置后小于6，回添最后一个
            String lastTime=info.getWeekData().get(size-1);
            for (int i=info.getWeekData().size(); i<6; i++){
                info.getWeekData().add(lastTime);
            }
        }
        return false;
    }

    // -----------当某天已达6个时间点上限时显示提示对话框
    private void showDayError(int dayIndex){
        // titles is indexed like daySelected, 0 Monday to 6 Sunday; the message is hint_a, the day
        // name and hint_b joined.
        String[] titles={getResources().getString(R.string.mon1),getResources().getString(R.string.tues1),getResources().getString(R.string.wed1),
                getResources().getString(R.string.thurs1),getResources().getString(R.string.fri1),getResources().getString(R.string.sat1),
                getResources().getString(R.string.sun1)};
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.tct_add_hint_a)+titles[dayIndex]+getResources().getString(R.string.tct_add_hint_b))
                .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which){
                        dialog.dismiss();
                    }
                }).create().show();
    }

    // -----------切换星期按钮的选中/未选中状态（选中-橙色背景，未选中-灰色背景）
    private void toggleDay(int dayIndex,TextView dayText){
        // Background and daySelected flip together, so the button colour follows the selection,
        // orange when chosen and gray when not.
        if(daySelected[dayIndex]){
            dayText.setBackgroundResource(R.drawable.gray_bg_rectangle);
            daySelected[dayIndex]=false;
        }else{
            dayText.setBackgroundResource(R.drawable.orange_bg_rectangle);
            daySelected[dayIndex]=true;
        }
    }

    // -----------空方法
    private void setDayLabels(String[] dayLabels) {

    }
    // -----------更新时间计划，发送AWS请求
    public void saveSchedule(HashMap<String,Object> param,final boolean is7Default){
        // The loading dialog is dismissed in both onSuccess and onFail; sendRequest uses the IoT
        // data client from CloudClient to send the map for thingName.
        LoadingDialog.showHandLoading(context);
        TaskExecutor.execute(new RequestTask<String> () {
            @Override
            public ResponseBean<String> sendRequest(){
                AWSIotDataClient client=CloudClient.getInstance().getIotDataClient();
                return CloudApi.updateThermostat(thingName,param,client,true);
            }
            @Override
            public void onSuccess(ResponseBean<String> result){
                LoadingDialog.dismissLoading();
                //发送刷新事件
                EventBus.getDefault().post(new EventBean(8123,thingName));
                LogUtil.warn("控制结果：-----：",result.getObject());
                // The padded dataList goes back to the caller under the same data_size key it
                // arrived with, with result code 8112.
                Intent intent=new Intent();
                intent.putParcelableArrayListExtra("data_size",dataList);//传值
                setResult(8112,intent);
                finish();

            }
            @Override
            public void onFail(ResponseBean<String> result){
                // On failure the screen stays open and every day in dataList is put back as it
                // was before this save.
                LoadingDialog.dismissLoading();
                for(int i=0; i<weekDataBackup.size(); i++){
                    dataList.get(i).getWeekData().clear();
                    dataList.get(i).getWeekData().addAll(weekDataBackup.get(i));
                }
                LogUtil.warn("look-aws-request","aws请求失败");
            }
        });
    }

    // -----------拼接成字符串
    private String formatDay(TemperDataInfo tempDay){
        List<String> weekDataList=tempDay.getWeekData();
        int weekDataSize=weekDataList.size();
        // An empty day becomes six copies of 08:00_038C; the list in dataList itself is changed,
        // which is why a failed save restores from weekDataBackup.
        if(weekDataSize==0){
            for (int i=0; i<6; i++){
                weekDataList.add("08:00_038C");
            }
        }else if(weekDataSize<6){//设置后小于6，回添最后一个
            for (int i=weekDataList.size(); i<6; i++){
                weekDataList.add(weekDataList.get(weekDataList.size()-1));
            }
        }

        // List.toString gives [a, b, ...]; dropping the brackets and all spaces leaves the entries
        // joined by bare commas, for example [08:00_038C, 12:30_040C] becomes
        // 08:00_038C,12:30_040C.
        String s=tempDay.getWeekData().toString();
        return s.substring(1,s.length()-1).replaceAll(" ","");
    }

    // -----------时间排序
    private static void sortTimes(List<String> timeList) {
        Collections.sort(timeList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Only the part before the first underscore is compared, parsed as HH:mm; an entry
                // that fails to parse compares equal to the other entry.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    String[] strings1 = o1.split("_");
                    String[] strings2 = o2.split("_");
                    Date d1 = sdf.parse(strings1[0]);
                    Date d2 = sdf.parse(strings2[0]);
                    return d1.getTime() > d2.getTime() ? 1 : (d1.getTime() < d2.getTime() ? -1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                };return 0;
            }
        });
    }
}
