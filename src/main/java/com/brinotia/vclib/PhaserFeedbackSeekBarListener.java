/*
 * Mirrors the phaser feedback slider into currentEffect and the native engine on every progress
 * change, and on release may call stopProcessing on the audio engine.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class PhaserFeedbackSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

	final Form2_Effects owner;


	PhaserFeedbackSeekBarListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // setPhaserFeedBack centres on 100: 0 sends -1.0, 100 sends 0, and 200 sends 1.0.
        owner.currentEffect.phaserFeedback = seekBar.getProgress();
        // The slider's progress is read again instead of the progress argument; both hold the same
        // value here.
        owner.audioEngine.jniWrapper.setPhaserFeedBack(seekBar.getProgress());
    }

	@Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

	@Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Restart only after release, when not busy and the phaser is on.
        if (!owner.busy && owner.currentEffect.phaserEnabled)
        {
            // A missing "phaserrestart" key reads as true, so restarting is the default.
            if (owner.prefs.getBoolean("phaserrestart", true))
            {
                owner.audioEngine.stopProcessing(owner.isProcessing());
            }
        }
    }
}
