/*
 * Holds one process-wide set of AWS clients in static fields: Cognito credentials, an IoT MQTT
 * manager, IoT and IoT data clients, and a Lambda invoker factory. getInstance builds them once
 * and release tears them down. Every subscribed topic delivers to messageCallback, which calls
 * handleMessage; that method routes by topic prefix, parses JSON or decompressed payloads, and
 * posts EventBean objects on the default EventBus. Whenever the status becomes Connected, the
 * connection callback resubscribes shadow, map and device topics for every thing name in
 * robotTypes. On ConnectionLost it reconnects while connected is true. recreateMqttManager swaps
 * in a new manager and reconnects, and it is also the fallback when subscribing fails.
 */
package com.renvivan.util2;

import android.content.Intent;
import android.text.TextUtils;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.iot.AWSIotClient;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.renvivan.Application;
import com.renvivan.activity.ctrler.visual.ZoneInfo;
import com.renvivan.constant.ActionConstants;
import com.renvivan.model.EventBean;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.LaserMapData2;
import com.renvivan.model.VisualMapData;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.awsInfo.ThingHandleInfo;
import com.renvivan.robot.RobotModel;
import com.renvivan.util3.ErrorReporter;
import com.renvivan.util3.GsonHolder;
import com.renvivan.util3.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudClient {
	/**
	 * volatile so the double-checked locking in getInstance sees a fully published instance.
	 */
	private static volatile CloudClient instance;

	/**
	 * Maps thing names to robot types. Its keys drive resubscribeAll, and its values are copied
	 * onto each parsed shadow status.
	 */
	private static Map<String, String> robotTypes;
	/**
	 * Set true by getInstance and on Connected, and false only by release. ConnectionLost
	 * reconnects only while it is true, so after release a lost connection is not revived.
	 */
	private static boolean connected = true;
	private static CognitoCachingCredentialsProvider credentials;

	// CloudClient 是一个单例模式 确保这是你没有创建一个以上的AWSIotMqttManager 这将导致错误。

	private static String region;
	/**
	 * region and endpoint are assigned only in configureCredentials. recreateMqttManager reads
	 * endpoint, so it depends on credentials having been configured first.
	 */
	private static String endpoint;

	private static CognitoSyncManager syncManager;
	private static AWSIotMqttManager mqttManager;

	private static AWSIotClient iotClient;
	private static AWSIotDataClient iotDataClient;
	private static LambdaInvokerFactory lambdaFactory;

	private CloudClient() {
		// NOP
	}

	/**
	 * Failure here recreates the manager. Its next Connected status runs resubscribeAll, which
	 * ends by calling this method again.
	 */
	public static void subscribeDeviceTopics() {
		if (mqttManager == null) {
			return;
		}
		try {
			String operatorDeviceTopic = "Grit/device_change/notify/" + Application.getRegionName();
			String keepAlivePushTopic = "Grit/keep/alive/notify/" + Application.getRegionName();
			LogUtil.debug("设备注册话题订阅", operatorDeviceTopic);
			LogUtil.debug("设备注册话题订阅", keepAlivePushTopic);
			CloudClient.getInstance().getMqttManager().subscribeToTopic(operatorDeviceTopic, AWSIotMqttQos.QOS1, messageCallback);
			CloudClient.getInstance().getMqttManager().subscribeToTopic(keepAlivePushTopic, AWSIotMqttQos.QOS1, messageCallback);
		} catch (Exception e) {
			LogUtil.debug("设备注册话题订阅出错，MQtt未链接", "新建连接");
			recreateMqttManager();
		}
	}

	/**
	 * Connection outcomes arrive asynchronously through connectionCallback. Exceptions thrown by
	 * connect are only printed, and a null manager is skipped.
	 */
	public static void connectMqtt() {
		try {
			if (mqttManager != null) {
				mqttManager.connect(credentials, connectionCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * configureCredentials must run first because it fills region, endpoint and credentials, which
	 * every later client and the MQTT connection read. If a step throws, the error is reported but
	 * instance is still set, so clients from the failing step onward stay null until release()
	 * is called.
	 */
	public static CloudClient getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads from both building clients.
			synchronized (CloudClient.class) {
				if (instance == null) {
					try {
						LogUtil.debug("获取Lambda单例", "创建单例");
						// A map kept by release(false) is reused, so known thing names survive a
						// rebuild.
						if (robotTypes == null) {
							robotTypes = new HashMap<>();
						}
						connected = true;
						ClientConfiguration config = new ClientConfiguration();
						// Both connect and socket timeouts are 45000 ms, which is 45 seconds.
						config.setConnectionTimeout(45000);
						config.setSocketTimeout(45000);
						configureCredentials(config);

						// The MQTT manager is created and starts connecting before the other
						// clients, because it needs only endpoint and credentials.
						recreateMqttManager();
						syncManager = new CognitoSyncManager(Application.getAppContext(), Regions.fromName(region), credentials);

						iotClient = new AWSIotClient(credentials, config);
						iotClient.setRegion(Region.getRegion(region));

						iotDataClient = new AWSIotDataClient(credentials, config);
						iotDataClient.setEndpoint(endpoint);
						iotDataClient.setRegion(Region.getRegion(region));

						lambdaFactory = LambdaInvokerFactory.builder()
								.context(Application.getAppContext())
								.region(Regions.fromName(region))
								.credentialsProvider(credentials)
								.clientConfiguration(config)
								.build();
						instance = new CloudClient();
						LogUtil.debug("创建AWS各种客户端成功", "");
					} catch (Exception e) {
						e.printStackTrace();
						ErrorReporter.reportOnce(e, 3);
						instance = new CloudClient();
					}
				}
			}
		}
		return instance;
	}

	/**
	 * QoS 0 subscription. Unlike subscribeDeviceTopics, a failure is only printed and the
	 * connection is not recreated.
	 */
	public static void subscribeUpgradeResponse() {
		if (mqttManager == null) {
			return;
		}
		try {
			LogUtil.debug("设备注册话题订阅", "Grit/device_upgrade/response");
			CloudClient.getInstance().getMqttManager().subscribeToTopic("Grit/device_upgrade/response", AWSIotMqttQos.QOS0, messageCallback);
		} catch (Exception e) {
			LogUtil.debug("设备注册话题订阅出错，MQtt未链接", "Grit/device_upgrade/response");
			e.printStackTrace();
		}
	}

	/**
	 * Each manager gets a random UUID client id. Auto-reconnect is off, so reconnection depends on
	 * connectionCallback. The keep-alive interval is 600 seconds.
	 */
	public static void recreateMqttManager() {
		if (CloudClient.mqttManager != null) {
			// The old manager is disconnected and dropped before the new one is built, so only one
			// manager is held at a time.
			CloudClient.mqttManager.disconnect();
			CloudClient.mqttManager.a();
			CloudClient.mqttManager = null;
		}
		CloudClient.mqttManager = new AWSIotMqttManager(UUID.randomUUID().toString(), CloudClient.endpoint);
		CloudClient.mqttManager.setAutoReconnect(false);
		CloudClient.mqttManager.setKeepAlive(600);
		connectMqtt();
	}

	/**
	 * Keys of robotTypes are thing names. Each gets its shadow update topic, and the models listed
	 * there also get the upload_map topic. Any failure, including a null
	 * robotTypes, recreates the connection, and the next Connected status runs this again.
	 */
	public static void resubscribeAll() {
		try {

			for (Map.Entry<String, String> robotTypeEntry : robotTypes.entrySet()) {
				String thingName = robotTypeEntry.getKey();
				String clientUpdateTopic = "$aws/things/" + thingName + "/shadow/update/documents";
				CloudClient.getInstance().getMqttManager().subscribeToTopic(clientUpdateTopic, AWSIotMqttQos.QOS0, messageCallback);

				// 这里是二维地图话题订阅
				boolean boo = RobotUtils.isModel(thingName, RobotModel.ROBOT_YW_LASER, RobotModel.ROBOT_DEV_AV,
						RobotModel.ROBOT_TAB_TS60H, RobotModel.ROBOT_TAB_QS60S, RobotModel.ROBOT_TAB_TS60BSC,
						RobotModel.ROBOT_YG_BV10002, RobotModel.ROBOT_EXVAC_680S, RobotModel.ROBOT_HXCHIP_T800,
						RobotModel.ROBOT_YG_BVLS);
				// Only the listed models get the map topic. For thing T with subtype S it is
				// Grit/device_change/notify/upload_map/S/T, which handleMessage's upload_map
				// branch splits to read T back.
				if (boo) {
					String messageTopic = "Grit/device_change/notify/upload_map/" + RobotUtils.getSubType(thingName) + "/" + thingName;
					CloudClient.getInstance().getMqttManager().subscribeToTopic(messageTopic, AWSIotMqttQos.QOS0, messageCallback);
				}

			}

			// Device and keep-alive topics are resubscribed after the per-thing topics, inside the
			// same try block.
			subscribeDeviceTopics();
		} catch (Exception e) {
			recreateMqttManager();
			LogUtil.info("MyLambdaFactory重新订阅话题失败", "MQTT并未链接成功,重新创建连接\n" + e.getMessage());
		}
	}

	/**
	 * If the manager is null, the resulting exception is caught and printed.
	 */
	public static void unsubscribeUpgradeResponse() {
		try {
			LogUtil.debug("取消订阅话题：", "Grit/device_upgrade/response");
			CloudClient.getInstance().getMqttManager().unsubscribeTopic("Grit/device_upgrade/response");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 话题监听 string:话题名称 \ byte[]:话题内容
	 */
	private static AWSIotMqttNewMessageCallback messageCallback = new AWSIotMqttNewMessageCallback() {
		@Override
		public void onMessageArrived(String topic, byte[] data) {
			// Messages from every topic subscribed in this class, including through subscribe(),
			// arrive here.
			handleMessage(topic, data);
		}
	};

	/**
	 * 连接状态监听
	 * AWSIotMqttClientStatus 是枚举类型
	 */
	private static AWSIotMqttClientStatusCallback connectionCallback = new AWSIotMqttClientStatusCallback() {
		@Override
		public void onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable throwable) {
			LogUtil.debug("话题监听状态改变", "" + status.name());

			// Subscriptions are restored on every Connected status, whether it follows a recreate
			// or a reconnect.
			if (AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected == status) {
				connected = true;
				resubscribeAll();
				EventBus.getDefault().post(new EventBean(1013));
			} else if (AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost == status) {
				// Reconnects with the same manager; after release, connected is false, so nothing
				// happens.
				if (connected) {
					connectMqtt();
				}
			}
		}
	};

	/**
	 * 自定义解析数据
	 *
	 * @param topic 话题名称
	 * @param data  话题内容
	 */
	private static void handleMessage(String topic, byte[] data) {
		try {
			// Text branches use this UTF-8 string. Compressed branches decompress the raw bytes
			// instead.
			String message = new String(data, "UTF-8");
			// This check is a separate if, not part of the else-if chain below. A matching topic
			// continues into that chain and lands in its final branch, which only logs unless the
			// topic ends in documents.
			if (topic.startsWith("grit_tech/device_change/notify_device_2_app/")) {
				String maps = new String(Compressor.decompress(data), "UTF-8");
				try {
					// "grit_tech/device_change/notify_device_2_app/T".split("/") gives four parts,
					// and index 3 is T.
					String thingName = topic.split("/")[3];
					LaserMapData2 laserMapData =
							GsonHolder.getGson().fromJson(maps, LaserMapData2.class);
					laserMapData.setThingName(thingName);
					// 发送包含机器人Id的地图数据
					EventBus.getDefault().post(new EventBean(8133, laserMapData));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// startsWith is case-sensitive, so this prefix and the lowercase one above match
			// different topics.
			if (topic.startsWith("Grit_Tech/device_change/notify_device_2_app/")) {
				ZoneInfo zoneInfo = new ZoneInfo();
				try {
					String thing = topic.split("/")[3];
					JSONObject jsonObject = new JSONObject(message);
					JSONArray ul_pos = jsonObject.optJSONArray("ul_pos");
					JSONArray dr_pos = jsonObject.optJSONArray("dr_pos");
					// A missing map_data gives an empty code.
					String map_data = jsonObject.optString("map_data", "");
					zoneInfo.setDescription(thing);
					// A pair is stored only when the array has at least two entries, and extra
					// entries are ignored. setXs receives the ul_pos pair and setYs receives the
					// dr_pos pair.
					if (ul_pos != null && ul_pos.length() > 1) {
						int[] xs = {ul_pos.getInt(0), ul_pos.getInt(1)};
						zoneInfo.setXs(xs);
					}
					if (dr_pos != null && dr_pos.length() > 1) {
						int[] ys = {dr_pos.getInt(0), dr_pos.getInt(1)};
						zoneInfo.setYs(ys);
					}
					zoneInfo.setCode(map_data);
					EventBus.getDefault().post(new EventBean(8120, zoneInfo));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (topic.startsWith("Grit/device_change/notify/upload_map/")) {
				// 二维地图解析 在这里面解析携带了一些其他的标志位
				AwsRobotStatus robotStatus = new AwsRobotStatus();
				try {
					String maps = new String(Compressor.decompress(data), "UTF-8");
					// "Grit/device_change/notify/upload_map/S/T".split("/") gives [Grit,
					// device_change, notify, upload_map, S, T], and index 5 is T.
					String thingName = topic.split("/")[5];
					robotStatus.setThing_Name(thingName);

					JSONObject jo = new JSONObject(maps);

					String MapData = jo.optString("MapData", "");
					JSONArray MapOrigin = jo.optJSONArray("MapOrigin");
					// Missing width, height or resolution default to 0.
					int MapWidth = jo.optInt("MapWidth", 0);
					int MapHigh = jo.optInt("MapHigh", 0);
					double MapResolution = jo.optDouble("MapResolution", 0.0);
					JSONArray ChargerPoint = jo.optJSONArray("ChargerPoint");
					JSONArray TargetPoint = jo.optJSONArray("goto_point");
					String PointData = jo.optString("PointData", "");


					RobotUtils.fillStatus(robotStatus, jo);

					robotStatus.setPointData(PointData);
					robotStatus.setMapData(MapData);
					robotStatus.setMapWidth(MapWidth);
					robotStatus.setMapHigh(MapHigh);
					robotStatus.setMapResolution(MapResolution);
					// As with the zone arrays, a point needs at least two entries and only the
					// first two are used.
					if (ChargerPoint != null && ChargerPoint.length() > 1) {
						double[] charger_point = {ChargerPoint.getDouble(0), ChargerPoint.getDouble(1)};
						robotStatus.setCharger_point(charger_point);
					}
					if (TargetPoint != null && TargetPoint.length() > 1) {
						double[] target_point = {TargetPoint.getDouble(0), TargetPoint.getDouble(1)};
						robotStatus.setGoto_point(target_point);

					}
					// MapOrigin
					if (MapOrigin != null && MapOrigin.length() > 1) {
						List<Integer> map_origin = new ArrayList<>();
						// optInt gives 0 for an entry that is not numeric.
						map_origin.add(MapOrigin.optInt(0));
						map_origin.add(MapOrigin.optInt(1));
						robotStatus.setMapOrigin(map_origin);
					}
					// The same decompressed text is posted twice, first as a status and then as
					// Gson-parsed map data. If the Gson step throws, the first event has already
					// been posted.
					EventBus.getDefault().post(new EventBean(8117, robotStatus));

					// 在这里解析出地图数据
					VisualMapData visualMapData
							= GsonHolder.getGson().fromJson(maps, VisualMapData.class);
					visualMapData.setThingName(thingName);
					EventBus.getDefault().post(new EventBean(8134, visualMapData));
				} catch (Exception je) {
					LogUtil.debug("look-----", "收到话题：but JSONException");
					je.printStackTrace();
				}

			} else if (topic.equals("Grit/device_upgrade/response")) {
				LogUtil.debug("监听到设备升级的结果：", "-----");
				EventBus.getDefault().post(new EventBean(8121, message));
			} else if (topic.startsWith("Grit/device_change/notify/")) {
				handleThingNotify(message);

			} else if (topic.startsWith("Grit/keep/alive/notify/")) {
				// 这是设备保持活着的心跳判断
				LogUtil.debug("收到keepAlive话题，mqtt链接正常", "-=---");
				// sendKeepAlive publishes to the same region topic that subscribeDeviceTopics
				// subscribes to, so the app's own heartbeat also arrives here.
				EventBus.getDefault().post(new EventBean(8118));
			} else {
				// 这里判断 收到的都是机器设备的状态 话题
				String ThingName = topic.split("/")[2];
				LogUtil.debug("MyLambdaFactory监听话题是" + topic + "----", message);
				if (TextUtils.isEmpty(message)) return;
				AwsRobotStatus status = new AwsRobotStatus();
				status.setThing_Name(ThingName);
				// The robot type is null for a thing name that is not in robotTypes.
				status.setRobotType(robotTypes.get(ThingName));
				// Only shadow documents are parsed; other topics reaching this branch are just
				// logged.
				if (topic.endsWith("documents")) {
					// 上下数据 需要判断desired\\reported 是不是为 null
					try {
						JSONObject jsonObject = new JSONObject(message);
						// A missing previous or previous.state leaves a null, and the next call
						// throws a NullPointerException caught below, so no event is posted. Only
						// a missing reported object is replaced with an empty one, which makes the
						// previous values empty strings.
						JSONObject previous = jsonObject.optJSONObject("previous");
						JSONObject previous_state = previous.optJSONObject("state");
						JSONObject previous_desired = previous_state.optJSONObject("desired");
						JSONObject previous_reported = previous_state.optJSONObject("reported");
						if (previous_reported == null) {
							previous_reported = new JSONObject();
						}
						String previous_connected = previous_reported.optString("connected");
						String previous_working_status = previous_reported.optString("working_status");

						// The current path uses get and casts, so a missing key throws a
						// JSONException. A connected value that is not a JSON string throws a
						// ClassCastException. Either one is caught and ends processing.
						JSONObject current = (JSONObject) jsonObject.get("current");
						JSONObject current_state = (JSONObject) current.get("state");
						JSONObject current_desired = current_state.optJSONObject("desired");
						JSONObject current_reported = (JSONObject) current_state.get("reported");
						String current_connected = (String) current_reported.get("connected");
						String current_working_status = current_reported.optString("working_status");

						RobotUtils.fillStatus(status, current_reported);
						// Only "true", compared case-insensitively, marks the robot online.
						if (current_connected.equalsIgnoreCase("true")) {
							status.setOnline(true);
						} else {
							status.setOnline(false);
						}
						status.setFormType(100);
						if (current_desired != null) {
							RobotUtils.fillDesired(status, current_desired);
						}

						// EVENT_BUS_WHAT_UPDATA_ROBOT_FLOOR_TOPIC is posted only when the connection or working status
						// changed, or when RobotUtils reports a change. 8109 is posted for every
						// parsed update.
						if (!previous_connected.equals(current_connected)
								|| !current_working_status.equalsIgnoreCase(previous_working_status)
								|| RobotUtils.hasWorkingStatusChange(current_working_status, current_desired)
								|| RobotUtils.hasDesiredChange(previous_desired, current_desired)) {
							// Because a missing previous connected value reads as "", a first
							// document whose current connected is "true" fails the equality test
							// and posts this event.
							EventBus.getDefault().post(new EventBean(Constants.EVENT_BUS_WHAT_UPDATA_ROBOT_FLOOR_TOPIC, status));
						}
						EventBus.getDefault().post(new EventBean(8109, status));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private static void configureCredentials(ClientConfiguration config) {
		// A country code starting with +86 selects developer-authenticated identity info from
		// SharedPrefs. Any other code uses the default IdentityManager provider.
		if (Application.getCountryCode().startsWith("+86")) {
			IdentityInfo identityInfo = SharedPrefs.getInstance().getIdentityInfo();
			IdentityManager.getDefaultIdentityManager().getUnderlyingProvider();
			LogUtil.debug("获取到的身份认证信息", identityInfo.toString());

			String IdentityPoolId = identityInfo.getIdentityPoolId();
			String IdentityId = identityInfo.getIdentityId();
			// In this branch, region and endpoint both come from the stored identity info.
			region = identityInfo.getRegion();
			endpoint = identityInfo.getEndPoin();

			Regions myRegion = Regions.fromName(region);
			DeveloperIdentityProvider developerProvider = new DeveloperIdentityProvider(null, IdentityPoolId, myRegion);
			// Only CN_NORTH_1 sets developer credentials and a logins map, keyed by the cn-north-1
			// Cognito identity host with the stored token. Other regions in this branch use the
			// provider without them.
			if (myRegion == Regions.CN_NORTH_1) {
				// 中国区
				LogUtil.debug("中国账号，必须走中国区", "");
				developerProvider.setCredentials(identityInfo.getDeveloper_provider_name(), IdentityId, null);
				HashMap<String, String> logins = new HashMap<>();
				logins.put("cognito-identity.cn-north-1.amazonaws.com.cn", identityInfo.getToken());
				developerProvider.setLogins(logins);
			}
			// CognitoCredentialsProvider and DeveloperIdentityProvider resolve from this package.
			// The language requires CognitoCredentialsProvider to extend
			// CognitoCachingCredentialsProvider for this assignment to compile.
			credentials = new CognitoCredentialsProvider(Application.getAppContext(),
					developerProvider, myRegion, config);
		} else {
			// 获取国际版
			credentials = IdentityManager.getDefaultIdentityManager().getUnderlyingProvider();
			// A configuration without a CognitoUserPool section makes this null, and the next line
			// throws; getInstance catches the exception. The IoT endpoint is derived from the
			// pool's region.
			JSONObject cognitoUserPool = IdentityManager.getDefaultIdentityManager().getConfiguration().optJsonObject("CognitoUserPool");
			region = cognitoUserPool.optString("Region");
			endpoint = Endpoints.getIotEndpoint(region);

			LogUtil.debug("获取到的身份认证信息2", endpoint + "----" + region + "------");
		}
	}

	/**
	 * These getters return the current static fields, which are null after release or when
	 * getInstance failed before building them.
	 */
	public AWSIotClient getIotClient() {
		return iotClient;
	}

	public AWSIotMqttManager getMqttManager() {
		return mqttManager;
	}

	public LambdaInvokerFactory getLambdaFactory() {
		return lambdaFactory;
	}

	public AWSIotDataClient getIotDataClient() {
		return iotDataClient;
	}

	/**
	 * Lazily creates the shared map that callers fill and that resubscribeAll and handleMessage
	 * read.
	 */
	public Map<String, String> getRobotTypes() {
		if (robotTypes != null) {
			return robotTypes;
		}
		robotTypes = new HashMap<>();
		return robotTypes;
	}

	/**
	 * Topics subscribed here are not recorded, so resubscribeAll does not restore them after a
	 * reconnect.
	 */
	public void subscribe(String topic) {
		try {
			mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS0, messageCallback);
		} catch (Exception e) {
			LogUtil.debug("订阅异常,", "");
			e.printStackTrace();
		}
	}

	public void recreateConnection() {
		recreateMqttManager();
	}

	/**
	 * Publishes at QoS 0 on the keep-alive topic for the current region name.
	 */
	public void sendKeepAlive() {
		try {
			String thingName = "Grit/keep/alive/notify/" + Application.getRegionName();
			LogUtil.debug("发送话题：", thingName);
			CloudClient.getInstance().getMqttManager().publishString("{\"keepAlive\":\"true\"}", thingName, AWSIotMqttQos.QOS0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理设备配对、分享和移除的通知
	 *
	 * @param strResult 通知内容
	 */
	public static void handleThingNotify(String strResult) {
		// A null notify info or malformed JSON throws out of this method. When it is called from
		// handleMessage, that method's outer catch absorbs the exception; other callers receive
		// it. Kinds are compared case-insensitively, and unrecognized kinds are ignored.
		LogUtil.debug("Thing操作监听—————监听到的内容： ", strResult);
		if (TextUtils.isEmpty(strResult)) return;
		ThingHandleInfo thingHandleInfo = GsonHolder.getGson().fromJson(strResult, ThingHandleInfo.class);
		if (thingHandleInfo == null) return;
		if (thingHandleInfo.getNotify_Info().equalsIgnoreCase(ThingHandleInfo.Device_Pair)) {
			LogUtil.debug("配置设备成功", "发送成功数据到配置界面：" + thingHandleInfo.toString());
			EventBus.getDefault().post(new EventBean(8100, thingHandleInfo));
			// The deploy end screens wait for this broadcast with the new thing's name.
			Application.getAppContext().sendBroadcast(new Intent(ActionConstants.ACTION_ROBOT_ADD).putExtra("intent_str2", thingHandleInfo.getThing_Name()));

		} else if (thingHandleInfo.getNotify_Info().equalsIgnoreCase(ThingHandleInfo.Device_Share)) {
			LogUtil.debug("接受到分享设备的话题", thingHandleInfo.toString());
			EventBus.getDefault().post(new EventBean(1016, thingHandleInfo.getThing_Name()));
		} else if (thingHandleInfo.getNotify_Info().equalsIgnoreCase(ThingHandleInfo.Device_Remove)) {
			EventBus.getDefault().post(new EventBean(1015));

		}
	}

	/**
	 * 清除操作 其 实例 为null
	 */
	public static void release(boolean removeRobotTypes) {
		// Clearing instance makes the next getInstance rebuild every client. Setting connected to
		// false stops ConnectionLost from reconnecting.
		instance = null;
		connected = false;
		iotDataClient = null;
		iotClient = null;
		if (mqttManager != null) {
			mqttManager.disconnect();
			mqttManager.a();
		}
		mqttManager = null;
		credentials = null;
		syncManager = null;
		lambdaFactory = null;
		// When robotTypes is kept, the next getInstance reuses it and resubscribes the same things
		// once connected.
		if (removeRobotTypes) {
			robotTypes = null;
		}
		System.gc();
	}
}
