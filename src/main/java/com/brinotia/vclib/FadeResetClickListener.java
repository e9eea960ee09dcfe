/*
 * Resets fade in and fade out to the defaults of a fresh EffectSettings, on both the seekbars and
 * currentEffect. It also deletes the temporary recorded file, then calls stopProcessing when fade
 * is enabled and the owner is not busy.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;
import com.brinotia.vclib.EffectSettings;

final class FadeResetClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	FadeResetClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		EffectSettings effectsettings = new EffectSettings();
		((SeekBar)owner.findViewById(R.id.F2_FadeEffectInSB)).setProgress(effectsettings.fadeIn);
		((SeekBar)owner.findViewById(R.id.F2_FadeEffectOutSB)).setProgress(effectsettings.fadeOut);
		owner.currentEffect.fadeIn = effectsettings.fadeIn;
		owner.currentEffect.fadeOut = effectsettings.fadeOut;
		AudioFileUtils.deleteFile(owner.tempRecordedPath);
		if (owner.currentEffect.fadeEnabled && !owner.busy)
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
