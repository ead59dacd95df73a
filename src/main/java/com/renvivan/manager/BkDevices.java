/*
 * Holds the cloud view of one device, keyed by its thing name, and keeps it in a shared
 * AwsRobotStatus. The constructor subscribes to the thing's shadow update documents topic through
 * CloudClient and starts two background tasks. describeThing reads the thing's attributes and
 * type: owner, sub type and firmware. subscribeShadow reads the shadow's reported state:
 * connection, versions and whatever RobotUtils applies. describeThing posts EventBean 9009 on each
 * success. The shadow task posts the same event only when describeThing has already finished and
 * the reported state changed the status, so the order in which the two tasks finish decides
 * whether the shadow result is announced. Parcelling copies the fields without starting any task
 * again.
 */
package com.renvivan.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.DescribeThingRequest;
import com.amazonaws.services.iot.model.DescribeThingResult;
import com.renvivan.util3.CloudApi;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BkDevices implements Parcelable {

    private String userId;
    private String thingName;
    private int robotType;
    private boolean admin;
    private boolean online;
    private AwsRobotStatus status;
    /**
     * Set only by a successful describeThing; it gates the shadow task's event, so a failed
     * describe means this instance never posts shadow events.
     */
    private boolean thingDescribed = false;
    /**
     * Holds the result of the last RobotUtils.applyReportedState call.
     */
    private boolean statusChanged = false;
    private String logTag = BkDevices.class.getSimpleName();

    /**
     * The status object is created and named before either task starts, because both tasks write
     * into it. robotType is not filled here and stays 0 until setRobotType is called.
     */
    public BkDevices(RobotInfo info) {
        userId = CloudApi.getIdentityId();
        thingName = info.getThingName();
        status = new AwsRobotStatus();
        status.setThing_Name(thingName);
        describeThing();
        subscribeShadow();
        requestShadowUpdate();
    }

    /**
     * Only subscribes to this thing's update/documents topic on the shared CloudClient; it sends
     * no update request.
     */
    private void requestShadowUpdate() {
        String topic = "$aws/things/" + thingName + "/shadow/update/documents";
        CloudClient.getInstance().subscribe(topic);
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isOnline() {
        return online;
    }

    public void subscribeShadow() {
        // sendRequest runs on TaskExecutor and reads the shadow JSON; onSuccess then parses it.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onSuccess(ResponseBean<String> iResponse) {
                String response = iResponse.getObject();
                LogUtil.debug(logTag, "shadow_______" + response);
                JSONObject shadow = null;
                try {
                    // state, reported and connected are required. If any is missing, the
                    // JSONException is caught and printed before status is touched, so nothing
                    // changes.
                    shadow = (JSONObject) new JSONObject(response).get("state");
                    JSONObject reported = (JSONObject) shadow.get("reported");
                    String conn = (String) reported.get("connected");
                    // Missing version fields become empty strings and overwrite earlier values.
                    String yugong_software_version = reported.optString("yugong_software_version", "");
                    String vendor_software_version = reported.optString("vendor_software_version", "");
                    String vendor_system_version = reported.optString("vendor_system_version", "");
                    String vendor_firmware_version = reported.optString("vendor_firmware_version", "");
                    // optString without a default also gives an empty string. The check below
                    // keeps the firmware value from describeThing when the shadow reports none.
                    String firmware_version = reported.optString("firmware_version");
                    status.setYugong_software_version(yugong_software_version);
                    status.setVendor_software_version(vendor_software_version);
                    status.setVendor_system_version(vendor_system_version);
                    status.setVendor_firmware_version(vendor_firmware_version);
                    if (!TextUtils.isEmpty(firmware_version)) {
                        status.setFirmware_version(firmware_version);
                    }
                    // Only the text "true", in any case, counts as online: "TRUE" is online, while
                    // "false" or "1" is offline.
                    if (conn.equalsIgnoreCase("true")) {
                        online = true;
                    } else {
                        online = false;
                    }
                    status.setOnline(online);
                    statusChanged = RobotUtils.applyReportedState(status, reported);
                    if (thingDescribed&&statusChanged) {
                        EventBus.getDefault().post(new EventBean(9009, status));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> iResponse = new ResponseBean<>();
                String shadowJson = CloudApi.getShadow(thingName, CloudClient.getInstance().getIotDataClient());
                iResponse.setObject(shadowJson);
                iResponse.setStatus("1");
                return iResponse;
            }

            @Override
            public void onFail(ResponseBean<String> iResponse) {

            }
        });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public String getThingName() {
        return thingName;
    }

    public int getRobotType() {
        return robotType;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRobotType(int robotType) {
        this.robotType = robotType;
    }

    /**
     * Runs on TaskExecutor, fills admin, sub type, type name and firmware into status, and caches
     * the thing's type name in CloudClient.
     */
    public void describeThing() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("开始获取thing的属性", ".。。。。。。..." + thingName);
                try {
                    DescribeThingRequest thingRequest = new DescribeThingRequest().withThingName(thingName);
                    DescribeThingResult describeThing = CloudClient.getInstance().getIotClient().describeThing(thingRequest);

                    Map<String, String> attributes = describeThing.getAttributes();
                    String requestedThingName = thingRequest.getThingName();
                    String creater = attributes.get("admin");


                    String firmware_version = attributes.get("firmware_version");
                    // The owner check compares the "admin" attribute with the Cognito identity ID,
                    // ignoring case; a missing attribute means not admin.
                    if (creater != null && creater.equalsIgnoreCase(userId)) {
                        admin = true;
                    } else {
                        admin = false;
                    }
                    String sub_type = attributes.get("sub_type");
                    status.setSub_type(sub_type);
                    thingDescribed = true;
                    status.setAdmin(admin);
                    status.setRobotType(describeThing.getThingTypeName());
                    // A null or empty attribute is stored as "", which a later non-empty
                    // firmware_version in the shadow can replace.
                    if (TextUtils.isEmpty(firmware_version)) {
                        firmware_version = "";
                    }
                    status.setFirmware_version(firmware_version);
                    LogUtil.debug("look-----保存thing对应的Type：", requestedThingName + "---" + describeThing.getThingTypeName());
                    // Records the thing-to-type mapping in CloudClient's shared map under the
                    // requested thing name.
                    CloudClient.getInstance().getRobotTypes().put(requestedThingName, describeThing.getThingTypeName());

                    LogUtil.debug("处理thing属性获取的结果：",  status.toString());
                    // Posted after every successful describe, whether or not anything changed.
                    EventBus.getDefault().post(new EventBean(9009, status));
                } catch (AmazonServiceException e) {
                    e.printStackTrace();
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getUserId() {
        return this.userId;
    }

    public static final Creator<BkDevices> CREATOR = new Creator<BkDevices>() {
        @Override
        public BkDevices createFromParcel(Parcel source) {
            return new BkDevices(source);
        }

        @Override
        public BkDevices[] newArray(int size) {
            return new BkDevices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.logTag);
        dest.writeString(this.userId);
        dest.writeString(this.thingName);
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeInt(this.robotType);
        dest.writeByte(this.thingDescribed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.statusChanged ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores fields only; unlike the RobotInfo constructor it subscribes to nothing and starts
     * no task.
     */
    protected BkDevices(Parcel in) {
        this.status = in.readParcelable(AwsRobotStatus.class.getClassLoader());
        this.logTag = in.readString();
        this.userId = in.readString();
        this.thingName = in.readString();
        this.admin = in.readByte() != 0;
        this.online = in.readByte() != 0;
        this.robotType = in.readInt();
        this.thingDescribed = in.readByte() != 0;
        this.statusChanged = in.readByte() != 0;
    }
}
