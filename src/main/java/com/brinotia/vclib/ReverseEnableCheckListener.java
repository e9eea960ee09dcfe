/*
 * Records the reverse flag on the current effect. When not busy, it stops processing with false
 * and only then passes the flag to the native engine, so while busy the native reverse state is
 * not changed.
 */
package com.brinotia.vclib;

import android.widget.CompoundButton;

final class ReverseEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    ReverseEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.effects.currentEffect.reverseEnabled = isChecked;
        if (!this.effects.busy) {
            this.effects.audioEngine
                    .stopProcessing(false);
            this.effects.audioEngine.jniWrapper.JNIenableReverseEffect(isChecked);
        }

        // The border follows the checkbox whether or not the engine was touched.
        this.effects.setSectionBackground(R.id.F2_ReverseEffectLLO, isChecked, R.drawable.reverseborder);
    }
}
