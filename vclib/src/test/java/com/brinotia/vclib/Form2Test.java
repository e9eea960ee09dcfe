/*
 * Robolectric tests that drive the effect editor the way a user would. The @Before method puts a
 * fresh engine and preset database on the application object. edit() starts the editor with the
 * extras the presets screen sends, then wraps the engine's finished listener so each run that
 * reaches playback is counted. Helpers click views, drag sliders through their registered
 * listener, find panel buttons by label, and compare EffectSettings field by field through
 * reflection. Tests that play wait for the engine and the button to settle, and the @After method
 * stops the engine so no run carries into the next test.
 */
package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.idle;
import static com.brinotia.vclib.TestSupport.mediaStore;
import static com.brinotia.vclib.TestSupport.read;
import static com.brinotia.vclib.TestSupport.recording;
import static com.brinotia.vclib.TestSupport.samples;
import static com.brinotia.vclib.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The effect editor opened as the presets screen opens it, over the engine and database Form1 makes. */
@RunWith(RobolectricTestRunner.class)
public class Form2Test
{
    private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();
    /**
     * The same store the editor uses for lastEffectClicked, the per-section restart flags and
     * lastSaveAs, so tests assert directly on it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final String workDir = app.getFilesDir() + "/voicechanger/ringtones";
    private final String sdDir = Environment.getExternalStorageDirectory() + "/voicechanger/ringtones";
    /**
     * Replaced on every edit(), so a test that opens the editor twice goes on with the newest
     * activity.
     */
    private ActivityController<Form2_Effects> controller;
    private Form2_Effects form2;
    /** Runs of the engine that reached playback, counted from edit() on. */
    private int runs;

    /** The device around the program, then what Form1_PresetsList.onCreate does before any editor opens. */
    @Before
    public void form1()
    {
        // spinners report a selection once laid out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // the device's media index (Robolectric's own refuses audio/wav rows)
        mediaStore();
        // Both permissions are granted by default; the no-permission test denies RECORD_AUDIO
        // again before it opens the editor.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        AudioFileUtils.createDirectory(workDir);
        AudioFileUtils.createDirectory(sdDir);
        // 44100 matches the samplerate extra that edit() passes, so the engine and the editor
        // agree on the rate.
        app.engine = new VoiceChangerActivity(app, 44100, workDir, sdDir, app.getString(R.string.dbName), app.getString(R.string.dbVersion), prefs);
        app.presetDb = new SoundEffectDatabase(app, app.getString(R.string.dbName), app.getString(R.string.dbVersion));
        // commit() writes synchronously, so the value is in place before the editor reads it.
        prefs.edit().putFloat("recordingLength", 500).commit();
    }

