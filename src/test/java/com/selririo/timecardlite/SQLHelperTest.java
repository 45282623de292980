/*
 * Checks SQLHelper's per-month tables. Every month table is created with 32 rows. A DayRec written
 * with editData reads back field by field through getData. getList returns one record per day
 * across a month boundary, with hours worked out from the stored times.
 */
package com.selririo.timecardlite;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    @Test
    public void monthTablesHold32DaysAndAnEditedDayReadsBack() {
        SQLHelper old = new SQLHelper(RuntimeEnvironment.getApplication(), "old.db");
        for (String month : old.monthList) {
            Cursor rows = old.InOutDatabase.rawQuery("Select * from " + month, null);
            // Each table has 32 rows whatever the month's length.
            assertEquals(32, rows.getCount());
            rows.close();
        }

        // The Date constructor counts years from 1900 and months from 0, so this is the 31st of
        // January.
        Date lastOfJanuary = new Date(126, 0, 31);
        old.editData(lastOfJanuary, new DayRec(31, "08:00:00", "17:00:00", 0, "late bus", 0.5f,
                true, false, true, 2, lastOfJanuary, 8));
        DayRec back = old.getData(lastOfJanuary);
        assertEquals("08:00:00", back.timeIn);
        assertEquals("17:00:00", back.timeOut);
        assertEquals("late bus", back.remarks);
        assertEquals(0.5f, back.breakTime, 1e-6);
        assertEquals(2, back.addhours);
        assertTrue(back.holiday);
        assertFalse(back.vLeave);
        assertTrue(back.sLeave);

        old.editRecord(new Date(126, 1, 1), "09:00:00", "18:00:00", false, "", false, false, "1", "0");
        // The range runs from the 30th of January to the 1st of February, both days included:
        // three records.
        ArrayList<DayRec> range = old.getList(new Date(126, 0, 30), new Date(126, 1, 1));
        assertEquals(3, range.size());
        // The 30th was never written, so its time in reads as an empty string.
        assertEquals("", range.get(0).timeIn);
        assertEquals("08:00:00", range.get(1).timeIn);
        assertEquals(31, range.get(1).date.getDate());
        assertEquals("09:00:00", range.get(2).timeIn);
        // 09:00 to 18:00 is 9 h; with the "1" passed to editRecord taken off, that leaves 8.
        assertEquals(8, range.get(2).getHoursDouble(), 1e-9);
    }
}
