/*
 * Keeps no state of its own: the reverb panel's visibility, read from the view on each click,
 * decides the branch.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class ReverbDropDownClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    ReverbDropDownClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the reverb drop-down. Only opening it scrolls its parent into view.
        LinearLayout linearLayout = (LinearLayout) effects.findViewById(R.id.F2_ReverbEffectDDLLO);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            // The parent must be a LinearLayout for this cast; scrollToView receives it with
            // offset 0, the same as the phaser and pitch drop-downs.
            effects.scrollToView((LinearLayout) linearLayout.getParent(), 0);
        }
    }
}
