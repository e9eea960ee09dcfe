package com.brinotia.vclib;

import android.widget.CompoundButton;

final class StereoEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    StereoEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stores the flag on the effect and applies it to the native engine. Restarts processing
        // only when nothing is busy and the stereorestart preference allows it (default true).
        this.effects.currentEffect.stereoEnabled = isChecked;
        this.effects.audioEngine.jniWrapper.JNIenableStereoEffect(isChecked);
        this.effects.setSectionBackground(R.id.F2_StereoEffectLLO2, isChecked,
                R.drawable.stereoborder2);
        if (!this.effects.busy && this.effects.prefs.getBoolean("stereorestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
