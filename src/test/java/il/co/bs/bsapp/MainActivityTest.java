/*
 * Checks which fragment MainActivity opens: LoginFragment with no saved login, and MailFragment
 * once saveLogin has stored one. It also checks the toolbar title text shown at start.
 */
package il.co.bs.bsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import il.co.bs.bsapp.ui.activity.MainActivity;
import il.co.bs.bsapp.ui.fragment.LoginFragment;
import il.co.bs.bsapp.ui.fragment.MailFragment;

import org.junit.Test;

public class MainActivityTest extends StandInTest {

    @Test
    public void startWithoutSavedLoginShowsLoginScreen() {
        MainActivity activity = startApp();

        assertEquals("Приложение проверяет наличие новых сообщений в фоновом режиме",
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void startWithSavedLoginShowsMainScreen() {
        saveLogin();

        assertTrue(shown(startApp()) instanceof MailFragment);
    }
}
