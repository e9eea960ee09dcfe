/*
 * Cancel button of the save-recording dialog: it only dismisses the dialog, leaving busy and the
 * engine untouched.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.view.View;

final class SaveRecordingCancelClickListener implements View.OnClickListener {
    final Form2_Effects effects;
    final Dialog dialog;

    SaveRecordingCancelClickListener(Form2_Effects effects, Dialog dialog) {
        this.effects = effects;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
