package com.brinotia.android.amy;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays 16-bit PCM through an AudioTrack while appending the same bytes to a raw temp file, which
 * copyWaveFile then writes out as a WAV file with this player's rate and channels.
 */
public class PitchPlayer {

	private final int sampleRate, channels;
	private AudioTrack track;
	private OutputStream out;

	public PitchPlayer(int sampleRate, int channels, String tempPath) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO
				: AudioFormat.CHANNEL_OUT_MONO;
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
		track.play();
		try {
			out = new FileOutputStream(tempPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Plays the first length bytes of samples and appends them to the temp file. */
	public void writeSamples(byte[] samples, int length) throws IOException {
		track.write(samples, 0, length);
		if (out != null)
			out.write(samples, 0, length);
	}

	/** Ends playback once the written samples have played, and closes the temp file. */
	public void flush() {
		track.stop();
		track.release();
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the raw PCM file rawPath as the WAV file wavPath (44-byte header, 16-bit PCM). */
	public void copyWaveFile(String rawPath, String wavPath) {
		try {
			InputStream in = new FileInputStream(rawPath);
			OutputStream wav = new FileOutputStream(wavPath);
			wav.write(waveHeader(new File(rawPath).length(), sampleRate, channels));
			byte[] buffer = new byte[16384];
			int read;
			while ((read = in.read(buffer)) != -1) {
				wav.write(buffer, 0, read);
			}
			in.close();
			wav.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A canonical 44-byte header of a 16-bit PCM WAV holding dataLength bytes. */
	static byte[] waveHeader(long dataLength, int sampleRate, int channels) {
		long byteRate = sampleRate * channels * 2L;
		long[][] fields = { { 0x46464952L, 4 }, { 36 + dataLength, 4 },
				{ 0x45564157L, 4 }, { 0x20746d66L, 4 }, { 16, 4 }, { 1, 2 },
				{ channels, 2 }, { sampleRate, 4 }, { byteRate, 4 },
				{ channels * 2, 2 }, { 16, 2 }, { 0x61746164L, 4 },
				{ dataLength, 4 } };
		byte[] header = new byte[44];
		int pos = 0;
		for (long[] field : fields) {
			for (int i = 0; i < field[1]; i++) {
				header[pos++] = (byte) (field[0] >> (8 * i));
			}
		}
		return header;
	}
}
