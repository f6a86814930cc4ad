/*
 * Shows the daily reminder notification when the alarm set by LocalPush fires. The text is a
 * random entry of the pushTxt string array, and tapping it launches an activity chosen by the
 * carrier flags in Config.
 */
package com.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.common.libs.Config;
import com.common.libs.R;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver
{
    public static final String TAG = "parkour";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        Log.d(TAG, "AlarmReceiver onReceive action : " + action);
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 定义Notification的各种属性
        int icon = R.drawable.ic_launcher; // 通知图标
        String title = context.getResources().getString(R.string.app_name); // 通知标题
        // The index comes from nextInt(length), so it ranges from 0 to length-1 and any entry can
        // be picked.
        String[] str = context.getResources().getStringArray(R.array.pushTxt);
        String message = str[new Random().nextInt(str.length)]; // 通知内容
        Log.d(TAG, "push content : " + message);
        long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示

        Intent notificationIntent = new Intent();
        // Default target is the Game activity in the app's own package; CM and CT builds replace
        // it, and isCM is tested first, so it wins if both report true.
        String actName = context.getPackageName() + ".Game";
        if (Config.isCM())
        {
            actName = "cn.cmgame.billing.ui.GameOpenActivity";
        }
        else if (Config.isCT())
        {
            actName = context.getPackageName() + ".SplashActivity";
        }
        notificationIntent.setClassName(context, actName);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms instead
        // of creating a new one each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 用上面的属性初始化 Nofification
        Notification notification = new Notification(icon, message, when);

        // 添加声音和震动提示
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后消失
        notification.setLatestEventInfo(context, title, message, contentIntent);

        // A fixed ID makes each new notification replace the previous one instead of stacking.
        final int NOTI_ID = 19232323;
        mNotificationManager.notify(NOTI_ID, notification);
    }
}
