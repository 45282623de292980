/*
 * Main screen of the time card app. It shows one month of day records for the chosen profile and
 * year in a list, lets the user punch time in and out, switches months from the navigation drawer,
 * and opens the calendar, summary, settings and import/export screens. onCreate first brings
 * stored settings up to date and copies an older database, then opens the database, picks or
 * creates the profile, seeds the year's records and builds the list. The list, the clock buttons
 * and the save callback all refresh through updateList. selectedDate, selectedYear and
 * selectedProfile are the shared state that the queries and the extras sent to other screens read.
 */
package com.selririo.timecardlite.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selririo.timecardlite.CalendarView;
import com.selririo.timecardlite.DBHelper;
import com.selririo.timecardlite.DayRec;
import com.selririo.timecardlite.DayRecAdapter;
import com.selririo.timecardlite.EarningsActivity;
import com.selririo.timecardlite.ImportExportDB;
import com.selririo.timecardlite.Objects.Profile;
import com.selririo.timecardlite.R;
import com.selririo.timecardlite.SQLHelper;
import com.selririo.timecardlite.SettingsActivity;
import com.selririo.timecardlite.fragment_viewItem;
import com.selririo.timecardlite.frags.dialogSetRegWorkHours;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Hosts the drawer menu and receives the save callback from the record dialog, which it answers by
 * reloading the list.
 */
