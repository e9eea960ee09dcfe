/*
 * SoundTouch bridge (see soundtouch_bridge.h). Samples cross as floats in -1..1; when the library
 * is built for 16-bit samples they are converted here.
 */
#include "soundtouch_bridge.h"

#include <soundtouch/SoundTouch.h>
#include <vector>

using soundtouch::SAMPLETYPE;
using soundtouch::SoundTouch;

struct st_handle
{
    SoundTouch st;
    int channels;
    std::vector<SAMPLETYPE> buf;
};

static SAMPLETYPE to_sample(float v)
{
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
    v *= 32768.0f;
    return (SAMPLETYPE) (v > 32767.0f ? 32767 : (v < -32768.0f ? -32768 : v));
#else
    return v;
#endif
}

static float from_sample(SAMPLETYPE v)
{
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
    return v / 32768.0f;
#else
    return v;
#endif
}

extern "C" {

st_handle *st_create(int sampleRate, int channels)
{
    st_handle *h = new st_handle();
    h->channels = channels;
    h->st.setChannels(channels);
    h->st.setSampleRate(sampleRate);
    return h;
}

void st_destroy(st_handle *h) { delete h; }
void st_set_rate_hz(st_handle *h, int sampleRate) { h->st.setSampleRate(sampleRate); }
void st_set_tempo(st_handle *h, float tempo) { h->st.setTempo(tempo); }
void st_set_pitch(st_handle *h, float pitch) { h->st.setPitch(pitch); }
void st_set_pitch_semitones(st_handle *h, float semitones) { h->st.setPitchSemiTones((double) semitones); }
void st_set_rate(st_handle *h, float rate) { h->st.setRate(rate); }

void st_put(st_handle *h, const float *samples, int frames)
{
    int n = frames * h->channels;
    if (frames <= 0)
        return;
    h->buf.resize(n);
    for (int i = 0; i < n; i++)
        h->buf[i] = to_sample(samples[i]);
    h->st.putSamples(h->buf.data(), frames);
}

int st_receive(st_handle *h, float *samples, int maxFrames)
{
    if (maxFrames <= 0)
        return 0;
    h->buf.resize((size_t) maxFrames * h->channels);
    int got = (int) h->st.receiveSamples(h->buf.data(), maxFrames);
    for (int i = 0; i < got * h->channels; i++)
        samples[i] = from_sample(h->buf[i]);
    return got;
}

int st_available(st_handle *h) { return (int) h->st.numSamples(); }
void st_flush(st_handle *h) { h->st.flush(); }
void st_clear(st_handle *h) { h->st.clear(); }

}
