/* Stand-in for the Tencent IM service behind the 4.x SDK classes of this package: users, friends and
   C2C messages kept in memory. Login checks the user signature made by the cloud stand-in
   (WeBack_Get_User_Sig). One customer-service agent (identifier from the setting imstub.agent,
   default "customer_service") becomes the user's friend when it takes the user's question
   (takeQuestion, called for WeBack_User_CS_Question), answers each text with the backend's answer
   (WeBack_Customer_Service_Auto_Response), and ends the friendship when the user ends the session
   (a custom message "end_session"). Callbacks run on the main thread, like the SDK's. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.cloudstub.CloudBackend;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps all of its state in static fields that every caller shares, and the synchronized methods
 * guard that state with the class lock. init must run before login. login accepts a signature only
 * when two checks pass: the part before its last dot must equal the Base64 SHA-256 of the
 * identifier and the number after that dot, and that number, read as seconds, must not have
 * passed. Conversations, read marks and drafts are keyed as user/peer, so each signed-in user sees
 * only their own. A message sent to the agent while the agent is a friend gets its answer on the
 * caller's thread, after the success callback is posted. While the app is in the background,
 * deliveries wait in pending and go out in their order on setBackground(false); logout drops them.
 * history walks back from the message before last and skips deleted ones. unread counts others'
 * messages newer than the second of the last markRead.
 */
public final class ImServer {
    public static final String END_SESSION = "end_session";

    static Context context;
    static TIMSdkConfig config;
    static TIMUserConfig userConfig;
    static String loginUser;
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** user → friends */
    private static final Map<String, List<String>> friends = new HashMap<>();
    /** user + "/" + peer → messages, oldest first */
    private static final Map<String, List<TIMMessage>> conversations = new HashMap<>();
    /** user + "/" + peer → time (s) up to which the user has read */
    private static final Map<String, Long> readTimes = new HashMap<>();
    private static final Map<String, TIMMessageDraft> drafts = new HashMap<>();
    private static final List<TIMMessage> pending = new ArrayList<>();
    private static boolean background;
    private static Handler main;

    private ImServer() {
    }

    public static String agent() {
        return System.getProperty("imstub.agent", "customer_service");
    }

    static synchronized void init(Context appContext, TIMSdkConfig sdkConfig) {
        context = appContext.getApplicationContext();
        config = sdkConfig;
        main = new Handler(Looper.getMainLooper());
    }

    static synchronized void login(String identifier, String sig, TIMCallBack cb) {
        if (context == null) {
            post(() -> cb.onError(6013, "SDK not initialised"));
            return;
        }
        int code = checkSig(identifier, sig);
        if (code != 0) {
            log("login " + identifier + " failed: " + code);
            post(() -> cb.onError(code, code == 70001 ? "UserSig expired" : "UserSig invalid"));
            return;
        }
        loginUser = identifier;
        log("login " + identifier);
        post(cb::onSuccess);
    }

    static synchronized void logout(TIMCallBack cb) {
        loginUser = null;
        pending.clear();
        if (cb != null) post(cb::onSuccess);
    }

