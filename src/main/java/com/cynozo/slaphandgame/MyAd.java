package com.cynozo.slaphandgame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests an interstitial ad and shows it once it has loaded, unless the player went to rate the
 * app ("red", stored by GameActivity's rating dialog), which removes all ads.
 */
public class MyAd {
    Activity activity;
    InterstitialAd interstitialAd;

    public MyAd(Activity activity) {
        this.activity = activity;
    }

    public void showMyAd() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        if (pref.getBoolean("red", false)) {
            return;
        }

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
