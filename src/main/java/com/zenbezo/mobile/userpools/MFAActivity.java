/*
 * Builds a one-field screen in code: a numeric input and a confirm button. Confirm returns the
 * trimmed input under VERIFICATION_CODE with RESULT_OK and closes the screen.
 */
package com.zenbezo.mobile.userpools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvivan.R;

/**
 * Asks for the multi-factor code and returns it to {@link CognitoUserPoolsSignInProvider}
 * (request MFA_REQUEST_CODE, extra {@link CognitoUserPoolsSignInProvider.AttributeKeys#VERIFICATION_CODE}).
 */
public class MFAActivity extends Activity {

    private EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_mfa);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeEditText = new EditText(this);
        codeEditText.setHint(R.string.user_pool_hint_code);
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button confirmButton = new Button(this);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Trimming drops surrounding spaces, e.g. " 123456 " becomes "123456". An empty
                // field still returns RESULT_OK with an empty string.
                intent.putExtra(CognitoUserPoolsSignInProvider.AttributeKeys.VERIFICATION_CODE,
                        codeEditText.getText().toString().trim());
                setResult(RESULT_OK, intent);
                // Leaving by Back instead finishes without this result, so the caller gets
                // RESULT_CANCELED.
                finish();
            }
        });
        layout.addView(codeEditText);
        layout.addView(confirmButton);
        setContentView(layout);
    }
}
