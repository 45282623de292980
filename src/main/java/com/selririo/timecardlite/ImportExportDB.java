/*
 * Screen for backing up and restoring the "TimeCard.db" database through tcTools. The backup
 * button turns the boolean from tcTools.backUp into a toast. The import button opens SimpleDialog,
 * and only its "Yes" button calls restore. The last backup date label is read from preferences
 * once, in onCreate.
 */
package com.selririo.timecardlite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.timecardlite.tools.tcTools;

public class ImportExportDB extends AppCompatActivity {

    tcTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_export_db);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reads only preferences, so it can run before tools is created.
        updateLastDate();

        tools = new tcTools(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        Button backupButton = (Button) findViewById(R.id.bt_backUp);

        assert backupButton != null;
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means the backup succeeded; false shows the failure toast.
                if (tools.backUp("TimeCard.db")) {
                    //Success
                    Toast.makeText(v.getContext(), "Succesfully backed up database", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(v.getContext(), "Failed to back up database", Toast.LENGTH_LONG).show();
                }
            }
        });


        Button importButton = (Button) findViewById(R.id.bt_importDB);

        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restore does not run here directly; it waits for confirmation, because it
                // overwrites the current records.
                SimpleDialog proceedDialog = new SimpleDialog();
                proceedDialog.show(getSupportFragmentManager(), "proceed");
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateLastDate() {
        // The last backup date is stored in the "com.selririo.timecardpro" preferences file. An
        // empty string is shown when no date is stored.
        SharedPreferences settings = this.getSharedPreferences("com.selririo.timecardpro", Context.MODE_PRIVATE);
        String buDate = settings.getString("lastBackUpDate", "");
        TextView backUpDate = (TextView) findViewById(R.id.bt_backUpDate);
        backUpDate.setText("Last back up date: " + buDate);
    }


    /**
     * As a static nested DialogFragment, the framework can recreate it without an outer instance.
     * It reaches the activity through getActivity when a button is clicked.
     */
    public static class SimpleDialog extends DialogFragment {

        public boolean isSuccess = false;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // "No" closes the dialog and does nothing else; only "Yes" starts the restore.
            return new AlertDialog.Builder(getActivity())
                    .setMessage("This will overwrite your current records. Are you sure?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Creates its own tcTools from the hosting activity instead of using
                            // the activity's field.
                            tcTools tools = new tcTools(getActivity());
                            tools.restore("TimeCard.db");
                        }
                    })
                    .setNegativeButton("No", null)
                    .create();
        }


    }


}
