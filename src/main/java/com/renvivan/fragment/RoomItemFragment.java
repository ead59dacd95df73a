/*
 * Shows one room's devices in a three-column grid inside a scroll view whose scroll position fades
 * a shared title. initData posts event 2017 to request the device list. The event 2018 reply
 * brings all robots in a bundle, and refreshDevices filters them by this room's id into the list
 * the adapter displays. Tapping a connected device opens its control screen, and tapping a
 * disconnected one posts event 2019. setRoom and setTitleView must be called before the view is
 * built, because initData and the scroll listener use both values.
 */
package com.renvivan.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnotor.MyScrollView;
import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.adapter.BaseRecyclerAdapter;
import com.renvivan.adapter.RobotListAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.RobotUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter's backing list; refreshDevices clears and refills it in place so the adapter
     * sees the change.
     */
    private List<RobotInfo> roomRobots = new ArrayList<>();
    private RobotListAdapter adapter;
    /**
     * Every robot from the latest 2018 event, unfiltered; it is null until the first reply
     * arrives.
     */
    private ArrayList<RobotInfo> robots;
    private RoomBean room;
    private TextView roomNameText;
    private RecyclerView recyclerView;
    private MyScrollView scrollView;
    private TitleView parentTitleView;
    private View devicesHint;

    /**
     * Does nothing until both the robot list and the room are known, so whichever arrives later
     * triggers the first real fill.
     */
    private void refreshDevices() {
        if (robots == null || room == null) return;

        roomRobots.clear();
        for (RobotInfo robotInfo: robots) {
            // Robot room ids and room ids are matched case-insensitively, the same way
            // RoomFragment matches room ids.
            if (robotInfo.getRoomId().equalsIgnoreCase(room.getRoom_Id())) {
                roomRobots.add(robotInfo);
            }
        }

        // The devices heading is hidden when the room has no robots and shown when it has at least
        // one.
        if (roomRobots.size() == 0) {
            devicesHint.setVisibility(View.GONE);
        } else {
            devicesHint.setVisibility(View.VISIBLE);
        }

        // The adapter is null only if a reply arrives before initData creates it.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void requestDeviceList() {
        // 请求设备列表
        EventBus.getDefault().post(new EventBean(2017));
    }


    @Override
    protected void bindViews() {
        roomNameText = findView(R.id.room_name_1);
        recyclerView = findView(R.id.recycler_view_device_list);
        scrollView = findView(R.id.my_scroll_view);
        devicesHint = findView(R.id.room_devices_txt);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_room_item, null);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        // 设置房间名称
        try {
            // If setRoom was not called, room is null here; the exception is caught and the name
            // simply stays unset.
            roomNameText.setText(RobotUtils.localizeName(context, room.getRoom_Name()));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        devicesHint.setVisibility(View.GONE);


        // 设置适配器
        adapter = new RobotListAdapter(context, roomRobots,
                new BaseRecyclerAdapter.ItemClickListener<RobotInfo>() {

            @Override
            public void onItemClick(int position, View view, RobotInfo bean) {
                // A connected robot opens the intent for its thing name with the robot attached,
                // unless no control screen is found for it.
                if (bean.isConnected()) {
                    Intent intent = RobotUtils.getControlIntent(context, bean.getThingName());
                    if (intent == null) return;

                    intent.putExtra("intent_bean", bean);
                    startActivity(intent);

                } else {
                    // Posts 2019, which RoomFragment handles by briefly showing its offline hint.
                    EventBus.getDefault().post(new EventBean(2019));
                }
            }
        });

        // Posted after the adapter exists, so a reply handled at once can still notify it through
        // refreshDevices.
        requestDeviceList();

        // 设置列表
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 15 px below every grid cell and nothing on the other sides.
                outRect.set(0, 0, 0, 15);
            }
        });
        recyclerView.setHasFixedSize(true);
        // Disables nested scrolling so the outer scroll view alone handles scrolling and reports
        // it to the listener below.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterInit() {
        scrollView.setScrollChangeListener(new MyScrollView.ScrollChangeListener() {
            @Override
            public void onScroll(int maxSc, int sc) {
                // The ratio falls below zero only once the scroll passes maxSc, for example sc 150
                // with maxSc 100 gives -0.5, so the title shows at alpha 0.5.
                float alpha = 1.0f - (float) sc / maxSc;

                if (alpha < 0) {
                    parentTitleView.setTitleAlpha(-alpha);
                    parentTitleView.setTitle(R.string.room_default);
                    parentTitleView.setTitleColor(R.color.white);
                } else {
                    parentTitleView.setTitleAlpha(0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 接收设备列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        // Event 2018 is taken as a bundle whose "intent_data" entry holds the robot list.
        if (event.getWhat() == 2018) {
            Bundle bundle = event.getBundle();
            ArrayList<RobotInfo> robots = bundle.getParcelableArrayList("intent_data");
            this.robots = robots;
            refreshDevices();
        }
    }

    /**
     * Must be called before the view is built, because initData reads the room name and
     * refreshDevices filters by its id.
     */
    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public void setTitleView(TitleView titleView) {
        parentTitleView = titleView;
    }

    @Override
    public void onClick(View v) {
    }
}
