package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;
import com.brinotia.vclib.EffectSettings;

final class Form2_Effects$13 implements View.OnClickListener
{
	final Form2_Effects owner;

	Form2_Effects$13(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		((SeekBar)owner.findViewById(R.id.F2_StereoEffectStereoSB)).setProgress((new EffectSettings()).stereo);
	}
}
