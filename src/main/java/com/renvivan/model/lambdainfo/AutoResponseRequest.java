/*
 * Plain request body holding the account, the question text, a language code and a region for an
 * automatic customer-service answer. It has settable fields and a printable form, and it is not
 * Parcelable.
 */
package com.renvivan.model.lambdainfo;

/**
 * A customer-service question to be answered automatically.
 */
public class AutoResponseRequest {
    private String User_Account;
    private String Text;
    /**
     * Passed through as a string. Nothing here checks its format.
     */
    private String SourceLanguageCode;
    private String User_Region;

    public String getUser_Account() {
        return User_Account;
    }

    public String getText() {
        return Text;
    }

    public String getSourceLanguageCode() {
        return SourceLanguageCode;
    }

    public String getUser_Region() {
        return User_Region;
    }

    public void setUser_Account(String User_Account) {
        this.User_Account = User_Account;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public void setSourceLanguageCode(String SourceLanguageCode) {
        this.SourceLanguageCode = SourceLanguageCode;
    }

    public void setUser_Region(String User_Region) {
        this.User_Region = User_Region;
    }

    /**
     * Prints the question text in full along with the account.
     */
    @Override
    public String toString() {
        return "AutoResponseRequest{" +
                "User_Account='" + User_Account + '\'' +
                ", Text='" + Text + '\'' +
                ", SourceLanguageCode='" + SourceLanguageCode + '\'' +
                ", User_Region='" + User_Region + '\'' +
                '}';
    }

    /**
     * Every field starts null and is filled by the setters.
     */
    public AutoResponseRequest() {
    }
}
