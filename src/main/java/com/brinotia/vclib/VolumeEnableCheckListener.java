package com.brinotia.vclib;

import android.widget.CompoundButton;

final class VolumeEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    VolumeEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stores the flag on the effect and applies it to the native engine. Restarts processing
        // only when nothing is busy and the volumerestart preference allows it (default true).
        this.effects.currentEffect.volumeEnabled = isChecked;
        this.effects.audioEngine.jniWrapper.JNIenableVolumeEffect(isChecked);
        this.effects.setSectionBackground(R.id.F2_VolumeEffectLLO2, isChecked,
                R.drawable.gainborder2);
        if (!this.effects.busy && this.effects.prefs.getBoolean("volumerestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
