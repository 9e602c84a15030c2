/*
 * Launches the app's launcher activity under Robolectric and prints the visible texts of its view
 * tree and any toast. When the email system property is set, it fills in the login form, clicks
 * login and prints the screen again. AsyncTasks run at once on the calling thread, and show drains
 * the main looper first so that posted results appear in the printout.
 */
package il.co.bs.bsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric: the launcher activity of the manifest, and prints
 * what its screen shows. With -Demail= and -Dpassword= it logs in on that screen and prints it
 * again. The README's start command runs it against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // AsyncTask background work runs immediately, so a login request finishes before idle
        // applies its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, so no activity class is
        // hard-coded here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show(activity);

        if (System.getProperty("email") != null) {
            ((EditText) activity.findViewById(R.id.email)).setText(System.getProperty("email"));
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.login_button).performClick();
            show(activity);
        }
    }

    private static void show(Activity activity) {
        // Runs pending main-thread work first, such as fragment changes and AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView());
        // This reports the latest toast of the whole run, which may come from before the last
        // action.
        if (ShadowToast.getLatestToast() != null) System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextInputLayout prints its hint. Other views that are not TextViews yield an empty
        // string and print nothing.
        CharSequence text = view instanceof TextInputLayout ? ((TextInputLayout) view).getHint()
                : view instanceof TextView ? ((TextView) view).getText() : "";
        if (text.length() > 0) System.out.println("[" + view.getClass().getSimpleName() + "] " + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
