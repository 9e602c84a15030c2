/*
 * Checks SettingsFragment through its views. The night, sound and vibration switches add or remove
 * their keys in MyPrefs. The hours dialog stores the chosen hours and shows them, and a cancelled
 * dialog discards its turns. The back button returns to MailFragment. Each test starts logged in
 * on the settings screen.
 */
package il.co.bs.bsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import il.co.bs.bsapp.ui.activity.MainActivity;
import il.co.bs.bsapp.ui.fragment.MailFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsFragmentTest extends StandInTest {
    private MainActivity activity;

    @Before
    public void openSettings() {
        saveLogin();
        activity = startApp();
        activity.findViewById(R.id.settings_button).performClick();
        idle();
    }

    /**
     * Clicks a view and drains the looper so that fragment changes and dialogs appear.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void nightSwitchStoresNightKeyAndShowsTheHours() {
        click(R.id.checkBox_night);
        // Turning night mode on stores nightKey and shows the hours row; turning it off removes
        // both.
        assertTrue(prefs().contains("nightKey"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.night_lt).getVisibility());

        click(R.id.checkBox_night);
        assertFalse(prefs().contains("nightKey"));
        assertEquals(View.GONE, activity.findViewById(R.id.night_lt).getVisibility());
    }

    @Test
    public void hoursDialogStoresAndShowsTheChosenHours() {
        click(R.id.checkBox_night);
        click(R.id.night_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker to = dialog.findViewById(R.id.npId), from = dialog.findViewById(R.id.npId2);
        // With no hours stored, npId starts at the end hour 8 and npId2 at the start hour 23.
        assertEquals(8, to.getValue());
        assertEquals(23, from.getValue());

        // A picker tells its listener only of the user's turns, so the test turns them so
        to.setValue(6);
        shadowOf(to).getOnValueChangeListener().onValueChange(to, 8, 6);
        from.setValue(22);
        shadowOf(from).getOnValueChangeListener().onValueChange(from, 23, 22);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Hours are stored as strings: the start hour under from and the end hour under to.
        assertEquals("22", prefs().getString("from", null));
        assertEquals("6", prefs().getString("to", null));
        assertEquals("Ночные часы с 22 до 6 утра ",
                ((TextView) activity.findViewById(R.id.night_tv)).getText().toString());
    }

    @Test
    public void cancelledTurnIsNotStoredOnTheNextAccept() {
        click(R.id.checkBox_night);
        click(R.id.night_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker to = dialog.findViewById(R.id.npId);
        to.setValue(6);
        shadowOf(to).getOnValueChangeListener().onValueChange(to, 8, 6);
        // Cancel drops the turn from 8 to 6, so accepting the reopened dialog stores 8 again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(R.id.night_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("8", prefs().getString("to", null));
    }

    @Test
    public void soundAndVibrationSwitchesStoreTheirKeys() {
        // Each switch stores its key when turned on and removes it when turned off, which is the
        // presence NotificationHelper checks with contains.
        click(R.id.check_sound);
        assertTrue(prefs().contains("soundKey"));
        click(R.id.check_sound);
        assertFalse(prefs().contains("soundKey"));

        click(R.id.check_vibrate);
        assertTrue(prefs().contains("vibesKey"));
        click(R.id.check_vibrate);
        assertFalse(prefs().contains("vibesKey"));
    }

    @Test
    public void backReturnsToMainScreen() {
        click(R.id.back_to_mail);

        assertTrue(shown(activity) instanceof MailFragment);
    }
}
