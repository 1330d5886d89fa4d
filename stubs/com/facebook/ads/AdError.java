// Stand-in for Facebook Audience Network's AdError: an error code and message.
package com.facebook.ads;

public class AdError {
    /** The code of a request answered without an ad. */
    static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Answers a load for placementId: null when an ad fills it, else the no-fill error. */
    static AdError fillError(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new AdError(NO_FILL_ERROR_CODE, "No fill");
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
