/*
 * Tests PayOutInterface.Pay against the Billing class, whose answer each test sets. The outcome
 * comes back as one Unity message to AndroidScript: PayCallBack when paid, PayCallBackFail
 * otherwise. Its JSON status is 1 for paid, 0 for unpaid, -1 for cancelled, and -2 for an empty
 * bill. The answer is static, so it is reset to FAILED after each test.
 */
package com.common.libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.Billing;

import com.cyledor.pay.outinterface.PayOutInterface;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * payId order-1 comes back in the result as payid, and name gems as type.
	 */
	private static final String BILL = "{\"payId\":\"order-1\",\"name\":\"gems\",\"count\":6,\"cmIap\":\"001\"}";

	@Before
	public void startGame() {
		Robolectric.buildActivity(Game.class).setup();
		// Emptied after Game starts, so the message count in pay covers only the payment.
		UnityPlayer.messages.clear();
	}

	@After
	public void unpaid() {
		Billing.setAnswer(Billing.FAILED);
	}

	/**
	 * Calls Pay, runs the main looper so the callback arrives, and checks for exactly one message
	 * that starts with AndroidScript.method(. The JSON is whatever lies between that prefix and
	 * the last character: AndroidScript.PayCallBack({...}) yields {...}.
	 */
	private JSONObject pay(String bill, String method) throws Exception {
		PayOutInterface.Pay(bill);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, UnityPlayer.messages.size());
		String prefix = "AndroidScript." + method + "(";
		String message = UnityPlayer.messages.get(0);
		assertEquals(prefix, message.substring(0, prefix.length()));
		return new JSONObject(message.substring(prefix.length(), message.length() - 1));
	}

	@Test
	public void theBillingKitAnswersUnpaid() throws Exception {
		JSONObject result = pay(BILL, "PayCallBackFail");
		assertEquals("0", result.getString("status"));
		assertEquals("order-1", result.getString("payid"));
	}

	@Test
	public void aPaidBillAnswersPayCallBack() throws Exception {
		Billing.setAnswer(Billing.PAID);
		JSONObject result = pay(BILL, "PayCallBack");
		assertEquals("1", result.getString("status"));
		assertEquals("gems", result.getString("type"));
	}

	@Test
	public void aCancelledBillAnswersCancel() throws Exception {
		Billing.setAnswer(Billing.CANCELLED);
		assertEquals("-1", pay(BILL, "PayCallBackFail").getString("status"));
	}

	@Test
	public void anEmptyBillFailsAsOther() throws Exception {
		Billing.setAnswer(Billing.PAID);
		// Even with the kit set to pay, an empty bill gives -2.
		assertEquals("-2", pay("", "PayCallBackFail").getString("status"));
	}
}
