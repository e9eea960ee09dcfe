/*
 * Ties the phaser depth seek bar to the current effect and the native engine on every change. On
 * release it may stop processing, passing the current processing state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class PhaserDepthSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Form2_Effects owner;

	PhaserDepthSeekBarListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		owner.currentEffect.phaserDepth = seekbar.getProgress();
		owner.audioEngine.jniWrapper.setPhaserDepth(seekbar.getProgress());
	}

	public void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekbar)
	{
		// All three must hold. Because of short-circuiting, the "phaserrestart" preference (true
		// when unset) is read only when not busy and the phaser is on.
		if (!owner.busy && owner.currentEffect.phaserEnabled && owner.prefs.getBoolean("phaserrestart", true))
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
