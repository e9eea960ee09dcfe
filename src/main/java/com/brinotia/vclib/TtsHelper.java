/*
 * Holds the speech engine, its parameters and the callback that TtsInitListener reads, plus the
 * Activity whose UI thread carries the ready signal.
 */
package com.brinotia.vclib;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

public final class TtsHelper
{
    Activity activity;
    public TextToSpeech tts;
    public HashMap<String, String> params;
    public TtsCallback callback;

    public TtsHelper(Activity activity)
    {
        this.activity = activity;
    }

    public interface TtsCallback
    {
        void onReady();

        void onUtteranceDone();
    }
}
