/*
 * Toggles the pitch drop-down panel between VISIBLE and GONE on each click, reading its current
 * visibility as the only state.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class PitchDropDownClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    PitchDropDownClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the pitch drop-down. Opening it scrolls its parent into view; closing does not
        // scroll.
        LinearLayout linearLayout = (LinearLayout) effects.findViewById(R.id.F2_PitchEffectDDLLO);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            // Offset 0 matches the other drop-down toggles; the Advanced toggles scroll the
            // grandparent with 30 instead.
            effects.scrollToView((LinearLayout) linearLayout.getParent(), 0);
        }
    }
}
