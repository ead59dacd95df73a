/*
 * Lets the user type an SSID, pick a security type and confirm, then hands both back through
 * EventBus event 2020 and saves the SSID to the database. On start, recent SSIDs load on a worker
 * thread; the first one fills the input and all of them fill a history list that is visible only
 * while the soft keyboard is open. A touch outside the input and the list closes the keyboard, and
 * a touch outside the type panel collapses its menu. The OK button is enabled only while the input
 * is non-empty.
 */
package com.renvivan.activity.deploy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.keyboard.visibility.event.KeyboardWatcher;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.adapter.BaseListAdapter;
import com.renvivan.database.DatabaseManager;
import com.renvivan.model.EventBean;
import com.renvivan.robot.WifiType;
import com.renvivan.thread.BackgroundTask;
import com.renvivan.thread.WorkExecutor;
import com.renvivan.util2.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeployWriteWifiActivity extends CloseActivity implements KeyboardWatcher.OnKeyboardListener, BaseListAdapter.OnItemClickListener<String>, View.OnClickListener {
    public static String callerName = "";
    private ImageView select1Image;
    private ImageView select2Image;
    private ImageView select3Image;
    private EditText ssidInput;
    private ImageView arrowImage;
    private ListView historyList;
    private LinearLayout wifiTypeItems;
    private TextView wifiTypeText;
    private View wifiTypePanel;
    /**
     * Defaults to WPA, which matches the third checkmark that findViews shows at start.
     */
    private WifiType wifiType = WifiType.WPA;
    /**
     * The adapter holds this same list, so loadHistory refills it in place and then notifies the
     * adapter.
     */
    private ArrayList<String> historyData = new ArrayList<>();
    /**
     * Kept so onDestroy can unregister the same listener that KeyboardWatcher.register returned.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected int getContentViewId() {
        return R.layout.a_deploy_write_wifi;
    }

    @Override
    protected void findViews() {
        this.ssidInput = findViewById(R.id.deploy_edit_phone);
        this.wifiTypeText = findViewById(R.id.deploy_txt_wifiType);
        this.wifiTypePanel = findViewById(R.id.deploy_rl_wifiType);
        this.historyList = findViewById(R.id.history_list);
        this.wifiTypeItems = findViewById(R.id.wifiType_ll_items);
        this.arrowImage = findViewById(R.id.deploy_img_arrow);
        this.select1Image = findViewById(R.id.wifiType_img_select1);
        this.select2Image = findViewById(R.id.wifiType_img_select2);
        this.select3Image = findViewById(R.id.wifiType_img_select3);
        this.select3Image.setImageResource(R.drawable.img_wifi_select);
    }

    @Override
    protected void initData() {
        this.titleView.setTitle(R.string.title_deployWriteWifi);
        this.titleView.setBackBtn(R.string.back);
        this.titleView.setRightBtn(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured before finish so the worker saves exactly what was sent.
                final String ssid = DeployWriteWifiActivity.this.ssidInput.getText().toString();
                Bundle bundle = new Bundle();
                // The receiver finds the WifiType under intent_type and the SSID under intent_str.
                bundle.putSerializable("intent_type", DeployWriteWifiActivity.this.wifiType);
                bundle.putString("intent_str", ssid);
                EventBus.getDefault().post(new EventBean(2020, bundle));
                DeployWriteWifiActivity.callerName.equals(DeployActivity.class.getSimpleName());
                DeployWriteWifiActivity.this.finish();
                // The SSID is saved on a worker thread after the screen has started finishing, so
                // the database write does not hold up leaving.
                WorkExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseManager.getInstance(DeployWriteWifiActivity.this.context).getSsidDao().saveSsid(ssid);
                    }
                });
            }
        });
        // Sets the initial enabled state; afterTextChanged keeps it current on every edit.
        this.titleView.setRightBtnEnable(true ^ TextUtils.isEmpty(this.ssidInput.getText().toString()));
        this.wifiTypeText.setText(this.wifiType.stringResId);
        this.historyList.setAdapter(new BaseListAdapter<String>(this.context, this.historyData, R.layout.item_history, this) {
            @Override
            public void bindItem(int position, View root, String item) {
                setText(root, R.id.history_txt, item);
            }
        });
        this.layoutListener = KeyboardWatcher.register(this, null, this);
        loadHistory();
    }

    private void loadHistory() {
        WorkExecutor.getInstance().execute(new BackgroundTask<ArrayList<String>>() {
            @Override
            public ArrayList<String> doInBackground() {
                return DatabaseManager.getInstance(DeployWriteWifiActivity.this.context).getSsidDao().getRecentSsids();
            }

            @Override
            public void onPostExecute(ArrayList<String> list) {
                // Skips filling if the screen is finishing or there is no history. Filling the
                // input triggers afterTextChanged, which enables OK.
                if (DeployWriteWifiActivity.this.isFinish || list.isEmpty()) {
                    return;
                }
                DeployWriteWifiActivity.this.ssidInput.setText(list.get(0));
                DeployWriteWifiActivity.this.historyData.clear();
                DeployWriteWifiActivity.this.historyData.addAll(list);
                ((BaseAdapter) DeployWriteWifiActivity.this.historyList.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on the initial touch-down, then always passes the event to super so taps still
        // reach their views.
        if (event.getAction() == 0) {
            if (!AppUtils.isTouchInViews(event, new View[]{this.ssidInput, this.historyList})) {
                closeKeyboard();
            }
            if (!AppUtils.isTouchInViews(event, new View[]{this.wifiTypeItems, this.wifiTypePanel})) {
                setWifiTypeVisible(View.GONE);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // All three checkmarks are cleared first, so exactly one is set again when the view
        // matches an item.
        this.select1Image.setImageBitmap(null);
        this.select2Image.setImageBitmap(null);
        this.select3Image.setImageBitmap(null);
        switch (v.getId()) {
            case R.id.wifiType_view_item1:
                this.wifiType = WifiType.NONE;
                this.select1Image.setImageResource(R.drawable.img_wifi_select);
                break;
            case R.id.wifiType_view_item2:
                this.wifiType = WifiType.WEP;
                this.select2Image.setImageResource(R.drawable.img_wifi_select);
                break;
            case R.id.wifiType_view_item3:
                this.wifiType = WifiType.WPA;
                this.select3Image.setImageResource(R.drawable.img_wifi_select);
                break;
        }
        this.wifiTypeText.setText(this.wifiType.stringResId);
        setWifiTypeVisible(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardWatcher.unregister(this, this.layoutListener);
    }

    @Override
    protected void setListener() {
        this.wifiTypePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu: any state other than GONE collapses it, and GONE opens it.
                DeployWriteWifiActivity.this.setWifiTypeVisible(View.GONE != DeployWriteWifiActivity.this.wifiTypeItems.getVisibility() ? View.GONE : View.VISIBLE);
            }
        });
        this.ssidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DeployWriteWifiActivity.this.titleView.setRightBtnEnable(true ^ TextUtils.isEmpty(DeployWriteWifiActivity.this.ssidInput.getText().toString()));
            }
        });
        findViewById(R.id.wifiType_view_item1).setOnClickListener(this);
        findViewById(R.id.wifiType_view_item2).setOnClickListener(this);
        findViewById(R.id.wifiType_view_item3).setOnClickListener(this);
    }

    private void setWifiTypeVisible(int visible) {
        // Returns early when nothing changes. Otherwise the arrow is set to 0 degrees when
        // collapsed and 90 when open.
        if (this.wifiTypeItems.getVisibility() == visible) {
            return;
        }
        this.wifiTypeItems.setVisibility(visible);
        this.arrowImage.setRotation(View.GONE == visible ? 0.0f : 90.0f);
    }

    @Override
    public void onItemClick(int position, String t, View v) {
        // Picking a history entry replaces the input, drops focus and hides the keyboard.
        this.ssidInput.setText(t);
        this.ssidInput.clearFocus();
        closeKeyboard();
    }

    @Override
    public void onKeyboardToggle(boolean keyboardShow) {
        // While the keyboard is up, the history list shows and the type menu is collapsed; when it
        // hides, the list hides and the input loses focus.
        if (keyboardShow) {
            this.historyList.setVisibility(View.VISIBLE);
            setWifiTypeVisible(View.GONE);
            return;
        }
        this.historyList.setVisibility(View.GONE);
        this.ssidInput.clearFocus();
    }
}
