/*
 * Tests the vocoder paths of Form1TTS under Robolectric. Each screen test first stores the effect
 * and recording rate in the default preferences, then starts the screen through Amy.start. It
 * writes a speech-like WAV where the screen expects its input, presses generate, and checks the
 * rate and length of the coded file and of the final file. A second pass replaces the coded file
 * with a half-second tone and generates again. The coded file's bytes stay the same and the output
 * matches the tone's length, which shows that the coded file was reused. Two further tests call
 * the private runChannelVocoder directly through reflection.
 */
package com.brinotia.android.amy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The vocoder effects (with a "nöid" or poltergeist carrier) and the vocoder's rules. */
@RunWith(RobolectricTestRunner.class)
public class VocoderTest {

    @Test
    public void recordingIsCodedPitchedAndSavedAndTheCodedFileReused() throws Exception {
        // One second of input at 16000 Hz is 16000 samples, so the coded file must keep exactly
        // that length.
        Amy.writeWav(Amy.work("recordedin.wav"), speech(16000), 16000);
        Form1TTS screen = startWith("nöid 1", 16000);

        generate(screen);
        File coded = Amy.work("recordedout.wav");
        assertEquals(16000, Amy.rate(coded));
        assertEquals(16000, Amy.samples(coded).length);
        File out = Amy.awaitWav(Amy.work("finalvoiceout.wav"));
        assertEquals(16000, Amy.rate(out));
        // The final file may differ by up to 1600 samples, a tenth of the expected length.
        assertEquals(16000, Amy.samples(out).length, 1600);

        // the same recording with the same effect: the coded file is used again as it is
        Amy.writeWav(coded, Amy.tone(16000, 500, 0.5), 16000);
        // These are the tone's bytes; the next generate must leave them untouched.
        byte[] kept = Files.readAllBytes(coded.toPath());
        out.delete();
        generate(screen);
        assertArrayEquals(kept, Files.readAllBytes(coded.toPath()));
        // made from the kept half second (the recording itself is a whole second)
        assertTrue(Amy.samples(Amy.awaitWav(out)).length < 9000);
    }

    @Test
    public void textIsCodedPitchedAndSaved() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued here instead of running. This lets the test write textedin.wav,
        // standing in for the speech engine's file, after the click but before the coding task
        // reads it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Form1TTS screen = startWith("poltergeist", 16000);
        Amy.passTtsCheck(screen);
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        screen.findViewById(R.id.generateVoiceButton).performClick();
        // the speech engine made its file at 22050 Hz
        Amy.writeWav(Amy.work("textedin.wav"), speech(22050), 22050);
        ShadowLooper.idleMainLooper();
        tasks.forEach(Runnable::run);

        File coded = Amy.work("textedout.wav");
        assertEquals(22050, Amy.rate(coded));
        assertEquals(22050, Amy.samples(coded).length);
        File out = Amy.awaitWav(Amy.work("finalttsout.wav"));
        // The coded file stays at 22050 Hz while the final text output is expected at 44100 Hz,
        // with a 10% tolerance of 4410 samples.
        assertEquals(44100, Amy.rate(out));
        assertEquals(44100, Amy.samples(out).length, 4410);

