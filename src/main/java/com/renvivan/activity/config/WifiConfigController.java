/*
 * Runs a device Wi-Fi setup flow as a state machine held in state: 0 idle, 1 scanning, 2 sending
 * the configuration, 3 rejoining the user's network, 4 polling the cloud, 5 done. start turns
 * Wi-Fi on and reaches state 1 once location permission is settled. advance, which this class
 * never calls itself, performs the step for the current state each time it is invoked. Scan
 * results arrive through the registered receiver, a successful configuration reply moves to state
 * 3 and records the device's thing name, and cloud polling repeats every 3 seconds until that name
 * appears and onConfigSuccess fires.
 */
package com.renvivan.activity.config;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvivan.Application;
import com.renvivan.model.DeployBean;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.model.version3.ApWifiInfo;
import com.renvivan.util2.Endpoints;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GsonHolder;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.util3.WifiConnectUtil;
import com.renvivan.api.StationConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WifiConfigController {

	/**
	 * Request code passed to requestPermissions; onPermissionResult reacts only to this value.
	 */
	private static final int REQUEST_CODE_LOCATION = 1000;

	private Activity activity;
	private ConfigListener callback;
	private WifiManager wifiManager;

	private SmarkDeployBean deployBean;
	private IdentityInfo identityInfo;

	// 外部读取的变量，标记当前所处状态
	private int state = 0;

	// 当前处理的这个状态
	private int processedState = 0;


	/**
	 * scanReceiver is registered on the activity here, and release is the only place that
	 * unregisters it.
	 */
	WifiConfigController(Activity activity, SmarkDeployBean deployBean, ConfigListener callback) {
		this.activity = activity;
		this.callback = callback;
		this.deployBean = deployBean;

		identityInfo = SharedPrefs.getInstance().getIdentityInfo();
		wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(scanReceiver, intentFilter);
	}


	// ----------------- 外部控制方法 -------------------------------

	public void start() {
		// Only an idle controller (state 0) can start; otherwise the call is ignored until stop or
		// release resets the state.
		if (state != 0) return;
		// 没有打开手机WIFI，就自动打开
		if (wifiManager == null) return;
		// startTime anchors the 5-second wait before the first scan, and processedState is reset
		// so each one-shot step can run again in this new run.
		startTime = System.currentTimeMillis();
		processedState = 0;
		// Drops any cloud query still scheduled from an earlier run.
		handler.removeCallbacksAndMessages(null);
		if (!wifiManager.isWifiEnabled()) {//开启WIFI
			wifiManager.setWifiEnabled(true);
		}
		// 检查定位权限
		requestLocationPermission();
	}

	public int getState() {
		return state;
	}

	public void stop() {
		// Requests already running are not cancelled, and their callbacks still assign state when
		// they finish.
		handler.removeCallbacksAndMessages(null);
		state = 0;
	}


	// -------------- 主要流程，包括发送和收广播  -------------------------------------


	void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// Any result for the location request moves to state 1; grantResults is not inspected,
			// so the flow continues whether or not permission was granted.
			case REQUEST_CODE_LOCATION:
				state = 1;
				break;
		}
	}

	// 广播分发源头
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.debug("BroadcastReceiver","广播消息");
			// Results are forwarded in every state; onScanResults ignores them outside states 1
			// and 2.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				//wifi扫描结果通知
				LogUtil.warn("look------","得到扫描结果---");
				onScanResults(wifiManager.getScanResults());
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				LogUtil.info("onReceive:CONNECTIVITY_ACTION");
			}
		}
	};

	// 按状态推进：1.扫描wifi 2.发送配置 3.连回自己的wifi 4.查询云端
	void advance() {
		long now = System.currentTimeMillis();
		// Example: start at t=0; calls at 3 s do nothing, the first call after 5 s runs
		// startWifiScan and sets processedState to 1, and later calls in state 1 skip it. State 2
		// instead re-sends every 2 s until a reply arrives, and states 3 and 4 run their step once
		// each.
		switch (state) {
			case 1:
				// 检查是否可以连接热点
				if (now - startTime > 5000 && processedState < state) {
					processedState = state;
					startWifiScan();
				}
				break;
			case 2:
				// 发送配置信息
				if (now - lastRequestTime >= 2000) {
					sendConfig();
				}
				break;
			case 3:
				if (processedState < state) {
					processedState = state;
					reconnectOwnWifi();
				}
				break;
			case 4:
				// 去查询云端是否配网成功
				if (processedState < state) {
					processedState = state;
					queryAllThings();
				}
				break;
		}
	}

	private void startWifiScan() {
		// When startScan returns false, the cached results are used at once instead of waiting for
		// the broadcast.
		boolean res = wifiManager.startScan();
		LogUtil.warn("look------","是否执行scan:" + res);
		if (!res) {
			onScanResults(wifiManager.getScanResults());
		}
	}

	// 扫描结果回调方法
	private void onScanResults(List<ScanResult> results) {
		// 手动匹配扫描到的wifi列表
		if (state == 1 || state == 2) { //有可能走到这里的时候已经走到下一个状态了，所有允许在这个状态去修改的话。
			// Being on the device hotspot already, or joining a hidden network from the results,
			// moves to state 2 and sends at once; otherwise the listener gets
			// onCommonlyUsedChanged(true) and the state is unchanged.
			if (RobotUtils.isRobotWifiConnected(activity)) {
				LogUtil.warn("look------","已经连着热点！");
				state = 2;
				sendConfig();
			} else if (WifiConnectUtil.connectHiddenWifi(results, wifiManager)) {
				LogUtil.warn("look------","自动去连接热点！");
				state = 2;
				sendConfig();
			} else {

				callback.onCommonlyUsedChanged(true);
			}
		}
	}

	/**
	 * Time of the latest send; advance spaces re-sends in state 2 at least 2 seconds apart from
	 * it.
	 */
	private long lastRequestTime;

	private void sendConfig() {
		if (state != 2) return;
		// Stamped before the request starts, so the 2-second spacing counts from the send, not
		// from the reply.
		lastRequestTime = System.currentTimeMillis();
		// 发送配置信息
		final Network network = StationConfig.findWifiNetwork(activity);
		TaskExecutor.execute(new RequestTask<Boolean>() {
			@Override
			public ResponseBean<Boolean> sendRequest() {
				ResponseBean<Boolean> response;
				// Three payloads by device jid: a nested JSON object posted to the setwifi command
				// address, a flat map of credentials and cloud registration data, or the deploy
				// bean's prebuilt postBody; the last two go to the same address.
				if (RobotUtils.isApConfigRobot(deployBean.robotJid)) {
					ApWifiInfo apWifiInfo = new ApWifiInfo();
					ApWifiInfo.RequestBean requestBean = new ApWifiInfo.RequestBean();
					ApWifiInfo.RequestBean.StationBean stationBean = new ApWifiInfo.RequestBean.StationBean();
					ApWifiInfo.RequestBean.StationBean.ConnectStationBean connectStationBean = deployBean.getConnectStationBean();
					connectStationBean.setAPP_Info("Grit");
					connectStationBean.setApp_Info("Grit");

					connectStationBean.setRegister_Url(Endpoints.getRegisterUrl(CloudApi.getRegion()));

					if (RobotUtils.needsTimeOffset(deployBean.robotJid)) {
						// addTimezoneOffset fills a scratch map, and its offset_hours and
						// offset_minutes entries are copied over; the casts require both values to
						// be Integers.
						Map<String, Object> map = new HashMap<>();
						CloudApi.addTimezoneOffset(map, true);
						connectStationBean.setOffset_hours((Integer) map.get("offset_hours"));
						connectStationBean.setOffset_minutes((Integer) map.get("offset_minutes"));
					}
					stationBean.setConnect_Station(connectStationBean);
					requestBean.setStation(stationBean);
					apWifiInfo.setRequest(requestBean);
					String json = GsonHolder.getGson().toJson(apWifiInfo);
					LogUtil.debug("look------热点配置模式:简易wifi-1:", json);
					//	请求地址
					response = new StationConfig().sendConfig(json, "http://192.168.4.1/config?command=setwifi", network);
				} else if (RobotUtils.usesMapConfig(deployBean.robotJid)) {
					Map<String, Object> map = new HashMap<>();
					map.put("Version", "1.0");
					map.put("WiFi_Name", deployBean.ssid);
					map.put("WiFi_Password", deployBean.pas);
					map.put("User_Account", Application.getRegionName());
					map.put("App_Type", "Grit");
					map.put("Device_Type", RobotUtils.getSubType(deployBean.robotJid));
					map.put("Identity_Id", CloudApi.getIdentityId());
					map.put("Register_Url", Endpoints.getRegisterUrl(CloudApi.getRegion()));
					map.put("Region_Info", CloudApi.getRegion());

					String text = GsonHolder.getGson().toJson(map);
					// 内容含wifi密码，只记录长度
					LogUtil.debug("look------热点配置模式:简易wifi-2:", "length=" + text.length());
					response = new StationConfig().sendConfig(text, "http://192.168.99.1", network);
				} else {
					LogUtil.debug("look------热点配置模式:简易wifi-3:", deployBean.postBody);
					response = new StationConfig().sendConfig(deployBean.postBody, "http://192.168.99.1", network);
				}
				return response;
			}

			@Override
			public void onSuccess(ResponseBean<Boolean> response) {
				// Any successful reply advances to state 3 even without a thing name; thingName
				// then keeps its earlier value, null on a first run, and the cloud poll cannot
				// match.
				state = 3;
				try {
					String info = response.getInfo();
					JSONObject jsonObject = new JSONObject(info);
					// Both key spellings are accepted, Thing_Name first.
					String thingName = jsonObject.optString("Thing_Name");
					if (TextUtils.isEmpty(thingName)) {
						thingName = jsonObject.optString("thing_name");
					}
					if (!TextUtils.isEmpty(thingName)) {
						WifiConfigController.this.thingName = thingName;
						callback.onThingNameReceived(thingName);
						LogUtil.debug("look------获取到Thing_Name", thingName);
					}
					LogUtil.debug("look------数据发送成功:", info);
				} catch (Exception e) {
					// Parse failures are only printed; state is already 3.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(ResponseBean<Boolean> response) {
				LogUtil.info("look------wifi--post--onFail:" + response.getInfo());
			}
		});
	}


	// ---------------------- 其他一些方法  ---------------------------------------------


	private String thingName;

	private void requestLocationPermission() {
		// Below API 23, or with the permission already held, state 1 is reached at once; otherwise
		// it waits for onPermissionResult.
		if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
		} else {
			state = 1;
		}
	}

	private void reconnectOwnWifi() {
		LogUtil.debug("look------", "连回自己的wifi");
		// Only ssid, wifiType and password go into a fresh DeployBean for the connect helper, and
		// state 4 is set as soon as the helper returns.
		DeployBean deployBean = new DeployBean();
		deployBean.ssid = this.deployBean.ssid;
		deployBean.wifiType = this.deployBean.wifiType;
		deployBean.pas = this.deployBean.pas;
		WifiConnectUtil.connectDeployWifi(deployBean, wifiManager);
		state = 4;
	}

	/**
	 * Created with no Looper argument, so it posts to the creating thread; it only carries
	 * queryRunnable.
	 */
	private Handler handler = new Handler();

	// 定时查询设备是否已经配网
	private Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			queryAllThings();
		}
	};

	private void queryAllThings() {
		LogUtil.debug("look------","getAllThingByFamily---");
		TaskExecutor.execute(new RequestTask<ResponseAllThing>() {
			@Override
			public ResponseBean<ResponseAllThing> sendRequest() {
				return CloudApi.queryAllThing();
			}

			@Override
			public void onSuccess(ResponseBean<ResponseAllThing> response) {
				// Every thing in every room is compared case-insensitively with the name from the
				// device reply, and any match sets state 5; a null thingName never matches because
				// equalsIgnoreCase(null) is false.
				for (RoomBean roomBean : response.getObject().getRoom()) {
					LogUtil.debug("查询房间名称：",roomBean.getRoom_Name());
					for (ThingBean thingBean : roomBean.getThing()) {
						LogUtil.debug("查询thing名称：",thingName);

						String thingName1 = thingBean.getThing_Name();

						if (!TextUtils.isEmpty(thingName1) && thingName1.equalsIgnoreCase(thingName)) {
							// 查询到存在此thing，代表配网成功
							state = 5;
							LogUtil.debug("look------","配置成功");
						}
					}
				}

				checkStatus();
			}

			@Override
			public void onFail(ResponseBean<ResponseAllThing> response) {
				checkStatus();
			}
		});
	}

	/**
	 * Success reports through onConfigSuccess; otherwise callbacks are cleared first so at most
	 * one query is pending, and a new one is scheduled 3 s out unless the flow was stopped (state
	 * 0).
	 */
	private void checkStatus(){
		if (state == 5) {
			callback.onConfigSuccess();
		} else {
			handler.removeCallbacksAndMessages(null);
			if (state != 0) {
				handler.postDelayed(queryRunnable, 3000);
			}
		}
	}

	protected void release() {
		state = 0;
		// unregisterReceiver throws when the receiver is no longer registered, so release works
		// only once per instance.
		activity.unregisterReceiver(scanReceiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Set in start and read by advance for the initial 5-second delay.
	 */
	private long startTime;

}
