package com.brinotia.android.amy;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records from the microphone into a 16-bit PCM WAV file. Form1TTS builds one recorder and reuses
 * it: each startRecording starts a take on a worker thread and stop ends it, releases the
 * microphone and writes the sizes into the WAV header. Only the uncompressed (PCM WAV) form is
 * written, which is the one Form1TTS asks for.
 */
public class RehearsalAudioRecorder {

	private final int audioSource, sampleRate, channelConfig, audioFormat, channels;
	private final String outputPath;
	private AudioRecord audioRecord;
	private RandomAccessFile file;
	private Thread worker;
	private volatile boolean recording = false;

	public RehearsalAudioRecorder(boolean uncompressed, int audioSource,
			int sampleRate, int channelConfig, int audioFormat, String outputPath) {
		this.audioSource = audioSource;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
		this.outputPath = outputPath;
		channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO
				|| channelConfig == AudioFormat.CHANNEL_CONFIGURATION_STEREO ? 2 : 1;
	}

	/**
	 * Starts a take. With append false the file starts afresh; with append true the take is added
	 * after the samples already in the file.
	 */
	public void startRecording(boolean append) {
		if (recording)
			return;
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate,
				channelConfig, audioFormat), sampleRate * channels / 5);
		try {
			file = new RandomAccessFile(outputPath, "rw");
			if (!append || file.length() < 44) {
				file.setLength(0);
				file.write(PitchPlayer.waveHeader(0, sampleRate, channels));
			}
			file.seek(file.length());
		} catch (IOException e) {
			Log.e("RehearsalAudioRecorder", "cannot write " + outputPath, e);
			return;
		}
		audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig,
				audioFormat, bufferSize);
		audioRecord.startRecording();
		recording = true;
		final byte[] buffer = new byte[bufferSize];
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					try {
						if (read > 0)
							file.write(buffer, 0, read);
					} catch (IOException e) {
						Log.e("RehearsalAudioRecorder", "write failed", e);
						recording = false;
					}
				}
			}
		});
		worker.start();
	}

	/** Ends the take, releases the microphone and completes the WAV header. */
	public void stop() {
		if (worker == null)
			return;
		recording = false;
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		worker = null;
		audioRecord.stop();
		audioRecord.release();
		try {
			long dataLength = file.length() - 44;
			file.seek(0);
			file.write(PitchPlayer.waveHeader(dataLength, sampleRate, channels));
			file.close();
		} catch (IOException e) {
			Log.e("RehearsalAudioRecorder", "cannot finish " + outputPath, e);
		}
	}
}
