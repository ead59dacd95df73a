/*
 * Hosts the four-tab main screen and keeps the in-memory list of the user's devices that other
 * screens receive over EventBus. Startup runs checkIdentity. Its success enables cloud calls and
 * chains loadFamilies into loadAllThings, which rebuilds robotList and the parallel bkDevices
 * wrappers and broadcasts the list. Event bus messages, handled on the main thread, then either
 * trigger a full reload or patch matching RobotInfo entries in place from status pushes,
 * rebroadcasting the list afterwards. Tab clicks map each radio view to a lazily created fragment,
 * which showPage shows while hiding the rest.
 */
package com.renvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welnotor.CustomDialog;
import com.welnotor.MyRadioView;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.ctrler.visual.ValueCache;
import com.renvivan.fragment.AutoListFragment;
import com.renvivan.fragment.BaseFragment;
import com.renvivan.fragment.FamilyFragment;
import com.renvivan.fragment.RoomFragment;
import com.renvivan.fragment.SettingsFragment;
import com.renvivan.groupchat.ImInitializer;
import com.renvivan.manager.BkDevices;
import com.renvivan.model.EventBean;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.RobotStatus;
import com.renvivan.model.awsInfo.AwsRobotStatus;
import com.renvivan.model.lambdainfo.FamilyBean;
import com.renvivan.model.lambdainfo.ResponseAllThing;
import com.renvivan.model.lambdainfo.ResponseQueryFamily;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.robot.RobotModel;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.GsonHolder;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.util3.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import vendor.statusbar.tint.TintManager.SystemBarInsets;

public class MainPageActivity extends BaseActivity implements View.OnClickListener {

    private MyRadioView autoRadio;
    private MyRadioView familyRadio;
    private MyRadioView roomRadio;
    private MyRadioView mineRadio;
    private int tabIndex;
    private FragmentManager fragmentManager;
    /**
     * One slot per page, indexed 0 family, 1 room, 2 auto list and 3 settings. A slot stays null
     * until showPage creates it or initData recovers it by tag.
     */
    private BaseFragment[] fragments;
    /**
     * The radio view that is currently checked. onClick unchecks it before checking the new one,
     * so switching tabs leaves the previous tab unchecked.
     */
    private MyRadioView currentRadio;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press only shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Top system-bar inset captured in initData and returned by getStatusBarHeight.
     */
    private int statusBarHeight;

    // 所有机器人列表
    private ArrayList<RobotInfo> robotList = new ArrayList<>();
    /**
     * These two flags are set by the failing request and cleared on its success. retryPendingLoads
     * reads them to rerun the step that failed.
     */
    private boolean familyLoadFailed = false;
    private boolean thingsLoadFailed = false;
    /**
     * One BkDevices wrapper per robotList entry, rebuilt together in loadAllThings. The wrappers
     * subscribe shadows once MQTT connects or after an upgrade result.
     */
    private List<BkDevices> bkDevices = new ArrayList<>();
    /**
     * Counts failed identity checks. checkIdentity retries while it is below 5, so one instance
     * makes at most six attempts.
     */
    private int retryCount = 0;
    public static boolean isDeploying;
    public static boolean isImLoggedIn;

    // 0: the app is in the foreground, 1: in the background (the IM then holds new messages as offline pushes).
    public void setInactiveFlag(int flag) {
        // Any flag other than 1 is treated as foreground.
        if (flag == 1) com.tencent.imsdk.TIMManager.getInstance().doBackground(new com.tencent.imsdk.TIMBackgroundParam(), null);
        else com.tencent.imsdk.TIMManager.getInstance().doForeground(null);
    }

    @Override
    protected void findViews() {
        autoRadio = findViewById(R.id.main_radio_auto);
        familyRadio = findViewById(R.id.main_radio_family);
        roomRadio = findViewById(R.id.main_radio_room);
        mineRadio = findViewById(R.id.main_radio_mine);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main_page;
    }

