/*
 * Stand-in for the factory class of the outside media library that SoundDatabaseHelper imports
 * (not available here): a small working replacement with only the member called, which makes
 * an equalizer that hands on to android.media.audiofx.Equalizer.
 */
package com.h6ah4i.android.media.opensl;

import android.content.Context;

import com.h6ah4i.android.media.a.b;

public class a
{
    public a(Context context)
    {
    }

    /** A new equalizer on the output mix. */
    public b a()
    {
        return new b();
    }
}
