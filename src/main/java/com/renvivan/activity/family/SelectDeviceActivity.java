/*
 * Lets the user pick devices from every room of the current family and returns them to the screen
 * that started it. initData builds the adapter over allDevices and starts loadRooms. loadRooms
 * queries the family's rooms, then sends one device query per room. Each reply appends its devices
 * to the shared list, re-sorts the list by room name and refreshes the adapter. Tapping a row
 * toggles its selected flag and keeps selectedDevices in step, and Next returns selectedDevices
 * under "selected_devices" with result code 6003.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.BaseRecyclerAdapter;
import com.renvivan.adapter.SelectDeviceAdapter;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.SelectDeviceInfo;
import com.renvivan.model.lambdainfo.ResponseQueryRoom;
import com.renvivan.model.lambdainfo.ResponseRoomDevices;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectDeviceActivity extends BaseActivity {

    private RecyclerView deviceList;
    private SelectDeviceAdapter deviceAdapter;
    /**
     * Devices the user has ticked, in tap order; this is the list the Next button hands back.
     */
    private ArrayList<SelectDeviceInfo> selectedDevices = new ArrayList<>();
    /**
     * Every device from all rooms, shared with the adapter, so it is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    ArrayList<SelectDeviceInfo> allDevices = new ArrayList<>();

    private void initTitle() {
        titleView.setBackBtn(null);
        titleView.setTitle(getResources().getString(R.string.select_device));
        titleView.setRightBtn(getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.info("已选中的设备",selectedDevices.toString());
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selected_devices", selectedDevices);
                // The caller reads result code 6003 and the "selected_devices" list;
                // putParcelableArrayListExtra requires SelectDeviceInfo to be Parcelable.
                setResult(6003, intent);
                finish();
            }
        });
        // Next starts disabled because nothing is selected yet; the item click handler enables it
        // once the first device is ticked.
        titleView.setRightBtnEnable(false);
    }

    private void loadRooms(){
        requestRooms();
    }


    /**
     * 获取房间列表
     */
    private void requestRooms(){
        // The dialog shown here is dismissed when the room list is empty, when the room query
        // fails, or when a device query in requestDevices replies.
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask<ResponseQueryRoom>() {
            @Override
            public ResponseBean<ResponseQueryRoom> sendRequest() {
                return CloudApi.queryRoomByFamily();
            }

            @Override
            public void onSuccess(ResponseBean<ResponseQueryRoom> result) {
                final List<RoomBean> rooms = result.getObject().getRoom();
                // With no rooms there is nothing to load, so the dialog is closed and the list
                // stays empty.
                if (rooms == null || rooms.size() <= 0) {
                    LoadingDialog.dismissLoading();
                    return;
                }
                requestDevices(rooms);
            }

            @Override
            public void onFail(ResponseBean<ResponseQueryRoom> result) {
                LoadingDialog.dismissLoading();
                LogUtil.verbose("请求数据失败：", result.getInfo());
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void findViews() {
        deviceList = findViewById(R.id.recycler_view_select_device);
    }

    @Override
    protected void initData() {
        initTitle();
        loadRooms();
        deviceAdapter = new SelectDeviceAdapter(context, allDevices, new BaseRecyclerAdapter.ItemClickListener<SelectDeviceInfo>() {
            @Override
            public void onItemClick(int position, View v, SelectDeviceInfo device) {
                // Flips the stored item's flag, then reads device's flag to choose between adding
                // and removing, so a first tap adds the row and a second tap removes it.
                allDevices.get(position).setSelected(!device.isSelected());
                if(device.isSelected()){
                    selectedDevices.add(device);
                }else {
                    if (selectedDevices.contains(device)) {
                        selectedDevices.remove(device);
                    }
                }
                // The Next button follows the selection count: one or more enables it, zero
                // disables it.
                if(selectedDevices.size() > 0){
                    titleView.setRightBtnEnable(true);
                }else{
                    titleView.setRightBtnEnable(false);
                }
                deviceAdapter.notifyDataSetChanged();
            }
        });
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.setAdapter(deviceAdapter);
    }


    private void requestDevices(final List<RoomBean> rooms){
        // Sends one request per room, and each reply is handled as it comes back, which is why
        // every reply re-sorts the whole list instead of relying on room order.
        for(int i = 0;i<rooms.size();i++){
            // Held in a final local so each callback labels its devices with its own room.
            final RoomBean room = rooms.get(i);
            TaskExecutor.execute(new RequestTask<ResponseRoomDevices>() {
                @Override
                public ResponseBean<ResponseRoomDevices> sendRequest() {
                    return CloudApi.queryThingsByRoom(room);
                }

                @Override
                public void onSuccess(ResponseBean<ResponseRoomDevices> result) {
                    final List<ThingBean> devices = result.getObject().getThing();
                    if (devices != null && devices.size() > 0) {
                        LogUtil.verbose("获取到的thing",devices.toString());
                        for(final ThingBean thing:devices){
                            SelectDeviceInfo device = new SelectDeviceInfo();
                            device.setRoomName(room.getRoom_Name());
                            device.setRoomId(room.getRoom_Id());
                            device.setThingNickName(thing.getThing_Nick_Name());
                            device.setThingName(thing.getThing_Name());
                            // Every new row starts unselected and showing its room name;
                            // sortByRoom then hides the name on repeated rooms.
                            device.setDisplayRoom(true);
                            device.setSelected(false);
                            allDevices.add(device);
                        }
                    }
                    sortByRoom(allDevices);
                    deviceAdapter.notifyDataSetChanged();
                    // Each device reply that succeeds dismisses the loading dialog, as does each
                    // failure below.
                    LoadingDialog.dismissLoading();
                }

                @Override
                public void onFail(ResponseBean<ResponseRoomDevices> result) {
                    LoadingDialog.dismissLoading();
                }
            });
        }
    }

    /**
     * 根据房间名进行排序，同一房间只在第一项显示房间名
     */
    private void sortByRoom(ArrayList<SelectDeviceInfo> list) {
        // Orders rows by String.compareTo on room name, which compares character codes and is
        // case-sensitive.
        Collections.sort(list, new Comparator<SelectDeviceInfo>() {
            @Override
            public int compare(SelectDeviceInfo lhs, SelectDeviceInfo rhs) {
                String str1 = lhs.getRoomName();
                String str2 = rhs.getRoomName();
                int result = str1.compareTo(str2);
                LogUtil.info("比较结果", "" + str1 + "----" + str2 + "----" + result);
                return result;
            }
        });
        int size = list.size();
        // After sorting, the rows of one room sit together, so comparing each row with the one
        // before hides the room name on all but the first. Example: Kitchen, Bedroom, Kitchen
        // sorts to Bedroom, Kitchen, Kitchen, and only the third row gets displayRoom false.
        for(int i=1;i<size;i++){
            SelectDeviceInfo current = list.get(i);
            SelectDeviceInfo last = list.get(i-1);
            if(current.getRoomName().equals(last.getRoomName()))
                current.setDisplayRoom(false);
        }
    }

    @Override
    protected void setListener() {

    }
}
