package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Stand-in for the video player SDK's view: a WebView that loads a video's embed page. */
public class PlayerWebView extends WebView {

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String videoId) {
        // Only loads the embed page; the SDK's event listener and playback calls are absent.
        loadUrl("https://www.dailymotion.com/embed/video/" + videoId);
    }
}
