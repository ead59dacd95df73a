/*
 * Drives one C2C conversation for the chat screen. start registers with ConversationManager and
 * loads the newest page, loadHistory fetches older pages on request, sendMessage sends and shows
 * outgoing messages, and onNewMessages narrows the shared message stream to this peer and to
 * friendship tips. Every result goes to the ChatViewListener, and each page or peer message shown
 * marks the conversation read in ConversationCache. The loading flag is the only mutable state,
 * and it keeps page requests from overlapping. leaveConversation must be called to stop receiving
 * messages.
 */
package com.renvivan.groupchat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.TIMSNSSystemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.renvivan.groupchat.cache.ConversationCache;
import com.renvivan.groupchat.callback.ChatViewListener;
import com.renvivan.groupchat.conversation.ConversationManager;
import com.renvivan.util2.LogUtil;

import java.util.List;

/**
 * One C2C conversation: loads its history a page at a time, sends messages and passes on what
 * arrives (messages from the peer, friendship tips) to the chat view.
 */
public class ChatHistoryLoader implements TIMMessageListener {

    /**
     * Messages fetched per history request.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatViewListener view;
    private final TIMConversation conversation;
    /**
     * Set while a history request is in flight and cleared in both callbacks, so a failed request
     * does not block later ones.
     */
    private boolean loading = false;

    public ChatHistoryLoader(ChatViewListener view, TIMConversation conversation) {
        this.view = view;
        this.conversation = conversation;
    }

    public void start() {
        // Registered before the first load, so peer messages that arrive while the history loads
        // still reach the view.
        ConversationManager.getInstance().addObserver(this);
        loadHistory(null);
    }

    /**
     * Loads the page before last (null: the newest page). A request is not repeated while one is
     * running.
     */
    public void loadHistory(TIMMessage last) {
        if (loading) return;
        loading = true;
        new TIMConversationExt(conversation).getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
                LogUtil.info("ChatHistoryLoader", "getMessage failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                view.prependMessages(messages);
                // Messages now on screen count as read, so the unread state is cleared only after
                // a page arrives.
                ConversationCache.get(conversation).markRead();
                view.onHistoryLoaded();
            }
        });
    }

    /**
     * The message shows at once as sending; its row is refreshed when the send ends.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendFailed(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.appendMessage(null);
            }
        });
        // Shown right after the send is started, so the row appears as sending; the callbacks then
        // refresh it or report the failure.
        view.appendMessage(message);
    }

    public void leaveConversation(String peer) {
        ConversationManager.getInstance().removeObserver(this);
        // Marks read only when leaving this conversation's own peer; the observer is removed
        // either way.
        if (peer.equals(conversation.getPeer())) {
            ConversationCache.get(conversation).markRead();
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            TIMConversation from = message.getConversation();
            if (from == null) continue;
            // Messages are matched by peer, so C2C messages from other peers are ignored here.
            if (from.getType() == TIMConversationType.C2C && from.getPeer().equals(conversation.getPeer())) {
                view.onNewMessage(message);
                ConversationCache.get(conversation).markRead();
            } else if (from.getType() == TIMConversationType.System) {
                TIMElem elem = message.getElement(0);
                if (!(elem instanceof TIMSNSSystemElem)) continue;
                if (((TIMSNSSystemElem) elem).getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND) {
                    // The view starts a new conversation for the friend, which takes over from here.
                    ConversationManager.getInstance().removeObserver(this);
                    view.onFriendAdded(message);
                } else if (((TIMSNSSystemElem) elem).getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_DEL_FRIEND) {
                    view.reloadPeer();
                }
            }
        }
        // ConversationManager ignores this return value, and every observer receives each batch.
        return false;
    }
}
