package com.selririo.timecardlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.selririo.timecardlite.tools.formatTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps attendance in one table per month name; every column is stored as text.
 */
public class SQLHelper {
    Context context;
    public SQLiteDatabase InOutDatabase;
    public String[] monthList = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    public String[] columnList = {"Day", "Time_In", "Time_Out", "Holiday", "Break", "Add_hours", "Remarks", "isVL", "isSL"};
    public String dataBaseTitle = "attendance.db";

    int daySel = 1;
    int regBreak = 1;
    formatTool fmt = new formatTool();

    SharedPreferences settings;

    /**
     * Constructor of SQLHelper with default title of attendance.db in case no input available
     *
     * @param context current context
     */
    public SQLHelper(Context context) {
        this.context = context;
        initDatabase();
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Constructor of SQLHelper with extra input parameter for database title
     *
     * @param context
     * @param dataBaseTitle
     */
    public SQLHelper(Context context, String dataBaseTitle) {
        this.context = context;
        this.dataBaseTitle = dataBaseTitle;
        initDatabase();
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Initialization of Database. Opens or creates the database with the title dataBaseTitle
     * and keeps the reference in InOutDatabase
     * <p/>
     * Creates a table for every month and fills an empty table with 32 default rows.
     */
    public void initDatabase() {
        // Tables already present are kept; only empty ones get filled below.
        InOutDatabase = context.openOrCreateDatabase(dataBaseTitle, Context.MODE_PRIVATE, null);
        for (int i = 0; i < monthList.length; i++) {
            createTable(monthList[i], columnList);
            Cursor resultSet = InOutDatabase.rawQuery("Select * from " + monthList[i], null);
            if (resultSet.getCount() == 0) {
                // Days 1 to 32 are inserted so any month index fits, even though no month has 32
                // days.
                for (int x = 1; x < 33; x++) {
                    // Values must follow columnList order: day, times, holiday, break, added
                    // hours, remarks, VL, SL.
                    String[] items = {String.valueOf(x), "", "", String.valueOf(false), String.valueOf(regBreak), "0", "", String.valueOf(false), String.valueOf(false)};
                    insertData(monthList[i], items);
                }
            }
            resultSet.close();
        }
    }

    /**
     * create Table in Database each table represent a month detailing the transaction for the
     * specific month
     *
     * @param table   String table name same as corresponding month name
     * @param columns String String list of columns to be used in the database
     */
    private void createTable(String table, String[] columns) {
        // Builds "(Day VARCHAR, ..., isSL VARCHAR);" with no comma after the last column.
        String strSql = "(";

        for (int i = 0; i < columns.length - 1; i++) {
            strSql += columns[i] + " VARCHAR, ";
        }
        strSql += columns[columns.length - 1] + " VARCHAR);";

        InOutDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + table + strSql);
    }

    /**
     * Insert data to a specific month
     *
     * @param month String table name of the specific month
     * @param items String list of data to be added
     */
    private void insertData(String month, String[] items) {
        // Each value is wrapped in single quotes, e.g. {"1","",""} gives " VALUES('1','','');".
        String strSql = " VALUES('";
        for (int i = 0; i < items.length - 1; i++) {
            strSql += items[i] + "','";
        }
        strSql += items[items.length - 1] + "');";

        InOutDatabase.execSQL("INSERT INTO " + month + strSql);
    }

    /**
     * Updates the list of the listview according to the data from database. The database corresponds
     * to a specific month.
     */
    public void updateListView(ArrayList<DayRec> records, DayRecAdapter adapter, String month, int monthSel) {
        Double overtime = 0.0, total_hours = 0.0, total_holiday_hours = 0.0;


        Cursor resultSet = InOutDatabase.rawQuery("Select * from " + month, null);
        resultSet.moveToFirst();

        // The loop stops before reading the last row, so row 32 is never copied or summed.
        while (!resultSet.isLast()) {
            Integer day = Integer.valueOf(resultSet.getString(0));

            records.get(day - 1).day = day;
            records.get(day - 1).timeIn = resultSet.getString(1);
            records.get(day - 1).timeOut = resultSet.getString(2);
            records.get(day - 1).breakTime = Integer.valueOf(resultSet.getString(4));
            records.get(day - 1).remarks = resultSet.getString(6);
            records.get(day - 1).holiday = Boolean.valueOf(resultSet.getString(3));
            records.get(day - 1).vLeave = Boolean.valueOf(resultSet.getString(7));
            records.get(day - 1).sLeave = Boolean.valueOf(resultSet.getString(8));
            records.get(day - 1).addhours = Integer.valueOf(resultSet.getString(5));

            overtime += records.get(day - 1).getOT();
            total_hours += records.get(day - 1).getHoursDouble();
            total_holiday_hours += records.get(day - 1).getHoliday();

            resultSet.moveToNext();
        }
        resultSet.close();
        // monthSel is 1-based here; getDayCount takes a 0-based month, e.g. 2 gives February.
        adapter.setCount(getDayCount(monthSel - 1));
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the selected time to corresponding day specific by editing the data in corresponding table
     *
     * @param table
     * @param day      String of Day of the Month
     * @param time     String of time string
     */
    public void timeInDB(String table, String day, String time) {
        String strSQL = "UPDATE " + table + " SET Time_In = ? WHERE Day = ?";
        InOutDatabase.execSQL(strSQL, new Object[]{time, day});
    }

    public void timeOutDB(String table, String day, String time) {
        String strSQL = "UPDATE " + table + " SET Time_Out = ? WHERE Day = ?";
        InOutDatabase.execSQL(strSQL, new Object[]{time, day});
    }

    /**
     * The column name goes straight into the SQL text; only value and day are bound.
     */
    public void editDBrow(String month, String day, String set, String value) {
        String strSQL = "UPDATE " + month + " SET " + set + " = ? WHERE Day = ?";
        InOutDatabase.execSQL(strSQL, new Object[]{value, day});
    }

    /**
     * The month is set on the 1st of this year's month, so February's length follows the current
     * year and a later day of today does not roll into the next month.
     */
    private int getDayCount(int monthSel) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, monthSel);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * One DayRec per calendar day from startDate to endDate inclusive, read from that month's
     * table.
     */
    public ArrayList<DayRec> getList(Date startDate, Date endDate) {
        ArrayList<DayRec> list = new ArrayList<>();
        int y = startDate.getYear() + 1900;
        Calendar c = Calendar.getInstance();
        // The time is set to midnight so endDate at midnight is still included by the compare
        // below.
        c.set(y, startDate.getMonth(), startDate.getDate(), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.getTime().compareTo(endDate) <= 0) {
            String monthString = monthList[c.getTime().getMonth()];
            Cursor resultSet = InOutDatabase.rawQuery("Select * from " + monthString, null);
            // Moving by the day number from before the first row lands on that day's row, e.g. day
            // 3 gives the third row.
            resultSet.move(c.getTime().getDate());
            int dayofMonth = 1, addHours = 0;
            float breaktime = 1;
            // A blank or unreadable field keeps the default: day 1, break 1, no added hours.
            try {
                dayofMonth = Integer.valueOf(resultSet.getString(0));
            } catch (Exception e) {
            }
            try {
                breaktime = Float.valueOf(resultSet.getString(4));
            } catch (Exception e) {
            }
            try {
                addHours = Integer.valueOf(resultSet.getString(5));
            } catch (Exception e) {
            }
            float regHours = 8;
            try {
                // Hours for each weekday are kept under its short day name, 8 when unset.
                regHours = Float.valueOf(settings.getString(fmt.timeFormat(c.getTime(), "EEE"), "8"));
            } catch (Exception e) {
                // An unreadable stored value is replaced by "0", so that weekday then counts 0
                // hours.
                settings.edit().putString(fmt.timeFormat(c.getTime(),"EEE"),"0").apply();
                regHours = Float.valueOf(settings.getString(fmt.timeFormat(c.getTime(), "EEE"), "8"));
            }
            list.add(new DayRec(
                    dayofMonth,
                    resultSet.getString(1),
                    resultSet.getString(2),
                    0,
                    resultSet.getString(6),
                    breaktime,
                    Boolean.valueOf(resultSet.getString(3)),
                    Boolean.valueOf(resultSet.getString(7)),
                    Boolean.valueOf(resultSet.getString(8)),
                    addHours,
                    c.getTime(), regHours));
            c.add(Calendar.DATE, 1);
            resultSet.close();
        }
        return list;
    }

    public void updateList(ArrayList<DayRec> list, DayRecAdapter adapter) {
        adapter.data = list;
        adapter.notifyDataSetChanged();
    }

    /**
     * Updating the values of the dayRecording
     *
     * @param date    date of the data to be edited
     * @param DayData data containing the information to be put into database
     */
    public void editData(Date date, DayRec DayData) {
        editRecord(date, DayData.timeIn, DayData.timeOut, DayData.holiday, DayData.remarks, DayData.vLeave,
                DayData.sLeave, String.valueOf(DayData.breakTime), String.valueOf(DayData.addhours));
    }

    /**
     * Same row lookup and defaults as getList, for a single date.
     */
    public DayRec getData(Date date) {
        Cursor resultSet = InOutDatabase.rawQuery("Select * from " + monthList[date.getMonth()], null);
        resultSet.move(date.getDate());

        int dayofMonth = 1, addHours = 0;
        float breaktime = 1;
        try {
            dayofMonth = Integer.valueOf(resultSet.getString(0));
        } catch (Exception e) {
        }
        try {
            breaktime = Float.parseFloat(resultSet.getString(4));
        } catch (Exception e) {
        }
        try {
            addHours = Integer.valueOf(resultSet.getString(5));
        } catch (Exception e) {
        }
        float regHours = 8;
        try {
            regHours = Float.valueOf(settings.getString(fmt.timeFormat(date, "EEE"), "8"));
        } catch (Exception e) {
            settings.edit().putString(fmt.timeFormat(date,"EEE"),"0").apply();
            regHours = Float.valueOf(settings.getString(fmt.timeFormat(date, "EEE"), "8"));
        }

        DayRec data = new DayRec(
                dayofMonth,
                resultSet.getString(1),
                resultSet.getString(2),
                0,
                resultSet.getString(6),
                breaktime,
                Boolean.valueOf(resultSet.getString(3)),
                Boolean.valueOf(resultSet.getString(7)),
                Boolean.valueOf(resultSet.getString(8)),
                addHours,
                new Date(date.getYear(), date.getMonth(), date.getDate()), regHours);
        resultSet.close();
        return data;
    }

    /**
     * Writes each field in its own UPDATE; Day is the day of the month as text.
     */
    public void editRecord(Date date, CharSequence timeIn, CharSequence timeOut, boolean isHoliday, CharSequence remarks, boolean isVL, boolean isSL, CharSequence breakHour, CharSequence addHour) {
        String month = monthList[date.getMonth()];
        String day = String.valueOf(date.getDate());
        editDBrow(month, day, "Time_In", String.valueOf(timeIn));
        editDBrow(month, day, "Time_Out", String.valueOf(timeOut));
        editDBrow(month, day, "Holiday", String.valueOf(isHoliday));
        editDBrow(month, day, "Remarks", String.valueOf(remarks));
        editDBrow(month, day, "isVL", String.valueOf(isVL));
        editDBrow(month, day, "isSL", String.valueOf(isSL));
        editDBrow(month, day, "Break", String.valueOf(breakHour));
        editDBrow(month, day, "Add_hours", String.valueOf(addHour));
    }

    /**
     * Text that is not a whole number becomes "0".
     */
    private String validate_value(View v) {
        EditText et = (EditText) v;
        int value = 0;
        try {
            value = Integer.valueOf(String.valueOf(et.getText()));
        } catch (Exception e) {
        }
        return String.valueOf(value);
    }

}
