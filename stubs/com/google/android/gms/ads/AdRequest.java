// Stand-in for Google's ads SDK, which is not served: a request that asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /**
         * Builder here only builds; Google's adds targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
