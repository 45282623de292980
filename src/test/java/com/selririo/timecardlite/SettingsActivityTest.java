/*
 * Changes three preferences through SettingsActivity's own dialogs and checks that Main3Activity
 * and EarningsActivity use them. An 08:00 to 17:00 record with 1 h off, which is 8 h, is stored on
 * the current month's first Monday. Setting the Monday hours to 4 turns 4 of those 8 h into
 * regular OT. The second time format drops the seconds from the row's time in. An OT multiplier of
 * 2 shows on the earnings screen opened through the Pay button.
 */
package com.selririo.timecardlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selririo.timecardlite.Activities.Main3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Taps the preference of that key in the settings list; its dialog opens. */
    private static AlertDialog tap(SettingsActivity settings, String key) {
        // The list that PreferenceActivity builds from the preference screen.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only Preference items are compared by key; any other adapter item is passed over.
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                // A click with a null view at position i runs the preference's own click handling,
                // which opens its dialog.
                list.performItemClick(null, i, i);
                Ui.idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void enter(SettingsActivity settings, String key, String value) {
        AlertDialog dialog = tap(settings, key);
        ((EditTextPreference) settings.findPreference(key)).getEditText().setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    @Test
    public void weekdayHoursMultiplierAndTimeFormatReachTheScreens() {
        ActivityController<Main3Activity> main = Robolectric.buildActivity(Main3Activity.class).setup();
        Ui.idle();
        DBHelper db = new DBHelper(main.get());
        int userID = PreferenceManager.getDefaultSharedPreferences(main.get()).getInt("userID", -1);
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_MONTH, 1);
        // Walking forward from day 1 takes at most six steps, so the Monday is always in the
        // current month.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date day = new Date(monday.get(Calendar.YEAR) - 1900, monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        db.updateRecords(day.getTime(), "08:00:00", "17:00:00", "", 1, 0, false, false, false, userID);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        enter(settings, "Mon", "4");
        enter(settings, "pref_otMultiplier", "2");
        AlertDialog formats = tap(settings, "pref_timeFormat");
        // Position 1 picks the second time format in the list dialog.
        formats.getListView().performItemClick(null, 1, 1);
        Ui.idle();

        // The resume makes Main3Activity read the changed preferences again.
        main.pause().resume();
        Ui.idle();
        CardObjectFragment page = Ui.page(main.get(), monday.get(Calendar.MONTH));
        assertEquals("Regular OT: 4.0 Holiday: 0.0",
                ((TextView) page.getView().findViewById(R.id.tv_totalRegular)).getText().toString());
        // Rows are zero-based, so day d is at position d - 1.
        TextView timeIn = page.dayRecAdapter.getView(day.getDate() - 1, null, Ui.list(page)).findViewById(R.id.timeIn);
        assertEquals("08:00", timeIn.getText().toString());

        Ui.click(main.get(), "Pay");
        Intent summary = shadowOf(main.get()).getNextStartedActivity();
        // EarningsActivity is built with the same intent Main3Activity started, extras included.
        EarningsActivity earnings = Robolectric.buildActivity(EarningsActivity.class, summary).setup().get();
        assertEquals("2.00", ((TextView) earnings.findViewById(R.id.tv_otMul)).getText().toString());
    }
}
