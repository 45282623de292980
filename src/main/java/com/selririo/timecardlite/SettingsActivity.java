package com.selririo.timecardlite;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen over the default preferences; every value is stored as a String.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weekday hours are stored as Strings under "Mon".."Sun", e.g. "8".
        addPreferencesFromResource(R.xml.pref_settings);
    }
}
