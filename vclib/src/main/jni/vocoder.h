/*
 * Channel vocoder core shared by both programs (vclib's JNIdoRobot, amy's runChannelVocoder), plus the
 * small WAV reader/writer both libraries use.
 *
 * vocoder_run: frame-based FFT channel vocoder. For each frame of `window` samples (hop =
 * window - overlap) the modulator (voice) spectrum is measured in `bands` contiguous bands of
 * linear bins, and the carrier's bins of each band are scaled so that the band carries the
 * modulator's level. Output: 16-bit PCM WAV (44-byte header) with the modulator's sample rate,
 * channel count and length, multiplied by `volume` and clipped.
 */
#ifndef VOCODER_H
#define VOCODER_H

#include <stdio.h>

typedef struct
{
    int channels;       /* 1 or more */
    int bits;           /* 8 or 16 */
    int rate;           /* Hz */
    long dataOffset;    /* byte offset of the first sample */
    long dataBytes;     /* bytes of sample data (the rest of the file when the header's size is 0 or too big) */
} wav_info;

/* Walks the RIFF chunks up to "data". Returns 0 on success (PCM 8/16-bit only), non-zero else. */
int wav_read_header(FILE *f, wav_info *info);

/* Writes a canonical 44-byte PCM 16-bit header. */
void wav_write_header(FILE *f, int channels, int rate, long dataBytes);

/* Error codes of vocoder_run (0 = success). */
#define VOC_ERR_ARGS      1
#define VOC_ERR_MODULATOR 2
#define VOC_ERR_CARRIER   3
#define VOC_ERR_OUTPUT    4
#define VOC_ERR_MEMORY    5

/*
 * bands: band count (1..window/2; larger is cut to window/2). window: FFT length, a power of two
 * (>= 16). overlap: samples shared by consecutive frames (0..window/2; cut to that range).
 * volume: output gain. normalize: non-zero scales each carrier band by modulator level / carrier
 * band level (the output band has the voice's level; a band more than 20 dB under the carrier's
 * strongest band is divided by that floor instead, so it stays weaker); zero scales it by
 * modulator level / the carrier frame's overall level (the carrier's own spectral colour is kept).
 * The carrier is mixed to mono and looped; its rate is not converted. On failure the output file
 * is removed and the error code returned.
 */
int vocoder_run(int bands, int window, int overlap, float volume, int normalize,
                const char *modulatorPath, const char *carrierPath, const char *outputPath);

#endif
