/*
 * Plays one video, named by the "mid" intent extra, in an embedded player web view, and lets the
 * user save a 380p MP4 of it through the system DownloadManager. onCreate starts two Retrofit
 * requests at once. getDownloadLinks fills vList and title, and copyLinks then sets url380.
 * searchVideo fills relatedList, which copyRelatedVideos turns into the list the RecyclerView
 * shows. The floating button needs url380, a network and storage permission, and then posts
 * startDownload after two seconds or asks for permission, with onRequestPermissionsResult posting
 * the same delayed download once granted. A navigation drawer opens other screens or store and web
 * links, while banner and interstitial ads load alongside.
 */
package com.pelravik.downloader;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelravik.downloader.Adapters.MyBookingsAdapter;
import com.pelravik.downloader.Interface.Global_Interface;
import com.pelravik.downloader.Pojo.Feed;
import com.pelravik.downloader.Pojo.LinksPojo.GetDownloadLinks;
import com.pelravik.downloader.Pojo.LinksPojo.GetLinks;
import com.pelravik.downloader.Pojo.LinksPojo.GlobalLinks;
import com.pelravik.downloader.Pojo.Users;
import com.dailymotion.android.player.sdk.PlayerWebView;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MediaPlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private PlayerWebView mVideoView;
    FloatingActionButton fab;
    /**
     * Stays null until copyLinks finds a label containing "380p - mp4". While it is null a button
     * tap starts no download. When several labels match, the last matching entry's id wins.
     */
    String url380 = null;
    String mid;
    Bundle extras;
    /**
     * Replaced by the links response. copyLinks reads this field directly, so it must be set
     * before copyLinks runs.
     */
    ArrayList<GetLinks> vList;
    ArrayList<Users> relatedList;
    ArrayList<GlobalLinks> receiveList;
    ArrayList<Users> receiveRelatedList;
    InterstitialAd interstitialAd;
    AdView adView;
    /**
     * Set to 100 in onCreate and passed unchanged to searchRelated.
     */
    int limit;
    String thumb;
    ProgressBar progressBar;
    MyBookingsAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Request code that ties requestPermis to onRequestPermissionsResult. Results carrying any
     * other code never start a download.
     */
    private static final int PARAMS_CODE = 998;
    /**
     * Set from the links response and used by startDownload as the base of the saved file name.
     */
    String title;
    DownloadManager downloadManager;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // This first interstitial is the only one that gets the AdListener below, so it is shown
        // as soon as it loads.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitialgo));
        AdRequest interstitialRequest= new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        adView= findViewById(R.id.adView33);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener()  {
            public void onAdLoaded() {
                // Shows the loaded ad, then swaps in a fresh instance that starts loading. That
                // new instance has no listener, so it is only shown later from the button's click
                // handler.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd = new InterstitialAd(MediaPlayerActivity.this);
                    interstitialAd.setAdUnitId(getString(R.string.interstitialgo));
                    AdRequest adRequest;
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdFailedToLoad(int i) {

            }});
        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Sent to searchVideo together with thumb.
        limit=100;
        // Names exactly the three fields that copyRelatedVideos copies into each related-video entry.
        thumb="thumbnail_360_url,id,title";
        downloadManager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        vList=new ArrayList<>();
        receiveList=new ArrayList<>();
        fab=findViewById(R.id.floatingButton);
        progressBar=findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView= findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Both requests below run concurrently and write separate fields, so their callbacks may
        // arrive in either order. Without extras neither request runs and mid stays null.
        extras = getIntent().getExtras();
        if (extras != null) {
            mid = extras.getString("mid");
            getDownloadLinks(mid);
            searchVideo(mid,limit,thumb);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pink tint is applied on every tap while online, whether or not a download
                // starts.
                if(isOnline())
                {
                    fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF1493")));
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd = new InterstitialAd(MediaPlayerActivity.this);
                        interstitialAd.setAdUnitId(getString(R.string.interstitialgo));
                        AdRequest adRequest;
                        adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                    }
                    // url380 is set only by copyLinks after the links response arrives, so a tap
                    // before then does nothing past the ad.
                    if(url380!=null) {
                        if (hasPermissions()) {
                            // The Handler is created on the main thread inside onClick, so
                            // startDownload runs on the main thread 2000 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startDownload();
                                }
                            }, 2000);
                        } else {
                            requestPermis();
                        }
                    }
                }
                else
                {
                    Toast.makeText(MediaPlayerActivity.this,"No Internet Connection!!!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The player loads the same mid that was sent to both requests.
        mVideoView=findViewById(R.id.dm_player_web_view);
        mVideoView.load(mid);

    }



    /**
     * Turns url380 into a DownloadManager request that saves into the public Downloads folder. Any
     * exception, such as a bad URI or unavailable storage, is caught and shown as a toast instead
     * of crashing.
     */
    private void startDownload()
    {
        try {
            String url = url380.replaceAll("\\/", "/");
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setTitle(title + ".mp4");
            request.setDescription("File is being Downloaded");

            // Every "/" in the title becomes "_" so the title cannot add folders. For example,
            // "a/b" is saved as "a_b.mp4".
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, (title + ".mp4").replace("/", "_"));
            // Keeps the notification visible after the download completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            downloadManager.enqueue(request);
        }
        catch (Exception e)
        {
            Toast.makeText(this,"Sorry Server Down. Try again!!!",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Counts a network that is still connecting as online. getActiveNetworkInfo returns null when
     * there is no active network, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(MediaPlayerActivity.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a result for PARAMS_CODE can start a download. A result is granted only if
        // grantResults is not empty and every entry in it is granted.
        boolean result = grantResults.length > 0;
        switch (requestCode)
        {
            case PARAMS_CODE:
                for (int res : grantResults) {
                    // if user granted all permissions.
                    result = result && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                // not our permission request.
                result = false;
                break;
        }

        if (result) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownload();
                }
            }, 2000);
        }
        else
        {
            // A denial is reported only on API 23 and up, and only when the system says a
            // rationale should be shown. Otherwise it passes silently.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    Toast.makeText(this, "You have to give permission to use this feature. Thanks!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Checks each listed permission with checkCallingOrSelfPermission and returns false at the
     * first one not granted. The list holds only WRITE_EXTERNAL_STORAGE.
     */
    public boolean hasPermissions()
    {
        String mPermission[] = new String[1];
        mPermission[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        for (String params : mPermission) {

            int res = checkCallingOrSelfPermission(params);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Asks for the same single permission that hasPermissions checks. Below API 23 it requests
     * nothing, so a failed check there ends the tap with no further action.
     */
    private void requestPermis()
    {
        String mPermission[] = new String[1];
        mPermission[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(mPermission, PARAMS_CODE);
        }
    }
    /**
     * Builds a new Retrofit client on each call against api_url, with Gson parsing the Feed. The
     * progress bar shown here is hidden only by getDownloadLinks' callbacks.
     */
    private void searchVideo(String data,int limit,String thumbnail)
    {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit.Builder builder =
                new Retrofit.Builder().baseUrl(getString(R.string.api_url))
                        .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder
                .client(httpClient.build())
                .build();
        Global_Interface service = retrofit.create(Global_Interface.class);
        final Call<Feed> call = service.searchRelated(data,limit,thumbnail);
        call.enqueue(new Callback<Feed>() {
            @Override
            public void onResponse(Call<Feed> call, Response<Feed> response) {
                // Replaces the adapter with a new one on every response instead of updating the
                // old one. An error status gives no body.
                if (response.body() == null) {
                    Toast.makeText(MediaPlayerActivity.this,"Sorry Server Down. Try again!!!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // relatedList must be set before copyRelatedVideos, which reads the field.
                relatedList = response.body().getList();
                receiveRelatedList = copyRelatedVideos();
                adapter = new MyBookingsAdapter(MediaPlayerActivity.this, receiveRelatedList);
                recyclerView.setAdapter(adapter);
            }
            @Override
            public void onFailure(Call<Feed> call, Throwable t) {
               Toast.makeText(MediaPlayerActivity.this,"Sorry Server Down. Try again!!!",Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void getDownloadLinks(String mid)
    {
        progressBar.setVisibility(View.VISIBLE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Retrofit.Builder builder =
                new Retrofit.Builder().baseUrl(getString(R.string.links_url))
                        .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder
                .client(httpClient.build())
                .build();
        Global_Interface service = retrofit.create(Global_Interface.class);
        String urls=getString(R.string.links_url)+"?url=http://www.dailymotion.com/video/"+mid;
        final Call<GetDownloadLinks> call = service.getLinks(urls);
        call.enqueue(new Callback<GetDownloadLinks>() {
            @Override
            public void onResponse(Call<GetDownloadLinks> call, Response<GetDownloadLinks> response) {
                // An error status gives no body.
                if (response.body() == null) {
                    Toast.makeText(MediaPlayerActivity.this,"Can't Download this due to server maintenance.Try another. Thanks!!!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                // Both the error branch and the success branch hide the progress bar, so it never
                // stays visible after this request ends.
                Log.d("MainActivity", "On Response: Received Information" + response.body().getUrls());
                vList = response.body().getUrls();
                title=response.body().getTitle();
                // Besides building receiveList, copyLinks sets url380, which is what enables the
                // download button.
                receiveList = copyLinks();
                progressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(Call<GetDownloadLinks> call, Throwable t) {
                Toast.makeText(MediaPlayerActivity.this,"Can't Download this due to server maintenance.Try another. Thanks!!!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);            }
        });
    }
    /**
     * Makes one GlobalLinks per vList entry. Only entries whose label contains "380p - mp4" get an
     * id and label; the others are added empty. For labels ["240p - mp4", "380p - mp4"] it returns
     * two entries, and url380 becomes the second entry's id. An exception, such as a null vList or
     * null label, shows a toast and returns the entries built so far.
     */
    public ArrayList<GlobalLinks> copyLinks() {

        String id;
        String label;
        ArrayList<GlobalLinks> links = new ArrayList<>();
        try{
            for (int i = 0; i < vList.size(); i++) {
                GlobalLinks l = new GlobalLinks();

                label = vList.get(i).getLabel();
                id = vList.get(i).getId();

                if (label.contains("380p - mp4"))
                {
                    l.setId_380(id);
                    l.setLabel_380(label);
                    url380 = vList.get(i).getId();
                }
                links.add(l);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(MediaPlayerActivity.this,"Sorry Server Down. Try again!!!",Toast.LENGTH_SHORT).show();
        }

        return links;
    }

    /**
     * Copies id, title and thumbnail from each relatedList entry into a new Users object. The
     * locals title and thumb hide the fields of the same name, so the download title and the
     * request field list are not changed. A null relatedList is caught, shows a toast and returns
     * an empty list.
     */
    public ArrayList<Users> copyRelatedVideos() {

        String id;
        String title;
        String thumb;
        ArrayList<Users> videos = new ArrayList<>();
        try{
        for (int i = 0; i < relatedList.size(); i++) {
            Users l = new Users();

            id = relatedList.get(i).getId();
            l.setId(id);
            title = relatedList.get(i).getTitle();
            l.setTitle(title);
            thumb= relatedList.get(i).getThumbnail_360_url();
            l.setThumbnail_360_url(thumb);
            videos.add(l);

        }
        }

    catch (Exception e)
    {
        Toast.makeText(MediaPlayerActivity.this,"Sorry Server Down. Try again!!!",Toast.LENGTH_SHORT).show();
    }

        return videos;
    }
    /**
     * Syncs the drawer toggle's icon with the drawer's state after the activity is created or
     * restored.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    /**
     * The home and downloads items start a new screen and finish this one. Store and web items
     * need isOnline first. Unknown ids fall through and still return true. On the normal path the
     * method returns inside the try without closing the drawer. An exception from any branch shows
     * a toast, then closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        try {
            switch (id) {
                case R.id.homeA:
                    Intent intent=new Intent(this,MainMenu.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.downloads:

                    try {
                        Intent i = new Intent(this, Downloads.class);
                        startActivity(i);
                        finish();

                    }

                    catch (ActivityNotFoundException e) {

                        Toast.makeText(this, " Unable to find market app",

                                Toast.LENGTH_LONG).show();

                    }
                    break;

                case R.id.rateapp:
                    if (isOnline()) {
                        String appPackageName = this.getPackageName();
                        // Opens this app's own store page by package name. If no app handles the
                        // market scheme, a toast is shown instead.
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {

                            Toast.makeText(this, " Unable to find market app",

                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this,"No Network Connection!!!",Toast.LENGTH_SHORT).show();
                    }


                    break;
                case R.id.privacy:
                    if (isOnline()) {
                        // This branch has no ActivityNotFoundException catch of its own, so a
                        // missing browser reaches the outer catch and its generic toast.
                        Intent myWebLink = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                        myWebLink.setData(Uri.parse("http://privacy.example/Downloader/"));
                        startActivity(myWebLink);
                    }
                    else
                    {
                        Toast.makeText(this,"No Network Connection!!!",Toast.LENGTH_SHORT).show();
                    }


                    break;
                case R.id.moreapps:
                    if (isOnline()) {
                        Intent myWebLink1 = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                        myWebLink1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                        startActivity(myWebLink1);
                    }
                    else
                    {
                        Toast.makeText(this,"No Network Connection!!!",Toast.LENGTH_SHORT).show();
                    }


                    break;
            }

            return true;
        }
        catch (Exception e)
        {
            Toast.makeText(this,"Sorry. Server Down. Try after sometime. Thanks!! ",Toast.LENGTH_SHORT).show();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Resumes the player web view, matching the pause in onPause, on API 11 and up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mVideoView.onResume();
    }

    /**
     * Pauses the player web view and deactivates app event logging while the activity is not in
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mVideoView.onPause();
    }
}
