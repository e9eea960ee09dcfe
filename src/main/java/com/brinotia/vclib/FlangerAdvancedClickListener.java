/*
 * Shows or hides the flanger's advanced settings panel when its label is clicked. The label ends
 * in minus while the panel is open and in plus while it is closed, and opening scrolls the owner
 * to the section.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FlangerAdvancedClickListener implements View.OnClickListener
{
	final Form2_Effects owner;

	FlangerAdvancedClickListener(Form2_Effects owner)
	{
		this.owner = owner;
	}
    
	@Override
    public final void onClick(View view)
    {
        LinearLayout layout = (LinearLayout) owner.findViewById(R.id.F2_FlangerEffectAdvancedLLO);
        if (layout.getVisibility() == View.VISIBLE)
        {
            layout.setVisibility(View.GONE);
            ((TextView) view).setText(" Advanced settings +");
        }
        else
        {
            ((TextView) view).setText(" Advanced settings -");
            layout.setVisibility(View.VISIBLE);
            // Scrolls to the panel's grandparent rather than the panel; this cast throws if that
            // ancestor is not a LinearLayout.
            owner.scrollToView((LinearLayout)(layout.getParent().getParent()), 30);
        }
    }
}
