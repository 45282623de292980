/*
 * Shows one month of a profile's time cards as a scrolling list with a footer of totals.
 * newInstance packs the month, year, user ID and row layout into the arguments. onCreateView reads
 * them, loads the profile and cards through DBHelper, wires a tap on a row to a fragment_viewItem
 * dialog, and ends with updateUI. updateUI reloads the cards, recomputes the totals and shows the
 * header row only for the table layout. It therefore needs the views and adapter that onCreateView
 * sets up.
 */
package com.selririo.timecardlite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selririo.timecardlite.Objects.Profile;

import java.util.Calendar;
import java.util.Locale;

public class CardObjectFragment extends Fragment {
    DBHelper dbHelper;
    DayRecAdapter dayRecAdapter;
    LinearLayout headerRow;
    TextView tv_totalHours, tv_otHours;

    Profile selectedProfile;
    public static final String ARG_OBJECT="object";
    int year,month;
    public CardObjectFragment(){}

    /**
     * month is zero-based as in Calendar, and layoutUse is a layout resource ID that picks how
     * each row is drawn.
     */
    public static CardObjectFragment newInstance(int month,int year, int userID, int layoutUse){
        CardObjectFragment f=new CardObjectFragment();
        Bundle args=new Bundle();
        args.putInt("month",month);
        args.putInt("year",year);
        args.putInt("userID",userID);
        args.putInt("layoutUse",layoutUse);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timecard_layout, container, false);
        dbHelper=new DBHelper(getContext());

        Bundle args = getArguments();

        int position=args.getInt(ARG_OBJECT);
        month=args.getInt("month");
        year=args.getInt("year");
        selectedProfile=dbHelper.getProfile(args.getInt("userID"));


        Calendar c= Calendar.getInstance();
        c.set(year,month,1);
        LinearLayout layout=(LinearLayout)rootView.findViewById(R.id.main_layout);

        TextView tv_month=(TextView)rootView.findViewById(R.id.tv_cardInfo);
        // %tB prints the full month name in English, for example January for month 0.
        tv_month.setText(String.format(Locale.US, "%tB", c));

        View footer = getActivity().getLayoutInflater().inflate(R.layout.footer_layout,null);

        // Without a layoutUse argument the table row layout is used, which also makes the header
        // row visible.
        int layoutUse=args.getInt("layoutUse",R.layout.tableviewitem);
        dayRecAdapter=new DayRecAdapter(getContext(),layoutUse, dbHelper.getCards(month,year,selectedProfile.ID));
        ListView listView=(ListView)rootView.findViewById(R.id.listView);
        // Passing false makes the footer unselectable, so taps on it never reach the item listener
        // and a tapped position indexes the adapter's data directly.
        listView.addFooterView(footer, null, false);
        listView.setAdapter(dayRecAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fragment_viewItem newFragment=fragment_viewItem.newInstance(dayRecAdapter.data.get(position).date,
                        selectedProfile.ID);

                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE,0);
                newFragment.show(getFragmentManager(), "viewItem");
            }
        });

        headerRow=(LinearLayout)rootView.findViewById(R.id.headerRow);
        tv_totalHours=(TextView)rootView.findViewById(R.id.tv_totalHours);
        tv_otHours=(TextView)rootView.findViewById(R.id.tv_totalRegular);
        updateUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setSelectedProfile(Profile profile){
        // Only stores the profile; the rows change on the next updateUI.
        selectedProfile=profile;
    }

    public void updateUI(){
        // Each call queries the database again, so a saved edit appears without rebuilding the
        // fragment.
        dayRecAdapter.setData(dbHelper.getCards(month, year, selectedProfile.ID));
        dayRecAdapter.notifyDataSetChanged();
        // The totals follow the rows that were just loaded.
        tv_totalHours.setText("Total Hours: "+dayRecAdapter.getTotalHours()+"hrs");
        tv_otHours.setText("Regular OT: "+dayRecAdapter.getTotalOT()+" "+"Holiday: "+dayRecAdapter.getTotalHol());

        if(dayRecAdapter.layoutResourceId==R.layout.tableviewitem){
            headerRow.setVisibility(View.VISIBLE);
        }else{
            headerRow.setVisibility(View.GONE);
        }
    }
}
