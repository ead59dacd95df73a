package com.renvivan.groupchat.conversation;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.renvivan.groupchat.cache.ConversationCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one listener on the IM SDK, set up after login: every new message goes to the
 * conversation cache, then to the open chats.
 */
public class ConversationManager implements TIMMessageListener {

    private static ConversationManager instance;
    private final List<TIMMessageListener> observers = new CopyOnWriteArrayList<>();

    public static synchronized void init() {
        // Login runs again after a new signature; the listener is added only once.
        if (instance == null) {
            instance = new ConversationManager();
            TIMManager.getInstance().addMessageListener(instance);
        }
    }

    public static ConversationManager getInstance() {
        return instance;
    }

    public void addObserver(TIMMessageListener observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(TIMMessageListener observer) {
        observers.remove(observer);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        ConversationCache.onNewMessages(messages);
        for (TIMMessageListener observer : observers) {
            observer.onNewMessages(messages);
        }
        return false;
    }
}
