/*
 * Offers three voice-assistant entries, each opening XmlActivity with the matching XmlType ordinal
 * under "intent_type" and, when present, the robot passed in as "intent_bean".
 */
package com.renvivan.activity;

import android.os.Bundle;
import android.view.View;

import com.renvivan.R;
import com.renvivan.model.RobotInfo;
import com.renvivan.util3.ActivityNavigator;

public class ThreeActivity extends BaseActivity {


    /**
     * Null when the screen was opened without extras; it is then left out of the bundle, and
     * XmlActivity shows its local view instead of a web page.
     */
    private RobotInfo robotInfo;

    @Override
    protected int getContentViewId() {
        return R.layout.a_three;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {
        titleView.setBackBtn(R.string.cancel);
        titleView.setTitle(R.string.mine_txt_three);
        if (null != getIntent().getExtras()) {
            robotInfo = getIntent().getExtras().getParcelable("intent_bean");
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.three_ll_alexa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (null != robotInfo) {
                    bundle.putParcelable("intent_bean", robotInfo);
                }
                // XmlActivity turns this number back into a type through XmlType.values(), so the
                // value is the enum position: ALEXA 0, GOOGLE_HOME 1, TIAN_MAO 2.
                bundle.putInt("intent_type", XmlActivity.XmlType.ALEXA.ordinal());
                ActivityNavigator.start(context, XmlActivity.class, bundle);
            }
        });
        findViewById(R.id.three_ll_googleHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The order of putInt and putParcelable differs from the Alexa handler but has no
                // effect, since the keys are distinct.
                bundle.putInt("intent_type", XmlActivity.XmlType.GOOGLE_HOME.ordinal());
                if (null != robotInfo) {
                    bundle.putParcelable("intent_bean", robotInfo);
                }
                ActivityNavigator.start(context, XmlActivity.class, bundle);
            }
        });
        findViewById(R.id.three_ll_tian_mao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_type", XmlActivity.XmlType.TIAN_MAO.ordinal());
                if (null != robotInfo) {
                    bundle.putParcelable("intent_bean", robotInfo);
                }
                ActivityNavigator.start(context, XmlActivity.class, bundle);
            }
        });
    }
}
