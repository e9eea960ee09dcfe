/*
 * Unlike the save button's listener, a click here writes nothing to the database or preferences
 * and leaves currentEffect and the form title as they are.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.view.View;

//========Cancel button click event: closes the dialog=======================
final class SaveEffectCancelClickListener implements View.OnClickListener {
    final Form2_Effects effects;
    final Dialog dialog;

    SaveEffectCancelClickListener(Form2_Effects effects, Dialog dialog) {
        this.effects = effects;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
