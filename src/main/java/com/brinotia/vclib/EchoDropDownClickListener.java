/*
 * Shows or hides the echo section's drop-down panel on each click, based on its current
 * visibility.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class EchoDropDownClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    EchoDropDownClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the echo drop-down. Only opening it scrolls its parent into view.
        LinearLayout linearLayout = (LinearLayout) effects.findViewById(R.id.F2_EchoEffectDDLLO);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            // Scrolls to the panel's direct parent, with offset 0, only after the panel has been
            // made visible.
            effects.scrollToView((LinearLayout) linearLayout.getParent(), 0);
        }
    }
}
