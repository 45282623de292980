package com.selririo.timecardlite.Objects;

import android.graphics.Bitmap;

/**
 * One user of the time card; ID is the tbUsers key that the day records carry.
 */
public class Profile {
    /**
     * Stays 0 only for a profile not yet stored; ProfileActivity opens the editor with 0 to add
     * one.
     */
    public int ID;
    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber;
    public Bitmap image;

    public Profile(int ID, String firstName, String lastName, String email, String phoneNumber, Bitmap image) {
        this.ID = ID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.image = image;
    }
}
