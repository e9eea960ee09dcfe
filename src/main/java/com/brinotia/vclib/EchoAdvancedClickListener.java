/*
 * Shows or hides the echo section's advanced settings panel on each click, and changes the clicked
 * TextView's label so it ends in + while the panel is hidden and - while it is shown.
 */
package com.brinotia.vclib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EchoAdvancedClickListener implements View.OnClickListener {
    final Form2_Effects effects;

    EchoAdvancedClickListener(Form2_Effects effects) {
        this.effects = effects;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout linearLayout = (LinearLayout) effects.findViewById(R.id.F2_EchoEffectAdvancedLLO);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            ((TextView) view).setText(" Advanced settings +");
            return;
        }
        ((TextView) view).setText(" Advanced settings -");
        linearLayout.setVisibility(View.VISIBLE);
        // Only the opening path reaches this scroll, passing the panel's grandparent (cast to
        // LinearLayout) and 30 to the form's scrollToView.
        effects.scrollToView((LinearLayout) linearLayout.getParent().getParent(), 30);
    }
}
