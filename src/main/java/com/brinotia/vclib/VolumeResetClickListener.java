/*
 * Sets the volume seekbar to the default of a fresh EffectSettings. currentEffect is not written
 * here, and no stopProcessing call is made.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;
import com.brinotia.vclib.EffectSettings;

final class VolumeResetClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	VolumeResetClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		((SeekBar)owner.findViewById(R.id.F2_VolumeEffectVolumeSB)).setProgress((new EffectSettings()).volume);
	}
}
