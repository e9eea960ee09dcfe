/*
 * Opens the recordings list unless a save render is busy. It clears promptForSave, which
 * EngineResultListener checks before rerunning a stopped run, stops processing, and then starts
 * Form3_RecordingsList for result with request code 1, passing the storage directory and screen
 * height.
 */
package com.brinotia.vclib;

import android.content.Intent;
import android.view.View;

final class RecordingsClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    RecordingsClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        if (this.effects.busy) {
            return;
        }
        this.effects.promptForSave = false;
        this.effects.audioEngine.stopProcessing(this.effects.isProcessing());
        Intent intent = new Intent(this.effects.getBaseContext(), Form3_RecordingsList.class);
        intent.putExtra("sddir", this.effects.sdDir);
        intent.putExtra("screenheightpx", this.effects.screenHeightPx);
        this.effects.startActivityForResult(intent, 1);
    }
}
