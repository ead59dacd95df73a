/*
 * Shows the current family's commonly used devices in a three-column grid and its scenes in a
 * two-row horizontal grid, with the family name as a header that fades into the title bar on
 * scroll. The scene list and family name come from CloudApi.queryCommonlyUsed through
 * TaskExecutor. The device list arrives separately as EventBus event 2018, and initData posts
 * event 2017 after registering for events. Tapping a scene runs CloudApi.executeScene and shows a
 * spinner, then a tick or a failure mark for 600 ms before the item resets. pendingPositions stops
 * a scene from running again while that cycle is in progress, and needsRefresh makes a failed or
 * unfinished load retry when the tab is shown again.
 */
package com.renvivan.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.welnotor.MyScrollView;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BarcodeScan2Activity;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.family.EditScreenActivity;
import com.renvivan.activity.family.MyFamilyListActivity;
import com.renvivan.activity.setting.RobotVersionStateActivity;
import com.renvivan.adapter.BaseRecyclerAdapter;
import com.renvivan.adapter.RobotListAdapter;
import com.renvivan.adapter.SceneListAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.SuperSceneBean;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.CommonlyUsedSceneBean;
import com.renvivan.model.lambdainfo.CommonlyUsedThingBean;
import com.renvivan.model.lambdainfo.ResponseCommonlyUsed;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Item wrappers for the scene grid; rebuilt on every successful load and indexed by adapter
     * position in the execute callbacks.
     */
    SceneListAdapter sceneAdapter;
    List<SuperSceneBean> scenes = new ArrayList<>();
    private RobotListAdapter deviceAdapter;
    private RelativeLayout emptyView;
    private TextView addDevicesButton;
    private RecyclerView deviceListView;
    private RecyclerView screenListView;
    private TextView homeNameText;
    /**
     * Holds only the devices flagged as commonly used; it is the same list instance the device
     * adapter reads, so it is cleared and refilled in place, never replaced.
     */
    private List<RobotInfo> robots = new ArrayList<>();
    /**
     * Starts true, becomes false only at the end of a fully successful load and returns to true on
     * request failure, so onFragmentVisible keeps retrying until a load completes.
     */
    private boolean needsRefresh = true;
    private MyScrollView scrollView;
    private View devicesLayout;
    private View screenLayout;
    private TextView longClickHintText;
    /**
     * True while the offline message replaces the long-click hint; it keeps a second tap from
     * queuing another reset task.
     */
    private boolean hintShowing = false;
    /**
     * Scene positions whose execute request is in flight or whose result is still on screen; an
     * entry leaves through resetSceneItem after the 600 ms display, or at once if updating the
     * item throws.
     */
    private List<Integer> pendingPositions = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Runs 1500 ms after an offline tap and restores the hint text, which re-enables the offline
     * message for the next tap.
     */
    Runnable hintResetTask = new Runnable() {
        @Override
        public void run() {
            longClickHintText.setText(R.string.long_click_hint);
            hintShowing = false;
        }
    };
    /**
     * Posted through titleView rather than run directly, and pads the title bar by the status bar
     * height only when the host is MainPageActivity.
     */
    private Runnable topPaddingTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() instanceof MainPageActivity) {
                MainPageActivity activity = (MainPageActivity) getActivity();
                titleView.setTopPadding(activity.getStatusBarHeight(), R.color.colorPrimaryTrans);
            }
        }
    };

    public FamilyFragment() {
        // Required empty public constructor
    }

    @Override
    protected void bindViews() {
        titleView = findView(R.id.view_title);
        addDevicesButton = findView(R.id.add_devices_btn);
        deviceListView = findView(R.id.recycler_view_device_list);
        screenListView = findView(R.id.recycler_view_screen_list);
        emptyView = findView(R.id.robot_empty_view);
        scrollView = findView(R.id.scroll_view);
        devicesLayout = findView(R.id.devices);
        screenLayout = findView(R.id.screen);
        homeNameText = findView(R.id.my_home);
        longClickHintText = findView(R.id.family_long_click_hint);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_family, null);
    }

    /**
     * The right button's menu does nothing for adding a device; adding a screen opens
     * EditScreenActivity with the extra "screen_edit_screen" set to 1002.
     */
    private void initTitleBar() {
        titleView.post(topPaddingTask);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setLeftImgBtn(R.drawable.img_menu_btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyFamilyListActivity.class));
            }
        });
        titleView.setRightImgBtnImg(R.drawable.img_add_btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showMenuDialog(context, R.string.contacts_txt_addRobot, R.string.add_screen, new DialogHelper.MenuListener() {
                    @Override
                    public void onAddDevice() {
                    }

                    @Override
                    public void onAddScreen() {
                        Intent intent = new Intent(context, EditScreenActivity.class);
                        intent.putExtra("screen_edit_screen", 1002);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Registration comes before postRefreshEvent so that the device list reply (event 2018)
        // can reach this fragment.
        EventBus.getDefault().register(this);
        initTitleBar();
        loadCommonlyUsed(true);
        deviceAdapter = new RobotListAdapter(context, robots, new BaseRecyclerAdapter.ItemClickListener<RobotInfo>() {
            @Override
            public void onItemClick(int position, View view, RobotInfo bean) {
                // Three outcomes: an upgrading robot opens its version state page; a connected one
                // opens the control screen only if RobotUtils returns an intent for its thing
                // name; an offline one briefly swaps the hint text for an offline notice.
                if (RobotUtils.isUpgrading(bean)) {
                    Intent intent = new Intent(getActivity(), RobotVersionStateActivity.class);
                    intent.putExtra("intent_bean", bean);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                } else {
                    if (bean.isConnected()) {
                        Intent intent = RobotUtils.getControlIntent(getContext(), bean.getThingName());
                        if (intent != null) {
                            intent.putExtra("intent_bean", bean);
                            startActivity(intent);
                        }
                    } else {
                        // While the offline notice is showing, further taps are ignored, so only
                        // one hintResetTask is ever pending.
                        if (hintShowing) {
                            return;
                        }
                        hintShowing = true;
                        longClickHintText.setText(R.string.hint_thing_offline);
                        handler.postDelayed(hintResetTask, 1500);
                    }
                }

            }
        });
        postRefreshEvent();

        deviceListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 15 px gap below every device cell and none on the other sides.
                outRect.set(0, 0, 0, 15);
            }
        });
        deviceListView.setHasFixedSize(true);
        // Turned off so the list inside MyScrollView does not scroll on its own and the outer view
        // handles the drag.
        deviceListView.setNestedScrollingEnabled(false);
        deviceListView.setLayoutManager(new GridLayoutManager(context, 3));
        deviceListView.setItemAnimator(new DefaultItemAnimator());
        deviceListView.setAdapter(deviceAdapter);

        sceneAdapter = new SceneListAdapter(context, scenes, new BaseRecyclerAdapter.ItemClickListener<SuperSceneBean>() {
            @Override
            public void onItemClick(int position, View view, SuperSceneBean bean) {
                // Switches the item to its spinner state; the try guards against the position no
                // longer existing in scenes.
                try {
                    scenes.get(position).setShowTick(false);
                    scenes.get(position).setShowTxtFail(false);
                    scenes.get(position).setShowChrysanthemum(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If pendingPositions has grown beyond the scene count, for example after a reload
                // shrank the list, every entry is dropped as stale.
                if (pendingPositions.size() > scenes.size()) {
                    pendingPositions.clear();
                }
                // A position that is still pending is not sent again. Double taps within the
                // request time plus the 600 ms result display therefore cause a single execute
                // call.
                if (!pendingPositions.contains(position)) {
                    pendingPositions.add(position);
                    executeScene(bean.getCommonlyUsedSceneBean().getScene_Id(), position);
                }
            }
        });
        // Two rows laid out horizontally, so scenes fill column by column and the grid scrolls
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        screenListView.setLayoutManager(layoutManager);
        screenListView.setAdapter(sceneAdapter);
    }

    /**
     * Ends a scene's result display: frees its position for another tap, clears all three state
     * flags and rebinds the item with payload 1. If the index is gone after a reload, the
     * exception is caught after the pending entry has already been removed.
     */
    private void resetSceneItem(int index) {
        try {
            removePendingPosition(index);
            scenes.get(index).setShowTick(false);
            scenes.get(index).setShowTxtFail(false);
            scenes.get(index).setShowChrysanthemum(false);
            sceneAdapter.notifyItemChanged(index, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void afterInit() {
        addDevicesButton.setOnClickListener(this);
        scrollView.setScrollChangeListener(new MyScrollView.ScrollChangeListener() {
            @Override
            public void onScroll(int totalHeight, int moveY) {
                // The title shows only after scrolling past totalHeight. With totalHeight 200 and
                // moveY 300, result is -0.5 and the title shows the family name at alpha 0.5. With
                // moveY 150, result is 0.25, so alpha stays 0.
                float result = 1.0f - (float) moveY / totalHeight;
                LogUtil.verbose("滑动结果：", result + "");
                if (result < 0) {
                    titleView.setTitleAlpha(-result);
                    titleView.setTitle(homeNameText.getText());
                    titleView.setTitleColor(R.color.white);
                } else {
                    titleView.setTitleAlpha(0.0f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_devices_btn: {//开始扫描二维码
                Intent intent = new Intent(context, BarcodeScan2Activity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getWhat() == 1003 || eventBean.getWhat() == 1005
                || eventBean.getWhat() == 1000) {
            loadCommonlyUsed(true);
        } else if (eventBean.getWhat() == 1004) {
            loadCommonlyUsed(false);
            CustomDialog dialog = new CustomDialog(context).setMsg(context.getString(R.string.dialog_title_add_success));
            dialog.setSingleBtn();
            dialog.show();
        } else if (eventBean.getWhat() == 1016) {
            String stateKey = (String) eventBean.getObj();
            Intent intent = new Intent("com_grit_backome_robot_share");
            intent.putExtra("intent_str_data", stateKey);
            context.sendBroadcast(intent);
        } else if (eventBean.getWhat() == 2018) {
            ArrayList<RobotInfo> bean = eventBean.getBundle().getParcelableArrayList("intent_data");
            onRobotsReceived(bean);
        } else if (eventBean.getWhat() == 1018) {
            loadCommonlyUsed(true);
        }
    }

    /**
     * Removes only the first matching entry, and removes it by index i, so the int value is never
     * mistaken for an index.
     */
    private void removePendingPosition(int position) {
        for (int i = 0; i < pendingPositions.size(); i++) {
            int data = pendingPositions.get(i);
            if (data == position) {
                pendingPositions.remove(i);
                break;
            }
        }
    }

    /**
     * Event 2017 is not handled in this class; the device list is expected back as event 2018.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new EventBean(2017));
    }

    /**
     * A null list is ignored, so the previous devices stay. Otherwise, only items whose
     * commonly-used flag is set are kept, and visibility uses that filtered count together with
     * the current scene count.
     */
    private void onRobotsReceived(ArrayList<RobotInfo> bean) {
        if (bean != null) {
            robots.clear();
            for (RobotInfo info : bean) {
                if (info.isIs_CommonlyUsed_Thing()) {
                    robots.add(info);
                }
            }
            updateVisibility(robots.size() > 0, scenes.size() > 0);
            if (deviceAdapter != null) {
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing unless an activity is attached and BaseActivity.canDoLambda is true;
     * needsRefresh then keeps its value. The loading flag only decides whether LoadingDialog is
     * dismissed when the request ends.
     */
    private void loadCommonlyUsed(final boolean loading) {
        if (((MainPageActivity) (getActivity())) != null && BaseActivity.canDoLambda) {
            TaskExecutor.execute(new RequestTask<ResponseCommonlyUsed>() {
                @Override
                public void onFail(ResponseBean<ResponseCommonlyUsed> result) {
                    LogUtil.verbose("------------------------", "失败");
                    // Marks the data stale so the next visible tab reloads.
                    needsRefresh = true;
                    if (loading) {
                        LoadingDialog.dismissLoading();
                    }
                }

                @Override
                public void onSuccess(ResponseBean<ResponseCommonlyUsed> result) {
                    ResponseCommonlyUsed object = result.getObject();
                    List<CommonlyUsedSceneBean> commonlyUsedSceneBeans = object.getCommonlyUsed_Scene();
                    List<CommonlyUsedThingBean> commonlyUsedThingBeans = object.getCommonlyUsed_Thing();
                    String familyName = null;
                    String familyId = null;
                    // Any exception in here skips the rest, including the needsRefresh reset and
                    // the dialog dismissal.
                    try {
                        familyName = object.getFamily_Name();
                        familyId = object.getFamily_Id();
                        SharedPrefs.getInstance().saveCurrentFamilyInfo(familyId);
                        // Device visibility here comes from the server's thing count.
                        // onRobotsReceived instead uses the locally filtered list.
                        updateVisibility(commonlyUsedThingBeans.size() > 0, commonlyUsedSceneBeans.size() > 0);
                        homeNameText.setText(RobotUtils.localizeName(context, familyName));
                        // Each scene is rewrapped in a fresh SuperSceneBean with default flags.
                        // Any spinner or tick shown for an in-flight scene is therefore lost,
                        // while its entry stays in pendingPositions until its reset runs.
                        scenes.clear();
                        for (CommonlyUsedSceneBean bean : commonlyUsedSceneBeans) {
                            SuperSceneBean superSceneBean = new SuperSceneBean();
                            superSceneBean.setCommonlyUsedSceneBean(bean);
                            scenes.add(superSceneBean);
                        }
                        sceneAdapter.notifyDataSetChanged();
                        deviceAdapter.notifyDataSetChanged();
                        if (loading) {
                            LoadingDialog.dismissLoading();
                        }
                        // Reached only after every step above succeeded.
                        needsRefresh = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public ResponseBean<ResponseCommonlyUsed> sendRequest() {
                    return CloudApi.queryCommonlyUsed();
                }
            });
        }
    }

    private void postDelayedTask(Runnable runnable) {
        // Fixed 600 ms: how long a scene's tick or failure mark stays before resetSceneItem clears
        // it.
        handler.postDelayed(runnable, 600L);
    }

    /**
     * position is captured at tap time, so if scenes is reloaded during the request, the callbacks
     * update whatever item now sits at that index. Both outcomes show their mark and then schedule
     * resetSceneItem. If updating the item throws, the position is freed at once so the scene can
     * be tapped again.
     */
    private void executeScene(final String sceneId, final int position) {
        TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {
            @Override
            public void onFail(ResponseBean<BaseLambdaResponse> result) {
                LogUtil.verbose("look-----", "requestExecuteSceneFail");
                try {
                    scenes.get(position).setShowChrysanthemum(false);
                    scenes.get(position).setShowTick(false);
                    scenes.get(position).setShowTxtFail(true);
                    sceneAdapter.notifyItemChanged(position, 1);
                    postDelayedTask(new Runnable() {
                        @Override
                        public void run() {
                            resetSceneItem(position);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    removePendingPosition(position);
                }
            }

            @Override
            public void onSuccess(ResponseBean<BaseLambdaResponse> result) {
                LogUtil.verbose("look------", "requestExecuteSceneSuccess" + position);
                try {
                    scenes.get(position).setShowChrysanthemum(false);
                    scenes.get(position).setShowTick(true);
                    scenes.get(position).setShowTxtFail(false);
                    sceneAdapter.notifyItemChanged(position, 1);
                    postDelayedTask(new Runnable() {
                        @Override
                        public void run() {
                            resetSceneItem(position);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    removePendingPosition(position);
                    LogUtil.verbose("look-----", "request success but Execute---");
                }
            }

            @Override
            public ResponseBean<BaseLambdaResponse> sendRequest() {
                return CloudApi.executeScene(sceneId);
            }
        });
    }

    /**
     * Each section header and its list are shown or hidden together. The empty view appears only
     * when both sections are empty, and the hint then becomes INVISIBLE rather than GONE, so it
     * keeps its layout space.
     */
    private void updateVisibility(boolean hasRobots, boolean hasScreens) {
        if (hasRobots) {
            devicesLayout.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.VISIBLE);
        } else {
            devicesLayout.setVisibility(View.GONE);
            deviceListView.setVisibility(View.GONE);
        }
        if (hasScreens) {
            screenLayout.setVisibility(View.VISIBLE);
            screenListView.setVisibility(View.VISIBLE);
        } else {
            screenLayout.setVisibility(View.GONE);
            screenListView.setVisibility(View.GONE);
        }
        if (hasRobots == false && hasScreens == false) {
            emptyView.setVisibility(View.VISIBLE);
            longClickHintText.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            longClickHintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only if the last load failed or never finished. isForApp is false only when the tab
     * is shown, so neither the reload nor the MainPageActivity callback runs on app resume.
     */
    @Override
    protected void onFragmentVisible(boolean isForApp) {
        super.onFragmentVisible(isForApp);
        //重新进入该界面时刷新数据
        if (!isForApp && needsRefresh) {
            loadCommonlyUsed(true);
        }
        if (!isForApp) {
            if (getActivity() instanceof MainPageActivity) {
                ((MainPageActivity) getActivity()).retryPendingLoads();
            }
        }
    }


}
