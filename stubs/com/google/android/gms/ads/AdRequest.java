/*
 * Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not available here): a
 * plain stand-in with only the members that Form1TTS and AdManager use.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The code an ad request ends with when no ad is served; there is no ad server here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
