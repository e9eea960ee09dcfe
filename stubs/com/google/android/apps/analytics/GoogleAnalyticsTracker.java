/*
 * Stand-in for the Google Analytics for Android (v1) tracker (the SDK and its service are not
 * available here): a plain stand-in with only the members that Form1TTS uses. Nothing is sent.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public void startNewSession(String accountId, Context context) {
    }

    public void trackPageView(String pageUrl) {
    }

    public void dispatch() {
    }
}
