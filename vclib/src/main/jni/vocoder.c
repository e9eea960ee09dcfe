/*
 * Channel vocoder core (see vocoder.h) and the WAV helpers shared by both native libraries.
 *
 * Units and semantics:
 *  - window N: samples per FFT frame (power of two); overlap: samples shared by consecutive
 *    frames, hop H = N - overlap. Frames are weighted by a window that is flat in the middle and
 *    has sine/cosine tapers of `overlap` samples at both ends, applied before the FFT and again
 *    after the inverse FFT; the squared tapers of neighbouring frames add up to 1, so the
 *    overlap-add keeps the level constant.
 *  - bands B: bins 1..N/2 are cut into B runs of floor((N/2)/B) bins, the last run also takes the
 *    leftover bins; the DC bin is dropped. Band level = RMS of the bins' magnitudes. Each carrier
 *    band is scaled by (modulator band level / carrier band level) when normalising (the divisor
 *    is at least 1/10 of the strongest carrier band's level), else by (modulator band level /
 *    carrier frame level).
 *  - volume: linear gain on the result, which is clipped to 16 bits.
 *  - The modulator WAV (PCM 8 or 16-bit, any channel count) is analysed as mono; the output WAV
 *    has its rate, its channel count (every channel the same) and its exact length.
 *  - The carrier WAV is mixed to mono and read cyclically (looped); its rate is not converted.
 */
#include "vocoder.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

static unsigned rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned long rd32(const unsigned char *p) { return (unsigned long) p[0] | ((unsigned long) p[1] << 8) | ((unsigned long) p[2] << 16) | ((unsigned long) p[3] << 24); }

int wav_read_header(FILE *f, wav_info *info)
{
    unsigned char h[16];
    long fileLen;
    int haveFmt = 0;

    if (fseek(f, 0, SEEK_END) != 0)
        return 1;
    fileLen = ftell(f);
    if (fseek(f, 0, SEEK_SET) != 0 || fread(h, 1, 12, f) != 12)
        return 1;
    if (memcmp(h, "RIFF", 4) != 0 || memcmp(h + 8, "WAVE", 4) != 0)
        return 1;
    for (;;)
    {
        unsigned long size;
        long pos;
        if (fread(h, 1, 8, f) != 8)
            return 1;
        size = rd32(h + 4);
        pos = ftell(f);
        if (memcmp(h, "fmt ", 4) == 0)
        {
            unsigned fmt;
            if (size < 16 || fread(h, 1, 16, f) != 16)
                return 1;
            fmt = rd16(h);
            info->channels = rd16(h + 2);
            info->rate = (int) rd32(h + 4);
            info->bits = rd16(h + 14);
            if ((fmt != 1 && fmt != 0xFFFE) || info->channels < 1 || (info->bits != 8 && info->bits != 16))
                return 1;
            haveFmt = 1;
        }
        else if (memcmp(h, "data", 4) == 0)
        {
            if (!haveFmt)
                return 1;
            info->dataOffset = pos;
            /* A size of 0 or past the end (header never patched) means "up to the end of the file". */
            if (size == 0 || (long) size > fileLen - pos)
                size = fileLen - pos;
            info->dataBytes = (long) size;
            return fseek(f, pos, SEEK_SET) != 0;
        }
        if (fseek(f, pos + (long) size + (long) (size & 1), SEEK_SET) != 0 || pos + (long) size > fileLen)
            return 1;
    }
}

static void wr16(unsigned char *p, unsigned v) { p[0] = v & 0xFF; p[1] = (v >> 8) & 0xFF; }
static void wr32(unsigned char *p, unsigned long v) { wr16(p, v & 0xFFFF); wr16(p + 2, (v >> 16) & 0xFFFF); }

void wav_write_header(FILE *f, int channels, int rate, long dataBytes)
{
    unsigned char h[44];
    memcpy(h, "RIFF", 4);
    wr32(h + 4, 36 + dataBytes);
    memcpy(h + 8, "WAVEfmt ", 8);
    wr32(h + 16, 16);
    wr16(h + 20, 1);
    wr16(h + 22, channels);
    wr32(h + 24, rate);
    wr32(h + 28, (unsigned long) rate * channels * 2);
    wr16(h + 32, channels * 2);
    wr16(h + 34, 16);
    memcpy(h + 36, "data", 4);
    wr32(h + 40, dataBytes);
    fwrite(h, 1, 44, f);
}

