// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads, unlike the real SDK; isLoaded always returns false.
 */
public class InterstitialAd {
    private final AdRequest.Ad ad = new AdRequest.Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.refuse(ad);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
