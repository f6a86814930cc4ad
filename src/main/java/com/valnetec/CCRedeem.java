/*
 * Redeems a code by sending a signed GET request that carries the code, app id, channel and device
 * id to the redeem address. The parsed outcome goes to a CCRedeemListener. init stores the
 * context, app id and channel that every request uses, and a null context is what marks the
 * not-initialized case.
 */
package com.valnetec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnetec.analyse.ApiConfig;
import com.valnetec.analyse.DeviceInfo;
import com.valnetec.analyse.Logger;
import com.valnetec.base.net.HttpCallback;
import com.valnetec.base.net.HttpClient;
import com.valnetec.base.net.HttpRequest;
import com.valnetec.base.net.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems a code with the kit's server. The listener is called on the main thread: 0 from the
 * server is a success with its returnId, another status a failure with that status, no answer
 * -1, and a call before init -2.
 */
public class CCRedeem {
	private static Context context;
	private static String appId;
	private static String channel;

	public static void init(Context context, String appId, String channel) {
		CCRedeem.context = context;
		CCRedeem.appId = appId;
		CCRedeem.channel = channel;
	}

	public static void redeemWithCode(String code, final CCRedeemListener listener) {
		if (context == null) {
			answer(listener, -2, "not initialized", 0);
			return;
		}
		String deviceId = DeviceInfo.getDeviceId();
		// Signs the raw values, not their URL-encoded forms, joined with '&' and ending in '&'.
		// For example, code ABC, app a1, channel c1 and device d1 hash the text "ABC&a1&c1&d1&".
		String sign = Md5Util.md5(code + "&" + appId + "&" + channel + "&" + deviceId + "&");
		String url;
		try {
			// Each value is URL-encoded, while the sign is appended as it is, since lower-case hex
			// needs no escaping.
			url = ApiConfig.REDEEM_URL + "?code=" + URLEncoder.encode(code, "UTF-8")
					+ "&appid=" + URLEncoder.encode(appId, "UTF-8")
					+ "&channel=" + URLEncoder.encode(channel, "UTF-8")
					+ "&device=" + URLEncoder.encode(deviceId, "UTF-8") + "&sign=" + sign;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		Logger.debug("redeem " + url);
		// HttpClient calls back on its own background thread; answer moves the result to the main
		// thread before the listener sees it.
		HttpClient.getInstance().send(new HttpRequest(url), new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A missing or non-integer status, or a body that is not JSON, ends as failure
					// -1 with the raw body in the message. msg defaults to an empty string and
					// returnId to 0.
					answer(listener, json.getInt("status"), json.optString("msg"), json.optInt("returnId"));
				} catch (JSONException e) {
					answer(listener, -1, "bad answer: " + response, 0);
				}
			}

			@Override
			public void onFailure() {
				answer(listener, -1, "no answer from the server", 0);
			}
		});
	}

	/**
	 * Every outcome, including the not-initialized case, is posted to the main looper. The
	 * listener therefore never runs inside redeemWithCode itself.
	 */
	private static void answer(final CCRedeemListener listener, final int status,
			final String msg, final int returnId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (status == 0) {
					listener.redeemSuccess(returnId);
				} else {
					listener.redeemFailed(status, msg);
				}
			}
		});
	}
}
