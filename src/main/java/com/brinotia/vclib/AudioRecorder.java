package com.brinotia.vclib;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

/**
 * RecordingRunnable posts listener buffers through this object's runOnUiThread.
 */
public final class AudioRecorder extends Activity
{
    AudioRecord recorder = null;
    public int state;
    String outputPath = null;
    String tempPath = null;
    int bufferSize;
    short channelCount = 2;
    int sampleRate = 44100;
    short bitsPerSample = 16;
    byte[] buffer;
    public  RecorderListener listener;

    private final String tag = "__myAudioRecorder.java";

    public AudioRecorder(String recordingPath, String tempPath)
    {
        try
        {
            this.outputPath = recordingPath + ".wav";
            this.tempPath = tempPath + ".wav";
            // Twice the platform minimum for 44100 Hz stereo 16-bit. A negative minimum is an
            // error code, and the fallback is 44100 * 2 = 88200 bytes.
            this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;
            // a negative size means the minimum buffer size could not be determined
            if (this.bufferSize < 0)
                this.bufferSize = this.sampleRate * 2;
        }
        catch (Exception e)
        {
            Log.e(tag, "---------------------------------------------------------------------------------------myAudioRecorder():" + e.toString());
        }

    }

    public static interface RecorderListener
    {
        void onBufferReady(byte[] buffer);

        void onRecordingFinished();
    }

    /**
     * While state is STATE_RECORDING the recording loop continues. STATE_IDLE (Stop) ends it and
     * keeps the take; STATE_ERROR (Cancel, pause or a failure) ends it without one.
     */
    public static final class RecorderState
    {
        public static final int STATE_IDLE;

        public static final int STATE_RECORDING;

        public static final int STATE_ERROR;

        private static final int[] values;

        protected RecorderState()
        {
        }

        static
        {
            STATE_IDLE = 1;
            STATE_RECORDING = 2;
            STATE_ERROR = 3;
            values = new int[]{STATE_IDLE, STATE_RECORDING, STATE_ERROR};
        }
    }

}
