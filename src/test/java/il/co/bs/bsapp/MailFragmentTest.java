/*
 * Checks the main screen for a logged-in user: the shown name and the scheduled RequestJobService
 * job, opening settings, and logout clearing everything and returning to login. It also checks the
 * exit dialog, whose leave button stops the check and closes the app while stay keeps both.
 */
package il.co.bs.bsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import il.co.bs.bsapp.service.RequestJobService;
import il.co.bs.bsapp.ui.activity.MainActivity;
import il.co.bs.bsapp.ui.fragment.LoginFragment;
import il.co.bs.bsapp.ui.fragment.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MailFragmentTest extends StandInTest {
    private MainActivity activity;
    private JobScheduler jobScheduler;

    @Before
    public void startLoggedIn() {
        // A saved login makes startApp show MailFragment, which schedules the check job.
        saveLogin();
        activity = startApp();
        jobScheduler = activity.getSystemService(JobScheduler.class);
    }

    /**
     * Clicks a button of the most recently shown dialog and drains the looper. which is a
     * DialogInterface button constant.
     */
    private AlertDialog clickInDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    @Test
    public void mainScreenShowsUserNameAndSchedulesTheCheck() {
        assertEquals(" Иван Петров", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        // The pending job proves that the Android 8 and later branch of MailFragment ran.
        assertEquals(RequestJobService.class.getName(),
                jobScheduler.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void settingsButtonOpensSettings() {
        activity.findViewById(R.id.settings_button).performClick();
        idle();

        assertTrue(shown(activity) instanceof SettingsFragment);
    }

    @Test
    public void logoutClearsPrefsStopsTheCheckAndReturnsToLogin() {
        activity.findViewById(R.id.logout_button).performClick();

        // Logout removes every preference, cancels the job and finishes the activity after
        // starting a new MainActivity.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
        assertTrue(activity.isFinishing());
        // Builds the activity from the intent that logout started, to check that without a saved
        // login it opens on LoginFragment.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(shown(restarted) instanceof LoginFragment);
    }

    @Test
    public void exitAsksAndLeaveStopsTheCheckAndCloses() {
        activity.findViewById(R.id.exit_button).performClick();
        idle();
        clickInDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogStayKeepsTheApp() {
        activity.findViewById(R.id.exit_button).performClick();
        idle();
        clickInDialog(DialogInterface.BUTTON_NEGATIVE);

        assertFalse(activity.isFinishing());
        assertFalse(jobScheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void backOnLastScreenAsksToLeaveAndStayRestarts() {
        // Back on the last screen opens the leave dialog with the leave_message text.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = clickInDialog(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(activity.getString(R.string.leave_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Even the negative button finishes the activity, but unlike leaving, it keeps the job
        // pending.
        assertTrue(activity.isFinishing());
        assertFalse(jobScheduler.getAllPendingJobs().isEmpty());
    }
}
