/*
 * Keeps pitch in the current effect in step with the seek bar on every change. On release, it
 * calls stopProcessing with the current processing state if all of these hold: not busy, pitch
 * enabled, and "pitchrestart" allowing it.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class PitchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    PitchSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No jniWrapper setter is called here; the raw progress is only stored in currentEffect.
        effects.currentEffect.pitch = seekBar.getProgress();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (!effects.busy && effects.currentEffect.pitchEnabled) {
            // An unset "pitchrestart" preference counts as true.
            if (effects.prefs.getBoolean("pitchrestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
