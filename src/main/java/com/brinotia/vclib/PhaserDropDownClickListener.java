/*
 * Shows or hides the phaser drop-down panel each time its header is clicked, using the panel's
 * visibility as the only state.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class PhaserDropDownClickListener implements View.OnClickListener
{

	final Form2_Effects owner;

	PhaserDropDownClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}

	@Override
    public final void onClick(View view)
    {
        // Toggles the phaser drop-down; only opening scrolls, bringing the parent into view with
        // offset 0.
        LinearLayout layout = (LinearLayout) owner.findViewById(R.id.F2_PhaserEffectDDLLO);
        if (layout.getVisibility() == View.VISIBLE)
        {
            layout.setVisibility(View.GONE);
        }
        else
        {
            layout.setVisibility(View.VISIBLE);
            // The panel's direct parent must be a LinearLayout or this cast throws
            // ClassCastException.
            owner.scrollToView((LinearLayout) (layout.getParent()), 0);
        }
    }
}
