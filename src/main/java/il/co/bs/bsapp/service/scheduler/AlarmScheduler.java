/*
 * Sets and cancels the one-shot alarm that wakes AlarmReceiver, and posts the new-message
 * notification through NotificationHelper, either following the sound and vibration settings or
 * silently. startAlarm and cancelAlarm both go through alarmIntent, so they address the same
 * PendingIntent.
 */
package il.co.bs.bsapp.service.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import il.co.bs.bsapp.service.broadcast_receivers.AlarmReceiver;

/**
 * The background check before Android 8: a one-shot alarm wakes AlarmReceiver, which starts
 * RequestIntentService; the service posts the notification and sets the next alarm.
 */
public class AlarmScheduler {
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    private static final long INTERVAL = 60 * 1000;

    // The alarm always goes to AlarmReceiver; activity is the screen the check runs for.
    public static void startAlarm(Context context, Class<?> activity) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts from wall-clock time and wakes the device. set fires only once, so
        // each check has to set the next alarm itself.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL,
                alarmIntent(context, AlarmReceiver.class));
    }

    public static void cancelAlarm(Context context, Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This removes the alarm from startAlarm only when receiver is AlarmReceiver.class,
        // because PendingIntents match on the intent's component and on request code 0.
        alarmManager.cancel(alarmIntent(context, receiver));
    }

    private static PendingIntent alarmIntent(Context context, Class<?> receiver) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per receiver class
        // instead of creating a new one on every call.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showMessageNotification(Context context, Class<?> activity) {
        new NotificationHelper(context).show("BS", "Новое сообщение", activity, false);
    }

    public static void showPlainMessageNotification(Context context, Class<?> activity) {
        // Passes silent as true, so this notification has no sound or vibration whatever the
        // settings say.
        new NotificationHelper(context).show("BS", "Новое сообщение", activity, true);
    }
}
