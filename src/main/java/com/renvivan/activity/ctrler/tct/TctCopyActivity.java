/*
 * Shows a screen using the activity_tct_copy layout whose title bar has a back button that closes
 * it and a copy button; initData sets up the title through initTitle.
 */
package com.renvivan.activity.ctrler.tct;

import android.view.View;

import com.welnotor.TitleView;
import com.renvivan.R;
import com.renvivan.activity.BaseActivity;

public class TctCopyActivity extends BaseActivity implements View.OnClickListener {
    private TitleView titleView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tct_copy;
    };

    @Override
    protected void findViews() {
        titleView=findViewById(R.id.view_title);
    }


    /**
     * Relies on findViews having bound titleView before initData calls this.
     */
    private void initTitle(){
        titleView.setTitle(R.string.tct_list_timing);
        titleView.setLeftImgBtn(R.drawable.thermostat_back,new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

        titleView.setRightBtn(getResources().getString(R.string.copy),new View.OnClickListener() {
            @Override
            public void onClick(View v){
            }
        },getResources().getColor(R.color.black));
    }

    @Override
    protected void initData() {
        initTitle();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void setListener() {
    }
}
