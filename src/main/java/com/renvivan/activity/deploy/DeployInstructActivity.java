/*
 * Shows six instruction texts next to indicator-light pictures, five of which are animated. The
 * "intent_type" extra picks one of two modes. Mode 1 shows a close button and leaves with the
 * slide_no/slide_bottom transition. Mode 0, the default, uses a back button and the
 * close_enter/close_exit pair. Every finish goes through finishNoAnim so the chosen transition is
 * applied, and the base close and back-finish hooks run only in mode 0.
 */
package com.renvivan.activity.deploy;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvivan.R;
import com.renvivan.activity.CloseActivity;
import com.renvivan.util2.AppUtils;

/**
 * 功能:部署说明界面
 */
public class DeployInstructActivity extends CloseActivity {
    /**
     * instructImage1 is only looked up; the other five have their drawables started as
     * AnimationDrawable in initData.
     */
    private ImageView instructImage1;
    private ImageView instructImage2;
    private ImageView instructImage3;
    private ImageView instructImage4;
    private ImageView instructImage5;
    private ImageView instructImage6;

    /**
     * 1 selects close-button mode. initData treats any other value like 0, while the two button
     * hooks call the base class only for exactly 0.
     */
    private int intentType = 0;


    @Override
    protected void findViews() {
        instructImage1 = findViewById(R.id.instruct_img1);
        instructImage2 = findViewById(R.id.instruct_img2);
        instructImage3 = findViewById(R.id.instruct_img3);
        instructImage4 = findViewById(R.id.instruct_img4);
        instructImage5 = findViewById(R.id.instruct_img5);
        instructImage6 = findViewById(R.id.instruct_img6);
    }

    @Override
    public void finish() {
        // Redirects to finishNoAnim so every call to finish ends with the transition chosen there.
        finishNoAnim();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        if (intentType == 1) {
            // overridePendingTransition is called right after finishing, so it replaces the exit
            // transition.
            overridePendingTransition(R.anim.slide_no, R.anim.slide_bottom);
        } else {
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
        }
    }

    @Override
    protected int getContentViewId() {
        if (null != getIntent() && null != getIntent().getExtras()) {
            // Bundle.getInt returns 0 when the key is absent, so extras without intent_type give
            // mode 0.
            intentType = getIntent().getExtras().getInt("intent_type");
        }

        return R.layout.a_deploy_instruct;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        titleView.setTitle(R.string.title_deployInstruct);

        if (intentType == 1) {
            // The close button calls finish, which goes through finishNoAnim and the mode-1
            // transition.
            titleView.setClose(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else {
            titleView.setBackBtn(R.string.back);
        }

        ((TextView) findViewById(R.id.instruct_txt1)).setText(AppUtils.formatText(getString(R.string.instruct_lights1)));
        ((TextView) findViewById(R.id.instruct_txt2)).setText(AppUtils.formatText(getString(R.string.instruct_lights2)));
        ((TextView) findViewById(R.id.instruct_txt3)).setText(AppUtils.formatText(getString(R.string.instruct_lights3)));
        ((TextView) findViewById(R.id.instruct_txt4)).setText(AppUtils.formatText(getString(R.string.instruct_lights4)));
        ((TextView) findViewById(R.id.instruct_txt5)).setText(AppUtils.formatText(getString(R.string.instruct_lights5)));
        ((TextView) findViewById(R.id.instruct_txt6)).setText(AppUtils.formatText(getString(R.string.instruct_lights6)));

        ((AnimationDrawable) instructImage2.getDrawable()).start();
        ((AnimationDrawable) instructImage3.getDrawable()).start();
        ((AnimationDrawable) instructImage4.getDrawable()).start();
        ((AnimationDrawable) instructImage5.getDrawable()).start();
        ((AnimationDrawable) instructImage6.getDrawable()).start();
    }

    @Override
    protected void setCloseButton() {
        if (intentType == 0) {
            super.setCloseButton();
        }
    }

    @Override
    protected void setBackFinishButton() {
        if (intentType == 0) {
            super.setBackFinishButton();
        }
    }
}
