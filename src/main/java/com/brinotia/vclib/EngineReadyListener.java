/*
 * On engine ready, starts the progress animator and stamps elapsedTime with System.nanoTime(),
 * from which EngineResultListener later computes elapsed milliseconds.
 */
package com.brinotia.vclib;

final class EngineReadyListener implements VoiceChangerActivity.ReadyListener {
    final Form2_Effects effects;

    EngineReadyListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onFinished() {
        this.effects.progressAnimator.start();
        this.effects.elapsedTime = System.nanoTime();
    }
}
