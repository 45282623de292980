/*
 * Checks that both main activities move an old database, built with SQLHelper, into the DBHelper
 * store on startup. Before each test an empty device file is created and one January record is
 * written to it. After each test the device folder is emptied. assertCopied is the check both
 * success cases share: the old file is gone, the selected profile exists, and this year's January
 * holds 31 records with the written day at index 4. A failed copy must leave the old file where it
 * was.
 */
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The old attendance.db is found at its device path. As on a device, the app's database folder is
 * that device folder, so the old and new databases that the code removes there are the ones it
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    private static final File DEVICE_FOLDER = new File("/data/data/com.selririo.digitaltimecard/databases");
    private static final File DEVICE_PATH = new File(DEVICE_FOLDER, "attendance.db");
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private SQLHelper old;

    @Before
    public void oldDatabase() throws IOException {
        // The device folder must exist to be the target of the link and to hold the new file.
        DEVICE_FOLDER.mkdirs();
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("attendance.db").getParentFile();
        databases.getParentFile().mkdirs();
        // The folder is removed because createSymbolicLink fails when its path already exists.
        databases.delete();
        Files.createSymbolicLink(databases.toPath(), DEVICE_FOLDER.toPath());
        // createNewFile returns false for an existing file, so this also checks that the previous
        // test's cleanup ran.
        assertTrue(DEVICE_PATH.createNewFile());
        old = new SQLHelper(RuntimeEnvironment.getApplication(), "attendance.db");
        // Written for the 5th of January of this year, which is index 4 of the January list that
        // assertCopied reads.
        old.editRecord(new Date(year - 1900, 0, 5), "07:00:00", "16:00:00", false, "old", false, false, "1", "0");
    }

    @After
    public void removeDeviceFiles() {
        // Every file in the folder is deleted, including any journal files SQLite left next to the
        // databases.
        for (File file : DEVICE_FOLDER.listFiles()) {
            file.delete();
        }
    }

    private void assertCopied() {
        assertFalse(DEVICE_PATH.exists());
        // The userID is read after the activity has run, so it is the profile the migration ended
        // up with.
        int userID = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("userID", -1);
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals(userID, db.getProfile(userID).ID);
        // Month 0 is January.
        ArrayList<DayRec> january = db.getCards(0, year, userID);
        assertEquals(31, january.size());
        assertEquals("07:00:00", january.get(4).timeIn);
        assertEquals("old", january.get(4).remarks);
    }

    @Test
    public void main3BacksUpTheOldDatabaseAndCopiesThisYear() {
        // A new database is there too, with a second profile selected: it is replaced.
        Ui.newProfile(RuntimeEnvironment.getApplication(), year);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("userID", Ui.newProfile(RuntimeEnvironment.getApplication(), year)).apply();
        // Besides copying, this start leaves a copy of the old file in a backup folder on external
        // storage.
        Robolectric.buildActivity(Main3Activity.class).setup();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "timecardlite/backup/attendance.db").exists());
        assertCopied();
    }

    @Test
    public void main2CopiesThisYearForItsProfile() {
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertCopied();
    }

    @Test
    public void aFailedCopyKeepsTheOldDatabase() {
        // December lacks its last rows, so reading the 31st fails.
        old.InOutDatabase.execSQL("DELETE FROM December WHERE Day IN (?, ?)", new Object[]{"31", "32"});
        // The old file must survive when the copy cannot finish.
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertTrue(DEVICE_PATH.exists());
    }
}
