/*
 * Tests MediaPlayerActivity against VideoServiceStandIn. It covers playback of the embed page, the
 * related list, the 380p download and its write permission, and the toasts shown when a service is
 * down or answers with an error or an empty object. Each test fills the services and activity
 * fields through open, and download reads DownloadManager's shadow once the delayed work has run.
 */
package com.pelravik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.pelravik.downloader.stubs.VideoServiceStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private VideoServiceStandIn services;
    private MediaPlayerActivity activity;

    @After
    public void tearDown() {
        // Stops the server even after a failed assertion, so its port is free for the next test.
        if (services != null) services.stop();
    }

    /** Opens the player for mid, as a tapped result does, and waits for both of its requests. */
    private void open(String mid, String... granted) throws Exception {
        // With no arguments nothing is granted, leaving write permission denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra("mid", mid);
        activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        RecyclerView related = activity.findViewById(R.id.recyclerView);
        // When services is null nothing answers, so only the hidden progress bar can be awaited.
        TestServices.waitUntil(() -> (related.getAdapter() != null || services == null)
                && activity.findViewById(R.id.progressBar2).getVisibility() == View.INVISIBLE);
    }

    /** Taps the floating button and lets the two-second delay pass. */
    private ShadowDownloadManager download() {
        activity.findViewById(R.id.floatingButton).performClick();
        // The clock is simulated: tasks posted with a delay of up to two seconds run now, without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void playsTheVideoListsRelatedOnesAndDownloadsIts380pFile() throws Exception {
        services = TestServices.start();
        open("x5kbb77", Manifest.permission.WRITE_EXTERNAL_STORAGE);

        WebView player = activity.findViewById(R.id.dm_player_web_view);
        // The player loads the embed page of the mid it was started with.
        assertEquals("https://www.dailymotion.com/embed/video/x5kbb77", shadowOf(player).getLastLoadedUrl());

        RecyclerView related = activity.findViewById(R.id.recyclerView);
        // x5kbb77's title words are funny, cats and compilation. Only x2, "Cats and dogs", shares
        // one (cats), so it is the only related row; x3 shares none.
        assertEquals(Collections.singletonList("Cats and dogs"), TestServices.rows(related, R.id.vtitle));
        related.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("x2", started.getStringExtra("mid"));

        // x5kbb77 offers 240p, 380p and 720p, yet exactly one request is made, for the 380p file.
        ShadowDownloadManager downloads = download();
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(activity.getString(R.string.api_url) + "files/x5kbb77-380p.mp4", request.getUri().toString());
        // The request's title and its file name in the Download folder both come from the links
        // answer's title plus .mp4.
        assertEquals("Funny cats compilation.mp4", request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("/Download/Funny cats compilation.mp4"));
    }

    @Test
    public void withoutWritePermissionTheTapAsksAndAGrantDownloads() throws Exception {
        services = TestServices.start();
        open("x2");

        // Without the grant, the tap queues nothing and asks for write permission instead.
        assertEquals(0, download().getRequestCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // After the grant, the download goes ahead once the two seconds pass, with no second tap.
        activity.onRequestPermissionsResult(asked.requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void withoutA380pLinkOrWithTheServicesDownNothingIsDownloaded() throws Exception {
        services = TestServices.start();
        // x3 offers only 720p, so there is no 380p link: no download and not even a permission
        // request.
        open("x3");
        assertEquals(0, download().getRequestCount());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // With the server stopped, both requests fail to connect. The maintenance toast shows, and
        // a tap downloads nothing even with write granted.
        services.stop();
        services = null;
        open("x2", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ShadowToast.showedToast("Can't Download this due to server maintenance.Try another. Thanks!!!"));
        assertEquals(0, download().getRequestCount());
    }

    @Test
    public void anErrorAnswerFromEitherServiceShowsItsToast() throws Exception {
        services = TestServices.start();
        // x9 isn't in the catalog, so both the related call and the process call get a 404 answer,
        // and each shows its own toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra("mid", "x9");
        activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        // Waits on the toast count rather than an adapter, since both error answers end in a
        // toast.
        TestServices.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("Can't Download this due to server maintenance.Try another. Thanks!!!"));
        assertTrue(ShadowToast.showedToast("Sorry Server Down. Try again!!!"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());

        // Answers without their lists end in the same toast, an empty list and no download.
        services.stop();
        services = null;
        // Binds the same port as VideoServiceStandIn, which is why services had to be stopped
        // first.
        HttpServer server = TestServices.answeringEmptyObjects();
        try {
            open("x2", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } finally {
            // Stopped in finally so a failed wait doesn't leave the port taken for later tests.
            server.stop(0);
        }
        // An empty object gives an adapter with no rows, the Server Down toast last, and no
        // download, since there are no links.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Sorry Server Down. Try again!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, download().getRequestCount());
    }
}
