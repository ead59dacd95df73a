/*
 * An account settings screen that shows the region key and app version and offers profile picture,
 * password and sign-out entries. Take photo first asks for camera and storage permission. It then
 * launches the camera with request code 6004, writing to a temp file held in captureUri.
 * onActivityResult sends that file to the crop action, which writes a 480 by 480 square to another
 * temp file under request code 6005. Sign-out ends the identity session, drops cloud and stored
 * state, opens the sign-in screen and finishes the open activities.
 */
package com.renvivan.activity.family;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.DefaultSignInResultHandler;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.zenbezo.mobile.authUI.MySignInActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.FileUtil;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.MenuDialog;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.SharedPrefs;

import java.io.File;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout headLayout;
    private LinearLayout nameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout passwordLayout;
    private LinearLayout notifyLayout;
    private LinearLayout submitLayout;
    private LinearLayout versionLayout;
    private TextView logoutButton;
    private ImageView headImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView versionText;

    /**
     * File URI the camera writes the photo to; it is saved in the instance state so the 6004
     * result can still find it after the activity is recreated.
     */
    private Uri captureUri;
    private Uri cropUri;//裁剪后的图片地址
    /*裁剪输出的图片尺寸*/
    private static int outputWidth = 480;
    private static int outputHeight = 480;

    private void initTitle() {
        titleView.setTitle(R.string.mine_txt_setting);
        titleView.setBackBtn(null);
        titleView.setBackBtnImg(R.drawable.img_title_back3);
        // The phone row is filled with the region key from Application.
        phoneText.setText(Application.getRegionKey());
        String versionName = AppInfo.getVersionName(this);
        versionText.setText(versionName);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
        headLayout = findViewById(R.id.setting_image_head_ll);
        headImage = findViewById(R.id.image_head);
        nameLayout = findViewById(R.id.setting_name);
        nameText = findViewById(R.id.mine_txt_name);
        phoneLayout = findViewById(R.id.setting_phone_num);
        phoneText = findViewById(R.id.mine_txt_phone);
        passwordLayout = findViewById(R.id.change_password);
        notifyLayout = findViewById(R.id.new_notify);
        submitLayout = findViewById(R.id.submit_mine);
        versionLayout = findViewById(R.id.current_version);
        versionText = findViewById(R.id.version_name);
        logoutButton = findViewById(R.id.out_login);

    }

    @Override
    protected void initData() {
        initTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any started activity ends here, before the request code is checked.
        if(resultCode == RESULT_CANCELED){
            return;
        }
        switch (requestCode) {
            // 6004 is the camera request from takePhoto, and the captured file is passed on to
            // cropping.
            case 6004:
                if (resultCode == RESULT_OK) {
                    LogUtil.verbose("获取存储地址：", captureUri.getEncodedPath());
                    cropImage(captureUri);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity can be destroyed while the camera app is open; saving captureUri lets
        // onRestoreInstanceState restore it before the result is delivered.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        captureUri = savedInstanceState.getParcelable("captureUri");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_name:
                break;

            case R.id.setting_image_head_ll:
                final MenuDialog dialog = new MenuDialog(context);
                dialog.setButtonTexts(getString(R.string.mine_take_photo),getString(R.string.mine_pick_photo),getString(R.string.cancel));
                // The first button starts the photo flow through the permission check, the second
                // only closes the dialog, and null gives the cancel button no custom listener.
                dialog.setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        requestCameraPermission();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },null);
                dialog.show();
                break;

            case R.id.change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.new_notify:
                break;
            case R.id.submit_mine:
                break;
            case R.id.current_version:
                break;
            case R.id.out_login:
                // The session is signed out and the cloud client and SharedPrefs are cleared
                // before the sign-in handler is installed and the sign-in screen starts, so the
                // next sign-in begins from cleared state.
                IdentityManager manager = IdentityManager.getDefaultIdentityManager();
                manager.signOut();
                CloudClient.release(true);
                //清空SharedPrefs
                SharedPrefs.getInstance().clear();
                manager.setUpToAuthenticate(this, new DefaultSignInResultHandler() {
                    @Override
                    public void onSuccess(Activity callingActivity, IdentityProvider provider) {
                        LogUtil.info("是在退出登录吗？？","");
                        callingActivity.finish();
                    }

                    @Override
                    public boolean onCancel(Activity callingActivity) {
                        return false;
                    }
                });
                MySignInActivity.startSignInActivity(this,Application.authUIConfiguration);
                finishAllActivity(false);
                break;
        }
    }

    public void cropImage(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // An aspect of 1 by 1 forces a square crop box, and outputX and outputY scale the result
        // to 480 by 480 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        // cropUri is rebuilt from the temp small-image path on each call, and because return-data
        // is false the image is written there instead of being returned in the intent.
        cropUri = Uri.fromFile(new File(FileUtil.getInstance().tempSmallImagePath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 6005);
    }

    private void takePhoto(){
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The read and write grant flags let the camera app access the target URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // captureUri is set before the camera starts so onActivityResult can crop the same file.
        captureUri = Uri.fromFile(new File(FileUtil.getInstance().tempImagePath()));
        LogUtil.verbose("图片存储地址：", captureUri.getEncodedPath());
        if (captureUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        // onActivityResult matches request code 6004 to start cropping.
        startActivityForResult(intent, 6004);
    }

    private void requestCameraPermission(){
        // Both camera and external storage must be granted before takePhoto runs; any denial opens
        // the library's default settings dialog instead.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        takePhoto();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        AndPermission.defaultSettingDialog(SettingActivity.this).show();
                    }
                })
                .start();
    }

    @Override
    protected void setListener() {
        // Every row and the logout button route to this activity's onClick, which branches on the
        // view id.
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }
}
