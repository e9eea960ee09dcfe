/*
 * Keeps the echo low-cut of Form2_Effects' current effect and the native setting equal to its seek
 * bar, and may call stopProcessing when the user lets go.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class EchoLowCutSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    EchoLowCutSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stored on the current effect first, so that object keeps the value alongside the native
        // one.
        effects.currentEffect.echoLowCut = seekBar.getProgress();
        effects.audioEngine.jniWrapper.setEchoLowCut(seekBar.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (!effects.busy && effects.currentEffect.echoEnabled) {
            // The echorestart preference defaults to true, so the call happens unless it was set
            // to false.
            if (effects.prefs.getBoolean("echorestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
