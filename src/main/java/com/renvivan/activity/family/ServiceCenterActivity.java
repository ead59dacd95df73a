/*
 * A service center screen whose one action opens the shop website. findViews wires the website row
 * to onClick, which calls openShopLink. That method builds an ACTION_VIEW intent for the URL from
 * Endpoints.getShopUrl, so the system passes it to an app that can show it.
 */
package com.renvivan.activity.family;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;
import com.renvivan.util2.Endpoints;

public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener{

    private TitleView titleBar;

    private void initTitle() {
        titleBar.setTitle(R.string.service_center);
        titleBar.setBackBtn(null);
        titleBar.setBackBtnImg(R.drawable.img_title_back3);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_service_center;
    }

    @Override
    protected void findViews() {
        titleBar = findViewById(R.id.view_title);
        findViewById(R.id.service_rl_website).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.service_rl_website:
                openShopLink();
                break;
        }
    }

    private void openShopLink(){
        Intent intent= new Intent();
        // This string is Intent.ACTION_VIEW; startActivity throws ActivityNotFoundException if no
        // installed app can open the URL.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(Endpoints.getShopUrl());
        intent.setData(content_url);
        startActivity(intent);
    }
}
