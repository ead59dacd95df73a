/*
 * Shows the installed version and, when the intent supplies a latest version with a higher numeric
 * code, the new version details and an update path. The check button asks for storage permission.
 * On Android 8.0+ it then also needs install-package permission, falling back to the
 * unknown-sources settings screen. startDownloadOrWarn then downloads at once on Wi-Fi, or after a
 * confirmation dialog otherwise. Downloads go through the bound UpdateService binder, with a
 * DownloadCallback that drives the progress dialog and installs the APK on completion.
 * updateBinder stays null until the service connects after initData binds it, and dismissing the
 * dialog or destroying the activity resets the binder's callback.
 */
package com.renvivan.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.renvivan.R;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.service.DownloadCallback;
import com.renvivan.service.UpdateService;
import com.renvivan.util2.AppUtils;
import com.renvivan.util2.FileUtil;
import com.renvivan.util2.LogUtil;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.ProgressDialog;
import com.renvivan.util3.WifiUtils;

import java.io.File;
import java.util.List;

public class CheckVersionActivity extends BaseActivity {

    private TextView infoText;
    private TextView versionText;
    private ImageView iconView;
    private LinearLayout updateLayout;
    private ProgressDialog progressDialog;

    /**
     * Built in initData before bindService is called, so it is already set when onServiceConnected
     * attaches it.
     */
    private DownloadCallback downloadListener;

    private String versionName;
    /**
     * Stays 0 when the intent carries no bean or its version string is not an integer, which keeps
     * the update path hidden for any positive installed code.
     */
    private int latestVersionCode;
    private int currentVersionCode;

