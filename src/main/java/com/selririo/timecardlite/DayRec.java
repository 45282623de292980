/*
 * Holds one user's day of time-card data and derives hours worked, overtime, regular hours and
 * holiday hours from it. Times are hh:mm:ss text parsed with java.sql.Time, and a blank time in or
 * time out counts as no work. getHoursDouble is the base for the other figures: getOT takes the
 * hours above the regular hours on non-holidays, getHoliday takes all hours of a worked holiday,
 * and getRegHours is what remains. isLate and isUnderTime also recolor a TextView as they test a
 * punch.
 */
package com.selririo.timecardlite;

import android.graphics.Color;
import android.widget.TextView;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DayRec {
    /**
     * True only for objects built with the no-argument constructor.
     */
    Boolean isDummy = false;

    /**
     * Holds the day of month for rows read by DBHelper.getCardsFromDB, and the zero-based day of
     * year for rows made by initializeRecords.
     */
    int day;
    public String timeIn;
    public String timeOut;
    public String remarks;
    /**
     * Kept as given; getOT computes overtime afresh and never reads this field.
     */
    public int OT;
    /**
     * Stays 8 unless a constructor supplies a value. It is the overtime threshold and the credit
     * for a holiday with no punches.
     */
    float regularWorkingHour = 8;
    public float breakTime;
    public int addhours;
    Boolean holiday;
    Boolean vLeave, sLeave;
    /**
     * Database row id; it stays 0 unless the last constructor sets it.
     */
    public int id;
    public Date date;
    public int userID;

    public DayRec() {
        isDummy = true;
    }

    /**
     * Leaves date null and leaves id and userID at 0.
     */
    public DayRec(int day,
                  String timeIn,
                  String timeOut,
                  int OT,
                  String remarks,
                  float breakTime,
                  Boolean holiday,
                  Boolean vLeave,
                  boolean sLeave,
                  int addhours,
                  float regularWorkingHour) {
        this.day = day;
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        this.OT = OT;
        this.remarks = remarks;
        this.breakTime = breakTime;
        this.holiday = holiday;
        this.sLeave = sLeave;
        this.vLeave = vLeave;
        this.addhours = addhours;
        this.regularWorkingHour = regularWorkingHour;
    }

    public DayRec(int day,
                  String timeIn,
                  String timeOut,
                  int OT,
                  String remarks,
                  float breakTime,
                  Boolean holiday,
                  Boolean vLeave,
                  boolean sLeave,
                  int addhours,
                  Date date,
                  float regularWorkingHour) {
        this.day = day;
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        this.OT = OT;
        this.remarks = remarks;
        this.breakTime = breakTime;
        this.holiday = holiday;
        this.sLeave = sLeave;
        this.vLeave = vLeave;
        this.addhours = addhours;
        this.date = date;
        this.regularWorkingHour = regularWorkingHour;
    }

    /**
     * Used for new rows: id stays 0 because the database assigns it.
     */
    public DayRec(int day,
                  String timeIn,
                  String timeOut,
                  int OT,
                  String remarks,
                  float breakTime,
                  Boolean holiday,
                  Boolean vLeave,
                  boolean sLeave,
                  int addhours,
                  Date date,
                  float regularWorkingHour,
                  int userID) {
        this.day = day;
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        this.OT = OT;
        this.remarks = remarks;
        this.breakTime = breakTime;
        this.holiday = holiday;
        this.sLeave = sLeave;
        this.vLeave = vLeave;
        this.addhours = addhours;
        this.regularWorkingHour = regularWorkingHour;
        this.date = date;
        this.userID = userID;
    }

    //use this for records from the SQL database
    public DayRec(int day,
                  String timeIn,
                  String timeOut, int OT,
                  String remarks,
                  float breakTime,
                  Boolean holiday,
                  Boolean vLeave,
                  boolean sLeave,
                  int addhours,
                  Date date,
                  float regularWorkingHour,
                  int id,
                  int userID) {
        this.day = day;
        this.timeIn = timeIn;
        this.timeOut = timeOut;
        this.OT = OT;
        this.remarks = remarks;
        this.breakTime = breakTime;
        this.holiday = holiday;
        this.sLeave = sLeave;
        this.vLeave = vLeave;
        this.addhours = addhours;
        this.date = date;
        this.regularWorkingHour = regularWorkingHour;
        this.id = id;
        this.userID = userID;
    }

    public String getHours() {
        double hours = getHoursDouble();
        return (hours == 0) ? "" : String.format("%.2f", hours);
    }

    public double getHoursDouble() {
        double diff = 0;
        if (!no_work()) {
            try {
                // Hours and minutes are split from the millisecond gap, each truncated toward
                // zero. From 08:00:00 to 17:30:00 the gap is 9.5 h, giving 9 and 30. If a time is
                // not in hh:mm:ss, Time.valueOf throws, diff stays 0 and only the break and added
                // hours apply.
                long diffHour = (Time.valueOf(timeOut).getTime() - Time.valueOf(timeIn).getTime()) / (1000 * 60 * 60) % 24;
                long diffMin = (Time.valueOf(timeOut).getTime() - Time.valueOf(timeIn).getTime()) / (1000 * 60) % 60;

                // When time out comes before time in, the day is read as crossing midnight:
                // 22:30:00 to 06:00:00 gives -16 and -30, so -16.5, and adding 24 makes 7.5.
                diff = Double.valueOf(diffHour) + Double.valueOf(diffMin) / 60;

                //if the result is negative then possible 24-hr work
                if (diff < 0)
                    diff = diff + 24;
            } catch (Exception ex) {

            }
            // The break comes off worked time only, so a day without punches keeps its added
            // hours whole.
            diff = diff - breakTime;
        }
        // Added hours count even when there are no punches.
        diff = diff + Double.valueOf(addhours);  //add the added hours
        // A holiday without punches is credited its regular hours, e.g. 8, and this replaces any
        // added hours.
        if (no_work() & holiday) { //if it is a holiday and no timein/out are found
            diff = regularWorkingHour; //credit the regular working hour
        }

        //round off to zero if the value is negative
        if (diff < 0)
            diff = 0;

        // The clamp above keeps the total from going negative, so a break longer than the worked
        // span gives 0.
        return diff;
    }

    /**
     * Overtime applies only on non-holidays: 10 hours against 8 regular gives 2, while 7 hours
     * gives 0.
     */
    public double getOT() {
        double hours = getHoursDouble();
        double ot = 0;
        if (!holiday) {
            if (hours > regularWorkingHour) {
                ot = hours - regularWorkingHour;
            }
        }

        return ot;
    }

    /**
     * On a non-holiday this gives the hours up to the regular limit. A worked holiday gives 0,
     * since all its hours count as holiday. A holiday without punches gives the credited regular
     * hours, because getHoliday is 0 then.
     */
    public double getRegHours() {
        return (getHoursDouble() - getOT() - getHoliday());
    }

    /**
     * Blank for zero, otherwise two decimals in the default locale, the same as getHours.
     */
    public String getOT_string() {
        double ot = getOT();
        return (ot == 0) ? "" : String.format("%.2f", ot);
    }

    /**
     * Returns hours only for a holiday that has both punches.
     */
    public double getHoliday() {
        //get the hours if it is a holiday
        return (holiday & !no_work()) ? getHoursDouble() : 0;
    }

    /**
     * Either punch being blank means no work, so a day with only one punch counts as none.
     */
    private boolean no_work() {
        return (timeIn.equals("") || timeOut.equals(""));
    }

    private float regularWorkingHour() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = sdf.format(date);

        float regWorkHours = 8;

        return regWorkHours;
    }

    /**
     * regularIn must be on the same basis as Time.valueOf, the milliseconds of that time on the
     * epoch day in the local zone. A late punch turns the text red and an on-time one turns it
     * black. A blank time in leaves the color as it is and returns false.
     */
    public boolean isLate(TextView v, long regularIn) {
        //check if late
        if (!timeIn.equals("")) {
            if (Time.valueOf(timeIn).getTime() > regularIn) {
                v.setTextColor(Color.parseColor("#FFE57373"));
                return true;
            }
            v.setTextColor(Color.BLACK);
        }
        return false;
    }

    /**
     * Works like isLate for the other punch: leaving before regularOut counts as under time.
     */
    public boolean isUnderTime(TextView v, long regularOut) {
        //check if under time
        if (!timeOut.equals("")) {
            if (Time.valueOf(timeOut).getTime() < regularOut) {
                v.setTextColor(Color.parseColor("#FFE57373"));
                return true;
            }
            v.setTextColor(Color.BLACK);
        }
        return false;
    }
}
