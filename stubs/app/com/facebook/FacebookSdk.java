package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK: initialising it records nothing. */
public final class FacebookSdk {

    /**
     * Empty body: unlike the Facebook SDK, nothing is initialised.
     */
    public static void sdkInitialize(Context context) {
    }
}
