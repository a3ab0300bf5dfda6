/*
 * Lists video files as rows, each with a title made from the file name and the same 70 by 70 icon,
 * and opens Video_Player when a row is tapped. The tap passes the row position as "pos" and the
 * whole file list as "songlist", so the player gets both the list and the place to start in it.
 * Holders keep the same list reference that the adapter was given.
 */
package com.pelravik.downloader.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelravik.downloader.R;
import com.pelravik.downloader.Video_Player;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PhoneMediaAdapter extends RecyclerView.Adapter<PhoneMediaAdapter.MyViewHolder> {

    Context context;
    LayoutInflater inflator;
    ArrayList<File> data;

    public PhoneMediaAdapter(Context context, ArrayList<File> data) {
        this.context = context;
        this.data = data;
        inflator = LayoutInflater.from(context);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflator.inflate(R.layout.phone_media_items, parent, false);

        MyViewHolder holder = new MyViewHolder(v, context, data);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Strips known video extensions by plain substring replacement, so a match anywhere in the
        // name is removed. For example, "clip.mp4" becomes "clip". ".mpeg-4" is replaced before
        // ".mpeg", so "a.mpeg-4" becomes "a" and not "a-4".
        holder.video_title.setText(data.get(position).getName().replace(".mp4", "")
                .replace(".avi", "")
                .replace(".flv", "")
                .replace(".mov", "")
                .replace(".wmv", "")
                .replace(".webm", "")
                .replace(".mkv", "")
                .replace(".asf", "")
                .replace(".mpg", "")
                .replace(".mpeg-4", "")
                .replace(".h.264", "")
                .replace(".mpeg", ""));
        // Every row loads the same bundled drawable; only the title differs from file to file.
        Picasso.with(context)
                .load(R.drawable.video_icons)
                .resize(70,70)
                .into(holder.video_icon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context context;
        ArrayList<File> data = new ArrayList<>();
        TextView video_title;
        ImageView video_icon;

        public MyViewHolder(View itemView, Context context, ArrayList<File> data) {
            super(itemView);
            this.data = data;
            this.context = context;

            // If setting the listener or finding the views fails, a toast is shown and the view
            // fields stay null.
            try {
                itemView.setOnClickListener(this);

                video_title = itemView.findViewById(R.id.video_title);
                video_icon = itemView.findViewById(R.id.video_icon);

            } catch (Exception e) {
                Toast.makeText(context, "Server Error. Again open app. Thanks!!!", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onClick(View v) {

            // This is the row's current index in the list, or NO_POSITION (-1) while the row is
            // being removed.
            int position = getAdapterPosition();

            Intent i = new Intent(context, Video_Player.class);
            i.putExtra("pos", position);
            // ArrayList and File are both Serializable, so the whole list can go into the intent
            // extras.
            i.putExtra("songlist", data);
            context.startActivity(i);

        }
    }

    /**
     * Returns false when no network is active; otherwise true when the network is connected or
     * connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


}
