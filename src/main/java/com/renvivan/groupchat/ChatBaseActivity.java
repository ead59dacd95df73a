/*
 * Base for chat screens that answers false to both BaseActivity hooks, isHandKeyboard and tintBar.
 */
package com.renvivan.groupchat;

import com.renvivan.activity.BaseActivity;

public abstract class ChatBaseActivity extends BaseActivity {
  @Override
  protected boolean isHandKeyboard() {
    return false;
  }

  @Override
  protected boolean tintBar() {
    return false;
  }
}
