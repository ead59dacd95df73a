/*
 * Serializable holder for an integer result code, a robot account string and a version string,
 * each with a getter and setter.
 */
package com.renvivan.model;

import java.io.Serializable;

public class RobotVersionBean implements Serializable {
    /**
     * Stays 0 until set, just as the two strings stay null; nothing here checks any of the values.
     */
    private int request_result;
    private String robotAccount;
    private String robotVersion;

    public int getRequest_result() {
        return request_result;
    }

    public String getRobotAccount() {
        return robotAccount;
    }

    public String getRobotVersion() {
        return robotVersion;
    }

    public void setRequest_result(int request_result) {
        this.request_result = request_result;
    }

    public void setRobotAccount(String robotAccount) {
        this.robotAccount = robotAccount;
    }

    public void setRobotVersion(String robotVersion) {
        this.robotVersion = robotVersion;
    }
}
