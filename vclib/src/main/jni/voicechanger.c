/*
 * Native audio engine of com.brinotia.vclib.JNIWrapper (library liblibvoicechanger.so).
 *
 * One engine per JNIWrapper object (JNIInit creates it, JNIDestroy frees it; engines of wrappers
 * that were garbage-collected are freed at the next JNIInit). Samples are floats in -1..1
 * (16-bit value / 32768), stereo interleaved L,R. The engine rate is 44100 Hz until
 * JNIresetSampleRate(Hz).
 *
 * Reading: JNIopenWav(path, framesPerChunk, fileBytes) opens a PCM WAV (16 or 8-bit, mono or
 * stereo; the RIFF chunks are walked, a data size of 0 or past the end means "to the end of the
 * file"); each JNIReadWav() returns the next chunk of up to framesPerChunk stereo frames after the
 * enabled effects, null at the end; JNIcloseWav() closes it. With reverse enabled the file is read
 * from its end backwards. JNIfloatsToShorts(f, n): first n floats * 32768, clipped to 16 bits.
 * JNIresetEffects(): clears delay lines, filters, LFO phases and the pitch stage (settings stay).
 *
 * Effect chain, in this order, each stage only when enabled; the values are what the setters
 * receive (after JNIWrapper's set* helpers):
 *  volume   JNIsetVolumeEffectVolume: linear gain (1 = unchanged).
 *  stereo   JNIsetStereoEffectStereo: width 0..100; the right channel is delayed by width * 0.2 ms
 *           (0 = unchanged, 100 = 20 ms).
 *  tremble  tremolo. JNIsetTrembleEffectFreq: rate in units of 10 Hz (0.1..2.25 -> 1..22.5 Hz);
 *           JNIsetTrembleEffectDepth: 0..1 (the gain dips to 1 - depth).
 *  EQ       JNIInit(float[] centres in Hz): the leading non-zero entries are the bands (at most
 *           16); none -> 10 octave bands 31.25 Hz..16 kHz. JNIsetNBandEQEffect(band, dB): peaking
 *           filter of one octave bandwidth at that centre; other band numbers are ignored.
 *  echo     JNIsetEchoEffectDelay: delay in tenths of a second (3.1 -> 310 ms, up to 2.5 s);
 *           Amount: level of the repeats 0..1; FeedBack: 0..100 % of each repeat fed back (held
 *           under 98 %); Pan: 0..1 share of each repeat that crosses to the other channel
 *           (ping-pong); LowCut: low-pass cutoff in Hz on the repeats; DryWet: 0..1 (dry gain
 *           min(1, 2 - 2w), wet gain min(1, 2w): 0.5 = both full).
 *  reverb   PreDelay: ms; Decay: reverb time (-60 dB) in s; RoomSize: 1..100 (scales the comb
 *           lengths 0.2..1.0 of 25..31 ms); HighCut: Hz, high-pass on the reverb input; LowCut:
 *           Hz, low-pass on the reverb input; LowScale / HighScale: multipliers of the decay time
 *           below / above 1 kHz; DryWet: 0..1 as for echo. Four damped combs and two all-passes
 *           per channel.
 *  flanger  Delay: base delay in samples at 44.1 kHz; Depth: sweep width in samples at 44.1 kHz;
 *           Modulator: sweep rate in Hz; FeedBack: -1..1 (held within +-0.95); output is
 *           (dry + delayed) / 2.
 *  phaser   Stages: all-pass stages (1..32); Delay: lowest notch sweep frequency in tens of Hz;
 *           Depth: top of the sweep = lowest * (1 + depth / 10) (both within 20 Hz..0.45 rate);
 *           Modulator: sweep rate in Hz; FeedBack: -1..1 (held within +-0.95); DryWet: 0..1
 *           linear blend (0.5 gives the deepest notches).
 *  chorus   Delay: base delay in samples at 44.1 kHz; Depth: sweep width in ms; Modulator: sweep
 *           rate in Hz (right channel 90 degrees apart); DryWet: 0..1 linear blend.
 *
 * Pitch/speed stage (SoundTouch, after the chain, driven by the caller): JNIputPitchSamples(f,
 * frames) feeds stereo frames; JNIgetPitchSamples(f, maxFrames) writes up to min(maxFrames,
 * f.length / 2) frames into f and returns the count (0 = nothing ready); JNIflushPitchSamples()
 * pushes the tail out; JNIsetPitchEffectPitch(semitones); JNIsetSpeedEffectSpeed(tempo ratio,
 * 1 = unchanged).
 *
 * JNIdoRobot(bands, window, normalize, overlap, carrierWav, outputWav, modulatorWav): the channel
 * vocoder of vocoder.c at volume 2; output = 16-bit WAV with the modulator's rate, channels and
 * length (nothing is written when it fails).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "soundtouch_bridge.h"
#include "vocoder.h"

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define JNIFN(ret, name) JNIEXPORT ret JNICALL Java_com_brinotia_vclib_JNIWrapper_##name
#define MAX_EQ 16
#define COMBS 4
#define ALLPASSES 2
#define MAX_STAGES 32
#define SPREAD 23

typedef struct { float *b; int n; int w; } ring;

typedef struct { float b0, b1, b2, a1, a2, z1[2], z2[2]; } biquad;

typedef struct { float *b; int n; int len; int pos; float lp; } comb;

typedef struct engine
{
    jweak ref;
    struct engine *next;
    int fs;

    int enVolume, enStereo, enTremble, enEq, enEcho, enReverb, enFlanger, enPhaser, enChorus, enReverse;

    float volume, stereo, trFreq, trDepth, trPhase;

    int eqBands;
    float eqFreq[MAX_EQ], eqGain[MAX_EQ], eqDone[MAX_EQ];
    biquad eq[MAX_EQ];

    float ecDelay, ecAmount, ecFeedback, ecPan, ecLowCut, ecDryWet, ecLp[2];
    float rvPreDelay, rvDecay, rvRoom, rvHighCut, rvLowCut, rvLowScale, rvHighScale, rvDryWet;
    float rvHp[2], rvHpIn[2], rvLp[2];
    float flDelay, flDepth, flMod, flFeedback, flPhase;
    float phDelay, phDepth, phMod, phFeedback, phDryWet, phStages, phPhase;
    float phX1[2][MAX_STAGES], phY1[2][MAX_STAGES], phLast[2];
    float chDelay, chDepth, chMod, chDryWet, chPhase;

    ring stereoLine, echo[2], pre[2], flanger[2], chorus[2];
    comb combs[2][COMBS], allpass[2][ALLPASSES];

    st_handle *pitch;

    FILE *wav;
    wav_info info;
    long frames, pos;
    int chunk;
} engine;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static engine *engines = NULL;

static const int combLen[COMBS] = {1116, 1188, 1277, 1356};
static const int allpassLen[ALLPASSES] = {556, 441};

/* ---- delay lines ---- */

