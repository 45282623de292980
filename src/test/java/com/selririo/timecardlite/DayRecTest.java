/*
 * Tests of DayRec's hour arithmetic and of DayRecAdapter's row colours and totals. The day helper
 * fixes the date, the 8 regular hours and the two unnamed flags. It varies only the punches, the
 * break, the added hours and the holiday flag. The last test builds its rows directly so that each
 * day has its own regular hours.
 */
package com.selririo.timecardlite;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DayRecTest {
    private static final int RED = Color.parseColor("#FFE57373");
    private static final int GREEN = Color.parseColor("#FF689F38");

    private static DayRec day(String in, String out, float breakTime, int added, boolean holiday) {
        // The last argument is the day's regular hours, which the final test varies.
        return new DayRec(2, in, out, 0, "", breakTime, holiday, false, false, added, new Date(126, 2, 2), 8);
    }

    @Test
    public void hoursAreOutLessInLessBreakPlusAddedAndWrapPastMidnight() {
        // 8:00 to 17:30 is 9.5 hours; less a 1-hour break and plus 2 added hours, that gives 10.5,
        // shown as text with two decimals.
        assertEquals(10.5, day("08:00:00", "17:30:00", 1, 2, false).getHoursDouble(), 1e-9);
        assertEquals("10.50", day("08:00:00", "17:30:00", 1, 2, false).getHours());
        // An end earlier than the start wraps past midnight: 22:30 to 6:00 gives 7.5 hours.
        assertEquals(7.5, day("22:30:00", "06:00:00", 0, 0, false).getHoursDouble(), 1e-9);
        assertEquals(0, day("", "", 1, 0, false).getHoursDouble(), 1e-9);
        assertEquals(8, day("", "", 1, 8, false).getHoursDouble(), 1e-9);
        // With only a start time, the hours text is empty rather than a number.
        assertEquals("", day("08:00:00", "", 1, 0, false).getHours());
    }

    @Test
    public void holidaysAreCreditedAndOvertimeStartsPastTheRegularHours() {
        DayRec offHoliday = day("", "", 1, 0, true);
        // A holiday with no punches is credited its 8 regular hours, yet none of them count as
        // holiday hours worked.
        assertEquals(8, offHoliday.getHoursDouble(), 1e-9);
        assertEquals(0, offHoliday.getHoliday(), 1e-9);

        DayRec workedHoliday = day("08:00:00", "19:00:00", 1, 0, true);
        // 8:00 to 19:00 less the break is 10 hours. On a holiday, all 10 are holiday hours, with
        // no regular or overtime hours.
        assertEquals(10, workedHoliday.getHoliday(), 1e-9);
        assertEquals(0, workedHoliday.getOT(), 1e-9);
        assertEquals(0, workedHoliday.getRegHours(), 1e-9);

        DayRec longDay = day("08:00:00", "19:00:00", 1, 0, false);
        // The same 10 hours on an ordinary day split into 8 regular hours and 2 overtime hours.
        assertEquals(2, longDay.getOT(), 1e-9);
        assertEquals("2.00", longDay.getOT_string());
        assertEquals(8, longDay.getRegHours(), 1e-9);
        // Exactly 8 hours leaves no overtime, and its text is empty, not 0.00.
        assertEquals("", day("08:00:00", "17:00:00", 1, 0, false).getOT_string());
    }

    @Test
    public void rowsColourTotalsAndPunches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DayRec> days = new ArrayList<>(Arrays.asList(
                day("08:00:00", "19:00:00", 1, 0, false),
                day("09:00:00", "16:00:00", 1, 0, false),
                day("08:00:00", "17:00:00", 1, 0, false),
                day("", "", 1, 0, true)));
        DayRecAdapter adapter = new DayRecAdapter(activity, R.layout.tableviewitem, days);
        LinearLayout parent = new LinearLayout(activity);
        // Row 0 works 10 hours, so only its total is green. Row 1 starts at 9:00 and ends at 16:00
        // for 6 hours, so all three are red. Row 2 works exactly 8 hours, so all three stay black.
        int[][] expected = {{GREEN, Color.BLACK, Color.BLACK}, {RED, RED, RED}, {Color.BLACK, Color.BLACK, Color.BLACK}};
        for (int i = 0; i < expected.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_totalHours)).getCurrentTextColor());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_timeIn)).getCurrentTextColor());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.tv_timeOut)).getCurrentTextColor());
        }
        TextView holiday = adapter.getView(3, null, parent).findViewById(R.id.tv_totalHours);
        assertEquals("8.00", holiday.getText().toString());
        assertEquals(GREEN, holiday.getCurrentTextColor());
        // The hour total adds every row, including the credited holiday: 10 + 6 + 8 + 8. Overtime
        // comes only from the 10-hour row.
        assertEquals(8 + 10 + 6 + 8, adapter.getTotalHours(), 1e-9);
        assertEquals(2, adapter.getTotalOT(), 1e-9);
    }

    @Test
    public void totalsAreRedOnlyBelowTheDaysOwnRegularHours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DayRec> days = new ArrayList<>(Arrays.asList(
                new DayRec(6, "08:00:00", "15:00:00", 0, "", 1, false, false, false, 0, new Date(126, 2, 6), 6),
                new DayRec(2, "08:00:00", "17:30:00", 0, "", 1, false, false, false, 0, new Date(126, 2, 2), 9)));
        DayRecAdapter adapter = new DayRecAdapter(activity, R.layout.tableviewitem, days);
        LinearLayout parent = new LinearLayout(activity);
        // 8:00 to 15:00 less the break is 6 hours, equal to that day's 6, so it stays black. 8:00
        // to 17:30 less the break is 8.5 hours, below its 9, so it turns red.
        assertEquals(Color.BLACK, ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_totalHours)).getCurrentTextColor());
        assertEquals(RED, ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_totalHours)).getCurrentTextColor());
    }
}
