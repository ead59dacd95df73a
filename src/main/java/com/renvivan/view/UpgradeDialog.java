package com.renvivan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;

import com.renvivan.R;
import com.renvivan.util3.SharedPrefs;

/**
 * Asks whether to upgrade a robot's firmware. "Upgrade" opens the target screen; with "don't
 * remind me again" ticked, either button marks the robot so that the check stays quiet.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final Intent target;
    private final String thingName;
    private CheckBox hideBox;

    public UpgradeDialog(Activity activity, Intent target, String thingName) {
        super(activity, R.style.dialog_style);
        this.activity = activity;
        this.target = target;
        this.thingName = thingName;
        setContentView(R.layout.dialog_upgrade);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        hideBox = findViewById(R.id.upgrade_cb_hide);
        findViewById(R.id.upgrade_btn_cancel).setOnClickListener(this);
        findViewById(R.id.upgrade_btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (hideBox.isChecked()) {
            SharedPrefs.getInstance().markAsHidden(thingName);
        }
        if (v.getId() == R.id.upgrade_btn_ok) {
            activity.startActivity(target);
        }
    }
}
