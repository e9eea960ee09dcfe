/*
 * C face of Debian's SoundTouch (C++) for both native libraries: tempo, pitch and rate change of
 * interleaved float samples (-1..1). Counts are frames (one sample per channel).
 */
#ifndef SOUNDTOUCH_BRIDGE_H
#define SOUNDTOUCH_BRIDGE_H

#ifdef __cplusplus
extern "C" {
#endif

typedef struct st_handle st_handle;

st_handle *st_create(int sampleRate, int channels);
void st_destroy(st_handle *h);
void st_set_rate_hz(st_handle *h, int sampleRate);
void st_set_tempo(st_handle *h, float tempo);          /* ratio, 1 = unchanged */
void st_set_pitch(st_handle *h, float pitch);          /* ratio, 1 = unchanged */
void st_set_pitch_semitones(st_handle *h, float semitones);
void st_set_rate(st_handle *h, float rate);            /* ratio, 1 = unchanged */
void st_put(st_handle *h, const float *samples, int frames);
int st_receive(st_handle *h, float *samples, int maxFrames); /* frames written */
int st_available(st_handle *h);                        /* frames ready */
void st_flush(st_handle *h);
void st_clear(st_handle *h);

#ifdef __cplusplus
}
#endif

#endif
