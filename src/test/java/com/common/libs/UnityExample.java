package com.common.libs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.bi.libs.BIWrapper;
import com.bi.libs.Coco;
import com.bi.libs.Redeem;
import com.common.push.LocalPush;
import com.cyledor.pay.outinterface.PayOutInterface;
import com.unity3d.player.UnityPlayer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.KitServer;

/**
 * Does Unity's part: starts Game, makes the calls that Unity's scripts make, and prints what
 * comes back. Run it with mvn test -Dtest=UnityExample (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		final KitServer server = new KitServer();
		String code = System.getProperty("code", "GIFT1003");
		server.addCode(code, 1003);
		Game game = Robolectric.buildActivity(Game.class).setup().get();

		String event = System.getProperty("event", "level_up");
		String params = System.getProperty("params", "{\"level\":\"3\"}");
		System.out.println("logEvent " + event + " " + params);
		BIWrapper.logEvent(event, params);
		String order = System.getProperty("order", "order-1");
		System.out.println("onChargeRequest " + order);
		Coco.onChargeRequest(order, System.getProperty("goods", "gems"), 6, 60, "cm");
		Waiting.until(() -> Waiting.event(server, "chargeRequest") != null);
		for (String report : server.reports) {
			System.out.println("The kit's server got: " + report);
		}

		System.out.println("redeemWithCode " + code);
		UnityPlayer.messages.clear();
		Redeem.redeemWithCode(code);
		Waiting.until(() -> ShadowToast.shownToastCount() > 0);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		server.stop();

		String bill = System.getProperty("bill",
				"{\"payId\":\"order-1\",\"name\":\"gems\",\"count\":6,\"cmIap\":\"001\"}");
		System.out.println("Pay " + bill);
		PayOutInterface.Pay(bill);
		idle();

		LocalPush.addOnePush();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		System.out.println("Local push scheduled for " + new java.util.Date(alarm.getTriggerAtMs()));
		alarms.fireAlarm(alarm);
		idle();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			System.out.println("Notification: " + notification.tickerText);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
