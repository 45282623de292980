/*
 * Loads one day's time record for a profile, shows it in editable fields beside a pie chart of
 * regular, overtime and holiday hours, and writes edits back through DBHelper. newInstance packs
 * the date as epoch milliseconds and the user id into the arguments, and onCreateView reads them
 * back to fetch the profile and the record. Save writes the record, tells the hosting activity
 * through saveCallBack, then closes the dialog. Time fields are edited with the nested
 * TimePickerFragment, which writes the chosen time straight into the TextView it was given or
 * finds it through this dialog as its target.
 */
package com.selririo.timecardlite;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selririo.timecardlite.Objects.Profile;
import com.selririo.timecardlite.tools.formatTool;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;

public class fragment_viewItem extends DialogFragment {
    formatTool fmt = new formatTool();
    DBHelper dbHelper;
    Profile profile;
    /**
     * Set from the host activity in onCreateView and called only after a successful database
     * update in the save handler.
     */
    saveCallBack callBack;
    public interface saveCallBack {
        void onClickSave();
    }

    /**
     * A Bundle cannot hold a Date, so it is stored as milliseconds and rebuilt with new Date(long)
     * in onCreateView.
     */
    public static fragment_viewItem newInstance (Date date, int userID) {
        fragment_viewItem f = new fragment_viewItem();
        Bundle args = new Bundle();
        args.putLong("selectedDate", date.getTime());
        args.putInt("userID", userID);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Edit Record");
        View v = inflater.inflate(R.layout.viewrecord, container, false);

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Shift bounds used only by the default button; the preference strings must be in h:mm:ss
        // form, as Time.valueOf requires.
        final Time regIn = Time.valueOf(settings.getString("pref_timeIn","8:00:00"));
        final Time regOut = Time.valueOf(settings.getString("pref_timeOut","17:00:00"));
        double breakTime = 0.0;
        // A break-hours preference that is not a number leaves breakTime at 0.0 instead of
        // stopping the dialog.
        try {
            breakTime = Double.valueOf(settings.getString("pref_breakHours", "1"));
        } catch (Exception ex) {

        }
        // Copied into a final local so the default button's anonymous listener can capture it.
        final double bHour = breakTime;
        final Date selectedDate = new Date(getArguments().getLong("selectedDate"));

        dbHelper = new DBHelper(getContext());
        profile = dbHelper.getProfile(getArguments().getInt("userID"));
        // The record for this date and profile; its fields fill every control below.
        DayRec data = dbHelper.getRecord(selectedDate,profile.ID);

        TextView tvHeader = v.findViewById(R.id.tv_header);
        String dateString = fmt.timeFormat(selectedDate,"EEEE, MMMM d, yyyy");
        tvHeader.setText(dateString);

        final TextView timeIn = v.findViewById(R.id.tv_in);
        timeIn.setText(data.timeIn);

        final TextView timeOut = v.findViewById(R.id.tv_out);
        timeOut.setText(data.timeOut);

        final EditText breakHour = v.findViewById(R.id.break_et);
        breakHour.setText(String.valueOf(data.breakTime));

        final EditText remarks = v.findViewById(R.id.remarks_et);
        remarks.setText(data.remarks);

        final EditText addHour_tv = v.findViewById(R.id.addhour_et);
        addHour_tv.setText(String.valueOf(data.addhours));

        final CheckBox holiday = v.findViewById(R.id.holiday_cb);
        holiday.setChecked(data.holiday);

        final CheckBox vLeave = v.findViewById(R.id.vl_cb);
        vLeave.setChecked(data.vLeave);

        final CheckBox sLeave = v.findViewById(R.id.sl_cb);
        sLeave.setChecked(data.sLeave);

        timeIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(v,timeIn);

            }
        });
        timeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(v,timeOut);
            }
        });

        Button clearIn = v.findViewById(R.id.clear_in);
        clearIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeIn.setText("");
            }
        });

        Button clearOut = v.findViewById(R.id.clear_out);
        clearOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeOut.setText("");
            }
        });

        // With unset preferences this fills 08:00:00, 17:00:00 and a break of 1.0, since the
        // HH:mm:ss pattern pads the hour of 8:00:00.
        Button def_bt = v.findViewById(R.id.default_but);
        def_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeIn.setText(fmt.timeFormat(regIn,"HH:mm:ss"));
                timeOut.setText(fmt.timeFormat(regOut,"HH:mm:ss"));
                breakHour.setText(String.valueOf(bHour));
            }
        });
        Button cancel = v.findViewById(R.id.button3);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button save = v.findViewById(R.id.save_bt);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank numeric fields become "0" before parsing, because Float.valueOf and
                // Integer.valueOf reject an empty string.
                if (breakHour.getText().toString().equals("")) {
                    breakHour.setText("0");
                }
                if (addHour_tv.getText().toString().equals("")) {
                    addHour_tv.setText("0");
                }
                // The record is addressed by the date's milliseconds and the profile id, the same
                // pair used to load it.
                dbHelper.updateRecords(selectedDate.getTime(),
                        timeIn.getText().toString(),
                        timeOut.getText().toString(),
                        remarks.getText().toString(),
                        Float.valueOf(breakHour.getText().toString()),
                        Integer.valueOf(addHour_tv.getText().toString()),
                        holiday.isChecked(),
                        vLeave.isChecked(),
                        sLeave.isChecked(),
                        profile.ID);
                // The host is notified before dismiss so it can refresh its own view of the saved
                // day.
                callBack.onClickSave();
                dismiss();
            }
        });
        // The host activity must implement saveCallBack, or this cast throws ClassCastException
        // while the view is built.
        callBack = (saveCallBack) getActivity();
        // Any failure while building the chart is ignored, so the editor still opens without it.
        try {
            PieChart pieChart = v.findViewById(R.id.pieChart);
            ArrayList<Entry> entries = new ArrayList<>();
            // The second Entry argument is the x index, 0 to 2, matching the position of each
            // label added below.
            entries.add(new Entry((float) data.getRegHours(),0));
            entries.add(new Entry((float) data.getOT(),1));
            entries.add(new Entry((float) data.getHoliday(),2));

            PieDataSet dataset = new PieDataSet(entries,"Hours");
            dataset.setColors(ColorTemplate.COLORFUL_COLORS);
            dataset.setValueTextSize(9);

            ArrayList<String> labels = new ArrayList<String>();
            labels.add("Regular hours");
            labels.add("Overtime");
            labels.add("Holiday");

            PieData dataPie = new PieData(labels,dataset);

            pieChart.setData(dataPie);
            pieChart.animateY(2000);
            pieChart.setDescription("Pie Chart");


        } catch (Exception ex) {

        }

        return v;
    }
    /**
     * The picker is shown by the activity's fragment manager so it appears as its own dialog above
     * this one.
     */
    private void showTimePickerDialog(View v, TextView tv) {
        // The target TextView is passed by constructor. After the picker is re-created by the
        // system only the no-argument constructor runs, so it finds the field again through this
        // dialog as its target, with the field's id as the request code.
        DialogFragment newFragment = new TimePickerFragment(tv);
        newFragment.setTargetFragment(this, tv.getId());
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    /**
     * Opens a clock preset from the target field's text and writes the chosen time back into that
     * field as hh:mm:ss.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        TextView mResultText;
        public TimePickerFragment() {}
        public TimePickerFragment(TextView textView) {
            mResultText = textView;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Fallback of 8:00 when the field is empty, for example after a clear button, or
            // unparseable, or when mResultText is null after re-creation, since that
            // NullPointerException is caught too.
            Time t = Time.valueOf("8:00:00");
            try {
                t = Time.valueOf(String.valueOf(mResultText.getText()));
            } catch (Exception ex) {

            }
            int hour = t.getHours();
            int minute = t.getMinutes();
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));

        }
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The parts are not padded, so 9 and 5 give "9:5:00"; Time.valueOf accepts this and
            // String.valueOf(t) gives "09:05:00".
            Time t = Time.valueOf(String.valueOf(hourOfDay) + ":" + String.valueOf(minute)
                    + ":00");
            // Only null after the system re-created the picker through the no-argument
            // constructor.
            if (mResultText == null) {
                mResultText = getTargetFragment().getView().findViewById(getTargetRequestCode());
            }
            mResultText.setText(String.valueOf(t));


        }
    }
}
