/*
 * Builds request bodies for the account, region, login, device-registration and robot endpoints
 * and returns each outcome as a ResponseBean. Account, region and credential calls post maps
 * directly through HttpRequester and judge success by the reply's Request_Result, except
 * deleteAccountBeforeRegister, which reports success whatever the reply. Robot and device calls go
 * through JsonRequest, whose status follows the reply's resultCode. The robot calls wrap their
 * payload in an envelope from buildRequestMap that carries the cached robot token. The app id and
 * token caches are static, filled lazily, and kept until cleared or replaced.
 */
package com.renvivan.api;

import android.graphics.Point;
import android.text.TextUtils;

import com.renvivan.Application;
import com.renvivan.model.ChinaOperationResponse;
import com.renvivan.model.ChinaVerificationResponse;
import com.renvivan.model.GyroBean;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.robot.RobotCommandCode;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.Compressor;
import com.renvivan.util2.Endpoints;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GsonHolder;
import com.renvivan.util3.SharedPrefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi2 {
    /**
     * Region name cached by getAppId. Null means not loaded yet, and clearCachedAppId resets it so
     * the next call reads Application again.
     */
    private static String cachedAppId;
    /**
     * Robot token cache. Once loaded, even an empty string is kept, so prefs are not read again
     * until setRobotToken replaces it.
     */
    private static String cachedRobotToken;

    public static void clearCachedAppId() {
        cachedAppId = null;
    }

    private static String getRobotToken() {
        String token = cachedRobotToken;
        if (token == null) {
            token = SharedPrefs.getInstance().getString("robot_token", "");
            cachedRobotToken = token;
        }
        return token;
    }

    private HashMap<String, Object> buildRequestMap(String funcId, Object data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("version", "01");
        map.put("bizId", "03");
        map.put("funcId", funcId);
        // An empty token is sent as the literal text error rather than left blank.
        map.put("accessToken", TextUtils.isEmpty(getRobotToken()) ? "error" : getRobotToken());
        map.put("data", data);
        return map;
    }

    private static String getRobotUrl() {

        return Endpoints.getDataPostUrl();
    }

    public static String getAppId() {
        String appId = cachedAppId;
        if (appId == null) {
            appId = Application.getRegionName();
            cachedAppId = appId;
        }
        return appId;
    }

    public static ResponseBean<ChinaVerificationResponse> requestVerificationCode(String type, String account) {
        HashMap<String, Object> bodyAttr = new HashMap<>();
        bodyAttr.put("Operation_Type", type);
        bodyAttr.put("User_Account", account);
        bodyAttr.put("Verification_Code_Flag", true);

        ResponseBean<ChinaVerificationResponse> responseBean = new ResponseBean<>();
        // Starts as error so that any exception below leaves a failed bean. That includes a null
        // Gson result for an empty reply, which fails at the Request_Result check.
        responseBean.setStatusError();


        try {
            HttpRequester request = new HttpRequester();
            String result = request.postMap(Endpoints.getIdentifyVerifyUrl(), bodyAttr);
            ChinaVerificationResponse response = GsonHolder.getGson().fromJson(result, ChinaVerificationResponse.class);
            // The object is set before the success check, so a failed bean can still carry the
            // parsed reply.
            responseBean.setObject(response);
            if (response.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            LogUtil.verbose("获取验证码,结果：", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseBean;
    }

    /**
     * 根据设备的区域值获得详细的区域信息
     */
    public static ResponseBean<String> getRegionInfo(String areaCode) {

        HashMap<String, Object> bodyAttr = new HashMap<>();
        bodyAttr.put("Area_Code", areaCode);
        LogUtil.verbose("获取***区域：", areaCode);

        ResponseBean<String> responseBean = new ResponseBean<>();
        responseBean.setStatusError();

        // Only the three checked exceptions are caught here; an unchecked one propagates to the
        // caller.
        try {
            HttpRequester request = new HttpRequester();
            String result = request.postMap(Endpoints.getRegionInfoUrl(), bodyAttr);
            LogUtil.verbose("获取区域的结果：", result);
            JSONObject jObject = new JSONObject(result);
            // optString yields an empty string for a missing key, so a reply without
            // Request_Result simply stays an error. The region is stored only on success.
            String requestResult = jObject.optString("Request_Result");
            String region = jObject.optString("Region_Info");
            if (requestResult.equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
                responseBean.setObject(region);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseBean;
    }


    public static void setRobotToken(String token) {
        cachedRobotToken = token;
    }


    /**
     * 注册设备服务器
     *
     * @param identityId 标志一台设备的身份
     * @param type       机器人类型
     * @param username   注册的账户名称
     */
    public ResponseBean<String> registerDevice(String appId, String regionInfo, String identityId, String type, String username) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("Region_Info", regionInfo);
        request.put("Identity_Id", identityId);
        request.put("Sub_type", type);
        // username must be non-null, since account names are lowercased before sending.
        request.put("User_Account", username.toLowerCase());
        request.put("APP_Info", "Nimbus");
        request.put("Register_Url", Endpoints.getThingRegisterUrl(regionInfo));

        CloudApi.addTimezoneOffset(request, RobotUtils.needsTimeOffset(type + "-"));
        LogUtil.verbose("向设备传输的数据:", request.toString());
        // appId is used as the target URL and passed through StationConfig.deviceUrl, so its host
        // can be redirected. The parser returns the raw reply, and the bean's status follows its
        // resultCode.
        return new JsonRequest<String>().requestJson(StationConfig.deviceUrl(appId), request, new JsonRequest.ResponseParser<String>() {
            @Override
            public String parse(String jsonStr) throws JSONException {
                return jsonStr;
            }
        });
    }

    /**
     * 获取机器人地图
     */
    public ResponseBean<GyroBean> getRobotMap(String userId) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("robotAccount", userId);
        map.put("username", getAppId());
        // The nested map becomes the envelope's data entry, beside the shared version, bizId and
        // accessToken entries.
        HashMap<String, Object> request = buildRequestMap("18", map);
        return new JsonRequest<GyroBean>().requestJson(getRobotUrl(), request, new JsonRequest.ResponseParser<GyroBean>() {

            @Override
            public GyroBean parse(String jsonStr) throws JSONException {
                JSONObject object = new JSONObject(jsonStr);
                int resultCode = object.getInt("resultCode");
                // JsonRequest has already rejected codes below 1. So this only turns codes above 1
                // into a null object, while the bean still ends marked OK.
                if (resultCode != 1)
                    return null;
                JSONObject data = object.getJSONObject("resultData");
                GyroBean gyroBean = new GyroBean();
                byte[] raw = Base64.decode(data.getString("mapData"));
                // A payload of exactly 40000 bytes (200 × 200) is used as-is. Any other length is
                // decompressed first, and a null decode result leaves the data unset.
                if (raw != null && raw.length == 200 * 200) {
                    gyroBean.setDatas(raw);
                } else if (raw != null) {
                    byte[] uncompressed = Compressor.decompress(raw);
                    gyroBean.setDatas(uncompressed);
                }
                // The point's x takes robot_y and its y takes robot_x.
                gyroBean.setRobot(new Point(data.getInt("robot_y"),
                        data.getInt("robot_x")));

                // totalTime is divided by 1000 and truncated to int, so 125999 becomes 125.
                gyroBean.setTime((int) (data.getLong("totalTime") / 1000));
                return gyroBean;
            }
        });
    }

    /**
     * 发送实时的被控类命令
     */
    public ResponseBean<String> sendRobotCommand(String username, RobotCommandCode order) {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("robotAccount", username);
        map.put("username", getAppId());
        map.put("sub_cmd", order.code);
        HashMap<String, Object> request = buildRequestMap("08", map);
        return new JsonRequest<String>().requestJson(getRobotUrl(), request, new JsonRequest.ResponseParser<String>() {

            @Override
            public String parse(String jsonStr) throws JSONException {
                // The reply body is ignored. Success is decided by resultCode inside JsonRequest,
                // and the object is always an empty string.
                return "";
            }
        });
    }

    /**
     * 注册操作
     */
    public static ResponseBean<ChinaOperationResponse> registerAccount(String type, String account, String password, String code, String operatorUrl) {
        HashMap<String, Object> bodyAttr = new HashMap<>();
        bodyAttr.put("Operation_Type", type);
        bodyAttr.put("User_Account", account);
        bodyAttr.put("Verification_Code", code);
        // The password is passed through AppUtils.md5 before it goes into the body.
        bodyAttr.put("Password", AppUtils.md5(password));

        ResponseBean<ChinaOperationResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();

        try {
            HttpRequester request = new HttpRequester();
            // A null or empty operatorUrl falls back to the default register URL for the given
            // type.
            String url = TextUtils.isEmpty(operatorUrl) ? Endpoints.getRegisterUrl(type) : operatorUrl;
            String result = request.postMap(url, bodyAttr);
            ChinaOperationResponse response = GsonHolder.getGson().fromJson(result, ChinaOperationResponse.class);
            responseBean.setObject(response);
            if (response.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            LogUtil.verbose("注册结果：", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseBean;
    }


    /**
     * 注册账户时先删除
     */
    public static ResponseBean deleteAccountBeforeRegister(String account, String cloudUrl) {
        HashMap<String, Object> bodyAttr = new HashMap<>();
        // account must be non-null, because it is lowercased before the try.
        bodyAttr.put("User_Account", account.toLowerCase());

        ResponseBean responseBean = new ResponseBean<>();
        // The status is set to OK up front and nothing changes it, so the caller gets success
        // whatever the reply or error. The reply is only logged.
        responseBean.setStatusOK();
        try {
            HttpRequester request = new HttpRequester();
            String url = Endpoints.getDeleteUnconfirmedUserUrl(cloudUrl);
            String result = request.postMap(url, bodyAttr);
            LogUtil.verbose("注册时先删除,结果：", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseBean;
    }


    /**
     * 预登录操作
     *
     * @param account
     * @param url     如果运营商已有登录url，就传入url；否则传null
     * @return 返回ChinaOperationResponse对象
     */
    public static ResponseBean<ChinaOperationResponse> preLogin(String account, String url) {
        HashMap<String, Object> bodyAttr = new HashMap<>();
        bodyAttr.put("App_Type", AppInfo.getAppType());
        bodyAttr.put("User_Account", account);
        bodyAttr.put("App_Version", AppInfo.getVersionName(Application.getAppContext()));

        ResponseBean<ChinaOperationResponse> responseBean = new ResponseBean<>();
        responseBean.setStatusError();

        try {
            HttpRequester request = new HttpRequester();
            // A null or empty url selects the default pre-login endpoint.
            String finalUrl = TextUtils.isEmpty(url) ? Endpoints.getPreLoginUrl() : url;
            String result = request.postMap(finalUrl, bodyAttr);
            ChinaOperationResponse response = GsonHolder.getGson().fromJson(result, ChinaOperationResponse.class);
            responseBean.setObject(response);
            if (response.getRequest_Result().equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            }
            LogUtil.verbose("预登录结果：", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseBean;
    }


    /**
     * 从自己的服务器中获取授权
     */
    public ResponseBean<IdentityInfo> getAwsCredentials(String account) {

        HashMap<String, Object> bodyAttr = new HashMap<>();
        // account is lowercased before the try, so a null account throws out of this method.
        bodyAttr.put("User_Account", account.toLowerCase());
        bodyAttr.put("Login_Ats_Flag", true);
        LogUtil.verbose("获取AWS认证：", account);

        // No initial status is set; each caught exception marks the bean as an error explicitly.
        ResponseBean<IdentityInfo> responseBean = new ResponseBean<>();
        try {
            HttpRequester request = new HttpRequester();
            String result = request.postMap(Endpoints.getIdentityInfoUrl(), bodyAttr);
            LogUtil.verbose("获取AWS认证结果：", result);
            JSONObject jObject = new JSONObject(result);
            // 请求的结果标识符
            String requestResult = jObject.optString("Request_Result", "");
            // getString throws when a key is missing, so all six fields are required even on a
            // non-success reply. A missing one ends as an error through the JSONException catch.
            String identityPool = jObject.getString("Identity_Pool_Id");
            String identityId = jObject.getString("Identity_Id");
            String openToken = jObject.getString("Token");
            String endPoint = jObject.getString("End_Point");
            String regionInfo = jObject.getString("Region_Info");
            String developer = jObject.getString("Developer_Provider_Name");
            int token_duration = jObject.optInt("Token_Duration");
            // The duration is saved before the success check, and optInt stores 0 when the field
            // is absent.
            SharedPrefs.getInstance().saveTokenDuration(token_duration);

            if (requestResult.equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
            } else {
                responseBean.setStatusError();
            }
            LogUtil.verbose("从服务器获取", " identityPoolId  : " + identityPool
                    + " identityId  : " + identityId
                    + " endPoint  : " + endPoint
                    + " region  : " + regionInfo);
            // The info object is attached whether or not the reply said success.
            IdentityInfo idInfo = new IdentityInfo();
            idInfo.setIdentityPoolId(identityPool);
            idInfo.setIdentityId(identityId);
            idInfo.setToken(openToken);
            idInfo.setEndPoin(endPoint);
            idInfo.setRegion(regionInfo);
            idInfo.setDeveloper_provider_name(developer);
            responseBean.setObject(idInfo);


        } catch (IOException e) {
            responseBean.setStatusError();
            e.printStackTrace();
        } catch (TimeoutException e) {
            responseBean.setStatusError();
            e.printStackTrace();
        } catch (JSONException e) {
            responseBean.setStatusError();
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * 新的登录接口！
     *
     * @param operatorUrl 登录请求的url
     */
    public ResponseBean<IdentityInfo> loginWithPassword(String operatorUrl, String account, String password) {
        ResponseBean<IdentityInfo> responseBean = new ResponseBean<>();
        responseBean.setStatusError();

        try {
            // Sets the shared base URL before the request, and it stays set even if the request or
            // parsing fails.
            Endpoints.baseUrl = operatorUrl;
            HashMap<String, Object> bodyAttr = new HashMap<>();
            bodyAttr.put("App_Type", AppInfo.getAppType());
            bodyAttr.put("User_Account", account);
            bodyAttr.put("Password", password);
            bodyAttr.put("App_Version", AppInfo.getVersionName(Application.getAppContext()));
            LogUtil.verbose("新接口获取AWS认证：", account);
            HttpRequester request = new HttpRequester();
            String result = request.postMap(operatorUrl, bodyAttr);
            LogUtil.verbose("新接口获取AWS认证结果：", result);
            JSONObject jObject = new JSONObject(result);
            // 请求的结果标识符
            String requestResult = jObject.optString("Request_Result", "");
            IdentityInfo info = new IdentityInfo();

            // Identity fields are read only on success. Otherwise the returned info carries only
            // Fail_Reason, which is empty when absent.
            if (requestResult.equalsIgnoreCase("success")) {
                responseBean.setStatusOK();
                String identityPool = jObject.getString("Identity_Pool_Id");
                String identityId = jObject.getString("Identity_Id");
                String openToken = jObject.getString("Token");
                String endPoint = jObject.getString("End_Point");
                String regionInfo = jObject.getString("Region_Info");
                String developer = jObject.getString("Developer_Provider_Name");
                int token_duration = jObject.optInt("Token_Duration");
                SharedPrefs.getInstance().saveTokenDuration(token_duration);
                info.setIdentityPoolId(identityPool);
                info.setIdentityId(identityId);
                info.setToken(openToken);
                info.setEndPoin(endPoint);
                info.setRegion(regionInfo);
                info.setDeveloper_provider_name(developer);
                responseBean.setObject(info);

            } else {
                responseBean.setStatusError();
                info.setFail_Reason(jObject.optString("Fail_Reason", ""));
                responseBean.setObject(info);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseBean;
    }

}
