/*
 * Runs a chain of native audio effects over a recorded wave file and either plays the result
 * through an AudioTrack or writes it to a new 16-bit stereo wave file. The constructor opens the
 * effect database and the native wrapper with its equalizer bands, then builds the track for the
 * given sample rate. processAudio starts a worker thread that pushes every EffectSettings value
 * into the native side. The worker can robotize the input into a cached file, derives a temp file,
 * then calls processFile to read it back in chunks, optionally pitch-shift it, and route the
 * samples to the track or the output file. Status and results reach the three listener fields on
 * the UI thread, and stopProcessing ends a run by interrupting the worker.
 */
package com.brinotia.vclib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class VoiceChangerActivity extends AppCompatActivity
{
    SoundEffectDatabase settings;
    JNIWrapper jniWrapper;

    private SharedPreferences prefs;
    private final String tag = "__EffectsManager";
    /**
     * Starts at 0, so the first setSampleRate call with any nonzero rate builds the track.
     */
    private int sampleRate;
    private int channelConfig;
    private int playbackState;
    /**
     * Robot output path of the latest processAudio call; stopProcessing(true) deletes this file.
     */
    private String currentPath = null;

    AudioTrack audioTrack = null;
    private int bufferSize = 1024;
    private Thread workerThread = null;

    public VoiceChangerActivity(Context context, int sampleRate, String inputPath, String outputPath, String dbName, String dbPath, SharedPreferences prefs)
    {
        this.prefs = prefs;
        this.settings = new SoundEffectDatabase(context, dbName, dbPath);
        // The wrapper receives 1024 / 4 = 256 as its fourth argument, and its equalizer bands come
        // from the effect database.
        this.jniWrapper = new JNIWrapper(inputPath, outputPath, bufferSize / 4, SoundDatabaseHelper.getEqFrequencies(settings.database), SoundDatabaseHelper.getEqDecibels(settings.database));
        // Init is called with the band frequencies the wrapper was just built with.
        jniWrapper.JNIInit(jniWrapper.eqFrequencies);
        // Must come after the wrapper exists, because setSampleRate also resets the native sample
        // rate.
        this.setSampleRate(sampleRate);
    }

    public final void setSampleRate(int sampleRate)
    {
        // An unchanged rate leaves both the track and the native state as they are.
        if (this.sampleRate != sampleRate)
        {
            this.sampleRate = sampleRate;
            this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            jniWrapper.JNIresetSampleRate(sampleRate);
            int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // The old track is released before its replacement is created, so at most one track is
            // held.
            if (audioTrack != null)
            {
                audioTrack.release();
                audioTrack = null;
            }
            // The track's buffer is exactly the minimum size for stereo 16-bit output at this
            // rate.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate, this.channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }
    }

    public final void processAudio(final EffectSettings fx, final String inPath, final String tempPath, final String robotOut, final String carrierPath, final String outputPath, final boolean saveToFile)
    {
        // Set on the caller's thread, so a stopProcessing(true) right after this call sees it.
        this.currentPath = robotOut;
        // This field is what stopProcessing interrupts and isProcessing checks.
        workerThread = new Thread()
        {
            @Override
            public final void run()
            {
                // Shadows the field: it starts as the plain input and switches to the robot output
                // when robotizing is on.
                String currentPath = inPath;
                // Every effect is configured before any file work, and processFile resets the
                // effects when it finishes, so each run must push them all again.
                jniWrapper.JNIenableEchoEffect(fx.echoEnabled);
                jniWrapper.setEchoDelay(fx.echoDelay);
                jniWrapper.setEchoAmount(fx.echoAmount);
                jniWrapper.JNIsetEchoEffectFeedBack(fx.echoFeedback);
                jniWrapper.setEchoDryWet(fx.echoDryWet);
                jniWrapper.setEchoPan(fx.echoPan);
                jniWrapper.setEchoLowCut(fx.echoLowCut);
                jniWrapper.JNIenableTrembleEffect(fx.trembleEnabled);
                jniWrapper.setTrembleFreq(fx.trembleFreq);
                jniWrapper.setTrembleDepth(fx.trembleDepth);
                jniWrapper.JNIenableVolumeEffect(fx.volumeEnabled);
                jniWrapper.setVolume(fx.volume);
                jniWrapper.JNIenableStereoEffect(fx.stereoEnabled);
                jniWrapper.JNIsetStereoEffectStereo(fx.stereo);
                jniWrapper.JNIenableReverseEffect(fx.reverseEnabled);
                jniWrapper.JNIenableNBandEQEffect(fx.eqEnabled);
                int band = 0;
                // Semicolon-separated percentages, one per band. For example "50;-20" sets band 0
                // to 0.5 and band 1 to -0.2. A non-numeric entry, including an empty string,
                // throws out of run and ends the worker.
                for (String s: fx.eqValues.split(";"))
                {
                    jniWrapper.JNIsetNBandEQEffect(band, Float.valueOf(s) * 0.01f);
                    ++band;
                }
                jniWrapper.JNIenableReverbEffect(fx.reverbEnabled);
                jniWrapper.JNIsetReverbEffectPreDelay(fx.reverbPreDelay);
                jniWrapper.setReverbDecay(fx.reverbDecay);
                jniWrapper.setReverbLowCut(fx.reverbLowCut);
                jniWrapper.setReverbRoomSize(fx.reverbRoom);
                jniWrapper.setReverbHighCut(fx.reverbHighCut);
                // The low and high scale settings are stored as tenths.
                jniWrapper.JNIsetReverbEffectLowScale(fx.reverbLowScale * 0.1f);
                jniWrapper.JNIsetReverbEffectHighScale(fx.reverbHighScale * 0.1f);
                jniWrapper.setReverbDryWet(fx.reverbDryWet);
                jniWrapper.JNIenableFlangerEffect(fx.flangerEnabled);
                jniWrapper.setFlangerDelay(fx.flangerDelay);
                jniWrapper.setFlangerDepth(fx.flangerDepth);
                jniWrapper.setFlangerFeedBack(fx.flangerFeedback);
                jniWrapper.setFlangerModulator(fx.flangerModulator);
                jniWrapper.JNIenablePhaserEffect(fx.phaserEnabled);
                jniWrapper.setPhaserModulator(fx.phaserModulator);
                jniWrapper.setPhaserDepth(fx.phaserDepth);
                jniWrapper.setPhaserFeedBack(fx.phaserFeedback);
                jniWrapper.setPhaserDelay(fx.phaserDelay);
                jniWrapper.setPhaserDryWet(fx.phaserDryWet);
                jniWrapper.JNIsetPhaserEffectStages(fx.phaserStages);
                jniWrapper.JNIenableChorusEffect(fx.chorusEnabled);
                jniWrapper.setChorusDelay(fx.chorusDelay);
                // Values of 0 or below are raised to 1, so the native modulator is at least 0.1;
                // for example 5 becomes 0.5.
                int m = fx.chorusModulator;
                if (m <= 0)
                    m = 1;
                jniWrapper.JNIsetChorusEffectModulator(m * 0.1f);
                jniWrapper.setChorusDepth(fx.chorusDepth);
                jniWrapper.setChorusDryWet(fx.chorusDryWet);

                if (fx.robotEnabled)
                {
                    // An existing robot file is reused, and robotizing runs only when it is
                    // missing, which is why stopProcessing(true) deletes it.
                    if (!AudioFileUtils.fileExists(VoiceChangerActivity.this.currentPath))
                    {
                        VoiceChangerActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                statusListener.showStatus("Robotizing voice...");
                            }
                        });
                        // Runs synchronously on the worker between the status show and hide calls.
                        VoiceChangerActivity.this.doRobotTune(fx, inPath, carrierPath, VoiceChangerActivity.this.currentPath);
                        VoiceChangerActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                statusListener.hideStatus();
                            }
                        });
                    }
                    currentPath = VoiceChangerActivity.this.currentPath;
                }
                if (saveToFile)
                {
                    VoiceChangerActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            statusListener.showStatus("Applying effects and saving...");
                        }
                    });
                }
                // tempPath is built from the current source here, and tempPath is what processFile
                // reads.
                AudioFileUtils.addSilenceToWav(fx, sampleRate, currentPath, tempPath);
                // For playback, the ready signal is posted just before processFile starts playing.
                if (!saveToFile)
                {
                    VoiceChangerActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            finishedListener.onFinished();
                        }
                    });
                }
                // Passes the worker itself so processFile can poll its interrupt flag; the result
                // is 1 when finished, -1 when interrupted, or 0 after an exception.
                final int result = VoiceChangerActivity.this.processFile(this, fx, tempPath, outputPath, saveToFile);
                VoiceChangerActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        resultListener.onResult(result);
                    }
                });
                if (saveToFile)
                {
                    VoiceChangerActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            statusListener.hideStatus();
                        }
                    });
                }
            }
        };
        workerThread.start();
    }

    public final int processFile(final Thread thread, final EffectSettings fx, final String inputPath, final String outputPath, final boolean saveToFile)
    {
        File f = new File(inputPath);
        int dataLength = (int) f.length();
        // Defaults to true when the preference was never stored.
        boolean forVoiceRec = prefs.getBoolean("isvoicerec", true);
        try
        {
            int baseChunks = 0;
            // The chunk counter starts here, so with 0 the first two chunks are skipped and with 3
            // none are.
            if (!forVoiceRec)
                baseChunks = 3;

            jniWrapper.JNIopenWav(inputPath, 2048, dataLength);
            if (!saveToFile)
                audioTrack.play();
            playbackState = PlaybackState.STATE_IDLE;

            RandomAccessFile raf = null;
            if (saveToFile)
            {
                // The "rw" mode opens any existing file, and setLength(0) below truncates it.
                raf = new RandomAccessFile(outputPath, "rw");
                try
                {
                    final short NO_COMPRESSION = 1;
                    final short nChannels = 2;
                    final int cellSize = 4;
                    final int sampleSize = 16;
                    raf.setLength(0);
                    // Writes a 44-byte header whose two size fields stay 0 until the end.
                    // RandomAccessFile writes big-endian, so multi-byte fields are reversed into
                    // the little-endian byte order wave files use. At 44100 Hz the byte rate is
                    // 44100 * 16 * 2 / 8 = 176400, and the block size of 4 is two channels of two
                    // bytes.
                    raf.writeBytes("RIFF");
                    raf.writeInt(0);
                    raf.writeBytes("WAVE");
                    raf.writeBytes("fmt ");
                    raf.writeInt(Integer.reverseBytes(16));
                    raf.writeShort(Short.reverseBytes(NO_COMPRESSION));
                    raf.writeShort(Short.reverseBytes(nChannels));
                    raf.writeInt(Integer.reverseBytes(sampleRate));
                    raf.writeInt(Integer.reverseBytes(sampleRate * sampleSize * nChannels / 8));
                    raf.writeShort(Short.reverseBytes((short) cellSize));
                    raf.writeShort(Short.reverseBytes((short) sampleSize));
                    raf.writeBytes("data");
                    raf.writeInt(0);
                }
                catch (Exception ec)
                {
                }
            }

            int current = 0;
            int chunkCount = baseChunks;
            // Ends on interruption or when the native reader returns null at the end of its data.
            while (!thread.isInterrupted())
            {
                float[] buf = jniWrapper.JNIReadWav();
                if (buf == null)
                    break;

                // a chunk is only used once the counter was at least 2 before this read
                ++chunkCount;
                // With a start of 0, the first read makes the counter 1 and the second makes it 2,
                // so both are skipped and the third is used. With a start of 3, the first read
                // makes it 4 and is used.
                if (chunkCount <= 2)
                    continue;

                if (fx.pitchEnabled)
                    current += processPitchChunk(fx, buf, saveToFile, raf);
                else
                {
                    short[] shorts = jniWrapper.JNIfloatsToShorts(buf, buf.length);
                    if (!saveToFile)
                        audioTrack.write(shorts, 0, shorts.length);
                    if (saveToFile)
                    {
                        raf.write(shortsToBytes(shorts));
                        // Counts only bytes written to the file; this total feeds the header
                        // sizes.
                        current += shorts.length * 2;
                    }
                }
            }

            if (fx.pitchEnabled)
            {
                // After the last chunk, the pitch stage is flushed and drained by the null-chunk
                // call, so samples it still holds are output.
                jniWrapper.JNIflushPitchSamples();
                current += processPitchChunk(fx, null, saveToFile, raf);
            }

            if (saveToFile)
            {
                try
                {
                    // The RIFF size at offset 4 is 36 plus the data bytes, and the data size sits
                    // at offset 40; for 1000 data bytes these are 1036 and 1000.
                    raf.seek(4);
                    raf.writeInt(Integer.reverseBytes(36 + current));
                    raf.seek(40);
                    raf.writeInt(Integer.reverseBytes(current));
                    raf.close();
                }
                catch (IOException ex)
                {
                }
            }
            playbackState = PlaybackState.STATE_STOPPED;
            if (audioTrack != null)
            {
                // Pause followed by flush empties the track's queue, so the next play starts with
                // no leftover samples.
                audioTrack.pause();
                audioTrack.flush();
            }
            if (jniWrapper != null)
            {
                jniWrapper.JNIcloseWav();
                jniWrapper.JNIresetEffects();
            }
            // Checked after cleanup, so an interrupted save still gets its header sizes written
            // before -1 is returned.
            if (thread.isInterrupted())
                return -1;
            return 1;
        }
        catch (Exception err)
        {
            Log.e(tag, "Exception()" + err.toString());
        }
        // Reached only through the catch, which skips the cleanup steps above.
        return 0;
    }

    public final void stopProcessing(boolean cleanup)
    {
        // Interrupting only sets the flag, and the worker checks it only in processFile's read
        // loop, so the settings, robot and temp-file steps run to the end first.
        if (workerThread != null)
            workerThread.interrupt();
        if (cleanup)
            AudioFileUtils.deleteFile(currentPath);
    }

    public final boolean isProcessing()
    {
        return workerThread != null && workerThread.isAlive();
    }

    private int processPitchChunk(final EffectSettings fx, float[] chunk, boolean saveToFile, RandomAccessFile raf) throws IOException
    {
        // Speed maps so that 50 gives 1.0. Pitch maps so that 150 gives 0 and 160 gives 1.0.
        jniWrapper.JNIsetSpeedEffectSpeed((fx.speed + 50) * 0.01f);
        jniWrapper.JNIsetPitchEffectPitch((fx.pitch - 150) * 0.1f);

        // A null chunk means flush: a scratch array of 4096 floats, 2048 interleaved stereo
        // frames, receives the output, and nothing is put in.
        if (chunk == null)
            chunk = new float[4096];
        else
            jniWrapper.JNIputPitchSamples(chunk, chunk.length / 2);

        int current = 0;
        int frames = 0;

        do
        {
            // Pulls up to 2048 frames per call and repeats until the stage returns none, draining
            // everything ready.
            frames = jniWrapper.JNIgetPitchSamples(chunk, 2048);
            if (frames > 0)
            {
                short[] outputShorts = jniWrapper.JNIfloatsToShorts(chunk, frames * 2);
                // As in processFile, the track (started only for playback) gets the output only
                // when playing, the file only when saving.
                if (!saveToFile)
                    audioTrack.write(outputShorts, 0, outputShorts.length);

                // Counts bytes for playback too, but the total is used only when saving.
                current += outputShorts.length * 2;
                if (saveToFile)
                    raf.write(shortsToBytes(outputShorts));
            }
        }
        while (frames > 0);
        return current;
    }

    /**
     * Native takes its numbers as strings. The level is 100 * (robotBands + 1), e.g. 0 -> "100".
     * The window comes from the index, and the second size is half of it, e.g. index 2 -> "4096"
     * and "2048".
     */
    private void doRobotTune(EffectSettings fx, String inputPath, String carrierPath, String robotOut)
    {
        jniWrapper.JNIdoRobot(String.valueOf(100 * (fx.robotBands + 1)), String.valueOf(bufferSizeIndexToSamples(fx.robotLength)), fx.robotNorm, String.valueOf(bufferSizeIndexToSamples(fx.robotLength) / 2), carrierPath, robotOut, inputPath);
    }

    // indexes outside 0..4 are used unchanged
    private static int bufferSizeIndexToSamples(int index)
    {
        // Index n from 0 to 4 gives 1024 * 2^n, so 3 gives 8192.
        if (index == 0)
            return 1024;
        if (index == 1)
            return 2048;
        if (index == 2)
            return 4096;
        if (index == 3)
            return 8192;
        if (index == 4)
            return 16384;
        return index;
    }

    /**
     * Little-endian, low byte first: 0x1234 becomes 0x34, 0x12, and -1 becomes 0xFF, 0xFF.
     */
    private static byte[] shortsToBytes(short[] shorts)
    {
        byte[] bytes = new byte[shorts.length * 2];
        int i = 0;
        for (int k = 0; k < shorts.length; k++){
            bytes[i++] = (byte) (shorts[k] & 0xFF);
            bytes[i++] = (byte) (shorts[k] >> 8 & 0xFF);
        }

        return bytes;
    }

    public interface StatusListener
    {
        void showStatus(String status);
        void hideStatus();
    }

    /**
     * Receives 1 when processing finished, -1 when stopped, or 0 after an exception.
     */
    public interface ResultListener
    {
        void onResult(int result);
    }

    public interface ReadyListener
    {
        void onFinished();
    }

    public static final class PlaybackState
    {
        public static final int STATE_IDLE;
        public static final int STATE_RUNNING;
        public static final int STATE_STOPPED;
        private static final int[] values;

        protected PlaybackState()
        {
        }

        static
        {
            STATE_IDLE = 1;
            STATE_RUNNING = 2;
            STATE_STOPPED = 3;
            values = new int[]{STATE_IDLE, STATE_RUNNING, STATE_STOPPED};
        }
    }

    /**
     * These listeners must be set before processAudio, since the worker calls them on the UI
     * thread without checks.
     */
    VoiceChangerActivity.ReadyListener finishedListener;
    VoiceChangerActivity.ResultListener resultListener;
    VoiceChangerActivity.StatusListener statusListener;

    static
    {
        // Loaded when the class is first initialized, before any constructor makes native calls.
        System.loadLibrary("libvoicechanger");
    }
}
