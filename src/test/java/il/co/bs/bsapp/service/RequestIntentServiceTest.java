/*
 * Checks the background check used before Android 8. RequestIntentService, run directly against
 * StubServer, posts a notification that opens MainActivity, stores the new count and sets the next
 * alarm to AlarmReceiver. It does the same with night mode on outside its hours. AlarmReceiver
 * starts the service with ACTION_START, and cancelAlarm removes the alarm that startAlarm set.
 */
package il.co.bs.bsapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import il.co.bs.bsapp.StandInTest;
import il.co.bs.bsapp.service.broadcast_receivers.AlarmReceiver;
import il.co.bs.bsapp.service.scheduler.AlarmScheduler;
import il.co.bs.bsapp.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RequestIntentServiceTest extends StandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = app.getSystemService(AlarmManager.class);

    @Test
    public void newCountPostsNotificationAndSetsTheNextAlarm() throws Exception {
        saveLogin();
        // The server's count becomes 4 while the saved login holds no countKey, and the test
        // expects a notification and countKey 4.
        setCount(4);
        // create followed by handleIntent runs the service's work synchronously on the test
        // thread.
        Robolectric.buildIntentService(RequestIntentService.class, RequestIntentService.createStartIntent(app))
                .create().handleIntent();
        idle();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Новое сообщение", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("4", prefs().getString("countKey", null));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nightModeOutsideNightHoursStillPosts() throws Exception {
        saveLogin();
        // Night hours begin two hours from now, so the current hour lies outside them.
        saveNightHoursStartingIn(2);
        setCount(4);
        Robolectric.buildIntentService(RequestIntentService.class, RequestIntentService.createStartIntent(app))
                .create().handleIntent();
        idle();

        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void alarmReceiverStartsTheCheck() {
        new AlarmReceiver().onReceive(app, new Intent());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RequestIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_START", started.getAction());
    }

    @Test
    public void cancelAlarmRemovesTheAlarm() {
        AlarmScheduler.startAlarm(app, MainActivity.class);
        // The receiver class has to be AlarmReceiver for cancel to match the PendingIntent that
        // startAlarm created.
        AlarmScheduler.cancelAlarm(app, AlarmReceiver.class);

        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}
