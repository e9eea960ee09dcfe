/*
 * Handles the discard choice of a confirmation dialog. It saves whether the dialog should appear
 * again, dismisses the dialog, then closes the owner's editor without stopping processing itself.
 */
package com.brinotia.vclib;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class DiscardChangesClickListener implements View.OnClickListener
{
	final Form2_Effects owner; 

	final SharedPreferences val$preferences;
	final CheckBox  val$box;
	final Dialog  val$dialog;

	DiscardChangesClickListener(Form2_Effects owner, SharedPreferences preferences, CheckBox box, Dialog dialog)
	{
		this.owner = owner;
		val$preferences = preferences;
		val$box = box;
		val$dialog = dialog;
	}

	@Override
    public final void onClick(View view)
    {
        // Stores the inverse of the checkbox, so a ticked box saves false under this key.
        val$preferences.edit().putBoolean("showDiscardChangesDialog", !val$box.isChecked()).apply();
        val$dialog.dismiss();
		owner.closeEditor();
    }
}
