/*
 * Sets the text style of the selected target from the style spinner and redraws that target's two
 * preview views with it, keeping the target's current typeface.
 */
package com.brinotia.vclib.Dialogs;

import android.view.View;
import android.widget.AdapterView;

public final class TextStyleSpinnerListener
implements AdapterView.OnItemSelectedListener {

  final FontsDialog fontsDialog;

  public TextStyleSpinnerListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onItemSelected(AdapterView<?> ad, View v, int pos, long id) {
    if (fontsDialog.viewState.mainRadio.isChecked()) {
      // The spinner position is stored directly as the style, so the items must be ordered as
      // Typeface.NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3; applyStyle selects that same
      // position back.
      fontsDialog.viewState.textStyle = pos;
      // setTypeface with a style asks for that style of the stored typeface, so picking 1 with
      // sans serif shows bold sans serif.
      fontsDialog.viewState.exampleText1.setTypeface(fontsDialog.viewState.textTypeface,
                                                     fontsDialog.viewState.textStyle);
      fontsDialog.viewState.exampleText2.setTypeface(fontsDialog.viewState.textTypeface,
                                                     fontsDialog.viewState.textStyle);
    } else {
      fontsDialog.viewState.buttonTextStyle = pos;
      fontsDialog.viewState.exampleButton1.setTypeface(fontsDialog.viewState.buttonTypeface,
                                                       fontsDialog.viewState.buttonTextStyle);
      fontsDialog.viewState.exampleButton2.setTypeface(fontsDialog.viewState.buttonTypeface,
                                                       fontsDialog.viewState.buttonTextStyle);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
