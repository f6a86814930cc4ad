/*
 * Base class for the app's receiver of push messages. onReceive accepts only intents whose action
 * is ACTION_MESSAGE, reads the text from EXTRA_MESSAGE, logs it and passes it to onMessage.
 * PendingStore.flush builds exactly such intents and addresses them to the app's own package. The
 * other abstract callbacks are for subclasses to implement and are not called from this class.
 */
package com.cocos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cocos.push.service.util.PushLogger;

import java.util.List;

/**
 * The app's receiver of the push kit: the kit broadcasts each message from the server with
 * ACTION_MESSAGE, and onReceive hands it to onMessage.
 */
public abstract class CCPushRecevier extends BroadcastReceiver {
	/**
	 * PendingStore uses this action and the extra key below when it builds its broadcasts, so any
	 * change here must match there.
	 */
	public static final String ACTION_MESSAGE = "com.cocos.push.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored without a log line. An intent that lacks the extra reaches
		// onMessage with null.
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			String text = intent.getStringExtra(EXTRA_MESSAGE);
			PushLogger.info(getClass().getName() + " onMessage " + text);
			onMessage(context, text);
		}
	}

	public abstract void onSetTags(Context context, int retCode, List<String> sucessTags, List<String> failTags);

	public abstract void onMessage(Context context, String message);

	public abstract void onLocalTimer(Context context, String message);

	public abstract void onDelTags(Context context, int retCode, List<String> sucessTags, List<String> failTags);

	public abstract void onDelAccount(Context context, int retCode);

	public abstract void onSetAccount(Context context, int retCode, String account);

	public abstract void onStartPush(Context context, int retCode);

	public abstract void onStopPush(Context context, int retCode);

	public abstract void onReceiveImMessage(Context context, String from, String message);

	public abstract void onSendImMessage(Context context, String to, int retCode, String message);
}
