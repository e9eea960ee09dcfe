/*
 * Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not available here): a
 * plain stand-in with only the members that Form1TTS and AdManager use.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
