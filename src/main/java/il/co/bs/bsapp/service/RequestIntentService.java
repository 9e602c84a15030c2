/*
 * An IntentService that, on its start action, re-arms an alarm through AlarmScheduler and, when a
 * network is available, polls a server for a message count tied to the user id stored under
 * "idKey". MessageFetchTask reads the reply body off the main thread, then handleResult compares
 * the count with the one saved in the "MyPrefs" SharedPreferences, saves any change and raises a
 * notification. The notification is plain during the quiet-hours window if "nightKey" is set. The
 * preferences field is shared state that fetchMessages, handleResult and isNightTime each
 * reassign, and saveCount and clearPreferences use it as last assigned.
 */
package il.co.bs.bsapp.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import il.co.bs.bsapp.net.NetworkUtils;
import il.co.bs.bsapp.service.scheduler.AlarmScheduler;
import il.co.bs.bsapp.ui.activity.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class RequestIntentService extends IntentService {

    /**
     * Read from "idKey" in fetchMessages and appended to the query; it stays unset when that key
     * is absent.
     */
    private String userId;
    /**
     * Reassigned before each use; saveCount and clearPreferences need it already assigned, which
     * handleResult does first.
     */
    SharedPreferences preferences;

    public RequestIntentService() {
        super(RequestIntentService.class.getSimpleName());
    }

    /**
     * "ACTION_START" is the only action onHandleIntent acts on; any other intent is ignored.
     */
    public static Intent createStartIntent(Context context) {
        Intent intent = new Intent(context, RequestIntentService.class);
        intent.setAction("ACTION_START");
        return intent;
    }

    /**
     * Stored as a string, so handleResult parses it back with Integer.valueOf.
     */
    private void saveCount(Integer count) {
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("countKey", String.valueOf(count));
        preferencesEditor.apply();
    }

    /**
     * Removes every key in "MyPrefs", including idKey, nightKey, from and to, so quiet hours fall
     * back to their defaults afterwards.
     */
    private void clearPreferences(){
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.clear();
        preferencesEditor.apply();
    }

    public void fetchMessages() {

        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        if (preferences.contains("idKey")) {
            userId = preferences.getString("idKey", "");
        }

        MessageFetchTask messageFetchTask = new MessageFetchTask();
        messageFetchTask.execute();
    }

    /**
     * Non-static inner class, so it reads userId and calls the outer service's methods directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class MessageFetchTask extends AsyncTask<String, Void, String> {

        URL url = null;
        HttpURLConnection connection;

        /**
         * Every outcome is a string: the body for status 200, "unsuccessful" for any other status,
         * or the exception text on failure; handleResult tells them apart only through
         * isValidResponse. The varargs are ignored.
         */
        protected String fetchResponse(String... vars) {

            try {
                url = new URL("http://messages.example/zq-queries-59A27U7/messages-T530Ux9E3.php?id=" + userId);
            } catch (MalformedURLException exc) {
                exc.printStackTrace();
                return exc.toString();
            }

            try {

                connection = (HttpURLConnection) url.openConnection();
                // Milliseconds: 15 seconds to read, 10 seconds to connect.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

            } catch (IOException exc) {
                exc.printStackTrace();
                return exc.toString();
            }

            try {
                int response = connection.getResponseCode();

                if (response == HttpURLConnection.HTTP_OK) {

                    InputStream is = connection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder result = new StringBuilder();
                    String line = null;

                    while ((line = bufferedReader.readLine()) != null) result.append(line);

                    // Lines are joined with no separator, so a body of "1" and "2" on two lines
                    // becomes "12".
                    return result.toString();

                } else return "unsuccessful";

            } catch (IOException exc) {
                exc.printStackTrace();
                return exc.toString();
            } finally {
                // Runs on every path out of this try, including both returns.
                connection.disconnect();
            }
        }

        /**
         * Runs on the main thread after the fetch. With "5" stored: reply "7" or "3" is saved and
         * notifies, while "5" or "0" does nothing. With no stored count the baseline is 0, so any
         * positive reply notifies.
         */
        protected void handleResult(String response) {

            Integer preferencesCount = 0, resultCount;
            preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

            if (isValidResponse(response)) {

                // A count of 10000 resets all stored preferences
                if (Integer.valueOf(response) == 10000) clearPreferences();

                // After a 10000 reset, apply has already emptied the in-memory map, so the
                // baseline is 0 and 10000 is saved and notified.
                if (preferences.contains("countKey"))
                    preferencesCount = Integer.valueOf(preferences.getString("countKey", ""));

                if (Integer.valueOf(response) > preferencesCount ||
                        (Integer.valueOf(response) < preferencesCount && Integer.valueOf(response) > 0)) {

                    resultCount = Integer.valueOf(response);
                    saveCount(resultCount);

                    // Only the presence of "nightKey" matters; its value is never read.
                    if (preferences.contains("nightKey") && isNightTime())
                        AlarmScheduler.showPlainMessageNotification(getApplicationContext(), MainActivity.class);
                    else AlarmScheduler.showMessageNotification(getApplicationContext(), MainActivity.class);
                }
            }

            // Re-arms the alarm after every fetch, whatever the result, but only when the global
            // "zen_mode" reads 0; a missing setting is just logged.
            try {
                if (Settings.Global.getInt(getContentResolver(), "zen_mode") == 0)
                    AlarmScheduler.startAlarm(getApplicationContext(), MainActivity.class);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchResponse(strings);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResult(response);
        }
    }

    /**
     * Accepts only text Integer.parseInt takes: "12" and "-3" pass, while " 12", "12\n" or an
     * exception message fail.
     */
    public boolean isValidResponse(String response) {

        boolean result = true;

        if (response.contains("unsuccessful")) result = false;

        try {
            Integer.parseInt(response);
        } catch (NumberFormatException exc) {
            exc.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * Hours are stored as strings and scaled to HHMM, so "22" becomes 2200; the defaults are 2300
     * to 800. At 7:45, nowTime is 745 ≤ 800, so the result is true. At 12:00 it is false. Both
     * ends are inclusive only at minute zero: 8:00 gives true and 8:30 gives false. Equal from and
     * to match neither branch, so the result is always false.
     */
    public boolean isNightTime() {

        int fromHour, toHour;

        boolean result = false;

        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        if (preferences.contains("from") && preferences.contains("to")) {
            fromHour = Integer.valueOf(preferences.getString("from", "")) * 100;
            toHour = Integer.valueOf(preferences.getString("to", "")) * 100;
        } else {
            fromHour = 2300;
            toHour = 800;
        }

        Date nowDate = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);

        int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);

        // The range may wrap around midnight
        if (toHour > fromHour && nowTime >= fromHour && nowTime <= toHour)
            result = true;
        else if (toHour < fromHour && (nowTime >= fromHour || nowTime <= toHour))
            result = true;

        return result;
    }

    /**
     * Runs on the IntentService worker thread. The alarm is re-armed before the network check, so
     * polling continues even when the fetch is skipped.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if ("ACTION_START".equals(intent.getAction())) {

            try {
                if (Settings.Global.getInt(getContentResolver(), "zen_mode") == 0)
                    AlarmScheduler.startAlarm(getApplicationContext(), MainActivity.class);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
                fetchMessages();
        }
    }
}
