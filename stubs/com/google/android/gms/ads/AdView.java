// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Never shows an ad: every load fails, unlike the real banner.
 */
public class AdView extends View {
    private final AdRequest.Ad ad = new AdRequest.Ad();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.refuse(ad);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
