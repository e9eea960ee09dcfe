package com.brinotia.vclib;

import android.widget.SeekBar;

final class RobotBandsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Form2_Effects effects;

    RobotBandsSeekBarListener(Form2_Effects effects) {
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
        // The band count is stored only on release. When robot is enabled and not busy, processing stops
        // with true whatever the current processing state.
        this.effects.currentEffect.robotBands = seekBar.getProgress();
        if (this.effects.currentEffect.robotEnabled && !this.effects.busy) {
            this.effects.audioEngine.stopProcessing(true);
        }
    }
}
