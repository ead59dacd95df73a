/*
 * Wraps the server calls the app makes. Each public method fills a map with the fields its
 * endpoint takes and picks a parser for the reply. It then returns whatever
 * JsonRequest.requestJson makes of the endpoint URL, the map and the parser. Depending on the
 * method, the parser extracts structured data, returns the raw body, or returns an empty string
 * and ignores the body. Every method except submitFeedback stamps the map with the current time in
 * milliseconds under QUERY_TIME_STAMP.
 */
package com.renvivan.api;

import com.renvivan.model.PlaceBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.Endpoints;
import com.renvivan.util2.RobotUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds a fresh parameter map and a parser that JsonRequest applies to the response
 * body.
 */
public class ServerApi {

    /**
     * A new map per call keeps fields from one request out of the next.
     */
    private HashMap<String, Object> newParams() {
        return new HashMap<>();
    }

    public ResponseBean<ArrayList<PlaceBean>> getPlaces() {
        HashMap<String, Object> params = newParams();
        params.put("language", RobotUtils.getLanguage());
        // Milliseconds since the epoch, taken at the moment the map is built.
        params.put("QUERY_TIME_STAMP", System.currentTimeMillis());
        JsonRequest.ResponseParser<ArrayList<PlaceBean>> parser = new JsonRequest.ResponseParser<ArrayList<PlaceBean>>() {
            @Override
            public ArrayList<PlaceBean> parse(String response) throws JSONException {
                ArrayList<PlaceBean> placeList = new ArrayList<>();
                // Every key of the request_result_content object becomes a PlaceBean of (key,
                // value), so {"request_result_content":{"en":"UK"}} gives one PlaceBean("en",
                // "UK"). A reply without a request_result_content object throws JSONException.
                JSONObject joParent = new JSONObject(response);
                JSONObject content = joParent.getJSONObject("request_result_content");
                Iterator<String> keys = content.keys();
                while (keys.hasNext()) {
                    String language = keys.next();
                    String country = content.getString(language);
                    placeList.add(new PlaceBean(language, country));
                }
                return placeList;
            }
        };
        return new JsonRequest<ArrayList<PlaceBean>>().requestJson(Endpoints.getSelectCountryUrl(), params, parser);
    }

    public ResponseBean<String> fetchVerifyCode(String account) {
        HashMap<String, Object> params = newParams();
        params.put("MOBILE_PHONE_NUMBER", account);
        params.put("QUERY_TIME_STAMP", System.currentTimeMillis());
        JsonRequest.ResponseParser<String> parser = new JsonRequest.ResponseParser<String>() {
            @Override
            public String parse(String response) throws JSONException {
                // Returns the code found under REQUEST_IDENTIRY_CODE at the top level of the
                // reply; a reply without that key throws JSONException.
                JSONObject joParent = new JSONObject(response);
                return joParent.getString("REQUEST_IDENTIRY_CODE");
            }
        };
        return new JsonRequest<String>().requestJson(Endpoints.getSmsCodeUrl(), params, parser);
    }

    public ResponseBean<String> sendVerifyCode(String account) {
        HashMap<String, Object> params = newParams();
        params.put("MOBILE_PHONE_NUMBER", account);
        params.put("QUERY_TIME_STAMP", System.currentTimeMillis());
        JsonRequest.ResponseParser<String> parser = new JsonRequest.ResponseParser<String>() {
            @Override
            public String parse(String response) throws JSONException {
                // The body is not used, and callers get an empty string as the parsed value.
                return "";
            }
        };
        return new JsonRequest<String>().requestJson(Endpoints.getPasswordCodeUrl(), params, parser);
    }

    public ResponseBean<String> submitFeedback(String username, String content) {
        HashMap<String, Object> params = newParams();
        // No timestamp is added here, unlike the other requests.
        params.put("username", username);
        params.put("content", content);
        JsonRequest.ResponseParser<String> parser = new JsonRequest.ResponseParser<String>() {
            @Override
            public String parse(String response) throws JSONException {
                // Hands back the raw body unparsed.
                return response;
            }
        };
        return new JsonRequest<String>().requestJson(Endpoints.getFeedbackUrl(), params, parser);
    }

    public ResponseBean<String> checkVerifyCode(String account, String verifyCode) {
        HashMap<String, Object> params = newParams();
        params.put("MOBILE_PHONE_NUMBER", account);
        // This is the same key under which fetchVerifyCode reads the code from its reply.
        params.put("REQUEST_IDENTIRY_CODE", verifyCode);
        params.put("QUERY_TIME_STAMP", System.currentTimeMillis());
        JsonRequest.ResponseParser<String> parser = new JsonRequest.ResponseParser<String>() {
            @Override
            public String parse(String response) throws JSONException {
                // As in sendVerifyCode, the body is ignored and the parsed value is an empty
                // string.
                return "";
            }
        };
        return new JsonRequest<String>().requestJson(Endpoints.getPasswordCheckUrl(), params, parser);
    }

    public ResponseBean<String> resetPassword(String account, String newPassword, String verifyCode) {
        HashMap<String, Object> params = newParams();
        params.put("MOBILE_PHONE_NUMBER", account);
        params.put("PASS_WORD", newPassword);
        params.put("REQUEST_IDENTIRY_CODE", verifyCode);
        params.put("QUERY_TIME_STAMP", System.currentTimeMillis());
        JsonRequest.ResponseParser<String> parser = new JsonRequest.ResponseParser<String>() {
            @Override
            public String parse(String response) throws JSONException {
                return response;
            }
        };
        return new JsonRequest<String>().requestJson(Endpoints.getUpdatePasswordUrl(), params, parser);
    }
}
