/*
 * Runs the whole kit once, as Unity's scripts would, and prints each result instead of asserting
 * on it. The run covers an analytics event and a charge request reaching KitServer, a redeem and
 * its toast, a payment, a local push fired into a notification, and a server message handed to
 * CCReceiver. Each input can be replaced through a system property (code, event, params, order,
 * goods, bill, push). KitServer is stopped right after the redeem. The push connection is awaited
 * only at the end, when the looper is first advanced far enough for its connect alarm.
 */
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
import com.cocos.CCPush;
import com.cocos.push.service.ConnectionState;
import com.common.push.LocalPush;
import com.cyledor.pay.outinterface.PayOutInterface;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import server.KitServer;
import server.PushServer;

/**
 * Does Unity's part: starts the stand-in servers and Game, makes the calls that Unity's scripts
 * make, and prints what comes back. Run it with mvn test -Dtest=UnityExample (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		final KitServer server = new KitServer();
		// The code to redeem defaults to GIFT1003 and is registered with return id 1003.
		String code = System.getProperty("code", "GIFT1003");
		server.addCode(code, 1003);
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		// PushServer is listening before any idling, so the connect alarm fired later by
		// idleFor(6) finds it up.
		PushServer pushServer = new PushServer(CCPush.getPort());

		String event = System.getProperty("event", "level_up");
		String params = System.getProperty("params", "{\"level\":\"3\"}");
		System.out.println("logEvent " + event + " " + params);
		BIWrapper.logEvent(event, params);
		String order = System.getProperty("order", "order-1");
		System.out.println("onChargeRequest " + order);
		Coco.onChargeRequest(order, System.getProperty("goods", "gems"), 6, 60, "cm");
		// Waits for the report with id chargeRequest. The logEvent report may have arrived too,
		// and every report received so far is printed.
		Waiting.until(() -> Waiting.event(server, "chargeRequest") != null);
		for (String report : server.reports) {
			System.out.println("The kit's server got: " + report);
		}

		System.out.println("redeemWithCode " + code);
		Redeem.redeemWithCode(code);
		// Waits for the first toast of the run, which is the redeem's answer since nothing earlier
		// here shows one.
		Waiting.until(() -> ShadowToast.shownToastCount() > 0);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		server.stop();

		String bill = System.getProperty("bill",
				"{\"payId\":\"order-1\",\"name\":\"gems\",\"count\":6,\"cmIap\":\"001\"}");
		System.out.println("Pay " + bill);
		PayOutInterface.Pay(bill);
		// Zero seconds runs only the tasks already due, which delivers the pay callback to
		// UnityPlayer, which prints it.
		idleFor(0);

		LocalPush.addOnePush();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		System.out.println("Local push scheduled for " + new Date(alarm.getTriggerAtMs()));
		alarms.fireAlarm(alarm);
		idleFor(0);
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			System.out.println("Notification: " + notification.tickerText);
		}

		// Only here is the looper advanced far enough for the push connect alarm.
		idleFor(6);
		Waiting.until(() -> ConnectionState.registered);
		System.out.println("Push: connected to " + CCPush.getHost() + ":" + CCPush.getPort());
		final String text = System.getProperty("push", "Your daily gift is ready");
		System.out.println("The push server sends: " + text);
		pushServer.send(text);
		// Each poll advances one second of looper time until CCReceiver has been handed anything.
		Waiting.until(() -> {
			idleFor(1);
			return !Waiting.handed().isEmpty();
		});
		System.out.println("CCReceiver was handed: " + Waiting.handed());
		pushServer.stop();
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
