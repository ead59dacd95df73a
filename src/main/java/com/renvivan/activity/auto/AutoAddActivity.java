/*
 * Shows the first step of creating an automation, where one row leads to the timed automation
 * screen, TimeAutoActivity. The screen listens on the default EventBus while it is alive and
 * closes itself when an EventBean with what 9003 arrives.
 */
package com.renvivan.activity.auto;

import android.view.View;
import android.widget.RelativeLayout;

import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.model.EventBean;
import com.renvivan.util3.ActivityNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoAddActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout addLayout;

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.view_title);
        addLayout = findViewById(R.id.rl1_auto_add);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_auto_add;
    }

    @Override
    protected void initData() {
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity and still delivers events to it.
        EventBus.getDefault().register(this);
        initTitle();
    }

    private void initTitle() {

        titleView.setTitle(R.string.choose_conditions);

        titleView.setLeftImgBtn(R.drawable.img_title_back_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        addLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1_auto_add:
                // This is the only clickable row, so every tap on it opens the timed automation
                // screen.
                ActivityNavigator.start(context, TimeAutoActivity.class);
                break;
        }
    }

    /**
     * Main thread receives messages
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventInfo) {

        // Only what 9003 has an effect, which is to close this screen; every other event code is
        // ignored here.
        switch (eventInfo.getWhat()) {
            case 9003:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }
}
