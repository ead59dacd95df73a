package com.zenbezo.mobile.authUI;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
