/*
 * Edits one time-and-temperature entry of one day in a weekly thermostat schedule and uploads that
 * day to the cloud. initData reads the week list, the day index and the slot index from the
 * intent, builds the picker wheels and moves them to the stored entry, which has the form
 * HH:mm_NNNC. Wheel listeners keep selectedHour, selectedMinute and selectedTemperature current
 * and enable the save button. Saving writes the entry back, sorts the day by time, pads it to six
 * entries and joins it into one comma string keyed by weekday. A background task then sends it,
 * and on success the edited list is returned to the caller. Temperatures are held as twice the
 * shown degrees, so the wheel moves in half-degree steps.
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
 * 编辑某一条数据
 */
public class TctEditActivity extends BaseActivity implements View.OnClickListener {
	private TitleView titleView;

	/**
	 * 中间布局：上面两个栏目，点击出现下面的控件
	 */
	private RelativeLayout timeRow;
	private RelativeLayout temperatureRow;
	private TextView timeText;
	private TextView temperatureText;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView leftWheel;
	private WheelView rightWheel;
	private WheelView temperatureWheel;
	private WheelView temperatureLeftWheel;
	private WheelView temperatureRightWheel;
	private View dividerOne, dividerTwo;
	private LinearLayout timeLayout;
	private LinearLayout contentLayout;
	private LinearLayout temperatureLayout;

	/**
	 * 用户实际设置的数据，格式是 05:00_030C
	 */
	private int selectedHour = -1;
	/**
	 * -1 until a wheel or the restored entry sets it; otherwise one of minuteValues.
	 */
	private int selectedMinute = -1;
	/**
	 * Twice the shown degrees, within 10 to 180 (for example, 38 means 19.0); -1 means unset.
	 */
	private int selectedTemperature = -1;
	private boolean hasChanged = false;
	/**
	 * Position of the edited entry in the day's list; applySelectionToDay moves it to the entry's
	 * place after sorting.
	 */
	private int slotIndex;
	private String thingName;
	/**
	 * 0 is Monday through 6 Sunday, matching the key switch in the save handler.
	 */
	private int dayIndex;

	private static final int DEFAULT_STEP = 10;
	private String[] labels;
	// 整个数据，一共7个对象，每个对象内部包含了6条时间碎片数据了
	private ArrayList<TemperDataInfo> temperDataList;
	private List<String> entries;

