package com.renvivan.groupchat.util;

import android.app.Application;

import com.renvivan.activity.MainPageActivity;

/**
 * 消息服务: created once in Application.onCreate. The chat is ready once the IM login
 * (ImInitializer) has succeeded.
 */
public class GroupChatManager {

    private static GroupChatManager instance;

    private final Application application;

    private GroupChatManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new GroupChatManager(application);
    }

    public static GroupChatManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        return MainPageActivity.isImLoggedIn;
    }
}