static void ring_alloc(ring *r, int n)
{
    free(r->b);
    r->b = calloc(n, sizeof(float));
    r->n = r->b ? n : 0;
    r->w = 0;
}

static void ring_push(ring *r, float v)
{
    r->b[r->w] = v;
    r->w = (r->w + 1) % r->n;
}

/* The value pushed d pushes ago (1 = the latest), linearly interpolated; d is kept in 1..n-2. */
static float ring_tap(const ring *r, float d)
{
    int i, a, b;
    float frac;
    if (d < 1)
        d = 1;
    if (d > r->n - 2)
        d = (float) (r->n - 2);
    i = (int) d;
    frac = d - i;
    a = (r->w - i + r->n) % r->n;
    b = (a - 1 + r->n) % r->n;
    return r->b[a] + frac * (r->b[b] - r->b[a]);
}

static void comb_alloc(comb *c, int n)
{
    free(c->b);
    c->b = calloc(n, sizeof(float));
    c->n = c->b ? n : 0;
    c->len = c->n;
    c->pos = 0;
    c->lp = 0;
}

static void engine_alloc(engine *e)
{
    int c, k;
    float scale = e->fs / 44100.0f;
    int modLen = (int) (16384 * scale) + 4;
    ring_alloc(&e->stereoLine, (int) (0.025f * e->fs) + 4);
    for (c = 0; c < 2; c++)
    {
        ring_alloc(&e->echo[c], (int) (2.5f * e->fs) + 4);
        ring_alloc(&e->pre[c], e->fs + 4);
        ring_alloc(&e->flanger[c], modLen);
        ring_alloc(&e->chorus[c], modLen);
        for (k = 0; k < COMBS; k++)
            comb_alloc(&e->combs[c][k], (int) ((combLen[k] + SPREAD) * scale) + 2);
        for (k = 0; k < ALLPASSES; k++)
            comb_alloc(&e->allpass[c][k], (int) ((allpassLen[k] + SPREAD) * scale) + 2);
    }
}

