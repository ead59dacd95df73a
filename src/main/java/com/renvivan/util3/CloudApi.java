/*
 * Connects the app to its cloud back end through static helpers. It covers remotely invoked Lambda
 * functions for accounts, families, rooms, things, scenes, timers, messages, versions and support,
 * plus IoT shadow reads and writes, MQTT publishes to per-device topics, and IoT registry
 * attribute reads and updates. Most Lambda wrappers share one shape: create a ResponseBean marked
 * as error, fill a request with getIdentityId() and usually the current family id from
 * SharedPrefs, call a proxy from lambdaFunction(), and switch to OK only when the reply's result
 * reads "success". Shadow writers wrap a map in a desired-state envelope and return the raw reply
 * text or "error". The shadow readers parse the reported state into a RobotInfo. Apart from
 * loadImage, every call blocks on the network, so callers must stay off the Android main thread.
 */
package com.renvivan.util3;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.iot.model.AttributePayload;
import com.amazonaws.services.iot.model.DescribeThingRequest;
import com.amazonaws.services.iot.model.UpdateThingRequest;
import com.amazonaws.services.iot.model.UpdateThingResult;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.amazonaws.services.iotdata.model.GetThingShadowRequest;
import com.amazonaws.services.iotdata.model.GetThingShadowResult;
import com.amazonaws.services.iotdata.model.InvalidRequestException;
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest;
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvivan.Application;
import com.renvivan.model.Auto;
import com.renvivan.model.EventBean;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.lambda.LambdaFunctionInterface;
import com.renvivan.model.lambdainfo.AutoResponseRequest;
import com.renvivan.model.lambdainfo.AutoResponseResult;
import com.renvivan.model.lambdainfo.BaseLambdaRequest;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.ChangePassword;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.model.lambdainfo.GetSigResult;
import com.renvivan.model.lambdainfo.LatestVersionBean;
import com.renvivan.model.lambdainfo.QuestionRequest;
import com.renvivan.model.lambdainfo.RequestAddAuto;
import com.renvivan.model.lambdainfo.RequestAddFamily;
import com.renvivan.model.lambdainfo.RequestAddNewRoom;
import com.renvivan.model.lambdainfo.RequestAddScreen;
import com.renvivan.model.lambdainfo.RequestAddThingByRoom;
import com.renvivan.model.lambdainfo.RequestAllScene;
import com.renvivan.model.lambdainfo.RequestAllThing;
import com.renvivan.model.lambdainfo.RequestAutoInfo;
import com.renvivan.model.lambdainfo.RequestDeleteAuto;
import com.renvivan.model.lambdainfo.RequestDeleteContact;
import com.renvivan.model.lambdainfo.RequestDeleteFamily;
import com.renvivan.model.lambdainfo.RequestDeleteMessage;
import com.renvivan.model.lambdainfo.RequestDeleteRoom;
import com.renvivan.model.lambdainfo.RequestDeleteScene;
import com.renvivan.model.lambdainfo.RequestDeleteThing;
import com.renvivan.model.lambdainfo.RequestExecuteScene;
import com.renvivan.model.lambdainfo.RequestFamilyAuto;
import com.renvivan.model.lambdainfo.RequestGetLatestVersion;
import com.renvivan.model.lambdainfo.RequestQueryRoom;
import com.renvivan.model.lambdainfo.RequestRoomDevice;
import com.renvivan.model.lambdainfo.RequestSceneDetail;
import com.renvivan.model.lambdainfo.RequestShareThing;
import com.renvivan.model.lambdainfo.RequestSubmitIdentity;
import com.renvivan.model.lambdainfo.RequestThingContact;
import com.renvivan.model.lambdainfo.RequestThingMove;
import com.renvivan.model.lambdainfo.RequestUpVersionV3;
import com.renvivan.model.lambdainfo.RequestUpdateAutoInfo;
import com.renvivan.model.lambdainfo.RequestUpdateFamily;
import com.renvivan.model.lambdainfo.RequestUpdateRoom;
import com.renvivan.model.lambdainfo.RequestUpdateScreen;
import com.renvivan.model.lambdainfo.RequestUpdateThing;
import com.renvivan.model.lambdainfo.ResponseAllScene;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.ResponseAutoInfo;
import com.renvivan.model.lambdainfo.ResponseCommonlyUsed;
import com.renvivan.model.lambdainfo.ResponseFamilyAuto;
import com.renvivan.model.lambdainfo.ResponseQueryContact;
import com.renvivan.model.lambdainfo.ResponseQueryFamily;
import com.renvivan.model.lambdainfo.ResponseQueryMessage;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.ResponseRoomDevices;
import com.renvivan.model.lambdainfo.ResponseSceneDetail;
import com.renvivan.model.lambdainfo.ResponseUpVersionV3;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.model.lambdainfo.UpVersionRequestInfo;
import com.renvivan.robot.RobotModel;
import com.renvivan.thread.TaskRunner;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.BitmapUtil;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import vendor.imaging.loader.core.ImageCacheManager;

public class CloudApi {


    /**
     * Side length in pixels for the square thumbnails that loadImage requests. It is the pixel
     * size of 40 dp, capped at 192. For example, a dpToPx result of 120 gives 120, and a result of
     * 240 gives 192. The value is computed once, when the class is first loaded, from the
     * application context, so the application must already be created at that point.
     */
    static int imageSize = Math.min(AppUtils.dpToPx(Application.getAppContext(), 40.0F), 192);


