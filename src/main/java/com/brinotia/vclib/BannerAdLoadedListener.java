/*
 * Once ads load, puts AdManager's second banner view, centred, into the effects screen's F2_adLLO
 * layout.
 */
package com.brinotia.vclib;

import android.view.Gravity;
import android.widget.LinearLayout;

final class BannerAdLoadedListener implements AdManager.AdLoadedListener
{
	final Form2_Effects owner;

	BannerAdLoadedListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	/**
	 * Removes any earlier banner so repeated loads never stack views.
	 */
	public void onAdsLoaded()
	{
		LinearLayout view = (LinearLayout) owner.findViewById(R.id.F2_adLLO);
		view.removeAllViews();
		view.setGravity(Gravity.CENTER);
		view.addView(AdManager.getSecondBannerView());
	}
}
