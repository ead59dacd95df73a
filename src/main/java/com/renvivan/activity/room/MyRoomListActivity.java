/*
 * Lists the current family's rooms and toggles an edit mode on the list. The rooms list object is
 * handed to RoomListAdapter. loadRooms clears and refills that same object from the cloud reply,
 * then notifies the adapter. The list reloads when a room screen returns result 1007 for request
 * 1006.
 */
package com.renvivan.activity.room;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.RoomListAdapter;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.List;

public class MyRoomListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RoomListAdapter adapter;

    /**
     * loadRooms clears and refills this same list object, the one given to RoomListAdapter, then
     * notifies the adapter.
     */
    List<RoomBean> rooms = new ArrayList<>();
    private boolean editMode = false;

    private void initTitle() {
        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightBtn(getString(R.string.edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, passes it to the adapter, swaps the button label
                // between edit and complete, and redraws every row.
                editMode = !editMode;
                adapter.setEditMode(editMode);
                if(editMode){
                    titleView.setRightBtnText(getString(R.string.complete));
                } else {
                    titleView.setRightBtnText(getString(R.string.edit));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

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
                // A null or empty reply leaves the rooms already shown untouched rather than
                // clearing the list.
                if(roomBeans!=null&&roomBeans.size()>0){
                    rooms.clear();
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

    @Override
    protected void findViews() {
        // This screen looks up titleView itself from its own layout.
        titleView = findViewById(R.id.view_title);
        recyclerView = findViewById(R.id.recycler_view_room_list);
    }

    @Override
    protected void initData() {
        initTitle();

        loadRooms();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RoomListAdapter(this, rooms);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1007 is the result AddOrEditRoomActivity sets after a successful add, rename or delete.
        // Any other result, such as backing out, causes no reload.
        if(requestCode == 1006 && resultCode == 1007){
            loadRooms();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_room;
    }

}
