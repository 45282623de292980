package com.selririo.timecardlite;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImportExportDBTest {
    private DBHelper db;
    private Date day;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        db = new DBHelper(app);
        db.initializeRecords(2026, 1);
        day = new Date(126, 2, 4);
        // 4 March, user 1, gets an in time before each test.
        db.timeInDB(db.getRecord(day, 1).id, "08:00:00");
    }

    private ImportExportDB open() {
        return Robolectric.buildActivity(ImportExportDB.class).setup().get();
    }

    private void importAndConfirm(ImportExportDB activity) {
        activity.findViewById(R.id.bt_importDB).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void backUpThenImportPutsTheBackedUpRecordBack() {
        ImportExportDB activity = open();
        activity.findViewById(R.id.bt_backUp).performClick();
        assertEquals("Succesfully backed up database", ShadowToast.getTextOfLatestToast());

        // Changed after the backup, so the import must bring 08:00:00 back.
        db.timeInDB(db.getRecord(day, 1).id, "09:30:00");
        importAndConfirm(activity);

        assertEquals("08:00:00", db.getRecord(day, 1).timeIn);
        String shown = ((TextView) open().findViewById(R.id.bt_backUpDate)).getText().toString();
        // The date is written with the pattern "MMM d, yyyy h:mma".
        assertTrue(shown, shown.matches("Last back up date: \\w+ \\d+, \\d{4} .+"));
    }

    @Test
    public void backUpWithoutADatabaseFailsAndRecordsNoDate() {
        db.close();
        // With no database file the copy fails, so no date is recorded.
        RuntimeEnvironment.getApplication().deleteDatabase("TimeCard.db");
        open().findViewById(R.id.bt_backUp).performClick();
        assertEquals("Failed to back up database", ShadowToast.getTextOfLatestToast());
        assertEquals("Last back up date: ", ((TextView) open().findViewById(R.id.bt_backUpDate)).getText().toString());
    }

    @Test
    public void importWithNoBackUpLeavesTheRecords() {
        importAndConfirm(open());
        // With no backup file the restore leaves the records as they are.
        assertEquals("08:00:00", db.getRecord(day, 1).timeIn);
    }
}
