/*
 * Fewer callbacks than the Google Mobile Ads class, which also has onAdClosed.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener: the stand-in ads never call it. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
