/*
 * Builds a parameter map and a response parser for each account request, then passes both with an
 * Endpoints URL to a new JsonRequest and returns its ResponseBean unchanged. Every public method
 * follows that pattern independently; the class keeps no fields, so calls share no state. All
 * calls except submitFeedback add a millisecond QUERY_TIME_STAMP. The parsers range from reading
 * one field, or turning an object into a list, to returning the raw body or an empty string.
 */
package com.renvivan.util2;

import com.renvivan.api.JsonRequest;
import com.renvivan.model.PlaceBean;
import com.renvivan.model.ResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
	/**
	 * A new map per call keeps parameters from one request out of the next.
	 */
	private HashMap<String, Object> newParams() {
		return new HashMap<>();
	}

	public ResponseBean<ArrayList<PlaceBean>> fetchPlaces() {
		HashMap<String, Object> params = this.newParams();
		params.put("language", RobotUtils.getLanguage());
		// Epoch milliseconds taken when the map is built, not when the request is sent.
		params.put("QUERY_TIME_STAMP", System.currentTimeMillis());

		JsonRequest.ResponseParser<ArrayList<PlaceBean>> responseParser =
				new JsonRequest.ResponseParser<ArrayList<PlaceBean>>() {
					@Override
					public ArrayList<PlaceBean> parse(String response) throws JSONException {
						ArrayList<PlaceBean> placeBeans = new ArrayList<>();
						// A missing request_result_content object makes getJSONObject throw a
						// JSONException, which leaves parse without a list.
						JSONObject jResult = new JSONObject(response);
						JSONObject jContent = jResult.getJSONObject("request_result_content");
						// Each key/value pair of the content object becomes one PlaceBean: content
						// {"X":"Y"} yields a single PlaceBean("X","Y"), and an empty object yields
						// an empty list. Order follows JSONObject key iteration, not necessarily
						// the order in the response text.
						Iterator<String> it = jContent.keys();
						while (it.hasNext()) {
							String code = it.next();
							String value = jContent.getString(code);
							placeBeans.add(new PlaceBean(code, value));
						}
						return placeBeans;
					}
				};

		return new JsonRequest<ArrayList<PlaceBean>>().requestJson(Endpoints.getSelectCountryUrl(), params, responseParser);
	}


	/**
	 * 请求验证码
	 *
	 * @param phoneNumber 手机号
	 * @return 验证码
	 */
	public ResponseBean<String> requestIdentityCode(String phoneNumber) {
		HashMap<String, Object> params = this.newParams();
		params.put("MOBILE_PHONE_NUMBER", phoneNumber);
		params.put("QUERY_TIME_STAMP", System.currentTimeMillis());

		JsonRequest.ResponseParser<String> responseParser = new JsonRequest.ResponseParser<String>() {
			@Override
			public String parse(String response) throws JSONException {
				JSONObject jResult = new JSONObject(response);
				// The code is read from the top-level object; if the field is absent, getString
				// throws and parse fails.
				return jResult.getString("REQUEST_IDENTIRY_CODE");
			}
		};

		return new JsonRequest<String>().requestJson(Endpoints.getSmsCodeUrl(), params, responseParser);
	}

	public ResponseBean<String> checkPhone(String phoneNUmber) {
		HashMap<String, Object> params = this.newParams();
		params.put("MOBILE_PHONE_NUMBER", phoneNUmber);
		params.put("QUERY_TIME_STAMP", System.currentTimeMillis());

		JsonRequest.ResponseParser<String> responseParser = new JsonRequest.ResponseParser<String>() {
			@Override
			public String parse(String response) throws JSONException {
				// The body is ignored and the parsed value is always an empty string, so callers
				// must read the outcome from the ResponseBean itself.
				return "";
			}
		};

		// The phone check is sent to the password-code URL.
		return new JsonRequest<String>().requestJson(Endpoints.getPasswordCodeUrl(), params, responseParser);
	}

	public ResponseBean<String> submitFeedback(String username, String content) {
		HashMap<String, Object> params = this.newParams();
		params.put("username", username);
		// Unlike the other requests, no QUERY_TIME_STAMP is added here.
		params.put("content", content);

		JsonRequest.ResponseParser<String> responseParser = new JsonRequest.ResponseParser<String>() {
			@Override
			public String parse(String response) throws JSONException {
				// The raw response body is returned without parsing.
				return response;
			}
		};

		return new JsonRequest<String>().requestJson(Endpoints.getFeedbackUrl(), params, responseParser);
	}


	/**
	 * 验证验证码
	 *
	 * @return String.
	 */
	public ResponseBean<String> verifyCode(String phoneNumber, String identityCode) {
		HashMap<String, Object> params = this.newParams();
		params.put("MOBILE_PHONE_NUMBER", phoneNumber);
		// This is the same key that requestIdentityCode's parser reads, so a code can be sent back
		// under the name it arrived with.
		params.put("REQUEST_IDENTIRY_CODE", identityCode);
		params.put("QUERY_TIME_STAMP", System.currentTimeMillis());

		JsonRequest.ResponseParser<String> responseParser = new JsonRequest.ResponseParser<String>() {
			@Override
			public String parse(String response) throws JSONException {
				// As in checkPhone, the body is discarded and an empty string is always returned.
				return "";
			}
		};

		return new JsonRequest<String>().requestJson(Endpoints.getPasswordCheckUrl(), params, responseParser);
	}

	/**
	 * 提交手机号、新密码和验证码
	 *
	 * @param mobilePhoneNumber 手机号
	 * @param newPass           新密码
	 * @param verificationCode  验证码
	 * @return String.
	 */
	public ResponseBean<String> register(String mobilePhoneNumber, String newPass,
																			 String verificationCode) {
		HashMap<String, Object> params = this.newParams();
		params.put("MOBILE_PHONE_NUMBER", mobilePhoneNumber);
		params.put("PASS_WORD", newPass);
		// Phone, new password and code go together in one request to the update-password URL.
		params.put("REQUEST_IDENTIRY_CODE", verificationCode);
		params.put("QUERY_TIME_STAMP", System.currentTimeMillis());

		JsonRequest.ResponseParser<String> responseParser = new JsonRequest.ResponseParser<String>() {
			@Override
			public String parse(String response) throws JSONException {
				return response;
			}
		};

		return new JsonRequest<String>().requestJson(Endpoints.getUpdatePasswordUrl(), params, responseParser);
	}
}
