package com.brinotia.vclib;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * Robolectric's equalizer reports its five bands but a band level range of 0 and no centre
 * frequencies, where a device's has a range such as -1500 ... 1500 millibels and a centre
 * frequency for each band. This shadow (set for every test in robolectric.properties) answers
 * those as a device does.
 */
@Implements(Equalizer.class)
public class EqualizerShadow extends ShadowEqualizer
{
    /** The centre frequencies (milliHertz) of a device's five bands. */
    private static final int[] CENTRE_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter)
    {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        switch (key.getInt(0))
        {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(value.putShort((short) -1500).putShort((short) 1500).rewind());
            case Equalizer.PARAM_CENTER_FREQ:
                return Optional.of(value.putInt(CENTRE_FREQUENCIES[key.getInt(4)]).rewind());
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
