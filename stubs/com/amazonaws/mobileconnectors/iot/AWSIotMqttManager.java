/* Stand-in for the AWS IoT SDK's AWSIotMqttManager: an MQTT client of the in-memory broker
 * standin.iot.IotHub, no network (see README). */
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import standin.iot.IotHub;

public class AWSIotMqttManager {

    private final String clientId;
    private final String endpoint;
    /** Kept for the SDK's setters; the in-memory broker never drops a connection. */
    private boolean autoReconnect = true;
    private boolean cleanSession = true;
    private int keepAlive = 300;

    private volatile boolean connected;
    /** Subscriptions by topic filter; they are made again on every connect, as the SDK does. */
    private final Map<String, AWSIotMqttNewMessageCallback> topicListeners = new ConcurrentHashMap<>();
    /** Messages published while not connected, sent on connect (the SDK's offline queue). */
    private final List<Object[]> offlineQueue = new ArrayList<>();
    /** Status and message callbacks run here one at a time, like the SDK's MQTT thread. */
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AWSIotMqtt");
        thread.setDaemon(true);
        return thread;
    });

    public AWSIotMqttManager(String clientId, String endpoint) {
        this.clientId = clientId;
        this.endpoint = endpoint;
    }

    public void setAutoReconnect(boolean enabled) {
        autoReconnect = enabled;
    }

    public void setCleanSession(boolean enabled) {
        cleanSession = enabled;
    }

    /** In seconds. */
    public void setKeepAlive(int seconds) {
        keepAlive = seconds;
    }

    /** Reports Connecting, then Connected, on the callback thread. */
    public void connect(AWSCredentialsProvider credentialsProvider, AWSIotMqttClientStatusCallback callback) {
        if (credentialsProvider == null) {
            throw new IllegalArgumentException("Credentials provider cannot be null");
        }
        callbackThread.execute(() -> {
            callback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
            List<Object[]> queued;
            synchronized (offlineQueue) {
                connected = true;
                for (Map.Entry<String, AWSIotMqttNewMessageCallback> entry : topicListeners.entrySet()) {
                    IotHub.subscribe(this, entry.getKey(), deliverer(entry.getValue()));
                }
                queued = new ArrayList<>(offlineQueue);
                offlineQueue.clear();
            }
            callback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
            for (Object[] message : queued) {
                IotHub.publish((String) message[0], (byte[]) message[1]);
            }
        });
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        if (!connected) {
            throw new AmazonClientException("Client is disconnected or not yet connected.");
        }
        topicListeners.put(topic, callback);
        IotHub.subscribe(this, topic, deliverer(callback));
    }

    public void unsubscribeTopic(String topic) {
        topicListeners.remove(topic);
        IotHub.unsubscribe(this, topic);
    }

    public void publishString(String str, String topic, AWSIotMqttQos qos) {
        byte[] data = str.getBytes(StandardCharsets.UTF_8);
        synchronized (offlineQueue) {
            if (!connected) {
                offlineQueue.add(new Object[]{topic, data});
                return;
            }
        }
        IotHub.publish(topic, data);
    }

    /** A disconnect asked for by the app reports no status, as in the SDK. */
    public void disconnect() {
        connected = false;
        IotHub.unsubscribeAll(this);
    }

    /** Drops the subscriptions and queued messages and stops the callback thread. */
    public void a() {
        disconnect();
        topicListeners.clear();
        synchronized (offlineQueue) {
            offlineQueue.clear();
        }
        callbackThread.shutdown();
    }

    private IotHub.Listener deliverer(AWSIotMqttNewMessageCallback callback) {
        return (topic, payload) -> {
            try {
                callbackThread.execute(() -> {
                    if (connected) {
                        callback.onMessageArrived(topic, payload);
                    }
                });
            } catch (RejectedExecutionException e) {
                // closed meanwhile by a(): the message is dropped
            }
        };
    }
}
