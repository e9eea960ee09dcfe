/*
 * Drives the presets screen through Robolectric the way a user would: start() grants the
 * permissions, sets up the fake media store and builds the activity, and the tests then tap list
 * rows found by their effect name. Each test checks what comes back: dialogs, toasts, popups,
 * started intents, preferences, and files under the private work folder and the external save
 * folder. The fields controller, form1 and media are set by start() and shared by the helpers.
 * Tests that check a restart end the activity with pause, stop and destroy, then call start()
 * again in the same test. close() runs after every test and stops any engine playback, so no
 * worker thread carries into the next test.
 */
package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.click;
import static com.brinotia.vclib.TestSupport.idle;
import static com.brinotia.vclib.TestSupport.mediaStore;
import static com.brinotia.vclib.TestSupport.recording;
import static com.brinotia.vclib.TestSupport.text;
import static com.brinotia.vclib.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinotia.vclib.Dialogs.RecorderDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The presets screen as the program joins it: Form1_PresetsList over the engine and the seeded database. */
@RunWith(RobolectricTestRunner.class)
public class Form1Test
{
    /**
     * The order matters: the request is compared with this array as a whole, and the result array
     * {0, -1, 0} fed back in the first test is matched to it by position, so -1 (denied) falls on
     * RECORD_AUDIO.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The private folder the screen works in; recordings made by TestSupport.recording and the
     * engine's per-effect working copies are looked for under it.
     */
    private final String workDir = app.getFilesDir() + "/voicechanger/ringtones";
    /**
     * The external folder where saved voices land, one subfolder per effect; the intents to the
     * editor, recordings list and recorder are expected to carry it as "sddir".
     */
    private final String sdDir = Environment.getExternalStorageDirectory() + "/voicechanger/ringtones";
    /**
     * Kept so a test can drive the lifecycle itself, for example pausing and stopping before a
     * result arrives from another screen.
     */
    private ActivityController<Form1_PresetsList> controller;
    private Form1_PresetsList form1;
    /**
     * The rows the screen writes to the media store; the save test reads what was inserted and the
     * delete test checks that the row is removed.
     */
    private TestSupport.MediaRows media;

    /**
     * form1 stays null in the first test, which builds its own activity, and engine is null after
     * a back press has closed it; both cases skip the stop.
     */
    @After
    public void close()
    {
        // leaves no engine worker running into the next test
        if (form1 != null && form1.engine != null) {
            form1.engine.stopProcessing(false);
            // stopProcessing only asks the worker to end, so this polls until it reports it has
            // stopped.
            waitFor(() -> !form1.engine.isProcessing());
        }
    }

    /** Starts the screen as a user who grants what it asks for. */
    private Form1_PresetsList start()
    {
        // Granted before the activity is built, so its permission check at creation finds
        // everything granted and asks for nothing.
        shadowOf(app).grantPermissions(PERMISSIONS);
        media = mediaStore();
        // setup() takes the activity through create, start, resume and making it visible, so its
        // list is filled before the test reads it.
        controller = Robolectric.buildActivity(Form1_PresetsList.class).setup();
        form1 = controller.get();
        return form1;
    }

    private ListView list()
    {
        return form1.findViewById(R.id.listView1);
    }

    private List<String> names()
    {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than the row views, so effects scrolled out of view are
        // counted too.
        for (int i = 0; i < list().getCount(); i++) names.add(((EffectSettings) list().getItemAtPosition(i)).name);
        return names;
    }

