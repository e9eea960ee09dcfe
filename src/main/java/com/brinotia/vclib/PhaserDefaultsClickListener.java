/*
 * Loads the phaser preset into the shared currentEffect, moves each phaser seekbar to match, then
 * calls stopProcessing when the phaser is enabled and the form is idle.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class PhaserDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	PhaserDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * Model fields are written first; each setProgress that changes a value then fires the phaser
	 * slider listener, which stores it again and pushes it to the native engine.
	 */
	public void onClick(View view)
	{
		// The field order is delay;modulator;feedback;depth;dryWet;stages. With fewer than six
		// fields it throws after the earlier fields are assigned.
		String as[] = owner.currentEffect.phaserPresetValues.split(";");
		// Fields must be plain decimal integers: "12" gives 12, while " 12" or "1.5" throws
		// NumberFormatException.
		owner.currentEffect.phaserDelay = Integer.valueOf(as[0]);
		owner.currentEffect.phaserModulator = Integer.valueOf(as[1]);
		owner.currentEffect.phaserFeedback = Integer.valueOf(as[2]);
		owner.currentEffect.phaserDepth = Integer.valueOf(as[3]);
		owner.currentEffect.phaserDryWet = Integer.valueOf(as[4]);
		owner.currentEffect.phaserStages = Integer.valueOf(as[5]);
		((SeekBar)owner.findViewById(R.id.F2_PhaserEffectDelaySB)).setProgress(owner.currentEffect.phaserDelay);
		((SeekBar)owner.findViewById(R.id.F2_PhaserEffectModulatorSB)).setProgress(owner.currentEffect.phaserModulator);
		((SeekBar)owner.findViewById(R.id.F2_PhaserEffectFeedBackSB)).setProgress(owner.currentEffect.phaserFeedback);
		((SeekBar)owner.findViewById(R.id.F2_PhaserEffectDepthSB)).setProgress(owner.currentEffect.phaserDepth);
		((SeekBar)owner.findViewById(R.id.F2_PhaserEffectDryWetSB)).setProgress(owner.currentEffect.phaserDryWet);
		((SeekBar)owner.findViewById(R.id.F2_PhaserEffectStagesSB)).setProgress(owner.currentEffect.phaserStages);
		// Stops processing only when phaser is enabled and nothing is busy.
		if (owner.currentEffect.phaserEnabled && !owner.busy)
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
