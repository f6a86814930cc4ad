/*
 * Checks the daily local push in one pass. Starting Game turns push on, and addOnePush sets a
 * repeating daily alarm within the next day. Firing that alarm posts one notification with the
 * launcher icon and a ticker taken from pushTxt. Turning the flag off cancels the alarm, saves
 * false, and makes a later addOnePush schedule nothing.
 */
package com.common.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.common.push.LocalPush;
import com.common.tool.DataKeeper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	@Test
	public void aDailyPushIsScheduledFiredIntoANotificationAndTurnedOff() {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		assertTrue(LocalPush.isPush());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));

		// now is read before scheduling so the first trigger can be bounded: after now, and at
		// most one day plus 1000 ms of slack later.
		long now = System.currentTimeMillis();
		LocalPush.addOnePush();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY + 1000);

		alarms.fireAlarm(alarm);
		// Firing the alarm delivers its intent; idling lets the resulting main-looper work post
		// the notification before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		List<String> texts = Arrays.asList(game.getResources().getStringArray(R.array.pushTxt));
		// Any of the pushTxt strings is accepted, so which one is chosen does not matter here.
		assertTrue(texts.contains(notifications.get(0).tickerText.toString()));
		assertEquals(R.drawable.ic_launcher, notifications.get(0).icon);

		LocalPush.setPushFlag(false);
		// Turning push off cancels the pending alarm and stores false under LocalPush.PUSH.
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(DataKeeper.readBooleanValue(LocalPush.PUSH));
		// With the flag off, addOnePush must not schedule again.
		LocalPush.addOnePush();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
