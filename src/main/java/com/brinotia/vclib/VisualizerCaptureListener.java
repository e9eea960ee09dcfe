/*
 * Connects the platform Visualizer's capture callbacks to the owning Form2_Effects screen, and
 * hands each waveform buffer unchanged to its visualizerView for drawing.
 */
package com.brinotia.vclib;

import android.media.audiofx.Visualizer;

final class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener
{
	final Form2_Effects owner;

	VisualizerCaptureListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * FFT data is ignored; only the waveform reaches visualizerView.
	 */
	public void onFftDataCapture(Visualizer v, byte afft[], int i)
	{
	}

	public void onWaveFormDataCapture(Visualizer v, byte waveform[], int i)
	{
		owner.visualizerView.setWaveData(waveform);
	}
}
