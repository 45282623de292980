/*
 * Robolectric tests of the earnings screen for one profile's month. Setup stores a 9-hour day and
 * an 8-hour holiday, then opens EarningsActivity with the month and the profile as extras. The
 * tests check the hour totals and the pay breakdown, and the two-way link between hourly rate and
 * monthly income. They also cover narrowing the range by dialog or by pickers, the fallback to the
 * preferred profile, and the spreadsheet export with its share intent.
 */
package com.selririo.timecardlite;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EarningsActivityTest {
    private EarningsActivity activity;
    private int userID;

    @Before
    public void start() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        userID = Ui.newProfile(RuntimeEnvironment.getApplication(), 2026);
        // 2 March 2026, a Monday: 9 hours, 1 of them overtime. 3 March: 8 hours on a holiday.
        db.updateRecords(new Date(126, 2, 2).getTime(), "08:00:00", "18:00:00", "", 1, 0, false, false, false, userID);
        // The seventh argument is the holiday flag; 8:00 to 17:00 less the 1-hour break is 8
        // hours.
        db.updateRecords(new Date(126, 2, 3).getTime(), "08:00:00", "17:00:00", "", 1, 0, true, false, false, userID);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarningsActivity.class)
                .putExtra("selMonth", new Date(126, 2, 1).getTime()).putExtra("userID", userID);
        activity = Robolectric.buildActivity(EarningsActivity.class, intent).setup().get();
        Ui.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        EditText field = activity.findViewById(id);
        // The field gets focus before its text changes, as it would when a user types into it.
        field.requestFocus();
        field.setText(value);
    }

    @Test
    public void monthTotalsAndPayFollowTheRateOrTheIncome() {
        assertEquals("17.00 hr/s", text(R.id.total_hours));
        assertEquals("8.00 hr/s", text(R.id.regHours));
        // The total of 17 is 9 plus 8. Of the 9-hour day, 8 hours are regular and 1 is overtime;
        // the holiday's 8 hours are counted apart.
        assertEquals("1.00 hr/s", text(R.id.total_ot));
        assertEquals("8.00 hr/s", text(R.id.total_holiday_hour));
        assertEquals("1.50", text(R.id.tv_otMul));
        assertEquals("2.00", text(R.id.tv_holMul));
        assertNotNull(((PieChart) activity.findViewById(R.id.pieChart)).getData());
        assertNotNull(((LineChart) activity.findViewById(R.id.hour_trend)).getData());

        type(R.id.hourly_rate_et, "10");
        // The monthly income follows the rate, here 2000.00 from 10, a ratio of 200.
        assertEquals("2000.00", text(R.id.monthly_income_et));
        assertEquals("80.00", text(R.id.tv_regTot));
        assertEquals("15.00", text(R.id.tv_otTot));
        assertEquals("160.00", text(R.id.tv_holTot));
        // Pay per part: 8 regular × 10 = 80, 1 overtime × 10 × 1.50 = 15, and 8 holiday × 10 ×
        // 2.00 = 160, for 255 in all.
        assertEquals("255.00", text(R.id.income_tv));

        type(R.id.monthly_income_et, "400000");
        assertEquals("2000.00", text(R.id.hourly_rate_et));
        // Setting the income the other way gives a rate of 400000 / 200 = 2000 and pay of 255 ×
        // 200 = 51,000, shown with grouping.
        assertEquals("51,000.00", text(R.id.income_tv));
    }

    @Test
    public void rangeComesFromTheDialogOrTheFromAndToPickers() {
        activity.findViewById(R.id.fab).performClick();
        Ui.idle();
        fragment_select_date range = (fragment_select_date) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((DatePicker) range.getView().findViewById(R.id.start_date_picker)).updateDate(2026, 2, 3);
        ((DatePicker) range.getView().findViewById(R.id.end_date_picker)).updateDate(2026, 2, 3);
        // The start and end are both day 3 (month 2 counts from 0), which leaves only the
        // holiday's 8 hours.
        range.getView().findViewById(R.id.bt_set).performClick();
        assertEquals("8.00 hr/s", text(R.id.total_hours));
        assertEquals("Updated date range", ShadowToast.getTextOfLatestToast());

        int[] fields = {R.id.etxt_fromdate, R.id.etxt_todate};
        for (int field : fields) {
            activity.findViewById(field).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2026, 2, 2);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.idle();
        }
        // Both pickers are set to day 2. The field shows day-month-year, and only the 9-hour day
        // remains in range.
        assertEquals("02-03-2026", text(R.id.etxt_fromdate));
        assertEquals("9.00 hr/s", text(R.id.total_hours));
    }

    @Test
    public void startedWithoutExtrasItTakesTheSelectedProfile() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("userID", userID).apply();
        // Built with no extras, the activity takes its profile from the userID in default
        // preferences.
        assertEquals(userID, Robolectric.buildActivity(EarningsActivity.class).setup().get().profile.ID);
    }

    @Test
    public void exportWritesTheRangeAsASheetAndOffersToShareIt() throws Exception {
        activity.findViewById(R.id.fab2).performClick();

        File report = new File(Environment.getExternalStorageDirectory(), "timecardlite/WorkHour_Report.xls");
        Sheet sheet = Workbook.getWorkbook(report).getSheet(0);
        // One header row, plus a row for each of the 31 days in the range, whether or not the day
        // has a record.
        assertEquals(1 + 31, sheet.getRows());
        assertEquals("Date", sheet.getCell(0, 0).getContents());
        assertEquals("Total Hours", sheet.getCell(3, 0).getContents());
        // Row index 2 holds day 2, since row 1 holds day 1. Its 9.00 is 8:00 to 18:00 less the
        // break.
        assertEquals("3/02/2026", sheet.getCell(0, 2).getContents());
        assertEquals("08:00:00", sheet.getCell(1, 2).getContents());
        assertEquals("18:00:00", sheet.getCell(2, 2).getContents());
        assertEquals("9.00", sheet.getCell(3, 2).getContents());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent whose stream is the file Uri of the written report.
        assertEquals(Uri.fromFile(report), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
