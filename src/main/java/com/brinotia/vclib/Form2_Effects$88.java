package com.brinotia.vclib;

import android.widget.CompoundButton;

final class Form2_Effects$88 implements CompoundButton.OnCheckedChangeListener
{

	final Form2_Effects owner;

	Form2_Effects$88(Form2_Effects t)
	{
		owner = t;
	}

	@Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        owner.currentEffect.flangerEnabled = isChecked;
		 owner.audioEngine.jniWrapper.JNIenableFlangerEffect(isChecked);
        owner.setSectionBackground(R.id.F2_FlangerEffectLLO2, isChecked, R.drawable.flangerborder2);
		 // Unlike slider releases, this restart ignores busy and runs on both enabling and
		 // disabling; the preference defaults to true.
		 if (owner.prefs.getBoolean("flangerrestart", true))
		 {
			 owner.audioEngine.stopProcessing(owner.isProcessing());
		 }
    }


}
