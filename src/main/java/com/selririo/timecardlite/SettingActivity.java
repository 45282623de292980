/*
 * Lets the user view and change work settings kept in a private SharedPreferences file: regular in
 * and out times, overtime and holiday rates, days per month and hours per day. onCreate shows the
 * layout, and InitDisplay loads each stored value, or its default, into the fields and keeps the
 * preferences in prefs. Tapping a time field opens TimePickerFragment, which writes the picked
 * time back into that field. save_preference then stores every field through prefs and closes the
 * screen, so it relies on InitDisplay having run first.
 */
package com.selririo.timecardlite;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.sql.Time;

public class SettingActivity extends FragmentActivity {
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        InitDisplay();
    }

    public void InitDisplay() {
        TextView regTimeIn = (TextView) findViewById(R.id.regIn_et);
        TextView regTimeOut = (TextView) findViewById(R.id.regOut_et);

        EditText ot_rate = (EditText) findViewById(R.id.otRate_et);
        EditText holiday_rate = (EditText) findViewById(R.id.holiday_rate);
        EditText dayperMonth = (EditText) findViewById(R.id.day_month_et);
        EditText hourperDay = (EditText) findViewById(R.id.hours_day_et);

        // prefs is set only here, and save_preference uses it, so reordering onCreate would leave
        // it null there. Missing keys fall back to 8:00:00, 17:00:00, 1.5, 2.0, 25 and 8.
        prefs = getSharedPreferences("com.selririo.timecardpro", MODE_PRIVATE);
        String regIn = prefs.getString("regular_in", "8:00:00");
        String regOut = prefs.getString("regular_out", "17:00:00");
        String otRate = prefs.getString("ot_rate", "1.5");
        String holidayRate = prefs.getString("holiday_rate", "2.0");
        int dayPerMonth = prefs.getInt("day_month", 25);
        int hourPerDay = prefs.getInt("hour_day", 8);

        regTimeIn.setText(regIn);
        regTimeOut.setText(regOut);
        ot_rate.setText(otRate);
        holiday_rate.setText(holidayRate);
        dayperMonth.setText(String.valueOf(dayPerMonth));
        hourperDay.setText(String.valueOf(hourPerDay));
    }

    public void showTimePickerDialog(View view) {

    }

    public void showTimePickerDialog(TextView tv) {
        DialogFragment newFragment = new TimePickerFragment(tv);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * The tapped view must be a TextView, or the cast throws ClassCastException. The picker then
     * reads from and writes to that same view.
     */
    public void setTime(View v) {
        showTimePickerDialog((TextView) v);
    }

    /**
     * Dialog Fragment for showing Time Picker
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        TextView mResultText;

        /**
         * Needed so the system can re-create the fragment, for example after rotation. mResultText
         * is then null until onTimeSet looks the field up by its stored id.
         */
        public TimePickerFragment() {}

        public TimePickerFragment(TextView textView) {
            mResultText = textView;
            // The field's id is kept so that a picker re-created by the system finds it again.
            Bundle args = new Bundle();
            args.putInt("viewId", textView.getId());
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the time in the text view as the default values for the picker, 8:00 if it can't be parsed
            Time t = Time.valueOf("8:00:00");
            try {
                // Time.valueOf needs h:mm:ss, so "17:00:00" gives 17 and 0, while "17:00" throws.
                // A null mResultText after re-creation also throws here, and both cases land on
                // the 8:00 default.
                t = Time.valueOf(String.valueOf(mResultText.getText()));
            } catch (Exception e) {
            }

            int hour = t.getHours();
            int minute = t.getMinutes();

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Time.valueOf takes unpadded parts, so hour 9 and minute 5 build "9:5:00", which
            // prints as "09:05:00" in the field.
            Time t = Time.valueOf(String.valueOf(hourOfDay) + ":" + String.valueOf(minute) + ":00");
            if (mResultText == null) {
                mResultText = (TextView) getActivity().findViewById(getArguments().getInt("viewId"));
            }
            mResultText.setText(String.valueOf(t));

        }
    }

    /**
     * Reads every field and saves it; an int field that is blank or not a whole number keeps the
     * value stored before.
     */
    public void save_preference(View v) {
        TextView regTimeIn = (TextView) findViewById(R.id.regIn_et);
        TextView regTimeOut = (TextView) findViewById(R.id.regOut_et);

        EditText ot_rate = (EditText) findViewById(R.id.otRate_et);
        EditText holiday_rate = (EditText) findViewById(R.id.holiday_rate);
        EditText dayperMonth = (EditText) findViewById(R.id.day_month_et);
        EditText hourperDay = (EditText) findViewById(R.id.hours_day_et);

        // Text values go in as typed with no check, so an unparseable time or rate is stored as it
        // is.
        prefs.edit().putString("regular_in", String.valueOf(regTimeIn.getText())).apply();
        prefs.edit().putString("regular_out", String.valueOf(regTimeOut.getText())).apply();
        prefs.edit().putString("ot_rate", String.valueOf(ot_rate.getText())).apply();
        prefs.edit().putString("holiday_rate", String.valueOf(holiday_rate.getText())).apply();
        try {
            prefs.edit().putInt("day_month", Integer.valueOf(dayperMonth.getText().toString())).apply();
        } catch (Exception e) {
        }
        try {
            prefs.edit().putInt("hour_day", Integer.valueOf(hourperDay.getText().toString())).apply();
        } catch (Exception e) {
        }

        // Closes the screen after all writes are queued with apply.
        finish();
    }
}
