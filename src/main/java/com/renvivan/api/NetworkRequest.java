/*
 * Posts a string body through HttpRequester2 on an optional Network, with fixed 3000 ms connect
 * and read timeouts. It parses the reply with the caller's parser and, on success, keeps the raw
 * reply as the bean's info. Failures keep the error-bean status and set a localized message chosen
 * by the kind of failure.
 */
package com.renvivan.api;

import android.net.Network;

import com.renvivan.Application;
import com.renvivan.R;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

class NetworkRequest<T> {

    public ResponseBean<T> request(String url, String data, Network network, ResponseParser<T> parser) {
        ResponseBean<T> responseBean = ResponseBean.getErrorBean();
        try {
            HttpRequester2 request = new HttpRequester2();
            String body = request.post(url, data,network, 3000,3000);
            LogUtil.verbose("url结果：", body);
            LogUtil.info((Object) ("body:" + body));
            // A reply outside 200–210 arrives here as the request_error text rather than an
            // exception, so its outcome depends on the parser.
            responseBean.setObject(parser.parse(body));
            responseBean.setInfo(body);
            responseBean.setStatusOK();
        } catch (IOException e) {
            responseBean.setInfo(Application.getAppContext().getString(R.string.request_connect_error));
        } catch (TimeoutException e) {
            responseBean.setInfo(Application.getAppContext().getString(R.string.request_time_out));
        } catch (Exception e) {
            responseBean.setInfo(Application.getAppContext().getString(R.string.request_data_error));
        }
        return responseBean;
    }
    public interface ResponseParser<T> {
        T parse(String jsonStr) throws JSONException;
    }
}
