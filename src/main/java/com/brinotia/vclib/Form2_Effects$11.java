package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;
import com.brinotia.vclib.EffectSettings;

final class Form2_Effects$11 implements View.OnClickListener
{
	final Form2_Effects owner;

	Form2_Effects$11(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * Restores the default volume from a fresh EffectSettings; only the seekbar is set here.
	 */
	public void onClick(View view)
	{
		((SeekBar)owner.findViewById(R.id.F2_VolumeEffectVolumeSB)).setProgress((new EffectSettings()).volume);
	}
}
