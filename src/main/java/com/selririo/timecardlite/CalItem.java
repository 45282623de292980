/*
 * Plain holder of a date string with time-in and time-out strings, built whole or empty and then
 * filled.
 */
package com.selririo.timecardlite;

public class CalItem {
    public String date;
    public String tIn;
    public String tOut;

    public CalItem(String date, String tIn, String tOut){
        this.date=date;
        this.tIn=tIn;
        this.tOut=tOut;
    }
    public CalItem(){

    }
}
