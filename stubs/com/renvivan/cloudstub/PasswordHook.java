/* Stand-in for the cloud backend (see CloudBackend): how Grit_User_Change_Password reaches the account
   store of the sign-in stand-in, which sets it with CloudBackend.setPasswordHook. */
package com.renvivan.cloudstub;

public interface PasswordHook {

    /** Both passwords are MD5 hex, as the app sends them. Returns false for a wrong account or password. */
    boolean changePassword(String userAccount, String oldPasswordMd5, String newPasswordMd5);
}
