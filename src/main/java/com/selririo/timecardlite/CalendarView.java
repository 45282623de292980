/*
 * Shows one month of a profile's time cards as a seven-column grid that starts on Monday. The
 * year, month and user ID come from the launching intent. onCreate and updateUI both pad the list
 * with empty DayRec cells up to the weekday of the 1st, then append the month's cards from
 * DBHelper. Tapping a dated cell opens a fragment_viewItem dialog. The dialog's save callback and
 * every resume rebuild the same list in place, so the adapter keeps showing it.
 */
package com.selririo.timecardlite;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selririo.timecardlite.Objects.Profile;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView extends AppCompatActivity implements fragment_viewItem.saveCallBack {
    ArrayList<DayRec> array;
    CalItemAdapter caladapter;
    DBHelper dbHelper;
    Profile profile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        dbHelper=new DBHelper(this);
        // The profile is looked up before any card query, since both queries below filter on
        // profile.ID.
        profile = dbHelper.getProfile(getIntent().getIntExtra("userID",0));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        array=new ArrayList<>();
        // Weekdays in grid column order, walked from Monday by the padding loop.
        int[] DAY = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        // x indexes DAY. When the 1st is a Wednesday, the loop tests Monday and Tuesday, adds two
        // blank cells and stops at Wednesday; a Monday 1st adds none.
        int x=0;
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, so the month extra is used as is and the default 1
        // selects February.
        c.set(getIntent().getIntExtra("year",2016),getIntent().getIntExtra("month",1),1);
        // pad the grid with empty cells until the weekday of the 1st
        while(c.get(Calendar.DAY_OF_WEEK) != DAY[x++]) {
            array.add(new DayRec());
        }

        array.addAll(dbHelper.getCards(getIntent().getIntExtra("month",1),getIntent().getIntExtra("year",2016), profile.ID));
        caladapter=new CalItemAdapter(this, R.layout.calitem_layout,array);

        GridView calendar=(GridView) findViewById(R.id.gridView);
        calendar.setAdapter(caladapter);

        calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A blank cell before the 1st is a padding record with no date: it opens nothing.
                DayRec rec=array.get(position);
                if (rec.isDummy) return;
                fragment_viewItem newFragment=fragment_viewItem.newInstance(array.get(position).date, profile.ID);
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                newFragment.show(getSupportFragmentManager(), "viewItem");

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the list is rebuilt once more on first
        // display.
        updateUI();
    }

    @Override
    public void onClickSave() {
        updateUI();
    }

    private void updateUI(){
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // same list; setData then receives the same reference.
        array.clear();
        Calendar c = Calendar.getInstance();
        c.set(getIntent().getIntExtra("year",2016),getIntent().getIntExtra("month",1),1);
        int[] DAY = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        int x=0;
        while(c.get(Calendar.DAY_OF_WEEK) != DAY[x++]) {
            array.add(new DayRec());
        }
        array.addAll(dbHelper.getCards(getIntent().getIntExtra("month",1),getIntent().getIntExtra("year",2016), profile.ID));
        caladapter.setData(array);
        caladapter.notifyDataSetChanged();
    }
}
