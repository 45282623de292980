/*
 * Lets the user pick a start date and an end date in a dialog and hands them to the host activity.
 * newInstance stores a style number and both dates in the arguments. onCreate picks the dialog
 * style from the number, and onCreateView fills two DatePickers from the stored dates. Set turns
 * the pickers back into Dates and calls the host's onSelectDate before dismissing, while Cancel
 * only dismisses. Both buttons record the pressed button's id in the arguments under "button".
 */
package com.selririo.timecardlite;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Date;

public class fragment_select_date extends DialogFragment {
    public interface selectDateCallBack {
        void onSelectDate(Date startDate, Date endDate);
    }

    selectDateCallBack mCallBack;
    int mNum;
    DatePicker startDatePicker, endDatePicker;

    /**
     * Create a new instance of fragment_select_date,
     * providing "num" as an argument.
     *
     * @return newly created fragment object
     */
    public static fragment_select_date newInstance(int num, Date startDate, Date endDate) {
        fragment_select_date f = new fragment_select_date();

        // Supply data selection as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        // Dates are stored as getTime milliseconds and rebuilt with new Date(long) in
        // onCreateView.
        args.putLong("sDate", startDate.getTime());
        args.putLong("eDate", endDate.getTime());
        return f;
    }

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments().getInt("num");

        // Pick a style based on the num.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        // Java's % keeps the sign of the dividend, so (mNum - 1) % 6 ranges from -5 to 5. For
        // example, num 3 gives 2 and STYLE_NO_FRAME, while num 1 gives 0, no case matches and the
        // style stays STYLE_NORMAL.
        switch ((mNum - 1) % 6) {
            case 1:
                style = DialogFragment.STYLE_NO_TITLE;
                break;
            case 2:
                style = DialogFragment.STYLE_NO_FRAME;
                break;
            case 3:
                style = DialogFragment.STYLE_NO_INPUT;
                break;
            case 4:
                style = DialogFragment.STYLE_NORMAL;
                break;
            case 5:
                style = DialogFragment.STYLE_NORMAL;
                break;
            case 6:
                style = DialogFragment.STYLE_NO_TITLE;
                break;
            case 7:
                style = DialogFragment.STYLE_NO_FRAME;
                break;
            case 8:
                style = DialogFragment.STYLE_NORMAL;
                break;
        }
        // Uses the same index as above: num 6 gives 5 and Theme_Holo_Light_Dialog. Without a match
        // the theme stays 0, which lets setStyle choose the default theme for the style.
        switch ((mNum - 1) % 6) {
            case 4:
                theme = android.R.style.Theme_Holo;
                break;
            case 5:
                theme = android.R.style.Theme_Holo_Light_Dialog;
                break;
            case 6:
                theme = android.R.style.Theme_Holo_Light;
                break;
            case 7:
                theme = android.R.style.Theme_Holo_Light_Panel;
                break;
            case 8:
                theme = android.R.style.Theme_Holo_Light;
                break;
        }
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the date selection layout

        View v = inflater.inflate(R.layout.fragment_select_date, container, false);

        // Hide the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Initialization of the datePicker
        Date sDate = new Date(getArguments().getLong("sDate"));
        Date eDate = new Date(getArguments().getLong("eDate"));

        // Date years count from 1900, so the pickers add 1900.
        // Initialization of the start date picker
        startDatePicker = (DatePicker) v.findViewById(R.id.start_date_picker);
        // Date.getMonth is 0-based, just like DatePicker's month, so only the year needs shifting.
        startDatePicker.updateDate(sDate.getYear() + 1900, sDate.getMonth(), sDate.getDate());

        //Initialization of the end date picker
        endDatePicker = (DatePicker) v.findViewById(R.id.end_date_picker);
        endDatePicker.updateDate(eDate.getYear() + 1900, eDate.getMonth(), eDate.getDate());

        //Initialization of the buttons
        //Initialization of the cancel button
        Button cancel = (Button) v.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without calling mCallBack, so the host receives nothing of the
                // picked dates.
                getArguments().putInt("button", R.id.bt_cancel);
                dismiss();
            }
        });

        Button setDate = (Button) v.findViewById(R.id.bt_set);
        setDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArguments().putInt("button", R.id.bt_set);
                // Subtracting 1900 undoes the shift made when filling the pickers. The deprecated
                // Date constructor sets each result to local midnight of the picked day.
                mCallBack.onSelectDate(new Date(startDatePicker.getYear() - 1900,
                                startDatePicker.getMonth(),
                                startDatePicker.getDayOfMonth()),
                        new Date(endDatePicker.getYear() - 1900,
                                endDatePicker.getMonth(),
                                endDatePicker.getDayOfMonth()));
                dismiss();
            }
        });

        // The host activity must implement selectDateCallBack, or this cast throws
        // ClassCastException. It is set before the view is returned, so before any button can be
        // tapped.
        mCallBack = (selectDateCallBack) getActivity();

        return v;
    }

}
