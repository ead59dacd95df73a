/*
 * Creates, renames or deletes one room on the cloud service. The "intent_add_boolean" extra picks
 * add mode, the default, or edit mode. In edit mode the room comes from "intent_data" and fills
 * the name field, the title and the delete link. The name field's watcher keeps roomName current
 * and enables the save button only while it is non-empty. Save and the confirmed delete both go
 * through saveRoom, which on success reports back to the room list screens and closes.
 */
package com.renvivan.activity.room;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.RoomBean;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import org.greenrobot.eventbus.EventBus;

public class AddOrEditRoomActivity extends BaseActivity {

    private EditText nameEdit;
    private TextView deleteRoomView;
    /**
     * Only set in edit mode and left null when adding, which is why saveRoom checks isNewRoom
     * before using it.
     */
    private RoomBean room;

    /**
     * Filled only by the name field's watcher, so it holds whatever is currently typed.
     */
    private String roomName;

    private boolean isNewRoom = true;

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This check runs as well as the disabled button, so an empty name does not reach
            // saveRoom from here.
            if(!TextUtils.isEmpty(roomName)){
                saveRoom(false);
            }
        }
    };

    private void initTitle() {
        titleView.setTitle(R.string.new_room);
        titleView.setLeftImgBtn(R.drawable.img_title_back3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightBtn(getResources().getString(R.string.save), saveClickListener);
        // Starts disabled until the watcher sees a non-empty name.
        titleView.setRightBtnEnable(false);
    }

    @Override
    protected void findViews() {
        nameEdit = findViewById(R.id.new_room_name);
        deleteRoomView = findViewById(R.id.delete_this_room);
    }

    @Override
    protected void initData() {
        initTitle();
        isNewRoom = getIntent().getBooleanExtra("intent_add_boolean", true);

        if(!isNewRoom){
            room = getIntent().getParcelableExtra("intent_data");
            if(room!=null){
                nameEdit.setText(room.getRoom_Name());
                titleView.setTitle(room.getRoom_Name());
                deleteRoomView.setVisibility(View.VISIBLE);
            }
        }
    }
    

    @Override
    protected void setListener() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                roomName = s.toString();
                if(!TextUtils.isEmpty(roomName)){
                    titleView.setRightBtnEnable(true);
                } else{
                    titleView.setRightBtnEnable(false);
                }
            }
        });
        deleteRoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDeleteDialog(context, new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        saveRoom(true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Branch order matters: isNewRoom is checked first, so in add mode the request is always an
     * add. Only in edit mode does isDelete choose delete over rename. On failure only the loading
     * dialog is closed, and the screen stays open for another try.
     */
    private void saveRoom(final boolean isDelete) {
        LoadingDialog.showHandLoading(this);
        TaskExecutor.execute(new RequestTask() {
            @Override
            public void onFail(ResponseBean response) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                LoadingDialog.dismissLoading();
                // Result code 1007 is the value MyRoomListActivity's onActivityResult waits for,
                // and event 1008 makes RoomSelectActivity reload its rooms.
                setResult(1007);
                EventBean bean = new EventBean(1008);
                EventBus.getDefault().post(bean);
                finish();
            }

            @Override
            public ResponseBean sendRequest() {
                if(isNewRoom){
                    return CloudApi.addRoom(roomName);
                }else if(isDelete){
                    return CloudApi.deleteRoom(room.getRoom_Id());
                }else{
                    return CloudApi.updateRoomInfo(roomName, room.getRoom_Id());
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_room;
    }
}
