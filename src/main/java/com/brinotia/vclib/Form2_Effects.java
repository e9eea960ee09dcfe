/*
 * Lets the user edit one stored voice effect, preview it on the recorded voice, and save the
 * result as an effect, a preset or a finished recording. onCreate reads paths and counters from
 * the launching intent's extras and loads the effect twice from the application's preset store:
 * one copy to edit and one to compare against when leaving. It then wires the checkboxes, seek
 * bars and preset spinners to currentEffect and gives the shared engine this screen's ready,
 * result and status listeners. A preview goes through processEffect, which hands currentEffect and
 * the file paths to the engine. Meanwhile a touch-disabled seek bar driven by an ObjectAnimator
 * and a Visualizer waveform show progress. The flags busy, promptForSave, resetPromptFlag and
 * pendingFinish, plus the visibility of the processing indicator that isProcessing() reads, are
 * the state shared by these handlers and by the listener classes built with this activity.
 */
package com.brinotia.vclib;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.vclib.EffectSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Fields without the private modifier are package-visible, so the listener classes that receive
 * this activity in their constructors can read and change them directly. Their names and meanings
 * are therefore shared with those classes and must change together.
 */
public class Form2_Effects extends AppCompatActivity
{
	private InterstitialAd interstitialAd = null;

	static
	{
		// Runs once, when the class is first initialized and before any instance exists. If the
		// native library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
		// activity cannot be created.
		System.loadLibrary("libvoicechanger");
	}

	/**
	 * Tag for the error logged when the visualizer setup in onResume throws.
	 */
	final private String logTag = "__Form2";
	/**
	 * Moves the thumb of the position bar built in onCreate up to the bar's maximum of 500.
	 * resetProgressAnimator recomputes its duration before each preview, and it is cancelled
	 * whenever a run is stopped or finishes.
	 */
	ObjectAnimator progressAnimator = null;

	/**
	 * Count passed in by the launching screen and never changed here; showInterstitialAd shows an
	 * ad only when it is 0 or a multiple of 5.
	 */
	private int form2Counter;
	/**
	 * File locations taken from the intent extras. robotPath and tempRecordedPath are not passed
	 * in: onCreate joins workDir with robotWavName and tempRecordedName to build them, then
	 * deletes both files so no output from an earlier session is reused.
	 */
	String workDir, sdDir, recordedWavPath, tempRecordedPath, robotWavName, tempRecordedName, robotPath, carrierWavPath, finishedWavPath;
	long elapsedTime;
	/**
	 * Default text color for the bottom menu buttons: the Blue color resource normally, Chartreuse
	 * in the trial build.
	 */
	private int accentColor;
	int screenHeightPx;

