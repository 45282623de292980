/*
 * Builds a two-button alert: Yes starts SettingsActivity from the host activity, and No, given no
 * listener, only closes the dialog.
 */
package com.selririo.timecardlite.frags;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.selririo.timecardlite.SettingsActivity;

/**
 * Asks on first use to set the regular work hours of each weekday; Yes opens the settings screen.
 */
public class dialogSetRegWorkHours extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Would you like to set the regular work hours of each day of the week now?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity is the Intent's context; the fragment's own
                        // startActivity launches the settings screen through that host.
                        startActivity(new Intent(getActivity(), SettingsActivity.class));
                    }
                }).setNegativeButton("No", null)
                .create();
    }
}
