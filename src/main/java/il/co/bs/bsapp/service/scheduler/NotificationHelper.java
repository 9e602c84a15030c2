/*
 * Posts a notification whose tap opens the given activity, with sound and vibration taken from the
 * settings. show reads the two preference flags and picks a channel id that encodes that choice.
 * On Android 8 and later it creates that channel. On older versions it applies the same choice
 * through setDefaults.
 */
package il.co.bs.bsapp.service.scheduler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import il.co.bs.bsapp.ui.activity.MainActivity;

/**
 * Posts the new-message notification; tapping it opens the app. Sound and vibration follow the
 * settings (soundKey, vibesKey in prefs "MyPrefs"), a silent one has neither.
 */
public class NotificationHelper {
    /**
     * The id is fixed, so each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String text) {
        show(title, text, MainActivity.class, false);
    }

    public void showSilentNotification(String title, String text) {
        show(title, text, MainActivity.class, true);
    }

    void show(String title, String text, Class<?> activity, boolean silent) {
        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Only whether the key is present counts, not its stored value. A silent request overrides
        // both flags.
        boolean sound = !silent && preferences.contains("soundKey");
        boolean vibrate = !silent && preferences.contains("vibesKey");
        // From Android 8 the channel decides sound and vibration, so each choice has its own channel
        String channelId = "messages" + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The notification text doubles as the channel name. Importance is LOW when neither
            // sound nor vibration is on, which keeps that channel quiet.
            NotificationChannel channel = new NotificationChannel(channelId, text,
                    sound || vibrate ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            // A channel otherwise keeps its default sound, so the sound is cleared explicitly when
            // it is off.
            if (!sound) channel.setSound(null, null);
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same
        // activity class.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, activity),
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
