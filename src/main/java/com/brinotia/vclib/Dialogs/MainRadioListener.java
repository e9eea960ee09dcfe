/*
 * Switches the dialog to editing list-row text when its radio becomes checked: it unchecks
 * buttonsRadio, shows the border color controls, saves true under "maintextrbchecked" and reloads
 * that style via applyStyle.
 */
package com.brinotia.vclib.Dialogs;

import android.view.View;
import android.widget.CompoundButton;

public final class MainRadioListener
implements CompoundButton.OnCheckedChangeListener {

  final FontsDialog fontsDialog;

  public MainRadioListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onCheckedChanged(CompoundButton cb, boolean check) {
    // Ignoring the uncheck event keeps the radio listeners from bouncing, and ButtonsRadioListener
    // keeps the same guard for the reverse case.
    if (cb.isChecked()) {
      fontsDialog.viewState.buttonsRadio.setChecked(false);
      fontsDialog.viewState.borderColorLayout.setVisibility(View.VISIBLE);
      fontsDialog.viewState.borderColorGreyBorder.setVisibility(View.VISIBLE);

      fontsDialog.prefs.edit().putBoolean("maintextrbchecked", true).apply();
      FontsDialog.applyStyle(fontsDialog.viewState);
    }
  }
}
