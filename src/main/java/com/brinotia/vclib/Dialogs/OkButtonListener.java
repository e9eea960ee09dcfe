/*
 * Collects both targets' current values from StyleState into a Bundle and passes it to
 * FontsListener, then closes the dialog. Nothing is written to SharedPreferences here; storing the
 * result is up to the listener.
 */
package com.brinotia.vclib.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

public final class OkButtonListener
implements View.OnClickListener {

  final Dialog dialog;

  final FontsDialog fontsDialog;

  public OkButtonListener(FontsDialog fdl, Dialog di) {
    fontsDialog = fdl;
    dialog = di;
  }

  @Override
  public final void onClick(View v) {
    // Typefaces go out as indices 0 to 3 via typefaceToIndex, the form typefaceFromIndex reads
    // back; sizes go out as floats and glow flags as booleans.
    Bundle data = new Bundle();

    data.putInt("lvtextcolor", fontsDialog.viewState.textColor);
    data.putInt("lvbgcolor", fontsDialog.viewState.bgColor);
    data.putInt("lvbordercolor", fontsDialog.viewState.borderColor);
    data.putFloat("lvtextsize", fontsDialog.viewState.textSize);
    data.putInt("lvtextsyle", fontsDialog.viewState.textStyle);
    data.putInt("lvtexttypeface", FontsDialog.typefaceToIndex(fontsDialog.viewState.textTypeface));
    data.putBoolean("lvtextglow", fontsDialog.viewState.textGlow);
    data.putInt("butttextcolor", fontsDialog.viewState.buttonTextColor);
    data.putInt("buttbgcolor", fontsDialog.viewState.buttonBgColor);
    data.putInt("buttbordercolor", fontsDialog.viewState.buttonBorderColor);
    data.putFloat("butttextsize", fontsDialog.viewState.buttonTextSize);
    data.putInt("butttextstyle", fontsDialog.viewState.buttonTextStyle);
    data.putInt("butttexttypeface", FontsDialog.typefaceToIndex(fontsDialog.viewState.buttonTypeface));
    data.putBoolean("butttextglow", fontsDialog.viewState.buttonTextGlow);

    // listener must be non-null; it is called before dismiss, so it runs while the dialog is still
    // showing.
    fontsDialog.listener.onFontsSelected(data);
    dialog.dismiss();
  }
}
