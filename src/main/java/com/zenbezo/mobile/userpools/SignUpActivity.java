/*
 * Builds a sign-up form in code from a name field, a password field and a button. The button
 * returns both fields with RESULT_OK and then finishes. Nothing is checked here, so empty fields
 * go back as empty strings.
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
 * Takes an account name and password for a new account and returns them to the caller
 * (extras {@link CognitoUserPoolsSignInProvider.AttributeKeys#USERNAME} and
 * {@link CognitoUserPoolsSignInProvider.AttributeKeys#PASSWORD}).
 */
public class SignUpActivity extends Activity {

    private EditText userNameEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_sign_up);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        userNameEditText = new EditText(this);
        userNameEditText.setHint(R.string.user_pool_hint_account);
        passwordEditText = new EditText(this);
        passwordEditText.setHint(R.string.user_pool_hint_password);
        // The text class with the password variation masks the typed characters.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button signUpButton = new Button(this);
        signUpButton.setText(R.string.title_activity_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The name is lower-cased with the device's default locale but not trimmed, e.g.
                // "Alice " becomes "alice ".
                intent.putExtra(CognitoUserPoolsSignInProvider.AttributeKeys.USERNAME,
                        userNameEditText.getText().toString().toLowerCase());
                // The password goes back exactly as typed, with no trimming or case change.
                intent.putExtra(CognitoUserPoolsSignInProvider.AttributeKeys.PASSWORD,
                        passwordEditText.getText().toString());
                setResult(RESULT_OK, intent);
                // Finishing right after setResult delivers these extras to the activity that
                // started this one for a result.
                finish();
            }
        });
        layout.addView(userNameEditText);
        layout.addView(passwordEditText);
        layout.addView(signUpButton);
        setContentView(layout);
    }
}
