/*
 * Stand-in for the equalizer class of the outside media library that SoundDatabaseHelper uses
 * (not available here): a small working replacement with only the members called, handing on to
 * android.media.audiofx.Equalizer.
 */
package com.h6ah4i.android.media.a;

import android.media.audiofx.Equalizer;

public class b
{
    /** The current band levels (millibels). */
    public static class Settings
    {
        public short[] c;
    }

    private final Equalizer equalizer = new Equalizer(0, 0);

    /** Enables the equalizer. */
    public void a()
    {
        equalizer.setEnabled(true);
    }

    /** Number of presets. */
    public short e()
    {
        return equalizer.getNumberOfPresets();
    }

    /** Applies a preset. */
    public void c(short preset)
    {
        equalizer.usePreset(preset);
    }

    /** A preset's name. */
    public String b(short preset)
    {
        return equalizer.getPresetName(preset);
    }

    /** The current settings. */
    public Settings f()
    {
        Settings settings = new Settings();
        settings.c = equalizer.getProperties().bandLevels;
        return settings;
    }

    /** Number of bands. */
    public short d()
    {
        return equalizer.getNumberOfBands();
    }

    /** Lowest and highest band level (millibels). */
    public short[] c()
    {
        return equalizer.getBandLevelRange();
    }

    /** A band's centre frequency (milliHertz). */
    public int a(short band)
    {
        return equalizer.getCenterFreq(band);
    }

    /** Releases the equalizer. */
    public void b()
    {
        equalizer.release();
    }
}
