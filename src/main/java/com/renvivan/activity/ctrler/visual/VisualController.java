/*
 * Runs three kinds of cloud request on TaskExecutor: a working-status command, a shadow update
 * with a parameter map, and a robot-info fetch. Each request is an anonymous RequestTask whose
 * sendRequest makes the cloud call and builds a ResponseBean. Its onSuccess and onFail forward
 * that bean to the matching VisualCallback methods.
 */
package com.renvivan.activity.ctrler.visual;

import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;
import com.renvivan.util2.CloudClient;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util3.CloudApi;

import java.util.HashMap;

public class VisualController {

    /**
     * May be null; each handler checks it before forwarding, so results are simply dropped when no
     * callback is set.
     */
    private VisualCallback callback;

    public VisualController(VisualCallback callback) {
        this.callback = callback;
    }

    /**
     * Send command to robot
     *
     * @param command  command name
     */
    public void sendCommand(final String command, final String params) {
        // The command and params strings are captured by the task and used only when it runs in
        // the background.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onFail(ResponseBean<String> response) {
                if (callback != null)
                    callback.onCommandFail(response);
            }

            @Override
            public void onSuccess(ResponseBean<String> response) {
                if (callback != null)
                    callback.onCommandSuccess(response);
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                // The status is always set to "1", whatever the returned string holds; the raw
                // reply is kept in the object for callers to inspect.
                String res = CloudApi.setWorkingStatus(command, params, CloudClient.getInstance().getIotDataClient());
                responseBean.setStatus("1");
                responseBean.setObject(res);
                return responseBean;
            }
        });
    }


    /**
     * Send command to robot
     *
     * @param command  command name
     * @param params   params contains name(name) and value(Object)
     */
    public void sendCommandWithParams(final String command, final HashMap<String, Object> params) {
        // Reports through onParamsSuccess and onParamsFail, not the command callbacks, so
        // listeners can tell the two request types apart.
        TaskExecutor.execute(new RequestTask<String>() {
            @Override
            public void onFail(ResponseBean<String> response) {
                if (callback != null)
                    callback.onParamsFail(response);
            }

            @Override
            public void onSuccess(ResponseBean<String> response) {
                if (callback != null)
                    callback.onParamsSuccess(response);
            }

            @Override
            public ResponseBean<String> sendRequest() {
                ResponseBean<String> responseBean = new ResponseBean<>();
                String res = CloudApi.updateThingShadowWithClient(command, params, CloudClient.getInstance().getIotDataClient());
                // A reply equal to "error", ignoring case, gets status "-100"; any other reply
                // gets "1".
                if (res.equalsIgnoreCase("error")) {
                    responseBean.setStatus("-100");
                } else {
                    responseBean.setStatus("1");
                }
                responseBean.setObject(res);
                return responseBean;
            }
        });
    }

    /**
     * The ResponseBean built by CloudApi.getRobotInfoV2 is returned unchanged and later forwarded
     * to the info callbacks.
     */
    public void fetchRobotInfo(final String robotId) {
        TaskExecutor.execute(new RequestTask<RobotInfo>() {
            @Override
            public void onFail(ResponseBean<RobotInfo> response) {
                if (callback != null)
                    callback.onRobotInfoFail(response);
            }

            @Override
            public void onSuccess(ResponseBean<RobotInfo> response) {
                if (callback != null)
                    callback.onRobotInfoSuccess(response);
            }

            @Override
            public ResponseBean<RobotInfo> sendRequest() {
                return CloudApi.getRobotInfoV2(robotId, CloudClient.getInstance().getIotDataClient(), false);
            }
        });
    }
}
