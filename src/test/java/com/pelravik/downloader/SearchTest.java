/*
 * Tests the search screen, MainActivity. A submitted query fills the results list from
 * VideoServiceStandIn, and a tap opens the player for that video. Blank, failed, empty and offline
 * searches each show their own toast. search reaches the SearchView through the toolbar's menu
 * item, and the last test calls the Retrofit interface directly to check the server's other
 * endpoints.
 */
package com.pelravik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.pelravik.downloader.Adapters.MyBookingsAdapter;
import com.pelravik.downloader.Interface.Global_Interface;
import com.pelravik.downloader.Pojo.Feed;
import com.pelravik.downloader.Pojo.Users;
import com.pelravik.downloader.stubs.VideoServiceStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity activity;
    private RecyclerView results;
    private VideoServiceStandIn services;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        results = activity.findViewById(R.id.recyclerView);
    }

    @After
    public void tearDown() {
        if (services != null) services.stop();
    }

    private SearchView search(String query) {
        // Runs pending main-looper work before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // true submits the query, calling the screen's listener as the keyboard's search key
        // would.
        searchView.setQuery(query, true);
        return searchView;
    }

    @Test
    public void searchListsTheMatchingVideosAndATapOpensThePlayer() throws Exception {
        services = TestServices.start();
        search("cats");
        TestServices.waitUntil(() -> results.getAdapter() != null);

        // Both titles contain cats once case is ignored, and they come back in catalog order; x3
        // doesn't match.
        assertEquals(Arrays.asList("Funny cats compilation", "Cats and dogs"), TestServices.rows(results, R.id.vtitle));
        // A filled list hides the mainBG view.
        assertEquals(View.GONE, activity.findViewById(R.id.mainBG).getVisibility());
        ((MyBookingsAdapter) results.getAdapter()).delete(0);
        // 100 ms of looper time lets the removal reach the list before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Collections.singletonList("Cats and dogs"), TestServices.rows(results, R.id.vtitle));

        // After the delete, row 0 is x2, so the tap sends mid x2.
        results.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("x2", started.getStringExtra("mid"));

        // Offline, a tap starts nothing and shows the internet toast, whose wording differs from
        // search's network toast.
        TestServices.offline();
        results.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet Connection!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankQueryNoServerAndNoNetworkEachShowTheirToast() throws Exception {
        // SearchView itself drops a blank submit, so the app's listener is handed it directly.
        SearchView searchView = search("   ");
        // Read by its private field name, so this depends on the support library keeping that
        // name.
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(searchView, "mOnQueryChangeListener");
        listener.onQueryTextSubmit("   ");
        assertEquals("Enter something to search!!!", ShadowToast.getTextOfLatestToast());
        // A blank query ends with the progress bar hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        // services is null here, so nothing listens on the port and the request fails to connect.
        search("cats");
        TestServices.waitUntil(() -> "Sorry Server Down. Try again!!!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed call leaves the list without an adapter, unlike the empty answer below.
        assertNull(results.getAdapter());

        // A reply without its list shows the same toast and an empty list.
        HttpServer server = TestServices.answeringEmptyObjects();
        try {
            search("cats");
            // The wait sits inside try so the server stops even if the wait fails.
            TestServices.waitUntil(() -> results.getAdapter() != null);
        } finally {
            server.stop(0);
        }
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals("Sorry Server Down. Try again!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

        // Offline, the toast is read straight after the submit, with no waiting.
        TestServices.offline();
        search("cats");
        assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherApiCallsAreAnswered() throws Exception {
        services = TestServices.start();
        // Builds the same Retrofit interface on api_url so its other methods can be called
        // directly.
        Global_Interface api = new Retrofit.Builder().baseUrl(activity.getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(Global_Interface.class);
        // The stand-in answers the interface's other calls too.
        Users video = api.list().execute().body();
        assertEquals("Funny cats compilation", video.getTitle());
        // Null because the answer left the key out, which the server does only when the call's
        // fields omit it.
        assertNull(video.getThumbnail_360_url());
        Feed all = api.alllist().execute().body();
        // All three catalog videos come back, so this call names no narrowing search and no limit
        // under three.
        assertEquals(3, all.getList().size());
    }
}
