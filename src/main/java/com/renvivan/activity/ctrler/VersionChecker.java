/*
 * Runs an app version check as a RequestTask and forwards the response to its listener.
 * sendRequest fills the caller's request with the stored login name and area code, the platform
 * "android" and the app version name, then calls CloudApi.checkVersionV4.
 */
package com.renvivan.activity.ctrler;

import com.renvivan.Application;
import com.renvivan.model.ResponseBean;
import com.renvivan.model.lambdainfo.CheckVersionResponse;
import com.renvivan.model.lambdainfo.UpVersionRequestInfo;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.AppInfo;
import com.renvivan.util3.CloudApi;
import com.renvivan.util3.SharedPrefs;

public class VersionChecker {
    private VersionCheckListener controller;

    public VersionChecker(VersionCheckListener controller) {
        this.controller = controller;
    }

    public void checkVersion(final UpVersionRequestInfo upVersionRequestInfo) {
        TaskExecutor.execute(new RequestTask<CheckVersionResponse>() {
            @Override
            public void onFail(ResponseBean<CheckVersionResponse> bean) {
                // A null listener is allowed; results are then dropped.
                if (controller != null) {
                    controller.onCheckFailed(bean);
                }
            }

            @Override
            public void onSuccess(ResponseBean<CheckVersionResponse> bean) {
                if (controller != null) {
                    controller.onCheckSucceeded(bean);
                }
            }

            @Override
            public ResponseBean<CheckVersionResponse> sendRequest() {
                // Both values default to empty strings when nothing is stored; the request object
                // passed in is changed in place.
                String userAccount = SharedPrefs.getInstance().getString("loginName","");
                String area_Code = SharedPrefs.getInstance().getString("place_num","");
                upVersionRequestInfo.setArea_Code(area_Code);
                upVersionRequestInfo.setUser_Account(userAccount);
                upVersionRequestInfo.setAPP_Type("android");
                upVersionRequestInfo.setAPP_Version(AppInfo.getVersionName(Application.getAppContext()));
                return CloudApi.checkVersionV4(upVersionRequestInfo);
            }
        });
    }

}
