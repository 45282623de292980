/*
 * Robolectric tests of the month calendar screen. Setup stores two days for a new profile and
 * opens CalendarView on that month through intent extras. The tests read cells straight from its
 * adapter and tap the grid. They cover the leading blank cell, the late and early colouring, the
 * excess hours shown in a day cell, the clearing of a recycled cell, and which taps open the day
 * editor.
 */
package com.selririo.timecardlite;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    private CalendarView activity;
    private GridView grid;

    @Before
    public void start() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        int userID = Ui.newProfile(RuntimeEnvironment.getApplication(), 2026);
        // The deprecated Date constructor counts the year from 1900 and the month from 0, so these
        // days fall in year 2026, month 11, as passed in the intent. Day 3 runs 9:00 to 16:00 less
        // a 1-hour break, which is 6 hours; day 4 runs 8:00 to 19:00 less 1, which is 10 hours.
        db.updateRecords(new Date(126, 11, 3).getTime(), "09:00:00", "16:00:00", "", 1, 0, false, false, false, userID);
        db.updateRecords(new Date(126, 11, 4).getTime(), "08:00:00", "19:00:00", "", 1, 0, false, false, false, userID);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarView.class)
                .putExtra("month", 11).putExtra("year", 2026).putExtra("userID", userID);
        activity = Robolectric.buildActivity(CalendarView.class, intent).setup().get();
        Ui.idle();
        grid = activity.findViewById(R.id.gridView);
    }

    private TextView cell(int position, int id) {
        // Passing null as the old view makes the adapter build a fresh cell on each call.
        return activity.caladapter.getView(position, null, grid).findViewById(id);
    }

    @Test
    public void monthGridStartsOnItsWeekdayAndMarksLateAndEarly() {
        // 1 December 2026 is a Tuesday: one blank Monday cell comes first.
        assertEquals(1 + 31, grid.getAdapter().getCount());
        assertEquals("1", cell(1, R.id.cal_date).getText().toString());
        assertEquals("3", cell(3, R.id.cal_date).getText().toString());
        assertEquals(Color.parseColor("#FFE57373"), cell(3, R.id.cal_tin).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFE57373"), cell(3, R.id.cal_tout).getCurrentTextColor());
        assertEquals(Color.BLACK, cell(4, R.id.cal_tin).getCurrentTextColor());
        // Day 4 worked 10 hours, and its cell shows 2.00, the hours past an 8-hour day.
        assertEquals("2.00", cell(4, R.id.total_tv).getText().toString());

        // The grid hands a day's cell back for the blank one when it recycles.
        View recycled = activity.caladapter.getView(3, null, grid);
        activity.caladapter.getView(0, recycled, grid);
        int[] texts = {R.id.cal_date, R.id.cal_tin, R.id.cal_tout, R.id.total_tv};
        for (int id : texts) {
            assertEquals("", ((TextView) recycled.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void tappingADayOpensItsEditorAndABlankCellNothing() {
        // Position 0 is the blank leading cell, so no editor fragment is added.
        grid.performItemClick(null, 0, 0);
        Ui.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("viewItem"));

        grid.performItemClick(null, 3, 0);
        Ui.idle();
        fragment_viewItem editor = (fragment_viewItem) activity.getSupportFragmentManager().findFragmentByTag("viewItem");
        assertNotNull(editor);
        View header = editor.getView().findViewById(R.id.tv_header);
        assertEquals("Thursday, December 3, 2026", ((TextView) header).getText().toString());
    }
}