static void engine_clear(engine *e)
{
    int c, k;
    ring *rings[] = {&e->stereoLine, &e->echo[0], &e->echo[1], &e->pre[0], &e->pre[1], &e->flanger[0], &e->flanger[1], &e->chorus[0], &e->chorus[1]};
    for (k = 0; k < (int) (sizeof(rings) / sizeof(rings[0])); k++)
        if (rings[k]->b)
            memset(rings[k]->b, 0, rings[k]->n * sizeof(float));
    for (c = 0; c < 2; c++)
    {
        for (k = 0; k < COMBS; k++)
        {
            if (e->combs[c][k].b)
                memset(e->combs[c][k].b, 0, e->combs[c][k].n * sizeof(float));
            e->combs[c][k].lp = 0;
        }
        for (k = 0; k < ALLPASSES; k++)
            if (e->allpass[c][k].b)
                memset(e->allpass[c][k].b, 0, e->allpass[c][k].n * sizeof(float));
        e->ecLp[c] = e->rvHp[c] = e->rvHpIn[c] = e->rvLp[c] = e->phLast[c] = 0;
        memset(e->phX1[c], 0, sizeof(e->phX1[c]));
        memset(e->phY1[c], 0, sizeof(e->phY1[c]));
    }
    for (k = 0; k < MAX_EQ; k++)
    {
        memset(e->eq[k].z1, 0, sizeof(e->eq[k].z1));
        memset(e->eq[k].z2, 0, sizeof(e->eq[k].z2));
    }
    e->trPhase = e->flPhase = e->phPhase = e->chPhase = 0;
    if (e->pitch)
        st_clear(e->pitch);
}

static void engine_free(JNIEnv *env, engine *e)
{
    int c, k;
    ring *rings[] = {&e->stereoLine, &e->echo[0], &e->echo[1], &e->pre[0], &e->pre[1], &e->flanger[0], &e->flanger[1], &e->chorus[0], &e->chorus[1]};
    for (k = 0; k < (int) (sizeof(rings) / sizeof(rings[0])); k++)
        free(rings[k]->b);
    for (c = 0; c < 2; c++)
    {
        for (k = 0; k < COMBS; k++)
            free(e->combs[c][k].b);
        for (k = 0; k < ALLPASSES; k++)
            free(e->allpass[c][k].b);
    }
    if (e->wav)
        fclose(e->wav);
    if (e->pitch)
        st_destroy(e->pitch);
    (*env)->DeleteWeakGlobalRef(env, e->ref);
    free(e);
}

/* Finds the engine of this JNIWrapper; the caller holds the lock. */
static engine *find(JNIEnv *env, jobject thiz)
{
    engine *e;
    for (e = engines; e; e = e->next)
        if ((*env)->IsSameObject(env, e->ref, thiz))
            return e;
    return NULL;
}

/* ---- effects (n stereo frames, interleaved) ---- */

static float clampf(float v, float lo, float hi) { return v < lo ? lo : (v > hi ? hi : v); }

/* One-pole low-pass coefficient for a cutoff in Hz. */
static float onepole(float hz, int fs) { return 1.0f - expf(-2.0f * (float) M_PI * clampf(hz, 1.0f, 0.45f * fs) / fs); }

static void do_volume(engine *e, float *s, int n)
{
    int i;
    for (i = 0; i < 2 * n; i++)
        s[i] *= e->volume;
}

static void do_stereo(engine *e, float *s, int n)
{
    int i;
    float d = clampf(e->stereo, 0, 100) * 0.0002f * e->fs;
    for (i = 0; i < n; i++)
    {
        ring_push(&e->stereoLine, s[2 * i + 1]);
        s[2 * i + 1] = ring_tap(&e->stereoLine, d + 1);
    }
}

static void do_tremble(engine *e, float *s, int n)
{
    int i;
    float depth = clampf(e->trDepth, 0, 1), step = 2.0f * (float) M_PI * e->trFreq * 10.0f / e->fs;
    for (i = 0; i < n; i++)
    {
        float g = 1.0f - depth * (0.5f + 0.5f * sinf(e->trPhase));
        s[2 * i] *= g;
        s[2 * i + 1] *= g;
        e->trPhase = fmodf(e->trPhase + step, 2.0f * (float) M_PI);
    }
}

static void eq_design(engine *e, int k)
{
    /* Peaking filter (audio-EQ cookbook), bandwidth one octave. */
    biquad *q = &e->eq[k];
    double A = pow(10.0, e->eqGain[k] / 40.0);
    double w0 = 2 * M_PI * clampf(e->eqFreq[k], 10.0f, 0.45f * e->fs) / e->fs;
    double alpha = sin(w0) * sinh(log(2.0) / 2 * 1.0 * w0 / sin(w0));
    double a0 = 1 + alpha / A;
    q->b0 = (float) ((1 + alpha * A) / a0);
    q->b1 = (float) (-2 * cos(w0) / a0);
    q->b2 = (float) ((1 - alpha * A) / a0);
    q->a1 = q->b1;
    q->a2 = (float) ((1 - alpha / A) / a0);
    e->eqDone[k] = e->eqGain[k];
}

