/*
 * Posts a map through HttpRequester and turns the reply into a ResponseBean. The bean's status
 * comes from the body's resultCode and its object from a parser the caller supplies. Transport and
 * timeout failures set a localized message and are reported when requested. Any parse or
 * result-code failure sets the data-error message.
 */
package com.renvivan.api;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.LogUtil;
import com.renvivan.util3.ErrorReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest<T> {

    public ResponseBean<T> requestJson(String url, HashMap<String, Object> data, ResponseParser<T> parser) {
        return requestJsonWithReport(url, data, parser, false);
    }

    public ResponseBean<T> requestJsonWithReport(String url, HashMap<String, Object> data, ResponseParser<T> parser, boolean sendStatistics) {
        ResponseBean<T> responseBean = ResponseBean.getErrorBean();
        try {
            HttpRequester request = new HttpRequester();
            String body = request.postMap(url, data);
            LogUtil.info((Object) ("body:" + body));

            LogUtil.verbose("获得的结果", body);
            // This runs before the parser. A resultCode below 1 throws here, so the parser only
            // sees bodies whose resultCode is 1 or more.
            parseResultCode(body, responseBean);
            responseBean.setObject(parser.parse(body));
            responseBean.setStatusOK();
        } catch (IOException e) {
            responseBean.setInfo(Application.getAppContext().getString(R.string.request_connect_error));
            if (sendStatistics)
                ErrorReporter.reportOnce(e, 1);
        } catch (TimeoutException e) {
            responseBean.setInfo(Application.getAppContext().getString(R.string.request_time_out));
            if (sendStatistics)
                ErrorReporter.reportOnce(e, 2);
        } catch (Exception e) {
            // Reached when the parser throws after parseResultCode stored 1. The status is reset
            // so the bean does not read as successful, while a stored 0 stays 0.
            if ("1".equals(responseBean.getStatus())) {
                responseBean.setStatus(ResponseBean.getErrorBean().getStatus());
            }
            responseBean.setInfo(Application.getAppContext().getString(R.string.request_data_error));
        }
        // Any status other than 1, including one left by a transport failure, gets the URL logged.
        if (!"1".equals(responseBean.getStatus())) {
            LogUtil.info((Object) ("error of path:" + url));
        }
        return responseBean;
    }

    private void parseResultCode(String json, ResponseBean<T> responseBean) throws JSONException {
        // A missing or non-numeric resultCode becomes -100, which is below 1 and so also counts as
        // a data error.
        final int resultCode = new JSONObject(json).optInt("resultCode", -100);
        responseBean.setStatus(String.valueOf(resultCode));
        if(resultCode < 1) {
            // 结果码小于1时按数据错误处理
            throw new JSONException("");
        }
    }

    public interface ResponseParser<T> {
        T parse(String json) throws JSONException;
    }
}
