/*
 * Toggles the robot effect's option panel on each click, hiding it if visible, otherwise showing
 * it and scrolling the screen to the panel's parent layout.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;

final class RobotDropDownClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    RobotDropDownClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout layout = this.effects.findViewById(R.id.F2_RobotEffectDDLLO);
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            this.effects.scrollToView((LinearLayout) layout.getParent(), 0);
        }
    }
}
