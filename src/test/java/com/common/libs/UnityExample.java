package com.common.libs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.common.push.LocalPush;
import com.cyledor.pay.outinterface.PayOutInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Does Unity's part: starts Game, makes the calls that Unity's scripts make, and prints what
 * comes back. Run it with mvn test -Dtest=UnityExample (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();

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
