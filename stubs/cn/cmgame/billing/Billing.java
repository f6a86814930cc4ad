package cn.cmgame.billing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for China Mobile's billing kit, which can't be had here. It charges nothing and
 * answers unpaid; only a test's own call to setAnswer makes it answer paid or cancelled.
 */
public class Billing {
	public static final int PAID = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;

	public interface Listener {
		void onResult(int result, String message);
	}

	private static int answer = FAILED;

	public static void setAnswer(int result) {
		answer = result;
	}

	public static void pay(Context context, String billingIndex, Listener listener) {
		Log.d("Billing", "stand-in billing kit asked to charge " + billingIndex);
		listener.onResult(answer, answer == FAILED ? "unpaid" : billingIndex);
	}
}
