/*
 * Restores the chorus settings from the semicolon-separated preset string in currentEffect and
 * moves the three matching seekbars to the new values. It then calls stopProcessing when chorus is
 * enabled and the owner is not busy.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class ChorusDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	ChorusDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// The field order is delay;modulator;depth;dryWet. modulator has no seekbar here and changes only in
		// currentEffect.
		String as[] = owner.currentEffect.chorusPresetValues.split(";");
		// A non-numeric field throws NumberFormatException. Fewer than four fields throws
		// ArrayIndexOutOfBoundsException after the earlier fields are already stored.
		owner.currentEffect.chorusDelay = Integer.valueOf(as[0]);
		owner.currentEffect.chorusModulator = Integer.valueOf(as[1]);
		owner.currentEffect.chorusDepth = Integer.valueOf(as[2]);
		owner.currentEffect.chorusDryWet = Integer.valueOf(as[3]);
		((SeekBar)owner.findViewById(R.id.F2_ChorusEffectDelaySB)).setProgress(owner.currentEffect.chorusDelay);
		((SeekBar)owner.findViewById(R.id.F2_ChorusEffectDepthSB)).setProgress(owner.currentEffect.chorusDepth);
		((SeekBar)owner.findViewById(R.id.F2_ChorusEffectDryWetSB)).setProgress(owner.currentEffect.chorusDryWet);
		if (owner.currentEffect.chorusEnabled && !owner.busy)
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