    @After
    public void stopEngine()
    {
        // The engine is stopped and the test waits until it is idle, so a background run cannot
        // finish during the next test and change its counts.
        app.engine.stopProcessing(false);
        waitFor(() -> !app.engine.isProcessing());
        // Clears the flag set in form1() so other test classes get Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Form1_PresetsList.handleRowAction(.., "edit") → openEffectEditor(). */
    private Form2_Effects edit(String effect)
    {
        // The effect name extra below is read back from this key rather than from the argument, as
        // the presets screen does.
        prefs.edit().putString("lastEffectClicked", effect).commit();
        Intent intent = new Intent(app, Form2_Effects.class);
        intent.putExtra("samplerate", 44100);
        intent.putExtra("buffersize", 2048);
        intent.putExtra("workdir", workDir);
        intent.putExtra("sddir", sdDir);
        intent.putExtra("recordedwav", "originalrecording");
        intent.putExtra("recordedwavpath", workDir + "/originalrecording.wav");
        intent.putExtra("robotwav", "robotfinal.wav");
        intent.putExtra("temprecordedwav", "temprecording.wav");
        // Tests later read the carrier copied here and robotfinal.wav in workDir, so these names
        // and paths must match what they check.
        intent.putExtra("carrierwavpath", workDir + "/carrier.wav");
        intent.putExtra("finishedwavpath", workDir + "/finished.wav");
        intent.putExtra("effectname", prefs.getString("lastEffectClicked", "Normal"));
        // The recordings-list test expects this 800 to come back in the extra the editor passes
        // on.
        intent.putExtra("screenheightpx", 800);
        intent.putExtra("form2cntr", 1);
        // setup() runs create, start and resume; the idle() after it lets posted layout work run,
        // including the spinner selections enabled in form1().
        controller = Robolectric.buildActivity(Form2_Effects.class, intent).setup();
        form2 = controller.get();
        idle();
        // counts the runs that reach playback
        VoiceChangerActivity.ReadyListener playing = app.engine.finishedListener;
        runs = 0;
        app.engine.finishedListener = () -> { runs++; playing.onFinished(); };
        return form2;
    }

    /**
     * The view type is inferred from the caller; asking for the wrong type fails with a
     * ClassCastException at the call.
     */
    private <T extends View> T view(int id)
    {
        return form2.findViewById(id);
    }

    private void click(int id)
    {
        view(id).performClick();
        // Posted work from the click runs before the test asserts.
        idle();
    }

    /** A user's drag of a slider to a value: touch, move, release. */
    private void drag(int id, int value)
    {
        SeekBar bar = view(id);
        // setProgress between the start and stop calls fires onProgressChanged, and the stop
        // handler then sees the final value; for example drag(echo delay, 40) leaves
        // currentEffect.echoDelay at 40.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    private int progress(int id)
    {
        return ((SeekBar) view(id)).getProgress();
    }

    private boolean checked(int id)
    {
        return ((CheckBox) view(id)).isChecked();
    }

    private String text(int id)
    {
        return ((TextView) view(id)).getText().toString();
    }

    /** The button of a section's panel that carries this text (they are found by android:onClick, not by id). */
    private static View button(View panel, String label)
    {
        // Searches depth first and returns the first Button whose text matches exactly. It returns
        // null when none matches, so a caller's performClick would throw a NullPointerException.
        if (panel instanceof Button && label.equals(((Button) panel).getText().toString())) return panel;
        if (panel instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) panel).getChildCount(); i++) {
                View found = button(((ViewGroup) panel).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertSameEffect(EffectSettings expected, EffectSettings actual) throws IllegalAccessException
    {
        // (the preset value strings are not stored: they are looked up by preset name)
        for (Field field : EffectSettings.class.getFields()) {
            // getFields() covers public fields only; the field name is the assertion message, so a
            // failure names the field that differs.
            if (!field.getName().endsWith("PresetValues")) assertEquals(field.getName(), field.get(expected), field.get(actual));
        }
    }

    private EffectSettings stored(String name)
    {
        // Read back from the database, not the editor's copy, so tests see what was actually
        // saved.
        return app.presetDb.getSoundEffect(name);
    }

    /** The save-effect dialog: a name typed and Save pressed. */
    private Dialog saveEffectAs(String name)
    {
        // Takes whichever dialog opened last, so callers must have just opened the save dialog.
        // The dialog is returned so callers can check whether it closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.f2_DLSave_EffectNameET)).setText(name);
        TestSupport.click(dialog, R.id.f2_DLSave_SaveButton);
        return dialog;
    }

    // ---- jobs

    @Test
    public void openingShowsTheEffectsSectionsAndChangesNothing() throws Exception
    {
        // Canyon is a seeded effect, so its sections and slider positions come from the seeded
        // database.
        edit("Canyon");
        assertEquals("Editing 'Canyon' effect", text(R.id.F2_TitleTV));
        assertTrue(checked(R.id.F2_EchoEffectEnableCB) && checked(R.id.F2_ReverbEffectEnableCB) && checked(R.id.F2_FadeEffectEnableCB));
        assertFalse(checked(R.id.F2_RobotEffectEnableCB) || checked(R.id.F2_NBandEffectEnableCB));
        assertEquals(125, progress(R.id.F2_EchoEffectDelaySB));
        assertEquals(20000, progress(R.id.F2_ReverbEffectLowCutSB));
        assertEquals(43, progress(R.id.F2_SilenceEffectOutSB));
        // Only opening the editor must leave its working copy equal to the stored effect.
        assertSameEffect(stored("Canyon"), form2.currentEffect);

        // the EQ bars are shifted by the engine's EQ range, and the stored values stay as they are
        edit("AM Radio");
        // With the range of 1500 seen in the EQ test, the bar's max is 3000 and 1423 is shown as
        // min(1423 + 1500, 3000) = 2923.
        int z = app.engine.jniWrapper.eqBandRange;
        assertEquals(2 * z, ((SeekBar) view(R.id.F2_NBandEffectSB2)).getMax());
        assertEquals(Math.min(1423 + z, 2 * z), progress(R.id.F2_NBandEffectSB2));
        assertSameEffect(stored("AM Radio"), form2.currentEffect);
    }

    @Test
    public void playRunsTheEditedEffectAndTheEndResetsTheButton() throws Exception
    {
        // A take is written to workDir before edit(), so the editor has a recording to play.
        recording(workDir, 10, 9000);
        edit("Normal");
        // No idle() follows, so the STOP label and the processing flags are checked while the run
        // is still going.
        view(R.id.F2_PlayPauseButton).performClick();
        assertEquals("STOP", text(R.id.F2_PlayPauseButton));
        assertTrue(app.engine.isProcessing() && form2.isProcessing());
        // the sweep and the waveform follow the playback
        assertTrue(form2.progressAnimator.isStarted() && form2.visualizer.getEnabled());
        // Polls until the editor has reset the button, which happens when the run ends.
        waitFor(() -> text(R.id.F2_PlayPauseButton).equals("PLAY"));
        assertFalse(form2.isProcessing() || form2.visualizer.getEnabled());
        // Counted by the wrapped listener from edit().
        assertEquals(1, runs);

        // a stop by hand ends the run; it is not started again
        view(R.id.F2_PlayPauseButton).performClick();
        view(R.id.F2_PlayPauseButton).performClick();
        assertEquals("PLAY", text(R.id.F2_PlayPauseButton));
        waitFor(() -> !app.engine.isProcessing() && !form2.isProcessing());
        assertEquals(2, runs);
    }

    @Test
    public void leavingDuringARunReleasesTheVisualizerAndTheReturnMakesANewOne() throws Exception
    {
        recording(workDir, 10, 9000);
        edit("Normal");
        // Kept so the test can show that pausing releases this instance.
        Visualizer first = form2.visualizer;
        view(R.id.F2_PlayPauseButton).performClick();
        // away, the screen holds no capture session, and the run's end is taken while away
        controller.pause();
        // A released Visualizer throws IllegalStateException from getEnabled(), so this proves
        // pausing released it.
        assertThrows(IllegalStateException.class, first::getEnabled);
        // The run's end is taken while the screen is paused, and the button is still reset.
        waitFor(() -> text(R.id.F2_PlayPauseButton).equals("PLAY"));
        controller.resume();
        // After resume a new play enables form2.visualizer, which now refers to a newly made
        // instance.
        view(R.id.F2_PlayPauseButton).performClick();
        assertTrue(form2.visualizer.getEnabled());
    }

    @Test
    public void withoutTheRecordPermissionPlayStillPlaysAndStops() throws Exception
    {
        // no visualizer can be made, so there is no waveform
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        recording(workDir, 10, 9000);
        edit("Normal");
        // Without a visualizer, play and stop must still work without touching the waveform.
        assertNull(form2.visualizer);
        view(R.id.F2_PlayPauseButton).performClick();
        assertEquals("STOP", text(R.id.F2_PlayPauseButton));
        view(R.id.F2_PlayPauseButton).performClick();
        waitFor(() -> !app.engine.isProcessing() && !form2.isProcessing());
        assertEquals("PLAY", text(R.id.F2_PlayPauseButton));
    }

    @Test
    public void editingASectionChangesOnlyTheEditedEffect()
    {
        edit("Normal");
        // Only the editor's copy is changed; the stored Normal keeps echo off until a save.
        click(R.id.F2_EchoEffectEnableCB);
        assertTrue(form2.currentEffect.echoEnabled);
        assertFalse(stored("Normal").echoEnabled);
        // The edit icon toggles the section's detail panel; a second click hides it again.
        click(R.id.F2_EchoEffectEditIV);
        assertEquals(View.VISIBLE, view(R.id.F2_EchoEffectLLO1).getVisibility());
        click(R.id.F2_EchoEffectEditIV);
        assertEquals(View.GONE, view(R.id.F2_EchoEffectLLO1).getVisibility());
        drag(R.id.F2_EchoEffectDelaySB, 40);
        drag(R.id.F2_FadeEffectOutSB, 70);
        assertEquals(40, form2.currentEffect.echoDelay);
        assertEquals(70, form2.currentEffect.fadeOut);
        // Reset turns a section off at its reset level
        click(R.id.F2_VolumeEffectEnableCB);
        click(R.id.F2_VolumeEffectResetLLO);
        assertFalse(form2.currentEffect.volumeEnabled || checked(R.id.F2_VolumeEffectEnableCB));
        assertEquals(200, form2.currentEffect.volume);

        // each section keeps its own "restart" choice for the next opening
        click(R.id.F2_EchoEffectRestartCB);
        assertFalse(prefs.getBoolean("echorestart", true));
        // Reopening reads the stored flag: echo shows unchecked, and reverb still shows its
        // default of checked.
        edit("Normal");
        assertFalse(checked(R.id.F2_EchoEffectRestartCB));
        assertTrue(checked(R.id.F2_ReverbEffectRestartCB));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subPresetsArePickedSavedAndDeleted()
    {
        edit("Normal");
        click(R.id.F2_PitchEffectEditIV);
        click(R.id.F2_EchoEffectEditIV);
        Spinner pitch = view(R.id.F2_PitchEffectPresetsSpinner);
        // Selected by the adapter position of the "Child" label; the idle() lets the selection
        // listener load the preset.
        pitch.setSelection(((ArrayAdapter<String>) pitch.getAdapter()).getPosition("Child"));
        idle();
        assertEquals(180, form2.currentEffect.pitch);
        assertEquals(180, progress(R.id.F2_PitchEffectPitchSB));
        // Leaves an unsaved pitch edit, checked again after the echo save rebuilds the spinners.
        drag(R.id.F2_PitchEffectPitchSB, 200);

        // the echo section saved as "Mine": the name of the current preset is warned about
        drag(R.id.F2_EchoEffectDelaySB, 150);
        // The panel's buttons have no ids, so they are found by their label.
        button(view(R.id.F2_EchoEffectLLO1), "Save preset").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView warning = dialog.findViewById(R.id.f2_DLSaveP_OverwriteTV);
        // The dialog opens with the current preset's name, so it warns; typing a new name clears
        // the warning.
        assertEquals("'Default' already exists", warning.getText().toString());
        ((EditText) dialog.findViewById(R.id.f2_DLSaveP_PresetNameET)).setText("Mine");
        assertEquals("", warning.getText().toString());
        TestSupport.click(dialog, R.id.f2_DLSaveP_SaveButton);
        // Stored as six ';'-separated values led by the dragged delay of 150.
        assertEquals("150;100;55;0;100;50", app.presetDb.lookupSetting("ECHO", "Mine"));
        assertEquals("Mine", form2.currentEffect.echoPreset);
        // the spinners are rebuilt; the unsaved pitch edit stays
        assertEquals(200, form2.currentEffect.pitch);
        assertEquals("Mine", ((Spinner) view(R.id.F2_EchoEffectPresetsSpinner)).getSelectedItem());

        button(view(R.id.F2_EchoEffectLLO1), "Delete preset").performClick();
        // The confirmation reuses the f3 dialog layout's Yes button; once confirmed, the row is
        // gone and the section falls back to Default.
        TestSupport.click(ShadowDialog.getLatestDialog(), R.id.f3_dl_YesButton);
        assertNull(app.presetDb.lookupSetting("ECHO", "Mine"));
        assertEquals("Default", form2.currentEffect.echoPreset);
        // Kept so the test can show that deleting Default opens no new dialog and only shows a
        // toast.
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(view(R.id.F2_EchoEffectLLO1), "Delete preset").performClick();
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertEquals("The 'Default' preset is default and cannot be deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEffectIsSavedUnderANameButNotAsNormal()
    {
        edit("Normal");
        click(R.id.F2_ReverseEffectEnableCB);
        click(R.id.F2_SaveEffectButton);
        // Normal is refused: a toast is shown, the dialog stays open and the stored Normal keeps
        // reverse off.
        Dialog dialog = saveEffectAs("Normal");
        assertTrue(dialog.isShowing());
        assertEquals("The 'Normal' effect is default and cannot be modified", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("Normal").reverseEnabled);

        // The same dialog is reused; a valid name closes it, stores the effect, retitles the
        // editor and updates lastEffectClicked.
        saveEffectAs("Backwards");
        assertFalse(dialog.isShowing());
        assertTrue(stored("Backwards").reverseEnabled);
        assertEquals("Editing 'Backwards' effect", text(R.id.F2_TitleTV));
        assertEquals("Backwards", prefs.getString("lastEffectClicked", ""));
        // the saved effect is the new baseline: leaving asks nothing
        form2.onBackPressed();
        assertTrue(form2.isFinishing());
    }

    /** The save-recording dialog: a name typed and Save pressed; the peak of the saved take. */
    private int saveRecordingAs(String name) throws Exception
    {
        // The save-recording dialog uses the presets screen's f1 layout ids.
        click(R.id.F2_SaveRecordingButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.f1_DLSave_RecordingNameET)).setText(name);
        TestSupport.click(dialog, R.id.f1_DLSave_SaveButton);
        // Recordings are saved under sdDir, in a folder named after the current effect.
        File saved = new File(sdDir + "/" + form2.currentEffect.name + "/" + name + ".wav");
        // The save runs in the background, so this waits for the busy flag to clear and the file
        // to appear.
        waitFor(() -> !form2.busy && saved.exists());
        int peak = 0;
        // The peak is the largest absolute sample in the saved take.
        for (short s : samples(read(saved))) peak = Math.max(peak, Math.abs(s));
        return peak;
    }

    @Test
    public void aRecordingIsSavedWithTheCurrentEditsButNotUnderABlankName() throws Exception
    {
        recording(workDir, 0.5, 16000);
        edit("Normal");
        click(R.id.F2_VolumeEffectEnableCB);
        drag(R.id.F2_VolumeEffectVolumeSB, 50);
        click(R.id.F2_SaveRecordingButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.f1_DLSave_RecordingNameET)).setText(" \t ");
        TestSupport.click(dialog, R.id.f1_DLSave_SaveButton);
        assertEquals("enter a filename", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(form2.busy || new File(sdDir + "/Normal").exists());

        // the tone's peak of 16000 is rendered at half volume
        assertEquals(8000, saveRecordingAs("half"), 400);
        // The last name used is remembered for the next save dialog.
        assertEquals("half", prefs.getString("lastSaveAs", ""));
    }

    @Test
    public void aFreshRobotSectionPlaysAVoiceMadeWithMacesCarrier() throws Exception
    {
        recording(workDir, 0.5, 9000);
        edit("Chipmunk");
        // a seeded effect with no robot preset of its own is on the first one, Mace, and its carrier is copied
        assertEquals("Mace", ((Spinner) view(R.id.F2_RobotEffectPresetsSpinner)).getSelectedItem());
        // The carrier's raw resource is found by the name lookupCarrierName gives for Mace, and
        // opening the editor copied it byte for byte to carrier.wav.
        int id = app.getResources().getIdentifier(AudioFileUtils.lookupCarrierName("Mace"), "raw", app.getPackageName());
        try (InputStream mace = app.getResources().openRawResource(id)) {
            assertArrayEquals(mace.readAllBytes(), read(new File(workDir + "/carrier.wav")));
        }
        click(R.id.F2_RobotEffectEnableCB);
        view(R.id.F2_PlayPauseButton).performClick();
        waitFor(() -> text(R.id.F2_PlayPauseButton).equals("PLAY"));
        // Exactly one run finished, with the robot section on.
        assertEquals(1, runs);
        double energy = 0;
        short[] voiced = samples(read(new File(workDir + "/robotfinal.wav")));
        // Squares are summed in a double because a single 32767 squared is about 1.07e9, so an int
        // sum of a few samples would overflow.
        for (short s : voiced) energy += (double) s * s;
        // An RMS above 500 shows the robot output is not silent.
        assertTrue(voiced.length > 0 && Math.sqrt(energy / voiced.length) > 500);
    }

    @Test
    public void theEchoDefaultsOfASeededEffectLoadItsPreset()
    {
        edit("Cave");
        // Cave's echo section opens on its stored preset.
        assertEquals("Twilight zone 2", ((Spinner) view(R.id.F2_EchoEffectPresetsSpinner)).getSelectedItem());
        drag(R.id.F2_EchoEffectDelaySB, 40);
        drag(R.id.F2_EchoEffectDryWetSB, 90);
        // Defaults restores the selected preset's values, undoing both drags; the expected values
        // follow the order of the bars array.
        click(R.id.F2_EchoEffectDefaultsB);
        int[] bars = {R.id.F2_EchoEffectDelaySB, R.id.F2_EchoEffectAmountSB, R.id.F2_EchoEffectFeedBackSB,
                R.id.F2_EchoEffectPanSB, R.id.F2_EchoEffectLowCutSB, R.id.F2_EchoEffectDryWetSB};
        int[] preset = {213, 86, 85, 100, 100, 50};
        for (int i = 0; i < bars.length; i++) assertEquals(preset[i], progress(bars[i]));
        assertEquals(213, form2.currentEffect.echoDelay);
    }

    @Test
    public void theEqBarsTakeTheEqualizersRangeAndAMovedBarChangesTheOutput() throws Exception
    {
        // the first run stored the device equalizer's band frequencies and level range (+-1500 mB)
        assertArrayEquals(new float[]{60, 230, 910, 3600, 14000, 0}, SoundDatabaseHelper.getEqFrequencies(app.presetDb.database), 0);
        recording(workDir, 0.5, 2000);
        edit("Normal");
        // Max 3000 is twice the 1500 mB range, and progress 1500 is the flat 0 level.
        assertEquals(3000, ((SeekBar) view(R.id.F2_NBandEffectSB1)).getMax());
        assertEquals(1500, progress(R.id.F2_NBandEffectSB1));
        // EQ is turned on so that both saved takes pass through it.
        click(R.id.F2_NBandEffectEnableCB);
        int flat = saveRecordingAs("flat");
        assertEquals(2000, flat, 100);
        // the 230 Hz band raised by 15 dB lifts the 330 Hz take
        drag(R.id.F2_NBandEffectSB1, 3000);
        // 15 dB is about 5.6 times the amplitude, so more than twice the flat peak leaves room for
        // the rest of the mix.
        assertTrue(saveRecordingAs("raised") > 2 * flat);
    }

    @Test
    public void helpShowsTheTextOfTheIndexItIsGiven()
    {
        edit("Normal");
        int[] helpViews = {R.id.F2_EchoEffectAdvancedTV, R.id.F2_ReverbEffectAdvancedTV, R.id.F2_FlangerEffectAdvancedTV, R.id.F2_PhaserEffectAdvancedTV};
        int[] pages = {R.string.help_5, R.string.help_6, R.string.help_7, R.string.help_8};
        for (int i = 0; i < 4; i++) {
            click(helpViews[i]);
            Intent intent = shadowOf(form2).getNextStartedActivity();
            assertEquals(Help.class.getName(), intent.getComponent().getClassName());
            // The help index is 5 plus the section's position in this list, and the Help screen
            // built from that intent shows the matching string.
            assertEquals(5 + i, intent.getIntExtra("helpindex", 0));
            Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
            assertEquals(app.getString(pages[i]), ((TextView) help.findViewById(R.id.help_TextTV)).getText().toString());
        }
    }

    @Test
    public void theRecordingsListOpensWithTheExtrasItReads()
    {
        edit("Normal");
        click(R.id.bottomMenuRecordingsButton);
        ShadowActivity.IntentForResult started = shadowOf(form2).getNextStartedActivityForResult();
        assertEquals(Form3_RecordingsList.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(sdDir, started.intent.getStringExtra("sddir"));
        assertEquals(800, started.intent.getIntExtra("screenheightpx", 0));
        // Started for a result with request code 1, carrying sdDir and the screen height passed
        // into the editor.
        assertEquals(1, started.requestCode);
    }

    @Test
    public void leavingAsksOnlyAfterARealChangeAndItsSaveSaves()
    {
        edit("Canyon");
        // Canyon is opened with nothing changed, so back leaves at once.
        form2.onBackPressed();
        assertTrue(form2.isFinishing());

        // a change undone is no change
        edit("Canyon");
        click(R.id.F2_EchoEffectEnableCB);
        click(R.id.F2_EchoEffectEnableCB);
        // Kept so the test can show that back opened no prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        form2.onBackPressed();
        assertTrue(form2.isFinishing());
        assertSame(before, ShadowDialog.getLatestDialog());

        edit("Canyon");
        drag(R.id.F2_EchoEffectDelaySB, 90);
        form2.onBackPressed();
        // A real change makes back prompt instead of finishing.
        assertFalse(form2.isFinishing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Effect: Canyon", ((TextView) prompt.findViewById(R.id.f2_dl2_TitleTV)).getText().toString());
        // The prompt's Save opens the save-effect dialog; saving under Canyon is allowed, unlike
        // Normal.
        TestSupport.click(prompt, R.id.f2_dl_SaveButton);
        saveEffectAs("Canyon");
        assertEquals(90, stored("Canyon").echoDelay);
        // After the save, the stored effect is the new baseline, so back leaves without a prompt.
        form2.onBackPressed();
        assertTrue(form2.isFinishing());
    }

    // ---- rules

    @Test
    public void everySectionsValuesRoundTripThroughSaveAndReload() throws Exception
    {
        edit("Normal");
        int[] enables = {R.id.F2_VolumeEffectEnableCB, R.id.F2_SilenceEffectEnableCB, R.id.F2_StereoEffectEnableCB, R.id.F2_FadeEffectEnableCB,
                R.id.F2_TrembleEffectEnableCB, R.id.F2_RobotEffectEnableCB, R.id.F2_RobotEffectNormCB, R.id.F2_ReverseEffectEnableCB, R.id.F2_NBandEffectEnableCB, R.id.F2_PitchEffectEnableCB,
                R.id.F2_EchoEffectEnableCB, R.id.F2_ReverbEffectEnableCB, R.id.F2_FlangerEffectEnableCB, R.id.F2_PhaserEffectEnableCB, R.id.F2_ChorusEffectEnableCB};
        // Every enable box starts unchecked on Normal, so one click each turns them all on.
        for (int id : enables) click(id);
        int[] bars = {R.id.F2_VolumeEffectVolumeSB, R.id.F2_SilenceEffectInSB, R.id.F2_SilenceEffectOutSB, R.id.F2_StereoEffectStereoSB,
                R.id.F2_FadeEffectInSB, R.id.F2_FadeEffectOutSB, R.id.F2_TrembleEffectTrembleSB, R.id.F2_TrembleEffectStrengthSB,
                R.id.F2_RobotEffectBandsSB, R.id.F2_RobotEffectLengthSB, R.id.F2_NBandEffectSB0, R.id.F2_NBandEffectSB9, R.id.F2_PitchEffectPitchSB,
                R.id.F2_SpeedEffectSpeedSB, R.id.F2_EchoEffectDelaySB, R.id.F2_EchoEffectAmountSB, R.id.F2_EchoEffectFeedBackSB,
                R.id.F2_EchoEffectPanSB, R.id.F2_EchoEffectLowCutSB, R.id.F2_EchoEffectDryWetSB, R.id.F2_ReverbEffectPreDelaySB,
                R.id.F2_ReverbEffectDecaySB, R.id.F2_ReverbEffectHighCutSB, R.id.F2_ReverbEffectLowCutSB, R.id.F2_ReverbEffectDryWetSB,
                R.id.F2_ReverbEffectRoomSizeSB, R.id.F2_FlangerEffectDelaySB, R.id.F2_FlangerEffectModulatorSB, R.id.F2_FlangerEffectFeedBackSB,
                R.id.F2_FlangerEffectDepthSB, R.id.F2_PhaserEffectDelaySB, R.id.F2_PhaserEffectModulatorSB, R.id.F2_PhaserEffectFeedBackSB,
                R.id.F2_PhaserEffectDepthSB, R.id.F2_PhaserEffectDryWetSB, R.id.F2_PhaserEffectStagesSB, R.id.F2_ChorusEffectDelaySB,
                R.id.F2_ChorusEffectDepthSB, R.id.F2_ChorusEffectDryWetSB};
        int[] values = new int[bars.length];
        for (int i = 0; i < bars.length; i++) {
            // Each bar gets max minus 1 minus its index, but never less than 1; for example a bar
            // with max 100 at index 3 gets 96, so values are not all at the max.
            values[i] = Math.max(1, ((SeekBar) view(bars[i])).getMax() - 1 - i);
            drag(bars[i], values[i]);
        }
        click(R.id.F2_SaveEffectButton);
        saveEffectAs("Everything");
        EffectSettings edited = form2.currentEffect;

        edit("Everything");
        for (int id : enables) assertTrue(checked(id));
        for (int i = 0; i < bars.length; i++) assertEquals(values[i], progress(bars[i]));
        // Reopening must restore every checkbox, every bar and every stored field of the saved
        // effect.
        assertSameEffect(edited, form2.currentEffect);
    }

    @Test
    public void aChangeWhilePlayingRestartsTheRunOnlyWhenItsSectionSaysSo() throws Exception
    {
        // long enough that the run is still going when the slider is let go
        recording(workDir, 60, 9000);
        edit("Normal");
        click(R.id.F2_EchoEffectEnableCB);
        view(R.id.F2_PlayPauseButton).performClick();
        // Restart is on by default, so letting go of the slider restarts the run; the restarted
        // run and its replacement both finish, giving 2.
        drag(R.id.F2_EchoEffectDelaySB, 60);
        waitFor(() -> text(R.id.F2_PlayPauseButton).equals("PLAY"));
        assertEquals(2, runs);

        // with the section's restart off, the value only goes to the running engine
        click(R.id.F2_EchoEffectRestartCB);
        // The count is reset so that only this play is counted.
        runs = 0;
        view(R.id.F2_PlayPauseButton).performClick();
        drag(R.id.F2_EchoEffectDelaySB, 80);
        waitFor(() -> text(R.id.F2_PlayPauseButton).equals("PLAY"));
        // With restart off there is one run only, yet the editor's copy still takes the new 80.
        assertEquals(1, runs);
        assertEquals(80, form2.currentEffect.echoDelay);
    }
}
