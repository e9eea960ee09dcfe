/*
 * Drives VoiceChangerActivity from end to end under Robolectric. Each test writes a 16 kHz stereo
 * 16-bit WAV of generated samples, runs one EffectSettings through processAudio, and polls until
 * the run ends. It then checks the saved finished.wav header and samples, or the listener events.
 * The three listeners set in createEngine all append to one shared events list, so the tests can
 * assert on the order of status, result and finish callbacks. The helpers make tones, measure the
 * peak level and zero crossings on the left channel, and check the header before decoding the
 * samples.
 */
package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.idle;
import static com.brinotia.vclib.TestSupport.leInt;
import static com.brinotia.vclib.TestSupport.leShort;
import static com.brinotia.vclib.TestSupport.read;
import static com.brinotia.vclib.TestSupport.samples;
import static com.brinotia.vclib.TestSupport.wav;
import static com.brinotia.vclib.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine as Form1_PresetsList builds and drives it, on 16 kHz stereo WAVs made here. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
    /**
     * Every WAV written here uses this rate, and finish() expects it back in the saved header.
     */
    private static final int RATE = 16000;
    private VoiceChangerActivity engine;
    private String workDir;
    /**
     * The listeners fill this list as their callbacks arrive, and tests clear it between runs.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void createEngine()
    {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // with "isvoicerec" off Form1 runs the engine at 16 kHz and no chunk is dropped
        prefs.edit().putBoolean("isvoicerec", false).commit();
        workDir = context.getFilesDir() + "/voicechanger/ringtones";
        // The fx subfolder must exist because processAudio is given temp and robot output paths
        // inside it.
        new File(workDir + "/fx").mkdirs();
        engine = new VoiceChangerActivity(context, RATE, workDir, workDir + "/sd", context.getString(R.string.dbName), context.getString(R.string.dbVersion), prefs);
        engine.finishedListener = new VoiceChangerActivity.ReadyListener() {
            @Override
            public void onFinished() { events.add("finished"); }
        };
        engine.resultListener = new VoiceChangerActivity.ResultListener() {
            @Override
            public void onResult(int result) { events.add("result " + result); }
        };
        engine.statusListener = new VoiceChangerActivity.StatusListener() {
            @Override
            public void showStatus(String status) { events.add(status); }
            @Override
            public void hideStatus() { events.add("hide"); }
        };
    }

    @Test
    public void savingWithNoEffectKeepsTheSamplesAndPlayingWritesNoFile() throws Exception
    {
        short[] in = tone(440, 1.0, 12000);
        // With default settings and saving on, the output samples must equal the input exactly.
        assertArrayEquals(in, process(new EffectSettings(), in, true));
        assertEquals("[Applying effects and saving..., result 1, hide]", events.toString());

        events.clear();
        // Removing the first run's file makes the later exists() check show that a play-only run
        // writes nothing.
        new File(workDir + "/finished.wav").delete();
        process(new EffectSettings(), in, false);
        assertEquals("[finished, result 1]", events.toString());
        assertFalse(new File(workDir + "/finished.wav").exists());
    }

    @Test
    public void volumeAtHalfHalvesThePeak() throws Exception
    {
        EffectSettings fx = new EffectSettings();
        fx.volumeEnabled = true;
        fx.volume = 50;
        short[] in = tone(440, 0.5, 12000);
        // A tone with amplitude 12000 peaks near 12000, so the expected result is about 6000, with
        // 1 of slack for rounding.
        assertEquals(peak(in, 0, in.length) / 2, peak(process(fx, in, true), 0, in.length), 1);
    }

    @Test
    public void fadeInEndsAtTheFullLevel() throws Exception
    {
        // half of this take's 65536 bytes (header included), 8 blocks of 4096, fades in; no fade-out
        EffectSettings fx = new EffectSettings();
        fx.fadeEnabled = true;
        fx.fadeIn = 50;
        fx.fadeOut = 0;
        // 2 * 16373 shorts is 65492 bytes; with the 44-byte header that is exactly 65536, the take
        // size the fade comment refers to.
        short[] in = Arrays.copyOf(tone(440, 1.1, 12000), 2 * 16373);
        short[] out = process(fx, in, true);
        // Only frames from 8192 on are compared, and past the faded half these must come through
        // bit for bit.
        assertArrayEquals(Arrays.copyOfRange(in, 2 * 8192, in.length), Arrays.copyOfRange(out, 2 * 8192, out.length));
    }

    @Test
    public void reverseReversesTheFrames() throws Exception
    {
        // RATE shorts make 8000 stereo frames of a ramp from -8000 to 7999, so every sample is
        // distinct and any misordering or channel swap shows.
        short[] in = new short[RATE];
        for (int i = 0; i < in.length; i++)
            in[i] = (short) (i - RATE / 2);
        EffectSettings fx = new EffectSettings();
        fx.reverseEnabled = true;
        short[] out = process(fx, in, true);
        assertEquals(in.length, out.length);
        for (int f = 0; f < in.length / 2; f++)
        {
            // Output frame f is input frame 7999 - f with left and right kept in place. For
            // example, f = 0 gives out[0] = in[15998] and out[1] = in[15999].
            assertEquals(in[in.length - 2 - 2 * f], out[2 * f]);
            assertEquals(in[in.length - 1 - 2 * f], out[2 * f + 1]);
        }
    }

    @Test
    public void echoAddsADelayedCopy() throws Exception
    {
        // a 20 ms burst, then silence; delay slider 221 is 0.05 s = 800 frames
        short[] in = tone(400, 0.5, 10000);
        // This zeroes everything after frame 320, which is 20 ms at 16 kHz, in both channels.
        for (int i = 2 * 320; i < in.length; i++)
            in[i] = 0;
        EffectSettings fx = new EffectSettings();
        fx.echoEnabled = true;
        fx.echoDelay = 221;
        short[] out = process(fx, in, true);
        // Frames 400 to 790 come before the 800-frame delay and must be near silent. Frames 800 to
        // 1120 hold the echoed 320-frame burst and must be loud.
        assertTrue(peak(out, 400, 790) < 50);
        assertTrue(peak(out, 800, 1120) > 5000);
    }

    @Test
    public void pitchUpRaisesTheZeroCrossingRate() throws Exception
    {
        EffectSettings fx = new EffectSettings();
        fx.pitchEnabled = true;
        fx.pitch = 270; // +12 semitones, speed unchanged
        short[] out = process(fx, tone(440, 1.0, 10000), true);
        // This turns sign changes over 10000 frames (0.625 s) into a rate per second. A tone
        // crosses zero twice per cycle, so 440 Hz raised by an octave to 880 Hz gives about 1760.
        double rate = crossings(out, 2000, 12000) / (10000.0 / RATE);
        assertEquals(1760, rate, 200);
    }

    @Test
    public void robotShapesTheCarrierByTheVoice() throws Exception
    {
        // voice: 1 s of noise then 1.5 s of silence; carrier: a 1 kHz tone
        short[] voice = new short[2 * RATE * 5 / 2];
        // A fixed seed makes the noise the same on every run.
        Random random = new Random(1);
        // Only the first 32000 shorts (16000 frames, 1 s) get noise, with the same value on both
        // channels.
        for (int i = 0; i < 2 * RATE; i += 2)
            voice[i] = voice[i + 1] = (short) (random.nextGaussian() * 6000);
        // Written at the carrier path that process() passes to processAudio.
        writeWav(workDir + "/carrier.wav", tone(1000, 1.0, 10000));
        EffectSettings fx = new EffectSettings();
        fx.robotEnabled = true;
        fx.robotLength = 1; // 2048-sample window
        short[] out = process(fx, voice, true);
        assertTrue(new File(workDir + "/fx/robotfinal.wav").exists());
        assertEquals(voice.length, out.length);
        // A 1 kHz carrier crosses zero about 2000 times per second. Frames 2000 to 14000 (0.75 s)
        // lie inside the noisy second.
        assertEquals(2000, crossings(out, 2000, 14000) / (12000.0 / RATE), 150);
        assertTrue(peak(out, 2000, 14000) > 2000);
        // Frames 32000 to 40000 fall in the trailing silence, so the carrier must be shaped down
        // to near zero there.
        assertTrue(peak(out, 32000, 40000) < 100);
        assertEquals("Robotizing voice...", events.get(0));
    }

    @Test
    public void stopProcessingInterruptsARun() throws Exception
    {
        // Thirty seconds of audio keeps the run busy when stopProcessing is called right after
        // processAudio returns.
        short[] in = tone(440, 30.0, 10000);
        writeWav(workDir + "/originalrecording.wav", in);
        engine.processAudio(new EffectSettings(), workDir + "/originalrecording.wav", workDir + "/fx/temprecording.wav", workDir + "/fx/robotfinal.wav", workDir + "/carrier.wav", workDir + "/finished.wav", true);
        engine.stopProcessing(false);
        short[] out = finish(true);
        // The interrupted run leaves a shorter file and reports result -1.
        assertTrue(out.length < in.length);
        assertTrue(events.contains("result -1"));
    }

    // Runs one effect over a recording as Form1_PresetsList.loadEffect does; returns the saved samples.
    private short[] process(EffectSettings fx, short[] in, boolean save) throws Exception
    {
        writeWav(workDir + "/originalrecording.wav", in);
        engine.processAudio(fx, workDir + "/originalrecording.wav", workDir + "/fx/temprecording.wav", workDir + "/fx/robotfinal.wav", workDir + "/carrier.wav", workDir + "/finished.wav", save);
        return finish(save);
    }

    private short[] finish(boolean save) throws Exception
    {
        // This polls every 5 ms until the engine reports that it has stopped.
        while (engine.isProcessing())
            Thread.sleep(5);
        idle();
        if (!save)
            return null;
        byte[] b = read(new File(workDir + "/finished.wav"));
        // The RIFF, WAVE, fmt and data tags are read from offsets 0, 8, 12 and 36 and joined into
        // one string.
        assertEquals("RIFFWAVEfmt data", new String(b, 0, 4) + new String(b, 8, 8) + new String(b, 36, 4));
        assertEquals(b.length - 8, leInt(b, 4));
        assertEquals(2, leShort(b, 22));
        assertEquals(RATE, leInt(b, 24));
        assertEquals(b.length - 44, leInt(b, 40));
        return samples(b);
    }

    private static short[] tone(double hz, double seconds, int amplitude)
    {
        // Each frame is two shorts holding the same value, and i / 2 is the frame index, so 1.0 s
        // gives 32000 shorts.
        short[] s = new short[2 * (int) (RATE * seconds)];
        for (int i = 0; i < s.length; i += 2)
            s[i] = s[i + 1] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * (i / 2) / RATE));
        return s;
    }

    private static void writeWav(String path, short[] s) throws Exception
    {
        // The samples are packed little-endian at two bytes each as the data payload given to
        // wav() with the rate.
        ByteBuffer b = ByteBuffer.allocate(2 * s.length).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(s);
        write(path, wav(RATE, 2, b.array()));
    }

    // largest |left sample| over frames [from, to)
    private static int peak(short[] s, int from, int to)
    {
        int p = 0;
        // The loop stops at the array's end, so a range past a short output is cut off instead of
        // throwing.
        for (int f = from; f < to && 2 * f < s.length; f++)
            p = Math.max(p, Math.abs(s[2 * f]));
        return p;
    }

    private static int crossings(short[] s, int from, int to)
    {
        int n = 0;
        for (int f = from + 1; f < to; f++)
            if ((s[2 * f - 2] < 0) != (s[2 * f] < 0))
                n++;
        return n;
    }
}
