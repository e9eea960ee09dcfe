/*
 * Applies the chorus checkbox state to currentEffect, the native engine and the section
 * background. It then calls stopProcessing unless the owner is busy or the "chorusrestart"
 * preference (default true) is off.
 */
package com.brinotia.vclib;

import android.widget.CompoundButton;

final class ChorusEnableCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final Form2_Effects owner;

	ChorusEnableCheckListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		owner.currentEffect.chorusEnabled = flag;
		owner.audioEngine.jniWrapper.JNIenableChorusEffect(flag);
		owner.setSectionBackground(R.id.F2_ChorusEffectLLO2, flag, R.drawable.chorusborder2);
		if (!owner.busy && owner.prefs.getBoolean("chorusrestart", true))
			owner.audioEngine.stopProcessing(owner.isProcessing());
	}
}
