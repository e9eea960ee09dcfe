/*
 * Stand-in for the Presage (Ogury) SDK class of this name (the SDK is not available here): a
 * plain stand-in with only the members that Form1TTS uses. There is no ad server here, so every
 * adToServe request answers onAdNotFound(), posted to the main thread.
 */
package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.utils.IADHandler;

public class Presage {

    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void setContext(Context context) {
    }

    public void start() {
    }

    public void adToServe(String type, final IADHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onAdNotFound();
            }
        });
    }
}
