/*
 * Runs a voice changer. The text tab turns typed text into speech with the platform TextToSpeech
 * engine, and the voice tab records the microphone. Either source then goes through an optional
 * native channel vocoder and a Pitcher speed and pitch stage into a final WAV, which can be saved,
 * registered in the MediaStore and set as a tone. Control runs from click handlers through the
 * utterance-completed callback to createCodeTask, ccode, doJNI and doPitchPlayAndSave, which
 * writes on its own thread. Effect, speed, pitch, sample rate and busy flags are shared fields,
 * several of them mirrored in SharedPreferences. The banner, the interstitial requests and install
 * tracking run only when the production string is "yes".
 */
package com.brinotia.android.amy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AsyncPlayer;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Form1TTS extends Activity {

	// APP CONSTANTS

	private final static String FONT_NAME = "fonts/font.ttf";
	/**
	 * Shared by every instance and loaded once by getFont from FONT_NAME in the assets.
	 * MyCustomAdapter also reads it directly and passes whatever is cached, possibly null, to
	 * setTypeface.
	 */
	private static Typeface m_font = null;
	/**
	 * Set in onCreate. extractCa uses it to look up effect resources by name, and the countdown
	 * uses it to build the beep resource URI.
	 */
	private String PACKAGE_NAME;

	// external stuff - ads,intst,tracking

	private StartAppAd startAppAd = new StartAppAd(this);
	private InterstitialAd interstitial;
	private AdView adView;

	// VIEWS

	private TabHost mTabHost;
	private Button myChooseEffectButton;
	private ImageView myChooseEffectButtonIV, mySaveButtonIV;
	private TextView myRecordProgressBarTV, myClearTV;
	private EditText myTTSEditText;

	private LinearLayout myTextLLO, myRecordLLO, myRecordButtonLLO,
			myRecordProgressBarLLO, myPlayRecordingButtonLLO,
			myPlayTextButtonLLO;

	private ImageView myRecordProgressBarIV;
	private Button mySelectRatesButton,myClearTextButton, myGenerateFinalVoiceButton, mySpeedPlusButton,
			mySpeedMinusButton, mySpeedValueButton, myPitchPlusButton,
			myPitchMinusButton, myPitchValueButton;

	private CheckBox myCleanRecordingCB;
	// APP VARS

	private AsyncPlayer myPlayer;
	private TextToSpeech tts;

	private HashMap<String, String> ttsParams;
	private Dialog saveDialog;
	// remembers the last filename entered in the save dialog
	private String lastFilenameEntered = "";

	/**
	 * Labels such as "22050Hz", one for each rate the device could open. determineSampleRates
	 * fills the list and the sample-rate dialog shows it as checkboxes.
	 */
	private List<String> recorderSettingsArray;
	private AudioManager audioManager;
	/**
	 * Display name of the chosen effect, replaced in onCreate from prefs and on each pick in the
	 * effect dialog. ccode, doPitchPlayAndSave, extractCa, genfinalFileName and the save folder
	 * all branch on this exact text.
	 */
	private String effect = "no effect";
	private InputStream instream;
	private InputStreamReader inputreader;
	private BufferedReader buffreader;
	private String line = "";
	/**
	 * Working files inside _SDAPPDIR: the microphone take, the synthesized text and the pitch
	 * stage's temporary output. There is also one final file per tab, which the save button copies
	 * out.
	 */
	private String recordedInFileName = "recordedin.wav";
	private String textedInFileName = "textedin.wav";
	private String tempOutFileName = "tempout.wav";
	private String finalOutTextFileName = "finalttsout.wav";
	private String finalOutVoiceFileName = "finalvoiceout.wav";
	/**
	 * _SDPATH + _SDAPPDIR is the working directory for all intermediate WAVs. Saved tones go under
	 * _SDPATH + _SAVETONEPATH + the effect name.
	 */
	private String _SDPATH = Environment.getExternalStorageDirectory().getPath();
	private String _INTERNALPATH;
	private String _SDAPPDIR = "/noid/.app/";
	private String _SAVETONEPATH = "/noid/ringtones/";
	/**
	 * ttsenginename is filled when an utterance completes and selects the pico rate offset. The
	 * last* fields remember the text and effects of the last vocoder runs, so ccode can skip the
	 * native step when nothing changed.
	 */
	private String ttsenginename = null, lastttstextinputed = "",
			lastttscaselected = "no effect",
			lastvoicecaselected = "no effect";
	/**
	 * samplerate starts at 44100 and initRecorder replaces it from the stored recorder config. One
	 * channel matches the mono recorder.
	 */
	private int channels = 1, samplerate = 44100;
	private int _STARTAPPONSTART = 0;
	private int effectimageid = 0;
	private int scrollY = 0;
	private int lastrecordedrate, lastrecordedchannels, displayWidth,
			displayHeight, myListViewSelectedId = 0;
	/**
	 * Recorder for the voice tab. initRecorder rebuilds it whenever the rate changes, and the
	 * record button or onDestroy stops it.
	 */
	private RehearsalAudioRecorder cRecorder2;
	/**
	 * Flags shared by UI handlers and worker threads. PROCESSINGCODETASK blocks a second
	 * createCodeTask and effect changes. _DOCODING tells the TTS completion callback whether to
	 * process or just play. _PLAYINGTEXT and _PLAYINGVOICE block a new generate while one runs.
	 * _NEWRECORDINGMADE forces the vocoder to run again.
	 */
	private boolean _ISTABLET = false, _TTSAVAILABLE = true,
			_OVERWRITEFILE = false, _NEWFILEGENERATED = false,
			_NEWRECORDINGMADE = false, _ISRECORDING = false,
			PROCESSINGCODETASK = false, _DOCODING = false, _PLAYINGTEXT = false,
			_PLAYINGVOICE = false, _COUNTINGTIMERISON = false,
			_RECORDINGTIMERISON = false;
	private long startLoop, loopDuration;
	SharedPreferences mySharedPrefs;
	private RehearsalAudioRecorder cRecorder;

	/**
	 * speed and pitch are the user's levels mapped by mapSpeedPitchValue, where 1.0 means
	 * unchanged. The extra values and rateoffset are per-effect adjustments that
	 * doPitchPlayAndSave recomputes on every run.
	 */
	private float speed = 1.0f, pitch = 1.0f,
			rateoffset = 0.0f, speedextra = 0.0f,
			pitchextra = 0.0f;

	/**
	 * Bound to the library loaded below; every setting is passed as a string. doJNI passes the
	 * input WAV as modulator, the extracted effect sample as carrier and the destination path as
	 * output.
	 */
	private native int runChannelVocoder(String bandcount, String windowlength, String windowoverlap, String volume, String modulator, String carrier, String output);

	ContentResolver cr = null;
	/**
	 * The activity itself, used as the context for dialogs, toasts and the player inside anonymous
	 * classes.
	 */
	private Context mContext = this;
	/**
	 * myCountTimer repeats speed or pitch steps while a plus or minus button is held.
	 * myRecordingTimer blinks the hint text and limits the length of a take.
	 */
	private CountDownTimer myCountTimer = null, myRecordingTimer = null;

	static {
		// Loading happens in the static initializer, so the native method is bound before any
		// instance can call it.
		System.loadLibrary("amy");
	}

	/**
	 * Order matters in onCreate. Views are found before preferences restore them. Rates are probed
	 * before the recorder is built and the rate button is labelled. The TTS check starts before
	 * the tabs, whose listener reads _TTSAVAILABLE.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android 3.x/4.x is treated as tablet, otherwise go fullscreen without title
		if (Build.VERSION.RELEASE.startsWith("3.")
				|| Build.VERSION.RELEASE.startsWith("4.")) {
			_ISTABLET = true;
		} else {
			// Releases such as "2.3" or "5.0" land here. The title bar is removed before
			// setContentView, which requestWindowFeature requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The StartApp SDK is initialised before setContentView on every launch, whatever the
		// production flag says.
		StartAppAd.init(this, getString(R.string.startapp_dev_id),
				getString(R.string.startapp_ad_id));
		setContentView(R.layout.form1_tts);



		// get prefs
		mySharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		PACKAGE_NAME = getApplicationContext().getPackageName();

		// define the views
		myTTSEditText = (EditText) findViewById(R.id.textTV);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		myChooseEffectButton = (Button) findViewById(R.id.chooseEffectButton);
		myChooseEffectButtonIV = (ImageView) findViewById(R.id.chooseEffectButtonImage);
		
		mySaveButtonIV = (ImageView) findViewById(R.id.saveButtonIV);
		myRecordLLO = (LinearLayout) findViewById(R.id.recordLLO);
		myRecordButtonLLO = (LinearLayout) findViewById(R.id.recordButtonLLO);
		myPlayRecordingButtonLLO = (LinearLayout) findViewById(R.id.playRecordButtonLLO);
		myRecordProgressBarLLO = (LinearLayout) findViewById(R.id.recordProgressBarLLO);
		myRecordProgressBarIV = (ImageView) findViewById(R.id.recordProgressIV);
		myRecordProgressBarTV = (TextView) findViewById(R.id.recordProgressTV);
		myClearTV = (TextView) findViewById(R.id.clearTextView);
		myTextLLO = (LinearLayout) findViewById(R.id.textLLO);
		myClearTextButton = (Button) findViewById(R.id.clearTextView);
		mySelectRatesButton = (Button) findViewById(R.id.chooseSampleRatesButton);
		myPlayTextButtonLLO = (LinearLayout) findViewById(R.id.playTextButtonLLO);
		myGenerateFinalVoiceButton = (Button) findViewById(R.id.generateVoiceButton);

		mySpeedMinusButton = (Button) findViewById(R.id.speedButtonMinus);
		mySpeedValueButton = (Button) findViewById(R.id.speedButtonValue);
		mySpeedPlusButton = (Button) findViewById(R.id.speedButtonPlus);

		myPitchMinusButton = (Button) findViewById(R.id.pitchButtonMinus);
		myPitchValueButton = (Button) findViewById(R.id.pitchButtonValue);
		myPitchPlusButton = (Button) findViewById(R.id.pitchButtonPlus);

		myCleanRecordingCB = (CheckBox) findViewById(R.id.recordCleanCB);

		// read the shared preferences
		effect = mySharedPrefs.getString("lastselectedca",
				getString(R.string.trans_noeffect));
		// The default image id is the robot picture, which the adapter also gives to vocoder
		// effects.
		effectimageid = mySharedPrefs
				.getInt("lastselectedcaimageid", R.drawable.robot);

		// restore stuff
		myTTSEditText.setText(mySharedPrefs.getString("ttstext",
				getString(R.string.trans_typetexthere)));


		myCleanRecordingCB.setChecked(mySharedPrefs.getBoolean("lastcleanrecording",
								false));
		myChooseEffectButton.setText(effect);

		// get internal path
		_INTERNALPATH = getFilesDir().toString();

		// set font for the app
		setViewGroupFont((RelativeLayout) findViewById(R.id.mainRLO));

		// Must run before the rate button text below and before initRecorder. On a first launch it
		// stores the first usable rate as "recorderconfig", and both of those read it.
		determineSampleRates();

		if(!mySharedPrefs.getString("recorderconfig","empty").equals("empty")){
			mySelectRatesButton.setText( mySharedPrefs.getString("recorderconfig",""));
		}
		// init recorder

		initRecorder();


		// create app dir on SD if it doesn't exist
		createAppDir();
		// check TTS data, the engine is created in onActivityResult
		initTTS();

		// setup tabs
		initTabs();

		// set button onclick events
		setButtonOnClickEvents();

		// initiate presage
		Presage.getInstance().setContext(getBaseContext());
		Presage.getInstance().start();
		doPresageIS();
		// banner ad
		doBanner();
		// install tracking
		ga();

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void doBanner() {

		// Only production builds get a banner. The ad layout is emptied first, so a repeated call
		// still leaves exactly one AdView.
		if (getString(R.string.production).equals("yes")) {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLO1);
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.admob_unit_id));
			adView.setAdSize(AdSize.SMART_BANNER);

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
				}

				@Override
				public void onAdOpened() {
					// Code to be executed when an ad opens an overlay that
					// covers the screen.
				}

				@Override
				public void onAdClosed() {
					// Code to be executed when the user has finished
					// messaging the ad (returns to the app)
				}

				@Override
				public void onAdLeftApplication() {
					// Code to be executed when the user has left the app.
				}
			});
			// Add the AdView to the view hierarchy. The view will have no size
			// until the ad is loaded.

			adLayout.removeAllViews();
			adLayout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
			adLayout.setGravity(Gravity.CENTER);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void doPresageIS() {
		if (getString(R.string.production).equals("yes")) {
			// Asks Presage for an interstitial; only onAdNotFound leads on to doGoogleIS.
			Presage.getInstance().adToServe("interstitial", new IADHandler() {

				@Override
				public void onAdNotFound() {

					Log.e("PRESAGE", "ad not found");
					doGoogleIS();

					// no ad found, fall back to the AdMob interstitial
				}

				@Override
				public void onAdFound() {
					Log.e("PRESAGE", "ad found");
				}

				@Override
				public void onAdClosed() {
					// The ad that was loaded has been closed.
					Log.e("PRESAGE", "ad closed");
				}
			});
		}
	}

	private void doGoogleIS() {

		// A new InterstitialAd is made on each fallback. onAdLoaded shows it as soon as loading
		// completes, so no further call is needed to display it.
		interstitial = new InterstitialAd(this);
		interstitial
				.setAdUnitId(getResources().getString(R.string.admob_is_id));

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when when the interstitial ad is closed.
			}

			@Override
			public void onAdLeftApplication() {
				// Code to be executed when the user has left the app.
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initRecorder() {

		// Setup Recording
		String recorderConfig = mySharedPrefs.getString("recorderconfig", "");
		int encoding = AudioFormat.ENCODING_PCM_16BIT;
		// Matches by substring against labels like "16000Hz" from determineSampleRates. An empty
		// or unmatched stored value leaves samplerate as it was, 44100 on a fresh activity.
		if (recorderConfig.contains("44100")) {
			samplerate = 44100;
		} else if (recorderConfig.contains("22050")) {
			samplerate = 22050;
		} else if (recorderConfig.contains("16000")) {
			samplerate = 16000;
		} else if (recorderConfig.contains("11025")) {
			samplerate = 11025;
		} else if (recorderConfig.contains("8000")) {
			samplerate = 8000;
		}

		cRecorder2 = null;
		// Replaces any earlier recorder. The new one targets recordedin.wav in the working
		// directory, mono and 16-bit at the chosen rate.
		cRecorder2 = new RehearsalAudioRecorder(true,
				MediaRecorder.AudioSource.DEFAULT, samplerate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, encoding, _SDPATH + _SDAPPDIR+ recordedInFileName);
	}

	private void determineSampleRates() {

		// Rates are tried in this order. On a device that accepts 22050, the stored default
		// becomes "22050Hz" even if 44100 also works.
		int[] mSampleRates = new int[] { 22050, 44100, 16000, 11025, 8000 };
		AudioRecord recorder = null;
		recorderSettingsArray = new ArrayList<String>();

		for (int rate : mSampleRates) {
			try {
				int bufferSize = AudioRecord.getMinBufferSize(rate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// getMinBufferSize returns ERROR_BAD_VALUE for parameters the device rejects. A
				// passing rate is then confirmed by actually building an AudioRecord with that
				// buffer size.
				if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
					recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
							rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize);
					// Each probe is released at once, so afterwards only the real recorder holds
					// the microphone.
					if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {

						// we need to release it
						recorder.release();
						recorder = null;

						// determine recording config
						String recorderConfig = "";
						if (rate == 48000) {
							recorderConfig = "48000Hz";
						} else if (rate == 44100) {
							recorderConfig = "44100Hz";
						} else if (rate == 22050) {
							recorderConfig = "22050Hz";
						} else if (rate == 16000) {
							recorderConfig = "16000Hz";
						} else if (rate == 11025) {
							recorderConfig = "11025Hz";
						} else if (rate == 8000) {
							recorderConfig = "8000Hz";
						}
						// The preference is written only when absent, so a rate the user chose
						// earlier survives every restart.
						if (mySharedPrefs.getString("recorderconfig", "empty")
								.equals("empty")) {
							mySharedPrefs.edit().putString("recorderconfig", recorderConfig)
									.commit();
						}
						recorderSettingsArray.add(recorderConfig);
						Log.e("ar", recorderConfig);
					} else
						recorder.release();
				}
			} catch (Exception e) {
				// A failure for one rate only drops that rate. Any half-made recorder is released
				// and the loop goes on to the next rate.
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
			}
		}
	}

	private void onChooseSampleRatesButtonClick() {

		// Builds a one-of-many list of the probed rates. OK stores the checked label and rebuilds
		// the recorder; Cancel leaves everything as it was.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.form1_dialoglayoutchoosesamplerates);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		ScrollView mySV = (ScrollView) dialog
				.findViewById(R.id.f1_SampleRatesDialog_ScrollView);
		// displayHeight comes from onResume, so the list takes half the screen height, for example
		// 400 px on an 800 px display.
		mySV.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, displayHeight / 2,
				1.0f));

		final LinearLayout myRatesListLLO = (LinearLayout) dialog
				.findViewById(R.id.f1_SampleRatesDialogLLO);

		myRatesListLLO.removeAllViews();

		for (String rate : recorderSettingsArray) {
			CheckBox newCB = new CheckBox(this);
			newCB.setText(rate);
			newCB.setButtonDrawable(R.drawable.checkbox);
			newCB.setTextColor(Color.WHITE);
			newCB.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			// The box whose label equals the stored config starts checked.
			if (mySharedPrefs.getString("recorderconfig", "empty")
					.equals(rate))
				newCB.setChecked(true);
			newCB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every box and then checking the tapped one makes the boxes act like
					// radio buttons, so OK finds at most one checked box.
					int childCount = myRatesListLLO.getChildCount();
					for (int i = 0; i < childCount; i++) {
						((CheckBox) myRatesListLLO.getChildAt(i))
								.setChecked(false);
					}
					((CheckBox) v).setChecked(true);

				}
			});
			myRatesListLLO.addView(newCB);
		}

		Button myOkButton = (Button) dialog
				.findViewById(R.id.f1_SampleRatesDialog_OkButton);
		myOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no box is checked, the stored rate stays unchanged. The button text and the
				// recorder are still refreshed from the stored value.
				int childCount = myRatesListLLO.getChildCount();
				for (int i = 0; i < childCount; i++) {
					CheckBox thisCB = ((CheckBox) myRatesListLLO.getChildAt(i));
					if(thisCB.isChecked()){
						mySharedPrefs.edit().putString("recorderconfig", thisCB.getText().toString())
						.commit();
					}
				}

				mySelectRatesButton.setText(mySharedPrefs.getString("recorderconfig",
						"empty"));

				// re-init the recorder to capture sample rate changes if they are made
				initRecorder();
				dialog.dismiss();
			}
		});

		Button myCancelButton = (Button) dialog
				.findViewById(R.id.f1_SampleRatesDialog_CancelButton);
		myCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void populateRates(LinearLayout myRatesLLO) {

	}

	private void createAppDir() {
		// Creates the working directory together with any missing parents. An existing directory
		// is left as it is.
		String dir = _SDPATH + _SDAPPDIR;
		File appDir = new File(dir);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Display size is refreshed here and in onResume; the save and rate dialogs size
		// themselves from these values.
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		// A fresh AsyncPlayer is made on each resume; it plays the countdown beeps and the
		// synthesized text. onDestroy stops the last one.
		myPlayer = new AsyncPlayer("myPlayer");
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		super.onResume();
		startAppAd.onResume();

	}

	/**
	 * Counts calls in _STARTAPPONSTART. After a 3-second timer it shows a StartApp ad and preloads
	 * the next one.
	 */
	private void doStartAppInt() {
		_STARTAPPONSTART++;

		CountDownTimer myCountDownTimer = new CountDownTimer(3000, 3000) {
			String text = "03";
			int counter1 = 0, counter2 = 0, counter3 = 0;

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				startAppAd.showAd(); // show the ad
				startAppAd.loadAd(); // load the next ad
			}
		}.start();
	}

	private void initTabs() {

		// setup must come before addTab for a TabHost looked up by id rather than provided by
		// TabActivity.
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		TextView view = null;

		view = new TextView(this);
		setupTab(view, getString(R.string.trans_text));
		view = new TextView(this);
		setupTab(view, getString(R.string.trans_voice));
		// Tab 0 is text and tab 1 is voice. The first addTab made tab 0 current, so switching to
		// tab 1 here fires the change listener and shows the voice layout at start.
		mTabHost.setCurrentTab(1);

	}

	private void setupTab(final View view, final String tag) {
		// Each tab's content is just the empty TextView passed in. The visible panels are the
		// activity's own layouts, which the listener switches.
		View tabview = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.drawable.tabs_bg, null);
		TextView tv = (TextView) tabview.findViewById(R.id.tabsText);
		tv.setText(tag);
		TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabContentFactory() {
					public View createTabContent(String tag) {
						return view;
					}
				});
		mTabHost.addTab(tabSpec);
		// Both setupTab calls install an identical listener; the second replaces the first.
		mTabHost.setOnTabChangedListener( new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(mTabHost.getCurrentTab()==0){
					// Without a TTS engine the text tab bounces back to tab 1. That fires this
					// listener again, and the voice layout is shown.
					if(!_TTSAVAILABLE){
						mTabHost.setCurrentTab(1);
						Toast.makeText(mContext, "TTS Engine is not available on your device", Toast.LENGTH_SHORT).show();
					} else {
						myRecordLLO.setVisibility(View.GONE);
						myTextLLO.setVisibility(View.VISIBLE);
						myClearTextButton.setVisibility(View.VISIBLE);
						mySelectRatesButton.setVisibility(View.GONE);
					}
				} else {
					myRecordLLO.setVisibility(View.VISIBLE);
					myTextLLO.setVisibility(View.GONE);
					myClearTextButton.setVisibility(View.GONE);	
					mySelectRatesButton.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////////
	public void playTestRecording() {

		// Checked on the UI thread, so no worker starts when no take exists.
		File file = new File(_SDPATH + _SDAPPDIR + recordedInFileName);
		if (file.exists()) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					// setup Pitcher and PitchPlayer
					float rate = 1.0f;
					// Both stages use the rate saved when the take started, so playback matches
					// the recording even if the rate setting changed since. The fallback is 44100.
					PitchPlayer pitchplayer = new PitchPlayer(mySharedPrefs.getInt(
							"lastrecordedrate", 44100), 1, _SDPATH + _SDAPPDIR
							+ "tempout2.wav");
					Pitcher pitcher = new Pitcher(mySharedPrefs.getInt(
							"lastrecordedrate", 44100), 1);

					// Input is read in 2048-byte blocks. The output buffer grows to twice the
					// ready count when a block yields more; for example, 3000 ready bytes give a
					// 6000-byte buffer.
					byte[] samples = new byte[2048];
					byte[] modifiedSamples = new byte[2048];

					File file = new File(_SDPATH + _SDAPPDIR + recordedInFileName);

					InputStream soundFile = null;
					try {
						soundFile = new FileInputStream(file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}

					if (soundFile != null) {
						pitcher.setSpeed(1.0f);
						pitcher.setPitch(1.0f);
						pitcher.setRate(rate);

						int bytesRead;
						// when playing text the first output block is not skipped
						int skipbyte = 0;
						if (_PLAYINGTEXT)
							skipbyte = 1;
						do {
							try {
								bytesRead = soundFile
										.read(samples, 0, samples.length);
							} catch (IOException e) {
								return;
							}
							// At end of file read returns -1. flush is called so the converter's
							// tail still comes out and is drained on this last pass before the
							// loop ends.
							if (bytesRead > 0) {
								pitcher.putBytes(samples, bytesRead);
							} else
								// no more data is coming, flush and finish
								// processing remaining bytes in converter
								pitcher.flush();

							int available = pitcher.availableBytes();
							if (available > 0) {
								if (modifiedSamples.length < available)
									modifiedSamples = new byte[available * 2];
								pitcher.receiveBytes(modifiedSamples, available);

								// When skipbyte starts at 0, the first output block raises it to 1
								// and is dropped, and every later block is written. When
								// _PLAYINGTEXT started it at 1, the first block is written too.
								if (++skipbyte > 1)
									try {
										pitchplayer.writeSamples(modifiedSamples,
												available); // play
									} catch (IOException e) {
										e.printStackTrace();
									}
							}

						} while (bytesRead > 0);
						// Hands the player any samples it still buffers after the last block.
						pitchplayer.flush();

						try {
							soundFile.close();
						} catch (IOException e) {
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Runs the speed and pitch stage on the named file on a new thread and returns at once. The
	 * thread writes tempout.wav, then copies it to the final file of whichever tab is current when
	 * it finishes. A missing input file means nothing happens.
	 */
	public void doPitchPlayAndSave(String inFileName) {

		File file = new File(_SDPATH + _SDAPPDIR + inFileName);
		if (file.exists()) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					// setup Pitcher and PitchPlayer
					float rate = 1.0f;
					// The voice tab uses the rate stored when recording started; the text tab
					// always works at 44100.
					int lastrecordedrate = mySharedPrefs.getInt(
							"lastrecordedrate", 44100);
					if (mTabHost.getCurrentTab() == 0)
						lastrecordedrate = 44100;
					PitchPlayer pitchplayer = new PitchPlayer(lastrecordedrate, 1,
							_SDPATH + _SDAPPDIR + tempOutFileName);
					Pitcher pitcher = new Pitcher(lastrecordedrate, 1);

					byte[] samples = new byte[2048];
					byte[] modifiedSamples = new byte[2048];

					File file = new File(_SDPATH + _SDAPPDIR + inFileName);
					InputStream soundFile = null;
					try {
						soundFile = new FileInputStream(file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}

					if (soundFile != null) {

						// reset speed, pitch and rate adjustments

						speedextra = 0f;
						pitchextra = 0f;
						rateoffset = 0f;
						// text tab: adjust for TTS output, with a rate offset for the pico engine
						if (mTabHost.getCurrentTab() == 0) {
							speedextra = -0.5f;
							pitchextra = -0.5f;
							if (ttsenginename != null
									&& ttsenginename.contains("pico")) {
								// Pico output gets a rate of 0.7 instead of 1.0. Worked example,
								// axe murderer with speed and pitch at 1.0: speedextra and
								// pitchextra become -0.7, giving a final speed of 0.3, pitch 0.3
								// and rate 0.7.
								rateoffset = -0.3f;
								if (effect.equals("chipmunk")) {
									speedextra = speedextra + 0.1f;
									pitchextra = pitchextra + 0.6f;
								} else if (effect.equals("axe murderer")) {
									speedextra = speedextra + -0.2f;
									pitchextra = pitchextra + -0.2f;
								}

							} else if (effect.equals("chipmunk")) {
								speedextra = speedextra + 0.1f;
								pitchextra = pitchextra + 0.6f;
							} else if (effect.equals("axe murderer")) {
								// For other engines, axe murderer sets absolute extras, so speed
								// 1.0 becomes 0.4 and pitch 1.0 becomes 0.3. Chipmunk gives speed
								// 0.6 and pitch 1.1.
								speedextra = -0.60f;
								pitchextra = -0.70f;
							}

						} else {
							// On the voice tab only chipmunk and axe murderer change the levels.
							// For example, chipmunk at defaults gives speed 1.3 and pitch 2.2, and
							// every other effect uses speed and pitch as set.
							if (effect.equals("chipmunk")) {
								speedextra = 0.3f;
								pitchextra = 1.2f;
							} else if (effect.equals("axe murderer")) {
								speedextra = -0.20f;
								pitchextra = -0.50f;
							}
						}
						float finalspeed = speed + speedextra;
						float finalpitch = pitch + pitchextra;
						// The floors keep both values at 0.1 or more. For example, speed level -8
						// (factor 0.2) with axe murderer on the text tab under a non-pico engine
						// gives 0.2 - 0.6 = -0.4, which is raised to 0.1.
						if (finalspeed < 0.1f)
							finalspeed = 0.1f;
						if (finalpitch < 0.1f)
							finalpitch = 0.1f;
						pitcher.setSpeed(finalspeed);
						pitcher.setPitch(finalpitch);
						pitcher.setRate(rateoffset + rate);

						int bytesRead;
						// when playing text the first output block is not skipped
						int skipbyte = 0;
						if (_PLAYINGTEXT)
							skipbyte = 1;
						do {
							try {
								bytesRead = soundFile
										.read(samples, 0, samples.length);
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}
							if (bytesRead > 0) {
								pitcher.putBytes(samples, bytesRead);
							} else
								// no more data is coming, flush and finish
								// processing remaining bytes in converter
								pitcher.flush();

							int available = pitcher.availableBytes();
							if (available > 0) {
								if (modifiedSamples.length < available)
									modifiedSamples = new byte[available * 2];
								pitcher.receiveBytes(modifiedSamples, available);

								// Same first-block rule as in playTestRecording. The block is
								// dropped unless _PLAYINGTEXT is set, which the generate button
								// does for the text tab.
								if (++skipbyte > 1)
									try {
										pitchplayer.writeSamples(modifiedSamples,
												available); // play

									} catch (IOException e) {
										e.printStackTrace();
									}
							}

						} while (bytesRead > 0);
						pitchplayer.flush();

						// copy the temp output into the final file for the current tab
						String finalOutFileName = finalOutVoiceFileName;
						if (mTabHost.getCurrentTab() == 0)
							finalOutFileName = finalOutTextFileName;
						pitchplayer.copyWaveFile(_SDPATH + _SDAPPDIR + tempOutFileName,
								_SDPATH + _SDAPPDIR + finalOutFileName);

						try {
							soundFile.close();
						} catch (IOException e) {
						}
					}
				}
			}).start();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void startTextToSpeech() {
		// Saves the text for the next launch, then asks the engine to write it to textedin.wav.
		// tts is assigned only in onActivityResult after a passing data check, so this needs that
		// check to have succeeded. Completion is reported through the utterance listener.
		mySharedPrefs.edit()
				.putString("ttstext", myTTSEditText.getText().toString())
				.commit();
		tts.synthesizeToFile(myTTSEditText.getText().toString(), ttsParams,
				_SDPATH + _SDAPPDIR + textedInFileName);

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initTTS() {

		ttsParams = new HashMap<String, String>();
		// The engine reports to OnUtteranceCompletedListener only for requests that carry an
		// utterance id. Without it, nothing after synthesis would run.
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");

		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
				String.valueOf(AudioManager.STREAM_MUSIC));
		
		// The engine is not made here. The check activity answers in onActivityResult with request
		// code 1. If no activity handles the intent, the text tab is marked unavailable.
		Intent intent = new Intent(Engine.ACTION_CHECK_TTS_DATA);
		try {
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			_TTSAVAILABLE = false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {

			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

				try {
					// On init only the completion listener is attached. Synthesis itself starts
					// later, from the play and generate buttons.
					tts = new TextToSpeech(Form1TTS.this,
							new TextToSpeech.OnInitListener() {

								@Override
								public void onInit(int status) {

									tts.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener() {

										@Override
										public void onUtteranceCompleted(
												String utteranceId) {

											// Completion arrives off the UI thread, so the
											// follow-up is posted. It reads the default engine
											// name for doPitchPlayAndSave, then either starts
											// createCodeTask on the synthesized file or plays that
											// file through myPlayer, depending on _DOCODING.
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													ttsenginename = tts.getDefaultEngine();
													Log.e("ttsenginename", ttsenginename);
													if(_DOCODING){
														new createCodeTask().execute(textedInFileName);
													} else {
														File file = new File(_SDPATH + _SDAPPDIR +textedInFileName);
														Uri soundUri =	Uri.fromFile(file);										      
														myPlayer.play(mContext, soundUri, false, AudioManager.STREAM_MUSIC);
													}
												}
											});
										}
									});

								}
							});
				} catch (Exception e) {
					// No engine was made, so the text tab is closed as when the check fails.
					_TTSAVAILABLE = false;
					mTabHost.setCurrentTab(1);
					// prompt user to install voice data
					try {
						Intent installVoice = new Intent(
								Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installVoice);
					} catch (Exception e1) {
						_TTSAVAILABLE = false;
					}
				}
			} else {
				// Without voice data no engine is made, so the text tab is closed to the user,
				// also when it was opened before the check answered.
				_TTSAVAILABLE = false;
				mTabHost.setCurrentTab(1);
				// prompt user to install voice data
				try {
					Intent installVoice = new Intent(
							Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installVoice);
				} catch (Exception e1) {
					_TTSAVAILABLE = false;
				}
			}

		} else if (requestCode == 2) {
            // Both the recordings list and the contact list are started with request code 2.
            // RESULT_FIRST_USER with a "contact" extra means a contact got the tone, and that name
            // is shown.
            if (resultCode == RESULT_FIRST_USER) {
            	if (data != null) {
                	Toast infoToast = Toast.makeText(
        					mContext,
        					getString(R.string.trans_contactringtonesetfor) + data.getStringExtra("contact"), Toast.LENGTH_LONG);
        					infoToast.setGravity(Gravity.BOTTOM, 0, 0);
        					TextView infoTV = (TextView) infoToast.getView().findViewById(android.R.id.message);
        					infoTV.setTextColor(Color.YELLOW);
        					infoToast.show();
            	}
             }
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////

	private class createCodeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs ccode off the UI thread. The flag admits one run at a time: a task started while
		 * another is busy returns "taskconflict".
		 */
		@Override
		protected String doInBackground(String... urls) {
			if (!PROCESSINGCODETASK) {
				PROCESSINGCODETASK = true;
				publishProgress(1);
				ccode();
				return urls[0];
			}
			return "taskconflict";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress[0]);
		}

		@Override
		protected void onPostExecute(String filename) {

			// Only the run that took the flag clears it and the play flags, deletes the extracted
			// effect sample and hides the coding progress bar. A "taskconflict" result changes
			// nothing.
			if (!filename.equals("taskconflict")) {
				_PLAYINGTEXT = false;
				_PLAYINGVOICE = false;
				PROCESSINGCODETASK = false;
				delFiles();
				((LinearLayout) findViewById(R.id.codingProgressBarLLO))
						.setVisibility(View.GONE);	
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void ccode() {
		// Picks files by tab. Tab 1 reads recordedin.wav and writes recordedout.wav; tab 0 reads
		// textedin.wav and writes textedout.wav. If the input file is missing, ccode does nothing
		// and the task still finishes normally.
		String inputfile = recordedInFileName;
		String outputfile = "recordedout.wav";
		if (mTabHost.getCurrentTab() == 0) {
			inputfile = textedInFileName;
			outputfile = "textedout.wav";
		}

		// if modulator file doesn't exist exit
		File file = new File(_SDPATH + _SDAPPDIR + inputfile);
		if (file.exists()) {

			// vocoder effects: run the native coder when input or effect changed, then pitch and save
			if (effect.contains("nöid") || effect.contains("polter")) {

				// The native step reruns only when its input or the effect changed since that
				// tab's last run. For example, choosing "nöid 3" twice for the same take reuses
				// recordedout.wav and only repeats the pitch stage.
				if (mTabHost.getCurrentTab() == 0) {
					if (!myTTSEditText.getText().toString()
							.equals(lastttstextinputed)
							|| !lastttscaselected.equals(effect)) {
						doJNI(inputfile, outputfile);
						lastttstextinputed = myTTSEditText.getText().toString();
						lastttscaselected = effect;
					}
				} else if (mTabHost.getCurrentTab() == 1) {
					if (_NEWRECORDINGMADE || !lastvoicecaselected.equals(effect)) {
						doJNI(inputfile, outputfile);
						// _NEWRECORDINGMADE is set when recording stops and cleared after the
						// first vocoder run on that take.
						_NEWRECORDINGMADE = false;
						lastvoicecaselected = effect;
					}
				}

				// Vocoder effects send the vocoder output, not the raw input, to the pitch stage.
				// If no output file exists, doPitchPlayAndSave writes nothing.
				doPitchPlayAndSave(outputfile);
				return;
			}

			// straight pitch effect: pitch and save the input directly
			doPitchPlayAndSave(inputfile);

		}// end of modulator file existance test
	}

private void doJNI(String inputfile,String outputfile){
	
	// Runs on the createCodeTask thread, so showProgessBar posts its UI work to the main thread.
	showProgessBar();
	
	String modulator, carrier, output, bandcount, windowlength, windowoverlap, volume;
	
	bandcount = "50";
	windowlength = "1024";
	volume = "2";

	modulator = _SDPATH + _SDAPPDIR + inputfile;
	// carrier is the effect sample extracted to internal cache
		carrier = _INTERNALPATH + "/cache";
		// set output
		output = _SDPATH + _SDAPPDIR + outputfile;

		// The overlap is half the window: 1024 * 0.5 = 512, passed as "512". extractCa must finish
		// before the native call below, because the carrier path points at the cache file it
		// writes.
		float fwindowoverlap = (float) (Integer.parseInt(windowlength) * 0.5);
		windowoverlap = String.valueOf((int) fwindowoverlap);

		// extract effect audio file to internal cache
		extractCa();
		
		// run the native vocoder
		runChannelVocoder(bandcount, windowlength, windowoverlap, volume, modulator,
				carrier, output);
	}

	/**
	 * While recording, the record progress bar is shown instead. Otherwise the coding bar gets the
	 * effect's picture, a yellow-tinted spinner and the generating text.
	 */
	private void showProgessBar() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!_ISRECORDING) {
					((LinearLayout) findViewById(R.id.codingProgressBarLLO))
							.setVisibility(View.VISIBLE);
					TextView progressTV = (TextView) findViewById(R.id.codingProgressTV);
					ImageView myIV = (ImageView) findViewById(R.id.codingProgressIV);
					myIV.setBackgroundDrawable(getResources().getDrawable(
							effectimageid));
					ProgressBar myPB = (ProgressBar) findViewById(R.id.codingProgressBar);
					myPB.getIndeterminateDrawable().setColorFilter(Color.YELLOW,
							PorterDuff.Mode.MULTIPLY);
					progressTV.setText(getString(R.string.trans_generating));
				} else {

					((LinearLayout) findViewById(R.id.recordProgressBarLLO))
							.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// /////////////////////////////////////////////////////////////////////////////
	private void delFiles() {

		// Removes the carrier sample that extractCa wrote. The next vocoder run extracts it again.
		File file = new File(_INTERNALPATH + "/cache");
		if (file.exists())
			file.delete();

	}

	// /////////////////////////////////////////////////////////////////////////////
	private void extractCa() {

		// Copies the effect's sample, looked up in the drawable resources by the name mapCaBack
		// returns, to _INTERNALPATH/cache in 1 KB blocks. An unknown name gives resource id 0,
		// openRawResource throws, the exception is swallowed and no cache file is written.
		// mapCaBack also zeroes speedextra and pitchextra.
		if (!effect.equals(getString(R.string.trans_noeffect))) {
			try {
				InputStream in = getResources().openRawResource(
						getResources().getIdentifier(mapCaBack(effect),
								"drawable", PACKAGE_NAME));
				FileOutputStream out = new FileOutputStream(_INTERNALPATH
						+ "/cache");
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();

				// write the output file
				out.flush();
				out.close();
			} catch (Exception e) {

			}

		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	private void copyFile(String infilename, String outfilename) {
		// Copies between two names inside the working directory. Any failure is ignored, which may
		// leave a partial output file.
		try {
			InputStream in = new FileInputStream(_SDPATH + _SDAPPDIR
					+ infilename);
			FileOutputStream out = new FileOutputStream(_SDPATH + _SDAPPDIR
					+ outfilename);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();

			// write the output file
			out.flush();
			out.close();
		} catch (Exception e) {

		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys always drive the music stream, which is the one used for playback, and
			// the event is consumed by returning true.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_BACK:
			// On the first Back press in production, StartApp's back handler runs and the activity
			// finishes, returning true. Otherwise control falls into default and returns false, so
			// the system handles Back; repeats also return false.
			if (event.getRepeatCount() == 0) {

				if (getString(R.string.production).equals("yes")) {
					startAppAd.onBackPressed();
					this.finish();
					break;
				}

			} else {
				return false;
			}
		default:
			return false;
		}

		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////////

	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is prepared. Each time, the advertised icon advances
		// one step in its cycle and the new name is stored.
		menu.clear();
		Bitmap myBM = null, retBM = null;
		// create my apps icon icon

		String iconfilename = getRandomAppIconName();
		mySharedPrefs.edit().putString("lasticonadshown", iconfilename)
				.commit();

		// load the bitmap
		try {
			InputStream iconStream = getAssets().open("appicons/" + iconfilename);
			myBM = BitmapFactory.decodeStream(iconStream);
			iconStream.close();
			// The icon is scaled to 72, 24 or 48 px for high, low and medium density; any other
			// density keeps the bitmap's own size.
			int dpi = getResources().getDisplayMetrics().densityDpi;
			switch (dpi) {
			case DisplayMetrics.DENSITY_HIGH:
				retBM = Bitmap.createScaledBitmap(myBM, 72, 72, false);
				break;
			case DisplayMetrics.DENSITY_LOW:
				retBM = Bitmap.createScaledBitmap(myBM, 24, 24, false);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				retBM = Bitmap.createScaledBitmap(myBM, 48, 48, false);
				break;
			default:
				retBM = myBM;
				break;

			}
		} catch (IOException e) {
			// handle exception
		}

		// The title comes from the file name: "water_sounds.png" becomes "water sounds", which
		// onOptionsItemSelected maps back to a package id.
		MenuItem myMenu1 = menu.add(Menu.NONE, 1, Menu.NONE, iconfilename
				.replace("_", " ").replace(".png", ""));

		try {
			// assign new bitmap
			Drawable iconBM = new BitmapDrawable(getResources(), retBM);
			myMenu1.setIcon(iconBM);
			// Only the 3.x and 4.x path puts items in the action bar.
			if (_ISTABLET)
				myMenu1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} catch (Exception e) {

			myMenu1.setIcon(android.R.drawable.ic_media_play);
			Log.e("onCreateOptionsMenu", "oops");
		}

		MenuItem myMenu2 = menu.add(Menu.NONE, 2, Menu.NONE,
				getString(R.string.trans_myrecordings));
		myMenu2.setIcon(android.R.drawable.ic_btn_speak_now);
		if (_ISTABLET)
			myMenu2.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		MenuItem myMenu3 = menu.add(Menu.NONE, 3, Menu.NONE,
				getString(R.string.trans_reviewme));
		myMenu3.setIcon(android.R.drawable.btn_star_big_on);
		if (_ISTABLET)
			myMenu3.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	// Method to handle menu item selections
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 opens the store page of the app named by its title, and titles outside the
		// mapping are used as the id unchanged. Item 2 opens the recordings list with request code
		// 2. Item 3 opens this app's own store page.
		String title = (String) item.getTitle();
		switch (item.getItemId()) {

		case 1:

			// map the advertised app title to its market id
			if (title.equals("bird sounds")) {
				title = "com.example.android.birdsleepsounds";
			} else if (title.equals("rain sounds")) {
				title = "com.example.android.rain.sounds";
			} else if (title.equals("water sounds")) {
				title = "com.example.android.water";
			} else if (title.equals("sms picker")) {
				title = "com.example.ringtonepicker";
			} else if (title.equals("tone picker")) {
				title = "com.example.android.ringtonespicker";
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + title));
			try {
				// A missing store app makes startActivity throw, and the exception is ignored.
				startActivity(intent);
			} catch (Exception e) {
			}
			break;

		case 2:
			Intent intent2 = new Intent(getBaseContext(),
					Form4_RecordingList.class);
			intent2.putExtra("sdpath", _SDPATH);
			intent2.putExtra("savetonepath", _SAVETONEPATH);
			startActivityForResult(intent2, 2);
			break;

		case 3:
			Intent intent3 = new Intent(Intent.ACTION_VIEW);
			intent3.setData(Uri.parse("market://details?id="
					+ getApplicationContext().getPackageName()));
			try {
				startActivity(intent3);
			} catch (Exception e) {

			}
			break;

		}

		return true;
	}

	private void ga() {

		// Tracks one install page view per installation. The flag is saved before tracking, so a
		// failure inside the tracker is not retried on later launches.
		if (mContext.getString(R.string.production).equals("yes")) {

			boolean initialized = mySharedPrefs.getBoolean(
					"appinitialized", false);

			try {
				if (!initialized) {
					mySharedPrefs.edit()
							.putBoolean("appinitialized", true).commit();

					DisplayMetrics metrics = getResources()
							.getDisplayMetrics();
					int screenWidth = metrics.widthPixels;
					int screenHeight = metrics.heightPixels;
					// Width is made the longer side, so a 480x800 portrait screen becomes 800 by
					// 480.
					if (screenHeight > screenWidth) {
						screenHeight = metrics.widthPixels;
						screenWidth = metrics.heightPixels;
					}

					String screenLayOut = "uk";
					String density = "uk";

					int screenSize = getResources().getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK;

					switch (screenSize) {
					case Configuration.SCREENLAYOUT_SIZE_LARGE:
						screenLayOut = "large";
						break;
					case Configuration.SCREENLAYOUT_SIZE_NORMAL:
						screenLayOut = "normal";
						break;
					case Configuration.SCREENLAYOUT_SIZE_SMALL:
						screenLayOut = "small";
						break;
					case Configuration.SCREENLAYOUT_SIZE_XLARGE:
						screenLayOut = "xlarge";
						break;
					}

					switch (metrics.densityDpi) {
					case DisplayMetrics.DENSITY_LOW:
						density = "ldpi";
						break;
					case DisplayMetrics.DENSITY_MEDIUM:
						density = "mdpi";
						break;
					case DisplayMetrics.DENSITY_HIGH:
						density = "hdpi";
						break;
					case DisplayMetrics.DENSITY_XHIGH:
						density = "xhdpi";
						break;
					case DisplayMetrics.DENSITY_XXHIGH:
						density = "xxhdpi";
						break;

					}

					String campaign = Build.BRAND + "," + Build.MANUFACTURER
							+ "," + Build.MODEL + "," + Build.DEVICE + ","
							+ Build.PRODUCT + ","
							+ String.valueOf(Build.VERSION.SDK_INT)
							+ "," + Build.VERSION.RELEASE + ","
							+ String.valueOf(screenWidth) + "x"
							+ String.valueOf(screenHeight) + ","
							+ screenLayOut + "," + density;

					GoogleAnalyticsTracker tracker;
					tracker = GoogleAnalyticsTracker.getInstance();
					// Starts a tracker session with the id from resources and dispatches the
					// single install view right away.
					tracker.startNewSession(
							mContext.getString(R.string.googleTrackingId),
							mContext);
					tracker.trackPageView("/"
							+ getString(R.string.myCurrentBoard) + "/"
							+ "install");
					tracker.dispatch();
				}
			} catch (Exception e) {
			}
		}
	}

	// ///////////////////////////////////////////////////////////
	// ANIMATIONS
	// ///////////////////////////////////////////////////////////
	private void doMenuAnimations() {
		// Shows the recording layout and slides it down from the top.
		LinearLayout topMenuLLO = (LinearLayout) findViewById(R.id.recordLLO);
		topMenuLLO.setVisibility(View.VISIBLE);
		topMenuLLO.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.form2_slidedownfromtop));
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setButtonOnClickEvents() {


		// The checkbox state is only persisted here; onCreate restores it.
		myCleanRecordingCB.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mySharedPrefs.edit()
				.putBoolean("lastcleanrecording", myCleanRecordingCB.isChecked())
				.commit();
			}
		});
		
		mySelectRatesButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onChooseSampleRatesButtonClick();

			}
		});				
		
		myClearTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the field. The text saved in prefs stays until the next synthesis
				// overwrites it.
				myTTSEditText.setText("");

			}
		});

		myChooseEffectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Effects cannot change while createCodeTask holds the flag, because picking an
				// effect starts generation immediately.
				if (!PROCESSINGCODETASK) {
					onChooseEffectButtonClick();
				}
			}
		});

		myChooseEffectButtonIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!PROCESSINGCODETASK) {
					onChooseEffectButtonClick();
				}
			}
		});


		myRecordButtonLLO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The first click starts recording at once, with no countdown, via
				// createRecordingTimer2. The flag is set before showProgessBar, so the posted code
				// shows the record bar.
				if (!_ISRECORDING) {

					createRecordingTimer2();

					_ISRECORDING = true;
					showProgessBar();
					// change the text on the button
					((TextView) myRecordButtonLLO.getChildAt(1)).setText(getString(R.string.trans_recording));

				} else { // stop recording and stop the timers

					// A second click, or the end of the 10-minute timer, stops the take.
					// _NEWRECORDINGMADE makes the next vocoder run reprocess it.
					cRecorder2.stop();
					
					myRecordingTimer.cancel();
					// change the text on the button
					((TextView) myRecordButtonLLO.getChildAt(1)).setText(getString(R.string.trans_record));
					
					_ISRECORDING = false;
					_NEWRECORDINGMADE = true;

					((LinearLayout) findViewById(R.id.recordProgressBarLLO))
							.setVisibility(View.GONE);

				}

			}
		});



		myRecordProgressBarLLO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the progress area acts like pressing record, so it stops the running
				// take.
				myRecordButtonLLO.performClick();
			}
		});

		myRecordProgressBarIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myRecordButtonLLO.performClick();
			}
		});
		
		myPlayRecordingButtonLLO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playTestRecording();
			}
		});

		myPlayTextButtonLLO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Play only: the completion callback plays the synthesized file instead of
				// processing it.
				_DOCODING = false;
				startTextToSpeech();
			}
		});

		mySpeedMinusButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing cancels any running counter and starts a new one; release or cancel
				// stops it. Returning false leaves the button's normal touch handling in place.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (myCountTimer != null)
						myCountTimer.cancel();
					_COUNTINGTIMERISON = false;
					break;
				case MotionEvent.ACTION_DOWN:
					if (myCountTimer != null) {
						myCountTimer.cancel();
					}
					_COUNTINGTIMERISON = false;
					// The arguments are the value button, the direction (0 down, 1 up) and the
					// target (0 speed, 1 pitch).
					createCountingTimer(mySpeedValueButton, 0, 0);
					break;
				}
				return false;
			}
		});

		mySpeedPlusButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (myCountTimer != null)
						myCountTimer.cancel();
					_COUNTINGTIMERISON = false;
					break;
				case MotionEvent.ACTION_DOWN:
					if (myCountTimer != null) {
						myCountTimer.cancel();
					}
					_COUNTINGTIMERISON = false;
					createCountingTimer(mySpeedValueButton, 1, 0);
					break;
				}
				return false;
			}
		});

		myPitchMinusButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (myCountTimer != null)
						myCountTimer.cancel();
					_COUNTINGTIMERISON = false;
					break;
				case MotionEvent.ACTION_DOWN:
					if (myCountTimer != null) {
						myCountTimer.cancel();
					}
					_COUNTINGTIMERISON = false;
					createCountingTimer(myPitchValueButton, 0, 1);
					break;
				}
				return false;
			}
		});

		myPitchPlusButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (myCountTimer != null)
						myCountTimer.cancel();
					_COUNTINGTIMERISON = false;
					break;
				case MotionEvent.ACTION_DOWN:
					if (myCountTimer != null) {
						myCountTimer.cancel();
					}
					_COUNTINGTIMERISON = false;
					createCountingTimer(myPitchValueButton, 1, 1);
					break;
				}
				return false;
			}
		});

		mySpeedValueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the value resets the level to 0, which is a factor of 1.0.
				mySpeedValueButton.setText("0");
				speed = 1.0f;
			}
		});

		myPitchValueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myPitchValueButton.setText("0");
				pitch = 1.0f;
			}
		});

		myGenerateFinalVoiceButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Ignored while a previous generation is marked running. The text tab
						// synthesizes first and processes in the completion callback; the voice
						// tab processes the recording directly. onPostExecute clears the play
						// flags.
						if (!_PLAYINGVOICE&&!_PLAYINGTEXT) {
							_NEWFILEGENERATED = true;
							if (mTabHost.getCurrentTab() == 0) {
								_DOCODING = true;
								_PLAYINGVOICE = false;
								_PLAYINGTEXT = true;
								startTextToSpeech();
							} else {
								_PLAYINGVOICE = true;
								_PLAYINGTEXT = false;
								new createCodeTask()
										.execute(recordedInFileName);
							}
						}
					}
				});

		mySaveButtonIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Saving needs the final file for the current tab, which only a finished generate
				// writes.
				String finalOutFileName = finalOutVoiceFileName;
				if (mTabHost.getCurrentTab() == 0)
					finalOutFileName = finalOutTextFileName;

				File finalOutFile = new File(_SDPATH + _SDAPPDIR + finalOutFileName);
				if (finalOutFile.exists()) {
					onLaunchSaveDialog();
				} else {
					Toast infoToast = Toast.makeText(mContext,getString(R.string.trans_norecordingtosave), Toast.LENGTH_SHORT);
					infoToast.setGravity(Gravity.BOTTOM, 0, 0);
					TextView infoTV=(TextView) infoToast.getView().findViewById(android.R.id.message); 
					infoTV.setTextColor(Color.YELLOW);
					infoToast.show();
					
				}
			}
		});

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createRecordingTimer1() {
		// A 3-second countdown ticking every 10 ms. The first tick is at or below 3000 ms and
		// beeps "3", then "2" follows at 2000 ms and "1" at 1000 ms, each once because of its
		// counter. When the countdown finishes, recording starts.
		if (!_ISRECORDING) {

			myRecordProgressBarTV.setText("");
			myRecordProgressBarTV.setTextSize(30.0f);
			myRecordProgressBarTV.setVisibility(View.VISIBLE);

			// set timer running
			myRecordingTimer = new CountDownTimer(3000, 10) {

				String countdownText = "03";
				int beep1 = 0, beep2 = 0, beep3 = 0;

				@Override
				public void onTick(long millisUntilFinished) {

					if (beep1 == 0 && millisUntilFinished <= 1000) {
						countdownText = "1";
						beep1++;
						myPlayer.play(mContext,
								Uri.parse("android.resource://"+ PACKAGE_NAME +"/drawable/beep"),
								false, AudioManager.STREAM_MUSIC);
					}
					if (beep2 == 0 && millisUntilFinished <= 2000) {
						countdownText = "2";
						beep2++;
						myPlayer.play(mContext,
								Uri.parse("android.resource://"+ PACKAGE_NAME +"/drawable/beep"),
								false, AudioManager.STREAM_MUSIC);
					}
					if (beep3 == 0 && millisUntilFinished <= 3000) {
						countdownText = "3";
						beep3++;
						myPlayer.play(mContext,
								Uri.parse("android.resource://"+ PACKAGE_NAME +"/drawable/beep"),
								false, AudioManager.STREAM_MUSIC);
					}

					myRecordProgressBarTV.setText(countdownText);
				}

				@Override
				public void onFinish() {
					createRecordingTimer2();
				}
			}.start();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createRecordingTimer2() {

		myRecordProgressBarTV.setTextSize(15.0f);
		myRecordProgressBarTV.setText(getString(R.string.trans_speakloudly));
		myRecordProgressBarTV.setVisibility(View.VISIBLE);
		// The rate is stored so that playback and the pitch stage read this take at its recorded
		// rate, even if the setting changes later.
		cRecorder2.startRecording(false);

		// save the samplerate used for the final output recording
		mySharedPrefs.edit().putInt("lastrecordedrate", samplerate).commit();
		

		// set timer running
		myRecordingTimer = new CountDownTimer(600000, 500) {

			// Runs 10 minutes at 500 ms ticks while the hint text blinks. At the end, a simulated
			// record click stops the take.
			@Override
			public void onTick(long millisUntilFinished) {

				// toggle text
				if (myRecordProgressBarTV.getVisibility() == View.INVISIBLE)
					myRecordProgressBarTV.setVisibility(View.VISIBLE);
				else
					myRecordProgressBarTV.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFinish() {
				myRecordButtonLLO.performClick();

			}
		}.start();

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createCountingTimer(final Button theButton,
			final int upordown, final int speedorpitch) {

		// Allows one counter at a time. Each 250 ms tick moves the shown level one step within
		// -8..19 and maps it; for example, level 4 gives 1.4 and -8 gives 0.2. The 20-second span
		// allows about 80 ticks, more than the 27 steps of the range.
		if (!_COUNTINGTIMERISON) {
			_COUNTINGTIMERISON = true;

			// timer to control the counting of the levels
			myCountTimer = new CountDownTimer(20000, 250) {

				@Override
				public void onTick(long millisUntilFinished) {

					// The button text holds the level, so a reset tap that writes "0" is picked up
					// on the next tick.
					int value = Integer.valueOf(theButton.getText().toString());

					if (upordown == 0) {
						if (value > -8)
							value--;
					} else {
						if (value < 19)
							value++;
					}

					theButton.setText(String.valueOf(value));

					// set the root key value
					if (speedorpitch == 0) {
						speed = mapSpeedPitchValue(value);
					} else {
						pitch = mapSpeedPitchValue(value);
					}
				}

				@Override
				public void onFinish() {
					_COUNTINGTIMERISON = false;
				}
			}.start();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////

	private void onLaunchSaveDialog() {

		// The dialog is 90% of the display width, for example 648 px of 720. The contact section
		// stays hidden until a save with the ringtone box checked succeeds.
		saveDialog = new Dialog(mContext);
		saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveDialog.setContentView(R.layout.form1_dialoglayoutsavefinal);
		saveDialog.getWindow().setLayout(displayWidth - (displayWidth / 10),
				WindowManager.LayoutParams.WRAP_CONTENT);

		((LinearLayout) saveDialog.findViewById(R.id.f1_DLO_Save_ContactLLO))
				.setVisibility(View.GONE);

		LinearLayout saveLayout = (LinearLayout) saveDialog
				.findViewById(R.id.f1_DLO_Save_LLO);
		final EditText mySaveFileNameET = (EditText) saveDialog
				.findViewById(R.id.f1_DLO_Save_FileNameET);

		Button myClearTextButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_ClearTextView);
		Button mySaveSaveButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_SaveButton);
		Button mySaveCancelButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_DoneButton);

		Button mySetContactDefaultPhoneButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_ContactDefaultPhoneButton);
		Button mySetContactPhoneButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_ContactPhoneButton);
		Button contactDefaultSmsButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_ContactDefaultSmsButton);
		Button contactSmsButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_ContactsmsButton);
		Button mySetContactDoneButton = (Button) saveDialog
				.findViewById(R.id.f1_DLO_Save_ContactDoneButton);

		//
		myClearTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mySaveFileNameET.setText("");

			}
		});
		// The text tab proposes the spoken text as the name; the voice tab reuses the last name
		// typed.
		if (mTabHost.getCurrentTab() == 0) {
			mySaveFileNameET.setText(myTTSEditText.getText());
		} else {
			// set name back to last filename that was entered
			mySaveFileNameET.setText(lastFilenameEntered);
			_NEWFILEGENERATED = false;
		}

		mySaveCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDialog.dismiss();

			}
		});

		mySaveSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				lastFilenameEntered = mySaveFileNameET.getText().toString();

				// Spaces and tabs are stripped only for this test, so a name made only of them
				// counts as empty. Otherwise the typed name is used as entered.
				if (!lastFilenameEntered.replace(" ", "").replace("\t", "")
						.equals("")) {
					// Once saved as a ringtone, the dialog shows its contact section instead of
					// closing, so the tone can be given to the phone or to a contact.
					if (doSaveFinal(saveDialog, mySaveFileNameET) == 1) {
						saveLayout.setVisibility(View.GONE);
						((LinearLayout) saveDialog.findViewById(R.id.f1_DLO_Save_ContactLLO))
								.setVisibility(View.VISIBLE);
					} else
						saveDialog.dismiss();
				} else {
					Toast infoToast = Toast.makeText(mContext,getString(R.string.trans_enterfilename), Toast.LENGTH_LONG);
					infoToast.setGravity(Gravity.BOTTOM, 0, 0);
					TextView infoTV=(TextView) infoToast.getView().findViewById(android.R.id.message); 
					infoTV.setTextColor(Color.YELLOW);
					infoToast.show();
				}
			}
		});

		// The default phone ringtone, or for the default SMS button the default notification sound
		// (the sound an SMS plays).
		View.OnClickListener defaultToneListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both default buttons share this listener, and the source view chooses
						// the notification or ringtone type.
						boolean sms = v == contactDefaultSmsButton;
						ContentResolver thisCR = getContentResolver();
						String[] projection = new String[] { MediaStore.Audio.Media._ID };
						String selection = MediaStore.Audio.Media.DATA
								+ " = ?";
						// The path is rebuilt from the field with genfinalFileName. It must equal
						// the DATA value that doSaveFinal inserted, or the query finds no row.
						String[] selectionArgs = new String[] { _SDPATH + _SAVETONEPATH + effect
								+ "/"
								+ genfinalFileName(mySaveFileNameET.getText()
										.toString()) };
						Cursor toneCursor = thisCR.query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projection, selection, selectionArgs, null);

						// After you run the query, the Cursor object holds a
						// row for each ringtone that matches your selection
						// criteria

						toneCursor.moveToFirst();
						// The content URI is the external audio URI plus the row id; for example,
						// id 42 gives .../audio/media/42.
						String uriString = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
								+ "/" + toneCursor.getString(0);
						Uri fileUri = Uri.parse(uriString);
						// Finally use the method to set the default ringtone
						RingtoneManager.setActualDefaultRingtoneUri(mContext,
								sms ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE, fileUri);

						Toast infoToast = Toast.makeText(mContext,getString(sms ? R.string.trans_defaultsmstoneset : R.string.trans_defaultcontactringtoneset), Toast.LENGTH_LONG);
						infoToast.setGravity(Gravity.BOTTOM, 0, 0);
						TextView infoTV=(TextView) infoToast.getView().findViewById(android.R.id.message); 
						infoTV.setTextColor(Color.YELLOW);
						infoToast.show();

					}
				};
		mySetContactDefaultPhoneButton.setOnClickListener(defaultToneListener);
		contactDefaultSmsButton.setOnClickListener(defaultToneListener);

		// The contact list opens for a phone ringtone, or in its SMS tone mode for the SMS button.
		View.OnClickListener contactToneListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the contact list in phone or contact SMS mode with the saved file's path.
				// Its answer comes back through onActivityResult with request code 2.
				Intent intent = new Intent(getBaseContext(),Form3_ContactList.class);
				intent.putExtra("contacttype", v == mySetContactPhoneButton ? "phone" : "contactsms");
				intent.putExtra(
						"filename",
						_SDPATH
								+ _SAVETONEPATH
								+ effect
								+ "/"
								+ genfinalFileName(mySaveFileNameET.getText()
										.toString()));
				startActivityForResult(intent, 2);

			}
		};
		mySetContactPhoneButton.setOnClickListener(contactToneListener);
		contactSmsButton.setOnClickListener(contactToneListener);

		//
		mySetContactDoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveDialog.dismiss();
			}
		});

		saveDialog.show();

		setViewGroupFont((LinearLayout) saveDialog
				.findViewById(R.id.f1_DLO_Save_MainLLO));

	}

	// ///////////////////////////////////////////////////

	protected int doSaveFinal(Dialog thisDialog, EditText myFileNameET) {

		File saveDir = null;
		// Saves into one folder per effect. For example, effect "chipmunk" and name "hello" give
		// _SDPATH/noid/ringtones/chipmunk/nöid-cm-hello.wav.
		String finalpathname =  _SDPATH+_SAVETONEPATH+effect+"/";
		String finaloutfilename = genfinalFileName(myFileNameET.getText()
				.toString());
		boolean direxists = true;
		// this is true if already exists
		saveDir = new File(finalpathname);
		// The mkdirs result decides whether the copy is attempted; an existing folder counts as
		// success.
		if (!saveDir.exists())
			direxists = saveDir.mkdirs();

		if (direxists) {
			try {

				String fullpath = finalpathname + finaloutfilename;
				String finalOutFileName = finalOutVoiceFileName;
				if (mTabHost.getCurrentTab() == 0)
					finalOutFileName = finalOutTextFileName;
				InputStream in = new FileInputStream(_SDPATH + _SDAPPDIR
						+ finalOutFileName);
				FileOutputStream out = new FileOutputStream(fullpath);
				// The final file for the current tab is copied in 16 KB blocks.
				byte[] buffer = new byte[16384];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();

				// write the output file
				out.flush();
				out.close();
			} catch (Exception e) {
				// nothing is registered or reported as saved when the copy fails
				Toast.makeText(mContext, getString(R.string.trans_filenotsaved), Toast.LENGTH_LONG).show();
				return 0;
			}
		}

		// //////////////////
		// REGISTER IN MEDIA STORE
		// //////////////////
		CheckBox myRegAsRingtoneCB = (CheckBox) thisDialog
				.findViewById(R.id.f1_DLO_Save_RingToneCB);
		CheckBox myRegAsNotificationCB = (CheckBox) thisDialog
				.findViewById(R.id.f1_DLO_Save_NotificationCB);
		CheckBox myRegAsAlarmCB = (CheckBox) thisDialog
				.findViewById(R.id.f1_DLO_Save_AlarmCB);
		CheckBox myRegAsMusicCB = (CheckBox) thisDialog
				.findViewById(R.id.f1_DLO_Save_MusicCB);

		File outFile = new File(finalpathname, finaloutfilename);
		// The row records the file path, the typed name as title, the size after the copy and the
		// four category boxes. Podcast is always false.
		ContentValues values = new ContentValues();
		ContentResolver contentResolver = getContentResolver();

		values.put(MediaColumns.DATA, outFile.getAbsolutePath());
		values.put(MediaColumns.TITLE, myFileNameET.getText().toString());
		values.put(MediaColumns.MIME_TYPE, "audio/wav");
		values.put(MediaColumns.SIZE, outFile.length());
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE,myRegAsRingtoneCB.isChecked());

		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
				myRegAsNotificationCB.isChecked());
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM,
				myRegAsAlarmCB.isChecked());
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC,
				myRegAsMusicCB.isChecked());
		values.put(MediaStore.Audio.AudioColumns.IS_PODCAST, false);

		// store the data
		contentResolver
				.insert(MediaStore.Audio.Media
						.getContentUriForPath(outFile.getAbsolutePath()),
						values);

		Toast infoToast = Toast.makeText(mContext,
				getString(R.string.trans_filesavedtosdcard) + _SAVETONEPATH,
				Toast.LENGTH_LONG);
		infoToast.setGravity(Gravity.BOTTOM, 0, 0);
		TextView infoTV = (TextView) infoToast.getView().findViewById(
				android.R.id.message);
		infoTV.setTextColor(Color.YELLOW);
		infoToast.show();

		// refresh to avoid ghost. From API 19 apps may not send ACTION_MEDIA_MOUNTED, so a scan of
		// the saved file is asked for instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
		else
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.parse("file://" + Environment.getExternalStorageDirectory())));
		

		// A return of 1 tells the save button to show the contact section instead of closing the
		// dialog.
		if (myRegAsRingtoneCB.isChecked())
			return 1;
		else
			return 0;
	}

	// / dialog
	private boolean showOverWriteFileDialog() {
		// The buttons of this overwrite question only dismiss it, and the method returns false as
		// soon as the dialog is shown.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setTitle("Overwrite");
		alertDialog.setMessage("overwrite file?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
		return false;
	}

	/**
	 * Adds an effect prefix and .wav to the name; for example, "nöid 4" and "hi" give
	 * "nöid-r4-hi.wav". The contact buttons rebuild the same name, so they must see the same
	 * effect.
	 */
	private String genfinalFileName(String filename) {
		String fileNameWithExt = filename + ".wav";
		String finalname = null;

		if (effect.equals(getString(R.string.trans_noeffect)))
			finalname = "nöid-ne-";
		else if (effect.equals("nöid 1"))
			finalname = "nöid-r1-";
		else if (effect.equals("nöid 2"))
			finalname = "nöid-r2-";
		else if (effect.equals("nöid 3"))
			finalname = "nöid-r3-";
		else if (effect.equals("nöid 4"))
			finalname = "nöid-r4-";
		else if (effect.equals("nöid 5"))
			finalname = "nöid-r5-";
		else if (effect.equals("nöid 6"))
			finalname = "nöid-r6-";
		else if (effect.equals("nöid 7"))
			finalname = "nöid-r7-";
		else if (effect.equals("nöid 8"))
			finalname = "nöid-r8-";
		else if (effect.equals("nöid 9"))
			finalname = "nöid-r9-";
		else if (effect.equals("nöid 10"))
			finalname = "nöid-r10-";
		else if (effect.equals("poltergeist"))
			finalname = "nöid-pg-";
		else if (effect.equals("chipmunk"))
			finalname = "nöid-cm-";
		else if (effect.equals("axe murderer"))
			finalname = "nöid-am-";

		return finalname + fileNameWithExt;

	}

	/**
	 * Within the counter's range of -8..19, the factor is 1.0 plus a tenth per step; for example,
	 * -3 gives 0.7 and 12 gives 2.2. Values without a case return 0.0.
	 */
	protected float mapSpeedPitchValue(int val) {
		switch (val) {
		case -9:
			return -0.1f;
		case -8:
			return 0.2f;
		case -7:
			return 0.3f;
		case -6:
			return 0.4f;
		case -5:
			return 0.5f;
		case -4:
			return 0.6f;
		case -3:
			return 0.7f;
		case -2:
			return 0.8f;
		case -1:
			return 0.9f;
		case 0:
			return 1.0f;
		case 1:
			return 1.1f;
		case 2:
			return 1.2f;
		case 3:
			return 1.3f;
		case 4:
			return 1.4f;
		case 5:
			return 1.5f;
		case 6:
			return 1.6f;
		case 7:
			return 1.7f;
		case 8:
			return 1.8f;
		case 9:
			return 1.9f;
		case 10:
			return 2.0f;
		case 11:
			return 2.1f;
		case 12:
			return 2.2f;
		case 13:
			return 2.3f;
		case 14:
			return 2.4f;
		case 15:
			return 2.5f;
		case 16:
			return 2.6f;
		case 17:
			return 2.7f;
		case 18:
			return 2.8f;
		case 19:
			return 2.9f;
		}
		return 0.0f;
	}

	private void onChooseEffectButtonClick() {

		// The list text is the effect name used everywhere else. Vocoder names start with "nöid"
		// or are "poltergeist", which ccode detects by substring.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.form1_dialoglayoutchoosevoices);
		dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		final List<String> caArray = new ArrayList<String>();
		caArray.add(getString(R.string.trans_noeffect));
		caArray.add("nöid 1");
		caArray.add("nöid 2");
		caArray.add("nöid 3");
		caArray.add("nöid 4");
		caArray.add("nöid 5");
		caArray.add("nöid 6");
		caArray.add("nöid 7");
		caArray.add("nöid 8");
		caArray.add("nöid 9");
		caArray.add("nöid 10");
		caArray.add("poltergeist");
		caArray.add("chipmunk");
		caArray.add("axe murderer");

		ListView myListiew = (ListView) dialog
				.findViewById(R.id.f1_VoicesDialog_ListView);
		myListiew.setAdapter(new MyCustomAdapter(caArray));
		myListiew.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The adapter put the name and image id on the row as tags, so the click reads
				// them from the view rather than from the list.
				effect = (String) view.getTag(R.id.tagEffectName);
				effectimageid = (Integer) view.getTag(R.id.tagEffectImage);
				myChooseEffectButton.setText(effect);
				mySharedPrefs.edit().putString("lastselectedca", effect)
						.commit();
				mySharedPrefs
						.edit()
						.putInt("lastselectedcaimageid", effectimageid)
						.commit();
				mySharedPrefs
						.edit()
						.putInt("lastselectedcapositionid", position)
						.commit();
				
				((TextView) ((RelativeLayout) view).getChildAt(1)).setTextColor(Color.RED);
				
				dialog.dismiss();
				// Picking an effect starts generation at once with the new effect.
				myGenerateFinalVoiceButton.performClick();
			}
		});

		dialog.show();
		// Scrolls to the last picked row, which is stored as its position.
		myListiew
				.setSelection(mySharedPrefs.getInt("lastselectedcapositionid", 0));

	}

	/**
	 * Maps effect names to resource names for extractCa. Names not listed, such as chipmunk and
	 * axe murderer, give "". As a side effect it also clears speedextra and pitchextra.
	 */
	private String mapCaBack(String name) {

		speedextra = 0.0f;
		pitchextra = 0.0f;

		if (name.equals("nöid 1"))
			return "stop";
		else if (name.equals("nöid 2"))
			return "hexo_who_tiny";
		else if (name.equals("nöid 3"))
			return "checkbox_off_background_focus_red";
		else if (name.equals("nöid 4"))
			return "checkbox_on_background_focus_red";
		else if (name.equals("nöid 5"))
			return "divider";
		else if (name.equals("nöid 6"))
			return "arrow_up";
		else if (name.equals("nöid 7"))
			return "delete";
		else if (name.equals("nöid 8"))
			return "yellow_sb_bg";
		else if (name.equals("nöid 9"))
			return "filesicon";
		else if (name.equals("nöid 10"))
			return "hexo_who";
		else if (name.equals("poltergeist"))
			return "dialog_bgblack";
		else if (name.equals("aaa"))
			return "box";
		return "";
	}

	// set typeface globally throughout gui
	public static Typeface getFont(Context context) {
		// Loads the font once from the application's assets and caches it for every caller. A null
		// context before the first load returns null.
		if (m_font == null && context != null) {
			m_font = Typeface.createFromAsset(context.getApplicationContext()
					.getAssets(), FONT_NAME);
		}
		return m_font;
	}

	/**
	 * Walks the view tree depth first. Any child that is not a group and has a public
	 * setTypeface(Typeface), such as TextView, Button or EditText, gets the app font. Others, such
	 * as ImageView, are passed over through the caught exceptions.
	 */
	public static void setViewGroupFont(ViewGroup viewGroup) {
		int currChildIndex = 0;
		if (viewGroup != null) {
			while (currChildIndex < viewGroup.getChildCount()) {
				Class<ViewGroup> viewGroupClass = ViewGroup.class;
				View currChildView = viewGroup.getChildAt(currChildIndex);
				if (viewGroupClass.isInstance(currChildView)) {
					setViewGroupFont((ViewGroup) currChildView);
				} else {
					try {
						Method setTypefaceMethod = currChildView.getClass()
								.getMethod("setTypeface", Typeface.class);
						setTypefaceMethod.invoke(currChildView,
								getFont(viewGroup.getContext()));
					} catch (NoSuchMethodException e) {
						// NSM exception ... that view just didn't contain a
						// font.
					} catch (Exception e) {
						// that view didn't accept the font
					}
				}
				currChildIndex++;
			}
		}
	}


	@Override
	public void onDestroy() {

		// TTS is stopped and shut down to release the engine connection; the player and recorder
		// are stopped and cleared.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		if (myPlayer != null) {
			myPlayer.stop();
			myPlayer = null;
		}
		// A take still running is ended so the microphone is released with the activity.
		if (cRecorder2 != null) {
			cRecorder2.stop();
			cRecorder2 = null;
		}
		// Cancelling the recording timer keeps its onFinish from clicking the record button after
		// the activity is gone.
		if (myRecordingTimer != null)
			myRecordingTimer.cancel();
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		startAppAd.onPause();
	}

	public void printInt(int i) {
		Log.e("printInt", String.valueOf(i));
	}
	
	public void printString(String text) {
		Log.e("printString", text);
	}

	/**
	 * Not random: it advances a fixed cycle of five names from the last one shown. The first
	 * result is tone_picker.png, because the default is water_sounds.png. A stored name outside
	 * the cycle returns null.
	 */
	private String getRandomAppIconName() {
		String lastIconShown = mySharedPrefs.getString("lasticonadshown",
				"water_sounds.png");
		if (lastIconShown.equals("water_sounds.png"))
			return "tone_picker.png";
		else if (lastIconShown.equals("tone_picker.png"))
			return "sms_picker.png";
		else if (lastIconShown.equals("sms_picker.png"))
			return "bird_sounds.png";
		else if (lastIconShown.equals("bird_sounds.png"))
			return "rain_sounds.png";
		else if (lastIconShown.equals("rain_sounds.png"))
			return "water_sounds.png";
		return null;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	class MyCustomAdapter extends BaseAdapter {

		/**
		 * Row views are reused, so every getView call resets the tags, picture, colours and
		 * background for that row's effect.
		 */
		List<String> caarray = null;
		String theeffect = null;
		LayoutInflater inflater = getLayoutInflater();

		TextView textview = null;
		ImageView imageview = null;

		MyCustomAdapter(List<String> caArray) {
			this.caarray = caArray;
		}

		@Override
		public int getCount() {
			return caarray.size();
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View row = convertView;
			if (row == null) {
				row = inflater.inflate(R.layout.form1_dialoglayoutchoosevoices_row,
						parent, false);
			}

			textview = (TextView) row.findViewById(R.id.f1_DLO_Voices_TextView);
			imageview = (ImageView) row.findViewById(R.id.f1_DLO_Voices_ImageView);

			theeffect = caarray.get(position);
			row.setTag(R.id.tagEffectName, theeffect);
			textview.setTypeface(m_font);
			textview.setText(theeffect);
			
			if (theeffect.equals("chipmunk")) {
				imageview.setImageResource(R.drawable.chipmunk);
				row.setTag(R.id.tagEffectImage, R.drawable.chipmunk);

			} else if (theeffect.equals("axe murderer")) {
				imageview.setImageResource(R.drawable.axe);
				row.setTag(R.id.tagEffectImage, R.drawable.axe);

			} else if(theeffect.equals("poltergeist")){
				imageview.setImageResource(R.drawable.poltergeist);
				row.setTag(R.id.tagEffectImage, R.drawable.poltergeist);
				
			} else if(theeffect.equals(getString(R.string.trans_noeffect))){
				// The no-effect row gets no picture and 0 as its image tag.
				imageview.setImageResource(0);
				row.setTag(R.id.tagEffectImage, 0);
				
			} else {
				imageview.setImageResource(R.drawable.robot);
				row.setTag(R.id.tagEffectImage, R.drawable.robot);
			}

			// The current effect's row is highlighted with a background and cyan text; the other
			// rows are yellow with no background.
			if (effect.equals(theeffect)) {
				row.setBackgroundResource( R.drawable.main_buttonshape3);
				textview.setTextColor(Color.CYAN);
			} else {
				row.setBackgroundResource( 0);
				textview.setTextColor(Color.YELLOW);
				parent.setSelected(false);
			}

			return row;
		}
	}

} // end main class
