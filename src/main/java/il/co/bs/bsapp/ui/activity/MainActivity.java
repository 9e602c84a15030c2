/*
 * Hosts the app's screens in one fragment container and, on every resume, shows either the login
 * screen or the mail screen depending on whether the "nameKey" and "passwordKey" entries exist in
 * the "MyPrefs" shared preferences. login() copies the credentials into fields and starts a
 * LoginTask. The task fetches a plain-text reply over HTTP off the UI thread. Back on the UI
 * thread, handleResult sorts the reply into failure or success, and handleLoginResponse parses a
 * successful reply into a user id and name. A successful login writes the saved-login markers;
 * logout clears them, and the leave dialog's "leave" choice stops the background checks.
 */
package il.co.bs.bsapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import il.co.bs.bsapp.R;
import il.co.bs.bsapp.net.NetworkUtils;
import il.co.bs.bsapp.service.broadcast_receivers.AlarmReceiver;
import il.co.bs.bsapp.service.scheduler.AlarmScheduler;
import il.co.bs.bsapp.service.scheduler.JobScheduling;
import il.co.bs.bsapp.ui.fragment.LoginFragment;
import il.co.bs.bsapp.ui.fragment.MailFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p><h2>MainActivity</h2></p>
 * <p>Запускает и определяет соответствующие фрагменты.</p>
 * <p>После запуска проверяет на наличие ранее сохранённых
 * данных, на основании которых показывает соответствующий фрагмент.</p>
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and then read by onResume, LoginTask and logout; the lifecycle runs
     * onCreate before onResume, so it is set before onResume reads it.
     */
    public SharedPreferences preferences;
    private ProgressBar progressBar;
    /**
     * login() sets email and password before it builds the LoginTask, because the task copies them
     * in its field initializers when it is constructed.
     */
    private String email, password, userId, userName;
    /**
     * Holds the fragment most recently chosen by the login flow; handleResult and
     * handleLoginResponse each overwrite it before showing it.
     */
    Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Приложение проверяет наличие новых сообщений в фоновом режиме");
        // Hides the standard title so that only the custom toolbar text view set above is shown.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);

        progressBar = findViewById(R.id.progressBar);
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both keys are written only after a successful login in handleResult and are erased by
        // logout's clear(). Because this runs on every resume, each return to the activity pushes
        // a new fragment instance.
        if (preferences.contains("nameKey") && preferences.contains("passwordKey")) {
            showMainFragment();
        } else showFragment(new LoginFragment());
    }

    public void login(String address, String password) {
        email = address;
        this.password = password;

        // Without a network, only a toast is shown and no request is made.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // A new task is built for each attempt because an AsyncTask instance can be executed
            // only once.
            new LoginTask().execute();
        } else Toast.makeText(getApplicationContext(), "Ошибка соединения", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Every showFragment call adds a back stack entry, so the count reaches 0 only after the
        // first fragment shown has been popped. At that point the container is empty and the leave
        // dialog is offered.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) showLeaveDialog();
    }

    /**
     * Expects the reply as already reshaped by requestLogin into "key value" items separated by ",
     * ". For example, "userid 42, username John Smith" gives userid → "42" and username → " John
     * Smith". The join loop puts a space before every word, so the username value starts with a
     * space. Every item other than the username must have at least two space-separated words.
     */
    private void handleLoginResponse(String response) throws UnsupportedEncodingException {
        Map<String, String> jsonResp = new HashMap<>();
        String[] serverResp = response.split(", ");

        for (String item : serverResp) {
            String[] keyValue = item.split(" ");

            // Matches any item that has the word "username" among its words, not only as the key,
            // so that multi-word names are kept whole.
            if (Arrays.asList(keyValue).contains("username")) { //treating username in different way
                int userSize = keyValue.length; // it may consist of more than two words
                StringBuilder sb = new StringBuilder();

                for (int j = 1; j < userSize; j++) sb.append(" ").append(keyValue[j]);
                String userSurname = sb.toString();
                // Turns escaped ampersands in the name back into "&"; the pattern has no regex
                // metacharacters, so replaceAll matches it literally.
                if (userSurname.contains("&amp;")) userSurname = userSurname.replaceAll("&amp;", "&");

                jsonResp.put(keyValue[0], userSurname);
            } else jsonResp.put(keyValue[0], keyValue[1]);
        }

        fragment = new MailFragment();
        userId = jsonResp.get("userid");
        userName = jsonResp.get("username");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("idKey", userId);
        editor.putString("usernameKey", userName);
        // Sound notifications start switched on after each login; SettingsFragment's sound
        // checkbox reads this same key.
        editor.putString("soundKey", "true");
        editor.apply();

        showFragment(fragment);
    }

    /**
     * <p>In case login successful, username and userId are stored
     * to shared prefs, then goes to MailFragment.
     * In case login unsuccessful shows again the LoginFragment.</p>
     */
    @SuppressLint("StaticFieldLeak")
    private class LoginTask extends AsyncTask<String, Void, String> {
        HttpURLConnection connection;
        URL url = null;
        /**
         * These initializers run on the UI thread when the task is constructed, so the request
         * uses the credentials as they were at that moment.
         */
        String email = MainActivity.this.email, password = MainActivity.this.password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown here on the UI thread and hidden again in handleResult.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Every failure inside requestLogin is returned as text rather than thrown, so
            // onPostExecute always receives a string to sort.
            return requestLogin(params);
        }

        @Override
        protected void onPostExecute(String response) {
            // onPostExecute runs on the UI thread, which lets handleResult touch views, toasts and
            // fragment transactions.
            handleResult(response);
        }

        /**
         * Builds the URL, opens the connection and reads the reply as three stages, each with its
         * own catch. An IOException in any stage returns its toString(). That text normally lacks
         * "userid", so handleResult reports it as a connection error.
         */
        protected String requestLogin(String[] strings) {
            try {
                // Both credentials are URL-encoded as UTF-8. String.valueOf turns a null field
                // into the text "null" instead of failing.
                url = new URL("http://auth-server.example/zq-queries-59A27U7/auth-A036vE32.php?email="
                        + URLEncoder.encode(String.valueOf(email), "UTF-8")
                        + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {
                connection = (HttpURLConnection) url.openConnection();
                // Times are in milliseconds: 15 s to read and 10 s to connect. Going over either
                // throws a SocketTimeoutException, which is an IOException and is caught below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }

            try {
                int responseCode = connection.getResponseCode();

                // Any status other than 200 yields "unsuccessful". That text contains no "userid",
                // so handleResult shows the connection error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    // The reply body is decoded as Windows-1251.
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "Windows-1251"));
                    String line;
                    StringBuilder response = new StringBuilder();

                    // readLine drops line breaks, so lines are joined with no separator; only the
                    // server's "<br>" markers keep the fields apart.
                    while ((line = in.readLine()) != null)
                        response.append(line);

                    // Produces the ", " separator that handleLoginResponse splits on. For example,
                    // "userid 42<br>username A B" becomes "userid 42, username A B".
                    return response.toString().replaceAll("<br>", ", ");
                }

                return "unsuccessful";
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            } finally {
                // Runs on both success and failure. The connection is always set here, because the
                // previous stage returns early if opening it fails.
                connection.disconnect();
            }
        }

        /**
         * Every failure branch shows the new LoginFragment assigned first. The checks run in
         * order: the server's explicit credential errors, then any reply without "userid" as a
         * generic connection error, and only then the success path.
         */
        private void handleResult(String result) {
            fragment = new LoginFragment();
            progressBar.setVisibility(View.GONE);

            if (result == null) {
                Toast.makeText(MainActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                showFragment(fragment);
            }

            assert result != null;
            // These two phrases in the reply mean the server rejected the credentials rather than
            // failing to answer.
            if (result.contains("user not found") || result.contains("data error")) {
                Toast.makeText(MainActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                showFragment(fragment);
            } else if (!result.contains("userid")) {
                Toast.makeText(MainActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                showFragment(fragment);
            } else {
                try {
                    handleLoginResponse(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final Toast toast = Toast.makeText(getApplicationContext(), R.string.notif_settings, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

                //Cancel the toast after five seconds.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 5000);

                //storing name in prefs; passwordKey only marks the login as saved, not the password
                SharedPreferences.Editor editor = preferences.edit();
                // email here is the task's own snapshot. Writing these keys is what makes onResume
                // skip the login screen from now on.
                editor.putString("nameKey", email);
                editor.putString("passwordKey", "true");

                editor.apply();
            }
        }
    }

    public void showFragment(Fragment frg) {
        // The tag is the fragment's simple class name, e.g. "MailFragment".
        String fragmentTag = frg.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        fragmentTransaction.replace(R.id.mainContainer, frg, fragmentTag);
        // Each replacement is added to the back stack, so back returns to the previous screen;
        // onBackPressed relies on this for its empty-stack check.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void showMainFragment() {
        showFragment(new MailFragment());
    }

    // Asks whether to leave the app; staying or cancelling restarts the activity
    private void showLeaveDialog() {
        // The dialog is shown after back has emptied the container, which is why staying has to
        // rebuild the activity.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(R.string.leave_message)
                .setCancelable(true)
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Background checks are stopped through job scheduling on Android 8.0 (API
                        // 26) and later, and through alarms before that. After that,
                        // finishAffinity closes every activity in this task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) JobScheduling.cancelJobs(MainActivity.this);
                        else AlarmScheduler.cancelAlarm(MainActivity.this, AlarmReceiver.class);
                        finishAffinity();
                    }
                })
                .setNegativeButton(R.string.stay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        restart();
                    }
                })
                .create();

        // setCancelable(true) lets back or a touch outside dismiss the dialog; this is handled
        // like "stay" because the container is still empty.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                restart();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog's buttons exist only once it is shown, so their colour is set in the
                // show listener.
                Button pos = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                Button neg = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);

                pos.setTextColor(Color.BLACK);
                neg.setTextColor(Color.BLACK);
            }
        });

        dialog.show();
    }

    /**
     * Same choices as showLeaveDialog, except that staying or cancelling only closes the dialog
     * and leaves the current screen as it is.
     */
    public void showLeaveDialogQuiet() {
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage(R.string.leave_message)
                .setCancelable(true)
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) JobScheduling.cancelJobs(MainActivity.this);
                        else AlarmScheduler.cancelAlarm(MainActivity.this, AlarmReceiver.class);
                        finishAffinity();
                    }
                })
                .setNegativeButton(R.string.stay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { }
                })
                .create();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) { }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button pos = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                Button neg = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);

                pos.setTextColor(Color.BLACK);
                neg.setTextColor(Color.BLACK);
            }
        });

        dialog.show();
    }

    public void logout() {
        // clear() erases every key in "MyPrefs", including the login markers and the settings
        // flags. After the restart, onResume therefore shows LoginFragment.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) JobScheduling.cancelJobs(this);
        else AlarmScheduler.cancelAlarm(this, AlarmReceiver.class);

        restart();
    }

    /**
     * Reuses the intent that launched this activity. finish() and then startActivity produce a
     * fresh instance whose onResume chooses the fragment again.
     */
    public void restart() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
