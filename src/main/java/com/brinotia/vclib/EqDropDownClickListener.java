/*
 * Toggles the N-band effect's bands panel between visible and gone on each click, and scrolls the
 * effects screen to the panel's parent when the panel opens.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.vclib.CustomViews.myLLO;

final class EqDropDownClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    EqDropDownClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        myLLO bandsLayout = this.effects
                .findViewById(R.id.F2_NBandEffectBandsDDLLO);
        if (bandsLayout.getVisibility() == View.VISIBLE) {
            bandsLayout.setVisibility(View.GONE);
        } else {
            bandsLayout.setVisibility(View.VISIBLE);
            // The cast requires the panel's direct parent to be a LinearLayout; any other parent
            // type throws ClassCastException here.
            this.effects.scrollToView((LinearLayout) bandsLayout.getParent(), 0);
        }
    }
}
