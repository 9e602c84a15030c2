/*
 * Edits notification settings kept in the "MyPrefs" shared preferences. Night mode, sound and
 * vibration count as on while their key exists and off once it is removed, whatever value is
 * stored. The night window is kept as "from" and "to" hour strings. onCreateView loads the stored
 * state into the checkboxes and wires listeners that write every change at once. The night-hours
 * dialog, opened from the label or the button, writes both hours when accepted. The back button
 * goes through MainActivity's back handling.
 */
package il.co.bs.bsapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import il.co.bs.bsapp.R;
import il.co.bs.bsapp.ui.activity.MainActivity;

/**
 * Settings / Настройки.
 */
public class SettingsFragment extends Fragment {
    private Button backButton;
    private CheckBox nightCheckBox;
    private ImageButton nightButton;
    private TextView nightTextView;
    private LinearLayout nightLayout;
    private TextView supportTextView;
    /**
     * Hold only the hours the user changed in the current dialog. They are reset to null each time
     * it opens, so the accept handler can tell an untouched picker apart.
     */
    private String toTime, fromTime;
    private CheckBox vibrateCheckBox;
    private CheckBox soundCheckBox;
    /**
     * Fetched again in each listener and in the dialog, always from the same "MyPrefs" file.
     */
    public SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        nightCheckBox = rootView.findViewById(R.id.checkBox_night);
        soundCheckBox = rootView.findViewById(R.id.check_sound);
        vibrateCheckBox = rootView.findViewById(R.id.check_vibrate);
        backButton = rootView.findViewById(R.id.back_to_mail);
        nightButton = rootView.findViewById(R.id.night_btn);
        nightTextView = rootView.findViewById(R.id.night_tv);
        nightLayout = rootView.findViewById(R.id.night_lt);
        supportTextView = rootView.findViewById(R.id.support_txt);
        // LinkMovementMethod makes the links inside these texts clickable.
        supportTextView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView settLink = rootView.findViewById(R.id.faqSetLink);
        settLink.setMovementMethod(LinkMovementMethod.getInstance());

        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Only the presence of the key is checked; the stored value is never read.
        if (preferences.contains("nightKey")) {
            nightCheckBox.setChecked(true);
            nightLayout.setVisibility(View.VISIBLE);

            if (preferences.contains("from") && preferences.contains("to")) {
                String savedFrom = preferences.getString("from", "");
                String savedTo = preferences.getString("to", "");
                // Shows the stored strings as they are. For example, from "23" and to "8", the
                // label reads "Ночные часы с 23 до 8 утра".
                nightTextView.setText("Ночные часы с " + savedFrom + " до " + savedTo + " утра ");
            }
        }

        // MainActivity writes "soundKey" on every login, so sound starts checked after a login.
        if (preferences.contains("soundKey")) soundCheckBox.setChecked(true);
        if (preferences.contains("vibesKey")) vibrateCheckBox.setChecked(true);

        nightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // isChecked already reflects the new state when the click listener runs.
                if (nightCheckBox.isChecked()) {
                    editor.putString("nightKey", "true");
                    editor.apply();
                    nightLayout.setVisibility(View.VISIBLE);

                    if (preferences.contains("from") && preferences.contains("to")) {
                        String savedFrom = preferences.getString("from", "");
                        String savedTo = preferences.getString("to", "");
                        nightTextView.setText("Ночные часы с " + savedFrom + " до " + savedTo + " утра ");
                    }
                } else {
                    if (preferences.contains("nightKey")) {
                        editor.remove("nightKey");
                        editor.apply();
                    }
                    // Unchecking hides the hours row but keeps the stored "from" and "to", so they
                    // reappear when night mode is turned on again.
                    nightLayout.setVisibility(View.GONE);
                }
            }
        });

        nightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        nightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        soundCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                if (soundCheckBox.isChecked()) {
                    editor.putString("soundKey", "true");
                } else {
                    // Unchecking when no key is stored returns without writing anything.
                    if (preferences.contains("soundKey")) {
                        editor.remove("soundKey");
                    } else return;
                }

                editor.apply();
            }
        });

        vibrateCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                if (vibrateCheckBox.isChecked()) {
                    editor.putString("vibesKey", "true");
                } else {
                    // Same presence-flag rule as sound, using "vibesKey".
                    if (preferences.contains("vibesKey")) {
                        editor.remove("vibesKey");
                    } else return;
                }

                editor.apply();
            }
        });

        // Delegates to MainActivity.onBackPressed, so popping the last fragment from here also
        // brings up its leave dialog.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Shows the night hours dialog where you can set them; the chosen hours are saved when accepted.
     */
    public void showTimePickerDialog() {
        AlertDialog.Builder timePickerDialog = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.time_picker_dialog, null);
        timePickerDialog.setView(dialogView);
        // npId holds the end hour and npId2 the start hour.
        final NumberPicker toTimePicker = dialogView.findViewById(R.id.npId);
        final NumberPicker fromTimePicker = dialogView.findViewById(R.id.npId2);

        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        toTime = null;
        fromTime = null;
        // The end hour ranges from 4 to 12, and the start hour below ranges from 18 to 24.
        toTimePicker.setMaxValue(12);
        toTimePicker.setMinValue(4);

        fromTimePicker.setMaxValue(24);
        fromTimePicker.setMinValue(18);

        if (preferences.contains("from") && preferences.contains("to")) {
            // The stored hours are strings written by the accept handler, so they are parsed back
            // into ints for the pickers.
            toTimePicker.setValue(Integer.parseInt(preferences.getString("to", "")));
            fromTimePicker.setValue(Integer.parseInt(preferences.getString("from", "")));
        } else {
            // These defaults, 8 and 23, match the fallbacks the accept handler uses when nothing
            // is stored.
            toTimePicker.setValue(8);
            fromTimePicker.setValue(23);
        }

        toTimePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener fires only when the user changes the value, so an untouched picker
                // leaves its field null.
                toTime = String.valueOf(newVal);
            }
        });

        fromTimePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fromTime = String.valueOf(newVal);
            }
        });

        TextView title = new TextView(this.getActivity());
        title.setText("Ночные часы:");
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(20, 10, 10, 10);
        title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        timePickerDialog.setCustomTitle(title);

        timePickerDialog.setPositiveButton("Принять", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An untouched end picker keeps the stored hour, or "8" when none is stored.
                if (toTime == null) {
                    if (preferences.contains("to")) toTime = preferences.getString("to", "");
                    else toTime = "8";
                }

                if (fromTime == null) {
                    if (preferences.contains("to")) fromTime = preferences.getString("from", "");
                    else fromTime = "23";
                }

                // The label is updated at once, without waiting for the fragment to be recreated.
                nightTextView.setText("Ночные часы с " + fromTime + " до " + toTime + " утра ");

                SharedPreferences.Editor editor = preferences.edit();
                // Both hours are always written together, so once any hours are accepted, the
                // from/to pair checks elsewhere find both keys.
                editor.putString("from", fromTime);
                editor.putString("to", toTime);
                editor.apply();
            }
        });

        timePickerDialog.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });

        final AlertDialog dialog = timePickerDialog.create();

        // The buttons exist only after the dialog is shown, so their colour is applied in the show
        // listener.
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
}
