/*
 * Mirrors the echo amount seek bar into Form2_Effects' current effect and the native echo setting;
 * when a drag ends it may call the engine's stopProcessing, passing whether the form is
 * processing.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class EchoAmountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    EchoAmountSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress is stored unscaled, the same number the native setter receives.
        effects.currentEffect.echoAmount = progress;
        effects.audioEngine.jniWrapper.setEchoAmount(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (!effects.busy && effects.currentEffect.echoEnabled) {
            if (effects.prefs.getBoolean("echorestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
