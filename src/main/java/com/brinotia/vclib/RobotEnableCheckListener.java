/*
 * Records the robot flag and updates its border. Processing stops only when not busy and the
 * engine reports it is running; the fade and silence toggles stop whenever not busy. No native
 * call is made here.
 */
package com.brinotia.vclib;

import android.widget.CompoundButton;

final class RobotEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    RobotEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.effects.currentEffect.robotEnabled = isChecked;
        this.effects.setSectionBackground(R.id.F2_RobotEffectLLO2, isChecked, R.drawable.robotborder2);
        if (!this.effects.busy && this.effects.audioEngine.isProcessing()) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
