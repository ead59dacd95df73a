/*
 * Callback pair through which VersionChecker reports the outcome of a version check.
 */
package com.renvivan.activity.ctrler;

import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.CheckVersionResponse;

public interface VersionCheckListener {
    void onCheckFailed(ResponseBean<CheckVersionResponse> bean);
    void onCheckSucceeded(ResponseBean<CheckVersionResponse> bean);
}
