/*
 * Shows the user's automations in a list loaded by CloudApi.queryFamilyAuto on a background task.
 * The list is reloaded on add/edit events, and also when the fragment is reshown after a failed
 * load. Each server record has its UTC hour and minute converted to local time and its repeat-day
 * flag shifted by the resulting day offset. It is then shown as weekday names followed by an HH:MM
 * time. Tapping a row opens the details screen for a result, and a delete result removes that row
 * in place.
 */
package com.renvivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.auto.AutoAddActivity;
import com.renvivan.activity.auto.AutoDetailsActivity;
import com.renvivan.adapter.AutoAdapter;
import com.renvivan.model.Auto;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.AutoBean;
import com.renvivan.model.lambdainfo.ResponseFamilyAuto;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoListFragment extends BaseFragment implements AutoAdapter.ItemClickListener<Auto>, View.OnClickListener {

	protected TitleView titleView2;
	private ListView listView;
	/**
	 * The adapter is built over this same instance, so renderAutoList and onActivityResult change
	 * it in place rather than reassigning it.
	 */
	private List<Auto> autoList = new ArrayList<Auto>();
	private AutoAdapter adapter;
	private LinearLayout emptyView;

	/***
	 * 当前编辑的自动化的位置编号
	 **/
	private int selectedIndex=0;
	
	/**
	 * True until a load succeeds and again after one fails; onFragmentVisible reloads only while
	 * it is true, so a reshown fragment retries a failed load but does not refetch a good one.
	 */
	private boolean needsReload=true;

	@Override
	protected void bindViews() {
		listView = findView(R.id.lv2_auto_fragment);
		emptyView = findView(R.id.auto_ll_no_auto);
		titleView2 = findView(R.id.view_title);
	}

	@Override
	protected View createView() {
		return View.inflate(context, R.layout.auto_fragment, null);
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);//注册事件总线

		setupTitleBar();

		loadAutoList();
		
		adapter=new AutoAdapter(getActivity(), autoList, this);
        listView.setAdapter(adapter);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9002 is the request code onItemClick passes to startForResult, so only returns from the
		// details screen reach here.
		if (requestCode == 9002) {		//编辑自动化完成
			if (resultCode == 9001) {	//点击删除,移除刚删除的数据
				try {
					// Removes the row tapped last; an index no longer in range throws, which the
					// catch below swallows, leaving the list unchanged.
					autoList.remove(selectedIndex);
					adapter.notifyDataSetChanged();
					if(autoList.size()==0){
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void setupTitleBar(){
		titleView2.post(titleUpdater);
		titleView2.setBGColor(R.color.colorPrimaryTrans, false);
		titleView2.setRightImgBtnImg(R.drawable.img_add_btn2, new View.OnClickListener() {
			public void onClick(View v) {
				ActivityNavigator.start(context, AutoAddActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onDestroy() {
       super.onDestroy();
       EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(EventBean event){
		// Any of these event codes triggers a full reload from the server, whatever needsReload
		// holds.
		if(event.getWhat()==9003 || event.getWhat()==9006){
			LogUtil.warn("look--success", "自动化添加/编辑成功");
			loadAutoList();
		}else if(1003==event.getWhat()){
			loadAutoList();
		}
	}
	

	
	@Override
	protected void onFragmentVisible(boolean isForApp) {
		super.onFragmentVisible(isForApp);
		// isForApp is false when the change comes from hide/show and true on onResume, so only a
		// reshow within the app retries, and only after a failure.
		if(!isForApp&&needsReload){
			loadAutoList();
		}
	}
	
	private void renderAutoList(ResponseBean<ResponseFamilyAuto> respAuto){
		ResponseFamilyAuto responseFamilyAuto=respAuto.getObject();
		if(responseFamilyAuto!=null){
			// Cleared before refilling, so an exception while converting leaves the list partly
			// filled; onSuccess catches and prints it.
			autoList.clear();
			List<AutoBean> autoBeans = responseFamilyAuto.getAuto();
			for(int i=0;i<autoBeans.size();i++){
				Auto auto = new Auto();
				//converts the UTC hour/minute to local time: [hour, minute, day shift]
				int[] convertedTime = TimeUtils.convertTime(autoBeans.get(i).getAuto_Hour(), autoBeans.get(i).getAuto_Minute(), TimeUtils.getUtcTimeZone(), TimeUtils.getDefaultTimeZone());
				int autoHour = convertedTime[0];
				int autoMinute = convertedTime[1];
				int timeZone = convertedTime[2];
				// Applies the day shift from the time conversion to the weekday digits, so the
				// repeat days stay consistent with the converted local time.
				String repeatFlag = TimeUtils.shiftWeekdays(autoBeans.get(i).getRepeat_Flag(), timeZone);
				// E.g. flag "16" at 7:05 gives the Sunday and Friday names joined by 、 and then
				// "07:05".
				auto.setmAutoTimes(formatRepeatDays(repeatFlag)+formatTime(autoHour, autoMinute));
				auto.setAuto_Hour(autoHour);
				auto.setAuto_Minute(autoMinute);
				auto.setAuto_OnOff(autoBeans.get(i).getAuto_OnOff());
				auto.setmId(autoBeans.get(i).getAuto_Id());
				auto.setRepeat_Times(autoBeans.get(i).getRepeat_Times());
				auto.setRepeat_Flag(repeatFlag);
				autoList.add(auto);
			}
			
			adapter.notifyDataSetChanged();
			if(autoList.size()==0){
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Zero-pads each part below 10: hour 7, minute 5 gives "07:05", while 12 and 30 give "12:30".
	 */
	private String formatTime(int hour,int minute){
		String h=hour+"";
		String m=minute+"";
		h=hour<10?("0"+hour):h;
		m=minute<10?("0"+minute):m;
		return h+":"+m;
	}
	
	/** 
	 * 把重复标志中出现的星期数字(1-7)转成星期名称，用"、"连接
	 */
	private String formatRepeatDays(String repeatFlag){
		String formattedData = "";
		int[] resTimes={R.string.sun1,R.string.mon1,R.string.tues1,R.string.wed1
				,R.string.thurs1,R.string.fri1,R.string.sat1};
		// Digit i+1 selects resTimes[i], so 1 is Sunday and 7 Saturday; names follow weekday
		// order, not flag order, so "31" and "13" give the same text, and an empty flag gives "".
		for (int i = 0; i < 7; i++) {
				if (repeatFlag.indexOf((i + 1) + "") != -1) {
					if (!formattedData.isEmpty()) {
						formattedData = formattedData + "、" + getResources().getString(resTimes[i]);
					} else {
						formattedData = formattedData + getResources().getString(resTimes[i]);
					}
				}
		}
		return formattedData;
	}


	private void loadAutoList() {
		MainPageActivity mainPage=(MainPageActivity)getActivity();
		if(mainPage==null)return;

		// No request is made while BaseActivity.canDoLambda is false, and needsReload keeps its
		// value.
		if(BaseActivity.canDoLambda){
			TaskExecutor.execute(new RequestTask<ResponseFamilyAuto>(){

				@Override
				public ResponseBean<ResponseFamilyAuto> sendRequest() {
					return CloudApi.queryFamilyAuto();
				}

				@Override
				public void onSuccess(ResponseBean<ResponseFamilyAuto> responseBean) {
					LoadingDialog.dismissLoading();
					// Set before rendering, so a render exception still counts as a successful
					// load and is not retried on reshow.
					needsReload=false;
					LogUtil.warn("look--success", responseBean.toString());
					try {
						renderAutoList(responseBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(ResponseBean<ResponseFamilyAuto> responseBean) {
					LoadingDialog.dismissLoading();
					needsReload=true;
				}});
		}		
	}

	@Override
	protected void afterInit() {
	}

	@Override
	public void onItemClick(int position, View v, Auto itemValue) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("intent_bean", itemValue);
		// Recorded before starting the screen; onActivityResult removes this index if the details
		// screen returns the delete result code.
		selectedIndex = position;
	    ActivityNavigator.startForResult(context,AutoDetailsActivity.class, bundle, 9002);
	}
	
	private Runnable titleUpdater=new Runnable(){
		@Override
		public void run() {
			// Only a MainPageActivity host supplies the status bar height; other hosts keep the
			// title bar's default padding.
			if(getActivity() instanceof MainPageActivity){
				MainPageActivity mainPage=(MainPageActivity)getActivity();
				titleView2.setTopPadding(mainPage.getStatusBarHeight(),R.color.colorPrimaryTrans);
			}
		}

		};
}
