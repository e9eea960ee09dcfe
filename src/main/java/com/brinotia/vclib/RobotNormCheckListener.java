package com.brinotia.vclib;

import android.widget.CompoundButton;

final class RobotNormCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    RobotNormCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.effects.currentEffect.robotNorm = isChecked;
        // Changing normalize stops processing only when robot is enabled and not busy, and always
        // passes true.
        if (this.effects.currentEffect.robotEnabled) {
            if (this.effects.busy) return;
            this.effects.audioEngine.stopProcessing(true);
        }
    }
}
