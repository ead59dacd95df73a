/*
 * Inflates the sign-in form layout into itself and looks up its seven text views. It then takes
 * colour, font and the full-screen flag from the hosting activity's intent and applies the font to
 * every looked-up view. Once on a window, it asks SignInManager to bind the sign-in button to
 * CognitoUserPoolsSignInProvider. The getters hand out the typed text, the views and the settings
 * read from the intent.
 */
package com.zenbezo.mobile.userpools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.renvivan.R;

/**
 * The user-pool sign-in form of the sign-in screen: country code, account, password, and the
 * sign-in, sign-up and forgot-password texts. Once attached it lets SignInManager wire its sign-in
 * button to {@link CognitoUserPoolsSignInProvider}. Colour and font come from the sign-in intent.
 */
public class UserPoolSignInView extends LinearLayout {

    private TextView placeNumTextView;
    private TextView placeTextView;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private TextView signInButton;
    private TextView signUpTextView;
    private TextView forgotPasswordTextView;
    /**
     * White unless the intent says otherwise; it stays white when the context is not an Activity.
     */
    private int backgroundColor = Color.WHITE;
    private String fontFamily;
    private boolean isBackgroundColorFullScreen;

    public UserPoolSignInView(Context context) {
        // Chains to the two-argument constructor with no attributes, so both constructors inflate
        // and read the intent alike.
        this(context, null);
    }

    public UserPoolSignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the layout's views children of this LinearLayout, which is why
        // findViewById on this view finds them below.
        LayoutInflater.from(context).inflate(R.layout.user_pool_sign_in_view, this, true);
        placeNumTextView = findViewById(R.id.login_txt_placeNum);
        placeTextView = findViewById(R.id.login_txt_place);
        userNameEditText = findViewById(R.id.login_edit_phone);
        passwordEditText = findViewById(R.id.login_edit_password);
        signInButton = findViewById(R.id.login_txt_login);
        signUpTextView = findViewById(R.id.register_new_account);
        forgotPasswordTextView = findViewById(R.id.login_txt_forgetPas);

        // Only an Activity context has an intent. Otherwise colour, font and full-screen keep
        // white, null and false.
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            backgroundColor = intent.getIntExtra(CognitoUserPoolsSignInProvider.AttributeKeys.BACKGROUND_COLOR, Color.WHITE);
            fontFamily = intent.getStringExtra(CognitoUserPoolsSignInProvider.AttributeKeys.FONT_FAMILY);
            isBackgroundColorFullScreen = intent.getBooleanExtra(
                    CognitoUserPoolsSignInProvider.AttributeKeys.FULL_SCREEN_BACKGROUND_COLOR, false);
        }
        // With no font extra the layout's own typefaces stay. Otherwise each of the seven views,
        // the two edit fields included, gets the named family in normal style.
        if (fontFamily != null) {
            Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
            for (TextView view : new TextView[]{placeNumTextView, placeTextView, userNameEditText, passwordEditText,
                    signInButton, signUpTextView, forgotPasswordTextView}) {
                view.setTypeface(typeface);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SignInManager signInManager = SignInManager.getInstance();
        // When getInstance returns null the button stays unwired.
        if (signInManager != null) {
            // Runs on every attach, so a view that is detached and attached again is bound again.
            signInManager.initializeSignInButton(CognitoUserPoolsSignInProvider.class, signInButton);
        }
    }

    /**
     * Returns the text as typed, untrimmed and with its case kept.
     */
    public String getEnteredUserName() {
        return userNameEditText.getText().toString();
    }

    public String getEnteredPassword() {
        return passwordEditText.getText().toString();
    }

    public TextView getSignInButton() {
        return signInButton;
    }

    public TextView getSignUpTextView() {
        return signUpTextView;
    }

    public TextView getForgotPasswordTextView() {
        return forgotPasswordTextView;
    }

    public TextView getPlaceNum() {
        return placeNumTextView;
    }

    public TextView getPlaceText() {
        return placeTextView;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public boolean isBackgroundColorFullScreen() {
        return isBackgroundColorFullScreen;
    }
}
