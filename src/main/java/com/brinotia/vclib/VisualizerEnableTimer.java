/*
 * A single 200 ms countdown that enables the visualizer when it finishes; onTick does nothing, as
 * the interval equals the total.
 */
package com.brinotia.vclib;

import android.os.CountDownTimer;

final class VisualizerEnableTimer extends CountDownTimer {
    final Form2_Effects effects;

    VisualizerEnableTimer(Form2_Effects effects) {
        super(200L, 200L);
        this.effects = effects;
    }

    @Override
    public final void onFinish() {
        this.effects.visualizer.setEnabled(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
