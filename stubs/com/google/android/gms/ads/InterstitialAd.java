// Stand-in for Google's ads SDK, which is not served: no interstitial ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; Google's reports a loaded ad.
        return false;
    }

    public void show() {
    }
}
