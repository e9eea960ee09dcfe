/*
 * Stores the leading-silence length only when the seek bar is released. If silence is enabled and
 * the screen is not busy, it then does three things in order: resets the progress animator to 0,
 * deletes the temporary recording file, and calls stopProcessing with the current processing
 * state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class SilenceInSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    SilenceInSeekBarListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saved before the check, so the new length is kept even when silence is off or the screen
        // is busy.
        this.effects.currentEffect.silenceIn = seekBar.getProgress();
        if (this.effects.currentEffect.silenceEnabled && !this.effects.busy) {
            this.effects.resetProgressAnimator(0.0F);
            AudioFileUtils.deleteFile(this.effects.tempRecordedPath);
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
