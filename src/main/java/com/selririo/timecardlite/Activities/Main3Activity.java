/*
 * Hosts the main time-card screen: a pager of monthly cards for one profile and one year, and a
 * navigation drawer whose header holds a profile spinner and a year spinner. On create it reads
 * the year preference, moves data from an older attendance database if one is present, resolves
 * the selected profile and makes sure it has records for that year, then builds the pager. The
 * static selectedYear, the selectedProfile field and the default SharedPreferences keys
 * "year_preference", "userID", "firstUse" and "expiryTime" are shared by all paths. The spinner
 * listeners and onResume re-run initProfile before calling notifyDataSetChanged, so the pager
 * shows the new choice. The time-in and time-out buttons write the current clock time into today's
 * record for the selected profile and year.
 */
package com.selririo.timecardlite.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.timecardlite.CalendarView;
import com.selririo.timecardlite.CardPagerAdapter;
import com.selririo.timecardlite.DBHelper;
import com.selririo.timecardlite.DayRec;
import com.selririo.timecardlite.EarningsActivity;
import com.selririo.timecardlite.ImportExportDB;
import com.selririo.timecardlite.Objects.Profile;
import com.selririo.timecardlite.ProfileActivity;
import com.selririo.timecardlite.R;
import com.selririo.timecardlite.SQLHelper;
import com.selririo.timecardlite.SettingsActivity;
import com.selririo.timecardlite.fragment_viewItem;
import com.selririo.timecardlite.tools.tcTools;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Main3Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, fragment_viewItem.saveCallBack {
    /**
     * Static, so a single value is shared by every instance of this activity in the process. It is
     * set from the "year_preference" string in onCreate, in onResume and in the year spinner
     * listener.
     */
    public static int selectedYear;

    /**
     * Created in createAd. onResume shows it only when the grace period has passed, an ad is
     * loaded and a one-in-four draw succeeds.
     */
    InterstitialAd mInterstitialAd;
    SharedPreferences settings;


    NavigationView navigationView;
    ArrayAdapter<CharSequence> adapter;
    /**
     * The profile whose cards the pager shows. It is assigned in setProfile and in initProfile's
     * empty-database branch. The time-in and time-out, summary, calendar, drawer header and
     * migration code all read it.
     */
    Profile selectedProfile;
    DBHelper dbHelper;
    ViewPager mViewPager;
    AdView mAdView;
    CardPagerAdapter cardPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fullscreen setting
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title request above and this flag are both applied before setContentView, because
        // the platform throws if a window feature is requested after the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //get default year value from setting
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // This runs before year_preference is read, so in a new calendar year the preference has
        // already moved to that year.
        updateYearPref();
        // Integer.valueOf throws if the stored string is not numeric. The default is used only
        // when the key is missing.
        selectedYear = Integer.valueOf(settings.getString("year_preference", "2016"));

        setContentView(R.layout.activity_main3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        dbHelper = new DBHelper(this);
        // This must run before the adapter is built, because it sets selectedProfile and the
        // CardPagerAdapter constructor receives that profile.
        InitializeDB();

        cardPagerAdapter = new CardPagerAdapter(this, getSupportFragmentManager(), selectedYear, selectedProfile);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(cardPagerAdapter);
        mViewPager.setPageMargin(50);
        // Date.getMonth is zero-based and pages are indexed by month, so in March the pager opens
        // at item 2.
        mViewPager.setCurrentItem(Calendar.getInstance().getTime().getMonth());

        // The toolbar is hidden but is still handed to the drawer toggle below.
        toolbar.setVisibility(View.GONE);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // On first launch only, the drawer is opened and expiryTime is stored 30 minutes ahead.
        // isElapsed stays false until then, so the banner and the interstitial are held back for
        // that period.
        if (settings.getBoolean("firstUse", true)) {
            drawer.openDrawer(Gravity.LEFT);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, 30);
            settings.edit().putLong("expiryTime", c.getTime().getTime()).apply();
            settings.edit().putBoolean("firstUse", false).apply();
        }

        updateNavSpinner();
        // The banner is loaded only here, so if a session starts inside the grace period the
        // banner stays empty for that whole session.
        if (isElapsed()) {
            loadAd();
        }
        createAd();
        // This runs after firstUse has been stored as false above, which affects the default used
        // inside buyProVersionDialog.
        buyProVersionDialog();
    }

    /**
     * buffYear records the latest year seen, and this only moves it forward. When the clock's year
     * is greater, both buffYear and year_preference are set to it. A year the user picked is
     * therefore replaced only on the first launch in a new year.
     */
    private void updateYearPref() {
        Calendar c = Calendar.getInstance();
        // getYear counts years from 1900, hence the addition.
        int currentYear = c.getTime().getYear() + 1900;
        int buffYear = Integer.valueOf(settings.getString("buffYear", "2016"));

        if (currentYear > buffYear) {
            settings.edit().putString("buffYear", String.valueOf(currentYear)).apply();
            settings.edit().putString("year_preference", String.valueOf(currentYear)).apply();
        }
    }

    /**
     * A missing expiryTime defaults to the current time, so installs that never stored it count as
     * elapsed at once.
     */
    private boolean isElapsed() {
        long timeNow = Calendar.getInstance().getTime().getTime();
        long expiryTime = settings.getLong("expiryTime", timeNow);
        return (timeNow >= expiryTime);
    }

    /**
     * The listener requests a fresh ad after each close, so another one can be loaded by the next
     * onResume check. The first request is sent right here.
     */
    private void createAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial));


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                Toast.makeText(getBaseContext(), "Ad Loaded", Toast.LENGTH_LONG).show();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

    }

    private void loadAd() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Builds both spinners in the drawer header. A profile label is "last, first", in the order
     * getProfiles returns the profiles. The selection listener maps a position back to a profile
     * by calling getProfiles again, so that order must stay the same between calls.
     */
    private void updateNavSpinner() {
        Spinner spinner = (Spinner) navigationView.getHeaderView(0).findViewById(R.id.spinner);
        ArrayList<CharSequence> profileList = new ArrayList<>();
        final ArrayList<Profile> profileArrayList = dbHelper.getProfiles();
        int userID = settings.getInt("userID", 0);

        for (Profile x : profileArrayList) {
            profileList.add(x.lastName + ", " + x.firstName);
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, profileList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // If no profile matches the stored userID, the spinner keeps its default first position.
        // setSelection with false skips the animation.
        for (int i = 0; i < profileArrayList.size(); i++) {
            if (profileArrayList.get(i).ID == userID) {
                spinner.setSelection(i, false);
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes a newly fetched profile list, not profileArrayList.
                setProfile(dbHelper.getProfiles().get(position).ID);
                mViewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //init Year spinner
        // The years run from 2016 through the current one.
        final String[] yearList = new String[Calendar.getInstance().get(Calendar.YEAR) - 2015];
        // With the length equal to the current year minus 2015, index 0 holds "2016" and the last
        // index holds the current year.
        for (int i = 0; i < yearList.length; i++) {
            yearList[i] = String.valueOf(2016 + i);
        }
        ArrayAdapter<CharSequence> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearList);
        Spinner sp_selectedYear = (Spinner) navigationView.getHeaderView(0).findViewById(R.id.sp_yearSelected);
        sp_selectedYear.setAdapter(yearAdapter);

        // If selectedYear is outside the listed range, nothing matches and the first entry stays
        // selected.
        for (int i = 0; i < sp_selectedYear.getCount(); i++) {
            if (Integer.parseInt(sp_selectedYear.getItemAtPosition(i).toString()) == selectedYear) {
                sp_selectedYear.setSelection(i);
            }
        }

        sp_selectedYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice is saved first because onResume reads the year back from preferences.
                // initProfile then reaches initializeRecord through setProfile, which creates the
                // profile's records for the new year if it has none.
                settings.edit().putString("year_preference", yearList[position]).apply();
                selectedYear = Integer.valueOf(settings.getString("year_preference", "2016"));

                initProfile();
                mViewPager.getAdapter().notifyDataSetChanged();

                updateNavSpinnerResume();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Refills the adapter that updateNavSpinner created, so it must only run after
     * updateNavSpinner has set that field. onCreate does this before onResume. Reloading here
     * picks up profiles that were changed while another screen was open.
     */
    private void updateNavSpinnerResume() {
        Spinner spinner = (Spinner) navigationView.getHeaderView(0).findViewById(R.id.spinner);
        ArrayList<CharSequence> profileList = new ArrayList<>();
        final ArrayList<Profile> profileArrayList = dbHelper.getProfiles();
        int userID = settings.getInt("userID", 0);

        for (Profile x : profileArrayList) {
            profileList.add(x.lastName + ", " + x.firstName);
        }

        adapter.clear();
        adapter.addAll(profileList);
        adapter.notifyDataSetChanged();

        for (int i = 0; i < profileArrayList.size(); i++) {
            if (profileArrayList.get(i).ID == userID) {
                spinner.setSelection(i, false);
            }
        }

    }

    /**
     * Requires a non-null selectedProfile whose name fields are non-null, because toString is
     * called on them.
     */
    private void updateUIdrawer() {
        ImageView iv_image = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_profileImage);
        TextView tv_name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_name);
        TextView tv_email = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_email);

        iv_image.setImageBitmap(selectedProfile.image);
        tv_name.setText(selectedProfile.lastName.toString() + ", " + selectedProfile.firstName.toString());
        tv_email.setText(selectedProfile.email);
    }

    private void InitializeDB() {
        String oldDB = "/data/data/com.selririo.digitaltimecard/databases/attendance.db";
        String newDB = "/data/data/com.selririo.digitaltimecard/databases/TimeCard.db";
        File oldDBFile = new File(oldDB);
        File newDBFile = new File(newDB);

        // The migration order is: back up the old file, delete any existing new database, make the
        // profile in the new one, copy the current year's records into it, and then remove the old
        // file. The old file is deleted only after the copy has succeeded.
        if (oldDBFile.exists()) {
            //back-up first
            tcTools tools = new tcTools(this);
            // The backup is taken before any file is deleted, so the old data survives a failed
            // migration.
            tools.backUp("attendance.db");

            //cleanup
            newDBFile.delete();
        }

        // The profile is resolved after the cleanup, because updateDBStructure stamps every
        // migrated record with selectedProfile.ID.
        initProfile();

        // If the copy fails, the old file stays. The next launch then backs it up again, clears
        // the new database and retries the migration.
        if (oldDBFile.exists() && updateDBStructure()) {
            //delete old DB
            oldDBFile.delete();
        }

        // This check is repeated after the migration, which deleted the profile's records and
        // replaced them with the copied days.
        initializeRecord(selectedYear, selectedProfile.ID);
    }

    /**
     * Loads the profile for an id, gives it records for the year, hands it to the pager adapter,
     * saves its id and refreshes the drawer header. If the profile list is empty, the fallback's
     * get(0) throws out of this method. initProfile prevents that by inserting a profile first.
     */
    private void setProfile(int id) {
        //set Profile
        try {
            selectedProfile = dbHelper.getProfile(id);
            // If getProfile throws, for example for an id that no longer exists, the code falls
            // back to the first profile, which gets the year's records as well.
            initializeRecord(selectedYear, selectedProfile.ID);
        } catch (Exception e) {
            selectedProfile = dbHelper.getProfiles().get(0);
            initializeRecord(selectedYear, selectedProfile.ID);
        }

        // During onCreate this runs before cardPagerAdapter is assigned, so the call throws and
        // the exception is ignored. In that case the adapter receives the profile and year through
        // its constructor instead.
        try {
            cardPagerAdapter.setProfile(selectedProfile);
            cardPagerAdapter.setYear(selectedYear);
        } catch (Exception e) {}
        // The id is saved so that the spinner and the next initProfile choose this same profile.
        settings.edit().putInt("userID", selectedProfile.ID).apply();
        updateUIdrawer();
    }


    /**
     * Guarantees that at least one profile exists. On an empty database it inserts a blank profile
     * with the launcher icon as its image and saves the new id. It then selects the profile whose
     * id is saved, using 0 when none is saved.
     */
    private void initProfile() {

        //check if there is profile on the database
        if (dbHelper.getProfiles().size() == 0) {
            //initialize one profile
            Profile newProfile = new Profile(0, "", "", "", "", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            dbHelper.insertProfile(newProfile);

            //retrieve new profile from the DBHelper
            selectedProfile = dbHelper.getProfiles().get(0);
            settings.edit().putInt("userID", selectedProfile.ID).apply();
        }

        setProfile(settings.getInt("userID", 0));
    }

    private void initializeRecord(int selectedYear, int userID) {
        // getCards is used as a probe, and records are created only when it returns nothing.
        // Repeated calls for the same year and user therefore do not create duplicates.
        if (dbHelper.getCards(0,selectedYear, userID).size() == 0) {
            dbHelper.initializeRecords(selectedYear, userID);
        }
    }

    /**
     * Copies the current year's days from the old database into the selected profile and reports
     * whether the copy finished. Any exception is swallowed and makes the method return false.
     */
    private boolean updateDBStructure() {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Updating Database Structure", "Please wait...");

        Calendar c = Calendar.getInstance();
        Date start = c.getTime();
        Date end = c.getTime();
        // Calendar.getTime returns a new Date on each call, so start and end can be changed
        // separately. Start becomes January 1 and end becomes December 31, both keeping the
        // present time of day. Setting the month before the day causes no rollover here, because
        // January and December both have 31 days.
        start.setMonth(0);
        start.setDate(1);
        end.setMonth(11);
        end.setDate(31);

        dbHelper = new DBHelper(this);
        boolean copied = false;
        try {
            SQLHelper sqlHelper = new SQLHelper(this, "attendance.db");
            ArrayList<DayRec> dayRecs = sqlHelper.getList(start, end);
            for (DayRec x: dayRecs) {
                x.userID = selectedProfile.ID;
            }
            // After the cleanup the profile holds only the empty days that it was just given, and
            // the copied days take their place.
            dbHelper.deleteRecords(selectedProfile.ID);
            dbHelper.insertRecord(dayRecs);
            // This is reached only when both the delete and the insert have finished without
            // throwing. The progress dialog is dismissed in either case.
            copied = true;
        }catch (Exception e){}

        progressDialog.dismiss();
        return copied;
    }



    /**
     * Sends EarningsActivity midnight on the first day of the shown page's month in selectedYear,
     * in milliseconds. For example, page 1 gives February 1 at 00:00:00 of that year.
     */
    public void clickSummary(View v) {
        int selectedMonth = mViewPager.getCurrentItem();
        Calendar c = Calendar.getInstance();
        Date selectedTime = c.getTime();
        // The day is set to 1 before the year and month. On January 31, setting the month to
        // February first would roll over into March.
        selectedTime.setDate(1);
        selectedTime.setYear(selectedYear - 1900);
        selectedTime.setMonth(selectedMonth);
        selectedTime.setHours(0);
        selectedTime.setMinutes(0);
        selectedTime.setSeconds(0);

        try {
            Intent intent = new Intent(this, EarningsActivity.class);
            intent.putExtra("selMonth", selectedTime.getTime());
            intent.putExtra("userID", selectedProfile.ID);
            startActivity(intent);
        }catch (Exception e){}
    }

    /**
     * CalendarView receives the zero-based page index as the month, along with the selected year
     * and the profile id.
     */
    public void clickCalendarView(View v) {
        int selectedMonth = mViewPager.getCurrentItem();
        Calendar c = Calendar.getInstance();
        Date selectedTime = c.getTime();
        selectedTime.setDate(1);
        selectedTime.setMonth(selectedMonth);
        selectedTime.setHours(0);
        selectedTime.setMinutes(0);
        selectedTime.setSeconds(0);

        try {
            Intent intent = new Intent(this, CalendarView.class);
            intent.putExtra("month", mViewPager.getCurrentItem());
            intent.putExtra("year", selectedYear);
            intent.putExtra("userID", selectedProfile.ID);
            startActivity(intent);
        }catch (Exception e){}
    }

    /**
     * Builds today's day and month in selectedYear at midnight, looks up that day's record for the
     * profile, and saves the current clock time as its time-in. If another year is selected, the
     * same day and month in that year is updated.
     */
    public void setTimeIn(View v){
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, cal.getTime().getMonth(),
                cal.getTime().getDate(), 0, 0, 0);
        // valueOf only creates the object. setTime then replaces its value with the current time,
        // so toString gives the local time as hh:mm:ss.
        Time currentTime = Time.valueOf("00:00:00");
        currentTime.setTime(Calendar.getInstance().getTimeInMillis());
        DayRec x = dbHelper.getRecord(cal.getTime(), selectedProfile.ID);
        dbHelper.timeInDB(x.id, currentTime.toString());
        mViewPager.getAdapter().notifyDataSetChanged();
        Toast.makeText(getApplicationContext(), "Time in: " + currentTime.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Works like setTimeIn, except that timeOutDB stores the time as the time-out.
     */
    public void setTimeOut(View v) {
        Calendar cal = Calendar.getInstance();
        cal.set(selectedYear, cal.getTime().getMonth(),
                cal.getTime().getDate(), 0, 0, 0);
        Time currentTime = Time.valueOf("00:00:00");
        currentTime.setTime(Calendar.getInstance().getTimeInMillis());
        DayRec x = dbHelper.getRecord(cal.getTime(), selectedProfile.ID);
        dbHelper.timeOutDB(x.id, currentTime.toString());
        mViewPager.getAdapter().notifyDataSetChanged();
        Toast.makeText(getApplicationContext(), "Time out: " + currentTime.toString(), Toast.LENGTH_SHORT).show();
    }

    private void buyProVersionDialog() {
        // Because onCreate has already saved firstUse as false, isFirst is false here, so a
        // missing isFirstPro key defaults to true. The dialog therefore appears once, and saving
        // false stops it from showing on later launches.
        boolean isFirst = settings.getBoolean("firstUse", true);
        if (settings.getBoolean("isFirstPro", !isFirst)) {
            CheckOutProDialog dialog = new CheckOutProDialog();
            dialog.show(getSupportFragmentManager(), "show");
            settings.edit().putBoolean("isFirstPro", false).apply();
        }
    }

    /**
     * The first back press opens the drawer. A back press while the drawer is open is passed to
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            super.onBackPressed();
        } else {
            drawer.openDrawer(GravityCompat.START);
            Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every item falls through to close the drawer. For the store item, the market scheme is tried
     * first, and the web address is used when no app can handle that scheme.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_importDB) {
            try {
                Intent intent = new Intent(this, ImportExportDB.class);
                startActivity(intent);
            }catch (Exception e){}

        } else if (id == R.id.nav_manage) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        } else if (id==R.id.nav_buyPro) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selririo.timecardpro")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selririo.timecardpro")));
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Switches the adapter's display mode, then makes the pager rebuild its pages so the new mode
     * shows.
     */
    public void toggleView(View view) {
        cardPagerAdapter.toggleView();
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Re-reads the year and re-runs initProfile, so changes made in the settings or profile
     * screens reach the pager and spinners on return. The single & operators are not
     * short-circuit, so randomTrue is evaluated on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectedYear = Integer.valueOf(settings.getString("year_preference", "2016"));

        initProfile();
        mViewPager.getAdapter().notifyDataSetChanged();
        updateNavSpinnerResume();

        if (isElapsed() & mInterstitialAd.isLoaded() & randomTrue(4)) {
            mInterstitialAd.show();
        }
    }

    /**
     * nextInt returns a value from 0 to probability minus 1, and only 0 counts as true, so
     * randomTrue(4) succeeds one time in four. The argument must be positive, or nextInt throws.
     */
    private boolean randomTrue(int probability) {
        Random random = new Random();
        int value = random.nextInt(probability);
        return (value == 0);
    }

    /**
     * Called through fragment_viewItem's save callback so the pages show the saved data.
     */
    @Override
    public void onClickSave() {
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Static nested class, so the fragment manager can recreate it without an enclosing instance.
     * The positive button opens the store listing, falling back to the web page. The negative
     * button only dismisses the dialog.
     */
    public static class CheckOutProDialog extends DialogFragment {
        public boolean isSuccess = false;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Pro version of this App is now available on Playstore. Would you like to check it out now?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selririo.timecardpro")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selririo.timecardpro")));
                            }
                        }
                    }).setNegativeButton("No", null)
                    .create();
        }
    }
}
