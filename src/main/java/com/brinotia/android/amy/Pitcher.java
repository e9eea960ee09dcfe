package com.brinotia.android.amy;

/**
 * Changes the speed, pitch and rate of 16-bit little-endian PCM, handing the work on to SoundTouch
 * in libamy (loaded by Form1TTS). Form1TTS gives all three values as ratios, 1.0 = unchanged:
 * speed is SoundTouch's tempo (2.0 halves the length, pitch kept), pitch its pitch (2.0 is an
 * octave up, length kept) and rate its rate (both together, as played faster or slower).
 * Bytes go in with putBytes and come out with receiveBytes; flush pushes out the tail.
 */
public class Pitcher {

	private final long handle;

	public Pitcher(int sampleRate, int channels) {
		handle = nativeCreate(sampleRate, channels);
	}

	public void setSpeed(float speed) {
		nativeSetTempo(handle, speed);
	}

	public void setPitch(float pitch) {
		nativeSetPitch(handle, pitch);
	}

	public void setRate(float rate) {
		nativeSetRate(handle, rate);
	}

	public void putBytes(byte[] data, int length) {
		nativePutBytes(handle, data, length);
	}

	/** Copies up to length processed bytes into data and returns how many were copied. */
	public int receiveBytes(byte[] data, int length) {
		return nativeReceiveBytes(handle, data, length);
	}

	public int availableBytes() {
		return nativeAvailableBytes(handle);
	}

	public void flush() {
		nativeFlush(handle);
	}

	private static native long nativeCreate(int sampleRate, int channels);

	private static native void nativeSetTempo(long handle, float tempo);

	private static native void nativeSetPitch(long handle, float pitch);

	private static native void nativeSetRate(long handle, float rate);

	private static native void nativePutBytes(long handle, byte[] data, int length);

	private static native int nativeReceiveBytes(long handle, byte[] data, int length);

	private static native int nativeAvailableBytes(long handle);

	private static native void nativeFlush(long handle);
}
