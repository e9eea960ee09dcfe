/*
 * Records the fade flag on the current effect and, unless a save render has set busy, deletes the
 * file at tempRecordedPath and stops processing.
 */
package com.brinotia.vclib;

import android.widget.CompoundButton;

final class FadeEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    FadeEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.effects.currentEffect.fadeEnabled = isChecked;
        if (!this.effects.busy) {
            AudioFileUtils.deleteFile(this.effects.tempRecordedPath);
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }

        // Runs even while busy, so the border always matches the checkbox even when the engine is
        // left alone.
        this.effects.setSectionBackground(R.id.F2_FadeEffectLLO2, isChecked,
                R.drawable.fadeborder2);
    }
}
