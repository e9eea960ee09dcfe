/*
 * Toggles playback. Unless the owner is busy, it stops running processing without a save prompt,
 * or otherwise starts it through processEffect(false).
 */
package com.brinotia.vclib;

import android.view.View;

final class PlayStopClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	PlayStopClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// This reset happens even when the owner is busy.
		owner.promptForSave = owner.resetPromptFlag;
		if (!owner.busy)
			if (owner.audioEngine.isProcessing())
			{
				owner.promptForSave = false;
				owner.audioEngine.stopProcessing(owner.isProcessing());
				return;
			} else
			{
				owner.processEffect(false);
				return;
			}
	}
}
