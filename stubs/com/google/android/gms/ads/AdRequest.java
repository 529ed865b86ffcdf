package com.google.android.gms.ads;

/**
 * Part of the ad network's stand-in: a request for an ad, with nothing to target.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
