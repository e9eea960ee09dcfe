/*
 * Restores the four flanger settings from the semicolon-separated preset string in currentEffect
 * and moves each matching seekbar. It calls stopProcessing when flanger is enabled and the owner
 * is not busy.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class FlangerDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	FlangerDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// The field order is delay;modulator;feedback;depth. A missing field throws
		// ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException, in
		// both cases after the earlier fields are stored.
		String as[] = owner.currentEffect.flangerPresetValues.split(";");
		owner.currentEffect.flangerDelay = Integer.valueOf(as[0]);
		owner.currentEffect.flangerModulator = Integer.valueOf(as[1]);
		owner.currentEffect.flangerFeedback = Integer.valueOf(as[2]);
		owner.currentEffect.flangerDepth = Integer.valueOf(as[3]);
		((SeekBar)owner.findViewById(R.id.F2_FlangerEffectDelaySB)).setProgress(owner.currentEffect.flangerDelay);
		((SeekBar)owner.findViewById(R.id.F2_FlangerEffectModulatorSB)).setProgress(owner.currentEffect.flangerModulator);
		((SeekBar)owner.findViewById(R.id.F2_FlangerEffectFeedBackSB)).setProgress(owner.currentEffect.flangerFeedback);
		((SeekBar)owner.findViewById(R.id.F2_FlangerEffectDepthSB)).setProgress(owner.currentEffect.flangerDepth);
		if (owner.currentEffect.flangerEnabled && !owner.busy)
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
