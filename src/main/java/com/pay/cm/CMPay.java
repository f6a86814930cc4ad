/*
 * Makes a purchase through the carrier billing kit behind the common PayInterface. Pay checks the
 * bill, the amount, whether SIM payment is allowed and whether the SIM type is SIM_CM. It then
 * calls Billing.pay with the bill's cmIap code and maps the kit's result onto the callback.
 * getIntance returns null until init has run.
 */
package com.pay.cm;

import android.content.Context;

import cn.cmgame.billing.Billing;

import com.common.payInterface.BillInfo;
import com.common.payInterface.PayCallBack;
import com.common.payInterface.PayConfig;
import com.common.payInterface.PayInterface;

/**
 * Pays through China Mobile's billing kit.
 */
public class CMPay extends PayInterface {
	private static CMPay instance;

	private CMPay(Context context) {
		super(context);
	}

	public static void init(Context context) {
		instance = new CMPay(context);
	}

	public static CMPay getIntance() {
		return instance;
	}

	@Override
	public void Pay(final BillInfo billInfo, final PayCallBack callBack) {
		// A null bill fails at once through getPayOther, without calling the billing kit.
		if (billInfo == null) {
			callBack.payFailed(getPayOther());
			return;
		}
		// The checks run in order, and only the first failing one's message is reported.
		String error = null;
		if (!isAblePay(billInfo.count)) {
			error = "amount not payable";
		} else if (!PayConfig.checkAbleSimPay(context)) {
			error = "pay blocked";
		} else if (PayConfig.GetSimType(context) != PayConfig.SIM_CM) {
			error = "not China Mobile";
		}
		if (error != null) {
			callBack.payFailed(getPayFailResult(billInfo.name, billInfo.id, error));
			return;
		}
		Billing.pay(context, billInfo.cmIap, new Billing.Listener() {
			@Override
			public void onResult(int result, String message) {
				// Any result other than PAID or CANCELLED is reported as a failure that carries
				// the kit's message.
				if (result == Billing.PAID) {
					callBack.paySuccessful(getPaySucResult(billInfo.name, billInfo.id));
				} else if (result == Billing.CANCELLED) {
					callBack.payCancel(getPayCancel(billInfo.name, billInfo.id));
				} else {
					callBack.payFailed(getPayFailResult(billInfo.name, billInfo.id, message));
				}
			}
		});
	}
}
