/*
 * Edits a Profile's first name, last name, email and phone in a dialog; the profile's picture is
 * kept but not changed here. newInstance puts the user ID in the arguments, and onCreateView reads
 * it back, loads or creates the Profile and fills the fields. All three buttons act on that one
 * Profile object. Save and Delete both end in close, which requires the host activity's callback.
 */
package com.selririo.timecardlite;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selririo.timecardlite.Objects.Profile;

/**
 * Dialog that edits one profile, or a new one when its user ID is 0. Save and Delete write
 * through DBHelper and call the host's onClickSave; Cancel stores nothing.
 */
public class fragment_editProfile extends DialogFragment {

    /**
     * The ID goes in the arguments Bundle so that onCreateView finds it again when the system
     * re-creates the dialog.
     */
    public static fragment_editProfile newInstance(int userID) {
        fragment_editProfile f = new fragment_editProfile();
        Bundle args = new Bundle();
        args.putInt("userID", userID);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Profile");
        View v = inflater.inflate(R.layout.dialog_edit_profile, container, false);

        final DBHelper dbHelper = new DBHelper(getActivity());
        final int userID = getArguments().getInt("userID");
        // A new profile gets the launcher icon as its picture, as Main3's first profile does.
        final Profile profile = (userID == 0)
                ? new Profile(0, "", "", "", "", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                : dbHelper.getProfile(userID);

        final EditText firstName = v.findViewById(R.id.et_firstName);
        firstName.setText(profile.firstName);
        final EditText lastName = v.findViewById(R.id.et_lastName);
        lastName.setText(profile.lastName);
        final EditText email = v.findViewById(R.id.et_email);
        email.setText(profile.email);
        final EditText phoneNumber = v.findViewById(R.id.et_phoneNumber);
        phoneNumber.setText(profile.phoneNumber);

        Button save = v.findViewById(R.id.bt_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text overwrites the loaded Profile's fields, while its ID and image
                // stay as loaded.
                profile.firstName = firstName.getText().toString();
                profile.lastName = lastName.getText().toString();
                profile.email = email.getText().toString();
                profile.phoneNumber = phoneNumber.getText().toString();
                // ID 0 marks a profile not yet stored, so it is inserted; any other ID updates the
                // existing row.
                if (userID == 0) {
                    dbHelper.insertProfile(profile);
                } else {
                    dbHelper.updateProfile(profile);
                }
                close();
            }
        });

        Button delete = v.findViewById(R.id.bt_delete);
        // A new profile has nothing stored yet, so Delete is hidden for ID 0.
        delete.setVisibility(userID == 0 ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile and the records kept under the same user ID are removed together.
                dbHelper.deleteProfile(userID);
                dbHelper.deleteRecords(userID);
                close();
            }
        });

        Button cancel = v.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    /**
     * The host activity must implement fragment_viewItem.saveCallBack, or this cast throws
     * ClassCastException.
     */
    private void close() {
        ((fragment_viewItem.saveCallBack) getActivity()).onClickSave();
        dismiss();
    }
}
