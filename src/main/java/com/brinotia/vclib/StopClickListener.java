/*
 * Unless the owner is busy, stops processing without a save prompt, clears the processing flag
 * through setProcessing(false) and shows an interstitial ad.
 */
package com.brinotia.vclib;

import android.view.View;

final class StopClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	StopClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		if (!owner.busy)
		{
			owner.promptForSave = false;
			owner.audioEngine.stopProcessing(owner.isProcessing());
			owner.setProcessing(false);
			owner.showInterstitialAd();
		}
	}
}
