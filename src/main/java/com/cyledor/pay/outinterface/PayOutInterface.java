/*
 * Bridges Unity purchase requests to the CMPay billing interface. Init builds the single instance
 * i with a main-looper Handler and the CMPay instance. Pay then parses the bill on that thread and
 * reports the result back to Unity's AndroidScript object.
 */
package com.cyledor.pay.outinterface;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.common.payInterface.BillInfo;
import com.common.payInterface.PayCallBack;
import com.common.payInterface.PayInterface;
import com.pay.cm.CMPay;
import com.unity3d.player.UnityPlayer;

public class PayOutInterface {
	public static final int ERROR_CODE_NOSIM = 1;
	public static final int ERROR_CODE_NOTCM = 2;
	public static final int ERROR_CODE_NOTCT = 2;

	public static final String TAG = "WLSS";

	private Handler handler;
	private PayInterface payInterface = null;
	private PayRunnable payRunnable = new PayRunnable();
	public static PayOutInterface i;

	public static void Init(Context context) {
		i = new PayOutInterface();
		i.handler = new Handler(context.getMainLooper());
		CMPay.init(context);
		i.payInterface = CMPay.getIntance();
	}

	/**
	 * Requires Init first, since i is null before it. One PayRunnable is reused, so a second Pay
	 * made before the first posted run executes overwrites billInfo, and both runs use the later
	 * bill.
	 */
	public static void Pay(String billInfo) {
		Log.d(TAG, "[PayOutInterface.Pay]  billInfo : " + billInfo);
		i.payRunnable.SetBillInfo(billInfo);
		i.handler.post(i.payRunnable);
	}

	public class PayRunnable implements Runnable {
		private String billInfo;

		public void SetBillInfo(String billInfo) {
			this.billInfo = billInfo;
		}

		@Override
		public void run() {
			BillInfo binfo = BillInfo.ParseBillInfo(billInfo);

			i.payInterface.Pay(binfo, new PayCallBack() {

				@Override
				public void paySuccessful(String rstMsg) {
					UnityPlayer.UnitySendMessage("AndroidScript",
							"PayCallBack", rstMsg);

				}

				@Override
				public void payFailed(String failedCode) {

					UnityPlayer.UnitySendMessage("AndroidScript",
							"PayCallBackFail", failedCode);
				}

				@Override
				public void payCancel(String resultStr) {
					// Cancellation is sent to the same PayCallBackFail method as failure, carrying
					// the cancel result string.
					UnityPlayer.UnitySendMessage("AndroidScript",
							"PayCallBackFail", resultStr);
				}
			});
		}
	}
}
