/*
 * Base activity that adds a title-bar close button leading back to homeActivityClass, but only
 * while the static exitArmed flag is set. Because the flag is static, every CloseActivity shares
 * it. The close button, the left title button and the back key all clear it.
 */
package com.renvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welnotor.TitleView;

/**
 * 抽象的一个 Activity
 * 有关闭页面和结束页面的功能
 */
public abstract class CloseActivity extends BaseActivity {

    // 将要进入的首页的类，一般是 MainPageActivity
    public static Class homeActivityClass = MainPageActivity.class;
    // 退出程序按钮被按下
    public static boolean exitArmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also run in onResume so an activity returned to picks up a flag set on a later screen.
        setCloseButton();
        setBackFinishButton();

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears the flag but still passes the key on, so the default back handling proceeds.
            exitArmed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCloseButton();
    }

    /**
     * 如果点击过退出按钮，则在进行下一个页面或从下一个页面返回时设置关闭按钮
     */
    protected void setCloseButton() {
        if (titleView != null && exitArmed) {
            titleView.setClose(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CLEAR_TOP brings an existing home instance forward and finishes the
                    // activities stacked above it.
                    startActivity(new Intent(context, homeActivityClass)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    exitArmed = false;
                }
            });
        }
    }

    /**
     * 左侧返回按钮：解除关闭按钮状态并结束页面
     */
    protected void setBackFinishButton() {
        if (titleView != null) {
            titleView.setLeftBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitArmed = false;
                    finish();
                }
            });
        }
    }

}