/* Reads a whole WAV file mixed down to mono floats in -1..1. Returns the sample count, -1 on error. */
static long read_mono(const char *path, float **out, wav_info *info)
{
    FILE *f = fopen(path, "rb");
    long frames, i;
    int bytesPerFrame;
    unsigned char *raw;
    float *s;

    *out = NULL;
    if (f == NULL)
        return -1;
    if (wav_read_header(f, info) != 0)
    {
        fclose(f);
        return -1;
    }
    bytesPerFrame = info->channels * info->bits / 8;
    frames = info->dataBytes / bytesPerFrame;
    raw = malloc(frames * bytesPerFrame + 1);
    s = malloc((frames + 1) * sizeof(float));
    if (raw == NULL || s == NULL || (long) fread(raw, bytesPerFrame, frames, f) != frames)
    {
        free(raw);
        free(s);
        fclose(f);
        return -1;
    }
    fclose(f);
    for (i = 0; i < frames; i++)
    {
        const unsigned char *p = raw + i * bytesPerFrame;
        float sum = 0;
        int c;
        for (c = 0; c < info->channels; c++)
        {
            if (info->bits == 16)
                sum += (short) rd16(p + 2 * c) / 32768.0f;
            else
                sum += (p[c] - 128) / 128.0f;
        }
        s[i] = sum / info->channels;
    }
    free(raw);
    *out = s;
    return frames;
}

/* In-place radix-2 complex FFT of length n (power of two); inverse when inv != 0 (unscaled).
   tc/ts hold cos/sin(2*pi*k/n) for k < n/2. */
static void fft(float *re, float *im, int n, int inv, const float *tc, const float *ts)
{
    int i, j, k, len;
    for (i = 1, j = 0; i < n; i++)
    {
        int bit = n >> 1;
        for (; j & bit; bit >>= 1)
            j ^= bit;
        j ^= bit;
        if (i < j)
        {
            float t = re[i]; re[i] = re[j]; re[j] = t;
            t = im[i]; im[i] = im[j]; im[j] = t;
        }
    }
    for (len = 2; len <= n; len <<= 1)
    {
        int step = n / len;
        for (k = 0; k < len / 2; k++)
        {
            float wr = tc[k * step], wi = inv ? ts[k * step] : -ts[k * step];
            for (i = k; i < n; i += len)
            {
                int m = i + len / 2;
                float xr = re[m] * wr - im[m] * wi;
                float xi = re[m] * wi + im[m] * wr;
                re[m] = re[i] - xr;
                im[m] = im[i] - xi;
                re[i] += xr;
                im[i] += xi;
            }
        }
    }
}

/* Mean squared magnitude of bins [from, to). */
static double band_power(const float *re, const float *im, int from, int to)
{
    double p = 0;
    int k;
    for (k = from; k < to; k++)
        p += (double) re[k] * re[k] + (double) im[k] * im[k];
    return p / (to - from);
}

