/*
 * Collects a six-character verification code for the password change flow and returns it to the
 * caller. The phone number arrives in the "username" extra and is shown in a text view. On
 * submission it is read back from that view, so the result carries the trimmed username and the
 * code as extras with RESULT_OK. The code view's change listener submits as soon as the entry
 * reaches six characters.
 */
package com.renvivan.activity;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welnotor.CodeView;
import com.renvivan.R;
import com.renvivan.util3.ToastUtils;

/**
 * @description 修改密码第二步界面
 */
public class PwdCodeActivity extends com.renvivan.activity.BaseActivity {
    private static final String TAG = "PwdCodeActivity";

    private String pendingUsername = null;
    private TextView sendText;
    private TextView phoneText;
    private CodeView codeView;
    private String verificationCode;

    private int countdown;

    @Override
    protected int getContentViewId() {
        return R.layout.a_pwd_code;
    }

    @Override
    protected void findViews() {
        codeView = findViewById(R.id.pwdCode_codeView);
        sendText = findViewById(R.id.pwdCode_txt_send);
        phoneText = findViewById(R.id.pwdCode_txt_phone);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String username = intent.getStringExtra("username");
        titleView.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdCodeActivity.this.finish();
            }
        });
        // Every occurrence of the first literal in the resource text is replaced by the second
        // before Html.fromHtml renders the markup.
        sendText.setText(Html.fromHtml(getString(R.string.pwdComplete_verify_has_send).replace("17a1f0", "282828")));
        // 手机号码
        phoneText.setText(username);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        codeView.setOnPasChangeListener(new CodeView.OnPasChangeListener() {
            @Override
            public void onPasChange(String str) {
                // Submission fires only at exactly six characters, and submitCode finishes the
                // screen at once.
                if (6 == str.length()) {
                    submitCode(str);
                }
            }

        });

    }

    /**
     * Shows an error toast, then shakes the code view. The entry is cleared only when the
     * animation ends, so the wrong code stays visible while it shakes.
     */
    private void showCodeError(String string) {
        ToastUtils.showIconToast(this.context, string, R.drawable.img_code_error);
        Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                codeView.clear();
            }
        });
        codeView.startAnimation(anim);
    }

    private void submitCode(String code) {
        // The username is taken from the displayed label, not the original intent, and trimmed
        // before it is returned.
        String username = phoneText.getText().toString().trim();

        Log.d(TAG, "username = " + username);

        Intent intent = new Intent();
        intent.putExtra("username", username);
        intent.putExtra("verification_code", code);
        setResult(RESULT_OK, intent);
        finish();
    }
}