static void do_eq(engine *e, float *s, int n)
{
    int k, i, c;
    for (k = 0; k < e->eqBands; k++)
    {
        biquad *q = &e->eq[k];
        if (e->eqGain[k] != e->eqDone[k] || q->b0 == 0)
            eq_design(e, k);
        if (e->eqGain[k] == 0)
            continue;
        for (i = 0; i < n; i++)
            for (c = 0; c < 2; c++)
            {
                /* transposed direct form II */
                float x = s[2 * i + c], y = q->b0 * x + q->z1[c];
                q->z1[c] = q->b1 * x - q->a1 * y + q->z2[c];
                q->z2[c] = q->b2 * x - q->a2 * y;
                s[2 * i + c] = y;
            }
    }
}

static float dry_gain(float w) { return clampf(2.0f - 2.0f * w, 0, 1); }
static float wet_gain(float w) { return clampf(2.0f * w, 0, 1); }

static void do_echo(engine *e, float *s, int n)
{
    int i, c;
    float d = e->ecDelay * 0.1f * e->fs, a = onepole(e->ecLowCut, e->fs);
    float fb = clampf(e->ecFeedback * 0.01f, 0, 0.98f), pan = clampf(e->ecPan, 0, 1);
    float dg = dry_gain(e->ecDryWet), wg = wet_gain(e->ecDryWet) * e->ecAmount;
    for (i = 0; i < n; i++)
    {
        float rep[2];
        for (c = 0; c < 2; c++)
        {
            e->ecLp[c] += a * (ring_tap(&e->echo[c], d) - e->ecLp[c]);
            rep[c] = e->ecLp[c];
        }
        for (c = 0; c < 2; c++)
        {
            float x = s[2 * i + c];
            ring_push(&e->echo[c], x + fb * ((1 - pan) * rep[c] + pan * rep[1 - c]));
            s[2 * i + c] = dg * x + wg * rep[c];
        }
    }
}

static void do_reverb(engine *e, float *s, int n)
{
    int i, c, k;
    float scale = e->fs / 44100.0f * (0.2f + 0.8f * clampf(e->rvRoom, 1, 100) / 100.0f);
    float pd = clampf(e->rvPreDelay, 0, 1000) * 0.001f * e->fs;
    float hp = onepole(e->rvHighCut, e->fs), lp = onepole(e->rvLowCut, e->fs), xo = onepole(1000.0f, e->fs);
    float t60 = e->rvDecay < 0.1f ? 0.1f : e->rvDecay;
    float lowT = t60 * (e->rvLowScale < 0.01f ? 0.01f : e->rvLowScale), highT = t60 * (e->rvHighScale < 0.01f ? 0.01f : e->rvHighScale);
    float dg = dry_gain(e->rvDryWet), wg = wet_gain(e->rvDryWet);
    float gLow[2][COMBS], gHigh[2][COMBS];

    for (c = 0; c < 2; c++)
    {
        for (k = 0; k < COMBS; k++)
        {
            comb *cb = &e->combs[c][k];
            int len = (int) ((combLen[k] + c * SPREAD) * scale);
            cb->len = len < 1 ? 1 : (len > cb->n ? cb->n : len);
            cb->pos %= cb->len;
            gLow[c][k] = powf(10.0f, -3.0f * cb->len / (lowT * e->fs));
            gHigh[c][k] = powf(10.0f, -3.0f * cb->len / (highT * e->fs));
        }
        for (k = 0; k < ALLPASSES; k++)
        {
            comb *ap = &e->allpass[c][k];
            int len = (int) ((allpassLen[k] + c * SPREAD) * e->fs / 44100.0f);
            ap->len = len < 1 ? 1 : (len > ap->n ? ap->n : len);
            ap->pos %= ap->len;
        }
    }
    for (i = 0; i < n; i++)
        for (c = 0; c < 2; c++)
        {
            float x = s[2 * i + c], in, wet = 0;
            ring_push(&e->pre[c], x);
            in = ring_tap(&e->pre[c], pd + 1);
            /* high-pass at HighCut (one-pole), then low-pass at LowCut */
            e->rvHp[c] = (1 - hp) * (e->rvHp[c] + in - e->rvHpIn[c]);
            e->rvHpIn[c] = in;
            e->rvLp[c] += lp * (e->rvHp[c] - e->rvLp[c]);
            in = e->rvLp[c] * 0.25f;
            for (k = 0; k < COMBS; k++)
            {
                comb *cb = &e->combs[c][k];
                float y = cb->b[cb->pos];
                cb->lp += xo * (y - cb->lp);
                cb->b[cb->pos] = in + gLow[c][k] * cb->lp + gHigh[c][k] * (y - cb->lp);
                cb->pos = (cb->pos + 1) % cb->len;
                wet += y;
            }
            for (k = 0; k < ALLPASSES; k++)
            {
                /* Schroeder all-pass, g = 0.5: w = x + g w[-D], y = w[-D] - g w */
                comb *ap = &e->allpass[c][k];
                float old = ap->b[ap->pos], w = wet + 0.5f * old;
                ap->b[ap->pos] = w;
                ap->pos = (ap->pos + 1) % ap->len;
                wet = old - 0.5f * w;
            }
            s[2 * i + c] = dg * x + wg * wet;
        }
}

