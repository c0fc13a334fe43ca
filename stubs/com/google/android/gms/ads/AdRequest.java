// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): it serves no ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Every load fails with no fill, posted to the main thread; the real SDK requests an ad.
 */
public class AdRequest {

    /** The error a load reports: no ad was there to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Tells the listener of the given ad that loading failed. It is posted to the main thread, so a
     * listener that is set just after loadAd hears it.
     */
    void refuse(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad.listener != null)
                    ad.listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** What an ad holds that a load reports to. */
    static class Ad {
        AdListener listener;
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
