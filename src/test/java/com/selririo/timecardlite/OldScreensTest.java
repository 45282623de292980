/*
 * Covers two older screens. The settings screen reads and writes a private preference file named
 * after the paid package. The test preloads an OT rate and a day length, checks that they show
 * next to the default regular time in, and sets both regular times through TimePickerDialogs, one
 * of them across a recreate. It then saves and checks what was stored. The computation screen only
 * has to inflate its layout.
 */
package com.selririo.timecardlite;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Test
    public void oldSettingsShowAndSaveTheirValues() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.selririo.timecardpro", Context.MODE_PRIVATE);
        prefs.edit().putString("ot_rate", "1.25").putInt("hour_day", 9).apply();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        // No regular time in is stored, so the field shows its default; note the single-digit
        // hour, unlike the saved form.
        assertEquals("8:00:00", ((TextView) activity.findViewById(R.id.regIn_et)).getText().toString());
        assertEquals("1.25", ((EditText) activity.findViewById(R.id.otRate_et)).getText().toString());
        assertEquals("9", ((EditText) activity.findViewById(R.id.hours_day_et)).getText().toString());

        // The screen turns while a picker is open: the picker made again still sets its field.
        activity.findViewById(R.id.regOut_et).performClick();
        Ui.idle();
        // recreate() destroys and rebuilds the activity as a rotation would. The picker opened for
        // the time out field must still write to that field afterwards.
        activity = controller.recreate().get();
        Ui.idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker; the positive button then delivers 18:00 to its listener.
        picker.updateTime(18, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        activity.findViewById(R.id.regIn_et).performClick();
        Ui.idle();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) activity.findViewById(R.id.day_month_et)).setText("22");
        ((EditText) activity.findViewById(R.id.hours_day_et)).setText("");
        Ui.click(activity, "Save");

        // Saved times use two-digit hours and seconds, so 7:30 becomes "07:30:00".
        assertEquals("07:30:00", prefs.getString("regular_in", null));
        assertEquals("18:00:00", prefs.getString("regular_out", null));
        assertEquals(22, prefs.getInt("day_month", 0));
        // The day-length field was cleared before saving, yet the stored 9 stays.
        assertEquals(9, prefs.getInt("hour_day", 0));
        // Saving also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void computationScreenShowsItsLayout() {
        computationActivity activity = Robolectric.buildActivity(computationActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame holds one child, the root of the inflated layout.
        assertEquals(1, content.getChildCount());
    }
}
