/*
 * Receives the results of the three VisualController requests, with one success and one failure
 * method for each request type.
 */
package com.renvivan.activity.ctrler.visual;

import com.renvivan.model.ResponseBean;
import com.renvivan.model.RobotInfo;

public interface VisualCallback {
      void onParamsSuccess(ResponseBean<String> response);

      void onRobotInfoSuccess(ResponseBean<RobotInfo> response);

      void onRobotInfoFail(ResponseBean<RobotInfo> response);

      void onCommandFail(ResponseBean<String> response);

      void onParamsFail(ResponseBean<String> response);

      void onCommandSuccess(ResponseBean<String> response);
}
