package com.selririo.timecardlite.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of dates and amounts. US symbols throughout, so weekday names match the "Mon".."Sun"
 * preference keys and numbers read back with Double.valueOf in every locale.
 */
public class formatTool {

    public String timeFormat(Date date, String pattern) {
        // A new SimpleDateFormat each call, as one instance is not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    // Grouped with two decimals, e.g. 1910 gives "1,910.00".
    public String accountingFormat(double value) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    // Two decimals without grouping, e.g. 2000 gives "2000.00".
    public static String twodecimal(double value) {
        // No grouping commas, so Double.valueOf can read the text back.
        return String.format(Locale.US, "%.2f", value);
    }
}
