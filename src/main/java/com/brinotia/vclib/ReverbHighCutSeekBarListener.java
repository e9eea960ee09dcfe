/*
 * Ties the reverb high-cut seek bar to both the current effect and the native engine. Each
 * progress change is stored and sent at once. Release may then stop processing, passing the
 * current processing state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class ReverbHighCutSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	
	final Form2_Effects owner;

	ReverbHighCutSeekBarListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The raw progress is used unscaled, in both the stored effect and the native setter.
        owner.currentEffect.reverbHighCut = seekBar.getProgress();
        owner.audioEngine.jniWrapper.setReverbHighCut(seekBar.getProgress());
    }

	@Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

	@Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // No stop while busy or with reverb off. The "reverbrestart" preference, true when unset,
        // must also allow it.
        if (!owner.busy && owner.currentEffect.reverbEnabled)
        {
            if (owner.prefs.getBoolean("reverbrestart", true))
            {
                owner.audioEngine.stopProcessing(owner.isProcessing());
            }
        }
    }
}
