/*
 * Shows a profile's worked hours for a date range, splits them into regular, overtime and holiday
 * hours, and turns an hourly or monthly rate typed by the user into expected pay. onCreate reads
 * the rate settings from the default preferences and picks the month given by the "selMonth"
 * extra, or the current month. It then loads that month's records through DBHelper into a
 * DayRecAdapter. Every later range change, from the two picker fields or from the range dialog's
 * onSelectDate callback, goes through updateResults. updateResults refreshes the total fields that
 * the two rate watchers read. shareFile writes the loaded records to an .xls file and offers it to
 * other apps.
 */
package com.selririo.timecardlite;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.timecardlite.Objects.Profile;
import com.selririo.timecardlite.tools.formatTool;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Implements the range dialog's callback so that fragment_select_date can hand a chosen range back
 * through onSelectDate.
 */
public class EarningsActivity extends AppCompatActivity implements fragment_select_date.selectDateCallBack {


    //UI
    DBHelper helper;
    LineChart hourTrendChart;
    DayRecAdapter adapter;
    private EditText fromDateEtxt;
    private EditText toDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    AdView mAdView;
    //User Preference and input
    Profile profile;
    Time regIn;
    Time regOut;
    Date startDate;
    Date endDate;
    /**
     * Hour totals for the current range. Only updateResults writes them; the rate watchers read
     * them to price each kind of hour.
     */
    double totHours = 0;
    double totOT = 0;
    double totHol = 0;
    double totReg = 0;
    /**
     * Multipliers shown in tv_otMul and tv_holMul. onCreate overwrites these defaults with the
     * values from preferences.
     */
    double mulOT = 1.5d;
    double mulHol = 2d;
    private formatTool fmt = new formatTool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new DBHelper(this);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);


        regIn = Time.valueOf(settings.getString("pref_timeIn", "8:00:00"));
        regOut = Time.valueOf(settings.getString("pref_timeOut", "17:00:00"));

        // Defaults used for any value that fails to parse below.
        double hourPerDay = 8;
        double dayPerMonth = 25;
        double ot_rate = 1.5d;
        double holiday_rate = 2d;
        // If any of the four preferences fails to parse, all four stored values are reset. Values
        // parsed before the failure still stay in the locals for this run. For example, a bad
        // "pref_regDays" keeps the parsed hourPerDay, while dayPerMonth stays at 25.
        try {
            hourPerDay = Double.valueOf(settings.getString("pref_regHours", "8"));
            dayPerMonth = Double.valueOf(settings.getString("pref_regDays", "25"));
            ot_rate = Double.valueOf(settings.getString("pref_otMultiplier", "1.5"));
            holiday_rate = Double.valueOf(settings.getString("pref_holMultiplier", "2.0"));
        } catch (Exception e) {
            //Reset to default
            settings.edit().putString("pref_regHours", "8").apply();
            settings.edit().putString("pref_regDays", "25").apply();
            settings.edit().putString("pref_otMultiplier", "1.5").apply();
            settings.edit().putString("pref_holMultiplier", "2.0").apply();
        }

        mulHol = holiday_rate;
        mulOT = ot_rate;
        // Final copies let the anonymous watchers capture these values. Preference changes made
        // while the activity is alive are not seen by them.
        final double dayPM = dayPerMonth;
        final double hourPD = hourPerDay;
        final double ot_r = ot_rate;
        final double holiday_r = holiday_rate;
        final EditText hourly_rate = (EditText) findViewById(R.id.hourly_rate_et);
        final EditText monthly_income = (EditText) findViewById(R.id.monthly_income_et);

        startDate = Calendar.getInstance().getTime();
        endDate = Calendar.getInstance().getTime();

        // The profile is the one passed, else the one the app has selected.
        profile = helper.getProfile(getIntent().getIntExtra("userID", settings.getInt("userID", 0)));

        // If the extras are absent, the exception is swallowed and both dates stay at today.
        try {
            // "selMonth" holds epoch milliseconds. endDate gets the same instant with its day
            // moved to the last day of that month, for example 29 for a February in a leap year.
            startDate = new Date(getIntent().getExtras().getLong("selMonth"));

            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            endDate = new Date(getIntent().getExtras().getLong("selMonth"));
            endDate.setDate(c.getActualMaximum(Calendar.DATE));

        } catch (Exception e) {

        }


        //Set date to first to last day of the month
        Calendar cal = Calendar.getInstance();
        // This runs whether or not the extras were present, so the range always spans day 1 to the
        // last day of endDate's month. Both dates keep their time of day.
        cal.setTime(endDate);
        startDate.setDate(1);
        endDate.setDate(cal.getActualMaximum(Calendar.DATE));


        // The adapter starts with this range's records. updateResults later replaces adapter.data
        // whenever the range changes.
        adapter = new DayRecAdapter(this, R.layout.devlayout_listview,
                helper.getCards(startDate, endDate, profile.ID));

        hourly_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText on the other field also fires that field's watcher. That field is not
                // focused, so its watcher does nothing, and this keeps the two watchers from
                // writing to each other in a loop.
                if (hourly_rate.isFocused()) {
                    double hour_rate = 0.0d;
                    try {
                        // Empty or non-numeric text leaves the rate at 0, so every amount below
                        // shows as zero.
                        hour_rate = Double.valueOf(hourly_rate.getText().toString());
                    } catch (Exception e) {

                    }

                    // Monthly income is days × hours × rate, for example 25 × 8 × 100 = 20000.
                    monthly_income.setText(formatTool.twodecimal(dayPM * hourPD * hour_rate));

                    // Overtime and holiday hours are weighted by their multipliers. For example,
                    // 40 regular, 6 OT and 4 holiday hours at 100 with multipliers 1.5 and 2 give
                    // 100 × (40 + 9 + 8) = 5700.
                    double income = hour_rate * (totReg + totOT * ot_r + totHol * holiday_r);
                    double tot_reg = hour_rate * totReg;
                    double tot_ot = totOT * hour_rate * ot_r;
                    double tot_hol = totHol * hour_rate * holiday_r;

                    TextView tv_totReg = (TextView) findViewById(R.id.tv_regTot);
                    TextView tv_totOT = (TextView) findViewById(R.id.tv_otTot);
                    TextView tv_totHol = (TextView) findViewById(R.id.tv_holTot);
                    TextView expectedIncome = (TextView) findViewById(R.id.income_tv);

                    expectedIncome.setText(fmt.accountingFormat(income));
                    tv_totReg.setText(fmt.accountingFormat(tot_reg));
                    tv_totOT.setText(fmt.accountingFormat(tot_ot));
                    tv_totHol.setText(fmt.accountingFormat(tot_hol));

                    TextView tv1 = (TextView) findViewById(R.id.tv_rate1);
                    TextView tv2 = (TextView) findViewById(R.id.tv_rate2);
                    TextView tv3 = (TextView) findViewById(R.id.tv_rate3);

                    // The raw double is shown here without the two-decimal formatting, for example
                    // "100.0".
                    tv1.setText(String.valueOf(hour_rate));
                    tv2.setText(String.valueOf(hour_rate));
                    tv3.setText(String.valueOf(hour_rate));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        monthly_income.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (monthly_income.isFocused()) {
                    double monthly = 0.0d;
                    try {
                        monthly = Double.valueOf(monthly_income.getText().toString());
                    } catch (Exception e) {

                    }
                    // This is the inverse of the hourly watcher: 20000 / (25 × 8) = 100. If the
                    // product is zero, double division gives Infinity, or NaN when monthly is also
                    // 0.
                    double hour_rate = monthly / (dayPM * hourPD);
                    hourly_rate.setText(formatTool.twodecimal(hour_rate));

                    // Same formulas as the hourly watcher. They use the unrounded rate, while the
                    // hourly field shows it rounded to two decimals.
                    double income = hour_rate * (totReg + totOT * ot_r + totHol * holiday_r);
                    double tot_reg = hour_rate * totReg;
                    double tot_ot = totOT * hour_rate * ot_r;
                    double tot_hol = totHol * hour_rate * holiday_r;


                    TextView tv_totReg = (TextView) findViewById(R.id.tv_regTot);
                    TextView tv_totOT = (TextView) findViewById(R.id.tv_otTot);
                    TextView tv_totHol = (TextView) findViewById(R.id.tv_holTot);
                    TextView expectedIncome = (TextView) findViewById(R.id.income_tv);

                    expectedIncome.setText(fmt.accountingFormat(income));
                    tv_totReg.setText(fmt.accountingFormat(tot_reg));
                    tv_totOT.setText(fmt.accountingFormat(tot_ot));
                    tv_totHol.setText(fmt.accountingFormat(tot_hol));

                    TextView tv1 = (TextView) findViewById(R.id.tv_rate1);
                    TextView tv2 = (TextView) findViewById(R.id.tv_rate2);
                    TextView tv3 = (TextView) findViewById(R.id.tv_rate3);

                    tv1.setText(String.valueOf(hour_rate));
                    tv2.setText(String.valueOf(hour_rate));
                    tv3.setText(String.valueOf(hour_rate));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Show date picker

                int mStackLevel = 0;
                mStackLevel++;

                // DialogFragment.show() will take care of adding the fragment
                // in a transaction.  We also want to remove any currently showing
                // dialog, so make our own transaction and take care of that here.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                fragment_select_date newFragment = fragment_select_date.newInstance(mStackLevel, startDate, endDate);
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                newFragment.show(getSupportFragmentManager(), "dialog");
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile();
            }
        });


        // Needs adapter and profile, so it must come after both are set.
        updateResults();

        //Add adView
        mAdView = (AdView) findViewById(R.id.adView_summary);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // findViewsById has to run first, because setDateTimeField attaches listeners to the
        // fields it looks up.
        findViewsById();
        setDateTimeField();
    }

    //Update line chart
    private void updateLineChart() {
        hourTrendChart = (LineChart) findViewById(R.id.hour_trend);
        // Clears the chart before giving it new data; animateY then replays the drawing.
        hourTrendChart.clear();
        hourTrendChart.animateY(1000);
        // Labels and entries are both built from adapter.data in the same order, so label i
        // belongs to point i.
        LineData data = new LineData(getXValues(adapter), getDataSet(adapter));

        hourTrendChart.setData(data);
    }

    private void findViewsById() {
        // This format sets the text of both date fields, for example 05-03-2024.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        fromDateEtxt = (EditText) findViewById(R.id.etxt_fromdate);
        // TYPE_NULL keeps the soft keyboard away, so the field only changes through its picker
        // dialog.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();

        toDateEtxt = (EditText) findViewById(R.id.etxt_todate);
        toDateEtxt.setInputType(InputType.TYPE_NULL);

    }

    private void setDateTimeField() {
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both listeners branch on the clicked view, so either one opens the picker that
                // matches the field that was clicked.
                if (v == fromDateEtxt) {
                    fromDatePickerDialog.show();
                } else if (v == toDateEtxt) {
                    toDatePickerDialog.show();
                }
            }
        });

        toDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == fromDateEtxt) {
                    fromDatePickerDialog.show();
                } else if (v == toDateEtxt) {
                    toDatePickerDialog.show();
                }
            }
        });

        // Both pickers open on today's date, not on the current range.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The From date is set at midnight, where the day's record is stored. monthOfYear is
                // zero-based, as the picker supplies it.
                newDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // Only the start moves; the end date stays as it was.
                startDate = newDate.getTime();
                fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                updateResults();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only year, month and day are set, so the end date keeps the clock time from
                // getInstance.
                newDate.set(year, monthOfYear, dayOfMonth);
                endDate = newDate.getTime();
                toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
                updateResults();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Update UI results
     */
    private void updateResults() {
        // Reloads the records for the current range and profile. Every total and chart below is
        // derived from this list.
        adapter.data = helper.getCards(startDate, endDate, profile.ID);

        totHours = adapter.getTotalHours();
        totOT = adapter.getTotalOT();
        totHol = adapter.getTotalHol();
        // Regular hours are what is left, for example 50 total − (4 holiday + 6 OT) = 40.
        totReg = totHours - (totHol + totOT);

        TextView totalHours = (TextView) findViewById(R.id.total_hours);
        TextView regularHours = (TextView) findViewById(R.id.regHours);
        TextView ot = (TextView) findViewById(R.id.total_ot);
        TextView holiday_hour = (TextView) findViewById(R.id.total_holiday_hour);

        TextView tv_otMul = (TextView) findViewById(R.id.tv_otMul);
        TextView tv_holMul = (TextView) findViewById(R.id.tv_holMul);
        PieChart pieChart = (PieChart) findViewById(R.id.pieChart);

        totalHours.setText(formatTool.twodecimal(totHours) + " hr/s");
        ot.setText(formatTool.twodecimal(totOT) + " hr/s");
        holiday_hour.setText(formatTool.twodecimal(totHol) + " hr/s");
        regularHours.setText(formatTool.twodecimal(totReg) + " hr/s");


        tv_otMul.setText(formatTool.twodecimal(mulOT));
        tv_holMul.setText(formatTool.twodecimal(mulHol));

        ArrayList<Entry> entries = new ArrayList<Entry>();

        // The x indexes 0, 1 and 2 pair each slice with the label at the same position in labels.
        entries.add(new Entry((float) totReg, 0));
        entries.add(new Entry((float) totOT, 1));
        entries.add(new Entry((float) totHol, 2));

        PieDataSet dataset = new PieDataSet(entries, "Hours");
        dataset.setColors(ColorTemplate.COLORFUL_COLORS);
        dataset.setValueTextSize(9f);

        ArrayList<String> labels = new ArrayList<String>();
        labels.add("Regular hours");
        labels.add("Overtime");
        labels.add("Holiday");

        PieData data = new PieData(labels, dataset); // initialize Piedata
        pieChart.setData(data); //set data into chart
        pieChart.animateY(2000);
        pieChart.setDescription("Pie Chart");


        updateLineChart();
    }

    //Set line chart data set
    private List<ILineDataSet> getDataSet(DayRecAdapter adapter) {

        //Get value data set
        List<Entry> valueSet1 = new ArrayList<Entry>();

        // One point per record, at x index i, with that day's hours as a double.
        for (int i = 0; i < adapter.data.size(); i++) {
            valueSet1.add(new Entry((float) adapter.data.get(i).getHoursDouble(), i));
        }

        LineDataSet lineDataSet = new LineDataSet(valueSet1, "Daily working hour trend");
        lineDataSet.setColor(Color.rgb(0, 155, 0));
        lineDataSet.setValueTextSize(7f);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSet);

        return dataSets;
    }

    //Get date string
    private List<String> getXValues(DayRecAdapter adapter) {

        List<String> xVal = new ArrayList<String>();
        for (int i = 0; i < adapter.data.size(); i++) {
            // "M/dd" gives labels such as 3/05, one for each record.
            xVal.add(fmt.timeFormat(adapter.data.get(i).date, "M/dd"));
        }
        return xVal;
    }


    /*
    ###############################
    AD////////////////////
    ####################
     */
    @Override
    protected void onPause() {
        // The ad view is paused, resumed and destroyed together with the activity.
        super.onPause();

        mAdView.pause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    protected void onResume() {
        super.onResume();

        mAdView.resume();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mAdView.destroy();
    }


    /**
     * Replaces both ends of the range with the dialog's choice and recomputes everything.
     */
    @Override
    public void onSelectDate(Date sDate, Date eDate) {
        startDate = sDate;
        endDate = eDate;
        updateResults();
        Toast.makeText(getApplicationContext(), "Updated date range", Toast.LENGTH_SHORT).show();
    }

    /****
     * Share file
     * ********/

    private String exportToExcel() {

        // The report goes in a "timecardlite" folder on external storage, which is created when it
        // is missing.
        final File sdCard = Environment.getExternalStorageDirectory();
        final File directory = new File(sdCard.getAbsolutePath() + "/timecardlite");
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        // create a File object for the output file
        final File outputFile = new File(directory, "WorkHour_Report.xls");
        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(outputFile, wbSettings);
            //Excel sheet name. 0 represents first sheet
            WritableSheet sheet = workbook.createSheet("Work Hour Report", 0);
            try {
                // column and row
                sheet.addCell(new Label(0, 0, "Date"));
                sheet.addCell(new Label(1, 0, "Time In"));
                sheet.addCell(new Label(2, 0, "Time Out"));
                sheet.addCell(new Label(3, 0, "Total Hours"));
                sheet.addCell(new Label(4, 0, "Remarks"));


                for (int i = 0; i < adapter.data.size(); i++) {
                    sheet.addCell(new Label(0, i + 1, fmt.timeFormat(adapter.data.get(i).date, "M/dd/yyy")));
                    sheet.addCell(new Label(1, i + 1, adapter.data.get(i).timeIn));
                    sheet.addCell(new Label(2, i + 1, adapter.data.get(i).timeOut));
                    sheet.addCell(new Label(3, i + 1, adapter.data.get(i).getHours()));
                    sheet.addCell(new Label(4, i + 1, adapter.data.get(i).remarks));
                }
                Toast.makeText(getApplicationContext(), "Exported excel file to: " + directory.getPath(), Toast.LENGTH_SHORT).show();
            } catch (RowsExceededException rowsExEx) {
                rowsExEx.printStackTrace();
            } catch (WriteException writeEx) {
                writeEx.printStackTrace();
            }
            workbook.write();
            try {
                workbook.close();
            } catch (WriteException wEx) {
                wEx.printStackTrace();
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            // A null path tells shareFile to stop without sending anything.
            return null;
        }

        // Same path as outputFile.
        return directory.getAbsolutePath() + "/WorkHour_Report.xls";
    }

    private void shareFile() {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setType("application/vnd.ms-excel");
        // Exports first, so the shared file holds the records currently loaded.
        String stringUri = this.exportToExcel();
        if (stringUri == null) {
            return;
        }
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + stringUri));

        try {
            // The chooser title shows the full file path.
            startActivity(Intent.createChooser(i, "Share " + stringUri));
        } catch (ActivityNotFoundException ex) {
            // Shown when no app can accept the send intent.
            Toast.makeText(this, "There are no app installed to share your file.", Toast.LENGTH_SHORT).show();
        }

    }

}
