package com.brinotia.vclib;

import android.widget.CompoundButton;

final class PhaserEnableCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final Form2_Effects owner;


	PhaserEnableCheckListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        owner.currentEffect.phaserEnabled = isChecked;
       owner.audioEngine.jniWrapper.JNIenablePhaserEffect(isChecked);
        owner.setSectionBackground(R.id.F2_PhaserEffectLLO2, isChecked, R.drawable.phaserborder2);
        // Restarts on every toggle, on or off, with the busy check the slider handlers use; the
        // preference defaults to true.
        if (!owner.busy && owner.prefs.getBoolean("phaserrestart", true))
        {
            owner.audioEngine.stopProcessing(owner.isProcessing());
        }
    }
}
