/*
 * Records a border color choice for the selected target and, for the list-row target, draws it as
 * the first example text's background stroke. Like the other color listeners it reads the color
 * from entry[1] of the item built by getColorEntries and stores the position so applyStyle can
 * restore the spinner.
 */
package com.brinotia.vclib.Dialogs;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.brinotia.vclib.CustomViews.ColorSpinnerAdapter;

public final class BorderColorSpinnerListener
implements AdapterView.OnItemSelectedListener {

  final FontsDialog fontsDialog;

  public BorderColorSpinnerListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onItemSelected(AdapterView<?> ad, View v, int pos, long id) {
    String[] entry = (String[]) ad.getItemAtPosition(pos);

    if (fontsDialog.viewState.mainRadio.isChecked()) {
      fontsDialog.viewState.borderColor = Integer.valueOf(entry[1]);
      fontsDialog.viewState.borderColorIndex = pos;
      GradientDrawable drawable = (GradientDrawable) fontsDialog.viewState.exampleText1.getBackground();
      // The stroke is 1 pixel wide; in button mode no preview is redrawn, and applyStyle hides the
      // border color controls there.
      drawable.setStroke(1, fontsDialog.viewState.borderColor);
    } else {
      fontsDialog.viewState.buttonBorderColor = Integer.valueOf(entry[1]);
      fontsDialog.viewState.buttonBorderColorIndex = pos;
    }

    ((ColorSpinnerAdapter) fontsDialog.viewState.borderColorSpinner.getAdapter()).selectedPosition = pos;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
