package com.brinotia.vclib;

/**
 * Mirrors engine status onto the screen: any status message marks processing active, and hideStatus
 * marks it inactive.
 */
final class EngineStatusListener implements VoiceChangerActivity.StatusListener {
    final Form2_Effects effects;

    EngineStatusListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void showStatus(String statusMessage) {
        this.effects.processingText.setText(statusMessage);
        this.effects.setProcessing(true);
    }

    @Override
    public final void hideStatus() {
        this.effects.setProcessing(false);
    }
}
