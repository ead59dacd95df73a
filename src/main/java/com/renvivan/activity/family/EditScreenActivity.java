/*
 * Builds or edits a scene and saves it to the cloud. A scene is a name, an icon index and a list
 * of ThingBean devices. The intent extra screen_edit_screen picks the mode: 1002 adds a new scene,
 * and 1001 edits the CommonlyUsedSceneBean passed as intent_data after first loading its devices.
 * Icon choice, device selection and per-device state editing each come back through
 * onActivityResult under request codes 6000, 6002 and 6006, and update iconIndex or things.
 * updateSaveButton controls the title's save button. saveScene, loadSceneDetail and deleteScenes
 * run CloudApi calls through TaskExecutor and post an EventBean and finish on success.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotor.QwSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.adapter.BaseRecyclerAdapter;
import com.renvivan.adapter.ThingListAdapter;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.SelectDeviceInfo;
import com.renvivan.model.lambdainfo.BaseLambdaResponse;
import com.renvivan.model.lambdainfo.CommonlyUsedSceneBean;
import com.renvivan.model.lambdainfo.DesiredBean;
import com.renvivan.model.lambdainfo.RequestAddScreen;
import com.renvivan.model.lambdainfo.RequestUpdateScreen;
import com.renvivan.model.lambdainfo.ResponseSceneDetail;
import com.renvivan.model.lambdainfo.StateBean;
import com.renvivan.model.lambdainfo.ThingBean;
import com.renvivan.model.lambdainfo.ThingShadowBean;
import com.renvivan.util2.Constants;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditScreenActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iconView;

	private EditText sceneNameInput;

	private RecyclerView deviceList;

	private View editDevicesView;

	private ThingListAdapter thingAdapter;

	/**
	 * Mode read from the intent in initData. The code acts only on 1001 and 1002, and the mode
	 * decides the title, the request type and the event posted after saving.
	 */
	private int editMode;

	/**
	 * Set only in edit mode 1001, so in add mode it stays null. Saving an edit and deleting both
	 * read its Scene_Id.
	 */
	private CommonlyUsedSceneBean sceneBean;

	/**
	 * Backs thingAdapter directly and is sent as the scene's device list on save, so each change
	 * to it is followed by notifyDataSetChanged.
	 */
	private ArrayList<ThingBean> things = new ArrayList<ThingBean>();

	private QwSwitchBtn commonSceneSwitch;

	/**
	 * Index into Constants.SCREEN_ICON_RES. It is shown in iconView and sent as
	 * Scene_Image_Number.
	 */
	private int iconIndex = 0;

	private TextView sceneLabel;

	// 修改完设备的状态后， 在返回后更改数据源时 动态设置ThingBean  保存自己(被修改的设备)的位置
	private int editingPosition;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_edit_screen;
	}

	@Override
	protected void findViews() {
		iconView = findViewById(R.id.add_screen_icon);
		sceneNameInput = findViewById(R.id.new_screen_name);
		deviceList = findViewById(R.id.recycler_view_screen_device);
		editDevicesView = findViewById(R.id.edit_devices_view);

		commonSceneSwitch = findViewById(R.id.qsb_common_scene);

	}

	@Override
	protected void initData() {

		editMode = getIntent().getIntExtra("screen_edit_screen", 0);

		// In edit mode the name and icon come from the passed scene at once, and the switch is on:
		// only a commonly used scene is edited. The device list arrives later from the background
		// detail request.
		if (editMode == 1001) {
			sceneBean = getIntent().getParcelableExtra("intent_data");
			sceneNameInput.setText(sceneBean.getScene_Name());
			iconIndex = sceneBean.getScene_Image_Number();
			commonSceneSwitch.setChecked(true);
			loadSceneDetail();
		}

		setupTitleBar(editMode);

		// Runs after the edit-mode branch, so a stored scene shows its own icon index instead of
		// the default 0.
		iconView.setImageResource(Constants.SCREEN_ICON_RES[iconIndex]);

		thingAdapter = new ThingListAdapter(context, things, editMode,
				new BaseRecyclerAdapter.ItemClickListener<ThingBean>() {
					@Override
					public void onItemClick(int position, View view, ThingBean data) {
						// 0: 添加设备, 1: 删除场景, 2: 编辑设备状态
						int viewType = thingAdapter.getItemViewType(position);
						if (viewType == 0) {
							Intent intent = new Intent(context, SelectDeviceActivity.class);
							startActivityForResult(intent, 6002);
						} else if (viewType == 1) {
							DialogHelper.showDeleteDialog(context, new DialogHelper.ConfirmCancelListener() {
								@Override
								public void onConfirm() {
									// sceneBean is only set in edit mode, so confirming the delete
									// in add mode does nothing.
									if (sceneBean != null) {
										List<String> ids = new ArrayList<String>();
										ids.add(sceneBean.getScene_Id());
										deleteScenes(ids);
									}
								}

								@Override
								public void onCancel() {
								}
							});

						} else if (viewType == 2) {
							if (data != null) {
								// Remembered so the state returned under request 6006 replaces
								// this same entry. The adapter position is used as the index into
								// things.
								EditScreenActivity.this.editingPosition = position;
								Intent intent = new Intent(EditScreenActivity.this, EditDeviceStateActivity.class);
								intent.putExtra("intent_data", data);
								startActivityForResult(intent, 6006);
							}
						}
					}
				});
		deviceList.setLayoutManager(new LinearLayoutManager(context));
		deviceList.setAdapter(thingAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 6000 &&
				resultCode == 6001) {
			// The picked icon index replaces iconIndex, falling back to icon 0 if the extra is
			// missing.
			iconIndex = data.getIntExtra("intent_int_data2", 0);
			iconView.setImageResource(Constants.SCREEN_ICON_RES[iconIndex]);
		} else if (requestCode == 6002 &&
				resultCode == 6003) {

			ArrayList<SelectDeviceInfo> devices = data.getParcelableArrayListExtra("selected_devices");
			LogUtil.verbose("----添加设备--选择结果：", devices.toString());

			for (SelectDeviceInfo device : devices) {
				ThingBean bean = new ThingBean();
				bean.setRoom_Id(device.getRoomId());
				bean.setThing_Name(device.getThingName());
				bean.setThing_Nick_Name(device.getThingNickName());
				bean.setRoom_Name(device.getRoomName());
				// A selected device is skipped when a ThingBean with the same Thing_Name, ignoring
				// case, is already listed. For example, with Lamp1 listed, choosing lamp1 and Fan
				// appends only Fan. New entries carry no Thing_Shadow yet.
				if (things.size() == 0) {
					things.add(bean);
				} else {
					boolean added = false;
					for (ThingBean thing : things) {
						if (thing.getThing_Name().equalsIgnoreCase(bean.getThing_Name())) {
							added = true;
						}
					}
					if (added == false) {
						things.add(bean);
					}
				}
			}

			thingAdapter.notifyDataSetChanged();
			// The newly added devices have no state, so this keeps saving disabled until each one
			// has been given a state.
			updateSaveButton();
		}
		// 选择设备 编辑完状态后 ， 返回后更新数据源
		else if (requestCode == 6006 &&
				resultCode == 9005) {

			ThingBean thing = data.getParcelableExtra("intent_data");
			if (thing == null) {
				return;
			} else {
				try {
					// set throws if editingPosition is no longer inside things, and the catch then
					// keeps the old list unchanged.
					things.set(editingPosition, thing);
					thingAdapter.notifyDataSetChanged();
					updateSaveButton();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.add_screen_icon) {
			Intent intent = new Intent(this, SelectScreenIconActivity.class);
			startActivityForResult(intent, 6000);
		}
	}

	/*
	设置标题栏
	 */
	private void setupTitleBar(int editMode) {
		// In add mode save starts disabled until updateSaveButton enables it. The edit branch does
		// not touch the enabled state.
		if (editMode == 1002) {
			titleView.setTitle(R.string.add_screen);
			titleView.setBackBtn(null);
			titleView.setRightBtn(getResources().getString(R.string.save), saveClickListener);
			titleView.setRightBtnEnable(false);
		} else if (editMode == 1001) {
			titleView.setTitle(R.string.edit_screen);
			titleView.setBackBtn(null);
			titleView.setRightBtn(getResources().getString(R.string.save), saveClickListener);
		}
	}

	// =================================== 保存场景====================================

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			saveScene();
		}
	};

	// 名称非空且每个设备都已设置状态时才可保存
	private void updateSaveButton() {
		// Example: a name of Home with two devices, one still lacking Thing_Shadow, keeps save
		// disabled until that device's state is set.
		if (sceneNameInput.getText().length() > 0 && things.size() > 0) {
			boolean hasSetDeviceState = true;
			for (ThingBean thing : things) {
				if (thing.getThing_Shadow() == null) {
					hasSetDeviceState = false;
					break;
				}
			}
			titleView.setRightBtnEnable(hasSetDeviceState);
		} else {
			titleView.setRightBtnEnable(false);
		}
	}

	@Override
	protected void setListener() {
		sceneNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-checks after every edit of the name, so clearing the field disables save.
				updateSaveButton();
			}
		});
		iconView.setOnClickListener(this);
	}

	/*
	 * 保存场景
	 */
	private void saveScene() {
		LoadingDialog.showHandLoading(this);
		TaskExecutor.execute(new RequestTask() {

			// The switch and the name are read once, when the task object is built before
			// sendRequest runs. iconIndex and things are read at send time.
			boolean isCommonlyUsed = commonSceneSwitch.isChecked();
			String sceneName = sceneNameInput.getText().toString();

			@Override
			public ResponseBean sendRequest() {

				if (editMode == 1002) {
					RequestAddScreen sceneRequest = new RequestAddScreen();
					sceneRequest.setIs_CommonlyUsed_Scene(isCommonlyUsed);
					sceneRequest.setScene_Name(sceneName);
					sceneRequest.setScene_Image_Number(iconIndex);
					sceneRequest.setThing(things);
					return CloudApi.addScene(sceneRequest);
				} else if (editMode == 1001) {
					RequestUpdateScreen updateRequest = new RequestUpdateScreen();
					updateRequest.setIs_CommonlyUsed_Scene(isCommonlyUsed);
					updateRequest.setScene_Id(sceneBean.getScene_Id());
					updateRequest.setScene_Name(sceneName);
					updateRequest.setScene_Image_Number(iconIndex);
					updateRequest.setThing(things);
					return CloudApi.updateScene(updateRequest);
				}
				// Only reached when editMode is neither 1001 nor 1002.
				return null;
			}

			@Override
			public void onSuccess(ResponseBean bean) {
				LoadingDialog.dismissLoading();

				EventBean eventBean = null;

				if (editMode == 1002) {
					eventBean = new EventBean(1004);
				} else if (editMode == 1001) {
					eventBean = new EventBean(1005);
				}
				// With neither mode, no event is posted and the screen stays open.
				if (eventBean == null) {
					return;
				}
				EventBus.getDefault().post(eventBean);

				finish();
			}

			@Override
			public void onFail(ResponseBean bean) {
				LoadingDialog.dismissLoading();
				// On failure the screen stays open with its current inputs.
				LogUtil.verbose("添加失败", bean.getInfo());
			}
		});
	}

	/*
	  获取场景中设备信息
	 */
	private void loadSceneDetail() {
		LoadingDialog.showHandLoading(this);
		TaskExecutor.execute(new RequestTask<ResponseSceneDetail>() {
			@Override
			public ResponseBean<ResponseSceneDetail> sendRequest() {
				return CloudApi.querySceneDetail(sceneBean.getScene_Id());
			}

			@Override
			public void onSuccess(ResponseBean<ResponseSceneDetail> bean) {
				LogUtil.verbose("请求结果：", bean.getObject().toString());
				List<ThingBean> data = bean.getObject().getThing();
				// A null or empty device list from the cloud leaves things as it was.
				if (data != null && data.size() > 0) {
					things.clear();
					things.addAll(data);
					thingAdapter.notifyDataSetChanged();
				}
				LoadingDialog.dismissLoading();

			}

			@Override
			public void onFail(ResponseBean<ResponseSceneDetail> bean) {
				LoadingDialog.dismissLoading();
				// A failed load leaves no device data for the scene, so the save button is turned
				// off.
				titleView.setRightBtnEnable(false);
			}
		});
	}

	/* 删除场景，成功后发送 EventBean(1000)
	 */
	private void deleteScenes(final List<String> sceneIds) {
		LoadingDialog.showHandLoading(this);
		TaskExecutor.execute(new RequestTask<BaseLambdaResponse>() {
			@Override
			public ResponseBean<BaseLambdaResponse> sendRequest() {
				return CloudApi.deleteScenes(sceneIds);
			}

			@Override
			public void onSuccess(ResponseBean<BaseLambdaResponse> bean) {
				LogUtil.verbose("请求结果：删除场景成功", bean.getObject().toString());
				EventBus.getDefault().post(new EventBean(1000));
				LoadingDialog.dismissLoading();

				// After the event is posted, the editor closes because the scene has been removed.
				EditScreenActivity.this.finish();
			}

			@Override
			public void onFail(ResponseBean<BaseLambdaResponse> bean) {
				LoadingDialog.dismissLoading();
			}
		});
	}

	/**
	 * Wraps a working_status value as the desired part of a device shadow, nesting DesiredBean
	 * inside StateBean inside ThingShadowBean.
	 */
	private ThingShadowBean buildThingShadow(String workingStatus) {
		ThingShadowBean shadow = new ThingShadowBean();
		StateBean state = new StateBean();
		DesiredBean desired = new DesiredBean();
		desired.setWorking_status(workingStatus);
		state.setDesired(desired);
		shadow.setState(state);
		return shadow;
	}

}
