/*
 * Switches the dialog to editing button styles when its radio becomes checked: it unchecks
 * mainRadio, hides the border color controls, saves false under "maintextrbchecked" and reloads
 * the button style into the previews and spinners.
 */
package com.brinotia.vclib.Dialogs;

import android.view.View;
import android.widget.CompoundButton;

public final class ButtonsRadioListener
implements CompoundButton.OnCheckedChangeListener {

  final FontsDialog fontsDialog;

  public ButtonsRadioListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onCheckedChanged(CompoundButton cb, boolean check) {
    // The guard turns an uncheck event into a no-op, so only the newly checked radio acts and the
    // two radio listeners do not undo each other.
    if (cb.isChecked()) {
      fontsDialog.viewState.mainRadio.setChecked(false);
      fontsDialog.viewState.borderColorLayout.setVisibility(View.GONE);
      fontsDialog.viewState.borderColorGreyBorder.setVisibility(View.GONE);

      fontsDialog.prefs.edit().putBoolean("maintextrbchecked", false).apply();
      FontsDialog.applyStyle(fontsDialog.viewState);
    }
  }
}
