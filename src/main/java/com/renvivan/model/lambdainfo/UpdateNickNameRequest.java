/*
 * Adds one field, the new nickname, to whatever BaseRequest carries.
 */
package com.renvivan.model.lambdainfo;

/**
 * Request to change the user's nickname.
 */
public class UpdateNickNameRequest extends BaseRequest {
    private String Nick_Name;

    public String getNick_Name() {
        return Nick_Name;
    }

    public void setNick_Name(String Nick_Name) {
        this.Nick_Name = Nick_Name;
    }

    @Override
    public String toString() {
        // Nests BaseRequest's own toString text after the nickname inside the braces.
        return "UpdateNickNameRequest{" +
                "Nick_Name='" + Nick_Name + '\'' +
                ", " + super.toString() +
                '}';
    }

    public UpdateNickNameRequest() {
    }
}
