/*
 * Entry screen with login and register buttons, both of which open MySignInActivity. If a place
 * number, login name and password are all saved, it starts sign-in at once with the relogin flag
 * set. BaseActivity's hooks supply the layout, view lookups, listeners and status bar styling, and
 * findViews must run before setListener because the listeners use the buttons it assigns.
 */
package com.renvivan;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenbezo.mobile.authUI.MySignInActivity;
import com.renvivan.activity.BaseActivity;
import com.renvivan.util3.SharedPrefs;
import vendor.statusbar.tint.TintManager.SystemBarInsets;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private Button loginButton;
    private Button registerButton;
    /**
     * Passed to the sign-in screen as the intent_relogin extra; nothing here sets it back to 0
     * once it is 1.
     */
    private int reloginFlag = 0;//0为要求输入密码登陆，1为有本地缓存密码直接登陆。

    @Override
    protected int getContentViewId() {
        // All three saved values must be non-empty for a direct relogin; a missing one leaves the
        // flag at 0.
        String placeNum = SharedPrefs.getInstance().getString("place_num", "");
        String loginName = SharedPrefs.getInstance().getString("loginName", "");
        String psw = SharedPrefs.getInstance().getString("password", "");

        if (!TextUtils.isEmpty(placeNum) && !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(
                psw)) {
            reloginFlag = 1;
        }

        if (reloginFlag == 1) {
            // Sign-in is started before the layout id is returned; the splash layout id is
            // returned in both cases.
            startSignIn();
        }

        return R.layout.activity_splash;
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SystemBarInsets systemBarInsets = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);
        View contentBox = findViewById(android.R.id.content);
        // Pads only right and bottom by the system bar insets; the top inset goes to the title
        // view below.
        if (contentBox != null)
            contentBox.setPadding(0, 0, systemBarInsets.getRightInset(), systemBarInsets.getBottomInset());

        // The title view takes the top inset as padding filled with the translucent primary color.
        titleView.setTopPadding(systemBarInsets.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);


    }

    @Override
    protected void findViews() {
        loginButton = findViewById(R.id.first_btn_login);
        registerButton = findViewById(R.id.first_btn_register);

        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_btn_login:
                startSignIn();
                break;
            case R.id.first_btn_register:
                // Registration ignores reloginFlag and sends intent_register_boolean set to true
                // instead.
                Intent intent = new Intent(context, MySignInActivity.class);
                intent.putExtra("intent_register_boolean", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void startSignIn() {
        Intent intent = new Intent(this, MySignInActivity.class);
        // Sends the current flag: 1 when saved credentials were found, otherwise 0.
        intent.putExtra("intent_relogin", reloginFlag);
        startActivity(intent);
    }
}
