package com.brinotia.vclib;

import android.widget.CompoundButton;

final class ReverbEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    ReverbEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The flag is stored and pushed to the engine immediately. The restart runs when
        // "reverbrestart" is on and nothing is busy.
        effects.currentEffect.reverbEnabled = z;
        effects.audioEngine.jniWrapper.JNIenableReverbEffect(z);
        effects.setSectionBackground(R.id.F2_ReverbEffectLLO2, z, R.drawable.reverbborder2);
        if (!effects.busy && effects.prefs.getBoolean("reverbrestart", true)) {
            effects.audioEngine.stopProcessing(effects.isProcessing());
        }
    }
}
