/*
 * Stores the fade-in length only when the seek bar is released; drag positions are ignored. If
 * fade is enabled and the screen is not busy, it deletes the temporary recording file and calls
 * stopProcessing with the current processing state.
 */
package com.brinotia.vclib;

import android.widget.SeekBar;

final class FadeInSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    FadeInSeekBarListener(Form2_Effects effects) {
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
        // Saved before the check, so the new length is kept even when fade is off or the screen is
        // busy.
        this.effects.currentEffect.fadeIn = seekBar.getProgress();
        if (this.effects.currentEffect.fadeEnabled && !this.effects.busy) {
            AudioFileUtils.deleteFile(this.effects.tempRecordedPath);
            this.effects.audioEngine
                    .stopProcessing(this.effects.isProcessing());
        }
    }
}
