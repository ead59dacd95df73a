package com.renvivan.groupchat.callback;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

/**
 * What the input bar (ui.ChatInput) asks of the chat screen.
 */
public interface ChatInputListener {
    void onRecordStarted();

    void onRecordStopped();

    void onRecordCancelled();

    void onTypingStarted();

    void onTypingStopped();

    void onInputChanged(String newText);

    void onDraftChanged(TIMMessageDraft draft);

    void sendInputText();

    void startShootVideo();

    void pickImage();

    void pickFile();

    /** null opens the video picker. */
    void pickVideo(String path);

    /** Asks for a human agent while the auto replies answer. */
    void onServiceRequested();
}
