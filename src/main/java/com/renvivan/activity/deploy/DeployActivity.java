/*
 * Collects the Wi-Fi network for the device named by the "intent_str_data" extra and starts the
 * deployment flow with it. At start it checks location. On Android 6.0 and later it asks the user
 * to turn on GPS when the GPS provider is off, and otherwise requests the location and Wi-Fi state
 * permissions. Once they are granted it reads the current network's SSID, BSSID and security type
 * from WifiUtils. Returning from the system Wi-Fi or location settings re-runs part of this check
 * through onActivityResult. The confirm button is enabled only when a network and its type are
 * known and, for a network that is not open, a password has been typed. Confirming packs these
 * values into a SmarkDeployBean for DeploySimpleBeginActivity and saves the password for that
 * SSID.
 */
package com.renvivan.activity.deploy;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotor.CustomDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.activity.SelectPlaceActivity;
import com.renvivan.model.EventBean;
import com.renvivan.model.PlaceBean;
import com.renvivan.model.SmarkDeployBean;
import com.renvivan.robot.WifiType;
import com.renvivan.thread.MessageDispatcher;
import com.renvivan.util2.Constants;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util3.ActivityNavigator;
import com.renvivan.util3.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:部署配置界面
 */
public class DeployActivity extends CloseActivity implements View.OnClickListener, TextWatcher {
    private TextView placeView;
    private TextView placeNumView;
    private EditText phoneEdit;
    private TextView wifiView;
    private EditText passwordEdit;
    private View passwordLayout;
    private Button okButton;

    /**
     * Device id from the previous screen, copied unchanged into the deploy bean.
     */
    private String robotJid;
    /**
     * ssid, bssid and wifiType are filled only by loadWifiInfo; while ssid or wifiType is null,
     * isInputValid keeps confirm disabled.
     */
    private String ssid;
    private String bssid;
    private WifiType wifiType;


    private String pendingText = null;

    private boolean flagS = true;
    private boolean flagT = false;
    private int flagV = 1;


    @Override
    protected void findViews() {
        placeView = findViewById(R.id.deploy_txt_place);
        placeNumView = findViewById(R.id.deploy_txt_placeNum);
        phoneEdit = findViewById(R.id.deploy_edit_phone);
        wifiView = findViewById(R.id.deploy_txt_wifi);
        passwordEdit = findViewById(R.id.deploy_edit_pas);
        passwordLayout = findViewById(R.id.deploy_ll_pas);
        okButton = findViewById(R.id.deploy_btn_ok);
    }

    @Override
    protected int getContentViewId() {
        // callerName is static, so it keeps this name for any later DeployWriteWifiActivity until
        // another screen overwrites it.
        DeployWriteWifiActivity.callerName = DeployActivity.class.getSimpleName();
        return R.layout.a_deploy;
    }


    @Override
    protected void initData() {
        if (null == getIntent() || null == getIntent().getExtras()) {
            // Without extras the screen finishes and none of the location or phone setup below
            // runs.
            finishNoAnim();
        } else {
            robotJid = getIntent().getExtras().getString("intent_str_data");

            titleView.setTitle(R.string.title_deploy);
            titleView.setBackBtn(R.string.back);

            // Starts the GPS and permission chain that ends in loadWifiInfo; below Android 6.0 it
            // reads Wi-Fi straight away.
            checkLocationService();

            // Sets the starting state; loadWifiInfo and the text watcher update it later.
            okButton.setEnabled(isInputValid());
            checkPhoneNumber();
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.deploy_rl_choose_place).setOnClickListener(this);
        findViewById(R.id.deploy_rl_choose_wifi).setOnClickListener(this);
        findViewById(R.id.deploy_btn_ok).setOnClickListener(this);

        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The phone and password fields share this watcher, so an edit to either re-checks the
        // button, though only the password affects the result.
        okButton.setEnabled(isInputValid());
    }


    public void onEventMainThread(EventBean event) {
    }


    /**
     * 检测电话号码
     */
    private void checkPhoneNumber() {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // The shared dispatcher is cleaned up first, then a callback for message 55 is tied to
        // this activity.
        dispatcher.cleanup();
        dispatcher.addCallback(55, this, new MessageDispatcher.UiCallback() {
            @Override
            public void onMessage(Message message) {
                LoadingDialog.dismissLoading();
                // A missing or empty phone_number list counts as available, and a non-empty list
                // shows the user-not-exist dialog. Both are skipped once the activity is
                // finishing, but the loading dialog is dismissed either way.
                ArrayList<String> array = message.getData().getStringArrayList("phone_number");
                if (null == array || 0 == array.size()) {
                    if (!isFinish) {
                        onPhoneAvailable();
                    }
                } else {
                    if (!isFinish) {
                        new CustomDialog(context).setMsg(R.string.toast_user_not_exist).setSingleBtn().show();
                    }
                }
            }
        });
    }

