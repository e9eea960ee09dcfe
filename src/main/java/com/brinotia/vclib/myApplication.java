package com.brinotia.vclib;

import android.app.Application;
import android.util.Log;

public class myApplication extends Application {
    VoiceChangerActivity mainHelper = null;
    SoundEffectDatabase recorder = null;

    @Override
    public void onLowMemory() {
        // Only logs the event; nothing is released before the default handling runs.
        Log.e("TAG", "============================================================================================onLowMemory()");
        super.onLowMemory();
    }
}
