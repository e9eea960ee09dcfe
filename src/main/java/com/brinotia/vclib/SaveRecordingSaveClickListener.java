/*
 * Save button of the save-recording dialog: checks the trimmed name, then starts a busy render and
 * closes the dialog.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class SaveRecordingSaveClickListener implements View.OnClickListener {
    final EditText nameInput;
    final Form2_Effects effects;
    final Dialog dialog;

    SaveRecordingSaveClickListener(Form2_Effects effects, EditText nameInput, Dialog dialog) {
        this.effects = effects;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = this.nameInput.getText().toString().trim();
        // A field of only spaces or tabs trims to "" and gets the toast instead of starting a
        // render.
        if (name.replace(" ", "").replace("\t", "").equals("")) {
            this.effects.showToast("enter a filename");
        } else {
            // busy is set before processEffect: EngineResultListener uses it to save the rendered
            // file when the run ends, and toggles skip stopping the engine while it holds.
            this.effects.busy = true;
            this.effects.saveDialogSettings(this.dialog, name);
            this.effects.processEffect(this.effects.busy);
            this.dialog.dismiss();
        }
    }
}
