package com.renvivan.groupchat.callback;

/**
 * Progress of the IM login run by ImInitializer.
 */
public interface ChatRecordListener {
    void updateProgress(int schedule);

    void onImLoginSuccess();

    void onImLoginFailed();
}
