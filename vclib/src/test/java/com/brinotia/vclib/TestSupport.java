package com.brinotia.vclib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the vclib tests share: test WAVs, the main looper, view texts and a media store. */
class TestSupport
{
    /** 16-bit little-endian samples of a sine tone, the same in each channel of a frame. */
    static byte[] sine(int rate, int channels, int frames, int hz, int amplitude)
    {
        ByteBuffer b = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++)
            for (int c = 0; c < channels; c++)
                b.putShort((short) (amplitude * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** A 16-bit PCM WAV: the 44-byte header, then `pcm`. */
    static byte[] wav(int rate, int channels, byte[] pcm)
    {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        return b.put(pcm).array();
    }

    /** A stereo 44.1 kHz 330 Hz tone as the recording the recorder leaves in workDir. */
    static void recording(String workDir, double seconds, int amplitude) throws IOException
    {
        write(workDir + "/originalrecording.wav", wav(44100, 2, sine(44100, 2, (int) (44100 * seconds), 330, amplitude)));
    }

    static File write(String path, byte[] data) throws IOException
    {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    static byte[] read(File f) throws IOException
    {
        return Files.readAllBytes(f.toPath());
    }

    static int leInt(byte[] b, int at)
    {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt(at);
    }

    static short leShort(byte[] b, int at)
    {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort(at);
    }

    /** A WAV's 16-bit samples after its 44-byte header. */
    static short[] samples(byte[] wav)
    {
        short[] s = new short[(wav.length - 44) / 2];
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        b.position(44);
        b.asShortBuffer().get(s);
        return s;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until the engine's worker has brought about the condition. */
    static void waitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void click(Dialog dialog, int id)
    {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * The media store as a plain list of rows: Robolectric's own media provider refuses the
     * `_data` paths and audio/wav rows that the program writes (as apps before scoped storage do).
     */
    public static class MediaRows extends ContentProvider
    {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        @Override public int delete(Uri uri, String where, String[] args)
        {
            int n = rows.size();
            rows.removeIf(row -> args[0].equals(row.getAsString("_data")));
            return n - rows.size();
        }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** Puts a new, empty MediaRows in the place of the media store. */
    static MediaRows mediaStore()
    {
        return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }
}
