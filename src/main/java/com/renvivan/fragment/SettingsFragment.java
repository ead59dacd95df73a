/*
 * Shows the account settings page: the title, the region key in the phone row and the app version.
 * Clicks open the change-password or message centre screens, or log out. Logging out signs out of
 * IdentityManager, releases CloudClient, clears SharedPrefs and registers a sign-in handler. It
 * then opens MySignInActivity with the current place and asks MainPageActivity to finish its
 * activities. The other rows are registered for clicks but have no case in onClick, so tapping
 * them does nothing.
 */
package com.renvivan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.DefaultSignInResultHandler;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.zenbezo.mobile.authUI.MySignInActivity;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.family.ChangePasswordActivity;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.PlaceManager;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.SharedPrefs;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout headLayout;
    private ImageView headImage;
    private LinearLayout nameLayout;
    private TextView nameText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private LinearLayout passwordLayout;
    private LinearLayout notifyLayout;
    private LinearLayout submitLayout;
    private LinearLayout versionLayout;
    private TextView logoutText;
    private TextView versionText;
    private Uri photoUri;
    private Uri cropUri;
    /**
     * Posted through titleView and applies status bar padding only when the host is
     * MainPageActivity.
     */
    private Runnable topPaddingTask = new Runnable() {
        @Override
        public void run() {
            if (getActivity() instanceof MainPageActivity) {
                MainPageActivity activity = (MainPageActivity) getActivity();
                titleView.setTopPadding(activity.getStatusBarHeight(), R.color.colorPrimaryTrans);
            }
        }
    };
    /**
     * Called once from initData. The phone row is filled with Application.getRegionKey(), and the
     * version comes from AppInfo for the attached activity.
     */
    private void refreshUserInfo(){
        titleView.post(topPaddingTask);
        titleView.setTitle(R.string.mine);
        phoneText.setText(Application.getRegionKey());
        String versionName = AppInfo.getVersionName(getActivity());
        versionText.setText(versionName);
    }

    @Override
    protected void bindViews() {
        headLayout = findView(R.id.setting_image_head_ll);
        headImage = findView(R.id.image_head);
        nameLayout = findView(R.id.setting_name);
        nameText = findView(R.id.mine_txt_name);
        phoneLayout = findView(R.id.setting_phone_num);
        phoneText = findView(R.id.mine_txt_phone);
        passwordLayout = findView(R.id.change_password);
        notifyLayout = findView(R.id.new_notify);
        submitLayout = findView(R.id.submit_mine);
        versionLayout = findView(R.id.current_version);
        versionText = findView(R.id.version_name);
        logoutText = findView(R.id.out_login);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.activity_setting, null);
    }

    @Override
    protected void initData() {
        refreshUserInfo();
    }

    @Override
    protected void afterInit() {
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only change_password, new_notify and out_login have cases; clicks on any other
        // registered row fall through without effect.
        switch (v.getId()) {
            case R.id.change_password:{  //Change Password
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            }
            case R.id.new_notify:  // the message centre (customer service, device messages)
                startActivity(new Intent(getActivity(), com.renvivan.activity.family.MessageCenterActivity.class));
                break;
            case R.id.out_login:{  //退出当前账号
                // The order matters: signOut runs first, and the client and stored preferences are
                // cleared only after it. The sign-in handler is registered before the sign-in
                // screen starts.
                final IdentityManager identityManager = IdentityManager.getDefaultIdentityManager();
                identityManager.signOut();
                CloudClient.release(true);
                SharedPrefs.getInstance().clear();
                identityManager.setUpToAuthenticate(getActivity(), new DefaultSignInResultHandler(){
                    @Override
                    public void onSuccess(Activity activity, IdentityProvider identityProvider) {
                        LogUtil.info("是在退出登录吗？？","");
                        // Finishes the sign-in activity once a provider reports success.
                        activity.finish();
                    }

                    @Override
                    public boolean onCancel(Activity activity) {
                        return false;
                    }
                });
                Intent intent = new Intent(getActivity(), MySignInActivity.class);
                // The current place is handed to the sign-in screen as "intent_bean".
                intent.putExtra("intent_bean", PlaceManager.getCurrentPlace(getActivity()));
                startActivity(intent);
                // finishAllActivity(false) is called only when the host is MainPageActivity.
                if (getActivity() instanceof MainPageActivity) {
                    ((MainPageActivity) getActivity()).finishAllActivity(false);
                }
                break;
            }
        }
    }
}
