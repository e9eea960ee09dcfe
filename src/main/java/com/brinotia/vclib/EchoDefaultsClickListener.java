/*
 * Restores the six echo settings from the semicolon-separated preset string in currentEffect and
 * sets each matching seekbar. It calls stopProcessing when echo is enabled and the owner is not
 * busy.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class EchoDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	EchoDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// The field order is delay;amount;feedback;pan;lowCut;dryWet. With fewer than six fields
		// this throws after the earlier fields are stored, which leaves currentEffect partly
		// updated and no seekbar moved.
		String as[] = owner.currentEffect.echoPresetValues.split(";");
		owner.currentEffect.echoDelay = Integer.valueOf(as[0]);
		owner.currentEffect.echoAmount = Integer.valueOf(as[1]);
		owner.currentEffect.echoFeedback = Integer.valueOf(as[2]);
		owner.currentEffect.echoPan = Integer.valueOf(as[3]);
		owner.currentEffect.echoLowCut = Integer.valueOf(as[4]);
		owner.currentEffect.echoDryWet = Integer.valueOf(as[5]);
		((SeekBar)owner.findViewById(R.id.F2_EchoEffectDelaySB)).setProgress(owner.currentEffect.echoDelay);
		((SeekBar)owner.findViewById(R.id.F2_EchoEffectAmountSB)).setProgress(owner.currentEffect.echoAmount);
		((SeekBar)owner.findViewById(R.id.F2_EchoEffectFeedBackSB)).setProgress(owner.currentEffect.echoFeedback);
		((SeekBar)owner.findViewById(R.id.F2_EchoEffectPanSB)).setProgress(owner.currentEffect.echoPan);
		((SeekBar)owner.findViewById(R.id.F2_EchoEffectLowCutSB)).setProgress(owner.currentEffect.echoLowCut);
		((SeekBar)owner.findViewById(R.id.F2_EchoEffectDryWetSB)).setProgress(owner.currentEffect.echoDryWet);
		// The seekbars are set before this check, so they change even when echo is off or the
		// owner is busy.
		if (owner.currentEffect.echoEnabled && !owner.busy)
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
