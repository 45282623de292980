/*
 * Robolectric tests of the day editor reached from Main3Activity's month list. Each test opens the
 * editor for day 2 of the current month under the selected profile and edits its fields. It then
 * saves, cancels or rebuilds the activity. Saved values are read back through DBHelper, checked
 * against a second profile, and seen again in the list row and in a reopened editor.
 */
package com.selririo.timecardlite;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.selririo.timecardlite.Activities.Main3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DayEditTest {
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private final int month = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * Day 2 of the current month, built from the year less 1900 and a zero-based month. List
     * position 1 opens this day.
     */
    private final Date second = new Date(year - 1900, month, 2);
    private ActivityController<Main3Activity> controller;
    private Main3Activity activity;
    private DBHelper db;
    private int userID;
    private int otherID;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Main3Activity.class).setup();
        activity = controller.get();
        Ui.idle();
        db = new DBHelper(activity);
        // The profile the activity selected is read from default preferences. A second profile is
        // made so a save can be shown to touch only the first.
        userID = PreferenceManager.getDefaultSharedPreferences(activity).getInt("userID", -1);
        otherID = Ui.newProfile(activity, year);
    }

    private View openDay(int position) {
        Ui.list(Ui.page(activity, month)).performItemClick(null, position, 0);
        Ui.idle();
        return editor();
    }

    /**
     * The editor is looked up again on each call, since a rebuilt activity holds a new fragment
     * manager and a new editor.
     */
    private View editor() {
        return ((fragment_viewItem) activity.getSupportFragmentManager().findFragmentByTag("viewItem")).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void saveStoresTheProfilesDayAndTheListShowsIt() {
        View editor = openDay(1);
        // The default button fills in the regular start and a 1-hour break; the end time is then
        // set through its own picker.
        editor.findViewById(R.id.default_but).performClick();
        assertEquals("08:00:00", text(editor, R.id.tv_in));
        assertEquals("1.0", text(editor, R.id.break_et));

        editor.findViewById(R.id.tv_out).performClick();
        Ui.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("18:30:00", text(editor, R.id.tv_out));

        ((EditText) editor.findViewById(R.id.remarks_et)).setText("site visit");
        ((EditText) editor.findViewById(R.id.addhour_et)).setText("1");
        ((CheckBox) editor.findViewById(R.id.vl_cb)).setChecked(true);
        editor.findViewById(R.id.save_bt).performClick();
        Ui.idle();

        // Only userID's record holds the edit; the other profile's day 2 reads back with an empty
        // time in.
        DayRec saved = db.getRecord(second, userID);
        assertEquals("08:00:00", saved.timeIn);
        assertEquals("18:30:00", saved.timeOut);
        assertEquals(1, saved.addhours);
        assertTrue(saved.vLeave);
        assertEquals("", db.getRecord(second, otherID).timeIn);

        CardObjectFragment page = Ui.page(activity, month);
        View row = page.dayRecAdapter.getView(1, null, Ui.list(page));
        assertEquals("8:00AM", text(row, R.id.timeIn));
        // 8:00 to 18:30 is 10.5 hours; less the 1-hour break and plus the 1 added hour, it stays
        // at 10.50.
        assertEquals("10.50", text(row, R.id.otHours));
        // The checked VL box adds VL on its own line after the remarks.
        assertEquals("site visit\nVL", text(row, R.id.remarks));

        editor = openDay(1);
        assertNotNull(((PieChart) editor.findViewById(R.id.pieChart)).getData());
        assertEquals("18:30:00", text(editor, R.id.tv_out));
    }

    @Test
    public void aPickerMadeAgainAfterTheScreenTurnsStillSetsItsField() {
        openDay(1).findViewById(R.id.tv_in).performClick();
        Ui.idle();
        // The activity is rebuilt while the time picker is open. The picker found afterwards must
        // still write into the editor held by the new activity.
        activity = controller.recreate().get();
        Ui.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("09:05:00", text(editor(), R.id.tv_in));
    }

    @Test
    public void cancelStoresNothing() {
        View editor = openDay(1);
        editor.findViewById(R.id.default_but).performClick();
        editor.findViewById(R.id.clear_out).performClick();
        assertEquals("", text(editor, R.id.tv_out));
        ((EditText) editor.findViewById(R.id.remarks_et)).setText("not kept");
        // button3 closes the editor without saving, so the record keeps the empty strings of a day
        // that was never stored.
        editor.findViewById(R.id.button3).performClick();
        Ui.idle();

        DayRec day = db.getRecord(second, userID);
        assertEquals("", day.timeIn);
        assertEquals("", day.remarks);
    }
}
