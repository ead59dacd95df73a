package com.renvivan;

public final class Permissions {

  public static final class C2dMessage {
    /**
     * The permission name is prefixed with the application id com.renvivan.
     */
    public static final String PERMISSION_C2D_MESSAGE = "com.renvivan.permission.C2D_MESSAGE";
  }
}
