/*
 * Restores eight reverb settings from the semicolon-separated preset string in currentEffect and
 * moves the six seekbars that exist for them. It then calls stopProcessing when reverb is enabled
 * and the owner is not busy.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class ReverbDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	ReverbDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// The field order is preDelay;decay;highCut;lowCut;dryWet;lowScale;highScale;room. With
		// fewer than eight fields it throws after the earlier fields are assigned.
		String as[] = owner.currentEffect.reverbPresetValues.split(";");
		// A non-numeric field throws NumberFormatException and stops the assignments part way. For
		// example, the empty middle field in "5;;3" throws here.
		owner.currentEffect.reverbPreDelay = Integer.valueOf(as[0]);
		owner.currentEffect.reverbDecay = Integer.valueOf(as[1]);
		owner.currentEffect.reverbHighCut = Integer.valueOf(as[2]);
		owner.currentEffect.reverbLowCut = Integer.valueOf(as[3]);
		owner.currentEffect.reverbDryWet = Integer.valueOf(as[4]);
		// lowScale and highScale have no seekbar here and change only in currentEffect.
		owner.currentEffect.reverbLowScale = Integer.valueOf(as[5]);
		owner.currentEffect.reverbHighScale = Integer.valueOf(as[6]);
		// as[7] is the last index read, so fields beyond the eighth are ignored.
		owner.currentEffect.reverbRoom = Integer.valueOf(as[7]);
		((SeekBar)owner.findViewById(R.id.F2_ReverbEffectPreDelaySB)).setProgress(owner.currentEffect.reverbPreDelay);
		((SeekBar)owner.findViewById(R.id.F2_ReverbEffectDecaySB)).setProgress(owner.currentEffect.reverbDecay);
		((SeekBar)owner.findViewById(R.id.F2_ReverbEffectHighCutSB)).setProgress(owner.currentEffect.reverbHighCut);
		((SeekBar)owner.findViewById(R.id.F2_ReverbEffectLowCutSB)).setProgress(owner.currentEffect.reverbLowCut);
		((SeekBar)owner.findViewById(R.id.F2_ReverbEffectDryWetSB)).setProgress(owner.currentEffect.reverbDryWet);
		((SeekBar)owner.findViewById(R.id.F2_ReverbEffectRoomSizeSB)).setProgress(owner.currentEffect.reverbRoom);
		// The seekbars are already moved before this check, so a disabled or busy state skips only
		// stopProcessing.
		if (owner.currentEffect.reverbEnabled && !owner.busy)
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
