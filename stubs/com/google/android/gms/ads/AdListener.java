package com.google.android.gms.ads;

/**
 * Part of the ad network's stand-in: told when an ad has loaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
