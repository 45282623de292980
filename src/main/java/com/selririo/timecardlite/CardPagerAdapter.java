/*
 * Supplies twelve pages, one CardObjectFragment per month of the chosen year, for the chosen
 * profile and row layout. The setters and toggleView only change fields. Because getItemPosition
 * reports every page as gone, a later notifyDataSetChanged makes the pager rebuild its pages
 * through getItem with the new values.
 */
package com.selririo.timecardlite;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selririo.timecardlite.Objects.Profile;

public class CardPagerAdapter extends FragmentStatePagerAdapter{
    Context context;
    public int year;
    int layoutResourceId=R.layout.devlayout_listview;
    Profile profile;

    public CardPagerAdapter(Context context, FragmentManager fragmentManager, int year, Profile profile){
        super(fragmentManager);
        this.context=context;
        this.year=year;
        this.profile=profile;
    }

    public void setProfile(Profile profile){
        this.profile=profile;
    }

    public void setYear(int year){
        this.year=year;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CardObjectFragment getItem(int i) {
        // The page index is the zero-based month, so page 0 shows January of year.
        CardObjectFragment fragment= CardObjectFragment.newInstance(i,year,profile.ID,layoutResourceId);
        return fragment;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "OBJECT "+(position+1);
    }

    public void updateFragments(){
        for(int i=0; i<getCount();i++){
            CardObjectFragment f=getItem(i);
            if(f.isAdded()||f.isVisible()){
                f.updateUI();
            }
        }
    }

    /**
     * Swaps between the list and table row layouts. Existing pages keep theirs until getItem
     * builds them again.
     */
    public void toggleView(){
        try {
            if (layoutResourceId == R.layout.tableviewitem) {
                layoutResourceId = R.layout.devlayout_listview;
            } else {
                layoutResourceId = R.layout.tableviewitem;
            }
        }catch(Exception e){

        }
    }
}
