package com.brinotia.vclib;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric makes a Visualizer whether or not the app may record, where a device refuses one to
 * an app without the record-audio permission: the constructor throws. This shadow (set for every
 * test in robolectric.properties) refuses it as a device does.
 */
@Implements(Visualizer.class)
public class VisualizerShadow extends ShadowVisualizer
{
    @Implementation
    protected int native_setup(Object visualizer, int audioSession, int[] id, Parcel attributionSource)
    {
        return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                ? Visualizer.SUCCESS : Visualizer.ERROR_NO_INIT;
    }
}
