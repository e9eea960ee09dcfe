package com.brinotia.vclib;

import android.widget.SeekBar;

final class RobotLengthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    RobotLengthSeekBarListener(Form2_Effects effects) {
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
        // The length is stored only on release. When robot is enabled and not busy, processing stops
        // with true whatever the current processing state.
        this.effects.currentEffect.robotLength = seekBar.getProgress();
        if (this.effects.currentEffect.robotEnabled && !this.effects.busy) {
            this.effects.audioEngine.stopProcessing(true);
        }
    }
}
