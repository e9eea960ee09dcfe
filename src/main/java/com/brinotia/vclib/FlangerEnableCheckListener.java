package com.brinotia.vclib;

import android.widget.CompoundButton;

final class FlangerEnableCheckListener implements CompoundButton.OnCheckedChangeListener
{

	final Form2_Effects owner;

	FlangerEnableCheckListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        owner.currentEffect.flangerEnabled = isChecked;
		 owner.audioEngine.jniWrapper.JNIenableFlangerEffect(isChecked);
        owner.setSectionBackground(R.id.F2_FlangerEffectLLO2, isChecked, R.drawable.flangerborder2);
		 // As on slider releases, this restart is skipped while busy; it runs on both enabling
		 // and disabling, and the preference defaults to true.
		 if (!owner.busy && owner.prefs.getBoolean("flangerrestart", true))
		 {
			 owner.audioEngine.stopProcessing(owner.isProcessing());
		 }
    }


}