    /**
     * Fetches every room with its things and rebuilds the device lists. It does nothing until
     * checkIdentity has succeeded and set canDoLambda, or after onDestroy clears that flag.
     */
    private void loadAllThings() {
        if (!canDoLambda) {
            return;
        }
        TaskExecutor.execute(new RequestTask<ResponseAllThing>() {
            @Override
            public ResponseBean<ResponseAllThing> sendRequest() {
                // 查询所有机器人
                return CloudApi.queryAllThing();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseAllThing> result) {
                // Both lists are cleared and refilled from scratch. Entries patched earlier by
                // status events are therefore replaced with new objects that carry only the fields
                // copied here, until the next pushes arrive.
                List<RoomBean> room = result.getObject().getRoom();
                LogUtil.warn("look-----here-", "room:" + room.toString());
                robotList.clear();
                bkDevices.clear();
                for (RoomBean roomBean : room) {
                    List<ThingBean> thingList = roomBean.getThing();
                    for (ThingBean thingI : thingList) {
                        RobotInfo temp = new RobotInfo();
                        temp.setThingName(thingI.getThing_Name());
                        temp.setNickName(thingI.getThing_Nick_Name());
                        temp.setIs_CommonlyUsed_Thing(thingI.isIs_CommonlyUsed_Thing());
                        String thing_image_url = thingI.getThing_Image_Url();
                        temp.setThing_Image_Url(thing_image_url);
                        // Image preloading is keyed by thing name and is skipped when the URL is
                        // null or empty.
                        if (thing_image_url != null && !TextUtils.isEmpty(thing_image_url)) {
                            CloudApi.loadImage(thingI.getThing_Name(), thing_image_url);
                        }
                        temp.setRoomName(roomBean.getRoom_Name());
                        temp.setRoomId(roomBean.getRoom_Id());
                        BkDevices bkDevices1 = new BkDevices(temp);
                        bkDevices.add(bkDevices1);
                        robotList.add(temp);
                    }
                }
                // Success clears the failure flag and broadcasts the new list. A failure only
                // dismisses the dialog and sets the flag for retryPendingLoads.
                LoadingDialog.dismissLoading();
                thingsLoadFailed = false;
                notifyRobotListChanged();
            }

            @Override
            public void onFail(ResponseBean<ResponseAllThing> result) {
                LoadingDialog.dismissLoading();
                thingsLoadFailed = true;
            }
        });
    }