    private void onPhoneAvailable() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A place picked in SelectPlaceActivity fills the place row. For the settings screens
        // resultCode is ignored: coming back from Wi-Fi settings reruns the whole location check,
        // which rereads the network. Coming back from location settings asks for permission only
        // if GPS is now on, otherwise the dialog shows again. Other request codes are not handled.
        if (requestCode == Constants.REQUEST_FIRST && resultCode == RESULT_OK && null != data) {
            PlaceBean place = data.getParcelableExtra("intent_bean");
            placeView.setText(place.getPlace_name());
            placeNumView.setText(place.getPlace_num());
        } else if (requestCode == wifiRequestCode) {
            checkLocationService();
        } else if (requestCode == gpsRequestCode) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (null != locationManager && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationPermission();
            } else {
                showGpsDialog();
            }
        }
    }


    /**
     * 判断输入是否有效
     */
    private boolean isInputValid() {
        // Example: ssid set and type NONE with an empty password gives true. The same ssid with a
        // secured type and an empty password gives false. A null ssid gives false whatever the
        // type.
        return (!(this.ssid == null || wifiType == null) && ((wifiType == WifiType.NONE || passwordEdit
                .getText().toString().length() >= 1)));
    }

    private void validateInput() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deploy_rl_choose_place:
                Bundle bundle = new Bundle();
                // Type 0 goes to SelectPlaceActivity, and the picked place comes back under
                // Constants.REQUEST_FIRST.
                bundle.putInt("intent_type", 0);
                ActivityNavigator.startForResult(context, SelectPlaceActivity.class, bundle, Constants.REQUEST_FIRST);
                break;
            case R.id.deploy_rl_choose_wifi:
                // Clears only the shown SSID and the password before opening Wi-Fi settings.
                // Clearing the password fires the text watcher, which disables confirm for a
                // secured network. ssid and wifiType keep their old values until loadWifiInfo
                // reads a new bundle.
                wifiView.setText("");
                passwordEdit.setText("");
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), wifiRequestCode);
                break;
            case R.id.deploy_btn_ok:
                validateInput();
                startDeploySimple();
                break;
            default:
                break;
        }
    }


    private void startDeploySimple() {
        Bundle bundle = new Bundle();
        String password = passwordEdit.getText().toString();
        SmarkDeployBean deployBean = new SmarkDeployBean();
        deployBean.deployType = 1;
        deployBean.robotJid = robotJid;
        deployBean.wifiType = wifiType;
        deployBean.ssid = ssid;
        deployBean.pas = password;
        deployBean.bssid = bssid;
        bundle.putParcelable("intent_bean", deployBean);
        ActivityNavigator.start(context, DeploySimpleBeginActivity.class, bundle);

        // For an open network an empty string is saved, not whatever the hidden password field
        // holds.
        RobotUtils.saveWifiPassword(ssid, (WifiType.NONE == wifiType) ? "" : password);
    }


    private void resetState(String text) {
    }


    /**
     * Request code for the system Wi-Fi settings screen, matched in onActivityResult.
     */
    int wifiRequestCode = 100;
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private final int gpsRequestCode = 134;

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Requests both location permissions and ACCESS_WIFI_STATE together. The success callback
        // reads the network, and the failure callback opens AndPermission's default settings
        // dialog.
        AndPermission.with(this).permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_WIFI_STATE").callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                loadWifiInfo();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                AndPermission.defaultSettingDialog(DeployActivity.this).show();
            }
        }).start();
    }


    /**
     * 检查位置服务是否已开启
     */
    private void checkLocationService() {
        // Below API 23 there is no runtime location permission request, so Wi-Fi is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 判断Android版本是否不低于23
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A null LocationManager falls through to the permission request rather than the GPS
            // dialog.
            if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGpsDialog();
            } else {
                requestLocationPermission();
            }
        } else {
            loadWifiInfo();
        }

    }

    /**
     * 提示开启GPS
     */
    private void showGpsDialog() {
        // Cancel runs an empty handler, so no Wi-Fi info is read until the user chooses Wi-Fi
        // again.
        new CustomDialog(context).setLeftBtnWithDis(getResources().getString(R.string.commLogin_txt_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setRightBtnWithDis(getResources().getString(R.string.dialog_open), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        }).setMsg(R.string.hint_open_gps).show();

    }

    /**
     * 加载Wifi信息
     */
    private void loadWifiInfo() {
        Bundle bundle = WifiUtils.getScannedWifiBundle(context);
        // A null bundle leaves ssid, bssid, wifiType and the views as they were.
        if (null != bundle) {
            ssid = bundle.getString("intent_str");
            bssid = bundle.getString("intent_bssid");
            wifiType = (WifiType) bundle.getSerializable("intent_type");
            wifiView.setText(ssid);

            // Open networks hide the password row entirely (GONE), which matches isInputValid
            // ignoring the password for NONE.
            passwordLayout.setVisibility(wifiType == WifiType.NONE ? View.GONE : View.VISIBLE);
            okButton.setEnabled(isInputValid());
        }

    }

    /**
     * 打开位置设置
     */
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns under gpsRequestCode, where onActivityResult checks the GPS provider
        // again.
        startActivityForResult(intent, gpsRequestCode);
    }


}
