/*
 * Fills RecyclerView rows with Profile entries from a list the caller owns. onCreateViewHolder
 * inflates one item layout per row and builds a ViewHolder that finds its four views once.
 * onBindViewHolder copies one Profile's name, email, phone and image into those views. A tap on a
 * row goes to the myOnClickListener handed to the constructor, with the row's position, so the
 * caller can map it back to its own list.
 */
package com.selririo.timecardlite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selririo.timecardlite.Objects.Profile;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    public ArrayList<Profile> ProfileArrayList;
    private Context contxt;
    myOnClickListener listener;

    /**
     * Swaps in the new list by reference without notifying the RecyclerView, so the caller must
     * call notifyDataSetChanged afterwards for the rows to change.
     */
    public void setProfileArrayList(ArrayList<Profile> ProfileArrayList) {
        this.ProfileArrayList = ProfileArrayList;
    }

    public ProfileAdapter(ArrayList<Profile> ProfileArrayList, Context contxt, myOnClickListener listener) {
        this.ProfileArrayList = ProfileArrayList;
        this.contxt = contxt;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_layout, parent, false); //Inflating the layout
        ViewHolder vhItem = new ViewHolder(v, viewType, parent.getContext(), listener); //Creating ViewHolder and passing the object of type view
        return vhItem; // Returning the created object
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position comes from the range given by getItemCount, so it stays within the list. The
        // name shows last name first: firstName "A" and lastName "B" give "B, A".
        Profile profile = ProfileArrayList.get(position);
        holder.name.setText(profile.lastName + ", " + profile.firstName);
        holder.eMail.setText(profile.email);
        holder.phoneNumber.setText(profile.phoneNumber);
        holder.profileImage.setImageBitmap(profile.image);
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, or this call throws NullPointerException.
        return ProfileArrayList.size(); //returns the number of items
    }

    @Override
    public int getItemViewType(int position) {
        // isPositionHeader returns false for every position, so each row gets TYPE_ITEM and the
        // one item layout.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView phoneNumber;
        TextView eMail;
        ImageView profileImage;
        int Holderid;
        Context contxt;
        myOnClickListener listener;

        public ViewHolder(View itemView, int ViewType, Context c, final myOnClickListener listener) {
            super(itemView);
            this.contxt = c;
            this.listener = listener;
            itemView.setClickable(true);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            phoneNumber = (TextView) itemView.findViewById(R.id.tv_phoneNumber);
            eMail = (TextView) itemView.findViewById(R.id.tv_email);
            profileImage = (ImageView) itemView.findViewById(R.id.iv_profile_image);
            // The listener gets getPosition(), the holder's position at the moment of the tap. It
            // must be non-null, or a tap throws NullPointerException.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(getPosition());
                }
            });
            Holderid = 1;
        }

    }

}
