package com.selririo.timecardlite;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.selririo.timecardlite.Activities.Main2Activity;
import com.selririo.timecardlite.Activities.Main3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The old attendance.db is found at its device path; the test puts a file there, beside the old
 * database that SQLHelper opens in the app's database folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private static final File DEVICE_PATH = new File("/data/data/com.selririo.digitaltimecard/databases/attendance.db");
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void oldDatabase() throws IOException {
        DEVICE_PATH.getParentFile().mkdirs();
        assertTrue(DEVICE_PATH.createNewFile());
        new SQLHelper(RuntimeEnvironment.getApplication(), "attendance.db")
                .editRecord(new Date(year - 1900, 0, 5), "07:00:00", "16:00:00", false, "old", false, false, "1", "0");
    }

    @After
    public void removeDevicePath() {
        DEVICE_PATH.delete();
    }

    private void assertCopied() {
        assertFalse(DEVICE_PATH.exists());
        int userID = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("userID", -1);
        boolean copied = false;
        for (DayRec day : new DBHelper(RuntimeEnvironment.getApplication()).getCards(0, year, userID)) {
            copied |= day.date.getDate() == 5 && "07:00:00".equals(day.timeIn) && "old".equals(day.remarks);
        }
        assertTrue(copied);
    }

    @Test
    public void main3BacksUpTheOldDatabaseAndCopiesThisYear() {
        Robolectric.buildActivity(Main3Activity.class).setup();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "timecardlite/backup/attendance.db").exists());
        assertCopied();
    }

    @Test
    public void main2CopiesThisYearForItsProfile() {
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertCopied();
    }
}
