/*
 * Chat plugin contract: descriptive fields plus perform, which runs its action with a Context.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

public interface ChatPlugin {
    String getName();

    String getDescription();

    int getType();

    String getKey();

    String getUrl();

    void perform(Context context);
}
