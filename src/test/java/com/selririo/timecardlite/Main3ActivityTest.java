/*
 * Runs the main screen, Main3Activity, under Robolectric and checks what it writes to the database
 * and default preferences, and what it shows in the navigation header, the month pager, toasts,
 * dialogs and started intents. Each test gets a fresh activity from start(). start() also opens a
 * DBHelper on the activity's context, so assertions can query the profiles and day records the
 * activity stored. The helpers read the selected userID, the header view, a TextView's text, and
 * the number of a year's records for that user. Tests that insert profiles straight through
 * DBHelper pause and resume the controller so the activity reloads them.
 */
package com.selririo.timecardlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selririo.timecardlite.Activities.Main3Activity;
import com.selririo.timecardlite.Objects.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main3ActivityTest {
    /**
     * Captured once when the instance is built; year and month come from it, and month is
     * zero-based like the pager's item index.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH);
    private ActivityController<Main3Activity> controller;
    private Main3Activity activity;
    private SharedPreferences settings;
    private DBHelper db;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume. Ui.idle() then drains the
        // main looper so first-start work posted there is finished before any assertion.
        controller = Robolectric.buildActivity(Main3Activity.class).setup();
        activity = controller.get();
        Ui.idle();
        settings = PreferenceManager.getDefaultSharedPreferences(activity);
        db = new DBHelper(activity);
    }

    private int userID() {
        // Gives -1 when no userID has been stored yet.
        return settings.getInt("userID", -1);
    }

    private View header() {
        // Header view 0 holds the profile and year spinners and the name and email texts.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts the current user's records from the first to the last day of a year. The deprecated
     * Date constructor counts years from 1900 and months from 0, so (year - 1900, 11, 31) is the
     * 31st of December of that year.
     */
    private int daysOf(int year) {
        return db.getCards(new Date(year - 1900, 0, 1), new Date(year - 1900, 11, 31), userID()).size();
    }

    @Test
    public void firstStartMakesAProfileWithItsYearAndOpensOnThisMonth() {
        // A first start on an empty database leaves exactly one profile.
        assertEquals(1, db.getProfiles().size());
        // getActualMaximum(DAY_OF_YEAR) is 366 in a leap year and 365 otherwise, so the first
        // start stores one record for every day of the current year.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_YEAR), daysOf(year));
        assertEquals(month, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Ui.page only returns a page whose view exists, so the current month's page must be laid
        // out.
        CardObjectFragment page = Ui.page(activity, month);
        // %tB with Locale.US formats the full English month name, which the page shows as its
        // title.
        assertEquals(String.format(Locale.US, "%tB", now), text(page.getView(), R.id.tv_cardInfo));
        // One adapter row per day of the month, from 28 to 31.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), page.dayRecAdapter.getCount());
        // The header label is "last, first", as shown after a profile switch; the first-start
        // profile's names give only the separator.
        assertEquals(", ", text(header(), R.id.tv_name));
    }

    @Test
    public void monthPagesShowTheirFiguresAndToggleTheRowLayout() {
        // Worked figures from the asserts below: 08:00 to 18:00 is 10 h, and the 1 passed after
        // the remarks is taken off, so the 5th counts 9 h. That is 1 h over an 8-hour day.
        db.updateRecords(new Date(year - 1900, 0, 5).getTime(), "08:00:00", "18:00:00", "", 1, 0, false, false, false, userID());
        // Differs from the record above only in its first flag, and its 9 h span less 1 is counted
        // as 8.0 holiday hours rather than regular hours.
        db.updateRecords(new Date(year - 1900, 0, 6).getTime(), "08:00:00", "17:00:00", "", 1, 0, true, false, false, userID());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        // The page for month 0 is only created when the looper runs.
        Ui.idle();

        CardObjectFragment january = Ui.page(activity, 0);
        assertEquals("January", text(january.getView(), R.id.tv_cardInfo));
        assertEquals(31, january.dayRecAdapter.getCount());
        // 9 h on the 5th plus 8 h on the 6th gives 17.0.
        assertEquals("Total Hours: 17.0hrs", text(january.getView(), R.id.tv_totalHours));
        assertEquals("Regular OT: 1.0 Holiday: 8.0", text(january.getView(), R.id.tv_totalRegular));
        // Adapter positions are zero-based, so position 4 is the 5th. A null convertView makes the
        // adapter inflate a new row.
        View row = january.dayRecAdapter.getView(4, null, Ui.list(january));
        assertEquals("5", text(row, R.id.day));
        assertEquals("9.00", text(row, R.id.otHours));

        // The page is looked up again after the toggle, so the checks use the page that is in
        // place now.
        Ui.click(activity, "View");
        january = Ui.page(activity, 0);
        row = january.dayRecAdapter.getView(4, null, Ui.list(january));
        // In the other layout the same 9 hours appear in the row's total column, and the page's
        // header row is shown.
        assertEquals("9.00", text(row, R.id.tv_totalHours));
        assertEquals(View.VISIBLE, january.getView().findViewById(R.id.headerRow).getVisibility());
    }

    @Test
    public void timeInAndOutStampTodaysRecord() {
        // The failure message of assertTrue is the stored value, so a bad stamp shows what was
        // written. The toast repeats the exact stamp.
        Ui.click(activity, "In");
        DayRec today = db.getRecord(new Date(), userID());
        assertTrue(today.timeIn, today.timeIn.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Time in: " + today.timeIn, ShadowToast.getTextOfLatestToast());

        // Stamps the same day's record with the time out, and the newer toast replaces the one
        // before.
        Ui.click(activity, "Out");
        today = db.getRecord(new Date(), userID());
        assertTrue(today.timeOut, today.timeOut.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Time out: " + today.timeOut, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yearSpinnerHoldsThisYearAndAnotherYearCarriesToTheSummary() {
        Spinner years = header().findViewById(R.id.sp_yearSelected);
        assertEquals(String.valueOf(year), years.getSelectedItem());
        // The selected year is also kept in preferences as a string.
        assertEquals(String.valueOf(year), settings.getString("year_preference", null));

        // The asserts show that the entry before last is the previous year. Selecting it stores
        // that year and fills it with records.
        years.setSelection(years.getCount() - 2);
        Ui.idle();
        assertEquals(String.valueOf(year - 1), settings.getString("year_preference", null));
        Calendar last = Calendar.getInstance();
        last.set(year - 1, 0, 1);
        // The calendar is set into the previous year so that getActualMaximum gives that year's
        // length, 365 or 366.
        assertEquals(last.getActualMaximum(Calendar.DAY_OF_YEAR), daysOf(year - 1));

        // The summary intent carries selMonth as epoch milliseconds. Its year is the selected
        // year, while its month stays the current month.
        Ui.click(activity, "Pay");
        Intent summary = shadowOf(activity).getNextStartedActivity();
        Date selMonth = new Date(summary.getLongExtra("selMonth", 0));
        assertEquals(year - 1, selMonth.getYear() + 1900);
        assertEquals(month, selMonth.getMonth());
        assertEquals(userID(), summary.getIntExtra("userID", -1));
    }

    @Test
    public void profileSpinnerSwitchesProfileAndTheMenuOpensEachScreen() {
        // The profile gets the launcher icon as its picture. Its stored ID is read back from
        // getProfiles rather than taken from the 0 passed here.
        db.insertProfile(new Profile(0, "Ana", "Cruz", "ana@mail.example", "555",
                BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher)));
        // Pausing and resuming makes the header spinner list the new profile at position 1, after
        // the first-start profile.
        controller.pause().resume();
        Spinner profiles = header().findViewById(R.id.spinner);
        assertEquals("Cruz, Ana", profiles.getItemAtPosition(1));
        // Selecting a profile stores its ID as userID, shows its name and email in the header, and
        // creates a full year of records for it.
        profiles.setSelection(1);
        Ui.idle();
        assertEquals(db.getProfiles().get(1).ID, userID());
        assertEquals("Cruz, Ana", text(header(), R.id.tv_name));
        assertEquals("ana@mail.example", text(header(), R.id.tv_email));
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_YEAR), daysOf(year));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // These two arrays run in parallel: the menu item at index i must start the screen at
        // index i.
        int[] items = {R.id.nav_importDB, R.id.nav_manage, R.id.nav_profile};
        Class<?>[] screens = {ImportExportDB.class, SettingsActivity.class, ProfileActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            // getNextStartedActivity takes intents off a queue, so each pass of the loop sees only
            // the intent its own menu action started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The upgrade item starts a VIEW intent for the store page of the paid package, not an
        // activity of this app.
        menu.performIdentifierAction(R.id.nav_buyPro, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selririo.timecardpro", store.getDataString());
    }

    @Test
    public void afterDeletingAProfileAboveTheSelectedOneTheSpinnerStillShowsTheSelectedProfile() {
        for (String first : new String[]{"Ana", "Ben", "Cy"}) {
            db.insertProfile(new Profile(0, first, "Cruz", "", "",
                    BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher)));
        }
        controller.pause().resume();
        Spinner profiles = header().findViewById(R.id.spinner);
        profiles.setSelection(2);
        Ui.idle();
        db.deleteProfile(db.getProfiles().get(1).ID);
        controller.pause().resume();
        Ui.idle();
        assertEquals("Cruz, Ben", profiles.getSelectedItem());
        assertEquals("Cruz, Ben", text(header(), R.id.tv_name));
    }

    @Test
    public void proOfferShowsOnceAndItsYesOpensTheStore() {
        // The upgrade offer is already showing after setup() in start().
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("market://details?id=com.selririo.timecardpro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the ad expiry has passed, the next start loads the banner and shows no offer.
        settings.edit().putLong("expiryTime", 0).apply();
        Robolectric.buildActivity(Main3Activity.class).setup();
        Ui.idle();
        // Robolectric counts shown dialogs for the whole test, so a count of 1 means the second
        // start opened no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
