/*
 * Lets the user edit two text styles, one for list rows and one for buttons, and hands the result
 * back through FontsListener. StyleState loads both styles from SharedPreferences and finds the
 * dialog's views; getColorEntries builds the list for the color spinners and records where each
 * stored color sits in it. applyStyle copies the style of whichever target mainRadio selects into
 * the previews and spinners, the listener classes in this package edit the shared viewState, and
 * OkButtonListener packs it into a Bundle. viewState must be assigned before getColorEntries or
 * applyStyle runs, and the color spinners must carry ColorSpinnerAdapter instances.
 */
package com.brinotia.vclib.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinotia.vclib.CustomViews.ColorSpinnerAdapter;
import com.brinotia.vclib.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class FontsDialog {

  /**
   * Tag for Log.e when reading the color resources fails.
   */
  private final String logTag = "__FontsDialog";

  private int initialWidth;

  private int initialHeight;

  private double initialScale;

  public Context context;

  /**
   * Receives the chosen styles from OkButtonListener; the caller must set it before OK is pressed.
   */
  public FontsListener listener;

  public interface FontsListener {
    /**
     * The bundle carries the colors, sizes, styles, typeface indices and glow flags of both
     * targets.
     */
    void onFontsSelected(Bundle bundle);
  }

  /**
   * Source of every default in StyleState; the radio listeners also write "maintextrbchecked"
   * here.
   */
  public SharedPreferences prefs;

  public StyleState viewState;

  public FontsDialog(Context ctx, SharedPreferences pref, int initWidth, int initHeight, double initScale) {
    context = ctx;
    initialWidth = initWidth;
    initialHeight = initHeight;
    initialScale = initScale;
    prefs = pref;
  }

  /**
   * Holds both targets' editable values plus references to the dialog's views, shared by all
   * listener classes. As an inner class its field initializers read prefs from the enclosing
   * FontsDialog, and they and the animation block run before the constructor body, so the values
   * are loaded before any view is looked up.
   */
  public final class StyleState {
    int textColor = prefs.getInt("lvtextcolor", 0xff0000ff);
    int bgColor = prefs.getInt("lvbgcolor", 0xff000000);
    int borderColor = prefs.getInt("lvbordercolor", 0xff0000ff);
    float textSize = prefs.getFloat("lvtextsize", 22);
    boolean textGlow = prefs.getBoolean("lvtextglow", true);
    int textStyle = prefs.getInt("lvtextstyle", Typeface.NORMAL);
    /**
     * Typefaces are stored as indices 0 to 3 and mapped back with typefaceFromIndex.
     */
    Typeface textTypeface = typefaceFromIndex(prefs.getInt("lvtexttypeface", 0));
    int buttonTextColor = prefs.getInt("butttextcolor", 0xff0000ff);
    int buttonBgColor = prefs.getInt("buttbgcolor", 0xff696969);
    int buttonBorderColor = prefs.getInt("buttbordercolor", 0xff0000ff);
    float buttonTextSize = prefs.getFloat("butttextsize", 20);
    boolean buttonTextGlow = prefs.getBoolean("butttextglow", false);
    int buttonTextStyle = prefs.getInt("butttextstyle", Typeface.BOLD);
    Typeface buttonTypeface = typefaceFromIndex(prefs.getInt("butttexttypeface", 0));
    /**
     * Position of each stored color in the list from getColorEntries; stays 0, the first entry, if
     * that method finds no matching color.
     */
    int textColorIndex;
    int bgColorIndex;
    int borderColorIndex;
    int buttonTextColorIndex;
    int buttonBgColorIndex;
    int buttonBorderColorIndex;
    AlphaAnimation blinkAnimation;

    {
      // Shared blink used for glow: alpha falls linearly from 1.0 to 0.3 over 2000 ms, then
      // reverses, endlessly, so one full pulse takes 4 s.
      AlphaAnimation alp = new AlphaAnimation(1.0f, 0.3f);
      alp.setDuration(2000);
      alp.setInterpolator(new LinearInterpolator());
      alp.setRepeatCount(Animation.INFINITE);
      alp.setRepeatMode(Animation.REVERSE);
      blinkAnimation = alp;

    }

    public RadioButton mainRadio;
    public RadioButton buttonsRadio;

    TextView exampleText1;
    TextView exampleText2;

    public CheckBox glowCheck;

    LinearLayout exampleRowLayout;
    LinearLayout exampleButtonsLayout;
    LinearLayout borderColorLayout;

    public Button cancelButton;
    public Button okButton;

    Button exampleButton1;
    Button exampleButton2;

    public Spinner textColorSpinner;
    public Spinner bgColorSpinner;
    public Spinner borderColorSpinner;
    public Spinner textSizeSpinner;
    public Spinner textStyleSpinner;
    public Spinner textTypefaceSpinner;

    View borderColorGreyBorder;

    /**
     * Looks up every control in the dialog's content view, so the dialog must already have its
     * layout set.
     */
    public StyleState(Dialog di) {
      mainRadio = (RadioButton) di.findViewById(R.id.f1_DLFont_MainRB);
      buttonsRadio = (RadioButton) di.findViewById(R.id.f1_DLFont_ButtonsRB);
      exampleText1 = (TextView) di.findViewById(R.id.f1_DLFont_ExampleTextTV1);
      exampleText2 = (TextView) di.findViewById(R.id.f1_DLFont_ExampleTextTV2);
      glowCheck = (CheckBox) di.findViewById(R.id.f1_DLFont_TextGlowCB);
      exampleRowLayout = (LinearLayout) di.findViewById(R.id.f1_DLFont_ExampleLVRowLLO);
      exampleButtonsLayout = (LinearLayout) di.findViewById(R.id.f1_DLFont_ExampleButtonsLLO);
      borderColorLayout = (LinearLayout) di.findViewById(R.id.f1_DLFont_BorderColorLLO);
      cancelButton = (Button) di.findViewById(R.id.f1_DLFont_CancelButton);
      okButton = (Button) di.findViewById(R.id.f1_DLFont_OkButton);
      exampleButton1 = (Button) di.findViewById(R.id.f1_DLFont_ExampleButton1);
      exampleButton2 = (Button) di.findViewById(R.id.f1_DLFont_ExampleButton2);
      textColorSpinner = (Spinner) di.findViewById(R.id.f1_DLFont_TextColorSP);
      bgColorSpinner = (Spinner) di.findViewById(R.id.f1_DLFont_BGColorSP);
      borderColorSpinner = (Spinner) di.findViewById(R.id.f1_DLFont_BorderColorSP);
      textSizeSpinner = (Spinner) di.findViewById(R.id.f1_DLFont_TextSizeSP);
      textStyleSpinner = (Spinner) di.findViewById(R.id.f1_DLFont_TextStyleSP);
      textTypefaceSpinner = (Spinner) di.findViewById(R.id.f1_DLFont_TextTypeSP);
      borderColorGreyBorder = di.findViewById(R.id.f1_DLFont_BorderColorGreyBorder);
    }
  }

  /**
   * Builds one {name, decimal color} pair per color resource whose name has no underscore, in the
   * order getDeclaredFields returns, and records the list position of each stored color in
   * viewState. fCounter only advances after an entry is added, so it matches that entry's index in
   * the returned list. If two resources share a value, the later one's index wins. On any
   * exception the error is logged and the entries gathered so far are returned.
   */
  public final ArrayList<String[]> getColorEntries() {
    ArrayList<String[]> colorEntries = new ArrayList<String[]>();

    try {
      // Reflection over the generated R.color class lists each color resource id as a static int
      // field.
      Field[] fields = R.color.class.getDeclaredFields();

      int fCounter = 0;
      for (Field f : fields) {
        String[] entry = {f.getName(), ""};
        // colors whose names contain an underscore are skipped
        if (entry[0].contains("_")) {
          continue;
        }

        // f.getInt(null) reads the static id, and getColor resolves it to an ARGB int stored as a
        // decimal string, e.g. 0xff0000ff becomes "-16776961".
        entry[1] = String.valueOf(context.getResources().getColor(f.getInt(null)));
        colorEntries.add(entry);

        // Both sides go through String.valueOf, so the string comparison matches exactly the same
        // int.
        if (entry[1].equals(String.valueOf(viewState.textColor))) {
          viewState.textColorIndex = fCounter;
        }
        if (entry[1].equals(String.valueOf(viewState.bgColor))) {
          viewState.bgColorIndex = fCounter;
        }
        if (entry[1].equals(String.valueOf(viewState.borderColor))) {
          viewState.borderColorIndex = fCounter;
        }
        if (entry[1].equals(String.valueOf(viewState.buttonTextColor))) {
          viewState.buttonTextColorIndex = fCounter;
        }
        if (entry[1].equals(String.valueOf(viewState.buttonBgColor))) {
          viewState.buttonBgColorIndex = fCounter;
        }
        if (entry[1].equals(String.valueOf(viewState.buttonBorderColor))) {
          viewState.buttonBorderColorIndex = fCounter;
        }

        fCounter++;
      }
    } catch (Exception e) {
      Log.e(logTag, e.toString());
    }

    return colorEntries;
  }

  // Shows the style of the selected target in the preview views and the controls.
  public static void applyStyle(StyleState viewState){
    // These locals hold the selected target's values so the spinner updates after the branch serve
    // both targets.
    int colorIndex;
    int color;
    float size;
    int style;
    Typeface typeface;
    int bgColorIndex;
    int borderColorIndex;
    boolean glow;

    if (viewState.mainRadio.isChecked()) {
      colorIndex = viewState.textColorIndex;
      color = viewState.textColor;
      size = viewState.textSize;
      style = viewState.textStyle;
      typeface = viewState.textTypeface;
      bgColorIndex = viewState.bgColorIndex;
      borderColorIndex = viewState.borderColorIndex;
      glow = viewState.textGlow;

      viewState.exampleText1.setTextColor(color);
      viewState.exampleText1.setTextSize(size);
      viewState.exampleText1.setTypeface(typeface, style);
      viewState.exampleText2.setTextColor(color);
      viewState.exampleText2.setTextSize(size);
      viewState.exampleText2.setTypeface(typeface, style);

      // Nothing is stopped here when glow is off; glowCheck.setChecked at the end reaches
      // GlowCheckListener, if attached, when the box's state changes.
      if (glow) {
        viewState.exampleText1.startAnimation(viewState.blinkAnimation);
        viewState.exampleText2.startAnimation(viewState.blinkAnimation);
      }

      viewState.exampleRowLayout.setVisibility(View.VISIBLE);
      viewState.exampleButtonsLayout.setVisibility(View.GONE);

      viewState.borderColorLayout.setVisibility(View.VISIBLE);
      viewState.borderColorGreyBorder.setVisibility(View.VISIBLE);
    } else {
      colorIndex = viewState.buttonTextColorIndex;
      color = viewState.buttonTextColor;
      size = viewState.buttonTextSize;
      style = viewState.buttonTextStyle;
      typeface = viewState.buttonTypeface;
      bgColorIndex = viewState.buttonBgColorIndex;
      borderColorIndex = viewState.buttonBorderColorIndex;
      glow = viewState.buttonTextGlow;

      viewState.exampleButton1.setTextColor(color);
      viewState.exampleButton1.setTextSize(size);
      viewState.exampleButton1.setTypeface(typeface, style);
      viewState.exampleButton2.setTextColor(color);
      viewState.exampleButton2.setTextSize(size);
      viewState.exampleButton2.setTypeface(typeface, style);

      if (glow) {
        viewState.exampleButton1.startAnimation(viewState.blinkAnimation);
        viewState.exampleButton2.startAnimation(viewState.blinkAnimation);
      }

      viewState.exampleRowLayout.setVisibility(View.GONE);
      viewState.exampleButtonsLayout.setVisibility(View.VISIBLE);

      viewState.borderColorLayout.setVisibility(View.GONE);
      viewState.borderColorGreyBorder.setVisibility(View.GONE);
    }

    // Each ColorSpinnerAdapter's own selectedPosition is set alongside the spinner selection so
    // the two stay in step.
    viewState.textColorSpinner.setSelection(colorIndex);
    ((ColorSpinnerAdapter) viewState.textColorSpinner.getAdapter()).selectedPosition = colorIndex;
    viewState.bgColorSpinner.setSelection(bgColorIndex);
    ((ColorSpinnerAdapter) viewState.bgColorSpinner.getAdapter()).selectedPosition = bgColorIndex;
    viewState.borderColorSpinner.setSelection(borderColorIndex);
    ((ColorSpinnerAdapter) viewState.borderColorSpinner.getAdapter()).selectedPosition = borderColorIndex;
    // The size is truncated to an int and looked up as a string item, so 22.0f selects "22";
    // ArrayAdapter.getPosition gives -1 when no item matches.
    int i = ((ArrayAdapter) viewState.textSizeSpinner.getAdapter())
      .getPosition(String.valueOf((int) size));
    viewState.textSizeSpinner.setSelection(i);
    // Spinner positions double as Typeface style constants (NORMAL 0, BOLD 1, ITALIC 2,
    // BOLD_ITALIC 3), matching how TextStyleSpinnerListener stores pos.
    viewState.textStyleSpinner.setSelection(style);
    viewState.textTypefaceSpinner.setSelection(typefaceToIndex(typeface));
    viewState.glowCheck.setChecked(glow);

  }

  /**
   * Maps a stored index to a built-in typeface: 1 monospace, 2 sans serif, 3 serif, and 0 or any
   * other value to the default, so an out-of-range 7 yields Typeface.DEFAULT.
   */
  static Typeface typefaceFromIndex(int index) {
    switch (index) {
      case 0:
        return Typeface.DEFAULT;
      case 1:
        return Typeface.MONOSPACE;
      case 2:
        return Typeface.SANS_SERIF;
      case 3:
        return Typeface.SERIF;
      default:
        return Typeface.DEFAULT;
    }
  }

  /**
   * Inverse of typefaceFromIndex by reference comparison against the built-in constants; any other
   * typeface maps to 0.
   */
  static int typefaceToIndex(Typeface typeface) {
    if (typeface == Typeface.DEFAULT) {
      return 0;
    } else if (typeface == Typeface.MONOSPACE) {
      return 1;
    } else if (typeface == Typeface.SANS_SERIF) {
      return 2;
    } else if (typeface == Typeface.SERIF) {
      return 3;
    }
    return 0;
  }
}
