/*
 * Closes the dialog without calling FontsListener, so edits held in StyleState never reach the
 * caller.
 */
package com.brinotia.vclib.Dialogs;

import android.app.Dialog;
import android.view.View;

public final class CancelButtonListener
implements View.OnClickListener {

  final Dialog dialog;

  final FontsDialog fontsDialog;

  public CancelButtonListener(FontsDialog fdl, Dialog di) {
    fontsDialog = fdl;
    dialog = di;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
  }
}
