/*
 * Turns the blinking glow preview on or off for the selected target and records the flag that
 * OkButtonListener returns. Both preview views of that target use the shared
 * StyleState.blinkAnimation, started together and stopped with clearAnimation. applyStyle calls
 * glowCheck.setChecked, so switching targets can also run this method when the checkbox state
 * changes.
 */
package com.brinotia.vclib.Dialogs;

import android.widget.CompoundButton;

public final class GlowCheckListener
implements CompoundButton.OnCheckedChangeListener {

  final FontsDialog fontsDialog;

  public GlowCheckListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onCheckedChanged(CompoundButton cb, boolean state) {
    // state is the new checked value; mainRadio then decides which flag and which pair of preview
    // views change.
    if (state) {
      if (fontsDialog.viewState.mainRadio.isChecked()) {
        fontsDialog.viewState.textGlow = true;
        fontsDialog.viewState.exampleText1.startAnimation(fontsDialog.viewState.blinkAnimation);
        fontsDialog.viewState.exampleText2.startAnimation(fontsDialog.viewState.blinkAnimation);
      } else {
        fontsDialog.viewState.buttonTextGlow = true;
        fontsDialog.viewState.exampleButton1.startAnimation(fontsDialog.viewState.blinkAnimation);
        fontsDialog.viewState.exampleButton2.startAnimation(fontsDialog.viewState.blinkAnimation);
      }
    } else {
      if (fontsDialog.viewState.mainRadio.isChecked()) {
        fontsDialog.viewState.textGlow = false;
        fontsDialog.viewState.exampleText1.clearAnimation();
        fontsDialog.viewState.exampleText2.clearAnimation();
      } else {
        fontsDialog.viewState.buttonTextGlow = false;
        fontsDialog.viewState.exampleButton1.clearAnimation();
        fontsDialog.viewState.exampleButton2.clearAnimation();
      }
    }
  }
}
