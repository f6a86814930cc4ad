/*
 * Schedules a repeating daily alarm that AlarmReceiver turns into a notification, guarded by a
 * push flag persisted through DataKeeper. Init must run first, since it stores the Context that
 * cancelPush and addOnePush use; setPushFlag changes the flag and cancels the alarm when it is
 * turned off.
 */
package com.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.common.tool.DataKeeper;

import java.util.Date;

public class LocalPush
{
    public static final String PUSH = "PUSH";
    private static Context context;

    public static boolean pushFlag;

    public final static String ACTION_TAG = "com.common.push.AlarmReceiver.action";

    public static void Init(Context context)
    {
        LocalPush.context = context;
        // Saves true before reading it back, so every Init turns pushes on regardless of an
        // earlier setPushFlag(false).
        DataKeeper.save(PUSH, true);
        pushFlag = DataKeeper.readBooleanValue(PUSH);
    }

    public static void setPushFlag(boolean push)
    {
        Log.d("parkour", "LocalPush.setPushFlag : " + push);
        pushFlag = push;
        DataKeeper.save(PUSH, push);
        if (!push)
        {
            cancelPush();
        }
    }

    public static boolean isPush()
    {
        return pushFlag;
    }

    public static void cancelPush()
    {
        // Same target, action and request code 0 as addOnePush, so the PendingIntent matches the
        // scheduled alarm and cancel removes it.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_TAG);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(sender);
    }

    public static void addOnePush()
    {
        if (pushFlag)
        {
            Date d = new Date();
            int hour = d.getHours();
            // 距离下一个19点的毫秒数
            long extra;
            if (hour >= 19)
            {
                // Counts whole hours only: at 21:40 extra is 22 hours, firing near 19:40 next day;
                // at 10:15 it is 9 hours; at hour 19 it is a full day.
                extra = (24 - (hour - 19)) * AlarmManager.INTERVAL_HOUR;
            }
            else
            {
                extra = (19 - hour) * AlarmManager.INTERVAL_HOUR;
            }
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction(ACTION_TAG);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Repeats daily from the first trigger; RTC_WAKEUP wakes a sleeping device.
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + extra, AlarmManager.INTERVAL_DAY,
                    sender);
        }
    }
}
