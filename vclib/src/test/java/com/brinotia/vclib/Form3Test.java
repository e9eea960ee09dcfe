/*
 * Robolectric tests for the recordings list. Three sine-tone WAV files are written under sdDir in
 * two effect folders, with set sizes and modification times, so that each sort gives a known
 * order. start() launches the screen with the extras the presets screen passes. Helpers build list
 * rows through the adapters, tap folders by name, and read the file order as a string of first
 * letters. Preferences persist between activity instances within a test, and the tests that keep
 * the splitter, the sort or the tip count across visits rely on that.
 */
package com.brinotia.vclib;

import static com.brinotia.vclib.TestSupport.idle;
import static com.brinotia.vclib.TestSupport.mediaStore;
import static com.brinotia.vclib.TestSupport.sine;
import static com.brinotia.vclib.TestSupport.text;
import static com.brinotia.vclib.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.vclib.CustomViews.SplitPaneLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Form3Test
{
    /**
     * The same application context backs the screen, its content resolver and the database opened
     * in the folder-delete test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    // Where Form1_PresetsList keeps the recordings saved under each effect's name.
    private final String sdDir = Environment.getExternalStorageDirectory() + "/voicechanger/ringtones";
    /**
     * Set by recordings() before each test; their order by name, size and time is chosen so each
     * sort gives a different string.
     */
    private File a, b, c;

    /** Paths whose media rows the screen asked to delete. */
    private ArrayList<String> mediaDeletes()
    {
        ArrayList<String> paths = new ArrayList<>();
        // The shadow resolver records each delete; the first selection argument of each is taken
        // as the file's path.
        for (ShadowContentResolver.DeleteStatement d : shadowOf(context.getContentResolver()).getDeleteStatements()) {
            paths.add(d.getSelectionArgs()[0]);
        }
        return paths;
    }

    /** Recordings under "Normal" and "Canyon": names a<b<c, sizes c<b<a, times b<a<c. */
    @Before
    public void recordings() throws Exception
    {
        // the device's media index as these deletes meet it: no row is indexed, so a delete removes none
        mediaStore();
        // The parsed dates put b first, then a, then c in time.
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yy");
        // Frames of 2000, 3000 and 1000 make a the largest file and c the smallest.
        b = wav(sdDir + "/Normal/b.wav", 2000, day.parse("12/15/22").getTime());
        a = wav(sdDir + "/Canyon/a.wav", 3000, day.parse("01/10/23").getTime());
        c = wav(sdDir + "/Canyon/c.wav", 1000, day.parse("11/01/23").getTime());
    }

    /** A mono 16-bit sine tone of `frames` samples. */
    private static File wav(String path, int frames, long time) throws IOException
    {
        // 8000 Hz mono 440 Hz tone; the file length grows with frames, so the size order follows
        // the frame counts.
        File f = write(path, TestSupport.wav(8000, 1, sine(8000, 1, frames, 440, 8000)));
        // Set after writing, because writing stamps the file with the current time.
        f.setLastModified(time);
        return f;
    }

    /** Started the way Form1_PresetsList starts it. */
    private ActivityController<Form3_RecordingsList> start()
    {
        Intent intent = new Intent(context, Form3_RecordingsList.class);
        intent.putExtra("sddir", sdDir);
        intent.putExtra("screenheightpx", 800);
        return Robolectric.buildActivity(Form3_RecordingsList.class, intent).setup();
    }

    private static View row(ListView list, int position)
    {
        // A null convertView makes the adapter build and bind a new row on each call, so clicks
        // reach the listeners set for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapFolder(Form3_RecordingsList form, String name)
    {
        // Linear scan of the folder adapter; a name that is not listed fails the test with an
        // AssertionError.
        for (int i = 0; i < form.dirListView.getAdapter().getCount(); i++) {
            if (name.equals(((DirEntry) form.dirListView.getAdapter().getItem(i)).name)) {
                row(form.dirListView, i).findViewById(R.id.f3_LV_Dir_TV).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static String files(Form3_RecordingsList form)
    {
        StringBuilder s = new StringBuilder();
        // One letter per file in the adapter's current order, so "abc" means a, then b, then c.
        for (FileEntry f : ((Form3_RecordingsList.FileListAdapter) form.fileListView.getAdapter()).items) s.append(f.name.charAt(0));
        return s.toString();
    }

    private static String folderText(Form3_RecordingsList form, int position)
    {
        return ((TextView) row(form.dirListView, position).findViewById(R.id.f3_LV_Dir_TV)).getText().toString();
    }

    @Test
    public void listsFoldersWithAllFirstAndCountsThenAFoldersFiles()
    {
        Form3_RecordingsList form = start().get();
        // "All" comes first and counts all three files; the default list shows every file.
        assertEquals("(3) All", folderText(form, 0));
        assertEquals("(1) Normal", folderText(form, 1));
        assertEquals("abc", files(form));
        tapFolder(form, "Canyon");
        assertEquals("ac", files(form));
        // Tapping a folder stores its position, which is then used to read that row's label.
        int canyon = form.prefs.getInt("lastDirClicked", 0);
        assertEquals("(2) Canyon", folderText(form, canyon));
        // The size column holds the file length in bytes as a string.
        assertEquals(String.valueOf(a.length()), ((FileEntry) form.fileListView.getAdapter().getItem(0)).size);
    }

    @Test
    public void splitterDragIsKeptAndTheDragTipShowsOnTheFirstTwoVisits()
    {
        ActivityController<Form3_RecordingsList> first = start();
        Form3_RecordingsList form = first.get();
        SplitPaneLayout split = form.findViewById(R.id.f3_Recs_SplitPaneLayout);
        // The splitter starts at 0.33 on a first visit.
        assertEquals(0.33f, split.getSplitterPositionPercent(), 0.001f);
        // The tip shows about a second after opening and is gone four seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(form.tooltip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(form.tooltip);

        int y = split.splitterRect.centerY();
        // Down on the splitter's center, move to 60% of the width, then up.
        drag(split, MotionEvent.ACTION_DOWN, split.splitterRect.centerX(), y);
        drag(split, MotionEvent.ACTION_MOVE, split.getWidth() * 0.6f, y);
        drag(split, MotionEvent.ACTION_UP, split.getWidth() * 0.6f, y);
        float dragged = split.getSplitterPositionPercent();
        assertTrue(dragged > 0.5f);
        // The first activity is destroyed and a new one started, so the position must come from
        // saved state.
        first.pause().stop().destroy();

        ActivityController<Form3_RecordingsList> second = start();
        form = second.get();
        split = form.findViewById(R.id.f3_Recs_SplitPaneLayout);
        assertEquals(dragged, split.getSplitterPositionPercent(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(form.tooltip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Third visit: no tip any more.
        second.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(form.tooltip);
    }

    private static void drag(View v, int action, float x, float y)
    {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void dateSortIsInTimeOrderAndKeptAcrossVisits()
    {
        ActivityController<Form3_RecordingsList> first = start();
        Form3_RecordingsList form = first.get();
        // The first date tap lists the newest first (c, a, b) and the second the oldest first.
        form.findViewById(R.id.f3_Header_DateTV).performClick();
        assertEquals("cab", files(form));
        form.findViewById(R.id.f3_Header_DateTV).performClick();
        assertEquals("bac", files(form));
        first.pause().stop().destroy();
        // A new activity keeps the last sort.
        assertEquals("bac", files(start().get()));
    }

    @Test
    public void nameAndSizeSortBothWays()
    {
        Form3_RecordingsList form = start().get();
        View name = form.findViewById(R.id.f3_Header_FileNameTV);
        View size = form.findViewById(R.id.f3_Header_SizeTV);
        // The name header's first tap lists names in descending order; the size header's first tap
        // lists the largest first: a, b, c.
        name.performClick();
        assertEquals("cba", files(form));
        name.performClick();
        assertEquals("abc", files(form));
        size.performClick();
        assertEquals("abc", files(form));
        size.performClick();
        assertEquals("cba", files(form));
    }

    @Test
    public void tappingANamePlaysItAndTappingAgainStops()
    {
        // Registered so the shadow player can prepare a's path, with a 5000 ms duration and no
        // preparation delay; row 0 is a in the default order.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Form3_RecordingsList form = start().get();
        View nameTV = row(form.fileListView, 0).findViewById(R.id.f3_LV_FileNameTV);
        nameTV.performClick();
        idle();
        assertTrue(form.player.isPlaying());
        assertEquals(DataSource.toDataSource(a.getPath()), shadowOf(form.player).getDataSource());
        nameTV.performClick();
        assertFalse(form.player.isPlaying());
    }

    private static Dialog pressDelete(Form3_RecordingsList form)
    {
        form.findViewById(R.id.f3_Recs_DeleteButton).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletesTheCheckedRecordingsAfterConfirming()
    {
        Form3_RecordingsList form = start().get();
        // Row 2 is c in the default order.
        row(form.fileListView, 2).findViewById(R.id.f3_LV_FileNameCB).performClick();
        Dialog dialog = pressDelete(form);
        assertEquals("Delete file(s)?", text(dialog, R.id.f3_dl_DeleteTextTV));
        dialog.findViewById(R.id.f3_dl_YesButton).performClick();
        assertFalse(c.exists());
        assertTrue(a.exists() && b.exists());
        // The screen asks the media index to drop c's path as well as deleting the file.
        assertEquals(c.getPath(), mediaDeletes().get(0));
        assertEquals("ab", files(form));
        assertEquals("(2) All", folderText(form, 0));
    }

    @Test
    public void withNoneCheckedDeletesTheSelectedEffectsFolderAndRow()
    {
        Form3_RecordingsList form = start().get();
        tapFolder(form, "Canyon");
        Dialog dialog = pressDelete(form);
        // With no file checked, the selected folder is offered for deletion, with its file count.
        assertEquals("Delete effect 'Canyon'?", text(dialog, R.id.f3_dl_DeleteTextTV));
        assertEquals("2 recording(s) will be deleted", text(dialog, R.id.f3_dl_DeleteTextTV2));
        dialog.findViewById(R.id.f3_dl_NoButton).performClick();
        assertTrue(a.exists());

        // Yes removes the folder, its files' media rows and the effect's database row, then
        // reselects All.
        pressDelete(form).findViewById(R.id.f3_dl_YesButton).performClick();
        assertFalse(new File(sdDir, "Canyon").exists());
        assertTrue(mediaDeletes().contains(a.getPath()) && mediaDeletes().contains(c.getPath()));
        // The database is opened directly so the deleted name can be checked independently of the
        // screen.
        SQLiteDatabase db = new SoundDatabaseHelper(context, context.getString(R.string.dbName), 1).getReadableDatabase();
        ArrayList<DirEntry> names = SoundDatabaseHelper.getSoundEffectNames(db);
        db.close();
        for (DirEntry d : names) assertFalse(d.name.equals("Canyon"));
        assertEquals(0, form.prefs.getInt("lastDirClicked", -1));
        assertEquals("(1) All", folderText(form, 0));
        assertEquals("b", files(form));
    }

    @Test
    public void normalAndAllAreNeverDeleted()
    {
        Form3_RecordingsList form = start().get();
        // All is selected at start; neither default folder opens a dialog, and each only shows a
        // toast.
        Dialog before = ShadowDialog.getLatestDialog();
        pressDelete(form);
        assertEquals("The 'All' effect is default and cannot be deleted", ShadowToast.getTextOfLatestToast());
        tapFolder(form, "Normal");
        pressDelete(form);
        assertEquals("The 'Normal' effect is default and cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(b.exists());
    }

    @Test
    public void okAndCancelClose()
    {
        Form3_RecordingsList form = start().get();
        form.findViewById(R.id.f3_Recs_OkButton).performClick();
        assertTrue(form.isFinishing());
        form = start().get();
        form.findViewById(R.id.f3_Recs_CancelButton).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void leavingBeforeTheDragTipShowsDoesNotCrash()
    {
        ActivityController<Form3_RecordingsList> list = start();
        // The screen is left and destroyed before the tip's delay; the clock is then run past it,
        // and the test passes if the pending tip does not throw.
        list.get().onBackPressed();
        list.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