    /**
     * 查询最新版本号
     */
    private void checkLatestVersion() {
        TaskExecutor.execute(new RequestTask<ResultGetLatestVersion>() {
            @Override
            public ResponseBean<ResultGetLatestVersion> sendRequest() {
                return CloudApi.getLatestVersion();
            }

            @Override
            public void onSuccess(ResponseBean<ResultGetLatestVersion> result) {
                // Latest_Version is parsed as an integer and compared with the installed version
                // code. For example, 13 against 12 shows the update dialog, and 12 or lower shows
                // nothing. A non-numeric value throws NumberFormatException, which the catch below
                // swallows.
                try {
                    int currentVersion = AppInfo.getVersionCode(MainPageActivity.this);
                    final ResultGetLatestVersion versionInfo = result.getObject();
                    Integer lastVersion = Integer.valueOf(versionInfo.getLatest_Version());
                    LogUtil.verbose("当前版本：" + currentVersion, "   最新版本：" + lastVersion);
                    if (lastVersion > currentVersion) {
                        final CustomDialog dialog = new CustomDialog(MainPageActivity.this);
                        dialog.setTitle(R.string.dialog_title_hint);
                        dialog.setMsg(R.string.update_lastest_version);
                        dialog.setLeftBtn(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightBtn(getString(R.string.go_update_version), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                // The whole version result is handed to CheckVersionActivity under
                                // "intent_bean".
                                bundle.putParcelable("intent_bean", versionInfo);
                                ActivityNavigator.start(context, CheckVersionActivity.class, bundle);
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed version query is ignored and no dialog appears.
            @Override
            public void onFail(ResponseBean<ResultGetLatestVersion> result) {

            }
        });
    }

    /**
     * Fetches the families, records the current one, then chains loadAllThings. It uses the same
     * canDoLambda guard as loadAllThings.
     */
    private void loadFamilies() {
        if (!canDoLambda) {
            return;
        }
        TaskExecutor.execute(new RequestTask<ResponseQueryFamily>() {
            @Override
            public ResponseBean<ResponseQueryFamily> sendRequest() {
                return CloudApi.queryFamily();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryFamily> result) {
                List<FamilyBean> family = result.getObject().getFamily();
                // Only the first family flagged current is saved. If no family is flagged, nothing
                // is saved.
                for (FamilyBean familyBean : family) {
                    if (familyBean.isCurrent_Family()) {
                        SharedPrefs.getInstance().saveCurrentFamilyInfo(familyBean.getFamily_Id());
                        break;
                    }
                }
                familyLoadFailed = false;
                // Things are loaded only after families succeed, so a family failure leaves the
                // device list untouched.
                loadAllThings();
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryFamily> result) {
                // The loading dialog is dismissed here because loadAllThings, which normally
                // dismisses it, will not run.
                LoadingDialog.dismissLoading();
                familyLoadFailed = true;
            }
        });
    }

    private void notifyRobotListChanged() {
        // 机器人列表有更新
        postRobotList();
    }

    /**
     * Broadcasts robotList under "intent_data" as event 2018. Every reload and every in-place
     * patch ends up here.
     */
    private void postRobotList() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("intent_data", robotList);
        EventBus.getDefault().post(new EventBean(2018, bundle));
    }

    @Override
    protected void initData() {
        // Published as a static reference; onDestroy sets it back to null.
        Application.mainPageActivity = this;
        setNeedRefreshToken(true);
        setNeedSendKeepAliveTopic(true);

        // The content view gets right and bottom padding equal to the system-bar insets. The top
        // inset is stored instead of applied and is exposed through getStatusBarHeight.
        SystemBarInsets insets = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(0, 0, insets.getRightInset(), insets.getBottomInset());
        }
        statusBarHeight = insets.getTopInset();

        fragmentManager = getSupportFragmentManager();
        fragments = new BaseFragment[4];
        // After recreation, the fragment manager still holds the fragments that showPage added
        // with tags "tag0" to "tag3". Reattaching them here keeps showPage from adding a second
        // copy.
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragmentManager.findFragmentByTag("tag" + i);
            if (f != null && f instanceof BaseFragment) {
                fragments[i] = (BaseFragment) f;
            }
        }

        // Page 0 is the family fragment, so the family radio is the one checked to match.
        showPage(0);
        currentRadio = familyRadio;
        currentRadio.setCheck(true);
        // Starts the identity, family and device loading chain.
        checkIdentity();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the page in slot 2, the auto list fragment.
        fragments[2].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        MyRadioView radio;
        // 页面下标 = fragments.length - pageOffset
        int pageOffset;
        switch (v.getId()) {
            // With four pages: auto gives 4-2=2 (auto list), family 4-4=0, room 4-3=1 and mine
            // 4-1=3 (settings).
            case R.id.main_radio_auto:
                pageOffset = 2;
                break;
            case R.id.main_radio_family:
                pageOffset = 4;
                break;
            case R.id.main_radio_room:
                pageOffset = 3;
                break;
            case R.id.main_radio_mine:
                pageOffset = 1;
                break;
            default:
                return;
        }
        radio = (MyRadioView) v;
        // Clicking the tab that is already checked does nothing, so showPage runs only on an
        // actual change.
        if (!radio.isCheck) {
            currentRadio.setCheck(false);
            radio.setCheck(true);
            currentRadio = radio;
            showPage(fragments.length - pageOffset);
        }
    }

    public void onTabChanged(int index) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing canDoMqtt and canDoLambda makes any later loadFamilies or loadAllThings call
        // return at once.
        ValueCache.getInstance().clear();
        canDoMqtt = false;
        canDoLambda = false;
        Application.mainPageActivity = null;

    }

    /**
     * Runs on the main thread and dispatches on the event's what code. Most branches either reload
     * everything through loadAllThings or patch matching robotList entries and rebroadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (event.getWhat() == 9009){//最新数据从mqtt发送过来了
            AwsRobotStatus robotStatus = (AwsRobotStatus) event.getObj();
            String thingName;
            // Thing names match case-insensitively and there is no break, so every matching entry
            // is updated. The list is rebroadcast even if nothing matched.
            for (RobotInfo robotInfo : robotList) {
                thingName = robotInfo.getThingName();
                if (robotStatus.getThing_Name().equalsIgnoreCase(thingName)) {
                    robotInfo.setWorkStatus(robotStatus.getWorking_status());
                    robotInfo.setConnected(robotStatus.isOnline());
                    robotInfo.setAdminUser(robotStatus.isAdmin());
                    robotInfo.setSub_type(robotStatus.getSub_type());
                    robotInfo.setFirmwareVersion(robotStatus.getFirmware_version());
                    robotInfo.setYugong_software_version(robotStatus.getYugong_software_version());
                    robotInfo.setVendor_software_version(robotStatus.getVendor_software_version());
                    robotInfo.setVendor_system_version(robotStatus.getVendor_system_version());
                    robotInfo.setVendor_firmware_version(robotStatus.getVendor_firmware_version());
                    RobotUtils.applyStatus(robotInfo, robotStatus);
                }
            }
            notifyRobotListChanged();
        } else if (2016 == event.getWhat()) {
            Bundle bundle = event.getBundle();
            String str = bundle.getString("intent_str");
            for (RobotInfo robotInfo : robotList) {
                String out = robotInfo.getThingName();
                // Only the part before the last '@' is compared, so "abc@def" becomes "abc". This
                // comparison is case-sensitive.
                if (out.contains("@")) {
                    out = out.substring(0, out.lastIndexOf("@"));
                }
                if (out.equals(str)) {
                    byte[] smallBytes = bundle.getByteArray("smallBytes");
                    byte[] bigBytes = bundle.getByteArray("bigBytes");
                    robotInfo.setSmallAvatar(smallBytes);
                    robotInfo.setBigAvatar(bigBytes);
                }
            }
            notifyRobotListChanged();
        } else if (event.getWhat() == 1011
                || 1009 == event.getWhat()) {
            // These codes all lead to a full reload. The list is rebroadcast only when that
            // request succeeds.
            loadAllThings();
        } else if (event.getWhat() == 1016) {
            loadAllThings();
        } else if (event.getWhat() == 2017) {
            // Rebroadcasts the current list without refetching it.
            postRobotList();
        } else if (1010 == event.getWhat() ||
                1017 == event.getWhat() ||
                1015 == event.getWhat() ||
                1003 == event.getWhat() ||
                1008 == event.getWhat()) {
            loadAllThings();
        } else if (event.getWhat() == 8119) {
            Bundle bundle = event.getBundle();
            // The work status arrives under "intent_id" and the thing name under "intent_str",
            // with an empty name as the default. An empty status leaves every entry unchanged, yet
            // the list is still rebroadcast.
            String workStatus = bundle.getString("intent_id");
            String thingName = bundle.getString("intent_str", "");
            for (RobotInfo robotInfo2 : robotList) {
                String robotThingName;
                robotThingName = robotInfo2.getThingName();
                if (thingName.equalsIgnoreCase(robotThingName)) {
                    if (!TextUtils.isEmpty(workStatus)) {
                        LogUtil.verbose("机器人状态有更新:", workStatus);
                        robotInfo2.setWorkStatus(workStatus);
                        break;
                    }
                }
            }
            notifyRobotListChanged();
        } else if (event.getWhat() == Constants.EVENT_BUS_WHAT_UPDATA_ROBOT_FLOOR_TOPIC) {
            AwsRobotStatus robotStatus = (AwsRobotStatus) event.getObj();
            // Only the first entry whose name matches is updated.
            for (RobotInfo robotInfo2 : robotList) {
                String robotThingName = robotInfo2.getThingName();
                if (robotStatus.getThing_Name().equalsIgnoreCase(robotThingName)) {
                    LogUtil.verbose("更新设备状态",robotThingName + ":  " + GsonHolder.getGson().toJson(robotStatus));
                    robotInfo2.setWorkStatus(robotStatus.getWorking_status());
                    robotInfo2.setConnected(robotStatus.isOnline());
                    RobotUtils.applyStatus(robotInfo2, robotStatus);
                    robotInfo2.setConnected(robotStatus.isOnline());
                    break;
                }
            }
            notifyRobotListChanged();
        } else if (event.getWhat() == 8109) {
            AwsRobotStatus robotStatus = (AwsRobotStatus) event.getObj();
            // A null status or an empty name returns before any rebroadcast.
            if (robotStatus == null || TextUtils.isEmpty(robotStatus.getThing_Name())) {
                LogUtil.info("UPDATA_AWS_ROBOT_DATA:", "thing_name或者robotStatus为空");
                return;
            }
            // Lamps, sockets, thermostats and the listed socket model take the pushed status
            // unconditionally. Cleaning robots are patched only when a tracked field differs, and
            // all other kinds are ignored.
            if (RobotUtils.isLamp(robotStatus.getThing_Name()) || RobotUtils.isSocket(robotStatus.getThing_Name())
                    || RobotUtils.isThermostat(robotStatus.getThing_Name())
                    || RobotUtils.isModel(robotStatus.getThing_Name(), RobotModel.ROBOT_MLITER_SOCK002)) {
                for (RobotInfo robotInfo2 : robotList) {
                    String robotThingName = robotInfo2.getThingName();
                    if (robotStatus.getThing_Name().equalsIgnoreCase(robotThingName)) {
                        RobotUtils.applyStatus(robotInfo2, robotStatus);
                        break;
                    }
                }
                notifyRobotListChanged();
            } else if (RobotUtils.isCleaningRobot(robotStatus.getThing_Name())) {
                //扫地机器人
                for (RobotInfo robotInfo2 : robotList) {
                    String robotThingName = robotInfo2.getThingName();
                    if (robotStatus.getThing_Name().equalsIgnoreCase(robotThingName)) {
                        RobotStatus robotStatus2 = robotInfo2.getmRobotStatus();
                        boolean dataChanged = false;
                        // Change detection checks, in order: battery level, voice switch,
                        // continue-clean flag, RobotUtils.isStatusChanged, over-ridge flag, water
                        // tank presence, water level and water level tab. The checks against the
                        // stored RobotStatus are skipped while it is null.
                        if (robotStatus.getBattery_level() != robotInfo2.getBattery() || (robotStatus2 != null && !robotStatus.getVoice_switch().equalsIgnoreCase(robotStatus2.getVoice_switch()))) {
                            dataChanged = true;
                        }
                        if (!dataChanged) {
                            if (robotStatus.isContinue_clean() != robotInfo2.isContinue_clean()
                                    || RobotUtils.isStatusChanged(robotInfo2, robotStatus)
                                    || robotStatus.isOver_ridge() != robotInfo2.isOver_ridge()) {
                                dataChanged = true;
                            }
                        }
                        if (!dataChanged) {
                            if (robotStatus2 != null && robotStatus.isHasWaterTank() != robotStatus2
                                    .isHasWaterTank()) {
                                dataChanged = true;
                            }
                        }
                        if (!dataChanged) {
                            if (robotStatus2 != null && !robotStatus.getWater_level().equalsIgnoreCase(robotStatus2.getWater_level())) {
                                dataChanged = true;
                            }
                        }
                        if (!dataChanged) {
                            if (robotStatus2 != null && !robotStatus.getWater_level_tab().equalsIgnoreCase(robotStatus2.getWater_level_tab())) {
                                dataChanged = true;
                            }
                        }
                        // With no change the loop continues instead of breaking, so a later entry
                        // with the same name is still examined. Only a changed entry is patched
                        // and rebroadcast.
                        if (!dataChanged) {
                            continue;
                        }
                        RobotUtils.applyStatus(robotInfo2, robotStatus);
                        robotInfo2.setFirmwareVersion(robotStatus.getFirmware_version());
                        robotInfo2.setYugong_software_version(robotStatus.getYugong_software_version());
                        robotInfo2.setVendor_software_version(robotStatus.getVendor_software_version());
                        robotInfo2.setVendor_system_version(robotStatus.getVendor_system_version());
                        robotInfo2.setVendor_firmware_version(robotStatus.getVendor_firmware_version());
                        notifyRobotListChanged();
                        break;
                    }
                }
            }
        } else if (1013 == event.getWhat()) {
            LogUtil.verbose("mqtt链接成功，需要更新设备列表状态", "--------");
            // Marks MQTT as usable and subscribes the shadow of every wrapper built by the last
            // successful loadAllThings.
            canDoMqtt = true;
            for (BkDevices bkDevice : bkDevices) {
                bkDevice.subscribeShadow();
            }

        } else if (8118 == event.getWhat()) {
            removeHandlerMessage();
        }
        else if (8121 == event.getWhat()) {
            String str = (String) event.getObj();
            try {
                // The payload is a JSON string, and only the first result seen for each thing name
                // is stored in upVersionSuccessMap. If the first result is "success", true is
                // stored and the handler returns. If the first result is a failure, false is
                // stored, and a later "success" for that name resubscribes the matching BkDevices
                // shadow. A malformed string is caught and printed.
                JSONObject json = new JSONObject(str);
                String thingName = json.optString("Thing_Name");
                boolean opResult = json.optString("Upgrade_Result").equalsIgnoreCase("success");
                if (upVersionSuccessMap.get(thingName) == null) {
                    upVersionSuccessMap.put(thingName,opResult);
                }
                if(upVersionSuccessMap.get(thingName)){
                    return;
                }else {
                    if (!opResult) {
                        return;
                    }
                    // The robotList lookup only gates the step. The subscription goes through the
                    // first bkDevices wrapper with the same name.
                    for (RobotInfo robotInfo2 : robotList) {
                        String robotThingName = robotInfo2.getThingName();
                        if (robotThingName.equalsIgnoreCase(thingName)) {
                            for (BkDevices bkDevices1 : bkDevices) {
                                if(bkDevices1.getThingName().equalsIgnoreCase(thingName)){
                                    bkDevices1.subscribeShadow();
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (8131 == event.getWhat()) {
            // Answers event 8131 by posting the current list under "list" as event 8132.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", robotList);
            EventBus.getDefault().post(new EventBean(8132, bundle));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Exiting needs two presses within 2000 ms. Presses at 0 and 1500 ms exit; presses at
            // 0 and 2500 ms make the second show the toast again and restart the window.
            if ((currentTime - lastBackPressTime) > 2 * 1000) {
                ToastUtils.showToastRes(this, R.string.toast_double_click_exit);
                lastBackPressTime = currentTime;
                return true;
            } else {
                // On exit the cloud client is released before all activities are finished, and the
                // key event still passes to super.
                CloudClient.release(true);
                finishAllActivity(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 验证登录

    public void checkIdentity() {

        // The client is released before every attempt. For a country code starting with "+86", no
        // request is made and a locally built OK response is returned.
        TaskExecutor.execute(new RequestTask<IdentityInfo>() {
            @Override
            public ResponseBean<IdentityInfo> sendRequest() {
                CloudClient.release(true);
                if (Application.getCountryCode().startsWith("+86")) {
                    ResponseBean<IdentityInfo> responseBean = new ResponseBean<>();
                    responseBean.setStatusOK();
                    return responseBean;
                } else {
                    return CloudApi.submitIdentity();
                }
            }

            @Override
            public void onSuccess(ResponseBean<IdentityInfo> result) {
                // canDoLambda must be set before loadFamilies runs, or its guard would return
                // immediately.
                CloudClient.getInstance();
                canDoLambda = true;
                loadFamilies();
                checkLatestVersion();
                new ImInitializer(null);
                EventBus.getDefault().post(new EventBean(1018));
            }

            @Override
            public void onFail(ResponseBean<IdentityInfo> result) {
                // Failures 1 to 5 each trigger a retry and the sixth stops, because the count is
                // checked before it is incremented.
                if (retryCount < 5) {
                    checkIdentity();
                }
                retryCount++;
            }
        });

    }

    /**
     * Returns 0 until initData has run.
     */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    protected void setListener() {
        familyRadio.setOnClickListener(this);
        roomRadio.setOnClickListener(this);
        autoRadio.setOnClickListener(this);
        mineRadio.setOnClickListener(this);
    }

    /**
     * A family failure is retried first because a successful loadFamilies reloads the things too.
     * When neither flag is set, nothing happens.
     */
    public void retryPendingLoads() {
        if (familyLoadFailed) {
            loadFamilies();
        } else if (thingsLoadFailed) {
            loadAllThings();
        }
    }

    /**
     * Creates the page on first use and adds it with tag "tag" plus the index, so initData can
     * recover it. It then shows that page and hides every other page already created. The index
     * must be 0 to 3, or the array read throws.
     */
    public void showPage(int index) {
        FragmentTransaction trx = fragmentManager.beginTransaction();
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new FamilyFragment();
                    break;
                case 1:
                    fragments[index] = new RoomFragment();
                    break;
                case 2:
                    fragments[index] = new AutoListFragment();
                    break;
                case 3:
                    fragments[index] = new SettingsFragment();
                    break;
            }
            trx.setCustomAnimations(0, 0);
            trx.add(R.id.content_frame, fragments[index], "tag" + index);
        }
        trx.show(fragments[index]);
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && index != i) {
                trx.hide(fragments[i]);
            }
        }
        // commitAllowingStateLoss lets the switch commit even after the state has been saved, at
        // the cost that the change may be lost on restore.
        trx.commitAllowingStateLoss();
    }
}
