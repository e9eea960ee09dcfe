/*
 * Turns a typeface spinner position into a Typeface through FontsDialog.typefaceFromIndex and
 * stores it for the target chosen by the main radio. It then reapplies it, with that target's
 * stored style, to both previews. The spinner's item order must match typefaceFromIndex, and OK
 * sends the choice back as an index through typefaceToIndex.
 */
package com.brinotia.vclib.Dialogs;

import android.view.View;
import android.widget.AdapterView;

/**
 * Typeface spinner listener. The position is read through typefaceFromIndex.
 */
public final class TextTypefaceSpinnerListener
implements AdapterView.OnItemSelectedListener {

  final FontsDialog fontsDialog;

  public TextTypefaceSpinnerListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onItemSelected(AdapterView<?> ad, View v, int pos, long id) {
    // Keeps the target's current style, so bold or italic survives a typeface change.
    if (fontsDialog.viewState.mainRadio.isChecked()) {
      // Only the Typeface field changes here; the style fields are set by the style spinner
      // listener.
      fontsDialog.viewState.textTypeface = FontsDialog.typefaceFromIndex(pos);
      fontsDialog.viewState.exampleText1.setTypeface(fontsDialog.viewState.textTypeface,
                                                     fontsDialog.viewState.textStyle);
      fontsDialog.viewState.exampleText2.setTypeface(fontsDialog.viewState.textTypeface,
                                                     fontsDialog.viewState.textStyle);
    } else {
      fontsDialog.viewState.buttonTypeface = FontsDialog.typefaceFromIndex(pos);
      fontsDialog.viewState.exampleButton1.setTypeface(fontsDialog.viewState.buttonTypeface,
                                                       fontsDialog.viewState.buttonTextStyle);
      fontsDialog.viewState.exampleButton2.setTypeface(fontsDialog.viewState.buttonTypeface,
                                                       fontsDialog.viewState.buttonTextStyle);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
