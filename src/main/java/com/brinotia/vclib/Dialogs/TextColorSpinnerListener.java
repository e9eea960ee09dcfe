/*
 * Stores a colour picked in the text colour spinner into whichever target the main radio selects,
 * and recolours that target's two previews. It also records the position in the spinner's adapter
 * so the drop-down shows that item bold. OkButtonListener later reads both stored colours.
 */
package com.brinotia.vclib.Dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.brinotia.vclib.CustomViews.ColorSpinnerAdapter;

/**
 * Text colour spinner listener. Items are the {name, decimal ARGB} pairs made by getColorEntries.
 */
public final class TextColorSpinnerListener
implements AdapterView.OnItemSelectedListener {

  final FontsDialog fontsDialog;

  public TextColorSpinnerListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onItemSelected(AdapterView<?> ad, View v, int pos, long id) {
    String[] entry = (String[]) ad.getItemAtPosition(pos);

    // A colour string that is not a decimal integer makes Integer.valueOf throw before any field
    // changes.
    if (fontsDialog.viewState.mainRadio.isChecked()) {
      // Integer.valueOf accepts the negative decimal form, for example "-16776961" becomes
      // 0xff0000ff.
      fontsDialog.viewState.textColor = Integer.valueOf(entry[1]);
      fontsDialog.viewState.textColorIndex = pos;
      fontsDialog.viewState.exampleText1.setTextColor(Integer.valueOf(entry[1]));
      fontsDialog.viewState.exampleText2.setTextColor(Integer.valueOf(entry[1]));
    } else {
      // The buttons branch mirrors the main one, and OK sends its values under the "butt" keys.
      fontsDialog.viewState.buttonTextColor = Integer.valueOf(entry[1]);
      fontsDialog.viewState.buttonTextColorIndex = pos;
      fontsDialog.viewState.exampleButton1.setTextColor(Integer.valueOf(entry[1]));
      fontsDialog.viewState.exampleButton2.setTextColor(Integer.valueOf(entry[1]));
    }

    ((ColorSpinnerAdapter) fontsDialog.viewState.textColorSpinner.getAdapter()).selectedPosition = pos;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
