/*
 * Keeps the echo delay of Form2_Effects' current effect and the native echo setting equal to its
 * seek bar, and after a drag may call stopProcessing.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class EchoDelaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    EchoDelaySeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for progress set in code too, as fromUser is not checked.
        effects.currentEffect.echoDelay = seekBar.getProgress();
        effects.audioEngine.jniWrapper.setEchoDelay(seekBar.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing happens while the form is busy or echo is off.
        if (!effects.busy && effects.currentEffect.echoEnabled) {
            if (effects.prefs.getBoolean("echorestart", true)) {
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