    /** 0, 70001 (expired) or 70003 (not made by the backend for this identifier). */
    private static int checkSig(String identifier, String sig) {
        int dot = sig.lastIndexOf('.');
        if (dot < 0) return 70003;
        long expiry;
        try {
            expiry = Long.parseLong(sig.substring(dot + 1));
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("cloudstub:" + identifier + ":" + expiry).getBytes(StandardCharsets.UTF_8));
            if (!Base64.encodeToString(digest, Base64.NO_WRAP).equals(sig.substring(0, dot))) return 70003;
        } catch (Exception e) {
            return 70003;
        }
        return expiry < System.currentTimeMillis() / 1000 ? 70001 : 0;
    }

    // ---- friends ----

    public static synchronized List<TIMUserProfile> friendProfiles() {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String f : friendsOf(loginUser)) list.add(new TIMUserProfile(f));
        return list;
    }

    /** The agent takes the user's question: they become friends and the user gets the tip. */
    public static synchronized void takeQuestion(String user) {
        if (user == null || friendsOf(user).contains(agent())) return;
        friendsOf(user).add(agent());
        deliver(user, tip(TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND, agent()));
    }

    private static List<String> friendsOf(String user) {
        List<String> list = friends.get(user);
        if (list == null) {
            list = new ArrayList<>();
            friends.put(user, list);
        }
        return list;
    }

    private static TIMMessage tip(TIMSNSSystemType type, String who) {
        TIMMessage tip = new TIMMessage();
        tip.addElement(new TIMSNSSystemElem(type, who));
        tip.conversation = new TIMConversation(TIMConversationType.System, "");
        tip.sender = who;
        tip.status = TIMMessageStatus.SendSucc;
        return tip;
    }

    // ---- messages ----

    static void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String user;
        synchronized (ImServer.class) {
            user = loginUser;
            if (user == null) {
                msg.status = TIMMessageStatus.SendFail;
                post(() -> cb.onError(6014, "Not logged in"));
                return;
            }
            msg.sender = user;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.conversation = conv;
            msg.status = TIMMessageStatus.SendSucc;
            store(user, conv.getPeer(), msg);
        }
        post(() -> cb.onSuccess(msg));
        if (conv.getPeer().equals(agent()) && friendsOf(user).contains(agent())) {
            agentAnswer(user, msg);
        }
    }

    private static void agentAnswer(String user, TIMMessage msg) {
        TIMElem elem = msg.getElement(0);
        String answer;
        if (elem instanceof TIMCustomElem && END_SESSION.equals(text(((TIMCustomElem) elem).getData()))) {
            synchronized (ImServer.class) {
                friendsOf(user).remove(agent());
            }
            deliver(user, tip(TIMSNSSystemType.TIM_SNS_SYSTEM_DEL_FRIEND, agent()));
            return;
        } else if (elem instanceof TIMTextElem) {
            JsonObject req = new JsonObject();
            req.addProperty("User_Account", user);
            req.addProperty("Text", ((TIMTextElem) elem).getText());
            JsonObject res = JsonParser.parseString(CloudBackend.invoke(context,
                    "WeBack_Customer_Service_Auto_Response", req.toString(), user)).getAsJsonObject();
            answer = res.getAsJsonObject("ResponseData").get("ResponseText").getAsString();
        } else if (elem instanceof TIMImageElem) {
            answer = "Thank you, we have received your picture.";
        } else {
            return;
        }
        TIMMessage reply = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(answer);
        reply.addElement(text);
        reply.sender = agent();
        reply.status = TIMMessageStatus.SendSucc;
        reply.conversation = new TIMConversation(TIMConversationType.C2C, agent());
        synchronized (ImServer.class) {
            store(user, agent(), reply);
        }
        deliver(user, reply);
    }

    private static String text(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static void store(String user, String peer, TIMMessage msg) {
        String key = user + "/" + peer;
        List<TIMMessage> list = conversations.get(key);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(key, list);
        }
        list.add(msg);
    }

    /** Hands a message to the listeners when the user is signed in and the app is in front. */
    private static synchronized void deliver(String user, TIMMessage msg) {
        if (!user.equals(loginUser)) return;
        if (background) {
            pending.add(msg);
            return;
        }
        post(() -> {
            for (TIMMessageListener l : listeners) l.onNewMessages(Collections.singletonList(msg));
        });
    }

    static synchronized void setBackground(boolean inBackground) {
        background = inBackground;
        if (!inBackground && loginUser != null) {
            List<TIMMessage> held = new ArrayList<>(pending);
            pending.clear();
            for (TIMMessage m : held) deliver(loginUser, m);
        }
    }

    /** Up to count messages before last (or the newest), newest first. */
    public static synchronized List<TIMMessage> history(TIMConversation conv, int count, TIMMessage last) {
        List<TIMMessage> list = conversations.get(loginUser + "/" + conv.getPeer());
        List<TIMMessage> result = new ArrayList<>();
        if (list == null) return result;
        int end = last == null ? list.size() : list.indexOf(last);
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            if (list.get(i).status != TIMMessageStatus.HasDeleted) result.add(list.get(i));
        }
        return result;
    }

    public static synchronized void remove(TIMMessage msg) {
        msg.status = TIMMessageStatus.HasDeleted;
    }

    public static synchronized long unread(TIMConversation conv) {
        List<TIMMessage> list = conversations.get(loginUser + "/" + conv.getPeer());
        Long read = readTimes.get(loginUser + "/" + conv.getPeer());
        long n = 0;
        if (list != null) {
            for (TIMMessage m : list) {
                if (!m.isSelf() && (read == null || m.timestamp > read)) n++;
            }
        }
        return n;
    }

    public static synchronized void markRead(TIMConversation conv) {
        readTimes.put(loginUser + "/" + conv.getPeer(), System.currentTimeMillis() / 1000);
    }

    public static synchronized TIMMessageDraft draft(TIMConversation conv) {
        return drafts.get(loginUser + "/" + conv.getPeer());
    }

    public static synchronized void setDraft(TIMConversation conv, TIMMessageDraft draft) {
        if (draft == null) drafts.remove(loginUser + "/" + conv.getPeer());
        else drafts.put(loginUser + "/" + conv.getPeer(), draft);
    }

    public static void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    private static void log(String msg) {
        if (config != null) config.log(TIMLogLevel.INFO, "ImServer", msg);
    }
}
