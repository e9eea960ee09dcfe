/*
 * Updates the text size of the selected target from the size spinner and resizes that target's two
 * preview views at once.
 */
package com.brinotia.vclib.Dialogs;

import android.view.View;
import android.widget.AdapterView;

public final class TextSizeSpinnerListener
implements AdapterView.OnItemSelectedListener {

  final FontsDialog fontsDialog;

  public TextSizeSpinnerListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onItemSelected(AdapterView<?> ad, View v, int pos, long id) {
    if (fontsDialog.viewState.mainRadio.isChecked()) {
      // Items are numeric strings, so "22" becomes 22.0f, and the single-argument setTextSize
      // treats it as scaled pixels. No index is stored, since applyStyle finds the position again
      // from the size.
      fontsDialog.viewState.textSize = Float.valueOf((String) ad.getItemAtPosition(pos));
      fontsDialog.viewState.exampleText1.setTextSize(fontsDialog.viewState.textSize);
      fontsDialog.viewState.exampleText2.setTextSize(fontsDialog.viewState.textSize);
    } else {
      fontsDialog.viewState.buttonTextSize = Float.valueOf((String) ad.getItemAtPosition(pos));
      fontsDialog.viewState.exampleButton1.setTextSize(fontsDialog.viewState.buttonTextSize);
      fontsDialog.viewState.exampleButton2.setTextSize(fontsDialog.viewState.buttonTextSize);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
