/*
 * Shows a list of Users records as rows with a title and a thumbnail that Picasso loads from each
 * record's thumbnail URL, and opens MediaPlayerActivity when a row is tapped. The adapter and
 * every view holder it creates share one list reference, so delete() changes what both see. A tap
 * passes the row's id as the "mid" extra, but only when a network connection is reported. The id
 * is read back from a hidden text view rather than from the list.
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

import com.pelravik.downloader.MediaPlayerActivity;
import com.pelravik.downloader.Pojo.Users;
import com.pelravik.downloader.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyBookingsAdapter extends RecyclerView.Adapter<MyBookingsAdapter.MyViewHolder> {


    Context context;
    LayoutInflater inflator;
    /**
     * Backing list, held by reference rather than copied; changes made to it elsewhere need a
     * matching notify call before they show.
     */
    ArrayList<Users> data;

    public MyBookingsAdapter(Context context, ArrayList<Users> data) {
        this.context = context;
        this.data = data;
        inflator = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflator.inflate(R.layout.videosrecycler, parent, false);


        MyViewHolder holder = new MyViewHolder(v, context, data);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The id goes into a view that the holder makes invisible, and onClick reads it back from
        // there instead of indexing the list.
        holder.vid.setText(data.get(position).getId());
        holder.vtitle.setText(data.get(position).getTitle());
        Picasso.with(context)
                .load(data.get(position).getThumbnail_360_url())
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Removes the entry and tells RecyclerView that only that row went away; a position outside
     * 0..size-1 throws from ArrayList.remove.
     */
    public void delete(int adapterPosition) {
        data.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context context;
        ArrayList<Users> data = new ArrayList<>();
        TextView vid, vtitle;
        ImageView thumbnail;

        public MyViewHolder(View itemView, Context context, ArrayList<Users> data) {
            super(itemView);
            this.data = data;
            this.context = context;

            itemView.setOnClickListener(this);

            vid = itemView.findViewById(R.id.vid);
            // Kept in the layout but hidden, so it can carry the row's id for onClick without
            // being shown.
            vid.setVisibility(View.INVISIBLE);
            vtitle = itemView.findViewById(R.id.vtitle);
            thumbnail = itemView.findViewById(R.id.thumb_image);


        }


        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();


            // Any exception from building or starting the intent is caught and reported with a
            // short toast instead of ending the app.
            try
            {
                if(isOnline()) {
                    Intent i = new Intent(context, MediaPlayerActivity.class);
                    i.putExtra("mid", vid.getText().toString());
                    context.startActivity(i);
                }
                else{
                    Toast.makeText(context,"No Internet Connection!!!",Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(context,"Sorry server down. Try again. Thanks!!!",Toast.LENGTH_SHORT).show();
            }


        }

        /**
         * No active network gives null and so false; otherwise true when the network is connected
         * or still connecting.
         */
        public boolean isOnline() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }
    }
}
