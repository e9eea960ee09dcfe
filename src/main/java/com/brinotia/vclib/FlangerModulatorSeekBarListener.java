/*
 * Ties the flanger modulator seek bar to both the current effect and the native engine. Each
 * progress change is stored and sent at once. Release may then stop processing, passing the
 * current processing state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class FlangerModulatorSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

	final Form2_Effects owner;

	FlangerModulatorSeekBarListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The raw progress is used unscaled, in both the stored effect and the native setter.
        owner.currentEffect.flangerModulator = seekBar.getProgress();
        owner.audioEngine.jniWrapper.setFlangerModulator(seekBar.getProgress());
    }

	@Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

	@Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // No stop while busy or with flanger off. The "flangerrestart" preference, true when
        // unset, must also allow it.
        if (!owner.busy && owner.currentEffect.flangerEnabled)
        {
            if (owner.prefs.getBoolean("flangerrestart", true))
            {
                owner.audioEngine.stopProcessing(owner.isProcessing());
            }
        }
    }
}
