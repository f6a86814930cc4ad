/*
 * Logs the game's charge request, success and failure as realtime Stats events named
 * chargeRequest, chargeSuccess and chargeFailed. Their values go in a table that Stats turns into
 * the event's params object.
 */
package com.valnetec.analyse.game;

import com.valnetec.analyse.Stats;

import java.util.Hashtable;

/**
 * Charge events of the game, each logged through Stats with its values.
 */
public class CCPayment {
	public static void onChargeRequest(String orderId, String goodsId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String payType) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// Hashtable rejects null values, so a null argument throws NullPointerException here,
		// before any event is logged.
		params.put("orderId", orderId);
		params.put("goodsId", goodsId);
		// Amounts are boxed as Double and reach the report as JSON numbers.
		params.put("currencyAmount", currencyAmount);
		params.put("currencyType", currencyType);
		params.put("virtualCurrencyAmount", virtualCurrencyAmount);
		params.put("payType", payType);
		Stats.getInstance().logEvent("chargeRequest", params, true);
	}

	public static void onChargeSuccess(String orderId) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("orderId", orderId);
		Stats.getInstance().logEvent("chargeSuccess", params, true);
	}

	public static void onChargeFailed(String orderId, String reason) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("orderId", orderId);
		params.put("reason", reason);
		Stats.getInstance().logEvent("chargeFailed", params, true);
	}
}
