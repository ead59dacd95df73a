/*
 * Shows the operating license agreement and reports the user's choice to the caller: agreeing
 * finishes with RESULT_OK, while declining or pressing the cancel title button finishes without
 * setting a result.
 */
package com.renvivan.activity;

import android.view.View;

import com.renvivan.R;

/**
 * @description 操作许可协议界面
 */
public class ProtocolActivity extends com.renvivan.activity.BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.not_agree_protocol).setOnClickListener(this);
        findViewById(R.id.agree_protocol).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setBGColor(R.color.colorPrimaryTrans, false);
        titleView.setTitle(R.string.title_web_service_protocol);
        titleView.setLeftBtn(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.not_agree_protocol:
                finish();
                break;
            case R.id.agree_protocol:
                // RESULT_OK is the only signal of agreement. The other exits leave Android's
                // default result, RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
