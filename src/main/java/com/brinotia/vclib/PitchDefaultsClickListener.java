/*
 * Resets pitch and speed to the pitch preset: both values go into currentEffect first, then the
 * pitch and speed seekbars are moved to them.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class PitchDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	PitchDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * Unlike the phaser and reverb defaults, this method makes no stopProcessing call.
	 */
	public void onClick(View view)
	{
		// pitchPresetValues holds "pitch;speed". Fewer than two fields throws
		// ArrayIndexOutOfBoundsException; a non-number throws NumberFormatException.
		String as[] = owner.currentEffect.pitchPresetValues.split(";");
		owner.currentEffect.pitch = Integer.valueOf(as[0]);
		owner.currentEffect.speed = Integer.valueOf(as[1]);
		((SeekBar)owner.findViewById(R.id.F2_PitchEffectPitchSB)).setProgress(owner.currentEffect.pitch);
		((SeekBar)owner.findViewById(R.id.F2_SpeedEffectSpeedSB)).setProgress(owner.currentEffect.speed);
	}
}
