/*
 * Base class for the app tests. Before each test it writes a one-user file, starts StubServer on a
 * free port reading that file, routes the app's HTTP through that server as a proxy, sets the ping
 * command to ping this machine, and makes AsyncTasks run at once. After each test it stops the
 * server and deletes the file. Helpers save a login or night hours, start MainActivity, and read
 * the shown fragment and MyPrefs.
 */
package il.co.bs.bsapp;

import static android.content.Context.MODE_PRIVATE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import il.co.bs.bsapp.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import server.StubServer;

/**
 * Runs the stand-in server of stubs/ with one user (id 17) and points the app and its ping at
 * this machine; AsyncTasks run at once, their results wait for {@link #idle()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    private Path users;
    private StubServer server;

    @Before
    public void startStandIn() throws IOException {
        users = Files.createTempFile("users", ".txt");
        // The message count starts at 3; tests raise it with setCount so that the app sees a new
        // count.
        setCount(3);
        // Port 0 lets the server take a free port, which is read back through port().
        server = new StubServer(0, users);
        // Setting a proxy host and port sends the app's plain HTTP requests to the local server,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("il.co.bs.bsapp.ping", "ping -c 1 127.0.0.1");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Resets zen_mode to 0 for each test so that notification tests start from the same
        // setting.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "zen_mode", 0);
    }

    @After
    public void stopStandIn() throws IOException {
        server.stop();
        Files.delete(users);
    }

    protected void setCount(int count) throws IOException {
        // The line holds the e-mail, password, id 17, name and count, separated by semicolons. It
        // overwrites the file, so the server sees only this user.
        Files.write(users, ("ivan@bs.example;secret1;17;Иван Петров;" + count + "\n").getBytes(UTF_8));
    }

    protected static void idle() {
        // Runs everything posted to the main looper, such as AsyncTask results and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", MODE_PRIVATE);
    }

    protected static void saveLogin() {
        // Writes the same values a successful login stores, as LoginTest checks, so MainActivity
        // starts on MailFragment.
        prefs().edit().putString("nameKey", "ivan@bs.example").putString("passwordKey", "true")
                .putString("idKey", "17").putString("usernameKey", " Иван Петров").apply();
    }

    // Night mode on, its hours from the given number of hours from now to one hour later
    protected static void saveNightHoursStartingIn(int hours) {
        // Example: at hour 23 with hours = 2, from is (23+2)%24 = 1 and to is 2, wrapping past
        // midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs().edit().putString("nightKey", "true").putString("from", String.valueOf((hour + hours) % 24))
                .putString("to", String.valueOf((hour + hours + 1) % 24)).apply();
    }

    protected static MainActivity startApp() {
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static Fragment shown(MainActivity activity) {
        // Returns the fragment currently in mainContainer, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}
