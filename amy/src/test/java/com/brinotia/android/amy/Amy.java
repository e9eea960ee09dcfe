package com.brinotia.android.amy;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: starting the screen, sample sounds made in code, WAV files. */
final class Amy {

    static final String[] PERMISSIONS = { Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };

    private Amy() {
    }

    /** Grants what a user grants, then runs Form1TTS through onCreate, onStart and onResume. */
    static ActivityController<Form1TTS> start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<Form1TTS> controller = Robolectric.buildActivity(Form1TTS.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The TTS data check passes, the engine reports it is ready and completes what it makes. */
    static TextToSpeech passTtsCheck(Form1TTS screen) {
        shadowOf(screen).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The work folder Form1TTS uses: &lt;external storage&gt;/noid/.app/ */
    static File work(String name) {
        return new File(Environment.getExternalStorageDirectory(), "noid/.app/" + name);
    }

    /** A sine tone as 16-bit little-endian mono PCM. */
    static byte[] tone(int rate, double hz, double seconds) {
        int n = (int) (rate * seconds);
        ByteBuffer pcm = ByteBuffer.allocate(2 * n).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            pcm.putShort((short) (12000 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return pcm.array();
    }

    static void writeWav(File file, byte[] pcm, int rate) throws IOException {
        file.getParentFile().mkdirs();
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length)
                .put(pcm);
        Files.write(file.toPath(), wav.array());
    }

    /** The sample rate in a WAV header. */
    static int rate(File wav) throws IOException {
        return header(wav).getInt(24);
    }

    /** The samples of a 16-bit mono WAV with a 44-byte header. */
    static short[] samples(File wav) throws IOException {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        short[] s = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, 2 * s.length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** Zero crossings per sample. */
    static double crossingRate(short[] s) {
        int crossings = 0;
        for (int i = 1; i < s.length; i++) {
            if ((s[i - 1] < 0) != (s[i] < 0)) {
                crossings++;
            }
        }
        return (double) crossings / s.length;
    }

    /** Waits (at most 20 s) until a WAV file is complete: its header's sizes match its length. */
    static File awaitWav(File wav) throws IOException {
        long end = System.currentTimeMillis() + 20000;
        while (wav.length() < 44 || header(wav).getInt(40) != wav.length() - 44) {
            assertTrue(wav + " not written", System.currentTimeMillis() < end);
            sleep(20);
        }
        return wav;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static ByteBuffer header(File wav) throws IOException {
        byte[] h = new byte[44];
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.readFully(h);
        }
        return ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
    }
}
