// Stand-in for Google Mobile Ads' AdRequest: an ad request, built empty by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that was answered without an ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Answers a load for adUnitId: null when an ad fills it, else the no-fill error. */
    static LoadAdError fillError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
        }
        return null;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
