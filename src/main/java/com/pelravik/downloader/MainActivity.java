/*
 * Searches a remote video API from the action bar and lists the matching videos.
 * onCreateOptionsMenu wires up the SearchView. A non-blank query submitted while online hides the
 * background view and calls searchVideo, which sends the query with limit and thumb through
 * Retrofit. The response's list is stored in vList, copied into receiveList by copyVideos, and
 * shown through a new MyBookingsAdapter, while progressBar stays visible for the whole request.
 * The drawer offers the same actions as the downloads screen, and app-activation events are logged
 * on resume and pause.
 */
package com.pelravik.downloader;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelravik.downloader.Adapters.MyBookingsAdapter;
import com.pelravik.downloader.Interface.Global_Interface;
import com.pelravik.downloader.Pojo.Feed;
import com.pelravik.downloader.Pojo.Users;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    MyBookingsAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    SearchView searchView;
    DownloadManager downloadManager;
    /**
     * Raw list from the last successful response. copyVideos reads it, so it must be set before
     * that call.
     */
    ArrayList<Users> vList;
    RecyclerView recyclerView;
    /**
     * Copies made from vList by copyVideos; this is the list given to the adapter.
     */
    ArrayList<Users> receiveList;
    /**
     * Maximum number of results asked for in each search, set to 100 in onCreate.
     */
    int limit;
    String thumb;
    ProgressBar progressBar;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        adView = findViewById(R.id.adView19);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        progressBar = findViewById(R.id.progressBar);
        // Hidden until a request starts. Every way a request can end sets it back to invisible.
        progressBar.setVisibility(View.INVISIBLE);



        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // limit and thumb are set once here and reused by every search.
        limit = 100;
        // Comma-separated field list passed with each search. It names exactly the three fields
        // that copyVideos copies into each result.
        thumb = "thumbnail_360_url,id,title";

        // Both lists start empty, so they are not null before the first response arrives.
        vList = new ArrayList<>();
        receiveList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Retrieve the SearchView and listen for submitted queries

        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        // The SearchView is the action view of the menu's search item, so it can only be wired
        // after the menu is inflated.
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // When offline, nothing is searched and the search box stays open with its text.
                if (MainActivity.this.isOnline()) {
                    // Is there any text in the search box?
                    if (!query.trim().isEmpty()) {
                        // The background view is hidden before the request and never shown again,
                        // even if the request fails.
                        findViewById(R.id.mainBG).setVisibility(View.GONE);
                        searchVideo(query, limit, thumb);
                    } else {
                        // Search field empty, so update nothing
                        Toast.makeText(MainActivity.this, "Enter something to search!!!", Toast.LENGTH_SHORT).show();

                    }

                    // The box is closed after every submit made while online, whether or not a
                    // search was started.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    myActionMenuItem.collapseActionView();

                }else {
                    Toast.makeText(MainActivity.this,"No Network Connection!!!",Toast.LENGTH_SHORT).show();
                }

                // Returning false also lets the SearchView carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone triggers nothing; only a submitted query starts a search.
                return false;
            }
        });
        return true;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network means offline; a network that is still connecting counts as
        // online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void searchVideo(String data, int limit, String thumbnail) {
        progressBar.setVisibility(View.VISIBLE);
        // Every search builds a new OkHttp client and Retrofit instance, and the base URL comes
        // from a string resource.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.client(httpClient.build()).build();
        Global_Interface service = retrofit.create(Global_Interface.class);
        // The service method receives the query, the result limit and the field list. The call
        // runs asynchronously, and on Android Retrofit delivers the callbacks on the main thread,
        // which is why they can touch views directly.
        Call<Feed> call = service.searchVideo(data, limit, thumbnail);
        call.enqueue(new Callback<Feed>() {
            @Override
            public void onResponse(Call<Feed> call, Response<Feed> response) {
                Log.d("MainActivity", "On Response: Server response" + response.toString());

                // Retrofit gives a null body for a non-success HTTP status such as 500, so this
                // branch covers server errors that still returned a response.
                if (response.body() == null) {
                    // error response without a feed
                    Toast.makeText(MainActivity.this, "Sorry Server Down. Try again!!!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }

                // copyVideos copies the feed list into new Users objects before it reaches the
                // adapter.
                vList = response.body().getList();

                // copyVideos reads the vList field that was set just above, so these two steps
                // must stay in this order.
                receiveList = copyVideos();

                // show the results in the recycler view
                adapter = new MyBookingsAdapter(MainActivity.this, receiveList);
                recyclerView.setAdapter(adapter);


                // Logs the id and title of each copied result.
                for (int i = 0; i < receiveList.size(); i++) {
                    Log.d("MainActivity", "Mil gya Shukr: \n" + receiveList.get(i).getId() + "\n" + "Title=" + receiveList.get(i).getTitle() + "\n");
                }


                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<Feed> call, Throwable t) {
                // Failures at the network level, such as no connection or a body Gson cannot
                // parse, end up here and leave the previous list on screen.
                Toast.makeText(MainActivity.this, "Sorry Server Down. Try again!!!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fetches the full list from the service's alllist call with the same client setup as
     * searchVideo, but only logs each id; the list on screen does not change.
     */
    private void alldata() {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.client(httpClient.build()).build();
        Global_Interface service = retrofit.create(Global_Interface.class);
        Call<Feed> call = service.alllist();
        call.enqueue(new Callback<Feed>() {
            @Override
            public void onResponse(Call<Feed> call, Response<Feed> response) {
                Log.d("MainActivity", "On Response: Server response" + response.toString());
                if (response.body() == null) {
                    Toast.makeText(MainActivity.this, "Sorry Server Down. Try again!!!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                Log.d("MainActivity", "On Response: Received Information" + response.body().toString());
                ArrayList<Users> allData = response.body().getList();
                for (int i = 0; i < allData.size(); i++) {
                    Log.d("MainActivity", "Mil gya: \n" + allData.get(i).getId() + "\n");
                }


                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<Feed> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Sorry Server Down. Try again!!!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public ArrayList<Users> copyVideos() {

        // Builds a new Users for each entry in vList and copies only the id, the title and
        // thumbnail_360_url, which are the fields named in thumb.
        ArrayList<Users> videos = new ArrayList<>();
        try {
            // If reading vList throws, for example because vList is null, the toast is shown and
            // the copies made so far are returned. A null vList therefore yields an empty list.
            for (int i = 0; i < vList.size(); i++) {
                Users video = new Users();
                String id = vList.get(i).getId();
                video.setId(id);
                String title = vList.get(i).getTitle();
                video.setTitle(title);
                // This local thumb hides the field of the same name, so the field keeps its value.
                String thumb = vList.get(i).getThumbnail_360_url();
                video.setThumbnail_360_url(thumb);
                videos.add(video);
            }
        }catch (Exception e){
            Toast.makeText(this, "Sorry Server Down. Try again!!!", Toast.LENGTH_SHORT).show();
        }
        return videos;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer toggle's indicator in line with the restored drawer state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Offers the same drawer actions as in Downloads, except that opening the downloads screen
        // also finishes this one.
        int id = item.getItemId();
        switch (id) {

            case R.id.rateapp:
                try {
                    if (isOnline()) {

                        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Sorry. Server Down. Try after sometime. Thanks!! ", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(Gravity.START);
                }

                break;

            case R.id.privacy:
                try {
                    if (isOnline()) {
                        Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse("http://privacy.example/Downloader/"));
                        startActivity(myWebLink);

                    } else {
                        Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Sorry. Server Down. Try after sometime. Thanks!! ", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;

            case R.id.moreapps:
                try {
                    if (isOnline()) {
                        Intent myWebLink1 = new Intent(android.content.Intent.ACTION_VIEW);
                        myWebLink1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                        startActivity(myWebLink1);
                    } else {
                        Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Sorry. Server Down. Try after sometime. Thanks!! ", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(Gravity.START);
                }

                break;

            case R.id.homeA:
                try {
                    Intent intent = new Intent(this, MainMenu.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(this, "Sorry. Server Down. Try after sometime. Thanks!! ", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;

            case R.id.downloads:
                try {
                    try {
                        Intent i = new Intent(this, Downloads.class);
                        startActivity(i);
                        // Because this screen is finished, pressing Back from the downloads screen
                        // does not return to the search results.
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Sorry. Server Down. Try after sometime. Thanks!! ", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;

        }

        // Every item, whether listed above or not, is reported as handled.
        return true;
    }


    @Override
    protected void onResume() {
        // activateApp is also called in onCreate, and onResume runs after it, so a fresh start
        // reaches activateApp from both places.
        super.onResume();

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }
}
