/*
 * Tests the recorder dialog under Robolectric by feeding it fake microphone reads and a fake
 * text-to-speech engine, then checking the WAV it leaves at `take` and the result it finishes
 * with. Each test calls open() to start the dialog with fixed extras and clicks its buttons. The
 * dialog does its recording on another thread, while the fake sources run on that thread. The
 * tests therefore poll with short sleeps, then run the main looper with idle() before they assert.
 * The audio source and a system property are global, so clear() resets them after each test.
 */
package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.idle;
import static com.brinotia.vclib.TestSupport.leInt;
import static com.brinotia.vclib.TestSupport.read;
import static com.brinotia.vclib.TestSupport.samples;
import static com.brinotia.vclib.TestSupport.sine;
import static com.brinotia.vclib.TestSupport.wav;
import static com.brinotia.vclib.TestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brinotia.vclib.Dialogs.RecorderDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest
{
    private Context context;
    /**
     * Both directories end in voicechanger/ringtones, one under the app's files directory and one
     * under external storage; open() creates them before each dialog start.
     */
    private String workDir, sdDir;
    /**
     * Where a finished dialog must have written its WAV: the "recordedwav" extra names it without
     * the .wav ending.
     */
    private File take;
    /**
     * Replaced by each open(); the text test uses it to pause and resume the dialog it is driving.
     */
    private ActivityController<RecorderDialog> controller;

    @Before
    public void dirs()
    {
        context = RuntimeEnvironment.getApplication();
        workDir = context.getFilesDir() + "/voicechanger/ringtones";
        sdDir = Environment.getExternalStorageDirectory() + "/voicechanger/ringtones";
        take = new File(workDir, "originalrecording.wav");
    }

    @After
    public void clear()
    {
        // The fed source is global to ShadowAudioRecord, so without this it would carry into the
        // next test.
        ShadowAudioRecord.clearSource();
        System.clearProperty("robolectric.enableShadowTtsSynthesisToFileCallbackSuppression");
    }

    /** Starts the dialog with the extras Form1_PresetsList gives it. */
    private RecorderDialog open()
    {
        new File(workDir).mkdirs();
        new File(sdDir).mkdirs();
        Intent intent = new Intent(context, RecorderDialog.class);
        intent.putExtra("buffersize", 2048);
        intent.putExtra("workdir", workDir);
        intent.putExtra("sddir", sdDir);
        intent.putExtra("recordedwav", "originalrecording");
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        controller = Robolectric.buildActivity(RecorderDialog.class, intent).setup();
        return controller.get();
    }

    /** Opens the dialog and picks the microphone among the sources that its probe found. */
    @SuppressWarnings("unchecked")
    private RecorderDialog openOnMicrophone()
    {
        RecorderDialog dialog = open();
        Spinner sources = dialog.findViewById(R.id.f1_DLRec_StreamTypeSP);
        // getPosition gives -1 when the probe did not offer "MIC", which the assert turns into a
        // failure.
        int mic = ((ArrayAdapter<String>) sources.getAdapter()).getPosition("MIC");
        assertTrue(mic >= 0);
        sources.setSelection(mic);
        return dialog;
    }

    /**
     * Written by the fake source on the recorder's thread and polled by the test thread, hence
     * volatile.
     */
    private static volatile boolean drained;

    /** A microphone that first gives one buffer (which the recorder drops), then `pcm`, then nothing. */
    private static void feedMicrophone(final byte[] pcm)
    {
        drained = false;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            int reads = 0, pos = 0;

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking)
            {
                // The first read leaves buf unfilled and only reports it full; the recorder drops
                // that buffer, so its content never reaches the file.
                if (reads++ == 0)
                    return size;
                // Once `pcm` is used up, n is 0 and the read sleeps 5 ms, so the recorder's loop
                // keeps asking without spinning hard.
                int n = Math.min(size, pcm.length - pos);
                System.arraycopy(pcm, pos, buf, off, n);
                pos += n;
                drained = pos == pcm.length;
                if (n == 0)
                    try { Thread.sleep(5); } catch (InterruptedException e) { }
                return n;
            }
        });
    }

    private static void waitForFinish(Activity activity) throws InterruptedException
    {
        // Waits at most 500 × 10 ms, about 5 s, then runs the main looper's pending tasks before
        // checking.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++)
            Thread.sleep(10);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordingReturnsWavOfTheMicrophoneSamples() throws Exception
    {
        // 30000 frames × 2 channels × 2 bytes gives 120000 bytes of PCM.
        byte[] pcm = sine(44100, 2, 30000, 440, 12000);
        feedMicrophone(pcm);
        RecorderDialog dialog = openOnMicrophone();
        Button record = dialog.findViewById(R.id.f1_DLRec_RecordButton);
        record.performClick();
        assertEquals("stop", record.getText().toString());
        // Stop is pressed only after the source has handed out every byte, so the file should hold
        // all of `pcm`.
        for (int i = 0; i < 500 && !drained; i++)
            Thread.sleep(10);
        record.performClick();
        waitForFinish(dialog);

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(shadowOf(dialog).getResultIntent().getLongExtra("time", 0) > 0);
        assertFalse(shadowOf(dialog).getResultIntent().getBooleanExtra("istts", false));
        byte[] wav = read(take);
        // In the 44-byte header, offset 24 holds the sample rate and 40 the data size; samples
        // start at 44.
        assertEquals(44100, leInt(wav, 24));
        assertEquals(pcm.length, leInt(wav, 40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        // the live waveform was drawn from the microphone's buffers
        short[] shown = ReflectionHelpers.getField(dialog.findViewById(R.id.waveformView), "samples");
        assertTrue(shown != null && shown.length > 0);
    }

    @Test
    public void waveformShowsEachBufferAsItWasRead() throws Exception
    {
        // a loud buffer, then silence; the screen draws while the silence is being read
        final CountDownLatch reading = new CountDownLatch(1), release = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            int reads = 0;

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking)
            {
                // Read 0 is zeros and is dropped, read 1 is all 0x10 (each sample 0x1010
                // little-endian), and read 2 is zeros and blocks.
                Arrays.fill(buf, off, off + size, (byte) (reads == 1 ? 0x10 : 0));
                if (reads++ == 2)
                {
                    reading.countDown();
                    // Holding the recorder here keeps the silent buffer from replacing the loud
                    // one that the waveform shows.
                    try { release.await(); } catch (InterruptedException e) { }
                }
                return size;
            }
        });
        RecorderDialog dialog = openOnMicrophone();
        dialog.findViewById(R.id.f1_DLRec_RecordButton).performClick();
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        // Runs the main-thread updates posted for the buffers read so far.
        idle();
        short[] shown = ReflectionHelpers.getField(dialog.findViewById(R.id.waveformView), "samples");
        // Cancel comes before release, so the freed thread finds the recording cancelled.
        dialog.findViewById(R.id.f1_DLRec_CancelButton).performClick();
        release.countDown();
        waitForFinish(dialog);
        assertEquals(0x1010, shown[0]);
    }

    @Test
    public void cancelDuringRecordingReturnsNoRecording() throws Exception
    {
        // Record and cancel come straight after each other, with no wait for any samples.
        feedMicrophone(sine(44100, 2, 30000, 440, 12000));
        RecorderDialog dialog = openOnMicrophone();
        dialog.findViewById(R.id.f1_DLRec_RecordButton).performClick();
        dialog.findViewById(R.id.f1_DLRec_CancelButton).performClick();
        waitForFinish(dialog);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // No file at `take` shows that a cancelled recording writes nothing.
        assertFalse(take.exists());
    }

    @Test
    public void typedTextReturnsWavAtTheRateThePresetsScreenUses() throws Exception
    {
        // Lets the test report synthesis done itself through onDone, after it has written the
        // engine's file.
        System.setProperty("robolectric.enableShadowTtsSynthesisToFileCallbackSuppression", "true");
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        RecorderDialog dialog = open();
        dialog.findViewById(R.id.f1_DL_TextRB).performClick();
        Button ok = dialog.findViewById(R.id.f1_DLTTS_OkButton);
        assertFalse(ok.isEnabled()); // waits for the engine
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The OK button stays disabled until the engine reports a successful init.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(ok.isEnabled());
        // the user leaves the app for a moment and comes back
        controller.pause().resume();

        ((EditText) dialog.findViewById(R.id.f1_DLTTS_ET)).setText(" Hello there ");
        ok.performClick();
        // The dialog trims the typed text before it synthesizes it.
        assertEquals("Hello there", engine.getLastSynthesizeToFileText());
        // The engine's part: a 24 kHz mono WAV of 0.5 s of 1 kHz, then "done".
        write(engine.getLastSynthesizeToFile().getPath(), wav(24000, 1, sine(24000, 1, 12000, 1000, 12000)));
        engine.getUtteranceProgressListener().onDone("1");
        waitForFinish(dialog);

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // istts makes Form1_PresetsList run the engine at 16000 Hz: the WAV must be at that rate.
        assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("istts", false));
        byte[] wav = read(take);
        assertEquals(16000, leInt(wav, 24));
        // Offset 22 is the low byte of the channel count, so mono input comes out as stereo.
        assertEquals(2, wav[22]);
        // 0.5 s at 16000 Hz is 8000 frames; stereo 16-bit is 4 bytes a frame, giving 32000 data
        // bytes after the 44-byte header.
        assertEquals(8000 * 4, leInt(wav, 40));
        assertEquals(44 + 8000 * 4, wav.length);
        // Same length (0.5 s) and pitch: 1 kHz gives 1000 sign changes in 0.5 s on the left channel.
        short[] s = samples(wav);
        int changes = 0;
        short last = s[0];
        // Steps a frame at a time; the right sample must equal the left.
        for (int i = 0; i < s.length; i += 2)
        {
            short left = s[i];
            assertEquals(left, s[i + 1]);
            // Each 1 kHz cycle crosses zero twice, so 500 cycles in 0.5 s give 1000 sign changes;
            // 3 allows for the edges.
            if ((left < 0) != (last < 0))
                changes++;
            last = left;
        }
        assertEquals(1000, changes, 3);
        // the text is kept: the dialog opens again on the text tab, showing it
        assertEquals(" Hello there ", ((EditText) open().findViewById(R.id.f1_DLTTS_ET)).getText().toString());
    }
}
