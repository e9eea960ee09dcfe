/*
 * Lists the stored sound-effect presets and lets the user record, play a preset over the
 * recording, edit, save, delete, sort and restyle them. onCreate builds the audio engine, preset
 * database and working folders and styles the buttons from shared preferences. onResume attaches
 * the engine's three listeners, rebuilds the list and creates, when missing, the waveform view,
 * progress bar and output-mix Visualizer that playback moves between rows. A row tap goes through
 * handleRowAction to loadEffect, which starts engine processing, and to startPlayback; the
 * engine's finished callback starts the progress sweep and its result callback either saves the
 * output or runs work deferred while processing was under way. The busy flag, the pending fields
 * and the lastEffectClicked preference are the state these paths share, and the recorder,
 * recordings list and effect editor all report back through request code 1.
 */
package com.brinotia.vclib;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.vclib.CustomViews.ColorSpinnerAdapter;
import com.brinotia.vclib.CustomViews.myRLO;
import com.brinotia.vclib.Dialogs.FontsDialog;
import com.brinotia.vclib.Dialogs.MainRadioListener;
import com.brinotia.vclib.Dialogs.TextTypefaceSpinnerListener;
import com.brinotia.vclib.Dialogs.GlowCheckListener;
import com.brinotia.vclib.Dialogs.OkButtonListener;
import com.brinotia.vclib.Dialogs.CancelButtonListener;
import com.brinotia.vclib.Dialogs.ButtonsRadioListener;
import com.brinotia.vclib.Dialogs.TextColorSpinnerListener;
import com.brinotia.vclib.Dialogs.BgColorSpinnerListener;
import com.brinotia.vclib.Dialogs.BorderColorSpinnerListener;
import com.brinotia.vclib.Dialogs.TextSizeSpinnerListener;
import com.brinotia.vclib.Dialogs.TextStyleSpinnerListener;
import com.brinotia.vclib.Dialogs.RecorderDialog;
import com.brinotia.vclib.EffectSettings;
import com.michael.easydialog.a;

import java.io.File;
import java.util.ArrayList;

public class Form1_PresetsList extends AppCompatActivity {

    private final float defaultDuration = 300.0F;
    private final String logTag = "__Form1";

    // /Preferences
    SharedPreferences prefs;

    // dimensions
    double screenWidthInches;
    private double screenHeightInches;
    /**
     * Full display size in pixels, measured in onCreate and passed to the fonts dialog, the
     * recordings list, the effect editor and the tooltip builder.
     */
    int screenWidthPx, screenHeightPx;

    // /UI stuff
    RelativeLayout visualizerContainer = null;
    /**
     * Created in onResume on audio session 0, then released and set to null in onPause, so it is
     * null between a pause and the next resume and each user checks for null first.
     */
    private Visualizer visualizer = null;
    /**
     * One thumb-only bar with a maximum of 500, shared by all rows: startPlayback adds it to the
     * playing row and stopPlayback or onPause removes it again.
     */
    private SeekBar progressSeekBar = null;
    /**
     * Sweeps progressSeekBar to 500 over the duration set by startPlayback; the engine's finished
     * callback starts it, and the result callback and stopPlayback cancel it.
     */
    ObjectAnimator progressAnimator;
    /**
     * Fed the raw waveform bytes from the Visualizer capture callback; it travels from row to row
     * together with the progress bar.
     */
    VisualizerView waveformView = null;
    /**
     * Holds the hint built in handleRowAction while it is showing and is null otherwise; a second
     * prompt while it is set only closes it.
     */
    com.michael.easydialog.a tooltip = null;
 
    // /selects and highlights the clicked list item
    View selectedView;

    /**
     * Fallback color for button text, list text and the row border until the fonts dialog saves
     * its own; onCreate sets Blue, or Chartreuse for a trial build.
     */
    int accentColor;

    // /Form2 (Effect editor)
    boolean pendingNavigation = false;
    /**
     * The deferred navigation, either "form2" or "finish", requested while the engine was
     * processing; with pendingNavigation set, the result callback carries it out when the engine
     * reports a result other than 1.
     */
    String pendingAction = "";
    /**
     * Effect tapped while another one was still processing; the result callback loads it when no
     * navigation is pending and then clears it.
     */
    String pendingEffect = null;
    /**
     * Raised when a save is confirmed and cleared after the save completes or on the next resume;
     * the click handlers and back press return early while it is set, and loadEffect hands it to
     * the engine.
     */
    boolean busy = false;
    /**
     * Increases by one on each edit request and is sent to the editor as form2cntr.
     */
    int form2Counter = 0;

    // //Local recorder
    private final String originalRecordingName = "originalrecording";
    /**
     * File names used inside each effect's subfolder of workDir for the temp and robot files, and
     * directly inside workDir for the carrier and finished files and for the original recording
     * with .wav added.
     */
    private final String tempRecordingFile = "temprecording.wav";
    private final String carrierFile = "carrier.wav";
    private final String robotFinalFile = "robotfinal.wav";
    private final String finishedFile = "finished.wav";
    /**
     * robotWavPath and tempWavPath are rebuilt for the chosen effect in handleRowAction and
     * onActivityResult; loadEffect reads them from these fields, so they must already match the
     * effect it is given.
     */
    String workDir, sdDir, originalWavPath, robotWavPath, tempWavPath;
    /**
     * 44100 unless the isvoicerec preference is off, in which case onCreate lowers it to 16000
     * before building the engine; it is also sent to the editor.
     */
    private int sampleRate = 44100;
    /**
     * Passed unchanged to the recorder and the effect editor.
     */
    int bufferSize = 2048;
    /**
     * One-shot flag raised when a launched screen returns OK; the next bind of the selected row
     * clears it and autoplays that effect.
     */
    private boolean recordingReady = false;

    /**
     * Turns on the buy entry in the settings popup and the banner setup in onResume.
     */
    boolean isTrial = false;
    Context context = this;