public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,fragment_viewItem.saveCallBack {


    /**
     * Static, so it is shared by every instance; the 2016 start value is replaced in onCreate
     * before any query uses it.
     */
    public static int selectedYear = 2016;
    /**
     * Default time-in and time-out, parsed from the settings in onCreate.
     */
    Time regIn,regOut;
    DayRecAdapter adapter;
    LinearLayout headerRow;
    /**
     * selectedDate is kept on day 1 of the shown month with its time fields cleared; endDate is
     * the last day of that month.
     */
    Date selectedDate,endDate;
    /**
     * prefs holds one-time flags and the older setting keys; settings is the default store holding
     * the pref_ keys, the weekday hours, the year and userID.
     */
    SharedPreferences prefs,settings;
    DBHelper dbHelper;
    Profile selectedProfile;
    AdView mAdView;
    boolean isFirstUse,isDBUpdated ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = this.getSharedPreferences("com.selririo.timecardpro", Context.MODE_PRIVATE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The year the app is set to, as Main3Activity keeps it; the current year until one is set.
        selectedYear = Integer.valueOf(settings.getString("year_preference",
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        isFirstUse = prefs.getBoolean("isFirstUsed", true);
        isDBUpdated = settings.getBoolean("isDBUpdated",false);

        // Runs before any view is built; on the first launch it also shows the dialog asking for
        // regular hours.
        regularWorkHoursPrefUpdates();

        //Settings Updates after an update;
        boolean isNotUpdated =  prefs.getBoolean("isNotUpdated",true);
        // Copies the older prefs keys into settings once, and must run before pref_timeIn and
        // pref_timeOut are read below so the copied values are the ones parsed.
        settingUpdates(isNotUpdated);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu button to the drawer; syncState puts the button icon
        // in line with the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Column header shown only with the table row layout; see toggleView.
        headerRow = (LinearLayout) findViewById(R.id.headerRow);


        //Initialize selected Month
        Calendar calendar = Calendar.getInstance();
        // getTime gives a new Date, so the changes below leave calendar untouched and it still
        // holds today for the day count.
        selectedDate = calendar.getTime();

        // Day 1 is set first so later setMonth calls never roll over: day 31 moved to February
        // would otherwise land in March.
        selectedDate.setDate(1);
        // Date keeps years as an offset from 1900, so a selectedYear of 2016 is stored as 116.
        selectedDate.setYear(selectedYear - 1900);
        selectedDate.setHours(0);
        selectedDate.setMinutes(0);
        selectedDate.setSeconds(0);
        // The day count comes from today's calendar, whose month is the same as selectedDate's at
        // this point.
        endDate = new Date(selectedDate.getYear(), selectedDate.getMonth(),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        //Regular time in/out, reset to defaults if the stored values are invalid
        try {
            // Time.valueOf needs the h:mm:ss form and throws on anything else; a stored value that
            // is not a string also throws, and the catch then writes both defaults and parses them
            // again.
            regIn = Time.valueOf(settings.getString("pref_timeIn", "8:00:00"));
            regOut = Time.valueOf(settings.getString("pref_timeOut", "17:00:00"));
        }catch (Exception e){
            settings.edit().putString("pref_timeIn", "8:00:00").apply();
            settings.edit().putString("pref_timeOut", "17:00:00").apply();
            regIn = Time.valueOf(settings.getString("pref_timeIn", "8:00:00"));
            regOut = Time.valueOf(settings.getString("pref_timeOut", "17:00:00"));
        }


        // Must exist before InitializeDB, which reads profiles and records through it.
        dbHelper = new DBHelper(this);

        // Sets selectedProfile, which the adapter below and every later query read, so it has to
        // run first.
        InitializeDB();

        // The list shows the month of selectedDate in selectedYear.
        adapter = new DayRecAdapter(this, R.layout.devlayout_listview, dbHelper.getCards(selectedDate.getMonth(), selectedYear, selectedProfile.ID));
        ListView listView = (ListView) findViewById(R.id.dayList);

        View footer =  getLayoutInflater().inflate(R.layout.footer_layout, null);
        // The footer is added as not selectable, so a click position maps into adapter.data.
        listView.addFooterView(footer, null, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Any open record dialog is removed in the same transaction before the new one is
                // shown, and the back stack entry lets Back close it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("viewItem");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                // The dialog gets the tapped day's date and the profile ID; its save callback is
                // onClickSave.
                fragment_viewItem newFragment = fragment_viewItem.newInstance(adapter.data.get(position).date,selectedProfile.ID);
                newFragment.setStyle(fragment_viewItem.STYLE_NO_TITLE, 0);
                newFragment.show(ft, "viewItem");
            }
        });

        // Assigns mAdView, which onPause, onResume and onDestroy use, so it must run inside
        // onCreate.
        loadAd();
    }

    /**
     * Records are copied from the old attendance.db only while that file exists. Removing the old
     * file after a successful copy means the copy runs once. The new file is removed first so the
     * copied records start from an empty store.
     */
    private void InitializeDB() {

        // Both files sit in the same databases folder; only the old one decides whether a copy
        // happens.
        File oldDBFile = new File("/data/data/com.selririo.digitaltimecard/databases/attendance.db");
        File newDBFile = new File("/data/data/com.selririo.digitaltimecard/databases/TimeCard.db");

        if(oldDBFile.exists()){
            newDBFile.delete();
        }

        // The profile must be chosen after the cleanup and before the copy, because its ID selects
        // whose records are copied and created.
        initProfile();

        // The old file is removed only once its records were copied.
        if(oldDBFile.exists() && updateDBStructure()){
            oldDBFile.delete();
        }

        // Runs on every start, with or without a copy, to seed the shown year for the profile.
        initializeRecord(selectedYear, selectedProfile.ID);
    }

    /**
     * The first run creates a default profile and stores the ID the database gave it as "userID".
     * Later runs load the profile with the stored ID, or ID 0 if none was saved.
     */
    private void initProfile() {
        if(dbHelper.getProfiles().size()== 0){
            Profile newProfile = new Profile(0,"FirstName","LastName","user@mail.example","00000000000",
                    BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
            dbHelper.insertProfile(newProfile);
            // The list was empty before the insert, so element 0 is the profile just inserted.
            selectedProfile = dbHelper.getProfiles().get(0);
            settings.edit().putInt("userID",selectedProfile.ID).apply();
        }else{
            int id = settings.getInt("userID",0);
            selectedProfile = dbHelper.getProfile(id);
        }
    }

    /**
     * Only January of the year is checked: if it has no records for the user, initializeRecords is
     * called for that year and user, so opening 2017 the first time seeds 2017.
     */
    private void initializeRecord(int selectedYear,int userID) {
        if(dbHelper.getCards(0, selectedYear,userID).size() == 0){
            dbHelper.initializeRecords(selectedYear,userID);
        }
    }

    /**
     * Reads every record from January 1 to December 31 of the current year in the old database and
     * inserts them into the new one for the selected profile. A failed read or insert leaves the
     * new database without those records and gives false, and the dialog is closed either way.
     */
    private boolean updateDBStructure(){
        ProgressDialog progressDialog = ProgressDialog.show(this,"Updating Database Structure","Please wait...");
        Calendar c = Calendar.getInstance();

        // Two separate Date objects for now, in the current year rather than selectedYear.
        Date start = c.getTime();
        Date end = c.getTime();

        // Month is set before day; January and December both have 31 days, so today's day number
        // fits either month and setMonth cannot roll over, e.g. February 29 becomes January 29 and
        // then January 1.
        start.setMonth(0);
        start.setDate(1);

        end.setMonth(11);
        end.setDate(31);

        // A new helper opens the new database file, as Main3Activity does.
        dbHelper = new DBHelper(this);
        boolean copied = false;
        try {
            SQLHelper sqlHelper = new SQLHelper(this, "attendance.db");
            ArrayList<DayRec> dayRecs = sqlHelper.getList(start,end);
            for (DayRec x: dayRecs) {
                // Each old record is assigned to the selected profile before insert.
                x.userID = selectedProfile.ID;
            }
            dbHelper.insertRecord(dayRecs);
            // Reached only when both the read and the insert finished without throwing.
            copied = true;
        }catch (Exception e){

        }
        progressDialog.dismiss();
        return copied;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Settings returns true at once; the other two items fall through to the superclass call
        // at the end.
        if (id == R.id.action_settings) {
            try{
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
            }catch (Exception e){}
            return true;
        }else if(id == R.id.import_export_view){
            try{
                Intent i = new Intent(this, ImportExportDB.class);
                startActivity(i);
            }catch (Exception e){}
        }

        if(id == R.id.view_summary){
            try{
                Intent i = new Intent(this, EarningsActivity.class);
                // The month is sent as epoch milliseconds, taken from the first day of the month
                // at midnight.
                i.putExtra("selMonth", selectedDate.getTime());
                i.putExtra("userID", selectedProfile.ID);
                startActivity(i);
            }catch (Exception e){}
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Only the month changes below; day 1 and the year stay as set in onCreate, so picking
        // January with 2016 shown gives 1 January 2016.
        selectedDate.setHours(0);
        selectedDate.setMinutes(0);
        selectedDate.setSeconds(0);

        if (id == R.id.month_jan) {
            selectedDate.setMonth(0);
        } else if (id == R.id.month_jan) {
            selectedDate.setMonth(0);
        } else if (id == R.id.month_feb) {
            selectedDate.setMonth(1);
        } else if (id == R.id.month_mar) {
            selectedDate.setMonth(2);
        } else if (id == R.id.month_apr) {
            selectedDate.setMonth(3);
        } else if (id == R.id.month_may) {
            selectedDate.setMonth(4);
        } else if (id == R.id.month_jun) {
            selectedDate.setMonth(5);
        } else if (id == R.id.month_jul) {
            selectedDate.setMonth(6);
        } else if (id == R.id.month_aug) {
            selectedDate.setMonth(7);
        } else if (id == R.id.month_sep) {
            selectedDate.setMonth(8);
        } else if (id == R.id.month_oct) {
            selectedDate.setMonth(9);
        } else if (id == R.id.month_nov) {
            selectedDate.setMonth(10);
        } else if (id == R.id.month_dec) {
            selectedDate.setMonth(11);
        }

        // This calendar is used only to count the days of the chosen month for endDate.
        Calendar end = Calendar.getInstance();
        end.set(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDate());

        endDate = new Date(selectedDate.getYear(), selectedDate.getMonth(),
                end.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Reloads the records for the new month; endDate is not part of that query.
        updateList();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void toggleView(View v){
        try {
            // Flips between the two row layouts; the header row is visible only with the table
            // layout.
            if (adapter.layoutResourceId == R.layout.tableviewitem) {
                adapter.layoutResourceId = R.layout.devlayout_listview;
                headerRow.setVisibility(View.GONE);
            } else {
                adapter.layoutResourceId = R.layout.tableviewitem;
                headerRow.setVisibility(View.VISIBLE);
            }

            // Asks the list to redraw its rows so the new layout id is used.
            adapter.notifyDataSetChanged();
        }catch (Exception e){}
    }

    public void clickCalendarView(View v) {
        try{
            Intent i = new Intent(this, CalendarView.class);
            // The month is 0-based and the year is the full year, e.g. March 2016 is sent as 2 and
            // 2016.
            i.putExtra("month", selectedDate.getMonth());
            i.putExtra("year", selectedYear);
            i.putExtra("userID", selectedProfile.ID);
            startActivity(i);
        }catch (Exception e){}
    }

    /**
     * Writes the current clock time as the time-in of today's record of the shown profile and year.
     */
    public void setTimeIn(View v) {
        Calendar cal = Calendar.getInstance();
        // Today's month and day in the shown year with hours, minutes and seconds at zero, so with
        // 2016 shown and today being 5 March, the 5 March 2016 record is used.
        cal.set(selectedYear,cal.getTime().getMonth(),cal.getTime().getDate(),0,0,0);
        Time currentTime = Time.valueOf("00:00:00");
        // The Time object takes the current epoch milliseconds; its toString gives hh:mm:ss, such
        // as 08:05:30, which is the text stored.
        currentTime.setTime(Calendar.getInstance().getTimeInMillis());

        // The record is looked up by that date and the profile, and its id selects the row to
        // update.
        DayRec x = dbHelper.getRecord(cal.getTime(), selectedProfile.ID);
        dbHelper.timeInDB(x.id,currentTime.toString());

        updateList();

        Toast.makeText(getApplicationContext(),"Time in: "+currentTime.toString(),Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as setTimeIn, but it writes the time-out.
     */
    public void setTimeOut(View v) {
        Calendar cal = Calendar.getInstance();
        // Builds the same date as setTimeIn, so both punches of a day land on one record.
        cal.set(selectedYear,cal.getTime().getMonth(),cal.getTime().getDate(),0,0,0);
        Time currentTime = Time.valueOf("00:00:00");
        currentTime.setTime(Calendar.getInstance().getTimeInMillis());

        DayRec x = dbHelper.getRecord(cal.getTime(), selectedProfile.ID);
        dbHelper.timeOutDB(x.id,currentTime.toString());

        updateList();
        Toast.makeText(getApplicationContext(),"Time out: "+currentTime.toString(),Toast.LENGTH_SHORT).show();
    }

    public void clickSummary(View v){
        try{
            Intent i = new Intent(this, EarningsActivity.class);
            // Sends the same extras as the summary item in the options menu.
            i.putExtra("selMonth", selectedDate.getTime());
            i.putExtra("userID", selectedProfile.ID);
            startActivity(i);
        }catch (Exception e){}
    }

    @Override
    public void onClickSave() {
        // Reloads the month after the record dialog saves.
        updateList();
    }

    private void updateList(){
        // Replaces the adapter's rows with the shown month of the selected year and profile, then
        // redraws.
        adapter.setData(dbHelper.getCards(selectedDate.getMonth(), selectedYear, selectedProfile.ID));
        adapter.notifyDataSetChanged();
    }

    private void loadAd(){
        // Reads the flag fresh; on the first launch it is cleared and no ad is requested, so ads
        // load from the second launch on.
        boolean isFirstUsed = prefs.getBoolean("isFirstUsed", true);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if(isFirstUsed){
            prefs.edit().putBoolean("isFirstUsed",false).apply();
        }else {
            mAdView.loadAd(adRequest);
        }
    }

    public void settingUpdates(boolean isNotUpdated){
        //Settings Updates after an update;
        if(isNotUpdated) {
            // Old keys from prefs, with these defaults when absent; the two int values become
            // strings for the pref_ keys, e.g. a day_month of 25 is stored as "25".
            String regIn = prefs.getString("regular_in", "8:00:00");
            String regOut = prefs.getString("regular_out", "17:00:00");
            String otRate = prefs.getString("ot_rate", "1.5");
            String holidayRate = prefs.getString("holiday_rate", "2.0");
            int dayPerMonth = prefs.getInt("day_month", 25);
            int hourPerDay = prefs.getInt("hour_day", 8);

            settings.edit().putString("pref_timeIn", regIn).apply();
            settings.edit().putString("pref_timeOut", regOut).apply();
            settings.edit().putString("pref_otMultiplier", otRate).apply();
            settings.edit().putString("pref_holMultiplier", holidayRate).apply();
            settings.edit().putString("pref_regDays", String.valueOf(dayPerMonth)).apply();
            settings.edit().putString("pref_regHours",String.valueOf(hourPerDay)).apply();

            // Clearing the flag makes the copy run only once, so later values in settings are not
            // overwritten by the old keys.
            prefs.edit().putBoolean("isNotUpdated",false).apply();
        }

    }

    private void regularWorkHoursPrefUpdates(){
        // Flag for the first-launch prompt, kept in prefs while the hours live in settings.
        boolean isFirstSetRegWorkHours = prefs.getBoolean("prefSetRegHours",true);

        // The reads only probe the stored types: getString throws a ClassCastException when a key
        // holds a non-string value, and then all seven days are reset to 8 hours on weekdays and 0
        // on weekends.
        try {
            settings.getString("Mon", "8");
            settings.getString("Tue", "8");
            settings.getString("Wed", "8");
            settings.getString("Thu", "8");
            settings.getString("Fri", "8");
            settings.getString("Sat", "0");
            settings.getString("Sun", "0");
        }catch (Exception e){
            settings.edit().putString("Mon", "8").apply();
            settings.edit().putString("Tue", "8").apply();
            settings.edit().putString("Wed", "8").apply();
            settings.edit().putString("Thu", "8").apply();
            settings.edit().putString("Fri", "8").apply();
            settings.edit().putString("Sat", "0").apply();
            settings.edit().putString("Sun", "0").apply();
        }

        // On the first launch the defaults are written before the dialog opens, so they are in
        // place from the start, and the flag is cleared so the dialog appears once.
        if(isFirstSetRegWorkHours) {
            settings.edit().putString("Mon", "8").apply();
            settings.edit().putString("Tue", "8").apply();
            settings.edit().putString("Wed", "8").apply();
            settings.edit().putString("Thu", "8").apply();
            settings.edit().putString("Fri", "8").apply();
            settings.edit().putString("Sat", "0").apply();
            settings.edit().putString("Sun", "0").apply();

            dialogSetRegWorkHours askSetRegHours = new dialogSetRegWorkHours();
            askSetRegHours.show(getSupportFragmentManager(),"askSetReg");
            prefs.edit().putBoolean("prefSetRegHours",false).apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdView is set in onCreate through loadAd, so it is present in these callbacks even when
        // no ad was requested.
        mAdView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the month each time the activity returns to the front, so the list matches the
        // database after other screens were open.
        updateList();
        mAdView.resume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The ad view is resumed here as well as in onResume and onPostResume.
        mAdView.resume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mAdView.resume();
    }
}
