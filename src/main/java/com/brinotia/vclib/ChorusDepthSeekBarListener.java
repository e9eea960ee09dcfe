/*
 * Keeps the chorus depth of Form2_Effects' current effect and the native setting equal to the seek
 * bar's position, and may call stopProcessing once dragging ends.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class ChorusDepthSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Form2_Effects owner;

	ChorusDepthSeekBarListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		owner.currentEffect.chorusDepth = seekbar.getProgress();
		owner.audioEngine.jniWrapper.setChorusDepth(seekbar.getProgress());
	}

	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekbar)
	{
		// Skipped while busy or with chorus off; a missing chorusrestart preference counts as
		// true.
		if (!owner.busy && owner.currentEffect.chorusEnabled && owner.prefs.getBoolean("chorusrestart", true))
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
