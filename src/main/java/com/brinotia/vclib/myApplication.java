/*
 * Application subclass holding two package-visible references, an activity and a sound effect
 * database, both starting null, and logging low-memory callbacks.
 */
package com.brinotia.vclib;

import android.app.Application;
import android.util.Log;

public class myApplication extends Application {
    VoiceChangerActivity engine = null;
    SoundEffectDatabase presetDb = null;

    @Override
    public void onLowMemory() {
        Log.e("TAG", "============================================================================================onLowMemory()");
        super.onLowMemory();
    }
}
