/*
 * Brings up the IM session for the current user. The constructor clears notifications and resets
 * push, initializes the SDK, takes the user ID from Application.getRegionName and then fetches a
 * user signature from the cloud API on a background task. With the signature, loginIm installs a
 * status listener and logs in through ImLoginHelper. On success it sets
 * MainPageActivity.isImLoggedIn, initializes the conversation manager and cache, registers push by
 * device manufacturer and informs the optional ChatRecordListener. Progress is reported as 60
 * after the signature step and 90 after login, whether each step succeeded or failed.
 */
package com.renvivan.groupchat;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.renvivan.Application;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.groupchat.cache.ConversationCache;
import com.renvivan.groupchat.conversation.ConversationManager;
import com.renvivan.groupchat.callback.ChatRecordListener;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.GetSigResult;
import com.renvivan.model.lambdainfo.QuestionRequest;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.List;

public class ImInitializer {

    //-------------------------------------------------------------------------------------------------------------------------------------------------

    private String userId;
    /**
     * Nullable; every use below is guarded, so the login chain also runs without a listener.
     */
    private ChatRecordListener presenter;

    //-------------------------------------------------------------------------------------------------------------------------------------------------

    public ImInitializer(
            @Nullable ChatRecordListener presenter) {
        this.presenter = presenter;

        resetPush();
        // The SDK is initialized before the signature fetch starts, so the configuration is in
        // place before any login call.
        initSdk();
        // userId must be set before fetchUserSig, because sendRequest reads it to build the
        // signature request.
        userId = Application.getRegionName();
        fetchUserSig();
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------

    private void fetchUserSig() {
        TaskExecutor.execute(new RequestTask<GetSigResult>() {
            @Override
            public void onSuccess(ResponseBean<GetSigResult> responseObjectBean) {
                GetSigResult object = responseObjectBean.getObject();
                if (presenter != null) presenter.updateProgress(60);
                // A null signature makes ImLoginHelper.login return without calling back, so
                // neither login outcome is reported and progress stays at 60.
                loginIm(object.getSig());
            }

            @Override
            public void onFail(ResponseBean<GetSigResult> responseObjectBean) {
                // No login is attempted, but progress still advances to 60 so the caller's
                // progress display moves on.
                MainPageActivity.isImLoggedIn = false;
                if (presenter != null) presenter.updateProgress(60);
            }

            @Override
            public ResponseBean<GetSigResult> sendRequest() {
                QuestionRequest request = new QuestionRequest();
                request.setIdentifier(userId);
                return CloudApi.getUserSig(request);
            }
        });
    }

    private void initSdk() {
        // SDKAppID
        TIMSdkConfig config = new TIMSdkConfig(0)
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogListener(new TIMLogListener() {
                    @Override
                    public void log(int level, String tag, String msg) {
                    }
                });
        // The SDK is initialized with the application context, not an activity context.
        TIMManager.getInstance().init(Application.getAppContext(), config);

    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 判断是否为主进程
     */
    private boolean isMainProcess() {
        // Finds the entry for this process ID among the running processes and returns true only if
        // that entry's name equals the package name. A secondary process of the same app therefore
        // returns false.
        ActivityManager am = ((ActivityManager)Application.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = Application.getAppContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The status listener is installed before login so that being forced offline or an expired
     * signature is caught from the start of the session.
     */
    private void loginIm(String sig) {
        //接着登录IMsdk
        //设置监听器（在登录之前）
        //被踢下线和签名过期的回调
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        MainPageActivity.isImLoggedIn = false;
                        //被其他终端踢下线
                    }

                    @Override
                    public void onUserSigExpired() {
                        MainPageActivity.isImLoggedIn = false;
                        // On expiry a new signature is fetched, which leads back into loginIm, so
                        // the session re-logs in without the caller acting.
                        fetchUserSig();
                    }
                });

        //将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(userConfig);

        ImLoginHelper.login(userId, sig,new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因

                MainPageActivity.isImLoggedIn = false;

                // For this error code a fresh signature fetch starts, yet the failure and the 90
                // progress below are still reported for this attempt.
                if (code == 6208) {
                    fetchUserSig();
                }

                if (presenter != null) presenter.onImLoginFailed();
                if (presenter != null) presenter.updateProgress(90);
            }

            @Override
            public void onSuccess() {
                MainPageActivity.isImLoggedIn = true;
                ConversationManager.init();
                ConversationCache.init();

                String brand = Build.MANUFACTURER;

                // MANUFACTURER is compared case-sensitively. Xiaomi push is registered only from
                // the main process.
                if (brand.equals("Xiaomi") && isMainProcess()) {
                    // 注册小米推送服务
                    MiPushClient.registerPush(Application.getAppContext(),"YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                } else if (brand.equals("HUAWEI")) {
                    com.huawei.android.pushagent.b_2.c(Application.getAppContext());
                }

                if (presenter != null) presenter.onImLoginSuccess();
                if (presenter != null) presenter.updateProgress(90);
            }
        });
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------

    public void resetPush() {
        // Cancels every notification this app has posted. It is public, so it can also be called
        // outside the constructor.
        NotificationManager notificationManager = (NotificationManager) Application.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        MiPushClient.h(Application.getAppContext());
    }


    //-------------------------------------------------------------------------------------------------------------------------------------------------


}
