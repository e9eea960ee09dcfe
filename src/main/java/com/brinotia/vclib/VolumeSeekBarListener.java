/*
 * Mirrors the tremble listener for volume: live updates while the bar moves, and an optional
 * stopProcessing call when the touch ends.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    VolumeSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Reads the bar's progress, which equals the progress argument, into the effect's volume.
        this.effects.currentEffect.volume = seekBar.getProgress();
        // Sends the stored field rather than the argument, so the effect and the engine hold the
        // same value.
        this.effects.audioEngine.jniWrapper.setVolume(this.effects.currentEffect.volume);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Stops only on release, when the screen is not busy, volume is enabled and the
        // "volumerestart" preference, true by default, allows it.
        if (!this.effects.busy && this.effects.currentEffect.volumeEnabled
                && this.effects.prefs.getBoolean("volumerestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
