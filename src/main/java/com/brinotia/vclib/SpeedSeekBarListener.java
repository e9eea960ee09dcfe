/*
 * Stores speed into the current effect on every progress change, with no native call. On release
 * it may call stopProcessing, passing the current processing state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    SpeedSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress is stored unscaled; no jniWrapper setter is called, unlike the reverb
        // and flanger bars.
        effects.currentEffect.speed = seekBar.getProgress();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Speed belongs to the pitch section, so it checks pitchEnabled and the "pitchrestart"
        // preference.
        if (!effects.busy && effects.currentEffect.pitchEnabled) {
            // An unset "pitchrestart" preference counts as true, so by default a release with
            // pitch enabled stops processing.
            if (effects.prefs.getBoolean("pitchrestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
