/*
 * Builds the main screen: it shows the saved user name and routes the settings, logout and exit
 * buttons to MainActivity. It also starts the background message check each time its view is
 * created, through JobScheduler on Android 8 and later, or by starting RequestIntentService
 * directly on older versions.
 */
package il.co.bs.bsapp.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import il.co.bs.bsapp.R;
import il.co.bs.bsapp.service.RequestIntentService;
import il.co.bs.bsapp.service.scheduler.JobScheduling;
import il.co.bs.bsapp.ui.activity.MainActivity;

/**
 * Main screen / Главный экран: the user's name, and the way to settings, logout and exit.
 * Starts the background check of new messages.
 */
public class MailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mail, container, false);
        // The cast requires the host to be MainActivity. The variable is final so the click
        // listeners can use it.
        final MainActivity activity = (MainActivity) getActivity();

        TextView userNameTextView = rootView.findViewById(R.id.username);
        // A name that was never saved shows as an empty string.
        userNameTextView.setText(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .getString("usernameKey", ""));

        rootView.findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showFragment(new SettingsFragment());
            }
        });

        rootView.findViewById(R.id.logout_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logout();
            }
        });

        rootView.findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showLeaveDialogQuiet();
            }
        });

        // This runs on every view creation, for example when returning from settings. On Android 8
        // and later, rescheduling replaces the pending job; older versions start a check at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) JobScheduling.scheduleJob(activity);
        else activity.startService(RequestIntentService.createStartIntent(activity));

        return rootView;
    }
}