static void do_flanger(engine *e, float *s, int n)
{
    int i, c;
    float scale = e->fs / 44100.0f, step = 2.0f * (float) M_PI * e->flMod / e->fs;
    float fb = clampf(e->flFeedback, -0.95f, 0.95f);
    for (i = 0; i < n; i++)
    {
        float d = (e->flDelay + e->flDepth * (0.5f + 0.5f * sinf(e->flPhase))) * scale;
        for (c = 0; c < 2; c++)
        {
            float x = s[2 * i + c], y = ring_tap(&e->flanger[c], d);
            ring_push(&e->flanger[c], x + fb * y);
            s[2 * i + c] = 0.5f * (x + y);
        }
        e->flPhase = fmodf(e->flPhase + step, 2.0f * (float) M_PI);
    }
}

static void do_phaser(engine *e, float *s, int n)
{
    int i, c, k, stages = (int) clampf(e->phStages, 1, MAX_STAGES);
    float lo = clampf(e->phDelay * 10.0f, 20.0f, 0.45f * e->fs);
    float hi = clampf(lo * (1.0f + e->phDepth / 10.0f), lo, 0.45f * e->fs);
    float fb = clampf(e->phFeedback, -0.95f, 0.95f), mix = clampf(e->phDryWet, 0, 1);
    float step = 2.0f * (float) M_PI * e->phMod / e->fs;
    for (i = 0; i < n; i++)
    {
        float f = lo * powf(hi / lo, 0.5f + 0.5f * sinf(e->phPhase));
        float t = tanf((float) M_PI * f / e->fs), a = (t - 1) / (t + 1);
        for (c = 0; c < 2; c++)
        {
            float x = s[2 * i + c], y = x + fb * e->phLast[c];
            for (k = 0; k < stages; k++)
            {
                /* first-order all-pass: y = a x + x[-1] - a y[-1] */
                float out = a * y + e->phX1[c][k] - a * e->phY1[c][k];
                e->phX1[c][k] = y;
                e->phY1[c][k] = out;
                y = out;
            }
            e->phLast[c] = y;
            s[2 * i + c] = (1 - mix) * x + mix * y;
        }
        e->phPhase = fmodf(e->phPhase + step, 2.0f * (float) M_PI);
    }
}

static void do_chorus(engine *e, float *s, int n)
{
    int i, c;
    float base = e->chDelay * e->fs / 44100.0f, depth = e->chDepth * 0.001f * e->fs;
    float mix = clampf(e->chDryWet, 0, 1), step = 2.0f * (float) M_PI * e->chMod / e->fs;
    for (i = 0; i < n; i++)
    {
        for (c = 0; c < 2; c++)
        {
            float x = s[2 * i + c];
            float d = base + depth * (0.5f + 0.5f * sinf(e->chPhase + c * (float) M_PI / 2));
            ring_push(&e->chorus[c], x);
            s[2 * i + c] = (1 - mix) * x + mix * ring_tap(&e->chorus[c], d + 1);
        }
        e->chPhase = fmodf(e->chPhase + step, 2.0f * (float) M_PI);
    }
}

static void run_chain(engine *e, float *s, int n)
{
    if (e->enVolume) do_volume(e, s, n);
    if (e->enStereo) do_stereo(e, s, n);
    if (e->enTremble) do_tremble(e, s, n);
    if (e->enEq) do_eq(e, s, n);
    if (e->enEcho) do_echo(e, s, n);
    if (e->enReverb) do_reverb(e, s, n);
    if (e->enFlanger) do_flanger(e, s, n);
    if (e->enPhaser) do_phaser(e, s, n);
    if (e->enChorus) do_chorus(e, s, n);
}

/* ---- life cycle ---- */

