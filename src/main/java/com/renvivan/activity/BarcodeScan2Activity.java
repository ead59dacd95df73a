/*
 * Turns a camera scan into a robot deploy step. The preview hands each decoded string to
 * scanCallback, and handleScanResult pulls a robot id out of it. A valid id is saved in the
 * background and passed to DeployActivity, while an invalid one raises the shared error dialog.
 * The camera starts only after the permission request succeeds, which initData and the first focus
 * change both trigger. The scan-line animator exists only once the crop view is measured, so
 * onResume restarts preview and animation only after that.
 */
package com.renvivan.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.welnotor.mycamera.CameraPreview;
import com.welnotor.mycamera.ScanCallback;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.SettingDialog;
import com.renvivan.R;
import com.renvivan.activity.deploy.BarcodeWriteActivity;
import com.renvivan.activity.deploy.DeployActivity;
import com.renvivan.database.DatabaseManager;
import com.renvivan.robot.RobotModel;
import com.renvivan.thread.WorkExecutor;
import com.renvivan.util2.LogUtil;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;

import java.util.List;

import org.json.JSONObject;

/**
 * 二维码扫描
 *
 */
public class BarcodeScan2Activity extends CloseActivity {

    private CameraPreview cameraPreview;
    private CustomDialog errorDialog;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private ObjectAnimator scanAnimator;
    private TextView writeNumView;
    private SettingDialog settingDialog;

    /**
     * Only logs and delegates; the preview is not stopped here.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(String str) {
            Log.e("扫码结果：", str);
            handleScanResult(str);
        }
    };

    /**
     * The isShowing check keeps repeated bad scans from reopening errorDialog while it is already
     * up.
     */
    private void handleScanId(String jid) {
        if (RobotUtils.isValidRobotId(jid)) {
            openDeploy(jid, "");
        } else {
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        }
    }

    private void handleScanCode(String jid) {
        if (RobotUtils.isModel(jid, RobotModel.ROBOT_HXS_C1)) {
            if (!jid.toLowerCase().matches("hxs-c1-[\\d]+")) {
                errorDialog.setMsg(R.string.barcodeWrite_hint3).setSingleBtn().show();
                return;
            }
            openDeploy(jid, "");
        } else {
            if (RobotUtils.isValidRobotId(jid)) {
                openDeploy(jid, "");
            }else {
                bindRobot(jid);
                Log.i("look--", "gotoOldUseActivity");
            }
        }
    }

    /**
     * The number is written on a worker thread, so callers such as openDeploy go on without
     * waiting for the write.
     */
    private void bindRobot(final String jid) {
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(context).getNumberDao().saveNumber(jid);
            }
        });
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // After a denial the settings dialog is built and shown only the first time, because
        // settingDialog stays non-null afterwards, so later denials only log.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        startCamera();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (settingDialog == null) {
                            settingDialog = AndPermission.defaultSettingDialog(BarcodeScan2Activity.this);
                            settingDialog.show();
                        }
                        LogUtil.debug("-----------------------", "AndPermission.defaultSettingDialog");
                    }
                })
                .start();
    }

    private void startCamera() {
        // When this runs from initData the animator is still null, so the camera starts without
        // the moving line.
        boolean isStarted = cameraPreview.start();
        if (isStarted) {
            if (scanAnimator != null)
                scanAnimator.start();
        } else {
            // With no camera the screen cannot work, so the non-cancelable dialog's only button
            // finishes the activity.
            new AlertDialog.Builder(BarcodeScan2Activity.this)
                    .setTitle(R.string.camera_failure)
                    .setMessage(R.string.camera_hint)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Both are null-checked because onPause can run before findViews or before the first focus
     * change.
     */
    private void stopScan() {
        if (scanAnimator != null)
            scanAnimator.cancel();

        if (cameraPreview != null)
            cameraPreview.stop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.a_barcode_scan2;
    }

    @Override
    protected void findViews() {
        cameraPreview = findViewById(R.id.capture_preview);
        cropView = findViewById(R.id.capture_crop_view);
        scanLine = findViewById(R.id.capture_scan_line);
        // The dialog needs the activity context, and setListener and handleScanId rely on it
        // existing from here on.
        errorDialog = new CustomDialog(context).setMsg(R.string.barcodeScan_error).setSingleBtn();
        writeNumView=findViewById(R.id.barcodeWrite_num);
    }

    @Override
    protected void initData() {
        titleView.setTitle(R.string.title_barcodeScan);
        titleView.setBackBtn(R.string.back);
        cameraPreview.setScanCallback(scanCallback);
        requestCameraPermission();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        stopScan();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On the first resume the animator is still null, so the permission flow starts the
            // camera instead; any failure here is only printed.
            if (cameraPreview != null && scanAnimator != null) {
                if (cameraPreview.start()) {
                    scanAnimator.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, after layout gives the crop view a real height. Example: a 600 px crop view
        // moves the line from 0 to 575 px in 3 s, then back, without end. The permission request
        // is repeated so startCamera now also starts the line.
        if (scanAnimator == null) {
            int ch = cropView.getMeasuredHeight();
            scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0, ch - 25).setDuration(3000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scanAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            requestCameraPermission();
        }
    }

    @Override
    protected void setListener() {
        // Closing the error dialog re-runs the permission request, which calls startCamera again.
        errorDialog.setSingleBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                requestCameraPermission();
            }
        });
        writeNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, BarcodeWriteActivity.class);

            }
        });
    }

    private void handleScanResult(String str) {
        String jid = str;
        try {
            // A code may be Base64 of a JSON object whose "id" field holds the robot id; bad
            // Base64, non-JSON text or a missing field throws and falls to the catch.
            JSONObject jo = new JSONObject(new String(Base64.decode(str.getBytes(), Base64.DEFAULT)));
            jid = jo.getString("id");
            LogUtil.debug("scanResult", jid);
        } catch (Exception e) {
            // 去掉开头的'-'
            jid = str.replaceAll("^-*([^-].*)$", "$1");
        }
        // jid is now the JSON id or the input with leading dashes cut, e.g. "--AB-12" gives
        // "AB-12"; an all-dash string matches nothing and passes through unchanged.
        LogUtil.info("scan:" + str + " jid:" + jid);
        handleScanId(jid);
    }

    /**
     * The id is saved before navigating and reaches DeployActivity under the "intent_str_data"
     * key.
     */
    private void openDeploy(String jid, String psw) {
        bindRobot(jid);
        Bundle bundle = new Bundle();
        bundle.putString("intent_str_data", jid);
        ActivityNavigator.start(context, DeployActivity.class, bundle);
        Log.i("look--", "goBoot");
    }


}
