package com.brinotia.vclib;

import android.widget.CompoundButton;

final class TrembleEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    TrembleEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stores the flag on the effect and applies it to the native engine. Restarts processing
        // only when nothing is busy and the tremblerestart preference allows it (default true).
        this.effects.currentEffect.trembleEnabled = isChecked;
        this.effects.audioEngine.jniWrapper.JNIenableTrembleEffect(isChecked);
        this.effects.setSectionBackground(R.id.F2_TrembleEffectLLO2, isChecked, R.drawable.trembleborder2);
        if (!this.effects.busy && this.effects.prefs.getBoolean("tremblerestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
