package com.brinotia.vclib;

import android.widget.CompoundButton;

final class EchoEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    EchoEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The flag is stored and also pushed to the engine immediately. The restart runs when
        // "echorestart" is on and nothing is busy.
        effects.currentEffect.echoEnabled = z;
        effects.audioEngine.jniWrapper.JNIenableEchoEffect(z);
        effects.setSectionBackground(R.id.F2_EchoEffectLLO2, z, R.drawable.echoborder2);
        if (!effects.busy && effects.prefs.getBoolean("echorestart", true)) {
            effects.audioEngine.stopProcessing(effects.isProcessing());
        }
    }
}
