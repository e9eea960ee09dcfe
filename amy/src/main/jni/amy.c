/*
 * Native library of com.brinotia.android.amy (libamy.so).
 *
 * Form1TTS.runChannelVocoder(bandcount, windowlength, windowoverlap, volume, modulator, carrier, output):
 * the channel vocoder of vclib's vocoder.c. Numbers arrive as decimal text: band count (1..N/2),
 * window length N in samples (a power of two), overlap in samples (0..N/2), volume = linear
 * output gain. modulator: WAV of the voice (PCM 8/16-bit); carrier: WAV of the effect's sound
 * (looped, mixed to mono); output: 16-bit WAV with a 44-byte header and the modulator's rate,
 * channel count and length, following the modulator's band levels over time (each carrier band
 * normalised to the voice's level). Returns 0 on success; 1 bad numbers, 2 unreadable modulator,
 * 3 missing/unreadable carrier, 4 output not writable (the output file is then removed).
 *
 * Pitcher natives: SoundTouch on 16-bit little-endian PCM. nativeCreate(rate Hz, channels) gives
 * a handle; nativeSetTempo / nativeSetPitch / nativeSetRate take ratios (1 = unchanged);
 * nativePutBytes(data, length in bytes) feeds samples (a byte left over from an odd length is
 * kept for the next call); nativeReceiveBytes(data, length) writes up to length bytes of whole
 * frames and returns the bytes written; nativeAvailableBytes() = bytes ready; nativeFlush()
 * pushes the tail out. The handle lives as long as the process (the Java side frees nothing).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include "soundtouch_bridge.h"
#include "vocoder.h"

JNIEXPORT jint JNICALL Java_com_brinotia_android_amy_Form1TTS_runChannelVocoder(JNIEnv *env, jobject thiz,
        jstring bandcount, jstring windowlength, jstring windowoverlap, jstring volume,
        jstring modulator, jstring carrier, jstring output)
{
    const char *b, *w, *o, *v, *m, *c, *out;
    int rc;
    if (!bandcount || !windowlength || !windowoverlap || !volume || !modulator || !carrier || !output)
        return VOC_ERR_ARGS;
    b = (*env)->GetStringUTFChars(env, bandcount, NULL);
    w = (*env)->GetStringUTFChars(env, windowlength, NULL);
    o = (*env)->GetStringUTFChars(env, windowoverlap, NULL);
    v = (*env)->GetStringUTFChars(env, volume, NULL);
    m = (*env)->GetStringUTFChars(env, modulator, NULL);
    c = (*env)->GetStringUTFChars(env, carrier, NULL);
    out = (*env)->GetStringUTFChars(env, output, NULL);
    rc = vocoder_run(atoi(b), atoi(w), atoi(o), (float) atof(v), 1, m, c, out);
    (*env)->ReleaseStringUTFChars(env, bandcount, b);
    (*env)->ReleaseStringUTFChars(env, windowlength, w);
    (*env)->ReleaseStringUTFChars(env, windowoverlap, o);
    (*env)->ReleaseStringUTFChars(env, volume, v);
    (*env)->ReleaseStringUTFChars(env, modulator, m);
    (*env)->ReleaseStringUTFChars(env, carrier, c);
    (*env)->ReleaseStringUTFChars(env, output, out);
    return rc;
}

typedef struct
{
    st_handle *st;
    int channels;
    int carryLen;
    jbyte carry[16];
} pitcher;

#define PFN(ret, name) JNIEXPORT ret JNICALL Java_com_brinotia_android_amy_Pitcher_##name

PFN(jlong, nativeCreate)(JNIEnv *env, jclass cls, jint sampleRate, jint channels)
{
    pitcher *p = calloc(1, sizeof(pitcher));
    if (p == NULL)
        return 0;
    p->channels = channels < 1 ? 1 : (channels > 8 ? 8 : channels);
    p->st = st_create(sampleRate, p->channels);
    return (jlong) (intptr_t) p;
}

PFN(void, nativeSetTempo)(JNIEnv *env, jclass cls, jlong handle, jfloat tempo)
{
    if (handle && tempo > 0)
        st_set_tempo(((pitcher *) (intptr_t) handle)->st, tempo);
}

PFN(void, nativeSetPitch)(JNIEnv *env, jclass cls, jlong handle, jfloat pitch)
{
    if (handle && pitch > 0)
        st_set_pitch(((pitcher *) (intptr_t) handle)->st, pitch);
}

PFN(void, nativeSetRate)(JNIEnv *env, jclass cls, jlong handle, jfloat rate)
{
    if (handle && rate > 0)
        st_set_rate(((pitcher *) (intptr_t) handle)->st, rate);
}

PFN(void, nativePutBytes)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint length)
{
    pitcher *p = (pitcher *) (intptr_t) handle;
    jsize len;
    jbyte *bytes;
    int frameBytes, total, frames, i;
    float *s;
    if (p == NULL || data == NULL)
        return;
    len = (*env)->GetArrayLength(env, data);
    if (length > len)
        length = len;
    if (length <= 0)
        return;
    frameBytes = 2 * p->channels;
    total = p->carryLen + length;
    bytes = malloc(total);
    s = malloc((total / frameBytes + 1) * frameBytes / 2 * sizeof(float));
    if (bytes && s)
    {
        memcpy(bytes, p->carry, p->carryLen);
        (*env)->GetByteArrayRegion(env, data, 0, length, bytes + p->carryLen);
        frames = total / frameBytes;
        for (i = 0; i < frames * p->channels; i++)
            s[i] = (short) ((bytes[2 * i] & 0xFF) | ((bytes[2 * i + 1] & 0xFF) << 8)) / 32768.0f;
        st_put(p->st, s, frames);
        p->carryLen = total - frames * frameBytes;
        memcpy(p->carry, bytes + frames * frameBytes, p->carryLen);
    }
    free(bytes);
    free(s);
}

PFN(jint, nativeReceiveBytes)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint length)
{
    pitcher *p = (pitcher *) (intptr_t) handle;
    jsize len;
    int maxFrames, got, i;
    float *s;
    jbyte *bytes;
    if (p == NULL || data == NULL)
        return 0;
    len = (*env)->GetArrayLength(env, data);
    if (length > len)
        length = len;
    maxFrames = length / (2 * p->channels);
    if (maxFrames <= 0)
        return 0;
    s = malloc(maxFrames * p->channels * sizeof(float));
    bytes = malloc(maxFrames * p->channels * 2);
    got = 0;
    if (s && bytes)
    {
        got = st_receive(p->st, s, maxFrames);
        for (i = 0; i < got * p->channels; i++)
        {
            float v = s[i] * 32768.0f;
            int q = v >= 32767.0f ? 32767 : (v <= -32768.0f ? -32768 : (int) lrintf(v));
            bytes[2 * i] = (jbyte) (q & 0xFF);
            bytes[2 * i + 1] = (jbyte) ((q >> 8) & 0xFF);
        }
        if (got > 0)
            (*env)->SetByteArrayRegion(env, data, 0, got * p->channels * 2, bytes);
    }
    free(s);
    free(bytes);
    return got * p->channels * 2;
}

PFN(jint, nativeAvailableBytes)(JNIEnv *env, jclass cls, jlong handle)
{
    pitcher *p = (pitcher *) (intptr_t) handle;
    return p ? st_available(p->st) * p->channels * 2 : 0;
}

PFN(void, nativeFlush)(JNIEnv *env, jclass cls, jlong handle)
{
    pitcher *p = (pitcher *) (intptr_t) handle;
    if (p)
        st_flush(p->st);
}
