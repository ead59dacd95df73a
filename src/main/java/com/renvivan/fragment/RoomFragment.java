/*
 * Shows the family's rooms as swipeable pages with a row of dots, and keeps them in step with
 * events and the cloud. initData builds the pager adapter over the shared rooms list and calls
 * loadRooms, which fetches rooms in the background and refills that list in place. It then redraws
 * the dots and updates needRefresh, which onFragmentVisible checks to retry. EventBus messages
 * trigger a reload, select a room's page by id, or slide in a short-lived offline hint. Dot
 * highlighting follows page changes through onPageSelected.
 */
package com.renvivan.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotor.IndicatorView;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.room.AddOrEditRoomActivity;
import com.renvivan.activity.room.MyRoomListActivity;
import com.renvivan.adapter.RoomPagerAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus in initData and unregisters in onDestroy, so events only arrive between
 * those two calls.
 */
public class RoomFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TextView addRoomBtn, offlineHint;
    private IndicatorView loadingView;
    private ViewPager viewPager;
    private ViewStub viewStub;
    private LinearLayout indicatorLayout;

    /**
     * Holds one dot per room, with the same index as its pager page; it is empty when there are
     * fewer than two rooms.
     */
    private List<ImageView> indicators;
    /**
     * This same list object is handed to the adapter in initData, so loads clear and refill it
     * rather than replacing it, or the adapter would keep showing stale rooms.
     */
    private List<RoomBean> rooms = new ArrayList<>();
    private RoomPagerAdapter adapter;
    /**
     * Holds the page whose dot is currently highlighted, so onPageSelected can switch it back to
     * the normal dot.
     */
    private int currentPage;
    /**
     * Starts true and is set back to true after a failed load, so the next tab visit retries; only
     * a successful load clears it.
     */
    private boolean needRefresh = true;
    /**
     * Guards the offline hint so repeated events during its 1.5 second display do not restart the
     * animation or queue extra hide tasks.
     */
    private boolean hintShowing = false;

    private Handler handler = new Handler();
    /**
     * Posted 1500 ms after the hint appears; it hides the hint and clears hintShowing so a later
     * event can show it again.
     */
    private Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            offlineHint.setVisibility(View.GONE);
            hintShowing = false;
        }
    };


    /**
     * Returns the short standard-time name of the device's default zone, for example "PST",
     * ignoring daylight saving because the first argument is false.
     */
    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    // 请求云端数据
    private void loadRooms() {
        MainPageActivity activity = (MainPageActivity) getActivity();
        // Skips the request when the fragment is detached or BaseActivity.canDoLambda is false.
        if (activity == null || !BaseActivity.canDoLambda) return;

        TaskExecutor.execute(new RequestTask<ResponseQueryRoom>() {
            @Override
            public void onSuccess(ResponseBean<ResponseQueryRoom> response) {
                // On success, a non-empty room list hides the add-room button and replaces the
                // rooms; a null or empty one shows the button and empties the pager.
                List<RoomBean> roomList = response.getObject().getRoom();
                if(roomList !=null && roomList.size() > 0){
                    addRoomBtn.setVisibility(View.GONE);
                    rooms.clear();
                    rooms.addAll(roomList);
                    createIndicators(roomList.size());
                }else{
                    addRoomBtn.setVisibility(View.VISIBLE);
                    rooms.clear();
                    createIndicators(0);
                }
                // Must run after the shared list changes so the pager rebuilds its pages for the
                // new rooms.
                adapter.notifyDataSetChanged();
                needRefresh = false;
                showLoading(false);
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryRoom> response) {
                LogUtil.verbose("请求数据失败：", response.getInfo());
                showLoading(false);
                // Leaves the previous rooms on screen but marks them stale, so onFragmentVisible
                // reloads the next time the tab is shown.
                needRefresh = true;
            }

            @Override
            public ResponseBean<ResponseQueryRoom> sendRequest() {
                return CloudApi.queryRoomByFamily();
            }
        });
    }

    /**
     * The padding task is posted rather than run directly so it runs after the title view has been
     * laid out; the left button opens the room list and the right one opens an add menu.
     */
    private void setupTitleBar() {
        // 布局完成后设置标题栏顶部内边距
        titleView.post(applyTitlePaddingTask);

        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setLeftImgBtn(R.drawable.img_menu_btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyRoomListActivity.class));
            }
        });

        titleView.setRightImgBtnImg(R.drawable.img_add_btn2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showMenuDialog(context, R.string.contacts_txt_addRobot, R.string.add_rooms,
                        new DialogHelper.MenuListener() {
                    @Override
                    public void onAddScreen() {
                        Intent intent = new Intent(context, AddOrEditRoomActivity.class);
                        intent.putExtra("intent_add_boolean", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onAddDevice() {
                    }
                });
            }
        });
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.room_fragment, null);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        setupTitleBar();

        indicators = new ArrayList<>();
        // The adapter receives the shared rooms list and the title view, and the pager is given
        // its page listener before its adapter.
        adapter = new RoomPagerAdapter(getFragmentManager(), rooms, titleView);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        // The dot list and adapter above must already exist, because the success callback fills
        // both; the spinner shown next is hidden by either callback.
        loadRooms();
        showLoading(true);
    }

    @Override
    protected void afterInit() {
        addRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddOrEditRoomActivity.class);
                intent.putExtra("intent_add_boolean", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 刷新房间 | 设备离线提示 | 选择指定房间
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Codes 1008 and 1003 both trigger a full reload from the cloud.
        if (event.getWhat() == 1008 ||
                event.getWhat() == 1003) {
            loadRooms();
            // 房间设备离线
        } else if (event.getWhat() == 2019) {
            if (!hintShowing) {
                hintShowing = true;
                // The slide starts one hint-height below its resting place, so a 40 px tall hint
                // rises 40 px while fading in.
                offlineHint.startAnimation(createHintAnimation(offlineHint.getHeight()));
                offlineHint.setVisibility(View.VISIBLE);
                handler.postDelayed(hideHintTask, 1500);
            }

            // 选择指定房间
        } else if (event.getWhat() == 1019) {
            RoomBean room = (RoomBean)event.getObj();
            // 设置当前被选中的房间
            if (room == null || TextUtils.isEmpty(room.getRoom_Id())) return;

            // Compares room ids ignoring case and takes the first match; an id not in the current
            // list leaves the page unchanged.
            for (int index=0; index<rooms.size(); index++) {
                RoomBean roomBean = rooms.get(index);
                if (roomBean.getRoom_Id().equalsIgnoreCase(room.getRoom_Id())) {
                    viewPager.setCurrentItem(index);
                    break;
                }
            }
        }
    }

    /**
     * Drawable ids for the highlighted and normal dots, shared by createIndicators and
     * onPageSelected.
     */
    private int selectedDot = R.drawable.white_radius_100p;
    private int normalDot = R.drawable.white_radius;

    /**
     * The bounds checks matter because the dot list is empty for zero or one room; with three
     * rooms, moving from page 0 to 2 resets dot 0 and highlights dot 2.
     */
    @Override
    public void onPageSelected(int newIndex) {
        // 修改指示点图片
        if (currentPage < indicators.size())
            indicators.get(currentPage).setImageResource(normalDot);

        if (newIndex < indicators.size())
            indicators.get(newIndex).setImageResource(selectedDot);

        currentPage = newIndex;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void bindViews() {
        titleView = findView(R.id.view_title);
        indicatorLayout = findView(R.id.indicator);
        viewStub = findView(R.id.view_stub);
        loadingView = findView(R.id.view_loading);
        addRoomBtn = findView(R.id.add_room_btn);
        // The pager only exists after the stub is inflated, and a stub can be inflated only once,
        // so this method must run exactly once per view.
        viewPager = viewStub.inflate().findViewById(R.id.view_pager_room);
        offlineHint = findView(R.id.room_thing_offline_hint);
    }

    private void showLoading(boolean isShown) {
        if (isShown) {
            loadingView.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a 300 ms animation that moves the view from the given vertical offset to its place
     * while fading it from invisible to opaque.
     */
    protected Animation createHintAnimation(int from) {
        TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, from, 0.0F);
        translate.setDuration(300);
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        return animationSet;
    }

    @Override
    protected void onFragmentVisible(boolean isForApp) {
        super.onFragmentVisible(isForApp);
        // isForApp is false only when the tab is shown, so a reload runs then, not on app resume,
        // and only while the last load failed or none has succeeded yet.
        if (!isForApp && needRefresh) {
            loadRooms();
        }
    }

    /**
     * Rebuilds the dots from scratch each time; with zero or one room it leaves the row empty, so
     * there are no dots to show.
     */
    private void createIndicators(int size) {
        indicators.clear();
        indicatorLayout.removeAllViews();
        if (size <= 1) return;

        for (int index = 0; index < size; index++) {
            ImageView imageView = new ImageView(context);
            // Each dot is 8 dp square with 2 dp on either side, which makes 12 dp per dot in the
            // row.
            int dp8 = AppUtils.dpToPx(context, 8);
            int dp2 = AppUtils.dpToPx(context, 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp8, dp8);
            params.leftMargin = dp2;
            params.rightMargin = dp2;

            // Highlights the dot for the pager's current item, so the selection carries over when
            // the room list is reloaded.
            int position = viewPager.getCurrentItem();
            LogUtil.verbose("当前位置：", position+"");

            if (index == position)
                imageView.setImageResource(selectedDot);
            else
                imageView.setImageResource(normalDot);

            indicatorLayout.addView(imageView, params);
            indicators.add(imageView);
        }
    }

    /**
     * Applies the status bar height as top padding only when the host is MainPageActivity; any
     * other host leaves the title unpadded.
     */
    private Runnable applyTitlePaddingTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() instanceof MainPageActivity) {
                MainPageActivity activity = (MainPageActivity) getActivity();
                // 设置标题栏的状态栏高度
                titleView.setTopPadding(activity.getStatusBarHeight(), R.color.colorPrimaryTrans);
            }
        }
    };
}