    /** The list's row of an effect, scrolled into view. */
    private View row(String name)
    {
        ListView list = list();
        // Only rows that have been laid out are child views, so the list is first scrolled to the
        // effect's position and the looper is idled to lay it out; only then are the visible
        // children searched by their name text.
        list.setSelection(names().indexOf(name));
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.f1_LV_PresetTV))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The line segments a view draws. */
    private static int segments(View view)
    {
        // A one-element array, because the anonymous Canvas can only change a captured variable
        // through a final reference.
        int[] floats = {0};
        view.draw(new Canvas()
        {
            @Override public void drawLines(float[] pts, Paint paint) { floats[0] += pts.length; }
            @Override public void drawLines(float[] pts, int offset, int count, Paint paint) { floats[0] += count; }
        });
        // Each segment takes four floats (x0, y0, x1, y1), so for example 4092 floats counted
        // means 1023 segments.
        return floats[0] / 4;
    }


    @Test
    public void startAsksForPermissionsAndExplainsADenial()
    {
        // nothing granted yet, and writing system settings not allowed
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // Built directly rather than through start(), so no runtime permission has been granted
        // and the request can be observed.
        Form1_PresetsList screen = Robolectric.buildActivity(Form1_PresetsList.class).setup().get();
        assertEquals("Normal", ((EffectSettings) ((ListView) screen.findViewById(R.id.listView1)).getItemAtPosition(0)).name);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The same request code 1 is passed back with the results further down.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // system settings can't be granted at run time: the dialog explains, then opens the settings screen
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This app needs to modify system settings", text(dialog, R.id.f2_dl2_PermissionTV));
        click(dialog, R.id.f2_dl2_OkButton);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals(200, settings.requestCode);

        // a denial is explained, and the permissions are asked for again once the user has read it
        screen.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1, 0});
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.f2_dl2_PermissionTV).startsWith("This app needs all permissions"));
        click(dialog, R.id.f2_dl2_OkButton);
        // A different request object shows that the permissions were asked for a second time, not
        // just left as the first request.
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void listsTheSeededPresetsAndSortsThemBothWays()
    {
        start();
        // Nothing is requested because start() granted every permission before the activity was
        // built.
        assertNull(shadowOf(form1).getLastRequestedPermission()); // all granted: nothing to ask
        List<String> names = names();
        assertEquals("Normal", names.get(0));
        // "Normal" stays pinned at the top; only the rest are expected in case-insensitive A to Z
        // order.
        List<String> seeded = new ArrayList<>(names.subList(1, names.size()));
        assertTrue(seeded.containsAll(Arrays.asList("Canyon", "Chipmunk", "Robotron", "Vader")));
        List<String> az = new ArrayList<>(seeded);
        Collections.sort(az, String.CASE_INSENSITIVE_ORDER);
        assertEquals(az, seeded);
        assertEquals("Canyon", text(row("Canyon"), R.id.f1_LV_PresetTV));

        Button sort = form1.findViewById(R.id.bottomMenuSortButton);
        // The up arrow marks A to Z order and the down arrow Z to A; a click flips the order, and
        // "Normal" still stays first.
        assertEquals("SORT \u2191", sort.getText().toString());
        sort.performClick();
        assertEquals("SORT \u2193", sort.getText().toString());
        Collections.reverse(az);
        assertEquals("Normal", names().get(0));
        assertEquals(az, names().subList(1, names().size()));

        // the order is kept for the next start
        controller.pause().stop().destroy();
        // A new activity instance, so the descending order and the button's arrow here can only
        // come from stored state.
        start();
        assertEquals("SORT \u2193", ((Button) form1.findViewById(R.id.bottomMenuSortButton)).getText().toString());
        assertEquals(az, names().subList(1, names().size()));
    }

    @Test
    public void tappingAPresetPlaysTheRecordingWithItAndTappingAgainStops() throws IOException
    {
        // A 60 s take keeps playback running long enough for the second tap to find it still
        // playing.
        recording(workDir, 60, 9000);
        start();
        // Removed so that the file existing at the end of the test proves the engine made a new
        // working copy.
        new File(workDir + "/Canyon/temprecording.wav").delete();
        View name = row("Canyon").findViewById(R.id.f1_LV_PresetTV);
        // The row's visualizer container is stored as a tag on its name view; the waveform and
        // seek bar are added into it.
        RelativeLayout visualizer = (RelativeLayout) name.getTag(R.id.tagVisualizerLLO);
        name.performClick();
        // the engine runs on the recording with Canyon, and the row shows the playback waveform
        // and progress
        assertTrue(form1.engine.isProcessing());
        assertSame(form1.waveformView, visualizer.getChildAt(0));
        assertTrue(visualizer.getChildAt(1) instanceof SeekBar);
        assertEquals("Canyon", prefs.getString("lastEffectClicked", ""));
        // each capture is drawn alone: a shorter one leaves nothing of a longer one before it
        form1.waveformView.setWaveData(new byte[1024]);
        // Consecutive bytes are joined by lines, so a 1024-byte capture draws 1023 segments. The
        // 256-byte capture after it must draw 255; any more would mean lines from the longer
        // capture were left over.
        assertEquals(1023, segments(form1.waveformView));
        form1.waveformView.setWaveData(new byte[256]);
        assertEquals(255, segments(form1.waveformView));

        // tapping again (the 60 s take is still being played) stops
        name.performClick();
        // Stopping removes both the waveform and the seek bar from the row.
        assertEquals(0, visualizer.getChildCount());
        waitFor(() -> !form1.engine.isProcessing());
        // the engine's working copy of the take was made in Canyon's folder
        assertTrue(new File(workDir + "/Canyon/temprecording.wav").exists());
    }

    @Test
    public void withoutARecordingATapShowsTheTooltip()
    {
        // No recording is made before starting, so a tap has nothing to play and the screen shows
        // the tooltip instead.
        start();
        row("Canyon").findViewById(R.id.f1_LV_PresetTV).performClick();
        idle();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        // The tooltip text is padded with two spaces on each side, and the comparison is exact.
        assertEquals("  Click to record!  ", text(tip.getContentView(), R.id.toolTipTV));
        assertFalse(form1.engine.isProcessing());
    }

    @Test
    public void aRobotPresetCopiesItsCarrierSoundFirst() throws IOException
    {
        recording(workDir, 0.5, 9000);
        start();
        row("Automata").findViewById(R.id.f1_LV_PresetTV).performClick();
        // The whole robot pass has to finish before its output file can be checked.
        waitFor(() -> !form1.engine.isProcessing());
        // the carrier named for Automata's robot preset is copied out of the raw resources, and the
        // engine's robot pass leaves its result in Automata's folder
        String carrier = AudioFileUtils.lookupCarrierName("Automata");
        // The carrier's name is looked up as a raw resource, and its bytes must match the copy in
        // the work folder exactly.
        int id = app.getResources().getIdentifier(carrier, "raw", app.getPackageName());
        try (InputStream raw = app.getResources().openRawResource(id)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(workDir + "/" + carrier).toPath()));
        }
        // More than 44 bytes means more than a canonical WAV header, so the file holds samples.
        assertTrue(new File(workDir + "/Automata/robotfinal.wav").length() > 44);
    }

    @Test
    public void savesTheVoiceUnderANameWithItsMediaFlagsButNotUnderABlankName() throws IOException
    {
        recording(workDir, 0.5, 9000);
        start();
        row("Canyon").findViewById(R.id.f1_LV_SaveTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.f1_DLSave_RecordingNameET);
        // A name of only spaces counts as blank. It is refused with a toast, the dialog stays
        // open, no save starts and no folder is created.
        name.setText("  ");
        dialog.findViewById(R.id.f1_DLSave_SaveButton).performClick();
        assertEquals("enter a filename", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(form1.busy || new File(sdDir + "/Canyon").exists());

        name.setText("My ring");
        ((CheckBox) dialog.findViewById(R.id.f1_DLSave_RingToneCB)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.f1_DLSave_AlarmCB)).setChecked(true);
        dialog.findViewById(R.id.f1_DLSave_SaveButton).performClick();
        // The save runs off the main thread: busy is set as soon as the button is clicked and
        // cleared when the save is done.
        assertTrue(form1.busy);
        waitFor(() -> !form1.busy);

        File saved = new File(sdDir + "/Canyon/My ring.wav");
        assertTrue(saved.length() > 44);
        assertEquals("file saved to: " + saved, ShadowToast.getTextOfLatestToast());
        // The first inserted row is the saved file. Its columns follow the media store's names,
        // and the two checked boxes set is_ringtone and is_alarm while the other two flags stay
        // false.
        ContentValues values = media.rows.get(0);
        assertEquals(saved.getAbsolutePath(), values.getAsString("_data"));
        assertEquals("My ring", values.getAsString("title"));
        assertTrue(values.getAsBoolean("is_ringtone") && values.getAsBoolean("is_alarm"));
        assertFalse(values.getAsBoolean("is_notification") || values.getAsBoolean("is_music"));
    }

    @Test
    public void deletesAPresetWithItsRecordings() throws IOException
    {
        recording(workDir, 0.5, 9000);
        start();
        // a recording saved under Chipmunk, with its media store entry
        File squeak = new File(sdDir + "/Chipmunk/squeak.wav");
        squeak.getParentFile().mkdirs();
        // A file and a matching media row are planted, so the delete dialog should count one
        // recording and remove both.
        Files.write(squeak.toPath(), new byte[100]);
        ContentValues entry = new ContentValues();
        entry.put("_data", squeak.getPath());
        media.rows.add(entry);
        row("Chipmunk").findViewById(R.id.f1_LV_PresetTV).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete effect 'Chipmunk'?", text(dialog, R.id.f3_dl_DeleteTextTV));
        assertEquals("1 recording(s) will be deleted", text(dialog, R.id.f3_dl_DeleteTextTV2));
        click(dialog, R.id.f3_dl_YesButton);

        assertFalse(names().contains("Chipmunk"));
        assertFalse(new File(sdDir + "/Chipmunk").exists());
        assertTrue(media.rows.isEmpty());
        // gone from the database too: an unknown name reads as a fresh "Normal"
        assertEquals("Normal", form1.presetDb.getSoundEffect("Chipmunk").name);
    }

    @Test
    public void normalIsNeverDeleted() throws IOException
    {
        recording(workDir, 0.5, 9000);
        start();
        row("Normal").findViewById(R.id.f1_LV_PresetTV).performLongClick();
        assertEquals("The 'Normal' effect is default and cannot be deleted", ShadowToast.getTextOfLatestToast());
        // No dialog was shown in this test at all, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(names().contains("Normal"));
    }

    @Test
    public void opensTheEditorRecordingsAndRecorderWithTheirExtrasAndRefreshesOnReturn() throws IOException
    {
        recording(workDir, 0.5, 9000);
        // a start after the first one measures the screen as well
        start();
        controller.pause().stop().destroy();
        start();
        // The real display height is what the screen is expected to pass on as "screenheightpx".
        Point screen = new Point();
        form1.getWindowManager().getDefaultDisplay().getRealSize(screen);
        row("Cave").findViewById(R.id.f1_LV_EditTV).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(form1).getNextStartedActivityForResult();
        assertEquals(Form2_Effects.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1, editor.requestCode);
        assertEquals("Cave", editor.intent.getStringExtra("effectname"));
        assertEquals(workDir + "/originalrecording.wav", editor.intent.getStringExtra("recordedwavpath"));
        assertEquals(workDir + "/carrier.wav", editor.intent.getStringExtra("carrierwavpath"));
        assertEquals(sdDir, editor.intent.getStringExtra("sddir"));
        // A counter of 1 is expected on this first opening of the editor.
        assertEquals(1, editor.intent.getIntExtra("form2cntr", 0));
        assertEquals(screen.y, editor.intent.getIntExtra("screenheightpx", 0));

        // the editor saves a new effect; back on the list it is shown
        controller.pause().stop();
        EffectSettings mine = new EffectSettings();
        mine.name = "Cave dweller";
        SoundDatabaseHelper.saveSoundEffect(mine, form1.presetDb.database);
        // Even a cancelled result leads to the list being read again from the database, which is
        // why the new effect shows up after resuming.
        shadowOf(form1).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        assertTrue(names().contains("Cave dweller"));

        form1.findViewById(R.id.bottomMenuRecordingsButton).performClick();
        Intent recordings = shadowOf(form1).getNextStartedActivityForResult().intent;
        assertEquals(Form3_RecordingsList.class.getName(), recordings.getComponent().getClassName());
        assertEquals(sdDir, recordings.getStringExtra("sddir"));
        assertEquals(screen.y, recordings.getIntExtra("screenheightpx", 0));

        form1.findViewById(R.id.topMenuLL).performClick();
        Intent recorder = shadowOf(form1).getNextStartedActivityForResult().intent;
        assertEquals(RecorderDialog.class.getName(), recorder.getComponent().getClassName());
        assertEquals(workDir, recorder.getStringExtra("workdir"));
        assertEquals(sdDir, recorder.getStringExtra("sddir"));
        assertEquals("originalrecording", recorder.getStringExtra("recordedwav"));
        // The recorder is also handed the work folder, the name to record under and a buffer size
        // of 2048.
        assertEquals(2048, recorder.getIntExtra("buffersize", 0));
    }

    @Test
    public void aNewRecordingFromTheRecorderIsPlayedWithTheSelectedPreset() throws IOException
    {
        recording(workDir, 0.5, 9000);
        start();
        // Helium becomes the selected effect, and the new take is expected to be played with it.
        row("Helium").findViewById(R.id.f1_LV_PresetTV).performClick();
        waitFor(() -> !form1.engine.isProcessing());
        form1.findViewById(R.id.topMenuLL).performClick();
        Intent recorder = shadowOf(form1).getNextStartedActivityForResult().intent;

        // the recorder leaves a new take and returns its length
        controller.pause().stop();
        // A longer 1.5 s take replaces the first, and Helium's working copy is deleted so that its
        // return proves it was made again.
        recording(workDir, 1.5, 9000);
        File working = new File(workDir + "/Helium/temprecording.wav");
        working.delete();
        // The length arrives in nanoseconds: 1500_000_000 ns is 1.5 s, and the assertion below
        // expects it stored as 1500 ms.
        shadowOf(form1).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("time", 1500_000_000L).putExtra("distortion", 0));
        controller.restart().resume();

        assertEquals(1500f, prefs.getFloat("recordingLength", 0), 0.1f);
        // Helium's row plays the new take at once: the engine's working copy of it is made again
        waitFor(() -> working.length() >= 44100 * 4 * 1.5);
        assertEquals("Helium", form1.visualizerContainer.getTag(R.id.tagEffectName));

        // a voice made from typed text comes back at 16 kHz: the engine is switched to that rate
        form1.findViewById(R.id.topMenuLL).performClick();
        // Opening the recorder again is followed by waiting for playback to end before the next
        // result is delivered.
        waitFor(() -> !form1.engine.isProcessing());
        controller.pause().stop();
        shadowOf(form1).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("istts", true));
        // The "istts" result marks a voice made from typed text, and the engine's track is
        // expected to be reopened at 16000 Hz.
        assertEquals(16000, form1.engine.audioTrack.getSampleRate());
    }

    @Test
    public void fontsAndColoursAreAppliedAndKeptAcrossRestarts()
    {
        start();
        form1.findViewById(R.id.bottomMenuSettingsButton).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.f1_PopUpMenu_FontsLLO).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // list rows: red text
        Spinner textColor = dialog.findViewById(R.id.f1_DLFont_TextColorSP);
        textColor.setSelection(position(textColor, "Red"));
        idle();
        // buttons: italic text on a red background
        dialog.findViewById(R.id.f1_DLFont_ButtonsRB).performClick();
        Spinner style = dialog.findViewById(R.id.f1_DLFont_TextStyleSP);
        // The style spinner's positions are taken to match the Typeface constants, so
        // Typeface.ITALIC serves as a position.
        style.setSelection(Typeface.ITALIC);
        Spinner bg = dialog.findViewById(R.id.f1_DLFont_BGColorSP);
        bg.setSelection(position(bg, "Red"));
        idle();
        click(dialog, R.id.f1_DLFont_OkButton);

        int red = app.getResources().getColor(R.color.Red);
        assertEquals(red, ((TextView) row("Canyon").findViewById(R.id.f1_LV_PresetTV)).getCurrentTextColor());
        assertEquals(Typeface.ITALIC, ((TextView) form1.findViewById(R.id.topMenuRecordTV)).getTypeface().getStyle());

        controller.pause().stop().destroy();
        // A new activity instance: the red row text and the italic button text must come from
        // stored settings.
        start();
        assertEquals(red, ((TextView) row("Canyon").findViewById(R.id.f1_LV_PresetTV)).getCurrentTextColor());
        assertEquals(Typeface.ITALIC, ((TextView) form1.findViewById(R.id.topMenuRecordTV)).getTypeface().getStyle());
        assertEquals(Typeface.ITALIC, ((Button) form1.findViewById(R.id.bottomMenuSortButton)).getTypeface().getStyle());
    }

    /**
     * Each spinner item is a String array with the colour's name at index 0; a name that is not in
     * the spinner fails the test.
     */
    private static int position(Spinner spinner, String colorName)
    {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((String[]) spinner.getItemAtPosition(i))[0].equals(colorName)) return i;
        }
        throw new AssertionError(colorName);
    }

    @Test
    public void thePrivacyPolicyEntryOpensItsPage()
    {
        start();
        prefs.edit().putBoolean("isTablet", true).apply();
        form1.findViewById(R.id.bottomMenuSettingsButton).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // the buy entry belongs to the trial build only
        assertEquals(View.GONE, menu.findViewById(R.id.f1_PopUpMenu_BuyLLO).getVisibility());
        menu.findViewById(R.id.f1_PopUpMenu_PrivacyLLO).performClick();
        // The policy page is opened with a plain start, not for a result, so the next started
        // activity is read.
        Intent page = shadowOf(form1).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://policies.example/privacy/vcprivacypolicy.htm", page.getDataString());
    }

    @Test
    public void backClosesTheEngineAndDatabaseOnceTheEngineIsDone() throws IOException
    {
        // A 60 s take keeps the engine busy when back is pressed.
        recording(workDir, 60, 9000);
        start();
        // Held here because the screen sets its own engine field to null once it has closed.
        VoiceChangerActivity engine = form1.engine;
        row("Canyon").findViewById(R.id.f1_LV_PresetTV).performClick();
        // while the engine plays, the exit waits for it to report back
        form1.onBackPressed();
        assertFalse(form1.isFinishing());
        waitFor(form1::isFinishing);
        // Once finished, the engine is dropped, its settings database is closed and its native
        // wrapper is cleared.
        assertNull(form1.engine);
        assertFalse(engine.settings.database.isOpen());
        assertNull(engine.jniWrapper);
    }

    @Test
    public void backIsIgnoredWhileASaveRuns() throws IOException
    {
        recording(workDir, 0.5, 9000);
        start();
        row("Canyon").findViewById(R.id.f1_LV_SaveTV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.f1_DLSave_RecordingNameET)).setText("late");
        dialog.findViewById(R.id.f1_DLSave_SaveButton).performClick();
        assertTrue(form1.busy);
        // A back press is ignored while busy is true, so the save is not cut off.
        form1.onBackPressed();
        assertFalse(form1.isFinishing());
        waitFor(() -> !form1.busy);
        assertTrue(new File(sdDir + "/Canyon/late.wav").exists());
        // With the save done and nothing playing, back finishes straight away and releases the
        // engine.
        form1.onBackPressed();
        assertTrue(form1.isFinishing());
        assertNull(form1.engine);
    }
}
