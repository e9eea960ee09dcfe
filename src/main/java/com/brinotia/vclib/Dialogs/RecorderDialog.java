/*
 * An activity shown as a dialog that produces a WAV file for its caller, either by recording from
 * a chosen audio input or by synthesizing typed text with TextToSpeech, and then finishes with a
 * result. onCreate reads paths and buffer size from the launch extras, wires the text panel and
 * its TTS callback, and hands off to setRecordMode, which swaps the two panels. The first switch
 * into speech mode builds the AudioRecorder, probes every input source, fills the source spinner
 * and wires the record controls. Recording runs on its own thread and is steered only by writing
 * recorder.state; the recorder's listener feeds the waveform and reports the end. Preferences
 * carry the last mode, the last TTS text and the chosen input source, kept separately for headset
 * and no-headset use.
 */
package com.brinotia.vclib.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.brinotia.vclib.AudioFileUtils;
import com.brinotia.vclib.AudioRecorder;
import com.brinotia.vclib.R;
import com.brinotia.vclib.RecordingRunnable;
import com.brinotia.vclib.SoundDatabaseHelper;
import com.brinotia.vclib.TtsHelper;
import com.brinotia.vclib.TtsInitListener;
import com.brinotia.vclib.WaveformView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class RecorderDialog extends AppCompatActivity
{
	private final String logTag = "__RecorderDialog.java";
	/**
	 * Taken just after the recording thread starts; onRecordingFinished returns nanoTime minus
	 * this as the "time" extra.
	 */
	long recordStartNanos;
	String sdDir;
	private final String tempFileName = "recordedtemp";
	private int bufferSize;
	private final float initialLevel = 50.0f;
	/**
	 * Audio source code looked up from the stream table for the spinner's choice; the record and
	 * cancel handlers treat -1 as no usable source.
	 */
	int streamIndex;
	String recordedWavName;
	String workDir;
	SharedPreferences prefs;
	boolean headsetConnected = false;
	RadioButton speechRadio, textRadio;
	WaveformView waveformView;
	private boolean textModeUsed = false;
	/**
	 * Lets the anonymous listeners below reach the activity, since inside them this is the
	 * listener.
	 */
	Context context = this;
	/**
	 * Stays null until speech mode is first entered; setRecordMode uses that to build the recorder
	 * and its controls only once.
	 */
	AudioRecorder recorder = null;
	TtsHelper ttsHelper = null;
	SoundDatabaseHelper inputStreamDb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f1_dl_record);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry buffersize, recordedwav, workdir and sddir; without
		// extras, the bundle is null and onCreate fails here.
		this.bufferSize = extras.getInt("buffersize");
		recordedWavName = extras.getString("recordedwav");
		workDir = extras.getString("workdir");
		sdDir = extras.getString("sddir");
		speechRadio = findViewById(R.id.f1_DL_SpeechRB);
		textRadio = findViewById(R.id.f1_DL_TextRB);
		//************** TTS START *****************
		ttsHelper = new TtsHelper(this);
		//clear button
		((Button) findViewById(R.id.f1_DLTTS_ClearB)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText et = findViewById(R.id.f1_DLTTS_ET);
				et.setText("");
			}
		});
		//create wav
		((Button) findViewById(R.id.f1_DLTTS_OkButton)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Empties workDir through AudioFileUtils before a new output is made, as the
				// record button does.
				AudioFileUtils.deleteRecursive(new File(workDir), true);
				EditText et = findViewById(R.id.f1_DLTTS_ET);
				//save typed text
				prefs.edit().putString("lastttstext", et.getText().toString()).apply();
				if (!AudioFileUtils.fileExists(sdDir))
				{
					Toast.makeText(context, "SD directory not available, needed for TTS", Toast.LENGTH_SHORT).show();
					return;
				}
				// Synthesis is queued and writes sdDir/tts.wav; the result is picked up later in
				// onUtteranceDone, not here.
				ttsHelper.tts.synthesizeToFile(et.getText().toString().trim(), ttsHelper.params, sdDir + "/tts.wav");
			}
		});
		//cancel completely
		findViewById(R.id.f1_DLTTS_CancelButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ttsHelper.callback = new TtsHelper.TtsCallback()
		{
			@Override
			public void onReady()
			{
				// The OK button is enabled only from onReady, so text is synthesized only after
				// the engine is ready.
				Button buttonTts = findViewById(R.id.f1_DLTTS_OkButton);
				buttonTts.setTextColor(getResources().getColor(R.color.Blue));
				buttonTts.setEnabled(true);
			}

			@Override
			public void onUtteranceDone()
			{
				// Saving false makes the next launch open in text mode, via the mode read before
				// setRecordMode(currentMode).
				prefs.edit().putBoolean("isvoicerec", false).apply();
				// Converts the synthesized file into workDir/recordedWavName.wav, the file the
				// caller is given for text mode.
				AudioFileUtils.doubleWaveSamples((sdDir + "/" + "tts.wav"), (workDir + "/" + recordedWavName + ".wav"));
				Intent mResultIntent = new Intent();
				setResult(Activity.RESULT_OK, mResultIntent);
				// The extras go onto the same Intent object already passed to setResult, which the
				// activity returns at finish().
				mResultIntent.putExtra("istts", true);
				mResultIntent.putExtra("distortion", 0);
				finish();
			}
		};
		//synthesis parameters
		ttsHelper.params = new HashMap<>();
		// Raw key strings of TextToSpeech.Engine: the utterance id tags this synthesis, and stream
		// type 3 is the value of AudioManager.STREAM_MUSIC.
		ttsHelper.params.put("utteranceId", "1");
		ttsHelper.params.put("streamType", "3");
		ttsHelper.params.put("volume", "0.5f");
		try
		{
			ttsHelper.tts = new TextToSpeech(this, new TtsInitListener(ttsHelper, this));
		}
		catch (Exception ex)
		{
			//no TTS engine available, ask to install the data
			ActivityCompat.startActivity(this, new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"), null);
		}
		//************** TTS END *****************
		boolean currentMode = prefs.getBoolean("isvoicerec", true);
		speechRadio.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The soft keyboard is hidden because switching to speech mode hides the text
				// panel and its edit field.
				if (speechRadio.isChecked())
				{
					setRecordMode(true);
				}
				EditText et = findViewById(R.id.f1_DLTTS_ET);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow((et.getWindowToken()), 0);
			}
		});
		textRadio.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (textRadio.isChecked())
				{
					setRecordMode(false);
				}
			}
		});
		// Runs after both radio listeners are set; with no stored mode the default true opens
		// speech recording.
		setRecordMode(currentMode);
	}

	/**
	 * Sets both radios and panel visibility for the requested mode, refills the text field from
	 * prefs each time text mode is shown, and does the speech-mode setup once.
	 */
	private void setRecordMode(boolean isToRec)
	{
		RelativeLayout ttsPanel = findViewById(R.id.f1_DLTTS_RLO);
		RelativeLayout recordPanel = findViewById(R.id.f1_DLRecord_RLO);
		if (isToRec)
		{
			speechRadio.setChecked(true);
			textRadio.setChecked(false);
			ttsPanel.setVisibility(View.GONE);
			recordPanel.setVisibility(View.VISIBLE);
		}
		else
		{
			speechRadio.setChecked(false);
			textRadio.setChecked(true);
			recordPanel.setVisibility(View.GONE);
			ttsPanel.setVisibility(View.VISIBLE);
			//set tts text message
			EditText et = findViewById(R.id.f1_DLTTS_ET);
			//set last TTS message
			et.setText(prefs.getString("lastttstext", "Type text here"));
			et.setSelectAllOnFocus(true);
		}
		//if recording mode and already used then just leave
		if (speechRadio.isChecked())
		{
			if (this.recorder == null)
			{
				// The recorder gets a base output path and a temp path, both inside workDir.
				recorder = new AudioRecorder((workDir + "/" + recordedWavName), (workDir + "/" + tempFileName));
				waveformView = findViewById(R.id.waveformView);
				final Button button = findViewById(R.id.f1_DLRec_RecordButton);
				button.setSoundEffectsEnabled(false);
				button.setText("record");
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The button label doubles as its state: "record" starts a take, any other
						// label asks the running take to stop.
						if (button.getText().toString().equals("record"))
						{
							if (streamIndex == -1)
							{
								Toast.makeText(context, "Cannot record, no hardware found", Toast.LENGTH_SHORT).show();
								return;
							}
							button.setText("stop");
							button.setTextColor(Color.YELLOW);
							AudioFileUtils.deleteRecursive(new File(workDir), true);
							// Sets the waveform's full-scale height: 2000 for VOICE_COMMUNICATION,
							// the full 16-bit range 32767 for every other source.
							if (streamIndex == MediaRecorder.AudioSource.VOICE_COMMUNICATION)
								waveformView.setVolumeHeight(2000);
							else
								waveformView.setVolumeHeight(Short.MAX_VALUE);
							// Set before the thread starts, so a Stop or Cancel pressed at once is kept.
							recorder.state = AudioRecorder.RecorderState.STATE_RECORDING;
							new Thread(new RecordingRunnable(recorder, streamIndex)).start();
							recordStartNanos = System.nanoTime();
						}
						else
						{
							// Stop only changes the state; the recording thread ends and
							// onRecordingFinished closes the activity.
							recorder.state = AudioRecorder.RecorderState.STATE_IDLE;
						}
					}
				});
				findViewById(R.id.f1_DLRec_CancelButton).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// With no source or no running take the dialog just closes; otherwise
						// STATE_ERROR makes the take end and finish without RESULT_OK.
						if (streamIndex == -1 || recorder.state != AudioRecorder.RecorderState.STATE_RECORDING)
							finish();
						else
							recorder.state = AudioRecorder.RecorderState.STATE_ERROR;
					}
				});
				recorder.listener = new AudioRecorder.RecorderListener()
				{
					@Override
					public void onRecordingFinished()
					{
						// Speech mode is stored as last used even when the take ended with an
						// error.
						prefs.edit().putBoolean("isvoicerec", true).apply();
						Intent mResultIntent = new Intent();
						// A take ended by Cancel or a pause (STATE_ERROR) is not returned.
						if (recorder.state != AudioRecorder.RecorderState.STATE_ERROR)
							setResult(Activity.RESULT_OK, mResultIntent);
						// Elapsed nanoseconds, e.g. a 3 second take gives about 3000000000.
						mResultIntent.putExtra("time", System.nanoTime() - recordStartNanos);
						mResultIntent.putExtra("distortion", 0);
						finish();
					}

					@Override
					public void onBufferReady(byte buffer[])
					{
						// 16-bit little-endian PCM gives two bytes per sample, e.g. 4096 bytes
						// become 2048 shorts; an odd trailing byte is dropped by the integer
						// division.
						short[] shorts = new short[buffer.length / 2];
						ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
						waveformView.setSamples(shorts);
					}
				};
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Chooses which preference key, with or without the HS suffix, holds the input
				// source; it must be set before checkInputStreams reads it.
				if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn())
					headsetConnected = true;
				// The reminder shows only with no wired or A2DP headset and while not opted out;
				// ticking the checkbox stores false, hiding it on later launches.
				if (prefs.getBoolean("showheadsetoffdialog", true))
				{
					if (!am.isWiredHeadsetOn() && !am.isBluetoothA2dpOn())
					{
						// Headset is not plugged in and NOT bluetooth connected!
						final Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.f1_dl_headset);
						dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
						Button saveButton = dialog.findViewById(R.id.f1_dl_SaveButton);
						final CheckBox showCheckBox = dialog.findViewById(R.id.f1_dl_ShowCB);
						saveButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								prefs.edit().putBoolean("showheadsetoffdialog", !showCheckBox.isChecked()).apply();
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
				//**************** INPUT STREAM SELECT **********************************
				checkInputStreams();
				// Kept in a field because the spinner listener keeps using its database after
				// setup; onDestroy closes it.
				inputStreamDb = new SoundDatabaseHelper(this, this.getString(R.string.dbName), Integer.parseInt(this.getString(R.string.dbVersion)));
				final SQLiteDatabase db = inputStreamDb.getWritableDatabase();
				final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				final String preSelStream;
				if (!headsetConnected)
					preSelStream = defaultSharedPreferences.getString("selectedinputstream", "none");
				else
					preSelStream = defaultSharedPreferences.getString("selectedinputstreamHS", "none");
				streamIndex = SoundDatabaseHelper.getInputStreamValue(db, preSelStream);
				ArrayList<String> spinnerArray = SoundDatabaseHelper.getAvailableInputStreams(db);
				final Spinner spinner = findViewById(R.id.f1_DLRec_StreamTypeSP);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				// Each selection saves the name under the key for the current headset state and
				// refreshes streamIndex from the stream table.
				spinner.setOnItemSelectedListener
						(new AdapterView.OnItemSelectedListener()
						{
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
							{
								String streamSelected = (String) spinner.getItemAtPosition(position);
								if (!headsetConnected)
									defaultSharedPreferences.edit().putString("selectedinputstream", streamSelected).apply();
								else
									defaultSharedPreferences.edit().putString("selectedinputstreamHS", streamSelected).apply();
								streamIndex = SoundDatabaseHelper.getInputStreamValue(db, streamSelected);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent)
							{
								// nothing selected
							}
						});
				spinner.setSelection(adapter.getPosition(preSelStream));
				//************************ INPUT STREAM SELECT END **********************************
			}
		}
		else if (textRadio.isChecked())
			if (!textModeUsed)
			{
				textModeUsed = true;
			}
	}

	/**
	 * Opens a test recorder for every row of the stream table and stores "true" or "false" as its
	 * availability. If no source is stored for the current headset state, the first working row's
	 * name becomes it; e.g. rows A unavailable, B and C available, gives B. A toast warns when
	 * neither key holds a source.
	 */
	private void checkInputStreams()
	{
		// probe every known input stream and store whether it can be opened
		SoundDatabaseHelper data = new SoundDatabaseHelper(this, this.getString(R.string.dbName), Integer.parseInt(this.getString(R.string.dbVersion)));
		SQLiteDatabase db = data.getWritableDatabase();
		ArrayList<String[]> streamList = SoundDatabaseHelper.getInputStreams(db);
		int streamListSize = streamList.size();
		int streamCode;
		for (int i = 0; i < streamListSize; i++)
		{
			String wasAble = "false";
			// Column 1 holds the numeric source code as text and column 0 the name kept in prefs;
			// a non-numeric code makes Integer.valueOf throw.
			streamCode = Integer.valueOf(streamList.get(i)[1]);
			if (RecorderDialog.isInputAvailable(streamCode))
			{
				wasAble = "true";
				if (!headsetConnected)
				{
					String str = prefs.getString("selectedinputstream", "none");
					if (str.equals("none"))
						prefs.edit().putString("selectedinputstream", streamList.get(i)[0]).apply();
				}
				else
				{
					String str = prefs.getString("selectedinputstreamHS", "none");
					if (str.equals("none"))
						prefs.edit().putString("selectedinputstreamHS", streamList.get(i)[0]).apply();
				}
			}
			SoundDatabaseHelper.setInputStreamAvailable(db, streamCode, wasAble);
		}
		// Closes only this local helper; the one in inputStreamDb is separate.
		data.close();
		if (prefs.getString("selectedinputstream", "none").equals("none") && prefs.getString("selectedinputstreamHS", "none").equals("none"))
			//nothing works for recording at all
			Toast.makeText(context, "Cannot record, no hardware found.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tries a 44100 Hz stereo 16-bit AudioRecord on the source and reports true only if it reaches
	 * STATE_INITIALIZED. The recorder is released at once, and any exception, such as from an
	 * error value returned by getMinBufferSize, yields false.
	 */
	private static boolean isInputAvailable(int streamcode)
	{
		boolean working = false;
		int SAMPLING_RATE = 44100;
		try
		{
			int minSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord audioRecord = new AudioRecord(streamcode, SAMPLING_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minSize);
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				working = true;
			audioRecord.release();
		}
		catch (Exception e)
		{
			Log.e("__RecorderDialog.java", "-------==--------------------" + e.toString());
		}
		return working;
	}

	@Override
	public void onBackPressed()
	{
		// Closes with no result set, so the caller sees RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onPause()
	{
		// Any take running when the activity leaves the foreground is ended as an error, so
		// onRecordingFinished returns no RESULT_OK.
		if (recorder != null)
			recorder.state = AudioRecorder.RecorderState.STATE_ERROR;
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if (ttsHelper != null)
		{
			// The TTS engine is shut down when the dialog closes, so it still works after a pause.
			ttsHelper.tts.stop();
			ttsHelper.tts.shutdown();
			ttsHelper.tts = null;
			ttsHelper = null;
		}
		// the input stream database of speech mode
		if (inputStreamDb != null)
			inputStreamDb.close();
		super.onDestroy();
	}
}
