/*
 * Supplies shared screen behavior: a per-activity broadcast receiver that finishes the screen,
 * settles login conflicts or announces a shared robot, and a keyboard dismiss on taps outside text
 * fields. An MQTT keep-alive watchdog is a Handler message armed on resume and cancelled by
 * removeHandlerMessage; if it fires, the cloud connection is recreated. With
 * setNeedRefreshToken(true), an expired token on start triggers a background password login that
 * rebuilds the cloud client. checkVersion shows an upgrade dialog for a connected robot
 * administered by the user.
 */
package com.renvivan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welnotor.TitleView;
import com.welnotor.ViewHelper;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.ctrler.VersionCheckListener;
import com.renvivan.activity.ctrler.VersionChecker;
import com.renvivan.activity.setting.RobotVersionStateActivity;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.model.lambdainfo.UpVersionRequestInfo;
import com.renvivan.thread.MessageDispatcher;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.Endpoints;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.util3.StatusBarUtils;
import com.renvivan.api.ServerApi2;
import com.renvivan.view.UpgradeDialog;

import display.frame.tint.PressTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for the app's activities. onCreate fixes the order setContentView, findViews, initData,
 * setListener, so subclasses must create in findViews whatever initData and setListener use. The
 * static clazzName holds the class of the activity most recently created, started or resumed.
 * Login-conflict handling and token refresh act only in the activity of that class.
 */
public abstract class BaseActivity extends FragmentActivity {
    public static Map<String, Boolean> upVersionSuccessMap = new HashMap();

    private boolean needRegisterReceiver = true;
    private boolean needBindService = true;
    protected final Activity context = this;
    protected BroadcastReceiver receiver;
    protected IntentFilter intentFilter = new IntentFilter();
    protected boolean checkXmpp = false;
    protected TitleView titleView;
    protected boolean isFinish = false;

    protected boolean isResume = false;

    /**
     * Static and shared by every activity; while false, onResume arms no keep-alive check.
     */
    public static boolean canDoLambda;
    public static boolean canDoMqtt;

    /**
     * The receiver is registered with this filter, filled by setFilterActions, not with
     * intentFilter.
     */
    protected IntentFilter filter = new IntentFilter();

    /**
     * Taken at construction, so comparisons with clazzName use the runtime subclass.
     */
    private final Class<? extends Activity> activityClass = getClass();
    private boolean needRefreshToken = false;
    private boolean tokenIsRefreshing = false;
    /**
     * Subclasses add their text fields here for the tap-outside test in dispatchTouchEvent.
     */
    protected List<EditText> edits = new ArrayList<EditText>();
    private final int WHAT_MATT_KEEP_ALIVE = 112;
    private Handler handler;
    private boolean needSendKeepAliveTopic;
    public static String clazzName;
    public PressTracker tintManager;

    protected abstract int getContentViewId();


    protected abstract void findViews();

    protected abstract void setListener();

    protected abstract void initData();


    protected boolean useEventBus() {
        return false;
    }


    protected boolean isHandKeyboard() {
        return true;
    }