JNIFN(void, JNIInit)(JNIEnv *env, jobject thiz, jfloatArray freqs)
{
    static const float octave[10] = {31.25f, 62.5f, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    engine **p, *e;
    int k;

    pthread_mutex_lock(&lock);
    /* Free the engines of wrappers that are gone, and this wrapper's earlier one. */
    for (p = &engines; *p;)
    {
        e = *p;
        if ((*env)->IsSameObject(env, e->ref, NULL) || (*env)->IsSameObject(env, e->ref, thiz))
        {
            *p = e->next;
            engine_free(env, e);
        }
        else
            p = &e->next;
    }
    e = calloc(1, sizeof(engine));
    if (e == NULL)
    {
        pthread_mutex_unlock(&lock);
        return;
    }
    e->ref = (*env)->NewWeakGlobalRef(env, thiz);
    e->fs = 44100;
    if (freqs != NULL)
    {
        jsize len = (*env)->GetArrayLength(env, freqs);
        jfloat *f = (*env)->GetFloatArrayElements(env, freqs, NULL);
        for (k = 0; k < len && k < MAX_EQ && f[k] > 0; k++)
            e->eqFreq[k] = f[k];
        e->eqBands = k;
        (*env)->ReleaseFloatArrayElements(env, freqs, f, JNI_ABORT);
    }
    if (e->eqBands == 0)
    {
        memcpy(e->eqFreq, octave, sizeof(octave));
        e->eqBands = 10;
    }
    /* Settings until the setters are called: unity / the seed presets' values, all stages off. */
    e->volume = 1;
    e->trFreq = 0.15f;
    e->ecDelay = 3.1f; e->ecAmount = 1; e->ecFeedback = 55; e->ecLowCut = 19900; e->ecDryWet = 0.5f;
    e->rvDecay = 3.9f; e->rvRoom = 31; e->rvHighCut = 180; e->rvLowCut = 20000; e->rvLowScale = 1; e->rvHighScale = 0.3f; e->rvDryWet = 0.32f;
    e->flDelay = 40; e->flDepth = 2; e->flMod = 0.5f; e->flFeedback = 0.5f;
    e->phDelay = 40; e->phDepth = 48; e->phMod = 0.5f; e->phFeedback = 0.5f; e->phDryWet = 0.5f; e->phStages = 24;
    e->chDelay = 800; e->chDepth = 2; e->chMod = 0.9f; e->chDryWet = 0.5f;
    engine_alloc(e);
    e->pitch = st_create(e->fs, 2);
    e->next = engines;
    engines = e;
    pthread_mutex_unlock(&lock);
}

JNIFN(void, JNIresetSampleRate)(JNIEnv *env, jobject thiz, jint rate)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && rate > 0)
    {
        int k;
        e->fs = rate;
        engine_alloc(e);
        engine_clear(e);
        for (k = 0; k < e->eqBands; k++)
            eq_design(e, k);
        st_set_rate_hz(e->pitch, rate);
    }
    pthread_mutex_unlock(&lock);
}

JNIFN(void, JNIresetEffects)(JNIEnv *env, jobject thiz)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e)
        engine_clear(e);
    pthread_mutex_unlock(&lock);
}

JNIFN(void, JNIDestroy)(JNIEnv *env, jobject thiz)
{
    engine **p;
    pthread_mutex_lock(&lock);
    for (p = &engines; *p; p = &(*p)->next)
        if ((*env)->IsSameObject(env, (*p)->ref, thiz))
        {
            engine *e = *p;
            *p = e->next;
            engine_free(env, e);
            break;
        }
    pthread_mutex_unlock(&lock);
}

/* ---- WAV reading ---- */

JNIFN(void, JNIopenWav)(JNIEnv *env, jobject thiz, jstring path, jint chunkFrames, jint fileBytes)
{
    engine *e;
    const char *p;
    (void) fileBytes; /* the header (or the file's end) gives the length */
    if (path == NULL)
        return;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e)
    {
        if (e->wav)
            fclose(e->wav);
        e->wav = fopen(p, "rb");
        if (e->wav && wav_read_header(e->wav, &e->info) != 0)
        {
            fclose(e->wav);
            e->wav = NULL;
        }
        if (e->wav)
        {
            e->frames = e->info.dataBytes / (e->info.channels * e->info.bits / 8);
            e->pos = e->enReverse ? e->frames : 0;
            e->chunk = chunkFrames > 0 ? chunkFrames : 2048;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIFN(void, JNIcloseWav)(JNIEnv *env, jobject thiz)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && e->wav)
    {
        fclose(e->wav);
        e->wav = NULL;
    }
    pthread_mutex_unlock(&lock);
}

