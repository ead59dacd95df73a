/*
 * Shows a welcome screen for two seconds, then opens SplashActivity and finishes. The delay is a
 * Handler message posted from initData, and onDestroy removes it so navigation cannot fire after
 * the screen is destroyed.
 */
package com.renvivan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welnotor.TitleView;
import com.renvivan.activity.BaseActivity;
import vendor.statusbar.tint.TintManager.SystemBarInsets;

public class WelcomeActivity extends BaseActivity {


    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome;

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        SystemBarInsets systemBarInsets = tintManager.getInsets();
        tintManager.setTintResource(R.color.colorPrimaryDarkTrans);
        tintManager.setTintEnabled(false);
        View contentBox = findViewById(android.R.id.content);
        if (contentBox != null)
            contentBox.setPadding(0, 0, systemBarInsets.getRightInset(), systemBarInsets.getBottomInset());

        titleView.setTopPadding(systemBarInsets.getTopInset(), R.color.colorPrimaryTrans);
        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        // 2 * 1000 = 2000 ms; message code 0 matches the removeMessages(0) call in onDestroy.
        delayHandler.sendEmptyMessageDelayed(0, 2 * 1000);
    }

    @Override
    protected void findViews() {
        // Assigns the inherited titleView, which initData then styles.
        titleView = findViewById(R.id.view_title);
    }

    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            navigateToSplash();
            super.handleMessage(msg);
        }

    };

    public void navigateToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back on the splash screen
        // does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        delayHandler.removeMessages(0);
        super.onDestroy();
    }
}
