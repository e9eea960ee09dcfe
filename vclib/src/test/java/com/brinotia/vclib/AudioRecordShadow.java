package com.brinotia.vclib;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's minimum AudioRecord buffer need not be a whole number of frames (22050 bytes for
 * 44.1 kHz stereo 16-bit), so AudioRecord refuses a record of that size; a device's minimum is
 * whole frames. This shadow (set for every test in robolectric.properties, in the place of
 * Robolectric's final ShadowAudioRecord) answers a quarter second of whole frames, and reads the
 * microphone from the source that a test gives ShadowAudioRecord.setSource, as Robolectric's does.
 */
@Implements(AudioRecord.class)
public class AudioRecordShadow
{
    /** Where ShadowAudioRecord.setSource keeps the test's microphone. */
    private static final AtomicReference<ShadowAudioRecord.AudioRecordSourceProvider> SOURCES =
            ReflectionHelpers.getStaticField(ShadowAudioRecord.class, "audioRecordSourceProvider");

    @RealObject
    private AudioRecord audioRecord;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat)
    {
        int sampleBytes = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1
                : audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2
                : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 0;
        // 0 is the platform's answer for a format it can't record
        return sampleRate / 4 * channelCount * sampleBytes;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking)
    {
        return SOURCES.get().get(audioRecord).readInByteArray(data, offset, size, blocking);
    }
}
