/*
 * Lets the signed-in user change their password, with the account name shown read-only. Save stays
 * disabled until both fields hold text. Pressing it shows a loading dialog and then picks a
 * backend by place code: "+86" goes through CloudApi inside a TaskExecutor request task, and any
 * other code goes through the Cognito user pool's changePasswordInBackground for accountName. Each
 * outcome dismisses the dialog and shows a toast. Success also closes the screen, while failure
 * leaves the fields in place for another try.
 */
package com.renvivan.activity.family;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.zenbezo.mobile.userpools.CognitoUserPoolsSignInProvider;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

public class ChangePasswordActivity extends BaseActivity {
	private EditText originalPasswordEdit;
	private EditText newPasswordEdit;
	private TextView accountNumView;
	/**
	 * newPassword and originalPassword hold the raw, untrimmed field text and only decide whether
	 * Save is enabled; both requests re-read the EditTexts and trim them.
	 */
	private String newPassword;
	private String originalPassword;
	/**
	 * Set in initData from Application.getRegionKey(). It is shown in accountNumView and used as
	 * the Cognito user name.
	 */
	private String accountName;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_change_password;
	}

	private void initTitle() {
		// 设置标题
		titleView.setTitle(R.string.changer_password);
		// 返回上一个界面
		titleView.setLeftImgBtn(R.drawable.img_title_back3, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 提交数据至服务器
		titleView.setRightBtn(getResources().getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before branching, so every exit path below, including the
				// early return for an empty account name, dismisses it.
				LoadingDialog.showHandLoading(ChangePasswordActivity.this);
				// Exact case-insensitive match on the place code: "+86" takes the phone path, and
				// any other value such as "+1" takes the Cognito path.
				if (PlaceManager.getPlaceNum().equalsIgnoreCase("+86")) {
					changePasswordByPhone();
				} else {
					changePasswordByCognito();
				}
			}
		});
		// Starts disabled; only updateSaveButton enables it, once both fields hold text.
		titleView.setRightBtnEnable(false);
	}

	private void changePasswordByPhone() {
		TaskExecutor.execute(new RequestTask() {
			@Override
			public ResponseBean sendRequest() {
				// The user is identified by PlaceManager.getDisplayPhone(), and the old and new
				// passwords are sent in that order after trimming.
				ResponseBean result = CloudApi.changePassword(PlaceManager.getDisplayPhone(),
						originalPasswordEdit.getText().toString().trim(), //原密码
						newPasswordEdit.getText().toString().trim());//新密码
				return result;
			}

			@Override
			public void onSuccess(ResponseBean result) {
				LoadingDialog.dismissLoading();
				Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_change_success), Toast.LENGTH_SHORT).show();
				ChangePasswordActivity.this.finish();
			}

			@Override
			public void onFail(ResponseBean result) {
				// 修改密码失败
				LoadingDialog.dismissLoading();
				Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_change_failed), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void changePasswordByCognito() {
		// 获取CognitoUserPoolsSignInProvider
		CognitoUserPoolsSignInProvider signInProvider = (CognitoUserPoolsSignInProvider)SignInManager.getInstance().getPreviouslySignedInProvider();
		// *CognitoUserPool
		CognitoUserPool userPool = signInProvider.getCognitoUserPool();
		// An empty account name ends the flow before any request is made, dismissing the dialog
		// that the click handler opened.
		if (TextUtils.isEmpty(accountName)) {
			LoadingDialog.dismissLoading();
			Toast.makeText(context, getString(R.string.get_account_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// * 获取当前账户名对象CognitoUser
		CognitoUser currUser = userPool.getUser(accountName);
		// Passwords are trimmed here just as on the phone path, and the outcome arrives through
		// the GenericHandler callbacks below.
		currUser.changePasswordInBackground(originalPasswordEdit.getText().toString().trim(),	newPasswordEdit.getText().toString().trim(), new GenericHandler() {
			@Override
			public void onSuccess() {
				LoadingDialog.dismissLoading();
				Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_change_success), Toast.LENGTH_SHORT).show();
				ChangePasswordActivity.this.finish();
			}

			@Override
			public void onFailure(Exception exception) {
				LoadingDialog.dismissLoading();
				Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_change_failed), Toast.LENGTH_SHORT).show();
				LogUtil.verbose("修改密码失败","");
				exception.printStackTrace();
			}
		});
	}

	@Override
	protected void findViews() {
		originalPasswordEdit = findViewById(R.id.original_password);
		newPasswordEdit = findViewById(R.id.set_new_password);
		accountNumView = findViewById(R.id.account_num);
	}

	@Override
	protected void initData() {
		initTitle();
		// The region key doubles as the account name for both the label and the Cognito lookup.
		accountName = Application.getRegionKey();
		accountNumView.setText(accountName);
	}

	@Override
	protected void setListener() {
		originalPasswordEdit.addTextChangedListener(new TextWatcher() {  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
			@Override  
			public void afterTextChanged(Editable s) {
				// Stores this field's text and then re-evaluates with the other field's latest
				// value, so either watcher can enable or disable Save.
				ChangePasswordActivity.this.originalPassword = s.toString();
				updateSaveButton(newPassword, originalPassword);
			}
		});



		newPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}  
			@Override  
			public void afterTextChanged(Editable s) {
				ChangePasswordActivity.this.newPassword = s.toString();
				updateSaveButton(newPassword, originalPassword);
			}
		});
	}
	
	private void updateSaveButton(String newPassword, String originalPassword) {
		// Both values stay null until their field is first edited, so Save remains disabled until
		// each field has received at least one character.
		if (newPassword == null || originalPassword == null || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(originalPassword)) {
			// 更新保存按钮
			titleView.setRightBtnEnable(false);//灰色状态 
			// The same literal colour marks the disabled Save label in CreateNewFamilyActivity.
			titleView.getRightView().setTextColor(0x2e333333);
		} else {
			titleView.setRightBtnEnable(true);
			titleView.getRightView().setTextColor(getResources().getColor(R.color.black));
		}
	}
}
