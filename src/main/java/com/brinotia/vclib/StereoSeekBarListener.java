/*
 * Sends the stereo value to the current effect and the native engine on every progress change. On
 * release, it calls stopProcessing with the current processing state if all of these hold: not
 * busy, stereo enabled, and the "stereorestart" preference allowing it.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class StereoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    StereoSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        // Uses the progress argument directly; it is the same value getProgress() would return
        // during this callback.
        this.effects.currentEffect.stereo = progress;
        this.effects.audioEngine.jniWrapper.JNIsetStereoEffectStereo(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The "stereorestart" preference is read only after the first two checks pass, and an
        // unset preference counts as true.
        if (!this.effects.busy && this.effects.currentEffect.stereoEnabled
                && this.effects.prefs.getBoolean("stereorestart", true)) {
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