JNIFN(jfloatArray, JNIReadWav)(JNIEnv *env, jobject thiz)
{
    engine *e;
    jfloatArray result = NULL;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && e->wav)
    {
        int bpf = e->info.channels * e->info.bits / 8, i;
        long start, n;
        unsigned char *raw;
        float *s;
        if (e->enReverse)
        {
            n = e->pos < e->chunk ? e->pos : e->chunk;
            start = e->pos - n;
        }
        else
        {
            n = e->frames - e->pos < e->chunk ? e->frames - e->pos : e->chunk;
            start = e->pos;
        }
        raw = malloc(n * bpf + 1);
        s = malloc((2 * n + 1) * sizeof(float));
        if (n > 0 && raw && s && fseek(e->wav, e->info.dataOffset + start * bpf, SEEK_SET) == 0)
            n = (long) fread(raw, bpf, n, e->wav);
        else
            n = 0;
        if (n > 0)
        {
            for (i = 0; i < n; i++)
            {
                /* mono is copied to both channels; channels past the second are dropped */
                int src = e->enReverse ? (int) (n - 1 - i) : i, c;
                const unsigned char *f = raw + (long) src * bpf;
                for (c = 0; c < 2; c++)
                {
                    int ch = c < e->info.channels ? c : 0;
                    s[2 * i + c] = e->info.bits == 16 ? (short) (f[2 * ch] | (f[2 * ch + 1] << 8)) / 32768.0f : (f[ch] - 128) / 128.0f;
                }
            }
            e->pos = e->enReverse ? start : start + n;
            run_chain(e, s, (int) n);
            result = (*env)->NewFloatArray(env, (jsize) (2 * n));
            if (result)
                (*env)->SetFloatArrayRegion(env, result, 0, (jsize) (2 * n), s);
        }
        free(raw);
        free(s);
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIFN(jshortArray, JNIfloatsToShorts)(JNIEnv *env, jobject thiz, jfloatArray buffer, jint num)
{
    jsize len = (*env)->GetArrayLength(env, buffer), i;
    jfloat *f;
    jshort *out;
    jshortArray result;
    if (num > len)
        num = len;
    if (num < 0)
        num = 0;
    result = (*env)->NewShortArray(env, num);
    if (result == NULL || num == 0)
        return result;
    f = (*env)->GetFloatArrayElements(env, buffer, NULL);
    out = malloc(num * sizeof(jshort));
    if (out)
    {
        for (i = 0; i < num; i++)
        {
            float v = f[i] * 32768.0f;
            out[i] = (jshort) (v >= 32767.0f ? 32767 : (v <= -32768.0f ? -32768 : lrintf(v)));
        }
        (*env)->SetShortArrayRegion(env, result, 0, num, out);
        free(out);
    }
    (*env)->ReleaseFloatArrayElements(env, buffer, f, JNI_ABORT);
    return result;
}

/* ---- pitch / speed stage ---- */

JNIFN(void, JNIputPitchSamples)(JNIEnv *env, jobject thiz, jfloatArray buffer, jint frames)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && buffer)
    {
        jsize len = (*env)->GetArrayLength(env, buffer);
        jfloat *f = (*env)->GetFloatArrayElements(env, buffer, NULL);
        if (frames > len / 2)
            frames = len / 2;
        st_put(e->pitch, f, frames);
        (*env)->ReleaseFloatArrayElements(env, buffer, f, JNI_ABORT);
    }
    pthread_mutex_unlock(&lock);
}

JNIFN(jint, JNIgetPitchSamples)(JNIEnv *env, jobject thiz, jfloatArray buffer, jint maxFrames)
{
    engine *e;
    jint got = 0;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && buffer)
    {
        jsize len = (*env)->GetArrayLength(env, buffer);
        float *tmp;
        if (maxFrames > len / 2)
            maxFrames = len / 2;
        tmp = maxFrames > 0 ? malloc(2 * maxFrames * sizeof(float)) : NULL;
        if (tmp)
        {
            got = st_receive(e->pitch, tmp, maxFrames);
            if (got > 0)
                (*env)->SetFloatArrayRegion(env, buffer, 0, 2 * got, tmp);
            free(tmp);
        }
    }
    pthread_mutex_unlock(&lock);
    return got;
}

JNIFN(void, JNIflushPitchSamples)(JNIEnv *env, jobject thiz)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e)
        st_flush(e->pitch);
    pthread_mutex_unlock(&lock);
}

JNIFN(void, JNIsetPitchEffectPitch)(JNIEnv *env, jobject thiz, jfloat semitones)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e)
        st_set_pitch_semitones(e->pitch, semitones);
    pthread_mutex_unlock(&lock);
}

JNIFN(void, JNIsetSpeedEffectSpeed)(JNIEnv *env, jobject thiz, jfloat tempo)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && tempo > 0)
        st_set_tempo(e->pitch, tempo);
    pthread_mutex_unlock(&lock);
}

/* ---- switches and settings ---- */

#define ENABLE(name, field) \
    JNIFN(void, name)(JNIEnv *env, jobject thiz, jboolean on) \
    { \
        engine *e; \
        pthread_mutex_lock(&lock); \
        e = find(env, thiz); \
        if (e) \
            e->field = on ? 1 : 0; \
        pthread_mutex_unlock(&lock); \
    }

