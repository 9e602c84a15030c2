/*
 * Runs RequestJobService under Robolectric with a saved login and a stored count of 3, then checks
 * what notification the job posts for a given count and given settings. Each test writes its
 * preferences and sets the count, then calls runJob, which builds the service, starts the job
 * directly and reads back every posted notification. The sound and vibration the job chose are
 * read from the notification's channel.
 */
package il.co.bs.bsapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobScheduler;

import il.co.bs.bsapp.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class RequestJobServiceTest extends StandInTest {
    private NotificationManager manager;
    private RequestJobService service;

    @Before
    public void logIn() {
        saveLogin();
        prefs().edit().putString("countKey", "3").apply();
        manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private List<Notification> runJob() {
        // A fresh service is built for each run and kept in the field, so a test can later ask its
        // shadow whether the job reported itself finished.
        service = Robolectric.buildService(RequestJobService.class).create().get();
        // The job is started by hand with null JobParameters, and idle() is called before the
        // notifications are read.
        service.onStartJob(null);
        idle();
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void raisedCountPostsNotificationAsSettingsSayAndSchedulesAgain() throws Exception {
        prefs().edit().putString("soundKey", "true").apply();
        setCount(5);
        Notification notification = runJob().get(0);

        assertEquals("Новое сообщение", notification.extras.getString(Notification.EXTRA_TEXT));
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertNotNull(channel.getSound());
        // Vibration stays off because only soundKey was set to true in this test.
        assertFalse(channel.shouldVibrate());
        assertEquals("5", prefs().getString("countKey", null));
        // A single pending job shows that the service scheduled itself again.
        assertEquals(1, RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
                .getAllPendingJobs().size());
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void sameCountPostsNothing() {
        // This relies on the count the job sees matching the stored "3", in which case nothing is
        // posted.
        assertTrue(runJob().isEmpty());
    }

    @Test
    public void nightModeInNightHoursPostsSilently() throws Exception {
        prefs().edit().putString("soundKey", "true").putString("vibesKey", "true").apply();
        saveNightHoursStartingIn(0);
        setCount(4);
        Notification notification = runJob().get(0);

        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        // Sound and vibration are both on in the settings, yet during night hours the channel gets
        // neither.
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
    }

    @Test
    public void nightModeOutsideNightHoursPostsAsSettingsSay() throws Exception {
        prefs().edit().putString("soundKey", "true").apply();
        saveNightHoursStartingIn(2);
        setCount(4);
        Notification notification = runJob().get(0);

        assertNotNull(manager.getNotificationChannel(notification.getChannelId()).getSound());
    }

    @Test
    public void count10000ClearsThePrefs() throws Exception {
        // For this count the job is expected to remove the saved login keys.
        setCount(10000);
        runJob();

        assertFalse(prefs().contains("idKey"));
        assertFalse(prefs().contains("nameKey"));
    }
}
