/*
 * Toggles the stereo effect's option panel on each click; opening it also scrolls the screen to
 * the panel's parent layout.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class StereoDropDownClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    StereoDropDownClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout layout = this.effects
                .findViewById(R.id.F2_StereoEffectDDLLO);
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            this.effects.scrollToView((LinearLayout) layout.getParent(), 0);
        }
    }
}