	/**
	 * Set in onCreate when the app name contains " Trial". It turns on the banner, the
	 * interstitial ad and the alternate accent color.
	 */
	private boolean isTrial = false;
	/**
	 * One flag per preset spinner. refreshPresetSpinners clears all nine, and each spinner's
	 * selection callback sets its own flag afterwards. Only selections after that first callback
	 * load preset values into currentEffect and the bars.
	 */
	private boolean trembleSpinnerReady = false, pitchSpinnerReady = false, eqSpinnerReady = false, echoSpinnerReady = false, reverbSpinnerReady = false, flangerSpinnerReady = false, phaserSpinnerReady = false, chorusSpinnerReady = false, robotSpinnerReady = false;
	private int sampleRate = 0;
	/**
	 * busy makes the buttons, the back key and the preset dialogs ignore input, and stops value
	 * changes from stopping the engine; onResume clears it. promptForSave is copied from
	 * resetPromptFlag by processEffect and set false before stops made from the buttons, the back
	 * key and configuration changes. pendingFinish records that closeEditor asked to leave while
	 * the engine was still running.
	 */
	boolean busy = false, promptForSave = true, resetPromptFlag = true, pendingFinish = false;
	/**
	 * Assigned during construction to the activity itself. Inner classes use it as the Context for
	 * dialogs, toasts and animation loading.
	 */
	Context context = this;
	/**
	 * Both come from separate lookups of the same effect name in onCreate. Handlers write edits
	 * into currentEffect, and the engine reads its settings from it. originalEffect is only read,
	 * by onBackPressed, to detect unsaved changes.
	 */
	EffectSettings currentEffect = null, originalEffect = null;
	SharedPreferences prefs;
	/**
	 * Engine held by the application object and shared across screens. This activity assigns its
	 * own three listeners to it at the end of onCreate.
	 */
	VoiceChangerActivity audioEngine = null;
	/**
	 * Captures the output waveform for visualizerView. onResume builds it and onPause releases it
	 * and sets it to null, so every use on this screen checks for null first.
	 */
	Visualizer visualizer = null;
	/**
	 * Waveform view added once to the visualizer layout in onResume and kept across pauses, unlike
	 * the Visualizer that feeds it.
	 */
	VisualizerView visualizerView = null;
	/**
	 * Preset and effect store taken from the application object. Its database handle is passed to
	 * SoundDatabaseHelper to list, save and delete presets.
	 */
	SoundEffectDatabase presetStore;
	/**
	 * Looping animation for the processing icon; setProcessing starts and clears it.
	 */
	private Animation soundWave;
	private ImageView processingIcon;
	/**
	 * Its visibility doubles as the processing state: isProcessing() returns true while
	 * setProcessing(true) has left it VISIBLE.
	 */
	TextView processingText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form2);
		// The accent color is settled here, before the button text color below falls back to it,
		// because the trial check may replace it.
		accentColor = getResources().getColor(R.color.Blue);
		// The trial build is recognized only from its app name string; any name containing "
		// Trial", with the leading space, counts.
		if (getString(R.string.app_name).contains(" Trial"))
		{
			isTrial = true;
			accentColor = getResources().getColor(R.color.Chartreuse);
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference defaults to true, so the orientation is locked to NOSENSOR only when
		// isTablet has been stored as false.
		if (!prefs.getBoolean("isTablet", true))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// the next line throws. Missing string keys read as null and missing int keys read as 0.
		Bundle extras = getIntent().getExtras();
		workDir = extras.getString("workdir");
		sdDir = extras.getString("sddir");
		recordedWavPath = extras.getString("recordedwavpath");
		robotWavName = extras.getString("robotwav");
		tempRecordedName = extras.getString("temprecordedwav");
		screenHeightPx = extras.getInt("screenheightpx");
		// Read once here; showInterstitialAd tests it against multiples of 5.
		form2Counter = extras.getInt("form2cntr");
		sampleRate = extras.getInt("samplerate");
		// This path is overwritten below with the carrier sound chosen by the effect's robot
		// preset, and again whenever the robot preset spinner changes.
		carrierWavPath = extras.getString("carrierwavpath");
		finishedWavPath = extras.getString("finishedwavpath");
		// Example: workDir "/w" and robotWavName "r.wav" give "/w/r.wav". A missing extra puts the
		// text "null" into the path, because string concatenation prints null that way.
		robotPath = workDir + "/" + robotWavName;
		tempRecordedPath = workDir + "/" + tempRecordedName;
		// Ad setup can fail in several ways, for example with no banner yet or no tag on it. The
		// catch swallows every exception so ads cannot stop the editor from opening.
		try
		{
			if (this.isTrial)
			{
				AdView adView = AdManager.getSecondBannerView();
				// A View can have only one parent, so the shared banner is detached from the
				// screen that last showed it before it is added here. removeAllViews empties that
				// old container entirely, not just the banner.
				if (adView.getParent() != null)
				{
					((ViewGroup) adView.getParent()).removeAllViews();
				}
				// Only a banner tagged "loaded" is placed on this screen. If the tag was never
				// set, equals is called on null and the catch below absorbs the exception.
				if (adView.getTag().equals("loaded"))
				{
					LinearLayout adLayout = (LinearLayout) findViewById(R.id.F2_adLLO);
					// The ad area's placeholder contents are replaced by the banner, which is
					// centered in it.
					adLayout.removeAllViews();
					adLayout.setGravity(Gravity.CENTER);
					adLayout.addView(AdManager.getSecondBannerView());
				}
				// Installed whether or not the banner has loaded yet; the listener receives this
				// activity.
				AdManager.setListener(new BannerAdLoadedListener(this));
			}
		}
		catch (Exception ignored)
		{
		}
		// Stale robot and temp output from an earlier session is removed before any processing can
		// start.
		AudioFileUtils.deleteFile(robotPath);
		AudioFileUtils.deleteFile(tempRecordedPath);
		// The cast requires the app's declared application class to be myApplication; any other
		// class throws ClassCastException here.
		myApplication app = ((myApplication) getApplicationContext());
		audioEngine = app.engine;
		presetStore = app.presetDb;
		// Two lookups of the same name. Only currentEffect is edited, and onBackPressed compares
		// it field by field against originalEffect.
		currentEffect = presetStore.getSoundEffect(extras.getString("effectname"));
		originalEffect = presetStore.getSoundEffect(extras.getString("effectname"));
		// Copies the carrier sound for the effect's robot preset from the raw resources to
		// carrierWavPath. getIdentifier returns 0 when no raw resource has the looked-up name, and
		// openRawResource(0) then throws Resources.NotFoundException, which ends onCreate.
		AudioFileUtils.copyStreamToFile(getResources().openRawResource(getResources().getIdentifier(AudioFileUtils.lookupCarrierName(currentEffect.robotPreset), "raw", getApplicationContext().getPackageName())), carrierWavPath);
		// The processing indicator uses F1_ ids. They must exist in the form2 layout, or
		// findViewById returns null and setProcessing fails on first use.
		processingIcon = (ImageView) findViewById(R.id.F1_ProcessingIV);
		processingText = (TextView) findViewById(R.id.F1_ProcessingTV);
		soundWave = AnimationUtils.loadAnimation(this, R.anim.processing);
		// Repeats until setProcessing(false) removes it from the icon.
		soundWave.setRepeatCount(Animation.INFINITE);
		// Expected length of one playback, used as the animator duration. Example: recordingLength
		// 3000 with silence enabled, silenceIn 5 and silenceOut 10 gives 3000 + 500 + 1000 = 4500,
		// which setDuration treats as milliseconds. resetProgressAnimator(0) repeats this
		// arithmetic later so silence edits are picked up.
		float effectLength = prefs.getFloat("recordingLength", 0);
		if (currentEffect.silenceEnabled)
		{
			effectLength = effectLength + (currentEffect.silenceIn * 100) + (currentEffect.silenceOut * 100);
		}
        SeekBar positionBar = new SeekBar(this);
        // Gives the moving thumb 500 steps of resolution; the animator below targets this maximum.
        positionBar.setMax(500);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positionBar.setLayoutParams(lp);
        // The params are read back and given a rule rather than replaced. The bar keeps its
        // MATCH_PARENT width and sits centered in the visualizer layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionBar.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        positionBar.setLayoutParams(params);
        // The play icon serves as the moving position marker.
        Drawable thumbDrawable = getResources().getDrawable(R.drawable.smallplay);
        positionBar.setThumb(thumbDrawable);
        // A transparent progress drawable hides the track and leaves only the thumb visible.
        positionBar.setProgressDrawable(getResources().getDrawable(R.color.transparent));
        // Consuming every touch makes the bar display-only, so the user cannot drag the position
        // while the animator drives it.
        positionBar.setOnTouchListener(new View.OnTouchListener()
		{
            @Override
            public boolean onTouch(View v, MotionEvent event)
			{
                return true; // DISABLE TOUCHES
            }
        });
		((RelativeLayout) findViewById(R.id.F2_VisualizerLLO)).addView(positionBar);
		// Animates the bar's progress property, through setProgress, up to the maximum of 500.
		// With only one value given, ObjectAnimator takes the start value from the property's
		// current value.
		progressAnimator = ObjectAnimator.ofInt(positionBar, "progress", positionBar.getMax());
		progressAnimator.setDuration((long) effectLength);
		// Linear timing keeps the thumb moving at a constant speed over the whole duration.
		progressAnimator.setInterpolator(new LinearInterpolator());
		// SET TITLE
		String title = "Editing '" + currentEffect.name + "' effect";
		((TextView) findViewById(R.id.F2_TitleTV)).setText(title);
		// HIGHLIGHT ENABLED EFFECTS
		setSectionBackground(R.id.F2_VolumeEffectLLO2, currentEffect.volumeEnabled, R.drawable.gainborder2);
		// Each section shows its colored border while its effect is enabled and the default
		// background otherwise. The checkbox handlers repeat this call whenever the state changes.
		setSectionBackground(R.id.F2_SilenceEffectLLO2, currentEffect.silenceEnabled, R.drawable.silenceborder2);
		setSectionBackground(R.id.F2_StereoEffectLLO2, currentEffect.stereoEnabled, R.drawable.stereoborder2);
		setSectionBackground(R.id.F2_FadeEffectLLO2, currentEffect.fadeEnabled, R.drawable.fadeborder2);
		setSectionBackground(R.id.F2_TrembleEffectLLO2, currentEffect.trembleEnabled, R.drawable.trembleborder2);
		setSectionBackground(R.id.F2_RobotEffectLLO2, currentEffect.robotEnabled, R.drawable.robotborder2);
		setSectionBackground(R.id.F2_ReverseEffectLLO, currentEffect.reverseEnabled, R.drawable.reverseborder);
		setSectionBackground(R.id.F2_NBandEffectLLO2, currentEffect.eqEnabled, R.drawable.eqborder2);
		setSectionBackground(R.id.F2_PitchEffectLLO2, currentEffect.pitchEnabled, R.drawable.pitchborder2);
		setSectionBackground(R.id.F2_EchoEffectLLO2, currentEffect.echoEnabled, R.drawable.echoborder2);
		setSectionBackground(R.id.F2_ReverbEffectLLO2, currentEffect.reverbEnabled, R.drawable.reverbborder2);
		setSectionBackground(R.id.F2_FlangerEffectLLO2, currentEffect.flangerEnabled, R.drawable.flangerborder2);
		setSectionBackground(R.id.F2_PhaserEffectLLO2, currentEffect.phaserEnabled, R.drawable.phaserborder2);
		setSectionBackground(R.id.F2_ChorusEffectLLO2, currentEffect.chorusEnabled, R.drawable.chorusborder2);
		// LOAD SPINNERS FROM DB
		refreshPresetSpinners();
		// BOTTOM MENU
		float textSize = prefs.getFloat("butttextsize", 14);
		// The button style preferences are shared with other screens. When no text color is
		// stored, the accent color chosen above is used.
		int textColor = prefs.getInt("butttextcolor", accentColor);
		int typeFace = prefs.getInt("butttextstyle", Typeface.BOLD);
		int typeFaceName = prefs.getInt("butttexttypeface", 0);
		// When true, the four bottom buttons pulse below; otherwise any animation on them is
		// cleared.
		boolean typeGlow = prefs.getBoolean("butttextglow", false);
		// The stored background color becomes the first stop of each button's gradient, which runs
		// to black.
		int backGroundColor = prefs.getInt("buttbgcolor", getResources().getColor(R.color.DimGray));
		// PLAY/PAUSE BUTTON
		final Button playPauseButton = (Button) findViewById(R.id.F2_PlayPauseButton);
		playPauseButton.setTextSize(textSize);
		playPauseButton.setTextColor(textColor);
		// getTypeface maps the stored typeface index to a Typeface, and the style from
		// butttextstyle is applied on top of it.
		playPauseButton.setTypeface(AudioFileUtils.getTypeface(typeFaceName), typeFace);
		((GradientDrawable) ((StateListDrawable) playPauseButton.getBackground()).getCurrent()).setColors(new int[]{backGroundColor, Color.BLACK});
		// Toggles between starting a preview and stopping the current one. The choice rests on the
		// engine's own isProcessing(), not on the screen's indicator.
		playPauseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While busy every click is ignored, so a save in progress cannot be interrupted
				// or started twice.
				if (busy)
				{
					return;
				}
				// Set before the branch; the stop branch overrides it to false.
				promptForSave = true;
				if (audioEngine.isProcessing())
				{
					// A stop by hand is not followed by a restart (EngineResultListener).
					promptForSave = false;
					progressAnimator.cancel();
					// The argument tells the engine whether this screen's processing indicator is
					// showing. Every stop on this screen passes the same expression.
					audioEngine.stopProcessing(isProcessing());
					// The visualizer is null between onPause and onResume, and after a failed
					// construction.
					if (visualizer != null) visualizer.setEnabled(false);
					playPauseButton.setText("PLAY");
				}
				else
				{
					// True here so that processEffect copies true into promptForSave for this run,
					// whatever a reset button left in the flag.
					resetPromptFlag = true;
					// The indicator is shown before processEffect, so isProcessing() already reads
					// true while the run is being started.
					setProcessing(true);
					// Zero makes the duration come from recordingLength plus the current silence
					// settings, which may have changed since onCreate.
					resetProgressAnimator(0);
					processEffect(false);
					// Started after processEffect has handed the work to the engine, so the thumb
					// sweep begins with the run.
					progressAnimator.start();
					if (visualizer != null) visualizer.setEnabled(true);
					// The label returns to PLAY in onProcessingFinished or when the user stops the
					// run with this button.
					playPauseButton.setText("STOP");
				}
			}
		});
		// SAVE RECORDING BUTTON
		Button saveRecordingButton = (Button) findViewById(R.id.F2_SaveRecordingButton);
		saveRecordingButton.setTextSize(textSize);
		saveRecordingButton.setTextColor(textColor);
		saveRecordingButton.setTypeface(AudioFileUtils.getTypeface(typeFaceName), typeFace);
		((GradientDrawable) ((StateListDrawable) saveRecordingButton.getBackground()).getCurrent()).setColors(new int[]{backGroundColor, Color.BLACK});
		// Stops any preview first and then asks for a name. Rendering to finishedWavPath starts
		// only when that dialog's save button is pressed.
		saveRecordingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (busy)
				{
					return;
				}
				// Cleared before the stop, so the stop counts as a manual one and is not followed
				// by a new run.
				promptForSave = false;
				if (audioEngine.isProcessing())
				{
					audioEngine.stopProcessing(isProcessing());
					progressAnimator.cancel();
					if (visualizer != null) visualizer.setEnabled(false);
				}
				// The preview is already stopped when the dialog appears, so the recording being
				// named is not playing underneath it.
				showSaveRecordingDialog();
			}
		});
		// SAVE EFFECT BUTTON
		Button saveEffectButton = (Button) findViewById(R.id.F2_SaveEffectButton);
		saveEffectButton.setTextSize(textSize);
		saveEffectButton.setTextColor(textColor);
		saveEffectButton.setTypeface(AudioFileUtils.getTypeface(typeFaceName), typeFace);
		((GradientDrawable) ((StateListDrawable) saveEffectButton.getBackground()).getCurrent()).setColors(new int[]{backGroundColor, Color.BLACK});
		// Same stop sequence as the save recording button, followed by the save effect dialog,
		// whose save button is handled by SaveEffectSaveClickListener.
		saveEffectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (busy)
				{
					return;
				}
				promptForSave = false;
				if (audioEngine.isProcessing())
				{
					audioEngine.stopProcessing(isProcessing());
					progressAnimator.cancel();
					if (visualizer != null) visualizer.setEnabled(false);
				}
				showSaveEffectDialog();
			}
		});
		// RECORDINGS BUTTON
		Button recordingsButton = (Button) findViewById(R.id.bottomMenuRecordingsButton);
		recordingsButton.setTextSize(textSize);
		recordingsButton.setTextColor(textColor);
		recordingsButton.setTypeface(AudioFileUtils.getTypeface(typeFaceName), typeFace);
		((GradientDrawable) ((StateListDrawable) recordingsButton.getBackground()).getCurrent()).setColors(new int[]{backGroundColor, Color.BLACK});
		// Navigation to the recordings list is handled by RecordingsClickListener, which receives
		// this activity.
		recordingsButton.setOnClickListener(new RecordingsClickListener(this));
		if (typeGlow)
		{
			// Alpha fades from 1.0 to 0.3 in 2000 ms and back again in REVERSE mode, so one full
			// pulse lasts 4 seconds and repeats indefinitely.
			AlphaAnimation buttonAnimation1 = new AlphaAnimation(1.0f, 0.3f);
			buttonAnimation1.setDuration(2000);
			buttonAnimation1.setInterpolator(new LinearInterpolator());
			buttonAnimation1.setRepeatCount(Animation.INFINITE);
			buttonAnimation1.setRepeatMode(Animation.REVERSE);
			// One Animation instance is shared by all four buttons.
			playPauseButton.startAnimation(buttonAnimation1);
			saveRecordingButton.startAnimation(buttonAnimation1);
			saveEffectButton.startAnimation(buttonAnimation1);
			recordingsButton.startAnimation(buttonAnimation1);
		}
		else
		{
			playPauseButton.clearAnimation();
			saveRecordingButton.clearAnimation();
			saveEffectButton.clearAnimation();
			recordingsButton.clearAnimation();
		}
		// TREMBLE
		findViewById(R.id.F2_TrembleEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Restores the tremble values from the effect's selected preset string, not from
				// fixed numbers. The string needs at least two semicolon-separated integers:
				// "5;40" gives trembleFreq 5 and trembleDepth 40. Fewer fields throw
				// ArrayIndexOutOfBoundsException, and non-numeric fields throw
				// NumberFormatException.
				String[] currentSettings = currentEffect.tremblePresetValues.split(";");
				currentEffect.trembleFreq = Integer.valueOf(currentSettings[0]);
				currentEffect.trembleDepth = Integer.valueOf(currentSettings[1]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_TrembleEffectTrembleSB)).setProgress(currentEffect.trembleFreq);
				((SeekBar) findViewById(R.id.F2_TrembleEffectStrengthSB)).setProgress(currentEffect.trembleDepth);
				// The cast requires the juggle resource to have a set as its root, in which case
				// loadAnimation returns an AnimationSet. The button bounces to confirm the click.
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_TrembleEffectDefaultsB).startAnimation(animation);
			}
		});
		// VOLUME
		findViewById(R.id.F2_VolumeEffectResetLLO).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing resetPromptFlag makes any later processEffect call that does not set
				// the flag again copy false into promptForSave. The PLAY button sets it back to
				// true before its own call.
				resetPromptFlag = false;
				// The field is cleared directly. setChecked(false) below notifies the checkbox's
				// handler only if the box was checked, so the model cannot depend on that
				// callback.
				currentEffect.volumeEnabled = false;
				setSectionBackground(R.id.F2_VolumeEffectLLO2, false, R.drawable.gainborder2);
				// DIM THE CHECKBOX
				((CheckBox) findViewById(R.id.F2_VolumeEffectEnableCB)).setChecked(false);
				// 200 is the volume this reset restores. setProgress below notifies the bar's
				// handler only if the bar held a different value.
				currentEffect.volume = 200;
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_VolumeEffectVolumeSB)).setProgress(200);
			}
		});
		// SILENCE
		findViewById(R.id.F2_SilenceEffectResetLLO).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetPromptFlag = false;
				currentEffect.silenceEnabled = false;
				setSectionBackground(R.id.F2_SilenceEffectLLO2, false, R.drawable.silenceborder2);
				// DIM THE CHECKBOX
				((CheckBox) findViewById(R.id.F2_SilenceEffectEnableCB)).setChecked(false);
				// Both silence lengths go to 0. With silence disabled they also stop adding to the
				// playback duration that resetProgressAnimator computes.
				currentEffect.silenceIn = 0;
				currentEffect.silenceOut = 0;
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_SilenceEffectInSB)).setProgress(0);
				((SeekBar) findViewById(R.id.F2_SilenceEffectOutSB)).setProgress(0);
			}
		});
		// STEREO
		findViewById(R.id.F2_StereoEffectResetLLO).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetPromptFlag = false;
				currentEffect.stereoEnabled = false;
				setSectionBackground(R.id.F2_StereoEffectLLO2, false, R.drawable.silenceborder2);
				// DIM THE CHECKBOX
				((CheckBox) findViewById(R.id.F2_StereoEffectEnableCB)).setChecked(false);
				// 60 is the stereo value this reset restores, shown on the bar below.
				currentEffect.stereo = 60;
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_StereoEffectStereoSB)).setProgress(60);
			}
		});
		// FADE
		findViewById(R.id.F2_FadeEffectResetLLO).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetPromptFlag = false;
				currentEffect.fadeEnabled = false;
				setSectionBackground(R.id.F2_FadeEffectLLO2, false, R.drawable.fadeborder2);
				// DIM THE CHECKBOX
				((CheckBox) findViewById(R.id.F2_FadeEffectEnableCB)).setChecked(false);
				// Fade in and fade out both return to 0, and their bars follow.
				currentEffect.fadeIn = 0;
				currentEffect.fadeOut = 0;
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_FadeEffectInSB)).setProgress(0);
				((SeekBar) findViewById(R.id.F2_FadeEffectOutSB)).setProgress(0);
			}
		});
		// EQ
		findViewById(R.id.F2_NBandEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The EQ string needs ten semicolon-separated band values, one for each bar SB0 to
				// SB9. Bands are stored around zero and shown shifted up by the band range.
				// Example: with an eqBandRange of 12, a stored -3 becomes progress 9 on a bar
				// whose maximum is 24.
				String[] currentSettings = currentEffect.eqPresetValues.split(";");
				// The whole preset string becomes the current band values before the bars are
				// moved to match it.
				currentEffect.eqValues = currentEffect.eqPresetValues;
				// APPLY TO DISPLAY
				final int z = audioEngine.jniWrapper.eqBandRange;
				((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).setProgress(Integer.valueOf(currentSettings[0]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).setProgress(Integer.valueOf(currentSettings[1]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).setProgress(Integer.valueOf(currentSettings[2]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).setProgress(Integer.valueOf(currentSettings[3]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).setProgress(Integer.valueOf(currentSettings[4]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).setProgress(Integer.valueOf(currentSettings[5]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).setProgress(Integer.valueOf(currentSettings[6]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).setProgress(Integer.valueOf(currentSettings[7]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).setProgress(Integer.valueOf(currentSettings[8]) + z);
				((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).setProgress(Integer.valueOf(currentSettings[9]) + z);
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_NBandEffectDefaultsB).startAnimation(animation);
			}
		});
		// PITCH
		findViewById(R.id.F2_PitchEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pitch preset layout: field 0 is pitch and field 1 is speed, both shown on their
				// bars.
				String[] currentSettings = currentEffect.pitchPresetValues.split(";");
				currentEffect.pitch = Integer.valueOf(currentSettings[0]);
				currentEffect.speed = Integer.valueOf(currentSettings[1]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_PitchEffectPitchSB)).setProgress(currentEffect.pitch);
				((SeekBar) findViewById(R.id.F2_SpeedEffectSpeedSB)).setProgress(currentEffect.speed);
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_PitchEffectDefaultsB).startAnimation(animation);
			}
		});
		// ECHO
		findViewById(R.id.F2_EchoEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Echo preset layout: delay, amount, feedback, pan, low cut, dry/wet. Six integers
				// are required.
				String[] currentSettings = currentEffect.echoPresetValues.split(";");
				currentEffect.echoDelay = Integer.valueOf(currentSettings[0]);
				currentEffect.echoAmount = Integer.valueOf(currentSettings[1]);
				currentEffect.echoFeedback = Integer.valueOf(currentSettings[2]);
				currentEffect.echoPan = Integer.valueOf(currentSettings[3]);
				currentEffect.echoLowCut = Integer.valueOf(currentSettings[4]);
				currentEffect.echoDryWet = Integer.valueOf(currentSettings[5]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_EchoEffectDelaySB)).setProgress(currentEffect.echoDelay);
				((SeekBar) findViewById(R.id.F2_EchoEffectAmountSB)).setProgress(currentEffect.echoAmount);
				((SeekBar) findViewById(R.id.F2_EchoEffectFeedBackSB)).setProgress(currentEffect.echoFeedback);
				((SeekBar) findViewById(R.id.F2_EchoEffectPanSB)).setProgress(currentEffect.echoPan);
				((SeekBar) findViewById(R.id.F2_EchoEffectLowCutSB)).setProgress(currentEffect.echoLowCut);
				((SeekBar) findViewById(R.id.F2_EchoEffectDryWetSB)).setProgress(currentEffect.echoDryWet);
				// Outside a save, the running preview is stopped so that it can pick up the
				// restored values. During a save the render is left alone.
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_EchoEffectDefaultsB).startAnimation(animation);
			}
		});
		// REVERB
		findViewById(R.id.F2_ReverbEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reverb preset layout: pre-delay, decay, high cut, low cut, dry/wet, low scale,
				// high scale, room size. Eight integers are required.
				String[] currentSettings = currentEffect.reverbPresetValues.split(";");
				currentEffect.reverbPreDelay = Integer.valueOf(currentSettings[0]);
				currentEffect.reverbDecay = Integer.valueOf(currentSettings[1]);
				currentEffect.reverbHighCut = Integer.valueOf(currentSettings[2]);
				currentEffect.reverbLowCut = Integer.valueOf(currentSettings[3]);
				currentEffect.reverbDryWet = Integer.valueOf(currentSettings[4]);
				// Low and high scale have no seek bars on this screen. They change only through
				// presets and are written back when a reverb preset is saved.
				currentEffect.reverbLowScale = Integer.valueOf(currentSettings[5]);
				currentEffect.reverbHighScale = Integer.valueOf(currentSettings[6]);
				currentEffect.reverbRoom = Integer.valueOf(currentSettings[7]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_ReverbEffectPreDelaySB)).setProgress(currentEffect.reverbPreDelay);
				((SeekBar) findViewById(R.id.F2_ReverbEffectDecaySB)).setProgress(currentEffect.reverbDecay);
				((SeekBar) findViewById(R.id.F2_ReverbEffectHighCutSB)).setProgress(currentEffect.reverbHighCut);
				((SeekBar) findViewById(R.id.F2_ReverbEffectLowCutSB)).setProgress(currentEffect.reverbLowCut);
				((SeekBar) findViewById(R.id.F2_ReverbEffectDryWetSB)).setProgress(currentEffect.reverbDryWet);
				((SeekBar) findViewById(R.id.F2_ReverbEffectRoomSizeSB)).setProgress(currentEffect.reverbRoom);
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_ReverbEffectDefaultsB).startAnimation(animation);
			}
		});
		// FLANGER
		findViewById(R.id.F2_FlangerEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flanger preset layout: delay, modulator, feedback, depth.
				String[] currentSettings = currentEffect.flangerPresetValues.split(";");
				currentEffect.flangerDelay = Integer.valueOf(currentSettings[0]);
				currentEffect.flangerModulator = Integer.valueOf(currentSettings[1]);
				currentEffect.flangerFeedback = Integer.valueOf(currentSettings[2]);
				currentEffect.flangerDepth = Integer.valueOf(currentSettings[3]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_FlangerEffectDelaySB)).setProgress(currentEffect.flangerDelay);
				((SeekBar) findViewById(R.id.F2_FlangerEffectModulatorSB)).setProgress(currentEffect.flangerModulator);
				((SeekBar) findViewById(R.id.F2_FlangerEffectFeedBackSB)).setProgress(currentEffect.flangerFeedback);
				((SeekBar) findViewById(R.id.F2_FlangerEffectDepthSB)).setProgress(currentEffect.flangerDepth);
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_FlangerEffectDefaultsB).startAnimation(animation);
			}
		});
		// PHASER
		findViewById(R.id.F2_PhaserEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Phaser preset layout: delay, modulator, feedback, depth, dry/wet, stages.
				String[] currentSettings = currentEffect.phaserPresetValues.split(";");
				currentEffect.phaserDelay = Integer.valueOf(currentSettings[0]);
				currentEffect.phaserModulator = Integer.valueOf(currentSettings[1]);
				currentEffect.phaserFeedback = Integer.valueOf(currentSettings[2]);
				currentEffect.phaserDepth = Integer.valueOf(currentSettings[3]);
				currentEffect.phaserDryWet = Integer.valueOf(currentSettings[4]);
				currentEffect.phaserStages = Integer.valueOf(currentSettings[5]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_PhaserEffectDelaySB)).setProgress(currentEffect.phaserDelay);
				((SeekBar) findViewById(R.id.F2_PhaserEffectModulatorSB)).setProgress(currentEffect.phaserModulator);
				((SeekBar) findViewById(R.id.F2_PhaserEffectFeedBackSB)).setProgress(currentEffect.phaserFeedback);
				((SeekBar) findViewById(R.id.F2_PhaserEffectDepthSB)).setProgress(currentEffect.phaserDepth);
				((SeekBar) findViewById(R.id.F2_PhaserEffectDryWetSB)).setProgress(currentEffect.phaserDryWet);
				((SeekBar) findViewById(R.id.F2_PhaserEffectStagesSB)).setProgress(currentEffect.phaserStages);
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_PhaserEffectDefaultsB).startAnimation(animation);
			}
		});
		// CHORUS
		findViewById(R.id.F2_ChorusEffectDefaultsB).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The chorus preset string needs four integers; the second is chorusModulator.
				String[] currentSettings = currentEffect.chorusPresetValues.split(";");
				currentEffect.chorusDelay = Integer.valueOf(currentSettings[0]);
				// chorusModulator has no seek bar either. It is carried only so the four-field chorus
				// preset string round-trips.
				currentEffect.chorusModulator = Integer.valueOf(currentSettings[1]);
				currentEffect.chorusDepth = Integer.valueOf(currentSettings[2]);
				currentEffect.chorusDryWet = Integer.valueOf(currentSettings[3]);
				// APPLY TO DISPLAY
				((SeekBar) findViewById(R.id.F2_ChorusEffectDelaySB)).setProgress(currentEffect.chorusDelay);
				((SeekBar) findViewById(R.id.F2_ChorusEffectDepthSB)).setProgress(currentEffect.chorusDepth);
				((SeekBar) findViewById(R.id.F2_ChorusEffectDryWetSB)).setProgress(currentEffect.chorusDryWet);
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(Form2_Effects.this.context, R.anim.juggle);
				findViewById(R.id.F2_ChorusEffectDefaultsB).startAnimation(animation);
			}
		});
		// RESTARTS
		((CheckBox) findViewById(R.id.F2_VolumeEffectRestartCB)).setChecked(prefs.getBoolean("volumerestart", true));
		((CheckBox) findViewById(R.id.F2_TrembleEffectRestartCB)).setChecked(prefs.getBoolean("tremblerestart", true));
		((CheckBox) findViewById(R.id.F2_NBandEffectRestartCB)).setChecked(prefs.getBoolean("eqrestart", true));
		((CheckBox) findViewById(R.id.F2_PitchEffectRestartCB)).setChecked(prefs.getBoolean("pitchrestart", true));
		((CheckBox) findViewById(R.id.F2_EchoEffectRestartCB)).setChecked(prefs.getBoolean("echorestart", true));
		((CheckBox) findViewById(R.id.F2_ReverbEffectRestartCB)).setChecked(prefs.getBoolean("reverbrestart", true));
		((CheckBox) findViewById(R.id.F2_FlangerEffectRestartCB)).setChecked(prefs.getBoolean("flangerrestart", true));
		((CheckBox) findViewById(R.id.F2_PhaserEffectRestartCB)).setChecked(prefs.getBoolean("phaserrestart", true));
		((CheckBox) findViewById(R.id.F2_ChorusEffectRestartCB)).setChecked(prefs.getBoolean("chorusrestart", true));
		((CheckBox) findViewById(R.id.F2_StereoEffectRestartCB)).setChecked(prefs.getBoolean("stereorestart", true));
		// SHOW/HIDE EFFECT CONTROLS
		findViewById(R.id.F2_TrembleEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout trembleEffect = ((LinearLayout) findViewById(R.id.F2_TrembleEffectLLO1));
				if (trembleEffect.getVisibility() == View.VISIBLE)
				{
					trembleEffect.setVisibility(View.GONE);
				}
				else
				{
					trembleEffect.setVisibility(View.VISIBLE);
					// Each edit icon shows or hides its section. When the section is shown,
					// scrollToView later scrolls it clear of the bottom menu, less 125 pixels for
					// tremble. Example: an overlap of 110 gives a scroll of -15.
					scrollToView(trembleEffect, -125);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_TrembleEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.trembleEnabled = isChecked;
				setSectionBackground(R.id.F2_TrembleEffectLLO2, isChecked, R.drawable.trembleborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		((SeekBar) findViewById(R.id.F2_TrembleEffectTrembleSB)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				currentEffect.trembleFreq = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		((SeekBar) findViewById(R.id.F2_TrembleEffectStrengthSB)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				currentEffect.trembleDepth = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// VOLUME
		findViewById(R.id.F2_VolumeEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout volumeEffect = ((LinearLayout) findViewById(R.id.F2_VolumeEffectLLO1));
				if (volumeEffect.getVisibility() == View.VISIBLE)
				{
					volumeEffect.setVisibility(View.GONE);
				}
				else
				{
					volumeEffect.setVisibility(View.VISIBLE);
					// Volume uses an offset of -200. With an overlap of 110 the scroll is -90,
					// which moves the view up rather than down.
					scrollToView(volumeEffect, -200);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_VolumeEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.volumeEnabled = isChecked;
				setSectionBackground(R.id.F2_VolumeEffectLLO2, isChecked, R.drawable.gainborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar volumeSB = (SeekBar) findViewById(R.id.F2_VolumeEffectVolumeSB);
		volumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.volume = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// FADE
		findViewById(R.id.F2_FadeEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout fadeEffect = ((LinearLayout) findViewById(R.id.F2_FadeEffectLLO1));
				if (fadeEffect.getVisibility() == View.VISIBLE)
				{
					fadeEffect.setVisibility(View.GONE);
				}
				else
				{
					fadeEffect.setVisibility(View.VISIBLE);
					// Fade uses -225; the deeper sections further down use ever larger negative
					// offsets.
					scrollToView(fadeEffect, -225);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_FadeEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.fadeEnabled = isChecked;
				setSectionBackground(R.id.F2_FadeEffectLLO2, isChecked, R.drawable.fadeborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar fadeInSB = (SeekBar) findViewById(R.id.F2_FadeEffectInSB);
		fadeInSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.fadeIn = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		final SeekBar fadeOutSB = (SeekBar) findViewById(R.id.F2_FadeEffectOutSB);
		fadeOutSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.fadeOut = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// SILENCE
		findViewById(R.id.F2_SilenceEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout silenceEffect = ((LinearLayout) findViewById(R.id.F2_SilenceEffectLLO1));
				if (silenceEffect.getVisibility() == View.VISIBLE)
				{
					silenceEffect.setVisibility(View.GONE);
				}
				else
				{
					silenceEffect.setVisibility(View.VISIBLE);
					// Silence uses -250. No scroll happens at all unless the opened section ends
					// less than 10 pixels above the bottom menu.
					scrollToView(silenceEffect, -250);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_SilenceEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.silenceEnabled = isChecked;
				setSectionBackground(R.id.F2_SilenceEffectLLO2, isChecked, R.drawable.silenceborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar silenceInSB = (SeekBar) findViewById(R.id.F2_SilenceEffectInSB);
		silenceInSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.silenceIn = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		final SeekBar silenceOutSB = (SeekBar) findViewById(R.id.F2_SilenceEffectOutSB);
		silenceOutSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.silenceOut = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// STEREO
		findViewById(R.id.F2_StereoEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout stereoEffect = ((LinearLayout) findViewById(R.id.F2_StereoEffectLLO1));
				if (stereoEffect.getVisibility() == View.VISIBLE)
				{
					stereoEffect.setVisibility(View.GONE);
				}
				else
				{
					stereoEffect.setVisibility(View.VISIBLE);
					// Stereo uses -275, so an overlap of 300 scrolls down by 25.
					scrollToView(stereoEffect, -275);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_StereoEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.stereoEnabled = isChecked;
				setSectionBackground(R.id.F2_StereoEffectLLO2, isChecked, R.drawable.silenceborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar stereoSB = (SeekBar) findViewById(R.id.F2_StereoEffectStereoSB);
		stereoSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.stereo = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ROBOT
		findViewById(R.id.F2_RobotEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_RobotEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Robot uses -550, the same offset as pitch.
					scrollToView(effect, -550);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_RobotEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.robotEnabled = isChecked;
				setSectionBackground(R.id.F2_RobotEffectLLO2, isChecked, R.drawable.robotborder2);
			}
		});
		// NORMALIZE
		((CheckBox) findViewById(R.id.F2_RobotEffectNormCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.robotNorm = isChecked;
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar bandsSB = (SeekBar) findViewById(R.id.F2_RobotEffectBandsSB);
		bandsSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.robotBands = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar robotLengthSB = (SeekBar) findViewById(R.id.F2_RobotEffectLengthSB);
		robotLengthSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.robotLength = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// REVERSE
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_ReverseEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.reverseEnabled = isChecked;
				setSectionBackground(R.id.F2_ReverseEffectLLO, isChecked, R.drawable.reverseborder);
			}
		});
		findViewById(R.id.F2_NBandEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The EQ toggle shows or hides F2_EqEffectLLO, which holds the ten band bars.
				LinearLayout eq = ((LinearLayout) findViewById(R.id.F2_EqEffectLLO));
				if (eq.getVisibility() == View.VISIBLE)
				{
					eq.setVisibility(View.GONE);
				}
				else
				{
					eq.setVisibility(View.VISIBLE);
					// EQ uses -400: an overlap of 450 scrolls down by 50, and a smaller overlap
					// scrolls up.
					scrollToView(eq, -400);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_NBandEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.eqEnabled = isChecked;
				setSectionBackground(R.id.F2_NBandEffectLLO2, isChecked, R.drawable.eqborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar.OnSeekBarChangeListener eqListener = new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				StringBuffer sb = new StringBuffer();
				int z = audioEngine.jniWrapper.eqBandRange;
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).getProgress() - z)); // -z to z, default = zero
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).getProgress() - z));
				sb.append(";");
				sb.append(String.valueOf(((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).getProgress() - z));
				Form2_Effects.this.currentEffect.eqValues = sb.toString();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		};
		((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).setOnSeekBarChangeListener(eqListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).setOnSeekBarChangeListener(eqListener);
		// PITCH
		findViewById(R.id.F2_PitchEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_PitchEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Pitch uses -550, as robot does.
					scrollToView(effect, -550);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_PitchEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.pitchEnabled = isChecked;
				setSectionBackground(R.id.F2_PitchEffectLLO2, isChecked, R.drawable.pitchborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar pitchSB = (SeekBar) findViewById(R.id.F2_PitchEffectPitchSB);
		pitchSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.pitch = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar speedSB = (SeekBar) findViewById(R.id.F2_SpeedEffectSpeedSB);
		speedSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.speed = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ECHO
		findViewById(R.id.F2_EchoEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_EchoEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Echo uses -700. An overlap of 110 gives -590, a scroll of 590 pixels up.
					scrollToView(effect, -700);
				}
			}
		});
		findViewById(R.id.F2_EchoEffectAdvancedTV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.juggle);
				v.startAnimation(animation);
				// Opens the Help screen at topic index 5 for echo. The reverb, flanger and phaser
				// links use 6, 7 and 8.
				Intent i = new Intent(Form2_Effects.this, Help.class);
				i.putExtra("helpindex", 5);
				startActivity(i);
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_EchoEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.echoEnabled = isChecked;
				setSectionBackground(R.id.F2_EchoEffectLLO2, isChecked, R.drawable.echoborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar delaySB = (SeekBar) findViewById(R.id.F2_EchoEffectDelaySB);
		delaySB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.echoDelay = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar dryWetSB = (SeekBar) findViewById(R.id.F2_EchoEffectDryWetSB);
		dryWetSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.echoDryWet = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar feedBackSB = (SeekBar) findViewById(R.id.F2_EchoEffectFeedBackSB);
		feedBackSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.echoFeedback = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar panSB = (SeekBar) findViewById(R.id.F2_EchoEffectPanSB);
		panSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.echoPan = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar lowCutSB = (SeekBar) findViewById(R.id.F2_EchoEffectLowCutSB);
		lowCutSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.echoLowCut = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar amountSB = (SeekBar) findViewById(R.id.F2_EchoEffectAmountSB);
		amountSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.echoAmount = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// REVERB
		findViewById(R.id.F2_ReverbEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_ReverbEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Reverb uses -850.
					scrollToView(effect, -850);
				}
			}
		});
		findViewById(R.id.F2_ReverbEffectAdvancedTV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.juggle);
				v.startAnimation(animation);
				Intent i = new Intent(Form2_Effects.this, Help.class);
				i.putExtra("helpindex", 6);
				// Topic index 6 is the reverb entry on the Help screen.
				startActivity(i);
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_ReverbEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.reverbEnabled = isChecked;
				setSectionBackground(R.id.F2_ReverbEffectLLO2, isChecked, R.drawable.reverbborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar preDelaySB = (SeekBar) findViewById(R.id.F2_ReverbEffectPreDelaySB);
		preDelaySB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.reverbPreDelay = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar decaySB = (SeekBar) findViewById(R.id.F2_ReverbEffectDecaySB);
		decaySB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.reverbDecay = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar highCutTimeSB = (SeekBar) findViewById(R.id.F2_ReverbEffectHighCutSB);
		highCutTimeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.reverbHighCut = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar roomSizeSB = (SeekBar) findViewById(R.id.F2_ReverbEffectRoomSizeSB);
		roomSizeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.reverbRoom = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar reverbLowCut = (SeekBar) findViewById(R.id.F2_ReverbEffectLowCutSB);
		reverbLowCut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.reverbLowCut = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar reverbDryWetSB = (SeekBar) findViewById(R.id.F2_ReverbEffectDryWetSB);
		reverbDryWetSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.reverbDryWet = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// FLANGER
		findViewById(R.id.F2_FlangerEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_FlangerEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Flanger uses -1000.
					scrollToView(effect, -1000);
				}
			}
		});
		findViewById(R.id.F2_FlangerEffectAdvancedTV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.juggle);
				v.startAnimation(animation);
				Intent i = new Intent(Form2_Effects.this, Help.class);
				// Topic index 7 is the flanger entry.
				i.putExtra("helpindex", 7);
				startActivity(i);
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_FlangerEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.flangerEnabled = isChecked;
				setSectionBackground(R.id.F2_FlangerEffectLLO2, isChecked, R.drawable.flangerborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar delay = (SeekBar) findViewById(R.id.F2_FlangerEffectDelaySB);
		delay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.flangerDelay = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar feedBack = (SeekBar) findViewById(R.id.F2_FlangerEffectFeedBackSB);
		feedBack.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.flangerFeedback = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar modulator = (SeekBar) findViewById(R.id.F2_FlangerEffectModulatorSB);
		modulator.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.flangerModulator = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar depth = (SeekBar) findViewById(R.id.F2_FlangerEffectDepthSB);
		depth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.flangerDepth = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// PHASER
		findViewById(R.id.F2_PhaserEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_PhaserEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Phaser uses -1200.
					scrollToView(effect, -1200);
				}
			}
		});
		findViewById(R.id.F2_PhaserEffectAdvancedTV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.juggle);
				v.startAnimation(animation);
				Intent i = new Intent(Form2_Effects.this, Help.class);
				// Topic index 8 is the phaser entry; chorus has no help link here.
				i.putExtra("helpindex", 8);
				startActivity(i);
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_PhaserEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.phaserEnabled = isChecked;
				setSectionBackground(R.id.F2_PhaserEffectLLO2, isChecked, R.drawable.flangerborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar delayPhase = (SeekBar) findViewById(R.id.F2_PhaserEffectDelaySB);
		delayPhase.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.phaserDelay = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar feedBackPhase = (SeekBar) findViewById(R.id.F2_PhaserEffectFeedBackSB);
		feedBackPhase.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.phaserFeedback = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar modulatorPhase = (SeekBar) findViewById(R.id.F2_PhaserEffectModulatorSB);
		modulatorPhase.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.phaserModulator = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar depthPhase = (SeekBar) findViewById(R.id.F2_PhaserEffectDepthSB);
		depthPhase.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.phaserDepth = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar dryWetPhase = (SeekBar) findViewById(R.id.F2_PhaserEffectDryWetSB);
		dryWetPhase.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.phaserDryWet = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar stages = (SeekBar) findViewById(R.id.F2_PhaserEffectStagesSB);
		stages.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.phaserStages = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// CHORUS
		findViewById(R.id.F2_ChorusEffectEditIV).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LinearLayout effect = ((LinearLayout) findViewById(R.id.F2_ChorusEffectLLO1));
				if (effect.getVisibility() == View.VISIBLE)
				{
					effect.setVisibility(View.GONE);
				}
				else
				{
					effect.setVisibility(View.VISIBLE);
					// Chorus uses -1300, the largest offset, being the last section.
					scrollToView(effect, -1300);
				}
			}
		});
		// ENABLED?
		((CheckBox) findViewById(R.id.F2_ChorusEffectEnableCB)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				currentEffect.chorusEnabled = isChecked;
				setSectionBackground(R.id.F2_ChorusEffectLLO2, isChecked, R.drawable.flangerborder2);
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar delayChorus = (SeekBar) findViewById(R.id.F2_ChorusEffectDelaySB);
		delayChorus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.chorusDelay = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar depthChorus = (SeekBar) findViewById(R.id.F2_ChorusEffectDepthSB);
		depthChorus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.chorusDepth = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// ONCHANGE: SEEKBAR
		SeekBar dryWetChorus = (SeekBar) findViewById(R.id.F2_ChorusEffectDryWetSB);
		dryWetChorus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				Form2_Effects.this.currentEffect.chorusDryWet = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (!busy)
				{
					audioEngine.stopProcessing(isProcessing());
				}
			}
		});
		// LIVE HANDLERS: each replaces the listener set above for the same view. Besides storing the
		// value they push it to the running engine and stop (so restart) it as the section's
		// *restart preference says.
		((CheckBox) findViewById(R.id.F2_TrembleEffectEnableCB)).setOnCheckedChangeListener(new TrembleEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_VolumeEffectEnableCB)).setOnCheckedChangeListener(new VolumeEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_FadeEffectEnableCB)).setOnCheckedChangeListener(new FadeEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_SilenceEffectEnableCB)).setOnCheckedChangeListener(new SilenceEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_StereoEffectEnableCB)).setOnCheckedChangeListener(new StereoEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_RobotEffectEnableCB)).setOnCheckedChangeListener(new RobotEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_RobotEffectNormCB)).setOnCheckedChangeListener(new RobotNormCheckListener(this));
		((CheckBox) findViewById(R.id.F2_ReverseEffectEnableCB)).setOnCheckedChangeListener(new ReverseEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_NBandEffectEnableCB)).setOnCheckedChangeListener(new EqEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_PitchEffectEnableCB)).setOnCheckedChangeListener(new PitchEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_EchoEffectEnableCB)).setOnCheckedChangeListener(new EchoEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_ReverbEffectEnableCB)).setOnCheckedChangeListener(new ReverbEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_FlangerEffectEnableCB)).setOnCheckedChangeListener(new FlangerEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_PhaserEffectEnableCB)).setOnCheckedChangeListener(new PhaserEnableCheckListener(this));
		((CheckBox) findViewById(R.id.F2_ChorusEffectEnableCB)).setOnCheckedChangeListener(new ChorusEnableCheckListener(this));
		((SeekBar) findViewById(R.id.F2_TrembleEffectTrembleSB)).setOnSeekBarChangeListener(new TrembleFreqSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_TrembleEffectStrengthSB)).setOnSeekBarChangeListener(new TrembleDepthSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_VolumeEffectVolumeSB)).setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_FadeEffectInSB)).setOnSeekBarChangeListener(new FadeInSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_FadeEffectOutSB)).setOnSeekBarChangeListener(new FadeOutSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_SilenceEffectInSB)).setOnSeekBarChangeListener(new SilenceInSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_SilenceEffectOutSB)).setOnSeekBarChangeListener(new SilenceOutSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_StereoEffectStereoSB)).setOnSeekBarChangeListener(new StereoSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_RobotEffectBandsSB)).setOnSeekBarChangeListener(new RobotBandsSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_RobotEffectLengthSB)).setOnSeekBarChangeListener(new RobotLengthSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PitchEffectPitchSB)).setOnSeekBarChangeListener(new PitchSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_SpeedEffectSpeedSB)).setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_EchoEffectDelaySB)).setOnSeekBarChangeListener(new EchoDelaySeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_EchoEffectDryWetSB)).setOnSeekBarChangeListener(new EchoDryWetSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_EchoEffectFeedBackSB)).setOnSeekBarChangeListener(new EchoFeedbackSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_EchoEffectPanSB)).setOnSeekBarChangeListener(new EchoPanSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_EchoEffectLowCutSB)).setOnSeekBarChangeListener(new EchoLowCutSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_EchoEffectAmountSB)).setOnSeekBarChangeListener(new EchoAmountSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ReverbEffectDecaySB)).setOnSeekBarChangeListener(new ReverbDecaySeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ReverbEffectPreDelaySB)).setOnSeekBarChangeListener(new ReverbPreDelaySeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ReverbEffectHighCutSB)).setOnSeekBarChangeListener(new ReverbHighCutSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ReverbEffectRoomSizeSB)).setOnSeekBarChangeListener(new ReverbRoomSizeSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ReverbEffectLowCutSB)).setOnSeekBarChangeListener(new ReverbLowCutSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ReverbEffectDryWetSB)).setOnSeekBarChangeListener(new ReverbDryWetSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_FlangerEffectDelaySB)).setOnSeekBarChangeListener(new FlangerDelaySeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_FlangerEffectFeedBackSB)).setOnSeekBarChangeListener(new FlangerFeedbackSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_FlangerEffectModulatorSB)).setOnSeekBarChangeListener(new FlangerModulatorSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_FlangerEffectDepthSB)).setOnSeekBarChangeListener(new FlangerDepthSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PhaserEffectDelaySB)).setOnSeekBarChangeListener(new PhaserDelaySeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PhaserEffectFeedBackSB)).setOnSeekBarChangeListener(new PhaserFeedbackSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PhaserEffectModulatorSB)).setOnSeekBarChangeListener(new PhaserModulatorSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PhaserEffectDepthSB)).setOnSeekBarChangeListener(new PhaserDepthSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PhaserEffectDryWetSB)).setOnSeekBarChangeListener(new PhaserDryWetSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_PhaserEffectStagesSB)).setOnSeekBarChangeListener(new PhaserStagesSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ChorusEffectDelaySB)).setOnSeekBarChangeListener(new ChorusDelaySeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ChorusEffectDepthSB)).setOnSeekBarChangeListener(new ChorusDepthSeekBarListener(this));
		((SeekBar) findViewById(R.id.F2_ChorusEffectDryWetSB)).setOnSeekBarChangeListener(new ChorusDryWetSeekBarListener(this));
		// One listener for the ten EQ bars; each bar's tag is its band index.
		SeekBar.OnSeekBarChangeListener bandListener = new EqBandSeekBarListener(this);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).setOnSeekBarChangeListener(bandListener);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).setOnSeekBarChangeListener(bandListener);
		// SET SEEKBAR MAX
		int z = audioEngine.jniWrapper.eqBandRange;
		((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).setMax(z * 2); // -z to z, default = zero
		((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).setMax(z * 2);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).setMax(z * 2);
		// SET THE SEEKBAR PROGRESS
		String[] data = currentEffect.eqValues.split(";");
		((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).setProgress(Integer.valueOf(data[0]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).setProgress(Integer.valueOf(data[1]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).setProgress(Integer.valueOf(data[2]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).setProgress(Integer.valueOf(data[3]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).setProgress(Integer.valueOf(data[4]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).setProgress(Integer.valueOf(data[5]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).setProgress(Integer.valueOf(data[6]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).setProgress(Integer.valueOf(data[7]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).setProgress(Integer.valueOf(data[8]) + z);
		((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).setProgress(Integer.valueOf(data[9]) + z);
		// UPDATE CHECKBOXES
		((CheckBox) findViewById(R.id.F2_VolumeEffectEnableCB)).setChecked(currentEffect.volumeEnabled);
		((SeekBar) findViewById(R.id.F2_VolumeEffectVolumeSB)).setProgress(currentEffect.volume);
		((CheckBox) findViewById(R.id.F2_SilenceEffectEnableCB)).setChecked(currentEffect.silenceEnabled);
		((SeekBar) findViewById(R.id.F2_SilenceEffectInSB)).setProgress(currentEffect.silenceIn);
		((SeekBar) findViewById(R.id.F2_SilenceEffectOutSB)).setProgress(currentEffect.silenceOut);
		((CheckBox) findViewById(R.id.F2_StereoEffectEnableCB)).setChecked(currentEffect.stereoEnabled);
		((SeekBar) findViewById(R.id.F2_StereoEffectStereoSB)).setProgress(currentEffect.stereo);
		((CheckBox) findViewById(R.id.F2_FadeEffectEnableCB)).setChecked(currentEffect.fadeEnabled);
		((SeekBar) findViewById(R.id.F2_FadeEffectInSB)).setProgress(currentEffect.fadeIn);
		((SeekBar) findViewById(R.id.F2_FadeEffectOutSB)).setProgress(currentEffect.fadeOut);
		((CheckBox) findViewById(R.id.F2_TrembleEffectEnableCB)).setChecked(currentEffect.trembleEnabled);
		((SeekBar) findViewById(R.id.F2_TrembleEffectTrembleSB)).setProgress(currentEffect.trembleFreq);
		((SeekBar) findViewById(R.id.F2_TrembleEffectStrengthSB)).setProgress(currentEffect.trembleDepth);
		((CheckBox) findViewById(R.id.F2_RobotEffectEnableCB)).setChecked(currentEffect.robotEnabled);
		((CheckBox) findViewById(R.id.F2_RobotEffectNormCB)).setChecked(currentEffect.robotNorm);
		((SeekBar) findViewById(R.id.F2_RobotEffectBandsSB)).setProgress(currentEffect.robotBands);
		((SeekBar) findViewById(R.id.F2_RobotEffectLengthSB)).setProgress(currentEffect.robotLength);
		((CheckBox) findViewById(R.id.F2_ReverseEffectEnableCB)).setChecked(currentEffect.reverseEnabled);
		((CheckBox) findViewById(R.id.F2_NBandEffectEnableCB)).setChecked(currentEffect.eqEnabled);
		((CheckBox) findViewById(R.id.F2_PitchEffectEnableCB)).setChecked(currentEffect.pitchEnabled);
		((SeekBar) findViewById(R.id.F2_PitchEffectPitchSB)).setProgress(currentEffect.pitch);
		((SeekBar) findViewById(R.id.F2_SpeedEffectSpeedSB)).setProgress(currentEffect.speed);
		((CheckBox) findViewById(R.id.F2_EchoEffectEnableCB)).setChecked(currentEffect.echoEnabled);
		((SeekBar) findViewById(R.id.F2_EchoEffectDelaySB)).setProgress(currentEffect.echoDelay);
		((SeekBar) findViewById(R.id.F2_EchoEffectAmountSB)).setProgress(currentEffect.echoAmount);
		((SeekBar) findViewById(R.id.F2_EchoEffectFeedBackSB)).setProgress(currentEffect.echoFeedback);
		((SeekBar) findViewById(R.id.F2_EchoEffectPanSB)).setProgress(currentEffect.echoPan);
		((SeekBar) findViewById(R.id.F2_EchoEffectLowCutSB)).setProgress(currentEffect.echoLowCut);
		((SeekBar) findViewById(R.id.F2_EchoEffectDryWetSB)).setProgress(currentEffect.echoDryWet);
		((CheckBox) findViewById(R.id.F2_ReverbEffectEnableCB)).setChecked(currentEffect.reverbEnabled);
		((SeekBar) findViewById(R.id.F2_ReverbEffectPreDelaySB)).setProgress(currentEffect.reverbPreDelay);
		((SeekBar) findViewById(R.id.F2_ReverbEffectDecaySB)).setProgress(currentEffect.reverbDecay);
		((SeekBar) findViewById(R.id.F2_ReverbEffectHighCutSB)).setProgress(currentEffect.reverbHighCut);
		((SeekBar) findViewById(R.id.F2_ReverbEffectLowCutSB)).setProgress(currentEffect.reverbLowCut);
		((SeekBar) findViewById(R.id.F2_ReverbEffectDryWetSB)).setProgress(currentEffect.reverbDryWet);
		((SeekBar) findViewById(R.id.F2_ReverbEffectRoomSizeSB)).setProgress(currentEffect.reverbRoom);
		((CheckBox) findViewById(R.id.F2_FlangerEffectEnableCB)).setChecked(currentEffect.flangerEnabled);
		((SeekBar) findViewById(R.id.F2_FlangerEffectDelaySB)).setProgress(currentEffect.flangerDelay);
		((SeekBar) findViewById(R.id.F2_FlangerEffectFeedBackSB)).setProgress(currentEffect.flangerFeedback);
		((SeekBar) findViewById(R.id.F2_FlangerEffectModulatorSB)).setProgress(currentEffect.flangerModulator);
		((SeekBar) findViewById(R.id.F2_FlangerEffectDepthSB)).setProgress(currentEffect.flangerDepth);
		((CheckBox) findViewById(R.id.F2_PhaserEffectEnableCB)).setChecked(currentEffect.phaserEnabled);
		((SeekBar) findViewById(R.id.F2_PhaserEffectDelaySB)).setProgress(currentEffect.phaserDelay);
		((SeekBar) findViewById(R.id.F2_PhaserEffectFeedBackSB)).setProgress(currentEffect.phaserFeedback);
		((SeekBar) findViewById(R.id.F2_PhaserEffectModulatorSB)).setProgress(currentEffect.phaserModulator);
		((SeekBar) findViewById(R.id.F2_PhaserEffectDepthSB)).setProgress(currentEffect.phaserDepth);
		((SeekBar) findViewById(R.id.F2_PhaserEffectDryWetSB)).setProgress(currentEffect.phaserDryWet);
		((SeekBar) findViewById(R.id.F2_PhaserEffectStagesSB)).setProgress(currentEffect.phaserStages);
		((CheckBox) findViewById(R.id.F2_ChorusEffectEnableCB)).setChecked(currentEffect.chorusEnabled);
		((SeekBar) findViewById(R.id.F2_ChorusEffectDelaySB)).setProgress(currentEffect.chorusDelay);
		((SeekBar) findViewById(R.id.F2_ChorusEffectDepthSB)).setProgress(currentEffect.chorusDepth);
		((SeekBar) findViewById(R.id.F2_ChorusEffectDryWetSB)).setProgress(currentEffect.chorusDryWet);
		// The setChecked and setProgress calls just above ran with every listener already
		// attached. So they wrote each value back into currentEffect and reset each section
		// background.
		// The engine is the application-wide object, so these assignments replace whatever
		// listeners an earlier screen installed.
		audioEngine.finishedListener = new EngineReadyListener(this);
		// All three listeners receive this activity, so engine callbacks act on this screen's
		// fields and methods rather than on those of the screen that installed the previous
		// listeners.
		audioEngine.resultListener = new EngineResultListener(this);
		audioEngine.statusListener = new EngineStatusListener(this);
	}

	/**
	 * Runs when a run has ended and is not started again (see EngineResultListener). The animator and
	 * visualizer are stopped and the button reverts to PLAY. setProcessing(false) hides the
	 * indicator, so isProcessing() reads false afterwards.
	 */
	final void onProcessingFinished()
	{
		progressAnimator.cancel();
		if (visualizer != null) visualizer.setEnabled(false);
		((Button) findViewById(R.id.F2_PlayPauseButton)).setText("PLAY");
		setProcessing(false);
	}

	@Override
	protected void onResume()
	{
		try
		{
			// The waveform view is added after the position bar from onCreate, so it draws on top
			// of the bar in this RelativeLayout.
			RelativeLayout visualizerLayout = (RelativeLayout) findViewById(R.id.F2_VisualizerLLO);
			// Built once per activity instance; later resumes reuse it.
			if (visualizerView == null)
			{
				visualizerView = new VisualizerView(this);
				visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				visualizerLayout.addView(visualizerView);
			}
			if (visualizer == null)
			{
				// Session 0 attaches the capture to the device's global output mix. The
				// constructor can throw, for example when required audio permissions are missing,
				// and the catch then leaves visualizer null.
				visualizer = new Visualizer(0);
				// The capture size can be changed only while the Visualizer is disabled, so it is
				// disabled first. PLAY enables it and stops disable it.
				visualizer.setEnabled(false);
				// Index 1 of getCaptureSizeRange() is the largest capture size the device
				// supports.
				visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
				// Only waveform capture is requested (true, false), at half the maximum rate. The
				// rate is in milliHertz, so a device maximum of 20000 gives 10000, ten captures a
				// second.
				visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener()
				{
					@Override
					public void onFftDataCapture(Visualizer visualizer, final byte[] data, int i)
					{
					}

					@Override
					public void onWaveFormDataCapture(Visualizer visualizer, final byte[] bytes, int samplingRate)
					{
						// The bytes are handed to the view on the UI thread, where views may be
						// changed.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								visualizerView.setWaveData(bytes);
							}
						});
					}
				}, Visualizer.getMaxCaptureRate() / 2, true, false);
			}
		}
		catch (Exception e)
		{
			// A failure is only logged, and the screen runs without the waveform.
			Log.e(logTag, e.toString());
		}
		// Returning to this screen clears both flags, so a save or leave that was in progress when
		// another screen covered it no longer blocks input.
		pendingFinish = false;
		busy = false;
		super.onResume();
	}

	// REFRESH SPINNERS
	public final void refreshPresetSpinners()
	{
		Spinner spinner;
		String effect;
		int position;
		// Each new adapter's first selection callback only marks its spinner ready again, so a
		// refresh does not re-apply the stored presets over unsaved edits.
		trembleSpinnerReady = pitchSpinnerReady = eqSpinnerReady = echoSpinnerReady = reverbSpinnerReady = flangerSpinnerReady = phaserSpinnerReady = chorusSpinnerReady = robotSpinnerReady = false;
		// One pass per effect name in the preset table. Each name must be one of the nine handled
		// below; otherwise spinner stays null and setAdapter throws NullPointerException.
		for (String presetEffect : SoundDatabaseHelper.getPresetEffects(presetStore.database))
		{
			// Reset on each pass, so a name matching no branch leaves spinner null instead of
			// reusing the previous effect's spinner.
			spinner = null;
			effect = "";
			position = 0;
			// Preset names for this effect, shown in the order the helper returns them.
			ArrayList<String> spinnerArray = SoundDatabaseHelper.getPresetNames(presetStore.database, presetEffect);
			if (presetEffect.equals("EQ"))
			{
				spinner = (Spinner) findViewById(R.id.F2_NBandEffectPresetsSpinner);
				effect = "EQ";
				// indexOf gives -1 when the effect's stored preset name is missing from the list;
				// each branch below works the same way.
				position = spinnerArray.indexOf(currentEffect.eqPreset);
			}
			if (presetEffect.equals("TREMBLE"))
			{
				spinner = (Spinner) findViewById(R.id.F2_TrembleEffectPresetsSpinner);
				effect = "TREMBLE";
				position = spinnerArray.indexOf(currentEffect.tremblePreset);
			}
			if (presetEffect.equals("PITCH"))
			{
				spinner = (Spinner) findViewById(R.id.F2_PitchEffectPresetsSpinner);
				effect = "PITCH";
				position = spinnerArray.indexOf(currentEffect.pitchPreset);
			}
			if (presetEffect.equals("ECHO"))
			{
				spinner = (Spinner) findViewById(R.id.F2_EchoEffectPresetsSpinner);
				effect = "ECHO";
				position = spinnerArray.indexOf(currentEffect.echoPreset);
			}
			if (presetEffect.equals("REVERB"))
			{
				spinner = (Spinner) findViewById(R.id.F2_ReverbEffectPresetsSpinner);
				effect = "REVERB";
				position = spinnerArray.indexOf(currentEffect.reverbPreset);
			}
			if (presetEffect.equals("FLANGER"))
			{
				spinner = (Spinner) findViewById(R.id.F2_FlangerEffectPresetsSpinner);
				effect = "FLANGER";
				position = spinnerArray.indexOf(currentEffect.flangerPreset);
			}
			if (presetEffect.equals("PHASER"))
			{
				spinner = (Spinner) findViewById(R.id.F2_PhaserEffectPresetsSpinner);
				effect = "PHASER";
				position = spinnerArray.indexOf(currentEffect.phaserPreset);
			}
			if (presetEffect.equals("CHORUS"))
			{
				spinner = (Spinner) findViewById(R.id.F2_ChorusEffectPresetsSpinner);
				effect = "CHORUS";
				position = spinnerArray.indexOf(currentEffect.chorusPreset);
			}
			if (presetEffect.equals("ROBOT"))
			{
				spinner = (Spinner) findViewById(R.id.F2_RobotEffectPresetsSpinner);
				effect = "ROBOT";
				position = spinnerArray.indexOf(currentEffect.robotPreset);
			}
			ArrayAdapter<String> spinnerArrayAdaptor = new ArrayAdapter<String>(this, R.layout.simplespinneritem, spinnerArray);
			spinnerArrayAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdaptor);
			// The tag carries the effect key that the shared listener reads to choose its branch.
			spinner.setTag(effect);
			// The selection is set before the listener is attached. The selection callback arrives
			// after the listener is in place, and that first callback only marks the spinner
			// ready.
			spinner.setSelection(position);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					// Every spinner runs this same code; the tag set in the loop picks the branch.
					String s = (String) parent.getTag();

					// ---PRESETS-------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
					if (s.equals("TREMBLE"))
					{
						// The first selection callback after the adapter is set does not apply the
						// preset; it only sets the ready flag. This keeps the screen from
						// overwriting the effect's current values on open, or after a refresh.
						if (trembleSpinnerReady)
						{
							currentEffect.tremblePreset = (String) parent.getItemAtPosition(position);
							// lookupSetting returns the stored values for the chosen name. A name
							// with no stored row yields null, and the split below would then throw
							// NullPointerException.
							currentEffect.tremblePresetValues = presetStore.lookupSetting("TREMBLE", currentEffect.tremblePreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.tremblePresetValues.split(";");
							currentEffect.trembleFreq = Integer.valueOf(data[0]);
							currentEffect.trembleDepth = Integer.valueOf(data[1]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_TrembleEffectTrembleSB)).setProgress(currentEffect.trembleFreq);
							((SeekBar) findViewById(R.id.F2_TrembleEffectStrengthSB)).setProgress(currentEffect.trembleDepth);
							if (!busy)
							{
								audioEngine.stopProcessing(isProcessing());
							}
						}
						trembleSpinnerReady = true;
					}
					else if (s.equals("EQ"))
					{
						if (eqSpinnerReady)
						{
							currentEffect.eqPreset = (String) parent.getItemAtPosition(position);
							currentEffect.eqPresetValues = presetStore.lookupSetting("EQ", currentEffect.eqPreset);
							// UPDATE CURRENT EFFECT
							currentEffect.eqValues = currentEffect.eqPresetValues;
							// APPLY TO DISPLAY
							String[] data = currentEffect.eqPresetValues.split(";");
							// Stored bands run from -z to z and the bars from 0 to 2z, so each
							// value is shifted up by z, exactly as onCreate does.
							final int z = audioEngine.jniWrapper.eqBandRange;
							((SeekBar) findViewById(R.id.F2_NBandEffectSB0)).setProgress(Integer.valueOf(data[0]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB1)).setProgress(Integer.valueOf(data[1]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB2)).setProgress(Integer.valueOf(data[2]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB3)).setProgress(Integer.valueOf(data[3]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB4)).setProgress(Integer.valueOf(data[4]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB5)).setProgress(Integer.valueOf(data[5]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB6)).setProgress(Integer.valueOf(data[6]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB7)).setProgress(Integer.valueOf(data[7]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB8)).setProgress(Integer.valueOf(data[8]) + z);
							((SeekBar) findViewById(R.id.F2_NBandEffectSB9)).setProgress(Integer.valueOf(data[9]) + z);
						}
						eqSpinnerReady = true;
					}
					else if (s.equals("PITCH"))
					{
						if (pitchSpinnerReady)
						{
							// Field 0 is pitch and field 1 is speed, the same order the pitch save
							// in showSavePresetDialog writes.
							currentEffect.pitchPreset = (String) parent.getItemAtPosition(position);
							currentEffect.pitchPresetValues = presetStore.lookupSetting("PITCH", currentEffect.pitchPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.pitchPresetValues.split(";");
							currentEffect.pitch = Integer.valueOf(data[0]);
							currentEffect.speed = Integer.valueOf(data[1]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_PitchEffectPitchSB)).setProgress(currentEffect.pitch);
							((SeekBar) findViewById(R.id.F2_SpeedEffectSpeedSB)).setProgress(currentEffect.speed);
						}
						pitchSpinnerReady = true;
					}
					else if (s.equals("ECHO"))
					{
						if (echoSpinnerReady)
						{
							// Same six-field order as the echo save writes. Moving a bar notifies
							// its handler only when the value actually differs.
							currentEffect.echoPreset = (String) parent.getItemAtPosition(position);
							currentEffect.echoPresetValues = presetStore.lookupSetting("ECHO", currentEffect.echoPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.echoPresetValues.split(";");
							currentEffect.echoDelay = Integer.valueOf(data[0]);
							currentEffect.echoAmount = Integer.valueOf(data[1]);
							currentEffect.echoFeedback = Integer.valueOf(data[2]);
							currentEffect.echoPan = Integer.valueOf(data[3]);
							currentEffect.echoLowCut = Integer.valueOf(data[4]);
							currentEffect.echoDryWet = Integer.valueOf(data[5]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_EchoEffectDelaySB)).setProgress(currentEffect.echoDelay);
							((SeekBar) findViewById(R.id.F2_EchoEffectAmountSB)).setProgress(currentEffect.echoAmount);
							((SeekBar) findViewById(R.id.F2_EchoEffectFeedBackSB)).setProgress(currentEffect.echoFeedback);
							((SeekBar) findViewById(R.id.F2_EchoEffectPanSB)).setProgress(currentEffect.echoPan);
							((SeekBar) findViewById(R.id.F2_EchoEffectLowCutSB)).setProgress(currentEffect.echoLowCut);
							((SeekBar) findViewById(R.id.F2_EchoEffectDryWetSB)).setProgress(currentEffect.echoDryWet);
							if (!busy)
							{
								audioEngine.stopProcessing(isProcessing());
							}
						}
						echoSpinnerReady = true;
					}
					else if (s.equals("REVERB"))
					{
						if (reverbSpinnerReady)
						{
							// Fields 5 and 6, low and high scale, are stored on the effect but
							// have no bars to update.
							currentEffect.reverbPreset = (String) parent.getItemAtPosition(position);
							currentEffect.reverbPresetValues = presetStore.lookupSetting("REVERB", currentEffect.reverbPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.reverbPresetValues.split(";");
							currentEffect.reverbPreDelay = Integer.valueOf(data[0]);
							currentEffect.reverbDecay = Integer.valueOf(data[1]);
							currentEffect.reverbHighCut = Integer.valueOf(data[2]);
							currentEffect.reverbLowCut = Integer.valueOf(data[3]);
							currentEffect.reverbDryWet = Integer.valueOf(data[4]);
							currentEffect.reverbLowScale = Integer.valueOf(data[5]);
							currentEffect.reverbHighScale = Integer.valueOf(data[6]);
							currentEffect.reverbRoom = Integer.valueOf(data[7]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_ReverbEffectPreDelaySB)).setProgress(currentEffect.reverbPreDelay);
							((SeekBar) findViewById(R.id.F2_ReverbEffectDecaySB)).setProgress(currentEffect.reverbDecay);
							((SeekBar) findViewById(R.id.F2_ReverbEffectHighCutSB)).setProgress(currentEffect.reverbHighCut);
							((SeekBar) findViewById(R.id.F2_ReverbEffectLowCutSB)).setProgress(currentEffect.reverbLowCut);
							((SeekBar) findViewById(R.id.F2_ReverbEffectDryWetSB)).setProgress(currentEffect.reverbDryWet);
							((SeekBar) findViewById(R.id.F2_ReverbEffectRoomSizeSB)).setProgress(currentEffect.reverbRoom);
							if (!busy)
							{
								audioEngine.stopProcessing(isProcessing());
							}
						}
						reverbSpinnerReady = true;
					}
					else if (s.equals("FLANGER"))
					{
						if (flangerSpinnerReady)
						{
							currentEffect.flangerPreset = (String) parent.getItemAtPosition(position);
							currentEffect.flangerPresetValues = presetStore.lookupSetting("FLANGER", currentEffect.flangerPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.flangerPresetValues.split(";");
							currentEffect.flangerDelay = Integer.valueOf(data[0]);
							currentEffect.flangerModulator = Integer.valueOf(data[1]);
							currentEffect.flangerFeedback = Integer.valueOf(data[2]);
							currentEffect.flangerDepth = Integer.valueOf(data[3]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_FlangerEffectDelaySB)).setProgress(currentEffect.flangerDelay);
							((SeekBar) findViewById(R.id.F2_FlangerEffectModulatorSB)).setProgress(currentEffect.flangerModulator);
							((SeekBar) findViewById(R.id.F2_FlangerEffectFeedBackSB)).setProgress(currentEffect.flangerFeedback);
							((SeekBar) findViewById(R.id.F2_FlangerEffectDepthSB)).setProgress(currentEffect.flangerDepth);
							if (!busy)
							{
								audioEngine.stopProcessing(isProcessing());
							}
						}
						flangerSpinnerReady = true;
					}
					else if (s.equals("PHASER"))
					{
						if (phaserSpinnerReady)
						{
							currentEffect.phaserPreset = (String) parent.getItemAtPosition(position);
							currentEffect.phaserPresetValues = presetStore.lookupSetting("PHASER", currentEffect.phaserPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.phaserPresetValues.split(";");
							currentEffect.phaserDelay = Integer.valueOf(data[0]);
							currentEffect.phaserModulator = Integer.valueOf(data[1]);
							currentEffect.phaserFeedback = Integer.valueOf(data[2]);
							currentEffect.phaserDepth = Integer.valueOf(data[3]);
							currentEffect.phaserDryWet = Integer.valueOf(data[4]);
							currentEffect.phaserStages = Integer.valueOf(data[5]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_PhaserEffectDelaySB)).setProgress(currentEffect.phaserDelay);
							((SeekBar) findViewById(R.id.F2_PhaserEffectModulatorSB)).setProgress(currentEffect.phaserModulator);
							((SeekBar) findViewById(R.id.F2_PhaserEffectFeedBackSB)).setProgress(currentEffect.phaserFeedback);
							((SeekBar) findViewById(R.id.F2_PhaserEffectDepthSB)).setProgress(currentEffect.phaserDepth);
							((SeekBar) findViewById(R.id.F2_PhaserEffectDryWetSB)).setProgress(currentEffect.phaserDryWet);
							((SeekBar) findViewById(R.id.F2_PhaserEffectStagesSB)).setProgress(currentEffect.phaserStages);
							if (!busy)
							{
								audioEngine.stopProcessing(isProcessing());
							}
						}
						phaserSpinnerReady = true;
					}
					else if (s.equals("CHORUS"))
					{
						if (chorusSpinnerReady)
						{
							currentEffect.chorusPreset = (String) parent.getItemAtPosition(position);
							currentEffect.chorusPresetValues = presetStore.lookupSetting("CHORUS", currentEffect.chorusPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.chorusPresetValues.split(";");
							currentEffect.chorusDelay = Integer.valueOf(data[0]);
							currentEffect.chorusModulator = Integer.valueOf(data[1]);
							currentEffect.chorusDepth = Integer.valueOf(data[2]);
							currentEffect.chorusDryWet = Integer.valueOf(data[3]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_ChorusEffectDelaySB)).setProgress(currentEffect.chorusDelay);
							((SeekBar) findViewById(R.id.F2_ChorusEffectDepthSB)).setProgress(currentEffect.chorusDepth);
							((SeekBar) findViewById(R.id.F2_ChorusEffectDryWetSB)).setProgress(currentEffect.chorusDryWet);

							if (!busy)
							{
								audioEngine.stopProcessing(isProcessing());
							}
						}
						chorusSpinnerReady = true;
					}
					else if (s.equals("ROBOT"))
					{
						if (robotSpinnerReady)
						{
							// Besides its two bar values, a robot preset decides which carrier
							// sound is copied to carrierWavPath.
							currentEffect.robotPreset = (String) parent.getItemAtPosition(position);
							currentEffect.robotPresetValues = presetStore.lookupSetting("ROBOT", currentEffect.robotPreset);
							// UPDATE CURRENT EFFECT
							String[] data = currentEffect.robotPresetValues.split(";");
							currentEffect.robotBands = Integer.valueOf(data[0]);
							currentEffect.robotLength = Integer.valueOf(data[1]);
							// APPLY TO DISPLAY
							((SeekBar) findViewById(R.id.F2_RobotEffectBandsSB)).setProgress(currentEffect.robotBands);
							((SeekBar) findViewById(R.id.F2_RobotEffectLengthSB)).setProgress(currentEffect.robotLength);
							if (!busy)
							{
								// Outside a save, the previous robot output is deleted and the
								// carrier for the new preset replaces the old one before the stop.
								// The next run therefore cannot reuse sound built with the old
								// carrier.
								AudioFileUtils.deleteFile(robotPath);
								AudioFileUtils.copyStreamToFile(getResources().openRawResource(getResources().getIdentifier(AudioFileUtils.lookupCarrierName(currentEffect.robotPreset), "raw", getApplicationContext().getPackageName())), carrierWavPath);
								audioEngine.stopProcessing(isProcessing());
							}
						}
						robotSpinnerReady = true;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});
		}
	}

	// SAVE PRESET BUTTONS
	public void showSavePresetDialog(View caller)
	{
		if (busy)
		{
			return;
		}
		// The calling view's tag names the effect and selects every branch below.
		final String presetString = caller.getTag().toString();
		final Dialog dl_SaveP = createDialog(R.layout.f2_dl_savepreset);
		final EditText presetNameET = (EditText) dl_SaveP.findViewById(R.id.f2_DLSaveP_PresetNameET);
		final TextView overwriteTV = (TextView) dl_SaveP.findViewById(R.id.f2_DLSaveP_OverwriteTV);
		final Button save = (Button) dl_SaveP.findViewById(R.id.f2_DLSaveP_SaveButton);
		final Button cancel = (Button) dl_SaveP.findViewById(R.id.f2_DLSaveP_CancelButton);
		// The name field starts with the preset currently chosen for that effect, so saving
		// without editing reuses that name, and the warning below says it already exists.
		if (presetString.equals("TREMBLE"))
		{
			presetNameET.setText(currentEffect.tremblePreset);
		}
		else if (presetString.equals("EQ"))
		{
			presetNameET.setText(currentEffect.eqPreset);
		}
		else if (presetString.equals("PITCH"))
		{
			presetNameET.setText(currentEffect.pitchPreset);
		}
		else if (presetString.equals("ECHO"))
		{
			presetNameET.setText(currentEffect.echoPreset);
		}
		else if (presetString.equals("REVERB"))
		{
			presetNameET.setText(currentEffect.reverbPreset);
		}
		else if (presetString.equals("FLANGER"))
		{
			presetNameET.setText(currentEffect.flangerPreset);
		}
		else if (presetString.equals("PHASER"))
		{
			presetNameET.setText(currentEffect.phaserPreset);
		}
		else if (presetString.equals("CHORUS"))
		{
			presetNameET.setText(currentEffect.chorusPreset);
		}
		// Selecting all on focus lets a typed name replace the suggested one in one step.
		presetNameET.setSelectAllOnFocus(true);
		String workString = presetNameET.getText().toString().trim();
		// A non-null lookup means this effect already has a preset with that name. The dialog
		// warns, but saving stays allowed.
		if (presetStore.lookupSetting(presetString, workString) != null)
		{
			workString = "'" + workString + "' already exists";
			overwriteTV.setText(workString);
		}
		// Rechecks on every edit so the warning follows the text. Trimming makes " a " and "a" the
		// same name.
		presetNameET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				String workString = "";
				workString = presetNameET.getText().toString().trim();
				if (presetStore.lookupSetting(presetString, workString) != null)
				{
					workString = "'" + workString + "' already exists";
					overwriteTV.setText(workString);
				}
				else
				{
					overwriteTV.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The trimmed name becomes the effect's chosen preset before saving, so the
				// refresh below can find and select it.
				String presetName = presetNameET.getText().toString().trim();
				String presetValues = null;
				if (presetString.equals("TREMBLE"))
				{
					currentEffect.tremblePreset = presetName;
					// Values are joined in the order the spinner handler splits them: trembleFreq
					// 5 and trembleDepth 40 give "5;40".
					currentEffect.tremblePresetValues = String.valueOf(currentEffect.trembleFreq) + ";" + String.valueOf(currentEffect.trembleDepth);
					presetValues = currentEffect.tremblePresetValues;
				}
				else if (presetString.equals("EQ"))
				{
					currentEffect.eqPreset = presetName;
					// For EQ the current band string, already in the stored -z to z form, is saved
					// as it is.
					presetValues = currentEffect.eqValues;
				}
				else if (presetString.equals("PITCH"))
				{
					currentEffect.pitchPreset = presetName;
					currentEffect.pitchPresetValues = String.valueOf(currentEffect.pitch) + ";" + String.valueOf(currentEffect.speed);
					presetValues = currentEffect.pitchPresetValues;
				}
				else if (presetString.equals("ECHO"))
				{
					currentEffect.echoPreset = presetName;
					currentEffect.echoPresetValues =
							String.valueOf(currentEffect.echoDelay)
									+ ";" + String.valueOf(currentEffect.echoAmount)
									+ ";" + String.valueOf(currentEffect.echoFeedback)
									+ ";" + String.valueOf(currentEffect.echoPan)
									+ ";" + String.valueOf(currentEffect.echoLowCut)
									+ ";" + String.valueOf(currentEffect.echoDryWet);
					presetValues = currentEffect.echoPresetValues;
				}
				else if (presetString.equals("REVERB"))
				{
					currentEffect.reverbPreset = presetName;
					// Eight fields, including the low and high scale that have no bars, in the
					// order the reverb spinner branch reads them back.
					currentEffect.reverbPresetValues =
							String.valueOf(currentEffect.reverbPreDelay)
									+ ";" + String.valueOf(currentEffect.reverbDecay)
									+ ";" + String.valueOf(currentEffect.reverbHighCut)
									+ ";" + String.valueOf(currentEffect.reverbLowCut)
									+ ";" + String.valueOf(currentEffect.reverbDryWet)
									+ ";" + String.valueOf(currentEffect.reverbLowScale)
									+ ";" + String.valueOf(currentEffect.reverbHighScale)
									+ ";" + String.valueOf(currentEffect.reverbRoom);
					presetValues = currentEffect.reverbPresetValues;
				}
				else if (presetString.equals("FLANGER"))
				{
					currentEffect.flangerPreset = presetName;
					currentEffect.flangerPresetValues = String.valueOf(currentEffect.flangerDelay) + ";" + String.valueOf(currentEffect.flangerModulator) + ";" + String.valueOf(currentEffect.flangerFeedback) + ";" + String.valueOf(currentEffect.flangerDepth);
					presetValues = currentEffect.flangerPresetValues;
				}
				else if (presetString.equals("PHASER"))
				{
					currentEffect.phaserPreset = presetName;
					currentEffect.phaserPresetValues =
							String.valueOf(currentEffect.phaserDelay)
									+ ";" + String.valueOf(currentEffect.phaserModulator)
									+ ";" + String.valueOf(currentEffect.phaserFeedback)
									+ ";" + String.valueOf(currentEffect.phaserDepth)
									+ ";" + String.valueOf(currentEffect.phaserDryWet)
									+ ";" + String.valueOf(currentEffect.phaserStages);
					presetValues = currentEffect.phaserPresetValues;
				}
				else if (presetString.equals("CHORUS"))
				{
					currentEffect.chorusPreset = presetName;
					currentEffect.chorusPresetValues =
							String.valueOf(currentEffect.chorusDelay)
									+ ";" + String.valueOf(currentEffect.chorusModulator)
									+ ";" + String.valueOf(currentEffect.chorusDepth)
									+ ";" + String.valueOf(currentEffect.chorusDryWet);
					presetValues = currentEffect.chorusPresetValues;
				}
				// The preset is written before the spinners are rebuilt, so the new name is
				// already in the lists the refresh reads.
				SoundDatabaseHelper.savePreset(presetString, presetName, presetValues, presetStore.database);
				// The refresh clears the ready flags, so rebuilding the spinners does not load any
				// preset over the values just saved.
				refreshPresetSpinners();
				Log.e("__Form2", "myDB.execSQL(\"INSERT INTO PRESETS(P_EFFECT,P_NAME,P_VALUES) VALUES('" + presetString + "','" + presetName + "','" + presetValues + "');\");");
				dl_SaveP.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dl_SaveP.dismiss();
			}
		});

		dl_SaveP.show();
	}

	/**
	 * Receives the restart checkbox as the caller. Its tag names the section, and the checked
	 * state is stored under that section's restart key, the same keys onCreate reads with a
	 * default of true. Tags other than the ten listed are ignored.
	 */
	public void onRestartChecked(View caller)
	{
		CheckBox restartCB = (CheckBox) caller;
		String data = caller.getTag().toString();
		if (data.equals("VOLUME"))
		{
			// apply writes to disk in the background, but the new value is visible to preference
			// readers immediately.
			prefs.edit().putBoolean("volumerestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("TREMBLE"))
		{
			prefs.edit().putBoolean("tremblerestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("EQ"))
		{
			prefs.edit().putBoolean("eqrestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("PITCH"))
		{
			prefs.edit().putBoolean("pitchrestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("ECHO"))
		{
			prefs.edit().putBoolean("echorestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("REVERB"))
		{
			prefs.edit().putBoolean("reverbrestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("FLANGER"))
		{
			prefs.edit().putBoolean("flangerrestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("PHASER"))
		{
			prefs.edit().putBoolean("phaserrestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("CHORUS"))
		{
			prefs.edit().putBoolean("chorusrestart", restartCB.isChecked()).apply();
		}
		else if (data.equals("STEREO"))
		{
			prefs.edit().putBoolean("stereorestart", restartCB.isChecked()).apply();
		}
	}

	// DELETE PRESET BUTTONS
	public void showDeletePresetDialog(View caller)
	{
		if (busy)
		{
			return;
		}
		// Cleared at the start, even when the request is refused below.
		promptForSave = false;
		final String presetString = caller.getTag().toString();
		final Dialog dl_DeleteP = createDialog(R.layout.f3_dl_confirmdelete);
		final TextView dialogMessage = (TextView) dl_DeleteP.findViewById(R.id.f3_dl_DeleteTextTV);
		final Button deleteYes = (Button) dl_DeleteP.findViewById(R.id.f3_dl_YesButton);
		final Button deleteNo = (Button) dl_DeleteP.findViewById(R.id.f3_dl_NoButton);
		// The preset named "Default" is protected for each of the eight effects. A match ends the
		// method with a toast before the dialog is shown.
		boolean defaultTest = false;
		if ((presetString.equals("TREMBLE")) && (currentEffect.tremblePreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("EQ")) && (currentEffect.eqPreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("PITCH")) && (currentEffect.pitchPreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("ECHO")) && (currentEffect.echoPreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("REVERB")) && (currentEffect.reverbPreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("FLANGER")) && (currentEffect.flangerPreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("PHASER")) && (currentEffect.phaserPreset.equals("Default")))
		{
			defaultTest = true;
		}
		else if ((presetString.equals("CHORUS")) && (currentEffect.chorusPreset.equals("Default")))
		{
			defaultTest = true;
		}
		if (defaultTest)
		{
			Toast.makeText(context, "The 'Default' preset is default and cannot be deleted", Toast.LENGTH_SHORT).show();
			return;
		}
		dialogMessage.setText("Delete this preset?");
		deleteYes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The name to delete is captured before the effect's choice is switched to
				// "Default".
				String presetName = "";
				if (presetString.equals("TREMBLE"))
				{
					presetName = currentEffect.tremblePreset;
					currentEffect.tremblePreset = "Default";
				}
				else if (presetString.equals("EQ"))
				{
					presetName = currentEffect.eqPreset;
					currentEffect.eqPreset = "Default";
				}
				else if (presetString.equals("PITCH"))
				{
					presetName = currentEffect.pitchPreset;
					currentEffect.pitchPreset = "Default";
				}
				else if (presetString.equals("ECHO"))
				{
					presetName = currentEffect.echoPreset;
					currentEffect.echoPreset = "Default";
				}
				else if (presetString.equals("REVERB"))
				{
					presetName = currentEffect.reverbPreset;
					currentEffect.reverbPreset = "Default";
				}
				else if (presetString.equals("FLANGER"))
				{
					presetName = currentEffect.flangerPreset;
					currentEffect.flangerPreset = "Default";
				}
				else if (presetString.equals("PHASER"))
				{
					presetName = currentEffect.phaserPreset;
					currentEffect.phaserPreset = "Default";
				}
				else if (presetString.equals("CHORUS"))
				{
					presetName = currentEffect.chorusPreset;
					currentEffect.chorusPreset = "Default";
				}
				// Deleting after the switch and refreshing afterwards lets the rebuilt spinner
				// find "Default" in its list and select it.
				SoundDatabaseHelper.deletePreset(presetString, presetName, presetStore.database);
				dl_DeleteP.dismiss();
				refreshPresetSpinners();
			}
		});
		deleteNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dl_DeleteP.dismiss();
			}
		});
		dl_DeleteP.show();
	}

	public final void setProcessing(boolean processing)
	{
		// The same label is set on every call. Only processingText's visibility matters to
		// isProcessing().
		processingText.setText("Encoding Voice...");
		if (processing)
		{
			processingIcon.setVisibility(View.VISIBLE);
			processingIcon.startAnimation(soundWave);
			processingText.setVisibility(View.VISIBLE);
		}
		else
		{
			processingIcon.setVisibility(View.GONE);
			// setAnimation(null) detaches the looping wave so it stops with the hidden icon.
			processingIcon.setAnimation(null);
			processingText.setVisibility(View.GONE);
		}
	}

	// SCROLL SO THE OPENED SECTION IS NOT HIDDEN BEHIND THE BOTTOM MENU
	public final void scrollToView(final LinearLayout section, final int offset)
	{
		final ScrollView scrollView = (ScrollView) findViewById(R.id.F2_ScrollView);
		// The 250 ms delay lets a section just switched from GONE to VISIBLE be laid out and get a
		// height before it is measured.
		scrollView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				int[] sectionLocation = new int[2];
				int[] menuLocation = new int[2];
				section.getLocationOnScreen(sectionLocation);
				// Screen y of the section's bottom edge.
				int sectionBottom = sectionLocation[1] + section.getHeight();
				((LinearLayout) findViewById(R.id.bottomMenuLL)).getLocationOnScreen(menuLocation);
				// Example: section bottom at 1500 and menu top at 1400 give an overlap of 110,
				// including 10 pixels of margin. With an offset of -125 the scroll is -15, that is
				// 15 pixels up. A section ending 10 or more pixels above the menu gives 0 or less
				// and is not scrolled.
				int overlap = sectionBottom + 10 - menuLocation[1];
				if (overlap > 0)
				{
					scrollView.smoothScrollBy(0, overlap + offset);
				}
			}
		}, 250);
	}

	// SECTION HIGHLIGHTER
	final void setSectionBackground(int sectionId, boolean isEnabled, int borderId)
	{
		LinearLayout section = (LinearLayout) findViewById(sectionId);
		// A fresh drawable is loaded on every call. Disabled sections all share the defaultbg
		// look.
		if (isEnabled)
		{
			section.setBackground(getResources().getDrawable(borderId));
		}
		else
		{
			section.setBackground(getResources().getDrawable(R.drawable.defaultbg));
		}
	}

	// DIALOG CREATOR
	private Dialog createDialog(int layout)
	{
		Dialog d = new Dialog(context);
		// The no-title feature must be requested before setContentView; requesting it after the
		// content is added throws.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(layout);
		// Set after the content so the window wraps its content instead of keeping the default
		// dialog width.
		d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return d;
	}

	final boolean isProcessing()
	{
		// Reflects the UI indicator, not the engine. Places that must know whether a run is active
		// ask audioEngine.isProcessing() instead.
		return processingText.getVisibility() == View.VISIBLE;
	}

	void showInterstitialAd()
	{
		if (this.isTrial)
		{
			InterstitialAd result = AdManager.getInterstitialAd();
			if (result != null)
			{
				if (result.isLoaded())
				{
					// Shows the ad on counts 0, 5, 10 and so on; a count of 3 or 7 shows nothing.
					// The ad must already be loaded, since nothing is requested here.
					if ((form2Counter == 0) || ((form2Counter % 5) == 0))
					{
						result.show();
					}
				}
			}
		}
	}

	public void openBrowser(View caller)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens a store listing through the market: scheme. When no installed app handles it,
		// startActivity throws ActivityNotFoundException.
		intent.setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
		startActivity(intent);
	}

	public final void closeEditor()
	{
		// If the engine still has a run, the screen does not finish here: pendingFinish records
		// the request and the stop is issued. Otherwise finish() runs at once.
		if (audioEngine.isProcessing())
		{
			// The indicator state is read before pendingFinish is set and the stop is issued.
			final boolean processing = isProcessing();
			pendingFinish = true;
			audioEngine.stopProcessing(processing);
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// Reached only for configuration changes the manifest declares as handled; otherwise the
		// platform recreates the activity instead. promptForSave is cleared before the stop, as
		// the buttons do before a stop made by the user.
		promptForSave = false;
		audioEngine.stopProcessing(isProcessing());
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed()
	{
		if (busy)
		{
			return;
		}
		// Cleared first, so any stop made below counts as a manual stop.
		promptForSave = false;
		// The dialog's checkbox can turn this check off, after which back leaves without comparing
		// anything.
		if (prefs.getBoolean("showDiscardChangesDialog", true))
		{
			// Any difference counts as a change: an enabled flag, the robot normalize flag, a
			// preset name, the EQ band string, a numeric setting or the effect name. Example:
			// volume moved from 200 to 180 makes changesMade true even if nothing else differs.
			boolean changesMade = ((originalEffect.pitchEnabled != currentEffect.pitchEnabled) || (originalEffect.volumeEnabled != currentEffect.volumeEnabled) || (originalEffect.silenceEnabled != currentEffect.silenceEnabled) || (originalEffect.stereoEnabled != currentEffect.stereoEnabled) || (originalEffect.fadeEnabled != currentEffect.fadeEnabled) || (originalEffect.trembleEnabled != currentEffect.trembleEnabled) || (originalEffect.robotEnabled != currentEffect.robotEnabled) || (originalEffect.robotNorm != currentEffect.robotNorm) || (originalEffect.reverseEnabled != currentEffect.reverseEnabled) || (originalEffect.eqEnabled != currentEffect.eqEnabled) || (originalEffect.echoEnabled != currentEffect.echoEnabled) || (originalEffect.reverbEnabled != currentEffect.reverbEnabled) || (originalEffect.flangerEnabled != currentEffect.flangerEnabled) || (originalEffect.phaserEnabled != currentEffect.phaserEnabled) || (originalEffect.chorusEnabled != currentEffect.chorusEnabled) || (!originalEffect.robotPreset.equals(currentEffect.robotPreset)) || (!originalEffect.eqPreset.equals(currentEffect.eqPreset)) || (!originalEffect.eqValues.equals(currentEffect.eqValues)) || (!originalEffect.tremblePreset.equals(currentEffect.tremblePreset)) || (!originalEffect.pitchPreset.equals(currentEffect.pitchPreset)) || (!originalEffect.echoPreset.equals(currentEffect.echoPreset)) || (!originalEffect.reverbPreset.equals(currentEffect.reverbPreset)) || (!originalEffect.flangerPreset.equals(currentEffect.flangerPreset)) || (!originalEffect.phaserPreset.equals(currentEffect.phaserPreset)) || (!originalEffect.chorusPreset.equals(currentEffect.chorusPreset)) || (originalEffect.volume != currentEffect.volume) || (originalEffect.fadeIn != currentEffect.fadeIn) || (originalEffect.fadeOut != currentEffect.fadeOut) || (originalEffect.silenceIn != currentEffect.silenceIn) || (originalEffect.silenceOut != currentEffect.silenceOut) || (originalEffect.stereo != currentEffect.stereo) || (originalEffect.trembleFreq != currentEffect.trembleFreq) || (originalEffect.trembleDepth != currentEffect.trembleDepth) || (originalEffect.pitch != currentEffect.pitch) || (originalEffect.speed != currentEffect.speed) || (originalEffect.echoPan != currentEffect.echoPan) || (originalEffect.echoLowCut != currentEffect.echoLowCut) || (originalEffect.echoDryWet != currentEffect.echoDryWet) || (originalEffect.echoDelay != currentEffect.echoDelay) || (originalEffect.echoAmount != currentEffect.echoAmount) || (originalEffect.echoFeedback != currentEffect.echoFeedback) || (originalEffect.reverbPreDelay != currentEffect.reverbPreDelay) || (originalEffect.reverbDecay != currentEffect.reverbDecay) || (originalEffect.reverbHighCut != currentEffect.reverbHighCut) || (originalEffect.reverbLowCut != currentEffect.reverbLowCut) || (originalEffect.reverbDryWet != currentEffect.reverbDryWet) || (originalEffect.reverbLowScale != currentEffect.reverbLowScale) || (originalEffect.reverbHighScale != currentEffect.reverbHighScale) || (originalEffect.reverbRoom != currentEffect.reverbRoom) || (originalEffect.flangerDelay != currentEffect.flangerDelay) || (originalEffect.flangerFeedback != currentEffect.flangerFeedback) || (originalEffect.flangerModulator != currentEffect.flangerModulator) || (originalEffect.flangerDepth != currentEffect.flangerDepth) || (originalEffect.phaserDelay != currentEffect.phaserDelay) || (originalEffect.phaserFeedback != currentEffect.phaserFeedback) || (originalEffect.phaserModulator != currentEffect.phaserModulator) || (originalEffect.phaserDepth != currentEffect.phaserDepth) || (originalEffect.phaserDryWet != currentEffect.phaserDryWet) || (originalEffect.phaserStages != currentEffect.phaserStages) || (originalEffect.chorusDelay != currentEffect.chorusDelay) || (originalEffect.chorusModulator != currentEffect.chorusModulator) || (originalEffect.chorusDepth != currentEffect.chorusDepth) || (originalEffect.chorusDryWet != currentEffect.chorusDryWet) || (originalEffect.robotBands != currentEffect.robotBands) || (originalEffect.robotLength != currentEffect.robotLength) || (!originalEffect.name.equals(currentEffect.name)));
			if (changesMade)
			{
				// The preview is stopped before the dialog appears, so audio does not keep playing
				// behind it.
				audioEngine.stopProcessing(isProcessing());
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				final Dialog dl_SaveChanges2 = createDialog(R.layout.f2_dl_savechanges);
				final Button save = (Button) dl_SaveChanges2.findViewById(R.id.f2_dl_SaveButton);
				final Button no = (Button) dl_SaveChanges2.findViewById(R.id.f2_dl_NoButton);
				final CheckBox showCB2 = (CheckBox) dl_SaveChanges2.findViewById(R.id.f2_dl2_ShowCB);
				String title = "Effect: " + originalEffect.name;
				((TextView) dl_SaveChanges2.findViewById(R.id.f2_dl2_TitleTV)).setText(title);
				save.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The checkbox means "don't show again": a checked box stores false, and
						// later back presses skip the comparison.
						prefs.edit().putBoolean("showDiscardChangesDialog", !showCB2.isChecked()).apply();
						dl_SaveChanges2.dismiss();
						// The changes are saved through the save-effect dialog; leaving afterwards
						// no longer prompts.
						showSaveEffectDialog();
					}
				});
				no.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						prefs.edit().putBoolean("showDiscardChangesDialog", !showCB2.isChecked()).apply();
						dl_SaveChanges2.dismiss();
						// closeEditor may defer finishing while the engine stops. The interstitial
						// check runs right after it either way.
						closeEditor();
						showInterstitialAd();
					}
				});
				dl_SaveChanges2.show();
			}
			else
			{
				closeEditor();
				showInterstitialAd();
			}
		}
		else
		{
			closeEditor();
			showInterstitialAd();
		}
	}

	@Override
	protected void onPause()
	{
		if (visualizer != null)
		{
			// Capture stops, the native visualizer is released and the reference is dropped, so
			// onResume builds a fresh Visualizer. Code that runs meanwhile, or after a failed
			// construction, skips the visualizer while it is null.
			visualizer.setEnabled(false);
			visualizer.release();
			visualizer = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	// RESET THE PLAYBACK PROGRESS ANIMATION; ZERO MEANS USE THE RECORDING LENGTH
	void resetProgressAnimator(float duration)
	{
		// Cancelled first, so the new duration applies to the next start rather than to a sweep in
		// progress.
		progressAnimator.cancel();
		if (duration == 0.0F)
		{
			// Only an exact 0 triggers this recomputation; any other argument is used unchanged.
			// Example: recordingLength 2000 with silence enabled, silenceIn 3 and silenceOut 2
			// gives 2000 + 300 + 200 = 2500 ms.
			duration = prefs.getFloat("recordingLength", 0.0F);
			if (currentEffect.silenceEnabled)
			{
				duration += currentEffect.silenceIn * 100.0F + currentEffect.silenceOut * 100.0F;
			}
		}
		progressAnimator.setDuration((long) duration);
	}

	// APPLY THE CURRENT EFFECT TO THE RECORDING
	void processEffect(boolean saveToFile)
	{
		// The engine reads its settings from currentEffect and its file paths from the extras.
		// The PLAY button passes false (play); "save recording" (SaveRecordingSaveClickListener) passes true,
		// which renders the effect to finishedWavPath.
		audioEngine.processAudio(currentEffect, recordedWavPath, tempRecordedPath, robotPath, carrierWavPath, finishedWavPath, saveToFile);
		// promptForSave takes resetPromptFlag after the engine has been given the run. PLAY sets
		// the flag true just before. The volume, silence, stereo and fade reset buttons set it
		// false for calls made without PLAY.
		promptForSave = resetPromptFlag;
	}

	// SAVE RECORDING DIALOG
	private void showSaveRecordingDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Uses the f1 save recording layout, so saveDialogSettings finds the four save-as
		// checkboxes by their f1 ids.
		dialog.setContentView(R.layout.f1_dl_saverecording);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button save = (Button) dialog.findViewById(R.id.f1_DLSave_SaveButton);
		Button cancel = (Button) dialog.findViewById(R.id.f1_DLSave_CancelButton);
		final EditText recordingNameET = (EditText) dialog.findViewById(R.id.f1_DLSave_RecordingNameET);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancelling only dismisses the dialog; the preview stopped by the button stays
				// stopped.
				dialog.dismiss();
			}
		});
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String recordingName = recordingNameET.getText().toString().trim();
				if (recordingName.isEmpty())
				{
					showToast("Please enter a name.");
					return;
				}
				saveDialogSettings(dialog, recordingName);
				saveFinishedRecording();
				dialog.dismiss();
			}
		});
		// Replaces the listener above: the edited effect is first rendered to finishedWavPath
		// (busy), and EngineResultListener saves it when the engine reports the end.
		save.setOnClickListener(new SaveRecordingSaveClickListener(this, recordingNameET, dialog));
		// Shown with SaveRecordingSaveClickListener as the save handler, given this activity, the
		// name field and the dialog.
		dialog.show();
	}

	// SAVE EFFECT DIALOG
	private void showSaveEffectDialog()
	{
		final Dialog dialog = createDialog(R.layout.f2_dl_saveeffect);
		((EditText) dialog.findViewById(R.id.f2_DLSave_EffectNameET)).setText(currentEffect.name);
		final EditText effectNameET = (EditText) dialog.findViewById(R.id.f2_DLSave_EffectNameET);
		final TextView overwriteTV = (TextView) dialog.findViewById(R.id.f2_DLSave_OverwriteTV);
		Button save = (Button) dialog.findViewById(R.id.f2_DLSave_SaveButton);
		Button cancel = (Button) dialog.findViewById(R.id.f2_DLSave_CancelButton);
		// Selecting all on focus lets a new name replace the suggested effect name in one step.
		effectNameET.setSelectAllOnFocus(true);
		String effectName = effectNameET.getText().toString().trim();
		// The initial check uses the name of the effect being edited, so the warning shows at once
		// while the store still holds that effect.
		if (effectName.equals(presetStore.getSoundEffect(effectName).name))
		{
			overwriteTV.setText("'" + effectName + "' already exists");
		}
		effectNameET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				// Each edit looks up the trimmed name again; the null check covers names with no
				// stored effect.
				String name = charSequence.toString().trim();
				EffectSettings existing = presetStore.getSoundEffect(name);
				if (existing != null && name.equals(existing.name))
				{
					overwriteTV.setText("'" + name + "' already exists");
				}
				else
				{
					overwriteTV.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// SaveEffectSaveClickListener receives this activity, the name field and the dialog.
		save.setOnClickListener(new SaveEffectSaveClickListener(this, effectNameET, dialog));
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	void saveFinishedRecording()
	{
		// Saves the file at finishedWavPath, written by a save-to-file run of processEffect. The
		// helper receives the preferences, content resolver, context and both directories.
		AudioFileUtils.saveRecording(prefs, getContentResolver(), getApplicationContext(), workDir, sdDir, finishedWavPath);
	}

	void showToast(String message)
	{
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		// Centered and long, with the message text turned yellow through the toast's default view.
		toast.setGravity(Gravity.CENTER, 0, 0);
		((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.YELLOW);
		toast.show();
	}

	// REMEMBER THE CHOICES MADE IN THE SAVE RECORDING DIALOG
	void saveDialogSettings(Dialog dialog, String saveAs)
	{
		// Each value is applied in its own edit. Together they store the effect name, the chosen
		// name and the four save-as checkbox states under fixed keys.
		prefs.edit().putString("lastEffectClicked", currentEffect.name).apply();
		prefs.edit().putString("lastSaveAs", saveAs).apply();
		// The dialog must use the f1 save layout; another layout lacks these checkboxes,
		// findViewById returns null and isChecked throws.
		prefs.edit().putBoolean("asRingtoneChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_RingToneCB)).isChecked()).apply();
		prefs.edit().putBoolean("asNotificationChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_NotificationCB)).isChecked()).apply();
		prefs.edit().putBoolean("asAlarmChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_AlarmCB)).isChecked()).apply();
		prefs.edit().putBoolean("asMusicChecked", ((CheckBox) dialog.findViewById(R.id.f1_DLSave_MusicCB)).isChecked()).apply();
	}
}
