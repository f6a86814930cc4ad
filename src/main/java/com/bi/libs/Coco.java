/*
 * Thin static wrappers over the CCAnalyse analytics and CCPayment billing calls, using the app id
 * and channel from Config. The init and lifecycle methods cast the Context to Activity, so they
 * need an Activity.
 */
package com.bi.libs;

import android.app.Activity;
import android.content.Context;

import com.valnetec.CCAnalyse;
import com.valnetec.analyse.game.CCPayment;
import com.common.libs.Config;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Coco {
	public static void init(Context context) {
		CCAnalyse.init((Activity) context, Config.coco_aid, Config.channel);
	}

	public static void onResume(Context context) {
		CCAnalyse.onResume((Activity) context);
	}

	public static void onPause(Context context) {
		CCAnalyse.onPause((Activity) context);
	}

	public static void onEvent(String eventId) {
		CCAnalyse.onEvent(eventId, true);
	}

	/**
	 * Flattens a JSON object string into a Hashtable of string values before sending; if props is
	 * not valid JSON, the stack trace is printed and no event is sent.
	 */
	public static void onEvent(String eventId, String props) {
		Hashtable<String, Object> map = new Hashtable<String, Object>();
		JSONObject json;
		try {
			json = new JSONObject(props);
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = json.getString(key);
				map.put(key, value);
			}
			CCAnalyse.onEvent(eventId, map, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onChargeRequest(String orderId, String goodsid,
			double currency, double amount, String payType) {
		// currency is multiplied by 100 and tagged CNY, so 6.0 becomes 600.0.
		CCPayment.onChargeRequest(orderId, goodsid, currency * 100, "CNY",
				amount, payType);
	}

	public static void onChargeSuccess(String orderId) {
		CCPayment.onChargeSuccess(orderId);
	}

	public static void onChargeFailed(String orderId, String reason) {
		CCPayment.onChargeFailed(orderId, reason);
	}
}
