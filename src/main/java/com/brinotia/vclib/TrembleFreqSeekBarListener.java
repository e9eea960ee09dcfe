/*
 * Copies each move of the tremble-frequency seek bar into the current effect and the audio engine
 * straight away. When the user lets go, it may call stopProcessing on the engine, passing the
 * screen's isProcessing() state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class TrembleFreqSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    TrembleFreqSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // The raw progress is stored unscaled, so the seek bar's range is the frequency range.
        this.effects.currentEffect.trembleFreq = progress;
        this.effects.audioEngine.jniWrapper.setTrembleFreq(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The stop call happens once per release, not on every step. It also needs the screen not
        // busy, tremble enabled, and the "tremblerestart" preference, which defaults to true.
        if (!this.effects.busy && this.effects.currentEffect.trembleEnabled
                && this.effects.prefs.getBoolean("tremblerestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
