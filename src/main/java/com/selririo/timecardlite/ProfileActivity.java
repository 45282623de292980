package com.selririo.timecardlite;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Lists every profile; a tap edits one and the add button makes a new one. The edit dialog calls
 * onClickSave after a save or delete, and the list is read again.
 */
public class ProfileActivity extends AppCompatActivity implements fragment_viewItem.saveCallBack {
    /**
     * Kept so onClickSave can read the profiles again after the dialog closes.
     */
    DBHelper dbHelper;
    ProfileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbHelper = new DBHelper(this);
        // The list is read once here; later changes show only through onClickSave.
        adapter = new ProfileAdapter(dbHelper.getProfiles(), this, new myOnClickListener() {
            @Override
            public void onClick(int position) {
                // Passes the stored ID, not the row position, so the editor loads the profile
                // itself.
                showEditDialog(adapter.ProfileArrayList.get(position).ID);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ID 0 stands for a profile not yet stored.
                showEditDialog(0);
            }
        });
    }

    private void showEditDialog(int userID) {
        fragment_editProfile.newInstance(userID).show(getFragmentManager(), "editProfile");
    }

    @Override
    public void onClickSave() {
        // The whole list is read again, so a save, an add and a delete all show with one path.
        adapter.setProfileArrayList(dbHelper.getProfiles());
        adapter.notifyDataSetChanged();
    }
}
