package com.brinotia.vclib;

final class Form2_Effects$28 implements VoiceChangerActivity.ReadyListener {
    final Form2_Effects effects;

    Form2_Effects$28(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onFinished() {
        this.effects.progressAnimator.start();
        // Stamps nanoTime here so onResult can measure elapsed milliseconds.
        this.effects.elapsedTime = System.nanoTime();
    }
}
