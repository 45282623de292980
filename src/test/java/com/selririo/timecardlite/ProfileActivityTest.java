/*
 * Drives ProfileActivity through adding, editing, deleting and cancelling profiles in its
 * "editProfile" fragment, checking the list and DBHelper after each step. It then checks that
 * Main3Activity's profile spinner follows. openEditor opens the editor from the add button or from
 * a list row and runs pending fragment transactions, so the fragment's view exists. press clicks
 * an editor button, then flushes transactions and the looper. rowName reads the label at a list
 * position.
 */
package com.selririo.timecardlite;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selririo.timecardlite.Activities.Main3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private ProfileActivity activity;
    private RecyclerView list;

    /**
     * A negative row opens the editor for a new profile; otherwise the editor opens for that row's
     * profile.
     */
    private View openEditor(int row) {
        if (row < 0) {
            activity.findViewById(R.id.fab).performClick();
        } else {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentByTag("editProfile").getView();
    }

    private void fill(View editor, String first, String last) {
        ((EditText) editor.findViewById(R.id.et_firstName)).setText(first);
        ((EditText) editor.findViewById(R.id.et_lastName)).setText(last);
    }

    private void press(View editor, int button) {
        editor.findViewById(button).performClick();
        // Without flushing, the editor's save or dismissal would not have happened yet when the
        // next assertion runs.
        activity.getFragmentManager().executePendingTransactions();
        Ui.idle();
    }

    private String rowName(int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void addEditAndDeleteProfilesAndMain3Follows() {
        // Main3Activity starts first so the first-start profile sits at position 0 and added
        // profiles start at 1. Its controller is kept for the spinner check at the end.
        ActivityController<Main3Activity> main = Robolectric.buildActivity(Main3Activity.class).setup();
        Ui.idle();
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        DBHelper db = new DBHelper(activity);

        View editor = openEditor(-1);
        // A new profile's editor hides the delete button.
        assertEquals(View.GONE, editor.findViewById(R.id.bt_delete).getVisibility());
        fill(editor, "Ana", "Cruz");
        ((EditText) editor.findViewById(R.id.et_email)).setText("ana@mail.example");
        press(editor, R.id.bt_save);
        editor = openEditor(-1);
        fill(editor, "Ben", "Diaz");
        press(editor, R.id.bt_save);
        // One first-start profile plus two added ones.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cruz, Ana", rowName(1));

        editor = openEditor(1);
        // Opening an existing row fills the editor with the stored email.
        assertEquals("ana@mail.example", ((EditText) editor.findViewById(R.id.et_email)).getText().toString());
        fill(editor, "Anna", "Cruz");
        press(editor, R.id.bt_save);
        assertEquals("Cruz, Anna", rowName(1));

        int benID = db.getProfiles().get(2).ID;
        // A year of records is created for the profile about to be deleted, so the delete can be
        // shown to remove them.
        db.initializeRecords(Calendar.getInstance().get(Calendar.YEAR), benID);
        press(openEditor(2), R.id.bt_delete);
        assertEquals(2, db.getProfiles().size());
        // Deleting a profile also removes its day records.
        assertEquals(0, db.getCards(0, Calendar.getInstance().get(Calendar.YEAR), benID).size());
        assertEquals(2, list.getAdapter().getItemCount());

        editor = openEditor(1);
        fill(editor, "Not", "Kept");
        // Cancel discards the edited fields, so the stored first name is unchanged.
        press(editor, R.id.bt_cancel);
        assertEquals("Anna", db.getProfiles().get(1).firstName);

        main.pause().resume();
        Spinner profiles = ((NavigationView) main.get().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.spinner);
        ArrayList<Object> names = new ArrayList<>();
        for (int i = 0; i < profiles.getCount(); i++) {
            names.add(profiles.getItemAtPosition(i));
        }
        // The list holds two labels: the first-start profile's bare ", " and the edited profile's
        // "last, first". ArrayList.toString joins them with ", ", which gives this string.
        assertEquals("[, , Cruz, Anna]", names.toString());
    }
}
