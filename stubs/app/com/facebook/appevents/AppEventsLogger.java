package com.facebook.appevents;

import android.content.Context;

/** Stand-in for the Facebook app-events logger: it records nothing. */
public final class AppEventsLogger {

    /**
     * Both calls are empty here, whereas the Facebook SDK logs app events.
     */
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
