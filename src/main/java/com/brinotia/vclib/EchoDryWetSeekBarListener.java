/*
 * Mirrors the echo dry/wet seek bar into Form2_Effects' current effect and the native engine;
 * releasing the thumb may call stopProcessing.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class EchoDryWetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    EchoDryWetSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        effects.currentEffect.echoDryWet = progress;
        effects.audioEngine.jniWrapper.setEchoDryWet(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Three conditions must hold: the form is not busy, echo is enabled, and echorestart is
        // true, which it is when never set.
        if (!effects.busy && effects.currentEffect.echoEnabled) {
            if (effects.prefs.getBoolean("echorestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
