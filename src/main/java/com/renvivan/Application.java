/*
 * Starts the app's shared services once, when the platform creates the process. It keeps the
 * instance and application context in static fields, then sets up group chat, region data,
 * database tables, file helpers, the image cache with a daily clear, FileDownloader, and finally
 * the AWS identity and Pinpoint analytics. The region is chosen from the saved country code.
 * Static getters build region keys and names from the saved login. onForegroundChanged tracks how
 * many times in a row the app has gone to the background and passes the state on to the main page.
 */
package com.renvivan;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.zenbezo.mobile.authUI.AuthUIConfiguration;
import com.zenbezo.mobile.userpools.CognitoUserPoolsSignInProvider;
import com.zenbezo.mobile.util.AbstractApplicationLifeCycleHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.database.DatabaseManager;
import com.renvivan.groupchat.util.GroupChatManager;
import com.renvivan.thread.TaskRunner;
import com.renvivan.util2.FileUtil;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.PlaceCodeHelper;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.RegionMapper;
import com.renvivan.util3.SharedPrefs;

import vendor.imaging.loader.core.ImageCacheConfig;
import vendor.imaging.loader.core.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class Application extends MultiDexApplication {
    private static final String TAG = Application.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance, getAppContext and getStringRes return null or fail if they
     * are called before the platform creates the application.
     */
    private static Application instance;
    private static Context appContext;
    /**
     * Built once at class load with user pools switched on.
     */
    public static AuthUIConfiguration authUIConfiguration = new AuthUIConfiguration.Builder().userPools(true).build();
    /**
     * Assigned only by initIdentity, from one of three raw configuration resources; stays null if
     * the region matches none of them.
     */
    public static AWSConfiguration awsConfiguration;
    /**
     * Stays null if building it in initIdentity throws AmazonClientException; both lifecycle
     * callbacks check for null before using it.
     */
    public static PinpointManager pinpointManager;
    private AbstractApplicationLifeCycleHelper lifeCycleHelper;

    /**
     * Returned as the list itself, not a copy, so a change made through getActivities is seen by
     * every caller.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static List<Activity> getActivities() {
        return activities;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return Application.appContext;
    }

    /**
     * Phone-number logins are prefixed with the place number, so place number P and phone login L
     * give the key P followed by L; any other login is returned unchanged.
     */
    public static String getRegionKey() {
        String loginName = PlaceManager.getLoginName();
        String placeNum = PlaceManager.getPlaceNum();

        String key = loginName;
        if (RobotUtils.isPhoneNumber(loginName))
            key = placeNum + loginName;

        return key;
    }

    public static String getCountryCode() {
        return PlaceManager.getPlaceNum();
    }

    /**
     * Like getRegionKey, but a phone-number login is formatted by PlaceManager.formatFullNumber
     * together with the place number.
     */
    public static String getRegionName() {
        String loginName = PlaceManager.getLoginName();
        String placeNum = PlaceManager.getPlaceNum();

        String name = loginName;
        if (RobotUtils.isPhoneNumber(loginName))
            name = PlaceManager.formatFullNumber(loginName, placeNum);

        return name;
    }


    @Override
    public void onCreate() {
        Log.d(TAG, "Application.onCreate - Initializing application...");
        super.onCreate();
        // Assigned before any helper below runs, because most of them are handed appContext.
        appContext = getApplicationContext();
        instance = this;

        //消息服务
        GroupChatManager.init(this);

        //打开region.json
        PlaceCodeHelper.load(appContext, R.raw.regionjson);
        DatabaseManager.getInstance(appContext).createTables();
        FileUtil.initialize(appContext);
        Log.d(TAG, "Application.onCreate - Application initialized OK");

        // Loads the same raw region resource as PlaceCodeHelper, and must run before initIdentity,
        // which looks up the AWS region through RegionMapper.
        RegionMapper.load(appContext, R.raw.regionjson);
        //缓存设置
        ImageCacheManager.getInstance().init(new ImageCacheConfig.Builder(appContext)
                .setDiskCacheSize(50 * 1024 * 1024)
                .build());
        //清除缓存
        if (System.currentTimeMillis() - SharedPrefs.getInstance().getLong("last_clear_image", 0L) > 24 * 60 * 60 * 1000) {
            // The timestamp is saved before the clear is queued, so a clear that fails still
            // counts for the window. The window is 24 * 60 * 60 * 1000 = 86,400,000 ms. On first
            // launch the stored value is 0, so the cache is cleared.
            SharedPrefs.getInstance().saveLong("last_clear_image", System.currentTimeMillis());
            // The clear runs through TaskRunner instead of inside onCreate.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    ImageCacheManager.getInstance().clearCache();
                }
            });
        }
        //初始化filedownloader
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                .commit();

        // Runs last, after RegionMapper is loaded, because the AWS configuration depends on the
        // region it returns.
        initIdentity();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public static String getStringRes(int resId) {
        return getAppContext().getString(resId);
    }

    /**
     * Maps the saved country code to an AWS region, picks the matching configuration, and makes
     * sure a default IdentityManager exists with the Cognito user pools provider. It then tries to
     * build Pinpoint and registers lifecycle callbacks that start and stop analytics sessions.
     */
    private void initIdentity() {
        String countryCode = getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            // An empty or null country code falls back to "+86" for the region lookup.
            countryCode = "+86";
        }
        String awsRegion = RegionMapper.getRegion(countryCode);

        LogUtil.debug("需要登录的区域：", awsRegion);
        // Compared ignoring case; any other region leaves awsConfiguration as it was.
        if (awsRegion.equalsIgnoreCase("ap-southeast-1")) {
            awsConfiguration = new AWSConfiguration(this, R.raw.awsconfiguration_southeast);
        } else if (awsRegion.equalsIgnoreCase("eu-central-1")) {
            awsConfiguration = new AWSConfiguration(this, R.raw.awsconfiguration_central);
        } else if (awsRegion.equalsIgnoreCase("us-east-1")) {
            awsConfiguration = new AWSConfiguration(this, R.raw.awsconfiguration_east);
        }

        // A default IdentityManager that is already set is kept, so the configuration just chosen
        // is used for it only when none exists yet.
        if (IdentityManager.getDefaultIdentityManager() == null) {
            LogUtil.debug("重新设置identityManager", awsRegion);
            IdentityManager.setDefaultIdentityManager(new IdentityManager(getApplicationContext(), awsConfiguration));

        }

        // Added on every call, whether or not the manager was just created.
        IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);

        try {
            // Pinpoint takes its credentials from the default identity manager; if
            // AmazonClientException is thrown, the error is logged and pinpointManager keeps its
            // earlier value.
            PinpointConfiguration config = new PinpointConfiguration(this, IdentityManager.getDefaultIdentityManager().getCredentialsProvider(), awsConfiguration);
            pinpointManager = new PinpointManager(config);
        } catch (final AmazonClientException e) {
            Log.e(TAG, "Unable to initialize PinpointManager. " + e.getMessage(), e);
        }

        // Kept in a field so the helper lives as long as the application; it calls back when the
        // app moves between background and foreground.
        lifeCycleHelper = new AbstractApplicationLifeCycleHelper(this) {

            @Override
            protected void applicationEnteredBackground() {
                Log.d(TAG, "Detected application has entered the background.");
                if (Application.pinpointManager == null) {
                    return;
                }
                // Ends the session first, then submits the queued events.
                Application.pinpointManager.getSessionClient().stopSession();
                Application.pinpointManager.getAnalyticsClient().submitEvents();
            }

            @Override
            protected void applicationEnteredForeground() {
                if (Application.pinpointManager == null) {
                    return;
                }
                Application.pinpointManager.getSessionClient().startSession();
            }
        };
    }

    /**
     * Number of background transitions since the app was last in the foreground; it starts at 0.
     */
    public static long inactiveCount;

    /**
     * For example, going to the background twice without returning gives inactiveCount 2, and the
     * next foreground resets it to 0. The flag sent is 0 for foreground and 1 for background.
     */
    public static void onForegroundChanged(boolean isForeground) {
        if (isForeground) {
            inactiveCount = 0;
        } else
            inactiveCount += 1;

        // The flag is sent only when group chat reports ready and a main page is registered;
        // otherwise only the counter changes.
        if (GroupChatManager.getInstance().isReady() && mainPageActivity != null)
            mainPageActivity.setInactiveFlag(isForeground ? 0 : 1);
    }

    public static void trackEvent(String eventName) {
    }

    /**
     * Static reference read by onForegroundChanged; while it is null, the inactive flag is not
     * passed on.
     */
    public static MainPageActivity mainPageActivity;
}
