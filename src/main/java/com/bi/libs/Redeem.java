/*
 * Lets players redeem codes. init stores the Context and a main-looper Handler in static fields
 * and starts CCRedeem, so it must run before redeemWithCode and inputCode. inputCode shows a
 * text-entry dialog on the main thread, and its OK button passes the typed text to redeemWithCode.
 * The listener of redeemWithCode reports the outcome to Unity and as a toast.
 */
package com.bi.libs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnetec.CCRedeem;
import com.valnetec.CCRedeemListener;
import com.common.libs.Config;
import com.common.libs.R;
import com.unity3d.player.UnityPlayer;

public class Redeem {
	public static final String TAG = "wlss";
	/**
	 * Set by init and used by the dialog and every toast; null until init runs.
	 */
	public static Context context;

	/**
	 * Bound to the Context's main looper so the posted dialog is built on that thread; null until
	 * init runs.
	 */
	public static Handler handler;

	public static void init(Context context) {
		Redeem.context = context;
		handler = new Handler(context.getMainLooper());
		CCRedeem.init(context, Config.reemAppid, Config.channel);
	}

	public static void redeemWithCode(String code) {
		CCRedeem.redeemWithCode(code, new CCRedeemListener() {
			@Override
			public void redeemSuccess(int returnId) {
				Log.d(TAG, "[Redeem.redeemWithCode] returnId : " + returnId);

				// Only success is forwarded to Unity: the returnId goes as a string to
				// RedeemFeedbackSuc on the AndroidScript object, and then a toast is shown.
				UnityPlayer.UnitySendMessage("AndroidScript",
						"RedeemFeedbackSuc", String.valueOf(returnId));

				String showText = new String();

				// Each listed id gets a toast naming its reward; any other id falls to the default
				// plain success toast.
				switch (returnId) {
				case 1003:
					showText = "兑换成功，奖励400曲玉";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1005:
					showText = "兑换成功，奖励1000曲玉";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1008:
					showText = "兑换成功，奖励1760曲玉";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1010:
					showText = "兑换成功，奖励等级每提升5级，返还曲玉，合计10000曲玉";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1001:
					showText = "兑换成功，奖励300曲玉 初级晶石*3";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1028:
					showText = "兑换成功，奖励1300曲玉";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1015:
					showText = "兑换成功，奖励3600曲玉";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1020:
					showText = "兑换成功，奖励限时礼包";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				default:
					showText = "兑换成功";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				}
			}

			@Override
			public void redeemFailed(int errorCode, String errorMsg) {
				// Failures reach only the log and a toast; Unity gets no message for them.
				Log.d(TAG, "[Redeem.redeemWithCode] code : " + errorCode
						+ " errorMsg : " + errorMsg);

				String showText = new String();
				// Each listed error code gets its own toast, and any other code gets the generic
				// failure text.
				switch (errorCode) {
				case -1:
					showText = "兑换码错误或网络连接错误";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					showText = "签名错误";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case -2:
					showText = "未初始化";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					showText = "格式错误";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					showText = "兑换码已使用";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
					break;
				default:
					showText = "兑换失败";
					Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public static void inputCode() {
		// Posted rather than run directly, so the dialog is created on the main-looper thread
		// whatever thread calls inputCode.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final LayoutInflater inflater = LayoutInflater.from(context);
				final View inputView = inflater.inflate(R.layout.inputcode,
						null);
				builder.setView(inputView);
				builder.setPositiveButton(context.getResources().getString(
						R.string.game_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The inputcode layout must hold an EditText with id inputCode; the text
						// is sent as typed, including when it is empty.
						EditText et = inputView.findViewById(R.id.inputCode);
						String inputCode = et.getText().toString();
						Log.d(TAG, "input code : " + inputCode);
						redeemWithCode(inputCode);
					}
				});
				// Cancel does nothing beyond the dialog dismissing itself on a button click.
				builder.setNegativeButton(context.getResources().getString(
						R.string.game_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				Dialog dlg = builder.create();
				dlg.show();
			}
		});
	}

	private static String errorMessage = "";

	public static void showText(boolean isRedeemSuccess) {
	}

}
