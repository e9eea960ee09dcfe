/*
 * Handles the stop choice of the discard dialog. It stops processing, saves whether the dialog
 * should appear again, closes the editor and then dismisses the dialog.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class StopDiscardChangesClickListener implements View.OnClickListener
{

	final Form2_Effects owner;

	final SharedPreferences val$preferences;
	final CheckBox  val$box;
	final Dialog  val$dialog;

	StopDiscardChangesClickListener(Form2_Effects owner, SharedPreferences preferences, CheckBox box, Dialog dialog)
	{
		
		this.owner = owner;
		val$preferences = preferences;
		val$box = box;
		val$dialog = dialog;
	}

	@Override
    public final void onClick(View view)
    {
		// Unlike the plain discard handler, this one stops processing first. Next, a ticked box
		// stores false under the preference key.
		owner.audioEngine.stopProcessing(owner.isProcessing());
        val$preferences.edit().putBoolean("showDiscardChangesDialog", !val$box.isChecked()).apply();
		owner.closeEditor();
        val$dialog.dismiss();
    }
}
