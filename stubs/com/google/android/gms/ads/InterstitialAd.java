package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad network's interstitial ad, which no registry here serves: a load succeeds at
 * once, and show puts up a plain dialog with the word "Ad".
 */
public class InterstitialAd {
    private Context context;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adListener.onAdLoaded();
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage("Ad").show();
    }
}
