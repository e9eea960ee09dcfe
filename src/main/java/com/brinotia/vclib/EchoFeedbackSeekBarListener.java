/*
 * Copies the echo feedback seek bar into Form2_Effects' current effect and passes it to the native
 * feedback setter; the end of a drag may call stopProcessing.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class EchoFeedbackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    EchoFeedbackSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        effects.currentEffect.echoFeedback = seekBar.getProgress();
        // Goes through JNIsetEchoEffectFeedBack rather than a setEcho setter; the stored field and
        // the native call get the same number.
        effects.audioEngine.jniWrapper.JNIsetEchoEffectFeedBack(seekBar.getProgress());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (!effects.busy && effects.currentEffect.echoEnabled) {
            if (effects.prefs.getBoolean("echorestart", true)) {
                // Called with the form's current processing state as its argument.
                effects.audioEngine.stopProcessing(effects.isProcessing());
            }
        }
    }
}