    /**
     * 更新机器人的影子
     */
    public static String updateThingShadow(String thingName, Map<String, Object> map) {
        try {
            // serializeNulls makes a key whose value is null appear in the desired JSON as null.
            // The plain Gson used by updateThingShadowDefault and the other shadow writers drops
            // such map entries instead. This is the only shadow writer here where a null in the
            // map reaches the cloud.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String json = gson.toJson(map);
            final UpdateThingShadowRequest updateThingShadowRequest =
                    new UpdateThingShadowRequest()
                            .withThingName(thingName);
            // Wraps the serialized map in the {"state":{"desired":...}} envelope. For example, the
            // map {fan_status=strong} becomes {"state":{"desired":{"fan_status":"strong"}}}, so
            // each map key becomes one desired field of the thing's shadow.
            String str = "{\"state\":{\"desired\":" + json + "}}";
            LogUtil.verbose("控制指令：", str);
            updateThingShadowRequest.setPayload(ByteBuffer.wrap(str.getBytes()));
            final UpdateThingShadowResult result = CloudClient.getInstance().getIotDataClient().updateThingShadow(updateThingShadowRequest);
            // Sizes the array from remaining() and then drains the buffer with get. Reading the
            // payload a second time from the same result would therefore give zero bytes. The
            // bytes are decoded with the platform default charset.
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            String resultString = new String(bytes);
            LogUtil.verbose("resultString: ", resultString);
            return resultString;
        } catch (InvalidRequestException ire) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", ire.getMessage());
            return "error";
        } catch (Exception e) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", e.getMessage());
            return "error";
        }
    }


    /**
     * 发布查询历史消息
     *
     * @param productId 产品ID
     * @param deviceSn  机器人ID
     * @param str       用户账号
     */
    public static void publishHistoryRequest(String productId, String deviceSn, String str) {
        try {
            // The topic is built per device from the product id and serial. For example, productId
            // "P1" and deviceSn "S9" end the topic in "/P1/S9". The device is expected to
            // subscribe to that exact path, so both parts must be non-null and match what the
            // device uses.
            String topic = "Grit/device_change/notify/" + productId + "/" + deviceSn;
            Map<String, String> map = new HashMap<>();
            map.put("Notify_Info", "req_history_map");
            map.put("User_Account", str);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("向话题发送消息_历史地图", json);
            // QOS0 publishes at most once with no acknowledgement. A message sent while the MQTT
            // connection is down can be lost silently, and publish exceptions are only printed.
            // The caller gets no result to check.
            CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 执行场景
     */
    public static ResponseBean<BaseLambdaResponse> executeScene(String scenesId) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        // The bean starts in the error state before the try. Any early exit, whether an exception,
        // a null field or a non-success reply, therefore returns an error without further
        // handling. Only the success branch sets OK and attaches the response.
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestExecuteScene requestExecuteScene = new RequestExecuteScene();
            requestExecuteScene.setFamily_Id(getFamilyId());
            requestExecuteScene.setIdentity_Id(getIdentityId());
            requestExecuteScene.setScene_Id(scenesId);
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Execute_Scene_By_SceneId(requestExecuteScene);
            logRequestResponse(requestExecuteScene.toString(), baseLambdaResponse.toString());
            // The comparison is case-sensitive here, so a reply of "Success" counts as a failure.
            // Several other wrappers in this class use equalsIgnoreCase for the same check, so
            // behaviour differs between methods.
            if (baseLambdaResponse.getRequest_Result().equals("success")) {
                responseBean.setStatusOK();
                responseBean.setObject(baseLambdaResponse);
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * @param deviceSn 设备ID号
     * @param st       用户账号
     */
    public static void publishAppToDevice(String deviceSn, String st) {
        try {
            // This topic differs from the notify topic used by publishSendMap and
            // publishHistoryRequest. It has a different prefix and carries only the serial, with
            // no product id. Devices listening on the product-scoped topic will not receive this
            // message.
            String topic = "grit_tech/device_change/notify_app_2_device/" + deviceSn;
            Map<String, String> map = new HashMap<>();
            map.put("Notify_Info", "send_map");
            map.put("User_Account", st);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("向话题发送消息", json + "----TOPIC------" + topic);
            CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 查询定时信息
     *
     * @param autoId Auto的 ID
     * @return ResponseBean<ResponseAutoInfo>
     */
    public static ResponseBean queryAutoInfo(String autoId) {
        ResponseBean<ResponseAutoInfo> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            // When no current family is stored in SharedPrefs, no request is sent at all and the
            // bean is returned still in the error state. Callers cannot tell this case apart from
            // a server-side failure.
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestAutoInfo requestAutoInfo = new RequestAutoInfo();
                requestAutoInfo.setIdentity_Id(getIdentityId());
                requestAutoInfo.setFamily_Id(familyName);
                requestAutoInfo.setAuto_Id(autoId);
                ResponseAutoInfo responseAutoInfo = lambdaFunction.Grit_User_Query_AutoInfo_By_AutoId(requestAutoInfo);
                logRequestResponse(requestAutoInfo.toString(), responseAutoInfo.toString());
                if (responseAutoInfo.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(responseAutoInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;

    }


    /**
     * 更新房间信息
     *
     * @param room_Name 房间名
     * @param room_Id   房间ID
     * @return ResponseBean
     */
    public static ResponseBean updateRoomInfo(String room_Name, String room_Id) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestUpdateRoom requestUpdateRoom = new RequestUpdateRoom();
            requestUpdateRoom.setFamily_Id(getFamilyId());
            requestUpdateRoom.setIdentity_Id(getIdentityId());
            requestUpdateRoom.setRoom_Name(room_Name);
            requestUpdateRoom.setRoom_Id(room_Id);
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Update_RoomInfo_By_Family(requestUpdateRoom);
            // This wrapper checks the result case-insensitively and never attaches the response
            // object. Callers only learn the status, not any message from the reply. It logs after
            // deciding the status, so a failure while logging cannot undo the OK.
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestUpdateRoom.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 获取用户 IdentityId
     *
     * @return IdentityId
     */
    public static String getIdentityId() {
        String identityId;
        // The identity source depends on the account's country code. Codes starting with "+86"
        // read the id stored in SharedPrefs, and all others ask the default IdentityManager's
        // credentials provider. getRegion uses the same split, so the two must be kept in step.
        if (Application.getCountryCode().startsWith("+86")) {
            identityId = SharedPrefs.getInstance().getIdentityInfo().getIdentityId();
        } else {

            identityId = IdentityManager.getDefaultIdentityManager().getUnderlyingProvider().getIdentityId();
        }

        return identityId;
    }

    /**
     * 获取 Lambda Function
     *
     * @return LambdaFunctionInterface
     */
    private static LambdaFunctionInterface lambdaFunction() {
        // A fresh proxy is built on each call from the shared factory that CloudClient holds. Each
        // annotated method on LambdaFunctionInterface then invokes the matching Lambda function
        // synchronously and maps its JSON reply into the declared response type.
        return CloudClient.getInstance().getLambdaFactory().build(LambdaFunctionInterface.class);
    }


    /**
     * 获取最新系统版本
     */
    public static ResponseBean<ResultGetLatestVersion> getLatestVersion() {
        ResponseBean responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestGetLatestVersion requestGetLatestVersion = new RequestGetLatestVersion();
            requestGetLatestVersion.setIdentity_Id(getIdentityId());
            requestGetLatestVersion.setApp_Type("android");
            BaseLambdaResponse requestBean = lambdaFunction.Grit_App_Get_Latest_Version(requestGetLatestVersion);
            // The reply is attached before the success check. On failure the caller still receives
            // the server's response and can read why the request failed, unlike wrappers that
            // attach the object only on success.
            responseBean.setObject(requestBean);
            if (requestBean.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            // These objects are passed through Gson directly, so the log shows their JSON fields.
            // Most other callers pass toString() results, which Gson then logs as quoted JSON
            // string literals.
            logRequestResponse(GsonHolder.getGson().toJson(requestGetLatestVersion), GsonHolder.getGson().toJson(requestBean));
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 获取用户 Region
     *
     * @return Colgnito Region
     */
    public static String getRegion() {
        String region;
        if (Application.getCountryCode().startsWith("+86")) {
            region = SharedPrefs.getInstance().getIdentityInfo().getRegion();
        } else {
            // This branch reads the region from the "CognitoUserPool" section of the
            // IdentityManager configuration, which must contain that section. The "+86" branch
            // instead uses the region stored with the identity info in SharedPrefs.
            region = IdentityManager.getDefaultIdentityManager().getConfiguration().optJsonObject("CognitoUserPool").optString("Region");
        }
        return region;
    }

    /**
     * 查询定时
     *
     * @return ResponseBean<ResponseFamilyAuto>
     */

    public static ResponseBean<ResponseFamilyAuto> queryFamilyAuto() {
        ResponseBean<ResponseFamilyAuto> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            // The current family id comes from SharedPrefs and is sent as Family_Id. Only the
            // family's timers are requested, so switching the current family changes the result.
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestFamilyAuto requestFamilyAuto = new RequestFamilyAuto();
                requestFamilyAuto.setIdentity_Id(getIdentityId());
                requestFamilyAuto.setFamily_Id(familyName);
                ResponseFamilyAuto responseFamilyAuto = lambdaFunction.Grit_User_Query_Auto_By_Family(requestFamilyAuto);
                logRequestResponse(requestFamilyAuto.toString(), responseFamilyAuto.toString());
                if (responseFamilyAuto.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(responseFamilyAuto);
                }
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 查询当前用户常用家庭
     *
     * @return ResponseBean<ResponseCommonlyUsed>
     */
    public static ResponseBean<ResponseCommonlyUsed> queryCommonlyUsed() {
        ResponseBean<ResponseCommonlyUsed> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            BaseLambdaRequest baseLambdaRequest = new BaseLambdaRequest();
            baseLambdaRequest.setIdentity_Id(getIdentityId());
            ResponseCommonlyUsed responseCommonlyUsed = lambdaFunction.Grit_User_Query_Family_CommonlyUsed(baseLambdaRequest);
            // Success and failure are logged separately, and only failure logs the server's
            // Fail_Reason. The object is attached only on success, so the reason is not passed
            // back to the caller.
            if (responseCommonlyUsed.getRequest_Result().equals("success")) {
                LogUtil.verbose("查询成功：", "");
                responseBean.setStatusOK();
                responseBean.setObject(responseCommonlyUsed);
            } else {
                LogUtil.verbose("查询失败：", responseCommonlyUsed.getFail_Reason());
            }
            logRequestResponse(baseLambdaRequest.toString(), responseCommonlyUsed.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 查询家庭列表
     *
     * @return ResponseBean<ResponseQueryFamily>
     */
    public static ResponseBean<ResponseQueryFamily> queryFamily() {
        ResponseBean<ResponseQueryFamily> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            BaseLambdaRequest baseLambdaRequest = new BaseLambdaRequest();
            baseLambdaRequest.setIdentity_Id(getIdentityId());
            ResponseQueryFamily responseQueryFamily = lambdaFunction.Grit_User_Query_Family(baseLambdaRequest);
            logRequestResponse(baseLambdaRequest.toString(), responseQueryFamily.toString());
            if (responseQueryFamily.getRequest_Result().equals("success")) {
                responseBean.setStatusOK();
                responseBean.setObject(responseQueryFamily);
            } else {
                // On failure, the reply's text form is stored as the bean's info. This gives the
                // caller the server's explanation even though no object is attached.
                responseBean.setInfo(responseQueryFamily.toString());
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 查询场景列表
     *
     * @return ResponseBean<ResponseAllScene>
     */
    public static ResponseBean<ResponseAllScene> queryAllScene() {
        ResponseBean<ResponseAllScene> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestAllScene requestAllScreen = new RequestAllScene();
                requestAllScreen.setIdentity_Id(getIdentityId());
                requestAllScreen.setFamily_Id(familyName);
                ResponseAllScene responseAllScreen = lambdaFunction.Grit_User_Query_Scene_By_Family(requestAllScreen);
                logRequestResponse(requestAllScreen.toString(), responseAllScreen.toString());
                if (responseAllScreen.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(responseAllScreen);
                }
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 提交信息
     *
     * @return ResponseBean<IdentityInfo>
     */
    public static ResponseBean<IdentityInfo> submitIdentity() {
        ResponseBean<IdentityInfo> responseBean = new ResponseBean<>();
        // The status is set to OK at the start and never changed, and no object is attached. The
        // returned bean reads as OK whether or not the submit call or its setup succeeded; the
        // Lambda reply is only logged.
        responseBean.setStatusOK();
        try {
            final RequestSubmitIdentity requestSubmitIdentity = new RequestSubmitIdentity();
            requestSubmitIdentity.setIdentity_Id(getIdentityId());
            final String region = IdentityManager.getDefaultIdentityManager().getConfiguration().optJsonObject("CognitoUserPool").optString("Region");
            // This method does not use CloudClient's shared factory. It builds its own
            // LambdaInvokerFactory from the region in the Cognito user-pool configuration and the
            // IdentityManager credentials. An unknown region name makes Regions.fromName throw,
            // which the catch below absorbs.
            final LambdaInvokerFactory factory = new LambdaInvokerFactory(Application.getAppContext(), Regions.fromName(region), IdentityManager.getDefaultIdentityManager().getUnderlyingProvider());
            final LambdaFunctionInterface myInterface = factory.build(LambdaFunctionInterface.class);
            requestSubmitIdentity.setRegion_Info(region);
            // The account field is filled from Application.getRegionName(), the same value
            // shareThing sends as the admin account.
            requestSubmitIdentity.setUser_Account(Application.getRegionName());
            BaseLambdaResponse baseLambdaResponse = myInterface.Grit_User_Submit_IdentityId_Info(requestSubmitIdentity);
            logRequestResponse(requestSubmitIdentity.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    public static void loadImage(final String intentStr, final String url) {
        // Work runs on TaskRunner, so the method returns at once and the result arrives only as an
        // EventBus event. Nothing is posted if loading or encoding fails; the error is only logged
        // as a warning.
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Loads the image synchronously on the worker thread at imageSize × imageSize,
                    // allowing both the memory and disk caches so repeat loads of the same url can
                    // be served locally.
                    Bitmap bitmap = ImageCacheManager.getInstance().loadImageSync(url, imageSize, imageSize, /* cacheInMemory */ true, /* cacheOnDisk */ true);
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_str", intentStr);
                    byte[] smallBytes = BitmapUtil.toPngBytes(bitmap);
                    bundle.putByteArray("smallBytes", smallBytes);
                    // Posts event code 2016 with the caller's intentStr under "intent_str" and the
                    // PNG bytes under "smallBytes". Subscribers must match that code and those
                    // keys, and use intent_str to tell which request the image belongs to.
                    EventBus.getDefault().post(new EventBean(2016, bundle));
                } catch (Exception ex) {
                    LogUtil.warn("loadImage:error:" + ex.getMessage());
                }

            }
        });
    }

    /**
     * 更新机器人的影子
     */
    public static String updateThingShadowDefault(String thingName, Map<String, Object> map) {
        try {
            // A plain Gson omits map entries whose value is null. A null in the map therefore
            // leaves that desired field out instead of sending JSON null, which is the difference
            // from updateThingShadow.
            Gson gson = new Gson();
            String json = gson.toJson(map);
            final UpdateThingShadowRequest updateThingShadowRequest =
                    new UpdateThingShadowRequest()
                            .withThingName(thingName);
            String str = String.format("{\"state\":{\"desired\":" + json + "}}");
            LogUtil.verbose("控制指令：", str);
            updateThingShadowRequest.setPayload(ByteBuffer.wrap(str.getBytes()));
            final UpdateThingShadowResult result = CloudClient.getInstance().getIotDataClient().updateThingShadow(updateThingShadowRequest);
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            String resultString = new String(bytes);
            LogUtil.verbose("resultString: ", resultString);
            return resultString;
        } catch (InvalidRequestException ire) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", ire.getMessage());
            return "error";
        } catch (Exception e) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", e.getMessage());
            return "error";
        }
    }

    /**
     * 发布升级话题
     *
     * @param productId 发布的话题
     * @param objMap    升级对象
     */
    public static void publishUpgradeRequest(String productId, Map<Object, Object> objMap) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(objMap);
            LogUtil.verbose("向设备发送升级话题", json);
            // The productId argument is used as the whole topic name, with nothing added. Callers
            // must pass the full topic string, not just a product id.
            CloudClient.getInstance().getMqttManager().publishString(json, productId, AWSIotMqttQos.QOS0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询所有设备的方法
     *
     * @return ResponseBean<ResponseAllThing>
     */
    public static ResponseBean<ResponseAllThing> queryAllThing() {
        ResponseBean<ResponseAllThing> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestAllThing requestAllThing = new RequestAllThing();
            requestAllThing.setIdentity_Id(getIdentityId());
            requestAllThing.setFamily_Id(getFamilyId());
            ResponseAllThing responseAllThing = lambdaFunction.Grit_User_Query_All_Thing_By_Family(requestAllThing);
            // The reply is attached whatever the result, so on failure the caller can still
            // inspect the returned thing list or result fields. The family comes from
            // getFamilyId() without a null check, unlike the timer methods.
            responseBean.setObject(responseAllThing);
            if (responseAllThing.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestAllThing.toString(), responseAllThing.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 添加定时
     *
     * @param autoOnOff   开关
     * @param repeatTimes 重复次数
     * @param repeatFlag  重复标志
     * @param autoHour    小时
     * @param autoMinute  分钟
     * @param things      设备列表
     * @param scenes      场景列表
     * @return ResponseBean
     */
    public static ResponseBean<BaseLambdaResponse> addAuto(String autoOnOff, int repeatTimes, String repeatFlag, int autoHour, int autoMinute, List<ThingBean> things, List<String> scenes) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            if (familyName != null) {


                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestAddAuto requestAddAuto = new RequestAddAuto();
                requestAddAuto.setIdentity_Id(getIdentityId());
                requestAddAuto.setFamily_Id(familyName);
                requestAddAuto.setAuto_OnOff(autoOnOff);
                requestAddAuto.setRepeat_Times(repeatTimes);
                requestAddAuto.setRepeat_Flag(repeatFlag);
                // The hour and minute are sent exactly as given. updateAutoInfo, by contrast,
                // converts its time with TimeUtils.toUtcTime and shifts the weekday flags, so
                // callers of this method must already supply the value the server expects.
                requestAddAuto.setAuto_Hour(autoHour);
                requestAddAuto.setAuto_Minute(autoMinute);
                requestAddAuto.setThing(things);
                requestAddAuto.setScene(scenes);

                // The request is logged before the call, with an empty result string. A failed
                // call still leaves the request in the log, and the reply is never logged.
                logRequestResponse(requestAddAuto.toString(), "");
                BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Add_Auto_By_Family(requestAddAuto);
                if (baseLambdaResponse.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                }
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 获取设备影子
     *
     * @param thingName 设备名
     * @param mIotData  云数据 客户端
     * @return ResponseBean<RobotInfo>
     */
    public static ResponseBean<RobotInfo> getRobotInfo(String thingName, AWSIotDataClient mIotData) {
        RobotInfo response = new RobotInfo();
        // getShadow returns the exception message instead of JSON when the fetch fails. Parsing
        // that text below then throws, which leads to the "-100" status in the catch.
        String resultString = getShadow(thingName, mIotData);

        ResponseBean<RobotInfo> responseBean = new ResponseBean<>();
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            JSONObject stateObject = jsonObject.getJSONObject("state");
            jsonObject = stateObject.getJSONObject("reported");
            // The optInt and optString reads default to 0 and "" for absent keys, so a partially
            // reported shadow still parses. The "state" and "reported" objects are mandatory: a
            // missing one throws and fails the whole read.
            int batteryLevel = jsonObject.optInt("battery_level");
            String working_status = jsonObject.optString("working_status");
            String fan_status = jsonObject.optString("fan_status");
            String connected = jsonObject.optString("connected");
            int error_info = RobotUtils.parseErrorInfo(jsonObject.optString("error_info"));
            int point_num = jsonObject.optInt("point_num");
            String robot_x = jsonObject.optString("robot_x");
            String robot_y = jsonObject.optString("robot_y");
            int cleanTime = jsonObject.optInt("clean_time");
            String careful_clean = jsonObject.optString("careful_clean");
            String edge_clean = jsonObject.optString("edge_clean","");
            String double_clean = jsonObject.optString("double_clean","");
            JSONArray array_ul = jsonObject.optJSONArray("ul_pos");
            JSONArray array_dr = jsonObject.optJSONArray("dr_pos");
            String map_data = jsonObject.optString("map_data","");
            int full_map_version = jsonObject.optInt("full_map_version",0);

            int fanStatus = RobotUtils.parseFanStatus(fan_status);
            RobotStatus robotStatus = new RobotStatus();
            robotStatus.setRobotPower(batteryLevel);
            robotStatus.setRobotFanStatus(fanStatus);
            response.setmRobotStatus(robotStatus);

            RobotUtils.applyWorkStatus(response, working_status);
            response.setWorkStatus(working_status);
            robotStatus.setCleanTime(cleanTime);
            robotStatus.setPointNum(point_num);
            // Each cleaning option is on only when the reported text equals "on", ignoring case.
            // Any other value, including the empty default for a missing key, turns the switch
            // off.
            robotStatus.setJingSwitch(careful_clean.equalsIgnoreCase("on"));
            robotStatus.setYanSwitch(edge_clean.equalsIgnoreCase("on"));
            robotStatus.setShuangSwitch(double_clean.equalsIgnoreCase("on"));
            robotStatus.setRobotError(error_info);
            // Status "1" is set before the optional fields are processed. If a later getInt on
            // ul_pos or dr_pos throws, the catch overwrites it with "-100", and the populated
            // RobotInfo is never attached.
            responseBean.setStatus("1");

            // Position data is used only when both strings are non-empty and point_num is
            // positive. With point_num 0, any reported robot_x and robot_y are ignored.
            if (robot_x != null && robot_y != null && !TextUtils.isEmpty(robot_x) && !TextUtils.isEmpty(robot_y) && point_num>0) {
                LogUtil.verbose("获取到的原始字符串:", "robotX:" + robot_x + "  robotY:" + robot_y);
                byte[] robotX = Base64.decode(robot_x, Base64.DEFAULT);
                byte[] robotY = Base64.decode(robot_y, Base64.DEFAULT);
                // The two decoded arrays must be the same length, because index i of the first
                // pairs with index i of the second. For example, two 8-character unpadded Base64
                // strings decode to 6 bytes each and are accepted. A 6-byte array against a 3-byte
                // array is dropped without a log entry.
                if (robotX.length == robotY.length) {
                   response.setBigAvatar( robotX);
                   response.setSmallAvatar( robotY);
                    response.getmRobotStatus().setPointNum(point_num);
                    response.getmRobotStatus().setCleanTime(cleanTime);

                }
            }
            response.setMap_data(map_data);
            response.setFull_map_version(full_map_version);
            // A coordinate pair needs at least two elements. Only indices 0 and 1 are read, so
            // extra elements are ignored, and an array of length 0 or 1 leaves the field unset.
            if(array_ul != null && array_ul.length()>1){
                int[] ul_pos = new int[2];
                ul_pos[0] = array_ul.getInt(0);
                ul_pos[1] = array_ul.getInt(1);
                response.setUl_pos(ul_pos);
            }

            if(array_dr != null && array_dr.length()>1){
                int[] ul_pos = new int[2];
                ul_pos[0] = array_dr.getInt(0);
                ul_pos[1] = array_dr.getInt(1);
                response.setDr_pos(ul_pos);
            }


            LogUtil.verbose("获取机器人shadow", "获取机器人状态" + resultString);
            responseBean.setObject(response);
        } catch (Exception ire) {
            LogUtil.verbose("error_shadow", ire.getMessage());
            responseBean.setStatus("-100");
        }
        return responseBean;
    }


    /**
     * 查询设备方的联系人
     * @param roomIp    房间ID
     * @param thingName 设备名
     * @return ResponseBean
     */
    public static ResponseBean queryThingContact(String roomIp, String thingName) {
        ResponseBean<ResponseQueryContact> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            // The current family must exist before the call is made. The roomIp argument is sent
            // as the request's Room_Id.
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestThingContact requestThingContact = new RequestThingContact();
                requestThingContact.setIdentity_Id(getIdentityId());
                requestThingContact.setFamily_Id(familyName);
                requestThingContact.setRoom_Id(roomIp);
                requestThingContact.setThing_Name(thingName);
                ResponseQueryContact responseQueryContact = lambdaFunction.Grit_Admin_Query_Thing_Contact(requestThingContact);
                logRequestResponse(requestThingContact.toString(), responseQueryContact.toString());
                if (responseQueryContact.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(responseQueryContact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 分享设备
     *
     * @param thingName     要分享的设备名
     * @param targetAccount 目标账号
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean shareThing(String thingName, String targetAccount) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            // A current family is required before sharing, yet the family id is not part of the
            // request. Only the identity, thing name and the two accounts are sent. The admin
            // account is taken from Application.getRegionName().
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestShareThing requestShareThing = new RequestShareThing();

                requestShareThing.setIdentity_Id(getIdentityId());
                requestShareThing.setThing_Name(thingName);
                requestShareThing.setAdmin_User_Account(Application.getRegionName());
                requestShareThing.setTarget_User_Account(targetAccount);

                BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_Admin_Share_Thing(requestShareThing);
                logRequestResponse(requestShareThing.toString(), baseLambdaResponse.toString());
                if (baseLambdaResponse.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(baseLambdaResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 获取 FamilyId
     *
     * @return String
     */
    private static String getFamilyId() {
        // Returns the current family id straight from SharedPrefs. Null when no family is selected
        // is passed through unchanged, and several callers place it into requests without checking
        // it.
        return SharedPrefs.getInstance().getCurrentFamilyInfo();
    }


    /**
     * 发布重新上传地图
     * @param productId      产品ID
     * @param deviceSn       产品SN
     * @param str            用户账号
     * @param reuploadMap    是否重新上传
     */
    public static void publishReuploadRequest(String productId,String deviceSn, String str,boolean reuploadMap) {
        try {
            String topic = "Grit/device_change/notify/" + productId + "/" + deviceSn;
            Map<String, Object> map = new HashMap<>();
            map.put("Notify_Info", "send_map");
            map.put("User_Account", str);
            // Gson writes the boolean as a JSON true or false, not a string. The device receives
            // Reupload_map as a real boolean next to the same Notify_Info value that
            // publishSendMap sends.
            map.put("Reupload_map",reuploadMap);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("向话题发送消息", json + "----TOPIC------" + topic);
            CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 查询场景详情
     *
     * @param sceneId 场景ID
     * @return ResponseBean<ResponseSceneDetail>
     */


    public static ResponseBean<ResponseSceneDetail> querySceneDetail(String sceneId) {
        ResponseBean responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestSceneDetail requestSceneDetail = new RequestSceneDetail();
            requestSceneDetail.setFamily_Id(getFamilyId());
            requestSceneDetail.setIdentity_Id(getIdentityId());
            requestSceneDetail.setScene_Id(sceneId);
            BaseLambdaResponse responseSceneDetail = lambdaFunction.Grit_User_Query_SceneInfo_By_SceneId(requestSceneDetail);
            logRequestResponse(requestSceneDetail.toString(), responseSceneDetail.toString());
            // The reply is attached before the result check, so a failed lookup still returns the
            // server's response object to the caller.
            responseBean.setObject(responseSceneDetail);
            if (responseSceneDetail.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     *通用向话题发送信息方法
     * @param productId 产品ID
     * @param deviceSn  机器人ID
     * @param str       用户账号
     */
    public static void publishSendMap(String productId, String deviceSn, String str) {
        try {
            // Sends the same payload as publishAppToDevice, with the same Notify_Info and account.
            // It goes to the product-scoped notify topic instead, so the two reach devices
            // subscribed on different paths.
            String topic = "Grit/device_change/notify/" + productId + "/" + deviceSn;
            Map<String, Object> map = new HashMap<>();
            map.put("Notify_Info", "send_map");
            map.put("User_Account", str);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("向话题发送消息", json + "----TOPIC------" + topic);
            CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 查询机器人当前固件版本号
     *
     * @param deviceSn 机器人名称
     * @return ResponseBean
     */
    public static ResponseBean<String> queryFirmwareVersion(String deviceSn) {
        ResponseBean<String> responseBean = new ResponseBean<>();
        try {
            final DescribeThingRequest describeThingRequest = new DescribeThingRequest();
            describeThingRequest.setThingName(deviceSn);
            // Reads the "firmware_version" attribute from the thing's registry entry through the
            // IoT control client, not from its shadow. A thing without that attribute yields null.
            String firmware_version = (String) CloudClient.getInstance().getIotClient().describeThing(describeThingRequest).getAttributes().get("firmware_version");
            LogUtil.verbose("获取版本号信息：", firmware_version);
            // A null or empty version sets "-100". An exception sets neither status, only the info
            // message, so callers should check for status "1" rather than for "-100".
            if (!TextUtils.isEmpty(firmware_version)) {
                responseBean.setStatus("1");
                responseBean.setObject(firmware_version);
            } else {
                responseBean.setStatus("-100");

            }
        } catch (Exception e) {
            responseBean.setInfo(e.getMessage());
        }
        return responseBean;

    }


    /**
     * 添加或删除虚拟墙
     * @param productId     产品ID
     * @param deviceSn      产品SN
     * @param wall_type     虚拟墙类型
     * @param wall_point    虚拟墙顶点
     * @param notifyInfo    通知信息
     */
    public static void publishVirtualWall(String productId, String deviceSn,String wall_type,int[]wall_point,String notifyInfo) {
        try {
            String topic  = "Grit/device_change/notify/" + productId + "/" + deviceSn;
                Map<String, Object> map = new HashMap<>();
                map.put("Notify_Info", notifyInfo);
                map.put("Virtual_Wall_Type", wall_type);
                // Gson writes the int array as a JSON array. For example, {10,20,30,40} is sent as
                // [10,20,30,40], so the device reads the wall points in the order the caller
                // placed them.
                map.put("Virtual_Wall_Point", wall_point);
                Gson gson = new Gson();
                String json = gson.toJson(map);
                LogUtil.verbose("添加或删除虚拟墙", json + "----TOPIC------" + topic);
                CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);

        } catch (Exception ex) {
            LogUtil.verbose("添加虚拟墙失败：", "------");
            ex.printStackTrace();
        }
    }

    /**
     * 删除房间
     *
     * @param roomId 要删除的房间ID
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean deleteRoom(String roomId) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestDeleteRoom requestDeleteRoom = new RequestDeleteRoom();
            requestDeleteRoom.setFamily_Id(getFamilyId());
            requestDeleteRoom.setIdentity_Id(getIdentityId());
            requestDeleteRoom.setRoom_Id(roomId);
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Delete_Room_By_Family(requestDeleteRoom);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestDeleteRoom.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 添加常用
     *
     * @return ResponseBean
     */
    public static ResponseBean addCommonlyUsedThing() {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestAddThingByRoom requestAddThingByRoom = new RequestAddThingByRoom();
            requestAddThingByRoom.setIdentity_Id(getIdentityId());
            requestAddThingByRoom.setFamily_Id(getFamilyId());
            requestAddThingByRoom.setIs_CommonlyUsed_Thing(true);
            // The commonly-used flag is sent with fixed room id and thing name strings. This tells
            // the server to mark the entry as commonly used rather than add a real thing to a
            // named room.
            requestAddThingByRoom.setRoom_Id("xxxxx");
            requestAddThingByRoom.setThing_Name("xxxxx");
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Add_Thing_By_Room(requestAddThingByRoom);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 查询设备触发的所有消息
     *
     * @return ResponseBean<ResponseQueryMessage>
     */

    public static ResponseBean<ResponseQueryMessage> queryThingMessage() {
        ResponseBean responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            BaseLambdaRequest requestThingMsg = new BaseLambdaRequest();
            requestThingMsg.setIdentity_Id(getIdentityId());
            BaseLambdaResponse responseQueryMsg = lambdaFunction.Grit_User_Query_Thing_Message(requestThingMsg);
            // The reply is attached regardless of outcome. Only the identity is sent, so messages
            // are fetched for the user across all families.
            responseBean.setObject(responseQueryMsg);
            if (responseQueryMsg.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestThingMsg.toString(), responseQueryMsg.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 向设备发送话题要求升级
     * @param productId 产品ID
     * @param deviceSn  机器人ID
     * @param firmwareVersion 固件版本号
     */
    public static void publishDeviceUpgrade(String productId, String deviceSn,String firmwareVersion, String[] upgrade,String[] upgradevendor, String url1,String url1_md5) {
        try {
            String topic = "Grit/device_change/notify/" + productId + "/" + deviceSn;

            Map<String, Object> map = new HashMap<>();
            map.put("Notify_Info", "Upgrade");
            map.put("Firmware_Version", firmwareVersion);
            // Gson turns both string arrays into JSON arrays. The upgradevendor array is sent
            // under the key "UpgradeVersion", so the device-side key name differs from this
            // parameter's name.
            map.put("Upgrade", upgrade);
            map.put("UpgradeVersion", upgradevendor);
            map.put("URL1", url1);
            map.put("URL1_MD5", url1_md5);
            Gson gson=new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("发送设备升级话题", json + "----TOPIC------" + topic);
            CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);

        }catch (Exception e){
            LogUtil.verbose("发送设备升级话题失败：", "------");
            e.printStackTrace();
        }
    }




    /**
     * 删除场景信息
     *
     * @param sceneIds 要删除的ScenesID
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean<BaseLambdaResponse> deleteScenes(List<String> sceneIds) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestDeleteScene requestDeleteScreen = new RequestDeleteScene();
            requestDeleteScreen.setFamily_Id(getFamilyId());
            requestDeleteScreen.setIdentity_Id(getIdentityId());
            // All ids go in one request. The server answers once for the whole list, so callers
            // cannot see which scenes failed from this bean.
            requestDeleteScreen.setScene_Id(sceneIds);

            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Delete_Scene_By_SceneId(requestDeleteScreen);
            logRequestResponse(requestDeleteScreen.toString(), baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
                responseBean.setObject(baseLambdaResponse);
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }




    /**
     * 修改设备nickName备注方法
     *
     * @param nickName  修改的昵称
     * @param thingName 要修改的Thing名称
     * @return ResponseBean<UpdateThingResult>
     */
    public static ResponseBean<UpdateThingResult> updateNickName(String nickName, String thingName, String ThingAttributionKey) {
        ResponseBean<UpdateThingResult> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            // Base64.DEFAULT encodes the name's bytes in the platform default charset. It ends the
            // output with a newline and wraps lines every 76 characters, which the later trim
            // partly undoes at the ends only.
            String base64Name = Base64.encodeToString(nickName.getBytes(), Base64.DEFAULT);
            LogUtil.verbose("Base64编码NickName", base64Name);
            String replaceName = TokenCodec.encodeToken(base64Name);
            LogUtil.verbose("Base64编码replace NickName", replaceName);
            UpdateThingRequest updateThingRequest = new UpdateThingRequest();
            AttributePayload attributePayload = new AttributePayload();
            Map<String, String> attributesMap = new HashMap<>();
            // The attribute key is chosen by the caller, so one method can write different name
            // attributes. The trimmed encoded value is what readers must reverse to show the
            // nickname.
            attributesMap.put(ThingAttributionKey, replaceName.trim());
            // With merge enabled, only this key is added or replaced. The thing's other registry
            // attributes are kept rather than wiped.
            attributePayload.setMerge(true);
            attributePayload.setAttributes(attributesMap);
            updateThingRequest.setThingName(thingName);
            updateThingRequest.setAttributePayload(attributePayload);
            UpdateThingResult updateThingResult = CloudClient.getInstance().getIotClient().updateThing(updateThingRequest);
            LogUtil.verbose("  修改昵称成功 updateThingResult", updateThingResult.toString());
            responseBean.setObject(updateThingResult);
            responseBean.setStatusOK();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }

    public static void publishUpgradeMap(String productId, String deviceSn, Map<String, String> map) {
        try {
            // Publishes the map built by buildUpgradeMap, or any string map, to the product-scoped
            // notify topic. The map must already contain its own Notify_Info, because nothing is
            // added here.
            String topic = "Grit/device_change/notify/" + productId + "/" + deviceSn;
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("向设备发送升级话题", json);
            CloudClient.getInstance().getMqttManager().publishString(json, topic, AWSIotMqttQos.QOS0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @NonNull
    public static HashMap<String, String> buildUpgradeMap(ResponseUpVersionV3 responseUpVersionV3, RobotInfo robotInfo) {
        // Each flag is decided by RobotUtils from the full list of latest versions and the robot's
        // current info. The loop below then only collects download URLs for firmware types whose
        // flag is set.
        boolean needUpgrade = RobotUtils.isDeviceUpgradeNeeded(responseUpVersionV3.getLatest_Version(),robotInfo);
        boolean needUpgradeVendor = RobotUtils.isVendorUpgradeNeeded(responseUpVersionV3.getLatest_Version(),robotInfo);
        boolean needUpgradeChassis = RobotUtils.isChassisUpgradeNeeded(responseUpVersionV3.getLatest_Version(),robotInfo);
        String upgrade_object_device = "";
        String upgrade_object_vendor = "";
        String upgrade_object_chassis = "";
        String deviceUrl1 = "";
        String deviceUrl2 = "";
        String vendorUrl = "";
        String chassisUrl = "";

        // Firmware types are matched ignoring case, and unknown types are skipped. If the list
        // holds the same type twice and that upgrade is needed, the later entry's URLs replace the
        // earlier ones.
        for (LatestVersionBean versionBean : responseUpVersionV3.getLatest_Version()) {
            String firmwareType = versionBean.getFirmware_Type();
            if (firmwareType.equalsIgnoreCase("device")) {
                if (needUpgrade) {
                    deviceUrl1 = versionBean.getURL1();
                    deviceUrl2 = versionBean.getURL2();
                    upgrade_object_device = "device_";
                }
            } else if (firmwareType.equalsIgnoreCase("vendor")) {
                if (needUpgradeVendor) {
                    vendorUrl = versionBean.getURL1();
                    upgrade_object_vendor = "vendor_";
                }

            } else if (firmwareType.equalsIgnoreCase("chassis")) {
                if(needUpgradeChassis){
                    chassisUrl = versionBean.getURL1();
                    upgrade_object_chassis = "chassis_";
                }
            }
        }



        // Joins the needed parts in a fixed order and trims the final underscore. For example,
        // device and chassis without vendor give "device_chassis_", which becomes
        // "device_chassis". When nothing is needed the result stays the empty string.
        String upgrade_object = upgrade_object_device + upgrade_object_vendor+upgrade_object_chassis;
        if(upgrade_object.endsWith("_")){
            upgrade_object = upgrade_object.substring(0,upgrade_object.length()-1);
        }
        // The version sent to the device is picked by RobotUtils from the same reply and robot
        // info, independently of which parts need upgrading.
        String firmware_version = RobotUtils.resolveFirmwareVersion(responseUpVersionV3, robotInfo);
        HashMap<String, String> map = new HashMap<>();


        map.put("Notify_Info", "device_upgrade");
        map.put("Upgrade_Object", upgrade_object);
        map.put("Firmware_Version", firmware_version);
        // URL keys are added only when non-empty. A part that needs no upgrade, or whose entry had
        // an empty URL, leaves its key out of the message entirely.
        if (!TextUtils.isEmpty(deviceUrl1)) {
            map.put("URL1", deviceUrl1);
        }
        if (!TextUtils.isEmpty(deviceUrl2)) {
            map.put("URL2", deviceUrl2);
        }
        if (!TextUtils.isEmpty(chassisUrl)) {
            map.put("Chassis_URL", chassisUrl);
        }
        if (!TextUtils.isEmpty(vendorUrl)) {
            map.put("Vendor_URL", vendorUrl);
        }

        return map;
    }


    /**
     * 同步最新版本设备数据
     */
    public static void syncVersionData() {
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            BaseLambdaRequest requestSyncVersion = new BaseLambdaRequest();
            requestSyncVersion.setIdentity_Id(getIdentityId());
            // The reply is only logged; no status or data goes back, so a failed sync is invisible
            // to callers.
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Version_4_Data_Sync(requestSyncVersion);
            logRequestResponse(requestSyncVersion.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 删除家庭
     *
     * @param familyId 要删除的家庭ID
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean deleteFamily(String familyId) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestDeleteFamily requestDeleteFamily = new RequestDeleteFamily();
            // Unlike the other family-scoped calls, the family id comes from the argument. Any
            // family the user owns can be deleted, not just the current one.
            requestDeleteFamily.setFamily_Id(familyId);
            requestDeleteFamily.setIdentity_Id(getIdentityId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Delete_Family(requestDeleteFamily);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestDeleteFamily.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 更新 Thing 的影子
     *
     * @param thingName      设备名称
     * @param map            更新内容
     * @param iotDataClient  IOT数据 客户端
     * @return resultString
     */
    public static String updateThingShadowWithClient(String thingName, Map<String, Object> map, AWSIotDataClient iotDataClient) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            final UpdateThingShadowRequest updateThingShadowRequest =
                    new UpdateThingShadowRequest()
                            .withThingName(thingName);
            String str = "{\"state\":{\"desired\":" + json + "}}";
            LogUtil.verbose("控制指令：", str);
            updateThingShadowRequest.setPayload(ByteBuffer.wrap(str.getBytes()));
            // Same envelope and "error" convention as updateThingShadowDefault, but the caller
            // supplies the IoT data client. That client decides the endpoint and credentials used
            // for this thing.
            final UpdateThingShadowResult result = iotDataClient.updateThingShadow(updateThingShadowRequest);
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            String resultString = new String(bytes);
            LogUtil.verbose("resultString: ", resultString);
            return resultString;
        } catch (InvalidRequestException ire) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", ire.getMessage());
            return "error";
        } catch (Exception e) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", e.getMessage());
            return "error";
        }
    }


    /**
     * 删除Thing
     *
     * @param roomId    要删除的房间ID
     * @param thingName 要删除的Thing名
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean deleteThing(String roomId, String thingName) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestDeleteThing requestDeleteThing = new RequestDeleteThing();
            requestDeleteThing.setIdentity_Id(getIdentityId());
            requestDeleteThing.setFamily_Id(getFamilyId());
            requestDeleteThing.setRoom_Id(roomId);
            requestDeleteThing.setThing_Name(thingName);
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Delete_Thing_By_Room(requestDeleteThing);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestDeleteThing.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 开始清扫works
     *
     * @param str        控制机器人清扫
     * @param deviceName 设备名称
     * @param mIotData   云端数据Client
     * @return resultString
     */
    public static String setWorkingStatus(String deviceName, String str, AWSIotDataClient mIotData) {
        try {
            final UpdateThingShadowRequest updateThingShadowRequest =
                    new UpdateThingShadowRequest()
                            .withThingName(deviceName);
            // The map starts with only working_status. For the robot models listed below,
            // addTimezoneOffset then adds offset_hours and offset_minutes. For example, the
            // command for a listed model in UTC+8 also carries offset_hours 8 and offset_minutes
            // 0.
            Map<String, Object> map = new HashMap<>();
            map.put("working_status", str);
            // 这些机型需要附带时区偏移
            boolean needsTimezone = RobotUtils.isModel(deviceName, RobotModel.ROBOT_TAB_QT360W,
                    RobotModel.ROBOT_DEV_AV, RobotModel.ROBOT_YW_LASER, RobotModel.ROBOT_YG_BV11001,
                    RobotModel.ROBOT_TAB_TS60H, RobotModel.ROBOT_TAB_QS60S,
                    RobotModel.ROBOT_TAB_TS60BSC, RobotModel.ROBOT_YG_BV10002,
                    RobotModel.ROBOT_EXVAC_680S, RobotModel.ROBOT_HXCHIP_T800, RobotModel.ROBOT_YG_BVLS);
            addTimezoneOffset(map, needsTimezone);

            Gson gson = new Gson();
            String json = gson.toJson(map);
            String desiredStr = "{\"state\":{\"desired\":" + json + "}}";

            // The full desired JSON passes through String.format with no arguments before being
            // converted to bytes in the default charset.
            updateThingShadowRequest.setPayload(ByteBuffer.wrap(String.format(desiredStr).getBytes()));
            final UpdateThingShadowResult result = mIotData.updateThingShadow(updateThingShadowRequest);
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            String resultString = new String(bytes);

            LogUtil.verbose("resultString: ", resultString);
            return resultString;
        } catch (InvalidRequestException ire) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", ire.getMessage());
            return "error";
        } catch (Exception e) {
            LogUtil.verbose("ThingShadowUpdate_error_resultString: ", e.getMessage());
            return "error";
        }
    }


    /**
     * 删除当前用户消息
     *
     * @param messageId 要删除的消息ID
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean deleteThingMessages(List<String> messageId) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestDeleteMessage requestDeleteMessage = new RequestDeleteMessage();

            requestDeleteMessage.setIdentity_Id(getIdentityId());
            // All message ids travel in one request, and the bean only reports overall success,
            // with no object attached.
            requestDeleteMessage.setMessage_Id(messageId);

            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Delete_Thing_Message(requestDeleteMessage);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestDeleteMessage.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * Extended shadow reader. It adds water tank state, voice switch, cleaned area, goto and
     * charger points, virtual walls, forbidden and planning zones, laser paths and map-search
     * status to the fields that getRobotInfo reads. Status handling is the same: "1" is set once
     * the core fields are applied, and "-100" when any parse step throws.
     */
    public static ResponseBean<RobotInfo> getRobotInfoV2(String thingName, AWSIotDataClient mIotData, boolean isSEM) {
        RobotInfo response = new RobotInfo();
        String resultString = getShadow(thingName, mIotData);

        ResponseBean<RobotInfo> responseBean = new ResponseBean<>();
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            JSONObject stateObject = jsonObject.getJSONObject("state");
            jsonObject = stateObject.getJSONObject("reported");
            int batteryLevel = jsonObject.optInt("battery_level");
            String working_status = jsonObject.optString("working_status");
            String fan_status = jsonObject.optString("fan_status");
            String water_tank_shift = jsonObject.optString("water_tank_shift","");
            String water_level = jsonObject.optString("water_level","");
            String connected = jsonObject.optString("connected");
            int error_info = RobotUtils.parseErrorInfo(jsonObject.optString("error_info"));
            // isSEM switches which reported key supplies the point count, "robot_point_num"
            // instead of "point_num". Callers must pass the flag that matches the device, or the
            // count reads as 0.
            int point_num = jsonObject.optInt(isSEM ? "robot_point_num" : "point_num");
            String robot_x = jsonObject.optString("robot_x","");
            String robot_y = jsonObject.optString("robot_y","");
            int cleanTime = jsonObject.optInt("clean_time",0);
            String careful_clean = jsonObject.optString("careful_clean","");
            String edge_clean = jsonObject.optString("edge_clean","");
            String double_clean = jsonObject.optString("double_clean","");
            String wall_line_x = jsonObject.optString("virtual_wall_line_x","");
            String wall_line_y = jsonObject.optString("virtual_wall_line_y","");
            int wall_line_point_num = jsonObject.optInt("virtual_wall_line_point_num",0);
            String wall_rect_x = jsonObject.optString("virtual_wall_rect_x","");
            String wall_rect_y = jsonObject.optString("virtual_wall_rect_y","");
            int wall_rect_point_num = jsonObject.optInt("virtual_wall_rect_point_num",0);
            double clean_area = jsonObject.optDouble("clean_area",0);
            JSONArray goto_point = jsonObject.optJSONArray("goto_point");
            JSONArray charger_point = jsonObject.optJSONArray("charger_point");
            String goto_path_x = jsonObject.optString("goto_path_x","");
            String goto_path_y = jsonObject.optString("goto_path_y","");
            JSONArray array_ul = jsonObject.optJSONArray("ul_pos");
            JSONArray array_dr = jsonObject.optJSONArray("dr_pos");
            String map_data = jsonObject.optString("map_data","");
            int full_map_version = jsonObject.optInt("full_map_version",0);
            String map_research_completed = jsonObject.optString("map_research_completed","false");
            boolean continue_clean = jsonObject.optBoolean("continue_clean",false);

            JSONArray forbidden_zone_x = jsonObject.optJSONArray("forbidden_zone_x");//禁区
            JSONArray forbidden_zone_y = jsonObject.optJSONArray("forbidden_zone_y");
            JSONArray planning_rect_x = jsonObject.optJSONArray("planning_rect_x");//划区
            JSONArray planning_rect_y = jsonObject.optJSONArray("planning_rect_y");

            JSONArray laser_wall_line_x = jsonObject.optJSONArray("laser_wall_line_x");
            JSONArray laser_wall_line_y = jsonObject.optJSONArray("laser_wall_line_y");
            JSONArray laser_goto_path_x = jsonObject.optJSONArray("laser_goto_path_x");
            JSONArray laser_goto_path_y = jsonObject.optJSONArray("laser_goto_path_y");



            // Each zone or path array is converted by RobotUtils.parseZone only when present.
            // Absent keys leave the matching RobotInfo field untouched instead of clearing it.
            if(forbidden_zone_x != null){
               response.setForbidden_zone_x( RobotUtils.parseZone(forbidden_zone_x));
            }

            if(forbidden_zone_y != null){
                response.setForbidden_zone_y(RobotUtils.parseZone(forbidden_zone_y));
            }

            if(planning_rect_x != null){
                response.setPlanning_rect_x(RobotUtils.parseZone(planning_rect_x));
            }

            if(planning_rect_y != null){
                response.setPlanning_rect_y(RobotUtils.parseZone(planning_rect_y));
            }

            if(laser_wall_line_x != null){
                response.setLaser_wall_line_x(RobotUtils.parseZone(laser_wall_line_x));
            }
            if(laser_wall_line_y != null){
                response.setLaser_wall_line_y(RobotUtils.parseZone(laser_wall_line_y));
            }
            if(laser_goto_path_x != null){
                response.setLaser_goto_path_x(RobotUtils.parseZone(laser_goto_path_x));
            }
            if(laser_goto_path_y != null){
                response.setLaser_goto_path_y(RobotUtils.parseZone(laser_goto_path_y));
            }



            int fanStatus = RobotUtils.parseFanStatus(fan_status);
            RobotStatus robotStatus = new RobotStatus();
            robotStatus.setRobotPower(batteryLevel);
            robotStatus.setClean_area(clean_area);
            robotStatus.setRobotFanStatus(fanStatus);
            // A water tank is assumed only when fan_status is empty and water_tank_shift is not. A
            // device that reports both is treated as having a fan, and its tank setting is not
            // stored as the tank level.
            if(TextUtils.isEmpty(fan_status) && !TextUtils.isEmpty(water_tank_shift)){
                robotStatus.setHasWaterTank(true);
                robotStatus.setWater_level_tab(water_tank_shift);
            }
            robotStatus.setWater_level(water_level);
            robotStatus.setVoice_switch(jsonObject.optString("voice_switch"));
            response.setmRobotStatus(robotStatus);

            RobotUtils.applyWorkStatus(response, working_status);

            robotStatus.setCleanTime(cleanTime);
            robotStatus.setPointNum(point_num);
            robotStatus.setJingSwitch(careful_clean.equalsIgnoreCase("on"));
            robotStatus.setYanSwitch(edge_clean.equalsIgnoreCase("on"));
            robotStatus.setShuangSwitch(double_clean.equalsIgnoreCase("on"));
            robotStatus.setRobotError(error_info);

            // The completion flag arrives as text and counts as true only when it equals "true",
            // ignoring case. The default "false" covers a missing key.
            robotStatus.setMap_research_completed(map_research_completed.equalsIgnoreCase("true"));
            response.setContinue_clean(continue_clean);
            response.setWorkStatus(working_status);
            responseBean.setStatus("1");


            if(goto_point != null && goto_point.length()>1){
                int[] point = new int[2];
                point[0] = goto_point.getInt(0);
                point[1] = goto_point.getInt(1);
                response.setGoto_point(point);
            }
            if(charger_point != null && charger_point.length()>1){
                int[] point = new int[2];
                point[0] = charger_point.getInt(0);
                point[1] = charger_point.getInt(1);
                response.setCharger_point(point);
            }

            // Unlike getRobotInfo, positions here are decoded even when the point count is 0; only
            // non-empty strings and equal decoded lengths are required.
            if (robot_x != null && robot_y != null && !TextUtils.isEmpty(robot_x) && !TextUtils.isEmpty(robot_y)) {
                byte[] robotX = Base64.decode(robot_x, Base64.DEFAULT);
                byte[] robotY = Base64.decode(robot_y, Base64.DEFAULT);
                if (robotX.length == robotY.length) {
                    response.setBigAvatar(robotX);
                    response.setSmallAvatar(robotY);
                    response.getmRobotStatus().setPointNum(point_num);
                    response.getmRobotStatus().setCleanTime(cleanTime);

                }
            }



            response.setMap_data(map_data);
            response.setFull_map_version(full_map_version);
            if(array_ul != null && array_ul.length()>1){
                int[] ul_pos = new int[2];
                ul_pos[0] = array_ul.getInt(0);
                ul_pos[1] = array_ul.getInt(1);
                response.setUl_pos(ul_pos);
            }

            if(array_dr != null && array_dr.length()>1){
                int[] ul_pos = new int[2];
                ul_pos[0] = array_dr.getInt(0);
                ul_pos[1] = array_dr.getInt(1);
                response.setDr_pos(ul_pos);
            }

            // Line walls need a positive point count as well as non-empty, equal-length coordinate
            // arrays. Mismatched lengths drop both arrays without a log entry.
            if(wall_line_x != null && wall_line_y != null && !TextUtils.isEmpty(wall_line_x) && !TextUtils.isEmpty(wall_line_y) && wall_line_point_num>0){
                byte[] wallLineX = Base64.decode(wall_line_x, Base64.DEFAULT);
                byte[] wallLineY = Base64.decode(wall_line_y, Base64.DEFAULT);
                if (wallLineX.length == wallLineY.length) {
                    response.setWall_line_x(wallLineX);
                    response.setWall_line_y(wallLineY);
                }
            }

            if(wall_rect_x != null && wall_rect_y != null && !TextUtils.isEmpty(wall_rect_x) && !TextUtils.isEmpty(wall_rect_y) && wall_rect_point_num>0){
                LogUtil.verbose("获取到的原始字符串rect:", "robotX:" + wall_rect_x + "  robotY:" + wall_rect_y);
                byte[] wallRectX = Base64.decode(wall_rect_x, Base64.DEFAULT);
                byte[] wallRectY = Base64.decode(wall_rect_y, Base64.DEFAULT);
                if (wallRectX.length == wallRectY.length) {
                    response.setWall_rect_x(wallRectX);
                    response.setWall_rect_y(wallRectY);
                }
            }

            // Goto paths need no point count, only non-empty strings whose decoded x and y arrays
            // have the same length.
            if(goto_path_x !=null && goto_path_y !=null && !TextUtils.isEmpty(goto_path_x) && !TextUtils.isEmpty(goto_path_y)){
                byte[] gotoPathX = Base64.decode(goto_path_x, Base64.DEFAULT);
                byte[] gotoPathY = Base64.decode(goto_path_y, Base64.DEFAULT);
                if (gotoPathX.length == gotoPathY.length) {
                    response.setGoto_path_x(gotoPathX);
                    response.setGoto_path_y(gotoPathY);
                }
            }


            LogUtil.verbose("获取机器人shadow", "获取机器人状态" + resultString);
            responseBean.setObject(response);
        } catch (Exception ire) {
            LogUtil.verbose("error_shadow", ire.getMessage());
            responseBean.setStatus("-100");
        }
        return responseBean;
    }



    /**
     * 获取用户 sig
     *
     * @return ResponseBean<GetSigResult>
     */
    public static ResponseBean<GetSigResult> getUserSig(QuestionRequest requestUserSig) {
        ResponseBean<GetSigResult> responseBean = new ResponseBean<>();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            GetSigResult getSigResult = lambdaFunction.WeBack_Get_User_Sig(requestUserSig);
            // Success here means a non-empty sig, not the usual "success" result string. The bean
            // is not marked as error first, so any failure returns it with its default status and
            // no object.
            if (!TextUtils.isEmpty(getSigResult.getSig())) {
                responseBean.setObject(getSigResult);
                responseBean.setStatusOK();
            }
            LogUtil.verbose("获取用户sig：", requestUserSig.toString());
            LogUtil.verbose("获取用户sig结果：", getSigResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 更新虚拟墙
     *
     * @param thingName  设备名称
     * @param map        虚拟墙xy数据
     * @param mIotData   云端数据Client
     * @return resultString
     */
    public static String updateWallShadow(String thingName, Map<String, Object> map, AWSIotDataClient mIotData) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            LogUtil.verbose("wallShadowUpdate: ", "虚拟墙：" + json);
            final UpdateThingShadowRequest updateThingShadowRequest =
                    new UpdateThingShadowRequest()
                            .withThingName(thingName);
            // Same desired-state envelope as the other writers. On success the raw reply is
            // returned without being logged; failures return "error" after logging.
            updateThingShadowRequest.setPayload(ByteBuffer.wrap(("{\"state\":{\"desired\":" + json + "}}").getBytes()));
            final UpdateThingShadowResult result = mIotData.updateThingShadow(updateThingShadowRequest);
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            String resultString = new String(bytes);

            return resultString;
        } catch (InvalidRequestException ire) {
            LogUtil.verbose("控制出错: ", ire.getMessage());
            return "error";
        } catch (Exception e) {
            LogUtil.verbose("控制出错: ", e.getMessage());
            return "error";
        }
    }

    public static void addTimezoneOffset(Map<String, Object> map, boolean needsTimezone) {
        // getOffset at the current instant includes daylight saving, so the same device can
        // receive different offsets across the year.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()); // offset in milliseconds
        // Integer division truncates toward zero, so both parts keep the sign of the offset. For
        // example, UTC+5:30 is 19,800,000 ms, giving 5 hours and 19800 % 3600 / 60 = 30 minutes.
        // UTC−3:30 gives −3 and −30.
        int offsetHours = offset / 1000 / 3600;
        int offsetMinutes = offset / 1000 % 3600 / 60;
        // The offset is computed on every call, but the map is changed only when the flag is set.
        // Callers can therefore pass the flag through without checking it first.
        if (needsTimezone) {
            map.put("offset_hours", offsetHours);
            map.put("offset_minutes", offsetMinutes);
        }
    }

    /**
     * 获取 Thing 的影子
     *
     * @param thingName  thing名称
     * @param mIotData   IOT数据 客户端
     * @return resultString
     */
    public static String getShadow(String thingName, AWSIotDataClient mIotData) {
        String resultString;
        try {
            GetThingShadowResult result = mIotData.getThingShadow(new GetThingShadowRequest()
                    .withThingName(thingName));
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            resultString = new String(bytes);
        } catch (Exception e) {
            // On failure the exception message is returned in place of shadow JSON, and it may be
            // null. Callers that parse the result as JSON fail at that point.
            resultString = e.getMessage();
        }
        return resultString;
    }

    /**
     * 打印请求与结果日志
     *
     * @param requestContent    请求内容
     * @param resultContent 请求结果
     */
    private static void logRequestResponse(Object requestContent, Object resultContent) {
        try {
            // Both arguments are serialized with the shared Gson. When a caller passes a
            // toString() result, the log shows a quoted, escaped JSON string instead of an object.
            String request = GsonHolder.getGson().toJson(requestContent);
            LogUtil.verbose("请求内容：", request);
            String result = GsonHolder.getGson().toJson(resultContent);
            LogUtil.verbose("请求结果：", result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加 Family
     *
     * @param familyName 要添加的家庭名称
     * @param makeCurrent true/false
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean addFamily(String familyName, boolean makeCurrent) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestAddFamily requestAddFamily = new RequestAddFamily();
            requestAddFamily.setFamily_Name(familyName);
            // The makeCurrent flag is forwarded to the server as Current_Family. This method does
            // not update the current family stored in SharedPrefs.
            requestAddFamily.setCurrent_Family(makeCurrent);

            requestAddFamily.setIdentity_Id(getIdentityId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Add_Family(requestAddFamily);
            logRequestResponse(requestAddFamily.toString(), baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equals("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 更新定时信息
     *
     * @return ResponseBean<BaseLambdaResponse>
     */
    public static ResponseBean<BaseLambdaResponse> updateAutoInfo(Auto autoBean, List<ThingBean> mList) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            if (familyName != null) {
                // Converts the timer's hour and minute with TimeUtils.toUtcTime. Elements 0 and 1
                // are sent as the hour and minute, and element 2 is passed to shiftWeekdays so the
                // repeat flags follow the same conversion.
                int[] localTime= TimeUtils.toUtcTime(autoBean.getAuto_Hour(),autoBean.getAuto_Minute());
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestUpdateAutoInfo requestUpdateAutoInfo = new RequestUpdateAutoInfo();

                requestUpdateAutoInfo.setIdentity_Id(getIdentityId());
                requestUpdateAutoInfo.setFamily_Id(familyName);
                requestUpdateAutoInfo.setAuto_Id(autoBean.getmId());
                requestUpdateAutoInfo.setAuto_OnOff(autoBean.getAuto_OnOff());
                requestUpdateAutoInfo.setRepeat_Times(autoBean.getRepeat_Times());
                //Utc重复天数换算
                String repeat_flag = TimeUtils.shiftWeekdays(autoBean.getRepeat_Flag(),localTime[2]);
                requestUpdateAutoInfo.setRepeat_Flag(repeat_flag);
                requestUpdateAutoInfo.setAuto_Hour(localTime[0]);
                requestUpdateAutoInfo.setAuto_Minute(localTime[1]);

                requestUpdateAutoInfo.setThing(mList);
                requestUpdateAutoInfo.setScene(autoBean.getScene());
                BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Update_AutoInfo_By_AutoId(requestUpdateAutoInfo);
                logRequestResponse(requestUpdateAutoInfo.toString(), baseLambdaResponse.toString());
                if (baseLambdaResponse.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(baseLambdaResponse);
                }
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 删除定时
     *
     * @return ResponseBean
     */
    public static ResponseBean<BaseLambdaResponse> deleteAutos(List<String> autoIds) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            // A current family is required, but only the identity, thing name and contact id are
            // sent. The family id itself is not part of the request.
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestDeleteAuto requestDeleteAuto = new RequestDeleteAuto();
                requestDeleteAuto.setIdentity_Id(getIdentityId());
                requestDeleteAuto.setFamily_Id(familyName);
                requestDeleteAuto.setAuto_Id(autoIds);
                BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Delete_Auto_By_AutoId(requestDeleteAuto);
                logRequestResponse(requestDeleteAuto.toString(), baseLambdaResponse.toString());
                if (baseLambdaResponse.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(baseLambdaResponse);
                }
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 删除联系人
     *
     * @param identityId 要删除联系人 IdentityID
     * @param thingName  所属的ThingName
     * @return ResponseBean
     */
    public static ResponseBean deleteContact(String identityId, String thingName) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            String familyName = SharedPrefs.getInstance().getCurrentFamilyInfo();
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestDeleteContact requestDeleteContact = new RequestDeleteContact();
                requestDeleteContact.setIdentity_Id(getIdentityId());
                requestDeleteContact.setThing_Name(thingName);
                requestDeleteContact.setDelete_Identity_Id(identityId);
                BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_Admin_Delete_Thing_Contact(requestDeleteContact);
                logRequestResponse(requestDeleteContact.toString(), baseLambdaResponse.toString());
                if (baseLambdaResponse.getRequest_Result().equals("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(baseLambdaResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 更新 Family 信息
     *
     * @param requestUpdateFamily 更新Family内容
     * @return ResponseBean
     */
    public static ResponseBean updateFamilyInfo(RequestUpdateFamily requestUpdateFamily) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            // The caller's request object is changed in place, with the identity overwritten,
            // before it is sent.
            requestUpdateFamily.setIdentity_Id(getIdentityId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Update_FamilyInfo(requestUpdateFamily);
            logRequestResponse(requestUpdateFamily.toString(), baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equals("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 添加场景
     *
     * @param requestAddScreen 添加场景信息
     * @return ResponseBean
     */
    public static ResponseBean addScene(RequestAddScreen requestAddScreen) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            requestAddScreen.setIdentity_Id(getIdentityId());
            requestAddScreen.setFamily_Id(getFamilyId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Add_Scene_By_Family(requestAddScreen);
            logRequestResponse(requestAddScreen.toString(), baseLambdaResponse.toString());
            // The reply text is stored as info before the result check. A failed add therefore
            // still gives the caller the server's explanation.
            responseBean.setInfo(baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equals("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 更新場景
     *
     * @param requestUpdateScreen 更新场景内容
     * @return ResponseBean
     */
    public static ResponseBean updateScene(RequestUpdateScreen requestUpdateScreen) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            requestUpdateScreen.setIdentity_Id(getIdentityId());
            requestUpdateScreen.setFamily_Id(getFamilyId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Update_SceneInfo_By_SceneId(requestUpdateScreen);
            logRequestResponse(requestUpdateScreen.toString(), baseLambdaResponse.toString());
            responseBean.setInfo(baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equals("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 查询家庭的房间列表
     *
     * @return ResponseBean<ResponseQueryRoom>
     */

    public static ResponseBean<ResponseQueryRoom> queryRoomByFamily() {
        ResponseBean<ResponseQueryRoom> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            // Uses getFamilyId(), which reads the same SharedPrefs value as the other timer
            // methods. With no current family, no request is made.
            String familyName = getFamilyId();
            if (familyName != null) {
                LambdaFunctionInterface lambdaFunction = lambdaFunction();
                RequestQueryRoom requestQueryRoom = new RequestQueryRoom();
                requestQueryRoom.setFamily_Id(familyName);
                requestQueryRoom.setIdentity_Id(getIdentityId());
                ResponseQueryRoom responseQueryRoom = lambdaFunction.Grit_User_Query_Room_By_Family(requestQueryRoom);
                logRequestResponse(requestQueryRoom.toString(), responseQueryRoom.toString());
                responseBean.setInfo(responseQueryRoom.toString());
                if (responseQueryRoom.getRequest_Result().equalsIgnoreCase("success")) {
                    responseBean.setStatusOK();
                    responseBean.setObject(responseQueryRoom);
                }
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 查询房间所属Thing列表
     *
     * @param roomBean 房间实体
     * @return ResponseBean<ResponseRoomDevices>
     */
    public static ResponseBean<ResponseRoomDevices> queryThingsByRoom(RoomBean roomBean) {
        ResponseBean<ResponseRoomDevices> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestRoomDevice requestRoomDevice = new RequestRoomDevice();
            requestRoomDevice.setFamily_Id(getFamilyId());
            // The room id comes from roomBean. A null roomBean throws inside the try and is
            // returned as the error status.
            requestRoomDevice.setRoom_Id(roomBean.getRoom_Id());
            requestRoomDevice.setIdentity_Id(getIdentityId());
            ResponseRoomDevices responseRoomDevices = lambdaFunction.Grit_User_Query_Thing_By_Room(requestRoomDevice);
            responseBean.setObject(responseRoomDevices);
            logRequestResponse(requestRoomDevice.toString(), responseRoomDevices.toString());
            if (responseRoomDevices.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 添加房间方法
     *
     * @param room_Name 房间名称
     * @return ResponseBean<BaseLambdaResponse>
     */

    public static ResponseBean addRoom(String room_Name) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            RequestAddNewRoom requestAddNewRoom = new RequestAddNewRoom();
            requestAddNewRoom.setFamily_Id(getFamilyId());
            requestAddNewRoom.setIdentity_Id(getIdentityId());
            requestAddNewRoom.setRoom_Name(room_Name);
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Add_Room_By_Family(requestAddNewRoom);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            logRequestResponse(requestAddNewRoom.toString(), baseLambdaResponse.toString());
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 更新设备信息
     *
     * @param requestUpdateThing 更新Thing内容
     * @return ResponseBean
     */



    public static ResponseBean updateThingInfo(RequestUpdateThing requestUpdateThing) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            // The family and identity fields of the caller's request are overwritten in place with
            // the current values before sending.
            requestUpdateThing.setFamily_Id(getFamilyId());
            requestUpdateThing.setIdentity_Id(getIdentityId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Update_ThingInfo_By_Room(requestUpdateThing);
            logRequestResponse(requestUpdateThing.toString(), baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 移动设备方法
     *
     * @param requestMoveThing 移动设备内容
     * @return ResponseBean
     */
    public static ResponseBean moveThing(RequestThingMove requestMoveThing) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            // Only the identity is filled in. The family and room fields must already be set by
            // the caller in requestMoveThing.
            requestMoveThing.setIdentity_Id(getIdentityId());
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.Grit_User_Update_Thing_Room_For_Thing(requestMoveThing);
            logRequestResponse(requestMoveThing.toString(), baseLambdaResponse.toString());
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 检查最新版本方法
     *
     * @param versionInfo 检测最新方法实体
     * @return ResponseBean<ResponseUpVersionV3>
     */

    public static ResponseBean<ResponseUpVersionV3> checkVersionV3(RequestUpVersionV3 versionInfo) {
        ResponseBean responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            BaseLambdaResponse requestBean = lambdaFunction.Grit_Thing_Upgrade_Version_Detection_V3(versionInfo);

            // The object is attached only on success. The request and reply objects go to the log
            // directly, so both appear as JSON objects.
            if (requestBean.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
                responseBean.setObject(requestBean);
            }
            logRequestResponse(versionInfo, requestBean);
        } catch (Exception e) {
            LogUtil.verbose("请求异常：", e.getMessage());
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 檢查最新版本方法
     *
     * @param versionInfo 檢查新版本邏輯實體
     * @return CheckVersionResponse
     */
    public static ResponseBean<CheckVersionResponse> checkVersionV4(UpVersionRequestInfo versionInfo) {
        ResponseBean<CheckVersionResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            // Builds the proxy inline from CloudClient's factory, which is the same thing
            // lambdaFunction() does. The reply is attached whether or not the check succeeds.
            LambdaFunctionInterface lambdaFunction = CloudClient.getInstance().getLambdaFactory().build(LambdaFunctionInterface.class);
            CheckVersionResponse requestBean = lambdaFunction.Grit_Thing_Upgrade_Version_Detection_V4(versionInfo);
            logRequestResponse(versionInfo, requestBean);
            responseBean.setObject(requestBean);
            if (requestBean.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 控制温控器
     *
     * @param deviceName 设备名称
     * @param map        控制下发内容
     * @param mIotData   控制云端Client
     * @param isSEM      是否附带时区偏移
     * @return ResponseBean<String>
     */

    public static ResponseBean<String> updateThermostat(String deviceName, Map<String, Object> map, AWSIotDataClient mIotData,boolean isSEM) {
        ResponseBean<String> responseBean = new ResponseBean<>();
        try {
            final UpdateThingShadowRequest updateThingShadowRequest =
                    new UpdateThingShadowRequest()
                            .withThingName(deviceName);

           // When isSEM is true, the caller's map gains offset_hours and offset_minutes. This
           // change is visible to the caller after return.
           addTimezoneOffset(map,isSEM);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            String str = "{\"state\":{\"desired\":" + json + "}}";
            updateThingShadowRequest.setPayload(ByteBuffer.wrap(str.getBytes()));
            final UpdateThingShadowResult result = mIotData.updateThingShadow(updateThingShadowRequest);
            byte[] bytes = new byte[result.getPayload().remaining()];
            result.getPayload().get(bytes);
            String resultString = new String(bytes);
            // Status "1" with the raw reply as object marks success. Failures set "-100" and an
            // info string beginning with "error:", never the plain "error" return that the other
            // writers use.
            responseBean.setStatus("1");
            responseBean.setObject(resultString);

        } catch (InvalidRequestException ire) {
            LogUtil.verbose("控制温控器的结果resultString_error: ", ire.getMessage());
            responseBean.setInfo("error:" + ire.getMessage());
            responseBean.setStatus("-100");
        } catch (Exception e) {
            LogUtil.verbose("控制温控器的结果resultString_error: ", e.getMessage());
            responseBean.setInfo("error:" + e.getMessage());
            responseBean.setStatus("-100");
        }
        return responseBean;
    }

    /**
     * 问讯及留言方法
     *
     * @param question 提交的问讯留言实体
     * @return ResponseBean
     */
    public static ResponseBean<BaseLambdaResponse> askCustomerService(QuestionRequest question) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            BaseLambdaResponse baseLambdaResponse = lambdaFunction.WeBack_User_CS_Question(question);
            // The bean is not marked as error first. A thrown exception leaves its default status,
            // and the object is attached even when the result is not "success".
            responseBean.setObject(baseLambdaResponse);
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            LogUtil.verbose("用户发起提问：", question.toString());
            LogUtil.verbose("用户发起提问结果：", baseLambdaResponse.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }


    /**
     * 请求机器人自动回复
     *
     * @param question 问题自动回复答案
     * @return ResponseBean
     */
    public static ResponseBean<AutoResponseResult> requestAutoResponse(AutoResponseRequest question) {
        ResponseBean<AutoResponseResult> responseBean = new ResponseBean<>();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            AutoResponseResult baseLambdaResponse = lambdaFunction.WeBack_Customer_Service_Auto_Response(question);
            responseBean.setObject(baseLambdaResponse);
            // Same pattern as askCustomerService: the reply is always attached on return, and OK
            // is set only for a "success" result, ignoring case.
            if (baseLambdaResponse.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            LogUtil.verbose("请求机器人自动回复：", question.toString());
            LogUtil.verbose("请求机器人自动回复结果：", baseLambdaResponse.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 修改密码方法
     *
     * @param account  用户账户邮箱
     * @param oldPwd   旧密码
     * @param newPwd   新密码
     * @return ResponseBean
     */
    public static ResponseBean<BaseLambdaResponse> changePassword(String account, String oldPwd, String newPwd) {
        ResponseBean<BaseLambdaResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();
        try {
            LambdaFunctionInterface lambdaFunction = lambdaFunction();
            ChangePassword changePassword = new ChangePassword();
            changePassword.setUser_Account(account);
            // Both passwords are hashed with AppUtils.md5 before sending, so the server compares
            // and stores hashes. The account string is sent as given.
            changePassword.setOld_Password(AppUtils.md5(oldPwd));
            changePassword.setNew_Password(AppUtils.md5(newPwd));
            BaseLambdaResponse requestBean = lambdaFunction.Grit_User_Change_Password(changePassword);
            responseBean.setObject(requestBean);
            if (requestBean.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            // 日志中不记录密码
            logRequestResponse(account, GsonHolder.getGson().toJson(requestBean));
        } catch (Exception ire) {
            LogUtil.verbose("控制出错: ", ire.getMessage());
        }
        return responseBean;
    }
}
