/*
 * Two-row chat input widget built in code. The top row holds the human-agent button, the text
 * field, "+" and Send, and the bottom row is the attachment panel. Every click goes through
 * onClick, which does nothing until setChatView supplies a ChatInputListener and otherwise
 * forwards by view id. inputMode remembers whether the attachment panel is open or the keyboard is
 * up, and setInputMode is the only place that changes panel visibility and the soft keyboard
 * together.
 */
package com.renvivan.groupchat.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvivan.R;
import com.renvivan.groupchat.callback.ChatInputListener;

/**
 * 聊天输入条: text with Send, "+" opening the picture/camera/video/file row, and, while the auto
 * replies answer (robot chatting), a button asking for a human agent.
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    /**
     * NONE hides both the panel and the keyboard, TEXT shows the keyboard, and MORE shows the
     * attachment panel.
     */
    public enum InputMode {
        NONE, TEXT, MORE
    }

    private ChatInputListener chatView;
    private final EditText editText;
    private final Button serviceButton;
    private final LinearLayout morePanel;
    /**
     * Read by the "+" toggle, so it must be changed only through setInputMode to stay in step with
     * the panel.
     */
    private InputMode inputMode = InputMode.NONE;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // The bar's children are added left to right in call order: agent button, text field, "+",
        // Send.
        serviceButton = button(bar, R.id.chat_service_btn, R.string.chat_human_service);
        serviceButton.setVisibility(GONE);
        editText = new EditText(context);
        editText.setId(R.id.chat_input_text);
        editText.setHint(R.string.chat_input_hint);
        editText.setMaxLines(4);
        editText.setOnClickListener(this);
        // Width 0 with weight 1 lets the field take all width the buttons leave.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button(bar, R.id.chat_more_btn, R.string.chat_more);
        button(bar, R.id.chat_send_btn, R.string.chat_send);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        morePanel = new LinearLayout(context);
        morePanel.setId(R.id.chat_more_panel);
        button(morePanel, R.id.chat_pick_image_btn, R.string.mine_pick_photo);
        button(morePanel, R.id.chat_shoot_btn, R.string.mine_take_photo);
        button(morePanel, R.id.chat_pick_video_btn, R.string.chat_pick_video);
        button(morePanel, R.id.chat_pick_file_btn, R.string.chat_pick_file);
        // Starts hidden, which matches the initial NONE mode.
        morePanel.setVisibility(GONE);
        addView(morePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates a wrap-content button with the given id, text and this class as listener, and
     * appends it to parent. The ids are what onClick dispatches on.
     */
    private Button button(LinearLayout parent, int id, int textRes) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(textRes);
        button.setOnClickListener(this);
        parent.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setChatView(ChatInputListener chatView) {
        this.chatView = chatView;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Toggles the text field and the three bar buttons. Disabling also closes the panel and the
     * keyboard through NONE; enabling leaves the mode unchanged.
     */
    public void setEnable(boolean enable) {
        editText.setEnabled(enable);
        for (int id : new int[]{R.id.chat_send_btn, R.id.chat_more_btn, R.id.chat_service_btn}) {
            findViewById(id).setEnabled(enable);
        }
        if (!enable) setInputMode(InputMode.NONE);
    }

    /** true while the auto replies answer: only then can a human agent be asked for. */
    public void setRobotChatting(boolean robotChatting) {
        serviceButton.setVisibility(robotChatting ? VISIBLE : GONE);
    }

    /**
     * Panel visibility follows the mode directly. The keyboard is shown only for TEXT and hidden
     * for the other two, and a null InputMethodManager just skips the keyboard step.
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mode == InputMode.TEXT) {
            // Focus comes first so the field is the view that receives the implicit show request.
            editText.requestFocus();
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, including mode changes from tapping the field
        // or "+".
        if (chatView == null) return;
        int id = v.getId();
        if (id == R.id.chat_send_btn) {
            // Whitespace-only text is not sent: "   " trims to empty. The listener reads the text
            // itself through getText.
            if (!TextUtils.isEmpty(editText.getText().toString().trim())) chatView.sendInputText();
        } else if (id == R.id.chat_input_text) {
            setInputMode(InputMode.TEXT);
        } else if (id == R.id.chat_more_btn) {
            // Each "+" tap toggles between the panel and NONE, so from TEXT it opens the panel and
            // closes the keyboard.
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        } else if (id == R.id.chat_service_btn) {
            chatView.onServiceRequested();
        } else if (id == R.id.chat_pick_image_btn) {
            chatView.pickImage();
        } else if (id == R.id.chat_shoot_btn) {
            chatView.startShootVideo();
        } else if (id == R.id.chat_pick_video_btn) {
            // Passes null as the argument.
            chatView.pickVideo(null);
        } else if (id == R.id.chat_pick_file_btn) {
            chatView.pickFile();
        }
    }
}
