/*
 * Keeps the chorus delay of Form2_Effects' current effect in step with its seek bar, and when the
 * thumb is released may call the engine's stopProcessing.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class ChorusDelaySeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Form2_Effects owner;

	ChorusDelaySeekBarListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		// Runs on every change, whether from the user or from code, as fromUser is never read.
		owner.currentEffect.chorusDelay = seekbar.getProgress();
		owner.audioEngine.jniWrapper.setChorusDelay(seekbar.getProgress());
	}

	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekbar)
	{
		if (!owner.busy && owner.currentEffect.chorusEnabled && owner.prefs.getBoolean("chorusrestart", true))
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
