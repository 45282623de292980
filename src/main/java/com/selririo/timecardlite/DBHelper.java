/*
 * Stores and reads time-card data in a local SQLite database with two tables: tbRecords holds one
 * row per user per day and tbUsers holds one row per profile. Days are kept as whole seconds since
 * the epoch, so every write divides Date milliseconds by 1000 and every read multiplies back, and
 * date matches and range queries compare those seconds. Reads turn cursor rows into DayRec or
 * Profile objects through shared helpers that close the cursor when done. Each day's regular hours
 * come from the default shared preferences captured in the constructor. Flags are stored as the
 * text of String.valueOf and parsed back with Boolean.valueOf, so only "true" reads as true.
 */
package com.selririo.timecardlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.selririo.timecardlite.Objects.Profile;
import com.selririo.timecardlite.tools.formatTool;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Builds the day-name key that getCardsFromDB uses to look up a day's regular hours in
     * settings.
     */
    formatTool fmt = new formatTool();
    Context context;
    /**
     * Default shared preferences; they supply the per-weekday regular hours and the break length
     * that timeInDB and timeOutDB write.
     */
    SharedPreferences settings;

    public DBHelper(Context context) {
        // Schema version 1; raising this number runs onUpgrade, which drops and recreates both
        // tables.
        super(context, DATABASE_NAME , null, 1);
        this.context = context;

        //initiate the settings
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public static final String DATABASE_NAME = "TimeCard.db";
    public static final String TABLE_NAME = "tbRecords";
    public static final String ID_COL = "id";
    public static final String COL_DATE = "recordDate";
    public static final String COL_TIMEIN = "timeIn";
    public static final String COL_TIMEOUT = "timeOut";
    public static final String COL_REMARKS = "Remarks";
    public static final String COL_BREAKTIME = "breakHour";
    public static final String COL_ADDHOUR = "addHour";
    public static final String COL_HOLIDAY = "holiday";
    public static final String COL_VL = "isVL";
    public static final String COL_SL = "isSL";
    public static final String COL_userId = "idUser";
    public static final String COL_firstName = "firstName";
    public static final String COL_lastName = "lastName";
    public static final String COL_email = "email";
    public static final String COL_phoneNumber = "phoneNumber";
    public static final String COL_profileImage = "profileImage";


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates go in a NUMERIC column as epoch seconds, and the three flags go in text columns
        // holding "true" or "false". id is an integer primary key, so SQLite assigns it when an
        // insert leaves it out.
        db.execSQL(
                "create table " + TABLE_NAME + " (" +
                        ID_COL + " integer primary key, " +
                        COL_DATE + " NUMERIC, " +
                        COL_TIMEIN + " text, " +
                        COL_TIMEOUT + " text, " +
                        COL_REMARKS + " text, " +
                        COL_BREAKTIME + " REAL, " +
                        COL_ADDHOUR + " REAL, " +
                        COL_HOLIDAY + " text, " +
                        COL_VL + " text, " +
                        COL_SL + " text, " +
                        COL_userId + " integer)"
        );

        // Profiles also get their ids from the integer primary key; day rows refer to them through
        // a column with the same name.
        db.execSQL(
                "create table tbUsers " +
                        "(" + COL_userId + " integer primary key, " +
                        COL_firstName + " text, " +
                        COL_lastName + " text, " +
                        COL_email + " text, " +
                        COL_phoneNumber + " text, " +
                        COL_profileImage + " BLOB)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Every record and profile is discarded on upgrade; nothing is carried over to the new
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS tbUsers");
        onCreate(db);
    }

    /**
     * Uses the same mapping as getProfiles(Cursor) but without its try block, so a row with a NULL
     * image makes bmpConvert throw out of this method instead of being skipped.
     */
    public ArrayList<Profile> getUsers() {
        ArrayList<Profile> profileArrayList = new ArrayList<Profile>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from tbUsers", null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list comes back.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            profileArrayList.add(new Profile(
                    res.getInt(res.getColumnIndex(COL_userId)),
                    res.getString(res.getColumnIndex(COL_firstName)),
                    res.getString(res.getColumnIndex(COL_lastName)),
                    res.getString(res.getColumnIndex(COL_email)),
                    res.getString(res.getColumnIndex(COL_phoneNumber)),
                    bmpConvert(res.getBlob(res.getColumnIndex(COL_profileImage)))
            ));
            res.moveToNext();
        }
        res.close();
        return profileArrayList;
    }

    /**
     * Each day goes through its own insertRecord call, so a list of 31 DayRecs makes 31 separate
     * inserts; the method always returns true.
     */
    public boolean insertRecord(ArrayList<DayRec> dayRecList) {
        for (DayRec dayRec : dayRecList) {
            insertRecord(dayRec);
        }
        return true;
    }

    /**
     * id is not written, so SQLite picks the row id. The date is cut to whole seconds, e.g.
     * 86,400,999 ms is stored as 86,400. Always returns true.
     */
    public boolean insertRecord(DayRec dayRec) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DATE, dayRec.date.getTime() / 1000L);
        contentValues.put(COL_TIMEIN, dayRec.timeIn);
        contentValues.put(COL_TIMEOUT, dayRec.timeOut);
        contentValues.put(COL_REMARKS, dayRec.remarks);
        contentValues.put(COL_BREAKTIME, dayRec.breakTime);
        contentValues.put(COL_ADDHOUR, dayRec.addhours);
        contentValues.put(COL_HOLIDAY, String.valueOf(dayRec.holiday));
        contentValues.put(COL_VL, String.valueOf(dayRec.vLeave));
        contentValues.put(COL_SL, String.valueOf(dayRec.sLeave));
        contentValues.put(COL_userId, dayRec.userID);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * recordDate is in milliseconds and is divided the same way insertRecord divides it, so it
     * must be the stored instant for the row to match. idUser is only used to find the row and is
     * never rewritten.
     */
    public boolean updateRecords(long recordDate, String timeIn, String timeOut, String Remarks,
                                 float breakTime, int addHours, boolean holiday, boolean isVL, boolean isSL, int userID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DATE, recordDate / 1000L);
        contentValues.put(COL_TIMEIN, timeIn);
        contentValues.put(COL_TIMEOUT, timeOut);
        contentValues.put(COL_REMARKS, Remarks);
        contentValues.put(COL_BREAKTIME, breakTime);
        contentValues.put(COL_ADDHOUR, addHours);
        contentValues.put(COL_HOLIDAY, String.valueOf(holiday));
        contentValues.put(COL_VL, String.valueOf(isVL));
        contentValues.put(COL_SL, String.valueOf(isSL));

        // Rows are matched by their stored second value and the profile, so only that user's day
        // changes.
        db.update(TABLE_NAME, contentValues, COL_DATE + " = ? AND " + COL_userId + " = ? ",
                new String[]{Long.toString(recordDate / 1000L), Integer.toString(userID)});
        return true;
    }

    /**
     * Counts the rows of all users together; the long from queryNumEntries is narrowed to int.
     */
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return numRows;
    }

    /**
     * Deletes by row id and returns how many rows were removed, 0 when none matched.
     */
    public Integer deleteRecord(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,
                ID_COL + " = ? ",
                new String[]{Integer.toString(id)});
    }

    /**
     * Removes every day row of one user. deleteProfile does not touch these rows, so removing a
     * user fully takes both calls.
     */
    public Integer deleteRecords(Integer userID) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,
                COL_userId + " = ? ",
                new String[]{Integer.toString(userID)});
    }

    /**
     * Both bounds are converted to seconds and BETWEEN includes them, so a record stored at
     * exactly endDate's second is returned. Results come oldest first.
     */
    public ArrayList<DayRec> getCards(Date startDate, Date endDate, int userID) {
        SQLiteDatabase db = this.getReadableDatabase();
        long start = startDate.getTime() / 1000L;
        long end = endDate.getTime() / 1000L;
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " WHERE " +
                COL_userId + " = " + userID + " AND " +
                COL_DATE +
                " BETWEEN " + start + " AND " + end +
                " ORDER BY " + COL_DATE + " ASC", null);
        return getCardsFromDB(res);
    }

    /**
     * Closes the cursor it is given, so callers must not use that cursor afterwards.
     */
    private ArrayList<DayRec> getCardsFromDB(Cursor res) {
        ArrayList<DayRec> dayRecs = new ArrayList<>();
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            // Converts the stored seconds back to milliseconds.
            Date date = new Date(res.getLong(res.getColumnIndex(COL_DATE)) * 1000L);
            // Regular hours come from the preference whose key is fmt's EEE rendering of the date,
            // defaulting to 8 when unset; the stored text is parsed as a float.
            float regHours = Float.valueOf(settings.getString(fmt.timeFormat(date, "EEE"), "8"));
            try {
                // The day of month goes in as day and OT as 0, because the DayRec methods compute
                // overtime themselves. A row whose construction throws is left out of the list.
                dayRecs.add(new DayRec(
                        date.getDate(),
                        res.getString(res.getColumnIndex(COL_TIMEIN)),
                        res.getString(res.getColumnIndex(COL_TIMEOUT)),
                        0,
                        res.getString(res.getColumnIndex(COL_REMARKS)),
                        res.getFloat(res.getColumnIndex(COL_BREAKTIME)),
                        Boolean.valueOf(res.getString(res.getColumnIndex(COL_HOLIDAY))),
                        Boolean.valueOf(res.getString(res.getColumnIndex(COL_VL))),
                        Boolean.valueOf(res.getString(res.getColumnIndex(COL_SL))),
                        res.getInt(res.getColumnIndex(COL_ADDHOUR)),
                        date,
                        regHours,
                        res.getInt(res.getColumnIndex(ID_COL)),
                        res.getInt(res.getColumnIndex(COL_userId))
                ));
            } catch (Exception e) {

            }
            res.moveToNext();
        }
        res.close();

        return dayRecs;
    }

    /**
     * Month is zero-based, as in Calendar. The range runs from midnight of day 1 to midnight of
     * the last day, which still takes in the last day because records are stored at midnight. For
     * a 30-day month getActualMaximum gives 30, so endDate moves to day 30.
     */
    public ArrayList<DayRec> getCards(int Month, int Year, int userID) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Year, Month, 1, 0, 0, 0);
        Date startDate = calendar.getTime();
        // getTime returns a new Date on each call, so changing endDate leaves startDate on day 1.
        Date endDate = calendar.getTime();
        endDate.setDate(calendar.getActualMaximum(Calendar.DATE));

        return getCards(startDate, endDate, userID);
    }

    /**
     * The passed Date is changed in place to midnight. Its milliseconds stay, but the division by
     * 1000 drops them, e.g. 09:30:15.500 becomes 00:00:00.500 and matches the midnight second. If
     * no row matches, get(0) throws IndexOutOfBoundsException.
     */
    public DayRec getRecord(Date date, int userID) {
        SQLiteDatabase db = this.getReadableDatabase();
        date.setSeconds(0);
        date.setHours(0);
        date.setMinutes(0);

        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " WHERE " +
                COL_DATE + " = " + date.getTime() / 1000L +
                " AND " + COL_userId + " = " + userID, null);
        return getCardsFromDB(res).get(0);
    }

    private HashMap hp;
    /**
     * Returns the records of every user in the order SQLite yields them, with no sorting.
     */
    public ArrayList<DayRec> getCards() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME, null);
        return getCardsFromDB(res);
    }

    /**
     * Adds one blank day per calendar day of the year for the user: 365 rows, or 366 in a leap
     * year. Each day starts with empty times and remarks, one hour of break, no flags and 8
     * regular hours, and day holds the zero-based day-of-year index. Existing rows are not
     * checked, so a second call for the same year and user adds another full set.
     */
    public void initializeRecords(int Year, int userID) {
        Calendar c = Calendar.getInstance();
        c.set(Year, 0, 1, 0, 0, 0); //sets calendar to January of selected year
        float regHours = 8; //set default regular hour
        //loop
        for (int i = 0; i < c.getActualMaximum(Calendar.DAY_OF_YEAR); i++) {
            try {
                DayRec dayRec = new DayRec(i,
                        "", "", 0,
                        "", 1,
                        false, false, false,
                        0, c.getTime(), regHours, userID
                );

                insertRecord(dayRec);
            } catch (Exception ex) {
            }

            //increment the date by 1
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Updates by row id, not by date. The break column is reset to the pref_breakHours preference
     * text, default "1"; the REAL column's affinity stores numeric-looking text as a number.
     */
    public boolean timeInDB(int id, String timeIn) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_TIMEIN, timeIn);
        contentValues.put(COL_BREAKTIME, settings.getString("pref_breakHours", "1"));

        db.update(TABLE_NAME, contentValues, ID_COL + " = ? ", new String[]{Long.toString(id)});
        return true;
    }

    /**
     * Works like timeInDB but sets the time-out column. Both punches rewrite the break, so it
     * follows the current preference.
     */
    public boolean timeOutDB(int id, String timeOut) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_TIMEOUT, timeOut);
        contentValues.put(COL_BREAKTIME, settings.getString("pref_breakHours", "1"));
        db.update(TABLE_NAME, contentValues, ID_COL + " = ? ", new String[]{Long.toString(id)});
        return true;
    }

    //bitmap converter
    private static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        // PNG is lossless, so the 0 quality hint does not reduce the image.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Decodes a stored blob back into a Bitmap. A NULL blob arrives as null and throws when its
     * length is read, while bytes that cannot be decoded give a null Bitmap.
     */
    private Bitmap bmpConvert(byte[] byteArray) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return bitmap;
    }

    //USER PROFILES
    public ArrayList<Profile> getProfiles() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from tbUsers", null);

        return getProfiles(res);
    }

    /**
     * Throws IndexOutOfBoundsException when no profile has this id or its row was skipped while
     * mapping.
     */
    public Profile getProfile(int userID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from tbUsers WHERE " + COL_userId +
                " = " + userID, null);

        return getProfiles(res).get(0);
    }

    /**
     * A row that fails to map, such as one with a NULL image, is skipped instead of ending the
     * read; the cursor is closed afterwards.
     */
    public ArrayList<Profile> getProfiles(Cursor res) {
        ArrayList<Profile> profileArrayList = new ArrayList<Profile>();

        res.moveToFirst();
        while (res.isAfterLast() == false) {
            try {
                profileArrayList.add(new Profile(
                        res.getInt(res.getColumnIndex(COL_userId)),
                        res.getString(res.getColumnIndex(COL_firstName)),
                        res.getString(res.getColumnIndex(COL_lastName)),
                        res.getString(res.getColumnIndex(COL_email)),
                        res.getString(res.getColumnIndex(COL_phoneNumber)),
                        bmpConvert(res.getBlob(res.getColumnIndex(COL_profileImage)))
                ));
            } catch (Exception ex) {
            }
            res.moveToNext();
        }
        res.close();

        return profileArrayList;
    }

    //insert profile
    public boolean insertProfile(Profile profile) {
        // idUser is left out, so SQLite assigns the new profile's id and profile.ID is ignored
        // here. An image is required, because it is compressed before the insert.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_firstName, profile.firstName);
        contentValues.put(COL_lastName, profile.lastName);
        contentValues.put(COL_email, profile.email);
        contentValues.put(COL_phoneNumber, profile.phoneNumber);
        contentValues.put(COL_profileImage, getBitmapAsByteArray(profile.image));

        db.insert("tbUsers", null, contentValues);
        return true;
    }

    //update profile
    public boolean updateProfile(Profile profile) {
        // Rewrites every field, including the image, in the row whose idUser equals profile.ID.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COL_firstName, profile.firstName);
        contentValues.put(COL_lastName, profile.lastName);
        contentValues.put(COL_email, profile.email);
        contentValues.put(COL_phoneNumber, profile.phoneNumber);
        contentValues.put(COL_profileImage, getBitmapAsByteArray(profile.image));

        db.update("tbUsers", contentValues, COL_userId + " = ? ",
                new String[]{Integer.toString(profile.ID)});
        return true;
    }

    //delete profile record
    public Integer deleteProfile(Integer userID) {
        // Returns how many profiles were removed; that user's rows in tbRecords stay until
        // deleteRecords is called.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tbUsers",
                COL_userId + " = ? ",
                new String[]{Integer.toString(userID)});
    }
}
