package com.pelravik.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelravik.downloader.stubs.VideoServiceStandIn;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in services with a small catalog, the main looper and list rows. */
final class TestServices {

    /** Serves three videos at the api_url and links_url that the test resources name. */
    static VideoServiceStandIn start() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String api = context.getString(R.string.api_url);
        // Each array is id, title, thumbnail, then link labels. x5kbb77 and x2 have 380p while x3
        // has only 720p, and the player tests rely on that.
        return new VideoServiceStandIn(Uri.parse(api).getPort(),
                new String[]{"x5kbb77", "Funny cats compilation", api + "thumbs/x5kbb77.jpg", "240p - mp4", "380p - mp4", "720p - mp4"},
                new String[]{"x2", "Cats and dogs", api + "thumbs/x2.jpg", "380p - mp4"},
                new String[]{"x3", "Mountain bike trails", api + "thumbs/x3.jpg", "720p - mp4"});
    }

    /** Answers every call at the api_url and links_url with an empty object: no list, no links. */
    static HttpServer answeringEmptyObjects() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).getPort()), 0);
        server.createContext("/", exchange -> {
            // 2 is the length of the body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until done holds, as Retrofit answers on it. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; the sleep gives the network thread time
        // to post its answer.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // With the active network info set to null, getActiveNetworkInfo returns null for the rest
        // of the test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lays the list out and returns the text of the view textId in each row. */
    static List<String> rows(RecyclerView list, int textId) {
        // A fixed exact size of 1080x1920 lets the RecyclerView create rows without a window; only
        // rows that fit are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a TextView with textId, or this throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
