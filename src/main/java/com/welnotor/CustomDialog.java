package com.welnotor;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivan.R;

/**
 * A dialog with an optional title, a message (or an input field) and one or two buttons. Setters
 * return this so calls can be chained. The ...WithDis variants dismiss first and then call the
 * listener, which may be null.
 */
public class CustomDialog extends Dialog {

    private TextView titleView;
    private TextView msgView;
    private EditText editText;
    private TextView leftBtn;
    private TextView rightBtn;
    private View divider;

    public CustomDialog(Context context) {
        super(context, R.style.dialog_style);
        initViews();
    }

    private void initViews() {
        // The content must be set before findViewById. The window wraps its content and is
        // centered.
        setContentView(R.layout.dialog_custom);
        getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        titleView = findViewById(R.id.custom_txt_title);
        msgView = findViewById(R.id.custom_txt_msg);
        editText = findViewById(R.id.custom_edit);
        leftBtn = findViewById(R.id.custom_txt_btn_left);
        rightBtn = findViewById(R.id.custom_txt_btn_right);
        divider = findViewById(R.id.custom_view_line);
    }

    /**
     * The title row is hidden until a title is set.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public CustomDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setMsg(@StringRes int msg) {
        return setMsg(getContext().getString(msg));
    }

    /**
     * A message without a title, on the given background (for a longer text such as a statement).
     */
    public CustomDialog setOnlyMsg(@StringRes int msg, @DrawableRes int bgRes) {
        titleView.setVisibility(View.GONE);
        msgView.setBackgroundResource(bgRes);
        return setMsg(msg);
    }

    /**
     * Shows the input field, filled with text, in place of the message. Read it back with
     * getEditTextString.
     */
    public CustomDialog setEditTextWithDis(String text, @DrawableRes int bgRes) {
        msgView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.setBackgroundResource(bgRes);
        editText.setText(text);
        if (text != null)
            editText.setSelection(text.length());
        return this;
    }

    public String getEditTextString() {
        return editText.getText().toString();
    }

    /**
     * The listener is used as given, so the dialog stays open unless the listener dismisses it.
     */
    public CustomDialog setLeftBtn(String text, View.OnClickListener listener) {
        showLeftBtn();
        leftBtn.setText(text);
        leftBtn.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setLeftBtnWithDis(String text, View.OnClickListener listener) {
        return setLeftBtn(text, dismissFirst(listener));
    }

    public CustomDialog setRightBtn(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setRightBtnWithDis(String text, View.OnClickListener listener) {
        return setRightBtn(text, dismissFirst(listener));
    }

    /**
     * One OK button that only closes the dialog.
     */
    public CustomDialog setSingleBtn() {
        rightBtn.setText(R.string.ok);
        return setSingleBtn(dismissFirst(null));
    }

    /**
     * The right button becomes the only one. The listener is used as given.
     */
    public CustomDialog setSingleBtn(View.OnClickListener listener) {
        leftBtn.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        rightBtn.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setSingleBtn(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        return setSingleBtn(listener);
    }

    private void showLeftBtn() {
        leftBtn.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener dismissFirst(final View.OnClickListener listener) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        };
    }
}
