/*
 * Lets the user move one device, passed as a RobotInfo in "intent_data", into another room of the
 * current family. loadRooms fetches the rooms and sets the default flag on the one that matches
 * the device's room id. Tapping a room flags it alone and calls moveThingToRoom, which asks the
 * cloud service to remove the device from its old room and add it to the chosen one.
 * moveThingToRoom then posts event 1010 and closes. The rooms reload whenever event 1008 or 1003
 * arrives; 1008 is what AddOrEditRoomActivity posts after a save.
 */
package com.renvivan.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.BaseRecyclerAdapter;
import com.renvivan.adapter.SelectRoomAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.model.lambdainfo.AddRoomInfoBean;
import com.renvivan.model.lambdainfo.RemoveRoomInfoBean;
import com.renvivan.model.lambdainfo.RequestThingMove;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomSelectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SelectRoomAdapter adapter;

    private List<RoomBean> rooms = new ArrayList<>();
    /**
     * Set in initData from the intent and read by both loadRooms and moveThingToRoom. loadRooms
     * may also fill in its room id.
     */
    private RobotInfo robotInfo;

    private boolean isAddMode = false;

    private void loadRooms(){
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask<ResponseQueryRoom>() {

            @Override
            public void onFail(ResponseBean<ResponseQueryRoom> response) {
                LoadingDialog.dismissLoading();
                LogUtil.verbose("请求数据失败：", response.getInfo());
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryRoom> response) {
                LoadingDialog.dismissLoading();
                List<RoomBean> roomBeans = response.getObject().getRoom();
                if(roomBeans!=null&& roomBeans.size()>0){
                    rooms.clear();

                    // Matches the default flags to the device. If the device has no room id yet,
                    // it takes the id of the first room the server flags as default. From then on
                    // the other branch runs, so later rooms are flagged only by matching that id,
                    // ignoring case. Example: if rooms A and B are both flagged default and the
                    // device's room id is empty, the device gets A's id, A stays flagged and B's
                    // flag is cleared.
                    for(RoomBean room :roomBeans){
                        String roomId = room.getRoom_Id();
                        if(TextUtils.isEmpty(robotInfo.getRoomId())){
                            if(room.isDefault_Room()){
                                robotInfo.setRoomId(room.getRoom_Id());
                            }
                        }else{
                            if(robotInfo.getRoomId().equalsIgnoreCase(roomId)){
                                room.setDefault_Room(true);
                            } else{
                                room.setDefault_Room(false);
                            }
                        }
                    }

                    rooms.addAll(roomBeans);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public ResponseBean<ResponseQueryRoom> sendRequest() {
                return CloudApi.queryRoomByFamily();
            }
        });
    }

    private void setupTitleBar()
    {
        titleView.setBackBtn( getString(R.string.back));
        titleView.setTitle(R.string.my_room);
        titleView.setRightBtn(getResources().getString(R.string.create_new_room), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without asking for a result. The list still refreshes because
                // AddOrEditRoomActivity posts event 1008, which onEventMainThread handles.
                Intent intent = new Intent(RoomSelectActivity.this, AddOrEditRoomActivity.class);
                intent.putExtra("intent_add_boolean", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findViews() {
        recyclerView = findViewById(R.id.rv_room_list);
    }

    @Override
    protected void initData() {
        // bind UI and prepare data
        setupTitleBar();

        // Without extras the screen closes at once and returns, so no adapter is built and no
        // rooms are requested.
        if(getIntent()!= null && getIntent().getExtras()!= null){
            robotInfo = getIntent().getParcelableExtra("intent_data");
            isAddMode = getIntent().getBooleanExtra("intent_add_boolean", false);
        } else {
            finishNoAnim();
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectRoomAdapter(this, rooms, new BaseRecyclerAdapter.ItemClickListener<RoomBean>() {
            @Override
            public void onItemClick(int position, View v, final RoomBean item) {
                // Clears every other room's flag so only the tapped room is flagged, matching ids
                // without regard to case.
                for(RoomBean room : rooms){
                    if(room.getRoom_Id().equalsIgnoreCase(item.getRoom_Id())){
                        room.setDefault_Room(true);
                    } else{
                        room.setDefault_Room(false);
                    }
                    adapter.notifyDataSetChanged();
                }

                moveThingToRoom(item);
            }
        });
        recyclerView.setAdapter(adapter);

        loadRooms();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean bean){
        // Runs on the main thread, so loadRooms can show its loading dialog from here.
        if(bean.getWhat() == 1008 || bean.getWhat() ==1003){
            loadRooms();
        }
    }

    private void moveThingToRoom(final RoomBean targetRoom) {
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask() {
            @Override
            public void onFail(ResponseBean response) {
                LoadingDialog.dismissLoading();
                // On failure only a toast is shown, and the screen stays open.
                Toast.makeText(RoomSelectActivity.this, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                LoadingDialog.dismissLoading();
                Toast.makeText(RoomSelectActivity.this, getString(R.string.toast_set_success), Toast.LENGTH_SHORT).show();

                // Event 1010 carries the device's thing name under "intent_str_target" and the
                // target room under "intent_data".
                Bundle bundle = new Bundle();
                bundle.putString("intent_str_target", robotInfo.getThingName());
                bundle.putParcelable("intent_data", targetRoom);
                EventBus.getDefault().post(new EventBean(1010, bundle));
                finish();
            }

            @Override
            public ResponseBean sendRequest() {
                // The move request names the device and pairs a removal from its current room with
                // an addition to the target room. Both rooms are in the family read from
                // SharedPrefs, and the device's commonly-used flag carries over to the new room.
                RequestThingMove moveThing = new RequestThingMove();
                RemoveRoomInfoBean removeRoomInfo = new RemoveRoomInfoBean();
                removeRoomInfo.setRemove_Room_Id(robotInfo.getRoomId());
                removeRoomInfo.setRemove_Family_Id(SharedPrefs.getInstance().getCurrentFamilyInfo());
                AddRoomInfoBean addRoomInfo = new AddRoomInfoBean();
                addRoomInfo.setAdd_Family_Id(SharedPrefs.getInstance().getCurrentFamilyInfo());
                addRoomInfo.setAdd_Room_Id(targetRoom.getRoom_Id());
                addRoomInfo.setAdd_Is_CommonlyUsed_Thing(robotInfo.isIs_CommonlyUsed_Thing());
                moveThing.setThing_Name(robotInfo.getThingName());
                moveThing.setRemove_Room_Info(removeRoomInfo);
                moveThing.setAdd_Room_Info(addRoomInfo);
                return CloudApi.moveThing(moveThing);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_room;
    }

    @Override
    protected void setListener() {

    }
}