	private ArrayList<String> hourItems = new ArrayList<String>();
	private ArrayList<String> minuteItems = new ArrayList<String>();
	/**
	 * A single empty label, used by the spacer wheels beside the hour and minute wheels.
	 */
	private ArrayList<String> sideItems = new ArrayList<String>();
	private ArrayList<String> temperatureItems = new ArrayList<String>();
	private ArrayList<String> sideItemsTwo = new ArrayList<String>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_tct_add;
	}

	@Override
	protected void findViews() {
		titleView = findViewById(R.id.view_title);
		timeText = findViewById(R.id.tct_add_tv1);
		timeRow = findViewById(R.id.tct_add_rl1);
		dividerOne = findViewById(R.id.tct_add_v);
		dividerTwo = findViewById(R.id.tct_add_v3);

		temperatureRow = findViewById(R.id.tct_add_rl2);
		temperatureText = findViewById(R.id.tct_add_tv2);
		timeLayout = findViewById(R.id.tct_add_time);
		temperatureLayout = findViewById(R.id.tct_add_number);

		contentLayout = findViewById(R.id.tct_add_ll1);
	}

	/**
	 * Order matters: the wheels must be found and given adapters before restoreSelection moves
	 * them to the saved entry.
	 */
	@Override
	protected void initData() {
		// 初始化的时候让它们都隐藏起来
		contentLayout.setVisibility(View.GONE);
		// 页面接收到的宝贝数据
		temperDataList = getIntent().getParcelableArrayListExtra(
				"data_size");
		// An empty list closes the screen at once; otherwise dayIndex and slotIndex must point at
		// an existing entry, or get throws.
		if (temperDataList.size() == 0) {
			finish();
			return;
		}
		thingName = getIntent().getStringExtra("thing_name");
		dayIndex = getIntent().getIntExtra("groupPosition", 0 );
		slotIndex = getIntent().getIntExtra("childPosition", 0);
		// An entry looks like 05:00_030C: the time, then twice the degrees padded to three digits,
		// then C.
		String weekData = temperDataList.get(dayIndex).getWeekData().get(slotIndex);
		LogUtil.verbose("传递结果：", weekData);
		initTitle();
		setupTimeWheels();
		setupTemperatureWheel();
		restoreSelection(weekData);
	}

	@Override
	protected void setListener() {
		timeRow.setOnClickListener(this);
		temperatureRow.setOnClickListener(this);
	}

	private void initTitle() {
		titleView.setTitle(R.string.tct_edit);
		titleView.setLeftImgBtn(R.drawable.img_title_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleView.setRightBtn(getResources().getString(R.string.save),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing is sent until both an hour and a temperature exist, whether
						// restored from the entry or picked on a wheel.
						if (selectedHour == -1
								|| selectedTemperature == -1)
							return;
						if (!isInputValid()) {
							return;
						}
						// Changes temperDataList in place: the slot is replaced and the day is
						// sorted and padded, so the list passed back on success already holds the
						// edit.
						applySelectionToDay(dayIndex);
						TemperDataInfo dataInfo =  temperDataList.get(dayIndex );
						String setData = formatWeekData(dataInfo);
						HashMap<String, Object> commandMap = new HashMap<String, Object>();
						// Only the edited day is sent, under its weekday key; a dayIndex outside 0
						// to 6 leaves the map empty.
						switch (dayIndex ) {
							case 0: {
								commandMap.put("Mon", setData );
								break;
							}
							case 1: {
								commandMap.put("Tues", setData );
								break;
							}
							case 2: {
								commandMap.put("Wed", setData );
								break;
							}
							case 3: {
								commandMap.put("Thur", setData );
								break;
							}
							case 4: {
								commandMap.put("Fri", setData );
								break;
							}
							case 5: {
								commandMap.put("Sat", setData );
								break;
							}
							case 6: {
								commandMap.put("Sun", setData );
								break;
							}
						}
						LogUtil.warn("请求结果：-----：",commandMap.toString() );
						submitSchedule(commandMap, false );
					}
				}, getResources().getColor(R.color.thermostat_gray));

		// Save starts disabled and gray; only a wheel selection listener enables it, and restoring
		// the entry does not.
		titleView.setRightBtnEnable(false);
	}

	/**
	 * 是否已经选择了时间和温度
	 */
	private boolean isSelectionValid() {
		return selectedHour != -1 && selectedTemperature != -1;
	}

	/**
	 * 初始化温度选择控件
	 */
	private void setupTemperatureWheel() {

		temperatureWheel = findViewById(R.id.bespoke_wheel_HH2);
		temperatureLeftWheel = findViewById(R.id.bespoke_wheel_left2);
		temperatureRightWheel = findViewById(R.id.bespoke_wheel_right2);


		// Builds 171 labels from 5.0 to 90.0 in half steps; wheel index k stands for the stored
		// value k + 10.
		for (int i = 10; i <= 180; i++) {
			float fTemperatrue = (float)i/2;
			temperatureItems.add("" + fTemperatrue);
		}
		sideItemsTwo.add("");

		temperatureWheel.setAdapter(new ArrayWheelAdapter<String>(temperatureItems));
		temperatureLeftWheel.setAdapter(new ArrayWheelAdapter<String>(sideItemsTwo));
		temperatureRightWheel.setAdapter(new ArrayWheelAdapter<String>(sideItemsTwo));
		temperatureWheel.setTextSize(20);
		temperatureLeftWheel.setTextSize(20);
		temperatureRightWheel.setTextSize(20);
		temperatureWheel.setCyclic(true);
		temperatureWheel.setCurrentItem(0);

		temperatureWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int i) {
				temperatureText.setTextColor(getResources().getColor(R.color.black));
				// Index 28 shows 19.0 and stores 38, which is later written as 038C.
				temperatureText.setText( ""+ (float)(temperatureWheel.getCurrentItem()+10) / 2);
				selectedTemperature = temperatureWheel.getCurrentItem() + 10;
				if (isSelectionValid()) {
					titleView.setRightBtnColor(getResources().getColor(R.color.black));
					titleView.setRightBtnEnable(true);
				}
			}
		});
	}

	/**
	 * Wheel index equals array index, so minute index 3 means 30.
	 */
	private int[] minuteValues = { 0, 10, 20, 30, 40, 50 };

	/**
	 * 初始化时间选择的两个控件
	 */
	private void setupTimeWheels() {

		hourWheel = findViewById(R.id.bespoke_wheel_HH);
		minuteWheel = findViewById(R.id.bespoke_wheel_mm);
		leftWheel = findViewById(R.id.bespoke_wheel_left);
		rightWheel = findViewById(R.id.bespoke_wheel_right);


		// Hour index equals the hour itself, 0 to 23, so getCurrentItem can be stored directly.
		for (int i = 0; i < 24; i++) {
			hourItems.add("" + i);
		}
		for (int i = 0; i < minuteValues.length; i++) {
			minuteItems.add("" + minuteValues[i]);
		}
		sideItems.add("");

		hourWheel.setAdapter(new ArrayWheelAdapter<String>(hourItems));
		minuteWheel.setAdapter(new ArrayWheelAdapter<String>(minuteItems));
		leftWheel.setAdapter(new ArrayWheelAdapter<String>(sideItems));
		rightWheel.setAdapter(new ArrayWheelAdapter<String>(sideItems));
		hourWheel.setTextSize(20);
		minuteWheel.setTextSize(20);
		leftWheel.setTextSize(20);
		rightWheel.setTextSize(20);
		hourWheel.setCyclic(true);
		minuteWheel.setCyclic(true);
		hourWheel.setCurrentItem(0);
		minuteWheel.setCurrentItem(0);

		// The hour and minute listeners do the same work: each reads both wheels, so turning
		// either one refreshes hour, minute and the label together. For example, hour 7 with
		// minute index 3 shows 07:30.
		hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int i) {
				timeText.setTextColor(getResources().getColor(R.color.black));
				selectedHour = hourWheel.getCurrentItem();
				// Guards the array lookup so that an index past the six minute values is never
				// read.
				if (minuteWheel.getCurrentItem() < minuteValues.length) {
					selectedMinute = minuteValues[minuteWheel
							.getCurrentItem()];
					timeText.setText(
							String.format("%02d", hourWheel.getCurrentItem())
									+ ":"
									+ String.format("%02d",
											minuteValues[minuteWheel
													.getCurrentItem()]));
				}
				if (isSelectionValid()) {
					titleView.setRightBtnColor(getResources().getColor(R.color.black));
					titleView.setRightBtnEnable(true);
				}
			}
		});

		minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int i) {
				timeText.setTextColor(getResources().getColor(R.color.black));
				selectedHour = hourWheel.getCurrentItem();
				if (minuteWheel.getCurrentItem() < minuteValues.length) {
					selectedMinute = minuteValues[minuteWheel
							.getCurrentItem()];
					timeText.setText(
							String.format("%02d", hourWheel.getCurrentItem())
									+ ":"
									+ String.format("%02d",
											minuteValues[minuteWheel
													.getCurrentItem()]));
				}
				if (isSelectionValid()) {
					titleView.setRightBtnColor(getResources().getColor(R.color.black));
					titleView.setRightBtnEnable(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Opening one picker always hides the other, so at most one is visible; clicking an open
		// row closes it.
		switch (v.getId()) {
		case R.id.tct_add_rl1: {
			// 显示时间层
			if (timeLayout.getVisibility() == View.GONE) {
				timeLayout.setVisibility(View.VISIBLE);
			} else {
				timeLayout.setVisibility(View.GONE);
			}
			temperatureLayout.setVisibility(View.GONE);
			break;
		}
		case R.id.tct_add_rl2: {
			// 显示温度层
			if (temperatureLayout.getVisibility() == View.GONE) {
				temperatureLayout.setVisibility(View.VISIBLE);
			} else {
				temperatureLayout.setVisibility(View.GONE);
			}
			timeLayout.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 在此之前用户已经触发了确认事件
	 */
	private boolean applySelectionToDay(int position) {
		// Hour 8, minute 0 and temperature 38 give 08:00_038C; %03d pads the stored temperature to
		// three digits.
		String formatDirectory = "%02d:%02d_%03dC";
		// 取出当前天的对象类，注意里面已经包含了上一次被赋予的数据了
		TemperDataInfo mTemperDataInfo = temperDataList.get(position);	
			String value = String.format(formatDirectory, selectedHour,
					selectedMinute, selectedTemperature);
			// set needs slotIndex to be inside the day's list.
			mTemperDataInfo.getWeekData().set(slotIndex, value);
			// After sorting by time, slotIndex is moved to the edited entry's new position.
			sortWeekData(mTemperDataInfo.getWeekData());
			// indexOf returns the first equal string, so if an identical entry was already
			// present, the index lands on whichever copy sorts first.
			slotIndex = mTemperDataInfo.getWeekData().indexOf(value);
			int dayLength = mTemperDataInfo.getWeekData().size();
			// Sorting keeps the size, so padding happens only if the day had fewer than six
			// entries. The last, latest entry is copied: four entries become six, with the fourth
			// repeated twice.
			if (dayLength <  6) {

				String lastTime = mTemperDataInfo.getWeekData().get( dayLength-1);
				for (int j = mTemperDataInfo.getWeekData().size(); j < 6; j++) {
					mTemperDataInfo.getWeekData().add(lastTime);
				}
			}
		return false;
	}

	/**
	 * day must be 0 to 6 to index the weekday names; the message is the day name between two hint
	 * strings.
	 */
	private void showDayHint(int day) {
		String[] daysOfWeek = { getResources().getString(R.string.mon1), getResources().getString(R.string.tues1), getResources().getString(R.string.wed1),
				getResources().getString(R.string.thurs1), getResources().getString(R.string.fri1), getResources().getString(R.string.sat1),
				getResources().getString(R.string.sun1) };
		new AlertDialog.Builder(TctEditActivity.this)
				.setMessage(getResources().getString(R.string.tct_add_hint_a) + daysOfWeek[day] + getResources().getString(R.string.tct_add_hint_b))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void restoreSelection(String detailTime) {
		// 05:00_030C splits into 05:00 and 030C; any other number of parts leaves everything
		// unset.
		String[] str = detailTime.split("_");
		if (str != null && str.length == 2) {
			try {
				String[] times = str[0].trim().split(":");
				if (times != null && times.length == 2) {
					// A one-digit hour such as 5:00 becomes 05:00 for the label only; the hour
					// wheel parses the unpadded string again below.
					if (times[0].trim().length() == 1) {
						times[0] = "0" + str[0].trim();
						timeText.setText(times[0]);
					} else {
						timeText.setText(str[0].trim());
					}
				}
				String[] tempTimes = str[0].trim().split(":");
				hourWheel.setCurrentItem(Integer.valueOf(tempTimes[0]));
				selectedHour = hourWheel.getCurrentItem();
				int min = 0;
				// Checks all six values; a minute not in the list leaves index 0, that is, 00.
				for (int i = 0; i < minuteValues.length; i++) {
					if ((Integer.valueOf(tempTimes[1]) == minuteValues[i])) {
						min = i;
					}
				}
				minuteWheel.setCurrentItem(min);
				if (minuteWheel.getCurrentItem() < minuteValues.length) {
					selectedMinute = minuteValues[minuteWheel.getCurrentItem()];
				}

				String temper = str[1].trim();
				if (temper != null && temper.length() > 1) {
					// Drops the trailing unit letter: 030C gives 30, shown as 15.0.
					Double d = Double.valueOf(temper.substring(0, temper.length() - 1));
					String string = "" + d.doubleValue() / 2.0;
					// Values outside 10 to 180 stop here. Hour and minute are already restored,
					// but the temperature stays unset and its label stays unchanged.
					if (d.doubleValue()>180 || d.doubleValue()<10) {
						return;
					}
					temperatureText.setText(string);
					// 30 gives offset 20, wheel index 20, and selectedTemperature 30 again; ceil
					// rounds a fractional value up.
					int offset = (int) Math.ceil(d.doubleValue()  - 10);
					temperatureWheel.setCurrentItem(offset);
					selectedTemperature = temperatureWheel.getCurrentItem() + 10;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * sendRequest makes the cloud call through TaskExecutor; onSuccess and onFail both close the
	 * loading dialog shown first.
	 */
	public void submitSchedule( final HashMap<String, Object> message, final boolean nextFalge ){
		LoadingDialog.showHandLoading(context);
		TaskExecutor.execute(new RequestTask<String>() {
			@Override
			public ResponseBean<String> sendRequest() {
				AWSIotDataClient iotDataClient = CloudClient.getInstance().getIotDataClient();
				return CloudApi.updateThermostat( thingName, message, iotDataClient, true );
			}

			@Override
			public void onSuccess(ResponseBean<String> responseBean) {
				LoadingDialog.dismissLoading();
				 LogUtil.warn("控制结果：-----：", responseBean.getObject() );

				 // Posts event code 8123 with the thing name, then hands the edited list back to
				 // the caller with result code 8112.
				 EventBus.getDefault().post(new EventBean( 8123, thingName));
				 Intent intent = new Intent();
				 intent.putParcelableArrayListExtra("data_size", temperDataList );
				 TctEditActivity.this.setResult(8112, intent );
				 finish();
			}

			@Override
			public void onFail(ResponseBean<String> responseBean) {
				// On failure the screen stays open, but temperDataList and slotIndex already hold
				// the edited, sorted day, so saving again sends that state.
				LoadingDialog.dismissLoading();
			}
		});
	}


	/**
	 * 将字符串转换为上传数据格式
	 */
	private String formatWeekData(TemperDataInfo info) {
		// 进行异常情况的处理
		List<String> weekData = info.getWeekData();

		// An empty day is filled with six copies of 08:00_038C, and a short one repeats its last
		// entry up to six; the list itself is changed.
		if (weekData.size() == 0) {
			for (int i = 0; i < 6; i++) {
				weekData.add("08:00_038C");
			}
		} else if(weekData.size() < 6){
			for (int j = weekData.size(); j < 6; j++) {
				weekData.add(weekData.get(weekData.size() -1));
			}

		}
		// Relies on the bracketed, comma-and-space form that java.util lists print: [06:00_040C,
		// 08:00_038C] becomes 06:00_040C,08:00_038C.
		String string = info.getWeekData().toString();
		int length = string.length();
		return string.substring(1, length - 1).replaceAll(" ", "");
	}

	private static void sortWeekData(List<String> list){
		// 进行排序全部用时间排序
		Collections.sort(list, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				// Compares only the HH:mm part before the underscore; an entry that fails to parse
				// compares equal. Collections.sort is stable, so equal times keep their earlier
				// order.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

				try {
					String[] dateArray = lhs.split("_");
					String[] dateArray2 = rhs.split("_");

					Date dateL = sdf.parse(dateArray[0]);
					Date dateR = sdf.parse(dateArray2[0]);
					if ( dateL.getTime() > dateR.getTime() ){
						return  1;
					}
					if ( dateL.getTime() < dateR.getTime() ){
						return -1;
					}
					return 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}
		});
	}

	/**
	 * Always true, so whether save proceeds depends only on the -1 checks before this call.
	 */
	private boolean isInputValid(){
		return true;
	}
}
