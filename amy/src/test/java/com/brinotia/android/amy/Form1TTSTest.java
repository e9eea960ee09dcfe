/*
 * Robolectric tests that drive Form1TTS through its views, dialogs, menu and keys, then check what
 * a user would get: WAV files in the work folder, audio handed to MediaPlayer or AudioTrack
 * shadows, values kept in preferences, and system settings it changes. setUp gives every test a
 * freshly resumed screen from Amy.start. Tests that speak text first call Amy.passTtsCheck so the
 * screen has an engine that is ready. Results that arrive later are awaited by polling a file
 * length, a WAV header or a player state in 10 ms sleeps, for about 20 s at most.
 */
package com.brinotia.android.amy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screen's jobs, driven through Form1TTS as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class Form1TTSTest {

    /**
     * Kept so a test can drive the lifecycle (pause, stop, destroy) of the same screen it clicks.
     */
    private ActivityController<Form1TTS> controller;
    private Form1TTS screen;
    /**
     * The screen's default preferences; tests read what Form1TTS stored here, such as ttstext,
     * lastrecordedrate and recorderconfig, and seed values here before starting a second screen.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test, so every test starts with all of Amy.PERMISSIONS granted, the screen
     * resumed and the main looper idle.
     */
    @Before
    public void setUp() {
        controller = Amy.start();
        screen = controller.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(screen);
    }

    /**
     * The play-text path: the typed text must reach synthesizeToFile with textedin.wav as target,
     * be kept under ttstext, and that file must then be given to a MediaPlayer.
     */
    @Test
    public void typedTextIsSpokenAndPlayed() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets 1000 ms of media info so the shadow players have info for the
        // file the screen sets; the create listener collects each player's shadow in creation
        // order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The data check and engine init are answered before the click, so the engine the screen
        // made is ready when the text is sent.
        TextToSpeech tts = Amy.passTtsCheck(screen);
        openTab(0);
        ((EditText) screen.findViewById(R.id.textTV)).setText("hello there");

        screen.findViewById(R.id.playTextButtonLLO).performClick();
        // Idling runs whatever the click posted before the engine's recorded call is read.
        ShadowLooper.idleMainLooper();

        ShadowTextToSpeech engine = shadowOf(tts);
        assertEquals("hello there", engine.getLastSynthesizeToFileText());
        assertEquals(Amy.work("textedin.wav"), engine.getLastSynthesizeToFile());
        assertEquals("hello there", prefs.getString("ttstext", null));
        // Playback can start after the click returns, so this polls up to 2000 times at 10 ms
        // until the first created player is really playing.
        for (int i = 0; i < 2000 && (players.isEmpty() || !players.get(0).isReallyPlaying()); i++) {
            Amy.sleep(10);
        }
        assertEquals(Uri.fromFile(Amy.work("textedin.wav")), players.get(0).getSourceUri());
    }

    /**
     * A failed voice data check must start the install-data activity and keep the text tab (index
     * 0) closed, both when it was chosen before the answer and when it is chosen afterwards.
     */
    @Test
    public void withoutVoiceDataTheTextTabStaysClosed() {
        // Starting the screen already asked for the data check; that request is read here and
        // answered below as the request being answered.
        Intent check = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        openTab(0); // before the check answers
        shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(screen).getNextStartedActivity().getAction());
        // Tab 1 is current, so choosing tab 0 before the failing answer did not leave the text tab
        // open.
        assertEquals(1, ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTab());

        // A later attempt is refused as well, and a toast says the engine is missing.
        openTab(0);
        assertEquals(1, ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals("TTS Engine is not available on your device", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two takes into recordedin.wav: the button label toggles, the header and lastrecordedrate
     * both hold 22050, and the second, shorter take replaces the first instead of adding to it.
     */
    @Test
    public void recordsTheVoiceAndRecordsAgain() throws Exception {
        LinearLayout record = screen.findViewById(R.id.recordButtonLLO);
        File wav = Amy.work("recordedin.wav");
        byte[] first = Amy.tone(22050, 440, 0.5);
        take(record, first, wav);

        assertEquals("record", ((TextView) record.getChildAt(1)).getText());
        assertEquals(22050, Amy.rate(wav));
        assertEquals(22050, prefs.getInt("lastrecordedrate", 0));
        // Two bytes per sample: 0.5 s at 22050 Hz is 11025 samples or 22050 bytes, and every byte
        // must reach the file.
        assertEquals(first.length, Amy.samples(wav).length * 2);

        byte[] second = Amy.tone(22050, 880, 0.25);
        take(record, second, wav);
        // 0.25 s at 22050 Hz is 5512 samples or 11024 bytes; a file still holding the first take
        // would be longer.
        assertEquals(second.length, Amy.samples(wav).length * 2);

        // leaving while a take runs ends it and completes the file
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return size;
            }
        });
        // This source always reports a full buffer, so the take has no end of its own. The loop
        // waits until more than the 44-byte header is written, so the lifecycle calls below end a
        // take that is running.
        record.performClick();
        for (int i = 0; i < 2000 && wav.length() <= 44; i++) {
            Amy.sleep(10);
        }
        // awaitWav fails unless, after pause, stop and destroy, the header's data size comes to
        // match the file length.
        controller.pause().stop().destroy();
        Amy.awaitWav(wav);
    }

    /**
     * Play-record must use lastrecordedrate: the file and the preference both hold 16000 Hz, and
     * every block written to an AudioTrack must carry that rate.
     */
    @Test
    public void recordingIsPlayedBackAtItsRate() throws Exception {
        Amy.writeWav(Amy.work("recordedin.wav"), Amy.tone(16000, 400, 1), 16000);
        prefs.edit().putInt("lastrecordedrate", 16000).commit();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        List<AudioTrack> tracks = new ArrayList<>();
        // Called for each block written to any AudioTrack; it checks the format, remembers the
        // track and gathers the bytes in the order they are played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            assertEquals(16000, format.getSampleRate());
            tracks.add(track);
            played.write(data, 0, data.length);
        });

        screen.findViewById(R.id.playRecordButtonLLO).performClick();

        // Playback is over once the track is released; awaitReleased polls the first track for
        // that.
        awaitReleased(tracks);
        short[] heard = new short[played.size() / 2];
        java.nio.ByteBuffer.wrap(played.toByteArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(heard);
        // One second at 16000 Hz is 16000 samples; 1600 samples of slack allows for blocks cut at
        // the start or end.
        assertEquals(16000, heard.length, 1600);
        // A 400 Hz sine crosses zero twice per cycle: 800 crossings in 16000 samples is 0.05 per
        // sample, so the played bytes are the tone itself.
        assertEquals(2 * 400 / 16000.0, Amy.crossingRate(heard), 0.005);
    }

    /**
     * The dialog offers five rates as checkboxes, with 22050Hz first and ticked. Ticking row 4
     * (8000Hz) and pressing OK must untick row 0, store the label under recorderconfig, and make a
     * new screen show the label and use 8000 in samplerate.
     */
    @Test
    public void chosenSampleRateIsUsedAndKept() {
        screen.findViewById(R.id.chooseSampleRatesButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.f1_SampleRatesDialogLLO);
        assertEquals(5, rows.getChildCount());
        assertEquals("22050Hz", ((CheckBox) rows.getChildAt(0)).getText().toString());
        assertTrue(((CheckBox) rows.getChildAt(0)).isChecked());

        rows.getChildAt(4).performClick();
        dialog.findViewById(R.id.f1_SampleRatesDialog_OkButton).performClick();

        assertFalse(((CheckBox) rows.getChildAt(0)).isChecked());
        assertEquals("8000Hz", prefs.getString("recorderconfig", null));
        // A second screen started in the same test reads the stored choice at start.
        Form1TTS again = Amy.start().get();
        assertEquals("8000Hz", ((Button) again.findViewById(R.id.chooseSampleRatesButton)).getText());
        assertEquals(8000, (int) ReflectionHelpers.getField(again, "samplerate"));
    }

    /**
     * The effect list has 14 entries. Clicking position 12 must close the dialog, put chipmunk on
     * the button and store its drawable id and position, and a new screen shows it again.
     */
    @Test
    public void chosenEffectIsKept() {
        screen.findViewById(R.id.chooseEffectButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.f1_VoicesDialog_ListView);
        assertEquals(14, list.getAdapter().getCount());

        // performItemClick needs a row view, so one is built from the adapter for position 12; 12
        // is passed as the id as well.
        list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);

        assertFalse(dialog.isShowing());
        assertEquals("chipmunk", ((Button) screen.findViewById(R.id.chooseEffectButton)).getText());
        assertEquals(R.drawable.chipmunk, prefs.getInt("lastselectedcaimageid", 0));
        assertEquals(12, prefs.getInt("lastselectedcapositionid", 0));
        Form1TTS again = Amy.start().get();
        assertEquals("chipmunk", ((Button) again.findViewById(R.id.chooseEffectButton)).getText());
    }

    /**
     * Holding a step button repeats steps through posted callbacks, so main-looper time is
     * advanced by hand. Holding plus for 1100 ms leaves speed at step 5, factor 1 + 5/10 = 1.5,
     * and the 1000 ms idled after release shows that no more steps follow.
     */
    @Test
    public void speedAndPitchStepWhileHeldAndReset() {
        Button plus = screen.findViewById(R.id.speedButtonPlus);
        Button value = screen.findViewById(R.id.speedButtonValue);
        touch(plus, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        touch(plus, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("5", value.getText().toString());
        assertEquals(1.5f, (float) ReflectionHelpers.getField(screen, "speed"), 1e-6);

        // Clicking the value resets the step to 0 and the factor to 1.
        value.performClick();
        assertEquals("0", value.getText().toString());
        assertEquals(1f, (float) ReflectionHelpers.getField(screen, "speed"), 0);

        // Holding minus for 20 s without release stops at step -8, factor 1 - 8/10 = 0.2, so steps
        // have a lower bound.
        touch(screen.findViewById(R.id.pitchButtonMinus), MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("-8", ((Button) screen.findViewById(R.id.pitchButtonValue)).getText());
        assertEquals(0.2f, (float) ReflectionHelpers.getField(screen, "pitch"), 1e-6);
    }

    /**
     * Each step is one tenth: -8 maps to 0.2, 0 to 1, and 19 to 2.9.
     */
    @Test
    public void stepsMapToFactorsOfOneTenth() {
        for (int step = -8; step <= 19; step++) {
            assertEquals(1 + step / 10f, screen.mapSpeedPitchValue(step), 1e-6);
        }
    }

    @Test
    public void clearEmptiesTheText() {
        openTab(0);
        EditText text = screen.findViewById(R.id.textTV);
        text.setText("something");
        screen.findViewById(R.id.clearTextView).performClick();
        assertEquals("", text.getText().toString());
    }

    /**
     * Generating from text: the engine's 22050 Hz file must come out as finalttsout.wav at 44100
     * Hz, with its length kept (one second is 44100 samples) and its pitch kept (300 Hz is 600
     * crossings per 44100 samples).
     */
    @Test
    public void textIsSpokenPitchedPlayedAndSaved() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is queued in tasks instead of being run, so the engine's output file can
        // be written before the task that reads it starts.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Amy.passTtsCheck(screen);
        openTab(0);
        screen.findViewById(R.id.generateVoiceButton).performClick();
        // the speech engine made its file at 22050 Hz
        Amy.writeWav(Amy.work("textedin.wav"), Amy.tone(22050, 300, 1), 22050);
        // The looper is idled first so the click's posted work queues its tasks; those tasks then
        // run here on the test thread.
        ShadowLooper.idleMainLooper();
        tasks.forEach(Runnable::run);

        File out = Amy.awaitWav(Amy.work("finalttsout.wav"));
        short[] s = Amy.samples(out);
        assertEquals(44100, Amy.rate(out));
        assertEquals(44100, s.length, 4410);
        assertEquals(2 * 300 / 44100.0, Amy.crossingRate(s), 0.002);
    }

    /**
     * With lastselectedca seeded as chipmunk, generating from recordedin.wav must save
     * finalvoiceout.wav at the recorded 22050 Hz and play exactly as many bytes as it saves.
     */
    @Test
    public void recordingWithAPitchEffectIsPitchedPlayedAndSaved() throws Exception {
        Amy.writeWav(Amy.work("recordedin.wav"), Amy.tone(22050, 300, 1), 22050);
        prefs.edit().putInt("lastrecordedrate", 22050).putString("lastselectedca", "chipmunk")
                .commit();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((t, data, f) -> played.write(data, 0, data.length));
        // A new screen is needed because the one from setUp started before the preferences were
        // seeded.
        Form1TTS again = Amy.start().get();

        again.findViewById(R.id.generateVoiceButton).performClick();

        File out = Amy.awaitWav(Amy.work("finalvoiceout.wav"));
        short[] s = Amy.samples(out);
        assertEquals(22050, Amy.rate(out));
        assertEquals(s.length * 2, played.size());
        // chipmunk on the voice tab: speed 1.3, pitch 2.2
        assertEquals(22050 / 1.3, s.length, 2205);
        // Pitch 2.2 turns 300 Hz into 660 Hz, 1320 crossings per 22050 samples or about 0.060;
        // speed 1.3 shortens 22050 samples to about 16962.
        assertEquals(2.2 * 2 * 300 / 22050, Amy.crossingRate(s), 0.004);
    }

    /**
     * Volume up and volume down are consumed (onKeyDown returns true) and move the music stream
     * one step each way from 5; back is consumed too and finishes the screen.
     */
    @Test
    public void volumeKeysAndBackKey() {
        AudioManager audio = (AudioManager) screen.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, 0)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(0, 0)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.isFinishing());
    }

    /**
     * Item 1 has a different title at each preparation, "tone picker" and then "sms picker", and
     * it opens a VIEW intent for that app; item 3 opens one for this app's own package.
     */
    @Test
    public void menuOffersAnotherAppEachTimeAndTheReviewPage() {
        Menu menu = new RoboMenu(screen);
        screen.onPrepareOptionsMenu(menu);
        assertEquals("tone picker", menu.findItem(1).getTitle());
        assertNotNull(menu.findItem(1).getIcon());
        screen.onOptionsItemSelected(menu.findItem(1));
        assertEquals("market://details?id=com.example.android.ringtonespicker", nextStarted());

        screen.onPrepareOptionsMenu(menu);
        assertEquals("sms picker", menu.findItem(1).getTitle());
        screen.onOptionsItemSelected(menu.findItem(3));
        assertEquals("market://details?id=com.brinotia.android.amy", nextStarted());
    }

    /**
     * Takes the next activity the screen started, requires a VIEW action and returns its data
     * string.
     */
    private String nextStarted() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private void openTab(int index) {
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(index);
    }

    /**
     * Dispatches one MotionEvent with the given action, at position (0,0) and with zero times, as
     * the screen would receive it.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Waits about 20 s at most for the first track seen to reach STATE_UNINITIALIZED, the state a
     * released AudioTrack reports; on timeout it returns, and the asserts that follow decide.
     */
    private static void awaitReleased(List<AudioTrack> tracks) {
        for (int i = 0; i < 2000 && (tracks.isEmpty()
                || tracks.get(0).getState() != AudioTrack.STATE_UNINITIALIZED); i++) {
            Amy.sleep(10);
        }
    }

    /** Records while the microphone hears pcm once (then nothing), until the file holds it all. */
    private static void take(LinearLayout record, byte[] pcm, File wav) {
        // A one-element array lets the anonymous source advance its position. Each read copies up
        // to size of the bytes left, and once pcm is used up every read returns 0.
        int[] sent = { 0 };
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, pcm.length - sent[0]);
                System.arraycopy(pcm, sent[0], data, offset, n);
                sent[0] += n;
                return n;
            }
        });
        // The first click starts a take (the label turns to stop). The loop waits until the file
        // holds the header plus all of pcm, and the second click ends the take.
        record.performClick();
        assertEquals("stop", ((TextView) record.getChildAt(1)).getText());
        for (int i = 0; i < 2000 && wav.length() < 44 + pcm.length; i++) {
            Amy.sleep(10);
        }
        record.performClick();
    }
}
