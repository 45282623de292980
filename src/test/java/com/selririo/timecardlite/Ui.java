package com.selririo.timecardlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.selririo.timecardlite.Objects.Profile;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a user: wait for the screen, press a labelled button, find a month page;
 * and a stored profile to start from.
 */
final class Ui {
    /**
     * Helpers only; no instances.
     */
    private Ui() {
    }

    static void idle() {
        // Runs the tasks posted to the main looper so far.
        shadowOf(getMainLooper()).idle();
    }

    static void click(Activity activity, String label) {
        // Depth-first, exact and case-sensitive; the first match wins. With no match find gives
        // null and this throws.
        find(activity.getWindow().getDecorView(), label).performClick();
        idle();
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The month page of the pager that is in place now. */
    static CardObjectFragment page(FragmentActivity activity, int month) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages without a view are skipped, so only pages laid out now are returned.
            if (f instanceof CardObjectFragment && ((CardObjectFragment) f).month == month && f.getView() != null) {
                return (CardObjectFragment) f;
            }
        }
        throw new AssertionError("no page for month " + month);
    }

    static ListView list(CardObjectFragment page) {
        return page.getView().findViewById(R.id.listView);
    }

    /** Stores the profile "Cruz, Ana" with a year of empty day records and gives its ID. */
    static int newProfile(Context context, int year) {
        DBHelper db = new DBHelper(context);
        db.insertProfile(new Profile(0, "Ana", "Cruz", "", "",
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)));
        ArrayList<Profile> profiles = db.getProfiles();
        // Takes the last profile as the one just inserted, so getProfiles must list in insertion
        // order.
        int userID = profiles.get(profiles.size() - 1).ID;
        db.initializeRecords(year, userID);
        return userID;
    }
}
