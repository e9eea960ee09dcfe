/*
 * Stand-in for the Google Mobile Ads SDK class of this name (the SDK is not available here): a
 * plain stand-in with only the members that Form1TTS and AdManager use. The callbacks do nothing
 * unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