#define SETTER(name, field) \
    JNIFN(void, name)(JNIEnv *env, jobject thiz, jfloat v) \
    { \
        engine *e; \
        pthread_mutex_lock(&lock); \
        e = find(env, thiz); \
        if (e) \
            e->field = v; \
        pthread_mutex_unlock(&lock); \
    }

ENABLE(JNIenableVolumeEffect, enVolume)
ENABLE(JNIenableStereoEffect, enStereo)
ENABLE(JNIenableTrembleEffect, enTremble)
ENABLE(JNIenableNBandEQEffect, enEq)
ENABLE(JNIenableEchoEffect, enEcho)
ENABLE(JNIenableReverbEffect, enReverb)
ENABLE(JNIenableFlangerEffect, enFlanger)
ENABLE(JNIenablePhaserEffect, enPhaser)
ENABLE(JNIenableChorusEffect, enChorus)
ENABLE(JNIenableReverseEffect, enReverse)

SETTER(JNIsetVolumeEffectVolume, volume)
SETTER(JNIsetStereoEffectStereo, stereo)
SETTER(JNIsetTrembleEffectFreq, trFreq)
SETTER(JNIsetTrembleEffectDepth, trDepth)
SETTER(JNIsetEchoEffectDelay, ecDelay)
SETTER(JNIsetEchoEffectAmount, ecAmount)
SETTER(JNIsetEchoEffectFeedBack, ecFeedback)
SETTER(JNIsetEchoEffectPan, ecPan)
SETTER(JNIsetEchoEffectLowCut, ecLowCut)
SETTER(JNIsetEchoEffectDryWet, ecDryWet)
SETTER(JNIsetReverbEffectPreDelay, rvPreDelay)
SETTER(JNIsetReverbEffectDecay, rvDecay)
SETTER(JNIsetReverbEffectRoomSize, rvRoom)
SETTER(JNIsetReverbEffectHighCut, rvHighCut)
SETTER(JNIsetReverbEffectLowCut, rvLowCut)
SETTER(JNIsetReverbEffectLowScale, rvLowScale)
SETTER(JNIsetReverbEffectHighScale, rvHighScale)
SETTER(JNIsetReverbEffectDryWet, rvDryWet)
SETTER(JNIsetFlangerEffectDelay, flDelay)
SETTER(JNIsetFlangerEffectDepth, flDepth)
SETTER(JNIsetFlangerEffectModulator, flMod)
SETTER(JNIsetFlangerEffectFeedBack, flFeedback)
SETTER(JNIsetPhaserEffectDelay, phDelay)
SETTER(JNIsetPhaserEffectDepth, phDepth)
SETTER(JNIsetPhaserEffectModulator, phMod)
SETTER(JNIsetPhaserEffectFeedBack, phFeedback)
SETTER(JNIsetPhaserEffectDryWet, phDryWet)
SETTER(JNIsetPhaserEffectStages, phStages)
SETTER(JNIsetChorusEffectDelay, chDelay)
SETTER(JNIsetChorusEffectDepth, chDepth)
SETTER(JNIsetChorusEffectModulator, chMod)
SETTER(JNIsetChorusEffectDryWet, chDryWet)

JNIFN(void, JNIsetNBandEQEffect)(JNIEnv *env, jobject thiz, jint band, jfloat dB)
{
    engine *e;
    pthread_mutex_lock(&lock);
    e = find(env, thiz);
    if (e && band >= 0 && band < e->eqBands)
        e->eqGain[band] = dB;
    pthread_mutex_unlock(&lock);
}

/* ---- robot (channel vocoder) ---- */

JNIFN(void, JNIdoRobot)(JNIEnv *env, jobject thiz, jstring bands, jstring window, jboolean normalize,
                        jstring overlap, jstring carrier, jstring output, jstring modulator)
{
    const char *b, *w, *o, *c, *out, *m;
    if (!bands || !window || !overlap || !carrier || !output || !modulator)
        return;
    b = (*env)->GetStringUTFChars(env, bands, NULL);
    w = (*env)->GetStringUTFChars(env, window, NULL);
    o = (*env)->GetStringUTFChars(env, overlap, NULL);
    c = (*env)->GetStringUTFChars(env, carrier, NULL);
    out = (*env)->GetStringUTFChars(env, output, NULL);
    m = (*env)->GetStringUTFChars(env, modulator, NULL);
    vocoder_run(atoi(b), atoi(w), atoi(o), 2.0f, normalize ? 1 : 0, m, c, out);
    (*env)->ReleaseStringUTFChars(env, bands, b);
    (*env)->ReleaseStringUTFChars(env, window, w);
    (*env)->ReleaseStringUTFChars(env, overlap, o);
    (*env)->ReleaseStringUTFChars(env, carrier, c);
    (*env)->ReleaseStringUTFChars(env, output, out);
    (*env)->ReleaseStringUTFChars(env, modulator, m);
}
