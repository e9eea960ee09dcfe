/*
 * Applies a background color picked from the color spinner to whichever target the radio buttons
 * select: the list-row preview when mainRadio is checked, otherwise the two example buttons. Each
 * spinner item is a String array of color name and decimal ARGB string built by
 * FontsDialog.getColorEntries. The chosen color and its position go into the shared StyleState,
 * where applyStyle and OkButtonListener read them.
 */
package com.brinotia.vclib.Dialogs;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.brinotia.vclib.CustomViews.ColorSpinnerAdapter;

public final class BgColorSpinnerListener
implements AdapterView.OnItemSelectedListener {

  final FontsDialog fontsDialog;

  public BgColorSpinnerListener(FontsDialog fdl) {
    fontsDialog = fdl;
  }

  @Override
  public final void onItemSelected(AdapterView<?> ad, View v, int pos, long id) {
    // entry[1] holds the color as a signed decimal string, so 0xff0000ff arrives as "-16776961"
    // and Integer.valueOf turns it back into the same int.
    String[] entry = (String[]) ad.getItemAtPosition(pos);

    if (fontsDialog.viewState.mainRadio.isChecked()) {
      fontsDialog.viewState.bgColor = Integer.valueOf(entry[1]);
      fontsDialog.viewState.bgColorIndex = pos;
      fontsDialog.viewState.exampleRowLayout.setBackgroundColor(fontsDialog.viewState.bgColor);
    } else {
      fontsDialog.viewState.buttonBgColor = Integer.valueOf(entry[1]);
      fontsDialog.viewState.buttonBgColorIndex = pos;
      // Only the drawable for the button's current state is recolored, as a gradient from the
      // chosen color to black; other states in the StateListDrawable keep their colors.
      GradientDrawable drawable = (GradientDrawable) ((StateListDrawable) fontsDialog.viewState.exampleButton1.getBackground()).getCurrent();
      drawable.setColors(new int[]{fontsDialog.viewState.buttonBgColor, Color.BLACK});
      drawable = (GradientDrawable) ((StateListDrawable) fontsDialog.viewState.exampleButton2.getBackground()).getCurrent();
      drawable.setColors(new int[]{fontsDialog.viewState.buttonBgColor, Color.BLACK});
    }

    ((ColorSpinnerAdapter) fontsDialog.viewState.bgColorSpinner.getAdapter()).selectedPosition = pos;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}
