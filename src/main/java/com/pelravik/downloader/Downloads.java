/*
 * Lists the video files found under external storage, and shows a banner ad, an interstitial ad
 * and a navigation drawer. onCreate builds the views and then either starts the scan at once or
 * asks for permission to read storage. The answer arrives in onRequestPermissionsResult, which
 * starts the same scan when access is granted. phoneData runs getInternalData on a worker thread
 * and gives the found files to a new PhoneMediaAdapter on the UI thread. Drawer items open a store
 * page, web pages, the main menu or a new copy of this screen, and isOnline decides whether the
 * network-bound items run.
 */
package com.pelravik.downloader;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelravik.downloader.Adapters.PhoneMediaAdapter;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

public class Downloads extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    RecyclerView recyclerView;
    PhoneMediaAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    File myDir;
    NativeExpressAdView nativeExpressAdView;
    /**
     * Result of the latest finished scan. It stays null until a scan completes, and each later
     * scan replaces it instead of adding to it.
     */
    ArrayList<File> myInternalData;
    String[] items;
    InterstitialAd interstitialAd;
    /**
     * Ties the request sent by requestPermis to the answer handled in onRequestPermissionsResult.
     */
    private static final int PARAMS_CODE = 998;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        // sdkInitialize runs before activateApp, which logs an app-activation event through the
        // SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // The banner ad gets one request, built and loaded once when the screen is created.
        AdView adView = findViewById(R.id.adView12);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial starts loading as soon as the screen opens. The listener below shows it
        // as soon as loading finishes, so it appears over this screen without any user action.
        interstitialAd = new InterstitialAd(Downloads.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitialgo));

        AdRequest interstitialRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // isLoaded is checked again before show, so show is only called for a loaded ad.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            }

            // A failed load is ignored: nothing is retried and nothing is shown.
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }
        });


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle ties the toolbar's home button to the drawer. The two string resources
        // describe the open and closed states for accessibility.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);


        recyclerView = findViewById(R.id.recyclerView);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // If permission is already held, the scan starts at once. Otherwise it waits for
        // onRequestPermissionsResult, and the list stays empty until then.
        if (hasPermissions()) {
            phoneData();
        } else {
            requestPermis();
        }
    }

    /**
     * Storage counts as usable only when grantResults is not empty and every entry in it is
     * granted. A result for any other request code counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Example: {GRANTED} stays true through the loop; {GRANTED, DENIED} turns false at the
        // second entry and stays false. An empty array, as from a cancelled request, starts false.
        boolean canUseExternalStorage = grantResults.length > 0;

        switch (requestCode) {
            case PARAMS_CODE:
                for (int res : grantResults) {
                    // if user granted all permissions.
                    canUseExternalStorage = canUseExternalStorage && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            default:
                // not our request
                canUseExternalStorage = false;
                break;
        }

        if (canUseExternalStorage) {
            phoneData();
        } else {
            // On refusal, a toast appears only on API 23 and above, and only when the system says
            // a rationale should be shown. If the user chose not to be asked again, nothing is
            // shown and the list stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                    Toast.makeText(this,"You have to give permission to use this feature. Thanks!!!",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*
    Checks if the app has been granted the runtime permission to read device storage.
     */
    public boolean hasPermissions() {
        // Only read access to external storage is checked, and every listed permission must be
        // granted for the method to return true.
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String params : permissions) {
            if (checkCallingOrSelfPermission(params) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestPermis() {
        String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Runtime requests exist only from API 23. Below that, no request is made, so this path
        // never reaches onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PARAMS_CODE);
        }
    }

    /**
     * Scans the whole external storage tree on a background thread, then shows the result on the
     * UI thread. If the scan throws, the previous adapter stays in place and a toast is shown.
     */
    public void phoneData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // myDir is written on the worker thread, and the UI-thread code below does not
                    // read it.
                    myDir = Environment.getExternalStorageDirectory();
                    // The whole recursive scan runs here, off the UI thread, because walking a
                    // large storage tree can take a long time.
                    final ArrayList<File> found = getInternalData(myDir);
                    // Views may only be touched on the UI thread, so the field update and the
                    // adapter swap are posted there. Each scan builds a new adapter instead of
                    // updating the old one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myInternalData = found;
                            adapter = new PhoneMediaAdapter(Downloads.this, myInternalData);
                            recyclerView.setAdapter(adapter);
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the scan ends up here. The list keeps the adapter it
                    // already had, which on the first scan is none.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Downloads.this, "Some Error Occurred. Restart App. Thanks!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the activity's state has been restored, so the drawer indicator
        // matches whether the drawer is open.
        actionBarDrawerToggle.syncState();
    }

    // Recursively collects video files below root, skipping hidden directories.
    private ArrayList<File> getInternalData(File root) {
        // Each call builds its own list and merges in the results from subfolders with addAll, so
        // files come out depth-first in the order listFiles returns them.
        ArrayList<File> al = new ArrayList<>();
        File[] files = root.listFiles();
        if (files == null) {
            // directory could not be read
            return al;
        }
        for (File singleFile : files) {
            // The code descends only into directories that are not hidden. A hidden directory
            // falls through to the extension test below, just like a plain file, and hidden files
            // are tested as well.
            if (singleFile.isDirectory() && !singleFile.isHidden()) {
                al.addAll(getInternalData(singleFile));
            } else {
                // Each test only swaps a fully upper-case extension for its lower-case form.
                // "Clip.MP4" becomes "Clip.mp4" and matches, but a mixed-case name such as
                // "Clip.Mp4" matches none of the tests and is skipped.
                if (singleFile.getName().replace(".MP4", ".mp4").endsWith(".mp4")
                        || singleFile.getName().replace(".AVI", ".avi").endsWith(".avi")
                        || singleFile.getName().replace(".FLV", ".flv").endsWith(".flv")
                        || singleFile.getName().replace(".MOV", ".mov").endsWith(".mov")
                        || singleFile.getName().replace(".WMV", ".wmv").endsWith(".wmv")
                        || singleFile.getName().replace(".WEBM", ".webm").endsWith(".webm")
                        || singleFile.getName().replace(".MKV", ".mkv").endsWith(".mkv")
                        || singleFile.getName().replace(".ASF", ".asf").endsWith(".asf")
                        || singleFile.getName().replace(".MPG", ".mpg").endsWith(".mpg")
                        || singleFile.getName().replace(".MPEG-4", ".mpeg-4").endsWith(".mpeg-4")
                        || singleFile.getName().replace(".H.264", ".h.264").endsWith(".h.264")
                        || singleFile.getName().replace(".MPEG", ".mpeg").endsWith(".mpeg")) {
                    al.add(singleFile);
                }
            }
        }
        return al;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // Opens the store page for this app's own package. If no app handles market links, the
            // inner catch shows a toast instead.
            case R.id.rateapp:
                try {
                    // isOnline only reports that a network exists; it does not check whether the
                    // store or the web page answers.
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
                    // The outer catch closes the drawer only on failure; when the action succeeds,
                    // the drawer is left as it is.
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

            // Opens the main menu and finishes this screen, so pressing Back from the menu does
            // not return here.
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
                        // Starts a fresh copy of this screen on top of the current one without
                        // finishing it, and the new copy runs its own scan.
                        Intent i = new Intent(this, Downloads.class);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, " Unable to find market app", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Sorry. Server Down. Try after sometime. Thanks!! ", Toast.LENGTH_SHORT).show();
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;

        }

        // Returns true for every item, including ids not listed above, so each tap is reported as
        // handled.
        return true;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null and this returns false. A
        // network that is still connecting already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
