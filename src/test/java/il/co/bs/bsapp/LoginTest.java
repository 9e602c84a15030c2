/*
 * Checks the login screen against StubServer started by StandInTest. A known user reaches
 * MailFragment with the login saved. A server error, a wrong password, a failed network check or
 * an empty field leaves LoginFragment showing and stores nothing. It also checks that the
 * validators report errors while the user types.
 */
package il.co.bs.bsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import il.co.bs.bsapp.ui.activity.MainActivity;
import il.co.bs.bsapp.ui.fragment.LoginFragment;
import il.co.bs.bsapp.ui.fragment.MailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class LoginTest extends StandInTest {

    /**
     * Starts a fresh activity, types both fields, clicks login, and drains the main looper so the
     * request's result is applied.
     */
    private static MainActivity typeAndLogin(String email, String password) {
        MainActivity activity = startApp();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        idle();
        return activity;
    }

    private static String error(MainActivity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // Returns null when the layout shows no error, so assertNull means the field passed.
        return error == null ? null : error.toString();
    }

    @Test
    public void userOfTheServerLogsInToMainScreen() {
        MainActivity activity = typeAndLogin("ivan@bs.example", "secret1");

        assertTrue(shown(activity) instanceof MailFragment);
        // Values stored on success: id 17 from the server's user line, the name with a leading
        // space, and passwordKey holding the string true rather than the password.
        assertEquals("17", prefs().getString("idKey", null));
        assertEquals(" Иван Петров", prefs().getString("usernameKey", null));
        assertEquals("ivan@bs.example", prefs().getString("nameKey", null));
        assertEquals("true", prefs().getString("passwordKey", null));
    }

    @Test
    public void serverFailureShowsConnectionErrorAndSavesNoLogin() throws IOException {
        // Port 0 picks a free port. The proxy port then sends the app's HTTP traffic to this
        // server instead of StubServer.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> exchange.sendResponseHeaders(500, -1));
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));

        // The server first answers 500, then, stopped, answers nothing
        for (int attempt = 0; attempt < 2; attempt++) {
            MainActivity activity = typeAndLogin("ivan@bs.example", "secret1");
            // Stopping the server after the first attempt makes the second attempt fail to
            // connect. Both failures must produce the same toast and save no login.
            failing.stop(0);

            assertEquals("Ошибка соединения", ShadowToast.getTextOfLatestToast());
            assertTrue(shown(activity) instanceof LoginFragment);
            assertFalse(prefs().contains("nameKey"));
        }
    }

    @Test
    public void wrongPasswordShowsLoginErrorAndLoginScreen() {
        MainActivity activity = typeAndLogin("ivan@bs.example", "wrong1");

        assertEquals(activity.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof LoginFragment);
        assertFalse(prefs().contains("nameKey"));
    }

    @Test
    public void noNetworkShowsConnectionError() {
        // Overrides the ping command that StandInTest sets. With false, the app must report a
        // connection error and stay on the login screen.
        System.setProperty("il.co.bs.bsapp.ping", "false");
        MainActivity activity = typeAndLogin("ivan@bs.example", "secret1");

        assertEquals("Ошибка соединения", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void emptyFieldShowsItsMessageAndSendsNothing() {
        MainActivity activity = typeAndLogin("", "secret1");

        assertEquals(activity.getString(R.string.email_empty), error(activity, R.id.email_layout));
        assertNull(error(activity, R.id.password_layout));
        // No toast at all means the click produced neither a server answer nor a connection error.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void fieldsAreCheckedAsTheUserTypes() {
        MainActivity activity = startApp();
        EditText email = activity.findViewById(R.id.email), password = activity.findViewById(R.id.password);

        // Each setText fires the field's TextWatcher, so the error updates without clicking login.
        email.setText("ivan@");
        assertEquals(activity.getString(R.string.bad_email), error(activity, R.id.email_layout));
        // Blanks count as empty, and the next lines show that surrounding spaces around a valid
        // address are accepted.
        email.setText("   ");
        assertEquals(activity.getString(R.string.email_empty), error(activity, R.id.email_layout));
        email.setText(" ivan@bs.example ");
        assertNull(error(activity, R.id.email_layout));

        password.setText("");
        assertEquals(activity.getString(R.string.password_empty), error(activity, R.id.password_layout));
        password.setText(" abc ");
        assertEquals(activity.getString(R.string.password_too_short), error(activity, R.id.password_layout));
        password.setText("abcd");
        assertNull(error(activity, R.id.password_layout));
    }
}
