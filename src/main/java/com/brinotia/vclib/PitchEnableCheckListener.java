package com.brinotia.vclib;

import android.widget.CompoundButton;

final class PitchEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    PitchEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Restarts on every toggle when "pitchrestart" is on (default true) and nothing is busy,
        // as the sliders do.
        effects.currentEffect.pitchEnabled = z;
        effects.setSectionBackground(R.id.F2_PitchEffectLLO2, z, R.drawable.pitchborder2);
        if (!effects.busy && effects.prefs.getBoolean("pitchrestart", true)) {
            effects.audioEngine.stopProcessing(effects.isProcessing());
        }
    }
}
