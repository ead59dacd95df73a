/*
 * Drives the sign-in and registration screen: initView picks login or register mode from intent
 * extras and may rebuild the AWS IdentityManager for the chosen area code, then initData either
 * starts automatic login or arms manual sign-in. Automatic login takes one of two routes: numbers
 * starting with +86 go through two chained HTTP requests (fetch a login URL, then send
 * credentials), while others resume the stored identity session, which reports back through
 * onComplete. Manual sign-in results flow from the SignInManager through
 * SignInProviderResultHandlerImpl to the handler registered with setUpToAuthenticate. Each success
 * handler shown here opens MainPageActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
 * activity.
 */
package com.zenbezo.mobile.authUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.DefaultSignInResultHandler;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.amazonaws.mobile.auth.core.SignInResultHandler;
import com.amazonaws.mobile.auth.core.StartupAuthErrorDetails;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.auth.core.signin.AuthException;
import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.zenbezo.mobile.userpools.CognitoUserPoolsSignInProvider;
import com.welnotor.ViewHelper;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.activity.ForgotPasswordActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.ProtocolActivity;
import com.renvivan.activity.SelectPlaceActivity;
import com.renvivan.model.ChinaOperationResponse;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.PlaceBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.PlaceCodeHelper;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util2.Endpoints;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.api.ServerApi2;

/**
 * Sign-in activity. It performs both startup authentication and user-initiated authentication.
 */
public class MySignInActivity extends BaseActivity implements StartupAuthResultHandler, View.OnClickListener {
    private static final String LOG_TAG = MySignInActivity.class.getSimpleName();

    private TextView login_txt_placeNum, login_txt_place;
    private TextView register_new_account, login_txt_login, login_txt_forgetPas, login_page_title;
    private EditText login_edit_phone, login_edit_password;
    private View register_protocol_view;
    private ImageView agree_this_protocol;
    private TextView content_protocol;
    /**
     * Obtained in initData; if getInstance returns null it stays null and no provider results
     * handler is attached.
     */
    private SignInManager signInManager;
    /**
     * Set from the intent_register_boolean extra and forwarded to SelectPlaceActivity as 1 or 0.
     */
    private boolean isRegister = false;
    /**
     * Any non-zero value makes initView prefill stored credentials and show the loading dialog,
     * but initData starts automatic login only when the value is exactly 1.
     */
    private int isRelogin = 0;//是否需要自动登陆
    /**
     * Written only by initIdentityManager and holds the configuration last loaded there.
     */
    private AWSConfiguration awsConfiguration;




    @Override
    protected int getContentViewId() {
        return R.layout.activity_sign_in;
    }

    // 根据区号选择AWS配置并重建IdentityManager
    private void initIdentityManager() {
        // The region comes from whatever area code is currently displayed, so login_txt_placeNum
        // must be set before this method is called.
        String region = PlaceCodeHelper.getRegion(login_txt_placeNum.getText().toString());
        LogUtil.verbose("需要登录的区域：", region);

        // Two regions map to their own raw configuration files; any other region string falls back
        // to the east configuration.
        if (region.equalsIgnoreCase("ap-southeast-1")) {
            awsConfiguration = new AWSConfiguration(this,R.raw.awsconfiguration_southeast);
        } else if (region.equalsIgnoreCase("eu-central-1")) {
            awsConfiguration = new AWSConfiguration(this,R.raw.awsconfiguration_central);
        } else {
            awsConfiguration = new AWSConfiguration(this,R.raw.awsconfiguration_east);
        }

        // The old default manager is signed out before it is replaced, so its session is not left
        // active next to the manager built for the new region.
        if (IdentityManager.getDefaultIdentityManager() != null) {
            IdentityManager.getDefaultIdentityManager().signOut();
        }
        IdentityManager.setDefaultIdentityManager(new IdentityManager(getApplicationContext(),awsConfiguration));
        // The provider is added after setDefaultIdentityManager, so it is registered on the newly
        // built manager.
        IdentityManager.getDefaultIdentityManager().addSignInProvider(CognitoUserPoolsSignInProvider.class);
    }