        // the same text with the same effect: the coded file is used again as it is
        ShadowLooper.idleMainLooper();
        Amy.writeWav(coded, Amy.tone(22050, 500, 0.5), 22050);
        byte[] kept = Files.readAllBytes(coded.toPath());
        out.delete();
        // Emptying the queue means that only the tasks queued by the second click are run.
        tasks.clear();
        screen.findViewById(R.id.generateVoiceButton).performClick();
        Amy.writeWav(Amy.work("textedin.wav"), speech(22050), 22050);
        ShadowLooper.idleMainLooper();
        tasks.forEach(Runnable::run);
        assertArrayEquals(kept, Files.readAllBytes(coded.toPath()));
        // Half a second at 44100 Hz is 22050 samples. This matches the kept half-second tone, not
        // the whole-second text.
        assertEquals(22050, Amy.samples(Amy.awaitWav(out)).length, 2205);
    }

    @Test
    public void outputKeepsTheModulatorsLengthRateAndLoudness() throws Exception {
        Form1TTS screen = Amy.start().get();
        File voice = Amy.work("voice.wav"), carrier = Amy.work("carrier"), out = Amy.work("out.wav");
        Amy.writeWav(voice, speech(11025), 11025);
        // A raw drawable resource, looked up by name, is copied to a work file and serves as the
        // carrier.
        try (InputStream in = screen.getResources().openRawResource(screen.getResources()
                .getIdentifier("dialog_bgblack", "drawable", screen.getPackageName()))) {
            Files.copy(in, carrier.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // Zero is the return value expected when coding succeeds.
        assertEquals(0, code(screen, voice, carrier, out));

        // The quiet range begins 1024 samples past the midpoint, leaving a margin after the voiced
        // half. The first half must be over ten times louder by RMS.
        short[] s = Amy.samples(out);
        assertEquals(11025, Amy.rate(out));
        assertEquals(11025, s.length);
        // the voice speaks in the first half only
        assertTrue(rms(s, 0, s.length / 2) > 10 * rms(s, s.length / 2 + 1024, s.length));
    }

    @Test
    public void missingCarrierFailsCleanly() throws Exception {
        Form1TTS screen = Amy.start().get();
        File voice = Amy.work("voice.wav"), out = Amy.work("out.wav");
        Amy.writeWav(voice, speech(11025), 11025);

        // A carrier file that does not exist must give a nonzero result and leave no output file
        // behind.
        assertNotEquals(0, code(screen, voice, Amy.work("no-carrier"), out));
        assertFalse(out.exists());
    }

    private static Form1TTS startWith(String effect, int rate) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        // commit writes synchronously, so both values are stored before the screen is created and
        // reads them.
        prefs.edit().putString("lastselectedca", effect).putInt("lastrecordedrate", rate).commit();
        return Amy.start().get();
    }

    /** Presses generate (voice tab) and waits until the coding task is over, as the screen shows. */
    private static void generate(Form1TTS screen) {
        screen.findViewById(R.id.generateVoiceButton).performClick();
        // This polls the private _PLAYINGVOICE field up to 2000 times at 10 ms, about 20 seconds.
        // Each pass idles the main looper so the screen's posted UI updates run.
        for (int i = 0; i < 2000 && (boolean) ReflectionHelpers.getField(screen, "_PLAYINGVOICE"); i++) {
            Amy.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, screen.findViewById(R.id.codingProgressBarLLO).getVisibility());
    }

    private static int code(Form1TTS screen, File voice, File carrier, File out) {
        return ReflectionHelpers.callInstanceMethod(screen, "runChannelVocoder",
                ClassParameter.from(String.class, "50"), ClassParameter.from(String.class, "1024"),
                ClassParameter.from(String.class, "512"), ClassParameter.from(String.class, "2"),
                ClassParameter.from(String.class, voice.getPath()),
                ClassParameter.from(String.class, carrier.getPath()),
                ClassParameter.from(String.class, out.getPath()));
    }

    /** One second: half a second of a voice-like sound (two partials, a syllable rhythm), then silence. */
    private static byte[] speech(int rate) {
        // 2 * rate bytes is one second of 16-bit mono. The loop fills only the first rate / 2
        // samples, so the second half stays zero.
        byte[] pcm = new byte[2 * rate];
        for (int i = 0; i < rate / 2; i++) {
            double t = (double) i / rate;
            // Partials at 180 Hz and 900 Hz are amplitude-modulated at 4 Hz between 0.2 and 1.0.
            // The peak is at most 1.6 × 9000 = 14400, well inside the short range.
            double v = (Math.sin(2 * Math.PI * 180 * t) + 0.6 * Math.sin(2 * Math.PI * 900 * t))
                    * (0.6 + 0.4 * Math.sin(2 * Math.PI * 4 * t));
            short sample = (short) (9000 * v);
            // Little-endian: the low byte comes first.
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private static double rms(short[] s, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += (double) s[i] * s[i];
        }
        // An empty range divides 0 by 0 and gives NaN.
        return Math.sqrt(sum / (to - from));
    }
}
