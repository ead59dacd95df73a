/*
 * Sets up one shared AWS IoT connection for the app: the first getInstance call takes the Cognito
 * credentials provider from the default IdentityManager, opens an MQTT connection, builds IoT and
 * IoT data clients for a fixed endpoint and region, then reads one device shadow on a background
 * thread and logs it. Everything after connecting runs through the static Handler. Each Connected
 * status posts message 11, which restarts a once-per-second publishing loop (message 10) on the
 * shadow topic and subscribes to that topic off the handler's thread. All clients sit in static
 * fields shared by every caller.
 */
package com.renvivan.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.regions.Region;
import com.amazonaws.services.iot.AWSIotClient;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.renvivan.util3.CloudApi;

public class AwsIotManager {

    /**
     * Assigned once, inside the class lock in getInstance; every later call returns this object.
     */
    private static AwsIotManager instance;
    private static String endpoint = "device-endpoint.example";
    private static String region = "us-east-1";

    //ting的影子获取
    private static AWSIotDataClient iotDataClient;
    private static AWSIotClient iotClient;
    //mqtt
    private static AWSIotMqttManager mqttManager;
    /**
     * The same topic is used both for the publishing loop and for the subscription made after each
     * connect.
     */
    static String shadowTopic = "$aws/things/00000000000/shadow/update/documents";

    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // obj carries the loop counter: each message publishes a string ending in that
                // counter and schedules the next with counter + 1, so the loop never stops on its
                // own. For example, count 5 publishes "...5" and queues 6 for one second later.
                case 10:
                    int count = (int) msg.obj;

                    Log.e("eeeeeee", "eeeeeeeeeeeeeeeeeeeeee");

                    mqttManager.publishString("ddddddddddd" + count, shadowTopic, AWSIotMqttQos.QOS1);
                    scheduleHandlerMessage(count);

                    break;
                case 11:
                    // A reconnect restarts the one publishing loop instead of adding another.
                    removeMessages(10);
                    scheduleHandlerMessage(1);

                    // The subscribe call runs on its own thread rather than inside handleMessage.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            mqttManager.subscribeToTopic(shadowTopic, AWSIotMqttQos.QOS1, new AWSIotMqttNewMessageCallback() {
                                @Override
                                public void onMessageArrived(String topic, byte[] payload) {
                                    Log.e("onMessageArrived", "onMessageArrived");
                                }
                            });
                        }
                    }.start();

                    break;
            }

        }
    };

    /**
     * Returns null until getInstance has run the first-time setup.
     */
    public static AWSIotClient getIotClient() {
        return iotClient;
    }

    /**
     * Queues message 10 one second ahead with the counter already raised by one, so the
     * scheduleHandlerMessage(1) call in case 11 makes the first publish carry 2.
     */
    private static void scheduleHandlerMessage(int count) {
        Message message = new Message();
        message.what = 10;
        message.obj = count + 1;
        handler.sendMessageDelayed(message, 1000);
    }

    private AwsIotManager() {
    }

    /**
     * Double-checked locking: only the first caller, inside the lock, builds the clients, and
     * later calls return the same instance. The context argument is not read.
     */
    public static AwsIotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AwsIotManager.class) {
                if (instance == null) {
                    instance = new AwsIotManager();

                    // Expects the default IdentityManager to be set up before the first call,
                    // since the provider is taken from it here and again in initMqtt.
                    final CognitoCachingCredentialsProvider provider = IdentityManager.getDefaultIdentityManager().getUnderlyingProvider();
                    initMqtt(provider);
                    iotClient = new AWSIotClient(provider);
                    iotClient.setRegion(Region.getRegion(region));
                    iotDataClient = new AWSIotDataClient(provider);
                    iotDataClient.setEndpoint(endpoint);
                    iotDataClient.setRegion(Region.getRegion(region));

                    // Reads the shadow of one fixed thing name once, only for logging; the result
                    // is not stored.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            String shadowJson = CloudApi.getShadow("sample-device-00-00-00-00-00-00", iotDataClient);
                            Log.e("ThingShadowRequest", shadowJson);
                        }
                    }.start();

                }
            }
        }
        return instance;
    }


    /*
    * 通过Cognito证书，创建mqtt连接
    * */
    private static void initMqtt(CognitoCachingCredentialsProvider credentialsProvider) {
        // The client ID joins the Cognito identity ID with the region string, so one identity
        // always connects under the same MQTT client ID.
        String clientId = IdentityManager.getDefaultIdentityManager().getUnderlyingProvider().getIdentityId() + region;
        mqttManager = new AWSIotMqttManager(clientId, endpoint);

        // With a clean session the broker keeps no subscriptions across connections, which is why
        // case 11 subscribes again after every Connected status.
        mqttManager.setCleanSession(true);
        // Auto-reconnect can report Connected many times over the app's life, and each report goes
        // through the handler's case 11.
        mqttManager.setAutoReconnect(true);
        // Keep-alive interval, in seconds.
        mqttManager.setKeepAlive(1200);

        mqttManager.connect(IdentityManager.getDefaultIdentityManager().getUnderlyingProvider(), new AWSIotMqttClientStatusCallback() {
            @Override
            public void onStatusChanged(AWSIotMqttClientStatus status, Throwable throwable) {
                Log.e("话题状态：", status.name());
                // Other statuses are only logged; only Connected triggers the handler, one second
                // later.
                if (AWSIotMqttClientStatus.Connected == status) {
                    Message message = new Message();
                    message.what = 11;
                    message.obj = 1;
                    handler.sendMessageDelayed(message, 1000);
                }

            }
        });
    }

}