    /**
     * True only for a shown EditText whose global visible rectangle misses the raw touch point;
     * null, hidden or non-EditText views give false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v.isShown() && (v instanceof EditText)) {
            Rect frame = new Rect();
            v.getGlobalVisibleRect(frame);
            if (frame.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only when a focused view with a window token exists; exceptions are swallowed so
     * callers like finishNoAnim go on.
     */
    public void closeKeyboard() {
        try {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getApplicationWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    protected boolean tintBar() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: with two registered fields, a tap inside either makes the AND false and the
        // keyboard stays; a tap outside both still needs the focused view to be a shown EditText
        // the tap misses. An empty list leaves only the focus test. The event always continues to
        // super.
        if (isHandKeyboard()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                boolean shouldHideInput = true;
                for (int i = 0; i < edits.size(); i++) {
                    shouldHideInput &= isShouldHideInput(edits.get(i), event);
                }
                View v = this.getCurrentFocus();
                if (shouldHideInput && isShouldHideInput(v, event)) {
                    closeKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        isResume = true;
        titleView = this.findViewById(R.id.view_title);
        LogUtil.debug("className", this.getClass().getSimpleName());
        // Listing the activity makes finishAllActivity reach it; onDestroy removes it.
        Application.getActivities().add(this);
        clazzName = activityClass.getName();
        if (tintBar()) {
            tintManager = StatusBarUtils.setTintColor(this, R.color.colorPrimaryDark);
        }
        findViews();
        initData();
        setListener();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Registered after setListener, with the actions a subclass adds in its setFilterActions
        // override.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // The pending keep-alive check is removed only while needSendKeepAliveTopic is true, the
        // only case in which onResume arms it.
        unregisterReceiver(receiver);
        if (handler != null) {
            if (needSendKeepAliveTopic) {
                LogUtil.debug("销毁消息：", "---");
                handler.removeMessages(WHAT_MATT_KEEP_ALIVE);
            }
        }
        Application.getActivities().remove(this);
        MessageDispatcher.getInstance().removeActivity(this);
        isFinish = true;
    }

    /**
     * Calls super.finish() directly, so a finish() override in a subclass is skipped.
     */
    public void finishNoAnim() {
        isFinish = true;
        LoadingDialog.dismissLoading();
        closeKeyboard();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    protected void registerReceiver() {
        setFilterActions();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseActivity.this.onReceive(context, intent);
            }
        };
        registerReceiver(receiver, filter);
    }

    /**
     * Receivers stay registered until onDestroy, so background activities also get these
     * broadcasts. On a login conflict only the activity matching clazzName shows the dialog and
     * the others finish: with A under B in front, B shows it and A closes.
     */
    protected void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com_grit_backome_act_finish")) {
                finishNoAnim();
            } else if (intent.getAction().equals("com_grit_backome_login_conflict")) {
                if (clazzName.equals(activityClass.getName())) {
                    DialogHelper.showLoginConflictDialog(this);
                } else {
                    finishNoAnim();
                }
            } else if (intent.getAction().equals("com_grit_backome_robot_share")) {
                String robotName = intent.getStringExtra("intent_str_data");
                ViewHelper.showDialog(this, getString(R.string.dialog_title_hint), getString(R.string.dialog_add_robot_title, robotName));
            }
        }
    }

    /**
     * With except1 true every listed activity finishes; with false, any whose simple name equals
     * SplashActivity, ignoring case, is kept.
     */
    public void finishAllActivity(boolean except1) {
        for (Activity act : Application.getActivities()) {
            if (except1 || !act.getClass().getSimpleName().equalsIgnoreCase("SplashActivity")) {
                act.finish();
            }
        }
    }

    /**
     * An override that skips super drops these four actions from the receiver's filter.
     */
    protected void setFilterActions() {
        filter.addAction("com_grit_backome_act_finish");// 活动关闭广播
        filter.addAction("com_grit_backome_login_conflict");
        filter.addAction("com_grit_backome_robot_add");
        filter.addAction("com_grit_backome_robot_share");
    }

    protected final void setNeedFunction(boolean needRegisterReceiver, boolean needBindService) {
        this.needRegisterReceiver = needRegisterReceiver;
        this.needBindService = needBindService;
    }

    public final void setNeedRefreshToken(boolean needRefreshToken) {
        this.needRefreshToken = needRefreshToken;
    }

    public void setNeedSendKeepAliveTopic(boolean needSendKeepAliveTopic) {
        this.needSendKeepAliveTopic = needSendKeepAliveTopic;
    }

    /**
     * Built in the constructor, so the handler exists before any lifecycle method and uses the
     * constructing thread's looper. It acts as a watchdog: if message 112 fires while keep-alive
     * is still wanted, no removeHandlerMessage call came in time and the MQTT connection is
     * recreated.
     */
    public BaseActivity() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WHAT_MATT_KEEP_ALIVE) {
                    if (needSendKeepAliveTopic) {
                        LogUtil.debug("mqtt链接异常，收不到话题", "重新连接");
                        CloudClient.getInstance().recreateConnection();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        clazzName = activityClass.getName();
        if (needRefreshToken) {
            // While tokenIsRefreshing is set, onResume arms no keep-alive check.
            if (SharedPrefs.getInstance().isTokenExpired()) {
                tokenIsRefreshing = true;
                if (clazzName.equals(activityClass.getName())) {
                    startLoginInApp();
                }
            }
        }
    }

    private void startLoginInApp() {
        // Logs in again with the stored phone and password. On success the old client is released
        // and a new one is obtained only after the new identity is saved, then the flag clears.
        // onFail does nothing, so the flag stays set for this instance.
        TaskExecutor.execute(new RequestTask<IdentityInfo>() {
            @Override
            public ResponseBean<IdentityInfo> sendRequest() {
                return new ServerApi2().loginWithPassword(Endpoints.baseUrl, PlaceManager.getDisplayPhone(), PlaceManager.getPassword());
            }

            @Override
            public void onSuccess(ResponseBean<IdentityInfo> body) {
                CloudClient.release(false);
                IdentityInfo info = body.getObject();
                SharedPrefs.getInstance().saveIdentityInfo(info);
                CloudClient.getInstance();
                tokenIsRefreshing = false;
            }

            @Override
            public void onFail(ResponseBean<IdentityInfo> body) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        clazzName = activityClass.getName();
        if (!canDoMqtt) {
            return;
        }
        if (tokenIsRefreshing) {
            return;
        }
        // Removing first keeps repeated resumes from stacking checks; a single check fires 3000 ms
        // later unless removeHandlerMessage cancels it.
        if (needSendKeepAliveTopic) {
            CloudClient.getInstance().sendKeepAlive();
            handler.removeMessages(WHAT_MATT_KEEP_ALIVE);
            handler.sendEmptyMessageDelayed(WHAT_MATT_KEEP_ALIVE, 3000);
        }
    }

    /**
     * Cancels the pending check, which the log marks as the healthy-connection case.
     */
    public void removeHandlerMessage() {
        if (handler != null) {
            LogUtil.debug("BaseActivity______", "mqtt链接正常，removeHandlerMessage");
            handler.removeMessages(WHAT_MATT_KEEP_ALIVE);
        }
    }


    /**
     * No request goes out for a null bean, a non-admin user, a robot the user has hidden or a
     * disconnected robot.
     */
    public void checkVersion(final RobotInfo bean) {
        if (bean == null) {
            return;
        }
        if (!bean.isAdminUser()) {
            return;
        }
        if (SharedPrefs.getInstance().isHidden(bean.getThingName())) {
            return;
        }
        if (!bean.isConnected()) {
            return;
        }
        UpVersionRequestInfo requestBody = new UpVersionRequestInfo();
        requestBody.setIdentity_Id(CloudApi.getIdentityId());
        requestBody.setThing_Name(bean.getThingName());
        new VersionChecker(new VersionCheckListener() {
            @Override
            public void onCheckSucceeded(
                    ResponseBean<CheckVersionResponse> body) {
                // The dialog appears only for a non-null response with the upgrade flag set,
                // carrying the robot and version info for RobotVersionStateActivity; a failed
                // check is ignored.
                CheckVersionResponse version = body.getObject();
                if (version != null && version.isUpgrade_Flag()) {
                    Intent intent = new Intent(BaseActivity.this, RobotVersionStateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("intent_bean", bean);
                    bundle.putParcelable("intent_robot_bean", version);
                    intent.putExtras(bundle);
                    try {
                        new UpgradeDialog(BaseActivity.this, intent, bean.getThingName()).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCheckFailed(
                    ResponseBean<CheckVersionResponse> body) {
            }
        }).checkVersion(requestBody);
    }
}
