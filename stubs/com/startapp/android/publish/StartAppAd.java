/*
 * Stand-in for the StartApp SDK class of this name (the SDK is not available here): a plain
 * stand-in with only the members that Form1TTS uses. There is no ad server here, so nothing is
 * loaded or shown.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void init(Context context, String devId, String appId) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    public void onBackPressed() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
