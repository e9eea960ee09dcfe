/*
 * Sends the tremble depth to the current effect and the native engine on every progress change. On
 * release, it calls stopProcessing with the current processing state if all of these hold: not
 * busy, tremble enabled, and the "tremblerestart" preference allowing it.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class TrembleDepthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    TrembleDepthSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Uses the progress argument directly, unscaled; it is the same value getProgress() would
        // return during this callback.
        this.effects.currentEffect.trembleDepth = progress;
        this.effects.audioEngine.jniWrapper.setTrembleDepth(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The "tremblerestart" preference is read only after the first two checks pass, and an
        // unset preference counts as true.
        if (!this.effects.busy && this.effects.currentEffect.trembleEnabled
                && this.effects.prefs.getBoolean("tremblerestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
