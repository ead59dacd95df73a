package com.renvivan.activity.config;

/**
 * Callback interface for the config flow.
 */
public interface ConfigListener {
    void onCommonlyUsedChanged(boolean valid);
    /**
     * May receive an empty string when the response has neither name key.
     */
    void onThingNameReceived(String thingName);
    void onConfigSuccess();
}
