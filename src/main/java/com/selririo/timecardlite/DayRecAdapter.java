package com.selririo.timecardlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selririo.timecardlite.tools.formatTool;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayRecAdapter extends ArrayAdapter<DayRec> {

    //This is the layout resource (a layout file resource such as listviewitem.xml)
    public int layoutResourceId;
    Context context;
    SharedPreferences settings;
    long regularIn;
    long regularOut;

    public ArrayList<DayRec> data = null; //This is the data source for the ArrayAdapter of type DayRec
    /**
     * Field initializers run after super(...) returns, so this reads the superclass count of the
     * list passed in; it is then overwritten only by setCount or setData.
     */
    int count = super.getCount(); //The number of items in the table
    formatTool fmt = new formatTool();

    public DayRecAdapter(Context context, int layoutResourceId, ArrayList<DayRec> data) {
        super(context,layoutResourceId,data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

        //Load the default preference for working days timeIn and timeOut
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Time.valueOf needs the h:mm:ss form; a stored preference in another form throws
        // IllegalArgumentException here and the adapter cannot be built.
        regularIn = Time.valueOf(settings.getString("pref_timeIn", "8:00:00")).getTime();
        regularOut = Time.valueOf(settings.getString("pref_timeOut", "17:00:00")).getTime();
    }

    @Override
    public int getCount(){return count; }

    @Override
    public DayRec getItem(int position){return data.get(position); }

    //Override the number of rows shown in the table
    public void setCount(int count) { this.count = count; }

    //Import a DayRec of data
    public void setData(ArrayList<DayRec> data) {
       // The base ArrayAdapter keeps the list given to the constructor, so getView, getItem and
       // the totals read this field instead.
       this.data = data;
       this.count = data.size(); //Update the count as well
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the adapter to be built with an Activity context; an application
        // context throws ClassCastException here.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        //This will link to the layout xml file
        //Note: attachToRoot is false, so the row is not added to the parent here
        View row = inflater.inflate(layoutResourceId,parent,false);

        // Position must stay below data.size(); a count set larger through setCount makes this
        // throw IndexOutOfBoundsException.
        DayRec dayRec = data.get(position);

        TextView date, day, timeIn, timeOut, totalHours, remarks;

        //layoutResourceId is an int pointed to layout xml resource (R.layout.xxx)
        switch (layoutResourceId){
            // The two layouts use different view ids for the same columns, so each branch must
            // match its own xml file or findViewById returns null.
            case R.layout.tableviewitem:
                date = (TextView)row.findViewById(R.id.tv_date);
                day = (TextView)row.findViewById(R.id.tv_day);
                timeIn = (TextView)row.findViewById(R.id.tv_timeIn);
                timeOut = (TextView)row.findViewById(R.id.tv_timeOut);
                totalHours = (TextView)row.findViewById(R.id.tv_totalHours);
                remarks = (TextView)row.findViewById(R.id.tv_remarks);

                //Fill all the column/rows of the layout with TextView
                date.setText(String.valueOf(dayRec.day));
                day.setText(fmt.timeFormat(dayRec.date, "EEE"));
                timeIn.setText(formatTime(dayRec.timeIn));
                timeOut.setText(formatTime(dayRec.timeOut));
                totalHours.setText(dayRec.getHours());

                //Format the remarks column
                String bufRemarks1 = dayRec.remarks;
                // A record with both leave flags shows both tags, each on its own line, VL first.
                if(dayRec.vLeave) bufRemarks1 = bufRemarks1 + "\n" + "VL";
                if(dayRec.sLeave) bufRemarks1 = bufRemarks1 + "\n" + "SL";
                remarks.setText(bufRemarks1);
                break;

            default:
                date = (TextView)row.findViewById(R.id.day);
                day = (TextView)row.findViewById(R.id.tv_day);
                timeIn = (TextView)row.findViewById(R.id.timeIn);
                timeOut = (TextView)row.findViewById(R.id.timeOut);
                totalHours = (TextView)row.findViewById(R.id.otHours);
                remarks = (TextView)row.findViewById(R.id.remarks);

                //Fill all the column/rows of the layout with TextView
                date.setText(String.valueOf(dayRec.day));
                day.setText(fmt.timeFormat(dayRec.date, "EEE"));
                timeIn.setText(formatTime(dayRec.timeIn));
                timeOut.setText(formatTime(dayRec.timeOut));
                totalHours.setText(dayRec.getHours());

                //Format the remarks column
                String bufRemarks = dayRec.remarks;
                if(dayRec.vLeave) bufRemarks = bufRemarks + "\n" + "VL";
                if(dayRec.sLeave) bufRemarks = bufRemarks + "\n" + "SL";
                remarks.setText(bufRemarks);
                break;
        }

        //Color for holidays and overtime
        if (dayRec.getHoursDouble() > dayRec.regularWorkingHour
                ||dayRec.holiday){ //This will turn the character to GREEN if the data record
                                   //is entered as OT or holiday
            totalHours.setTextColor(Color.parseColor("#FF689F38"));
        }else{
            if (dayRec.getHoursDouble() < dayRec.regularWorkingHour){
                totalHours.setTextColor(Color.parseColor("#FFE57373")); //This will turn the character to RED if it is below the normal working hours
            }else{
                totalHours.setTextColor(Color.parseColor("#000000")); //This will turn the character to BLACK if there is no changes
            }
        }

        //coloring for timeIn and timeOut
        try{
            // Both times must parse as h:mm:ss; if either one fails, neither column is recolored
            // and the default text color stays.
            long in, out;
            in = Time.valueOf(dayRec.timeIn).getTime();
            out = Time.valueOf(dayRec.timeOut).getTime();

            // The preferences are read again for every row, so values set through
            // update_preference are replaced on the next getView.
            regularIn = Time.valueOf(settings.getString("pref_timeIn", "8:00:00")).getTime();
            regularOut = Time.valueOf(settings.getString("pref_timeOut", "17:00:00")).getTime();

            // Only the time of day is compared, so 08:01:00 against a start of 8:00:00 turns red,
            // while exactly 8:00:00 stays black.
            if(in > regularIn){
                timeIn.setTextColor(Color.parseColor("#FFE57373"));
            }else{
                timeIn.setTextColor(Color.parseColor("#FF000000"));
            }

            if (out < regularOut){
                timeOut.setTextColor(Color.parseColor("#FFE57373"));
            }else{
                timeOut.setTextColor(Color.parseColor("#FF000000"));
            }
        }catch (Exception e){
            //Do nothing
        }

        return row;
    }

    static class DayRecHolder{
        //This is to define the layout
        RelativeLayout layoutView;
        TextView date;
        TextView timeIn;
        TextView timeOut;
        TextView otHours;
        TextView remarks;
    }

    /**
     * The year is always the current year, so a date from an earlier year can get the wrong
     * weekday name.
     */
    private String nameOfDay(int month, int day){ //"month" is zero based and 'day' is true Day
        // This Date constructor takes the year minus 1900, so passing the full year here gives a
        // date about 1900 years in the future.
        Date d = new Date(getYear(), month, day);

        // Getting Day of the week from date
        String MYFORMAT = "EEE"; //three letter day of the week - SUN, MON, etc.
        String date = String.valueOf(DateFormat.format(MYFORMAT, d));
        return(date);
    }

    public int getYear(){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        return(year);
    }

    private String formatTime(String timeString){ //Format the time into either 12h or 24h
        // The pattern comes from preferences with h:mma as the default, so 13:05:00 becomes 1:05PM
        // unless a 24 hour pattern is stored.
        SimpleDateFormat format = new SimpleDateFormat(settings.getString("pref_timeFormat", "h:mma"));
        Time x = null;
        // This compares references, not contents, so an empty string built at runtime still goes
        // through the parse, fails there and is returned as it is.
        if(timeString != ""){
            try{
                x = Time.valueOf(timeString);
                timeString = format.format(x);
            }catch (Exception e){
                //Do nothing as the time is not in the valid TIME
            }
        }
        return(timeString);
    }

    /**
     * A null time makes toString throw, and the catch leaves an empty string.
     */
    private String formatTime(Time time){ //Convert the time to its string form
        String timeString = "";
        try{
            timeString = time.toString();
        }catch (Exception e){
            //Do nothing as the time is not in the valid TIME
        }
        return(timeString);
    }

    private int getMonth(){
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        return(month);
    }

    private int getDay(){
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return(day);
    }

    public void update_preference(long regularIn, long regularOut){
        this.regularIn = regularIn;
        this.regularOut = regularOut;
    }

    public double getTotalHours(){
        double totalHours = 0;
        // The sums cover the whole data list even when setCount shows fewer rows.
        for(int i=0; i<data.size(); i++){
            totalHours = totalHours + data.get(i).getHoursDouble();
        }

        return(totalHours);
    }

    public double getTotalOT(){
        double totalHours = 0;
        for(int i=0; i<data.size(); i++){
            totalHours = totalHours + data.get(i).getOT();
        }
        return(totalHours);
    }

    public double getTotalHol(){
        double totalHours = 0;
        for(int i=0; i<data.size(); i++){
            totalHours = totalHours + data.get(i).getHoliday();
        }
        return(totalHours);
    }
}