    // 初始化協議界面
    private void initProtocolView(){
        // The visible text is the agree prefix followed by the service protocol name inside 《》
        // brackets.
        String aggreeProtocol = getString(R.string.agree_and_read) + "《" + getString(R.string.service_protocol) + "》";
        SpannableString spannableString = new SpannableString(aggreeProtocol);

        // The clickable range starts right after the prefix and runs to the end, so only the
        // bracketed protocol name opens ProtocolActivity; with a 10-character prefix the span
        // covers index 10 up to the text length.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start(context, ProtocolActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, ClickableSpan's default link colour and underline
                // are not applied; only this colour is.
                ds.setColor(0xff17A1F0);
            }

        }, getString(R.string.agree_and_read).length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // findViewById returns null when the layout lacks this view, and then the protocol text is
        // skipped.
        if (content_protocol != null) {
            content_protocol.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
            content_protocol.setText(spannableString);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The title-bar back button only finishes the activity, without the cancel handling done
        // in onBackPressed.
        titleView.setLeftImgBtn(R.drawable.img_title_back3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        Intent intent = getIntent();
        //获取传递过来的参数
        PlaceBean placeBean = intent.getParcelableExtra("intent_bean");
        isRegister = intent.getBooleanExtra("intent_register_boolean", false);
        isRelogin = getIntent().getIntExtra("intent_relogin",0);

        // Register mode shows the register button and protocol row and hides login and
        // forgot-password; login mode is the exact inverse.
        if (isRegister) {
            register_new_account.setVisibility(View.VISIBLE);
            login_txt_login.setVisibility(View.GONE);
            login_txt_forgetPas.setVisibility(View.GONE);
            login_page_title.setText(R.string.input_account_to_register);
            register_protocol_view.setVisibility(View.VISIBLE);
            initProtocolView();
        } else {
            register_new_account.setVisibility(View.GONE);
            login_txt_login.setVisibility(View.VISIBLE);
            login_txt_forgetPas.setVisibility(View.VISIBLE);
            login_page_title.setText(R.string.input_account_to_login);
            register_protocol_view.setVisibility(View.GONE);
        }

        // The area code is written to the view before initIdentityManager because that method
        // reads it; the existing SignInManager is then disposed so it is not reused with the
        // replaced identity manager.
        if (placeBean != null) {
            LogUtil.verbose("选择的区号：", placeBean.getPlace_num());
            login_txt_placeNum.setText(placeBean.getPlace_num());
            login_txt_place.setText(placeBean.getPlace_name());
            initIdentityManager();
            SignInManager.dispose();
        }

        // Prefill happens only when phone, password and area code are all stored; otherwise the
        // fields stay empty and no loading dialog appears.
        if (isRelogin != 0) {
            String place = PlaceManager.getPlaceName();
            String place_num = PlaceManager.getPlaceNum();
            String phone = PlaceManager.getLoginName();
            String pas = PlaceManager.getPassword();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pas) && !TextUtils.isEmpty(place_num)) {
                login_txt_placeNum.setText(place_num);
                login_txt_place.setText(place);
                login_edit_phone.setText(phone);
                login_edit_password.setText(pas);
                //显示登录框
                LoadingDialog.showLoading(this,getString(R.string.login_ing),false,false);
            }
        }
    }

    /**
     * 从中国运营处地址获得登录域名、区域名
     */
    private void requestLoginUrl(){
        // TaskExecutor runs the request; sendRequest supplies the response, and onFail or
        // onSuccess then receives it.
        TaskExecutor.execute(new RequestTask<ChinaOperationResponse>() {
            @Override
            public ResponseBean<ChinaOperationResponse> sendRequest() {
                // The number sent is PlaceManager's display phone, not the text typed into the
                // phone field.
                String place_num = PlaceManager.getDisplayPhone();
                String url = Endpoints.getOperationUrl();
                return ServerApi2.preLogin(place_num,url);
            }

            @Override
            public void onFail(ResponseBean<ChinaOperationResponse> response) {
                // The error code stays an empty string when the failure carries no response
                // object, and RobotUtils maps that code to the message shown.
                ChinaOperationResponse chinaOperationResponse = response.getObject();
                String errorCode = "";
                if (chinaOperationResponse != null){
                    errorCode = chinaOperationResponse.getFail_Reason();
                }
                LoadingDialog.dismissLoading();
                String error = RobotUtils.getErrorMessage(MySignInActivity.this, errorCode);
                ViewHelper.showDialog(MySignInActivity.this, null, error);
            }

            @Override
            public void onSuccess(ResponseBean<ChinaOperationResponse> response) {
                ChinaOperationResponse chinaOperationResponse = response.getObject();
                // A success without a body only hides the loading dialog; no error is shown and
                // the user stays on this screen.
                if (chinaOperationResponse == null){
                    LoadingDialog.dismissLoading();
                    return;
                }

                String url = chinaOperationResponse.getLogin_Url();
                // Chains into the credential request using the login URL returned by the
                // operations endpoint.
                startLoginInChina(url);
            }
        });
    }

    /**
     * 在线登录
     * @param url
     */
    private void startLoginInChina(final String url){
        TaskExecutor.execute(new RequestTask<IdentityInfo>() {
            @Override
            public ResponseBean<IdentityInfo> sendRequest() {
                String place_num = PlaceManager.getDisplayPhone();
                String pass = PlaceManager.getPassword();
                // Uses the URL from requestLoginUrl with the stored display phone and password
                // rather than the text fields.
                return new ServerApi2().loginWithPassword(url,place_num,pass);
            }

            @Override
            public void onFail(ResponseBean<IdentityInfo> response) {
                LoadingDialog.dismissLoading();
                // Starts from the message for a null code and replaces it whenever the failure
                // carries a response object.
                String defaultError = RobotUtils.getErrorMessage(MySignInActivity.this, null);
                String error = defaultError;
                IdentityInfo chinaLoginResponse = response.getObject();
                if (chinaLoginResponse != null){
                    String errorCode = chinaLoginResponse.getFail_Reason();
                    error = RobotUtils.getErrorMessage(MySignInActivity.this,errorCode);
                }
                ViewHelper.showDialog(MySignInActivity.this, null, error);
            }

            @Override
            public void onSuccess(ResponseBean<IdentityInfo> response) {
                IdentityInfo chinaLoginResponse = response.getObject();
                // The returned identity info is saved before navigating; the loading dialog is not
                // dismissed here, which onDestroy does once finish takes effect.
                SharedPrefs.getInstance().saveIdentityInfo(chinaLoginResponse);
                startActivity(new Intent(MySignInActivity.this, MainPageActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }

    /**
     * 查找视图id
     */
    @Override
    protected void findViews() {
        login_txt_placeNum = findViewById(R.id.login_txt_placeNum);
        login_txt_place = findViewById(R.id.login_txt_place);
        register_new_account = findViewById(R.id.register_new_account);
        login_txt_login = findViewById(R.id.login_txt_login);
        login_txt_forgetPas = findViewById(R.id.login_txt_forgetPas);
        login_page_title = findViewById(R.id.login_page_title);
        login_edit_phone = findViewById(R.id.login_edit_phone);
        login_edit_password = findViewById(R.id.login_edit_password);
        register_protocol_view = findViewById(R.id.register_protocol_view);
        agree_this_protocol = findViewById(R.id.agree_this_protocol);
        content_protocol = findViewById(R.id.content_protocol);
        AppUtils.bindButtonEnabled(login_txt_login,new EditText[]{login_edit_phone,login_edit_password});
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // initView must run first: it sets isRelogin and may rebuild the default IdentityManager
        // that both branches below use.
        initTitle();
        initView();
        // These SharedPrefs values only decide whether automatic login starts; the requests
        // themselves read credentials from PlaceManager.
        String place_num = SharedPrefs.getInstance().getString("place_num", "");
        String phone = SharedPrefs.getInstance().getString("loginName", "");
        String pas = SharedPrefs.getInstance().getString("password", "");
        // Example: isRelogin 1 with place_num "+86" and a stored phone and password takes the HTTP
        // route, while "+65" resumes the identity session, whose outcome arrives in onComplete.
        if (isRelogin == 1 && !TextUtils.isEmpty(place_num) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pas)) {
            IdentityManager identityManager = IdentityManager.getDefaultIdentityManager();
            LogUtil.verbose("自动登陆：","-----");
            if (place_num.startsWith("+86")){
                requestLoginUrl();
            } else {
                identityManager.resumeSession(this, this);
            }

            // The automatic path gets the SignInManager with this context, while the manual path
            // calls the no-argument getInstance after setUpToAuthenticate.
            signInManager = SignInManager.getInstance(this);
        } else {
            // In manual sign-in onCancel returns true, so onBackPressed runs super and disposes
            // the SignInManager.
            IdentityManager.getDefaultIdentityManager().setUpToAuthenticate(this, new DefaultSignInResultHandler() {
                @Override
                public void onSuccess(Activity activity, IdentityProvider identityProvider) {
                    LogUtil.verbose("手动登录成功：", "--------------------");
                    startActivity(new Intent(MySignInActivity.this, MainPageActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }

                @Override
                public boolean onCancel(Activity activity) {
                    return true;
                }
            });
            signInManager = SignInManager.getInstance();
        }

        // Without a SignInManager no provider results handler is attached, so provider callbacks
        // never reach SignInProviderResultHandlerImpl.
        if (signInManager == null) {
            LogUtil.verbose("登陆管理器为null", "");
            LogUtil.info(LOG_TAG, "Invoke SignInActivity.startSignInActivity() method to create the SignInManager.");
            return;
        }

        signInManager.setProviderResultsHandler(this, new SignInProviderResultHandlerImpl());
    }

    /**
     * Forwards provider outcomes to the result handler held by the SignInManager, passing this
     * activity; each callback does nothing when no handler is set, and cancellations are ignored.
     */
    private class SignInProviderResultHandlerImpl implements SignInProviderResultHandler {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onSuccess(final IdentityProvider provider) {
            final SignInResultHandler signInResultHandler = signInManager.getResultHandler();
            if (null != signInResultHandler) {
                signInResultHandler.onSuccess(MySignInActivity.this, provider);
            }
        }

        @Override
        public void onError(final IdentityProvider provider, final Exception ex) {
            final SignInResultHandler signInResultHandler = signInManager.getResultHandler();
            if (null != signInResultHandler) {
                // Provider errors are passed on as intermediate errors rather than as final
                // failures.
                signInResultHandler.onIntermediateProviderError(MySignInActivity.this, provider, ex);
            }
        }

        @Override
        public void onCancel(final IdentityProvider provider) {}
    }

    /**
     * 设置activity监听器
     */
    @Override
    protected void setListener() {
        findViewById(R.id.login_rl_choose_place).setOnClickListener(this);
        login_txt_forgetPas.setOnClickListener(this);
        if (agree_this_protocol != null) {
            // The agreement image starts selected, so the first tap deselects it and disables
            // registration.
            agree_this_protocol.setSelected(true);
            agree_this_protocol.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_rl_choose_place:
                LogUtil.verbose("开启选择界面：","");
                Intent intent = new Intent(this, SelectPlaceActivity.class);
                // The mode goes as an int: 1 for register, 0 for login.
                intent.putExtra("intent_boolean",isRegister?1:0);
                startActivity(intent);
                break;
            case R.id.agree_this_protocol:
                // The register button is enabled only while the agreement image is selected.
                agree_this_protocol.setSelected(!agree_this_protocol.isSelected());
                if (agree_this_protocol.isSelected()) {
                    register_new_account.setEnabled(true);
                } else {
                    register_new_account.setEnabled(false);
                }
                break;
            case R.id.login_txt_forgetPas:
                String username = login_edit_phone.getText().toString().trim();

                // The username is trimmed first, so input of only spaces counts as missing and
                // shows the phone-number error dialog.
                if (username.length() < 1) {
                    LogUtil.wtf(LOG_TAG, "Missing username.");
                    ViewHelper.showDialog(
                            this,
                            getString(R.string.login_txt_forget_pas),
                            getString(R.string.toast_phone_number_error));
                    return;
                }
                // password here holds the displayed area code text, so the extra reads area code,
                // hyphen, username; for example "+86" and "13800000000" give "+86-13800000000".
                String password = login_txt_placeNum.getText().toString().trim();
                Intent intentForgetPass = new Intent(this, ForgotPasswordActivity.class);
                intentForgetPass.putExtra("currentAccount", password + "-" + username);
                startActivity(intentForgetPass);
                break;
        }
    }

    /* AuthUI callback methods */
    @Override
    public void onComplete(final StartupAuthResult authResult) {
        // Reached from resumeSession in the automatic path for area codes other than +86.
        final IdentityManager identityManager = authResult.getIdentityManager();

        // A restored session skips the form: the sign-in timeout is expired and the main page
        // opens.
        if (authResult.isUserSignedIn()) {
            //已经登录 跳转到主页面
            identityManager.expireSignInTimeout();
            LogUtil.info("登陆", "onComplete");
            startActivity(new Intent(MySignInActivity.this, MainPageActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();

            return;
        }

        final StartupAuthErrorDetails errorDetails = authResult.getErrorDetails();

        // A failed provider refresh is only logged; control still falls through to arming manual
        // sign-in.
        if(errorDetails.didErrorOccurRefreshingProvider()) {
            final AuthException authException = errorDetails.getProviderRefreshException();
            LogUtil.error(
                    LOG_TAG,
                    String.format(
                            "Credentials for Previously signed-in provider %s could not be refreshed.",
                            authException.getProvider().getDisplayName()),
                    authException);
        }

        // onCancel returns false here, unlike the handler in initData, so after a failed resume
        // onBackPressed skips super and dispose but still finishes.
        identityManager.setUpToAuthenticate(this, new DefaultSignInResultHandler() {
            @Override
            public void onSuccess(Activity activity, IdentityProvider identityProvider) {
                LogUtil.verbose("自动登陆之  手动登录成功：", "--------------------");
                startActivity(new Intent(MySignInActivity.this, MainPageActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }

            @Override
            public boolean onCancel(Activity activity) {
                return false;
            }
        });

        // The loading dialog from initView is closed, and the failure dialog appears only if
        // ViewHelper's shared dialog is not already visible, so two dialogs are not stacked.
        LoadingDialog.dismissLoading();
        if (!ViewHelper.getDialog(context).isShowing()){
            ViewHelper.showDialog(context,getString(R.string.title_activity_sign_in),getString(R.string.login_failed));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are passed to the SignInManager so providers can complete flows started
        // from this screen.
        signInManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are passed on for the same reason, so providers waiting on a
        // permission can continue.
        signInManager.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The result handler decides: true lets the default back behaviour run and disposes the
        // SignInManager; in every case finish is called.
        if (null != signInManager
                && null != signInManager.getResultHandler()
                && signInManager.getResultHandler().onCancel(this)) {
            super.onBackPressed();
            SignInManager.dispose();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed on destroy so they do not outlive the window they are
        // attached to.
        if (ViewHelper.getDialog(context).isShowing()){
            ViewHelper.getDialog(context).dismiss();
        }
        LoadingDialog.dismissLoading();
    }

    /**
     * Starts this activity with a context and a configuration.
     *
     * @param context Context to use to start the activity; must not be null.
     * @param configuration AuthUIConfiguration object containing the necessary
     *                      info to show/hide identity providers.*/
    public static void startSignInActivity(final Context context, final AuthUIConfiguration configuration) {
        try {
            // Extras carry the configuration plus its background colour (with Color.DKGRAY passed
            // as the fallback), font family and full-screen flag.
            final Intent signInIntent = new Intent(context, MySignInActivity.class);
            signInIntent.putExtra("com.amazonaws.mobile.auth.ui.configurationkey", configuration);
            signInIntent.putExtra("signInBackgroundColor", configuration.getSignInBackgroundColor(Color.DKGRAY));
            signInIntent.putExtra("fontFamily", configuration.getFontFamily());
            signInIntent.putExtra("fullScreenBackgroundColor", configuration.isBackgroundColorFullScreen());
            context.startActivity(signInIntent);
        } catch (final Exception exception) {
            LogUtil.info(
                    LOG_TAG,
                    "Cannot start the SignInActivity. Check the context and the configuration object passed in.",
                    exception);
        }
    }

    /**
     * Starts this activity with a context.
     * @param context Context to use to start the activity, must not be null.
     */
    public static void startSignInActivity(final Context context) {
        try {
            // Starts the activity with no extras, so no configuration is supplied.
            context.startActivity(new Intent(context, MySignInActivity.class));
        } catch (final Exception exception) {
            LogUtil.info(
                    LOG_TAG,
                    "Cannot start the SignInActivity. Check the context passed in.",
                    exception);
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing to the base class; login is started from initData, not on resume.
        super.onResume();
    }
}
