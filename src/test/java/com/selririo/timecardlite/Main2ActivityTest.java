/*
 * Robolectric tests of Main2Activity's first and later starts, its month drawer, and the screens
 * its buttons and menu open. A first start copies values from the older preferences file into
 * default preferences and fills in weekday hours. It also makes a profile and stores its ID under
 * userID. Later tests read that ID to check stored records and intent extras.
 */
package com.selririo.timecardlite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selririo.timecardlite.Activities.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Drawer menu IDs in calendar order, so a zero-based Calendar month picks its item.
     */
    private static final int[] MONTHS = {R.id.month_jan, R.id.month_feb, R.id.month_mar, R.id.month_apr,
            R.id.month_may, R.id.month_jun, R.id.month_jul, R.id.month_aug, R.id.month_sep, R.id.month_oct,
            R.id.month_nov, R.id.month_dec};
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    /**
     * The month after the current one, with December wrapping to January, so it differs from the
     * month shown at start.
     */
    private final int other = (now.get(Calendar.MONTH) + 1) % 12;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Main2Activity start() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Ui.idle();
        return activity;
    }

    private static DayRecAdapter list(Main2Activity activity) {
        return (DayRecAdapter) ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.dayList)).getAdapter()).getWrappedAdapter();
    }

    private static Main2Activity showMonth(Main2Activity activity, int month) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(MONTHS[month], 0);
        Ui.idle();
        return activity;
    }

    @Test
    public void firstStartCopiesOldSettingsAsksForWeekdayHoursAndASecondStartShowsTheSameProfile() {
        // The older file holds the start time as a String and the working days as an int.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.selririo.timecardpro", Context.MODE_PRIVATE)
                .edit().putString("regular_in", "7:30:00").putInt("day_month", 20).apply();
        Main2Activity first = start();
        // The int 20 comes back as the String "20", in line with the settings screen keeping
        // values as text. The weekday hours get defaults, such as 8 for Monday and 0 for Sunday.
        assertEquals("7:30:00", settings.getString("pref_timeIn", null));
        assertEquals("20", settings.getString("pref_regDays", null));
        assertEquals("8", settings.getString("Mon", null));
        assertEquals("0", settings.getString("Sun", null));

        // Pressing Yes on the ask dialog starts SettingsActivity.
        DialogFragment ask = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("askSetReg");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The profile made on the first start is the one stored under userID.
        int userID = new DBHelper(first).getProfiles().get(0).ID;
        assertEquals(userID, settings.getInt("userID", -1));
        Main2Activity second = start();
        // A second start asks nothing more. It lists each day of the current month, tagged with
        // the same profile.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("askSetReg"));
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), list(second).data.size());
        assertEquals(year, list(second).data.get(0).date.getYear() + 1900);
        assertEquals(userID, list(second).data.get(0).userID);
    }

    @Test
    public void drawerPicksTheMonthAndTimeInStampsTodayOnly() {
        Main2Activity activity = showMonth(start(), other);
        DayRecAdapter shown = list(activity);
        // Date.getMonth is zero-based like Calendar.MONTH, so the first listed day falls in the
        // chosen month.
        assertEquals(other, shown.data.get(0).date.getMonth());

        Ui.click(activity, "In");
        DBHelper db = new DBHelper(activity);
        int userID = settings.getInt("userID", -1);
        // In stamps today's record for the selected profile with an HH:mm:ss time.
        String stamp = db.getRecord(new Date(), userID).timeIn;
        assertTrue(stamp, stamp.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Time in: " + stamp, ShadowToast.getTextOfLatestToast());
        // The list still shows the other month, so none of its days carries today's stamp.
        for (DayRec day : list(activity).data) {
            assertEquals("", day.timeIn);
        }

        Ui.click(activity, "View");
        // View swaps the rows to the table layout and shows its header row.
        assertEquals(R.layout.tableviewitem, list(activity).layoutResourceId);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.headerRow).getVisibility());
    }

    @Test
    public void payRightAfterStartCountsTheFirstsHours() {
        Main2Activity activity = start();
        // Day 1 of the current month, 8:00 to 17:00 less a 1-hour break, is 8 hours, stored after
        // the activity has already started.
        new DBHelper(activity).updateRecords(new Date(year - 1900, now.get(Calendar.MONTH), 1).getTime(),
                "08:00:00", "17:00:00", "", 1, 0, false, false, false, settings.getInt("userID", -1));
        Ui.click(activity, "Pay");
        EarningsActivity earnings = Robolectric.buildActivity(EarningsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The earnings screen is built from the intent that Pay sent, so its 8.00 shows the extras
        // point at this month and this profile.
        assertEquals("8.00 hr/s", ((TextView) earnings.findViewById(R.id.total_hours)).getText().toString());
    }

    @Test
    public void calendarSummaryAndMenuOpenForTheShownMonthAndProfile() {
        Main2Activity activity = showMonth(start(), other);
        int userID = settings.getInt("userID", -1);

        Ui.click(activity, "Month");
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        // Month passes the shown month, its year and the profile as separate int extras; the
        // calendar is then built from them to check that it starts.
        assertEquals(other, calendar.getIntExtra("month", -1));
        assertEquals(year, calendar.getIntExtra("year", -1));
        assertEquals(userID, calendar.getIntExtra("userID", -1));
        Robolectric.buildActivity(CalendarView.class, calendar).setup();

        Ui.click(activity, "Pay");
        Intent summary = shadowOf(activity).getNextStartedActivity();
        // Pay instead passes the month as a time in milliseconds, which is read back through Date.
        assertEquals(other, new Date(summary.getLongExtra("selMonth", 0)).getMonth());
        assertEquals(userID, summary.getIntExtra("userID", -1));
        Robolectric.buildActivity(EarningsActivity.class, summary).setup();

        // Of the three menu items, only the summary carries the profile; the other two open their
        // screens directly.
        shadowOf(activity).clickMenuItem(R.id.view_summary);
        assertEquals(userID, shadowOf(activity).getNextStartedActivity().getIntExtra("userID", -1));
        shadowOf(activity).clickMenuItem(R.id.import_export_view);
        assertEquals(ImportExportDB.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
