package com.brinotia.vclib;

import android.view.View;
import android.widget.SeekBar;
import com.brinotia.vclib.EffectSettings;

final class SilenceResetClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	SilenceResetClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// A fresh EffectSettings supplies the defaults for both sliders.
		EffectSettings effectsettings = new EffectSettings();
		((SeekBar)owner.findViewById(R.id.F2_SilenceEffectInSB)).setProgress(effectsettings.silenceIn);
		((SeekBar)owner.findViewById(R.id.F2_SilenceEffectOutSB)).setProgress(effectsettings.silenceOut);
		// currentEffect is also set directly, so it holds the defaults whatever the seekbar
		// listeners do.
		owner.currentEffect.silenceIn = effectsettings.silenceIn;
		owner.currentEffect.silenceOut = effectsettings.silenceOut;
		AudioFileUtils.deleteFile(owner.tempRecordedPath);
		if (owner.currentEffect.silenceEnabled && !owner.busy)
		{
			// The sweep is reset to the new length before stopping, only when silence is enabled
			// and nothing is busy.
			owner.resetProgressAnimator(0.0F);
			owner.audioEngine.stopProcessing(owner.isProcessing());
		}
	}
}
