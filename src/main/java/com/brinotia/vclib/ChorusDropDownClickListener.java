/*
 * Toggles the chorus settings panel. A visible panel is hidden; otherwise the panel is shown and
 * the owner scrolls to its parent layout.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class ChorusDropDownClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	ChorusDropDownClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		LinearLayout layout = (LinearLayout) owner.findViewById(R.id.F2_ChorusEffectDDLLO);
		if (layout.getVisibility() == View.VISIBLE)
		{
			layout.setVisibility(View.GONE);
			// This return stops the hide branch from falling through to the show branch.
			return;
		}
		layout.setVisibility(View.VISIBLE);
		owner.scrollToView((LinearLayout) layout.getParent(), 0);
	}
}
