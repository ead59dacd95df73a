/*
 * Shows one family, passed as the intent_data FamilyBean, and lets the user rename it, mark it
 * current or delete it. initData fills the name field and the switch, then calls initTitle, which
 * titles the screen with the family name. The save button calls submitFamily(false), and
 * confirming the delete dialog calls submitFamily(true); both go through CloudApi on TaskExecutor.
 * On success the screen returns REQUEST_THIRD with DEFAULT_FLAG_KEY and finishes. On failure it
 * only closes the loading dialog.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotor.QwSwitchBtn;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.FamilyBean;
import com.renvivan.model.lambdainfo.RequestUpdateFamily;
import com.renvivan.util2.Constants;
import com.renvivan.util2.DialogHelper;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;

import org.greenrobot.eventbus.EventBus;

public class MyFamilyDetailActivity extends BaseActivity implements View.OnClickListener {

	private QwSwitchBtn defaultSwitch;
	private EditText nameInput;
	private TextView deleteButton;

	/**
	 * Title text, set from the family name in initData before initTitle uses it.
	 */
	private String titleText = "";
	private FamilyBean family;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_family_detail;
	}

	private void initTitle() {
		titleView.setTitle(titleText);
		titleView.setBackBtnImg(R.drawable.img_title_back3);
		titleView.setBackBtn(null);
		titleView.setRightBtn(getResources().getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFamily(false);
			}
		}, Color.BLACK);
	}

	@Override
	protected void findViews() {
		nameInput = findViewById(R.id.this_family_name);
		defaultSwitch = findViewById(R.id.btn_set_default_family);
		deleteButton = findViewById(R.id.delete_this_family);
		// titleView is a BaseActivity field. It is looked up here in this layout's view_title
		// before initTitle configures it.
		titleView = findViewById(R.id.view_title);
	}

	@Override
	protected void initData() {

		family = getIntent().getParcelableExtra("intent_data");
		titleText = family.getFamily_Name();
		boolean isCurrentFamily = family.isCurrent_Family();

		nameInput.setText(titleText);
		defaultSwitch.setChecked(isCurrentFamily);

		initTitle();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.delete_this_family) {
			DialogHelper.showDeleteDialog(context, new DialogHelper.ConfirmCancelListener() {
				@Override
				public void onConfirm() {
					submitFamily(true);
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	@Override
	protected void setListener() {
		deleteButton.setOnClickListener(this);
	}

	/**
	 * 编辑家庭，根据传入参数区分删除操作
	 */
	private void submitFamily(final boolean isDelete) {
		LoadingDialog.showLoading(this, context.getResources().getString(R.string.process_hand), true, false);
		TaskExecutor.execute(new RequestTask() {

			// Created along with the task but filled only in sendRequest on the save path, so
			// onSuccess reads the same values that were sent.
			RequestUpdateFamily request = new RequestUpdateFamily();

			@Override
			public ResponseBean sendRequest() {

				if (isDelete) {
					return CloudApi.deleteFamily(family.getFamily_Id());
				} else {
					// The widget values are read when the request is sent, not when save was
					// pressed.
					request.setCurrent_Family(defaultSwitch.isChecked());
					request.setFamily_Id(family.getFamily_Id());
					request.setFamily_Name(nameInput.getText().toString());

					return CloudApi.updateFamilyInfo(request);
				}
			}

			@Override
			public void onSuccess(ResponseBean bean) {
				LoadingDialog.dismissLoading();

				// Only a family saved as current has its id stored and EventBean(1003) posted. On
				// the delete path the request is unfilled: the list finds the new current family.
				if (request.isCurrent_Family()) {
					EventBean eventBean = new EventBean(1003);
					String familyId = request.getFamily_Id();
					SharedPrefs.getInstance().saveCurrentFamilyInfo(familyId);

					EventBus.getDefault().post(eventBean);
				}

				// MyFamilyListActivity reloads on REQUEST_THIRD for REQUEST_SECOND. Deleting the
				// current family sets isNewDefault, so the list stores the cloud's new current one.
				MyFamilyDetailActivity.this.setResult(Constants.REQUEST_THIRD, new Intent()
						.putExtra(Constants.DEFAULT_FLAG_KEY, isDelete && family.isCurrent_Family()));
				MyFamilyDetailActivity.this.finish();
			}

			@Override
			public void onFail(ResponseBean bean) {
				// No result is set on failure, so the list does not reload and this screen stays
				// open.
				LoadingDialog.dismissLoading();
			}
		});
	}

}
