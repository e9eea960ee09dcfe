package com.brinotia.vclib;

import android.widget.CompoundButton;

final class EqEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    EqEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stores the flag on the effect and applies it to the native engine. Restarts processing
        // only when nothing is busy and the eqrestart preference allows it (default true).
        this.effects.currentEffect.eqEnabled = isChecked;
        this.effects.audioEngine.jniWrapper.JNIenableNBandEQEffect(isChecked);
        this.effects.setSectionBackground(R.id.F2_NBandEffectLLO2, isChecked, R.drawable.eqborder2);
        if (!this.effects.busy && this.effects.prefs.getBoolean("eqrestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