    /**
     * Builds the engine, database and folders, stores screen-based defaults on the first launch,
     * resets the remembered selection, and styles and wires the four buttons; the engine listeners
     * and the list itself are only set up in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because the framework refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.form1);

        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Log.e(logTag, "" + getString(R.string.app_name));
      
        accentColor = getResources().getColor(R.color.Blue);
        // The trial build is recognised from the app name text; it changes the accent color here
        // and later enables the banner and the buy entry.
        if(getString(R.string.app_name).contains(" Trial")){
			isTrial=true;
			accentColor = getResources().getColor(R.color.Chartreuse);}
		
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Working files stay in app-private storage, while saved output goes to the same relative
        // path on external storage; both folders are created before anything writes to them.
        workDir = (getFilesDir()) + "/voicechanger/ringtones";
        sdDir = Environment.getExternalStorageDirectory() + "/voicechanger/ringtones";
        originalWavPath = workDir + "/" + originalRecordingName + ".wav";

        AudioFileUtils.createDirectory(workDir);
        AudioFileUtils.createDirectory(sdDir);
        
       myApplication app = (myApplication) getApplicationContext();
      
        // use 16 kHz when the isvoicerec option is off
        if (!prefs.getBoolean("isvoicerec", true)){ sampleRate = 16000;}
		  // The engine gets the sample rate chosen just above, and both it and the preset database
		  // are placed on the application object so code outside this activity can reach the same
		  // instances.
		  engine=new VoiceChangerActivity(context, sampleRate, workDir, sdDir, getString(R.string.dbName), getString(R.string.dbVersion), prefs);
		  presetDb=new SoundEffectDatabase(context, getString(R.string.dbName), getString(R.string.dbVersion));
            app.engine = engine;
		app.presetDb=presetDb;
        
        // The screen is measured on every launch; the prefs below are written on the first one
        // only. appinit is set even when the measurement throws, so they are never retried. In
        // that case the size prefs stay unset and readers fall back to their own defaults: 14 for
        // buttons here, 22 for list text in the adapter.
        boolean appInit = prefs.getBoolean("appinit", false);
        {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenWidthPx = dm.widthPixels;
                screenHeightPx = dm.heightPixels;
                // Before API 17 the full size comes from getRawWidth and getRawHeight, and from 17
                // on getRealSize fills a Point; all three are called by reflection, and any
                // failure falls into the empty catch below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    screenWidthPx = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    screenHeightPx = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } else {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                    screenWidthPx = realSize.x;
                    screenHeightPx = realSize.y;
                }
                // Both operands are ints, so the quotient is truncated before it is widened: 1080
                // px at 420 dpi gives 2.0 inches rather than about 2.57.
                screenWidthInches = (screenWidthPx / dm.densityDpi);
                screenHeightInches = (screenHeightPx / dm.densityDpi);

                // screens narrower than 4 inches are treated as phones
                if (!appInit && screenWidthInches < 4) {
                    // Phones are locked to an orientation that ignores the sensor, and only on the
                    // first launch, since later launches skip both branches.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    prefs.edit().putBoolean("isTablet", false).apply();
                    prefs.edit().putFloat("butttextsize", 10.0F).apply();
                    prefs.edit().putFloat("lvtextsize", 12.0F).apply();
                } else if (!appInit) {
                    prefs.edit().putBoolean("isTablet", true).apply();
                    prefs.edit().putFloat("butttextsize", 16.0F).apply();
                    prefs.edit().putFloat("lvtextsize", 18.0F).apply();
                }
            } catch (Exception e) {
            }
            prefs.edit().putBoolean("appinit", true).apply();
        }

        // re-initialize last selected item
        prefs.edit().putString("lastEffectClicked", "Normal").apply();
        // With the category cleared and the list position at 0, each launch opens at the top with
        // Normal as the selected row, which the adapter highlights on its first bind.
        prefs.edit().putString("lastCatClicked", "").apply();
        prefs.edit().putInt("lastLVPosition", 0).apply();

        // The processing indicator: the visibility of processingText also serves as the state that
        // isProcessingVisible passes to engine.stopProcessing.
        processingImage = (ImageView) findViewById(R.id.F1_ProcessingIV);
        processingText = (TextView) findViewById(R.id.F1_ProcessingTV);
        processingAnimation = AnimationUtils.loadAnimation(this, R.anim.processing);
        processingAnimation.setRepeatCount(Animation.INFINITE);

        // One shared fade between full and 30% opacity over 2 s that then reverses, forever; every
        // glowing button and list label starts this same instance, so they all pulse together.
        blinkAnimation = new AlphaAnimation(1, 0.3f);
        blinkAnimation.setDuration(2000);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        // top buttons
        float buttTextSize = prefs.getFloat("butttextsize", 14.0F);
        int buttTextColor = prefs.getInt("butttextcolor", accentColor);
        int buttTextStyle = prefs.getInt("butttextstyle", android.graphics.Typeface.BOLD);
        int buttTextTypeFace = prefs.getInt("butttexttypeface", 0);
        boolean buttTextGlow = prefs.getBoolean("butttextglow", false);
        int buttBgColor = prefs.getInt("buttbgcolor", getResources().getColor(R.color.DimGray));
        
        TextView topMenuTV = (TextView) findViewById(R.id.topMenuRecordTV);
        topMenuTV.setTextColor(buttTextColor);
        topMenuTV.setTextSize(buttTextSize);
        topMenuTV.setTypeface(AudioFileUtils.getTypeface(buttTextTypeFace), buttTextStyle);
        final LinearLayout topMenuLL = (LinearLayout) findViewById(R.id.topMenuLL);
        // The background is a StateListDrawable; only the GradientDrawable of its current state
        // gets the saved color as a gradient to black, the same as the three bottom buttons.
        StateListDrawable stateListDrawable = (StateListDrawable) topMenuLL.getBackground();
        GradientDrawable stateDrawable = (GradientDrawable) stateListDrawable.getCurrent();
        stateDrawable.setColors(new int[]{buttBgColor, Color.BLACK});
        // Stops playback, clears the highlight, stops any processing and hides the indicator
        // before opening the recorder; its result returns through onActivityResult with request 1.
        topMenuLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (busy)return; // do nothing
                stopPlayback();
                setHighlight(selectedView,0,0);
                engine.stopProcessing(isProcessingVisible());
                showProcessing(false);

                Intent intent = new Intent(getBaseContext(), RecorderDialog.class);
                intent.putExtra("buffersize", bufferSize);
                intent.putExtra("workdir", workDir);
                intent.putExtra("sddir", sdDir);
                intent.putExtra("recordedwav", originalRecordingName);
                startActivityForResult(intent, 1);
            } 
        });
        
        final Button settingsButton = (Button) findViewById(R.id.bottomMenuSettingsButton);
        settingsButton.setTextSize(buttTextSize);
        settingsButton.setTextColor(buttTextColor);
        settingsButton.setTypeface(AudioFileUtils.getTypeface(buttTextTypeFace), buttTextStyle);
        stateDrawable = (GradientDrawable) ((StateListDrawable) settingsButton.getBackground()).getCurrent();
        stateDrawable.setColors(new int[]{buttBgColor, Color.BLACK});
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (busy) return;// do nothing
                
				// The popup sits right above the button: as wide as the button, 250 px tall, and
				// shown at the button's screen position moved up by 250.
				final int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
				final View popupView = inflater.inflate(R.layout.f1_popupmenu, null);
				final LinearLayout fontPopUpLLO=(LinearLayout) popupView.findViewById(R.id.f1_PopUpMenu_FontsLLO);              
				final TextView fontPopUpTV=(TextView) popupView.findViewById(R.id.f1_PopUpMenu_FontsTV);
				LinearLayout privacyPopUpLLO=(LinearLayout) popupView.findViewById(R.id.f1_PopUpMenu_PrivacyLLO);              
				final TextView privacyPopUpTV=(TextView) popupView.findViewById(R.id.f1_PopUpMenu_PrivacyTV);
				final LinearLayout buyPopUpLLO=(LinearLayout) popupView.findViewById(R.id.f1_PopUpMenu_BuyLLO);              
				final TextView buyPopUpTV=(TextView) popupView.findViewById(R.id.f1_PopUpMenu_BuyTV);
				
				// Popup labels follow the saved button text size, defaulting to 10 here.
				fontPopUpTV.setTextSize(prefs.getFloat("butttextsize", 10.0F));
				privacyPopUpTV.setTextSize(prefs.getFloat("butttextsize", 10.0F));
				buyPopUpTV.setTextSize(prefs.getFloat("butttextsize", 10.0F));
				
				// The privacy entry shows only on tablets and the buy entry only on the trial
				// build.
				if(prefs.getBoolean("isTablet", false))privacyPopUpLLO.setVisibility(View.VISIBLE);
				if(isTrial)buyPopUpLLO.setVisibility(View.VISIBLE);
				
				final PopupWindow mPopupWindow = new PopupWindow(context);
				mPopupWindow.setContentView(popupView);
				mPopupWindow.setWidth(v.getWidth());
				mPopupWindow.setHeight(250);
				mPopupWindow.setFocusable(true);
				
				// Builds the fonts dialog step by step: a full-screen Dialog, a StyleState bound
				// to it, one shared color list for all three color spinners, restored radio state
				// and style, then the listeners, then show.
				fontPopUpLLO.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						setHighlight(view,R.drawable.border,getResources().getColor(R.color.Red));
						final FontsDialog fontsDialog = new FontsDialog(context, prefs, screenWidthPx, screenHeightPx, screenWidthInches);
						Dialog dialog = new Dialog(fontsDialog.context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.f1_dl_fonts);
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						fontsDialog.viewState = fontsDialog.new StyleState(dialog);
						ArrayList colorEntries = fontsDialog.getColorEntries();
						fontsDialog.viewState.textColorSpinner.setAdapter(new ColorSpinnerAdapter(fontsDialog.context, colorEntries));
						fontsDialog.viewState.bgColorSpinner.setAdapter(new ColorSpinnerAdapter(fontsDialog.context, colorEntries));
						fontsDialog.viewState.borderColorSpinner.setAdapter(new ColorSpinnerAdapter(fontsDialog.context, colorEntries));
						// The radio state is restored and applyStyle runs before any listener is
						// attached, so restoring fires none of them.
						fontsDialog.viewState.mainRadio.setChecked(fontsDialog.prefs.getBoolean("maintextrbchecked", true));
						fontsDialog.viewState.buttonsRadio.setChecked(!fontsDialog.viewState.mainRadio.isChecked());
						FontsDialog.applyStyle(fontsDialog.viewState);
						fontsDialog.viewState.mainRadio.setOnCheckedChangeListener(new MainRadioListener(fontsDialog));
						fontsDialog.viewState.buttonsRadio.setOnCheckedChangeListener(new ButtonsRadioListener(fontsDialog));
						fontsDialog.viewState.textColorSpinner.setOnItemSelectedListener(new TextColorSpinnerListener(fontsDialog));
						fontsDialog.viewState.bgColorSpinner.setOnItemSelectedListener(new BgColorSpinnerListener(fontsDialog));
						fontsDialog.viewState.borderColorSpinner.setOnItemSelectedListener(new BorderColorSpinnerListener(fontsDialog));
						fontsDialog.viewState.textSizeSpinner.setOnItemSelectedListener(new TextSizeSpinnerListener(fontsDialog));
						fontsDialog.viewState.textStyleSpinner.setOnItemSelectedListener(new TextStyleSpinnerListener(fontsDialog));
						fontsDialog.viewState.textTypefaceSpinner.setOnItemSelectedListener(new TextTypefaceSpinnerListener(fontsDialog));
						fontsDialog.viewState.glowCheck.setOnCheckedChangeListener(new GlowCheckListener(fontsDialog));
						fontsDialog.viewState.okButton.setOnClickListener(new OkButtonListener(fontsDialog, dialog));
						fontsDialog.viewState.cancelButton.setOnClickListener(new CancelButtonListener(fontsDialog, dialog));
						dialog.show();
						// Assigned after the dialog is shown; onFontsSelected copies the style
						// values from the bundle into prefs and restyles the buttons and the list
						// without a restart.
						fontsDialog.listener = new FontsDialog.FontsListener() {
							@Override
							public void onFontsSelected(Bundle bundle) {
								// save values
								prefs.edit().putInt("lvtextcolor", bundle.getInt("lvtextcolor")).apply();
								prefs.edit().putInt("lvbgcolor", bundle.getInt("lvbgcolor")).apply();
								prefs.edit().putInt("lvbordercolor", bundle.getInt("lvbordercolor")).apply();
								prefs.edit().putFloat("lvtextsize", bundle.getFloat("lvtextsize")).apply();
								prefs.edit().putInt("lvtextstyle", bundle.getInt("lvtextsyle")).apply();
								prefs.edit().putInt("lvtexttypeface", bundle.getInt("lvtexttypeface")).apply();
								prefs.edit().putBoolean("lvtextglow", bundle.getBoolean("lvtextglow")).apply();
								prefs.edit().putInt("butttextcolor", bundle.getInt("butttextcolor")).apply();
								prefs.edit().putInt("buttbgcolor", bundle.getInt("buttbgcolor")).apply();
								prefs.edit().putInt("buttbordercolor", bundle.getInt("buttbordercolor")).apply();
								prefs.edit().putFloat("butttextsize", bundle.getFloat("butttextsize")).apply();
								prefs.edit().putInt("butttextstyle", bundle.getInt("butttextstyle")).apply();
								prefs.edit().putInt("butttexttypeface", bundle.getInt("butttexttypeface")).apply();
								prefs.edit().putBoolean("butttextglow", bundle.getBoolean("butttextglow")).apply();
								
								// apply (no restart needed)
								LinearLayout linearLayout = (LinearLayout) findViewById(R.id.topMenuLL);
								StateListDrawable stateListDrawable = (StateListDrawable) linearLayout.getBackground();
								GradientDrawable stateDrawable = (GradientDrawable) stateListDrawable.getCurrent();
								stateDrawable.setColors(new int[]{bundle.getInt("buttbgcolor"), Color.BLACK});
								TextView topMenuTV = (TextView) findViewById(R.id.topMenuRecordTV);
								topMenuTV.setTextColor(bundle.getInt("butttextcolor"));
								topMenuTV.setTextSize(bundle.getFloat("butttextsize"));
								topMenuTV.setTypeface(AudioFileUtils.getTypeface(bundle.getInt("butttexttypeface")), bundle.getInt("butttextstyle"));
								
								Button settingsButton = (Button) findViewById(R.id.bottomMenuSettingsButton);
								settingsButton.setTextColor(bundle.getInt("butttextcolor"));
								settingsButton.setTextSize(bundle.getFloat("butttextsize"));
								settingsButton.setTypeface(AudioFileUtils.getTypeface(bundle.getInt("butttexttypeface")), bundle.getInt("butttextstyle"));
								stateDrawable = (GradientDrawable) ((StateListDrawable) settingsButton.getBackground()).getCurrent();
								stateDrawable.setColors(new int[]{bundle.getInt("buttbgcolor"), Color.BLACK});
								
								Button recordingsButton = (Button) findViewById(R.id.bottomMenuRecordingsButton);
								recordingsButton.setTextColor(bundle.getInt("butttextcolor"));
								recordingsButton.setTextSize(bundle.getFloat("butttextsize"));
								recordingsButton.setTypeface(AudioFileUtils.getTypeface(bundle.getInt("butttexttypeface")), bundle.getInt("butttextstyle"));
								stateDrawable = (GradientDrawable) ((StateListDrawable) recordingsButton.getBackground()).getCurrent();
								stateDrawable.setColors(new int[]{bundle.getInt("buttbgcolor"), Color.BLACK});

								Button sortButton = (Button) findViewById(R.id.bottomMenuSortButton);
								sortButton.setTextColor(bundle.getInt("butttextcolor"));
								sortButton.setTextSize(bundle.getFloat("butttextsize"));
								sortButton.setTypeface(AudioFileUtils.getTypeface(bundle.getInt("butttexttypeface")), bundle.getInt("butttextstyle"));
								stateDrawable = (GradientDrawable) ((StateListDrawable) sortButton.getBackground()).getCurrent();
								stateDrawable.setColors(new int[]{bundle.getInt("buttbgcolor"), Color.BLACK});
								
								// Glow starts or clears the shared blink animation on the top bar
								// and on all three bottom buttons together.
								if (bundle.getBoolean("butttextglow")) {
									linearLayout.startAnimation(blinkAnimation);
									settingsButton.startAnimation(blinkAnimation);
									recordingsButton.startAnimation(blinkAnimation);
									sortButton.startAnimation(blinkAnimation);
								} else {
									linearLayout.clearAnimation();
									settingsButton.clearAnimation();
									recordingsButton.clearAnimation();
									sortButton.clearAnimation();
								}
								// The list background changes directly, and notifying the adapter
								// rebinds the visible rows, whose getView reads the new list text
								// prefs.
								listView.setBackgroundColor(bundle.getInt("lvbgcolor"));
								((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
							}
						};
						// Closing the popup does not close the dialog it just opened.
						mPopupWindow.dismiss();
					}});
				mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, loc[0], loc[1] - 250);
				}
			});

        final Button recordingsButton = (Button) findViewById(R.id.bottomMenuRecordingsButton);
        recordingsButton.setTextSize(buttTextSize);
        recordingsButton.setTextColor(buttTextColor);
        recordingsButton.setTypeface(AudioFileUtils.getTypeface(buttTextTypeFace), buttTextStyle);
        stateDrawable = (GradientDrawable) ((StateListDrawable) recordingsButton.getBackground()).getCurrent();
        stateDrawable.setColors(new int[]{buttBgColor, Color.BLACK});
        // Stops any processing and opens the recordings list for sdDir with request 1, so an OK
        // result from it also sets recordingReady.
        recordingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if (busy) return;
				engine.stopProcessing(isProcessingVisible());
				
				final Intent intent = new Intent(getBaseContext(), Form3_RecordingsList.class);
				intent.putExtra("sddir", sdDir);
				intent.putExtra("screenheightpx", screenHeightPx);
				startActivityForResult(intent, 1);
            }
        });

        final Button sortButton = (Button) findViewById(R.id.bottomMenuSortButton);
        sortButton.setTextSize(buttTextSize);
        sortButton.setTextColor(buttTextColor);
        sortButton.setTypeface(AudioFileUtils.getTypeface(buttTextTypeFace), buttTextStyle);
        stateDrawable = (GradientDrawable) ((StateListDrawable) sortButton.getBackground()).getCurrent();
        stateDrawable.setColors(new int[]{buttBgColor, Color.BLACK});
        // At startup the label reflects the order saved in lastsort.
        if (prefs.getString("lastsort", "ASC").equals("DESC")) {
            sortButton.setText("SORT \u2193");
        } else {
            sortButton.setText("SORT \u2191");
        }
        // Flips lastsort between ASC and DESC and rebuilds the list; populateList reads the order
        // back from prefs, so the new value has to be written before the call.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(busy)return;
                
                Button b = (Button) view;
                String currentSort = prefs.getString("lastsort", "ASC");
                if (currentSort.equals("DESC")) {
                    b.setText("SORT \u2191");
                    prefs.edit().putString("lastsort", "ASC").apply();
                    populateList();
                } else {
                    b.setText("SORT \u2193");
                    prefs.edit().putString("lastsort", "DESC").apply();
                    populateList();
                }
            }
        });

        // Glow is applied at startup only when butttextglow was saved as true.
        if (buttTextGlow) {
            topMenuLL.startAnimation(blinkAnimation);
            settingsButton.startAnimation(blinkAnimation);
            recordingsButton.startAnimation(blinkAnimation);
            sortButton.startAnimation(blinkAnimation);
        }
    }

    AlphaAnimation blinkAnimation;
    private ImageView processingImage;

    /**
     * On API 23 and up, each start requests the storage, recording and audio-settings permissions
     * if any is missing, and separately asks for the system-settings write grant.
     */
    @Override
    protected void onStart() {

        super.onStart();
        // prompt for the storage and audio permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionManager = new PermissionManager(this, prefs, context);
            PermissionManager manager = permissionManager;
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // three are granted; a single denial gives -1 and triggers the request.
            if (ContextCompat.checkSelfPermission(manager.activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    + ContextCompat.checkSelfPermission(manager.activity, "android.permission.RECORD_AUDIO")
                    + ContextCompat.checkSelfPermission(manager.activity, "android.permission.MODIFY_AUDIO_SETTINGS") != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(manager.activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                        "android.permission.MODIFY_AUDIO_SETTINGS"}, 1);
            }
            // Writing system settings is a special grant that the runtime request cannot give, so
            // the manager's own dialog handles it.
            if (!Settings.System.canWrite(getApplicationContext())) {
                permissionManager.showPermissionDialog(true);
            }
        }
    }

    /**
     * Runs after onActivityResult on each return to this screen: sets up the banner, clears the
     * save and deferred-navigation state, attaches the engine listeners, rebuilds the list, and
     * recreates the playback views and the Visualizer if they are missing.
     */
    @Override
    protected void onResume() {
		
		// Banner only for trial builds: the first resume creates the manager and adds the banner
		// once its listener fires, and later resumes re-add the existing banner when it is tagged
		// as loaded. Any exception is swallowed so the rest of onResume still runs.
		try {if(isTrial){
        if (adManager == null) {
            adManager = new AdManager(this, getResources().getString(R.string.admob_unit_id), getResources().getString(R.string.admob_is_id));
            AdManager.setListener(new AdManager.AdLoadedListener() {

					@Override
					public void onAdsLoaded() {
						LinearLayout layout = (LinearLayout) findViewById(R.id.F1_adLLO);
						// The layout is emptied first so the one banner view is never added twice.
						layout.removeAllViews();
						layout.setGravity(Gravity.CENTER);
						layout.addView(AdManager.getBannerView());
					}
				}); 
        } else {
            if (AdManager.getBannerView().getTag().equals("loaded")) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.F1_adLLO);
                layout.removeAllViews();
                layout.setGravity(Gravity.CENTER);
                layout.addView(AdManager.getBannerView());
            }
        }}
		
		}catch(Exception e){}
        // A resume drops any leftover save or deferred navigation state.
        busy = false;
        pendingNavigation = false;
        pendingAction = "";
        // The engine calls onFinished to start the progress sweep, using the duration
        // startPlayback set.
        engine.finishedListener = new VoiceChangerActivity.ReadyListener() {
            @Override
            public void onFinished() {
                progressAnimator.start();
            }
        };

        // Receives the engine's outcome; 1 and every other value take different branches.
        engine.resultListener = new VoiceChangerActivity.ResultListener() {
            @Override
            public void onResult(int finishedOK) {

                progressAnimator.cancel();
                // On 1, the playback views are torn down, and if a save was confirmed the finished
                // file in workDir is handed to AudioFileUtils.saveRecording along with both
                // folders, after which busy is cleared.
                if (finishedOK == 1) {
                stopPlayback(); 
                if (busy) {
                    AudioFileUtils.saveRecording(prefs, getContentResolver(), getApplicationContext(), workDir, sdDir, workDir	+ "/" + finishedFile);
                    busy = false;
                    }
                } else {
                    // Any other result is where deferred work runs, and a pending navigation takes
                    // precedence over a pending effect.
                    if (pendingNavigation) {
                        // dispatch the navigation that was requested while processing
                        if (pendingAction.equals("form2")) {
                            openEffectEditor();
                        } else if (pendingAction.equals("finish")) {
                            shutDown();
                            Form1_PresetsList.this.finish();
                        }
                    } else if (pendingEffect != null) {
                        // The effect paths still point at this effect, set by handleRowAction when
                        // it deferred, unless a later row action has changed them.
                        loadEffect(pendingEffect);
                        pendingEffect = null;
                    }
                }
            }
        };

        // Engine status text is shown together with the spinning indicator, and hiding removes
        // both.
        engine.statusListener = new VoiceChangerActivity.StatusListener() {
            @Override
            public void showStatus(String text) {
                processingText.setText(text);
                showProcessing(true);
            }
            @Override
            public void hideStatus() {
                showProcessing(false);
            }
        };

        // Rebuilt on every resume, which is also when a recordingReady raised by onActivityResult
        // leads to autoplay during the bind.
        populateList();

        // create UI elements used by the click handlers
        if (waveformView == null) {
            waveformView = new VisualizerView(this);
            waveformView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } 

        if (progressSeekBar == null) {
            progressSeekBar = new SeekBar(this);
            // A maximum of 500 matches the animator's target below, and the transparent progress
            // drawable leaves only the play thumb visible.
            progressSeekBar.setMax(500);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressSeekBar.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) progressSeekBar.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressSeekBar.setLayoutParams(params);
            progressSeekBar.setThumb(getResources().getDrawable(R.drawable.smallplay));
            progressSeekBar.setProgressDrawable(getResources().getDrawable(R.color.transparent));
            progressSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch on the bar is handled like the row's play control, on release, and is consumed.
                    if (event.getAction() == MotionEvent.ACTION_UP) handleRowAction(visualizerContainer, "play");
                    return true;
                }});
        }

        if (progressAnimator == null) {
            // Animates the bar's progress from its current value to 500; stopPlayback resets it to
            // 0, so each sweep starts at the left.
            progressAnimator = ObjectAnimator.ofInt(progressSeekBar, "progress", progressSeekBar.getMax());
            progressAnimator.setInterpolator(new LinearInterpolator());
        }
            
        // Rebuilt here after each onPause released it; if creation fails the error is logged and
        // the field stays null, which the users of visualizer check for.
        if (visualizer == null){
            try{
				  // Create the Visualizer object on the output mix.
				  visualizer = new Visualizer(0);
				  // Pause the visualizer
				  visualizer.setEnabled(false);
				  // Set the size of the visualization capture to the maximum
				  visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
				  // capture waveform data at half the maximum rate
				  visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
							@Override
							public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
							  waveformView.setWaveData(bytes);
							}

							@Override
							public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {}
						  }, Visualizer.getMaxCaptureRate() / 2, true, false);	
            }
            catch(Exception e){
				Log.e("__Form1", "Visualizer create error");
			}
        }
        super.onResume();
    }

    /**
     * All three launched screens use request 1, so an OK from any of them marks a new recording as
     * ready and rebuilds the effect paths for the remembered effect; the actual autoplay happens
     * when onResume repopulates the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            recordingReady = true;
            String effect = prefs.getString("lastEffectClicked", "Normal");
            robotWavPath = workDir + "/" + effect + "/" + robotFinalFile;
            tempWavPath = workDir + "/" + effect + "/" + tempRecordingFile;
            // When the istts extra is true the engine switches to 16000 Hz, otherwise to 44100.
            if (data.getBooleanExtra("istts", false)) {
                engine.setSampleRate(16000);
            } else {
                engine.setSampleRate(44100);
            }

            // The time extra is divided by a million and saved; startPlayback later uses it as
            // milliseconds, so 3,000,000,000 becomes 3000 and a sweep of 2500 ms.
            double recordingLength = data.getLongExtra("time", 0) / 1E6;
            prefs.edit().putFloat("recordingLength", (float) recordingLength).apply();
            data.getIntExtra("distortion", 0);
        }
    }

    /*
     * handles PLAY, EDIT, SAVE and DELETE for a list row
     */
    private void handleRowAction(View view, String task) {
        // if the original recording has not been saved, alert user and return
        if (!AudioFileUtils.fileExists(originalWavPath)) {
            // The hint is posted to run after the current event rather than built inline, and if
            // one is already showing this call only closes it, so repeated taps toggle the hint.
            final View anchorView = findViewById(R.id.topMenuLL);
            new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tooltip != null) {
                            tooltip.f();
                            tooltip = null;
                            return;
                        }

                        View tipView = getLayoutInflater().inflate(R.layout.tooltip, null);
                        TextView text = (TextView) tipView.findViewById(R.id.toolTipTV);
                        text.setText("  Click to record!  ");
                        // A new view is built for each prompt; the value d() returns is kept in
                        // tooltip, and the callback assigned to i sets tooltip back to null.
                        a easyDialog = new a(Form1_PresetsList.this)
								.a(tipView) 
								.a(1) 
								.b(-1) 
								.b(anchorView) 
								.a(1, new 
								float[]{100.0F, 0, 50.0F, 0, 40.0F, 0, 30.0F, 0, 20.0F, 0, 10.0F, 0, 5.0F, 0}) 
								.a(0.3F, 1.0F) 
								.b(1, new float[]{0, screenHeightPx}) 
								.b(1.0F, 0.0F)
								.b()
								.a(false)
								.a() 
								.c();
						easyDialog.i = new a.a_2(){
							@Override
							public void a() {
								tooltip = null;
							}
						};
						tooltip = easyDialog.d();
						// dismiss the tip automatically
						new CountDownTimer(2000, 2000) {
							@Override
							public void onTick(long millisUntilFinished) {}
							@Override
							public void onFinish() {
								// The null check is needed because the hint may already have been
								// cleared by its callback or by a second tap.
								if (tooltip != null) {
									tooltip.f();
									tooltip = null;
								}
							}
						}.start();
                    }
                }, 0);
            return;
        }

        // record the listview position, so we can return to it and see
        // the item the user had previously selected
        prefs.edit().putInt("lastLVPosition", listView.getFirstVisiblePosition()).apply();

        // Each view the adapter wires carries the effect name under tagEffectName, so this one
        // method serves taps on the name, the visualizer area, the edit and save labels and the
        // progress bar.
        final String effectName = view.getTag(R.id.tagEffectName).toString();

        int borderColor = prefs.getInt("lvbordercolor", accentColor);

        // robot.wav path
        robotWavPath = workDir + "/" + effectName + "/" + robotFinalFile;
        // Both paths must name this effect before loadEffect runs, including when the load is put
        // off through pendingEffect.
        tempWavPath = workDir + "/" + effectName + "/" + tempRecordingFile;

        // Tapping the effect that is already selected toggles it: processing is stopped if it is
        // running, otherwise the effect is run again and the playback views restart on its row.
        if (task.equals("play")) {
            if (prefs.getString("lastEffectClicked", "Normal").equals(effectName)) {
                
                // The parent of the tapped view becomes the highlighted row.
                selectedView = (View) view.getParent();
                if (engine.isProcessing()) { 
                    stopPlayback();
                    engine.stopProcessing(isProcessingVisible());
                    showProcessing(false);
                    setHighlight(selectedView,0,0);
                } else {
                    setHighlight(selectedView,R.drawable.border,borderColor);
                    startPlayback((RelativeLayout)view.getTag(R.id.tagVisualizerLLO), loadEffect(effectName));
                }
            } else {
                // A different effect: the old row's playback and highlight are removed, then the
                // load either waits for the engine's result or starts now. The settings read here
                // only size the progress sweep.
                showProcessing(false);
                setHighlight(selectedView,0,0);
                stopPlayback();

                EffectSettings effect = presetDb.getSoundEffect(effectName);

                if (engine.isProcessing()) {
                    engine.stopProcessing(isProcessingVisible());
                    pendingEffect = effectName;
                } else {
                    loadEffect(effectName); 
                }
                
                selectedView = (View) view.getParent();
                setHighlight(selectedView,R.drawable.border,borderColor);
                
                // The playback views attach right away, even when the load itself was deferred.
                startPlayback((RelativeLayout)view.getTag(R.id.tagVisualizerLLO), effect);
            }
        } else {// not a play event...
            // Every other task first stops playback and moves the highlight to the tapped row.
            stopPlayback();
            setHighlight(selectedView,0,0);
            selectedView = (View) view.getParent();
            
            showProcessing(false);
            if (task.equals("edit")) {
                setHighlight(selectedView,R.drawable.border,borderColor);
                // lastEffectClicked is written before the editor opens because openEffectEditor
                // reads the effect name from it; while processing is running, the editor opens
                // from the result callback instead.
                form2Counter++;
                prefs.edit().putString("lastEffectClicked", effectName).apply();
                if (engine.isProcessing()) {
                    pendingAction = "form2";
                    pendingNavigation = true;
                    engine.stopProcessing(isProcessingVisible());
                } else {
                    openEffectEditor();
                }
            } else if (task.equals("save")) {
                // Saving runs the effect again with busy passed to the engine; when the result is
                // 1, the result callback saves the finished file.
                engine.stopProcessing(isProcessingVisible());
                setHighlight(selectedView,R.drawable.border,getResources().getColor(R.color.Red));
                
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.f1_dl_saverecording);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final Button saveButton = (Button) dialog.findViewById(R.id.f1_DLSave_SaveButton);
                final Button cancelButton = (Button) dialog.findViewById(R.id.f1_DLSave_CancelButton);
                final EditText nameEditText = (EditText) dialog.findViewById(R.id.f1_DLSave_RecordingNameET);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }});
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is trimmed and, for the check only, stripped of spaces and
                        // tabs, so a blank name is refused while "my tone" is kept as typed.
                        String ringtoneName = nameEditText.getText().toString().trim();
                        if (ringtoneName.replace(" ", "").replace("\t", "").equals("")) {
                            Toast toast = Toast.makeText(context, "enter a filename", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            TextView toastTextView = (TextView) toast.getView().findViewById(android.R.id.message);
                            toastTextView.setTextColor(Color.YELLOW);
                            toast.show();
                            return;
                        }

                        // busy is raised before loadEffect so the engine receives it and the
                        // guarded clicks are ignored until the result callback or the next resume
                        // clears it.
                        busy = true;
                        prefs.edit().putString("lastEffectClicked", effectName).apply();
                        // The name and the four target checkboxes are kept in prefs; saveRecording
                        // receives prefs when the result arrives.
                        prefs.edit().putString("lastSaveAs", ringtoneName).apply();
                        prefs.edit().putBoolean("asRingtoneChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_RingToneCB)).isChecked()).apply();
                        prefs.edit().putBoolean("asNotificationChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_NotificationCB)).isChecked()).apply();
                        prefs.edit().putBoolean("asAlarmChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_AlarmCB)).isChecked()).apply();
                        prefs.edit().putBoolean("asMusicChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_MusicCB)).isChecked()).apply();
                        
                        loadEffect(effectName);
                        dialog.dismiss();
                    }});
                dialog.show();
            } else if (task.equals("delete")) {
                engine.stopProcessing(isProcessingVisible());
                setHighlight(selectedView,R.drawable.border,getResources().getColor(R.color.Red));
                
                // The check goes by name, so only an effect called exactly Normal is refused.
                if (effectName.equals("Normal")) {
                    Toast.makeText(context, "The 'Normal' effect is default and cannot be deleted", Toast.LENGTH_SHORT).show();
                } else {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.f3_dl_confirmdelete);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView textView = (TextView) dialog.findViewById(R.id.f3_dl_DeleteTextTV);
                    Button yesButton = (Button) dialog.findViewById(R.id.f3_dl_YesButton);
                    Button noButton = (Button) dialog.findViewById(R.id.f3_dl_NoButton);
                    final String theEffect = view.getTag(R.id.tagEffectName).toString();

                    // Counts the files in this effect's folder under sdDir so the dialog can say
                    // how many saved recordings go with it; a count of zero leaves the second line
                    // hidden.
                    final int foundRecordings = AudioFileUtils.countUserFiles(sdDir + "/" + theEffect);
                    textView.setText("Delete effect '" + theEffect + "'?");
                    if (foundRecordings > 0) {
                        textView = (TextView) dialog.findViewById(R.id.f3_dl_DeleteTextTV2);
                        textView.setText(foundRecordings + " recording(s) will be deleted");
                        textView.setVisibility(View.VISIBLE);
                    }
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //deletes the effect and associated user recordings
                            ContentResolver contentResolver = getContentResolver();
                            // Removes the effect's folder under sdDir together with its media
                            // entries, then the database row, then rebuilds the list.
                            File f = new File(sdDir + "/" + theEffect);
                            AudioFileUtils.deleteFileAndMedia(f, contentResolver);
                            SoundDatabaseHelper.deleteSoundEffect(theEffect, presetDb.database);
                            populateList();
                            // From KitKat on, a scan request for sdDir is broadcast; earlier
                            // versions get a media-mounted broadcast for the same path instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.parse("file://" + sdDir);
                                mediaScanIntent.setData(contentUri);
                                sendBroadcast(mediaScanIntent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + sdDir));
                                sendBroadcast(intent);
                            }
                            
                            dialog.dismiss();
                        }
                    });

                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        } // not a play event

        // Every task that got past the recording check ends with this effect remembered, including
        // cancelled saves and deletes, so the adapter highlights it on the next bind.
        prefs.edit().putString("lastEffectClicked", effectName).apply();
    }

        /**
         * View holder kept in the tag of each inflated row, so getView wires listeners once per
         * row and only refreshes data when a row is reused.
         */
        private final class RowHolder {
            myRLO rowLayout;
            RelativeLayout visualizerContainer;
            TextView presetText;
            TextView editText;
            TextView saveText;
        }

        // populate the list view
        final void populateList() {
			// Each call loads the effects in the saved order, replaces the adapter with a new one
			// built from them, and restores the first visible position that handleRowAction saved.
			String sort = prefs.getString("lastsort", "ASC");
			ArrayList<EffectSettings> effectsList = SoundDatabaseHelper.getSoundEffects(presetDb.database, sort);
			listView = (ListView) findViewById(R.id.listView1);
			listView.setFastScrollEnabled(true);
			//Disable caching of listview dropdown views
			listView.setScrollingCacheEnabled(false);
			
			// The list background is black until the fonts dialog saves a color.
			listView.setBackgroundColor(prefs.getInt("lvbgcolor",getResources().getColor(R.color.Black)));

			PresetAdapter adapter = new PresetAdapter(Form1_PresetsList.this, effectsList);
			listView.setAdapter(null);
			listView.setAdapter(adapter);
			listView.setSelection(prefs.getInt("lastLVPosition", 0));
		}

		/**
		 * Gives the editor the sample rate, buffer size, folders, file names and full paths, plus
		 * the effect to edit, which it reads from lastEffectClicked, so callers must store the
		 * name first.
		 */
		final void openEffectEditor() {
			final Intent intent = new Intent(getBaseContext(), Form2_Effects.class);

			intent.putExtra("samplerate", sampleRate);
			intent.putExtra("buffersize", bufferSize);
			intent.putExtra("workdir", workDir);
			intent.putExtra("sddir", sdDir);
			intent.putExtra("recordedwav", originalRecordingName);
			intent.putExtra("recordedwavpath", workDir + "/" + originalRecordingName + ".wav");
			intent.putExtra("robotwav", robotFinalFile);
			intent.putExtra("temprecordedwav", tempRecordingFile);
			intent.putExtra("carrierwavpath", workDir + "/" + carrierFile);
			intent.putExtra("finishedwavpath", workDir + "/" + finishedFile);

			intent.putExtra("effectname", prefs.getString("lastEffectClicked", "Normal"));

			intent.putExtra("screenheightpx", screenHeightPx);
			intent.putExtra("form2cntr", form2Counter);
			startActivityForResult(intent, 1);}

		 /**
		  * Static and accepts null: a resource of 0 clears the background, leaving no drawable to
		  * stroke, while a border drawable is mutated before its 1 px stroke is colored, so other
		  * views using the same resource keep their own color.
		  */
		 static void setHighlight(View view, int resourceId, int c) {
			if (view != null) {
				view.setBackgroundResource(resourceId);
				GradientDrawable borderDrawable = (GradientDrawable) view.getBackground();
				if(borderDrawable != null)((GradientDrawable) borderDrawable.mutate()).setStroke(1, c);}
		}

		/**
		 * Puts the waveform view and the progress bar on the given row, sets the sweep duration
		 * and enables the Visualizer 250 ms later; the sweep itself starts only when the engine's
		 * finished callback fires.
		 */
		final void startPlayback(RelativeLayout container, EffectSettings settings) {	
			try {
				visualizerContainer = container;			
				// Saved length minus 500; with no recording yet the pref reads 0, giving -500,
				// which falls back to 1000 ms.
				float recordingLength = prefs.getFloat("recordingLength", 0) - 500;

				if (recordingLength <= 0) recordingLength = 1000;
				// effects with an offset play longer
				float delay;
				// Offsets add 100 ms per unit. silenceIn 2 and silenceOut 3 add 500 ms.
				if (settings.silenceEnabled)delay = recordingLength + (settings.silenceIn * 100.0F + settings.silenceOut * 100.0F);
				else delay = recordingLength;
				// Each of the two shared views can have only one parent, so stopPlayback or
				// onPause must already have removed them from the previous row; otherwise addView
				// throws and the catch only logs it.
				visualizerContainer.addView(waveformView);
				visualizerContainer.addView(progressSeekBar);
				progressAnimator.setDuration((long) delay);
				// One-shot 250 ms timer; the null check covers a pause that released the
				// Visualizer in the meantime.
				new CountDownTimer(250,250) {
					@Override
					public void onTick(long millisUntilFinished) {	}
					@Override
					public void onFinish() {
						if (visualizer != null)visualizer.setEnabled(true);
					}}.start();
			} 
				catch (Exception e) {
					Log.e(logTag, e.toString());
				}
		}

		/**
		 * Cancels and rewinds the sweep, pauses the Visualizer and detaches the shared views from
		 * whichever row holds them; it can be called again when nothing is playing.
		 */
		final void stopPlayback() {
			progressAnimator.cancel();
			progressSeekBar.setProgress(0);
			if (visualizer != null)visualizer.setEnabled(false);
			if (visualizerContainer != null)visualizerContainer.removeAllViews();
		}

		/**
		 * Creates the effect's folder, copies the carrier sound from raw resources into workDir
		 * when a robot effect has no output file yet and the carrier is missing, then hands every
		 * path and busy to engine.processAudio. It reads robotWavPath and tempWavPath from the
		 * fields.
		 */
		private EffectSettings loadEffect(String effectName) {
			AudioFileUtils.createDirectory(workDir + "/" + effectName);
			EffectSettings effect = presetDb.getSoundEffect(effectName);

			if (effect.robotEnabled && !AudioFileUtils.fileExists(robotWavPath)) {
				// copy the carrier wav from res to the workDir
				String carrierName = AudioFileUtils.lookupCarrierName(effect.robotPreset);
				if (!AudioFileUtils.fileExists(workDir + "/" + carrierName)) {
					// The raw resource is looked up at runtime by the carrier name, so that name
					// has to match a raw resource in this package.
					AudioFileUtils.copyStreamToFile((getResources().openRawResource(getResources().getIdentifier(carrierName,
																												 "raw", getApplicationContext().getPackageName()))), workDir + "/" + carrierName);
				}
			}

			// apply the effect, and create robot.wav if necessary
			engine.processAudio(effect, originalWavPath, tempWavPath, robotWavPath, workDir + "/" + AudioFileUtils.lookupCarrierName(effect.robotPreset), workDir + "/" + finishedFile, busy);
			return effect;
		}

		/**
		 * Builds one row per effect; the listeners read the effect name from view tags, so
		 * rebinding a reused row only refreshes tags, styling and highlight.
		 */
		private final class PresetAdapter extends ArrayAdapter<EffectSettings> {
			LayoutInflater inflater;
			private final ArrayList<EffectSettings> items;

			PresetAdapter(Context context, ArrayList<EffectSettings> items) {
				super(context, R.layout.f1_listview1_rowlayout, items);
				inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
				this.items = items;
			}

			@Override
			public final View getView(int position, View convertView, ViewGroup parent) {
				// Only newly inflated rows are wired, each clickable part going to handleRowAction
				// with its task.
				if (convertView == null) {
					RowHolder rowHolder = new RowHolder();
					View rowView = inflater.inflate(R.layout.f1_listview1_rowlayout, parent, false);
					rowHolder.rowLayout = (myRLO) rowView.findViewById(R.id.f1_LV_RowRLO);
					rowHolder.presetText = (TextView) rowView.findViewById(R.id.f1_LV_PresetTV);
					rowHolder.visualizerContainer = (RelativeLayout) rowView.findViewById(R.id.F1_VisualizerLLO);
					rowHolder.saveText = (TextView) rowView.findViewById(R.id.f1_LV_SaveTV);
					rowHolder.editText = (TextView) rowView.findViewById(R.id.f1_LV_EditTV);

					// clicks on the row itself do nothing
					rowHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}});

					rowHolder.presetText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
                                if (busy) return;
                                handleRowAction(view, "play");
							}
						});

					// A long press on the name or on the visualizer area asks to delete; returning
					// true consumes the press so no click follows.
					rowHolder.presetText.setOnLongClickListener(new View.OnLongClickListener () {
							@Override
							public boolean onLongClick(View view) {
								if (busy) return true; //swallow all
								handleRowAction(view, "delete");
								return true;
							}});

					rowHolder.visualizerContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (busy)return;
								handleRowAction(view, "play");
							}
						});

					rowHolder.visualizerContainer.setOnLongClickListener(new View.OnLongClickListener () {
							@Override
							public boolean onLongClick(View view) {
								if (busy) return true; //swallow all
								handleRowAction(view, "delete");
								return true;
							}});

					rowHolder.saveText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (busy)return;
								handleRowAction(view, "save");
							}
						});

					rowHolder.editText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (busy)return;
								handleRowAction(view, "edit");
							}
						});

					rowView.setTag(rowHolder);
					convertView = rowView;
				}
				// / populate the row

				String effectName = items.get(position).name;
				// get styling from the preferences
				int textColor = prefs.getInt("lvtextcolor", accentColor);
				// Styling is read from prefs on every bind, which is how notifyDataSetChanged
				// after the fonts dialog restyles visible rows; list glow defaults to on, unlike
				// the buttons.
				float textSize = prefs.getFloat("lvtextsize", 22.0f);
				int textStyle = prefs.getInt("lvtextstyle", Typeface.NORMAL);
				Typeface textTypeFace = AudioFileUtils.getTypeface(prefs.getInt("lvtexttypeface", 0));
				boolean textGlow = prefs.getBoolean("lvtextglow", true);

				RowHolder holder = (RowHolder) convertView.getTag();

				// Tags are rewritten on every bind because a reused row may have shown another
				// effect; the row, the visualizer area and the name also carry the container that
				// playback attaches to.
				holder.rowLayout.setTag(R.id.tagEffectName, effectName);
				holder.rowLayout.setTag(R.id.tagVisualizerLLO, holder.visualizerContainer);

				holder.visualizerContainer.setTag(R.id.tagEffectName, effectName);
				holder.visualizerContainer.setTag(R.id.tagVisualizerLLO, holder.visualizerContainer);

				holder.presetText.setText(effectName);
				holder.presetText.setTextColor(textColor);
				holder.presetText.setTextSize(textSize);
				holder.presetText.setTypeface(textTypeFace, textStyle);
				
				holder.presetText.setTag(R.id.tagEffectName, effectName);
				holder.presetText.setTag(R.id.tagVisualizerLLO, holder.visualizerContainer);

				if (textGlow) holder.presetText.startAnimation(blinkAnimation);
				else holder.presetText.clearAnimation();

				holder.editText.setTextColor(textColor);
				holder.editText.setTextSize(textSize);
				holder.editText.setTypeface(textTypeFace, textStyle);
				holder.editText.setTag(R.id.tagEffectName, effectName);
				
				if (textGlow) holder.editText.startAnimation(blinkAnimation);
				else holder.editText.clearAnimation();

				holder.saveText.setTextColor(textColor);
				holder.saveText.setTextSize(textSize);
				holder.saveText.setTypeface(textTypeFace, textStyle);
				holder.saveText.setTag(R.id.tagEffectName, effectName);
				
				if (textGlow) holder.saveText.startAnimation(blinkAnimation);
				else holder.saveText.clearAnimation();

				// Only the remembered effect keeps a border: the previous selectedView is cleared
				// and this row takes its place, while any other row is cleared in case it is a
				// reused former selection.
				if (prefs.getString("lastEffectClicked", "Normal").equals(effectName)) {
					setHighlight(selectedView,0,0);
					selectedView = holder.rowLayout;// set the highlight
					setHighlight(selectedView,R.drawable.border, prefs.getInt("lvbordercolor", accentColor));
					// The flag is cleared before playback so only the first bind after a new
					// recording autoplays.
					if (recordingReady) {
						recordingReady = false;
						// autoplay the selected effect when a new recording is ready
						startPlayback(holder.visualizerContainer, loadEffect(effectName));
					}
				} else {
					setHighlight(holder.rowLayout,0,0);
				}
				return convertView;
			}
		}

		/**
		 * Shows or hides the spinning image and the status text together, starting or detaching
		 * the repeating animation.
		 */
		private void showProcessing(boolean show){
			if(show){
				processingImage.setVisibility(View.VISIBLE);
				processingImage.startAnimation(processingAnimation);
				processingText.setVisibility(View.VISIBLE);
			}
			else{
				processingImage.setVisibility(View.GONE);
				processingImage.setAnimation(null);
				processingText.setVisibility(View.GONE);
			}
		}
		
		TextView processingText;
		private Animation processingAnimation;
		
		/**
		 * The visibility of the status text is what gets passed to engine.stopProcessing as the
		 * indicator state.
		 */
		final boolean isProcessingVisible(){
			if(processingText.getVisibility()==View.VISIBLE)return true;
			else return false;
		}
		
		ListView listView;
		/**
		 * Its database handle is passed straight to SoundDatabaseHelper for listing and deleting
		 * effects.
		 */
		SoundEffectDatabase presetDb;
		/**
		 * Set to null by shutDown; onConfigurationChanged checks for that.
		 */
		VoiceChangerActivity engine;
        /**
         * Created on the first trial resume and kept, so later resumes only re-add the banner.
         */
        private AdManager adManager;

    /**
     * Public with a single View parameter, the signature Android requires for click handlers named
     * in layout XML; opens the store listing through ACTION_VIEW.
     */
    public void openBrowser(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.example.android.vcpro"));
        startActivity(i);
    }

    private PermissionManager permissionManager;

    /**
     * Any denied entry in a request-1 result shows the manager's dialog with false; an empty
     * result, which Android delivers when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean allAllowed = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allAllowed = false;
                    }
                }
                if (!allAllowed) {
                    permissionManager.showPermissionDialog(false);
                }
            }
        }
    }
    
    /**
     * Same View signature; opens the policy page through ACTION_VIEW.
     */
    public void showPrivacyPolicy(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://policies.example/privacy/vcprivacypolicy.htm"));
        startActivity(i);
    }
    
    /**
     * Tears down the engine in order: closes its preset database and helper, releases SQLite
     * memory, destroys the native side, releases the AudioTrack, then drops the engine reference.
     * It runs from onBackPressed or from the result callback after a deferred exit.
     */
    public final void shutDown() {
        if (engine != null) {
            Log.e(logTag, "form1 shutDown()");
            VoiceChangerActivity voiceChanger = engine;
            SoundEffectDatabase database = voiceChanger.settings;
            if (database.database.isOpen()) {
                database.database.close();
            }
            SQLiteDatabase.releaseMemory();
            database.helper.close();
            database.helper = null;
            voiceChanger.jniWrapper.JNIDestroy();
            voiceChanger.jniWrapper = null;
            if (voiceChanger.audioTrack != null) {
                voiceChanger.audioTrack.release();
            }
            engine = null;
        }
        showProcessing(false);
    }

    /**
     * Any configuration change stops playback and processing and clears the highlight before the
     * framework handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        stopPlayback();
        if (engine != null) engine.stopProcessing(isProcessingVisible());
        showProcessing(false);
        setHighlight(selectedView, 0, 0);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back does nothing while a save is running.
     */
    @Override
    public void onBackPressed() {

        // /Stop playback and processing, and exit
        if (!busy) {
            // While processing, exit is deferred. The result listener runs shutDown and finish
            // once the engine reports back.
            if (engine.isProcessing()) {
                pendingNavigation = true;
                pendingAction = "finish";
                engine.stopProcessing(isProcessingVisible());
            } else {
                shutDown();
                this.finish();
            }

        }
    }

    /**
     * Detaches the shared views from the playing row and releases the Visualizer; the null field
     * keeps startPlayback's timer and stopPlayback away from the released object until onResume
     * builds a new one.
     */
    @Override
    protected void onPause() {
        if (visualizerContainer != null) {
            visualizerContainer.removeAllViews();
        }
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Nothing is torn down here; the engine is shut down only by shutDown on the exit paths.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
