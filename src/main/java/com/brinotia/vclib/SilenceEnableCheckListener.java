/*
 * Records the silence flag on the current effect; when not busy, resets progress, deletes the file
 * at tempRecordedPath and stops processing. The border follows the checkbox either way.
 */
package com.brinotia.vclib;

import android.widget.CompoundButton;

final class SilenceEnableCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Form2_Effects effects;

    SilenceEnableCheckListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.effects.currentEffect.silenceEnabled = isChecked;
        if (!this.effects.busy) {
            // Unlike the fade toggle, progress restarts from zero here.
            this.effects.resetProgressAnimator(0.0F);
            AudioFileUtils.deleteFile(this.effects.tempRecordedPath);
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }

        this.effects.setSectionBackground(R.id.F2_SilenceEffectLLO2, isChecked,
                R.drawable.silenceborder2);
    }
}