    private UpdateService.UpdateBinder updateBinder;
    private ResultGetLatestVersion latestVersion;
    private static final int REQUEST_INSTALL_PACKAGES_CODE = 110;
    private static final int REQUEST_UNKNOWN_SOURCES_CODE = 111;// 8.0以上安装未知应用

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updateBinder = (UpdateService.UpdateBinder) service;
            // The progress dialog is shown only when attachCallback returns true; the isShowing
            // check keeps it from being shown twice.
            if (updateBinder.attachCallback(downloadListener)) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            updateBinder = null;
        }
    };

    /**
     * 开始下载，wifi 环境下直接下载
     * 否则弹出提示框，确认后才下载
     */
    private void startDownloadOrWarn() {
        // attachCallback runs as part of the condition. If the service is not bound yet, the Wi-Fi
        // and dialog branches still run, but startDownload then does nothing because updateBinder
        // is null.
        if (updateBinder != null && updateBinder.attachCallback(downloadListener)) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (WifiUtils.isWifiConnected(context)) {
            startDownload();
        } else {
            new CustomDialog(context)
                    .setLeftBtnWithDis(getString(R.string.cancel), null)
                    .setRightBtnWithDis(getString(R.string.update), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownload();
                        }
                    }).setMsg(getString(R.string.version_no_wifi))
                    .show();
        }
    }

    /**
     * 如果有新版本，在界面上显示相关信息
     */
    private void showVersionInfo() {
        // Example: installed code 3101 and latest 3102 shows the update section; equal or lower
        // codes leave the default text set in initData.
        if (latestVersion != null && latestVersionCode > currentVersionCode) {
            updateLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            // Pushes the icon down 50dp (converted to pixels for the device) to make room for the
            // now-visible update section.
            params.topMargin = AppUtils.dpToPx(context, 50.0F);
            iconView.setLayoutParams(params);
            // Overwrites the "is newest" text that initData set just before this call.
            infoText.setText(getString(R.string.version_old, "v" + versionName));
            versionText.setText(getString(R.string.version_new, "v" + formatVersionCode(latestVersionCode)));
        }
    }

    /**
     * 申请存储权限，8.0以上还需安装未知应用的权限
     */
    private void requestStoragePermission() {
        AndPermission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // canRequestPackageInstalls exists only from API 26, so older versions go
                        // straight to the download.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                            if (hasInstallPermission) {
                                startDownloadOrWarn();
                            } else {
                                ActivityCompat.requestPermissions(CheckVersionActivity.this,
                                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                                        REQUEST_INSTALL_PACKAGES_CODE);
                            }
                        } else {
                            startDownloadOrWarn();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A denied storage permission only opens the settings prompt; no download
                        // starts.
                        AndPermission.defaultSettingDialog(CheckVersionActivity.this).show();
                        LogUtil.debug("-----------------------", "AndPermission.defaultSettingDialog");
                    }
                })
                .start();
    }

    /**
     * 开始下载，服务 UpdateService 尚未绑定时（updateBinder 为 null）不做处理
     */
    private void startDownload() {
        if (updateBinder != null) {
            // Passes both the version bean and the callback, then attaches the same callback so
            // the dialog appears if the binder accepts it.
            updateBinder.startDownload(latestVersion, downloadListener);
            if (updateBinder.attachCallback(downloadListener)) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_check_version;
    }

    @Override
    protected void findViews() {
        // Created in findViews because the download callback and the dismiss listener set up in
        // initData both use it.
        progressDialog = new ProgressDialog(context)
                .setMessage(getString(R.string.version_downloading));
        iconView = findViewById(R.id.checkVersion_img_icon);
        infoText = findViewById(R.id.checkVersion_txt_info);
        versionText = findViewById(R.id.checkVersion_txt_version);
        updateLayout = findViewById(R.id.checkVersion_view_update);
    }


    @Override
    protected void initData() {
        titleView.setBackBtn(R.string.back);
        titleView.setTitle(R.string.title_check_version);
        latestVersion = getIntent().getParcelableExtra("intent_bean");
        currentVersionCode = AppInfo.getVersionCode(context);
        versionName = AppInfo.getVersionName(context);
        if (latestVersion != null) {
            try {
                // Integer.valueOf throws on a null or non-numeric string; the catch leaves
                // latestVersionCode at 0.
                latestVersionCode = Integer.valueOf(latestVersion.getLatest_Version());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        infoText.setText(getString(R.string.version_is_new, "v" + versionName));
        showVersionInfo();
        downloadListener = new DownloadCallback() {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progressDialog.setMessage(getString(R.string.version_downloading));
                // Note the argument order: total bytes first, then bytes received so far.
                progressDialog.setProgress(totalBytes, soFarBytes);
            }
            @Override
            public void completed(BaseDownloadTask task) {
                // The dialog is dismissed before installing, which also fires the dismiss listener
                // and resets the binder callback.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppUtils.installApk(CheckVersionActivity.this, new File(FileUtil.getInstance().apkPath()));
            }
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // On error the dialog stays open showing the failure text until the user dismisses
                // it.
                progressDialog.setMessage(getString(R.string.download_fail));
                e.printStackTrace();
            }

        };
        // Any dismissal, whether by the user or after completion, detaches the activity's callback
        // from the service.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (updateBinder != null) {
                    updateBinder.resetCallback();
                }
            }
        });
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // onServiceConnected.
        bindService(new Intent(this, UpdateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateBinder != null) {
            updateBinder.resetCallback();
        }
        // unbindService throws if the connection was never registered, so any failure is swallowed
        // here.
        try {
            unbindService(serviceConnection);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 此处为android 6.0以上动态授权的回调
        if (requestCode == REQUEST_INSTALL_PACKAGES_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloadOrWarn();
            } else {
                // A refusal sends the user to the unknown-sources settings screen; the outcome
                // comes back in onActivityResult.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, REQUEST_UNKNOWN_SOURCES_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the install permission is checked again directly, and the
        // download continues only if it is now granted.
        if (requestCode == REQUEST_UNKNOWN_SOURCES_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().canRequestPackageInstalls()) {
            startDownloadOrWarn();
        }
    }

    @Override
    protected void setListener() {
        // 有新版本时申请权限并准备下载，否则提示已是最新版本
        View checkBtn = findViewById(R.id.checkVersion_txt_check);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same condition as showVersionInfo, so the button acts only when the update
                // section is visible.
                if (latestVersion != null && latestVersionCode > currentVersionCode) {
                    requestStoragePermission();
                } else {
                    new CustomDialog(context).setSingleBtn()
                            .setMsg(getString(R.string.dialog_app_newest, versionName)).show();
                }
            }
        });
    }

    /**
     * 格式化出版本信息
     * 例如 3102 --> "3.1.2"
     */
    private String formatVersionCode(int versionCode) {
        // Trace for 3102: 3102/1000 = 3, (3102%1000)/100 = 102/100 = 1, 3102%100 = 2, giving
        // "3.1.2". For 3115 the last part is 15, giving "3.1.15".
        return versionCode / 1000 + "." + (versionCode % 1000) / 100 + "." + (versionCode % 100);
    }

}
