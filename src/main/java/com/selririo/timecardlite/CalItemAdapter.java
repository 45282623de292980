/*
 * Fills each cell of the month grid from a list of DayRec records and reads the regular start and
 * end times from shared preferences once, when the adapter is built. getView inflates a cell only
 * when no recycled view is offered, and it caches the child views in a CalItemHolder stored as the
 * view's tag. It then writes the record's fields, or blanks every field for a padding record. The
 * lateness and undertime checks use the two cached times, so a preference change shows only in an
 * adapter built after it.
 */
package com.selririo.timecardlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.Time;
import java.util.ArrayList;

public class CalItemAdapter extends ArrayAdapter<DayRec> {
    Context context;
    int layoutResourceId;
    ArrayList<DayRec> dayRecs;
    SharedPreferences settings;

    long regularIn;
    long regularOut;
    public CalItemAdapter(Context context, int layoutResourceId, ArrayList<DayRec> dayRecs){
        super(context,layoutResourceId,dayRecs);
        this.layoutResourceId=layoutResourceId;
        this.context=context;
        this.dayRecs=dayRecs;
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Time.valueOf needs an h:mm:ss string and throws IllegalArgumentException otherwise.
        // getTime turns the result into milliseconds, the form passed to the late and undertime
        // checks below.
        regularIn= Time.valueOf(settings.getString("pref_timeIn","8:00:00")).getTime();
        regularOut=Time.valueOf(settings.getString("pref_timeOut","17:00:00")).getTime();

    }

    static class CalItemHolder{
        TextView date;
        TextView timeIn;
        TextView timeOut;
        TextView otHours;
        TextView remarks;
        LinearLayout layoutView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CalItemHolder holder=null;
        if(row==null){
            // The cast requires the adapter's context to be an Activity.
            LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
            row = layoutInflater.inflate(layoutResourceId,parent,false);

            holder=new CalItemHolder();
            holder.date=(TextView)row.findViewById(R.id.cal_date);
            holder.timeIn=(TextView)row.findViewById(R.id.cal_tin);
            holder.timeOut=(TextView)row.findViewById(R.id.cal_tout);
            holder.otHours=(TextView)row.findViewById(R.id.total_tv);
            holder.remarks=(TextView)row.findViewById(R.id.tv_remarks);
            holder.layoutView=(LinearLayout)row.findViewById(R.id.calitem_layout);

            // Tagging the holder lets a recycled row skip the findViewById lookups in the else
            // branch.
            row.setTag(holder);
        }
        else{
            holder=(CalItemHolder)row.getTag();
        }
        DayRec dayRec=dayRecs.get(position);
        // Padding cells from DayRec() have no day and show blank, also in a row recycled from a
        // day.
        if(!dayRec.isDummy) {
            holder.date.setText(String.valueOf(dayRec.date.getDate()));
            holder.timeIn.setText(dayRec.timeIn);
            holder.timeOut.setText(dayRec.timeOut);
            holder.otHours.setText(dayRec.getOT_string());
            holder.remarks.setText(dayRec.remarks);

            // The cell view itself goes to the record together with the regular start time in
            // milliseconds. The end-time check below follows the same pattern.
            dayRec.isLate(holder.timeIn, regularIn);

            dayRec.isUnderTime(holder.timeOut, regularOut);
        } else {
            holder.date.setText("");
            holder.timeIn.setText("");
            holder.timeOut.setText("");
            holder.otHours.setText("");
            holder.remarks.setText("");
        }
        return row;
    }

    public void setData(ArrayList<DayRec> dayRecs){
        this.dayRecs=dayRecs;
    }
}
