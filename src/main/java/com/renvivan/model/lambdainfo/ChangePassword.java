/*
 * Plain request body carrying an account with its old and new password values. It has no toString
 * override and is not Parcelable.
 */
package com.renvivan.model.lambdainfo;

/**
 * Request to change an account's password; both passwords are MD5 hex.
 */
public class ChangePassword {
    /**
     * Plain string, not checked here.
     */
    private String User_Account;
    private String Old_Password;
    private String New_Password;

    public String getUser_Account() {
        return User_Account;
    }

    public String getOld_Password() {
        return Old_Password;
    }

    public String getNew_Password() {
        return New_Password;
    }

    public void setUser_Account(String User_Account) {
        this.User_Account = User_Account;
    }

    public void setOld_Password(String Old_Password) {
        this.Old_Password = Old_Password;
    }

    public void setNew_Password(String New_Password) {
        this.New_Password = New_Password;
    }

    public ChangePassword() {
    }
}
