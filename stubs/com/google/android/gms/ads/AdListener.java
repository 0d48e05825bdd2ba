// Stand-in for Google's ads SDK, which is not served.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed here; Google's also has load callbacks.
     */
    public void onAdClosed() {
    }
}
