/*
 * Shows or hides the flanger drop-down panel of the effect editor on each click of its header,
 * scrolling the editor to that section when it opens.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class FlangerDropDownClickListener implements View.OnClickListener
{
	final Form2_Effects owner;



	FlangerDropDownClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onClick(View view)
    {
        // Toggles the flanger drop-down; only opening scrolls, bringing its parent into view with
        // offset 0.
        LinearLayout layout =owner.findViewById(R.id.F2_FlangerEffectDDLLO);
        if (layout.getVisibility() == View.VISIBLE)
        {
            layout.setVisibility(View.GONE);
        }
        else
        {
            layout.setVisibility(View.VISIBLE);
            // The panel's parent must be a LinearLayout, or this cast throws ClassCastException.
            owner.scrollToView((LinearLayout) (layout.getParent()), 0);
        }
    }
}
