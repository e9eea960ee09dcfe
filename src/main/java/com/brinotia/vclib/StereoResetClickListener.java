/*
 * Resets the stereo width slider to the default value that a freshly built EffectSettings
 * supplies.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;
import com.brinotia.vclib.EffectSettings;

final class StereoResetClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	StereoResetClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * Only the slider is moved here; currentEffect and the native engine are changed only by any
	 * listener attached to it.
	 */
	public void onClick(View view)
	{
		((SeekBar)owner.findViewById(R.id.F2_StereoEffectStereoSB)).setProgress((new EffectSettings()).stereo);
	}
}
