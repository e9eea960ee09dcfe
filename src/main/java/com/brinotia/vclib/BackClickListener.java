/*
 * Handles the back button: unless the owner is busy, it stops any running processing without a
 * save prompt, then closes the editor.
 */
package com.brinotia.vclib;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	BackClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		if (!owner.busy)
		{
			if (owner.audioEngine.isProcessing())
			{
				owner.promptForSave = false;
				owner.audioEngine.stopProcessing(owner.isProcessing());
			}
			owner.closeEditor();
		}
	}
}
