package com.brinotia.vclib;

final class EngineResultListener implements VoiceChangerActivity.ResultListener {
    final Form2_Effects effects;

    EngineResultListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onResult(int resultCode) {
        this.effects.progressAnimator.cancel();
        if (resultCode == 1) {
            // Only result code 1 records a duration; nanoseconds are divided by 1E06, so
            // 2,500,000,000 ns gives 2500 ms.
            long elapsedMillis = (long) ((System.nanoTime() - this.effects.elapsedTime) / 1E06);
            this.effects.resetProgressAnimator(elapsedMillis);
        }

        // A busy run (the render of "save recording") ends by clearing busy and saving the
        // rendered file; otherwise a run stopped by a change (promptForSave still set) reruns
        // with the current effect, and any other end returns the screen to idle.
        if (this.effects.busy) {
            this.effects.busy = false;
            this.effects.audioEngine.stopProcessing(this.effects.isProcessing());
            this.effects.saveFinishedRecording();
            this.effects.onProcessingFinished();
        } else {
            if (resultCode != -1 || !this.effects.promptForSave) {
                this.effects.onProcessingFinished();
            } else if (this.effects.audioEngine != null) {
                this.effects.audioEngine.processAudio(
                        this.effects.currentEffect,
                        this.effects.recordedWavPath,
                        this.effects.tempRecordedPath,
                        this.effects.robotPath,
                        this.effects.carrierWavPath,
                        this.effects.finishedWavPath,
                        false
                );
            }
        }

        // A finish requested earlier happens only once a result arrives.
        if (this.effects.pendingFinish && this.effects.audioEngine != null) {
            this.effects.finish();
        }
    }
}
