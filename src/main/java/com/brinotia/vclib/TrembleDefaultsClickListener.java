/*
 * Restores the tremble frequency and depth from the preset string in currentEffect and sets the
 * two seekbars. No stopProcessing call is made here.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;

final class TrembleDefaultsClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	TrembleDefaultsClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// The field order is freq;depth. A single-field string throws at as[1] after freq is
		// already stored.
		String as[] = owner.currentEffect.tremblePresetValues.split(";");
		owner.currentEffect.trembleFreq = Integer.valueOf(as[0]);
		owner.currentEffect.trembleDepth = Integer.valueOf(as[1]);
		((SeekBar)owner.findViewById(R.id.F2_TrembleEffectTrembleSB)).setProgress(owner.currentEffect.trembleFreq);
		((SeekBar)owner.findViewById(R.id.F2_TrembleEffectStrengthSB)).setProgress(owner.currentEffect.trembleDepth);
	}
}
