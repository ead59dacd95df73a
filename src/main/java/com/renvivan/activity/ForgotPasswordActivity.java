/*
 * Resets the password of the account passed in the "currentAccount" extra. Both buttons first
 * require a new password of at least 8 characters that RobotUtils does not call weak. For "+86"
 * accounts, the code button asks ServerApi2 for a code and keeps the returned register URL;
 * confirm then sends the account, password, code and that URL. Other accounts are handed to
 * SignInManager.handleActivityResult with request code 10654 for a code, or 10650 with password
 * and code extras. A Handler-driven 60-second countdown disables the code button after each
 * request.
 */
package com.renvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.welnotor.CustomDialog;
import com.welnotor.ViewHelper;
import com.renvivan.R;
import com.renvivan.model.ChinaOperationResponse;
import com.renvivan.model.ChinaVerificationResponse;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.ToastUtils;
import com.renvivan.api.ServerApi2;

/**
 * Activity to reset the password of an account with a verification code.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = BaseActivity.clazzName;

    private EditText newPasswordInput;
    private EditText verifyCodeInput;
    private TextView accountText;
    private TextView getCodeButton;
    private TextView confirmButton;

    private Handler handler = new Handler();
    private Runnable countdownTask;
    /**
     * Counts down once per second from 60 and is reset to 60 when it reaches 0.
     */
    private int countdownSeconds = 60;
    private String account;
    /**
     * Null until a "+86" code request succeeds; confirming earlier passes null to
     * changePasswordCn.
     */
    private String registerUrl;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forgot_password_2;
    }

    @Override
    protected void findViews() {
        accountText = findViewById(R.id.account_num);
        getCodeButton = findViewById(R.id.get_verify_code);
        verifyCodeInput = findViewById(R.id.this_verify_code);
        newPasswordInput = findViewById(R.id.set_new_password);
        confirmButton = findViewById(R.id.confirm_password);

        AppUtils.bindButtonEnabled(confirmButton, new EditText[]{verifyCodeInput, newPasswordInput});

        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Each tick decrements the counter, shows it on the button and reschedules itself
                // through startCountdown. Example: the first run, one second after the click,
                // shows 59.
                countdownSeconds--;
                String text = String.format(getString(R.string.reget_code), countdownSeconds);
                getCodeButton.setText(text);
                startCountdown();
            }
        };
    }

    private void initTitle() {
        titleView.setTitle(R.string.find_back_password);
        titleView.setLeftBtn(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        initTitle();
        account = getIntent().getStringExtra("currentAccount");
        accountText.setText(account);
    }

    @Override
    protected void setListener() {
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.get_verify_code: {

                final String password = newPasswordInput.getText().toString().trim();
                // The new password is validated before a code is requested, so the user must type
                // it first.
                if (password.length() < 8 || RobotUtils.isWeakPassword(password)) {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(getString(R.string.title_activity_forgot_password));
                    dialog.setMsg(getString(R.string.password_change_failed)+" "+getString(R.string.password_policy));
                    dialog.setSingleBtn();
                    dialog.show();
                    return;
                }

                // The countdown starts before the request result is known, so a failed request
                // still locks the button for 60 seconds.
                startCountdown();

                if (account.startsWith("+86")) {
                    requestVerificationCode();
                } else {
                    // Non-"+86" accounts pass a null intent; SignInManager handles the code
                    // request.
                    SignInManager.getInstance().handleActivityResult(10654, Activity.RESULT_OK, null);
                }
                break;
            }
            case R.id.confirm_password: {
                final String password = newPasswordInput.getText().toString().trim();
                if (password.length() < 8 || RobotUtils.isWeakPassword(password)) {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setTitle(getString(R.string.title_activity_forgot_password));
                    dialog.setMsg(getString(R.string.password_change_failed)+" "+getString(R.string.password_policy));
                    dialog.setSingleBtn();
                    dialog.show();
                    return;
                }
                final String confirmationCode = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(confirmationCode)) {
                    ViewHelper.showDialog(ForgotPasswordActivity.this,
                            getString(R.string.title_activity_forgot_password),
                            getString(R.string.invalid_verification_code));
                    return;
                }

                if (account.startsWith("+86")) {//中国号码处理!
                    // Uses the registerUrl field captured by requestVerificationCode.
                    changePasswordCn(registerUrl, confirmationCode, password);
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("password", password);
                    intent.putExtra("verification_code", confirmationCode);
                    // The password and code go to SignInManager under request code 10650, and the
                    // activity finishes without waiting for an outcome.
                    SignInManager.getInstance().handleActivityResult(10650, Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    }

    private void requestVerificationCode() {
        TaskExecutor.execute(new RequestTask<ChinaVerificationResponse>() {

            @Override
            public ResponseBean<ChinaVerificationResponse> sendRequest() {
                return ServerApi2.requestVerificationCode("change_password", account);
            }

            @Override
            public void onFail(ResponseBean<ChinaVerificationResponse> response) {
                ChinaVerificationResponse object = response.getObject();
                // Starts with the generic message for a null error code, replaced by the server's
                // fail reason when a response object exists.
                String failReason = RobotUtils.getErrorMessage(context, null);
                if (object != null) {
                    String errorCode = object.getFail_Reason();
                    failReason = RobotUtils.getErrorMessage(context, errorCode);
                }
                ViewHelper.showDialog(ForgotPasswordActivity.this, null, failReason);
            }

            @Override
            public void onSuccess(ResponseBean<ChinaVerificationResponse> response) {
                ChinaVerificationResponse object = response.getObject();
                if (object != null) {
                    // If the response has no object, registerUrl keeps its previous value.
                    registerUrl = object.getRegister_Url();
                }
            }
        });
    }

    private void changePasswordCn(final String registerUrl, final String confirmationCode, final String password) {
        // Both callbacks below dismiss this loading dialog before reporting the result.
        LoadingDialog.showHandLoading(context);
        Log.d(logTag, "username = " + account);
        TaskExecutor.execute(new RequestTask<ChinaOperationResponse>() {

            @Override
            public ResponseBean<ChinaOperationResponse> sendRequest() {
                return ServerApi2.registerAccount("change_password", account, password, confirmationCode, registerUrl);
            }

            @Override
            public void onFail(ResponseBean<ChinaOperationResponse> response) {
                LoadingDialog.dismissLoading();
                ChinaOperationResponse object = response.getObject();
                // Falls back to the sign-up-failed text when the response carries no object; the
                // dialog reuses the sign-up failure title.
                String failReason = getString(R.string.sign_up_failed);
                if (object != null) {
                    String errorCode = object.getFail_Reason();
                    failReason = RobotUtils.getErrorMessage(ForgotPasswordActivity.this, errorCode);
                }
                ViewHelper.showDialog(ForgotPasswordActivity.this,
                        getString(R.string.title_dialog_sign_up_failed), failReason);
            }

            @Override
            public void onSuccess(ResponseBean<ChinaOperationResponse> response) {
                LoadingDialog.dismissLoading();
                ToastUtils.showToast(context, getString(R.string.password_change_success));
                finish();
            }
        });
    }


    /**
     * Posts the next tick, then checks for zero. When the tick that took the counter to 0 calls
     * here, the post just made is removed, and the button is re-enabled with its label restored
     * and the counter back at 60.
     */
    private void startCountdown() {
        getCodeButton.setEnabled(false);
        handler.postDelayed(countdownTask, 1000L);
        if (countdownSeconds == 0) {
            handler.removeCallbacks(countdownTask);
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.get_code);
            countdownSeconds = 60;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick before teardown so the countdown does not touch the button
        // after the activity is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

}