int vocoder_run(int bands, int window, int overlap, float volume, int normalize,
                const char *modulatorPath, const char *carrierPath, const char *outputPath)
{
    int N = window, half = window / 2, hop, per, i, b, err = 0;
    long modLen, carLen, start, n;
    float *mod = NULL, *car = NULL, *win = NULL, *tc = NULL, *ts = NULL, *mr = NULL, *mi = NULL, *cr = NULL, *ci = NULL, *out = NULL;
    double *gain = NULL;
    wav_info mInfo, cInfo;
    FILE *f;

    if (N < 16 || N > (1 << 20) || (N & (N - 1)) != 0 || bands < 1)
    {
        remove(outputPath);
        return VOC_ERR_ARGS;
    }
    if (bands > half)
        bands = half;
    if (overlap < 0)
        overlap = 0;
    if (overlap > half)
        overlap = half;
    hop = N - overlap;
    per = half / bands;

    modLen = read_mono(modulatorPath, &mod, &mInfo);
    if (modLen < 0)
    {
        remove(outputPath);
        return VOC_ERR_MODULATOR;
    }
    carLen = read_mono(carrierPath, &car, &cInfo);
    if (carLen <= 0)
    {
        free(mod);
        free(car);
        remove(outputPath);
        return VOC_ERR_CARRIER;
    }

    win = malloc(N * sizeof(float));
    tc = malloc(half * sizeof(float));
    ts = malloc(half * sizeof(float));
    mr = malloc(N * sizeof(float));
    mi = malloc(N * sizeof(float));
    cr = malloc(N * sizeof(float));
    ci = malloc(N * sizeof(float));
    gain = malloc(bands * sizeof(double));
    out = calloc(modLen + 1, sizeof(float));
    if (!win || !tc || !ts || !mr || !mi || !cr || !ci || !gain || !out)
    {
        err = VOC_ERR_MEMORY;
        goto done;
    }
    for (i = 0; i < N; i++)
    {
        if (i < overlap)
            win[i] = (float) sin(M_PI / 2 * (i + 0.5) / overlap);
        else if (i >= N - overlap)
            win[i] = (float) cos(M_PI / 2 * (i - (N - overlap) + 0.5) / overlap);
        else
            win[i] = 1.0f;
    }
    for (i = 0; i < half; i++)
    {
        tc[i] = (float) cos(2 * M_PI * i / N);
        ts[i] = (float) sin(2 * M_PI * i / N);
    }

    /* Frames start `overlap` samples before 0, so the first sample already has full weight. */
    for (start = -overlap; start < modLen; start += hop)
    {
        double carAll = 0, carMax;
        for (i = 0; i < N; i++)
        {
            long p = start + i;
            long c = ((p % carLen) + carLen) % carLen;
            mr[i] = (p >= 0 && p < modLen ? mod[p] : 0.0f) * win[i];
            cr[i] = car[c] * win[i];
            mi[i] = ci[i] = 0.0f;
        }
        fft(mr, mi, N, 0, tc, ts);
        fft(cr, ci, N, 0, tc, ts);
        carAll = sqrt(band_power(cr, ci, 1, half + 1));
        carMax = 0;
        for (b = 0; b < bands; b++)
        {
            int from = 1 + b * per, to = (b == bands - 1) ? half + 1 : from + per;
            gain[b] = sqrt(band_power(cr, ci, from, to));
            if (gain[b] > carMax)
                carMax = gain[b];
        }
        for (b = 0; b < bands; b++)
        {
            int from = 1 + b * per, to = (b == bands - 1) ? half + 1 : from + per;
            double m = sqrt(band_power(mr, mi, from, to));
            /* Normalising divides by the band's own carrier level, but by no less than a tenth of
               the strongest band's, so bands the carrier barely reaches stay weak. */
            double c = normalize ? (gain[b] > 0.1 * carMax ? gain[b] : 0.1 * carMax) : carAll;
            gain[b] = c > 1e-12 ? m / c : 0.0;
        }
        cr[0] = ci[0] = 0.0f;
        for (b = 0; b < bands; b++)
        {
            int from = 1 + b * per, to = (b == bands - 1) ? half + 1 : from + per, k;
            for (k = from; k < to; k++)
            {
                cr[k] *= (float) gain[b];
                ci[k] *= (float) gain[b];
                if (k < half)
                {
                    /* Keep the spectrum conjugate-symmetric so the result is real. */
                    cr[N - k] = cr[k];
                    ci[N - k] = -ci[k];
                }
            }
        }
        fft(cr, ci, N, 1, tc, ts);
        for (i = 0; i < N; i++)
        {
            long p = start + i;
            if (p >= 0 && p < modLen)
                out[p] += cr[i] / N * win[i];
        }
    }

    f = fopen(outputPath, "wb");
    if (f == NULL)
    {
        err = VOC_ERR_OUTPUT;
        goto done;
    }
    wav_write_header(f, mInfo.channels, mInfo.rate, modLen * mInfo.channels * 2);
    for (n = 0; n < modLen; n++)
    {
        unsigned char s[2];
        float v = out[n] * volume * 32768.0f;
        int c, q = v > 32767.0f ? 32767 : (v < -32768.0f ? -32768 : (int) lrintf(v));
        wr16(s, (unsigned) q & 0xFFFF);
        for (c = 0; c < mInfo.channels; c++)
            fwrite(s, 1, 2, f);
    }
    if (fclose(f) != 0)
        err = VOC_ERR_OUTPUT;

done:
    if (err != 0)
        remove(outputPath);
    free(mod); free(car); free(win); free(tc); free(ts); free(mr); free(mi); free(cr); free(ci); free(gain); free(out);
    return err;
}
