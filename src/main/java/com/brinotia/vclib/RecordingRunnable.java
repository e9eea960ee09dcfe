/*
 * Records stereo 16-bit PCM from the chosen audio source on a background thread. It streams the
 * raw samples into the owner's temp file and hands each chunk to the owner's listener on the UI
 * thread. Afterwards it turns the temp data into the final wave file. The loop keeps going while
 * the owner's state field holds STATE_RECORDING, so another thread ends a take by writing that
 * field. IDLE keeps the take and ERROR discards it. Every recorder object, path and format value
 * lives in the owner AudioRecorder, whose listener and paths must be set before run starts.
 */
package com.brinotia.vclib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public final class RecordingRunnable implements Runnable
{
    final AudioRecorder owner;
    final int audioSource;

    public RecordingRunnable(AudioRecorder owner, int audioSource)
    {
        this.owner = owner;
        this.audioSource = audioSource;
    }

    @Override
    public final void run()
    {
        AudioRecorder rec = this.owner;
        int source = this.audioSource;
        // One buffer is reused for every read; onBufferReady receives a copy of it, which the next
        // read does not overwrite.
        rec.buffer = new byte[rec.bufferSize];
        final AudioRecorder rec2 = this.owner;


        FileOutputStream os = null;
        // Raises this thread to audio priority so reads keep pace with the hardware and the
        // recorder's internal buffer is drained in time.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        try
        {
            // Opening the temp file before building the recorder means a failure here ends the run
            // before the microphone is claimed; the catch then sees a null recorder.
            os = new FileOutputStream(rec2.tempPath);
            rec2.recorder = new AudioRecord(source, rec2.sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, rec2.bufferSize);
            // check is audio initialized
            if (rec2.recorder.getState() != AudioRecord.STATE_INITIALIZED)
            {
                Log.e("__myAudioRecorder.java", "---------------------------------------------------------------------------------------start(): Audio Record can't initialize!");
                // Ends as a failed take (STATE_ERROR), without calling onRecordingFinished.
                throw new IllegalStateException("Audio Record can't initialize");
            }
            rec2.recorder.startRecording();

            // The i counter acts as a first-read flag. Data from the first read is dropped, and
            // from the second read on every chunk is written and forwarded. The state is rechecked
            // after each read returns, so a stop takes effect within one buffer.
            for (int i = 0; rec2.state == AudioRecorder.RecorderState.STATE_RECORDING;)
            {
                int read = rec2.recorder.read(rec2.buffer, 0, rec2.buffer.length);
                if (i > 0)
                {
                    // A negative error code from read makes this write throw, which ends the run
                    // through the catch as a failed take.
                    os.write(rec2.buffer, 0, read);
                    // pass data to the listener on the UI thread
                    final byte[] chunk = rec2.buffer.clone();
                    rec2.runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            rec2.listener.onBufferReady(chunk);
                        }
                    });
                }
                i = 1;
            }
            // Stopping and closing before the conversion makes sure the temp file holds every byte
            // that was written.
            rec2.recorder.stop();
            os.close();
            // convert temp stream data to file, unless the take was cancelled (STATE_ERROR)
            if (rec2.state != AudioRecorder.RecorderState.STATE_ERROR)
                AudioFileUtils.copyWaveFile(rec2.tempPath, rec2.outputPath, rec2.sampleRate, rec2.channelCount, rec2.bitsPerSample);
            // delete temp file
            (new File(rec2.tempPath)).delete();
            rec2.recorder.release();
            rec2.recorder = null;
            // Runs on this background thread, not the UI thread, and is also reached after an
            // external cancel, once the temp file has been deleted.
            rec2.listener.onRecordingFinished();
        }
        catch (Exception e)
        {
            Log.e("__myAudioRecorder.java", "---------------------------------------------------------------------------------------start()2:" + e.toString());
            // A failure is reported only through the owner's state; onRecordingFinished is not
            // called on this path.
            rec2.state = AudioRecorder.RecorderState.STATE_ERROR;
            if (rec2.recorder != null)
                rec2.recorder.release();
            if (os != null)
                try
                {
                    os.close();
                }
                catch (Exception e2)
                {
                }
        }
    }
}
